/*
 * Tests the MEDIA screen and the photo, camera and audio galleries against files created by
 * MediaTestSupport in the media store. openMedia opens the navigation screen on a given media tab
 * and waits for its inner page; the tests then drive that page, the camera flow or a gallery
 * screen directly. Since media loads run in the background, tests poll with waitFor and call
 * settle before asserting on counts. The camera tests write to the output file the capture intent
 * asks for, then report success through onActivityResult as the camera app's return would.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.mediagallery.activity.PhotoGalleryActivity;
import com.miradex.yoapp.mediagallery.adapter.CommonAdapter;
import com.miradex.yoapp.mediagallery.adapter.PhotoGridAdapter;
import com.miradex.yoapp.mediagallery.adapter.PhotoParentAdapter;
import com.miradex.yoapp.mediagallery.model.Image;
import com.miradex.yoapp.mediagallery.model.PhotoItem;
import com.miradex.yoapp.modules.audioGallery.AudioGalleryMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: drawer MEDIA on its Photos tab lists the photo folders of the phone's media store, a folder
 * opens its photos, and the camera button takes a photo that is handed to the media scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowseTest {

    /**
     * Context returned by MediaTestSupport.start(), used for the package manager and content
     * resolver.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        SignedInUser.resetApp();
        // Runs after resetApp so the media setup is not cleared.
        app = MediaTestSupport.start();
    }

    static MediaFragment openMedia(int tab) throws Exception {
        Intent intent = NavigationUtil.getNavigation(org.robolectric.RuntimeEnvironment.getApplication(),
                NavigationProvider.NavigationType.MEDIA, tab);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        try {
            // A MediaFragment alone is not enough; its inner tab page must also exist.
            MediaTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof MediaFragment
                    && ((MediaFragment) activity.getCurrentFragment()).getFragment() != null);
        } catch (AssertionError e) {
            // Rethrown with the fragment shown, so a failure says which screen opened instead.
            throw new AssertionError("MEDIA shows " + activity.getCurrentFragment());
        }
        return (MediaFragment) activity.getCurrentFragment();
    }

    @Test
    public void pagesShowAgainWhenMediaIsOpenedASecondTime() throws Exception {
        // Tab 4 is the Photos tab, as the cast to PhotoFragment in the tests below relies on.
        NavigationActivity activity = (NavigationActivity) openMedia(4).getActivity();
        activity.openNavigationItem(NavigationProvider.getNavigationItem(app, NavigationProvider.NavigationType.USERS));
        MediaTestSupport.waitFor(() -> !(activity.getCurrentFragment() instanceof MediaFragment));
        activity.openNavigationItem(NavigationProvider.getNavigationItem(app, NavigationProvider.NavigationType.MEDIA));
        // The page's view must be shown again, not just recreated, after coming back from USERS.
        MediaTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof MediaFragment
                && ((MediaFragment) activity.getCurrentFragment()).getFragment() != null
                && ((MediaFragment) activity.getCurrentFragment()).getFragment().getView().isShown());
    }

    static PhotoGalleryActivity openChoosePhoto() {
        org.robolectric.android.controller.ActivityController<PhotoGalleryActivity> screen =
                Robolectric.buildActivity(PhotoGalleryActivity.class);
        // the screen draws its own toolbar
        screen.get().setTheme(R.style.AppTheme_NoActionBar);
        // The theme is set before setup() because setup runs onCreate, where the layout is
        // inflated.
        return screen.setup().get();
    }

    static int count(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        // A list with no adapter yet counts as empty rather than failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void photosTabListsFoldersThenPhotosAndTheCameraPhotoIsScanned() throws Exception {
        // Three photos in two folders: Camera holds a and b, Trips holds c.
        MediaTestSupport.photo("DCIM/Camera/a.jpg", 100);
        MediaTestSupport.photo("DCIM/Camera/b.jpg", 200);
        MediaTestSupport.photo("Pictures/Trips/c.png", 300);

        MediaFragment media = openMedia(4);
        PhotoFragment photos = (PhotoFragment) media.getFragment();
        // Two folders are expected, Camera and Trips.
        MediaTestSupport.waitFor(() -> count(photos.getView(), R.id.recyclerViewPhotoBucket) == 2);

        // Position 1 is Camera, so its grid should list a and b, two photos.
        photos.onItemClick(null, 1);
        MediaTestSupport.waitFor(() -> count(photos.getView(), R.id.recyclerViewPhoto) == 2);

        // The fab starts the camera only when the device reports a camera feature.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        media.fabActionSendListener();
        Activity host = media.getActivity();
        // The started intent carries the output Uri the camera is asked to write to.
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the picture where it was asked to
        File taken = new File(com.miradex.yoapp.mediagallery.Utility.Util.getPathFromUri(
                (android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        try (FileOutputStream out = new FileOutputStream(taken)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Request code 60 with RESULT_OK; the data intent is null because the picture is read from
        // the output file.
        media.onActivityResult(60, Activity.RESULT_OK, null);
        // The written file's path must reach the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(taken.getPath()));
    }

    @Test
    public void aFolderOpenedAfterGoingBackShowsOnlyItsOwnPhotos() throws Exception {
        MediaTestSupport.photo("DCIM/Camera/a.jpg", 100);
        MediaTestSupport.photo("DCIM/Camera/b.jpg", 200);
        MediaTestSupport.photo("Pictures/Trips/c.png", 300);
        PhotoFragment photos = (PhotoFragment) openMedia(4).getFragment();
        MediaTestSupport.waitFor(() -> count(photos.getView(), R.id.recyclerViewPhotoBucket) == 2);

        // Camera, back before its photos are shown, then Trips
        photos.onItemClick(null, 1);
        // Going back before Camera's photos load must be accepted.
        assertTrue(photos.backPressed());
        // Position 0 is Trips, which holds only c.png.
        photos.onItemClick(null, 0);
        MediaTestSupport.waitFor(() -> count(photos.getView(), R.id.recyclerViewPhoto) > 0);
        // The pause and settle let a late result of the abandoned Camera load arrive before
        // counting.
        Thread.sleep(500);
        MediaTestSupport.settle();
        // Exactly 1 photo: any Camera photo mixed in would raise the count.
        assertEquals(1, count(photos.getView(), R.id.recyclerViewPhoto));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.miradex.stub.media.MediaScannerStub.class)
    public void aPhotoSavedWhileTheCameraIsOpenIsKept() throws Exception {
        // Cleared so the file provider roots are computed afresh for this test.
        MediaTestSupport.forgetFileProviderRoots();
        MediaFragment media = openMedia(4);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        media.fabActionSendListener();
        Intent camera = shadowOf(media.getActivity()).getNextStartedActivityForResult().intent;
        // meanwhile a photo arrives in Download, and the camera app keeps its own copy of the shot
        long now = System.currentTimeMillis() / 1000 + 1;
        File received = MediaTestSupport.photo("Download/received.jpg", now);
        MediaTestSupport.photo("DCIM/Camera/IMG_1.jpg", now);
        File taken = new File(com.miradex.yoapp.mediagallery.Utility.Util.getPathFromUri(
                (android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        try (FileOutputStream out = new FileOutputStream(taken)) {
            out.write(new byte[]{1, 2, 3});
        }
        media.onActivityResult(60, Activity.RESULT_OK, null);
        // once scanned, the photo's folder is added to the folder list
        RecyclerView folders = (RecyclerView) media.getFragment().getView().findViewById(R.id.recyclerViewPhotoBucket);
        // Matches a bucket by its folder name, so PhotoBucket equality must compare names.
        MediaTestSupport.waitFor(() -> ((com.miradex.yoapp.architecture.data.adapter.media.PhotoBucketAdapter) folders.getAdapter())
                .getItems().contains(new com.miradex.yoapp.architecture.data.model.media.PhotoBucket(taken.getParentFile().getName())));
        // Neither the received photo nor the taken one may be removed while the result is handled.
        assertTrue(received.exists());
        assertTrue(taken.exists());
    }

    @Test
    public void tapOnACameraDateHeaderSelectsAndOpensNothing() throws Exception {
        MediaTestSupport.photo("DCIM/Camera/a.jpg", 100);
        // Tab 3 holds the camera grid.
        MediaFragment media = openMedia(3);
        RecyclerView grid = (RecyclerView) media.getFragment().getView().findViewById(R.id.recyclerViewCamera);
        // One photo gives 2 items: a date header row and the photo.
        MediaTestSupport.waitFor(() -> count(media.getFragment().getView(), R.id.recyclerViewCamera) == 2);
        // Measuring and laying out at 480 × 800 creates the child views so the header can be
        // touched.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // a finger on the date header, the grid's first row
        View header = grid.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // Down and up at the centre of the first row form a tap on the header.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, header.getWidth() / 2f, header.getHeight() / 2f, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, header.getWidth() / 2f, header.getHeight() / 2f, 0));
        MediaTestSupport.settle();
        assertFalse(media.hasSelected());
    }

    @Test
    public void aPhotoWhoseFileIsGoneLeavesTheChoosePhotoGrid() throws Exception {
        File gone = MediaTestSupport.photo("DCIM/Camera/a.jpg", 100);
        PhotoGalleryActivity gallery = openChoosePhoto();
        // the grid of an opened folder
        CommonAdapter grid = new PhotoGridAdapter(gallery);
        grid.addItem(new Image(gone.getPath(), gone.getPath()));
        // The activity's private adapter field is replaced so deleteItemFromPos acts on this grid.
        Field adapter = PhotoGalleryActivity.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        adapter.set(gallery, grid);
        // The file is deleted first, so the item's file no longer exists when the grid is updated.
        assertTrue(gone.delete());

        gallery.deleteItemFromPos(0);
        assertEquals(0, grid.getItemCount());
    }

    @Test
    public void aFolderBelowOneThatEmptiedOpensItself() throws Exception {
        File first = MediaTestSupport.photo("DCIM/Camera/a.jpg", 100);
        PhotoGalleryActivity gallery = openChoosePhoto();
        RecyclerView folders = (RecyclerView) gallery.findViewById(R.id.rv_parent);
        PhotoParentAdapter rows = (PhotoParentAdapter) folders.getAdapter();
        // Lets the activity's own folder load finish before its rows are replaced.
        MediaTestSupport.settle();
        // the folder rows as refreshParent adds them (its grouped query needs an older media store)
        rows.clear();
        rows.addItemToList(new PhotoItem("Camera", 1, first.getPath()));
        rows.addItemToList(new PhotoItem("Trips", 1, first.getPath()));
        rows.addItemToList(new PhotoItem("Pets", 1, first.getPath()));
        // the list shows one folder at a time: the person scrolls down and back
        for (int row : new int[]{1, 2, 0}) {
            folders.scrollToPosition(row);
            MediaTestSupport.settle();
        }
        android.widget.TextView open = (android.widget.TextView) gallery.findViewById(R.id.folder_sub);
        // Camera is shown first; its only photo is deleted while it is open
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Camera", open.getText().toString());
        assertTrue(first.delete());
        // Returning to the folder list after Camera's only photo is gone.
        gallery.onAllFoldersClick(null);
        MediaTestSupport.settle();
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Camera, now empty, has left the list, so position 0 opens Trips.
        assertEquals("Trips", open.getText().toString());
    }

    @Test
    public void audioGalleryShowsNoRowsOnceEverySongIsDeleted() throws Exception {
        File song = MediaTestSupport.music("Music/song.mp3", 100);
        AudioGalleryMainActivity gallery = Robolectric.buildActivity(AudioGalleryMainActivity.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.audio_grid);
        // One song gives one grid entry.
        MediaTestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);

        assertTrue(song.delete());
        // The media store rows are deleted as well as the file, so the store matches the disk.
        app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        // Loader 0 is told its content changed, forcing a reload that must end with 0 entries.
        gallery.getLoaderManager().getLoader(0).onContentChanged();
        MediaTestSupport.waitFor(() -> grid.getAdapter().getCount() == 0);
    }
}
