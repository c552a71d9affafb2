/*
 * Fixed profile values that present the bot as a contact: names, phone number, queue name, sort
 * key, address, registration fields, friend status, status texts and an image name.
 */
package com.miradex.bot.data.model;

@SuppressWarnings("unused")
public class BotModel {

    public static final String NICK_NAME = "YOBOT";
    public static final String BOT_FULL_NAME = "YOBOT";
    public static final String PHONE_NUMBER = "11111111111";
    public static final String QUEUE_NAME = "yobot@_3ece18667f64428a0c1657338a1370b1";
    public static final String SORTING_KEY = "A";
    public static final String IP = "0.0.0.0";
    public static final String BOT_REG_TYPE = "sk";
    public static final String BOT_REG_ID = null;
    public static final String BOT_CONTENT = "0";
    public static final int FRIEND_STATUS = 7;
    /**
     * Short status text, equal to the first line of BOT_STATUS.
     */
    public static final String BOT_STATUS_SMALL = "Need help with YO!? Chat with me.";

    public static final String BOT_STATUS = "Need help with YO!? Chat with me.\n" +
            "\n" +
            "Send me the word “Help” and I'll show you some different topics. Or tap GET IT on my published content below for other tips.";

    public static final String BOT_IMAGE = "bot_image";

}
