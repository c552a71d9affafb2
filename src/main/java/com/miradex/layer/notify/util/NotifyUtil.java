/*
 * Builds the parts of message notifications from the user's notification settings, stored notify
 * records and incoming messages: vibration pattern, sound, LED timing, titles, content and big
 * text, large-icon URIs and pending intents. Settings are read through
 * PrefManager.onPref(context), and user names, profiles and records come from
 * NotifySQLite.onSQLite(context). getMimeType can append an audio kind after a "#" separator, and
 * hasMimeTypeSuffix, extractMimeType and extractMimeTypeSuffix split that string apart again.
 * getPendingIntent puts a single-sender flag on a broadcast intent, and replayNotifyActivity reads
 * the same flag to choose which activity opens.
 */
package com.miradex.layer.notify.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.DataUtil;
import com.miradex.layer.control.util.FileUtil;
import com.miradex.layer.control.util.TextUtil;
import com.miradex.layer.notify.data.model.AudioNotify;
import com.miradex.layer.notify.data.model.FileNotify;
import com.miradex.layer.notify.data.model.Notify;
import com.miradex.layer.notify.data.model.TextNotify;
import com.miradex.layer.notify.data.provider.NotifySQLite;
import com.miradex.layer.notify.data.provider.PrefManager;
import com.miradex.layer.notify.enums.AudioType;
import com.miradex.message.activity.MessageActivity;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.TextMessage;
import com.miradex.yoapp.MessageHistoryActivity;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds only static members; the private constructor stops anyone from creating an instance.
 */
public final class NotifyUtil {

    /**
     * Boolean extra key. When it is true, the intent also carries the sender's Buddy under
     * USER_KEY.
     */
    private static final String NOTIFY_SINGLE_KEY = "_singleUser";
    /**
     * Separates a content MIME type from its audio kind, giving a string such as "audio/mp4" + "#"
     * + the AudioType's text.
     */
    private static final String AUDIO_MIME_TYPE_PREFIX_SEPARATOR = "#";
    /**
     * The extra key is the fully qualified class name of Buddy.
     */
    private static final String USER_KEY = Buddy.class.getName();

    /**
     * Vibration units in milliseconds, selected by makeVibratePattern from the vibrate preference;
     * 200 is used when the preference matches none of the known values.
     */
    private static final long defaultVibrateUnit = 200;
    private static final long shortVibrateUnit = 10;
    private static final long longVibrateUnit = 800;
    private static final long silentVibrateUnit = 0;
    /**
     * LED timings in milliseconds: 0 when the light setting is off and 1000 when it is on.
     */
    private static final int defaultLightLedOnMs = 0;
    private static final int maxLightLedOnMs = 1000;
    private static final int defaultLightColor = R.color.colorPrimary;
    private static final int defaultLargeIcon = R.drawable.app_icon;
    public static final int defaultNotifySmallIcon = R.drawable.noti_icon;
    private static final int defaultActionIcon = android.R.drawable.ic_menu_revert;
    /**
     * Every pending intent here uses request code 0. Android matches PendingIntents by request
     * code and intent, not by extras, so a later getPendingIntent call with the same action
     * updates the extras of the earlier one.
     */
    private static final int NOTIFY_REQUEST_CODE = 0;
    public static final String NOTIFY_REPLY = "com.yo.notification.reply";
    public static final int NOTIFY_ID = 0;
    public static final int LOCAL_USER_NOTIFY_ID = 3333;
    public static final int REMIND_NOTIFY_ID = 6666;
    public static final int FEED_NOTIFY_ID = 5555;

    public static final long bitmapWaitDelay = 5000;

    public static final int NEW_CONTENT_PUBLISH_NOTIFY_ID = 7777;


    private NotifyUtil() {
    }

      /**
       * Has a side effect: a title that differs from the stored one is saved, and false is
       * returned. A second call with that same title then returns true. Callers therefore get true
       * only for a repeat of the most recent title.
       */
      public static boolean sameNotify(Context context, String title) {
        if (DataUtil.equal(title, PrefManager.onPref(context).getNotifyTitle())) {
            return true;
        }
        PrefManager.onPref(context).setNotifyTitle(title);
        return false;
    }

    public static boolean allowedNotify(Context context) {
        return PrefManager.onPref(context).allowedNotify();
    }

    public static boolean allowedStatusBarNotify(Context context) {
        return PrefManager.onPref(context).allowedStatusBarNotify();
    }

