/*
 * Shared bot helpers and string constants. A lazily created singleton offers instance helpers that
 * build the bot's buddy and its one tutorial content entry, while static helpers read the Wi-Fi
 * SSID, build chat rows addressed to the bot, test task buffers and pick random numbers.
 * addBotToLocalFriendsList adds the bot to the process-wide lists in YoCommon and to the local
 * database. Both it and getBotContent write a single-item content list into
 * YoCommon.publicContentContentsMap under the bot's id, so whichever runs last leaves its list
 * there. The other constants are string keys for tasks, agents, buffers and languages.
 */
package com.miradex.bot.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.miradex.bot.data.model.BotModel;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;
import com.miradex.yoapp.adapters.datamodel.FriendsAdapterDataModel;
import com.miradex.yoapp.architecture.data.adapter.hypernet.DiscoverAdapter;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.dataparser.PutDataInDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class BotUtil {

    private static final String TAG  = "Bot";
    private static BotUtil sBotUtil;

    public static final String KEY_SPLITTER = ",";
    public static final String KEY_SSID = "SSID";
    public static final String KEY_USER_NAME = "USER_NAME";

    /**
     * Token and task splitters hold the same comma as KEY_SPLITTER, so splitting on any of them
     * gives the same pieces.
     */
    public static final String TOKEN_SPLITTER = ",";
    public static final String TASK_SPLITTER = ",";

    //Tasks
    public static final String TASK_READ = "READ";
    public static final String TASK_SCAN = "SCAN";
    public static final String TASK_PRINT = "PRINT";
    public static final String TASK_PRINT_IMAGE = "PRINT_IMAGE";
    public static final String TASK_STOP = "STOP";
    public static final String TASK_HOLD = "HOLD";
    public static final String TASK_REAL = "REAL";
    public static final String TASK_ONE = "ONE";
    public static final String TASK_TWO = "TWO";
    public static final String TASK_THREE = "THREE";
    public static final String TASK_4DAYS = "4DAYS";
    public static final String TASK_FOUR = "FOUR";
    public static final String TASK_FIVE = "FIVE";
    public static final String TASK_24HOUR = "24HOUR";
    public static final String TASK_BCA = "BCA";
    public static final String TASK_ABC = "ABC";
    public static final String TASK_CAB = "CAB";
    public static final String TASK_REDIRECT = "REDIRECT";//redirect
    public static final String CONTENT_DISCOVERY = "CONTENT_DISCOVERY";
    public static final String DRAWER_HYPERNET_ICON = "DRAWER_HYPERNET_ICON";

    //Agents
    public static final String AGENT_BOT = "BOT";

    //------------------------------------------------------------------------------------------------------------
    //Important
    public static final String DEFAULT_AGENT = AGENT_BOT;
    public static final String DEFAULT_TASK = "START";

    //Other Constants
    public static final String NONE = "NONE";
    public static final String EMPTY = "";
    public static final int EMPTY_INT = 0;
    public static final String BUFFER_FOUND = "FOUND";
    public static final String BUFFER_NOT_FOUND = "NOT FOUND";
    /**
     * A buffer holding "?" counts as not buffered in isBuffered, the same as NONE or an empty
     * value.
     */
    public static final String BUFFER_WRITE = "?";
    public static final String REDIRECT_DISOVER = "DISCOVER";
    public static final String SMS_LINK = "SMS_LINK";
    public static final String SEND_LINK = "SEND_LINK";
    public static final String INSTANT_TRANSFER = "INSTANT_TRANSFER";
    public static final String HYPERNET_WEBVIEW = "HYPERNET_WEB";
    public static final String SCREENSHOT_WIFI = "screenshot_wifi_page";
    public static final String SCREENSHOT_MENU = "send_screenshot_menu";
    public static final String HYPERNET_SCAN_2 = "hypernet_scan_2";
    public static final String HYPERNET_SCAN_10 = "hypernet_scan_10";
    public static final String LEARN_CHATTING = "LEARN_CHATTING";
    public static final String CHAT_FRIENDS = "CHAT_FRIENDS";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_SPANISH = "es";
    public static final String CREATE_HYPERNET_CONNECTION = "CREATE_HYPERNET_CONNECTION";

    public static final String REGION_HYPERNET = "HYPERNET";
    public static final String BOT_RANDOM_TIPS = "BOT_RANDOM_TIPS";
    public static final String BOT_SECOND_TIME_ENTRY = "BOT_SECOND_TIME_ENTRY";
    /**
     * Unlike the other constants this one is not final, so it can be reassigned; botProvidedImage
     * compares against whatever value it holds at the time.
     */
    public static String IMAGE_CREATE_HYPERNET = "IMAGE_CREATE_HYPERNET";

    //------------------------------------------------------------------------------------------------------------
    private BotUtil(){}

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls do not build two.
     */
    public static synchronized BotUtil init()
    {
        if(sBotUtil == null)
            sBotUtil = new BotUtil();

        return sBotUtil;
    }

    public enum Action
    {
        NULL,
        READ,
        YES,
        NO,
        BOT_WEB,
        BOT_SCAN_HYPERNET,
        BUDDY_FOUND,
        BUDDY_NOT_FOUND,
        GO_TO_DISCOVER,
        INSTANT_TRANSFER,
        SMS_INVITATION,
        POPUP_INVITATION,
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        DELAY,
        BACKGROUND,
        HYPERNET,
        HELP,

    }

    //START UTILITY FUNCTIONS
    public static void log(String m)
    {
        Log.i(TAG, m);
    }

    public static long getCurrentTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * Uses the application context from OnContext and strips the quotes that surround SSIDs. For
     * example "\"Home\"" becomes Home, while a null SSID is returned as null.
     */
    public static String resolveSSIDName()
    {
        Context mContext = OnContext.get(null);
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();

        return ssid !=null? ssid.replace("\"", "") : ssid;
    }

    /**
     * Builds one chat row between the given local key and the bot's queue. The text is encrypted
     * through SecureProcessor, each row gets a fresh random correlation id, and the type is
     * "outgoing" or "incoming" from the flag.
     */
    public static<T> ChatAdapterDataModel entryToChat(boolean isOutgoing, String uniquKey, String message, String ts)
    {
        String message_indicator = YoCommon.message_indicator;
        String type = isOutgoing? "outgoing" : "incoming";

        ChatAdapterDataModel hyperNetChatDataModel = new ChatAdapterDataModel();
        hyperNetChatDataModel.setMyQueueName(uniquKey);
        hyperNetChatDataModel.setFriendsQueueName("yobot@_3ece18667f64428a0c1657338a1370b1");
        hyperNetChatDataModel.setMessageBody(SecureProcessor.onEncrypt(message));
        hyperNetChatDataModel.setCorRelationID(UUID.randomUUID().toString());
        hyperNetChatDataModel.setSeenSatus("");
        hyperNetChatDataModel.setFriendsImageSource("bot_image");
        hyperNetChatDataModel.setMessageType(type);
        hyperNetChatDataModel.setTimestamp(ts);
        hyperNetChatDataModel.setLOCALorINTERNET("0");
        hyperNetChatDataModel.setContentViewType(message_indicator);

        return hyperNetChatDataModel;
    }

    /**
     * Does its work only while YoCommon.hyperLocalQueueList lacks the bot's id, so after the first
     * successful run later calls do nothing. It builds the bot's friend entry, marks it online in
     * the database, attaches the tutorial content, and adds it to the shared lists and the given
     * nearby list.
     */
    public void addBotToLocalFriendsList(DBManager dbManager, ArrayList<FriendsAdapterDataModel> nearbyFriendsList,
                                         DiscoverAdapter discoverAdapter
    ) throws IOException {
        if(!YoCommon.hyperLocalQueueList.contains("yobot@_3ece18667f64428a0c1657338a1370b1"))
        {
            final FriendsAdapterDataModel friendsAdapterDataModel = PutDataInDataModel.
                    putDataToFriendsAdapterDataModel("YOBOT", "11111111111",
                    "yobot@_3ece18667f64428a0c1657338a1370b1", "0.0.0.0",
                    "bot_image", false, false, false, true, false, false,"A",
                    "Need help with YO!? Chat with me.\n\nSend me the word \u201cHelp\u201d and I'll show you some different topics. Or tap GET IT on my published content below for other tips.",
                    "YOBOT", BotModel.BOT_REG_ID, "sk", "0");

            // The database update runs twice. The later call passes empty strings where this one
            // passes BotModel.BOT_REG_ID and "sk", and it runs last.
            dbManager.updateIsLocalStatusOnline("yobot@_3ece18667f64428a0c1657338a1370b1",
                    "0.0.0.0", "bot_image", "YOBOT", BotModel.BOT_REG_ID, "sk", 0, 0,
                    YoCommon.DEVICE);

            // The thumb and the content's hash id both use BOT_CONTENT_ID, which links the friend
            // entry to its one content item.
            friendsAdapterDataModel.setContentThumb("HyperNet Basics", BOT_CONTENT_ID);
            ContentModel botContent = new ContentModel();
            botContent.setFileCaption("HyperNet Tutorial");
            botContent.setFileType("");
            botContent.setHashId(BOT_CONTENT_ID);
            botContent.setAlbum("NA");
            botContent.setArtist("NA");
            botContent.setFileSize(35000);
            botContent.setFileDescription(OnContext.get(null).getResources().getString(R.string.whats_the_hypernet));
            botContent.setPublishedDate(System.currentTimeMillis());
            ArrayList<ContentModel> botContentList = new ArrayList<ContentModel>();
            botContentList.add(botContent);
            friendsAdapterDataModel.setContents(botContentList);
            YoCommon.publicContentContentsMap.put("yobot@_3ece18667f64428a0c1657338a1370b1", botContentList);

            dbManager.updateIsLocalStatusOnline("yobot@_3ece18667f64428a0c1657338a1370b1",
                    "0.0.0.0", "bot_image", "YOBOT", "", "", 0, 0,
                    YoCommon.DEVICE);

            // Adding the id here is what makes later calls skip the whole block.
            YoCommon.hyperLocalQueueList.add("yobot@_3ece18667f64428a0c1657338a1370b1");
            YoCommon.hyperLocalUserDataList.add(friendsAdapterDataModel);

            // Scans the nearby list for the bot by unique key, ignoring case, and adds it only if
            // it is absent. The adapter is refreshed either way, so discoverAdapter must be
            // non-null whenever the list is.
            if(nearbyFriendsList!=null) {
                boolean isAvail = false;
                int i = 0;
                while(i<nearbyFriendsList.size()) {
                    if (nearbyFriendsList.get(i).getUniqueKey().equalsIgnoreCase(friendsAdapterDataModel.getUniqueKey())) {
                        isAvail = true;
                        break;
                    }
                    i++;
                }

                if(isAvail!=true) {
                    nearbyFriendsList.add(friendsAdapterDataModel);
                }
                discoverAdapter.notifyDataSetChanged();

            }

        }


    }

    /**
     * Writes the small bot drawable into YO/.icons, named after the Java hashCode of the bot id.
     * The bitmap is PNG-compressed at quality 100 even though the name ends in .jpg.
     */
    private String copyBotImage() throws IOException {
        String savingPath = Environment.getExternalStorageDirectory().toString()+"/YO/.icons/";

        File dir = new File(savingPath);
        if (!dir.exists()) {
            dir.mkdirs();// Create Directory
        }
        File outFile = new File(savingPath,"/"+"yobot@_3ece18667f64428a0c1657338a1370b1".hashCode()+".jpg");
        FileOutputStream out = new FileOutputStream(outFile);

        Bitmap bmp = BitmapFactory.decodeResource(OnContext.get(null).getResources(), R.drawable.bot_image_small);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();

        return savingPath+ "/" +"yobot@_3ece18667f64428a0c1657338a1370b1".hashCode()+".jpg";
    }

    /**
     * Conditional binds looser than ||, so this returns true only for a non-empty value other than
     * "?" or "NONE", compared ignoring case. For example null gives false, "none" gives false and
     * "FOUND" gives true.
     */
    public static synchronized boolean isBuffered(String task_buffer)
    {
        return TextUtils.isEmpty(task_buffer) ? false : task_buffer.equalsIgnoreCase(BUFFER_WRITE)
                || task_buffer.equalsIgnoreCase(NONE) ? false : true;
    }


    /**
     * Both ends are inclusive. rand(1, 3) calls nextInt(3), which gives 0 to 2, and adding 1 gives
     * 1 to 3. rand(5, 5) always returns 5. If max is below min, the bound is not positive and
     * nextInt throws IllegalArgumentException.
     */
    public static int rand(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Case-insensitive match against IMAGE_CREATE_HYPERNET returns the bot drawable; any other
     * name returns 0, and a null name throws NullPointerException.
     */
    public int botProvidedImage(String name)
    {
        if(name.equalsIgnoreCase(IMAGE_CREATE_HYPERNET))
            return R.drawable.bot_image;
        return 0;
    }

    /**
     * Pattern gives an abbreviated month, a two-digit day and a four-digit year in the device's
     * locale.
     */
    private String getDateString(long time)
    {
        DateFormat dateFormat = new DateFormat();
        return dateFormat.format("MMM dd, yyyy", time).toString();
    }

    /**
     * The uuid is the hashCode of the bot id, and the status text comes from resources. Adding the
     * content also replaces the bot's entry in publicContentContentsMap as a side effect of
     * getBotContent.
     */
    public HyperNetBuddy getBotBuddy(Context mContext)
    {
        HyperNetBuddy hyperNetBuddy = new HyperNetBuddy();
        hyperNetBuddy.setDisplayName("YOBOT");
        hyperNetBuddy.setDevicePlatform(YoCommon.DEVICE);
        hyperNetBuddy.setFullName("YOBOT");
        hyperNetBuddy.setId("yobot@_3ece18667f64428a0c1657338a1370b1");
        hyperNetBuddy.setUuid("yobot@_3ece18667f64428a0c1657338a1370b1".hashCode());
        hyperNetBuddy.setStatus(mContext.getResources().getString(R.string.bot_full_status));
        hyperNetBuddy.setProfilePictureUrl("bot_image");
        hyperNetBuddy.addContent(BotUtil.init().getBotContent());
        return hyperNetBuddy;
    }

    /**
     * Builds the same tutorial entry that addBotToLocalFriendsList builds, with a fixed size of
     * 35000 and the current time as its publish date. Each call stores a new single-item list in
     * the shared map, replacing any earlier one.
     */
    private ContentModel getBotContent()
    {
        ContentModel botContent = new ContentModel();
        botContent.setFileCaption("HyperNet Tutorial");
        botContent.setFileType("");
        botContent.setHashId(BOT_CONTENT_ID);
        botContent.setAlbum("NA");
        botContent.setArtist("NA");
        botContent.setFileSize(35000);
        botContent.setFileDescription(OnContext.get(null).getResources().getString(R.string.whats_the_hypernet));
        botContent.setPublishedDate(System.currentTimeMillis());
        ArrayList<ContentModel> list = new ArrayList();
        list.add(botContent);
        YoCommon.publicContentContentsMap.put("yobot@_3ece18667f64428a0c1657338a1370b1", list);

        return botContent;
    }

    //END UTLITY FUNCTIONS
    //-----------------------------------------------------------------------------------------------------------------------
    // Constants from here
    public static final String BOT_CONTENT_ID = "BOT_CONTENT";
    public static final String BOT_SPLIT_TOKEN = "---";
    public static final String BOT_END_TOKEN = "###";



}
