/*
 * Reads and writes rows on behalf of tasks, branching between single-table and join paths on the
 * task's query type. The table names, projections, selections, sort orders, content values and
 * where clauses all come from the SQLiteResolver that getResolver returns, and query, insert,
 * update and cursor handling come from SQLiteHelper. Adding is an upsert: the matching rows are
 * counted, then updated if any exist and inserted otherwise. Reads either resolve the first
 * matching row into the task or map every matching row into a list.
 */
package io.left.framekit.data.provider;

import android.content.Context;
import android.database.Cursor;

import io.left.framekit.data.enums.SQLiteQueryType;
import io.left.framekit.data.model.Base;
import io.left.framekit.data.model.SQLiteTask;
import io.left.framekit.data.model.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite database running single and join queries for tasks.
 *
 */
public class SQLite extends SQLiteHelper
{

    /**
     * Constructor for the class.
     *
     * @param context   context for the database
     * @param name      file name for the database
     * @param version   database version
     * @param schema    schema for the database
     *
     */
    public SQLite(Context context, String name, int version, String[] schema) {
        super(context, name, version, schema);
    }


    /**
     * Insert or update a row in the table.
     *
     * @param task      the model containing values
     * @param <T>       insertion entity type
     * @return result of the insertion or update
     *
     */
    public <T extends Base> boolean addEntry(Task<T> task) {
        // The task must be a SQLiteTask, or the cast throws ClassCastException. For a non-join
        // task, hasEntry counts rows matching the resolver's selection: a count of 2 leads to
        // updateEntry, and a count of 0 leads to insertEntry.
        return ((SQLiteTask)task).getQueryType() == SQLiteQueryType.JOIN ? addJoinEntry(task)
                : (hasEntry(task) ? updateEntry(task) : insertEntry(task));
    }

    private <T extends Base> boolean addJoinEntry(Task<T> task) {
        // Same upsert as for single tables, but the existence check and the write both use the
        // resolver's join pieces.
        return hasJoinEntry(task) ? updateJoinEntry(task) : insertJoinEntry(task);
    }


    /**
     * Resolve an entry from database
     *
     * @param task      the model containing values
     * @param <T>       entity type
     *
     */
    public <T extends Base> void resolveEntry(Task<T> task) {
        if (((SQLiteTask)task).getQueryType() == SQLiteQueryType.JOIN) resolveJoinEntry(task);
        else {
            SQLiteResolver resolver = getResolver();
            String[] projection = resolver.getProjectionIn(task);
            String selection = resolver.getSelection(task);
            String[] selectionArgs = resolver.getSelectionArgs(task);
            // With a limit of 1, only the first matching row is read. The value
            // resolver.resolveEntry returns is not kept here.
            String limit = String.valueOf(1);
            Cursor cursor = query(resolver.getTable(task), projection, selection, selectionArgs, null, null, limit);
            // The cursor is closed only after hasCursor accepts it. An empty result makes
            // moveToFirst return false, so nothing is resolved.
            if (hasCursor(cursor)) {
                if (cursor.moveToFirst()) resolver.resolveEntry(task, cursor);
                closeCursor(cursor);
            }
        }
    }

    /**
     * Mirrors the single-table read, but uses the join table, projection and selection, and
     * resolveJoinEntry.
     */
    private <T extends Base> void resolveJoinEntry(Task<T> task) {
        SQLiteResolver resolver = getResolver();
        String table = resolver.getJoinTable(task);
        String[] projection = resolver.getJoinProjectionIn(task);
        String selection = resolver.getJoinSelection(task);
        String[] selectionArgs = resolver.getJoinSelectionArgs(task);
        String limit = String.valueOf(1);

        Cursor cursor = query(table, projection, selection, selectionArgs, null, null, limit);
        if (hasCursor(cursor)) {
            if (cursor.moveToFirst()) resolver.resolveJoinEntry(task, cursor);
            closeCursor(cursor);
        }
    }


