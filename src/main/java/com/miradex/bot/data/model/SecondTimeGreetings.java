/*
 * Plain record of id, token, title, time and language, returned by
 * BotParser.resolveBySecondTimeGreetings.
 */
package com.miradex.bot.data.model;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SecondTimeGreetings {
    public int id;
    public String token;
    public String title;
    public long time;
    public String botSecondTimeGreetingsLanguage;

    public SecondTimeGreetings() {
    }
}
