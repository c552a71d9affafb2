/*
 * Callback for a click on a publishable content item, passing the item, an option code and the
 * clicked view.
 */
package com.miradex.yoapp.mediagallery.interfaces;

import android.view.View;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

public interface PublishItemListener {

    void onClickPublishableItem(ContentModel item, int option, View v);
}
