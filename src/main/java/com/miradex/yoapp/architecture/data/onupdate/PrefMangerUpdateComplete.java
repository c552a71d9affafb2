/*
 * Callback receiving the version number passed to OnUpdatePrefManager.updatePreference once its
 * copying finishes.
 */
package com.miradex.yoapp.architecture.data.onupdate;

public interface PrefMangerUpdateComplete {

    public void updateDone(int prefUpdateVersion);
}
