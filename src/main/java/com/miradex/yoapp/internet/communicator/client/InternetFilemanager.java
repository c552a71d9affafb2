/*
 * Process-wide dispatcher that queues internet file transfers in three separate pipelines: file
 * uploads, file downloads and thumbnail downloads. Each pipeline has a waiting queue and a running
 * queue, and a command moves from waiting to running just before it is handed to the shared
 * InternetMessageInvoker. Commands report back through stopCommand or cancelCommand, which reach
 * the matching onFinish or onCancel method here; that method removes the command from the running
 * queue and starts the next waiting one. Uploads run one at a time and are deduplicated by file
 * Uri, while downloads and thumbnails start as soon as they are added.
 */
package com.miradex.yoapp.internet.communicator.client;

import com.miradex.message.callback.MessageCommand;
import com.miradex.message.control.Util;
import com.miradex.yoapp.internet.communicator.concretecommand.FileReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.FileSenderCommandInternet;
import com.miradex.yoapp.internet.communicator.concretecommand.ThumbReceiverCommandInternet;
import com.miradex.yoapp.internet.communicator.invoker.InternetMessageInvoker;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

public class InternetFilemanager {

    private static InternetFilemanager sInternetFileManager;
    /**
     * Uploads waiting to start; only one at a time moves to runningFileCommandQueueSending.
     */
    private Queue<FileSenderCommandInternet> fileSenderCommandQueue = new LinkedBlockingQueue<FileSenderCommandInternet>();
    /**
     * Holds the upload in progress; while it is empty, the next waiting upload is allowed to
     * start.
     */
    private Queue<FileSenderCommandInternet> runningFileCommandQueueSending = new LinkedBlockingQueue<FileSenderCommandInternet>();

    /**
     * Downloads rarely wait here, because each add polls one and starts it immediately.
     */
    private Queue<FileReceiverCommandInternet> fileReceiverCommandQueue = new LinkedBlockingDeque<FileReceiverCommandInternet>();
    private Queue<FileReceiverCommandInternet> runningFileCommandQueueReceiving = new LinkedBlockingDeque<FileReceiverCommandInternet>();

    private Queue<ThumbReceiverCommandInternet> thumbReceiverCommandQueue = new LinkedBlockingDeque<ThumbReceiverCommandInternet>();
    private Queue<ThumbReceiverCommandInternet> runningThumbCommandQueueReceiving = new LinkedBlockingDeque<ThumbReceiverCommandInternet>();

    private InternetMessageInvoker internetMessageInvoker = new InternetMessageInvoker();

    private InternetFilemanager() {

    }

    public static InternetFilemanager getInstance() {
        if (sInternetFileManager == null) {
            sInternetFileManager = new InternetFilemanager();
        }
        return sInternetFileManager;
    }

    /**
     * Routes by concrete type and silently ignores any other MessageCommand. Example: adding
     * upload A to empty queues leaves waiting empty and running [A], and logs 0. Adding B with
     * another Uri while A runs logs 1. Adding C with the same Uri as B is dropped and logs 1
     * again.
     */
    public void addExecuteCommandToInvoker(MessageCommand messageCommand) {

        if (messageCommand instanceof FileSenderCommandInternet) {
            FileSenderCommandInternet command = (FileSenderCommandInternet) messageCommand;
            if (!isRunningCommandAlreadyInList(command)) {
                fileSenderCommandQueue.add(command);
                executeFileSenderCommand();
            }
            Util.log("SenderQueueSize: " + fileSenderCommandQueue.size());
        } else if (messageCommand instanceof FileReceiverCommandInternet) {
            FileReceiverCommandInternet command = (FileReceiverCommandInternet) messageCommand;
            fileReceiverCommandQueue.add(command);
            executeFileReceiverCommand();
            Util.log("FileReceiverQueueSize: " + fileReceiverCommandQueue.size());
        } else if (messageCommand instanceof ThumbReceiverCommandInternet) {
            ThumbReceiverCommandInternet command = (ThumbReceiverCommandInternet) messageCommand;
            thumbReceiverCommandQueue.add(command);
            executeThumbReceiverCommand();
            Util.log("ThumbReceiverQueueSize: " + thumbReceiverCommandQueue.size());
        }
    }

