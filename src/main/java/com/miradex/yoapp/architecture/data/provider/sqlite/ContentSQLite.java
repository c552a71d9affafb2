/*
 * Keeps one shared database helper for the process, built from the schema's name, version and
 * create statements on the first onSQLite call and reused until release closes it and clears the
 * field. Both static methods lock the class, so building and releasing cannot overlap.
 */
package com.miradex.yoapp.architecture.data.provider.sqlite;

import android.content.Context;

import io.left.framekit.data.provider.SQLite;
import io.left.framekit.util.LogKit;

public class ContentSQLite extends SQLite {

    /**
     * Null until the first onSQLite call and again after release; only these two synchronized
     * methods write it.
     */
    private static ContentSQLite contentSQLite;

    private ContentSQLite(Context context, String name,
                          int version, String[] createTables) {
        super(context, name, version, createTables);
    }

    private ContentSQLite(Context context) {
        this(context, SQLiteSchema.Database.name,
                SQLiteSchema.Database.version, SQLiteSchema.CreateTables.createTables);

        LogKit.verbose("ContentSQLite Created " + SQLiteSchema.Database.name
                + " " + SQLiteSchema.Database.version);
    }

    /**
     * Only the context passed on the call that builds the instance is used; later calls return the
     * stored helper and ignore their argument.
     */
    public static synchronized ContentSQLite onSQLite(Context context) {

        if (contentSQLite == null) {
            contentSQLite = new ContentSQLite(context);
        }

        return contentSQLite;
    }

    /**
     * Closes the helper and drops the reference, so the next onSQLite call builds a new instance.
     */
    public static synchronized void release() {
        if (contentSQLite != null) {
            contentSQLite.close();
        }
        contentSQLite = null;
    }
}
