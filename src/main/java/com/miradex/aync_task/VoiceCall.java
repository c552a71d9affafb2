/*
 * Asks the server, off the UI thread, to place a call to a phone number, then reports the outcome
 * on the UI thread. The constructor fixes the number, the repeat value and whether the user is
 * registered. doInBackground posts these as form fields to the make_call endpoint and keeps the
 * raw reply in a field. onPostExecute reads the reply's status and picks either a log line or a
 * toast. Each instance carries one request's state, so it is meant to run once.
 */
package com.miradex.aync_task;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnHttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceCall extends AsyncTask<String, Void, String> {
    private Context mContext;
    /**
     * Filled by doInBackground and handed back as the task result.
     */
    private String jsonResultFriends = null;
    private String phoneNum = null;
    private String parameter = null;
    boolean isRegistered = true;

    public VoiceCall(Context context, String phoneNum, String parameter, boolean isRegistered) {
        this.mContext = context;
        this.phoneNum = phoneNum;

        this.parameter = parameter;
        this.isRegistered=isRegistered;

        Log.e("parameter:", this.parameter);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            String url = null;
            Map<String, String> postDataParamsVoiceCall = new HashMap<String, String>();

            // Both branches hit the same endpoint; an unregistered number only adds
            // purpose=phone_number_linking to the same fields.
            if (isRegistered) {
                url = YoCommon.getBaseUrl(mContext) + "make_call";
            } else {
                /** send phone_number_linking message */
                url = YoCommon.getBaseUrl(mContext) + "make_call";
                postDataParamsVoiceCall.put("purpose", "phone_number_linking");

            }
            postDataParamsVoiceCall.put("phone_number", phoneNum);
            // The repeat_call value is sent exactly as the caller passed it, so its format is the
            // caller's to decide.
            postDataParamsVoiceCall.put("repeat_call", parameter);

            // Request failures are printed and swallowed here, which leaves the reply null instead
            // of failing the task.
            try {
                jsonResultFriends = OnHttp.onHttp(url, postDataParamsVoiceCall);
            } catch (IllegalArgumentException r) {
                r.printStackTrace();
            } catch (NullPointerException nE) {
                nE.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is null if the request threw; onPostExecute then shows the generic error.
        return jsonResultFriends;

    }

    @Override
    protected void onPostExecute(String result) {

        System.out.println("Voice Call->>" + result);
        try {
            if (result != null) {

                JSONObject jsonObject = new JSONObject(result);
                // A reply without a status key throws JSONException, which is caught below, so no
                // toast is shown at all.
                String statusMsg = jsonObject.getString("status");

                Log.e("Voice Call->>", "Server Response" + result);
                if (statusMsg.equalsIgnoreCase("200")) {
                    Log.i("Voice Call->>", "Successful Registration");

                } else if (statusMsg.equalsIgnoreCase("406")) {

                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.more_five_times_registration),
                            Toast.LENGTH_LONG
                    ).show();
                } else {

                    // Any status other than 200 or 406, for example 500, falls through to the
                    // generic error toast.
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.internal_error_occurred),
                            Toast.LENGTH_LONG
                    ).show();
                }
            } else {

                Log.e("Voice Call->>", "Server Response null");
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.internal_error_occurred),
                        Toast.LENGTH_LONG
                ).show();


            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
