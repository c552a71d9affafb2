/*
 * Runs two copies of the app against one shared registry directory: this JVM as Alice and a
 * PeerProcess as Bob, whose copy publishes the single PeerSetup item. Once Alice's HyperNet
 * service has discovered Bob with a non-empty collection, the test opens his profile from that
 * discovered buddy and goes from an item to the details pages. It presses their button and waits
 * until Alice's database records a downloaded file whose bytes equal PeerSetup.ITEM_BYTES, then
 * blocks Bob from the menu. Bob's copy stays up for the whole try block and is stopped by
 * PeerProcess.close.
 */
package com.miradex.layer;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.data.model.Buddy;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.ui.activity.details.FriendFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.profile.FriendProfileActivity;
import com.miradex.yoapp.utility.CommonObjectClasss;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: the profile of a nearby friend (the second copy of the app): their collection, taking an
 * item of it over the HyperNet, and blocking them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FriendProfileTest {

    /**
     * Gives each run a fresh directory; the registry is made inside it, and PeerProcess puts Bob's
     * stop and log files in its root, next to the registry.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheCollectionTakesAnItemAndBlocks() throws Exception {
        File registry = tmp.newFolder("registry");
        HyperNetNode alice = new HyperNetNode("alice_queue", "Alice", "Hello", "a11ce", registry).joinWifi("YO-Bob");
        try (PeerProcess bob = new PeerProcess(registry, "bob_queue", "Bob", "At the lake", "b0b")) {
            alice.startService();
            // Under the paused looper nothing on the main thread runs by itself; await idles it in
            // 100 ms slices for up to 90 seconds, which also covers the peer JVM's start, until
            // Bob is known with at least one published item.
            boolean reached = HyperNetNode.await(90, () -> DiscoverControl.findBuddy("bob_queue") != null
                    && DiscoverControl.findBuddy("bob_queue").getPublishedContents() != null
                    && !DiscoverControl.findBuddy("bob_queue").getPublishedContents().isEmpty());
            // bob.log() appends the last 6000 characters of the peer's output, so a failed
            // discovery shows what the second copy did.
            assertTrue("Bob with his collection not found (found: " + DiscoverControl.findBuddy("bob_queue")
                    + "); his copy printed:\n" + bob.log(), reached);

            Intent open = new Intent(alice.app, FriendProfileActivity.class)
                    .putExtra(Buddy.class.getName(), DiscoverControl.findBuddy("bob_queue"));
            ActivityController<FriendProfileActivity> profile = Robolectric.buildActivity(FriendProfileActivity.class, open)
                    .setup().visible();
            assertEquals("Bob", ((CollapsingToolbarLayout) profile.get().findViewById(R.id.toolbar_layout)).getTitle().toString());
            final RecyclerView grid = (RecyclerView) profile.get().findViewById(R.id.scrollableview);
            assertTrue("collection shown", HyperNetNode.await(10, () -> grid.getAdapter().getItemCount() >= 2));

            // Take: the item opens in the friend's details pages, whose button asks Bob for it.
            profile.get().onItemClick(null, 1);
            Intent details = shadowOf(profile.get()).getNextStartedActivity();
            final FriendFileDetailsActivity pages = Robolectric.buildActivity(FriendFileDetailsActivity.class, details)
                    .setup().visible().get();
            ViewPager pager = (ViewPager) pages.findViewById(R.id.myviewpager);
            pager.getChildAt(0).findViewById(R.id.fab_file_detail).performClick();
            final List<ContentModel> items = DiscoverControl.findBuddy("bob_queue").getPublishedContents();
            // Polls Alice's database for the item's download path and waits until the file holds
            // all 36 bytes, so the full comparison below does not read a partly written file.
            assertTrue("taken", HyperNetNode.await(30, () -> {
                String path = CommonObjectClasss.getDatabase(alice.app).getDownloadedContentUrl(items.get(0).getHashId());
                return path != null && new File(path).length() == PeerSetup.ITEM_BYTES.length;
            }));
            String path = CommonObjectClasss.getDatabase(alice.app).getDownloadedContentUrl(items.get(0).getHashId());
            assertArrayEquals(PeerSetup.ITEM_BYTES, Files.readAllBytes(new File(path).toPath()));

            shadowOf(profile.get()).clickMenuItem(R.id.block);
            assertTrue(CommonObjectClasss.getDatabase(alice.app).isQNameExistsInBlockAndUnblockDB("bob_queue"));
        }
    }
}
