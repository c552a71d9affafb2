/*
 * Builds an AlarmDataModel from reminder settings given as strings. The model gets the interval
 * converted from days to milliseconds and the message passed through SecureProcessor.onEncrypt.
 * ReminderAction has an empty body.
 */
package com.miradex.yoapp.utility;

import android.content.Context;

import com.miradex.security.SecureProcessor;
import com.miradex.yoreminder.AlarmDataModel;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class YoConfigReminder {

	String receiveData;

	Context mContext;

	public YoConfigReminder(String receiveData, Context mContext) {
		this.receiveData = receiveData;
		this.mContext = mContext;
	}

	public void ReminderAction() throws JSONException {
	}

	/**
	 * interval must parse as an int, or Integer.parseInt throws NumberFormatException. For
	 * example, "2" becomes 172800000 ms.
	 */
	public AlarmDataModel prepareAlarmDataModel(String remainerType, String language, String message, String interval) {
		AlarmDataModel alarmDataModel = new AlarmDataModel();
		// interval is given in days
		alarmDataModel.setInterval(TimeUnit.DAYS.toMillis(Integer.parseInt(interval)));
		alarmDataModel.setLanguage(language);
		alarmDataModel.setMessage(SecureProcessor.onEncrypt(message));
		alarmDataModel.setRemainerType(remainerType);

		return alarmDataModel;
	}

}
