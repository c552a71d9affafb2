/*
 * Builds Packet objects from ids, paths or JSON messages and does the arithmetic that splits a
 * parent file into MAX_BYTE pieces. It keeps one row per parent id in a local SQLite table. A
 * packet built from full JSON with a category gets its local path from FileManager.
 * addOrUpdatePacket stores it, and a later JSON with only "c" and "pc" is filled back in from the
 * table by resolvePacket. FileManager then reads or writes the piece at packetCountToOffset. All
 * database access goes through the single lazily created PacketSQLite helper, which wraps each
 * operation in its own transaction.
 */
package com.miradex.layer.library.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.miradex.layer.library.data.model.Packet;
import com.miradex.layer.library.util.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketManager {
    /**
     * resolvePacket finds each column by name, so the order of this array does not matter to it.
     */
    private static final String[] packetProjectionIn = new String[]{
            PacketEntry.ID,PacketEntry.TIME,
            PacketEntry.PARENT_ID,PacketEntry.PARENT_URI,
            PacketEntry.PARENT_NAME,PacketEntry.PARENT_SIZE,
            PacketEntry.PACKET_COUNT,PacketEntry.PACKET_CATEGORY
    };

    private PacketManager(){}
    /*
    *   Build Packet depends on the usage. Just given the packet id or parent id.
    * */
    public static Packet buildPacket(String parentId)
    {
        return new Packet(parentId);
    }
    public static Packet buildPacket(String parentId,String parentUri)
    {
        // The size comes from the file on disk: a missing file gives 0, and a null path leaves the
        // size at 0.
        return new Packet(parentId).setParentUri(parentUri).calculateParentSize();
    }
    /*
    *   Build Packet from the external socket json response or json file request which contains
    *   below keys.
    *   PARENT_ID   - "c"
    *   PACKET_COUNT - "pc"
    *   e.g : { "c":"packetId", "pc":"0"}
    * */
    private static Packet buildPacket(JSONObject jsonData,boolean onlyId){
        try
        {
            // Missing keys leave parentId null and packetCount 0. getInt also accepts a numeric
            // string such as "0". A value of the wrong type makes the method return null.
            String parentId = null;
            int packetCount = 0;
            if(jsonData.has("c"))
            {
                parentId = jsonData.getString("c");
            }
            if(jsonData.has("pc"))
            {
                packetCount = jsonData.getInt("pc");
            }
            return new Packet(parentId).setPacketCount(packetCount);
        }catch (JSONException je)
        {
            return null;
        }
    }

    /*
    *   Build Packet from json data. With onlyId only "c" and "pc" are read, otherwise
    *   PARENT_ID - "c", PARENT_NAME - "n", PARENT_SIZE - "s" and the audio type - "a"
    *   e.g : { "c":"packetId", "s":"20480", "n":"sample.txt"}
    * */
    public static Packet buildPacket(JSONObject jsonData,boolean onlyId,int packetCategory){
        try
        {
            if(onlyId)
            {
                String parentId = null;
                int packetCount = 0;
                if(jsonData.has("c"))
                {
                    parentId = jsonData.getString("c");
                }
                if(jsonData.has("pc"))
                {
                    packetCount = jsonData.getInt("pc");
                }
                return new Packet(parentId).setPacketCount(packetCount);
            }else
            {
                String parentId = null;
                long parentSize = 0;
                String parentName = null;
                if(jsonData.has("c"))
                {
                    parentId = jsonData.getString("c");
                }
                if(jsonData.has("n"))
                {
                    parentName = jsonData.getString("n");
                }
                if(jsonData.has("s"))
                {
                    parentSize = jsonData.getLong("s");
                }

                // The optional "a" value is passed on as the audio flag, so any non-null value
                // overrides the extension-based directory choice.
                String urlType = null;
                if (jsonData.has("a"))
                {
                    urlType = jsonData.getString("a");
                }

                String parentUri = null;
                // CATEGORY_FILE falls through to CATEGORY_CONTENT, so both get a fresh timestamped
                // media path. CATEGORY_PROFILE keeps the sender's name under the icons directory.
                // Any other value leaves parentUri null. The category is used only to pick the
                // path and is not set on the returned packet.
                switch (packetCategory) {
                    case Packet.CATEGORY_FILE:

                    case Packet.CATEGORY_CONTENT:
                        parentUri = FileManager.generateUniqueFileUrl(parentName, urlType);
                        break;

                    case Packet.CATEGORY_PROFILE:
                        parentUri = FileManager.createProfileImagePath(FileManager.WaveDir.WAVE_ICON, parentName);
                        break;
                }
                return new Packet(parentId).setParentSize(parentSize).setParentUri(parentUri).setParentName(parentName);
            }
        }catch (JSONException je) { return null;}
    }

    /*
    *   Build getPacket json string using below keys.
    *   This builder method provides network request and response
    *   e.g : { "c":"packetId", "pc":"3"}
    * */
    public static String buildPacketJson(Packet packet){
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("c",packet.getParentId());
            // packetCount is written as a JSON number, for example {"c":"abc","pc":3}. The JSON
            // builders read it either as a number or as a numeric string.
            jsonData.put("pc",packet.getPacketCount());
            return jsonData.toString();
        }catch (JSONException je){
            return null;
        }
    }

    /**
     * Returns true while the current packet's offset is still below parentSize.
     */
    public static boolean hasPacket(Packet packet) {
        return (getRemainingSize(packet) > 0L);
    }
    public static boolean hasNextPacket(Packet packet) {
        // Advances the passed packet to test the next offset, then steps it back, so its count
        // ends unchanged. For example, with a parentSize of 2 × MAX_BYTE, packet 3 starts at 2 ×
        // MAX_BYTE and has nothing left, so packet 2 reports no next packet.
        boolean state = (getRemainingSize(packet.toNextPacket()) > 0L);
        packet.toPrevPacket();
        return state;
    }
    public static long getRemainingSize(Packet packet) {
        // Bytes from this packet's offset to the end of the parent file; zero or less means
        // nothing remains.
        long Offset = packetCountToOffset(packet.getPacketCount());
        return (packet.getParentSize() - Offset);
    }

    public static int toPacketPercentage(Packet packet){
        // Divides packetCount × MAX_BYTE, the end of the current piece, by parentSize. The result
        // is clamped to 100 because the last piece can run past the end. For example, packet 1 of
        // a 4 × MAX_BYTE file gives 25, and packet 2 of a 1.5 × MAX_BYTE file gives 133, reported
        // as 100.
        int i = (int) ((float) (packet.getPacketCount() * DataUtil.DataLength.MAX_BYTE) / packet.getParentSize() * 100.0F);
        return (i>100?100:i);
    }

    // Packets are counted from 1, each one is 524288 bytes long
    public static long packetCountToOffset(int packetCount){
        if (packetCount > 0)
        {
            // For example, packet 1 starts at 0 and packet 3 at 2 × MAX_BYTE. The count is widened
            // to long before multiplying. A count of 0 or below gives -1.
            return ((long)(packetCount - 1)) * DataUtil.DataLength.MAX_BYTE;
        }
        return -1L;
    }


    public static boolean removePacket(Context context,Packet packet) {
        // Deletes every row with this parent id; returns true only if at least one row was
        // removed.
        String[] whereArgument = new String[]{String.valueOf(packet.getParentId())};
        return PacketSQLite.onSQLite(context).delete(PacketEntry.TABLE_PACKET, PacketEntry.PARENT_ID+" = ?", whereArgument);
    }
    public static boolean removeAllPacket(Context context) {
        // Clears the whole table; returns false when it was already empty.
        return PacketSQLite.onSQLite(context).delete(PacketEntry.TABLE_PACKET, null, null);
    }
    public static boolean addOrUpdatePacket(Context context,Packet packet) {
        String[] whereArgument = {String.valueOf(packet.getParentId())};
        // A result of 0 means no row has this parent id. It cannot clash with a real row, because
        // buildId never hands out 0.
        long localId = PacketSQLite.onSQLite(context).getId(null, PacketEntry.TABLE_PACKET, PacketEntry.PARENT_ID + " = ?", whereArgument);

        boolean ret = false; ContentValues contentValues = new ContentValues();
        if (localId == 0)
        {
            // A new row takes the lowest free id and stores every field. This also sets that id on
            // the passed packet.
            packet.setId(PacketSQLite.onSQLite(context).buildId(PacketEntry.TABLE_PACKET));
            contentValues.put(PacketEntry.ID, packet.getId());
            contentValues.put(PacketEntry.TIME, packet.getTime());
            contentValues.put(PacketEntry.PARENT_ID, packet.getParentId());
            contentValues.put(PacketEntry.PARENT_URI, packet.getParentUri());
            contentValues.put(PacketEntry.PARENT_NAME, packet.getParentName());
            contentValues.put(PacketEntry.PARENT_SIZE, packet.getParentSize());
            contentValues.put(PacketEntry.PACKET_COUNT, packet.getPacketCount());
            contentValues.put(PacketEntry.PACKET_CATEGORY, packet.getPacketCategory());
            ret = PacketSQLite.onSQLite(context).insert(PacketEntry.TABLE_PACKET, null, contentValues);
        } else
            {
                // An existing row only gets a new time and packet count. Its path, name, size and
                // category stay as first stored, and those are what resolvePacket returns.
                packet.setId(localId); contentValues.put(PacketEntry.TIME, packet.getTime()) ;
                contentValues.put(PacketEntry.PACKET_COUNT, packet.getPacketCount());
                String[] whereArgs = {String.valueOf(packet.getId())};
                ret = PacketSQLite.onSQLite(context).update(PacketEntry.TABLE_PACKET, contentValues, PacketEntry.ID + " = ?", whereArgs);
            }
        return ret;
    }
    /*
    *   resolve packet using json data, filling it from the stored packet with the same parent id.
    * */
    public static Packet resolvePacket(Context context,JSONObject jsonData){
        return PacketManager.resolvePacket(context,PacketManager.buildPacket(jsonData, true));
    }
    public static Packet resolvePacket(Context context,Packet packet) {
        String[] whereArgs = new String[]{packet.getParentId()};
        Cursor cursor = PacketSQLite.onSQLite(context).query(PacketEntry.TABLE_PACKET, packetProjectionIn,
                PacketEntry.PARENT_ID+" = ?",whereArgs, null, null);
        if (cursor == null)
        {
            return null;
        }
        // With no matching row the packet comes back unchanged. Only the first row is used, and
        // packetCount is never copied from the table, so the caller's count is kept.
        if (cursor.moveToFirst()) {
            String parentUri = cursor.getString(cursor.getColumnIndexOrThrow(PacketEntry.PARENT_URI));
            long parentSize = cursor.getLong(cursor.getColumnIndexOrThrow(PacketEntry.PARENT_SIZE));
            String parentName = cursor.getString(cursor.getColumnIndexOrThrow(PacketEntry.PARENT_NAME));
            int packetCategory = cursor.getInt(cursor.getColumnIndexOrThrow(PacketEntry.PACKET_CATEGORY));
            packet.setParentUri(parentUri).setParentSize(parentSize)
                    .setParentName(parentName).setPacketCategory(packetCategory);
        }
        cursor.close();
        return packet;
    }

    /**
     * Column names of the single packet table; ID has the same value as BaseColumns._ID.
     */
    private static final class PacketEntry implements BaseColumns {
        private static final String TABLE_PACKET = "packet";
        private static final String ID = "_id";
        private static final String TIME = "time";
        private static final String PARENT_ID = "parent_id";
        private static final String PARENT_URI = "parent_uri";
        private static final String PARENT_NAME = "parent_name";
        private static final String PARENT_SIZE = "parent_size";
        private static final String PACKET_COUNT = "packet_count";
        private static final String PACKET_CATEGORY = "packet_category";
    }

    private static final class PacketSQLite extends SQLiteOpenHelper {
        private static int DB_VERSION =  490;
        private static String DB_TRANSACTION = "packet.db";
        /**
         * Created on the first onSQLite call using that call's Context, then reused for every
         * later call.
         */
        private static PacketSQLite packetSQLite;

        private PacketSQLite(Context context) {
            super(context, PacketSQLite.DB_TRANSACTION, null, PacketSQLite.DB_VERSION);
        }
        public static PacketSQLite onSQLite(Context context) {
            return packetSQLite == null?
                    packetSQLite = new PacketSQLite(context) : packetSQLite;
        }
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Foreign key enforcement is switched on only for writable connections.
            if (!db.isReadOnly())
            {
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates packet(_id int not null primary key, time int not null, parent_id,
            // parent_uri and parent_name as text, and parent_size, packet_count and
            // packet_category as int not null default 0). "if not exists" makes this a no-op when
            // the table already exists.
            StringBuilder createQ = new StringBuilder();
            createQ.append(String.format("create table if not exists %s (", PacketEntry.TABLE_PACKET));
            createQ.append(String.format("%s int not null primary key, %s int not null, ",
                    PacketEntry.ID, PacketEntry.TIME));
            createQ.append(String.format("%s text, %s text, %s text, ",
                    PacketEntry.PARENT_ID, PacketEntry.PARENT_URI, PacketEntry.PARENT_NAME));
            createQ.append(String.format("%s int not null default 0, %s int not null default 0, %s int not null default 0)",
                    PacketEntry.PARENT_SIZE,PacketEntry.PACKET_COUNT, PacketEntry.PACKET_CATEGORY));

            db.beginTransaction();
            try {
                db.execSQL(createQ.toString());
                db.setTransactionSuccessful();
            }finally {
                db.endTransaction();
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         *  Return the ID of the first row of given table matching the selection,
         *  or 0 if there is none.
         * */
        private long getId(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
            // A null db falls back to the readable database. The lookup runs in a transaction that
            // finally always ends, even if the query throws.
            db = db == null ? getReadableDatabase() : db; long retVal = 0; db.beginTransaction();
            try
            {
                final SQLiteQueryBuilder builder = new SQLiteQueryBuilder(); builder.setTables(table);
                Cursor cursor = builder.query(db, new String[] { PacketEntry.ID }, selection, selectionArgs, null, null, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        retVal = cursor.getInt(cursor.getColumnIndexOrThrow(PacketEntry.ID));
                    }
                    cursor.close();
                }
                db.setTransactionSuccessful();
            }
            finally {db.endTransaction();}
            return retVal;
        }
        /**
         *  Build the lowest unused ID of given table, starting at 1.
         * */
        private long buildId(String table) {
            // Walks the ids in ascending order and stops at the first gap. For example, ids 1, 2,
            // 4 give 3; ids 1, 2, 3 give 4; an empty table gives 1.
            Cursor cursor = query(table, new String[]{PacketEntry.ID}, null, null, PacketEntry.ID + " asc", null);
            long ID = 1;
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    ID = 1;
                    do {
                        if ((cursor.getInt(cursor.getColumnIndexOrThrow(PacketEntry.ID)) - ID) > 0) break;
                        ID++;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return ID;
        }

        private boolean insert(String table, String nullColumnHack, ContentValues values) {
            boolean ret = false;
            SQLiteDatabase db = getWritableDatabase(); db.beginTransaction();
            try
            {
                // insert returns -1 on failure, so any other row id counts as success; finally
                // ends the transaction either way.
                ret = db.insert(table, nullColumnHack, values) != -1;
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
            return ret;
        }

        private boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
            boolean ret = false;
            SQLiteDatabase db = getWritableDatabase(); db.beginTransaction();
            try
            {
                // Success means at least one row changed; no matching rows returns false.
                ret = db.update(table, values, whereClause, whereArgs) > 0;
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
            return ret;
        }

        private boolean delete(String table, String whereClause, String[] whereArgs) {
            boolean ret = false;
            SQLiteDatabase db = getWritableDatabase(); db.beginTransaction();
            try
            {
                ret = db.delete(table, whereClause, whereArgs) > 0;
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
            return ret;
        }

        private Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String orderBy, String limit) {
            final SQLiteQueryBuilder builder = new SQLiteQueryBuilder(); builder.setTables(table);
            SQLiteDatabase db = getReadableDatabase(); db.beginTransaction();
            Cursor cursor = null;
            try {
                // The cursor is returned after its transaction has ended, and the caller must
                // close it, as resolvePacket and buildId do.
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, orderBy, limit);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return cursor;
        }
    }
}
