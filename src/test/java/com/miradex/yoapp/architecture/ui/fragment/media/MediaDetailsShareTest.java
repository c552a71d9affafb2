package com.miradex.yoapp.architecture.ui.fragment.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.ui.activity.details.BaseFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.details.MyFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.AddCollectionActivity;
import com.miradex.yoapp.architecture.ui.activity.sharing.ActivityFriendsExternalShare;
import com.miradex.yoapp.mediagallery.activity.YoImageViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: my file details (opened at the tapped item; open it, publish it), and a photo shared from
 * another app reaching the send-or-publish screen through the drawer screen's share handling,
 * and published from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailsShareTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        SignedInUser.resetApp();
        app = MediaTestSupport.start();
    }

    private static Intent started(android.app.Activity activity, Class<?> screen) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @Test
    public void myFileDetailsShowTheTappedItemWhichOpensAndPublishes() throws Exception {
        File song = MediaTestSupport.file("Music/song.mp3", 2048);
        File photo = MediaTestSupport.file("DCIM/Camera/beach.jpg", 4096);
        ArrayList<ContentModel> items = new ArrayList<>();
        for (File f : new File[]{song, photo}) {
            ContentModel model = new ContentModel();
            model.setFilePath(f.getAbsolutePath());
            items.add(model);
        }
        Intent intent = new Intent(app, MyFileDetailsActivity.class).putExtra("position", 1)
                .putParcelableArrayListExtra(BaseFileDetailsActivity.class.getName(), items);
        MyFileDetailsActivity details = Robolectric.buildActivity(MyFileDetailsActivity.class, intent).setup().get();
        MediaTestSupport.settle();

        TextView title = null;
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) details.findViewById(R.id.myviewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.textView_title);
            if ("beach.jpg".equals(t.getText().toString())) title = t;
        }
        assertTrue("the tapped photo is shown", title != null && pager.getCurrentItem() == 1);
        android.view.View shown = (android.view.View) title.getParent().getParent();

        shown.findViewById(R.id.fab_file_detail).performClick();
        assertEquals(photo.getAbsolutePath(), started(details, YoImageViewActivity.class).getStringExtra("imgLink"));

        shown.findViewById(R.id.textview_publish).performClick();
        MediaTestSupport.settle();
        assertTrue(started(details, AddCollectionActivity.class) != null);
    }

    @Test
    public void photoSharedFromAnotherAppReachesTheSendOrPublishScreen() throws Exception {
        File photo = MediaTestSupport.file("Download/shared.jpg", 1024);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        share.setClass(app, NavigationActivity.class);
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, share).create().get();

        Intent send = started(navigation, ActivityFriendsExternalShare.class);
        assertTrue(send != null);
        assertEquals(photo.getAbsolutePath(), YoCommon.getSharingContentPath().get(0));
        ActivityFriendsExternalShare choose = Robolectric.buildActivity(ActivityFriendsExternalShare.class, send).setup().get();
        choose.findViewById(R.id.button_publish).performClick();
        com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader.getInstance().loadList(app);
        assertTrue("published to my collection",
                com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader.getInstance().containsMedia(photo.getAbsolutePath()));
    }
}
