/*
 * Logs in again after a signed-URL request failed, then repeats that request. Each constructor
 * stores exactly one of three commands (a file sender, a file receiver or a thumbnail receiver)
 * and leaves the other two null; it also keeps the content builder and the thumbnail flag.
 * doInBackground posts the saved credentials to user_login. On a 200 reply, onPostExecute stores
 * the new session token and starts GetUploadSignedUrl for a sender or GetDownloadSignedUrl for
 * either receiver. Other statuses, null replies and JSON errors end without a retry.
 */
package com.miradex.aync_task;

import android.content.Context;
import android.util.Log;

import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.internet.communicator.concretecommand.FileReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.FileSenderCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.ThumbReceiverCommandInternet;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignedUrlOnError extends AsyncTask<String, Void, String> {
    FileSenderCommandInternet fileSenderObj;
    FileReceiverCommandInternet fileReceiverObj;
    ThumbReceiverCommandInternet thumbReceiver;
    ContentBuilder contentBuilder;
    boolean isThumb;
    private String mRegistrationID;
    private String mJsonResult;
    private String mDateValue, mSignVar;
    private String mHmacValue;
    private String mContentValue;
    private DBManager mDBManager;
    private HashMap<String, String> mUserInfo;

    private Context mContext;
    private String fileType;
    private String userToken, passWord, statusCode;

    /**
     * Upload variant; fileType is needed only here, because the repeated upload request signs it
     * and sends it.
     */
    public GetSignedUrlOnError(Context context, String statusCode, String fileType, FileSenderCommandInternet fileSenderObj, ContentBuilder conBuilder, boolean isThumb) {
        this.mContext = context;
        this.statusCode = statusCode;
        this.fileType = fileType;
        this.fileSenderObj = fileSenderObj;
        this.fileReceiverObj = null;
        this.thumbReceiver = null;
        this.contentBuilder = conBuilder;
        this.isThumb = isThumb;
    }

    /**
     * Download variant for a full file; fileType stays null.
     */
    public GetSignedUrlOnError(Context context, String statusCode, FileReceiverCommandInternet fileReceiverObj, boolean isThumb, ContentBuilder contentBuilder) {
        this.mContext = context;
        this.statusCode = statusCode;
        this.fileSenderObj = null;
        this.fileReceiverObj = fileReceiverObj;
        this.thumbReceiver = null;
        this.contentBuilder = contentBuilder;
        this.isThumb = isThumb;
    }

    /**
     * Download variant for a thumbnail; fileType stays null.
     */
    public GetSignedUrlOnError(Context context, String statusCode, ThumbReceiverCommandInternet thumbReceiver, boolean isThumb, ContentBuilder contentBuilder) {
        this.mContext = context;
        this.statusCode = statusCode;
        this.fileSenderObj = null;
        this.fileReceiverObj = null;
        this.thumbReceiver = thumbReceiver;
        this.isThumb = isThumb;
        this.contentBuilder = contentBuilder;
    }

    @Override
    protected void onPreExecute() {
        mRegistrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
        userToken = OnPrefManager.init(OnContext.get(mContext)).getUserToken();
        passWord = OnPrefManager.init(OnContext.get(mContext)).getUserPassKey();
        mHmacValue = "";
        mDateValue = YoCommonUtility.getDateTime();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String url = YoCommon.getBaseUrl(mContext) + "user_login";
            Map<String, String> hmm = new HashMap<String, String>();

            hmm.put("registration_id", mRegistrationID);
            hmm.put("user_token", userToken);
            hmm.put("password", passWord);
            hmm.put("status_code", statusCode);
            // The Hmac parameter is the registration ID, a colon and mHmacValue, sent with the
            // Date taken in onPreExecute.
            hmm.put("Hmac", mRegistrationID + ":" + mHmacValue);
            hmm.put("Date", mDateValue);
            hmm.put("installed_version", YoCommon.SERVER_VERSION);

            try {
                 mJsonResult = OnHttp.onHttp(url,hmm);
            } catch (IllegalArgumentException | NullPointerException | IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mJsonResult;
    }

    @Override
    protected void onPostExecute(String mResult) {
        if (mResult != null) {
            try {
                JSONObject jsonObject = new JSONObject(mResult);
                String statusCode = jsonObject.getString("status");
                // only the status is logged, the response carries the session token
                Log.e("Signed Url again", statusCode);
                if (statusCode.equalsIgnoreCase("200")) {
                    String data = jsonObject.getString("data");
                    // The new token has to be stored before the retry, because GetUploadSignedUrl
                    // reads the session token from preferences in its onPreExecute.
                    OnPrefManager.init(OnContext.get(mContext)).setSessionToken(data);
                    // Checked in the order sender, file receiver, thumbnail receiver; the first
                    // non-null command decides which request is repeated.
                    if (fileSenderObj != null) {
                        // The retried tasks run on the platform thread pool executor, not the
                        // default serial one.
                        new GetUploadSignedUrl(mContext, fileType, fileSenderObj, contentBuilder, isThumb).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (fileReceiverObj != null) {
                        new GetDownloadSignedUrl(mContext, fileReceiverObj, isThumb).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else if (thumbReceiver != null) {
                        new GetDownloadSignedUrl(mContext, thumbReceiver, isThumb).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                } else if (statusCode.equalsIgnoreCase("103")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
