/*
 * Command object for one local file send. It carries either chat-model fields or a Request plus
 * receiver IP. Executing it posts the command itself to FileSender's handler thread, where the
 * transfer reads those fields and polls the inherited isCancelled flag.
 */
package com.miradex.yoapp.local.communicator;

import android.content.Context;

import com.miradex.message.callback.MessageCommand;
import com.miradex.message.data.model.Request;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoHandler;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;

public class FileSenderCommand extends HyperLocalFileSharing implements MessageCommand {

    ChatAdapterDataModel mCadm;
    String mFilePath;
    String mIP;
    String mReceiversNickName;
    String mFileData;

    private int port;

    /**
     * Chat-model form: mRequest stays unset, so executeCommand starts progress on the data model
     * and FileSender's sendFile path reads these fields.
     */
    public FileSenderCommand(String filePath, String IP, ChatAdapterDataModel cadm, String receiversNickName, String dataToSend, Context context) {
        super(context);

        port = context.getResources().getInteger(R.integer.file_port);

        this.mFilePath = filePath;
        this.mIP = IP;
        this.mCadm = cadm;
        this.mReceiversNickName = receiversNickName;
        this.mFileData = dataToSend;
    }


    /**
     * Request form: the request, IP and progress listener go to inherited fields; mCadm stays
     * null.
     */
    public FileSenderCommand(Context mContext, Request request, String IP, FileProgressListener fileProgressListener) {
        super(mContext);
        port = mContext.getResources().getInteger(R.integer.file_port);
        this.mRequest = request;
        this.mIP = IP;
        this.mFileProgressListener = fileProgressListener;
    }

    @Override
    public void executeCommand() {
        // Only the chat-model form initialises outgoing progress on its data model before sending.
        if(mRequest == null){
            initiateProgress(mCadm, "outgoing");
        }
        // The transfer runs on the file sender's looper thread, not on the caller's thread.
        YoHandler.getInstance(mContext).getHyperlocalFileSenderHandler().obtainMessage(R.id.hyperLocalSendFile, this).sendToTarget();
    }


    @Override
    public void cancelCommand() {
    }

    @Override
    public void stopCommand() {
        // Only sets the flag; a running transfer sees it at its next chunk. addStopCommand also
        // calls this once a send has finished.
        this.isCancelled = true;
    }

    public ChatAdapterDataModel getChatAdapterDataModel() {
        return mCadm;
    }

    public String getReceiverIP() {
        return mIP;
    }
}
