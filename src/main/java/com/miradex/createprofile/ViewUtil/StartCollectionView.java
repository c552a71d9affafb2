/*
 * Exposes typed getters for the views of a collection-start screen: the root layout, the user
 * photo, name and status lines, a content count label, and back and next labels. Each id comes
 * from the app's own R class and is resolved with findViewById, so results depend on the layout
 * set on this activity.
 */
package com.miradex.createprofile.ViewUtil;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.yoapp.R;

public class StartCollectionView extends AppCompatActivity {

    public RelativeLayout getUserWholeView() {
        return (RelativeLayout) getViewById(R.id.whole_layout);
    }

    public SimpleDraweeView getUserImageView() {
        return (SimpleDraweeView) getViewById(R.id.person_img);
    }


    public TextView getUserNameView() {
        return (TextView) getViewById(R.id.profileName);
    }

    public TextView getUserSharingCountView() {
        return (TextView) getViewById(R.id.status);
    }

    public TextView getAddCollectionView() {
        return (TextView) getViewById(R.id.numberOfContent);
    }

    public TextView getBackView() {
        return (TextView) getViewById(R.id.back);
    }

    public TextView getNextView() {
        return (TextView) getViewById(R.id.next);
    }

    /**
     * Returns null when the id is not in the current layout, and the getters' casts pass that null
     * through unchanged.
     */
    private View getViewById(int id) {
        return findViewById(id);
    }

}
