/*
 * Static helpers that write error-level log lines under one fixed tag and title-case the first
 * letter of each word in a string.
 */
package com.miradex.yoapp.architecture.control.facebook;

import android.util.Log;

public class Control {
	
	private final static String TAG="ControlContent";
	
	/**
	 * The private constructor keeps the class static-only.
	 */
	private Control(){}
	
	public static void log(String message){
	
		Log.e(TAG, message);
		
	}
	
	/**
	 * This method generates camelcase formate String
	 * */
	public static String toCamelCase(String str){

		try {
			StringBuilder result = new StringBuilder();

			// Null or empty input returns null rather than an empty string.
			if (str == null || str.equalsIgnoreCase("")) {
				return null;
			}

			char[] chars = str.toCharArray();

			// Starts true so the very first character is title-cased. Spaces are kept and other
			// letters are left as they are, e.g. "ann  lEE" gives "Ann  LEE".
			boolean foundSpace = true;
			char ch;
			for (int index = 0, len = chars.length; index < len; index++) {

				ch = chars[index];

				if (Character.isSpaceChar(ch)) {
					foundSpace = true;
				} // Found last space so change next char to title case.
				else if (foundSpace) {

					ch = Character.toTitleCase(ch);

					foundSpace = false;

				}

				result.append(ch);

			}

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

}
