/*
 * Checks discovery end to end between two copies of the app: this JVM as Alice and a PeerProcess
 * as Bob, sharing one registry directory. After Alice's service finds Bob with a non-empty
 * collection, the test compares the discovered name, status and first item's caption with what
 * Bob's copy was given and what PeerSetup published. It then opens the start screen and looks for
 * a card whose id is Bob's.
 */
package com.miradex.layer;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.adapter.hypernet.DiscoverAdapter;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;
import com.miradex.yoapp.architecture.ui.fragment.hypernet.LocalFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J6: a second copy of the app on the same HyperNet is found by this copy's HyperNet service
 * (DecisionEngine, the mesh managers over the Underdark replacement, DiscoverControl) with its
 * profile and its published collection.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HyperNetDiscoverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsTheOtherCopyWithItsProfileAndCollection() throws Exception {
        java.io.File registry = tmp.newFolder("registry");
        HyperNetNode alice = new HyperNetNode("alice_queue", "Alice", "Hello", "a11ce", registry).joinWifi("YO-Bob");
        try (PeerProcess bob = new PeerProcess(registry, "bob_queue", "Bob", "At the lake", "b0b")) {
            alice.startService();

            boolean reached = HyperNetNode.await(90, () -> DiscoverControl.findBuddy("bob_queue") != null
                    && DiscoverControl.findBuddy("bob_queue").getPublishedContents() != null
                    && !DiscoverControl.findBuddy("bob_queue").getPublishedContents().isEmpty());
            assertTrue("Bob with his collection not found (found: " + DiscoverControl.findBuddy("bob_queue")
                    + "); his copy printed:\n" + bob.log(), reached);
            // The wait above proved that this buddy exists and that its collection is non-empty,
            // so index 0 below has an element.
            HyperNetBuddy found = DiscoverControl.findBuddy("bob_queue");
            assertEquals("Bob", found.getName());
            assertEquals("At the lake", found.getStatus());
            List<ContentModel> collection = found.getPublishedContents();
            assertEquals(PeerSetup.ITEM_TITLE, collection.get(0).getFileCaption());
            assertNotNull(collection.get(0).getHashId());

            // The app's start screen (LOCAL > Discover) shows Bob's card.
            NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().visible().get();
            // A condition that is never true makes await simply run the main looper for about
            // three seconds, letting the start screen load its fragments and cards before they are
            // read.
            HyperNetNode.await(3, () -> false);
            // The Discover list sits in the LOCAL tab's child fragment manager, in the childFrame
            // container, not in the activity's own fragment manager.
            Fragment discover = ((LocalFragment) home.getCurrentFragment()).getChildFragmentManager()
                    .findFragmentById(R.id.childFrame);
            DiscoverAdapter cards = (DiscoverAdapter) ((RecyclerView) discover.getView()
                    .findViewById(R.id.recyclerView)).getAdapter();
            boolean shown = false;
            // Every card is checked and null items are skipped; the |= keeps a match found at any
            // index.
            for (int i = 0; i < cards.getItemCount(); i++) {
                shown |= cards.getItem(i) != null && "bob_queue".equals(cards.getItem(i).getId());
            }
            assertTrue("Bob's card on Discover", shown);
        }
    }
}
