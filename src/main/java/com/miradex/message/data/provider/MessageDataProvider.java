/*
 * Stores and loads chat messages in SQLite across a messages table, the files and
 * media_files_table rows keyed by messages.id, and the Users and blocked_users tables. Reads join
 * messages with both child tables and turn each row into a typed Message subclass chosen by
 * msg_content_type. Writes insert the messages row first and then the child rows under the new row
 * id; deletes remove child rows before the messages row. All raw SQL and every transaction run on
 * one writable database handle held by the provider, while a few lookups go through DBManager's
 * own query and update helpers.
 */
package com.miradex.message.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.miradex.message.control.Util;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.CelebrateBecomingFriends;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.ResponseMessage;
import com.miradex.message.data.model.Self;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.model.VideoMessage;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Each provider holds a DBManager and the writable SQLiteDatabase taken from it. A transaction
 * begun on writableDatabase covers every statement run on that handle until endTransaction,
 * including helper queries that a method calls from inside it.
 */
public class MessageDataProvider {

    /**
     * Returned by the insert paths when SQLite gives -1, which is SQLiteDatabase.insert's failure
     * value. It is also returned when a content message has no contentName.
     */
    public final static int INSERTION_FAILED = -1;
    /**
     * Returned by the private insertMessage when insertOrThrow raises SQLiteConstraintException,
     * so a caller can tell a duplicate row apart from other failures.
     */
    public final static int INSERTION_FAILED_FOR_UNIQUE_CONSTRAINT = -2;

    /**
     * Provider handed back by getInstance whenever this field is non-null.
     */
    private static MessageDataProvider messageDataProvider;

    private final String TAG = getClass().getSimpleName();

    /**
     * Used for calls that go through DBManager's own helpers: query, update and the unread count.
     */
    private DBManager mDBManager;
    /**
     * Opened once in the constructor. Raw queries, inserts, deletes and all transactions in the
     * class use this same handle.
     */
    private SQLiteDatabase writableDatabase;

    /**
     * Gets the shared DBManager through CommonObjectClasss, then opens its writable database once,
     * so later methods need no context.
     */
    private MessageDataProvider( Context context ) {

        mDBManager = CommonObjectClasss.getDatabase(context);
        writableDatabase = mDBManager.getWritableDatabase();
    }

    /**
     * Synchronized, so two threads cannot check the cached field at the same moment. When the
     * field is null, a provider is built from the given context.
     */
    public static synchronized MessageDataProvider getInstance( Context context ) {

        if ( messageDataProvider != null )
            return messageDataProvider;
        else
            return new MessageDataProvider(context);
    }

    /**
     * Asks mDBManager.query for one friend's messages in a given status, highest id first. The
     * returned cursor is not closed here; the caller owns it.
     */
    public Cursor getUnseenMessages( String frinedId ) {

        String whereClause = "friends_user_id = '?') AND (seen_delivery_status = '?'";
        String[] args = { frinedId, "unseen" };
        return mDBManager.query("messages", null, whereClause,
                args, "id DESC", null);
    }

    /**
     * Same lookup as getUnseenMessages, but for a different status value and with ids in ascending
     * order. The caller owns the returned cursor.
     */
    public Cursor getAddSentMessages( String frinedId ) {

        String whereClause = "friends_user_id = '?') AND (seen_delivery_status = '?'";
        String[] args = { frinedId, "adsent" };
        return mDBManager.query("messages", null, whereClause,
                args, "id ASC", null);
    }

    /**
     * Returns the Users rows whose friends_user_id equals the argument, bound as a parameter. The
     * cursor is left open for the caller.
     */
    public Cursor getFriendInfo( String frindsUserId ) {

        String whereClause = "friends_user_id = ?";
        String[] args = { frindsUserId };
        return mDBManager.query("Users", null, whereClause, args, null, null);
    }

    public Cursor getLastMessagesId( String queueName, String messageType ) {

        String whereClause = "friends_user_id = '?'";
        String[] args = { queueName };
        return mDBManager.query("Users", null, whereClause, args,
                "id DESC", " LIMIT 1");
    }

    /**
     * Fetches the friend through getFriendInfo and returns the contact_name column. The result is
     * null when the cursor is null or holds no rows.
     */
    public String getFriendsDisplayNameByQueName(String queName) {

    	Cursor cursor = getFriendInfo(queName);
    	if(cursor==null){
			return null;
		}

		if(cursor.getCount()<1){
			return null;
		}
    	String name = cursor.getString(cursor.getColumnIndex("contact_name"));
		cursor.close();
        return name;
    }

    /**
     * Convenience overload. An incoming flag of -1 turns off the direction filter and a null
     * status array turns off the status filter, so only the friend, the display bit and the limit
     * apply.
     */
    public List<Message> getMessages( String friendUserId, int limit, boolean isTranslationEnabled ) {

        return getMessages( friendUserId, -1, null, limit, isTranslationEnabled );
    }

    /**
     * Lists the friend's messages whose status is STATUS_FAILED, in both directions. A limit of 0
     * leaves out the LIMIT clause, so every match is returned, and translation state is built as
     * disabled.
     */
    public List<Message> getSendingMessages( String friendUserId ) {

        return getMessages( friendUserId, -1, new int[]{ MessageBase.STATUS_FAILED }, 0, false );
    }

