/*
 * Builds, posts and cancels Android status-bar notifications for incoming chat messages, friend
 * alerts, plain text or picture alerts and a hotspot alert. An incoming message goes through
 * showNotification, which picks an encrypted preview string; createBitmap then loads the sender's
 * avatar and hands it to the inner BitmapDownloader, whose callback adds the sender to shared
 * lists and a counter and posts one combined notification under YoCommon.NOTIFICATION_ID.
 * updateExistingNotification takes a sender back out of those same lists and then rebuilds or
 * cancels that combined notification. State is shared through static YoCommon fields
 * (msg_appender, three parallel appender lists, MULTIPLE_NOTIFICATION) and through instance fields
 * such as indecad and IS_LOCAL, which each later call overwrites. Two builder helpers apply the
 * common icon, time, vibration and lights taken from the NotificationHelper.
 */
package com.miradex.yoapp.utility.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.activity.MessageActivity;
import com.miradex.message.callback.BitmapCallback;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.model.VideoMessage;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.GetBitmapFromPipelineFresco;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.File;
import java.util.List;

public class YoNotificationUtility {

	/**
	 * Filled from the friend database row in updateExistingNotification when exactly one sender
	 * remains; they stay on the instance between calls, so an earlier value is reused when no row
	 * is read.
	 */
	private String LOCAL_QUEUE, INTERNET_QUEUE;
	private String AVATAR, DISPLAY_NAME;
	private String LOCAL_IP;
	/**
	 * 1 when the sender is a HyperNetBuddy, otherwise 0; set by the callback and overwritten in
	 * updateExistingNotification from the first entry of the parallel is-local list.
	 */
	private int IS_LOCAL;
	Bitmap bitmapImg = null;
	/**
	 * Preview text chosen by showNotification and decrypted by the callback, which reads the field
	 * when it runs rather than when it was created.
	 */
	String indecad;
	public static final String NOTIFY_ID = "notify_id";
	public static final String FRIEND_TYPE = "friend_type";
	/**
	 * Values written to the _isLocalOrInternet extra; SettingNotificationIntent treats "0" as a
	 * locally discovered buddy and anything else as an internet buddy.
	 */
	String isLocalZero = "0";
	String isInternetOne = "1";
	public static final boolean autoCancleYes = true;
	public static final String IS_SINGLE_USER_MESSAGE="isSingleUserNotification";
	boolean isSingleUser = true;

