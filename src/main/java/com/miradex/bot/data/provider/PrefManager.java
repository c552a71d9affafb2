/*
 * Persists the bot's conversation position, a BotMap, in the private SharedPreferences file
 * "bot.pref" and reads it back. The file holds two slots: the current map under plain keys and a
 * back copy under the same keys prefixed by "back.". BotParser writes the current map into the
 * back slot at the start of each step, and writes the next map into the current slot only when one
 * is found. Only level, agent, task, region, buffer, token, goToken, key, goKey and delay are
 * stored; id, time and language are not.
 */
package com.miradex.bot.data.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miradex.bot.data.model.BotMap;

import java.util.Locale;

public class PrefManager {

    /**
     * Single shared instance, created lazily by onPref.
     */
    private static PrefManager sPrefManager;
    /**
     * Application context, so the long-lived singleton does not hold on to an activity or service.
     */
    private final Context mContext;

    public static final String mPrefId = "bot.pref";

    private final String mLevel = "level";
    private final String mAgent = "agent";
    private final String mTask = "task";
    private final String mRegion = "region";
    private final String mBuffer = "buffer";

    private final String mToken = "token";
    private final String mGoToken = "go_token";
    private final String mKey = "key";
    private final String mGoKey = "go_key";

    private final String mDelay = "delay";

    /**
     * Prefix that buildBack puts in front of each key to form the matching back-slot key.
     */
    private final String mBack = "back.";

    private final String helpLevel = "help_one";
    /**
     * Agent returned by both getters when no agent has been stored.
     */
    private final String helpAgent = "BOT";
    private final String helpTask = "NONE";
    private final String helpRegion = "MESSAGE";
    private final String helpBuffer = "NONE";
    private final String helpToken = "help0";
    private final String helpGoToken = "help1";
    private final String helpKey = "NONE";
    private final String helpGoKey = "NONE";
    private final int helpDelayInSecond = 2;

    private PrefManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns the single instance; once it exists, the context passed on later calls is ignored.
     */
    public static PrefManager onPref(Context context) {
        sPrefManager = sPrefManager == null ? new PrefManager(context) : sPrefManager;
        return sPrefManager;
    }

    /**
     * @param backValue origin name
     * @return back name
     */
    private String buildBack(String backValue) {
        // Example: "level" becomes "back.level"; an empty or null name gives null.
        return TextUtils.isEmpty(backValue) ? null : mBack + backValue;
    }

    public void putBotMap(BotMap botMap) {
        if (mContext == null) return;
        // commit below writes synchronously, so a getBotMap right after this sees the new values.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(mPrefId, Context.MODE_PRIVATE).edit();
        editor.putString(mLevel, botMap.level);
        editor.putString(mAgent, botMap.agent);
        editor.putString(mTask, botMap.task);
        editor.putString(mRegion, botMap.region);
        editor.putString(mBuffer, botMap.buffer);

        editor.putString(mToken, botMap.token);
        editor.putString(mGoToken, botMap.goToken);
        editor.putString(mKey, botMap.key);
        editor.putString(mGoKey, botMap.goKey);
        editor.putInt(mDelay, botMap.delayInSecond);
        editor.commit();
    }

    /**
     * Rebuilds the current map from stored keys; missing keys fall back to agent "BOT", task
     * "START", delay 0 and empty strings, so a first run starts at task START.
     */
    public BotMap getBotMap() {
        BotMap botMap = new BotMap();
        SharedPreferences pref = mContext.getSharedPreferences(mPrefId, Context.MODE_PRIVATE);
        if (pref == null) return botMap;
        botMap.level = pref.getString(mLevel, "");
        botMap.agent = pref.getString(mAgent, helpAgent);
        botMap.task = pref.getString(mTask, "START");
        botMap.region = pref.getString(mRegion, "");
        botMap.buffer = pref.getString(mBuffer, "");

        botMap.token = pref.getString(mToken, "");
        botMap.goToken = pref.getString(mGoToken, "");
        botMap.key = pref.getString(mKey, "");
        botMap.goKey = pref.getString(mGoKey, "");
        botMap.delayInSecond = pref.getInt(mDelay, 0);
        // Language is never stored; it comes from the device locale on each read, e.g. "es" on a
        // Spanish device.
        botMap.language = Locale.getDefault().getLanguage();
        return botMap;
    }

    /**
     * Writes the same fields as putBotMap under "back."-prefixed keys, leaving the current slot
     * untouched.
     */
    public void putBackBotMap(BotMap botMap) {
        if (mContext == null) return;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(mPrefId, Context.MODE_PRIVATE).edit();
        editor.putString(buildBack(mLevel), botMap.level);
        editor.putString(buildBack(mAgent), botMap.agent);
        editor.putString(buildBack(mTask), botMap.task);
        editor.putString(buildBack(mRegion), botMap.region);
        editor.putString(buildBack(mBuffer), botMap.buffer);

        editor.putString(buildBack(mToken), botMap.token);
        editor.putString(buildBack(mGoToken), botMap.goToken);
        editor.putString(buildBack(mKey), botMap.key);
        editor.putString(buildBack(mGoKey), botMap.goKey);
        editor.putInt(buildBack(mDelay), botMap.delayInSecond);
        editor.commit();
    }

    /**
     * Reads the back slot with the same defaults as getBotMap; unlike getBotMap it does not fill
     * language.
     */
    public BotMap getBackBotMap() {
        BotMap botMap = new BotMap();
        SharedPreferences pref = mContext.getSharedPreferences(mPrefId, Context.MODE_PRIVATE);
        if (pref == null) return botMap;
        botMap.level = pref.getString(buildBack(mLevel), "");
        botMap.agent = pref.getString(buildBack(mAgent), helpAgent);
        botMap.task = pref.getString(buildBack(mTask), "START");
        botMap.region = pref.getString(buildBack(mRegion), "");
        botMap.buffer = pref.getString(buildBack(mBuffer), "");

        botMap.token = pref.getString(buildBack(mToken), "");
        botMap.goToken = pref.getString(buildBack(mGoToken), "");
        botMap.key = pref.getString(buildBack(mKey), "");
        botMap.goKey = pref.getString(buildBack(mGoKey), "");
        botMap.delayInSecond = pref.getInt(buildBack(mDelay), 0);
        return botMap;
    }
}
