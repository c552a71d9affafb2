/*
 * Runs a scripted chat bot on a background thread. User text comes in through runBot and is
 * normalised, with yes and no words mapped to fixed tokens. It is then matched in turn against
 * greeting, second-time, random-tip, map and casual tables through BotParser, and each reply is
 * stored as an incoming message and handed to the callback's UI. A matched map drives fireUp,
 * which runs comma-separated tasks and can chain to the next map through a shared Buffer.
 * loadBotDataConfig must run first so the provider holds the entries, maps and phrases parsed from
 * raw resources. The lazily created singleton keeps one callback and one runner, replaced by
 * runBot and cleared by stopBot.
 */
package com.miradex.bot.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.miradex.analytics.EventTracking;
import com.miradex.bot.botalarm.BotMessageAlarm;
import com.miradex.bot.botinfowebview.BotProvidedInformation;
import com.miradex.bot.callback.BotCallback;
import com.miradex.bot.control.BotControl;
import com.miradex.bot.control.BotUtil;
import com.miradex.bot.data.model.Aloha;
import com.miradex.bot.data.model.BotEntry;
import com.miradex.bot.data.model.BotMap;
import com.miradex.bot.data.model.Buffer;
import com.miradex.bot.data.model.Casual;
import com.miradex.bot.data.model.RandomTips;
import com.miradex.bot.data.model.SecondTimeGreetings;
import com.miradex.bot.data.provider.BotProvider;
import com.miradex.bot.data.provider.PrefManager;
import com.miradex.bot.parser.BotParser;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.control.Util;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.message.fragment.MessageFragment;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.ui.fragment.hypernet.DiscoverFragment;
import com.miradex.yoapp.dataparser.LocalMessageDataParser;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.shared.Share;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.CreateHotspotOrInstantTransfer;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds the conversation state shared between the caller's thread, which sets and clears the
 * callback, and the BotRunner thread, which reads it before each output to choose between showing
 * a reply and stopping.
 */
public class BotClient {

    private static final int sPreviousPosition = 2;
    /**
     * Receiver of bot replies; null means no screen is attached, and fireUp then either stores the
     * back map or broadcasts instead of printing.
     */
    private BotCallback mBotCallback;
    /**
     * Passed to BotControl when a random tip is handled with no callback attached.
     */
    private Buddy buddy;
    private static BotClient sBotClient;
    /**
     * Current worker thread; runBot and stopBot signal it with downMe before dropping the
     * reference.
     */
    private BotRunner botRunner;
    /**
     * Passed to the hotspot helper as its create-network flag when instant transfer needs a
     * hotspot.
     */
    private static final boolean sIsToCreateNetwork = true;

    private BotClient() {

    }

    /**
     * Synchronized so two threads calling it for the first time at once still share one instance.
     */
    public synchronized static BotClient onClient() {
        if (sBotClient == null) {
            sBotClient = new BotClient();
        }
        return sBotClient;
    }

