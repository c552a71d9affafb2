package com.miradex.yoapp.contactutility;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.miradex.yoapp.YoCommon;

import java.util.ArrayList;

/**
 * Elements must be Strings: getAllIndexOf casts each one and throws ClassCastException for
 * anything else.
 */
public class CustomArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 7082845014811877392L;

	public CustomArrayList() {

	}

	/**
	 * Returns all the indices at which the number is present in the ArrayList,
	 * comparing numbers without the default country code in international format
	 * 
	 * @param number
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Integer> getAllIndexOf(String number,
			String defaultCountryCode, String country) {
		if (number == null) {
			throw new NullPointerException();
		}
		ArrayList<Integer> tContacts = new ArrayList<Integer>();

		for (int i = 0; i < super.size(); i++) {
			String element = (String) super.get(i);
			if (number.equals(element)) {
				tContacts.add(i);
				continue;
			}
			// A number without the default prefix is reformatted to international form with
			// REG_STR matches removed. If parsing fails, the raw element is compared as is.
			if (!element.startsWith(defaultCountryCode)) {
				PhoneNumberUtil phoneUtil = PhoneNumberUtil
						.getInstance();

				try {
					element = phoneUtil.format(phoneUtil.parse(element,
							country),
							PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL).replaceAll(YoCommon.REG_STR,
							"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (number.equals(element)) {
				tContacts.add(i);
			}
		}
		return tContacts;
	}
}
