package com.miradex.yoapp.utility;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Utility class to wrap validation related code
 */
public class Validator {

	private static Validator sValidator;
	private Validator() {
		// private constructor
	}

	public static Validator on() {
		if (sValidator == null) {
			sValidator = new Validator();
		}
		return sValidator;
	}

	/**
	 * Test if the String is a valid URL
	 *
	 * @param urlString
	 *            String to be tested
	 * @return flag if test passes or not
	 */
	public boolean isValidURL(String urlString) {
		// new URL only checks for a known protocol; toURI also rejects strings that break URI
		// syntax, such as unescaped spaces.
		try {
			URL url = new URL(urlString);
			url.toURI();
		} catch (MalformedURLException exception) {
			return false;
		} catch (URISyntaxException exception) {
			return false;
		}
		return true;
	}
}
