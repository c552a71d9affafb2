/*
 * Schedules outgoing local commands. Message commands start as soon as they are queued, while file
 * commands run one at a time. Each executeCommand call starts at most one message command and at
 * most one file command. A file command starts only when no FileSenderCommand is in the running
 * list and its receiver IP is not in fileSendingIPList. After a transfer, FileSender calls
 * processNextFileSendingCommand to free the IP, then addStopCommand to drop the command, and both
 * call executeCommand again.
 */
package com.miradex.yoapp.local.communicator;

import android.content.Context;

import com.miradex.message.callback.MessageCommand;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class HyperLocalClient {
    private Context mContext;
    private ArrayList<MessageCommand> runningCommandsList;

    private Queue<MessageCommand> messageSenderCommandQueue;
    private Queue<FileSenderCommand> fileSenderCommandQueue;
    private ArrayList<String> fileSendingIPList;

    private static volatile HyperLocalClient hyperLocalClient;

    private HyperLocalClient(Context context) {

        mContext = context;

        messageSenderCommandQueue = new LinkedBlockingQueue<>();
        fileSenderCommandQueue = new LinkedBlockingQueue<>();
        runningCommandsList = new ArrayList<>();
        fileSendingIPList = new ArrayList<>();
    }

    /**
     * Creates the instance with a null context if it does not exist yet; later getInstance calls
     * then return that instance unchanged.
     */
    public synchronized static HyperLocalClient onClient() {
        if (hyperLocalClient == null) {
            hyperLocalClient = new HyperLocalClient(null);
        }
        return hyperLocalClient;
    }

    public synchronized static HyperLocalClient getInstance(Context context) {
        if (hyperLocalClient == null) {
            hyperLocalClient = new HyperLocalClient(context);
        }
        return hyperLocalClient;
    }


    /**
     * A null command is rejected without queuing. The result is whether anything started, so a
     * file command left waiting in its queue gives false.
     */
    public synchronized boolean addExecuteCommand(MessageCommand command) {
        if (command == null) return false;
        if(command instanceof FileSenderCommand){
            fileSenderCommandQueue.add((FileSenderCommand) command);
        } else {
            messageSenderCommandQueue.add(command);
        }
        return executeCommand();
    }

    /**
     * Runs the next queued message command and, if no file transfer is running
     * and the receiver is free, the next queued file command.
     */

    private synchronized boolean executeCommand() {
        boolean hasCommandToExecute = false;
        MessageCommand messageSender = messageSenderCommandQueue.peek();
        if (messageSender != null) {
            runningCommandsList.add(messageSender);
            // Started before being removed from the queue; both happen under the instance lock.
            messageSender.executeCommand();
            hasCommandToExecute = true;
            messageSenderCommandQueue.remove();
        }

        FileSenderCommand fileSender = fileSenderCommandQueue.peek();
        if (fileSender != null && !isRunningCommand(fileSender) && !fileSendingIPList.contains(fileSender.getReceiverIP())) {
            fileSendingIPList.add(fileSender.getReceiverIP());
            runningCommandsList.add(fileSender);
            fileSender.executeCommand();
            hasCommandToExecute = true;
            fileSenderCommandQueue.remove();
        }

        return hasCommandToExecute;
    }

    /**
     * Stops the given command and runs whatever is queued next.
     */
    public synchronized boolean addStopCommand(MessageCommand command) {
        if (command == null) return false;
        // Removal happens before the next executeCommand, so the running-class check no longer
        // blocks the next queued file command.
        runningCommandsList.remove(command);
        command.stopCommand();

        return executeCommand();
    }

    private boolean isRunningCommand(MessageCommand command) {
        for (MessageCommand runningCommand : runningCommandsList) {
            // Matches on class alone, so any running FileSenderCommand counts as running for every
            // other file command.
            if (runningCommand.getClass() == command.getClass()) {
                return true;
            }
        }
        return false;
    }


    public synchronized boolean processNextFileSendingCommand(String receiverIP, boolean nextCommand) {
        System.out.println("[Dev-File:processNextFileSendingCommand]::" + receiverIP);
        // Returns false without starting anything when the IP was not in the busy list, e.g. on a
        // second call for the same IP.
        boolean status = fileSendingIPList.remove(receiverIP);
        if(status) {
            return executeCommand();
        }
        else return false;
    }
}
