/*
 * Lazily built singleton behind a synchronized getInstance; the context argument is not kept, and
 * its one action bumps a count held through OnPrefManager.
 */
package com.miradex.yoapp.LocalStorages;

import android.content.Context;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.utility.OnPrefManager;

public class ContentDataProvider {

    private static ContentDataProvider contentDataProvider = null;

    private ContentDataProvider(Context context) {

    }

    public static synchronized ContentDataProvider getInstance(Context context)
    {
        if (contentDataProvider == null) {
            contentDataProvider = new ContentDataProvider(context);
        }
        return contentDataProvider;
    }

    public boolean increaseDownloadCount()
    {
        // Takes its context from OnContext.get(null) and returns true regardless.
        OnPrefManager.init(OnContext.get(null)).updateItemTakenFromMeCount(1);
        return true;
    }
}
