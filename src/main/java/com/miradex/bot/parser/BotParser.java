/*
 * Drives the bot conversation one step at a time: nextFeed loads the current BotMap from
 * PrefManager, saves it as the back copy, adjusts it from the user's input, and asks BotProvider
 * for the next map, which then becomes the current one. Keyword replies such as help, a digit or a
 * letter jump straight to a named task, while other text can fill a pending "?" buffer. The
 * resolve methods stamp the device language onto a Buffer and hand it to BotProvider for greeting,
 * casual or tip lookups. All persistent state lives in PrefManager; the parser keeps only its
 * singleton.
 */
package com.miradex.bot.parser;

import android.content.Context;

import com.miradex.analytics.EventTracking;
import com.miradex.bot.client.BotClient;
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
import com.miradex.yoapp.OnContext;

import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BotParser {

    private static BotParser sBotParser;
    private static final int sBotDefaultMapSize = 1;

    private BotParser() {

    }

    // Returns the single shared parser, creating it on the first call.
    public static BotParser onParser() {
        sBotParser = sBotParser == null ? new BotParser() : sBotParser;
        return sBotParser;
    }

    // Returns the next map, or null when a current task is a stop task or the provider has none;
    // on both null paths the current slot stays as it was, though the back slot has already been
    // overwritten.
    public BotMap nextFeed(Context context, Buffer botBuffer) {
        BotMap currentBotMap = getCurrentParserTracker(context);
        // Saved before any change, so the back slot holds the map as it was before this step even
        // when null is returned.
        commitBackCurrentParserTracker(context, currentBotMap);
        if (botBuffer == null) {
            // task may list several comma-separated names; e.g. "ONE, TWO" is checked as "ONE" and
            // "TWO", and the first one BotClient reports as a stop ends the step.
            String[] taskArray = currentBotMap.task.split(",");
            for (String task : taskArray) {
                boolean stop = BotClient.onClient().isStop(task.trim());
                if (stop)
                    return null;
            }
            // Without input there is no pending text for the provider to use in this step.
            currentBotMap.buffer = null;
        } else {
            new EventTracking(OnContext.get(context));
            BotUtil.log("Out Buffer from Cache >> " + currentBotMap.buffer);
            BotUtil.log("Out Buffer from Cache >> " + botBuffer.value);
            // The help keyword follows the device language: "ayuda" for "es", otherwise "HELP"; so
            // on a Spanish device typing "Help" is no keyword and falls through to the last
            // branch.
            String currentLanguage = Locale.getDefault().getLanguage();
            String value1 = "HELP";
            if ("es".equalsIgnoreCase(currentLanguage)) {
                value1 = "ayuda";
            }
            // Each keyword branch clears buffer and goToken and sets task directly, matching
            // case-insensitively; e.g. input "B" sets task "BCA" and input "3" sets "THREE".
            if (value1.equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "HELP";
            } else if ("1".equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "ONE";
            } else if ("2".equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "TWO";
            } else if ("3".equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "THREE";
            } else if ("4".equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "FOUR";
            } else if ("5".equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "FIVE";
            } else if ("a".equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "ABC";
            } else if ("b".equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "BCA";
            } else if ("c".equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "CAB";
            } else if ("24HOUR".equalsIgnoreCase(botBuffer.value)) {
                currentBotMap.buffer = null;
                currentBotMap.goToken = null;
                currentBotMap.task = "24HOUR";
            } else {
                // Free text is kept only when the stored buffer is "?", which marks a step waiting
                // for input; otherwise the text is dropped and the stored buffer passes on
                // unchanged.
                if (currentBotMap.buffer.equalsIgnoreCase("?"))
                    currentBotMap.buffer = botBuffer.value;
            }
        }

        BotProvider botProvider = BotProvider.onProvider(context);
        // The provider picks the next map from the adjusted current one.
        BotMap nextBotMap = botProvider.nextMaps(currentBotMap);
        if (nextBotMap == null)
            return null;
        // Only a found next map replaces the current slot.
        commitCurrentParserTracker(context, nextBotMap);
        return nextBotMap;
    }

    // Sets the device language on the caller's buffer before the lookup; a null buffer gives null
    // without calling the provider.
    public Aloha resolveByAloha(Context context, Buffer buffer) {
        if (buffer == null)
            return null;
        buffer.language = Locale.getDefault().getLanguage();
        BotProvider botProvider = BotProvider.onProvider(context);
        return botProvider.tearDownByAloha(buffer);
    }

    // Same flow as resolveByAloha, for casual entries.
    public Casual resolveByCasual(Context context, Buffer buffer) {
        if (buffer == null)
            return null;
        buffer.language = Locale.getDefault().getLanguage();
        BotProvider botProvider = BotProvider.onProvider(context);
        return botProvider.tearDownByCasual(buffer);
    }

    // Same flow as resolveByAloha, for second-time greeting entries.
    public SecondTimeGreetings resolveBySecondTimeGreetings(Context context, Buffer buffer) {
        if (buffer == null)
            return null;
        buffer.language = Locale.getDefault().getLanguage();
        BotProvider botProvider = BotProvider.onProvider(context);
        return botProvider.tearDownBySecondTimeGreetings(buffer);
    }

    // Same flow as resolveByAloha, for random tip entries.
    public RandomTips resolveByRandomTips(Context context, Buffer buffer) {
        if (buffer == null)
            return null;
        buffer.language = Locale.getDefault().getLanguage();
        BotProvider botProvider = BotProvider.onProvider(context);
        return botProvider.tearDownRandomTips(buffer);
    }

    // No null check here; botMap goes straight to the provider.
    public BotEntry findEntryByBotMap(Context context, BotMap botMap) {
        BotProvider botProvider = BotProvider.onProvider(context);
        return botProvider.getEntryByBotMap(botMap);
    }

    // Current slot, with PrefManager's defaults on a first run.
    private BotMap getCurrentParserTracker(Context context) {
        return PrefManager.onPref(context).getBotMap();
    }

    private void commitCurrentParserTracker(Context context, BotMap nextBotMap) {
        PrefManager.onPref(context).putBotMap(nextBotMap);
    }

    private void commitBackCurrentParserTracker(Context context, BotMap nextBotMap) {
        PrefManager.onPref(context).putBackBotMap(nextBotMap);
    }
}
