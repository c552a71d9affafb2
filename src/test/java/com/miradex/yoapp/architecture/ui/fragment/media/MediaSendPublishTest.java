/*
 * Exercises the photo page's selection flows end to end. setUp puts two photos in one Camera
 * bucket, opens the media screen on page 4 through MediaBrowseTest.openMedia, opens the bucket and
 * long-presses row 0. Every test therefore starts with one photo selected. Tests click the bottom
 * buttons, capture each started intent with next, and build the following activity from it. They
 * check the chat with a friend, the published collection in DiscoverableActivity, and how its rows
 * react to taps and long presses.
 */
package com.miradex.yoapp.architecture.ui.fragment.media;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.cocosw.bottomsheet.BottomSheet;
import com.miradex.message.activity.MessageActivity;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.control.contact.SignedInUser;
import com.miradex.yoapp.architecture.ui.activity.on_boarding.AddCollectionActivity;
import com.miradex.yoapp.architecture.ui.activity.sharing.PublishAnimationActivity;
import com.miradex.yoapp.mediagallery.activity.DiscoverableActivity;
import com.miradex.yoapp.mediagallery.activity.FriendListActivity;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.modules.settings.adapter.DiscoverableAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: a photo selected in MEDIA is sent to a friend (Send › FriendListActivity › the chat with
 * that friend), and two photos are published together (Publish › AddCollectionActivity › my
 * collection), where a long press offers to unpublish one.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSendPublishTest {

    private Context app;
    private File photo;
    private File older;
    /**
     * Media screen opened in setUp; tests reach its activity for the bottom buttons and started
     * intents.
     */
    private MediaFragment media;

    @Before
    public void setUp() throws Exception {
        SignedInUser.resetApp();
        app = MediaTestSupport.start();
        // Added at 100 against dune's 50, sunset is row 0, which the share-object check in the
        // send test relies on.
        photo = MediaTestSupport.photo("DCIM/Camera/sunset.jpg", 100);
        older = MediaTestSupport.photo("DCIM/Camera/dune.jpg", 50);
        media = MediaBrowseTest.openMedia(4);
        PhotoFragment photos = (PhotoFragment) media.getFragment();
        // Waits for the single Camera bucket, then opens it and waits for both photo rows.
        MediaTestSupport.waitFor(() -> MediaBrowseTest.count(photos.getView(), R.id.recyclerViewPhotoBucket) == 1);
        photos.onItemClick(null, 0);
        MediaTestSupport.waitFor(() -> MediaBrowseTest.count(photos.getView(), R.id.recyclerViewPhoto) == 2);
        // A long press on row 0 selects sunset.
        photos.onItemLongClick(null, 0);
    }

    /**
     * Polls, since the start may come only after main-looper work or a worker thread. Non-matching
     * intents are popped and dropped, and waitFor fails after its time limit.
     */
    private Intent next(Class<?> screen) throws Exception {
        // One-element array so the lambda can hand its result out.
        final Intent[] found = new Intent[1];
        MediaTestSupport.waitFor(() -> {
            Intent intent = shadowOf(media.getActivity()).getNextStartedActivity();
            while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(media.getActivity()).getNextStartedActivity();
            }
            found[0] = intent;
            return intent != null;
        });
        return found[0];
    }

    @Test
    public void selectedPhotoIsSentToTheChosenFriend() throws Exception {
        Button send = (Button) media.getActivity().findViewById(R.id.button_send);
        // The button text ends with the selection count, one here.
        assertTrue(send.getText().toString().endsWith("(1)"));
        send.performClick();
        Intent friends = next(FriendListActivity.class);
        // Send puts the selected path first in YoCommon's share objects.
        assertEquals(photo.getAbsolutePath(), YoCommon.getShareObjects().get(0));

        // the friends the app keeps from its contact sync
        ArrayList<ContactModelNew> cached = new ArrayList<>();
        cached.add(ContactModelNew.putInContactModel("+15550000002", "Bob", "bob_queue", "", false, "0", 1));
        // Written under this key before FriendListActivity is built, so the cached friend is
        // present when the list loads.
        InternalStorage.writeObject("dbcontactmodellistkey", cached);

        FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class, friends).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv);
        // Waits for both adapter data and laid-out rows before tapping.
        MediaTestSupport.waitFor(() -> rows.getAdapter().getItemCount() >= 1 && rows.getChildCount() >= 1);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.whole_layout).performClick();
        list.findViewById(R.id.button_send).performClick();
        MediaTestSupport.settle();
        // The first start after choosing a friend and pressing Send must be the chat screen.
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void selectedPhotosArePublishedToMyCollection() throws Exception {
        ((PhotoFragment) media.getFragment()).onItemLongClick(null, 1);
        Button publish = (Button) media.getActivity().findViewById(R.id.button_publish);
        assertTrue(publish.getText().toString().endsWith("(2)"));
        publish.performClick();
        Intent edit = next(AddCollectionActivity.class);

        // several items show the progress toolbar, and Publish stays in sight
        AddCollectionActivity collection = Robolectric.buildActivity(AddCollectionActivity.class, edit).setup().get();
        MediaTestSupport.settle();
        // With two items the progress toolbar is shown and Publish remains visible.
        assertTrue(collection.findViewById(R.id.toolbar_progress_view).isShown());
        assertTrue(collection.findViewById(R.id.button_publish).isShown());
        collection.findViewById(R.id.button_publish).performClick();
        MediaTestSupport.settle();
        Intent done = null;
        // Drains every started intent and keeps any PublishAnimationActivity match.
        for (Intent i = shadowOf(collection).getNextStartedActivity(); i != null; i = shadowOf(collection).getNextStartedActivity()) {
            if (PublishAnimationActivity.class.getName().equals(i.getComponent().getClassName())) done = i;
        }
        assertTrue("the publish animation follows", done != null);

        // Reload so containsMedia sees both new entries.
        PublishedMediaLoader.getInstance().loadList(app);
        assertTrue(PublishedMediaLoader.getInstance().containsMedia(photo.getAbsolutePath()));
        assertTrue(PublishedMediaLoader.getInstance().containsMedia(older.getAbsolutePath()));

        // COLLECTION › my shareable collection lists both
        DiscoverableActivity mine = Robolectric.buildActivity(DiscoverableActivity.class).setup().get();
        MediaTestSupport.settle();
        RecyclerView shared = (RecyclerView) mine.findViewById(R.id.rv);
        // Both published photos appear as rows.
        assertEquals(2, shared.getAdapter().getItemCount());

        // a long press on one offers to unpublish it
        shared.getChildAt(0).performLongClick();
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.unpublish), sheet.getMenu().findItem(R.id.publish).getTitle());
    }

    @Test
    public void rowTappedAfterAMissingFileIsRemovedIsTheOneSelected() throws Exception {
        ((PhotoFragment) media.getFragment()).onItemLongClick(null, 1);
        // Publishes both selected photos the same way as the test above, to get two rows.
        media.getActivity().findViewById(R.id.button_publish).performClick();
        AddCollectionActivity collection = Robolectric.buildActivity(AddCollectionActivity.class,
                next(AddCollectionActivity.class)).setup().get();
        MediaTestSupport.settle();
        collection.findViewById(R.id.button_publish).performClick();
        MediaTestSupport.settle();

        DiscoverableActivity mine = Robolectric.buildActivity(DiscoverableActivity.class).setup().get();
        MediaTestSupport.settle();
        RecyclerView shared = (RecyclerView) mine.findViewById(R.id.rv);
        DiscoverableAdapter rows = (DiscoverableAdapter) shared.getAdapter();
        assertEquals(2, rows.getItemCount());
        // the list shows one row at a time: the person scrolls to the second and back
        shared.scrollToPosition(1);
        MediaTestSupport.settle();
        shared.scrollToPosition(0);
        MediaTestSupport.settle();

        // the first row's file was deleted meanwhile: tapping that row removes it
        assertTrue(new File(rows.getItem(0).getFilePath()).delete());
        // Tapping a row whose file is missing drops it, taking the count from 2 to 1.
        shared.findViewHolderForAdapterPosition(0).itemView.performClick();
        MediaTestSupport.settle();
        assertEquals(1, rows.getItemCount());

        // tapping the row left selects it
        shared.findViewHolderForAdapterPosition(0).itemView.performClick();
        // After the removal position 0 holds the other photo, and the tap must select that
        // position rather than the one bound before.
        assertTrue(rows.getSelection(0));
    }
}