    public static boolean allowedFeedNotify(Context context) {
        return PrefManager.onPref(context).allowedFeedNotify();
    }

    /**
     * True only when the stored tone value equals the tone_yo string resource; any other choice
     * leaves the custom sound off.
     */
    private static boolean allowedToneSound(Context context) {
        String ringtoneId = PrefManager.onPref(context).getToneSoundValue();
        return TextUtil.getString(context, R.string.tone_yo).equals(ringtoneId);
    }

    private static boolean allowedLightNotify(Context context) {
        return PrefManager.onPref(context).allowedLightNotify();
    }

    private static boolean allowedBitTextNotify(Context context) {
        return PrefManager.onPref(context).allowedBitTextNotify();
    }

    public static long when() {
        return TimeUtil.getCurrentTime();

    }

    /**
     * Builds four equal entries. Android reads these as wait, vibrate, pause, vibrate. For the
     * "long" setting the result is {800, 800, 800, 800}. For "silent" every entry is 0, and an
     * unknown value gives 200 for each entry.
     */
    public static long[] makeVibratePattern(Context context) {
        long vibrateUnit = defaultVibrateUnit;
        String vibrateValue = PrefManager.onPref(context).getVibrateValue();
        String silentValue = TextUtil.getString(context, R.string.silent_value);
        String shortValue = TextUtil.getString(context, R.string.short_value);
        String longValue = TextUtil.getString(context, R.string.long_value);

        if (silentValue.equals(vibrateValue)) {
            vibrateUnit = silentVibrateUnit;
        } else if (shortValue.equals(vibrateValue)) {
            vibrateUnit = shortVibrateUnit;
        } else if (longValue.equals(vibrateValue)) {
            vibrateUnit = longVibrateUnit;
        }
        return new long[]{vibrateUnit, vibrateUnit, vibrateUnit, vibrateUnit};
    }

    public static Uri getDefaultSoundUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Returns null when the custom tone is not selected. The raw resource is addressed by its
     * numeric id placed in the URI path.
     */
    public static Uri getSoundUri(Context context) {
        if (allowedToneSound(context)) {
            return Uri.parse("android.resource://com.miradex.yoapp/raw/" + R.raw.tone_yo);
        } else {
            return null;
        }
    }

    /**
     * Gives 1000 ms when the light preference is on and 0 otherwise.
     */
    public static int getLightLedOnMs(Context context) {
        return (allowedLightNotify(context)) ? maxLightLedOnMs : defaultLightLedOnMs;
    }

    /**
     * Uses the same rule and values as getLightLedOnMs.
     */
    public static int getLightLedOfMs(Context context) {
        return (allowedLightNotify(context)) ? maxLightLedOnMs : defaultLightLedOnMs;
    }

    public static int getLightColor(Context context) {
        return ContextCompat.getColor(context, defaultLightColor);
    }

    /**
     * Text is returned only for a TextMessage; any other message, including null, gives null.
     */
    public static String getText(MessageBase message) {
        if (TextMessage.class.isInstance(message)) {
            return ((TextMessage) message).text;
        }
        return null;
    }

    /**
     * Only content messages get a type. Audio messages gain a suffix: VOICE for recorded audio and
     * DEFAULT otherwise. Any other message gives null.
     */
    public static String getMimeType(Context context, MessageBase message) {
        if (ContentMessage.class.isInstance(message)) {
            String mimeType = FileUtil.getMimeType(context, ((ContentMessage) message).contentURI);
            if (AudioMessage.class.isInstance(message)) {
                AudioType audioType = (((AudioMessage) message).isRecordedAudio) ? AudioType.VOICE : AudioType.DEFAULT;
                return mimeType.concat(AUDIO_MIME_TYPE_PREFIX_SEPARATOR).concat(audioType.toString());
            } else {
                return mimeType;
            }
        }
        return null;
    }

    /**
     * StringTokenizer skips empty tokens, so "audio/mp4#VOICE" counts 2 and returns true, while
     * "image/png" counts 1 and returns false.
     */
    public static boolean hasMimeTypeSuffix(String mimeType) {
        return new StringTokenizer(mimeType, AUDIO_MIME_TYPE_PREFIX_SEPARATOR).countTokens() == 2;
    }

