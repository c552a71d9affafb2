package com.miradex.layer.api.builder;

/**
 * The BlockMessageDataBuilder class is used to build a block or unblock notice from another user;
 * the text is the decrypted message body.
 */
public class BlockMessageDataBuilder extends MessageBuilder {

	public String text;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
