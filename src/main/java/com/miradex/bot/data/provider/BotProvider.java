/*
 * Stores and reads a bot's scripted content in a local SQLite file, bot.db, which holds six
 * tables: entries, a map that links tokens to the tokens they go to, and four phrase tables
 * (aloha, casual, second-time greetings and random tips). Reads go through BotProvider, which
 * builds a selection, runs it through the nested BotSQLite helper and copies the first row or a
 * random row into a model object. Writes go through addOrUpdate, which dispatches on runtime type
 * to an upsert. Each upsert looks up an existing id with getId, then either takes a new id from
 * buildId and inserts, or updates by id. Both classes are lazily created shared instances that
 * keep the first Context they receive, and a language of "es" selects the title_es column over
 * title.
 */
package com.miradex.bot.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.miradex.bot.control.BotUtil;
import com.miradex.bot.data.model.Aloha;
import com.miradex.bot.data.model.BotEntry;
import com.miradex.bot.data.model.BotMap;
import com.miradex.bot.data.model.Buffer;
import com.miradex.bot.data.model.Casual;
import com.miradex.bot.data.model.RandomTips;
import com.miradex.bot.data.model.SecondTimeGreetings;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BotProvider {

    /**
     * Language code compared ignoring case; only this value routes titles to the title_es column,
     * and every other language, null included, uses title.
     */
    private static final String STRING_ES = "es";

    /**
     * The single shared provider, created on the first call to onProvider and then reused.
     */
    private static BotProvider sBotProvider;

    /**
     * Context from the first onProvider call, kept for the life of the instance and used both to
     * reach BotSQLite and to find the package name.
     */
    private Context mContext;

    private BotProvider(Context context) {
        mContext = context;
    }

    /**
     * Returns the shared instance, creating it on the first call. The Context passed on that call
     * is the one kept, and Contexts passed on later calls are ignored.
     */
    public static BotProvider onProvider(Context context) {
        BotProvider botProvider = sBotProvider;

        if (botProvider == null) {
            botProvider = new BotProvider(context);
        }

        sBotProvider = botProvider;

        return sBotProvider;
    }

    /**
     * Copies the database file byte for byte to the root of external storage as bot.db, replacing
     * any file of that name. Any IOException, such as a missing source or an unwritable target, is
     * printed and swallowed, so callers get no signal that the copy failed.
     */
    public void exportDB() {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            String packageName = mContext.getPackageName();
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            // The path is resolved under the data directory and ends in databases/bot.db, the same
            // file name BotSQLite opens through DB_BOT.
            String currentDBPath = "/data/" + packageName + "/databases/bot.db";
            File currentDB = new File(data, currentDBPath);
            File backupDB = new File(sd, "bot.db");

            fileInputStream = new FileInputStream(currentDB);
            FileChannel src = fileInputStream.getChannel();
            fileOutputStream = new FileOutputStream(backupDB);
            FileChannel dst = fileOutputStream.getChannel();
            // transferFrom writes src.size() bytes starting at position 0 of the destination, so
            // the backup is a full copy of the current file.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here even when an exception skipped the channel closes
            // above. Closing a stream that is already closed has no further effect.
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Closes a stream and ignores null, so the finally block still works when opening the first
     * stream threw before the second was assigned. Errors on close are only printed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the column list used for the entry table and the phrase tables: id, time, token and
     * one title column. That column is title_es when language equals "es" ignoring case, and title
     * otherwise; a null language gives title, because equalsIgnoreCase on the constant returns
     * false for null.
     */
    private String[] getProjectionIn(String language) {
        String titleLanguage = BotSQLite.Entry.TITLE;

        if (STRING_ES.equalsIgnoreCase(language)) {
            titleLanguage = BotSQLite.Entry.TITLE_ES;
        }

        return new String[]{
                BotSQLite.Entry.ID,
                BotSQLite.Entry.TIME,
                BotSQLite.Entry.TOKEN,
                titleLanguage,
        };
    }

    /**
     * Finds the map row that follows botMapFrom and returns it as a new BotMap, or null when
     * nothing matches or no cursor comes back. The selection is built in one of three ways below,
     * and only the first row returned is read.
     */
    public BotMap nextMaps(BotMap botMapFrom) {
        String[] projectionIn = new String[]{
                BotSQLite.Entry.ID,
                BotSQLite.Entry.TIME,
                BotSQLite.Entry.LEVEL,
                BotSQLite.Entry.AGENT,
                BotSQLite.Entry.TASK,
                BotSQLite.Entry.REGION,
                BotSQLite.Entry.BUFFER,
                BotSQLite.Entry.TOKEN,
                BotSQLite.Entry.GO_TOKEN,
                BotSQLite.Entry.KEY,
                BotSQLite.Entry.GO_KEY,
                BotSQLite.Entry.DELAY,
        };
        String selectionIn = null;
        String[] selectionArgsIn = null;

        // Buffered case: match rows that carry the same buffer and whose token is any one of
        // botMapFrom's comma-separated go tokens. The argument array holds the buffer first and
        // then one trimmed token per piece, so its size is the piece count plus one.
        if (BotUtil.isBuffered(botMapFrom.buffer)) {
            selectionIn = BotSQLite.Entry.BUFFER + " = ? and ";
            int length = botMapFrom.goToken.split(",").length;
            int position = 0;

            String where = "";

            selectionArgsIn = new String[length + 1];

            selectionArgsIn[position++] = botMapFrom.buffer;
            boolean matter = true;

            // The first piece adds a bare token test and each later piece is joined with or, which
            // keeps the placeholders in step with the arguments.
            for (String go : botMapFrom.goToken.split(",")) {
                selectionArgsIn[position++] = go.trim();

                if (matter) {
                    matter = false;
                    where += BotSQLite.Entry.TOKEN + " = ?";
                } else {
                    where += " or " + BotSQLite.Entry.TOKEN + " = ?";
                }
            }

            // Example: buffer "b1" and goToken "t1, t2" give "buffer = ? and (token = ? or token =
            // ?)" with arguments b1, t1, t2. The parentheses stop the or terms from bypassing the
            // buffer test.
            selectionIn += "(" + where + ")";

            BotUtil.log("HEY selection >>> " + selectionIn);
        } else if (TextUtils.isEmpty(botMapFrom.goToken)) {
            selectionIn = BotSQLite.Entry.TASK + " like ?";
            selectionArgsIn = new String[]{"%" + botMapFrom.task + "%"};
        } else {
            // Otherwise only the first comma-separated go token is used, so "t1,t2" looks up token
            // = "t1".
            selectionIn = BotSQLite.Entry.TOKEN + " = ?";
            selectionArgsIn = new String[]{botMapFrom.goToken.split(",")[0]};
        }

        // A null cursor means nothing was read, and null is returned with nothing to close.
        Cursor cursor = BotSQLite.onSQLite(mContext).query(BotSQLite.Entry.TABLE_MAP, projectionIn, selectionIn, selectionArgsIn, null, null);
        BotMap map = null;
        if (cursor == null) {
            return null;
        }
        // Only the first row is used. When several rows match, which one comes first is not fixed
        // here, because no sort order is passed.
        if (cursor.moveToFirst()) {
            map = new BotMap();
            map.id = cursor.getInt(cursor.getColumnIndexOrThrow(BotSQLite.Entry.ID));
            map.time = cursor.getLong(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TIME));
            map.level = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.LEVEL));
            map.agent = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.AGENT));
            map.task = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TASK));
            map.region = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.REGION));
            map.buffer = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.BUFFER));
            map.token = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TOKEN));
            map.goToken = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.GO_TOKEN));
            map.key = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.KEY));
            map.goKey = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.GO_KEY));
            map.delayInSecond = cursor.getInt(cursor.getColumnIndexOrThrow(BotSQLite.Entry.DELAY));
            // Language is not a stored column. It is taken from the device's default locale at
            // read time, and getEntryByBotMap later uses it to pick the title column.
            map.language = Locale.getDefault().getLanguage();
        }

        cursor.close();

        return map;
    }

    /**
     * Looks up the entry whose token equals botMapFrom.token and returns it with the title in
     * botMapFrom's language, or null when no row matches. The token is copied from the argument
     * rather than read from the cursor, because it was the match key.
     */
    public BotEntry getEntryByBotMap(BotMap botMapFrom) {
        String[] projectionIn = getProjectionIn(botMapFrom.language);
        String selectionIn = BotSQLite.Entry.TOKEN + " = ?";
        String[] selectionArgsIn = {botMapFrom.token};
        BotSQLite botSQLiteIn = BotSQLite.onSQLite(mContext);
        Cursor cursor = botSQLiteIn.query(BotSQLite.Entry.TABLE_ENTRY, projectionIn, selectionIn, selectionArgsIn, null, null);
        BotEntry to = null;
        String titleLanguage = BotSQLite.Entry.TITLE;

        // This choice must agree with getProjectionIn. Otherwise getColumnIndexOrThrow would throw
        // for a title column the cursor does not hold.
        if (STRING_ES.equalsIgnoreCase(botMapFrom.language)) {
            titleLanguage = BotSQLite.Entry.TITLE_ES;
        }

        if (cursor == null) {
            return null;
        }

        if (cursor.moveToFirst()) {
            to = new BotEntry();
            to.token = botMapFrom.token;
            to.id = cursor.getInt(cursor.getColumnIndexOrThrow(BotSQLite.Entry.ID));
            to.time = cursor.getLong(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TIME));
            to.title = cursor.getString(cursor.getColumnIndexOrThrow(titleLanguage));
        }

        cursor.close();

        return to;
    }

    /**
     * Tests buffer.value against the aloha titles in buffer's language and, on a match, answers
     * with a random aloha row. buffer.value must be non-null, since toLowerCase is called on it.
     * When no title matches, the cursor is empty, the list stays null and null is returned.
     */
    public Aloha tearDownByAloha(Buffer buffer) {
        String[] projectionIn = getProjectionIn(buffer.language);
        String selectionIn = null;
        String[] selectionArgsIn = null;

        String titleLanguage = BotSQLite.Entry.TITLE;

        if (STRING_ES.equalsIgnoreCase(buffer.language)) {
            titleLanguage = BotSQLite.Entry.TITLE_ES;
        }

        // The value is lower-cased and the comparison uses NOCASE collation, so "Hola" and "hola"
        // find the same title.
        selectionIn = titleLanguage + " =? COLLATE NOCASE";
        selectionArgsIn = new String[]{buffer.value.toLowerCase()};

        BotSQLite botSQLiteIn = BotSQLite.onSQLite(mContext);
        Cursor cursor = botSQLiteIn.query(BotSQLite.Entry.TABLE_ALOHA, projectionIn, selectionIn, selectionArgsIn, null, null);
        Aloha aloha = null;

        if (cursor == null) {
            return null;
        }

        // A match closes the filtered cursor and replaces it with an unfiltered one. The list
        // built below therefore holds every aloha row, not only the matching ones.
        if (cursor.getCount() > 0) {
            cursor.close();

            cursor = BotSQLite.onSQLite(mContext).query(BotSQLite.Entry.TABLE_ALOHA, projectionIn, null, null, null, null);
        }

        List<Aloha> listAloha = null;

        // Each row becomes a new object, added to the list before its fields are filled, with one
        // pass per row.
        if (cursor.moveToFirst()) {
            listAloha = new ArrayList<Aloha>();

            do {
                aloha = new Aloha();

                listAloha.add(aloha);

                aloha.id = cursor.getInt(cursor.getColumnIndexOrThrow(BotSQLite.Entry.ID));
                aloha.time = cursor.getLong(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TIME));
                aloha.token = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TOKEN));
                aloha.title = cursor.getString(cursor.getColumnIndexOrThrow(titleLanguage));
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (listAloha != null && !listAloha.isEmpty()) {
            // The returned row is picked by an index from BotUtil.rand with bounds 0 and size - 1.
            // With a single row, both bounds are 0.
            aloha = listAloha.get(BotUtil.rand(0, listAloha.size() - 1));
        }

        return aloha;
    }

    /**
     * Returns one random row from the whole casual table with its title in buffer's language, or
     * null when the table is empty or no cursor comes back. No filter is applied, so only
     * buffer.language is read from the argument.
     */
    public Casual tearDownByCasual(Buffer buffer) {
        String[] projectionIn = getProjectionIn(buffer.language);
        String selectionIn = null;
        String[] selectionArgsIn = null;

        String titleLanguage = BotSQLite.Entry.TITLE;

        if (STRING_ES.equalsIgnoreCase(buffer.language)) {
            titleLanguage = BotSQLite.Entry.TITLE_ES;
        }

        BotSQLite botSQLiteIn = BotSQLite.onSQLite(mContext);
        Cursor cursor = botSQLiteIn.query(BotSQLite.Entry.TABLE_CASUAL, projectionIn, selectionIn, selectionArgsIn, null, null);
        Casual casual = null;

        if (cursor == null) {
            return null;
        }

        Log.e("data", "from casual table");

        List<Casual> listAloha = null;

        if (cursor.moveToFirst()) {
            listAloha = new ArrayList<Casual>();

            do {
                casual = new Casual();

                listAloha.add(casual);

                casual.id = cursor.getInt(cursor.getColumnIndexOrThrow(BotSQLite.Entry.ID));
                casual.time = cursor.getLong(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TIME));
                casual.token = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TOKEN));
                casual.title = cursor.getString(cursor.getColumnIndexOrThrow(titleLanguage));
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (listAloha != null && !listAloha.isEmpty()) {
            casual = listAloha.get(BotUtil.rand(0, listAloha.size() - 1));
        }

        return casual;
    }

    /**
     * Same pattern as tearDownByCasual, over the second-time greetings table: every row is loaded,
     * and one is returned through BotUtil.rand, or null for an empty table.
     */
    public SecondTimeGreetings tearDownBySecondTimeGreetings(Buffer buffer) {
        String[] projectionIn = getProjectionIn(buffer.language);
        String selectionIn = null;
        String[] selectionArgsIn = null;

        String titleLanguage = BotSQLite.Entry.TITLE;

        if (STRING_ES.equalsIgnoreCase(buffer.language)) {
            titleLanguage = BotSQLite.Entry.TITLE_ES;
        }

        BotSQLite botSQLiteIn = BotSQLite.onSQLite(mContext);
        Cursor cursor = botSQLiteIn.query(BotSQLite.Entry.TABLE_SECOND_TIME_GREETINGS, projectionIn, selectionIn, selectionArgsIn, null, null);
        SecondTimeGreetings greetings = null;

        if (cursor == null) {
            return null;
        }

        Log.e("data", "from secondTime table");

        List<SecondTimeGreetings> listAloha = null;

        if (cursor.moveToFirst()) {
            listAloha = new ArrayList<SecondTimeGreetings>();

            do {
                greetings = new SecondTimeGreetings();

                listAloha.add(greetings);

                greetings.id = cursor.getInt(cursor.getColumnIndexOrThrow(BotSQLite.Entry.ID));
                greetings.time = cursor.getLong(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TIME));
                greetings.token = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TOKEN));
                greetings.title = cursor.getString(cursor.getColumnIndexOrThrow(titleLanguage));
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (listAloha != null && !listAloha.isEmpty()) {
            greetings = listAloha.get(BotUtil.rand(0, listAloha.size() - 1));
        }

        return greetings;
    }

    /**
     * Same pattern over the random tips table: every row is loaded into a list and one is returned
     * at random, or null when the table is empty.
     */
    public RandomTips tearDownRandomTips(Buffer buffer) {
        String[] projectionIn = getProjectionIn(buffer.language);
        String selectionIn = null;
        String[] selectionArgsIn = null;

        String titleLanguage = BotSQLite.Entry.TITLE;

        if (STRING_ES.equalsIgnoreCase(buffer.language)) {
            titleLanguage = BotSQLite.Entry.TITLE_ES;
        }

        BotSQLite botSQLiteIn = BotSQLite.onSQLite(mContext);
        Cursor cursor = botSQLiteIn.query(BotSQLite.Entry.TABLE_RANDOM_TIPS, projectionIn, selectionIn, selectionArgsIn, null, null);
        RandomTips randomTips = null;

        if (cursor == null) {
            return null;
        }

        Log.e("data", "from secondTime table");

        List<RandomTips> randomTipsList = null;

        if (cursor.moveToFirst()) {
            randomTipsList = new ArrayList<RandomTips>();

            do {
                randomTips = new RandomTips();

                randomTipsList.add(randomTips);

                randomTips.id = cursor.getInt(cursor.getColumnIndexOrThrow(BotSQLite.Entry.ID));
                randomTips.time = cursor.getLong(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TIME));
                randomTips.token = cursor.getString(cursor.getColumnIndexOrThrow(BotSQLite.Entry.TOKEN));
                randomTips.title = cursor.getString(cursor.getColumnIndexOrThrow(titleLanguage));
            } while (cursor.moveToNext());
        }

        cursor.close();

        if (randomTipsList != null && !randomTipsList.isEmpty()) {
            randomTips = randomTipsList.get(BotUtil.rand(0, randomTipsList.size() - 1));
        }

        return randomTips;
    }

    /**
     * Saves each argument according to its runtime class, in argument order, by calling the
     * matching upsert. Arguments of any other class are skipped without notice, and so are nulls,
     * because isInstance is false for null. The boolean results of the upserts are discarded, so
     * callers cannot tell whether a write failed.
     */
    public <T> void addOrUpdate(T... values) {
        for (int i = 0; i < values.length; i++) {
            if (BotEntry.class.isInstance(values[i])) {
                addOrUpdateBotEntry((BotEntry) values[i]);
            } else if (BotMap.class.isInstance(values[i])) {
                addOrUpdateBotMap((BotMap) values[i]);
            } else if (Aloha.class.isInstance(values[i])) {
                addOrUpdateAloha((Aloha) values[i]);
            } else if (Casual.class.isInstance(values[i])) {
                addOrUpdateCasual((Casual) values[i]);
            } else if (SecondTimeGreetings.class.isInstance(values[i])) {
                addOrUpdateSecondTimeEntry((SecondTimeGreetings) values[i]);
            } else if (RandomTips.class.isInstance(values[i])) {
                addOrUpdateRandomTips((RandomTips) values[i]);
            }
        }
    }

    /**
     * Upserts an entry keyed by token. getId returns 0 when no row has the token, and 0 is never a
     * real id because buildId starts at 1. A new row gets the lowest free id and the current time.
     * An existing row keeps its id and has its time, token and one title column rewritten. Returns
     * true when the insert or update touched a row.
     */
    private boolean addOrUpdateBotEntry(BotEntry botEntry) {
        BotSQLite botSQLite = BotSQLite.onSQLite(mContext);
        String whereClause = BotSQLite.Entry.TOKEN + " = ?";
        String[] whereArgs = {String.valueOf(botEntry.token)};

        int id = botSQLite.getId(null, BotSQLite.Entry.TABLE_ENTRY, whereClause, whereArgs);

        ContentValues values = new ContentValues();
        boolean status = false;

        if (id == 0) {
            id = BotSQLite.onSQLite(mContext).buildId(BotSQLite.Entry.TABLE_ENTRY);
            botEntry.id = id;
            botEntry.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.ID, botEntry.id);
            values.put(BotSQLite.Entry.TIME, botEntry.time);
            values.put(BotSQLite.Entry.TOKEN, botEntry.token);
            // Inserts always write title and never title_es, whatever the language. Because title
            // is declared not null, a null title makes the insert fail and this method return
            // false.
            values.put(BotSQLite.Entry.TITLE, botEntry.title);

            status = BotSQLite.onSQLite(mContext).insert(BotSQLite.Entry.TABLE_ENTRY, null, values);
        } else {
            botEntry.id = id;
            botEntry.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.TIME, botEntry.time);
            values.put(BotSQLite.Entry.TOKEN, botEntry.token);

            // botLanguage must be non-null here, because equalsIgnoreCase is called on it. "es" in
            // any case writes title_es and leaves title as it was; any other language overwrites
            // title.
            if (botEntry.botLanguage.equalsIgnoreCase(STRING_ES)) {
                values.put(BotSQLite.Entry.TITLE_ES, botEntry.title);
            } else {
                values.put(BotSQLite.Entry.TITLE, botEntry.title);
            }

            // The update targets the row by the id found above rather than by token, so only that
            // primary-key row changes.
            whereArgs = new String[]{String.valueOf(id)};
            whereClause = BotSQLite.Entry.ID + " = ?";

            status = BotSQLite.onSQLite(mContext).update(BotSQLite.Entry.TABLE_ENTRY, values, whereClause, whereArgs);
        }

        return status;
    }

    /**
     * Upserts a map row keyed by all ten content columns together. A map that differs in any
     * field, delay included, is stored as a new row rather than updating an old one. Delay is
     * bound as text, and SQLite applies the int column's numeric affinity to it before comparing.
     */
    private boolean addOrUpdateBotMap(BotMap map) {
        BotSQLite botSQLite = BotSQLite.onSQLite(mContext);
        String whereClause = BotSQLite.Entry.LEVEL + " = ? and " + BotSQLite.Entry.AGENT +
                " = ? and " + BotSQLite.Entry.TASK + " = ? and " + BotSQLite.Entry.REGION +
                " = ? and " + BotSQLite.Entry.BUFFER + " = ? and " + BotSQLite.Entry.TOKEN +
                " = ? and " + BotSQLite.Entry.GO_TOKEN + " = ? and " + BotSQLite.Entry.KEY +
                " = ? and " + BotSQLite.Entry.GO_KEY + " = ? and " + BotSQLite.Entry.DELAY + " = ?";
        String[] whereArgs = new String[]{
                map.level,
                map.agent,
                map.task,
                map.region,
                map.buffer,
                map.token,
                map.goToken,
                map.key,
                map.goKey,
                String.valueOf(map.delayInSecond),
        };

        // Returns the id of the first row equal in every listed column, or 0 when there is none.
        int id = botSQLite.getId(null, BotSQLite.Entry.TABLE_MAP, whereClause, whereArgs);

        ContentValues values = new ContentValues();
        boolean status = false;

        // A new map gets the lowest free id from buildId and the current time before its columns
        // are copied in.
        if (id == 0) {
            id = BotSQLite.onSQLite(mContext).buildId(BotSQLite.Entry.TABLE_MAP);
            map.id = id;
            map.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.ID, map.id);
            values.put(BotSQLite.Entry.TIME, map.time);
            values.put(BotSQLite.Entry.LEVEL, map.level);
            values.put(BotSQLite.Entry.AGENT, map.agent);
            values.put(BotSQLite.Entry.TASK, map.task);
            values.put(BotSQLite.Entry.REGION, map.region);
            values.put(BotSQLite.Entry.BUFFER, map.buffer);
            values.put(BotSQLite.Entry.TOKEN, map.token);
            values.put(BotSQLite.Entry.GO_TOKEN, map.goToken);
            values.put(BotSQLite.Entry.KEY, map.key);
            values.put(BotSQLite.Entry.GO_KEY, map.goKey);
            values.put(BotSQLite.Entry.DELAY, map.delayInSecond);

            status = BotSQLite.onSQLite(mContext).insert(BotSQLite.Entry.TABLE_MAP, null, values);
        } else {
            // This branch is reached only when a row already holds exactly these ten values, so
            // apart from time the update writes back what is already stored.
            map.id = id;
            map.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.TIME, map.time);
            values.put(BotSQLite.Entry.LEVEL, map.level);
            values.put(BotSQLite.Entry.AGENT, map.agent);
            values.put(BotSQLite.Entry.TASK, map.task);
            values.put(BotSQLite.Entry.REGION, map.region);
            values.put(BotSQLite.Entry.BUFFER, map.buffer);
            values.put(BotSQLite.Entry.TOKEN, map.token);
            values.put(BotSQLite.Entry.GO_TOKEN, map.goToken);
            values.put(BotSQLite.Entry.KEY, map.key);
            values.put(BotSQLite.Entry.GO_KEY, map.goKey);
            values.put(BotSQLite.Entry.DELAY, map.delayInSecond);

            whereArgs = new String[]{String.valueOf(id)};
            whereClause = BotSQLite.Entry.ID + " = ?";

            status = BotSQLite.onSQLite(mContext).update(BotSQLite.Entry.TABLE_MAP, values, whereClause, whereArgs);
        }

        return status;
    }

    /**
     * Upserts an aloha phrase keyed by token, with the same insert-or-update rules as
     * addOrUpdateBotEntry. On update, botAlohaLanguage must be non-null, and "es" routes the title
     * to title_es.
     */
    private boolean addOrUpdateAloha(Aloha aloha) {
        BotSQLite botSQLite = BotSQLite.onSQLite(mContext);
        String whereClause = BotSQLite.Entry.TOKEN + " = ?";
        String[] whereArgs = {String.valueOf(aloha.token)};

        int id = botSQLite.getId(null, BotSQLite.Entry.TABLE_ALOHA, whereClause, whereArgs);

        ContentValues values = new ContentValues();
        boolean status = false;

        if (id == 0) {
            id = BotSQLite.onSQLite(mContext).buildId(BotSQLite.Entry.TABLE_ALOHA);
            aloha.id = id;
            aloha.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.ID, aloha.id);
            values.put(BotSQLite.Entry.TIME, aloha.time);
            values.put(BotSQLite.Entry.TOKEN, aloha.token);
            values.put(BotSQLite.Entry.TITLE, aloha.title);

            status = BotSQLite.onSQLite(mContext).insert(BotSQLite.Entry.TABLE_ALOHA, null, values);
        } else {
            aloha.id = id;
            aloha.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.TIME, aloha.time);
            values.put(BotSQLite.Entry.TOKEN, aloha.token);

            if (aloha.botAlohaLanguage.equalsIgnoreCase(STRING_ES)) {
                values.put(BotSQLite.Entry.TITLE_ES, aloha.title);
            } else {
                values.put(BotSQLite.Entry.TITLE, aloha.title);
            }

            whereArgs = new String[]{String.valueOf(id)};
            whereClause = BotSQLite.Entry.ID + " = ?";

            status = BotSQLite.onSQLite(mContext).update(BotSQLite.Entry.TABLE_ALOHA, values, whereClause, whereArgs);
        }

        return status;
    }

    /**
     * Upserts a casual phrase keyed by token, with the same rules as addOrUpdateBotEntry. On
     * update, botCasualLanguage must be non-null, and "es" routes the title to title_es.
     */
    private boolean addOrUpdateCasual(Casual casual) {
        BotSQLite botSQLite = BotSQLite.onSQLite(mContext);
        String whereClause = BotSQLite.Entry.TOKEN + " = ?";
        String[] whereArgs = {String.valueOf(casual.token)};

        int id = botSQLite.getId(null, BotSQLite.Entry.TABLE_CASUAL, whereClause, whereArgs);

        ContentValues values = new ContentValues();
        boolean status = false;

        if (id == 0) {
            id = BotSQLite.onSQLite(mContext).buildId(BotSQLite.Entry.TABLE_CASUAL);
            casual.id = id;
            casual.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.ID, casual.id);
            values.put(BotSQLite.Entry.TIME, casual.time);
            values.put(BotSQLite.Entry.TOKEN, casual.token);
            values.put(BotSQLite.Entry.TITLE, casual.title);

            status = BotSQLite.onSQLite(mContext).insert(BotSQLite.Entry.TABLE_CASUAL, null, values);
        } else {
            casual.id = id;
            casual.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.TIME, casual.time);
            values.put(BotSQLite.Entry.TOKEN, casual.token);

            if (casual.botCasualLanguage.equalsIgnoreCase(STRING_ES)) {
                values.put(BotSQLite.Entry.TITLE_ES, casual.title);
            } else {
                values.put(BotSQLite.Entry.TITLE, casual.title);
            }

            whereArgs = new String[]{String.valueOf(id)};
            whereClause = BotSQLite.Entry.ID + " = ?";

            status = BotSQLite.onSQLite(mContext).update(BotSQLite.Entry.TABLE_CASUAL, values, whereClause, whereArgs);
        }

        return status;
    }

    /**
     * Upserts a second-time greeting keyed by token, with the same rules as addOrUpdateBotEntry.
     * On update, botSecondTimeGreetingsLanguage must be non-null, and "es" routes the title to
     * title_es.
     */
    private boolean addOrUpdateSecondTimeEntry(SecondTimeGreetings secondTimeGreetings) {
        BotSQLite botSQLite = BotSQLite.onSQLite(mContext);
        String whereClause = BotSQLite.Entry.TOKEN + " = ?";
        String[] whereArgs = {String.valueOf(secondTimeGreetings.token)};

        int id = botSQLite.getId(null, BotSQLite.Entry.TABLE_SECOND_TIME_GREETINGS, whereClause, whereArgs);

        ContentValues values = new ContentValues();
        boolean status = false;

        if (id == 0) {
            id = BotSQLite.onSQLite(mContext).buildId(BotSQLite.Entry.TABLE_SECOND_TIME_GREETINGS);
            secondTimeGreetings.id = id;
            secondTimeGreetings.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.ID, secondTimeGreetings.id);
            values.put(BotSQLite.Entry.TIME, secondTimeGreetings.time);
            values.put(BotSQLite.Entry.TOKEN, secondTimeGreetings.token);
            values.put(BotSQLite.Entry.TITLE, secondTimeGreetings.title);

            status = BotSQLite.onSQLite(mContext).insert(BotSQLite.Entry.TABLE_SECOND_TIME_GREETINGS, null, values);
        } else {
            secondTimeGreetings.id = id;
            secondTimeGreetings.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.TIME, secondTimeGreetings.time);
            values.put(BotSQLite.Entry.TOKEN, secondTimeGreetings.token);

            if (secondTimeGreetings.botSecondTimeGreetingsLanguage.equalsIgnoreCase(STRING_ES)) {
                values.put(BotSQLite.Entry.TITLE_ES, secondTimeGreetings.title);
            } else {
                values.put(BotSQLite.Entry.TITLE, secondTimeGreetings.title);
            }

            whereArgs = new String[]{String.valueOf(id)};
            whereClause = BotSQLite.Entry.ID + " = ?";

            status = BotSQLite.onSQLite(mContext).update(BotSQLite.Entry.TABLE_SECOND_TIME_GREETINGS, values, whereClause, whereArgs);
        }

        return status;
    }

    /**
     * Upserts a random tip keyed by token, with the same rules as addOrUpdateBotEntry. On update,
     * botRandomTipsLanguage must be non-null, and "es" routes the title to title_es.
     */
    private boolean addOrUpdateRandomTips(RandomTips randomTips) {
        BotSQLite botSQLite = BotSQLite.onSQLite(mContext);
        String whereClause = BotSQLite.Entry.TOKEN + " = ?";
        String[] whereArgs = {String.valueOf(randomTips.token)};

        int id = botSQLite.getId(null, BotSQLite.Entry.TABLE_RANDOM_TIPS, whereClause, whereArgs);

        ContentValues values = new ContentValues();
        boolean status = false;

        if (id == 0) {
            id = BotSQLite.onSQLite(mContext).buildId(BotSQLite.Entry.TABLE_RANDOM_TIPS);
            randomTips.id = id;
            randomTips.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.ID, randomTips.id);
            values.put(BotSQLite.Entry.TIME, randomTips.time);
            values.put(BotSQLite.Entry.TOKEN, randomTips.token);
            values.put(BotSQLite.Entry.TITLE, randomTips.title);

            status = BotSQLite.onSQLite(mContext).insert(BotSQLite.Entry.TABLE_RANDOM_TIPS, null, values);
        } else {
            randomTips.id = id;
            randomTips.time = BotUtil.getCurrentTime();

            values.put(BotSQLite.Entry.TIME, randomTips.time);
            values.put(BotSQLite.Entry.TOKEN, randomTips.token);

            if (randomTips.botRandomTipsLanguage.equalsIgnoreCase(STRING_ES)) {
                values.put(BotSQLite.Entry.TITLE_ES, randomTips.title);
            } else {
                values.put(BotSQLite.Entry.TITLE, randomTips.title);
            }

            whereArgs = new String[]{String.valueOf(id)};
            whereClause = BotSQLite.Entry.ID + " = ?";

            status = BotSQLite.onSQLite(mContext).update(BotSQLite.Entry.TABLE_RANDOM_TIPS, values, whereClause, whereArgs);
        }

        return status;
    }

    /**
     * Owns the SQLite file. It creates and replaces the schema and wraps each read and write in
     * its own transaction. It is a lazily made shared instance, and BotProvider fetches it again
     * through onSQLite on every call instead of keeping a reference.
     */
    private static final class BotSQLite extends SQLiteOpenHelper {

        private static String DB_BOT = "bot.db";
        /**
         * A higher number than the one stored in the file triggers onUpgrade on the next open.
         * That drops every table and rebuilds an empty schema, so all stored rows are lost.
         */
        private static int DB_VERSION = 490;
        private static BotSQLite sBotSQLite;

        private BotSQLite(Context context) {
            super(context, DB_BOT, null, DB_VERSION);
        }

        /**
         * Returns the shared helper, creating it with the first Context passed. Later Contexts are
         * ignored.
         */
        public static BotSQLite onSQLite(Context context) {
            BotSQLite botSQLite = sBotSQLite;
            if (botSQLite == null) {
                botSQLite = new BotSQLite(context);
            }
            sBotSQLite = botSQLite;
            return sBotSQLite;
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (!db.isReadOnly()) {
                // Enable foreign key constraints
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }

        /**
         * Creates the six tables. The ids are declared int primary key, not integer primary key,
         * so SQLite does not make them rowid aliases or fill them in. Every insert must therefore
         * supply an id, which the upserts get from buildId. Running all the statements in one
         * transaction means a failure leaves no half-built schema.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Entry, aloha, casual, second-time greetings and random tips share one layout: id,
            // time, token, a required title and an optional title_es.
            String createEntry = String.format("create table if not exists %s (%s int not null primary key, %s int not null, %s text not null, %s text not null, %s text)",
                    Entry.TABLE_ENTRY,
                    Entry.ID,
                    Entry.TIME,
                    Entry.TOKEN,
                    Entry.TITLE,
                    Entry.TITLE_ES);

            // Map rows require every text column; only delay has a default, 0.
            String createEntryMap = String.format(
                    "create table if not exists %s (%s int not null primary key, %s int not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s text not null, %s int not null default 0)",
                    Entry.TABLE_MAP,
                    Entry.ID,
                    Entry.TIME,
                    Entry.LEVEL,
                    Entry.AGENT,
                    Entry.TASK,
                    Entry.REGION,
                    Entry.BUFFER,
                    Entry.TOKEN,
                    Entry.GO_TOKEN,
                    Entry.KEY,
                    Entry.GO_KEY,
                    Entry.DELAY);

            String createAlohaMap = String.format("create table if not exists %s (%s int not null primary key, %s int not null, %s text not null, %s text not null, %s text)",
                    Entry.TABLE_ALOHA,
                    Entry.ID,
                    Entry.TIME,
                    Entry.TOKEN,
                    Entry.TITLE,
                    Entry.TITLE_ES);

            String createCasualMap = String.format("create table if not exists %s (%s int not null primary key, %s int not null, %s text not null, %s text not null, %s text)",
                    Entry.TABLE_CASUAL,
                    Entry.ID,
                    Entry.TIME,
                    Entry.TOKEN,
                    Entry.TITLE,
                    Entry.TITLE_ES);

            String createSecondTimeGreetings = String.format("create table if not exists %s (%s int not null primary key, %s int not null, %s text not null, %s text not null, %s text)",
                    Entry.TABLE_SECOND_TIME_GREETINGS,
                    Entry.ID,
                    Entry.TIME,
                    Entry.TOKEN,
                    Entry.TITLE,
                    Entry.TITLE_ES);

            String createRandomTips = String.format("create table if not exists %s (%s int not null primary key, %s int not null, %s text not null, %s text not null, %s text)",
                    Entry.TABLE_RANDOM_TIPS,
                    Entry.ID,
                    Entry.TIME,
                    Entry.TOKEN,
                    Entry.TITLE,
                    Entry.TITLE_ES);

            // The transaction is committed only if all six statements ran, because endTransaction
            // rolls back when setTransactionSuccessful was not reached.
            db.beginTransaction();

            try {
                db.execSQL(createEntry);
                db.execSQL(createEntryMap);
                db.execSQL(createAlohaMap);
                db.execSQL(createCasualMap);
                db.execSQL(createSecondTimeGreetings);
                db.execSQL(createRandomTips);

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Ignores both version numbers and drops all six tables, then rebuilds them through
         * onCreate. An upgrade therefore discards the data instead of migrating it.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + Entry.TABLE_ENTRY);
            db.execSQL("DROP TABLE IF EXISTS " + Entry.TABLE_MAP);
            db.execSQL("DROP TABLE IF EXISTS " + Entry.TABLE_ALOHA);
            db.execSQL("DROP TABLE IF EXISTS " + Entry.TABLE_CASUAL);
            db.execSQL("DROP TABLE IF EXISTS " + Entry.TABLE_SECOND_TIME_GREETINGS);
            db.execSQL("DROP TABLE IF EXISTS " + Entry.TABLE_RANDOM_TIPS);

            onCreate(db);
        }

        /**
         * Returns the _id of the first row in table that satisfies whereClause, or 0 when none
         * does. Callers treat 0 as absent, which holds because buildId never hands out 0. A null
         * db means the readable database is opened here.
         */
        private int getId(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
            int id = 0;
            Cursor cursor = null;

            if (db == null) {
                db = getReadableDatabase();
            }

            db.beginTransaction();

            try {
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(table);

                cursor = queryBuilder.query(db,
                        new String[]{
                                Entry.ID
                        },
                        whereClause,
                        whereArgs,
                        null,
                        null,
                        null);

                // Only the first row is read. If several rows match, which one is first is left to
                // SQLite, because no sort order is given.
                if (cursor != null && cursor.moveToFirst()) {
                    id = cursor.getInt(cursor.getColumnIndexOrThrow(Entry.ID));
                }

                cursor.close();

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return id;
        }

        /**
         * Returns the smallest positive id not yet used in table by walking the ids in ascending
         * order and stopping at the first gap. Example: ids 1, 2, 4 advance i through 1 and 2,
         * then 4 - 3 > 0 stops at 3. Ids 1, 2, 3 run out and give 4, and an empty table gives 1.
         * Gaps are filled before the largest id grows.
         */
        private int buildId(String table) {
            int i = 1;
            String orderBy = Entry.ID + " asc";
            String[] projection = new String[]{Entry.ID};
            Cursor cursor = query(table,
                    projection,
                    null,
                    null,
                    orderBy,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // A stored id larger than the counter means the counter's value is missing
                        // from the table, so the counter is the answer.
                        if (cursor.getInt(cursor.getColumnIndexOrThrow(Entry.ID)) - i > 0) {
                            break;
                        }
                        ++i;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // If the rows ran out, i is one past the largest id, since every smaller value was
            // found in order.
            return i;
        }

        /**
         * Inserts one row in its own transaction. SQLiteDatabase.insert returns -1 when the insert
         * fails, for example on a not-null or primary key violation, and that becomes false.
         */
        private boolean insert(String table, String nullColumn, ContentValues values) {
            boolean status = false;

            SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            try {
                status = localSQLiteDatabase.insert(table, nullColumn, values) != -1;

                localSQLiteDatabase.setTransactionSuccessful();
            } finally {
                localSQLiteDatabase.endTransaction();
            }

            return status;
        }

        /**
         * Updates in its own transaction and returns true only when at least one row changed, so
         * an id that no longer exists gives false.
         */
        private boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            boolean status = false;

            SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
            localSQLiteDatabase.beginTransaction();

            try {
                status = localSQLiteDatabase.update(table, values,
                        whereClause,
                        whereArgs) > 0;

                localSQLiteDatabase.setTransactionSuccessful();
            } finally {
                localSQLiteDatabase.endTransaction();
            }

            return status;
        }

        /**
         * Runs a query on the readable database with an optional sort order and row limit, without
         * grouping. The cursor is handed to the caller, who must close it.
         */
        private Cursor query(String table, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder, String limit) {
            Cursor cursor = null;

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(table);

            SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();

            try {
                cursor = builder.query(db,
                        projectionIn,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder,
                        limit
                );

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return cursor;
        }

        /**
         * Table and column names for the schema. ID is "_id", the same name BaseColumns declares
         * for the id column.
         */
        private static abstract class Entry implements BaseColumns {
            private static final String TABLE_ENTRY = "entry";
            private static final String TABLE_MAP = "map";
            private static final String TABLE_ALOHA = "aloha";
            private static final String TABLE_CASUAL = "casual";
            private static final String TABLE_SECOND_TIME_GREETINGS = "second_time_greetings";
            private static final String TABLE_RANDOM_TIPS = "random_tips";
            private static final String ID = "_id";
            private static final String TIME = "time";
            private static final String LEVEL = "level";
            private static final String AGENT = "agent";
            private static final String TASK = "task";
            private static final String REGION = "region";
            private static final String BUFFER = "buffer";
            private static final String GO_TOKEN = "go_token";
            private static final String TOKEN = "token";
            private static final String KEY = "key";
            private static final String GO_KEY = "go_key";
            private static final String TITLE = "title";
            private static final String TITLE_ES = "title_es";
            private static final String DELAY = "delay";
        }
    }
}
