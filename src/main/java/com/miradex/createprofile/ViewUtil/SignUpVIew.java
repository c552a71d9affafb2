/*
 * Gives typed access to the widgets of a profile screen. Each getter looks its view up by id in
 * the activity's current content view and casts it to the widget class the caller expects. The
 * getters cover a user header (photo, name and status line), a done label, and three content
 * panels holding one, two or three icon and type-label pairs. Every lookup goes through one
 * private helper, so the getters return views only after a layout holding these ids has been set,
 * and null before that.
 */
package com.miradex.createprofile.ViewUtil;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SignUpVIew extends AppCompatActivity {

    public TextView getContentVolumeView() {
        // This id is resolved from com.facebook.R, while every other getter here uses
        // com.miradex.yoapp.R.
        return (TextView) getViewById(R.id.title);
    }

    public SimpleDraweeView getUserImageView() {
        return (SimpleDraweeView) getViewById(com.miradex.yoapp.R.id.person_img);
    }


    public TextView getUserNameView() {
        return (TextView) getViewById(com.miradex.yoapp.R.id.profileName);
    }

    public TextView getUserSharingCountView() {
        return (TextView) getViewById(com.miradex.yoapp.R.id.status);
    }

    public TextView getDoneView() {
        return (TextView) getViewById(com.miradex.yoapp.R.id.done);
    }

    /**
     * Each panel container is returned as a plain View with no cast, while the icons and labels
     * inside it are cast to ImageView and TextView.
     */
    public View getSingleContentView() {
        return getViewById(com.miradex.yoapp.R.id.viewSingleContent);
    }

    public ImageView getSingleContentIcon() {
        return (ImageView) getViewById(com.miradex.yoapp.R.id.ivContent11);
    }

    public TextView getSingleContentIconType() {
        return (TextView) getViewById(com.miradex.yoapp.R.id.single_first_content_type);
    }

    public View getDoubleContentView() {
        return getViewById(com.miradex.yoapp.R.id.viewDoubleContent);
    }

    public ImageView getDoubleContentFirstIcon() {
        return (ImageView) getViewById(com.miradex.yoapp.R.id.ivContent21);
    }

    public TextView getDoubleContentFirstIconType() {
        return (TextView) getViewById(com.miradex.yoapp.R.id.double_first_content_type);
    }

    public ImageView getDoubleContentSecondIcon() {
        return (ImageView) getViewById(com.miradex.yoapp.R.id.ivContent22);
    }

    public TextView getDoubleContentSecondIconType() {
        return (TextView) getViewById(com.miradex.yoapp.R.id.double_second_content_type);
    }

    /**
     * The triple panel is looked up under the id viewThirdContent, and its icons follow the same
     * ivContentNM pattern the other panels use.
     */
    public View getTripleContentView() {
        return getViewById(com.miradex.yoapp.R.id.viewThirdContent);
    }

    public ImageView getTripleContentFirstIcon() {
        return (ImageView) getViewById(com.miradex.yoapp.R.id.ivContent31);
    }

    public TextView getTripleContentFirstIconType() {
        return (TextView) getViewById(com.miradex.yoapp.R.id.three_first_content_type);
    }

    public ImageView getTripleContentSecondIcon() {
        return (ImageView) getViewById(com.miradex.yoapp.R.id.ivContent32);
    }

    public TextView getTripleContentSecondIconType() {
        return (TextView) getViewById(com.miradex.yoapp.R.id.three_second_content_type);
    }

    public ImageView getTripleContentThirdIcon() {
        return (ImageView) getViewById(com.miradex.yoapp.R.id.ivContent33);
    }

    public TextView getTripleContentThirdIconType() {
        return (TextView) getViewById(com.miradex.yoapp.R.id.three_third_content_type);
    }

    /**
     * A null result passes through the getters' casts unchanged, but a view of another class under
     * one of these ids makes the caller's cast throw ClassCastException.
     */
    private View getViewById(int id) {
        return findViewById(id);
    }

}
