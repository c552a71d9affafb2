/*
 * Tracks the state of a hyper-local file transfer on one chat item. A static server socket bound
 * to the configured file port is shared by the whole process. The start, finish and interrupt
 * steps write a numeric file status to MessageDataProvider, copy it onto the ChatAdapterDataModel,
 * and show or hide the item's action button, resend button and circular progress bar.
 * initiateProgress registers the model with YoCommonUtility and finishProgres removes it, so the
 * two bracket a transfer. Progress values go only to whatever FileProgressListener is stored in
 * mFileProgressListener.
 */
package com.miradex.yoapp.local.communicator;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.Request;
import com.miradex.message.data.model.Response;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.HoloCircularProgressBar;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.ServerSocket;

public class HyperLocalFileSharing {

    /**
     * Volatile so a write from one thread is seen by readers on other threads without locking.
     */
    protected volatile boolean isCancelled;
    protected FileProgressListener mFileProgressListener;
    Context mContext;
    DBManager localDB;
    /**
     * Static, so every instance and both static socket methods share one listening socket for the
     * process.
     */
    static ServerSocket serverSocket;
    protected Request mRequest;
    protected Response mResponse;

    HyperLocalFileSharing(Context context) {
        mContext = context;
        localDB = CommonObjectClasss.getDatabase(mContext);
    }

