/*
 * Builds and posts Android status-bar notifications for chat messages, local-user events,
 * reminders and feed or content events. The public make and feed-type entry methods check a
 * NotifyUtil gate, wrap their arguments in a Notify through Notify.Builder and hand it to
 * NotifyManager.apply; chat messages are also written to NotifySQLite first. The show methods, the
 * typed feed methods and BitmapLoader each assemble a NotificationCompat.Builder and post it
 * through AndroidUtil.postRunnable under a fixed id from NotifyUtil. Posting again under the same
 * id replaces the earlier notification of that kind, so all feed notifications share one slot and
 * all chat messages share another.
 */
package com.miradex.layer.notify.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.miradex.activity_feed.util.FeedUtil;
import com.miradex.layer.control.util.DataUtil;
import com.miradex.layer.control.util.TextUtil;
import com.miradex.layer.misc.application.App;
import com.miradex.layer.notify.data.model.ActivityFeedNotify;
import com.miradex.layer.notify.data.model.CancelNotification;
import com.miradex.layer.notify.data.model.ContentFeedNotify;
import com.miradex.layer.notify.data.model.DataSaveFeedNotify;
import com.miradex.layer.notify.data.model.FriendAddNotify;
import com.miradex.layer.notify.data.model.NewContentNotify;
import com.miradex.layer.notify.data.model.Notify;
import com.miradex.layer.notify.data.model.PublishContentFeedNotify;
import com.miradex.layer.notify.data.model.RemindNotify;
import com.miradex.layer.notify.data.provider.NotifySQLite;
import com.miradex.layer.notify.data.provider.PrefManager;
import com.miradex.layer.notify.enums.UserMode;
import com.miradex.layer.notify.util.NotifyUtil;
import com.miradex.message.callback.BitmapCallback;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.util.AndroidUtil;

import java.io.File;
import java.util.List;

/**
 * Static-only holder; the private constructor below keeps it from being instantiated, and no
 * method keeps state of its own beyond what NotifySQLite and PrefManager store.
 */
public final class NotifyControl {
	private NotifyControl() {
	}

	/**
	 * Drops the message when NotifyUtil.validNotify rejects it or when notifications are not
	 * allowed for this context, checked in that order. Otherwise it stores the notify under the
	 * buddy's id and then applies it. Because insertOrUpdate runs before NotifyManager.apply, the
	 * store already holds this message when apply runs.
	 */
	public static void makeNotify(Context context, Buddy buddy, MessageBase messageBase) {
		if (!NotifyUtil.validNotify(messageBase)) {
			return;
		}
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		String id = buddy.getId();
		UserMode userMode = null;
		// The user mode comes from the buddy's runtime class and the first match wins: a BotBuddy
		// gives BOT, a HyperNetBuddy gives LOCAL, and any other Buddy gives INTERNET.
		if (BotBuddy.class.isInstance(buddy)) {
			userMode = UserMode.BOT;
		} else if (HyperNetBuddy.class.isInstance(buddy)) {
			userMode = UserMode.LOCAL;
		} else {
			userMode = UserMode.INTERNET;
		}
		String text = NotifyUtil.getText(messageBase);
		String mimeType = NotifyUtil.getMimeType(context, messageBase);
		Notify notify = new Notify.Builder(id, userMode).setText(text).setMimeType(mimeType).build();
		NotifySQLite.onSQLite(context).insertOrUpdate(notify);
		NotifyManager.apply(notify);
	}

	/**
	 * Runs makeNotify 3000 ms later on whatever AndroidUtil posts to. The validity and permission
	 * checks happen when the runnable fires, not when it is scheduled, so a setting changed during
	 * the delay still takes effect.
	 */
	public static void makeDelayedNotify(Context context, Buddy buddy, MessageBase messageBase) {
		AndroidUtil.postDelayedRunnable(new Runnable() {
			public void run() {
				makeNotify(context, buddy, messageBase);
			}
		}, 3000);
	}

