/*
 * Gets a signed download URL for either a message thumbnail or a full file, then starts the
 * matching download task. Each of the two constructors takes a receiver command and records the
 * AWS names and file type. Both also set the mime type and size on a file receiver, and the
 * thumbnail constructor builds that receiver itself. onPreExecute signs the chosen name with the
 * session token, and doInBackground posts it to the signed-URL endpoint. onPostExecute either
 * passes the URL on to ThumbDownloadByteArray or FileDownloadByteArray, hands a 103 to
 * GetSignedUrlOnError, or reports failure and stops the command. isToDownloadThumb decides which
 * receiver every later step uses.
 */
package com.miradex.aync_task;

import android.content.Context;

import com.miradex.layer.api.ApiConstant;
import com.miradex.layer.api.builder.ApkContentBuilder;
import com.miradex.layer.api.builder.AudioContentBuilder;
import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.builder.MiscContentBuilder;
import com.miradex.layer.api.builder.PhotoContentBuilder;
import com.miradex.layer.api.builder.VideoContentBuilder;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.message.client.FileDownloadByteArray;
import com.miradex.message.client.ThumbDownloadByteArray;
import com.miradex.message.control.Constant;
import com.miradex.message.control.Util;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.internet.communicator.concretecommand.FileReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.ThumbReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;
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

public class GetDownloadSignedUrl extends AsyncTask<String, Void, String> {

    private Context mContext;
    private DBManager mDBManager;
    private HashMap<String, String> mUserInfo;
    private String mContentValue, mDateValue, mHmacValue, mJsonResult, mSignVar, sessionToken;
    private String mRegistrationID;
    private String mFriendPreviousRegId;
    String fileType;
    FileReceiverCommandInternet fileReceiver;
    ThumbReceiverCommandInternet thumbReceiver;
    boolean isToDownloadThumb;
    ContentBuilder contentBuilder;
    private String thumbName;
    private String contentName;
    private String awsThumbName, awsFileName;

    /**
     * Returns the indicator constant for the builder's concrete type, the literal ".apk" for APK
     * content, and null for any other type.
     */
    public String getMimeType(ContentBuilder content) {
        if (content instanceof PhotoContentBuilder) {
            return YoCommon.img_indicator;
        } else if (content instanceof VideoContentBuilder) {
            return YoCommon.video_indicator;
        } else if (content instanceof AudioContentBuilder) {
            return YoCommon.audio_indicator;
        } else if (content instanceof ApkContentBuilder) {
            return ".apk";
        } else if (content instanceof MiscContentBuilder) {
            return YoCommon.file_type_indicator;
        } else {
            return null;
        }
    }

    /**
     * This constructor never sets thumbReceiver, so a task built through it must have typeBool
     * false; otherwise the thumbnail paths below would use a null receiver.
     */
    public GetDownloadSignedUrl(Context context, FileReceiverCommandInternet fileHolder, boolean typeBool) {

        mContext = context;
        fileReceiver = fileHolder;
        isToDownloadThumb = typeBool;

        contentBuilder = fileHolder.content;
        awsFileName = contentBuilder.getFileAWSName();
        fileType = contentBuilder.getType();
        // The type and size are copied onto the receiver before any request, so the download tasks
        // started later can read them.
        fileReceiver.setFileMimeType(fileType);
        fileReceiver.setFileSize(contentBuilder.getFileSize());

        Util.log("File:AwsName:" + awsFileName + "File Type:" + fileType);
    }

    public GetDownloadSignedUrl(Context context, ThumbReceiverCommandInternet thumbHolder, boolean typeBool) {

        mContext = context;
        thumbReceiver = thumbHolder;
        isToDownloadThumb = typeBool;

        contentBuilder = thumbHolder.contentBuilder;
        awsThumbName = contentBuilder.getThumbFileName();
        awsFileName = contentBuilder.getFileAWSName();
        // At this point fileReceiver is always still null, because nothing set it earlier in this
        // constructor. So a new receiver is always built, bound to the shared InternetMessage
        // object, and it is later passed along with the thumbnail receiver.
        if(fileReceiver==null){
            InternetMessage message = InternetMessage.getInternetMessageObject();
            fileReceiver = new FileReceiverCommandInternet(context,contentBuilder,message);
        }
        fileType = contentBuilder.getType();
        fileReceiver.setFileMimeType(fileType);
        fileReceiver.setFileSize(contentBuilder.getFileSize());
        Util.log("Content:AwsThumbName:" + awsThumbName + "  AwsName:" + awsFileName + "File Type:" + fileType);
    }

