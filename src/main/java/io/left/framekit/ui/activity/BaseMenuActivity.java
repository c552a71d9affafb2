package io.left.framekit.ui.activity;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * Check {@link BaseActivity} for documentation
 *
 * This class provide additional support for menu of {@link BaseActivity}
 */
public abstract class BaseMenuActivity extends BaseActivity {

    private final int defaultMenuId = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int id = getMenuId();
        if (id <= 0) {
            // With no menu id, any items already in the menu are removed.
            menu.clear();
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(id, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public int getMenuId() {
        return defaultMenuId;
    }

    public void refreshMenu() {
        // Makes the framework call onCreateOptionsMenu again, so changes to getMenuId show up.
        supportInvalidateOptionsMenu();
    }
}
