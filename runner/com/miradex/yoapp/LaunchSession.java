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
            } else if (step.startsWith("longclick:")) {
                find(current, step.substring(10)).performLongClick();
            } else if (step.startsWith("item:")) {
                String[] kv = step.substring(5).split("=", 2);
                clickItem(current, kv[0], Integer.parseInt(kv[1]));
            } else if (step.startsWith("dialog:")) {
                clickDialog(step.substring(7));
            } else if (step.startsWith("share:")) {
                String[] kv = step.substring(6).split("=", 2);
                share(kv[0], kv[1]);
            } else if (step.startsWith("notification:")) {
                openNotification(step.substring(13));
            } else if (step.equals("alarms")) {
                fireAlarms();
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

    /** Taps the item at a position of the shown list (RecyclerView, ListView or GridView) with that id. */
    private void clickItem(Activity activity, String name, int position) {
        View list = find(activity, name);
        if (list instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
            recycler.scrollToPosition(position);
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 480, 800);
            recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
            adapterView.performItemClick(adapterView.getAdapter().getView(position, null, adapterView), position,
                    adapterView.getAdapter().getItemId(position));
        }
    }

    /** Taps a button of the dialog on top: positive, negative or neutral. */
    private void clickDialog(String which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int button = which.equals("negative") ? android.content.DialogInterface.BUTTON_NEGATIVE
                : which.equals("neutral") ? android.content.DialogInterface.BUTTON_NEUTRAL : android.content.DialogInterface.BUTTON_POSITIVE;
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        }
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
        List<android.app.Notification> all = shadowOf(nm).getAllNotifications();
        android.app.Notification notification = all.get(all.size() - 1);
        android.app.PendingIntent pending = notification.contentIntent;
        if (!action.equals("open")) {
            for (android.app.Notification.Action a : notification.actions) {
                if (String.valueOf(a.title).equalsIgnoreCase(action)) pending = a.actionIntent;
            }
        }
        System.out.println("-> person taps notification '" + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "': " + action);
        Intent intent = shadowOf(pending).getSavedIntent();
        if (shadowOf(pending).isActivityIntent()) {
            start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (shadowOf(pending).isBroadcastIntent()) {
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        } else {
            RuntimeEnvironment.getApplication().startService(intent);
        }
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

    private int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The view with that id name; {@code parent/name} looks inside the view with the id parent only. */
    private View find(Activity activity, String name) {
        if (name.contains("/")) {
            String[] path = name.split("/", 2);
            View view = find(activity, path[0]).findViewById(id(path[1]));
            if (view == null) throw new IllegalStateException("no view " + name + " on " + activity.getClass().getName());
            return view;
        }
        View view = activity.getWindow().getDecorView().findViewById(id(name));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id(name)) != null) view = dialog.findViewById(id(name));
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
            if (next != null && next.getComponent() == null) System.out.println("-> app asks the system: " + next + " " + next.getExtras());
            if (next != null && next.getComponent() != null) {
                System.out.println("-> app starts " + next.getComponent().getClassName());
                start(next);
            }
            for (ActivityController<? extends Activity> c : stack) {
                Intent n = shadowOf(c.get()).getNextStartedActivity();
                if (n != null && n.getComponent() == null) System.out.println("-> app asks the system: " + n + " " + n.getExtras());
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
