/*
 * Holds the database file name and version, the column and table names, a column list for content
 * reads, and the create statements the helper classes pass to their base class. Content rows are
 * keyed by hash, and each media row shares its hash with one content row. Every statement is built
 * once, when its interface is first loaded.
 */
package com.miradex.yoapp.architecture.data.provider.sqlite;

import android.provider.BaseColumns;

import java.util.Locale;

public final class SQLiteSchema {

    public interface Database {
        int version = 400;
        String name = "yo.nosql";
    }

    public interface Columns extends BaseColumns {
        /**
         * Reuses BaseColumns._ID, so the column is named "_id".
         */
        String ID = _ID;
        String TIME = "time";
        String HASH = "hash";
        String URI = "uri";
        String NAME = "name";
        String SIZE = "size";
        String THUMB_URI = "thumb_uri";
        String CONTENT_ID = "content_id";
        String COUNT = "_count";
        String LIKES = "likes";
        String SHARES = "shares";
        String DOWNLOADS = "downloads";
        String TYPE = "type";
        String TITLE = "title";
        String ALBUM = "album";
        String ARTIST = "artist";
        String DURATION = "duration";
    }

    public interface Tables {
        String TABLE_CONTENT = "content";
        String TABLE_MEDIA_CONTENT = "media_content";
    }

    interface ProjectionIns {

        /**
         * Names all eleven content-table columns in the same order the create statement declares
         * them.
         */
        String[] contentProjectionIn =
                new String[]{
                        Columns.ID, Columns.TIME,
                        Columns.HASH, Columns.CONTENT_ID,
                        Columns.URI, Columns.THUMB_URI,
                        Columns.NAME, Columns.TYPE,
                        Columns.LIKES, Columns.SHARES,
                        Columns.DOWNLOADS
                };
    }

    interface JoinProjectionIns {

    }

    public interface CreateTables {

        /**
         * The placeholders are filled in argument order: the table name, eleven column names, then
         * id for the unique clause and hash for the primary key. Hash is therefore the key and id
         * need only be unique. The id, time, hash and three counter columns are int with default
         * 0. Only thumb_uri may be null.
         */
        String createTableContent = String.format(Locale.ENGLISH,
                "create table if not exists %s (" +
                        "%s int not null default 0, " +
                        "%s int not null default 0, " +
                        "%s int not null default 0, " +
                        "%s text not null, " +
                        "%s text not null, " +
                        "%s text, " +
                        "%s text not null, " +
                        "%s text not null, " +
                        "%s int not null default 0, " +
                        "%s int not null default 0, " +
                        "%s int not null default 0, " +
                        "unique (%s), " +
                        "primary key (%s) " +
                        ")", Tables.TABLE_CONTENT, Columns.ID, Columns.TIME,
                Columns.HASH, Columns.CONTENT_ID, Columns.URI,
                Columns.THUMB_URI, Columns.NAME, Columns.TYPE,
                Columns.LIKES, Columns.SHARES, Columns.DOWNLOADS,
                Columns.ID, Columns.HASH);

        /**
         * Eight columns. Content_id is required text, and title, album and artist may be null. Id
         * is unique and hash is the key and the foreign key. Deleting a content row removes the
         * media row with the same hash, provided SQLite foreign-key enforcement is on for the
         * connection.
         */
        String createMediaTableContent = String.format(Locale.ENGLISH,
                "create table if not exists %s (" +
                        "%s int not null default 0, " +
                        "%s int not null default 0, " +
                        "%s int not null default 0, " +
                        "%s text not null, " +
                        "%s text, " +
                        "%s text, " +
                        "%s text, " +
                        "%s int not null default 0, " +
                        "unique (%s), " +
                        "primary key (%s), " +
                        "foreign key (%s) " +
                        "references %s (%s) on delete cascade " +
                        ")", Tables.TABLE_MEDIA_CONTENT, Columns.ID, Columns.TIME,
                Columns.HASH, Columns.CONTENT_ID, Columns.TITLE,
                Columns.ALBUM, Columns.ARTIST, Columns.DURATION,
                Columns.ID,Columns.HASH,Columns.HASH,
                Tables.TABLE_CONTENT, Columns.HASH);

        /**
         * Content comes before media here; both helper classes pass this exact array to their base
         * constructor.
         */
        String[] createTables = new String[]{
                createTableContent, createMediaTableContent
        };
    }
}
