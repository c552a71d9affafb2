package com.miradex.yoapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miradex.stub.backend.BackendServer;
import com.miradex.stub.backend.BackendState;
import com.miradex.stub.backend.ChatEndpoints;
import com.miradex.stub.chat.ChatServer;
import com.miradex.security.SecureProcessor;
import com.miradex.stub.backend.CoreEndpoints;
import com.miradex.stub.contacts.ContactsProviderStub;
import com.miradex.stub.media.MediaScannerStub;
import com.miradex.stub.media.MediaStoreProviderStub;
import com.miradex.yoapp.services.ContactService;
import com.miradex.stub.push.PushRelay;
import com.miradex.stub.sms.SmsRelay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * One run of the app from its launcher, used by {@link StartRunner}. It starts the stub servers
 * on this machine and points the app's address setting at them, resolves the MAIN/LAUNCHER activity
 * from the manifest, and then only follows what the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(shadows = {MediaScannerStub.class, com.miradex.stub.media.MicrophoneStub.class, com.miradex.stub.wifi.WifiDevice.class,
        LaunchSession.RenderThread.class})
public class LaunchSession {

    static final String STEPS = "yo.steps";

    private BackendServer backend;
    private com.miradex.stub.facebook.FacebookServer facebook;
    /** This phone's person's Facebook account, once signed in. */
    private com.miradex.stub.facebook.FacebookServer.Account myFacebook;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int screenCount;
    private String lastShown = "";
    private android.widget.Toast lastToast;

