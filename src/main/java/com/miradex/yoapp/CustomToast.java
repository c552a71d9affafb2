/*
 * Shows a message as a long Android toast as soon as it is constructed.
 */
package com.miradex.yoapp;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	public CustomToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
