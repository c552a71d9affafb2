package com.miradex.yoapp.mediagallery.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

/**
 * Fills in the md5 of every published item that has none yet (new publishes and rows of older
 * versions), then reloads the published list. The md5 is the item's hash id, by which friends
 * ask for it.
 */
public class Md5HashUpdaterService extends IntentService {

    public Md5HashUpdaterService() {
        super("Md5HashUpdaterService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DBManager dbManager = CommonObjectClasss.getDatabase(getApplicationContext());
        Cursor cursor = dbManager.getPublishedItemWithNullMd5();
        if (cursor == null) {
            return;
        }
        int updated = 0;
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                String md5 = path == null ? null : YoCommonUtility.getFileToMd5Hash(path);
                if (md5 != null) {
                    dbManager.updateMd5HashcodeOfPublishedItem(md5, id);
                    updated++;
                }
            }
        } finally {
            cursor.close();
        }
        if (updated > 0) {
            YoCommon.publishContentCashList.clear();
            PublishedMediaLoader.getInstance().loadList(getApplicationContext());
        }
    }
}
