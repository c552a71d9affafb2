/*
 * Checks lower-level rules the media screens rely on, mostly by calling Util, MediaProvider,
 * DBManager and the md5 service directly. Each test starts from fresh singletons through
 * MediaTestSupport.start; unlike the other media tests it leaves SignedInUser alone. The last test
 * goes through MediaPickerActivity and PhotoFragment to check the unpublish button's text and that
 * clicking it removes the item.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.content.Context;
import android.database.Cursor;

import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.architecture.data.model.media.MediaContent;
import com.miradex.yoapp.architecture.data.model.media.MediaTask;
import com.miradex.yoapp.architecture.data.model.media.PhotoBucket;
import com.miradex.yoapp.architecture.data.provider.media.MediaProvider;
import com.miradex.yoapp.architecture.ui.activity.media_picker.MediaPickerActivity;
import com.miradex.yoapp.R;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.mediagallery.service.Md5HashUpdaterService;
import com.miradex.yoapp.utility.CommonObjectClasss;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the media jobs rest on: media types and content codes, scanning the media store into
 * buckets, the publish limit, the md5 that identifies a published file, and selecting published
 * items, which offers to unpublish them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = MediaTestSupport.start();
    }

    @Test
    public void mediaTypesAndContentCodesFollowTheFileExtension() {
        // The trailing space and upper-case extension must still give PHOTO, so for this input the
        // lookup trims and ignores case.
        assertEquals("PHOTO", Util.getMediaType("/sdcard/DCIM/IMG.JPG "));
        assertEquals("MUSIC", Util.getMediaType("song.mp3"));
        assertEquals("VIDEO", Util.getMediaType("clip.mp4"));
        assertEquals("APP", Util.getMediaType("game.apk"));
        assertEquals("PDF", Util.getMediaType("book.pdf"));
        // The expected numeric codes per type are fixed values the rest of the app compares
        // against.
        assertEquals(4098, Util.getContentType("PHOTO"));
        assertEquals(4112, Util.getContentType("APP"));
        assertEquals(4128, Util.getContentType("PDF"));
        // 1536 bytes is 1.5 kB, and "1kB" shows the value is cut down, not rounded up to 2.
        assertEquals("1kB", Util.getFileSize(1536));
        // 65000 ms is 65 s, one minute and five seconds, with both fields padded to two digits.
        assertEquals("01:05", Util.getFormattedDuration(65000));
    }

    @Test
    public void photoBucketsGroupTheStoreByFolderAndSkipMissingFiles() throws Exception {
        MediaTestSupport.photo("DCIM/Camera/a.jpg", 100);
        MediaTestSupport.photo("DCIM/Camera/b.jpg", 200);
        MediaTestSupport.photo("Pictures/Trips/c.png", 300);
        // The row for d.png stays in the store while its file is deleted.
        new File(MediaTestSupport.photo("Pictures/Gone/d.png", 400).getPath()).delete();

        MediaTask<PhotoBucket> task = new MediaTask<>();
        task.setContext(app);
        List<MediaContent> buckets = new MediaProvider().getPhotoBuckets(task);

        // The Gone folder still forms a bucket from its stored row. The order matches each
        // folder's newest added time, descending: Gone 400, Trips 300, Camera 200.
        assertEquals(3, buckets.size());
        assertEquals("Gone", ((PhotoBucket) buckets.get(0)).getPath());
        assertEquals("Trips", ((PhotoBucket) buckets.get(1)).getPath());
        assertEquals(1, ((PhotoBucket) buckets.get(1)).getCount());
        assertEquals(2, ((PhotoBucket) buckets.get(2)).getCount());
        // Listing a bucket's photos does check the files, so Gone yields nothing.
        List<MediaContent> photos = new MediaProvider().getPhotos(task, "Gone");
        assertTrue("a stored row whose file is gone is not listed", photos.isEmpty());
    }

    @Test
    public void publishingFillsTheMd5AndCountsAgainstTheLimit() throws Exception {
        File song = MediaTestSupport.file("Music/song.mp3", 5000);
        DBManager db = CommonObjectClasss.getDatabase(app);
        // The last argument leaves the md5 empty; the service started next fills it.
        db.insertOnPublish("Song", "song.mp3", song.getAbsolutePath(), "" + song.length(), 180000, "", "no_thumb", "Artist", "Album", null);

        // The service hashes in the background, so the test polls until no published row lacks an
        // md5.
        Robolectric.buildService(Md5HashUpdaterService.class).create().startCommand(0, 1);
        MediaTestSupport.waitFor(() -> {
            Cursor missing = db.getPublishedItemWithNullMd5();
            int count = missing.getCount();
            // Each round's cursor is closed before the next query opens another.
            missing.close();
            return count == 0;
        });

        // Reload so the loader sees the md5 the service wrote.
        PublishedMediaLoader.getInstance().loadList(app);
        assertTrue(Util.isPublished(song.getAbsolutePath()));
        String md5 = PublishedMediaLoader.getInstance().getMatchItem(song.getAbsolutePath()).getHashId();
        assertNotNull(md5);
        // The stored hash must equal YoCommonUtility's md5 of the file's contents.
        assertEquals(com.miradex.yoapp.utility.YoCommonUtility.getFileToMd5Hash(song.getAbsolutePath()), md5);
        // One below MAX_PUBLISHED_ITEMS is under the limit; reaching MAX exactly counts as the
        // limit.
        assertFalse(Util.limitOfItems(Util.MAX_PUBLISHED_ITEMS - 1, app));
        assertTrue(Util.limitOfItems(Util.MAX_PUBLISHED_ITEMS, app));

        Util.deleteFromPublished(song.getAbsolutePath(), app);
        assertFalse(Util.isPublished(song.getAbsolutePath()));
    }

    @Test
    public void aSelectionOfPublishedItemsIsOfferedForUnpublishing() throws Exception {
        File photo = MediaTestSupport.photo("DCIM/Camera/kept.jpg", 100);
        CommonObjectClasss.getDatabase(app).insertOnPublish("Kept", "kept.jpg", photo.getAbsolutePath(),
                "" + photo.length(), 0, "", "no_thumb", "", "", null);

        // The picker builds its fragments asynchronously, so the test waits for MediaFragment and
        // its inner page fragment.
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class).setup().get();
        MediaTestSupport.waitFor(() -> picker.getCurrentFragment() instanceof MediaFragment
                && ((MediaFragment) picker.getCurrentFragment()).getFragment() != null);
        MediaFragment media = (MediaFragment) picker.getCurrentFragment();
        ((android.support.v4.view.ViewPager) media.getView().findViewById(R.id.viewPager)).setCurrentItem(4);
        PhotoFragment photos = (PhotoFragment) media.getFragment();
        // One photo gives one bucket row.
        MediaTestSupport.waitFor(() -> photos.getView() != null
                && MediaBrowseTest.count(photos.getView(), R.id.recyclerViewPhotoBucket) == 1);
        // Tapping bucket 0 opens its photo list.
        photos.onItemClick(null, 0);
        MediaTestSupport.waitFor(() -> MediaBrowseTest.count(photos.getView(), R.id.recyclerViewPhoto) == 1);

        // With nothing selected a tap selects. The photo is already published, so the button
        // offers unpublish with a count of one.
        photos.onItemClick(null, 0);
        android.widget.Button only = (android.widget.Button) picker.findViewById(R.id.button_only_publish);
        assertEquals(app.getString(R.string.unpublish) + " (1)", only.getText().toString());
        photos.onItemClick(null, 0);
        assertFalse("a second tap unselects", media.hasSelected());

        // Selects the photo again so the click below acts on it.
        photos.onItemClick(null, 0);
        only.performClick();
        assertFalse(Util.isPublished(photo.getAbsolutePath()));
    }
}