    /**
     * Returns true only when it binds a new socket. It returns false both when binding throws and
     * when an open socket already exists, so the return value alone cannot tell "already
     * listening" from "failed".
     */
    public static boolean initiateSocket(Context context) {

        if (serverSocket == null || serverSocket.isClosed()) {
            int fileShareTransferPort = context.getResources().getInteger(R.integer.file_port);
            try {
                serverSocket = new ServerSocket(fileShareTransferPort);

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true after a successful close, and false when no socket was ever created or close
     * throws. The field keeps pointing at the closed socket; initiateSocket sees isClosed() and
     * replaces it.
     */
    public static boolean closeSocket() {
        if (serverSocket != null) {

            try {
                serverSocket.close();

            } catch (IOException e) {
                e.printStackTrace();

                return false;
            }

            return true;

        }
        return false;
    }

    /**
     * Synchronized like the other progress methods, so start, update, finish and interrupt on one
     * instance never interleave. Every direction registers the model, but only "outgoing" changes
     * the stored status and the UI.
     */
    synchronized void initiateProgress(final ChatAdapterDataModel model, String msgDirection) {

        try {
            YoCommonUtility.getInstance().setDataModel(model, model.getCorRelationID(), msgDirection);
            if (msgDirection.equals("outgoing")) {

                // Status 6 with STATUS_SENDING is written to storage first and then mirrored on
                // the model, so both agree once sending starts.
                MessageDataProvider.getInstance(mContext).updateFileStatus(model.getCorRelationID(), 6, false, MessageBase.STATUS_SENDING);
                model.setFileStatus(6);

                final Button fileUploadDownloadCancel = model.getFileActionButton();
                if (fileUploadDownloadCancel != null) {
                    fileUploadDownloadCancel.setBackgroundResource(R.drawable.cancel_button_transparent_v1_4);
                    // Only INVISIBLE is switched to VISIBLE; a GONE button stays hidden.
                    if (fileUploadDownloadCancel.getVisibility() == View.INVISIBLE)
                        fileUploadDownloadCancel.setVisibility(View.VISIBLE);
                }
                final HoloCircularProgressBar mFileUploadDownloadProgressBarView = model.getFileUploadDownloadProgressBarView();
                if (mFileUploadDownloadProgressBarView != null) {

                    if (mFileUploadDownloadProgressBarView.getVisibility() == View.INVISIBLE)
                        mFileUploadDownloadProgressBarView.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model is not consulted. The value is passed straight to the listener, and with no
     * listener set the update is dropped.
     */
    public synchronized void updateProgress(ChatAdapterDataModel model, int updateValue) {

        if (mFileProgressListener != null) {
            mFileProgressListener.onPublishUpdate(updateValue);
        }
    }

    /**
     * A null model returns before anything changes. localDB is refreshed from the passed context,
     * but the status writes below use the constructor's mContext.
     */
    public synchronized void finishProgres(ChatAdapterDataModel model, String msgDirection, Context context, String fromWhere) {
        if (model == null) {
            return;
        }
        try {
            localDB = CommonObjectClasss.getDatabase(context);
            // Incoming transfers get status 1. When fromWhere equals "other_user" (ignoring case),
            // the storage write and UI changes are skipped, but the model still gets status 1 and
            // is still unregistered below.
            if (msgDirection.equals("incoming")) {
                model.setFileStatus(1);
                if (!fromWhere.equalsIgnoreCase("other_user")) {
                    try {
                        MessageDataProvider.getInstance(mContext).updateFileStatus(model.getCorRelationID(), 1, false, MessageBase.STATUS_SEEN);
                        Button fileActionButton = model.getFileActionButton();
                        if (fileActionButton != null) {
                            // Video keeps its current visibility and only switches to the play
                            // drawable. Audio is also forced visible, while images and other types
                            // hide the button.
                            if (model.getContentViewType().equalsIgnoreCase(YoCommon.video_indicator)) {
                                fileActionButton.setBackgroundResource(R.drawable.play_button_hap);

                            } else if (model.getContentViewType().equalsIgnoreCase(YoCommon.audio_indicator)) {
                                fileActionButton.setVisibility(View.VISIBLE);
                                fileActionButton.setBackgroundResource(R.drawable.play_button_hap);

                            } else if (model.getContentViewType().equalsIgnoreCase(YoCommon.img_indicator)) {

                                fileActionButton.setVisibility(View.INVISIBLE);
                            } else {
                                fileActionButton.setVisibility(View.INVISIBLE);
                                fileActionButton.setVisibility(View.INVISIBLE);
                            }
                        }
                        final HoloCircularProgressBar mFileUploadDownloadProgressBarView = model.getFileUploadDownloadProgressBarView();
                        if (mFileUploadDownloadProgressBarView != null) {

                            mFileUploadDownloadProgressBarView.setVisibility(View.INVISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if (msgDirection.equals("outgoing")) {
                // Status 5 is written before the inner try, so a UI exception there cannot undo
                // it. If this write itself throws, the outer catch skips the unregister step
                // below.
                MessageDataProvider.getInstance(mContext).updateFileStatus(model.getCorRelationID(), 5, false, MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME);
                model.setFileStatus(5);

                try {

                    final HoloCircularProgressBar mFileUploadDownloadProgressBarView = model.getFileUploadDownloadProgressBarView();
                    if (mFileUploadDownloadProgressBarView != null) {
                        mFileUploadDownloadProgressBarView.setVisibility(View.INVISIBLE);
                    }
                    Button fileActionButton = model.getFileActionButton();
                    if (fileActionButton != null) {
                        if (model.getContentViewType().equalsIgnoreCase(YoCommon.video_indicator)) {
                            fileActionButton.setVisibility(View.VISIBLE);
                            fileActionButton.setBackgroundResource(R.drawable.play_button_hap);

                        } else if (model.getContentViewType().equalsIgnoreCase(YoCommon.audio_indicator)) {
                            fileActionButton.setVisibility(View.VISIBLE);
                            fileActionButton.setBackgroundResource(R.drawable.play_button_hap);

                        } else if (model.getContentViewType().equalsIgnoreCase(YoCommon.img_indicator)) {

                            fileActionButton.setVisibility(View.INVISIBLE);
                        } else {
                            fileActionButton.setVisibility(View.INVISIBLE);
                            fileActionButton.setVisibility(View.INVISIBLE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Runs for any direction, including values other than "incoming" and "outgoing",
            // because the inner catches swallow UI errors.
            YoCommonUtility.getInstance().removeDataModel(model.getCorRelationID(), msgDirection);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the transfer failed in two stores, the SMS status in DBManager and file status 3 in
     * MessageDataProvider, then sets the seen status to "not delivered". In the UI the cancel
     * button is swapped for the retry button. Unlike finishProgres, it does not call
     * removeDataModel.
     */
    public synchronized void interruptProgress(ChatAdapterDataModel model, String msgDirection, Context context) {
        if (model == null) {
            return;
        }
        try {

            localDB = CommonObjectClasss.getDatabase(context);

            localDB.updateSmsStatus(model.getCorRelationID(), MessageBase.STATUS_FAILED);

            MessageDataProvider.getInstance(mContext).updateFileStatus(model.getCorRelationID(), 3, false, MessageBase.STATUS_FAILED);
            model.setFileStatus(3);

            YoCommonUtility.getInstance().changSeenStatus(model.getCorRelationID(), "not delivered", mContext);
            Button cancel = model.getFileActionButton();
            if (cancel != null) {
                cancel.setVisibility(View.INVISIBLE);
            }
            Button retry = model.getResend_button();
            if (retry != null) {
                retry.setVisibility(View.VISIBLE);
            }
            final HoloCircularProgressBar mFileUploadDownloadProgressBarView = model.getFileUploadDownloadProgressBarView();
            if (mFileUploadDownloadProgressBarView != null) {
                mFileUploadDownloadProgressBarView.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the raw int given to updateProgress; the caller decides its scale.
     */
    public interface FileProgressListener {
        void onPublishUpdate(int i);
    }
}
