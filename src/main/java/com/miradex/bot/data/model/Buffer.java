/*
 * Carries user input text with an agent and language into BotParser; its resolve methods overwrite
 * language.
 */
package com.miradex.bot.data.model;

@SuppressWarnings("unused")
public class Buffer {
    public String value;
    public String agent;
    public String language;

    public Buffer() {
    }
}
