/*
 * Helpers for the messaging screens: keyboard and status bar handling, screen measurements, size
 * and date formatting, message id building, JSON type checks and random index picking. onUtil
 * creates a single instance under synchronization, and that instance owns a Handler on the main
 * looper. lazyResize and toast post their work to this handler, which lets toast be called from
 * any thread. The static helpers need no instance.
 */
package com.miradex.message.control;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.miradex.message.data.provider.PrefManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.connectivity.ConnectionUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class Util {

    private static final String TAG = "MessageR";
    private static final int LAZY_DELAY = 1000;
    private static Util sUtil;
    /**
     * Shared by every randDomNumberGenerator call.
     */
    private static final Random random = new Random();

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private final Handler handler;

    private Util() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized Util onUtil() {
        if (sUtil == null) {
            sUtil = new Util();
        }
        return sUtil;
    }

    /**
     * True whenever ConnectionUtility reports any device IP address, queried with flag true.
     */
    public boolean resolveHyper() {
        String address = ConnectionUtility.getDeviceIpAddress(true);
        return address != null;
    }

    /**
     * Only null and empty strings count as empty; every other object, including an empty
     * collection, returns false.
     */
    public static <T> boolean isEmpty(T object) {
        if (object == null) {
            return true;
        } else if (String.class.isInstance(object)) {
            return TextUtils.isEmpty((String) object);
        }
        return false;
    }

    public static void log(String msg) {
    }

    public boolean isLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * An interrupt ends the sleep early and is swallowed. Because throwing InterruptedException
     * clears the interrupt flag, the caller cannot see that an interrupt happened.
     */
    public static void sleep(long timeout) {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * The int overload takes seconds, so sleep(3) waits 3000 ms while sleep(3L) waits 3 ms. The
     * multiplication is done in int before widening, so values above 2147483 seconds overflow.
     */
    public static void sleep(int timeout) {
        sleep((long) (timeout * 1000));
    }

    public int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(Activity activity, int colorId) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (!isLollipop()) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw system bar backgrounds and must not be translucent for the new
        // color to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getColor(activity, colorId));
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the platform's own status_bar_height dimension, and reports 0 when that resource
        // is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public int getActionBarHeight(Context context) {
        int result = 0;
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute to its resource id and converts it to
        // pixels; a negative result is clamped to 0.
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        result = context.getResources().getDimensionPixelSize(tv.resourceId);
        return result > 0 ? result : 0;
    }

    public int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * After LAZY_DELAY (1000 ms) on the main thread, this switches the window to resize for the
     * keyboard and to start with it hidden; the activity is held until then.
     */
    public void lazyResize(final Activity activity) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }, LAZY_DELAY);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Picks the unit from the base-1024 logarithm and truncates the value. 1536 gives group 1 and
     * 1536/1024 = 1.5, printed as "1kB", while 1023 stays "1023B". Only sizes below 1024^5 have a
     * unit in the array.
     */
    public String getFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return (long) (size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }

    /**
     * Concatenates the timestamp, the thread id and the stored uuid; 1000, "t1" and "u9" give
     * "1000t1u9". threadId and the uuid must both be non-null, because concat is called on one
     * with the other as its argument.
     */
    public String buildMessageId(Context c, long timestamp, String threadId) {
        String uuid = PrefManager.onPref(c).getUuid();
        String messageId = String.valueOf(timestamp);
        messageId += threadId.concat(uuid);
        return messageId;
    }

    public String DateTime(Date time) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; hh and a
        // give 12-hour time with an AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());
        TimeZone zone = TimeZone.getDefault();
        sdf.setTimeZone(zone);
        String dateString = sdf.format(time);
        return dateString;
    }

    /**
     * The constant comes first in each of these checks, so a null json yields false instead of
     * throwing.
     */
    public static boolean isMessageJson(String json) {
        return Constant.JsonValue.VALUE_MESSAGE.equals(json);
    }

    public static boolean isContentMessageJson(String json) {
        return Constant.JsonValue.VALUE_CONTENT_MESSAGE.equals(json);
    }

    public static boolean isResponseJson(String json) {
        return Constant.JsonValue.VALUE_RESPONSE.equals(json);
    }

    public static boolean isUserStatusJson(String json) {
        return Constant.JsonValue.VALUE_USER_STATUS.equals(json);
    }

    public static boolean isStatusJson(String json) {
        return Constant.JsonValue.VALUE_STATUS.equals(json);
    }

    public static boolean isServerStatusJson(String json) {
        return Constant.JsonValue.VALUE_SERVER_STATUS.equals(json);
    }

    public static void toast(final String toast) {
        onUtil().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OnContext.get(null), toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Draws from [0, sizeOfMessageList) until the result differs from lastRandomGen; last 2 with
     * size 5 returns one of 0, 1, 3 or 4. The size must be positive for nextInt. With size 1 and
     * last 0, every draw repeats, so the recursion never ends.
     */
    public static int randDomNumberGenerator(int lastRandomGen, int sizeOfMessageList) {
        int nextrandomGen = random.nextInt(sizeOfMessageList);
        if (lastRandomGen != nextrandomGen) {
            return nextrandomGen;
        } else {
            return randDomNumberGenerator(lastRandomGen, sizeOfMessageList);
        }
    }

}
