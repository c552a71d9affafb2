/*
 * Requests a signed upload URL and file name for a file or its thumbnail, then starts the matching
 * byte-array upload. onPreExecute signs the registration ID, file type and server version with the
 * stored session token, and doInBackground posts the request to s3_upload_signed_url.
 * onPostExecute stores the returned URL and name on the FileSenderCommandInternet and launches
 * ThumbUploadByteArray or FileUploadByteArray, depending on the thumbnail flag. A 103 status hands
 * the same arguments to GetSignedUrlOnError, which logs in again and reruns this task. Other
 * failures mark the message failed and stop the sender command.
 */
package com.miradex.aync_task;

import android.content.Context;
import android.util.Log;

import com.miradex.layer.api.ApiConstant;
import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.message.client.FileUploadByteArray;
import com.miradex.message.client.ThumbUploadByteArray;
import com.miradex.message.control.Constant;
import com.miradex.message.control.Util;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.internet.communicator.concretecommand.FileSenderCommandInternet;
import com.miradex.yoapp.onimage.AsyncTask;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUploadSignedUrl extends AsyncTask<String, Void, String> {
    private String mRegistrationID;
    private String sessionToken;
    private String mJsonResult;
    private String mContentValue;
    private String mDateValue, mSignVar;
    private String mHmacValue;
    private String mFriendPreviousRegId;
    private DBManager mDBManager;
    private HashMap<String, String> mUserInfo;
    private Context mContext;
    FileSenderCommandInternet fileSenderObj;
    ContentBuilder contentMessage;
    /**
     * True means the thumbnail is being uploaded: the request carries thumb=1 and the reply fills
     * the thumb fields instead of the file fields.
     */
    boolean isToThumbDownload;
    private String fileType;

    public GetUploadSignedUrl(Context context, String fileType, FileSenderCommandInternet fileSenderObj, ContentBuilder contentBuilder, boolean bool) {

        this.mContext = context;
        this.fileType = fileType;
        this.fileSenderObj = fileSenderObj;
        this.isToThumbDownload = bool;
        this.contentMessage = contentBuilder;
    }

    @Override
    protected void onPreExecute() {
        mRegistrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
        // The session token is read fresh on each run, so a rerun after re-login signs with the
        // new token.
        sessionToken = OnPrefManager.init(OnContext.get(mContext)).getSessionToken();
        try {
            // E.g. ID "r1", type "image", version "v2" and date "d" give the signed string
            // "r1imagev2d"; its MAC under the session token is URL-encoded.
            mContentValue = mRegistrationID + fileType + YoCommon.SERVER_VERSION;
            mDateValue = YoCommonUtility.getDateTime();
            mSignVar = mContentValue + mDateValue;
            mHmacValue = URLEncoder.encode((YoCommonUtility.Hmac(sessionToken, mSignVar)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String url = ApiConstant.signedUrl + "s3_upload_signed_url";
            Map<String, String> hmm = new HashMap<String, String>();
            hmm.put("registration_id", mRegistrationID);
            hmm.put("session_token", sessionToken);
            hmm.put("file_type", fileType);
            if (isToThumbDownload) {
                hmm.put("thumb", "1");
            }
            hmm.put("installed_version", YoCommon.SERVER_VERSION);
            // The Hmac parameter is the registration ID, a colon and the encoded MAC, e.g. "r1:"
            // plus the MAC from the example above.
            hmm.put("Hmac", mRegistrationID + ":" + mHmacValue);
            hmm.put("Date", mDateValue);
            try {
                mJsonResult = OnHttp.onHttp(url, hmm);
            } catch (IllegalArgumentException | NullPointerException | IOException e) {
                // A failed request cancels the task and fails the message right away, which stops
                // the sender command and shows a toast.
                cancel(true);
                stopFileOperationDueToException();
                e.printStackTrace();
            }
        } catch (Exception e) {
            cancel(true);
            stopFileOperationDueToException();
            e.printStackTrace();
        }
        return mJsonResult;
    }


    @Override
    protected void onPostExecute(String mResult) {
        try {
            // A cancelled task only fails the message; a null reply on a task that was not
            // cancelled does nothing.
            if (!isCancelled()) {
                if (mResult != null) {
                    Log.e("Signed Url_Upload:", mResult);
                    JSONObject jsonObject = new JSONObject(mResult);
                    String statusCode = jsonObject.getString("status");
                    if (statusCode.equalsIgnoreCase("200")) {

                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String signedUrl = null, fileName = null;
                        // A missing signed_url or file_name leaves the value already on the sender
                        // unchanged, because the setters are skipped for null.
                        if (jsonData.has("signed_url")) {
                            signedUrl = jsonData.getString("signed_url");
                        }
                        if (jsonData.has("file_name")) {
                            fileName = jsonData.getString("file_name");
                        }
                        if (isToThumbDownload) {
                            if (signedUrl != null) {
                                fileSenderObj.setThumbSignedUrl(signedUrl);
                            }
                            if (fileName != null) {
                                fileSenderObj.setThumbFileName(fileName);
                            }
                            Log.e("Signed Url", "thumbName: " + fileSenderObj.getThumbFileName() + ":: thumbSignedUrl:" + fileSenderObj.getThumbSignedUrl());
                            new ThumbUploadByteArray(mContext, fileSenderObj, fileType, contentMessage).execute();
                        } else {
                            if (signedUrl != null) {
                                fileSenderObj.setFileSignedUrl(signedUrl);
                            }
                            if (fileName != null) {
                                fileSenderObj.setFileName(fileName);
                            }
                            Log.e("Signed Url", "fileName: " + fileSenderObj.getFileName() + ":: fileSignedUrl:" + fileSenderObj.getFileSignedUrl());
                            new FileUploadByteArray(mContext, fileSenderObj, contentMessage).execute();
                        }
                    } else if (statusCode.equalsIgnoreCase("103")) {
                        // The retry passes "103" with the same file type, sender, content builder
                        // and thumbnail flag, so the rerun after re-login asks for the same kind
                        // of URL.
                        new GetSignedUrlOnError(mContext, "103", fileType, fileSenderObj, contentMessage, isToThumbDownload).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // Any status other than 200 or 103 fails the message.
                        stopFileOperationDueToException();
                    }
                }
            } else
                stopFileOperationDueToException();
        } catch (JSONException e) {
            stopFileOperationDueToException();
            e.printStackTrace();
        }
    }


    public void stopFileOperationDueToException() {
        // Reads the message ID and recipient ID from the content builder, so the builder must be
        // set. It reports the file as failed with the trivial cause, stops the sender command and
        // shows a connectivity toast.
        NetManager.fileFailed(contentMessage.getMessageId(), contentMessage.getToUserId(), Constant.Failure.TRIVIAL_CAUSE);
        fileSenderObj.stopCommand();
        Util.toast("Connectivity Problem.");
    }
}
