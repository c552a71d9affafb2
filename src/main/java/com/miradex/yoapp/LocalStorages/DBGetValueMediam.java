/*
 * Totals message counts and byte sizes from the local message database for a data-usage summary.
 * GetDataStatisticFormMessagingTable picks a cursor based on which filter arguments are empty,
 * walks its rows sorting each into text or media, friend type 1 (labelled low band) or 2
 * (internet), sent (0) or received (1), and sums them. The sums are then added to totals held by
 * DataUsagesCache and returned as two DataUsedClass entries with string values, low band first.
 * Running totals are instance fields reset at each call, so concurrent calls on one instance would
 * share them.
 */
package com.miradex.yoapp.LocalStorages;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.miradex.message.data.model.MessageBase;
import com.miradex.yoapp.DataUsagesCache;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.DataUsedClass;

import java.util.ArrayList;

public class DBGetValueMediam {


    DBManager loclDB;
    Context mContext;
    String message, type, messageType, coRelationId, friendType;

    long LmediaByteSent = 0;
    long LmediaByteReceived = 0;
    long LmessageByteSent = 0;
    long LmessageByteReceived = 0;
    long ImediaByteSent = 0;
    long ImediaByteReceived = 0;
    long ImessageByteSent = 0;
    long ImessageByteReceived = 0;
    long Lmessagesent=0, Lmessagereveiced=0, Imessagesent=0, Imessagereveiced=0 ;
    ArrayList<DataUsedClass> appDataUsed;
    DataUsedClass dataUsedObj;

    public DBGetValueMediam(Context context) {
        mContext = context;
        loclDB = CommonObjectClasss.getDatabase(mContext);
    }

    /**
     * All three arguments empty reads every message plus the total downloaded-content size; only
     * f_co_id non-empty reads that correlation id's messages; any other mix reads the named
     * friend's messages, ignoring chatType and f_co_id. A null argument throws
     * NullPointerException before any query.
     */
    public ArrayList<DataUsedClass> GetDataStatisticFormMessagingTable(String chatType, String db_Friend_Dispname, String f_co_id) {
        Cursor dataCursor = null;
        appDataUsed = new ArrayList<>();
        LmediaByteSent = LmediaByteReceived = LmessageByteSent = LmessageByteReceived = 0;
        ImediaByteSent = ImediaByteReceived = ImessageByteSent = ImessageByteReceived = 0;
        Lmessagesent = Lmessagereveiced = Imessagesent = Imessagereveiced = 0;
        // Non-zero only in the all-users branch, and added only to the low-band media received
        // value.
        long downloadedSize=0;
        if (db_Friend_Dispname.equalsIgnoreCase("") && chatType.equalsIgnoreCase("") && f_co_id.equalsIgnoreCase("")) {
            dataCursor = loclDB.getAllMessageFromAllUser();
            downloadedSize= loclDB.getAllDownloadedContentSize();
            Log.e("coId:1",f_co_id+" ,vfdfd Downloaded size = "+downloadedSize);

        } else if (!f_co_id.equalsIgnoreCase("") && chatType.equalsIgnoreCase("") && db_Friend_Dispname.equalsIgnoreCase("")) {
            dataCursor = loclDB.getMessagesByCoID(f_co_id);
            Log.e("coId:2",f_co_id+" ,vfdfd: "+dataCursor.getCount());

        } else {

            dataCursor = loclDB.getAllMessageFromSpecificUser(db_Friend_Dispname);
            Log.e("coId:3",f_co_id+" ,vfdfd");

        }
        // A null or empty cursor leaves every sum at zero, yet both entries are still built from
        // the cached totals.
        if (dataCursor != null && dataCursor.getCount() > 0) {

            while (dataCursor.moveToNext()) {
                Log.e("dataCursor_count: ",""+dataCursor.getCount());

                // Columns are read by index, so each query must return message, direction, message
                // type, friend type and correlation id in this order.
                message = dataCursor.getString(0);
                 type = dataCursor.getString(1);
                messageType = dataCursor.getString(2);
                friendType = dataCursor.getString(3);
                coRelationId = dataCursor.getString(4);
                // Rows with a friend type other than 1 or 2, a direction other than 0 or 1, or a
                // message type matching no test add nothing. The file type alone is matched with
                // contains rather than equality. Media rows add the size from getFileSize parsed
                // as a long; a null column or unparsable size throws, and the catch skips only the
                // rest of that row.
                try {

                    // message type 1 = text, 4128/4112/4098/4104/4102/4100 = media;
                    // friend type 1 = low band, 2 = internet; type 1 = received, 0 = sent

                    /////1. Text messages - Low band
                    if (messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_TEXT_MESSAGE)) && friendType.equalsIgnoreCase(String.valueOf(1))
                            && type.equalsIgnoreCase(String.valueOf(1))) {
                        //// Low band received
                        Lmessagereveiced++;
                        // Text bytes are the length of getBytes() in the default charset, UTF-8 on
                        // Android, so "hi" counts 2 and "é" counts 2.
                        LmessageByteReceived = LmessageByteReceived + message.getBytes().length;
                    } else if (messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_TEXT_MESSAGE)) && friendType.equalsIgnoreCase(String.valueOf(1))
                            && type.equalsIgnoreCase(String.valueOf(0))) {
                        //// Low band sent
                        Lmessagesent++;
                        LmessageByteSent = LmessageByteSent + message.getBytes().length;
                    }