	/**
	 * Posts a text notification with an expandable big-text body under the caller's id; there is
	 * no ticker and no large icon. Exceptions are printed and swallowed, so nothing is posted on
	 * failure.
	 */
	public void triggerNotification(Context context, Intent resultIntent, int notificationId, String title, String msg) {
		try {
			Bitmap img = null;
			NotificationCompat.Builder mBuilder = GetBasicNotificationSettings(context, title, "", msg, img);
			NotificationCompat.BigTextStyle bigtextstyle = new NotificationCompat.BigTextStyle();
			bigtextstyle.setBigContentTitle(Control.toCamelCase(title));
			bigtextstyle.bigText(msg);
			mBuilder.setStyle(bigtextstyle);
			NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (resultIntent != null) {
				// FLAG_CANCEL_CURRENT cancels any existing PendingIntent matching request code 0
				// and this intent, so the tap action always carries this intent's extras.
				PendingIntent contentPendIntent = PendingIntent.getActivity(context, 0, resultIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(contentPendIntent);
				Log.e("triggerNotification", "Added");
			} else
				Log.e("triggerNotification", "Not Added");
			noti.notify(notificationId, mBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeNotification(Context context, int notificationId) {
		try {
			NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			noti.cancel(notificationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the all_notifications preference is off (default on). A text message's own
	 * text passes through unchanged and is later decrypted like the encrypted labels; a message of
	 * any other type leaves indecad at its previous value.
	 */
	public void showNotification(Context context, Buddy buddy, MessageBase messages) {
		if (CommonObjectClasss.getPreferenceObject(context).
				getBoolean("all_notifications", true)) {
			if (messages instanceof TextMessage)
				indecad = GetIndecatorByType(YoCommon.message_indicator, ((TextMessage) messages).text, context);
			else if (messages instanceof PhotoMessage)
				indecad = GetIndecatorByType(YoCommon.img_indicator, "", context);
			else if (messages instanceof VideoMessage)
				indecad = GetIndecatorByType(YoCommon.video_indicator, "", context);
			else if (messages instanceof AudioMessage) {
				AudioMessage audioMessage = (AudioMessage) messages;
				// Recorded audio gets the voice label and other audio gets the audio label.
				indecad = GetIndecatorByType(audioMessage.isRecordedAudio ? YoCommon.voice_indicator
						: YoCommon.audio_indicator, "", context);
			} else if (messages instanceof ContentMessage)
				indecad = GetIndecatorByType(YoCommon.file_type_indicator, "", context);
			// The callback keeps the context, buddy and message, so the notification is only built
			// once the avatar bitmap (or null) arrives.
			BitmapCallback mbtmapcall = new BitmapDownloader(context, buddy, messages);
			createBitmap(context, buddy, mbtmapcall);
		}
	}

	/**
	 * Bot buddies load a bundled drawable through a res: Uri, and other buddies load their photo
	 * file when the path exists; in every remaining case the callback runs at once with null and
	 * falls back to the app icon. Images are requested at 50x50.
	 */
	public void createBitmap(Context context, Buddy buddy, BitmapCallback mbtmapcall) {
		if (buddy instanceof BotBuddy) {
			Uri uri =  new Uri.Builder()
					.scheme("res")
					.path(String.valueOf(R.drawable.bot_image_small))
					.build();
			// Evicting the Uri from the memory cache first makes a changed avatar be read again
			// instead of served from memory.
			YoCommonUtility.getInstance().evictFromMemoryCache(uri);
			GetBitmapFromPipelineFresco.getInstance(OnContext.get(context))
					.getImageBitmap(uri, 50, 50, mbtmapcall, true, false);
		} else {
			if (buddy.getPhotoUrl() != null && new File(buddy.getPhotoUrl()).exists()) {
				Uri uri = Uri.fromFile(new File(buddy.getPhotoUrl()));
				YoCommonUtility.getInstance().evictFromMemoryCache(uri);
				if (uri != null)
					GetBitmapFromPipelineFresco.getInstance(OnContext.get(context))
							.getImageBitmap(uri, 50, 50, mbtmapcall, true, false);
				else mbtmapcall.onBitmapCreated(null);
			} else mbtmapcall.onBitmapCreated(null);
		}
	}

	/**
	 * Acts only when buddyName is in the key list. It subtracts msgCount from the shared counter,
	 * removes the buddy from all three parallel lists, rebuilds the "From:" line and large icon
	 * from the senders that remain, and reposts or cancels the combined notification.
	 */
	public void updateExistingNotification(Context context, String buddyName, int msgCount) {
		try {
			if (YoCommon.notification_unique_key_appender_list.size() > 0) {
				if (YoCommon.notification_unique_key_appender_list.contains(buddyName)) {
					NotificationCompat.Builder builder = null;
					String title = "";
					String builderStr = "";
					// Example: counter 5 and msgCount 2 gives 3 and the title "3 " plus the
					// new_messages string; a result of 0 or less is clamped to 0 and the
					// notification is cancelled.
					YoCommon.msg_appender = YoCommon.msg_appender - msgCount;
					if (YoCommon.msg_appender <= 0) {
						YoCommon.msg_appender = 0;
						removeNotification(context, YoCommon.NOTIFICATION_ID);
					}
					title = (YoCommon.msg_appender != 0) ? (YoCommon.msg_appender + " "
                            + context.getResources().getString(R.string.new_messages))
                            : context.getResources().getString(R.string.new_message);// Singular
					if (YoCommon.notification_unique_key_appender_list.contains(buddyName)) {
						// The same index is removed from each list because the callback appends to
						// all three together, keeping them parallel.
						int index = YoCommon.notification_unique_key_appender_list.indexOf(buddyName);
						YoCommon.notification_unique_key_appender_list.remove(index);
						// If the is-local list has no entry at this index, the exception is
						// printed and the display-name removal still runs.
						try {
							YoCommon.notification_Is_Local_appender_list.remove(index);
						} catch (Exception e) {
							e.printStackTrace();
						}
						YoCommon.notification_dispname_appender_list.remove(index);
					}
					String disp_names = "";
					
					// Each stored name ends in ", ", so two senders give "A, B, ", and cutting at
					// the last ", " gives "From: A, B". With no names left, builderStr stays
					// empty, and the notification is cancelled at the end.
					for (String disp_name : YoCommon.notification_dispname_appender_list) {
						disp_names = disp_names + disp_name;
					}
					if (disp_names.contains(", "))
						builderStr = "From: " + disp_names.substring(0, disp_names.lastIndexOf(", "));
					String configFilePath = null;
					bitmapImg = null;

					// The first remaining sender supplies the avatar; the fixed bot id uses the
					// bundled bot drawable instead of a profile image lookup.
					if (YoCommon.notification_unique_key_appender_list.size() > 0) {
						String buddyId = YoCommon.notification_unique_key_appender_list.get(0);
						if (!buddyId.equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1"))
							configFilePath = YoCommonUtility.getInstance().getProfileImageUrl(buddyId);
						else bitmapImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bot_image_small);
					}
					if (configFilePath != null)
						bitmapImg = OnScaler.init(OnContext.get(context)).
								decodeScaledBitmapFromSdCard(configFilePath, 100, 100);
					// Falls back to the app icon, then scales to 58x58 and transforms the bitmap
					// with the app background colour.
					if (bitmapImg == null)
						bitmapImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
					bitmapImg = Bitmap.createScaledBitmap(bitmapImg, 58, 58, false);
					int backgroundColor = OnContext.get(context).getResources().getColor(R.color.app_background);
					bitmapImg =
							OnScaler.init(OnContext.get(context)).getTransformedBitmap(bitmapImg, backgroundColor, 0);
					builder = GetBasicNotificationSettings(context, title, null, builderStr, bitmapImg);
					// Only alerting once keeps a repost of a notification that is already showing
					// from sounding or vibrating again.
					builder.setOnlyAlertOnce(true);
					NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Log.e("RomanRoman", builderStr + " Items >>> " + builderStr.contains(","));
					Intent notifyIntent = new Intent(context, MessageActivity.class);
					// The reopen intent needs buddy details, so the friend row is read only when
					// exactly one sender remains.
					if (YoCommon.notification_unique_key_appender_list.size() == 1) {
						String buddyId = YoCommon.notification_unique_key_appender_list.get(0);
						Cursor mCursor = CommonObjectClasss.getDatabase(context)
								.getFriendInfo(buddyId);
						if(mCursor.getCount() > 0) {
							mCursor.moveToFirst();
							int index = 0;
							// Walks every row, so when several rows match, the values from the
							// last row are kept.
							while (!mCursor.isAfterLast() && index < mCursor.getCount()) {
								index++;
								DISPLAY_NAME = mCursor.getString(mCursor.getColumnIndex("contact_name"));
								AVATAR = mCursor.getString(mCursor.getColumnIndex("avatar_url"));
								LOCAL_QUEUE = YoCommon.notification_unique_key_appender_list.get(0);
								INTERNET_QUEUE = YoCommon.notification_unique_key_appender_list.get(0);
								IS_LOCAL = YoCommon.notification_Is_Local_appender_list.get(0);
								mCursor.moveToNext();
							}
						}
						mCursor.close();

					}
					// A list joined with ", " contains a comma only when there are two or more
					// senders, so no comma means a single-sender tap target.
					if (! builderStr.contains(",")){
						notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Local senders use the local queue with "0", and the bot id also uses "0"
						// with the local queue. Any other sender passes its internet queue as both
						// the queue name and the address, with "1".
						if (IS_LOCAL == 1) {
							SettingNotificationIntent(notifyIntent, LOCAL_QUEUE, AVATAR, LOCAL_IP, isLocalZero, isSingleUser, DISPLAY_NAME);
						} else {

							if (LOCAL_QUEUE != null && LOCAL_QUEUE.equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
								SettingNotificationIntent(notifyIntent, LOCAL_QUEUE, AVATAR, LOCAL_IP, isLocalZero, isSingleUser, DISPLAY_NAME);
							} else
								SettingNotificationIntent(notifyIntent, INTERNET_QUEUE, AVATAR, INTERNET_QUEUE, isInternetOne, isSingleUser, DISPLAY_NAME);
						}
					} else {
                        notifyIntent.putExtra("_singleUser", false);
                        YoCommon.MULTIPLE_NOTIFICATION = true;
                    }
					// Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent
					// but replaces its extras with this intent's.
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifyIntent,
							 PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(contentIntent);
					noti.notify(YoCommon.NOTIFICATION_ID, builder.build());
					// An empty "From:" line means no senders remain, so the notification just
					// posted is cancelled and the counter is reset.
					if (builderStr.equals("")) {
						removeNotification(context, YoCommon.NOTIFICATION_ID);
						YoCommon.msg_appender = 0;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Buddy SettingNotificationIntent(Intent intent, String qName, String avater, String useripOrqueuname, String islocalOrinternet, boolean onlySingleUser, String hyperLocDispName) {
		intent.putExtra("_qName", qName);
		intent.putExtra("_userAvater", avater);
		intent.putExtra("_userIpOrQueuename",useripOrqueuname);
		intent.putExtra("_isLocalOrInternet", islocalOrinternet);
		intent.putExtra("_singleUser", onlySingleUser);
		intent.putExtra("_hyperLocDispName", hyperLocDispName);

		if (qName.equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
			BotBuddy zeoBuddy = YoCommonUtility.getBotBuddy(qName, hyperLocDispName, "0.0.0.0", avater);
			intent.putExtra(Buddy.class.getName(), zeoBuddy);
			return zeoBuddy;
		} else if (islocalOrinternet.equalsIgnoreCase(isLocalZero)) {
			HyperNetBuddy zeoBuddy = null;
			List<HyperNetBuddy> list = DiscoverControl.getDiscoveredBuddies();
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getId().equalsIgnoreCase(qName)) {
					zeoBuddy = list.get(j);
					break;
				}
			}
			intent.putExtra(Buddy.class.getName(), zeoBuddy);
			return zeoBuddy;
		} else {
			InternetBuddy zeoBuddy = YoCommonUtility.getInternetBuddy(qName, hyperLocDispName, null, avater);
			intent.putExtra(Buddy.class.getName(), zeoBuddy);
			return zeoBuddy;
		}
	}

	/**
	 * For the message indicator the given content is returned unchanged. Each media type returns
	 * its localized label, encrypted; music and audio share the audio label, and any unknown type
	 * gets the file label.
	 */
	private String GetIndecatorByType(String indecatorType, String content, Context context) {
		if (!indecatorType.equals(YoCommon.message_indicator))
			if (indecatorType.equals(YoCommon.img_indicator))
				content = SecureProcessor.onEncrypt(context.getString(R.string.new_image_message));
			else if (indecatorType.equals(YoCommon.video_indicator))
				content = SecureProcessor.onEncrypt(context.getString(R.string.new_video_message));
			else if (indecatorType.equals(YoCommon.audio_indicator))
				content = SecureProcessor.onEncrypt(context.getString(R.string.new_audio_message));
			else if (indecatorType.equals(YoCommon.file_type_indicator))
				content = SecureProcessor.onEncrypt(context.getString(R.string.new_file_message));
			else if (indecatorType.equals(YoCommon.music_indicator))
				content = SecureProcessor.onEncrypt(context.getString(R.string.new_audio_message));
			else if (indecatorType.equals(YoCommon.voice_indicator))
				content = SecureProcessor.onEncrypt(context.getString(R.string.new_voice_message));
			else content = SecureProcessor.onEncrypt(context.getString(R.string.new_file_message));
		return content;
	}

	/**
	 * When the screen is off, it acquires a screen wake lock and a CPU wake lock, each with a
	 * 10000 ms timeout. The timeouts are what release them, because neither lock is kept after the
	 * method returns; ON_AFTER_RELEASE keeps the screen on briefly after that.
	 */
	private void turnOnDisplayLightIfOff(Context context) {
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			if (!isScreenOn) {
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
						PowerManager.ON_AFTER_RELEASE, "MyLock");
				wl.acquire(10000);
				PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
				wl_cpu.acquire(10000);
			}
		} catch(Exception e){ e.printStackTrace(); }
	}

	/**
	 * Posts a picture-style notification with an empty ticker and empty text. A non-null intent
	 * becomes the tap action under request code 0 with FLAG_CANCEL_CURRENT.
	 */
	public void triggerNotific(Context context, Intent resultIntent, int notificationId, Bitmap bm, String title) {
		try {
			NotificationCompat.Builder mBuilder = GetBasicNotificationSettings(context, title, "", "", null);
			NotificationCompat.BigPictureStyle bigtextstyle = new NotificationCompat.BigPictureStyle();
			bigtextstyle.bigPicture(bm);
			mBuilder.setStyle(bigtextstyle);
			NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (resultIntent != null) {
				PendingIntent contentPendIntent = PendingIntent.getActivity(context, 0, resultIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(contentPendIntent);
			}
			noti.notify(notificationId, mBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Completes a message notification once createBitmap supplies the sender's avatar, or null.
	 */
	private class BitmapDownloader implements BitmapCallback {
		Context context;
		Buddy buddy;
		MessageBase messages;

		public BitmapDownloader(Context con, Buddy conversation, MessageBase msgs) {
			this.context = con;
			this.buddy = conversation;
			this.messages = msgs;
		}

		@Override
		public void onBitmapCreated(Bitmap bitmap) {
			context = OnContext.get(context);
			NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A missing avatar becomes the app icon scaled to 58x58, the same size
			// updateExistingNotification uses.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
				bitmap = Bitmap.createScaledBitmap(bitmap, 58, 58, false);
			}
			if (buddy instanceof HyperNetBuddy)
				IS_LOCAL = 1;
			else IS_LOCAL = 0;
			String title;
			String builderStr = "";
			// When both the counter and the key list are empty, resetAndGetNotificationData runs
			// before counting starts.
			if (YoCommon.msg_appender == 0 && YoCommon.notification_unique_key_appender_list.size()==0)
				YoCommonUtilityNew.getInstance().resetAndGetNotificationData(context);
			// The first message sets the counter to 1 with the bare new_yo_message title; a second
			// message raises it to 2 and the title becomes "2 " plus that string.
			if (YoCommon.msg_appender != 0) {
				YoCommon.msg_appender++;
				title = (YoCommon.msg_appender + " " + context.getResources().getString(R.string.new_yo_message));
			} else {
				title = context.getResources().getString(R.string.new_yo_message);// Singular
				YoCommon.msg_appender = 1;
			}
			// The database name is stored in the list entry, while the buddy keeps its own name
			// when it already has one.
			String updatedName = CommonObjectClasss.getDatabase(context).getUserName(buddy.getId());
			// check whether the post object has displayname info, if not add it
			if(updatedName != null)
				buddy.setName(buddy.getName() == null ? updatedName : buddy.getName());

			// Each sender id is added once; the id, local flag and "name, " are appended together
			// so the lists stay index-aligned.
			if (!YoCommon.notification_unique_key_appender_list.contains(buddy.getId())) {
					YoCommon.notification_unique_key_appender_list.add(buddy.getId());
					YoCommon.notification_Is_Local_appender_list.add(IS_LOCAL);
					YoCommon.notification_dispname_appender_list.add((updatedName != null ? updatedName : buddy.getName()) + ", ");
			}

			String disp_names = "";
			
			for (String disp_name : YoCommon.notification_dispname_appender_list) {
				disp_names = disp_names + disp_name;
			}
			if (disp_names.contains(", "))
				builderStr = "From: " + disp_names.substring(0, disp_names.lastIndexOf(", "));
			NotificationCompat.Builder mBuilder =
					getBasicNotificationForMessage(context, title, title, builderStr, bitmap);
			SharedPreferences sharedpreferences = CommonObjectClasss.getPreferenceObject(context);
			// The default tone value equals the app_name string, which selects the bundled raw
			// tone. Any other value leaves sound unset here, because this builder sets none.
			String tone = sharedpreferences.getString("tone_settings", context.getString(R.string.app_name));
			if (tone.equals(context.getString(R.string.app_name)))
				mBuilder.setSound(Uri.parse("android.resource://com.miradex.yoapp/raw/" + R.raw.tone_yo));
			// With previews on (default), the decrypted indecad becomes the expanded body.
			if (sharedpreferences.getBoolean("message_preview", true)) {
				NotificationCompat.BigTextStyle bigtextstyle = new NotificationCompat.BigTextStyle();
				bigtextstyle.setBigContentTitle(title);
				bigtextstyle.bigText(SecureProcessor.onDecrypt(indecad));
				mBuilder.setStyle(bigtextstyle);
			}
			turnOnDisplayLightIfOff(context);
			Buddy obj = null;
			Intent resultIntent = new Intent("com.yo.notification.reply");
			// Several senders get no buddy and _singleUser false. A single sender gets the
			// discovered buddy with that id when one is found, and the message's buddy otherwise.
			if (builderStr.contains(",")) {
                resultIntent.putExtra("_singleUser", false);
				YoCommon.MULTIPLE_NOTIFICATION = true;
			} else {
				obj = DiscoverControl.findBuddy(buddy.getId());
				resultIntent.putExtra("ex_share_multiple_files", "ex_share_multiple_files");
				resultIntent.putExtra(Buddy.class.getName(), obj==null? buddy : obj);
                resultIntent.putExtra(IS_SINGLE_USER_MESSAGE, false);
			}
			// The same broadcast PendingIntent, request code 0 with extras replaced, serves as
			// both the reply action and the tap action.
			PendingIntent contentPendIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.addAction(android.R.drawable.ic_menu_revert, context.getString(R.string.REPLY), contentPendIntent);
			mBuilder.setContentIntent(contentPendIntent);
			// With status-bar notifications off, only the receiving tone plays, but the counter
			// and lists have still been updated above.
			if (CommonObjectClasss.getPreferenceObject(context).
					getBoolean("status_bar_notification", true))
				noti.notify(YoCommon.NOTIFICATION_ID, mBuilder.build());
			else YoCommonUtility.getInstance().playMessageReceivingTone(context);
		}
	}

    /**
     * The server name appears in parentheses only when it is non-null, non-empty and differs from
     * the display name; for example server "home" gives toCamelCase(name) + " (home) " +
     * displayStr. An avatar of "_udii" selects the bundled notification icon instead of a file.
     */
    public void showFriendNotification(Context context, String avater, String disp_name, String displayStr, String queue_name, String server_name, String latitude, int notId) {
		String disp_text = "";
        try {
            if (server_name!=null && !server_name.equalsIgnoreCase(disp_name) && !server_name.equalsIgnoreCase("")) {
                disp_text = Control.toCamelCase(disp_name) + " (" + server_name + ") " + displayStr;
            } else {
                disp_text = Control.toCamelCase(disp_name) + " " + displayStr;
            }
            String title = context.getResources().getString(R.string.say_yo) + " " + disp_name + "!";
            Bitmap bit = null;
            if (avater.equals("_udii")) {
                bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.noti_icon);
            } else
                bit = OnScaler.init(OnContext.get(context)).decodeScaledBitmapFromSdCard(avater, 100, 100);
            NotificationCompat.Builder mBuilder = GetBasicNotificationSettings(context, title, title, disp_text, bit);
            NotificationManager noti = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent resultIntent = new Intent("com.yo.notification.reply");
			// Passes "1" with the queue name as both queue and address, so the buddy is an
			// InternetBuddy unless the queue name is the bot id.
			SettingNotificationIntent(resultIntent, queue_name , avater, queue_name, isInternetOne, isSingleUser, disp_name);
			// Request code 0 is the message notification's (same action); callers count notId from 0.
            PendingIntent contentPendIntent = PendingIntent.getBroadcast(context, notId + 1, resultIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(contentPendIntent);
            noti.notify(notId, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Applies the common settings: auto-cancel, icon, time, sound, vibration and lights, with on
	 * and off durations both taken from GetLightDuration. The title, ticker and text are used as
	 * given.
	 */
	private static NotificationCompat.Builder	GetBasicNotificationSettings(Context context, String title,
			String ticker, String message, Bitmap largeBitmap) 	{
		Log.e("Message: ", " pp: " + message);
		NotificationHelper helper = CommonObjectClasss.getNotificationHelper();
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setAutoCancel(autoCancleYes);
		mBuilder.setSmallIcon(helper.GetNotificationIcon());
		mBuilder.setWhen(helper.GetNotificationTime());
		mBuilder.setContentTitle(title);
		mBuilder.setSound(helper.GetAlermSound());
		mBuilder.setVibrate(helper.GetNotificationVibrationConfiguration(context));
		mBuilder.setLights(helper.GetLightColor(context), helper.GetLightDuration(context),
				helper.GetLightDuration(context));
		mBuilder.setTicker(ticker);
		mBuilder.setContentText(message);
		mBuilder.setLargeIcon(largeBitmap);
		return mBuilder;
	}

    /**
     * Same as GetBasicNotificationSettings except that it sets no sound, leaving the caller to
     * choose one, and passes the title, ticker and text through toCamelCase.
     */
    private NotificationCompat.Builder getBasicNotificationForMessage(Context context, String title,
                                                                      String ticker, String message, Bitmap largeBitmap) {
        NotificationHelper helper = CommonObjectClasss.getNotificationHelper();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(autoCancleYes);
        mBuilder.setSmallIcon(helper.GetNotificationIcon());
        mBuilder.setWhen(helper.GetNotificationTime());
        mBuilder.setContentTitle(Control.toCamelCase(title));
        mBuilder.setVibrate(helper.GetNotificationVibrationConfiguration(context));
        mBuilder.setLights(helper.GetLightColor(context), helper.GetLightDuration(context),
                helper.GetLightDuration(context));
        mBuilder.setTicker(Control.toCamelCase(ticker));
        mBuilder.setContentText(Control.toCamelCase(message));
        mBuilder.setLargeIcon(largeBitmap);
        return mBuilder;
    }

	/**
	 * Posts the hotspot closing alert under its own id. The tap action wraps an empty intent under
	 * request code 0 with FLAG_CANCEL_CURRENT.
	 */
	public void showAlertForClosingHotspot(Context context) {
		String title = context.getString(R.string.hotspot_closing_alert_title);
		String message = context.getString(R.string.hotspot_closing_alert_body);
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationCompat.Builder mBuilder = GetBasicNotificationSettings(context, title,
				title, message, null).setContentIntent(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(YoCommon.NOTIFICATION_ID_FOR_ALERTING_HOTSPOT, mBuilder.build());
	}
}
