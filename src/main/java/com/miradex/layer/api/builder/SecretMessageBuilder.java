/*
 * Holds a secret text message: the encrypted text next to its plain text, plus a type and a
 * translation state. MessageParser builds one when the first entry of an incoming message's m
 * array has an s key, storing the raw v value and its decrypted form.
 */
package com.miradex.layer.api.builder;

/**
 * The SecretMessageBuilder class is used to build secret (encrypted) text
 * message content.
 */
public class SecretMessageBuilder extends MessageBuilder {

    /**
     * These are the four translation-state codes; setTranslationState stores any string, so
     * callers must pass one of them.
     */
    public static final String TRANSLATE_DEFAULT_STATE = "ds";
    public static final String TRANSLATED_STATE = "trs";
    public static final String NO_TRANSLATION_STATE = "nts";
    public static final String TRANSLATING_STATE = "ts";
	public String encryptedText;
	public String text;
    public String type;
    public String translationState;


	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The parameter is named text, but it fills encryptedText and leaves text untouched.
	 */
	public void setEncryptedText(String text) {
		this.encryptedText = text;
	}

    public void setType(String type){ this.type = type;}

    public void setTranslationState(String state){ this.translationState = state;}

	public String getText() {
		return text;
	}

	public String getEncryptedText() {
		return encryptedText;
	}

    public String getType() {
        return type;
    }

    public String getTranslationState() {
        return translationState;
    }
}
