/*
 * Drives three user flows through Robolectric activities and checks which screens they start and
 * what ends up published. The first builds MyFileDetailsActivity with two file models and position
 * 1, then clicks the shown page's open and publish buttons. The other two send ACTION_SEND and
 * ACTION_SEND_MULTIPLE intents to NavigationActivity, build ActivityFriendsExternalShare from the
 * intent it starts, and press publish. They then reload PublishedMediaLoader to inspect the
 * result. The started helper pops intents off the activity's queue, so each search only sees
 * starts later than the last match.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.miradex.stub.media.MediaStoreProviderStub;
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
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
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

    /**
     * Application context returned by MediaTestSupport.start; each test builds its intents and
     * resolver calls on it.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Runs before MediaTestSupport.start clears the static singletons, so the context kept
        // below comes from the fresh state.
        SignedInUser.resetApp();
        app = MediaTestSupport.start();
    }

    /**
     * Pops started intents until one names screen's class and returns it. Non-matching intents
     * popped on the way are lost, and null comes back once the queue is empty.
     */
    private static Intent started(android.app.Activity activity, Class<?> screen) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @Test
    public void myFileDetailsShowTheTappedItemWhichOpensAndPublishes() throws Exception {
        // Two files become the two pager items, song at index 0 and photo at index 1.
        File song = MediaTestSupport.file("Music/song.mp3", 2048);
        File photo = MediaTestSupport.file("DCIM/Camera/beach.jpg", 4096);
        ArrayList<ContentModel> items = new ArrayList<>();
        for (File f : new File[]{song, photo}) {
            ContentModel model = new ContentModel();
            model.setFilePath(f.getAbsolutePath());
            items.add(model);
        }
        // Position 1 picks beach.jpg. The item list travels under an extra keyed by
        // BaseFileDetailsActivity's class name.
        Intent intent = new Intent(app, MyFileDetailsActivity.class).putExtra("position", 1)
                .putParcelableArrayListExtra(BaseFileDetailsActivity.class.getName(), items);
        MyFileDetailsActivity details = Robolectric.buildActivity(MyFileDetailsActivity.class, intent).setup().get();
        // Lets the pager's queued layout and loading run on the main looper before its pages are
        // searched.
        MediaTestSupport.settle();

        TextView title = null;
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) details.findViewById(R.id.myviewpager);
        // The pager can hold neighbouring pages as children, so the photo's page is found by its
        // title text rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.textView_title);
            if ("beach.jpg".equals(t.getText().toString())) title = t;
        }
        // Requires both that a page titled beach.jpg exists and that the pager sits on index 1.
        assertTrue("the tapped photo is shown", title != null && pager.getCurrentItem() == 1);
        // Two parents up from the title is the page view, so the buttons clicked next belong to
        // the photo's page and not a neighbour.
        android.view.View shown = (android.view.View) title.getParent().getParent();

        shown.findViewById(R.id.fab_file_detail).performClick();
        // Opening must start YoImageViewActivity with the photo's absolute path under "imgLink".
        assertEquals(photo.getAbsolutePath(), started(details, YoImageViewActivity.class).getStringExtra("imgLink"));

        shown.findViewById(R.id.textview_publish).performClick();
        MediaTestSupport.settle();
        // The earlier search already popped intents up to YoImageViewActivity, so this one only
        // sees starts caused by publish.
        assertTrue(started(details, AddCollectionActivity.class) != null);
    }

    @Test
    public void photoSharedFromAnotherAppReachesTheSendOrPublishScreen() throws Exception {
        File photo = MediaTestSupport.file("Download/shared.jpg", 1024);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        // Targets NavigationActivity directly, as the system would after resolving the share.
        share.setClass(app, NavigationActivity.class);
        // Only create() runs: the share must be handled and forwarded during onCreate.
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, share).create().get();

        Intent send = started(navigation, ActivityFriendsExternalShare.class);
        assertTrue(send != null);
        // The path taken from EXTRA_STREAM is stored first in YoCommon's sharing list.
        assertEquals(photo.getAbsolutePath(), YoCommon.getSharingContentPath().get(0));
        ActivityFriendsExternalShare choose = Robolectric.buildActivity(ActivityFriendsExternalShare.class, send).setup().get();
        choose.findViewById(R.id.button_publish).performClick();
        // Reloading is needed for containsMedia to see the entry. No wait comes first, so
        // publishing must have finished when the click returned.
        com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader.getInstance().loadList(app);
        assertTrue("published to my collection",
                com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader.getInstance().containsMedia(photo.getAbsolutePath()));
    }

    @Test
    public void twoPhotosSharedFromAnotherAppArePublishedOnceEach() throws Exception {
        // The other app hands out content URIs of its FileProvider with no file path, so the photos
        // are copied to the shared storage before they are published.
        Robolectric.setupContentProvider(MediaStoreProviderStub.class, "com.gallery.FileProvider");
        // Each inserted row yields a content URI of the registered provider. The supplier makes
        // opening that URI return 1024 zero bytes.
        ArrayList<Uri> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            Uri photo = app.getContentResolver().insert(Uri.parse("content://com.gallery.FileProvider/external/images/media"), row);
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(new byte[1024]));
            photos.add(photo);
        }
        // Both URIs travel as a parcelable list under EXTRA_STREAM.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
        share.setClass(app, NavigationActivity.class);
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, share).create().get();
        ActivityFriendsExternalShare choose = Robolectric.buildActivity(ActivityFriendsExternalShare.class,
                started(navigation, ActivityFriendsExternalShare.class)).setup().get();
        choose.findViewById(R.id.button_publish).performClick();

        PublishedMediaLoader published = PublishedMediaLoader.getInstance();
        // Reloads on every round until two shared items are counted, since copying runs off the
        // main thread.
        MediaTestSupport.waitFor(() -> { published.loadList(app); return published.getNumberOfSharedItem() >= 2; });
        Thread.sleep(500); // the copying threads have long ended: any further item would be in by now
        published.loadList(app);
        // Exactly two: a second publish of either photo would make the count three or more.
        assertEquals("each shared photo is published once", 2, published.getNumberOfSharedItem());
    }
}
