/*
 * Chart value formatter that prints values with no decimals in English digits, e.g. 12.6f becomes
 * "13".
 */
package com.miradex.yoapp;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

public class DecimalFormatter extends ValueFormatter {

	@Override
	public String getFormattedValue(float value) {			
		
		String val = String.format(Locale.ENGLISH,"%.0f",value);
		return val;
				
	}

}
