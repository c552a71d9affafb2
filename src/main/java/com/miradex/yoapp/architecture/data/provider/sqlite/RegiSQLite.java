/*
 * Opens a helper on the same database name, version and create statements as ContentSQLite, but
 * its public constructor builds a new instance on each call instead of sharing one.
 */
package com.miradex.yoapp.architecture.data.provider.sqlite;

import android.content.Context;

import io.left.framekit.data.provider.SQLite;
import io.left.framekit.util.LogKit;

public class RegiSQLite extends SQLite {

    private RegiSQLite(Context context, String name,
                       int version, String[] createTables) {
        super(context, name, version, createTables);
    }

    public RegiSQLite(Context context) {
        this(context, SQLiteSchema.Database.name,
                SQLiteSchema.Database.version, SQLiteSchema.CreateTables.createTables);
        LogKit.verbose("RegiSQLite Created " + SQLiteSchema.Database.name
                + " " + SQLiteSchema.Database.version);
    }
}