    @Override
    protected void onPreExecute() {

        mRegistrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
        sessionToken = OnPrefManager.init(OnContext.get(mContext)).getSessionToken();

        try {
            String concatImgName = null;
            // The name chosen here is the same one sent as file_name, so the signature covers the
            // requested file.
            if (isToDownloadThumb) {
                concatImgName = awsThumbName;
            } else {
                concatImgName = awsFileName;
            }

            // The signed string is own registration id, AWS name and version, with the date
            // appended next.
            mContentValue = mRegistrationID + concatImgName + YoCommon.SERVER_VERSION;
            mDateValue = YoCommonUtility.getDateTime();
            mSignVar = mContentValue + mDateValue;

            mHmacValue = YoCommonUtility.Hmac(sessionToken, mSignVar);
            mHmacValue = URLEncoder.encode(mHmacValue, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected String doInBackground(String... params) {

        try {
            // getting JSON string from URL

            String searchUrl = ApiConstant.signedUrl + "s3_download_signed_url";

            Map<String, String> data = new HashMap<>();
            String filenameOnAws;
            data.put("registration_id", mRegistrationID);
            data.put("session_token", sessionToken);
            if (isToDownloadThumb) {
                filenameOnAws = awsThumbName;
            } else {
                filenameOnAws = awsFileName;
            }
            data.put("file_name", filenameOnAws);
            data.put("installed_version", YoCommon.SERVER_VERSION);
            data.put("Hmac", mRegistrationID + ":" + mHmacValue);
            data.put("Date", mDateValue);

            try {
                mJsonResult = OnHttp.onHttp(searchUrl, data);

            } catch (IllegalArgumentException | NullPointerException | IOException e) {
                // A network error stops the active receiver without calling NetManager.fileFailed,
                // and the null result makes onPostExecute return early.
                if (isToDownloadThumb) {
                    thumbReceiver.stopCommand();
                } else {
                    fileReceiver.stopCommand();
                }
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other exception reports the message as failed with TRIVIAL_CAUSE, and also stops
            // the active receiver.
            NetManager.fileFailed(contentBuilder.getMessageId(), contentBuilder.getFromUserId(), Constant.Failure.TRIVIAL_CAUSE);
            e.printStackTrace();
            if (isToDownloadThumb) {
                thumbReceiver.stopCommand();
            } else {
                fileReceiver.stopCommand();
            }

        }

        return mJsonResult;

    }

    @Override
    protected void onPostExecute(String result) {
        // A null result means doInBackground has already done its cleanup, so nothing more happens
        // here.
        if (result == null)
            return;
        try {
            Util.log("Downloaded Signed Url >>> received");
            JSONObject rootLevelJObject = new JSONObject(result);
            String status = rootLevelJObject.getString("status");

            if (status.equalsIgnoreCase("200")) {
                // If "data" is missing, getString throws JSONException, and the catch below calls
                // failDownload.
                String signedUrl = rootLevelJObject.getString("data");
                if (isToDownloadThumb) {
                    if (signedUrl != null)
                        thumbReceiver.setThumbSignedUrl(signedUrl);
                    // The thumbnail download is given the file receiver as well as the thumbnail
                    // receiver.
                    new ThumbDownloadByteArray(mContext, thumbReceiver, fileReceiver).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (signedUrl != null)
                        fileReceiver.setFileSignedUrl(signedUrl);
                    FileDownloadByteArray fileDownloadByteArray = new FileDownloadByteArray(mContext, fileReceiver);
                    fileDownloadByteArray.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                }

            } else if (status.equalsIgnoreCase("103")) {
                // On status 103, GetSignedUrlOnError gets the same receiver, the status, a
                // thumbnail flag and the content builder.
                if (isToDownloadThumb) {
                    GetSignedUrlOnError getSignedUrlOnError = new GetSignedUrlOnError(mContext, status, thumbReceiver, true, contentBuilder);
                    getSignedUrlOnError.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    GetSignedUrlOnError getSignedUrlOnError = new GetSignedUrlOnError(mContext, status, fileReceiver, false, contentBuilder);
                    getSignedUrlOnError.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // Any status other than 200 or 103 counts as a failed download.
                failDownload();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failDownload();
        }
    }

    /**
     * Reports the failure using the content's message id and sender id, then stops whichever
     * receiver isToDownloadThumb selects.
     */
    private void failDownload() {
        NetManager.fileFailed(contentBuilder.getMessageId(), contentBuilder.getFromUserId(), Constant.Failure.TRIVIAL_CAUSE);
        if (isToDownloadThumb) {
            thumbReceiver.stopCommand();
        } else {
            fileReceiver.stopCommand();
        }
    }
}
