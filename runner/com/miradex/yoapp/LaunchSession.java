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
import com.miradex.stub.contacts.ContactsProviderStub;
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
public class LaunchSession {

    static final String STEPS = "yo.steps";

    private BackendServer backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int screenCount;
    private String lastShown = "";

    @Test
    public void run() throws Exception {
        backend = new BackendServer().start(0);
        // the backend finds no country for a loopback caller: it answers as for a phone in the US
        backend.state.settings.put("country_code", "US");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("base_url", backend.baseUrl()).commit();
        System.out.println("backend replacement at " + backend.baseUrl());
        // the person accepts each permission prompt: the permissions the manifest asks for are granted
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // this phone's identity: two copies of the app side by side run as two phones
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("yo.device", "phone-1"));
        // the phone's own contacts app and its provider
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        // the phone's media store (what its media scanner has found)
        Robolectric.setupContentProvider(MediaStoreProviderStub.class, MediaStore.AUTHORITY);
        // the system hands a bound service's binder to whoever binds it: the app binds ContactService
        ContactService contacts = Robolectric.buildService(ContactService.class).create().get();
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
            Activity current = current();
            System.out.println("== step " + step);
            if (step.equals("back")) {
                current.onBackPressed();
            } else if (step.startsWith("wait:")) {
                // an SMS the backend sent arrives while the person waits on the screen that asks for it
                SmsRelay.deliver(backend.state, RuntimeEnvironment.getApplication());
                settle(Integer.parseInt(step.substring(5)));
                continue;
            } else if (step.startsWith("click:")) {
                find(current, step.substring(6)).performClick();
            } else if (step.startsWith("text:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) find(current, kv[0])).setText(kv[1]);
            } else if (step.startsWith("contact:")) {
                String[] kv = step.substring(8).split("=", 2);
                addContact(kv[0], kv[1]);
            } else if (step.startsWith("media:")) {
                addMedia(step.substring(6));
            } else if (step.startsWith("wifi:")) {
                joinWifi(step.substring(5));
            } else if (step.startsWith("user:")) {
                String[] kv = step.substring(5).split("=", 2);
                addBackendUser(kv[0], kv[1]);
            } else if (step.startsWith("menu:")) {
                current.onOptionsItemSelected(new RoboMenuItem(id(step.substring(5))));
            }
            settle(3);
        }
        backend.stop();
    }

    /**
     * A photo (.jpg), video (.mp4) or song (.mp3) taken or saved with another app: the file under the
     * shared storage, and its row in the media store as the media scanner enters it.
     */
    private void addMedia(String relativePath) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (relativePath.endsWith(".jpg")) {
                Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                picture.eraseColor(0xFF1976D2);
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[4096]);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (relativePath.endsWith(".mp4")) {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            values.put(MediaStore.Video.Media.DURATION, 65000);
        } else if (relativePath.endsWith(".mp3")) {
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            values.put(MediaStore.Audio.Media.DURATION, 180000);
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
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
        backend.state.users.put(number, u);
    }

    private int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private View find(Activity activity, String name) {
        View view = activity.getWindow().getDecorView().findViewById(id(name));
        if (view == null) throw new IllegalStateException("no view " + name + " on " + activity.getClass().getName());
        return view;
    }

    private Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        throw new IllegalStateException("the app shows no screen");
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        print(controller.get());
    }

    /** Runs the main looper for the given seconds of app time, following each activity the app starts. */
    private void settle(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50); // the app's background threads (network, database) run in real time
            // what the backend pushed to this phone arrives as Play services would hand it over
            PushRelay.deliver(backend.state, RuntimeEnvironment.getApplication());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("-> app starts " + next.getComponent().getClassName());
                start(next);
            }
            for (ActivityController<? extends Activity> c : stack) {
                Intent n = shadowOf(c.get()).getNextStartedActivity();
                if (n != null && n.getComponent() != null) {
                    System.out.println("-> app starts " + n.getComponent().getClassName());
                    start(n);
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        print(current());
    }

    private void print(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        String shown = activity + texts.toString();
        if (shown.equals(lastShown)) return;
        lastShown = shown;
        System.out.println("SCREEN " + (++screenCount) + ": " + activity.getClass().getName()
                + " | title: " + activity.getTitle() + "\n  texts:" + texts);
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screens.dir", "screens"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", screenCount, activity.getClass().getSimpleName()));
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
