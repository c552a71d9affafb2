/*
 * Drives the chat screen against a local backend stub and a peer connection acting as the friend,
 * to check that a picked file is uploaded and announced, and that taking a photo leaves other
 * photos on disk. Each test starts from reset app statics, a registered backend, the friend added
 * and the app connected; only then does the peer connect as the friend. The file tests hand a path
 * to the chat and accept the mobile-data dialog. They then read the announcement frame from the
 * peer and use its stored-file key to look up the uploaded bytes in the backend's file map.
 */
package com.miradex.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.miradex.message.activity.MessageActivity;
import com.miradex.message.data.model.Buddy;
import com.miradex.stub.backend.BackendServer;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.ui.fragment.media.MediaTestSupport;
import com.miradex.yoapp.utility.YoCommonUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static com.miradex.message.ChatTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A file picked in the chat goes to an internet friend: uploaded to the signed URL the
 * backend hands out, then announced to the friend in an "sf" frame naming the stored file.
 */
@RunWith(RobolectricTestRunner.class)
public class SendContentTest {

    private BackendServer backend;
    private ChatTestSupport.Peer friend;

    @Before
    public void setUp() throws Exception {
        // Statics are reset before the backend starts so nothing from an earlier test carries over
        // into this registration.
        ChatTestSupport.resetAppStatics();
        backend = ChatTestSupport.startRegistered();
        ChatTestSupport.addFriend("ann_queue", "Ann");
        ChatTestSupport.connectApp();
        // The peer is created last, after the app is connected, using the backend user record for
        // the same id that was added as a friend.
        friend = new ChatTestSupport.Peer(ChatTestSupport.user(backend, "ann_queue", "Ann"));
    }

    @After
    public void tearDown() throws Exception {
        // The peer socket is closed before the backend stops, so it is not left open against a
        // server that has gone away.
        friend.closeBlocking();
        backend.stop();
    }

    @Test
    public void pickedFileIsUploadedAndAnnounced() throws Exception {
        // The device has free storage (the chat refuses files larger than the free space).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The file sits in the app's own external files directory and holds 13 UTF-8 bytes, well
        // under the free space registered above.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.txt");
        byte[] data = "meeting notes".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // The chat partner reaches MessageActivity as a Buddy extra keyed by the Buddy class name,
        // built as an internet buddy with no third value.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra(Buddy.class.getName(), YoCommonUtility.getInternetBuddy("ann_queue", "Ann", null));
        // setup() takes the activity through create, start and resume, so the chat is fully shown
        // before the file is handed over.
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();

        // What the attach plate hands over after the user picked the file; on mobile data the
        // user confirms the send.
        chat.onSetFileUrl(file.getAbsolutePath(), false);
        // The latest dialog is cast to the support AlertDialog, so the confirmation must be built
        // with that class for the cast to succeed.
        AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog(), 10000);
        assertNotNull("asked before using mobile data", confirm);
        // Pressing the positive button is what lets the send go ahead; without it no "sf" frame is
        // expected.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JSONObject announced = waitFor(() -> friend.frame("sf", null), 20000);
        assertNotNull("file announced to the friend", announced);
        // The announcement carries its files in the array "m"; only the first entry is checked
        // because one file was sent.
        JSONObject item = announced.getJSONArray("m").getJSONObject(0);
        assertEquals("notes.txt", item.getString("fn"));
        // The "fu" value is the key under which the backend stored the upload, so matching bytes
        // prove the announced file is the one that was uploaded.
        assertArrayEquals(data, backend.state.files.get(item.getString("fu")));
    }

    @Test
    public void pickedFileWithoutExtensionIsUploadedAndAnnounced() throws Exception {
        // A file in Downloads named with no '.' anywhere in its path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // mkdirs() ensures the public Downloads directory exists before the file is written; the
        // name "notes" has no extension.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File file = new File(downloads, "notes");
        byte[] data = "meeting notes".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra(Buddy.class.getName(), YoCommonUtility.getInternetBuddy("ann_queue", "Ann", null));
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();

        chat.onSetFileUrl(file.getAbsolutePath(), false);
        AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog(), 10000);
        assertNotNull("asked before using mobile data", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JSONObject announced = waitFor(() -> friend.frame("sf", null), 20000);
        assertNotNull("file without an extension announced to the friend", announced);
        JSONObject item = announced.getJSONArray("m").getJSONObject(0);
        // The announced name is the bare file name, with nothing added for the missing extension.
        assertEquals("notes", item.getString("fn"));
        assertArrayEquals(data, backend.state.files.get(item.getString("fu")));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.miradex.stub.media.MediaScannerStub.class)
    public void aPhotoSavedWhileTheCameraIsOpenIsKept() throws Exception {
        MediaTestSupport.forgetFileProviderRoots();
        // A MediaStore stub is registered under the "media" authority so the camera flow's media
        // queries and inserts have a provider to go to.
        Robolectric.setupContentProvider(com.miradex.stub.media.MediaStoreProviderStub.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra(Buddy.class.getName(), YoCommonUtility.getInternetBuddy("ann_queue", "Ann", null));
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        chat.findViewById(R.id.buttonCamera).performClick();
        // The camera intent is captured instead of being launched; its EXTRA_OUTPUT uri names the
        // file the shot should go to.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // meanwhile a photo arrives in Download, and the camera app keeps its own copy of the shot
        long now = System.currentTimeMillis() / 1000 + 1;
        // Both photos carry a timestamp one second in the future, so they count as saved after the
        // camera was opened.
        File received = MediaTestSupport.photo("Download/received.jpg", now);
        File copy = MediaTestSupport.photo("DCIM/Camera/IMG_1.jpg", now);
        File taken = new File(com.miradex.yoapp.mediagallery.Utility.Util.getPathFromUri(
                (android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // Writing three bytes to the output file stands in for the camera app saving the shot.
        try (FileOutputStream out = new FileOutputStream(taken)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result comes back with null data, so the chat can only locate the photo through the
        // output uri it passed in.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The condition turns true once any one of the three files is gone; the assertions below
        // then require that only the camera's copy may be the one missing.
        waitFor(() -> !copy.exists() || !received.exists() || !taken.exists(), 10000);
        assertTrue(received.exists());
        assertTrue(taken.exists());
    }
}