    /**
     * Builds one SELECT that left-joins files and media_files_table on messages.id, so a row
     * without child rows still comes back, with nulls in the file and media columns. The method
     * returns null, not an empty list, when nothing matches.
     */
    public List<Message> getMessages( String friendUserId, int isIncomingMsg,
                                      int statuses[], int limit, boolean isTranslationEnabled ) {

        // Stays empty when statuses is null or empty, so the WHERE clause then carries no status
        // test at all.
        String statusCondition = "";
        if( statuses != null && statuses.length > 0 ) {

            for( int status : statuses ) {
                statusCondition += ( statusCondition.isEmpty() ? " AND ( " : " OR " )
                        + "messages.seen_delivery_status = " + status;

                // A status of 8192 matches 131072 as well. For example, {8, 8192} yields " AND (
                // messages.seen_delivery_status = 8 OR messages.seen_delivery_status = 8192 OR
                // messages.seen_delivery_status = 131072 )".
                if( status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME ) {

                    statusCondition += " OR messages.seen_delivery_status = 131072";
                }
            }
            statusCondition += " )";
        }

        // An incoming flag of -1 keeps only the status test. Any other value, such as 1 or 0, adds
        // an exact match on messages.is_incoming.
        String selectedMsgCondition = isIncomingMsg == -1 ? statusCondition : statusCondition
                + " AND messages.is_incoming = " + isIncomingMsg;

        // The friend id is the only bound parameter. The bitwise test keeps rows whose
        // messages.type has bit 0 set: 1 and 3 pass, while 0 and 2 fail because 2 & 1 = 0.
        String whereClause = " WHERE messages.friends_user_id = ? "
                + selectedMsgCondition + " AND  messages.type & 1 = 1";

        // Rows are read newest id first, so LIMIT n keeps the n highest ids. A limit of 0 adds no
        // LIMIT clause.
        String query = "SELECT * FROM messages"
                + " LEFT JOIN files ON messages.id = files.fid"
                + " LEFT JOIN media_files_table ON messages.id = media_files_table.media_file_id "
                + whereClause + " ORDER BY messages.id DESC " +
                ( limit == 0 ? "" : " LIMIT " + limit );

        // The friend id is bound as the single argument, matching the one placeholder in
        // whereClause. Statuses and the direction flag are written into the SQL text as numbers.
        Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(friendUserId) });

        if( cursor != null ) {

        // moveToFirst is false for an empty result, which skips the loop and falls through to the
        // null return.
        if( cursor.moveToFirst() ) {

            List<Message> messages = new ArrayList<Message>();

            // Column positions are looked up once before the loop. getColumnIndex returns -1 for a
            // name the joined result does not contain.
            int msgTypeC = cursor.getColumnIndex("msg_content_type");
            int statusC = cursor.getColumnIndex("seen_delivery_status");
            int modeC = cursor.getColumnIndex("mode");
            int isArchivedC = cursor.getColumnIndex("is_archieved");
            int timeC = cursor.getColumnIndex("time");
            int idC = cursor.getColumnIndex("message_id");
            int server_idC=cursor.getColumnIndex("server_id");
            int isIncomingMsgC = cursor.getColumnIndex("is_incoming");
            int fromQueueNameC = cursor.getColumnIndex("friends_user_id");
            int messageBodyTimeC = cursor.getColumnIndex("message_body_time");

            int messageC = cursor.getColumnIndex("message");

            // FILE COLUMNS
            int fidC = cursor.getColumnIndex("fid");
            int thumbUrlC = cursor.getColumnIndex("file_thumb_url");
            int fileSizeC = cursor.getColumnIndex("file_size");
            int urlC = cursor.getColumnIndex("url");
            int fileNameC = cursor.getColumnIndex("file_name");
            int awsFileNameID = cursor.getColumnIndex("aws_file_name");
            int fileStatusC = cursor.getColumnIndex("file_status");

            // MEDIA FILE
            int mediaDurationC = cursor.getColumnIndex("media_file_duration");
            int mediaAlbumC = cursor.getColumnIndex("album_name");
            int mediaArtistNameC = cursor.getColumnIndex("artist_name");
            int mediaTitleC = cursor.getColumnIndex("media_file_title");

            // The switch picks the subclass and fills its type-specific fields. The shared fields
            // are filled after the switch, once a message exists.
            do {

                Message message = null;

            	int type = cursor.getInt(msgTypeC);
            	Log.i("message", "seelog:" + type);
                switch( type ) {

                    case MessageBase.TYPE_TEXT_MESSAGE:

                        message = new TextMessage();
                        ((TextMessage)message).text = cursor.getString(messageC);
                        ((TextMessage)message).translationState = isTranslationEnabled
                                ? "ds" : "nts";
                        break;

                    case MessageBase.TYPE_PHOTO_MESSAGE:

                        message = new PhotoMessage();

                        ((PhotoMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((PhotoMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((PhotoMessage)message).contentURI = cursor.getString(urlC);
                        ((PhotoMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        // The AWS name is read only when the column exists in the result, since a
                        // -1 index cannot be read.
                        if(awsFileNameID>-1){
                        	((PhotoMessage)message).contentAwsName = cursor.getString(awsFileNameID);
                        }

                        // When the joined files row has no url, including when there is no files
                        // row at all, the photo falls back to the messages.message column, which
                        // insertMessage fills with contentURI.
                        if( ((PhotoMessage)message).contentURI == null )
                            ((PhotoMessage)message).contentURI = cursor.getString(messageC);

                        ((PhotoMessage)message).contentName = cursor.getString(fileNameC);
                        break;

                    case MessageBase.TYPE_VIDEO_MESSAGE:

                        message = new VideoMessage();

                        ((VideoMessage)message).videoDuration = cursor.getString(mediaDurationC);
                        ((VideoMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((VideoMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((VideoMessage)message).contentURI = cursor.getString(urlC);
                        ((VideoMessage)message).contentName = cursor.getString(fileNameC);
                        ((VideoMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        if(awsFileNameID>-1){
                        	((VideoMessage)message).contentAwsName = cursor.getString(awsFileNameID);
                        }
                        break;

                    case MessageBase.TYPE_AUDIO_MESSAGE:
                    case MessageBase.TYPE_VOICE_MESSAGE:

                        message = new AudioMessage();

                        ((AudioMessage)message).audioDuration = cursor.getString(mediaDurationC);
                        ((AudioMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((AudioMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((AudioMessage)message).contentURI = cursor.getString(urlC);
                        ((AudioMessage)message).contentName = cursor.getString(fileNameC);
                        ((AudioMessage)message).audioArtistName = cursor.getString(mediaArtistNameC);
                        ((AudioMessage)message).audioTitle = cursor.getString(mediaTitleC);
                        ((AudioMessage)message).audioAlbumName = cursor.getString(mediaAlbumC);
                        if(awsFileNameID>-1){
                        	((AudioMessage)message).contentAwsName = cursor.getString(awsFileNameID);
                        }
                        ((AudioMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        break;

                    case MessageBase.TYPE_APK_MESSAGE:

                        message = new ApkMessage();

                        ((ApkMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((ApkMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((ApkMessage)message).contentURI = cursor.getString(urlC);
                        ((ApkMessage)message).contentName = cursor.getString(fileNameC);
                        ((ApkMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        if(awsFileNameID>-1){
                        	((ApkMessage)message).contentAwsName = cursor.getString(awsFileNameID);
                        }
                        break;

                    case MessageBase.TYPE_FILE_MESSAGE:

                        message = new MiscFileMessage();

                        ((MiscFileMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((MiscFileMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((MiscFileMessage)message).contentURI = cursor.getString(urlC);
                        ((MiscFileMessage)message).contentName = cursor.getString(fileNameC);
                        ((MiscFileMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        if(awsFileNameID>-1){
                        	((MiscFileMessage)message).contentAwsName = cursor.getString(awsFileNameID);
                        }
                        break;

                    case MessageBase.TYPE_CELEBRATION_MESSAGE:

                        message = new CelebrateBecomingFriends();
                        ((CelebrateBecomingFriends)message).translationState = isTranslationEnabled
                                ? "ds" : "nts";
                        break;
                }

                // A type that matches no case leaves message null and the row is skipped. Inside a
                // do-while, continue jumps to the loop condition, so moveToNext still advances the
                // cursor.
                if( message == null )
                    continue;

                message.status = cursor.getInt(statusC);
                message.messagingMode = cursor.getInt(modeC);
                message.isArchived = cursor.getInt(isArchivedC) == 1 ? true : false;
                // time and message_body_time are stored as text and parsed here. A null or
                // non-numeric value makes Long.parseLong throw NumberFormatException, which leaves
                // the method.
                message.time = Long.parseLong(cursor.getString(timeC));
                message.messageBodyTime  = Long.parseLong(cursor.getString(messageBodyTimeC));
                message.id = cursor.getString(idC);
                message.serverId=(cursor.getString(server_idC));
                message.isIncomingMessage = cursor.getInt(isIncomingMsgC) == 1 ? true : false;

                // friends_user_id is the other party in both directions. It becomes the sender for
                // incoming rows and the recipient for outgoing ones.
                if( message.isIncomingMessage )
                    message.fromUserId = cursor.getString(fromQueueNameC);
                else
                    message.toUserId = cursor.getString(fromQueueNameC);

                // Inserting at index 0 reverses the newest-first cursor order. For example, ids
                // read as 9, 7, 4 end up as the list [4, 7, 9], oldest first.
                messages.add(0, message);

            } while( cursor.moveToNext() );

            cursor.close();
            return messages;
        }
        }
        // Reached when the cursor is null or empty.
        return null;
    }

    /**
     * Loads one message by its message_id through the same three-table join, with LIMIT 1. Unlike
     * the list readers, it also reads last_hypernet_message_time, and a celebration row or any
     * other unlisted type yields null.
     */
    public Message getMessage( String messageId, boolean isTranslationEnabled ) {

        // The bit-0 filter means a message whose type was set to 2 is not found here, even though
        // its row still exists.
        String whereClause = " WHERE messages.message_id = ? AND  messages.type & 1 = 1";


        String query = "SELECT * FROM messages"
                + " LEFT JOIN files ON messages.id = files.fid"
                + " LEFT JOIN media_files_table ON messages.id = media_files_table.media_file_id "
                + whereClause + " LIMIT 1";

        Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(messageId) });

        Message message = null;

        // A null cursor or an empty result skips straight to the final return null.
        if( cursor != null && cursor.moveToFirst() ) {

            int msgTypeC = cursor.getColumnIndex("msg_content_type");
            int statusC = cursor.getColumnIndex("seen_delivery_status");
            int modeC = cursor.getColumnIndex("mode");
            int isArchivedC = cursor.getColumnIndex("is_archieved");
            int timeC = cursor.getColumnIndex("time");
            int messageBodyTimeC = cursor.getColumnIndex("message_body_time");
            int lastHypernetMessagTimeC = cursor.getColumnIndex("last_hypernet_message_time");
            int idC = cursor.getColumnIndex("message_id");
            int server_idC =cursor.getColumnIndex("server_id");
            int isIncomingMsgC = cursor.getColumnIndex("is_incoming");
            int fromQueueNameC = cursor.getColumnIndex("friends_user_id");

            int messageC = cursor.getColumnIndex("message");

            // FILE COLUMNS
            int fidC = cursor.getColumnIndex("fid");
            int thumbUrlC = cursor.getColumnIndex("file_thumb_url");
            int fileSizeC = cursor.getColumnIndex("file_size");
            int urlC = cursor.getColumnIndex("url");
            int fileNameC = cursor.getColumnIndex("file_name");
            int awsFileNameID = cursor.getColumnIndex("aws_file_name");
            int fileStatusC = cursor.getColumnIndex("file_status");

            // MEDIA FILE
            int mediaDurationC = cursor.getColumnIndex("media_file_duration");
            int mediaAlbumC = cursor.getColumnIndex("album_name");
            int mediaArtistNameC = cursor.getColumnIndex("artist_name");
            int mediaTitleC = cursor.getColumnIndex("media_file_title");

            // A single row is read, so there is no loop: the switch runs once on the first row.
            int type = cursor.getInt(msgTypeC);

            switch( type ) {

                case MessageBase.TYPE_TEXT_MESSAGE:

                    message = new TextMessage();
                    ((TextMessage)message).text = cursor.getString(messageC);
                    ((TextMessage)message).translationState = isTranslationEnabled
                            ? "ds" : "nts";
                    break;

                case MessageBase.TYPE_PHOTO_MESSAGE:

                    message = new PhotoMessage();

                    ((PhotoMessage)message).thumbLink = cursor.getString(thumbUrlC);
                    ((PhotoMessage)message).contentSize = cursor.getLong(fileSizeC);
                    ((PhotoMessage)message).contentURI = cursor.getString(urlC);

                    ((PhotoMessage)message).contentStatus = cursor.getInt(fileStatusC);

                    if( ((PhotoMessage)message).contentURI == null )
                        ((PhotoMessage)message).contentURI = cursor.getString(messageC);
                    ((PhotoMessage)message).contentName = cursor.getString(fileNameC);
                    break;

                case MessageBase.TYPE_VIDEO_MESSAGE:

                    message = new VideoMessage();

                    ((VideoMessage)message).videoDuration = cursor.getString(mediaDurationC);
                    ((VideoMessage)message).thumbLink = cursor.getString(thumbUrlC);
                    ((VideoMessage)message).contentSize = cursor.getLong(fileSizeC);
                    ((VideoMessage)message).contentURI = cursor.getString(urlC);
                    ((VideoMessage)message).contentName = cursor.getString(fileNameC);
                    ((VideoMessage)message).contentStatus = cursor.getInt(fileStatusC);
                    if(awsFileNameID>-1){
                    	((VideoMessage)message).contentAwsName = cursor.getString(awsFileNameID);
                    }
                    break;

                case MessageBase.TYPE_AUDIO_MESSAGE:
                case MessageBase.TYPE_VOICE_MESSAGE:

                    message = new AudioMessage();

                    ((AudioMessage)message).audioDuration = cursor.getString(mediaDurationC);
                    ((AudioMessage)message).thumbLink = cursor.getString(thumbUrlC);
                    ((AudioMessage)message).contentSize = cursor.getLong(fileSizeC);
                    ((AudioMessage)message).contentURI = cursor.getString(urlC);
                    ((AudioMessage)message).contentName = cursor.getString(fileNameC);
                    ((AudioMessage)message).audioArtistName = cursor.getString(mediaArtistNameC);
                    ((AudioMessage)message).audioTitle = cursor.getString(mediaTitleC);
                    ((AudioMessage)message).audioAlbumName = cursor.getString(mediaAlbumC);
                    ((AudioMessage)message).contentStatus = cursor.getInt(fileStatusC);
                    break;

                case MessageBase.TYPE_APK_MESSAGE:

                    message = new ApkMessage();

                    ((ApkMessage)message).thumbLink = cursor.getString(thumbUrlC);
                    ((ApkMessage)message).contentSize = cursor.getLong(fileSizeC);
                    ((ApkMessage)message).contentURI = cursor.getString(urlC);
                    ((ApkMessage)message).contentName = cursor.getString(fileNameC);
                    ((ApkMessage)message).contentStatus = cursor.getInt(fileStatusC);
                    break;

                case MessageBase.TYPE_FILE_MESSAGE:

                    message = new MiscFileMessage();

                    ((MiscFileMessage)message).thumbLink = cursor.getString(thumbUrlC);
                    ((MiscFileMessage)message).contentSize = cursor.getLong(fileSizeC);
                    ((MiscFileMessage)message).contentURI = cursor.getString(urlC);
                    ((MiscFileMessage)message).contentName = cursor.getString(fileNameC);
                    ((MiscFileMessage)message).contentStatus = cursor.getInt(fileStatusC);
                    break;
            }

            // An unmatched content type returns null before the shared fields are read.
            if( message == null )
                return null;

            message.status = cursor.getInt(statusC);
            message.messagingMode = cursor.getInt(modeC);
            message.isArchived = cursor.getInt(isArchivedC) == 1 ? true : false;
            message.time = Long.parseLong(cursor.getString(timeC));
            message.messageBodyTime  = Long.parseLong(cursor.getString(messageBodyTimeC));
            // last_hypernet_message_time is written by the private insertMessage for every
            // inserted row, and is parsed from text here like time.
            message.lastHypernetMessageTime = Long.parseLong(cursor.getString(lastHypernetMessagTimeC));
            message.id = cursor.getString(idC);
            message.isIncomingMessage = cursor.getInt(isIncomingMsgC) == 1 ? true : false;
            message.serverId=(cursor.getString(server_idC));

            if( message.isIncomingMessage )
                message.fromUserId = cursor.getString(fromQueueNameC);
            else
                message.toUserId = cursor.getString(fromQueueNameC);

           cursor.close();
           return message;
        }

        return null;
    }

    /**
     * Loads one content message (photo, video, audio, voice, APK or file) by message_id. Text and
     * celebration rows give null because the switch creates no object for them.
     */
    public Message getContentMessage( String messageId, boolean isForHypernet ) {

        // With isForHypernet false there is no bit test, so rows whose type is 0 or 2 are found as
        // well. With true, only types with bit 0 set match.
        String contentMessageCondition =  isForHypernet
                ? " AND  messages.type & 1 = 1 " : "";

        String whereClause = " WHERE messages.message_id = ? " + contentMessageCondition;

        String query = "SELECT * FROM messages"
                + " LEFT JOIN files ON messages.id = files.fid"
                + " LEFT JOIN media_files_table ON messages.id = media_files_table.media_file_id "
                + whereClause + " LIMIT 1";

        Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(messageId) });

        ContentMessage contentMessage = null;

        if( cursor != null && cursor.moveToFirst() ) {

            int msgTypeC = cursor.getColumnIndex("msg_content_type");
            int statusC = cursor.getColumnIndex("seen_delivery_status");
            int modeC = cursor.getColumnIndex("mode");
            int isArchivedC = cursor.getColumnIndex("is_archieved");
            int timeC = cursor.getColumnIndex("time");
            int messageBodyTimeC = cursor.getColumnIndex("message_body_time");
            int lastHypernetMessagTimeC = cursor.getColumnIndex("last_hypernet_message_time");
            int idC = cursor.getColumnIndex("message_id");
            int server_idC =cursor.getColumnIndex("server_id");
            int isIncomingMsgC = cursor.getColumnIndex("is_incoming");
            int fromQueueNameC = cursor.getColumnIndex("friends_user_id");


            int messageC = cursor.getColumnIndex("message");

            // FILE COLUMNS
            int fidC = cursor.getColumnIndex("fid");
            int thumbUrlC = cursor.getColumnIndex("file_thumb_url");
            int fileSizeC = cursor.getColumnIndex("file_size");
            int urlC = cursor.getColumnIndex("url");
            int fileNameC = cursor.getColumnIndex("file_name");
            int awsFileNameID = cursor.getColumnIndex("aws_file_name");
            int fileStatusC = cursor.getColumnIndex("file_status");

            // MEDIA FILE
            int mediaDurationC = cursor.getColumnIndex("media_file_duration");
            int mediaAlbumC = cursor.getColumnIndex("album_name");
            int mediaArtistNameC = cursor.getColumnIndex("artist_name");
            int mediaTitleC = cursor.getColumnIndex("media_file_title");
            // messages.type is read again here to fill isDisplayable after the switch.
            int isDisplayableC = cursor.getColumnIndex("type");

            int type = cursor.getInt(msgTypeC);

            // The switch runs on the first row only and builds a ContentMessage subclass, so the
            // shared content fields can be set through that type.
            switch( type ) {

                case MessageBase.TYPE_PHOTO_MESSAGE:

                    contentMessage = new PhotoMessage();

                    ((PhotoMessage)contentMessage).thumbLink = cursor.getString(thumbUrlC);
                    ((PhotoMessage)contentMessage).contentSize = cursor.getLong(fileSizeC);
                    ((PhotoMessage)contentMessage).contentURI = cursor.getString(urlC);
                    ((PhotoMessage)contentMessage).contentStatus = cursor.getInt(fileStatusC);

                    if( ((PhotoMessage)contentMessage).contentURI == null )
                        ((PhotoMessage)contentMessage).contentURI = cursor.getString(messageC);

                    ((PhotoMessage)contentMessage).contentName = cursor.getString(fileNameC);
                    break;

                case MessageBase.TYPE_VIDEO_MESSAGE:

                    contentMessage = new VideoMessage();

                    ((VideoMessage)contentMessage).videoDuration = cursor.getString(mediaDurationC);
                    ((VideoMessage)contentMessage).thumbLink = cursor.getString(thumbUrlC);
                    ((VideoMessage)contentMessage).contentSize = cursor.getLong(fileSizeC);
                    ((VideoMessage)contentMessage).contentURI = cursor.getString(urlC);
                    ((VideoMessage)contentMessage).contentName = cursor.getString(fileNameC);
                    ((VideoMessage)contentMessage).contentStatus = cursor.getInt(fileStatusC);
                    if(awsFileNameID>-1){
                    	((VideoMessage)contentMessage).contentAwsName = cursor.getString(awsFileNameID);
                    }
                    break;

                case MessageBase.TYPE_AUDIO_MESSAGE:
                case MessageBase.TYPE_VOICE_MESSAGE:

                    contentMessage = new AudioMessage();

                    ((AudioMessage)contentMessage).audioDuration = cursor.getString(mediaDurationC);
                    ((AudioMessage)contentMessage).thumbLink = cursor.getString(thumbUrlC);
                    ((AudioMessage)contentMessage).contentSize = cursor.getLong(fileSizeC);
                    ((AudioMessage)contentMessage).contentURI = cursor.getString(urlC);
                    ((AudioMessage)contentMessage).contentName = cursor.getString(fileNameC);
                    ((AudioMessage)contentMessage).audioArtistName = cursor.getString(mediaArtistNameC);
                    ((AudioMessage)contentMessage).audioTitle = cursor.getString(mediaTitleC);
                    ((AudioMessage)contentMessage).audioAlbumName = cursor.getString(mediaAlbumC);
                    ((AudioMessage)contentMessage).contentStatus = cursor.getInt(fileStatusC);
                    break;

                case MessageBase.TYPE_APK_MESSAGE:

                    contentMessage = new ApkMessage();

                    ((ApkMessage)contentMessage).thumbLink = cursor.getString(thumbUrlC);
                    ((ApkMessage)contentMessage).contentSize = cursor.getLong(fileSizeC);
                    ((ApkMessage)contentMessage).contentURI = cursor.getString(urlC);
                    ((ApkMessage)contentMessage).contentName = cursor.getString(fileNameC);
                    ((ApkMessage)contentMessage).contentStatus = cursor.getInt(fileStatusC);
                    break;

                case MessageBase.TYPE_FILE_MESSAGE:

                    contentMessage = new MiscFileMessage();

                    ((MiscFileMessage)contentMessage).thumbLink = cursor.getString(thumbUrlC);
                    ((MiscFileMessage)contentMessage).contentSize = cursor.getLong(fileSizeC);
                    ((MiscFileMessage)contentMessage).contentURI = cursor.getString(urlC);
                    ((MiscFileMessage)contentMessage).contentName = cursor.getString(fileNameC);
                    ((MiscFileMessage)contentMessage).contentStatus = cursor.getInt(fileStatusC);
                    break;
            }

            // A null here means the row was not one of the content types handled by the switch.
            if( contentMessage == null )
                return null;

            contentMessage.status = cursor.getInt(statusC);
            contentMessage.messagingMode = cursor.getInt(modeC);
            contentMessage.isArchived = cursor.getInt(isArchivedC) == 1 ? true : false;
            contentMessage.time = Long.parseLong(cursor.getString(timeC));
            contentMessage.messageBodyTime  = Long.parseLong(cursor.getString(messageBodyTimeC));
            contentMessage.lastHypernetMessageTime = Long.parseLong(cursor.getString(lastHypernetMessagTimeC));
            contentMessage.id = cursor.getString(idC);
            contentMessage.isIncomingMessage = cursor.getInt(isIncomingMsgC) == 1 ? true : false;
            contentMessage.serverId=(cursor.getString(server_idC));
            // isDisplayable is bit 0 of messages.type. For example, type 3 gives true, while types
            // 2 and 0 give false.
            contentMessage.isDisplayable = (cursor.getInt(isDisplayableC) & 1) == 1;

            if( contentMessage.isIncomingMessage )
                contentMessage.fromUserId = cursor.getString(fromQueueNameC);
            else
                contentMessage.toUserId = cursor.getString(fromQueueNameC);

            cursor.close();
            return contentMessage;
        }

        return null;
    }

    /**
     * Moves every message of one friend whose status is in oldStatus to newStatus, and returns the
     * value mDBManager.update gives back. oldStatus must hold at least one entry: with none,
     * lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    public int updateMessagesStatus( String frindsUserId, int[] oldStatus, int newStatus ) {

        String statusSelector = "";
        // Each status adds an equality joined by a trailing OR. For example, {8, 16} builds
        // "seen_delivery_status = 8 OR seen_delivery_status = 16 OR ".
        for( int status : oldStatus )
            statusSelector += "seen_delivery_status = " + status + " OR ";
        // This cuts the string at its last "OR" and closes the group opened in whereClause. The
        // {8, 16} example becomes "(seen_delivery_status = 8 OR seen_delivery_status = 16 )".
        statusSelector = statusSelector.substring( 0, statusSelector.lastIndexOf("OR") ) + ")";

        String whereClause = "friends_user_id = ? AND (" + statusSelector;

        String[] args = { frindsUserId };
        ContentValues values = new ContentValues();

        values.put("seen_delivery_status", newStatus);

        return mDBManager.update("messages", values, whereClause, args);
    }

    /**
     * Lists one friend's messages ordered by time and returned oldest first. A sentStatus of -1
     * drops the extra filter. Any other value keeps only outgoing rows whose status differs from
     * sentStatus.
     */
    public List<Message> getAllSentMessageThatAreNotSeen( String fromUserId, int sentStatus, int limit, boolean isTranslationEnabled ) {

        String additionalWhereClause = "";
        String[] additionalArgs = new String[]{ fromUserId };

        // The status filter and the outgoing filter are added together, so a sentStatus of -1 also
        // allows incoming rows.
        if( sentStatus != -1 ) {

            additionalWhereClause = " AND messages.seen_delivery_status != " + sentStatus
                    + "  AND messages.is_incoming = 0 ";

            additionalArgs = new String[]{ fromUserId, sentStatus + "" };
        }

        // The type is matched as exactly '3' or '1', the two values with bit 0 set that the insert
        // paths write. Types 0 and 2 are left out.
        String whereClause = " WHERE messages.friends_user_id = ? " + additionalWhereClause
                + " AND ( messages.type = '3' OR messages.type = '1' )";

        // Rows are ordered by time rather than by id, so the LIMIT keeps the most recent by
        // timestamp.
        String query = "SELECT * FROM messages"
                + " LEFT JOIN files ON messages.id = files.fid"
                + " LEFT JOIN media_files_table ON messages.id = media_files_table.media_file_id "
                + whereClause + " ORDER BY messages.time DESC"+ ( limit == 0 ? "" : " LIMIT " + limit );

        // Only the friend id is bound. The sentStatus value is already part of the SQL text.
        Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(fromUserId) });
        List<Message> messageList = null;

        // messageList stays null when nothing matches, so callers must check for null before
        // iterating.
        if( cursor != null && cursor.moveToFirst() ) {

            messageList = new ArrayList<Message>();

            int msgTypeC = cursor.getColumnIndex("msg_content_type");
            int statusC = cursor.getColumnIndex("seen_delivery_status");
            int modeC = cursor.getColumnIndex("mode");
            int isArchivedC = cursor.getColumnIndex("is_archieved");
            int timeC = cursor.getColumnIndex("time");
            int idC = cursor.getColumnIndex("message_id");
            int isIncomingMsgC = cursor.getColumnIndex("is_incoming");
            int fromQueueNameC = cursor.getColumnIndex("friends_user_id");

            int messageC = cursor.getColumnIndex("message");

            // FILE COLUMNS
            int fidC = cursor.getColumnIndex("fid");
            int thumbUrlC = cursor.getColumnIndex("file_thumb_url");
            int fileSizeC = cursor.getColumnIndex("file_size");
            int urlC = cursor.getColumnIndex("url");
            int fileNameC = cursor.getColumnIndex("file_name");
            int awsFileNameID = cursor.getColumnIndex("aws_file_name");
            // MEDIA FILE
            int mediaDurationC = cursor.getColumnIndex("media_file_duration");
            int mediaAlbumC = cursor.getColumnIndex("album_name");
            int mediaArtistNameC = cursor.getColumnIndex("artist_name");
            int mediaTitleC = cursor.getColumnIndex("media_file_title");
            int fileStatusC = cursor.getColumnIndex("file_status");

            do {

                Message message = null;

                // server_id and message_body_time are not read in this method. Messages built here
                // leave serverId and messageBodyTime at their defaults.
                switch( cursor.getInt(msgTypeC) ) {

                    case MessageBase.TYPE_TEXT_MESSAGE:

                        message = new TextMessage();
                        ((TextMessage)message).text = cursor.getString(messageC);
                        ((TextMessage)message).translationState = isTranslationEnabled
                                ? "ds" : "nts";
                        break;

                    case MessageBase.TYPE_PHOTO_MESSAGE:

                        message = new PhotoMessage();

                        ((PhotoMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((PhotoMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((PhotoMessage)message).contentURI = cursor.getString(urlC);
                        ((PhotoMessage)message).contentStatus = cursor.getInt(fileStatusC);

                        if( ((PhotoMessage)message).contentURI == null )
                            ((PhotoMessage)message).contentURI = cursor.getString(messageC);
                        ((PhotoMessage)message).contentName = cursor.getString(fileNameC);
                        break;

                    case MessageBase.TYPE_VIDEO_MESSAGE:

                        message = new VideoMessage();

                        ((VideoMessage)message).videoDuration = cursor.getString(mediaDurationC);
                        ((VideoMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((VideoMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((VideoMessage)message).contentURI = cursor.getString(urlC);
                        ((VideoMessage)message).contentName = cursor.getString(fileNameC);
                        ((VideoMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        ((VideoMessage)message).contentAwsName = cursor.getString(awsFileNameID);
                        break;

                    case MessageBase.TYPE_AUDIO_MESSAGE:
                    case MessageBase.TYPE_VOICE_MESSAGE:

                        message = new AudioMessage();

                        ((AudioMessage)message).audioDuration = cursor.getString(mediaDurationC);
                        ((AudioMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((AudioMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((AudioMessage)message).contentURI = cursor.getString(urlC);
                        ((AudioMessage)message).audioArtistName = cursor.getString(mediaArtistNameC);
                        ((AudioMessage)message).audioTitle = cursor.getString(mediaTitleC);
                        ((AudioMessage)message).audioAlbumName = cursor.getString(mediaAlbumC);
                        ((AudioMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        break;

                    case MessageBase.TYPE_APK_MESSAGE:

                        message = new ApkMessage();

                        ((ApkMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((ApkMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((ApkMessage)message).contentURI = cursor.getString(urlC);
                        ((ApkMessage)message).contentName = cursor.getString(fileNameC);
                        ((ApkMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        break;

                    case MessageBase.TYPE_FILE_MESSAGE:

                        message = new MiscFileMessage();

                        ((MiscFileMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((MiscFileMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((MiscFileMessage)message).contentURI = cursor.getString(urlC);
                        ((MiscFileMessage)message).contentName = cursor.getString(fileNameC);
                        ((MiscFileMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        break;
                }

                // A row of an unhandled type is skipped; continue still reaches the moveToNext
                // condition.
                if( message == null )
                    continue;

                message.status = cursor.getInt(statusC);
                message.messagingMode = cursor.getInt(modeC);
                message.isArchived = cursor.getInt(isArchivedC) == 1 ? true : false;
                message.time = Long.parseLong(cursor.getString(timeC));
                message.id = cursor.getString(idC);
                message.isIncomingMessage = cursor.getInt(isIncomingMsgC) == 1 ? true : false;

                if( message.isIncomingMessage )
                    message.fromUserId = cursor.getString(fromQueueNameC);
                else
                    message.toUserId = cursor.getString(fromQueueNameC);

                // Adding at index 0 turns the time-descending cursor into an oldest-first list.
                messageList.add(0, message);

            } while( cursor.moveToNext() );

            cursor.close();
        }

        // Null when the cursor was null or empty; otherwise a list holding every row of a handled
        // type.
        return messageList;
    }

    /**
     * Lists one friend's messages with the same join, order and oldest-first output as
     * getAllSentMessageThatAreNotSeen. When sentStatus is not -1, only incoming rows with exactly
     * that status and a time greater than timeStamp are kept.
     */
    public List<Message> getLatestMessages( String fromUserId, int sentStatus, int limit, long timeStamp, boolean isTranslationEnabled ) {

        String additionalWhereClause = "";
        String[] additionalArgs = new String[]{ fromUserId };

        // With sentStatus -1 the timeStamp is not used at all, and every bit-0 message of the
        // friend is returned, up to the limit.
        if( sentStatus != -1 ) {

            additionalWhereClause = " AND messages.seen_delivery_status = " + sentStatus
                    + "  AND messages.is_incoming = 1 "
                    + " AND messages.time > " + timeStamp + " ";

            additionalArgs = new String[]{ fromUserId, sentStatus + "" };
        }

        String whereClause = " WHERE messages.friends_user_id = ? " + additionalWhereClause
                + " AND ( messages.type = '3' OR messages.type = '1' )";

        // A strict greater-than on time means a message stamped exactly at timeStamp is left out.
        // For example, timeStamp 1000 keeps 1001 but not 1000.
        String query = "SELECT * FROM messages"
                + " LEFT JOIN files ON messages.id = files.fid"
                + " LEFT JOIN media_files_table ON messages.id = media_files_table.media_file_id "
                + whereClause + " ORDER BY messages.time DESC"
                + ( limit == 0 ? "" : " LIMIT " + limit );

        Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(fromUserId) });
        List<Message> messageList = null;

        if( cursor != null && cursor.moveToFirst() ) {

            messageList = new ArrayList<Message>();

            int msgTypeC = cursor.getColumnIndex("msg_content_type");
            int statusC = cursor.getColumnIndex("seen_delivery_status");
            int modeC = cursor.getColumnIndex("mode");
            int isArchivedC = cursor.getColumnIndex("is_archieved");
            int timeC = cursor.getColumnIndex("time");
            int idC = cursor.getColumnIndex("message_id");
            int isIncomingMsgC = cursor.getColumnIndex("is_incoming");
            int fromQueueNameC = cursor.getColumnIndex("friends_user_id");

            int messageC = cursor.getColumnIndex("message");

            // FILE COLUMNS
            int fidC = cursor.getColumnIndex("fid");
            int thumbUrlC = cursor.getColumnIndex("file_thumb_url");
            int fileSizeC = cursor.getColumnIndex("file_size");
            int urlC = cursor.getColumnIndex("url");
            int fileNameC = cursor.getColumnIndex("file_name");
            int awsFileNameID = cursor.getColumnIndex("aws_file_name");
            // MEDIA FILE
            int mediaDurationC = cursor.getColumnIndex("media_file_duration");
            int mediaAlbumC = cursor.getColumnIndex("album_name");
            int mediaArtistNameC = cursor.getColumnIndex("artist_name");
            int mediaTitleC = cursor.getColumnIndex("media_file_title");
            int fileStatusC = cursor.getColumnIndex("file_status");

            do {

                Message message = null;

                switch( cursor.getInt(msgTypeC) ) {

                    case MessageBase.TYPE_TEXT_MESSAGE:

                        message = new TextMessage();
                        ((TextMessage)message).text = cursor.getString(messageC);
                        ((TextMessage)message).translationState = isTranslationEnabled
                                ? "ds" : "nts";
                        break;

                    case MessageBase.TYPE_PHOTO_MESSAGE:

                        message = new PhotoMessage();

                        ((PhotoMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((PhotoMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((PhotoMessage)message).contentURI = cursor.getString(urlC);
                        ((PhotoMessage)message).contentStatus = cursor.getInt(fileStatusC);

                        if( ((PhotoMessage)message).contentURI == null )
                            ((PhotoMessage)message).contentURI = cursor.getString(messageC);

                        ((PhotoMessage)message).contentName = cursor.getString(fileNameC);
                        break;

                    case MessageBase.TYPE_VIDEO_MESSAGE:

                        message = new VideoMessage();

                        ((VideoMessage)message).videoDuration = cursor.getString(mediaDurationC);
                        ((VideoMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((VideoMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((VideoMessage)message).contentURI = cursor.getString(urlC);
                        ((VideoMessage)message).contentName = cursor.getString(fileNameC);
                        ((VideoMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        ((VideoMessage)message).contentAwsName = cursor.getString(awsFileNameID);
                        break;

                    case MessageBase.TYPE_AUDIO_MESSAGE:
                    case MessageBase.TYPE_VOICE_MESSAGE:

                        message = new AudioMessage();

                        ((AudioMessage)message).audioDuration = cursor.getString(mediaDurationC);
                        ((AudioMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((AudioMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((AudioMessage)message).contentURI = cursor.getString(urlC);
                        ((AudioMessage)message).audioArtistName = cursor.getString(mediaArtistNameC);
                        ((AudioMessage)message).audioTitle = cursor.getString(mediaTitleC);
                        ((AudioMessage)message).audioAlbumName = cursor.getString(mediaAlbumC);
                        ((AudioMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        break;

                    case MessageBase.TYPE_APK_MESSAGE:

                        message = new ApkMessage();

                        ((ApkMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((ApkMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((ApkMessage)message).contentURI = cursor.getString(urlC);
                        ((ApkMessage)message).contentName = cursor.getString(fileNameC);
                        ((ApkMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        break;

                    case MessageBase.TYPE_FILE_MESSAGE:

                        message = new MiscFileMessage();

                        ((MiscFileMessage)message).thumbLink = cursor.getString(thumbUrlC);
                        ((MiscFileMessage)message).contentSize = cursor.getLong(fileSizeC);
                        ((MiscFileMessage)message).contentURI = cursor.getString(urlC);
                        ((MiscFileMessage)message).contentName = cursor.getString(fileNameC);
                        ((MiscFileMessage)message).contentStatus = cursor.getInt(fileStatusC);
                        break;

                    case MessageBase.TYPE_CELEBRATION_MESSAGE:

                        message = new CelebrateBecomingFriends();
                        ((CelebrateBecomingFriends)message).translationState = isTranslationEnabled
                                ? "ds" : "nts";
                        break;
                }

                if( message == null )
                    continue;

                message.status = cursor.getInt(statusC);
                message.messagingMode = cursor.getInt(modeC);
                message.isArchived = cursor.getInt(isArchivedC) == 1 ? true : false;
                message.time = Long.parseLong(cursor.getString(timeC));
                message.id = cursor.getString(idC);
                message.isIncomingMessage = cursor.getInt(isIncomingMsgC) == 1 ? true : false;

                if( message.isIncomingMessage )
                    message.fromUserId = cursor.getString(fromQueueNameC);
                else
                    message.toUserId = cursor.getString(fromQueueNameC);

                // Unlike getAllSentMessageThatAreNotSeen, this loop also builds celebration
                // messages, so they appear in the returned list.
                messageList.add(0, message);

            } while( cursor.moveToNext() );

            cursor.close();
        }

        // Null when nothing matched, not an empty list.
        return messageList;
    }

    /**
     * Returns the friend's saved unsent_message text. It returns an empty string when there is no
     * non-empty draft, when the cursor is null, or when any exception is raised.
     */
    public String getNotsentMessageToplot( String frindsUserId ) {

        String message = "";

        try {

            String[] columns = new String[]{ "unsent_message" };
            // The LENGTH test excludes both NULL and empty drafts, so a row with nothing saved
            // counts as no match.
            String whereClause = "friends_user_id = ? AND LENGTH(unsent_message) > 0";

            String[] args = { frindsUserId };
            Cursor cursor = mDBManager.query("Users", columns, whereClause, args,
                    null, "1");
            
            if(cursor==null){
    			return message;
    		}
            // With no matching row, message stays the empty string from its declaration.
            if( cursor.getCount() > 0 )
                message = cursor.getString(cursor.getColumnIndex("unsent_message"));

            cursor.close();

        } catch( Exception e ) { }

        return message;
    }

    /**
     * Overwrites the friend's unsent_message and returns true when mDBManager.update reports a
     * non-zero count, that is, when a Users row for that friend exists.
     */
    public boolean updateUnsentMessageStatus( String frindsUserId, String message ) {

        String[] args = { frindsUserId };
        ContentValues values = new ContentValues();

        values.put("unsent_message", message);

        return mDBManager.update("Users", values,
                "friends_user_id = ?", args) != 0;
    }



    /**
     * Moves a message's status only forward. The update matches only when the stored status is
     * lower than the new one, and the method returns true when a row changed.
     */
    public boolean updateMessageStatusInternet( MessageBase message ) {

        ContentValues values = new ContentValues();

        // For a ResponseMessage, server_id and message_body_time are written in the same update.
        // They are therefore stored only when the status also moves forward.
        if( ResponseMessage.class.isInstance(message) ) {

            values.put("server_id",message.serverId);
            values.put("message_body_time",message.messageBodyTime);
        }

        String[] args = { message.id };
        // Example: a stored status of 8 and a new status of 8192 updates the row. A stored 8192
        // and a new 8 matches nothing and returns false.
        String whereClause = "message_id = ? AND seen_delivery_status < " + message.status;

        values.put("seen_delivery_status", message.status);

        // The message id is the only bound argument; the status comparison is part of the SQL
        // text.
        return mDBManager.update("messages", values, whereClause, args) > 0;
    }

    /**
     * Sets the status to any different value, forward or backward. It returns false only when no
     * row exists or the stored status already equals the new one.
     */
    public boolean updateMessageStatusHypernet( MessageBase message ) {

        ContentValues values = new ContentValues();

        String[] args = { message.id };
        String whereClause = "message_id = ? AND seen_delivery_status != " + message.status;

        values.put("seen_delivery_status", message.status);

        return mDBManager.update("messages", values, whereClause, args) > 0;
    }

    /**
     * Returns true when the friend has at least one incoming message, or one whose status is
     * 1048576 or 8192.
     */
    public boolean messageIsIncomingOrOutgoingSuccessfully( String forQueue ) {

        Cursor cursor = null;
        boolean isSuccess = false;

        try {

            // LIMIT 1 is enough because only the existence of a match matters, not the count.
            String query = "SELECT seen_delivery_status FROM messages WHERE friends_user_id = ?"
                    + " AND (is_incoming = 1 OR seen_delivery_status = 1048576"
                    + " OR seen_delivery_status = 8192 ) LIMIT 1";

            cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(forQueue) });
            if( cursor.moveToFirst() && cursor.getCount() > 0 )
                isSuccess = true;

        }

        finally {

            // The cursor is closed in finally, so it is released even when the query throws. Such
            // an exception is not caught here and reaches the caller.
            if( cursor != null )
                cursor.close();
        }

        return isSuccess;
    }

    /**
     * Sets one message's status by message_id. Any exception is printed and swallowed, so the
     * caller cannot tell whether a row changed.
     */
    public void updateSmsStatus( String messageId, int status ) {

        try {

            // The status is written into the SQL as a quoted literal. Only the message id is
            // bound.
            String query = "UPDATE messages SET seen_delivery_status = '" + status
                    + "' WHERE message_id = ?";

            writableDatabase.execSQL(query, new Object[]{ String.valueOf(messageId) });

        } catch( Exception e ) {

            e.printStackTrace();
        }
    }

    /**
     * Writes status, time and mode for one message in a single statement inside a transaction.
     */
    public void updateMessageStatusTimeMode( Message message ) {

        String query = "UPDATE messages SET seen_delivery_status = '" + message.status + "', "
                + "time = '" + message.time + "', "
                + "mode = '" + message.messagingMode + "' "
                + " WHERE message_id = ?";

        // If execSQL throws, setTransactionSuccessful is skipped, so endTransaction rolls the
        // update back and the exception is only printed.
        writableDatabase.beginTransaction();

        try {

            writableDatabase.execSQL(query, new Object[]{ String.valueOf(message.id) });
            writableDatabase.setTransactionSuccessful();

        } catch( Exception e ) {

            e.printStackTrace();
        }

        finally {

            // Runs on every path, so the transaction never stays open on the shared handle.
            writableDatabase.endTransaction();
        }
    }

    /**
     * Returns last_hypernet_message_time for the given message_id. It returns 0 when there is no
     * row, and on an exception such as a parse failure it returns the value held so far.
     */
    public long getLastHypernetMessageTimeByMessageId( String messageId ) {

        long lastMessageTime = 0;
        Cursor cursor = null;

        try {

            String query = "SELECT last_hypernet_message_time FROM messages WHERE message_id = ?";

            cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(messageId) });

            if( cursor != null && cursor.moveToFirst() ) {

                // The loop keeps the value from the last row it reads. With the usual single
                // match, this is that row's value.
                do {

                    lastMessageTime = Long.parseLong(
                            cursor.getString(cursor.getColumnIndex(
                                    "last_hypernet_message_time")));
                } while( cursor.moveToNext() );
            }

        } catch( Exception e ) {

            e.printStackTrace();
        }

        finally {

            if( cursor != null )
                cursor.close();
        }

        return lastMessageTime;
    }

    /**
     * Returns the latest time among the friend's rows with mode '1', or 0 when there is none or an
     * exception is caught. The private insertMessage calls it inside its transaction to fill
     * last_hypernet_message_time.
     */
    public long getLastMessageTimeInHyperNetModeForFriendBuddy( String fromQueueName ) {

        long lastMessageTime = 0;
        Cursor cursor = null;

        try {

            // ORDER BY time DESC with LIMIT 1 gives at most one row, so the loop below runs at
            // most once.
            String query = "SELECT time FROM messages WHERE friends_user_id = ?"
                    + " AND mode = '1' ORDER BY time DESC LIMIT 1";

            cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(fromQueueName) });

            if( cursor != null && cursor.moveToFirst() ) {

                do {

                    lastMessageTime = Long.parseLong(
                            cursor.getString(cursor.getColumnIndex("time")));
                } while( cursor.moveToNext() );
            }

        } catch( Exception e ) {

            e.printStackTrace();
        }

        finally {

            if( cursor != null )
                cursor.close();
        }

        return lastMessageTime;
    }

    /**
     * Returns true when blocked_users holds a row whose _qname equals the argument. It returns
     * false when there is no such row, when the cursor is null, or when an exception is printed.
     */
    public boolean isUserIsBlocked( String queueName ) {

        Cursor cursor = null;
        boolean isBlocked = false;

        try {

            String query = "SELECT _qname FROM blocked_users WHERE _qname = ?";

            cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(queueName) });
            
            // Returning from inside try still runs the finally block, which skips the close
            // because the cursor is null.
            if(cursor==null){
    			return isBlocked;
    		}
            isBlocked = cursor.getCount() > 0;

        } catch( Exception e ) {

            e.printStackTrace();
        }

        finally {

            if( cursor != null )
                cursor.close();
        }

        return isBlocked;
    }

    /**
     * Inserts a text or celebration message. Both set the message and msg_content_type columns
     * from the subclass. Any other subclass reaches the private insertMessage without those two
     * columns.
     */
    public long insertMessage( Message message ) {

        ContentValues values = new ContentValues();

        if( TextMessage.class.isInstance(message) ) {

            values.put("message", ((TextMessage)message).text);
            values.put("msg_content_type", MessageBase.TYPE_TEXT_MESSAGE);

        } else if( CelebrateBecomingFriends.class.isInstance(message) ) {

            values.put("message", ((CelebrateBecomingFriends)message).text);
            values.put("msg_content_type", MessageBase.TYPE_CELEBRATION_MESSAGE);
        }

        // Returns the new messages row id, INSERTION_FAILED, or
        // INSERTION_FAILED_FOR_UNIQUE_CONSTRAINT from the private insert.
        return insertMessage(message, values);
    }

    /**
     * Inserts a content message as three rows: the messages row, a files row and a
     * media_files_table row, with both child rows keyed by the new row id. It returns that row id,
     * or INSERTION_FAILED before any child row is written.
     */
    public long insertMessage( ContentMessage message, boolean updateFileStatus ) {

        ContentValues values = new ContentValues();
        // Storing contentURI in the message column is what the readers fall back to when a photo
        // has no files url.
        values.put("message", message.contentURI);

        // The media fields default to empty strings, and the duration to null. Photo, APK and file
        // messages set the duration to "00:00", and audio and video set it from the message.
        String mediaDuration = null, mediaTitle = "", mediaAlbum = "", mediaArtist = "";

        if( PhotoMessage.class.isInstance(message) ) {

            values.put("msg_content_type", MessageBase.TYPE_PHOTO_MESSAGE);
            mediaDuration = "00:00";

        } else if( VideoMessage.class.isInstance(message) ) {

            values.put("msg_content_type", MessageBase.TYPE_VIDEO_MESSAGE);
            mediaDuration = ((VideoMessage)message).videoDuration;

        } else if( AudioMessage.class.isInstance(message) ) {

            // isRecordedAudio chooses between the voice and audio content types. Both are read
            // back as AudioMessage.
            if( ((AudioMessage)message).isRecordedAudio )
                values.put("msg_content_type", MessageBase.TYPE_VOICE_MESSAGE);

            else values.put("msg_content_type", MessageBase.TYPE_AUDIO_MESSAGE);

            mediaDuration = ((AudioMessage)message).audioDuration;
            mediaTitle = ((AudioMessage)message).audioTitle;
            mediaAlbum = ((AudioMessage)message).audioAlbumName;
            mediaArtist = ((AudioMessage)message).audioArtistName;
            ((AudioMessage)message).getOthersInfoJson();

        } else if( ApkMessage.class.isInstance(message) ) {

            values.put("msg_content_type", MessageBase.TYPE_APK_MESSAGE);
            mediaDuration = "00:00";

        } else if( MiscFileMessage.class.isInstance(message) ) {

            values.put("msg_content_type", MessageBase.TYPE_FILE_MESSAGE);
            mediaDuration = "00:00";

        }

        // With a contentDiscoveryId, type is 3 for incoming and 0 for outgoing. Since 3 & 1 = 1
        // and 0 & 1 = 0, only the incoming one passes the bit-0 filters of the readers. Without an
        // id, no type value is written.
        if(message.contentDiscoveryId!=null){
            Log.e("Value_A","Incoming  = "+message.contentDiscoveryId+" "+message.isIncomingMessage);
            values.put("type", message.isIncomingMessage ? 3 : 0);
        }

        // This check runs before the messages insert, so a nameless message writes nothing at all.
        if( message.contentName == null ) {

            return INSERTION_FAILED;
        }

       // The private insert also assigns message.id for outgoing messages, so the object carries
       // its new id after this call.
       long rowId = insertMessage(message, values);

        if( rowId == INSERTION_FAILED )
            return INSERTION_FAILED;

        // Incoming messages keep their own contentStatus. Outgoing ones store 6 when
        // updateFileStatus is true and 7 otherwise.
        int fileDownloadStatus = message.contentStatus;
        if( !message.isIncomingMessage )
            fileDownloadStatus = updateFileStatus ? 6 : 7;

        // an outgoing photo keeps its original image as url and its content URI as thumbnail
        String url = message.contentURI;
        String thumbLink = message.thumbLink;
        if( !updateFileStatus && PhotoMessage.class.isInstance(message) ) {

            PhotoMessage photoMessage = (PhotoMessage)message;
            if(photoMessage.orgImagePath != null) {
                url = photoMessage.orgImagePath;
                thumbLink = message.contentURI;
            }
        }

        // Stored as the text "no_thumb" so the thumbnail column never receives null.
        if( thumbLink == null )
            thumbLink = "no_thumb";

        // A fresh ContentValues is used so none of the messages columns leak into the files
        // insert.
        values = new ContentValues();
        values.put("fid", rowId);
        values.put("file_name", message.contentName);
        values.put("url", url);
        values.put("file_size", message.contentSize);
        values.put("file_thumb_url", thumbLink);
        values.put("aws_file_name", message.contentAwsName);
        // hype_status mirrors the type choice above: 1 when contentDiscoveryId is set, 0
        // otherwise.
        if(message.contentDiscoveryId!=null)
            values.put("hype_status",1);
        else
            values.put("hype_status",0);


        // file_status is stored as the text form of the number, for example "6".
        values.put("file_status",fileDownloadStatus+"");
        insertIntoFileTable(values, rowId);

        // The media row is written for every content type, including photos, APKs and files with
        // empty titles and "00:00".
        values = new ContentValues();

        values.put("media_file_id", rowId);
        values.put("media_file_title", mediaTitle);
        values.put("album_name", mediaAlbum);
        values.put("artist_name", mediaArtist);
        values.put("media_file_duration", mediaDuration);

        insertIntoMediaFileTable(values, rowId);
        // The messages row id is returned whatever the two child inserts reported.
        return rowId;
    }

    /**
     * Inserts one files row. It returns messageId on success, INSERTION_FAILED when the insert
     * reports -1, and messageId as well after a caught exception.
     */
    public long insertIntoFileTable( ContentValues contentValues, long messageId ) {

        try {

            // insertOrThrow raises SQLException on failure instead of returning -1; the catch
            // below logs it.
            long id = writableDatabase.insertOrThrow("files", null, contentValues);
            if( id == INSERTION_FAILED )
                return INSERTION_FAILED;

        } catch( Exception e ) {

            e.printStackTrace();
        }

        return messageId;
    }

    /**
     * Inserts one media_files_table row. It returns INSERTION_FAILED when SQLiteDatabase.insert
     * reports -1, which that method gives after catching its own error, and messageId otherwise.
     */
    public long insertIntoMediaFileTable( ContentValues contentValues, long messageId ) {

        // No try here: insert already turns SQLite errors into a -1 return.
        long id = writableDatabase.insert("media_files_table", null, contentValues);
        if( id == INSERTION_FAILED )
            return INSERTION_FAILED;

        return messageId;
    }

    /**
     * Sets the files status for one message and, only if a files row changed, also sets the
     * message's status, both in one transaction. It returns the number of files rows changed,
     * which is 0 when the message or its files row does not exist.
     */
    public long updateFileStatus( String messageId, int fileStatus, boolean shouldResetMessageStatus, int messageStatus ) {
        long changesCount = 0;
        try {
        	
            writableDatabase.beginTransaction();

            // The subquery turns the public message_id into the messages.id that files.fid holds.
            // An unknown id gives NULL, and fid = NULL matches no row.
            String subQuery = "(SELECT id FROM messages WHERE message_id = ? LIMIT 1)";

            String query = "UPDATE files SET file_status = " + fileStatus + " WHERE fid = " + subQuery;

            Log.e("insert()","jordan   "+query);
            writableDatabase.execSQL(query, new Object[]{ String.valueOf(messageId) });
            // changes() must be read right after the UPDATE, since it reports only the most recent
            // write on this connection.
            changesCount = getChangesCount(writableDatabase);

            // A message without a files row keeps its status, because the second update is skipped
            // when the count is 0.
            if( changesCount > 0 ) {

                Log.e("insert()","jordan   "+query);
                query = "UPDATE messages SET seen_delivery_status = " + messageStatus
                        + " WHERE message_id = ?";
                writableDatabase.execSQL(query, new Object[]{ String.valueOf(messageId) });
            }

            // An SQLiteException from either statement skips this line, so both updates roll back.
            // Other exception types propagate after finally ends the transaction.
            writableDatabase.setTransactionSuccessful();

        } catch( SQLiteException e ) {

            e.printStackTrace();
        }

        finally {

            writableDatabase.endTransaction();
        }

        return changesCount;
    }

    /**
     * Same files update as updateFileStatus without touching messages. It returns the number of
     * files rows changed, or 0 when the update failed or matched nothing.
     */
    public long fileDownloadCompleted( String messageId, int fileDownloadStatus ) {

        long changesCount = 0;

        try {

            writableDatabase.beginTransaction();

            String subQuery = "(SELECT id FROM messages WHERE message_id = ? LIMIT 1)";

            String query = "UPDATE files SET file_status = " + fileDownloadStatus + " WHERE fid = " + subQuery;

            writableDatabase.execSQL(query, new Object[]{ String.valueOf(messageId) });
            changesCount = getChangesCount(writableDatabase);
            writableDatabase.setTransactionSuccessful();

        } catch( SQLiteException e ) {

            e.printStackTrace();
        }

        finally {

            writableDatabase.endTransaction();
        }

        return changesCount;
    }

    /**
     * Fills the shared columns and inserts the messages row in a transaction. Incoming messages
     * also store message_body_time and server_id. Outgoing messages get a freshly built message_id
     * that is written back into message.id.
     */
    private long insertMessage( Message message, ContentValues values ) {

        // Incoming rows are keyed to the sender and outgoing rows to the recipient, which is why
        // the readers map friends_user_id back by direction.
        if( message.isIncomingMessage ) {

            values.put( "friends_user_id", message.fromUserId );
            values.put( "time", message.time );
            values.put( "message_body_time", message.messageBodyTime );
            values.put("server_id",message.serverId );


        } else {

            values.put( "friends_user_id", message.toUserId );
            values.put( "time", message.time );
        }

        // Booleans in ContentValues are stored by Android as 1 or 0, which is what the readers
        // compare against.
        values.put( "is_incoming", message.isIncomingMessage );
        values.put( "seen_delivery_status", message.status );
        values.put( "mode", message.messagingMode );
        values.put( "is_archieved", message.isArchived );


        try {

            // Everything from the time lookup to the insert runs in one transaction on the shared
            // handle, so the row id lookup and the insert that follows it see the same state.
            writableDatabase.beginTransaction();
            // Stores the friend's latest mode-'1' time, as it was before this insert, on the new
            // row, so getMessage and getContentMessage can return it later.
            long lastHypernetMessageTime = message.isIncomingMessage
                    ? getLastMessageTimeInHyperNetModeForFriendBuddy(message.fromUserId)
                    : getLastMessageTimeInHyperNetModeForFriendBuddy(message.toUserId);

            // Only outgoing messages get a generated id, built from getLastRowID on messages and
            // the Self address. Incoming messages keep the id they arrived with.
            if( !message.isIncomingMessage ) {

                long rowId = YoCommonUtility.getLastRowID("messages", writableDatabase);
                message.id = Util.onUtil().buildMessageId(OnContext.get(null), rowId, Self.getInstance(OnContext.get(null)).address);
            }

            // message_id is written after any generation step, so an outgoing message stores the
            // id it was just given.
            values.put("message_id", message.id);
            values.put("last_hypernet_message_time", lastHypernetMessageTime);
            // insertOrThrow turns a constraint violation into SQLiteConstraintException, which is
            // caught below and reported as -2. Other SQL errors propagate and the transaction
            // rolls back.
            long rowId = writableDatabase.insertOrThrow("messages", null, values);

            Util.log("Inserted Message >>> " + message.id);
            // The success mark comes before the -1 check, but insertOrThrow reports failures by
            // throwing, so a committed insert has a real row id.
            writableDatabase.setTransactionSuccessful();

            if( rowId == INSERTION_FAILED )
                return INSERTION_FAILED;

            return rowId;

        } catch( SQLiteConstraintException e ) {

            e.printStackTrace();

            return INSERTION_FAILED_FOR_UNIQUE_CONSTRAINT;
        }

        finally {

            // Ends the transaction on every path: it commits when marked successful and rolls back
            // otherwise, such as after a constraint violation.
            writableDatabase.endTransaction();
        }
    }

    /**
     * Clears a friend's conversation. Archiving sets every one of the friend's messages to type 2,
     * so the rows stay but fail the bit-0 filters. The non-archived path deletes child rows first
     * and then the messages. Exceptions are printed and swallowed.
     */
    public void deleteAllSms( boolean isArchived, String fromQueueName ) {

        try {

            // Type 2 has bit 0 clear (2 & 1 = 0), so the archived rows drop out of getMessages and
            // getMessage, while their files and media rows are kept.
            if( isArchived ) {

                ContentValues values = new ContentValues();
                values.put("type",2);
                String whereClause = "friends_user_id = ? ";
                String[] whereArgs = new String[]{fromQueueName};
                writableDatabase.update("messages",values, whereClause, whereArgs);

            } else {

                // The messages rows are deleted only when the helper returns true, that is, when
                // at least one message existed and its child rows were deleted without an
                // exception.
                if (deleteAllFilesFromMediaAndFilesTable(fromQueueName)) {

                    String whereClause = "friends_user_id = ? ";
                    String[] whereArgs = new String[]{fromQueueName};
                    writableDatabase.delete("messages", whereClause, whereArgs);
                }
            }

        } catch( Exception e ) {

            e.printStackTrace();
        }
    }

    /**
     * For each of the friend's messages, deletes the media_files_table and files rows keyed by its
     * row id. It returns true only when at least one message was found and the loop finished.
     */
    private boolean deleteAllFilesFromMediaAndFilesTable(String fromQueueName  ) {

        boolean flag = false;

        try {

            String query = "SELECT id FROM messages WHERE friends_user_id = ?";

            Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(fromQueueName) });

            if( cursor != null && cursor.moveToFirst() ) {

                do {

                    // The row id is read as a string and quoted in the DELETE, matching the fid
                    // and media_file_id values that the insert path writes from the same row id.
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String q = "DELETE FROM media_files_table WHERE media_file_id = '" + id + "'";
                    writableDatabase.execSQL(q);

                    q = "DELETE FROM files WHERE fid = '" + id + "'";
                    writableDatabase.execSQL(q);

                } while( cursor.moveToNext() );

                // Set only after the loop completes. An exception part way jumps to the catch with
                // flag still false, so the caller keeps the messages rows.
                flag = true;
            }

        } catch( Exception e ) {

            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Writes url into file_thumb_url of the files row for each messages row with this message_id.
     * Any exception is printed and swallowed.
     */
    public void replaceThumbLink(String url, String messageId ) {

        try {

            String query = "SELECT id FROM messages WHERE message_id = ?";

            Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(messageId) });

            // No matching message means no files row is touched.
            if( cursor != null && cursor.moveToFirst() ) {

                do {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String whereClause = "fid = '" + id + "'";
                    ContentValues values = new ContentValues();

                    values.put("file_thumb_url", url);
                    writableDatabase.update("files", values, whereClause, null);

                } while( cursor.moveToNext() );
            }

        } catch( Exception e ) {

            e.printStackTrace();
        }

    }

    // returns the row id of the message with the given message id
    private String getMessageId( String messageId ) {

        String query = "SELECT id FROM messages WHERE message_id = ?";

        Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(messageId) });

        // Returns null when no messages row has this message_id.
        if( cursor != null && cursor.moveToFirst() )
            return cursor.getString(cursor.getColumnIndex("id"));

        return null;
    }

    /**
     * Removes one message. Archiving sets its type to 2 and keeps its child rows. The other path
     * deletes the media row, then the files row, then the messages row, by row id.
     */
    public void removeFiles( boolean isArchived, String messageId ) {

        // Type 2 hides the message from the bit-0 readers while its files and media rows stay in
        // place.
        if( isArchived ) {

            ContentValues values = new ContentValues();
            values.put("type",2);
            String whereClause = "message_id = ? ";
            String[] whereArgs = new String[]{messageId};
            writableDatabase.update("messages",values, whereClause, whereArgs);

        } else {

            String id = getMessageId(messageId);

            if( id != null ) {

                // Child rows are deleted before the messages row. Once the messages row is gone,
                // its row id could no longer be looked up from the message_id.
                String q = "DELETE FROM media_files_table WHERE media_file_id = '" + id + "'";

                writableDatabase.execSQL(q);

                q = "DELETE FROM files WHERE fid = '" + id + "'";

                writableDatabase.execSQL(q);

                q = "DELETE FROM messages WHERE id = '" + id + "'";

                writableDatabase.execSQL(q);

            }

        }
	}

    /**
     * Deletes only the media_files_table row for the message and returns the number of rows
     * deleted, which is 0 when the message_id is unknown.
     */
    public int removeMediaFiles( String messageId ) {

        int i = writableDatabase.delete("media_files_table",
                "media_file_id = ( SELECT id FROM messages WHERE message_id = ? )", new String[]{ messageId });
        return i;
    }

    /**
     * Returns the largest time among mode-2 rows that are incoming or whose status is 1048576,
     * 8192 or 64. It returns 0 when there is no such row or the cursor is null.
     */
    public long getLatestServerTimeStamp() {

    	long maxLatestServerTimeStamp = 0;

        // MAX over no rows still yields one row holding NULL, and getLong reads that NULL as 0.
        String maxTimeQuery = "SELECT MAX(time) FROM messages WHERE (is_incoming = 1 OR "
                + "seen_delivery_status = 1048576 OR seen_delivery_status = 8192"
                + " OR seen_delivery_status = 64 ) AND mode = 2";

    	Cursor cursor = writableDatabase.rawQuery(maxTimeQuery, null);
    		
    	if(cursor==null){
    		return maxLatestServerTimeStamp;
    	}

    	// MAX returns a single unnamed column, so index 0 is read rather than a name.
    	if( cursor.moveToFirst() )
    		maxLatestServerTimeStamp = cursor.getLong(0);

        cursor.close();

        return maxLatestServerTimeStamp;
	}

    /**
     * Runs SQLite's changes(), which reports how many rows the most recent INSERT, UPDATE or
     * DELETE on this connection changed. It must be called right after the write being measured.
     */
    private long getChangesCount( SQLiteDatabase db ){

        SQLiteStatement statement = db.compileStatement("SELECT changes()");
        return statement.simpleQueryForLong();
    }

    /**
     * Hands the count to DBManager, which owns that query.
     */
    public int getUnreadMessageCountByQueueName( String queueName ) {

        return mDBManager.getUnreadMessageCountByQueueName(queueName);
    }

    /**
     * Marks the friend's incoming messages that are in STATUS_DELIVERED_NOT_SEEN_BY_ME as
     * STATUS_DELIVERED_SEEN_BY_ME. All three conditions are bound arguments, with the numbers
     * passed as strings.
     */
    public void updateMessageStatus( String fromQueueName ) {

        String whereClause = "seen_delivery_status = ? AND friends_user_id = ? AND is_incoming = ?";

        String[] args = new String[]{
                String.valueOf(MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME),
                fromQueueName, String.valueOf(1)
        };

        ContentValues values = new ContentValues();
        values.put( "seen_delivery_status", MessageBase.STATUS_DELIVERED_SEEN_BY_ME);

        writableDatabase.update("messages", values, whereClause, args);
    }

    /**
     * Applies to every friend: outgoing messages at status 8 become 1024, and files rows of
     * messages at status 8 get file_status 3.
     */
    public void updateSendingMessageToFailedStatus() {
        String query = "UPDATE messages SET seen_delivery_status = 1024"
                + " WHERE is_incoming = 0 AND seen_delivery_status = 8";

        // The subquery has no direction test, so files of incoming messages at status 8 are also
        // set to 3.
        String subQuery = "SELECT id FROM messages WHERE seen_delivery_status = 8";

        String query2 = "UPDATE files SET file_status = 3 WHERE fid IN ( " + subQuery + " )";

        try {

            // Both statements run in one transaction. A failure in either is logged, and the
            // rollback leaves both tables as they were. The files update runs first, while its
            // subquery still finds the messages at status 8.
            writableDatabase.beginTransaction();
            writableDatabase.execSQL(query2);
            writableDatabase.execSQL(query);
            writableDatabase.setTransactionSuccessful();

        } catch( Exception e ) {

            e.printStackTrace();
        }

        finally {

            writableDatabase.endTransaction();
        }
    }

    /**
     * For one friend, sets outgoing messages at status 8 whose msg_content_type is not 1 to status
     * 1024, and their files rows to file_status 3, except for the message ids in
     * excludedMessageIds.
     */
    public void updateSendingFileMessageToFailedStatus( String fromUserId, List<String> excludedMessageIds ) {
        // Rows with msg_content_type 1 keep their status in the messages update.
        String messageTypeClause = "msg_content_type != 1";

        String whereClause = messageTypeClause + " AND friends_user_id = ?"
                + " AND is_incoming = 0 AND seen_delivery_status = 8";

        List<Object> bindArgs = new ArrayList<Object>();
        bindArgs.add(String.valueOf(fromUserId));

        String messageIdsCommaSeperated = "";
        String excludeSubQuery = " )";

        // A null or empty list leaves messageIdsCommaSeperated empty. The messages update then
        // ends in NOT IN (), which SQLite accepts and which excludes nothing, and the files
        // subquery is simply closed.
        if( excludedMessageIds != null && excludedMessageIds.size() > 0 ) {

            for( String id : excludedMessageIds ) {
                messageIdsCommaSeperated += "?, ";
                bindArgs.add(String.valueOf(id));
            }

            // Cuts off the trailing ", ". For example, ids ["a", "b"] give "?, ?, " then "?, ?",
            // with bindArgs [friend, "a", "b"].
            int findIndex = messageIdsCommaSeperated.lastIndexOf(",");
            if( findIndex != -1 )
                messageIdsCommaSeperated = messageIdsCommaSeperated.substring(0, findIndex);

            excludeSubQuery = " AND message_id NOT IN (" + messageIdsCommaSeperated + ") )";
        }

        // The friend placeholder comes first, followed by the excluded ids, which matches the
        // order in bindArgs.
        String query = "UPDATE messages SET seen_delivery_status = 1024"
                + " WHERE "  + whereClause  + " AND message_id"
                + " NOT IN (" + messageIdsCommaSeperated + ")";

        // Uses the same placeholder order as the messages update: friend first, then the excluded
        // ids. That is why one args array serves both statements.
        String query2 = "UPDATE files SET file_status = 3 WHERE fid IN ( "
                + "SELECT id FROM messages WHERE friends_user_id = ? AND seen_delivery_status = 8"
                + excludeSubQuery;

        // Each statement has one friend placeholder plus one per excluded id. For two ids, both
        // take three arguments.
        Object[] args = bindArgs.toArray();

        try {

            // Both tables are updated in one transaction. An exception skips
            // setTransactionSuccessful, so neither update is kept. The files update runs first,
            // while its subquery still finds the messages at status 8.
            writableDatabase.beginTransaction();
            writableDatabase.execSQL(query2, args);
            writableDatabase.execSQL(query, args);

            System.out.println("[update-query]::"+query);
            writableDatabase.setTransactionSuccessful();

        } catch( Exception e ) {

            e.printStackTrace();
        }

        finally {

            writableDatabase.endTransaction();
        }
    }

    /**
     * Returns the time of the friend's newest incoming message, or -1 when there is none or the
     * cursor is null.
     */
    public long lastMessageTimeFrom( String friendsUserId ) {

        long lastMessageTime = -1;

        String whereClause = " WHERE friends_user_id = ? AND  is_incoming = 1";
        String query = "SELECT time FROM messages" + whereClause
                + " ORDER BY time DESC LIMIT 1";

    Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(friendsUserId) });
        if( cursor != null && cursor.moveToFirst() ) {

            lastMessageTime = cursor.getLong(cursor.getColumnIndex("time"));
            cursor.close();
        }

        return lastMessageTime;
    }

    /**
     * Stores last_online_time for the friend and returns true when at least one Users row was
     * updated.
     */
    public boolean setUserLastOnlineTime( String friendsUserId, long onlineTime ) {

        ContentValues values = new ContentValues();
        values.put("last_online_time", onlineTime);

        return writableDatabase.update("Users", values,
                "friends_user_id = ? ", new String[]{ friendsUserId } ) > 0;
    }

    /**
     * Reads last_online_time for the friend and returns -1 when there is no Users row or the
     * cursor is null.
     */
    public long getUserLastOnlineTime( String friendsUserId ) {

        long lastOnlineTime = -1;

        String whereClause = " WHERE friends_user_id = ?";
        String query = "SELECT last_online_time FROM Users" + whereClause + " LIMIT 1";

    Cursor cursor = writableDatabase.rawQuery(query, new String[]{ String.valueOf(friendsUserId) });
        if( cursor != null && cursor.moveToFirst() ) {

            lastOnlineTime = cursor.getLong(cursor.getColumnIndex("last_online_time"));
            cursor.close();
        }

        return lastOnlineTime;
    }
}
