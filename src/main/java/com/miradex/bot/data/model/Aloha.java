/*
 * Plain mutable record of id, token, title, time and language, returned by
 * BotParser.resolveByAloha.
 */
package com.miradex.bot.data.model;

public class Aloha {
    public int id;
    public String token;
    public String title;
    public long time;
    public String botAlohaLanguage;

    public Aloha() {
    }
}
