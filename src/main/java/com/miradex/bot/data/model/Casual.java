/*
 * Plain record of id, token, title, time and language, returned by BotParser.resolveByCasual.
 */
package com.miradex.bot.data.model;

public class Casual {
    public int id;
    public String token;
    public String title;
    public long time;
    public String botCasualLanguage;

    public Casual() {
    }
}