    /**
     * Matches by ContentBuilder file Uri and scans only the waiting queue, so a command whose Uri
     * equals the upload now running is not matched and gets queued.
     */
    private boolean isRunningCommandAlreadyInList(FileSenderCommandInternet command) {
        boolean isRunning = false;
        for (FileSenderCommandInternet fileSenderCommand : fileSenderCommandQueue) {
            if (fileSenderCommand.contentBuilder.getFileUri().equals(command.contentBuilder.getFileUri())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Removal uses equals, which the shown command classes do not override, so only the same
     * instance matches. A second call for the same command finds nothing and starts nothing.
     */
    public void onFinish(MessageCommand messageCommand) {
        if (runningFileCommandQueueSending.remove(messageCommand)) {
            executeFileSenderCommand();
        }
    }

    /**
     * Behaves like onFinish; the cancel flag is kept on the command itself, not here.
     */
    public void onCancel(MessageCommand messageCommand) {
        if (runningFileCommandQueueSending.remove(messageCommand)) {
            executeFileSenderCommand();
        }
    }

    /**
     * Starts an upload only when none is running, which runs uploads one after another in arrival
     * order.
     */
    private void executeFileSenderCommand() {
        if (runningFileCommandQueueSending.isEmpty()) {
            FileSenderCommandInternet sequenceLinkedListForFile = fileSenderCommandQueue.poll();
            if (sequenceLinkedListForFile != null) {
                runningFileCommandQueueSending.add(sequenceLinkedListForFile);
                executeNow(sequenceLinkedListForFile);
            }
        }
    }

    public void onFinishThumbReceiving(MessageCommand messageCommand) {
        if (runningThumbCommandQueueReceiving.remove(messageCommand)) {
            executeThumbReceiverCommand();
        }
    }

    public void onCancelThumbReceiving(MessageCommand messageCommand) {
        if (runningThumbCommandQueueReceiving.remove(messageCommand)) {
            executeThumbReceiverCommand();
        }
    }

    /**
     * There is no running-queue check here, so thumbnail downloads run side by side, one started
     * per add or per completion.
     */
    private void executeThumbReceiverCommand() {
        ThumbReceiverCommandInternet sequenceThumbLinkedList = thumbReceiverCommandQueue.poll();
        if (sequenceThumbLinkedList != null) {
            runningThumbCommandQueueReceiving.add(sequenceThumbLinkedList);
            executeNow(sequenceThumbLinkedList);
        }
    }

    public void onFinishReceiving(MessageCommand messageCommand) {
        if (runningFileCommandQueueReceiving.remove(messageCommand)) {
            executeFileReceiverCommand();
        }
    }

    public void onCancelReceiving(MessageCommand messageCommand) {
        if (runningFileCommandQueueReceiving.remove(messageCommand)) {
            executeFileReceiverCommand();
        }
    }

    /**
     * Like thumbnails, downloads are not limited to one at a time.
     */
    private void executeFileReceiverCommand() {
        FileReceiverCommandInternet fileReceiverCommand = fileReceiverCommandQueue.poll();
        if (fileReceiverCommand != null) {
            runningFileCommandQueueReceiving.add(fileReceiverCommand);
            executeNow(fileReceiverCommand);
        }
    }

    /**
     * Uses one shared invoker: the command must be set before executeCommand, and each call
     * overwrites the command the invoker held before.
     */
    private void executeNow(MessageCommand messageCommand) {
        internetMessageInvoker.setCommand(messageCommand);
        internetMessageInvoker.executeCommand();
    }
}