    /**
     * Returns everything before the first "#". It throws NoSuchElementException when the string is
     * empty or contains only separators.
     */
    public static String extractMimeType(String rawMimeType) {
        StringTokenizer tokenizer = new StringTokenizer(rawMimeType, AUDIO_MIME_TYPE_PREFIX_SEPARATOR);
        return tokenizer.nextToken();
    }

    /**
     * Returns the token after the base type. It throws NoSuchElementException when there is no
     * suffix, so check hasMimeTypeSuffix before calling it.
     */
    public static String extractMimeTypeSuffix(String rawMimeType) {
        StringTokenizer tokenizer = new StringTokenizer(rawMimeType, AUDIO_MIME_TYPE_PREFIX_SEPARATOR);
        tokenizer.nextToken();
        return tokenizer.nextToken();
    }

    public static Uri getActivitySound(Context context) {
        return null;
    }

    /**
     * Only text and content messages can produce a notification.
     */
    public static boolean validNotify(MessageBase message) {
        return (TextMessage.class.isInstance(message) || ContentMessage.class.isInstance(message));
    }

    /**
     * A count of 1 returns the resource text alone. Any other count is prefixed: for 3 the result
     * is "3 " followed by the text.
     */
    public static String getTitle(Context context, int newMessageCount) {
        String newMessageString = TextUtil.getString(context, R.string.new_yo_message);
        if (newMessageCount == 1) {
            return newMessageString;
        }
        return String.format("%d " + newMessageString, newMessageCount);
    }

    public static boolean hasLocalUserNotify() {
        return DiscoverControl.hasLocalUser();
    }

    public static boolean hasUnknownLocalUserNotify() {
        return DiscoverControl.hasUnknownLocalUser();
    }

    /**
     * Chooses the unknown-user title whenever DiscoverControl reports an unknown local user.
     */
    public static String getLocalUserNotifyTitle(Context context) {
        return TextUtil.getString(context, hasUnknownLocalUserNotify() ? R.string.notification_title_for_hyper_local_new_unknownuser : R.string.notification_title_for_hyper_local_new_user);
    }

    public static String getLocalUserNotifyContentText(Context context) {
        return TextUtil.getString(context, R.string.notification_details_for_hyper_local_new_user_part2);
    }

    /**
     * Looks up each distinct userId once, even if that user appears in several notifies. The
     * result follows HashMap value order, which has no fixed order. Two users with the same name
     * both appear in the list.
     */
    public static List<String> getNames(Context context, List<Notify> notifies) {
        Map<String, String> userNames = new HashMap<>();
        for (Notify notify : notifies) {
            String userId = notify.getUserId();
            if (!userNames.containsKey(userId)) {
                userNames.put(userId, NotifySQLite.onSQLite(context).getUserName(context, userId));
            }
        }
        return new ArrayList<>(userNames.values());
    }

    /**
     * Joins the names with commas and no spaces, so ["x", "y"] gives "From: x,y". An empty list
     * gives "From: ".
     */
    public static String getContentText(List<String> names) {
        StringBuilder text = new StringBuilder();
        text.append("From: ");
        for (int index = 0, size = names.size(); index < size; index++) {
            text.append(names.get(index));
            text.append((index < (size - 1)) ? "," : "");
        }
        return text.toString();
    }

