/*
 * Adds up a byte total of file savings: the summed file_size of matching message and file rows in
 * the local database, plus the received and sent values kept in DataUsagesCache.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.database.Cursor;

import com.miradex.yoapp.DataUsagesCache;
import com.miradex.yoapp.LocalStorages.DBManager;

public class ResetSavingsCountUponUpdate {

    private DBManager dbManager;
    private Context mContext;

    public ResetSavingsCountUponUpdate(Context context) {

        mContext = context;

        dbManager = CommonObjectClasss.getDatabase(mContext);

    }

    public long getHypernetFileSizeTotal() {
        long totalHypernetFileSavingSize = 0;

        // Joins each message to its file row by id and keeps rows with mode 1, a
        // seen_delivery_status other than 1024 and the lowest bit of type set; "&" binds tighter
        // than "==" in SQLite, so "type & 1 == 1" tests that bit.
        String MY_QUERY = "SELECT SUM(file_size) FROM messages INNER JOIN files ON messages.id = files.fid WHERE mode = 1 AND seen_delivery_status != 1024 AND type & 1 == 1";
        Cursor cursor = dbManager.getReadableDatabase().rawQuery(MY_QUERY, null);

        // With no cursor or no row, the database part stays 0 and only the cache values count
        // toward the total.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                totalHypernetFileSavingSize = cursor.getLong(0);
            }
            cursor.close();
        }

        DataUsagesCache dataUsagesCache = new DataUsagesCache(mContext);

        totalHypernetFileSavingSize = totalHypernetFileSavingSize + dataUsagesCache.getFileReceivedHL() + dataUsagesCache.getFileSentHL();

        return totalHypernetFileSavingSize;
    }
}
