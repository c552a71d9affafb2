/*
 * Runs one reminder fetch. doInBackground posts the given map to the url and parses the reply as
 * JSON. onPostExecute, on the main thread, writes each returned reminder into the local database
 * through DBManager. It then arms the first alarm once, guarded by the preference flag read
 * through getFirstAlarmTimeIndex. Status 103 hands control to GetSessionTokenAgain with the inner
 * GetSessionToken callback, which builds a fresh instance with the same url and map. A missing
 * map, transport failure or parse failure yields a null result, and onPostExecute then does
 * nothing.
 */
package com.miradex.aync_task;

import android.content.Context;
import android.os.AsyncTask;

import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoreminder.AlarmDataModel;
import com.miradex.yoreminder.AlarmManagement;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches reminder messages and stores each one as alarm data. Status 103 refreshes the session
 * token and repeats the request, signed with the new token.
 */
public class ReminderPushInfoGetter extends AsyncTask<Void, Void, JSONObject> {

    private Context context;
    private String url;
    private DBManager mDBManager;
    private Map<String, String> data;

    public ReminderPushInfoGetter(Context context, String url, Map<String, String> data) {
        this.context = context;
        this.url = url;
        this.data = data;
        // The database handle is fetched once per task, using the context resolved by
        // OnContext.get.
        mDBManager = CommonObjectClasss.getDatabase(OnContext.get(context));
    }

    void log(String data) {
        System.out.print("GCM");
    }

    @Override
    protected JSONObject doInBackground(Void... params) {

        // A null or empty map sends nothing; the null result makes onPostExecute return at once.
        if (data == null || data.size() == 0) return null;

        try {
            log("GcmGeneralMsgUpdateTask>>url >>> " + url);
            log("GcmGeneralMsgUpdateTask5>>url >>> " + data);
            String response = OnHttp.onHttp(url, data);
            log("GcmGeneralMsgUpdateTask1 >>> hypernetResponse" + response);
            // An unparseable reply raises JSONException, caught below, so the task again ends with
            // null.
            return new JSONObject(response);
        } catch (IllegalArgumentException | NullPointerException | IOException | JSONException e) {
            log("GcmGeneralMsgUpdateTask2 >>> toString" + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);

        System.out.println("GCM  >> Result" + jsonObject);
        if (jsonObject == null) return;
        try {
            // Starts at 0 so a reply without status matches neither branch and is ignored.
            int status = 0;
            if (jsonObject.has("status"))
                status = jsonObject.getInt("status");
            if (status == 200) {
                System.out.println("GCM >>> onPushMessage Link >> " + jsonObject);

                JSONArray dataArray = null;
                if (jsonObject.has("data")) {
                    // optJSONArray returns null when data is not an array, which skips storing and
                    // alarm setup.
                    dataArray = jsonObject.optJSONArray("data");
                }
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject send_message_jsonResult = dataArray.getJSONObject(i);
                        AlarmDataModel alarmDataModel = new AlarmDataModel();
                        // days must be an integer string; prepareAlarmDataModel turns it into the
                        // alarm interval.
                        int days = Integer.parseInt(send_message_jsonResult.optString("days").toString());
                        String message = send_message_jsonResult.optString("message").toString();
                        alarmDataModel = prepareAlarmDataModel(send_message_jsonResult.optString("reminder_type").toString(), Locale.getDefault().getLanguage(), message, days);

                        // A type not stored yet is added; the update only changes stored rows.
                        if (mDBManager.selectRemainderData(alarmDataModel.getRemainerType()).getRemainerType() == null)
                            mDBManager.addRemainder(alarmDataModel);
                        else
                            mDBManager.updateRemainderData(alarmDataModel);
                    }
                    // The first texts start the chain at X; AlarmReceiver moves it on to Y and Z.
                    AlarmDataModel first = mDBManager.selectRemainderData(context.getString(R.string.app_reminder_x));
                    // Runs only while the first-alarm flag is false and an X-type row exists;
                    // setting the flag afterwards keeps later fetches from re-arming the chain.
                    if (!OnPrefManager.init(context).getFirstAlarmTimeIndex() && first.getRemainerType() != null) {
                        OnPrefManager.init(context).setcurrentRemainderType(first.getRemainerType());
                        new AlarmManagement(context, first.getInterval()).setAlarm();
                        OnPrefManager.init(context).setFirstAlarmTime(true);
                    }
                }
            } else if (status == 103) {
                // GetSessionToken re-runs this request with the same url and data, signed again with the
                // new token once it arrives.
                new GetSessionTokenAgain(context, "103", new GetSessionToken()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Example: days 2 gives an interval of TimeUnit.DAYS.toMillis(2) = 172,800,000 ms. The message
     * is stored only in the encrypted form returned by SecureProcessor.onEncrypt.
     */
    public AlarmDataModel prepareAlarmDataModel(String remainerType, String language, String message,
                                                int days) {
        AlarmDataModel alarmDataModel=new AlarmDataModel();
        alarmDataModel.setInterval(TimeUnit.DAYS.toMillis((long) days));
        alarmDataModel.setLanguage(language);
        alarmDataModel.setMessage(SecureProcessor.onEncrypt(message));
        alarmDataModel.setRemainerType(remainerType);
        return alarmDataModel;
    }

    private class GetSessionToken implements STokenCallback {

        /**
         * The content string for the new signature is registration_id, installed_version and
         * language from the map, concatenated in that order; session_token itself is not read.
         */
        public void onSuccess(String session_token) {
            System.out.println("GCM >>> Start again");
            // the map was signed with the expired token: sign it again with the new one
            YoCommonUtility.signAgainWithSessionToken(context, data,
                    data.get("registration_id") + data.get("installed_version") + data.get("language"));
            // A new instance is needed because an AsyncTask can execute only once; it keeps the
            // same url and the same map object.
            new ReminderPushInfoGetter(OnContext.get(context), url, data).execute();
        }
    }
}
