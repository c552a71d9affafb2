package com.miradex.layer.api.builder;

/**
 * The BotMessageBuilder class is used to build a message a bot sent: its text and the name of the
 * bot.
 */
public class BotMessageBuilder extends MessageBuilder {

	public String text;
	public String botName;

	public void setText(String text) {
		this.text = text;
	}

	public void setBotName(String botName) {
		this.botName = botName;
	}

	public String getText() {
		return text;
	}

	public String getBotName() {
		return botName;
	}
}
