/*
 * Answers the inherited resolver's questions about which row-id column and which tables a task
 * uses, choosing by the task's item type. Each task must be a SQLiteTask whose item type is a
 * SQLiteItemType, or the casts throw ClassCastException.
 */
package com.miradex.yoapp.architecture.data.provider.sqlite;

import com.miradex.yoapp.architecture.data.enums.sqlite.SQLiteItemType;

import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.SQLiteTask;
import io.left.framekit.data.model.Task;
import io.left.framekit.data.provider.SQLiteResolver;

public class ContentSQLiteResolver extends SQLiteResolver {

    @Override
    protected <T extends  Base> String getRowId(Task<T> task) {
        SQLiteItemType itemType = (SQLiteItemType) ((SQLiteTask)
                task).getItemType();

        // Only CONTENT is mapped; other types fall through to null, and a null item type makes the
        // switch throw NullPointerException.
        switch (itemType) {
            case CONTENT: {
                return SQLiteSchema.Columns.ID;
            }
        }

        return null;
    }

    @Override
    protected <T extends Base> String getJoinTable(Task<T> task) {
        SQLiteItemType itemType = (SQLiteItemType) ((SQLiteTask)
                task).getItemType();

        switch (itemType) {
            case CONTENT: {
                // Yields "content,media_content", the two table names joined by a comma.
                return SQLiteSchema.Tables.TABLE_CONTENT
                        + "," + SQLiteSchema.Tables.TABLE_MEDIA_CONTENT;
            }
        }

        return null;
    }
}