    /**
     * Returns null when the big-text setting is off, or when the notify type is neither TEXT nor
     * FILE.
     */
    public static String getBigText(Context context, Notify notify) {
        if (allowedBitTextNotify(context)) {
            switch (notify.notifyType()) {
                case TEXT:
                    return ((TextNotify) notify).getText();
                case FILE:
                    return getFileBigText(context, (FileNotify) notify);
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Checks for substrings in the order image, audio, video, application, and the first match
     * wins. A resource id of 0 means no match, and the method returns null.
     */
    private static String getFileBigText(Context context, FileNotify notify) {
        int messageResourceId = 0;
        String mimeType = notify.getMimeType();

        if (DataUtil.isEmpty(mimeType)) {
            return null;
        }

        if (mimeType.contains("image")) {
            messageResourceId = R.string.new_image_message;

        } else if (mimeType.contains("audio")) {
            // Assumes that any file notify with an audio MIME type is an AudioNotify; otherwise
            // this cast throws ClassCastException.
            AudioType audioType = ((AudioNotify) notify).getAudioType();
            if (audioType == AudioType.VOICE) {
                messageResourceId = R.string.new_voice_message;
            } else messageResourceId = R.string.new_audio_message;

        } else if (mimeType.contains("video")) {
            messageResourceId = R.string.new_video_message;

        } else if (mimeType.contains("application")) {
            messageResourceId = R.string.new_file_message;

        }

        if (messageResourceId == 0) {
            return null;
        }

        return TextUtil.getString(context, messageResourceId);
    }

    /**
     * LOCAL and INTERNET users get their stored profile file only if that path exists on disk;
     * otherwise they get the app icon as a "res" URI holding the resource id. BOT users get the
     * small bot image. Any other mode leaves the builder empty.
     */
    public static Uri getLargeIconUri(Context context, Notify notify) {
        Uri.Builder iconUriBuilder = new Uri.Builder();

        switch (notify.getUserMode()) {
            case LOCAL:
            case INTERNET:
                String largeIconUri = NotifySQLite.onSQLite(context).getUserProfileUri(context, notify.getUserId());
                if (largeIconUri == null || !new File(largeIconUri).exists()) {
                    iconUriBuilder.scheme("res").path(String.valueOf(defaultLargeIcon));
                } else {
                    iconUriBuilder.scheme("file").path(largeIconUri);
                }
                break;
            case BOT:
                iconUriBuilder.scheme("res").path(String.valueOf(R.drawable.bot_image_small));
        }

        return iconUriBuilder.build();
    }

    /**
     * Tries the in-memory discovered buddy first and falls back to the stored record. BOT users
     * are built with fixed name and image values. Any other mode returns null.
     */
    private static Buddy buildUser(Context context, Notify notify) {
        Buddy user = null;
        switch (notify.getUserMode()) {
            case LOCAL:
            case INTERNET:
                user = DiscoverControl.findBuddy(notify.getUserId());
                if (user == null) {
                    user = NotifySQLite.onSQLite(context).getUser(context, notify);
                }
                break;
            case BOT:
                user = YoCommonUtility.getBotBuddy(notify.getUserId(), "YOBOT", "bot_image");
        }

        return user;
    }

    public static int getActionIcon() {
        return defaultActionIcon;
    }

    public static String getActionTitle(Context context) {
        return TextUtil.getString(context, R.string.REPLY);
    }

    /**
     * Single-message intents carry the sender's Buddy so the receiver can reply to that user.
     * Grouped intents carry only the false flag.
     */
    public static PendingIntent getPendingIntent(Context context, String intentName, Notify notify, boolean singleMessage) {
        Intent intent = new Intent(intentName);
        if (singleMessage) {
            intent.putExtra(NOTIFY_SINGLE_KEY, true);
            intent.putExtra(USER_KEY, buildUser(context, notify));
        } else {
            intent.putExtra(NOTIFY_SINGLE_KEY, false);
        }
        // FLAG_UPDATE_CURRENT keeps any existing PendingIntent and replaces its extras with the
        // ones set here.
        return PendingIntent.getBroadcast(context, NOTIFY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getLocalUserPendingIntent(Context context) {
        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent before creating a new
        // one, so older copies of it stop working.
        return PendingIntent.getActivity(context, NOTIFY_REQUEST_CODE, NavigationUtil.getNavigation(context, NavigationProvider.NavigationType.LOCAL), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent getRemindPendingIntent(Context context) {
        return PendingIntent.getActivity(context, NOTIFY_REQUEST_CODE, NavigationUtil.getNavigation(context, NavigationProvider.NavigationType.LOCAL), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent getFeedPendingIntent(Context context) {
        return PendingIntent.getActivity(context, NOTIFY_REQUEST_CODE, NavigationUtil.getNavigation(context, NavigationProvider.NavigationType.ACTIVITY), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The media type is passed on to the MEDIA navigation intent.
     */
    public static PendingIntent getNewMediaContentPendingIntent(Context context, int mediaType) {
        return PendingIntent.getActivity(context, NOTIFY_REQUEST_CODE, NavigationUtil.getNavigation(context, NavigationProvider.NavigationType.MEDIA, mediaType), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * A missing flag is read as false, so intents without it open MessageHistoryActivity. Only
     * single-sender intents open MessageActivity.
     */
    public static Class replayNotifyActivity(Intent intent) {
        Class className = MessageHistoryActivity.class;
        return intent.getBooleanExtra(NOTIFY_SINGLE_KEY, false) ? MessageActivity.class : className;
    }
}