    @Test
    public void run() throws Exception {
        backend = new BackendServer().start(0);
        // Facebook (its login page and Graph API) is a stand-in too; the phone reaches its hosts there
        facebook = new com.miradex.stub.facebook.FacebookServer().start(0).routeFacebookHosts();
        // the backend finds no country for a loopback caller: it answers as for a phone in the US
        backend.state.settings.put("country_code", "US");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("base_url", backend.baseUrl()).commit();
        System.out.println("backend replacement at " + backend.baseUrl());
        // the person accepts each permission prompt: the permissions the manifest asks for are granted
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        installedPackageFile();
        // and allows the app to display over other apps (SYSTEM_ALERT_WINDOW) in the phone's settings
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // the phone has a camera
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // and its camera app
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new android.content.pm.ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera2";
        cameraApp.activityInfo.name = "com.android.camera.CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        // and storage: 16 GB, 8 GB of it free
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 4_000_000, 2_000_000, 2_000_000);
        // this phone's identity: two copies of the app side by side run as two phones
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("yo.device", "phone-1"));
        // its shared storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the phone's own contacts app and its provider
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        // the phone's media store (what its media scanner has found)
        Robolectric.setupContentProvider(MediaStoreProviderStub.class, MediaStore.AUTHORITY);
        // the system hands a bound service's binder to whoever binds it: the app binds ContactService
        org.robolectric.android.controller.ServiceController<ContactService> contactService = Robolectric.buildService(ContactService.class).create();
        services.put(ContactService.class.getName(), contactService);
        ContactService contacts = contactService.get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ContactService.class), contacts.onBind(null));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        String launcher = found.get(0).activityInfo.name;
        launch.setClassName(RuntimeEnvironment.getApplication(), launcher);
        start(launch);
        settle(5);
        for (String step : System.getProperty(STEPS, "").split("\n")) {
            if (step.isEmpty()) continue;
            System.out.println("== step " + step);
            try {
                if (step.equals("back")) {
                    current().onBackPressed();
                } else if (step.equals("home")) {
                    home();
                } else if (step.startsWith("wait:")) {
                    // an SMS the backend sent arrives while the person waits on the screen that asks for it
                    SmsRelay.deliver(backend.state, RuntimeEnvironment.getApplication());
                    settle(Integer.parseInt(step.substring(5)));
                    continue;
                } else if (step.startsWith("click:")) {
                    View view = find(shown(), step.substring(6));
                    // a view that reads its taps from the touches (a touch listener) gets the finger itself
                    if (!view.performClick()) touch(view, view, 50);
                } else if (step.startsWith("longclick:")) {
                    find(shown(), step.substring(10)).performLongClick();
                } else if (step.startsWith("item:")) {
                    String[] kv = step.substring(5).split("=", 2);
                    clickItem(current(), kv[0], Integer.parseInt(kv[1]), false);
                } else if (step.startsWith("longitem:")) {
                    String[] kv = step.substring(9).split("=", 2);
                    clickItem(current(), kv[0], Integer.parseInt(kv[1]), true);
                } else if (step.startsWith("dialog:")) {
                    clickDialog(step.substring(7));
                } else if (step.startsWith("share:")) {
                    String[] kv = step.substring(6).split("=", 2);
                    share(kv[0], kv[1]);
                } else if (step.startsWith("notification:")) {
                    openNotification(step.substring(13));
                } else if (step.startsWith("hold:")) {
                    String[] kv = step.substring(5).split("=", 2);
                    View button = find(shown(), kv[0]);
                    press(button, android.view.MotionEvent.ACTION_DOWN);
                    settle(Integer.parseInt(kv[1]));
                    press(button, android.view.MotionEvent.ACTION_UP);
                } else if (step.equals("camera")) {
                    camera();
                } else if (step.equals("alarms")) {
                    fireAlarms();
                } else if (step.startsWith("text:")) {
                    String[] kv = step.substring(5).split("=", 2);
                    ((EditText) find(shown(), kv[0])).setText(kv[1]);
                } else if (step.startsWith("contact:")) {
                    String[] kv = step.substring(8).split("=", 2);
                    addContact(kv[0], kv[1]);
                } else if (step.startsWith("media:")) {
                    addMedia(step.substring(6));
                } else if (step.startsWith("wifi:")) {
                    joinWifi(step.substring(5));
                } else if (step.startsWith("hotspot:")) {
                    switchHotspot(step.substring(8));
                } else if (step.startsWith("user:")) {
                    String[] kv = step.substring(5).split("=", 2);
                    addBackendUser(kv[0], kv[1]);
                } else if (step.startsWith("push:")) {
                    String[] kv = step.substring(5).split("=", 2);
                    pushToThisPhone(kv[0], kv.length > 1 ? kv[1] : "{}");
                } else if (step.equals("launch") || step.startsWith("launch:")) {
                    relaunch(step.length() > 7 ? Integer.parseInt(step.substring(7)) : 0);
                } else if (step.startsWith("say:")) {
                    String[] kv = step.substring(4).split("=", 2);
                    say(kv[0], kv[1]);
                } else if (step.startsWith("facebook:")) {
                    String[] kv = step.substring(9).split("=", 2);
                    facebookLogin(kv[0], kv[1]);
                } else if (step.startsWith("fbuser:")) {
                    String[] kv = step.substring(7).split("=", 2);
                    addFacebookUser(kv[0], kv[1]);
                } else if (step.startsWith("menu:")) {
                    if (!pickPopupItem(id(step.substring(5)))) current().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id(step.substring(5))));
                } else {
                    throw new IllegalArgumentException("no such step");
                }
                settle(3);
            } catch (Exception | LinkageError e) {
                // a step that can't be done as written stops the run
                throw new IllegalStateException("the run stops at step " + step + ": " + e.getMessage(), e);
            }
        }
        // the screen the run ends on is saved as it looks now (pictures and charts drawn since)
        lastShown = "";
        print(shown());
        backend.stop();
        facebook.stop();
    }

    /**
     * A photo (.jpg), video (.mp4) or song (.mp3) taken or saved with another app: the file under the
     * shared storage, and its row in the media store as the media scanner enters it.
     */
    private void addMedia(String relativePath) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            writeContent(out, relativePath, relativePath.endsWith(".jpg"));
        }
        MediaScannerStub.scan(RuntimeEnvironment.getApplication(), file);
        // the phone's media player reads the video's or song's length, as the media store has it
        if (!relativePath.endsWith(".jpg")) org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(file.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(relativePath.endsWith(".mp4") ? 65000 : 180000, 0));
    }

    /**
     * A file's own content, told apart by its name: a picture in one colour of its own (JPEG), or
     * 4 KB of a video or song that begin with the name.
     */
    private static void writeContent(java.io.OutputStream out, String name, boolean picture) throws java.io.IOException {
        if (picture) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | name.hashCode() & 0xFFFFFF);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else {
            byte[] bytes = java.util.Arrays.copyOf(name.getBytes(java.nio.charset.StandardCharsets.UTF_8), 4096);
            out.write(bytes);
        }
    }

    /** The installed app's package file where the phone keeps it: /data/app/<package>-1/base.apk (here under java.io.tmpdir). */
    private void installedPackageFile() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        android.content.pm.ApplicationInfo own = RuntimeEnvironment.getApplication().getApplicationInfo();
        File apk = new File(System.getProperty("java.io.tmpdir"), "yo-" + System.getProperty("yo.device", "phone-1") + "/data/app/" + pkg + "-1/base.apk");
        apk.getParentFile().mkdirs();
        java.nio.file.Files.copy(new File(own.sourceDir).toPath(), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        android.content.pm.ApplicationInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo;
        own.sourceDir = own.publicSourceDir = installed.sourceDir = installed.publicSourceDir = apk.getPath();
    }

    /** The person switches the phone's Wi-Fi hotspot on (named ssid) or off in the phone's settings. */
    private void switchHotspot(String ssid) throws Exception {
        System.out.println("-> the person switches the phone's hotspot " + (ssid.equals("off") ? "off" : "on: " + ssid) + " in the system settings");
        com.miradex.stub.wifi.WifiDevice.switchHotspot(ssid.equals("off") ? null : ssid);
    }

    /** The person joins the Wi-Fi network ssid in the phone's settings. */
    private void joinWifi(String ssid) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), wifi);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(wm).setConnectionInfo(info);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A person with one phone number, added to the phone's contacts. */
    public static void addContact(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.Data.DATA1, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.Data.DATA1, number).build());
        RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /** Someone else who registered with the app on their own phone (a user the backend knows). */
    private void addBackendUser(String name, String number) {
        BackendState.User u = new BackendState.User();
        u.registrationId = number;
        u.registrationType = "ph";
        u.queueName = name.toLowerCase().replaceAll("\\W", "") + number.replaceAll("\\D", "");
        u.contactName = name;
        u.sessionToken = u.queueName + "-session";
        u.userToken = u.queueName + "-token";
        u.secretKey = u.queueName + "-secret"; // what their phone got at registration to sign in at the chat server
        backend.state.users.put(number, u);
    }

    /**
     * The backend pushes to this phone on an operator's command. For general, updateApk and reminder
     * it keeps the JSON as the notice the app fetches from the pushed api_url; any other type is
     * pushed as the JSON with that type. A link in it (api_url, apk_link, from_imageLink) that is a
     * file on this machine (/...) is put on the backend, which serves it (the operator's APK, a
     * friend's new picture); one that is a path is taken under the backend's address.
     */
    private void pushToThisPhone(String type, String json) throws Exception {
        String me = null;
        for (BackendState.User u : backend.state.users.values()) {
            if (u.gcmToken != null && com.google.android.gms.iid.InstanceID.holdsToken(RuntimeEnvironment.getApplication(), u.gcmToken)) me = u.registrationId;
        }
        Object value = new org.json.JSONTokener(json).nextValue();
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject data = (org.json.JSONObject) value;
            for (String link : new String[]{"api_url", "apk_link", "from_imageLink"}) {
                String at = data.optString(link, "http");
                if (at.startsWith("/")) {
                    final byte[] bytes = java.nio.file.Files.readAllBytes(new File(at).toPath());
                    String path = "download/" + new File(at).getName();
                    backend.add(path, (form, body, exchange) -> {
                        System.out.println("-> backend serves " + path + " (" + bytes.length + " bytes)");
                        exchange.sendResponseHeaders(200, bytes.length);
                        try (java.io.OutputStream os = exchange.getResponseBody()) {
                            os.write(bytes);
                        }
                        return null;
                    });
                    data.put(link, backend.baseUrl() + path);
                    if (link.equals("apk_link") && !data.has("size")) data.put("size", bytes.length);
                } else if (!at.startsWith("http") && !at.equals("_udii")) {
                    data.put(link, backend.baseUrl() + at);
                }
            }
        }
        boolean queued;
        if (type.equals("general") || type.equals("updateApk") || type.equals("reminder")) {
            queued = CoreEndpoints.pushNotice(backend, me, type, value);
        } else {
            queued = CoreEndpoints.push(backend, me, ((org.json.JSONObject) value).put("type", type));
        }
        System.out.println("-> backend pushes " + type + " to this phone (" + me + "): " + (queued ? "queued" : "no push token"));
    }

    /**
     * The person opens the app again from the launcher: its task comes back to the front as it was
     * left, or, when it has no screen left, it starts at its launcher activity. With a versionCode,
     * after installing that version, which ends the running app (its screens close).
     */
    private void relaunch(int versionCode) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (versionCode > 0) {
            android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
            info.versionCode = versionCode;
            info.setLongVersionCode(versionCode);
            System.out.println("-> the person installs versionCode " + versionCode);
            for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).close();
            stack.clear();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        System.out.println("-> the person opens the app from the launcher");
        if (stack.isEmpty()) {
            start(launch.setClassName(RuntimeEnvironment.getApplication(), launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (shown() == null) {
            top().restart().resume();
        }
    }

    /**
     * Taps (or, with hold, long-presses) the item at a position of the shown list (RecyclerView,
     * ListView or GridView) or tab bar (TabLayout) with that id.
     */
    private void clickItem(Activity activity, String name, int position, boolean hold) {
        View list = find(activity, name);
        if (list instanceof android.support.design.widget.TabLayout) {
            ((android.support.design.widget.TabLayout) list).getTabAt(position).select();
        } else if (list instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
            recycler.scrollToPosition(position);
            // the next frame lays the list out in the window where the item shows
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (recycler.findViewHolderForAdapterPosition(position) == null) throw new IllegalStateException("the list " + name + " shows no item " + position);
            View row = recycler.findViewHolderForAdapterPosition(position).itemView;
            // a list that reads its taps from the touches (an item touch listener) gets the finger itself
            if (hold || !row.performClick()) touch(recycler, row, hold ? 1000 : 50);
        } else if (hold) {
            android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
            adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, adapterView.getAdapter().getView(position, null, adapterView),
                    position, adapterView.getAdapter().getItemId(position));
        } else {
            android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
            adapterView.performItemClick(adapterView.getAdapter().getView(position, null, adapterView), position,
                    adapterView.getAdapter().getItemId(position));
        }
    }

    /** A finger on the middle of the row for the given milliseconds of app time, then lifted. */
    private void touch(View list, View row, int millis) {
        long down = android.os.SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger goes down on (or comes up from) the middle of the view. */
    private void press(View view, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Taps a button of the dialog on top: positive, negative or neutral. */
    private void clickDialog(String which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int button = which.equals("negative") ? android.content.DialogInterface.BUTTON_NEGATIVE
                : which.equals("neutral") ? android.content.DialogInterface.BUTTON_NEUTRAL : android.content.DialogInterface.BUTTON_POSITIVE;
        View tap = dialog == null || !dialog.isShowing() || shown() == null ? null : dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(button) : ((android.support.v7.app.AlertDialog) dialog).getButton(button);
        if (tap == null || !tap.isShown()) throw new IllegalStateException("no dialog with a " + which + " button is shown");
        tap.performClick();
    }

    /**
     * Another app shares with this one (its share sheet picks the app): text/plain shares the text,
     * any other type shares the file at that path under the shared storage.
     */
    private void share(String type, String value) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (type.equals("text/plain")) {
            send.putExtra(Intent.EXTRA_TEXT, value);
        } else {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), value)));
        }
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        send.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("-> another app shares " + type + " with " + target.activityInfo.name);
        start(send);
    }

    /** Opens the latest notification (its content) or taps one of its actions by title. */
    private void openNotification(String action) throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification latest = null;
        for (android.service.notification.StatusBarNotification posted : nm.getActiveNotifications()) {
            if (latest == null || posted.getPostTime() >= latest.getPostTime()) latest = posted;
        }
        if (latest == null) throw new IllegalStateException("the phone shows no notification");
        android.app.Notification notification = latest.getNotification();
        android.app.PendingIntent pending = action.equals("open") ? notification.contentIntent : null;
        for (int i = 0; pending == null && notification.actions != null && i < notification.actions.length; i++) {
            if (String.valueOf(notification.actions[i].title).equalsIgnoreCase(action)) pending = notification.actions[i].actionIntent;
        }
        if (pending == null) throw new IllegalStateException("the latest notification has no " + action);
        // a tap on the notification itself takes it away when it cancels itself
        if (action.equals("open") && (notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(latest.getTag(), latest.getId());
        System.out.println("-> person taps notification '" + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "': " + action);
        Intent intent = shadowOf(pending).getSavedIntent();
        if (shadowOf(pending).isActivityIntent() && intent.getComponent() == null) {
            System.out.println("-> app asks the system: " + intent + " " + intent.getExtras());
        } else if (shadowOf(pending).isActivityIntent()) {
            start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (shadowOf(pending).isBroadcastIntent()) {
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        } else {
            RuntimeEnvironment.getApplication().startService(intent);
        }
    }

    /**
     * The camera app the app opened (directly or as the capture choice of a chooser) takes a photo
     * or video: it writes it where it was asked (EXTRA_OUTPUT) and returns OK to the screen that asked.
     */
    private void camera() throws Exception {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            for (org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
                 asked != null; asked = shadowOf(activity).getNextStartedActivityForResult()) {
                Intent capture = asked.intent;
                if (Intent.ACTION_CHOOSER.equals(capture.getAction()) && capture.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS) != null) {
                    for (android.os.Parcelable p : capture.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) capture = (Intent) p;
                }
                boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(capture.getAction());
                if (!video && !MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) continue;
                Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                    writeContent(out, output + " " + System.nanoTime(), !video);
                }
                System.out.println("-> the camera app " + (video ? "records a video" : "takes a photo") + " into " + output);
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(output));
                return;
            }
        }
        throw new IllegalStateException("the app has not opened the camera");
    }

    /** The phone's clock reaches the alarms the app set: each one's PendingIntent is sent. */
    private void fireAlarms() throws Exception {
        android.app.AlarmManager am = (android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(am).getScheduledAlarms())) {
            System.out.println("-> alarm goes off: " + shadowOf(alarm.operation).getSavedIntent());
            alarm.operation.send();
            if (alarm.interval == 0) am.cancel(alarm.operation);
        }
    }

    /** The phones of users (user: steps) that wrote to this phone, signed in at the chat server, by name. */
    private final java.util.Map<String, FriendPhone> phones = new java.util.HashMap<>();

    /**
     * The user of a user: step with that name writes a text to this phone from their own phone: it
     * signs in at the chat server as that user and sends the frame the app sends for a text. It stays
     * signed in: the frames it gets from then on (this phone's texts too) are printed.
     */
    private void say(String name, String text) throws Exception {
        FriendPhone phone = phones.get(name);
        if (phone == null) {
            for (BackendState.User u : backend.state.users.values()) {
                if (name.equals(u.contactName)) phone = new FriendPhone(u);
            }
            phones.put(name, phone);
        }
        String me = com.miradex.yoapp.utility.OnPrefManager.init(RuntimeEnvironment.getApplication()).getMyUserId();
        System.out.println("-> " + name + "'s phone sends a text to " + me + " (this phone "
                + (ChatEndpoints.chatServer().isOnline(me) ? "is" : "is not") + " signed in at the chat server): " + text);
        phone.send(new org.json.JSONObject().put("t", "m").put("to", me).put("c", phone.user.queueName + "-" + System.currentTimeMillis())
                .put("m", new org.json.JSONArray().put(new org.json.JSONObject().put("v", SecureProcessor.onEncrypt(text))
                        .put("ts", String.valueOf(System.currentTimeMillis())))).toString());
    }

    /** Another user's phone at the chat server: signs in as the app does and acks each text it gets as delivered. */
    private static final class FriendPhone extends org.java_websocket.client.WebSocketClient {
        final BackendState.User user;

        FriendPhone(BackendState.User user) throws Exception {
            super(new java.net.URI("wss://" + ChatEndpoints.chatServer().chatUrl() + ":" + ChatEndpoints.chatServer().boundPort() + "?v=1.0"));
            this.user = user;
            connectBlocking();
            long time = System.currentTimeMillis();
            send(new org.json.JSONObject().put("t", "auth").put("fr", user.queueName).put("i", user.registrationId)
                    .put("ut", user.userToken).put("sv", "110")
                    .put("h", time + ":" + ChatServer.hmacHex(user.secretKey, time + "auth" + user.queueName + user.registrationId)).toString());
        }

        @Override
        public void onMessage(String message) {
            try {
                org.json.JSONObject frame = new org.json.JSONObject(message);
                if (!frame.optString("t").equals("m")) {
                    System.out.println("-> " + user.contactName + "'s phone gets " + message);
                    return;
                }
                org.json.JSONArray texts = frame.getJSONArray("m");
                for (int i = 0; i < texts.length(); i++) {
                    System.out.println("-> " + user.contactName + "'s phone gets a text from " + frame.optString("fr") + ": "
                            + SecureProcessor.onDecrypt(texts.getJSONObject(i).optString("v")));
                }
                send(new org.json.JSONObject().put("t", "ad").put("d", new org.json.JSONArray().put(new org.json.JSONObject()
                        .put("t", "m").put("c", frame.optString("c")).put("sc", frame.optString("sc"))
                        .put("fr", frame.optString("fr")).put("to", user.queueName))).toString());
            } catch (org.json.JSONException e) {
                System.out.println("-> " + user.contactName + "'s phone gets " + message);
            }
        }

        @Override
        public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
            System.out.println("-> " + user.contactName + "'s phone: " + ex);
        }
    }

    /**
     * The phone's render thread, for the circular reveals it runs (ViewAnimationUtils; the host draws
     * no render-thread animation): the revealing radius animates over the reveal's duration, and the
     * reveal's listeners hear it start and end.
     */
    @org.robolectric.annotation.Implements(android.view.ViewAnimationUtils.class)
    public static class RenderThread {
        @org.robolectric.annotation.Implementation
        protected static android.animation.Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
            return android.animation.ValueAnimator.ofFloat(startRadius, endRadius);
        }
    }

    private int id(String name) {
        // android:<name> is a platform id, e.g. android:list (the list of a settings screen)
        int id = name.startsWith("android:") ? RuntimeEnvironment.getApplication().getResources().getIdentifier(name.substring(8), "id", "android")
                : RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** The view with that id name; {@code parent/name} looks inside the view with the id parent only. */
    private View find(Activity activity, String name) {
        String on = activity == null ? "the phone's home screen" : activity.getClass().getName();
        View view;
        if (name.contains("/")) {
            String[] path = name.split("/", 2);
            view = find(activity, path[0]).findViewById(id(path[1]));
        } else {
            view = activity == null ? null : activity.getWindow().getDecorView().findViewById(id(name));
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (activity != null && dialog != null && dialog.isShowing() && dialog.findViewById(id(name)) != null) view = dialog.findViewById(id(name));
            for (View window : overlays()) {
                if (view == null && window.isShown()) view = window.findViewById(id(name));
            }
        }
        if (view == null) throw new IllegalStateException("no view " + name + " on " + on);
        // a person can only reach a view that is shown
        if (!view.isShown()) throw new IllegalStateException("the view " + name + " is not shown on " + on);
        return view;
    }

    /** The windows the app shows over other apps (overlays added through the WindowManager). */
    private List<View> overlays() {
        List<View> found = new ArrayList<>();
        Object wm = org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) wm).getViews()) {
            ViewGroup.LayoutParams lp = window.getLayoutParams();
            if (lp instanceof android.view.WindowManager.LayoutParams
                    && (((android.view.WindowManager.LayoutParams) lp).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    || ((android.view.WindowManager.LayoutParams) lp).type == android.view.WindowManager.LayoutParams.TYPE_PHONE)) found.add(window);
        }
        return found;
    }

    private Activity current() {
        if (shown() == null) throw new IllegalStateException("the app shows no screen: the phone shows its home screen");
        return shown();
    }

    /** The screen in front (resumed), or null when the person is on the home screen. */
    private Activity shown() {
        return !stack.isEmpty() && in(top(), "RESUMED") ? top().get() : null;
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Whether the screen is in that lifecycle state (RESUMED, PAUSED, STOPPED...) as its controller drove it. */
    private static boolean in(ActivityController<? extends Activity> screen, String state) {
        return String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(screen, "currentState")).equals(state);
    }

    /**
     * As the system starts a screen of the app's task: the screen in front is paused, the new one is
     * created and resumed, and the one it covers is stopped. NEW_TASK with CLEAR_TASK closes all the
     * task's screens; CLEAR_TOP, or a singleTask screen (manifest), closes those above its running
     * instance; that instance (a singleTop or singleTask one, or the top one for SINGLE_TOP) gets the
     * intent in onNewIntent instead of a new one being started.
     */
    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        int flags = intent.getFlags();
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        List<ActivityController<? extends Activity>> closing = new ArrayList<>();
        ActivityController<? extends Activity> running = null;
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            closing.addAll(stack);
        } else if (clearTop || singleTop) {
            for (int i = stack.size() - 1; i >= (clearTop ? 0 : stack.size() - 1) && running == null; i--) {
                if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) running = stack.get(i);
            }
            if (running != null) closing.addAll(stack.subList(stack.indexOf(running) + 1, stack.size()));
            // CLEAR_TOP on a standard screen: that instance closes too, and a new one starts
            if (running != null && !singleTop) {
                closing.add(running);
                running = null;
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
        if (below != null && in(below, "RESUMED")) below.pause();
        ActivityController<? extends Activity> controller = running;
        if (running != null) {
            System.out.println("-> the system hands the intent to the running " + type.getSimpleName() + " (onNewIntent)");
            running.newIntent(intent);
            if (in(running, "STOPPED")) running.restart();
            running.resume();
        } else {
            controller = Robolectric.buildActivity(type, intent);
            // a screen started for a result knows who asked (getCallingActivity), and its result goes back there
            if (requestCode(intent) >= 0 && below != null) {
                Activity caller = below.get();
                shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
                resultTo.put(controller.get(), new Object[]{caller, intent});
            }
            stack.add(controller);
            controller.create();
            // a screen that finishes in onCreate is destroyed without being shown
            if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            // the system runs the shared-element transition the app started the screen with
            android.os.Bundle options = options(intent);
            if (options != null && options.containsKey("android:activity.sceneTransitionInfo") && in(controller, "RESUMED")) {
                android.transition.TransitionManager.beginDelayedTransition((ViewGroup) controller.get().getWindow().getDecorView(),
                        controller.get().getWindow().getSharedElementEnterTransition());
                controller.get().getWindow().getDecorView().requestLayout();
            }
        }
        // the screens it covers are stopped
        for (ActivityController<? extends Activity> covered : stack) {
            if (covered != controller && in(covered, "PAUSED") && in(controller, "RESUMED")) covered.stop();
        }
        stack.removeAll(closing);
        for (int i = closing.size() - 1; i >= 0; i--) closing.get(i).close();
        deliverResults();
        if (in(controller, "RESUMED")) print(controller.get());
    }

    /**
     * As the system does with screens that finished: they are destroyed; when the one in front
     * finished, the screen below comes back (restarted and resumed, after the result it asked for).
     */
    private void closeFinished() throws Exception {
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().isFinishing()) finished.add(c);
        }
        if (finished.isEmpty()) return;
        boolean front = finished.contains(top()) && !in(top(), "STOPPED");
        if (front && in(top(), "RESUMED")) top().pause();
        stack.removeAll(finished);
        deliverResults();
        if (front && !stack.isEmpty() && in(top(), "STOPPED")) top().restart();
        if (front && !stack.isEmpty()) top().resume();
        for (int i = finished.size() - 1; i >= 0; i--) finished.get(i).close();
    }

    /** The person presses the home button: the screen in front is paused and stopped, the app is in the background. */
    private void home() {
        if (shown() == null) throw new IllegalStateException("the phone shows its home screen already");
        System.out.println("-> the person goes to the phone's home screen");
        top().userLeaving().pause().stop();
    }

    /** Screens started for a result: the screen that asked and the intent it asked with. */
    private final java.util.Map<Activity, Object[]> resultTo = new java.util.LinkedHashMap<>();

    /** The request code the app started the screen with (-1: not for a result), as the system keeps it. */
    private static int requestCode(Intent intent) {
        try {
            Object thread = RuntimeEnvironment.getActivityThread();
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(thread.getClass().getMethod("getInstrumentation").invoke(thread));
            java.lang.reflect.Method lookup = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            lookup.setAccessible(true);
            Object asked = lookup.invoke(instrumentation, intent);
            java.lang.reflect.Field code = asked.getClass().getDeclaredField("requestCode");
            code.setAccessible(true);
            return code.getInt(asked);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    /** The options the app started the screen with (e.g. a shared-element transition), as the system keeps them. */
    private static android.os.Bundle options(Intent intent) {
        Object thread = RuntimeEnvironment.getActivityThread();
        Object instrumentation = org.robolectric.shadow.api.Shadow.extract(org.robolectric.util.ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation"));
        List<org.robolectric.shadows.ShadowActivity.IntentForResult> started = org.robolectric.util.ReflectionHelpers.getField(instrumentation, "startedActivitiesForResults");
        for (org.robolectric.shadows.ShadowActivity.IntentForResult asked : started) {
            if (asked.intent == intent) return asked.options;
        }
        return null;
    }

    /** As the system does: the result of a screen started for a result, once it finishes, goes to the screen that asked. */
    private void deliverResults() {
        for (java.util.Iterator<java.util.Map.Entry<Activity, Object[]>> it = resultTo.entrySet().iterator(); it.hasNext(); ) {
            java.util.Map.Entry<Activity, Object[]> done = it.next();
            if (!done.getKey().isFinishing() && !done.getKey().isDestroyed()) continue;
            it.remove();
            Activity caller = (Activity) done.getValue()[0];
            if (caller.isDestroyed()) continue;
            int code = shadowOf(done.getKey()).getResultCode();
            System.out.println("-> " + done.getKey().getClass().getSimpleName() + " returns "
                    + (code == Activity.RESULT_OK ? "OK" : code == Activity.RESULT_CANCELED ? "CANCELED" : String.valueOf(code))
                    + " to " + caller.getClass().getSimpleName());
            shadowOf(caller).receiveResult((Intent) done.getValue()[1], code, shadowOf(done.getKey()).getResultIntent());
        }
    }

    /** Taps the item with that id of a pop-up menu the app shows over the screen; false when none shows it. */
    private boolean pickPopupItem(int itemId) {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(current().getWindowManager());
        for (View window : windows.getViews()) {
            List<View> lists = new ArrayList<>();
            findAll(window, android.widget.ListView.class, lists);
            for (View view : lists) {
                android.widget.ListView list = (android.widget.ListView) view;
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof android.view.MenuItem && ((android.view.MenuItem) item).getItemId() == itemId && window.isShown()) {
                        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void findAll(View view, Class<? extends View> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /**
     * The person signs in to Facebook as name (email) on the login page the app opened (the Facebook
     * SDK's web dialog) and accepts: the page sends the dialog on to where Facebook redirects.
     */
    private void facebookLogin(String name, String email) throws Exception {
        android.webkit.WebView page = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            List<View> found = new ArrayList<>();
            if (dialog.isShowing() && dialog.getWindow() != null) findAll(dialog.getWindow().getDecorView(), android.webkit.WebView.class, found);
            if (!found.isEmpty()) page = (android.webkit.WebView) found.get(0);
        }
        if (page == null) throw new IllegalStateException("the app shows no Facebook login page");
        myFacebook = facebook.account(name, email);
        for (com.miradex.stub.facebook.FacebookServer.Account other : facebook.accounts.values()) {
            if (other != myFacebook && other.usesApp) facebook.befriend(myFacebook, other);
        }
        String login = shadowOf(page).getLastLoadedUrl() + "&email=" + Uri.encode(email) + "&name=" + Uri.encode(name);
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(login).openConnection();
        connection.setInstanceFollowRedirects(false);
        String redirect = connection.getHeaderField("Location");
        connection.disconnect();
        System.out.println("-> the person signs in to Facebook as " + name + " <" + email + "> (id " + myFacebook.id
                + ") and accepts; the page goes on to " + redirect.replaceFirst("#.*", "#..."));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
    }

    /**
     * Someone who registered with the app through Facebook on their own phone (a user the backend
     * knows by their Facebook id), and a Facebook friend of this phone's person.
     */
    private void addFacebookUser(String name, String facebookId) {
        com.miradex.stub.facebook.FacebookServer.Account account = new com.miradex.stub.facebook.FacebookServer.Account();
        account.id = facebookId;
        account.name = name;
        account.usesApp = true;
        facebook.accounts.put(facebookId, account);
        if (myFacebook != null) facebook.befriend(myFacebook, account);
        BackendState.User u = new BackendState.User();
        u.registrationId = facebookId;
        u.registrationType = "fb";
        u.queueName = name.toLowerCase().replaceAll("\\W", "") + facebookId;
        u.contactName = name;
        u.sessionToken = u.queueName + "-session";
        u.userToken = u.queueName + "-token";
        u.secretKey = u.queueName + "-secret";
        backend.state.users.put(facebookId, u);
    }

    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();

    /** As the system does: creates a service the app starts (once), hands it each start command, destroys one the app stops. */
    private void runServices() {
        Intent stopped;
        while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> c =
                    stopped.getComponent() == null ? null : services.remove(stopped.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() == null) continue;
            String name = started.getComponent().getClassName();
            try {
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(name);
                if (c == null) {
                    System.out.println("-> system starts service " + name);
                    @SuppressWarnings("unchecked")
                    Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name);
                    c = Robolectric.buildService(type, started).create();
                    services.put(name, c);
                }
                c.withIntent(started).startCommand(0, services.size());
            } catch (Exception | LinkageError e) {
                System.out.println("-> service " + name + " failed: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * The system's running tasks as ActivityManager reports them: the app's task with its shown screen on top,
     * under the home screen's task while the person is on the home screen.
     */
    private void reportTopTask() {
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (shown() == null) {
            android.app.ActivityManager.RunningTaskInfo home = new android.app.ActivityManager.RunningTaskInfo();
            home.topActivity = home.baseActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
            tasks.add(home);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) continue;
            android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
            top.topActivity = a.getComponentName();
            top.baseActivity = a.getComponentName();
            tasks.add(top);
            break;
        }
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Runs the main looper for the given seconds of app time, following each activity the app starts. */
    private void settle(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50); // the app's background threads (network, database) run in real time
            // the system knows which screen is on top (ActivityManager's running tasks)
            reportTopTask();
            // what the backend pushed to this phone arrives as Play services would hand it over
            PushRelay.deliver(backend.state, RuntimeEnvironment.getApplication());
            // the system runs the services the app starts and stops
            runServices();
            // the screens the app started (by it or by one of its screens), in order
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null) System.out.println("-> app asks the system: " + next + " " + next.getDataString() + " " + next.getExtras());
                if (next.getComponent() != null) {
                    System.out.println("-> app starts " + next.getComponent().getClassName());
                    start(next);
                }
            }
            // the screens that finished close; one started for a result hands its result back
            closeFinished();
            // the display shows a frame of the screen in front (what moves as it is drawn, e.g. a drawer sliding open, goes on)
            if (shown() != null) shown().getWindow().getDecorView().draw(new Canvas(window()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        print(shown());
    }

    private Bitmap window;

    /** The window's picture, at the size the screens are laid out at (the display's). */
    private Bitmap window() {
        android.util.DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        if (window == null) window = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        window.eraseColor(0);
        return window;
    }

    /** Prints and saves the screen in front (null: the phone's home screen, with the app in the background). */
    private void print(Activity activity) throws Exception {
        View decor = activity == null ? null : activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        if (decor != null) collect(decor, texts);
        // a dialog or a toast over the screen is part of what the person sees
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (decor != null && dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            texts.append("\n  dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        for (View window : overlays()) {
            if (!window.isShown()) continue;
            texts.append("\n  over other apps:");
            collect(window, texts);
        }
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("-> toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        String shown = activity + texts.toString();
        if (shown.equals(lastShown)) return;
        lastShown = shown;
        System.out.println("SCREEN " + (++screenCount) + ": " + (activity == null ? "the phone's home screen (the app in the background)"
                : activity.getClass().getName() + " | title: " + activity.getTitle()) + "\n  texts:" + texts);
        Bitmap bitmap = window();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        if (decor != null) decor.draw(canvas);
        if (decor == null) canvas.drawColor(0xFF37474F); // the home screen's wallpaper
        for (View window : overlays()) {
            // a window over other apps is drawn where the app placed it (kept on the screen)
            if (!window.isShown()) continue;
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            canvas.save();
            canvas.translate(Math.max(0, Math.min(lp.x, w - window.getWidth())), Math.max(0, Math.min(lp.y, h - window.getHeight())));
            window.draw(canvas);
            canvas.restore();
        }
        File dir = new File(System.getProperty("screens.dir", "screens"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", screenCount, activity == null ? "Home" : activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png.getPath());
    }

    private void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) texts.append("\n    [").append(t).append(']');
        }
        if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getLastLoadedUrl() != null) {
            texts.append("\n    [web page ").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
