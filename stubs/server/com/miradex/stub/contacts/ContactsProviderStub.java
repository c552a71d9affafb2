/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. It keeps raw contacts and their data rows (name, phone) in SQLite, as the real
 * provider does, and answers the URIs the app reads: contacts, contacts/strequent, raw_contacts,
 * data, data/phones and phone_lookup/<number>, with the usual column names. Contacts are added the
 * ordinary way (insert into raw_contacts, then data rows with a mimetype), e.g. by
 * ContentProviderOperation batches. Register it with
 * Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY).
 * Computed columns (has_phone_number) are text, so a selection argument such as "1" matches them
 * as it matches the real provider's columns.
 */
package com.miradex.stub.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

public class ContactsProviderStub extends ContentProvider {

    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;

    private static final String CONTACTS = "(SELECT r.contact_id AS _id, r._id AS name_raw_contact_id, r.display_name AS display_name,"
            + " r.display_name AS display_name_primary, r.starred AS starred, r.times_contacted AS times_contacted,"
            + " r.last_time_contacted AS last_time_contacted, NULL AS photo_thumb_uri, NULL AS photo_uri, r.contact_id AS lookup,"
            + " CAST((SELECT COUNT(*) > 0 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '" + PHONE + "') AS TEXT) AS has_phone_number"
            + " FROM raw_contacts r WHERE r.deleted = 0)";
    private static final String DATA = "(SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, d.mimetype AS mimetype, d.data1 AS data1,"
            + " d.data2 AS data2, d.data3 AS data3, d.is_super_primary AS is_super_primary, d.data1 AS number,"
            + " r.contact_id AS contact_id, r._id AS name_raw_contact_id, r.display_name AS display_name,"
            + " r.display_name AS display_name_primary, r.starred AS starred, r.times_contacted AS times_contacted, r.contact_id AS lookup,"
            + " NULL AS photo_thumb_uri, NULL AS photo_uri, '1' AS has_phone_number"
            + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id WHERE r.deleted = 0)";
    private static final String PHONES = "(SELECT * FROM " + DATA + " WHERE mimetype = '" + PHONE + "')";
    private static final String PHONE_LOOKUP = "(SELECT r.contact_id AS _id, r.contact_id AS contact_id, r.contact_id AS lookup, r.display_name AS display_name,"
            + " r.display_name AS display_name_primary, r.starred AS starred, r.times_contacted AS times_contacted,"
            + " r.last_time_contacted AS last_time_contacted, '1' AS in_visible_group, NULL AS photo_thumb_uri, NULL AS photo_uri,"
            + " '1' AS has_phone_number, d.data1 AS number, d.data2 AS type"
            + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id WHERE r.deleted = 0 AND d.mimetype = '" + PHONE + "')";
    private static final String RAW = "(SELECT _id, contact_id, display_name AS display_name_primary, display_name, version, deleted,"
            + " starred, account_type, account_name FROM raw_contacts)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT,"
                + " starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0,"
                + " version INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, is_super_primary INTEGER DEFAULT 0)");
        return true;
    }

    /** The table or view a URI reads, by its path: contacts, raw_contacts, data, data/phones, ... */
    private String source(Uri uri, StringBuilder where, List<String> args) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        String last = path.get(path.size() - 1);
        switch (first) {
            case "contacts":
                if (path.size() > 1 && "strequent".equals(path.get(1)))
                    return "(SELECT * FROM " + CONTACTS + " WHERE starred = 1 OR times_contacted > 0)";
                if (path.size() > 1) byId(path.get(1), where, args);
                return CONTACTS;
            case "raw_contacts":
                if (path.size() > 1) byId(path.get(1), where, args);
                return RAW;
            case "phone_lookup":
                // one row per matching phone number of a contact, with the contact's columns and the number's
                // as the phone's loose number match: "+1 650-253-0002" and "16502530002" are one number
                where.append("replace(replace(replace(number,' ',''),'-',''),'+','') = replace(replace(replace(?,' ',''),'-',''),'+','')");
                args.add(last);
                return PHONE_LOOKUP;
            case "data":
                if (path.size() > 1 && "phones".equals(path.get(1))) {
                    if (path.size() > 2) byId(path.get(2), where, args);
                    return PHONES;
                }
                if (path.size() > 1) byId(path.get(1), where, args);
                return DATA;
            default:
                throw new IllegalArgumentException("unknown contacts uri " + uri);
        }
    }

    /** The row whose _id is the URI's number. */
    private static void byId(String id, StringBuilder where, List<String> args) {
        where.append("_id = ?");
        args.add(String.valueOf(Long.parseLong(id)));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder where = new StringBuilder();
        List<String> args = new java.util.ArrayList<>();
        String source = source(uri, where, args);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(source);
        if (where.length() > 0) builder.appendWhere(where);
        if (selectionArgs != null) args.addAll(java.util.Arrays.asList(selectionArgs));
        return builder.query(db, projection, selection, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String first = uri.getPathSegments().get(0);
        if ("raw_contacts".equals(first)) {
            ContentValues row = new ContentValues();
            for (String key : new String[]{"starred", "account_type", "account_name", "display_name"})
                if (values != null && values.containsKey(key)) row.put(key, values.getAsString(key));
            long id = db.insert("raw_contacts", "starred", row);
            ContentValues link = new ContentValues();
            link.put("contact_id", id);
            db.update("raw_contacts", link, "_id = ?", new String[]{String.valueOf(id)});
            return ContentUris.withAppendedId(uri, id);
        }
        if ("data".equals(first)) {
            ContentValues row = new ContentValues();
            for (String key : new String[]{"raw_contact_id", "mimetype", "data1", "data2", "data3", "is_super_primary"})
                if (values.containsKey(key)) row.put(key, values.getAsString(key));
            if (uri.getPathSegments().size() > 1 && "phones".equals(uri.getPathSegments().get(1)))
                row.put("mimetype", PHONE);
            long id = db.insert("data", null, row);
            if (NAME.equals(row.getAsString("mimetype"))) {
                ContentValues name = new ContentValues();
                name.put("display_name", row.getAsString("data1"));
                db.update("raw_contacts", name, "_id = ?", new String[]{row.getAsString("raw_contact_id")});
            }
            getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            return ContentUris.withAppendedId(uri, id);
        }
        throw new IllegalArgumentException("cannot insert into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String first = uri.getPathSegments().get(0);
        String table = "raw_contacts".equals(first) || "contacts".equals(first) ? "raw_contacts" : "data";
        return db.update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String first = uri.getPathSegments().get(0);
        if ("raw_contacts".equals(first)) {
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            return db.update("raw_contacts", deleted, selection, selectionArgs);
        }
        return db.delete("data", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
