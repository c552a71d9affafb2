/*
 * Plain record of id, token, time, title and language; BotParser.findEntryByBotMap returns one for
 * a BotMap.
 */
package com.miradex.bot.data.model;

@SuppressWarnings("unused")
public class BotEntry {
    public int id;
    public String token;
    public long time;
    public String title;
    public String botLanguage;

    public BotEntry() {}
}