                    //// 2. Media messages - Low band
                    else if ((messageType.contains(String.valueOf(MessageBase.TYPE_FILE_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_APK_MESSAGE))
                            || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_PHOTO_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_VIDEO_MESSAGE))
                            || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_VOICE_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_AUDIO_MESSAGE)))
                            && friendType.equalsIgnoreCase(String.valueOf(1)) &&
                            type.equalsIgnoreCase(String.valueOf(1)) )
                    {
                        ///// Low band received bytes
                        LmediaByteReceived = LmediaByteReceived + Long.parseLong(loclDB.getFileSize(coRelationId));

                    } else if ((messageType.contains(String.valueOf(MessageBase.TYPE_FILE_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_APK_MESSAGE))
                            || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_PHOTO_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_VIDEO_MESSAGE))
                            || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_VOICE_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_AUDIO_MESSAGE)))
                            && friendType.equalsIgnoreCase(String.valueOf(1)) &&
                            type.equalsIgnoreCase(String.valueOf(0)) )
                    {

                        ///// Low band sent bytes
                        LmediaByteSent = LmediaByteSent + Long.parseLong(loclDB.getFileSize(coRelationId));

                    }


                    ///// 3. Text messages - Internet
                    else if (messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_TEXT_MESSAGE)) && friendType.equalsIgnoreCase(String.valueOf(2))
                            && type.equalsIgnoreCase(String.valueOf(1))) {
                        //// Internet received
                        Imessagereveiced++;
                        ImessageByteReceived = ImessageByteReceived + message.getBytes().length;

                    } else if (messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_TEXT_MESSAGE)) && friendType.equalsIgnoreCase(String.valueOf(2))
                            && type.equalsIgnoreCase(String.valueOf(0))) {
                        /// Internet sent
                        Imessagesent++;
                        ImessageByteSent = ImessageByteSent + message.getBytes().length;
                    }


                    ///// 4. Media messages - Internet
                    else if ((messageType.contains(String.valueOf(MessageBase.TYPE_FILE_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_APK_MESSAGE))
                            || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_PHOTO_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_VIDEO_MESSAGE))
                            || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_VOICE_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_AUDIO_MESSAGE)))
                            && friendType.equalsIgnoreCase(String.valueOf(2)) &&
                            type.equalsIgnoreCase(String.valueOf(1)))
                    {


                        ///// Internet received bytes
                        ImediaByteReceived = ImediaByteReceived + Long.parseLong(loclDB.getFileSize(coRelationId));

                    } else if ((messageType.contains(String.valueOf(MessageBase.TYPE_FILE_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_APK_MESSAGE))
                            || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_PHOTO_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_VIDEO_MESSAGE))
                            || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_VOICE_MESSAGE)) || messageType.equalsIgnoreCase(String.valueOf(MessageBase.TYPE_AUDIO_MESSAGE)))
                            && friendType.equalsIgnoreCase(String.valueOf(2)) &&
                            type.equalsIgnoreCase(String.valueOf(0)))
                    {
                        ///// Internet sent bytes
                        ImediaByteSent = ImediaByteSent + Long.parseLong(loclDB.getFileSize(coRelationId));

                    }

                } catch (Exception e) {
                    // The loop goes on with the next row after printing.
                    e.printStackTrace();
                }

            }

        }

        if (dataCursor != null) {
            dataCursor.close();
        }
        Log.e("LmediaByteSent:.. ", LmediaByteSent + "..");


        // Stored totals are added to each sum: the HL getters feed the low-band entry and the IN
        // getters the internet entry.
        DataUsagesCache dataUsageCache = new DataUsagesCache(mContext);
        // With downloadedSize 3000, a deleted size of 500, LmediaByteReceived 2000 and a stored
        // low-band received total of 1000, the low-band media received value becomes 6500.
        long soflo = downloadedSize+dataUsageCache.getDetetedDownloadContentSize();
        dataUsedObj = new DataUsedClass();
        // The + chain runs left to right, so numeric operands are summed before the trailing ""
        // turns the result into text; 3 + 4 + "" gives "7", not "34".
        dataUsedObj.setMsg_sent_count(Lmessagesent + dataUsageCache.getNumberOfMessageSentHL()+"");
        Log.e("number of message sent",dataUsageCache.getNumberOfMessageSentHL()+"---Lmessagesent: "+Lmessagesent);
        dataUsedObj.setMsg_received_count(Lmessagereveiced + dataUsageCache.getNumberOfMessageReceivedHL() + "");
        dataUsedObj.setMedia_byte_sent(LmediaByteSent + dataUsageCache.getFileSentHL() + "");
        Log.e("media byte sent", dataUsageCache.getFileSentHL() + "---LmediaByteSent: "+LmediaByteSent );
        dataUsedObj.setMedia_byte_received(LmediaByteReceived + dataUsageCache.getFileReceivedHL() + soflo + "");
        Log.e("media byte received", dataUsageCache.getFileReceivedHL() + "---LmediaByteReceived: "+LmediaByteReceived );
        dataUsedObj.setMessage_byte_sent(LmessageByteSent + dataUsageCache.getMessageSentHL() + "");
        Log.e("message byte sent", dataUsageCache.getMessageSentHL() + "---LmessageByteSent: "+LmessageByteSent );
        dataUsedObj.setMessage_byte_receiveed(LmessageByteReceived + dataUsageCache.getMessageReceivedHL() + "");
        Log.e("message byte received", dataUsageCache.getMessageReceivedHL() + "---LmessageByteReceived: "+LmessageByteReceived );
        appDataUsed.add(dataUsedObj);
        // A fresh object keeps the low-band entry already in the list from being overwritten.
        dataUsedObj = new DataUsedClass();
        dataUsedObj.setMsg_sent_count(Imessagesent + dataUsageCache.getNumberOfMessageSentIN() + "");
        dataUsedObj.setMsg_received_count(Imessagereveiced + dataUsageCache.getNumberOfMessageReceivedIN() + "");
        dataUsedObj.setMedia_byte_sent(ImediaByteSent + dataUsageCache.getFileSentIN() + "");
        dataUsedObj.setMedia_byte_received(ImediaByteReceived + dataUsageCache.getFileReceivedIN() + "");
        dataUsedObj.setMessage_byte_sent(ImessageByteSent + dataUsageCache.getMessageSentIN() + "");
        dataUsedObj.setMessage_byte_receiveed(ImessageByteReceived + dataUsageCache.getMessageReceivedIN() + "");
        appDataUsed.add(dataUsedObj);

        Log.e("LmediaByteSent:..next ", appDataUsed.get(0).getMedia_byte_sent() + "..");
        // Index 0 holds the low-band entry and index 1 the internet entry.
        return appDataUsed;
    }


}