    /**
     * Converts seconds to milliseconds, so sleep(2) waits 2000 ms. An interruption is swallowed
     * and the method simply returns early, so the runner stops only through its running flag.
     */
    private void sleep(int second) {
        try {
            Thread.sleep(second * 1000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * "NONE" in any letter case means the map has no placeholder to substitute; every other value
     * is treated as a substitution list.
     */
    private boolean isKey(String key) {
        return (key.equalsIgnoreCase("NONE") ? false : true);
    }

    /**
     * These predicates match one task word from the map's comma-separated task column, ignoring
     * case, so "print" and "PRINT" select the same branch.
     */
    private boolean isPrint(String token) {
        return (token.equalsIgnoreCase("PRINT") ? true : false);
    }

    private boolean isPrintImage(String token) {
        return (token.equalsIgnoreCase("PRINT_IMAGE") ? true : false);
    }

    private boolean isReal(String token) {
        return (token.equalsIgnoreCase("REAL") ? true : false);
    }

    private boolean isRedirect(String token) {
        return (token.equalsIgnoreCase("REDIRECT") ? true : false);
    }

    private boolean isHold(String token) {
        return (token.equalsIgnoreCase("HOLD") ? true : false);
    }

    public boolean isStop(String token) {
        return (token.equalsIgnoreCase("STOP") ? true : false);
    }

    private boolean isScan(String token) {
        return (token.equalsIgnoreCase("SCAN") ? true : false);
    }

    private boolean isRead(String token) {
        return (token.equalsIgnoreCase("READ") ? true : false);
    }

    /**
     * Result is computed in each print branch but no branch reads it.
     */
    private boolean isBot(String from) {
        return (from.equalsIgnoreCase("BOT") ? true : false);
    }

    /**
     * Builds a bot reply marked incoming and already seen, with an encrypted copy of the text. The
     * "username" placeholder is first replaced with the camel-cased profile name through
     * replaceBy. The message is only built here; callers decide whether to insert it.
     */
    private TextMessage makingIncomingMessage(String text) {
        String replacedText = replaceBy(text, "username", "USER_NAME");
        TextMessage textMessage = new TextMessage();
        textMessage.text = replacedText;
        textMessage.fromUserId = "yobot@_3ece18667f64428a0c1657338a1370b1";
        textMessage.isArchived = false;
        textMessage.isIncomingMessage = true;
        textMessage.encryptedText = SecureProcessor.onEncrypt(textMessage.text);
        textMessage.messagingMode = 1;
        textMessage.status = MessageBase.STATUS_SEEN;
        // The id is built from the messages table's last row id, so it must be read before this
        // message is inserted.
        long lastRowId = YoCommonUtility.getLastRowID("messages", CommonObjectClasss.getDatabase(OnContext.get(null)).getReadableDatabase());
        textMessage.id = Util.onUtil().buildMessageId(OnContext.get(null), lastRowId, "yobot@_3ece18667f64428a0c1657338a1370b1");
        textMessage.time = TimeUtil.toCurrentTime();
        return textMessage;
    }

    /**
     * Maps one of two known image names to a bundled drawable, writes it under an Images folder of
     * external storage, and returns the full file path that becomes the photo message's content
     * URI.
     */
    public String saveImageAndReturnURI(String imageName) throws IOException {
        String fullPath, saveImagePathDir = Environment.getExternalStorageDirectory().toString() + "/YO" + "/Images";
        File file = new File(saveImagePathDir);
        // Creates the folder tree on first use so the file write below has a directory to go into.
        if (!file.exists()) {
            file.mkdirs();
        }
        String imageFullPath = null;
        if (imageName.equalsIgnoreCase("send_screenshot_menu")) {
            imageFullPath = "/send_screenshot_menu.jpg";
            saveImage(saveImagePathDir, imageFullPath, R.drawable.bot_tutorial2_1);
        } else if (imageName.equalsIgnoreCase("screenshot_wifi_page")) {
            imageFullPath = "/screenshot_wifi_page.jpg";
            saveImage(saveImagePathDir, imageFullPath, R.drawable.bot_tutorial2_2);
        }
        fullPath = saveImagePathDir + imageFullPath;
        return fullPath;
    }

    /**
     * Decodes the drawable and writes it to the given file as PNG; the quality of 100 has no
     * effect because PNG compression is lossless.
     */
    public void saveImage(String saveImagePathDir, String imageFullPath, int imageUrlId) throws IOException {
        File namefile = new File(saveImagePathDir, imageFullPath);
        FileOutputStream out = new FileOutputStream(namefile);

        Bitmap bmp = BitmapFactory.decodeResource(OnContext.get(null).getResources(), imageUrlId);

        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

        // Flushing before close makes sure all compressed bytes reach the file before the path is
        // handed to the photo message.
        out.flush();
        out.close();
    }

    /**
     * Marks each message as seen and writes that status through the message provider one by one; a
     * null list does nothing.
     */
    public void MessageStatusChange(List<Message> incomingMessages) {
        if (incomingMessages == null) {
            return;
        }
        for (Message message : incomingMessages) {
            message.status = MessageBase.STATUS_SEEN;
            MessageDataProvider.getInstance(OnContext.get(null)).updateMessageStatusHypernet(message);
        }
    }

    /**
     * Unlike text replies, photo replies start as delivered but not seen. Saving the image can
     * throw IOException, which passes through fireUp up to BotRunner.run, where it is printed and
     * treated as a false result.
     */
    private PhotoMessage makingIncomingPhotoMessage(String imageName) throws IOException {

        PhotoMessage photoMessage = new PhotoMessage();
        photoMessage.fromUserId = "yobot@_3ece18667f64428a0c1657338a1370b1";
        photoMessage.isArchived = false;
        photoMessage.isIncomingMessage = true;
        photoMessage.messagingMode = 1;
        photoMessage.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
        photoMessage.contentStatus = 1;
        photoMessage.contentURI = saveImageAndReturnURI(imageName);
        long lastRowId = YoCommonUtility.getLastRowID("messages", CommonObjectClasss.getDatabase(OnContext.get(null)).getReadableDatabase());
        photoMessage.id = Util.onUtil().buildMessageId(OnContext.get(null), lastRowId, "yobot@_3ece18667f64428a0c1657338a1370b1");
        photoMessage.time = TimeUtil.toCurrentTime();
        return photoMessage;
    }

    /**
     * Copies the field to a local first, so a stopBot on another thread between the null check and
     * the call cannot cause a NullPointerException.
     */
    private void printToUI(Message message) {
        final BotCallback callback = mBotCallback;
        if (callback != null) {
            callback.printToUI(message);
        }
    }

    /**
     * Runs a map's tasks in order and reports whether the runner should go on asking for the next
     * map (true) or end (false). Tasks and regions are comma-separated lists paired by position.
     * For example, task "PRINT, REDIRECT" with region "NONE, INSTANT_TRANSFER" prints the entry
     * text and then opens instant transfer. Each task first sleeps delayInSecond. An empty task
     * returns true so the feed loop moves on.
     */
    private boolean fireUp(BotMap botMap, Buffer buffer) throws IOException {
        String from = botMap.agent;
        String task = botMap.task;
        String region = botMap.region;
        String rBuffer = botMap.buffer;
        String key = botMap.key;
        String revertKey = botMap.goKey;
        TextMessage textMessage = new TextMessage();
        PhotoMessage photoMessage = new PhotoMessage();
        if (TextUtils.isEmpty(task)) {
            return true;
        }
        BotUtil.log("Fire Task >>> " + task);
        // Regions are read by the same index i as tasks, so the region column must list at least
        // as many items as there are tasks up to the last REDIRECT.
        String[] multiTasks = task.split(",");
        String[] regions = region.split(",");
        for (int i = 0; i < multiTasks.length; i++) {
            String singleTask = multiTasks[i].trim();
            if (TextUtils.isEmpty(singleTask)) {
                continue;
            }
            BotUtil.log("Split Task >>> " + singleTask);
            // PRINT stores the reply in the database only when the callback is a MessageFragment;
            // other callbacks just display it.
            if (isPrint(singleTask)) {
                BotEntry entry = feedEntryByMap(OnContext.get(null), botMap);
                // The map's key column lists placeholders and goKey lists what replaces them, e.g.
                // key "username" with goKey "USER_NAME".
                if (isKey(revertKey)) {
                    entry.title = replaceBy(entry.title, key, revertKey);
                }
                boolean cnv = isBot(from);
                sleep(botMap.delayInSecond);
                if (mBotCallback != null) {
                    textMessage = makingIncomingMessage(entry.title);
                    if (mBotCallback instanceof MessageFragment) {
                        MessageDataProvider.getInstance(OnContext.get(null)).insertMessage(textMessage);
                    }
                    printToUI(textMessage);
                } else {
                    // With no screen attached, the pref manager's back map is written as the
                    // current bot map and the runner ends.
                    PrefManager.onPref(OnContext.get(null)).putBotMap(PrefManager.onPref(OnContext.get(null)).getBackBotMap());
                    return false;
                }
            } else if (isPrintImage(singleTask)) {
                BotEntry entry = feedEntryByMap(OnContext.get(null), botMap);
                if (isKey(revertKey)) {
                    entry.title = replaceBy(entry.title, key, revertKey);
                }
                boolean cnv = isBot(from);
                sleep(botMap.delayInSecond);
                if (mBotCallback != null) {
                    // The entry title is used as the image name, so it must be one of the two
                    // names saveImageAndReturnURI knows.
                    photoMessage = makingIncomingPhotoMessage(entry.title);
                    MessageDataProvider.getInstance(OnContext.get(null)).insertMessage(photoMessage, true);
                    printToUI(photoMessage);
                } else {
                    PrefManager.onPref(OnContext.get(null)).putBotMap(PrefManager.onPref(OnContext.get(null)).getBackBotMap());
                    return false;
                }
            } else if (isRedirect(singleTask)) {
                // The region at this task's position names the redirect target handled by
                // redirect().
                String _region = regions[i];
                _region = _region.trim();
                sleep(botMap.delayInSecond);
                final BotCallback callback = mBotCallback;
                if (callback != null) {
                     final Activity activity = callback.resolveActivity();

                    // When the callback's activity is a DiscoverFragment instance, the redirect is
                    // not performed; the back map is stored and the runner ends.
                    if (DiscoverFragment.class.isInstance(activity)) {
                        PrefManager.onPref(OnContext.get(null)).putBotMap(PrefManager.onPref(OnContext.get(null)).getBackBotMap());
                        return false;
                    } else {
                        redirect(activity, _region);
                    }
                } else {
                    PrefManager.onPref(OnContext.get(null)).putBotMap(PrefManager.onPref(OnContext.get(null)).getBackBotMap());
                    return false;
                }
            } else if (isReal(singleTask)) {
                BotEntry entry = feedEntryByMap(OnContext.get(null), botMap);
                if (isKey(revertKey)) {
                    entry.title = replaceBy(entry.title, key, revertKey);
                }
                boolean cnv = isBot(from);
                sleep(botMap.delayInSecond);
                if (mBotCallback != null) {
                    textMessage = makingIncomingMessage(entry.title);
                    MessageDataProvider.getInstance(OnContext.get(null)).insertMessage(textMessage);
                    printToUI(textMessage);
                } else {
                    giveRealMessage(entry.title);
                    return false;
                }
            } else if (isScan(singleTask)) {
                boolean result = scan(botMap.region);
                buffer.agent = botMap.agent;
                buffer.value = buildScanResult(result);
                if (mBotCallback == null) {
                    PrefManager.onPref(OnContext.get(null)).putBotMap(PrefManager.onPref(OnContext.get(null)).getBackBotMap());
                    return false;
                }
                return true;
            } else if (isHold(singleTask)) {
                return false;
            }
        }
        return true;
    }

    private void giveRealMessage(String entryTitle) {

        BotUtil.log("After 24 hour Message");

        LocalMessageDataParser localMessageDataParser = new LocalMessageDataParser();
        String generatedUUID = UUID.randomUUID().toString();
        String returnedMessage = localMessageDataParser.encodeMessageData("YOBOT", SecureProcessor.onEncrypt(entryTitle),
                "yobot@_3ece18667f64428a0c1657338a1370b1", OnPrefManager.init(OnContext.get(null)).getMyUserId(),
                "11111111111", "bot_image", YoCommon.message_indicator, generatedUUID).toString();
        try {
            Intent intent = new Intent("new_message_found");
            intent.putExtra("data", returnedMessage);
            intent.putExtra("ip", "0.0.0.0");
            LocalBroadcastManager.getInstance(OnContext.get(null)).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for region "HYPERNET" (any case) when the nearby-user list holds more than one
     * entry; a list of size 1 gives false.
     */
    private boolean scan(String region) {
        if (region.equalsIgnoreCase("HYPERNET")) {
            if (YoCommon.hyperLocalUserDataList.size() > 1)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Pairs comma-separated placeholders with replacement kinds by index. USER_NAME inserts the
     * camel-cased profile name and SSID inserts the current network name; any other kind leaves
     * the placeholder untouched. For example, "Hi username" with replaceable "username" and by
     * "USER_NAME" becomes "Hi " plus the profile name. The by list must have at least as many
     * items as replaceable.
     */
    private String replaceBy(String mainText, String replaceable, String by) {
        String initialText = mainText;

        String[] initials = replaceable.split(",");
        String[] bys = by.split(",");
        for (int i = 0; i < initials.length; i++) {
            String cInitial = initials[i].trim();
            String cBy = bys[i].trim();
            if (cBy.equalsIgnoreCase("USER_NAME")) {
                initialText = initialText.replace(cInitial, Control.toCamelCase(MyInfoPrefManager.onPref(OnContext.get(null)).getMyProfileName()));
            } else if (cBy.equalsIgnoreCase("SSID")) {
                initialText = initialText.replace(cInitial, BotUtil.resolveSSIDName());
            }
        }
        return initialText;
    }

    /**
     * Clears both buffer fields so an old scan result or user text cannot steer a later map
     * lookup; a null buffer fails isInstance and is ignored.
     */
    private void flush(Buffer buffer) {
        if (Buffer.class.isInstance(buffer)) {
            buffer.agent = "";
            buffer.value = "";
        }
    }

    /**
     * Stores the callback and buddy and always starts a new runner. Any running one is signalled
     * only when the token has text. A null or empty token starts the runner in feed mode, where it
     * pulls maps without user input.
     */
    public void runBot(BotCallback botCallback, TextMessage token, Buddy buddy) {
        mBotCallback = botCallback;
        this.buddy = buddy;
        if (token != null && !TextUtils.isEmpty(token.text)) {
            if (botRunner != null) {
                botRunner.downMe();
                botRunner = null;
            }
        }
        this.botRunner = new BotRunner(token);
        this.botRunner.start();
    }

    /**
     * Clears the callback before signalling the runner, so output already in progress takes the
     * no-callback branches instead of printing.
     */
    public void stopBot() {
        mBotCallback = null;
        if (this.botRunner != null) {
            this.botRunner.downMe();
            this.botRunner = null;
        }
    }

    /**
     * Handles one piece of user text, then keeps pulling follow-up maps while fireUp returns true;
     * every other path returns and ends the thread.
     */
    private final class BotRunner extends Thread {
        /**
         * token.text is cleared after a map lookup, which switches the next loop pass into feed
         * mode.
         */
        private volatile TextMessage token;
        private volatile boolean running = true;

        private BotRunner(TextMessage token) {
            this.token = token;
        }

        private void downMe() {
            running = false;
        }

        @Override
        public void run() {
            super.run();
            Buffer buffer = new Buffer();
            TextMessage textMessage = new TextMessage();
            // Each pass is either feed mode (no text left) or input mode (user text to resolve).
            while (running) {
                // In feed mode the loop waits one second and checks running again so stopBot can
                // end it. It then asks for the next map, passing the buffer only when it holds a
                // value such as a scan result.
                if (token == null || TextUtils.isEmpty(token.text)) {
                    BotUtil.log("Out Buffer >>> " + buffer.value);
                    onClient().sleep(1);
                    if (!running) {
                        return;
                    }
                    BotMap map = feedMap(OnContext.get(null), TextUtils.isEmpty(buffer.value) ? null : buffer);
                    // Flushed right after the lookup; fireUp may refill it, for example on SCAN.
                    flush(buffer);
                    if (map != null) {
                        boolean cnv = false;
                        try {
                            cnv = fireUp(map, buffer);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (cnv) {
                            continue;
                        }
                    }
                    return;
                }

                // A random tip with no screen attached goes through BotControl with the stored
                // buddy instead of the UI, and the runner ends.
                if (mBotCallback == null && token != null && token.text.equalsIgnoreCase("BOT_RANDOM_TIPS")) {
                    buffer.value = token.text;

                    RandomTips randomTips = BotParser.onParser().resolveByRandomTips(OnContext.get(null), buffer);
                    if (randomTips != null) {
                        TextMessage randomTipsMessage = makingIncomingMessage(randomTips.title);
                        BotControl.onBuilder(OnContext.get(null)).textMessageProcess(randomTipsMessage, buddy);
                    }
                    return;
                }

                // Echoes the user's own text into the stored conversation with status 15 before
                // the bot answers, except for the two control tokens.
                if (mBotCallback != null && !token.text.equalsIgnoreCase("BOT_SECOND_TIME_ENTRY") && !token.text.equalsIgnoreCase("BOT_RANDOM_TIPS")) {
                    TextMessage message = new TextMessage();
                    message.text = token.text;
                    message.fromUserId = token.fromUserId;
                    message.messagingMode = token.messagingMode;
                    message.encryptedText = token.encryptedText;
                    message.type = token.id;
                    message.toUserId = token.toUserId;
                    message.time = token.time;
                    message.status = 15;
                    MessageDataProvider.getInstance(OnContext.get(null)).insertMessage(message);
                    printToUI(message);
                }

                // Normalises short answers into fixed tokens that the tables match on, e.g. "Yep"
                // becomes "YESNO" and "nope" becomes "NOYES" in English.
                if (isYes(token.text)) {
                    token.text = "YESNO";
                } else if (isNo(token.text)) {
                    token.text = "NOYES";
                }

                // Lookup order matters: a greeting match wins over everything else and ends the
                // runner after one reply.
                buffer.value = token.text;
                Aloha aloha = BotParser.onParser().resolveByAloha(OnContext.get(null), buffer);
                if (aloha != null) {
                    onClient().sleep(2);
                    if (mBotCallback != null) {
                        TextMessage textMessage1 = makingIncomingMessage(aloha.title);
                        new EventTracking(OnContext.get(null)).Analytics("YOBOT Conversation", "Send Message", "Salutation");
                        MessageDataProvider.getInstance(OnContext.get(null)).insertMessage(textMessage1);
                        printToUI(textMessage1);
                    }
                    return;
                }

                // The second-time greeting applies only to its control token; if no greeting
                // matches, the token falls through to the later lookups.
                if (token.text.equalsIgnoreCase("BOT_SECOND_TIME_ENTRY")) {
                    SecondTimeGreetings secondTimeGreetings = BotParser.onParser().resolveBySecondTimeGreetings(OnContext.get(null), buffer);
                    if (secondTimeGreetings != null) {
                        onClient().sleep(2);
                        if (mBotCallback != null) {
                            TextMessage textMessage1 = makingIncomingMessage(secondTimeGreetings.title);
                            MessageDataProvider.getInstance(OnContext.get(null)).insertMessage(textMessage1);
                            printToUI(textMessage1);
                        }
                        return;
                    }
                }

                if (token.text.equalsIgnoreCase("BOT_RANDOM_TIPS")) {
                    RandomTips randomTips = BotParser.onParser().resolveByRandomTips(OnContext.get(null), buffer);
                    if (randomTips != null) {
                        onClient().sleep(2);
                        if (mBotCallback != null) {
                            TextMessage textMessage1 = makingIncomingMessage(randomTips.title);
                            MessageDataProvider.getInstance(OnContext.get(null)).insertMessage(textMessage1);
                            Log.e("DEV TAG", "MESSAGE::: " + textMessage1);
                            printToUI(textMessage1);
                        }
                        return;
                    }
                }

                // Agent "USER" marks the buffer as user input for the map lookup.
                buffer.agent = "USER";
                buffer.value = token.text;
                BotMap map = feedMap(OnContext.get(null), buffer);
                flush(buffer);
                String userText = token.text;
                token.text = "";
                if (map == null) {
                    // The buffer was flushed after the map lookup, so the saved original text is
                    // restored for the casual fallback.
                    buffer.value = userText;
                    Casual casual = BotParser.onParser().resolveByCasual(OnContext.get(null), buffer);
                    if (casual != null) {
                        onClient().sleep(2);
                        if (mBotCallback != null) {
                            TextMessage textMessage1 = makingIncomingMessage(casual.title);
                            MessageDataProvider.getInstance(OnContext.get(null)).insertMessage(textMessage1);
                            printToUI(textMessage1);
                        }
                    }
                    return;
                } else {
                    boolean cnv = false;
                    try {
                        cnv = fireUp(map, buffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (cnv) {
                        continue;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Uses the Spanish word list when the default locale's language is "es"; every other language
     * uses the English list.
     */
    private boolean isYes(String text) {
        if ("es".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            return isSpanishYes(text);
        } else {
            return isEnglishYes(text);
        }
    }

    /**
     * Matches only the whole text ignoring case, so "okay then" is not a yes.
     */
    private boolean isEnglishYes(String text) {
        return "yes".equalsIgnoreCase(text) ||
                "y".equalsIgnoreCase(text) ||
                "amen".equalsIgnoreCase(text) ||
                "ok".equalsIgnoreCase(text) ||
                "okay".equalsIgnoreCase(text) ||
                "yea".equalsIgnoreCase(text) ||
                "yep".equalsIgnoreCase(text) ||
                "yah".equalsIgnoreCase(text) ||
                "yea".equalsIgnoreCase(text) ||
                "yup".equalsIgnoreCase(text);

    }

    private boolean isSpanishYes(String text) {
        return "sí".equalsIgnoreCase(text) ||
                "y".equalsIgnoreCase(text) ||
                "Amén".equalsIgnoreCase(text) ||
                "ok".equalsIgnoreCase(text) ||
                "bueno".equalsIgnoreCase(text) ||
                "sí".equalsIgnoreCase(text) ||
                "yah".equalsIgnoreCase(text) ||
                "s".equalsIgnoreCase(text) ||
                "Sip".equalsIgnoreCase(text);
    }

    private boolean isNo(String text) {
        if ("es".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            return isSpanishNo(text);
        } else {
            return isEnglishNo(text);
        }
    }

    /**
     * Whole-text, case-insensitive match, so "no thanks" is not a no.
     */
    private boolean isEnglishNo(String text) {
        return "no".equalsIgnoreCase(text) ||
                "n".equalsIgnoreCase(text) ||
                "no way".equalsIgnoreCase(text) ||
                "nope".equalsIgnoreCase(text) ||
                "na".equalsIgnoreCase(text) ||
                "never".equalsIgnoreCase(text);
    }

    private boolean isSpanishNo(String text) {
        return "no".equalsIgnoreCase(text) ||
                "n".equalsIgnoreCase(text) ||
                "de ninguna manera".equalsIgnoreCase(text) ||
                "¡no".equalsIgnoreCase(text) ||
                "nunca".equalsIgnoreCase(text);
    }

    /**
     * Thin wrappers that route table lookups through the shared BotParser instance.
     */
    private BotMap feedMap(Context context, Buffer buffer) {
        return BotParser.onParser().nextFeed(context, buffer);
    }

    private BotEntry feedEntryByMap(Context context, BotMap map) {
        return BotParser.onParser().findEntryByBotMap(context, map);
    }

    /**
     * Opens instant transfer directly when a hotspot is already open. Otherwise it sets the shared
     * popup flag and asks the hotspot helper to create one, using its Android M path on API 23 and
     * above.
     */
    public void openInstantTransfer(Activity activity) {
        if (YoCommonUtility.getInstance().isHotspotOpen(activity)) {
            activity.startActivity(new Intent(activity, InstantTransfer.class));
        } else {
            YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CreateHotspotOrInstantTransfer.init(activity).toggleHotSpotForAndroidM(false, sIsToCreateNetwork);
            } else {
                CreateHotspotOrInstantTransfer.init(activity).initView(sIsToCreateNetwork);
            }
        }
    }

    /**
     * Both invitation helpers send the same localized invitation string, one through the general
     * share flow and one through SMS.
     */
    public void openMoreInviteOptions(Activity activity) {
        Share.getInstance().sendInvitation(activity, activity.getResources().getString(R.string.invitation_message));
    }

    public void openDefaultSMSService(Activity activity) {
        Share.getInstance().sendSMSInvitation(activity, activity.getResources().getString(R.string.invitation_message), null);
    }

    /**
     * Called from the runner thread. The three share or transfer targets are posted to the UI
     * thread; any other target opens BotProvidedInformation. Only "HYPERNET_WEB" adds an "html"
     * extra, 6 for a Spanish locale and 1 otherwise; other unknown targets open it with no extra.
     */
    public void redirect(final Activity activity, String uri) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BotProvidedInformation.class);
        String language = Locale.getDefault().getLanguage();
        if (uri.equalsIgnoreCase("INSTANT_TRANSFER")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openInstantTransfer(activity);
                }
            });

        } else if (uri.equalsIgnoreCase("SMS_LINK")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openDefaultSMSService(activity);
                }
            });
        } else if (uri.equalsIgnoreCase("SEND_LINK")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openMoreInviteOptions(activity);
                }
            });
        } else {
            if (uri.equalsIgnoreCase("HYPERNET_WEB")) {
                if ("es".equalsIgnoreCase(language)) {
                    intent.putExtra("html", 6);

                } else {
                    intent.putExtra("html", 1);
                }
            }

            activity.startActivity(intent);
        }
    }

    /**
     * Builds a new alarm object for the given time on each call, so cancelAlarm must be given the
     * same hour and minute used to set it.
     */
    private BotMessageAlarm setAlarmSettings(int hour, int minute) {
        return new BotMessageAlarm(OnContext.get(null), hour, minute);
    }

    public void setAlarmMessage(int hour, int minute) {
        setAlarmSettings(hour, minute).setAlarm();
    }

    public void cancelAlarm(int hour, int minute) {
        setAlarmSettings(hour, minute).cancleAlarm();
    }


    /**
     * Uses the same rule as scan: more than one entry in the nearby-user list.
     */
    public boolean isLocalBuddyAvailable() {

        if (YoCommon.hyperLocalUserDataList.size() > 1) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * These two strings are what SCAN stores in the buffer for the next map lookup.
     */
    private String buildScanResult(boolean result) {
        return (result ? "FOUND" : "NOT FOUND");
    }

    /**
     * Reads the whole raw resource into one byte array and decodes it with the platform default
     * charset; the stream is closed in finally even if reading fails.
     */
    private static String readRawText(Context context, int rawId) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(rawId);
        try {
            byte[] buffer = new byte[inputStream.available()];
            while (inputStream.read(buffer) != -1) ;
            return new String(buffer);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Records are separated by "###" and fields by "---", giving token then title. The language is
     * "en" only for R.raw.entry and "es" for any other resource. Only IOException is caught, so a
     * record with fewer than two fields throws out of the loader.
     */
    private void loadEntryData(Context context, int rawId) {
        try {
            String jsonString = readRawText(context, rawId);

            String[] firstLevel = jsonString.split("###");
            for (String str : firstLevel) {
                String[] secondLevel = str.split("---");
                BotEntry entry = new BotEntry();
                entry.token = secondLevel[0].trim();
                entry.title = secondLevel[1].trim();
                entry.botLanguage = rawId == R.raw.entry ? "en" : "es";
                BotProvider.onProvider(context).addOrUpdate(entry);

            }

        } catch (IOException ioException) {
        }
    }

    /**
     * Each map record must have ten "---" fields in a fixed order: level, agent, task, region,
     * buffer, token, goToken, key, goKey and the delay in seconds. A delay that is not an integer
     * throws NumberFormatException, which is not caught here.
     */
    private void loadMapData(Context context) {
        try {
            String jsonString = readRawText(context, R.raw.map);
            String[] firstLevel = jsonString.split("###");
            for (String str : firstLevel) {
                String[] secondLevel = str.split("---");
                BotMap botMap = new BotMap();
                botMap.level = secondLevel[0].trim();
                botMap.agent = secondLevel[1].trim();
                botMap.task = secondLevel[2].trim();
                botMap.region = secondLevel[3].trim();
                botMap.buffer = secondLevel[4].trim();
                botMap.token = secondLevel[5].trim();
                botMap.goToken = secondLevel[6].trim();
                botMap.key = secondLevel[7].trim();
                botMap.goKey = secondLevel[8].trim();
                botMap.delayInSecond = Integer.valueOf(secondLevel[9].trim());
                BotProvider.onProvider(context).addOrUpdate(botMap);
            }
        } catch (IOException ioException) {

        }
    }

    /**
     * Same record layout as entries; greetings from R.raw.aloha are English and from any other
     * resource Spanish.
     */
    private void loadAlohaData(Context context, int rawId) {
        try {
            String jsonString = readRawText(context, rawId);
            String[] firstLevel = jsonString.split("###");
            for (String str : firstLevel) {
                String[] secondLevel = str.split("---");
                Aloha aloha = new Aloha();
                aloha.token = secondLevel[0].trim();
                aloha.title = secondLevel[1].trim();
                aloha.botAlohaLanguage = rawId == R.raw.aloha ? "en" : "es";
                BotProvider.onProvider(context).addOrUpdate(aloha);

            }

        } catch (IOException ioException) {

        }
    }


    /**
     * Casual replies use the token-title layout, with R.raw.casual as the English source.
     */
    private void loadCasualData(Context context, int rawId) {
        try {
            String jsonString = readRawText(context, rawId);
            String[] firstLevel = jsonString.split("###");
            for (String str : firstLevel) {
                String[] secondLevel = str.split("---");
                Casual casual = new Casual();
                casual.token = secondLevel[0].trim();
                casual.title = secondLevel[1].trim();
                casual.botCasualLanguage = rawId == R.raw.casual ? "en" : "es";
                BotProvider.onProvider(context).addOrUpdate(casual);

            }

        } catch (IOException ioException) {

        }
    }

    /**
     * Second-time greetings use the token-title layout, with R.raw.second_time_entry as the
     * English source.
     */
    private void loadSecondTimeEntryData(Context context, int rawId) {
        try {
            String jsonString = readRawText(context, rawId);

            String[] firstLevel = jsonString.split("###");
            for (String str : firstLevel) {
                String[] secondLevel = str.split("---");
                SecondTimeGreetings secondTimeGreetings = new SecondTimeGreetings();
                secondTimeGreetings.token = secondLevel[0].trim();
                secondTimeGreetings.title = secondLevel[1].trim();
                secondTimeGreetings.botSecondTimeGreetingsLanguage = rawId == R.raw.second_time_entry ? "en" : "es";
                BotProvider.onProvider(context).addOrUpdate(secondTimeGreetings);

            }

        } catch (IOException ioException) {
        }
    }

    /**
     * Random tips use the token-title layout, with R.raw.random_tips as the English source.
     */
    private void loadRandomTips(Context context, int rawId) {
        try {
            String jsonString = readRawText(context, rawId);

            String[] firstLevel = jsonString.split("###");
            for (String str : firstLevel) {
                String[] secondLevel = str.split("---");
                RandomTips randomTips = new RandomTips();
                randomTips.token = secondLevel[0].trim();
                randomTips.title = secondLevel[1].trim();
                randomTips.botRandomTipsLanguage = rawId == R.raw.random_tips ? "en" : "es";
                BotProvider.onProvider(context).addOrUpdate(randomTips);
            }
        } catch (IOException ioException) {
        }
    }


    /**
     * Loads every table in English and Spanish through addOrUpdate, so running it again refreshes
     * the stored rows; it must finish before runBot can find any replies.
     */
    public void loadBotDataConfig(Context context) {
        loadEntryData(context, R.raw.entry);
        loadEntryData(context, R.raw.entry_es);
        loadMapData(context);
        loadAlohaData(context, R.raw.aloha);
        loadAlohaData(context, R.raw.aloha_es);
        loadCasualData(context, R.raw.casual);
        loadCasualData(context, R.raw.casual_es);
        loadSecondTimeEntryData(context, R.raw.second_time_entry);
        loadSecondTimeEntryData(context, R.raw.second_time_entry_es);
        loadRandomTips(context, R.raw.random_tips);
        loadRandomTips(context, R.raw.random_tips_es);
    }

}