    /**
     * Return query results from the database in a list format.
     *
     * @param task     the model containing values
     * @param <T>   entity type
     * @return resolved entries
     *
     */
    public <T extends Base> List<T> getEntries(Task<T> task) {
        if (((SQLiteTask)task).getQueryType() == SQLiteQueryType.JOIN) return getJoinEntries(task);
        // Stays null unless at least one row is read, so an empty result or an unusable cursor
        // gives null rather than an empty list, and callers must check for it.
        List<T> combinedEntries = null;
        SQLiteResolver resolver = getResolver();
        String table = resolver.getTable(task);
        String[] projection = resolver.getProjectionIn(task);
        String selection = resolver.getSelection(task);
        String[] selectionArgs = resolver.getSelectionArgs(task);
        String sortOrder = resolver.getSortOrder(task);
        // No limit is passed, so every matching row is read, in the resolver's sort order.
        Cursor cursor = query(table, projection, selection, selectionArgs, null, sortOrder, null);
        if (hasCursor(cursor)) {
            if (cursor.moveToFirst()) {
                combinedEntries = new ArrayList<>();
                // The loop is a do-while because moveToFirst has already placed the cursor on the
                // first row. Each row is mapped by the resolver and appended in cursor order; for
                // example, three matching rows give a list of three.
                do {
                    T combinedData = resolver.resolveEntry(task, cursor);
                    combinedEntries.add(combinedData);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return combinedEntries;
    }

    /**
     * Same flow as getEntries, built from the resolver's join table, projection, selection and
     * sort order, with rows mapped by resolveJoinEntry.
     */
    private <T extends Base> List<T> getJoinEntries(Task<T> task) {
        List<T> combinedEntries = null;
        SQLiteResolver resolver = getResolver();
        String table = resolver.getJoinTable(task);
        String[] projection = resolver.getJoinProjectionIn(task);
        String selection = resolver.getJoinSelection(task);
        String[] selectionArgs = resolver.getJoinSelectionArgs(task);
        String sortOrder = resolver.getJoinSortOrder(task);
        Cursor cursor = query(table, projection, selection, selectionArgs, null, sortOrder, null);
        if (hasCursor(cursor)) {
            if (cursor.moveToFirst()) {
                combinedEntries = new ArrayList<>();
                do {
                    T combinedData = resolver.resolveJoinEntry(task, cursor);
                    combinedEntries.add(combinedData);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return combinedEntries;
    }


    /**
     * Check if the table contains an entry.
     *
     * @param task the model containing values
     * @param <T>  entity type
     *
     */
    public <T extends Base> boolean hasEntry(Task<T> task) {
        // Cast as in addEntry. A join task checks against the join table and selection instead.
        if (((SQLiteTask)task).getQueryType() == SQLiteQueryType.JOIN) return hasJoinEntry(task);
        SQLiteResolver resolver = getResolver();
        return hasEntry(resolver.getTable(task), resolver.getSelection(task), resolver.getSelectionArgs(task));
    }

    private <T extends Base> boolean hasJoinEntry(Task<T> task) {
        SQLiteResolver resolver = getResolver();
        String table = resolver.getJoinTable(task);
        String selection = resolver.getJoinSelection(task);
        String[] selectionArgs = resolver.getJoinSelectionArgs(task);
        return hasEntry(table, selection, selectionArgs);
    }


    /**
     * Check if the table contains an entry.
     *
     * @param table          table name
     * @param selection      query for the selection
     * @param selectionArgs  selection query arguments
     *
     */
    public boolean hasEntry(String table, String selection, String[] selectionArgs) {
        // Any count above zero means present. A count of 0 returns false, which sends addEntry to
        // an insert.
        return getEntryCount(table, selection, selectionArgs) > 0L;
    }


    private <T extends Base> boolean insertEntry(Task<T> task) {
        SQLiteResolver resolver = getResolver();
        String table = resolver.getTable(task);
        // The row id comes from buildId with the table name and the resolver's row id, and is
        // handed to the resolver to include in the content values.
        return insert(table, null, resolver.getContentValues(task, buildId(table, resolver.getRowId(task))));
    }

    private <T extends Base> boolean insertJoinEntry(Task<T> task) {
        SQLiteResolver resolver = getResolver();
        String[] tables = resolver.getJoinTables(task);
        // Each join table gets its own key from buildId, all using the same join row id. The map
        // lets getJoinContentValues give each table's values its key before the insert runs across
        // the whole table array.
        Map<String, Long> tableKeys = new HashMap<>();
        for (String table : tables) {
            tableKeys.put(table, buildId(table, resolver.getJoinRowId(task)));
        }
        return insert(tables, null, resolver.getJoinContentValues(task, tableKeys));
    }

    private <T extends Base> boolean updateEntry(Task<T> task) {
        SQLiteResolver resolver = getResolver();
        // The resolver receives 0L in place of a built id, and its where clause and arguments pick
        // the rows to change.
        return update(resolver.getTable(task), resolver.getContentValues(task, 0L), resolver.getWhereClause(task), resolver.getWhereArgs(task));
    }

    private <T extends Base> boolean updateJoinEntry(Task<T> task) {
        SQLiteResolver resolver = getResolver();
        // No key map is built for the join update; the resolver receives null and picks rows
        // through its join where clause.
        return update(resolver.getJoinTables(task), resolver.getJoinContentValues(task, null),
                resolver.getJoinWhereClause(task), resolver.getJoinWhereArgs(task));
    }


    /**
     * Every method above gets its SQL pieces through this call. The base version returns null, so
     * a subclass must override it before any of them is used.
     */
    protected SQLiteResolver getResolver() { return null; }
}