	/**
	 * Builds the local-user notify only when notifications are allowed. Unlike makeNotify, nothing
	 * is written to NotifySQLite.
	 */
	public static void makeLocalUserNotify(Context context) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(new Notify.Builder().buildLocalUserNotify());
	}

	/**
	 * Passes title and content text unchanged into a remind notify. Nothing is posted here; only
	 * NotifyManager.apply sees it.
	 */
	public static void makeRemindNotify(Context context, String title, String contentText) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(new Notify.Builder().buildRemindNotify(title, contentText));
	}

	/**
	 * Wraps the id to cancel in a notify and applies it. This request is skipped entirely when
	 * notifications are not allowed, whereas cancelFeedNotify cancels directly without any gate.
	 */
	public static void cancelNotification(Context context, int cancelNotificationId) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(new Notify.Builder().buildCancelNotify(cancelNotificationId));
	}

	/**
	 * Convenience overload that passes -1 as the content type. The ActivityFeedNotify overload of
	 * activityFeedNotify treats -1 as no content type and falls back to the app icon.
	 */
	public static void activityFeedNotify(Context context, String title, String contextBody, String iconUrl) {
		activityFeedNotify(context, title, contextBody, iconUrl, -1);
	}

	public static void activityFeedNotify(Context context, String title, String contextBody, String iconUrl,
			int contentType) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(
				new Notify.Builder().buildActivityFeedNotify(title, contextBody, iconUrl, contentType));
	}

	/**
	 * Passes -1 as the media tab position and forwards contentType as the last argument. Keep the
	 * argument order in mind, because both are ints and swapping them compiles silently.
	 */
	public static void newContentNotify(Context context, String title, String contextBody, String iconUrl,
			int contentType) {
		newContentNotify(context, title, contextBody, iconUrl, -1, contentType);
	}

	public static void newContentNotify(Context context, String title, String contextBody, String iconUrl,
			int mediaTabPosition, int contentType) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(new Notify.Builder().buildNewContentPublishNotify(title, contextBody, iconUrl,
				mediaTabPosition, contentType));
	}

	/**
	 * Same gate-then-apply pattern as the other wrappers, carrying only a title and text for a
	 * data-save feed notify.
	 */
	public static void dataSaveNotify(Context context, String title, String contentText) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(new Notify.Builder().buildDataSaveFeedNotify(title, contentText));
	}

	/**
	 * Forwards the icon path and content type. feedNotify later uses the type to pick a fallback
	 * drawable when the icon file is missing.
	 */
	public static void contentFeedNotify(Context context, String title, String contextBody, String icon,
			int contentType) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(new Notify.Builder().buildContentFeedNotify(title, contextBody, icon, contentType));
	}

	/**
	 * Differs from publishContentFeedNotify only by also carrying a content type into the builder.
	 */
	public static void publishContentFeedNotifyWithContentType(Context context, String title, String contextBody,
			String icon, int contentType) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(new Notify.Builder().buildPublishContentFeedNotifyWithContentType(title, contextBody, icon,
				contentType));
	}

	public static void publishContentFeedNotify(Context context, String title, String contextBody, String icon) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(new Notify.Builder().buildPublishContentFeedNotify(title, contextBody, icon));
	}

	/**
	 * Carries the user id so that feedNotify can look up that user's profile image for the large
	 * icon.
	 */
	public static void friendAddNotify(Context context, String title, String contentText, String userId) {
		if (!NotifyUtil.allowedNotify(context)) {
			return;
		}
		NotifyManager.apply(new Notify.Builder().buildFriendAddFeedNotify(title, contentText, userId));
	}

	public static void removeNotify(Context context, Buddy buddy) {
		removeNotify(context, buddy.getId());
	}

	/**
	 * Runs with no permission gate, so removal still works when notifications are turned off. It
	 * deletes this user's stored records first and then applies a default notify built from the
	 * user id alone.
	 */
	public static void removeNotify(Context context, String userId) {
		Notify notify = new Notify.Builder(userId).buildDefaultNotify();
		NotifySQLite.onSQLite(context).deleteUserNotify(notify);
		NotifyManager.apply(notify);
	}

	/**
	 * Cancels only the chat notification slot NOTIFY_ID. Feed, reminder and local-user
	 * notifications use other ids and stay visible.
	 */
	public static void cancelNotify(final Context context) {
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AndroidUtil.postRunnable(new Runnable() {
			public void run() {
				notificationManager.cancel(NotifyUtil.NOTIFY_ID);
			}
		});
	}

	/**
	 * Package-private, so only classes in this package can reset the cached notify title held in
	 * PrefManager.
	 */
	static void clearCachedNotify(Context context) {
		PrefManager.onPref(context).setNotifyTitle(null);
	}

	/**
	 * Builds the chat notification summarising every pending notify. The title depends only on the
	 * pending count, and when NotifyUtil.sameNotify reports that title as unchanged the method
	 * returns without posting or playing a tone. pendingNofyList must be non-null, because its
	 * size is read first.
	 */
	public static void showNotify(final Context context, Notify notify, List<Notify> pendingNofyList,
			boolean contemplateLargeIcon) {
		String title = NotifyUtil.getTitle(context, pendingNofyList.size());
		if (NotifyUtil.sameNotify(context, title)) {
			return;
		}
		List<String> names = NotifyUtil.getNames(context, pendingNofyList);
		String contentText = NotifyUtil.getContentText(names);
		Uri iconUri = NotifyUtil.getLargeIconUri(context, notify);
		// The large icon is loaded only when the caller asks for it. It is requested at 25 by 25
		// and waits up to NotifyUtil.bitmapWaitDelay, so a caller passing false saves that wait.
		Bitmap largeIcon = null;
		if (contemplateLargeIcon) {
			largeIcon = BitmapManager.createBitmap(context, iconUri, 25, 25, NotifyUtil.bitmapWaitDelay);
		}
		Uri soundUri = NotifyUtil.getSoundUri(context);
		String bigText = NotifyUtil.getBigText(context, notify);
		// The last argument is true only when exactly one name was collected. For example, three
		// pending messages that yield one name give true, while two senders give false.
		PendingIntent pendingIntent = NotifyUtil.getPendingIntent(context, "com.yo.notification.reply", notify,
				names.size() == 1);
		final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
		// Auto-cancel removes the notification once the user taps it. Vibration, light colour and
		// LED on and off times all come from NotifyUtil per context.
		notifyBuilder.setAutoCancel(true).setSmallIcon(R.drawable.noti_icon).setWhen(NotifyUtil.when())
				.setVibrate(NotifyUtil.makeVibratePattern(context))
				.setLights(NotifyUtil.getLightColor(context), NotifyUtil.getLightLedOnMs(context),
						NotifyUtil.getLightLedOfMs(context));
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
		}
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setTicker(io.left.framekit.util.DataUtil.toTitleCase(title));
		}
		if (!DataUtil.isEmpty(contentText)) {
			notifyBuilder.setContentText(io.left.framekit.util.DataUtil.toTitleCase(contentText));
		}
		if (!DataUtil.isEmpty(largeIcon)) {
			notifyBuilder.setLargeIcon(largeIcon);
		}
		// The sound Uri only decides whether the tone plays, and the tone plays here, before the
		// notification is posted at the end of the method.
		if (!DataUtil.isEmpty(soundUri)) {
			// The message tone is played directly instead of being attached to the notification
			YoCommonUtility.getInstance().playMessageReceivingTone(App.appContext());
		}
		if (!DataUtil.isEmpty(bigText)) {
			// Big-text style shows the full message body when expanded, and its title is
			// title-cased the same way as the collapsed title.
			NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
			inboxStyle.setBigContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
			inboxStyle.bigText(bigText);
			notifyBuilder.setStyle(inboxStyle);
		}
		// The reply action button and the tap on the notification body share one PendingIntent, so
		// both reach the same target.
		notifyBuilder.addAction(NotifyUtil.getActionIcon(), NotifyUtil.getActionTitle(context), pendingIntent);
		notifyBuilder.setContentIntent(pendingIntent);
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The builder is final so that the posted runnable can capture it. build() runs only when
		// the runnable executes, so nothing may change the builder after this call.
		AndroidUtil.postRunnable(new Runnable() {
			public void run() {
				notificationManager.notify(NotifyUtil.NOTIFY_ID, notifyBuilder.build());
			}
		});
	}

	/**
	 * Gated by NotifyUtil.hasLocalUserNotify instead of allowedNotify, so callers wanting the
	 * general permission check go through makeLocalUserNotify. Unlike showNotify, the default
	 * sound is attached to the notification itself.
	 */
	public static void showLocalUserNotify(final Context context) {
		if (!NotifyUtil.hasLocalUserNotify()) {
			return;
		}
		String contentTitle = NotifyUtil.getLocalUserNotifyTitle(context);
		String contentText = NotifyUtil.getLocalUserNotifyContentText(context);
		Bitmap largeIcon = null;
		Uri soundUri = NotifyUtil.getDefaultSoundUri();
		PendingIntent pendingIntent = NotifyUtil.getLocalUserPendingIntent(context);
		final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
		notifyBuilder.setAutoCancel(true).setSmallIcon(R.drawable.noti_icon).setWhen(NotifyUtil.when())
				.setVibrate(NotifyUtil.makeVibratePattern(context))
				.setLights(NotifyUtil.getLightColor(context), NotifyUtil.getLightLedOnMs(context),
						NotifyUtil.getLightLedOfMs(context));
		if (!DataUtil.isEmpty(contentTitle)) {
			notifyBuilder.setContentTitle(io.left.framekit.util.DataUtil.toTitleCase(contentTitle));
		}
		if (!DataUtil.isEmpty(contentTitle)) {
			notifyBuilder.setTicker(io.left.framekit.util.DataUtil.toTitleCase(contentTitle));
		}
		if (!DataUtil.isEmpty(contentText)) {
			notifyBuilder.setContentText(io.left.framekit.util.DataUtil.toTitleCase(contentText));
		}
		if (!DataUtil.isEmpty(largeIcon)) {
			notifyBuilder.setLargeIcon(largeIcon);
		}
		if (!DataUtil.isEmpty(soundUri)) {
			notifyBuilder.setSound(soundUri);
		}
		// Big-text style is added only when there is content text, and it reuses the collapsed
		// title as its expanded title.
		if (!DataUtil.isEmpty(contentText)) {
			NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
			inboxStyle.setBigContentTitle(io.left.framekit.util.DataUtil.toTitleCase(contentTitle));
			inboxStyle.bigText(contentText);
			notifyBuilder.setStyle(inboxStyle);
		}
		notifyBuilder.setContentIntent(pendingIntent);
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AndroidUtil.postRunnable(new Runnable() {
			public void run() {
				// LOCAL_USER_NOTIFY_ID is a slot separate from chat messages, so cancelNotify
				// leaves this notification in place.
				notificationManager.notify(NotifyUtil.LOCAL_USER_NOTIFY_ID, notifyBuilder.build());
			}
		});
	}

	/**
	 * Same layout as showLocalUserNotify, but the title and text come from the RemindNotify and
	 * the result goes into the REMIND_NOTIFY_ID slot. Posting is gated by hasLocalUserNotify.
	 */
	public static void showRemindNotify(final Context context, RemindNotify remindNotify) {
		if (!NotifyUtil.hasLocalUserNotify()) {
			return;
		}
		String title = remindNotify.getTitle();
		String contentText = remindNotify.getContentText();
		Bitmap largeIcon = null;
		Uri soundUri = NotifyUtil.getDefaultSoundUri();
		PendingIntent pendingIntent = NotifyUtil.getRemindPendingIntent(context);
		final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
		notifyBuilder.setAutoCancel(true).setSmallIcon(R.drawable.noti_icon).setWhen(NotifyUtil.when())
				.setVibrate(NotifyUtil.makeVibratePattern(context))
				.setLights(NotifyUtil.getLightColor(context), NotifyUtil.getLightLedOnMs(context),
						NotifyUtil.getLightLedOfMs(context));
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
		}
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setTicker(io.left.framekit.util.DataUtil.toTitleCase(title));
		}
		if (!DataUtil.isEmpty(contentText)) {
			notifyBuilder.setContentText(io.left.framekit.util.DataUtil.toTitleCase(contentText));
		}
		if (!DataUtil.isEmpty(largeIcon)) {
			notifyBuilder.setLargeIcon(largeIcon);
		}
		if (!DataUtil.isEmpty(soundUri)) {
			notifyBuilder.setSound(soundUri);
		}
		if (!DataUtil.isEmpty(contentText)) {
			NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
			inboxStyle.setBigContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
			inboxStyle.bigText(contentText);
			notifyBuilder.setStyle(inboxStyle);
		}
		notifyBuilder.setContentIntent(pendingIntent);
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AndroidUtil.postRunnable(new Runnable() {
			public void run() {
				notificationManager.notify(NotifyUtil.REMIND_NOTIFY_ID, notifyBuilder.build());
			}
		});
	}

	/**
	 * Two gates run in order. allowedFeedNotify decides whether anything happens at all, and after
	 * the incoming tone has played, hasLocalUserNotify decides whether a notification is posted.
	 * The tone therefore still plays when that second check fails or when the title or body is
	 * empty.
	 */
	public static void activityFeedNotify(final Context context, ActivityFeedNotify activityFeedNotify) {
		if (!NotifyUtil.allowedFeedNotify(context)) {
			return;
		}
		YoCommonUtility.getInstance().playActivityInComingTone(context);
		if (!NotifyUtil.hasLocalUserNotify()) {
			return;
		}
		String title = activityFeedNotify.getTitle();
		String contentText = activityFeedNotify.getBody();
		String mediaUrl = activityFeedNotify.getIcon();
		int contentType = activityFeedNotify.getFileType();
		if (AndroidUtil.isEmpty(title) || AndroidUtil.isEmpty(contentText)) {
			return;
		}
		Bitmap largeIcon = null;
		// A real thumbnail is used only when the path is non-null, is not the no_thumb marker and
		// exists as a local file. Otherwise a drawable is chosen: content type -1 gives app_icon,
		// and any other type gives FeedUtil's default drawable for that type, for example type 2
		// with no_thumb gives FeedUtil's drawable for 2.
		if (mediaUrl != null && !mediaUrl.equals("no_thumb") && new File(mediaUrl).exists()) {
			largeIcon = BitmapManager.createBitmap(context, YoCommonUtility.getImageUriFromLink(mediaUrl), 25, 25,
					NotifyUtil.bitmapWaitDelay);
		} else {
			Bitmap defaultBitmapIcon = null;
			if (contentType != -1) {
				defaultBitmapIcon = BitmapFactory.decodeResource(context.getResources(),
						FeedUtil.getInstance(context).getDefaultDrawable(contentType));
			} else {
				defaultBitmapIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
			}
			// The fallback drawable is scaled to 25 by 25 without filtering, matching the size
			// requested for file thumbnails.
			largeIcon = Bitmap.createScaledBitmap(defaultBitmapIcon, 25, 25, false);
		}
		Uri soundUri = NotifyUtil.getActivitySound(context);
		PendingIntent pendingIntent = NotifyUtil.getFeedPendingIntent(context);
		final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
		notifyBuilder.setAutoCancel(true).setSmallIcon(R.drawable.noti_icon).setWhen(NotifyUtil.when())
				.setVibrate(NotifyUtil.makeVibratePattern(context))
				.setLights(NotifyUtil.getLightColor(context), NotifyUtil.getLightLedOnMs(context),
						NotifyUtil.getLightLedOfMs(context));
		// Unlike showNotify, the collapsed title and text are shown exactly as given. Only the
		// ticker and the expanded big-text title are title-cased.
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setContentTitle(title);
		}
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setTicker(io.left.framekit.util.DataUtil.toTitleCase(title));
		}
		if (!DataUtil.isEmpty(contentText)) {
			notifyBuilder.setContentText(contentText);
		}
		if (!DataUtil.isEmpty(largeIcon)) {
			notifyBuilder.setLargeIcon(largeIcon);
		}
		if (!DataUtil.isEmpty(soundUri)) {
			notifyBuilder.setSound(soundUri);
		}
		if (!DataUtil.isEmpty(contentText)) {
			NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
			inboxStyle.setBigContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
			inboxStyle.bigText(contentText);
			notifyBuilder.setStyle(inboxStyle);
		}
		notifyBuilder.setContentIntent(pendingIntent);
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AndroidUtil.postRunnable(new Runnable() {
			public void run() {
				// FEED_NOTIFY_ID is shared with feedNotify, showAddFriendNotify and BitmapLoader,
				// so whichever of these posts last replaces the others.
				notificationManager.notify(NotifyUtil.FEED_NOTIFY_ID, notifyBuilder.build());
			}
		});
	}

	/**
	 * Mirrors the ActivityFeedNotify overload of activityFeedNotify, with the same gates, tone
	 * order and icon fallback. The tap intent carries the media tab position, and the result goes
	 * into its own NEW_CONTENT_PUBLISH_NOTIFY_ID slot, so it does not replace feed notifications.
	 */
	public static void newContentPublishNotify(final Context context, NewContentNotify newContentNotify) {
		if (!NotifyUtil.allowedFeedNotify(context)) {
			return;
		}
		YoCommonUtility.getInstance().playActivityInComingTone(context);
		if (!NotifyUtil.hasLocalUserNotify()) {
			return;
		}
		String title = newContentNotify.getTitle();
		String contentText = newContentNotify.getBody();
		String mediaUrl = newContentNotify.getIcon();
		int contentType = newContentNotify.getFileType();
		int mediaTabPosition = newContentNotify.getMediaTabPosition();
		if (AndroidUtil.isEmpty(title) || AndroidUtil.isEmpty(contentText)) {
			return;
		}
		Bitmap largeIcon = null;
		if (mediaUrl != null && !mediaUrl.equals("no_thumb") && new File(mediaUrl).exists()) {
			largeIcon = BitmapManager.createBitmap(context, YoCommonUtility.getImageUriFromLink(mediaUrl), 25, 25,
					NotifyUtil.bitmapWaitDelay);
		} else {
			Bitmap defaultBitmapIcon = null;
			if (contentType != -1) {
				defaultBitmapIcon = BitmapFactory.decodeResource(context.getResources(),
						FeedUtil.getInstance(context).getDefaultDrawable(contentType));
			} else {
				defaultBitmapIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
			}
			largeIcon = Bitmap.createScaledBitmap(defaultBitmapIcon, 25, 25, false);
		}
		Uri soundUri = NotifyUtil.getActivitySound(context);
		PendingIntent pendingIntent = NotifyUtil.getNewMediaContentPendingIntent(context, mediaTabPosition);
		final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
		notifyBuilder.setAutoCancel(true).setSmallIcon(R.drawable.noti_icon).setWhen(NotifyUtil.when())
				.setVibrate(NotifyUtil.makeVibratePattern(context))
				.setLights(NotifyUtil.getLightColor(context), NotifyUtil.getLightLedOnMs(context),
						NotifyUtil.getLightLedOfMs(context));
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setContentTitle(title);
		}
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setTicker(io.left.framekit.util.DataUtil.toTitleCase(title));
		}
		if (!DataUtil.isEmpty(contentText)) {
			notifyBuilder.setContentText(contentText);
		}
		if (!DataUtil.isEmpty(largeIcon)) {
			notifyBuilder.setLargeIcon(largeIcon);
		}
		if (!DataUtil.isEmpty(soundUri)) {
			notifyBuilder.setSound(soundUri);
		}
		if (!DataUtil.isEmpty(contentText)) {
			NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
			inboxStyle.setBigContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
			inboxStyle.bigText(contentText);
			notifyBuilder.setStyle(inboxStyle);
		}
		notifyBuilder.setContentIntent(pendingIntent);
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AndroidUtil.postRunnable(new Runnable() {
			public void run() {
				notificationManager.notify(NotifyUtil.NEW_CONTENT_PUBLISH_NOTIFY_ID, notifyBuilder.build());
			}
		});
	}

	/**
	 * Handles four Notify subclasses, tested by instanceof in order. Any other subtype leaves the
	 * title null and returns at the null check below, but only after the incoming tone has already
	 * played.
	 */
	public static void feedNotify(final Context context, Notify notify) {
		if (!NotifyUtil.allowedFeedNotify(context)) {
			return;
		}
		YoCommonUtility.getInstance().playActivityInComingTone(context);
		if (!NotifyUtil.hasLocalUserNotify()) {
			return;
		}
		String title = null;
		String contentText = null;
		String mediaUrl = null;
		int contentType = -1;
		Bitmap largeIcon = null;
		if (notify instanceof DataSaveFeedNotify) {
			DataSaveFeedNotify finalNotify = ((DataSaveFeedNotify) notify);
			title = finalNotify.getTitle();
			contentText = finalNotify.getContentText();
			// A data-save notify carries no icon, so the local user's own profile image is used
			// when that file exists, and app_icon otherwise.
			String localUserProfileImage = OnPrefManager.init(OnContext.get(context)).getUserProfileImage();
			if (localUserProfileImage != null && new File(localUserProfileImage).exists()) {
				largeIcon = BitmapManager.createBitmap(context,
						YoCommonUtility.getImageUriFromLink(localUserProfileImage), 25, 25, NotifyUtil.bitmapWaitDelay);
			} else {
				Bitmap defaultLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
				largeIcon = Bitmap.createScaledBitmap(defaultLargeIcon, 25, 25, false);
			}
		} else if (notify instanceof ContentFeedNotify) {
			ContentFeedNotify finalNotify = ((ContentFeedNotify) notify);
			title = finalNotify.getTitle();
			contentText = finalNotify.getContextBody();
			mediaUrl = finalNotify.getIconUrl();
			contentType = finalNotify.getContentType();
			if (mediaUrl != null && !mediaUrl.equals("no_thumb") && new File(mediaUrl).exists()) {
				largeIcon = BitmapManager.createBitmap(context, YoCommonUtility.getImageUriFromLink(mediaUrl), 25,
						25, NotifyUtil.bitmapWaitDelay);
			} else {
				// This fallback has no -1 check, so getDefaultDrawable receives whatever content
				// type the ContentFeedNotify holds.
				Bitmap defaultLargeIcon = BitmapFactory.decodeResource(context.getResources(),
						FeedUtil.getInstance(context).getDefaultDrawable(contentType));
				largeIcon = Bitmap.createScaledBitmap(defaultLargeIcon, 25, 25, false);
			}
		} else if (notify instanceof PublishContentFeedNotify) {
			PublishContentFeedNotify finalNotify = ((PublishContentFeedNotify) notify);
			title = finalNotify.getTitle();
			contentText = finalNotify.getContextBody();
			mediaUrl = finalNotify.getIconUrl();
			contentType = finalNotify.getContentType();
			if (mediaUrl != null && !mediaUrl.equals("no_thumb") && new File(mediaUrl).exists()) {
				largeIcon = BitmapManager.createBitmap(context, YoCommonUtility.getImageUriFromLink(mediaUrl), 25,
						25, NotifyUtil.bitmapWaitDelay);
			} else {
				Bitmap defaultLargeIcon = BitmapFactory.decodeResource(context.getResources(),
						FeedUtil.getInstance(context).getDefaultDrawable(contentType));
				largeIcon = Bitmap.createScaledBitmap(defaultLargeIcon, 25, 25, false);
			}
		} else if (notify instanceof FriendAddNotify) {
			FriendAddNotify finalNotify = ((FriendAddNotify) notify);
			title = finalNotify.getTitle();
			contentText = finalNotify.getContentText();
			mediaUrl = YoCommonUtility.getInstance().getProfileImageUrl(finalNotify.getUserId());
			// The friend's profile image is used when its local file exists. There is no no_thumb
			// check on this branch, and a missing file falls back to app_icon.
			if (mediaUrl != null && new File(mediaUrl).exists()) {
				largeIcon = BitmapManager.createBitmap(context, YoCommonUtility.getImageUriFromLink(mediaUrl), 25,
						25, NotifyUtil.bitmapWaitDelay);
			} else {
				Bitmap defaultLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
				largeIcon = Bitmap.createScaledBitmap(defaultLargeIcon, 25, 25, false);
			}
		}
		// The null check runs first, so the empty check that follows never sees a null and the
		// notification is built only from a non-empty title and body.
		if (title == null || contentText == null) {
			return;
		}
		if (TextUtil.isEmpty(title) || TextUtil.isEmpty(contentText)) {
			return;
		}
		Uri soundUri = NotifyUtil.getActivitySound(context);
		// Every handled subtype opens the same feed PendingIntent, so the tap target does not
		// depend on the notify type.
		PendingIntent pendingIntent = NotifyUtil.getFeedPendingIntent(context);
		final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
		notifyBuilder.setAutoCancel(true).setSmallIcon(R.drawable.noti_icon).setWhen(NotifyUtil.when())
				.setVibrate(NotifyUtil.makeVibratePattern(context))
				.setLights(NotifyUtil.getLightColor(context), NotifyUtil.getLightLedOnMs(context),
						NotifyUtil.getLightLedOfMs(context));
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setContentTitle(title);
		}
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setTicker(io.left.framekit.util.DataUtil.toTitleCase(title));
		}
		if (!DataUtil.isEmpty(contentText)) {
			notifyBuilder.setContentText(contentText);
		}
		if (!DataUtil.isEmpty(largeIcon)) {
			notifyBuilder.setLargeIcon(largeIcon);
		}
		if (!DataUtil.isEmpty(soundUri)) {
			notifyBuilder.setSound(soundUri);
		}
		if (!DataUtil.isEmpty(contentText)) {
			NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
			inboxStyle.setBigContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
			inboxStyle.bigText(contentText);
			notifyBuilder.setStyle(inboxStyle);
		}
		notifyBuilder.setContentIntent(pendingIntent);
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AndroidUtil.postRunnable(new Runnable() {
			public void run() {
				notificationManager.notify(NotifyUtil.FEED_NOTIFY_ID, notifyBuilder.build());
			}
		});
	}

	/**
	 * Cancels whatever id the CancelNotification carries, with no permission gate. The id is read
	 * before posting, so the runnable does not touch cancelNotification later.
	 */
	public static void cancelFeedNotify(Context context, CancelNotification cancelNotification) {
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final int notificationId = cancelNotification.getCancelNotificationId();
		AndroidUtil.postRunnable(new Runnable() {
			public void run() {
				notificationManager.cancel(notificationId);
			}
		});
	}

	/**
	 * Gated only by hasLocalUserNotify, and plays no tone. The profile image is requested at 50 by
	 * 50 with no fallback icon, and unlike feedNotify the content text is title-cased.
	 */
	@Deprecated
	public static void showAddFriendNotify(final Context context, FriendAddNotify friendAddNotify) {
		if (!NotifyUtil.hasLocalUserNotify()) {
			return;
		}
		String title = friendAddNotify.getTitle();
		String contentText = friendAddNotify.getContentText();
		Bitmap largeIcon = null;
		String mediaUrl = YoCommonUtility.getInstance().getProfileImageUrl(friendAddNotify.getUserId());
		if (mediaUrl != null && new File(mediaUrl).exists()) {
			largeIcon = BitmapManager.createBitmap(context, YoCommonUtility.getImageUriFromLink(mediaUrl), 50, 50,
					NotifyUtil.bitmapWaitDelay);
		}
		Uri soundUri = NotifyUtil.getActivitySound(context);
		PendingIntent pendingIntent = NotifyUtil.getFeedPendingIntent(context);
		final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
		notifyBuilder.setAutoCancel(true).setSmallIcon(R.drawable.noti_icon).setWhen(NotifyUtil.when())
				.setVibrate(NotifyUtil.makeVibratePattern(context))
				.setLights(NotifyUtil.getLightColor(context), NotifyUtil.getLightLedOnMs(context),
						NotifyUtil.getLightLedOfMs(context));
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
		}
		if (!DataUtil.isEmpty(title)) {
			notifyBuilder.setTicker(io.left.framekit.util.DataUtil.toTitleCase(title));
		}
		if (!DataUtil.isEmpty(contentText)) {
			notifyBuilder.setContentText(io.left.framekit.util.DataUtil.toTitleCase(contentText));
		}
		if (!DataUtil.isEmpty(largeIcon)) {
			notifyBuilder.setLargeIcon(largeIcon);
		}
		if (!DataUtil.isEmpty(soundUri)) {
			notifyBuilder.setSound(soundUri);
		}
		if (!DataUtil.isEmpty(contentText)) {
			NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
			inboxStyle.setBigContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
			inboxStyle.bigText(contentText);
			notifyBuilder.setStyle(inboxStyle);
		}
		notifyBuilder.setContentIntent(pendingIntent);
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AndroidUtil.postRunnable(new Runnable() {
			public void run() {
				notificationManager.notify(NotifyUtil.FEED_NOTIFY_ID, notifyBuilder.build());
			}
		});
	}

	/**
	 * Acts only on the reply action that showNotify gives its PendingIntent; any other action is
	 * ignored. It opens the activity that NotifyUtil picks from the intent, cancels the chat
	 * notification, and broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to collapse the system panels.
	 */
	public static void notifyAction(Context context, Intent intent) {
		if ("com.yo.notification.reply".equals(intent.getAction())) {
			Class replyActivity = NotifyUtil.replayNotifyActivity(intent);
			openActivity(context, replyActivity, intent);
			cancelNotify(context);
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
	}

	/**
	 * Copies every extra of the incoming intent onto the new one. FLAG_ACTIVITY_NEW_TASK is
	 * required when starting an activity from a context that is not an Activity, and setFlags
	 * replaces any flags set earlier.
	 */
	private static void openActivity(Context context, Class activity, Intent intent) {
		Intent mainInent = new Intent(context, activity);
		mainInent.putExtras(intent);
		mainInent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mainInent);
	}

	/**
	 * Callback that posts a feed notification once a bitmap has been produced, using the title and
	 * body captured at construction. It checks no permission or local-user gate before posting.
	 */
	public static class BitmapLoader implements BitmapCallback {
		Bitmap largeIcon;
		Context context;
		String title;
		String contextBody;

		public BitmapLoader(Context context, String title, String contextBody) {
			this.context = context;
			this.title = title;
			this.contextBody = contextBody;
		}

		@Override
		public void onBitmapCreated(Bitmap bitmap) {
			// Returns without storing the bitmap when either captured string is empty, so
			// largeIcon keeps its earlier value in that case.
			if (TextUtil.isEmpty(title) || TextUtil.isEmpty(contextBody)) {
				return;
			}
			this.largeIcon = bitmap;
			String contextTitle = title;
			Uri soundUri = NotifyUtil.getActivitySound(context);
			PendingIntent pendingIntent = NotifyUtil.getFeedPendingIntent(context);
			final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
			notifyBuilder.setAutoCancel(true).setSmallIcon(R.drawable.noti_icon).setWhen(NotifyUtil.when())
					.setVibrate(NotifyUtil.makeVibratePattern(context))
					.setLights(NotifyUtil.getLightColor(context), NotifyUtil.getLightLedOnMs(context),
							NotifyUtil.getLightLedOfMs(context));
			if (!DataUtil.isEmpty(title)) {
				notifyBuilder.setContentTitle(title);
			}
			// contextTitle is the same string as title, so the ticker is the title-cased form of
			// the collapsed title.
			if (!DataUtil.isEmpty(contextTitle)) {
				notifyBuilder.setTicker(io.left.framekit.util.DataUtil.toTitleCase(contextTitle));
			}
			if (!DataUtil.isEmpty(contextBody)) {
				notifyBuilder.setContentText(contextBody);
			}
			// The large icon is set only when DataUtil.isEmpty reports the delivered bitmap as
			// non-empty; otherwise the notification has no large icon.
			if (!DataUtil.isEmpty(largeIcon)) {
				notifyBuilder.setLargeIcon(largeIcon);
			}
			if (!DataUtil.isEmpty(soundUri)) {
				notifyBuilder.setSound(soundUri);
			}
			if (!DataUtil.isEmpty(contextBody)) {
				NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
				inboxStyle.setBigContentTitle(io.left.framekit.util.DataUtil.toTitleCase(title));
				inboxStyle.bigText(contextBody);
				notifyBuilder.setStyle(inboxStyle);
			}
			notifyBuilder.setContentIntent(pendingIntent);
			final NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			AndroidUtil.postRunnable(new Runnable() {
				public void run() {
					// Shares FEED_NOTIFY_ID with the other feed builders, so a late bitmap
					// callback replaces any feed notification posted in the meantime.
					notificationManager.notify(NotifyUtil.FEED_NOTIFY_ID, notifyBuilder.build());
				}
			});
		}
	}
}
