/*
 * Posts an error text to the server along with the user id, device build fields, fixed app
 * credentials and a session value, then appends the same text with a timestamp and device fields
 * to a local log file. onPreExecute reads the session on the UI thread. doInBackground resolves
 * the user id, sends the request and writes the log, and returns the user id to onPostExecute,
 * which ignores it. Only params[0] is used.
 */
package com.miradex.yoapp.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * this AsyncTask is used to send error details to the server and thus to find
 * out problems in app.
 */
public class ErrorSender extends AsyncTask<String, String, String> {

    private final Context mContext;
    private String ses_id;

    public ErrorSender(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // If this throws, ses_id stays null and is put into the request map as it is.
            ses_id = YoCommonUtility.getInstance().getSessionValue();
        } catch (Exception e) {
            Log.d("ErrorSender", e.getMessage());
        }
    }

    @Override
    protected String doInBackground(String... params) {

        // Falls back to "unRegisterUser" when the stored id is null or empty, or when the lookup
        // throws.
        String username = "unRegisterUser";
        try {
            username = OnPrefManager.init(OnContext.get(mContext)).getMyUserId();

            if (username == null || username.length() <= 0) {

                username = "unRegisterUser";

            }
        } catch (Exception e) {
            username = "unRegisterUser";
        }

        // A null error text means nothing is sent or logged, though the user id is still returned.
        if (params[0] != null) {
            // The user name goes into the query string as well as into the body map.
            String urlToUpadte = YoCommon.getBaseUrl(mContext) + "test-login-process?purpose=exception_info&user_name=" + username;

            Map<String, String> postDataParameters = new HashMap<>();
            postDataParameters.put("purpose", "exception_info");
            postDataParameters.put("api_key", YoCommon.api);
            postDataParameters.put("username", username);
            postDataParameters.put("exception_detail", params[0]);
            postDataParameters.put("device_manufacturer", Build.MANUFACTURER);
            postDataParameters.put("device_product", Build.PRODUCT);
            postDataParameters.put("device_brand", Build.BRAND);
            postDataParameters.put("device_device", Build.DEVICE);
            postDataParameters.put("device_model", Build.MODEL);
            postDataParameters.put("device", YoCommon.DEVICE);
            postDataParameters.put("user_agent", YoCommon.USER_AGENT);
            postDataParameters.put("authorization", YoCommon.AUTHORIZATION);
            postDataParameters.put("session_id", ses_id);
            postDataParameters.put("identity", YoCommon.IDENTITY);
            try {
                OnHttp.onHttp(urlToUpadte, postDataParameters);

            } catch (IllegalArgumentException | NullPointerException | IOException e) {
                e.printStackTrace();
            } finally {

                writeToFile(params[0]);
            }
        }

        return username;
    }

    @Override
    protected void onPostExecute(String user_name) {

    }

    private void writeToFile(String data) {

        HelperStorage helperStorage = new HelperStorage();

        String path = "";

        // Writes to external storage when it is writable, otherwise to internal storage, under the
        // same relative folder and file name.
        if (helperStorage.isExternalStorageAvailableAndWriteable()) {
            path = helperStorage.generateExternalStorageLink("/YO/.Error_Log/", YoCommon.error_log_file_name);
        } else {
            path = helperStorage.generateInternalStorageLink(mContext, "/YO/.Error_Log/", YoCommon.error_log_file_name);
        }

        File file = new File(path);

        // Opened in append mode, so each report adds one entry ending with "--- END ---". The
        // explicit close before try-with-resources makes its later close redundant.
        try (FileOutputStream fileOutput = new FileOutputStream(file, true);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutput)) {
            outputStreamWriter.write(new HelperDate().getDateTime() + "\r\n" + data + "\r\ndevice_manufacturer: " + Build.MANUFACTURER + "\r\ndevice_product: " + Build.PRODUCT + "\r\ndevice_brand: " + Build.BRAND + "\r\ndevice_device: " + Build.DEVICE + "\r\ndevice_model: " + Build.MODEL + "\r\n--- END ---\r\n");
            outputStreamWriter.flush();
            outputStreamWriter.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
