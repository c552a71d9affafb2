/*
 * Drives a RecyclerView chat screen from one in-memory list of Message objects, in which date,
 * new-message, load-more, messaging-mode and friendship separator rows sit beside real messages.
 * New items go in at index 0, so higher indexes hold items inserted earlier. getItemViewType maps
 * each item's class and incoming flag to an int code, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills that holder from the item's fields, its
 * contentStatus code and a progress map shared through MessageControl. Status, response and
 * content updates that arrive later find their row by id with a linear search, change it in place
 * and then notify the change. Insertions and removals call back into AddSeparatorCallback so the
 * owner can add or drop separator rows, and holder clicks go to the click callback with the
 * holder's layout position.
 */
package com.miradex.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miradex.custome_view.TypefaceTextView;
import com.miradex.message.callback.AddSeparatorCallback;
import com.miradex.message.callback.MessagingPageRecyclerViewItemClicked;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.Base;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.CelebrateBecomingFriends;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.DateSeperator;
import com.miradex.message.data.model.LoadMessageSeparator;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.MessagingModeSeparator;
import com.miradex.message.data.model.MiscFileMessage;
import com.miradex.message.data.model.NewMessageSeparator;
import com.miradex.message.data.model.PhotoMessage;
import com.miradex.message.data.model.ResponseMessage;
import com.miradex.message.data.model.StatusMessage;
import com.miradex.message.data.model.StatusMessageNewDelivered;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.model.VideoMessage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.utility.HoloCircularProgressBar;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.utility.YoFont;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Owns the message list and keeps the notifications in step with it: every method here that
 * changes the list or a row calls the matching notify method right after. The holders are inner
 * classes, so they reach the adapter's callback field directly.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {


    /**
     * Codes 1 to 12 come in pairs for the message kinds, with odd values for incoming rows and
     * even values for outgoing rows. Zero is the fallback for an unknown class, and values from 50
     * up mark rows that are not chat messages. These codes link getItemViewType,
     * onCreateViewHolder and onBindViewHolder, so the same value must appear in all three when a
     * kind is added.
     */
    private static final int TYPE_TEXT_IN = 1;
    private static final int TYPE_TEXT_OUT = 2;
    private static final int TYPE_PHOTO_IN = 3;
    private static final int TYPE_PHOTO_OUT = 4;
    private static final int TYPE_VIDEO_IN = 5;
    private static final int TYPE_VIDEO_OUT = 6;
    private static final int TYPE_AUDIO_IN = 7;
    private static final int TYPE_AUDIO_OUT = 8;
    private static final int TYPE_APK_IN = 9;
    private static final int TYPE_APK_OUT = 10;
    private static final int TYPE_MISC_FILE_IN = 11;
    private static final int TYPE_MISC_FILE_OUT = 12;
    private static final int TYPE_NONE = 0;
    private static final int TYPE_ADD_FRIEND = 50;
    private static final int TYPE_DATE_SEPERATOR = 51;
    private static final int NEW_MESSAGE_SEPARATOR = 52;
    private static final int LOAD_MESSAGES_SEPARATOR = 53;
    private static final int TYPE_CELEBRATE_BECOMING_FRIEND = 54;
    private static final int TYPE_MESSAGING_MODE = 55;
    /**
     * Each adapter keeps its own callback, and its holders (inner classes) send their clicks to
     * the adapter that created them.
     */
    private MessagingPageRecyclerViewItemClicked messagingPageRecyclerViewItemClicked;
    /**
     * Holds the id of each incoming message the first time add() sees it. The list only records
     * ids: both branches of add() insert the message whether or not the id is already here.
     * clear() empties it, but removing a single row does not.
     */
    public List<String> cIdList = new ArrayList<>();
    /**
     * Receives each insertion and each separator-related removal so the owner can place date or
     * new-message separator rows. It is dereferenced without a null check in add(), addItems(),
     * clear() and removeOneSMS(), so it must be non-null.
     */
    private AddSeparatorCallback addSeparatorCallback;
    /**
     * Loads friend avatars and GIF thumbnails. The constructor builds it with a target size of a
     * quarter of the device width.
     */
    private ImageLoader loader;
    /**
     * Computed once in the constructor from the buddy's id and used as the avatar for every
     * incoming row. It stays null when the adapter is built without a buddy, and loadUserImage
     * then draws the default initials image instead.
     */
    private String friendsAvatarLink;
    /**
     * The chat partner. The bind paths for media, file and celebration rows call buddy.getId() and
     * buddy.getName(), and setDefaultNameImage uses its name, so those rows need a non-null buddy.
     */
    private Buddy buddy;
    /**
     * Upload and download percentages keyed by message id. The map comes from the MessageControl
     * singleton when the adapter is built, so other code holding the same map sees the same
     * entries. updateItemProgressView writes to it, and setProgress reads entries and removes each
     * one once it reaches 100.
     */
    private Map<String, Integer> contentProgress = MessageControl.onControl().getProgressMap();
    /**
     * Backing list for every row. Its index is the adapter position, so any change must go through
     * a method that also sends the matching notify call, or RecyclerView's view of the list falls
     * out of step.
     */
    private final List<Message> messages = new ArrayList<>();

    /**
     * Stores both callbacks and the buddy, then sets up the image loader. When buddy is null,
     * friendsAvatarLink stays null.
     */
    public MessageAdapter(Context context, MessagingPageRecyclerViewItemClicked messagingPageRecyclerViewItemClicked, AddSeparatorCallback addSeparatorCallback, Buddy buddy) {
        this.messagingPageRecyclerViewItemClicked = messagingPageRecyclerViewItemClicked;
        this.addSeparatorCallback = addSeparatorCallback;
        this.buddy = buddy;
        // Target size is the device width divided by four, in integer pixels; for a
        // 1080-pixel-wide screen that is 270.
        loader = new ImageLoader(context, Util.getDeviceWidth(context) / 4);
        // The placeholder is an ARGB color string with zero alpha, so nothing visible shows while
        // an image loads.
        loader.setPlaceHolder("#00FFFFFF");
        if (buddy != null)
            friendsAvatarLink = YoCommonUtility.getInstance().getProfileImageUrl(buddy.getId());
    }

    /**
     * @param messagePosition
     * @return null if messagePosition not exist
     */
    public Message getItem(int messagePosition) {
        // Only -1 and indexes at or past the end give null: with 5 items, 5 and -1 both return
        // null. Any other negative index reaches messages.get and throws
        // IndexOutOfBoundsException.
        if (messagePosition == -1 || messagePosition >= getItemCount())
            return null;
        return messages.get(messagePosition);
    }

    public List<Message> getAllMessage() {
        // Returns the live backing list, not a copy. A caller that changes it directly skips the
        // notify calls the adapter's own methods make.
        return messages;
    }

    /**
     * Inserts a row at the given position and notifies it, without add()'s bookkeeping: the id is
     * not recorded in cIdList and no separator callback runs. That makes it suitable for separator
     * rows, which the callback itself may insert.
     */
    public void addMarker(int position, Message message) {
        messages.add(position, message);
        notifyItemInserted(position);
    }

    /**
     * Core insertion used by addOrUpdateItem and addItems. It inserts at the given index, notifies
     * the insertion, and then gives the separator callback the message and its final position.
     */
    private void add(int position, Message message) {
        if (message.isIncomingMessage && !cIdList.contains(message.id)) {
            cIdList.add(message.id);
            messages.add(position, message);
        } else {
            messages.add(position, message);
        }
        // The insertion is notified before the callbacks run, so any row the callback adds at a
        // neighboring position is counted against a list that already contains this message.
        notifyItemInserted(position);
        addSeparatorCallback.separatorMessage(message, position);
        // Only incoming messages still marked delivered-but-not-seen ask for a new-message marker,
        // and the callback receives the index where the message now sits.
        if (message.isIncomingMessage && message.status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME) {
            addSeparatorCallback.newMessageMarkerIntegrator(position);
        }
    }

    /**
     * Despite the name, this only inserts: if any row already has the item's id, the method
     * returns without changing anything. Otherwise the item goes to index 0 through add(). An item
     * with a null id never matches a row, because the lookup compares stored ids with equals, so
     * it is always inserted.
     */
    public <T extends Message> void addOrUpdateItem(T item) {
        if (messagePositionByCid(item.id) != -1)
            return;
        if (item.isIncomingMessage && item.messagingMode == 2) {
            int size = messages.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Message messageItem = messages.get(i);
                }
            }
        }
        add(0, item);
    }

    /**
     * Inserts each item at index 0 in turn, so the input order comes out reversed: [a, b, c] ends
     * with c at index 0, then b, then a. A null list is ignored.
     */
    public <T extends Message> void addItems(List<T> items) {
        if (items == null)
            return;
        for (Message messageItem : items) {
            // YoCommon.hasMoreMessages is a static flag shared outside this adapter. While it is
            // true, the item being visited is not inserted. Instead, a load-more marker is
            // requested at index 0 and the flag is cleared, so with the flag set, [a, b, c] adds
            // the marker and then only b and c.
            if (!YoCommon.hasMoreMessages)
                add(0, messageItem);
            else {
                addSeparatorCallback.addLoadMoreMarker(0);
                YoCommon.hasMoreMessages = false;

            }
        }
    }

    /**
     * @param cId
     * @return -1 if not found
     */
    public int messagePositionByCid(String cId) {
        synchronized (this) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id != null && messages.get(i).id.equals(cId)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Convenience overload: -1 means the status branch does not copy contentStatus.
     */
    public <T extends MessageBase> void updateItem(T message) {
        updateItem(message, -1);

    }

    /**
     * Chooses a branch by the runtime class of the update, tested in this order: StatusMessage,
     * ResponseMessage, ContentMessage, StatusMessageNewDelivered. The first match wins.
     * seenTimeStatus only matters as a flag: any value other than -1 lets a failed or local status
     * update also copy contentStatus onto a content row.
     */
    public <T extends MessageBase> void updateItem(final T message, int seenTimeStatus) {
        if (StatusMessage.class.isInstance(message)) {
            StatusMessage item = (StatusMessage) message;
            int position = messagePositionByCid(item.id);
            if (position == -1)
                return;
            Message serverMsgItem = getItem(position);
            // A failed status, or one marked as local mode, is copied onto the row as it is,
            // without the promotion rules of the other branch.
            if (item.status == MessageBase.STATUS_FAILED || item.isLocalMode) {
                if (serverMsgItem == null)
                    return;
                serverMsgItem.status = item.status;
                // Copies contentStatus only when the caller passed a real seenTimeStatus and the
                // stored row is a ContentMessage, so text rows are never cast.
                if (seenTimeStatus != -1) {
                    if (serverMsgItem instanceof ContentMessage) {
                        ((ContentMessage) serverMsgItem).contentStatus = item.contentStatus;
                    }
                }
                notifyItemChanged(position);
            } else {
                // Any other status update first promotes a row that is SENT or
                // DELIVERED_NOT_SEEN_BY_ME to SEEN, whatever status the update carries. A row in
                // another state keeps it here.
                if (serverMsgItem.status == MessageBase.STATUS_SENT || serverMsgItem.status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME) {
                    serverMsgItem.status = MessageBase.STATUS_SEEN;
                }
                // SENDING becomes SENDING_COMPLETE only when the update reports completion. After
                // the promotion above a SEEN row is left alone, so the two checks never both
                // change the same row.
                if (item.status == MessageBase.STATUS_SENDING_COMPLETE && serverMsgItem.status == MessageBase.STATUS_SENDING) {
                    serverMsgItem.status = MessageBase.STATUS_SENDING_COMPLETE;
                }
                notifyItemChanged(position);
                // A SEEN update also marks rows at higher indexes, which add() inserted earlier.
                // Example: an update for row 2 where row 3 is SENT, row 4 is FAILED and row 5 is
                // DELIVERED_NOT_SEEN_BY_ME turns rows 3 and 5 into SEEN and leaves row 4 as it is.
                // Each changed row is notified on its own.
                if (item.status == MessageBase.STATUS_SEEN) {
                    while (++position < getItemCount()) {
                        Message tempItem = getItem(position);
                        if (tempItem.status == MessageBase.STATUS_SENT || tempItem.status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME) {
                            tempItem.status = MessageBase.STATUS_SEEN;
                            notifyItemChanged(position);
                        }
                    }
                }
            }
        } else if (ResponseMessage.class.isInstance(message)) {
            // Applies a response to a row the local side created. A row that is still sending
            // becomes SENT, or SENT_BLOCK when the response says blocked. Rows already past
            // sending keep their status, but their id and times are still refreshed.
            ResponseMessage item = (ResponseMessage) message;
            int position = messagePositionByCid(item.id);
            if (position == -1) // message not found to update
                return;
            Message serverMsgItem = getItem(position);

            if (serverMsgItem.status == MessageBase.STATUS_SENDING || serverMsgItem.status == MessageBase.STATUS_SENDING_COMPLETE) {
                serverMsgItem.status = item.status != MessageBase.STATUS_SENT_BLOCK ? MessageBase.STATUS_SENT : MessageBase.STATUS_SENT_BLOCK;
            }
            // The row was found by equality with item.id, so the value stays the same; only the
            // object reference moves to the response's id.
            serverMsgItem.id = item.id;

            // Only positive times replace the stored ones, so a response that carries 0 keeps the
            // time the row already had.
            if (item.time > 0) {
                serverMsgItem.time = item.time;
            }
            if (item.messageBodyTime > 0) {
                serverMsgItem.messageBodyTime = item.messageBodyTime;
            }
            notifyItemChanged(position);
        } else if (message instanceof ContentMessage) {
            // Content updates replace the whole row object when a different instance arrives with
            // the same id. If it is the same instance, only a redraw is requested, because its
            // fields were changed directly.
            ContentMessage item = (ContentMessage) message;
            int position = messagePositionByCid(item.id);
            if (position == -1) // message not found to update
                return;
            if (item != messages.get(position))
                messages.set(position, item);
            notifyItemChanged(position);
        } else if (message instanceof StatusMessageNewDelivered) {
            // A delivery update lifts a SENT row to DELIVERED_NOT_SEEN_BY_ME and leaves rows in
            // other states alone.
            StatusMessageNewDelivered item = (StatusMessageNewDelivered) message;
            int position = messagePositionByCid(item.id);
            if (position == -1) // message not found to update
                return;

            Message serverMsgItem = getItem(position);
            if (serverMsgItem.status == MessageBase.STATUS_SENT) {
                serverMsgItem.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
            }
            notifyItemChanged(position);
            // When the update itself reports delivery, every SENT row at a higher index is lifted
            // the same way. This mirrors the SEEN cascade above: rows in other states are skipped,
            // and each change is notified separately.
            if (item.status == MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME) {
                while (++position < getItemCount()) {
                    Message tempItem = getItem(position);
                    if (tempItem.status == MessageBase.STATUS_SENT) {
                        tempItem.status = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;
                        notifyItemChanged(position);
                    }
                }
            }
        }
    }

    /**
     * Redraws the row with the same id. Only when visibility equals 200 are contentStatus and
     * status copied from the argument first; any other value just triggers a rebind with the row's
     * current fields.
     */
    public <T extends ContentMessage> void updateItemThumbProgressView(T message, int visibility) {
        int position = messagePositionByCid(message.id);
        if (position == -1) // message not found to update
            return;

        if (visibility == 200) {
            // The stored row is cast to ContentMessage, so a row with this id must be a content
            // message or the cast throws ClassCastException.
            ContentMessage reminderItem = (ContentMessage) messages.get(position);
            reminderItem.contentStatus = message.contentStatus;
            reminderItem.status = message.status;
        }
        notifyItemChanged(position);
    }

    /**
     * Records the percentage in the shared map before notifying, because the rebind reads progress
     * only from that map through setProgress. Example: 45 stored here shows as a 0.45 arc on the
     * next bind. It also copies both status fields and thumbLink onto the stored row. The method
     * holds the adapter monitor, like onBindViewHolder.
     */
    public synchronized <T extends ContentMessage> void updateItemProgressView(T message, int percentage) {
        int position = messagePositionByCid(message.id);
        if (position == -1) // message not found to update
            return;
        contentProgress.put(message.id, percentage);

        ContentMessage reminderMSG = (ContentMessage) messages.get(position);
        reminderMSG.contentStatus = message.contentStatus;
        reminderMSG.status = message.status;
        reminderMSG.thumbLink = message.thumbLink;
        notifyItemChanged(position);
    }

    /**
     * On an empty adapter nothing happens: no notify call and no clearMessages callback. Otherwise
     * cIdList and the rows are emptied, a full data-set change is sent, and the owner is told to
     * reset its separator state.
     */
    public void clear() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            cIdList.clear();
            messages.clear();
            notifyDataSetChanged();
            addSeparatorCallback.clearMessages();
        }
    }

    /**
     * Removes one row and tidies the separator that may now be left without a message. preMsgFound
     * is true when the row just before it exists and is not a date, new-message or messaging-mode
     * separator. At index 0 the lookup of index -1 returns null, so preMsgFound is false.
     */
    public void removeOneSMS(int messagePosition) {
        Message item = getItem(messagePosition - 1);
        boolean preMsgFound = item != null && !(item instanceof DateSeperator) &&
                !(item instanceof NewMessageSeparator) && !(item instanceof MessagingModeSeparator);

        // After this removal, the row that followed slides down into messagePosition, which is why
        // the same index is read again next.
        removeMessage(messagePosition);
        Message itemPos1 = getItem(messagePosition);
        // The follower is cleaned up only when no plain row comes before it. Example: in [Date,
        // Msg, Date], removing index 1 leaves the second Date at index 1. The row before it is a
        // Date, so the callback is asked to remove index 1. A following NewMessageSeparator or
        // MessagingModeSeparator is removed here directly.
        if (itemPos1 != null && !preMsgFound) {
            if (itemPos1 instanceof NewMessageSeparator)
                removeMessage(messagePosition);
            if (itemPos1 instanceof MessagingModeSeparator)
                removeMessage(messagePosition);
            if (itemPos1 instanceof DateSeperator)
                addSeparatorCallback.removeMessage(messagePosition);
        }
        // Runs on every call, whether or not a separator was removed.
        addSeparatorCallback.clearMessages();
    }

    /**
     * @param messagePosition message position
     */
    private void removeMessage(int messagePosition) {
        messages.remove(messagePosition);
        notifyItemRemoved(messagePosition);
        notifyItemRangeChanged(messagePosition, getItemCount());
    }

    /**
     * Finds the row by the message's oldMessageId rather than its id, so the argument must be a
     * ContentMessage or the cast throws ClassCastException. An id with no matching row is ignored;
     * otherwise the row is removed along with any separator left on its own.
     */
    public void remove(Message message) {
        int position = messagePositionByCid(((ContentMessage) message).oldMessageId);
        if (position == -1)
            return;
        removeOneSMS(position);
    }

    @Override
    public int getItemViewType(int position) {
        Message item = messages.get(position);
        if (TextMessage.class.isInstance(item)) {
            return item.isIncomingMessage ? TYPE_TEXT_IN : TYPE_TEXT_OUT;
        } else if (PhotoMessage.class.isInstance(item)) {
            return item.isIncomingMessage ? TYPE_PHOTO_IN : TYPE_PHOTO_OUT;
        } else if (VideoMessage.class.isInstance(item)) {
            return item.isIncomingMessage ? TYPE_VIDEO_IN : TYPE_VIDEO_OUT;
        } else if (AudioMessage.class.isInstance(item)) {
            return item.isIncomingMessage ? TYPE_AUDIO_IN : TYPE_AUDIO_OUT;
        } else if (ApkMessage.class.isInstance(item)) {
            return item.isIncomingMessage ? TYPE_APK_IN : TYPE_APK_OUT;

        } else if (MiscFileMessage.class.isInstance(item)) {
            return item.isIncomingMessage ? TYPE_MISC_FILE_IN : TYPE_MISC_FILE_OUT;
        } else if (DateSeperator.class.isInstance(item)) {
            return TYPE_DATE_SEPERATOR;
        } else if (NewMessageSeparator.class.isInstance(item)) {
            return NEW_MESSAGE_SEPARATOR;
        } else if (LoadMessageSeparator.class.isInstance(item)) {
            return LOAD_MESSAGES_SEPARATOR;
        } else if (CelebrateBecomingFriends.class.isInstance(item)) {
            return TYPE_CELEBRATE_BECOMING_FRIEND;
        } else if (MessagingModeSeparator.class.isInstance(item)) {
            return TYPE_MESSAGING_MODE;
        }

        return TYPE_NONE;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case TYPE_TEXT_IN:
                view = inflater.inflate(R.layout.content_message_text_in, parent, false);
                return new TextMessageInViewHolder(view);
            case TYPE_TEXT_OUT:
                view = inflater.inflate(R.layout.content_message_text_out, parent, false);
                return new TextMessageOutViewHolder(view);
            case TYPE_PHOTO_IN:
                view = inflater.inflate(R.layout.content_message_photo_in, parent, false);
                return new PhotoMessageInViewHolder(view);
            case TYPE_PHOTO_OUT:
                view = inflater.inflate(R.layout.content_message_photo_out, parent, false);
                return new PhotoMessageOutViewHolder(view);
            case TYPE_VIDEO_IN:
                view = inflater.inflate(R.layout.content_message_video_in, parent, false);
                return new VideoMessageInViewHolder(view);
            case TYPE_VIDEO_OUT:
                view = inflater.inflate(R.layout.content_message_video_out, parent, false);
                return new VideoMessageOutViewHolder(view);
            case TYPE_AUDIO_IN:
                view = inflater.inflate(R.layout.content_message_audio_in, parent, false);
                return new AudioMessageInViewHolder(view);
            case TYPE_AUDIO_OUT:
                view = inflater.inflate(R.layout.content_message_audio_out, parent, false);
                return new AudioMessageOutViewHolder(view);
            case TYPE_APK_IN:
                view = inflater.inflate(R.layout.content_message_apk_in, parent, false);
                return new ApkMessageInViewHolder(view);
            case TYPE_APK_OUT:
                view = inflater.inflate(R.layout.content_message_apk_out, parent, false);
                return new ApkMessageOutViewHolder(view);
            case TYPE_MISC_FILE_IN:
                view = inflater.inflate(R.layout.content_message_misc_file_in, parent, false);
                return new MiscFileMessageInViewHolder(view);
            case TYPE_MISC_FILE_OUT:
                view = inflater.inflate(R.layout.content_message_misc_file_out, parent, false);
                return new MiscFileMessageOutViewHolder(view);

            case TYPE_ADD_FRIEND:
                view = inflater.inflate(R.layout.add_or_block, parent, false);
                return new AddFriendViewHolder(view);

            case TYPE_DATE_SEPERATOR:
                view = inflater.inflate(R.layout.date_separator, parent, false);
                return new DateSeparatorViewHolder(view);

            case NEW_MESSAGE_SEPARATOR:
                view = inflater.inflate(R.layout.new_message_separator, parent, false);
                return new NewMessagesSeparatorViewHolder(view);

            case LOAD_MESSAGES_SEPARATOR:
                view = inflater.inflate(R.layout.activity_load, parent, false);
                return new LoadMessagesSeparatorViewHolder(view);
            case TYPE_CELEBRATE_BECOMING_FRIEND:
                view = inflater.inflate(R.layout.celebrate_friends, parent, false);
                return new CelebrateBecomingFriendsViewHolder(view);

            case TYPE_MESSAGING_MODE:
                view = inflater.inflate(R.layout.message_mode_separator, parent, false);
                return new MessagingModeSeperatorViewHolder(view);
        }

        // TYPE_NONE and any code without a case end up here. The inflated root is cast to
        // ViewGroup, so this layout's root must be a ViewGroup.
        View noneLayoutFrame = inflater.inflate(R.layout.layout_incoming_chat_text, parent, false);
        return new NoneMessageViewHolder((ViewGroup) noneLayoutFrame);
    }

    /**
     * Sets the delivery icon for an outgoing row and always clears the background. While a message
     * is pending, mode 1 shows the sending icon, mode 2 the default icon and any other mode shows
     * nothing. After sending, only mode 2 shows the sending icon. SEEN uses the hypernet icon for
     * mode 1 and the internet icon for any other mode. A status with no case leaves the icon from
     * the holder's previous bind.
     */
    private void setStatus(Message message, ImageView statusImage) {
        int resourceID = -1;
        switch (message.status) {
            case MessageBase.STATUS_DEFAULT:
            case MessageBase.STATUS_SENDING:
            case MessageBase.STATUS_SENDING_COMPLETE:
            case MessageBase.STATUS_SENDING_BLOCK:
                // Clearing to resource 0 first empties the recycled image, so a mode with no icon
                // of its own shows nothing instead of a stale one.
                statusImage.setImageResource(0);
                statusImage.invalidate();
                if (message.messagingMode == 1)
                    statusImage.setImageResource(R.drawable.ic_status_sending);
                else if (message.messagingMode == 2)
                    statusImage.setImageResource(R.drawable.ic_status_default);
                statusImage.setBackgroundResource(0);
                return;
            case MessageBase.STATUS_SENT:
            case MessageBase.STATUS_SENT_BLOCK:
                statusImage.setImageResource(0);
                statusImage.invalidate();
                if (message.messagingMode == 2)
                    statusImage.setImageResource(R.drawable.ic_status_sending);
                statusImage.setBackgroundResource(0);
                return;
            case MessageBase.STATUS_FAILED:
                statusImage.invalidate();
                statusImage.setImageResource(R.drawable.ic_status_failed);
                statusImage.setBackgroundResource(0);
                return;
            case MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME:
                statusImage.invalidate();
                statusImage.setImageResource(R.drawable.ic_status_delivered);
                statusImage.setBackgroundResource(0);
                return;
            case MessageBase.STATUS_SEEN:
                if (message.messagingMode == 1)
                    resourceID = R.drawable.ic_status_seen_hypernet;
                else
                    resourceID = R.drawable.ic_status_seen_internet;
                statusImage.invalidate();
                statusImage.setImageResource(resourceID);
                statusImage.setBackgroundResource(0);
                return;
        }
    }

    /**
     * Shows the stored percentage as a 0-to-1 fraction: 45 becomes 0.45. With no entry for this
     * id, the method returns and the bar keeps the 0 the caller just set. Once a value above 99 is
     * drawn, the entry is removed, so later binds of a finished transfer find nothing.
     */
    private synchronized void setProgress(HoloCircularProgressBar circularProgressBar, Base base) {
        Integer progress = 0;
        ContentMessage contentMessage = (ContentMessage) base;
        if (contentProgress != null) {
            progress = contentProgress.get(contentMessage.id);
            if (progress == null)
                return;
            circularProgressBar.setProgress(progress / 100.0f);
            if (progress > 99)
                contentProgress.remove(contentMessage.id);
        }
    }

    @Override
    public synchronized void onBindViewHolder(MessageViewHolder messageViewHolder, int position) {
        Context context = messageViewHolder.itemView.getContext();
        int messagePosition = position;
        switch (messageViewHolder.getItemViewType()) {
            case TYPE_TEXT_IN:
                TextMessageInViewHolder textMessageInViewHolder = ((TextMessageInViewHolder) messageViewHolder);
                TextMessage textMessage = (TextMessage) getItem(messagePosition);

                textMessageInViewHolder.textMessage.setText(textMessage.text);
                setFriendCircleImage(context, textMessage.fromUserId, friendsAvatarLink, textMessageInViewHolder.userImage,textMessageInViewHolder.textViewFriendsShortName,textMessage);
                // Incoming rows prefer the time carried in the message body and fall back to the
                // row time.
                String time = getFormattedTime(textMessage);
                textMessageInViewHolder.textTime.setText(time);

                // The bubble background follows the messaging mode: mode 2 and mode 1 each have a
                // drawable. Any other mode keeps whatever background the recycled holder already
                // had.
                if (textMessage.isIncomingMessage) {
                    if (textMessage.messagingMode == 2) {
                        textMessageInViewHolder.viewText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_caht_background_internet));
                    } else if (textMessage.messagingMode == 1) {
                        textMessageInViewHolder.viewText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_chatting_messaging_shape));
                    }
                }

                // 15 × 60 × 1000 = 900,000 ms. The warning icon shows only when the gap is
                // strictly greater, so a gap of exactly 900,000 ms hides it.
                if ((getTimeDifferenceAccordingTimeStamp(textMessage)) > (15 * 60 * 1000)) { //Greater Than 15 Minute
                    textMessageInViewHolder.timeMisMatchImage.setVisibility(View.VISIBLE);
                } else {
                    textMessageInViewHolder.timeMisMatchImage.setVisibility(View.GONE);
                }

                setTranslationIcon(textMessage.translationState, textMessageInViewHolder.translationButton, textMessageInViewHolder.translationStateText);

                break;
            case TYPE_TEXT_OUT:
                TextMessageOutViewHolder textMessageOutViewHolder = ((TextMessageOutViewHolder) messageViewHolder);
                TextMessage textergMessage = (TextMessage) getItem(messagePosition);
                textMessageOutViewHolder.textMessage.setText(textergMessage.text);
                // Outgoing rows show only the row's own time and ignore messageBodyTime.
                String localDendar = TimeUtil.getOnlyTime(textergMessage.time);
                textMessageOutViewHolder.textTime.setText(localDendar);
                setStatus(textergMessage, textMessageOutViewHolder.statusImage);
                // Android 5.0 (API 21) gets its own drawable. Below API 16 the older
                // setBackgroundDrawable call is used, because View.setBackground only exists from
                // API 16.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    textMessageOutViewHolder.viewText.setBackground(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getDrawable(R.drawable.outgoing_chatting_messaging_shape_lollipop));
                } else if (Build.VERSION.SDK_INT < 16) {
                    textMessageOutViewHolder.viewText.setBackgroundDrawable(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getDrawable(R.drawable.outgoing_chatting_messaging_shape));
                } else {
                    textMessageOutViewHolder.viewText.setBackground(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getDrawable(R.drawable.outgoing_chatting_messaging_shape));
                }
                break;
            case TYPE_PHOTO_IN:
                PhotoMessageInViewHolder PhotoMessageInViewHolder = ((PhotoMessageInViewHolder) messageViewHolder);
                PhotoMessage photoMessage = (PhotoMessage) getItem(messagePosition);
                // Incoming media rows use the shared formatFileSize helper, while the APK and file
                // rows below build their own size text.
                PhotoMessageInViewHolder.photoSizeIn.setText(YoCommonUtility.getInstance().formatFileSize(photoMessage.contentSize));
                String mediaInTime = getFormattedTime(photoMessage);
                PhotoMessageInViewHolder.textTime.setText(mediaInTime);
                if ((getTimeDifferenceAccordingTimeStamp(photoMessage)) > (15 * 60 * 1000)) { //Greater Than 15 Minute
                    PhotoMessageInViewHolder.timeMisMatchImage.setVisibility(View.VISIBLE);
                } else {
                    PhotoMessageInViewHolder.timeMisMatchImage.setVisibility(View.GONE);
                }


                // When the buddy id equals this fixed id string, the time label is hidden. No
                // branch sets it back to visible in this method.
                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    PhotoMessageInViewHolder.textTime.setVisibility(View.GONE);
                }

                // Incoming contentStatus codes select which overlay shows. 2 shows the progress
                // ring and cancel button, 1 hides every overlay, 3 shows the fail view, and 0
                // shows the download view. Any other code leaves the overlays from the previous
                // bind.
                if (photoMessage.contentStatus == 2) {
                    PhotoMessageInViewHolder.circularProgressBarOutgoing.setVisibility(View.VISIBLE);
                    PhotoMessageInViewHolder.circularProgressBarOutgoing.setProgress(0.0f);
                    PhotoMessageInViewHolder.cancelIncomin.setVisibility(View.VISIBLE);
                    PhotoMessageInViewHolder.cancelIncomin.setClickable(true);
                    PhotoMessageInViewHolder.photoIncommingFail.setVisibility(View.GONE);
                    PhotoMessageInViewHolder.photoIncomingDownLoad.setVisibility(View.GONE);

                    // The ring is reset to 0 before reading the map, so a transfer with no stored
                    // percentage shows an empty ring rather than a recycled value.
                    setProgress(PhotoMessageInViewHolder.circularProgressBarOutgoing, (Base) photoMessage);
                } else if (photoMessage.contentStatus == 1) {
                    PhotoMessageInViewHolder.photoIncommingFail.setVisibility(View.GONE);
                    PhotoMessageInViewHolder.circularProgressBarOutgoing.setVisibility(View.GONE);
                    PhotoMessageInViewHolder.cancelIncomin.setVisibility(View.GONE);
                    PhotoMessageInViewHolder.photoIncomingDownLoad.setVisibility(View.GONE);
                } else if (photoMessage.contentStatus == 3) {
                    PhotoMessageInViewHolder.photoIncommingFail.setVisibility(View.VISIBLE);
                    PhotoMessageInViewHolder.photoIncommingFail.setClickable(true);
                    PhotoMessageInViewHolder.circularProgressBarOutgoing.setVisibility(View.GONE);
                    PhotoMessageInViewHolder.cancelIncomin.setVisibility(View.GONE);
                    PhotoMessageInViewHolder.photoIncomingDownLoad.setVisibility(View.GONE);
                } else if (photoMessage.contentStatus == 0) {
                    PhotoMessageInViewHolder.photoIncomingDownLoad.setVisibility(View.VISIBLE);
                    PhotoMessageInViewHolder.photoIncommingFail.setVisibility(View.GONE);
                    PhotoMessageInViewHolder.circularProgressBarOutgoing.setVisibility(View.GONE);
                    PhotoMessageInViewHolder.cancelIncomin.setVisibility(View.GONE);
                }
                setFriendCircleImage(context, photoMessage.fromUserId, friendsAvatarLink, PhotoMessageInViewHolder.userImage, PhotoMessageInViewHolder.textViewFriendsShortName,photoMessage);
                // With no thumbnail link, the full content URI is loaded and the method returns at
                // once, so the GIF and blur handling below is skipped for this row.
                if (photoMessage.thumbLink == null) {
                    Glide.with(context).load(photoMessage.contentURI).centerCrop().into(PhotoMessageInViewHolder.imageViewPhoto);
                    return;
                }
                // The blur radius is 25 for mode 1 and 1 for any other mode, so the image is
                // heavily blurred in only one mode.
                int radius = (photoMessage.messagingMode == 1) ? 25 : 1;
                ImageView imageViewPhoto = null;
                boolean isGif;
                // A "gif" MIME type, compared without case, swaps in the GIF view and hides the
                // normal one. imageViewPhoto then points at whichever view is active for the loads
                // below.
                if (YoCommonUtilityNew.getMimeType(photoMessage.contentURI).equalsIgnoreCase("gif")) {
                    PhotoMessageInViewHolder.imageViewPhoto.setVisibility(View.GONE);
                    PhotoMessageInViewHolder.gifImageViewThumb.setVisibility(View.VISIBLE);
                    imageViewPhoto = PhotoMessageInViewHolder.gifImageViewThumb;
                    isGif = true;
                } else {
                    PhotoMessageInViewHolder.imageViewPhoto.setVisibility(View.VISIBLE);
                    PhotoMessageInViewHolder.gifImageViewThumb.setVisibility(View.GONE);
                    imageViewPhoto = PhotoMessageInViewHolder.imageViewPhoto;
                    isGif = false;
                }

                // While the transfer is running, failed or not yet downloaded (codes 2, 3 and 0),
                // only the thumbnail link is used. It is blurred with the radius above for normal
                // images and loaded unblurred through the loader for GIFs.
                if (photoMessage.contentStatus == 2 || photoMessage.contentStatus == 3) {
                    String thumbUrlBlur = photoMessage.thumbLink;
                    if (isGif)
                        loader.loadBitmap(thumbUrlBlur, imageViewPhoto);
                    else
                        Glide.with(context).load(thumbUrlBlur).bitmapTransform(new BlurTransformation(context, radius)).into(imageViewPhoto);
                } else if (photoMessage.contentStatus == 0) {
                    String mediaUrl = photoMessage.thumbLink;
                    if (isGif)
                        loader.loadBitmap(mediaUrl, imageViewPhoto);
                    else
                        Glide.with(context).load(mediaUrl).bitmapTransform(new BlurTransformation(context,radius)).into(imageViewPhoto);
                } else {
                    // Any other code, such as 1, shows the image itself. A GIF plays from
                    // contentURI, while a normal image loads thumbLink without blur: through
                    // ImageClient on API 18 and below, through Glide from API 19.
                    String mediaUrl = photoMessage.thumbLink;
                    if (isGif)
                        ImageLoader.showGif(imageViewPhoto, photoMessage.contentURI);
                    else {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            ImageClient.with(OnContext.get(messageViewHolder.itemView.getContext())).loadImage(mediaUrl, PhotoMessageInViewHolder.imageViewPhoto);
                        } else {
                            Glide.with(context).load(mediaUrl).into(PhotoMessageInViewHolder.imageViewPhoto);
                        }
                    }


                }

                break;
            case TYPE_PHOTO_OUT:
                PhotoMessageOutViewHolder PhotoMessageOutViewHolder = ((PhotoMessageOutViewHolder) messageViewHolder);
                PhotoMessage photoMessage1 = (PhotoMessage) getItem(messagePosition);
                PhotoMessageOutViewHolder.photoSizeOut.setText(YoCommonUtility.getInstance().formatFileSize(photoMessage1.contentSize));
                String sentTime = TimeUtil.getOnlyTime(photoMessage1.time);
                PhotoMessageOutViewHolder.textTime.setText(sentTime);

                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    PhotoMessageOutViewHolder.textTime.setVisibility(View.GONE);
                }
                setStatus(photoMessage1, PhotoMessageOutViewHolder.statusImage);
                // This writes contentStatus 3 into the model during binding, so the change
                // outlasts the bind and steers every later bind of this row to the fail overlay.
                if (photoMessage1.status == MessageBase.STATUS_FAILED)
                    photoMessage1.contentStatus = 3;
                // Outgoing contentStatus codes: 7 shows the thumbnail spinner, 6 shows the
                // progress ring and cancel button, 5 hides every overlay, and 3 shows the fail
                // view. Any other code leaves the overlays from the previous bind.
                if (photoMessage1.contentStatus == 7) {
                    PhotoMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.VISIBLE);
                    PhotoMessageOutViewHolder.photoOutgoingFail.setVisibility(View.GONE);
                    PhotoMessageOutViewHolder.circularProgressBarOutgoing.setVisibility(View.GONE);
                    PhotoMessageOutViewHolder.cancenSending.setVisibility(View.GONE);
                } else if (photoMessage1.contentStatus == 6) {
                    PhotoMessageOutViewHolder.circularProgressBarOutgoing.setVisibility(View.VISIBLE);
                    PhotoMessageOutViewHolder.circularProgressBarOutgoing.setProgress(0.0f);
                    PhotoMessageOutViewHolder.cancenSending.setVisibility(View.VISIBLE);
                    PhotoMessageOutViewHolder.cancenSending.setClickable(true);

                    PhotoMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    PhotoMessageOutViewHolder.photoOutgoingFail.setVisibility(View.GONE);
                    setProgress(PhotoMessageOutViewHolder.circularProgressBarOutgoing, (Base) photoMessage1);
                } else if (photoMessage1.contentStatus == 5) {
                    PhotoMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    PhotoMessageOutViewHolder.photoOutgoingFail.setVisibility(View.GONE);
                    PhotoMessageOutViewHolder.circularProgressBarOutgoing.setVisibility(View.GONE);
                    PhotoMessageOutViewHolder.cancenSending.setVisibility(View.GONE);
                } else if (photoMessage1.contentStatus == 3) {
                    PhotoMessageOutViewHolder.photoOutgoingFail.setVisibility(View.VISIBLE);
                    PhotoMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    PhotoMessageOutViewHolder.cancenSending.setVisibility(View.GONE);
                    PhotoMessageOutViewHolder.circularProgressBarOutgoing.setVisibility(View.GONE);
                }
                // A GIF plays from contentURI in its own view. For other images, mode 1 uses
                // thumbLink. In other modes, contentURI is used when orgImagePath is set and
                // thumbLink when it is not.
                if (YoCommonUtilityNew.getMimeType(photoMessage1.contentURI).equalsIgnoreCase("gif")) {
                    PhotoMessageOutViewHolder.imageViewThumb.setVisibility(View.GONE);
                    PhotoMessageOutViewHolder.gifImageThumb.setVisibility(View.VISIBLE);
                    ImageLoader.showGif(PhotoMessageOutViewHolder.gifImageThumb, photoMessage1.contentURI);
                } else {
                    PhotoMessageOutViewHolder.imageViewThumb.setVisibility(View.VISIBLE);
                    PhotoMessageOutViewHolder.gifImageThumb.setVisibility(View.GONE);
                    if(photoMessage1.messagingMode == 1)
                        Glide.with(context).load(photoMessage1.thumbLink).into(PhotoMessageOutViewHolder.imageViewThumb);
                    else {
                        if (photoMessage1.orgImagePath != null) {
                            Glide.with(context).load(photoMessage1.contentURI).into(PhotoMessageOutViewHolder.imageViewThumb);
                        } else
                            Glide.with(context).load(photoMessage1.thumbLink).into(PhotoMessageOutViewHolder.imageViewThumb);
                    }
                }
                break;
            case TYPE_VIDEO_IN:
                VideoMessageInViewHolder VideoMessageInViewHolder = ((VideoMessageInViewHolder) messageViewHolder);
                VideoMessage videoMessage = (VideoMessage) getItem(messagePosition);
                VideoMessageInViewHolder.videoSizeIn.setText(YoCommonUtility.getInstance().formatFileSize(videoMessage.contentSize));
                // videoDuration is shown as stored, with no formatting here.
                VideoMessageInViewHolder.videoDurationIn.setText(videoMessage.videoDuration);
                String videoMediaTime = getFormattedTime(videoMessage);
                VideoMessageInViewHolder.textTime.setText(videoMediaTime);
                if ((getTimeDifferenceAccordingTimeStamp(videoMessage)) > (15 * 60 * 1000)) { //Greater Than 15 Minute
                    VideoMessageInViewHolder.timeMisMatchImage.setVisibility(View.VISIBLE);
                } else {
                    VideoMessageInViewHolder.timeMisMatchImage.setVisibility(View.GONE);
                }
                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    VideoMessageInViewHolder.textTime.setVisibility(View.GONE);
                }

                if (videoMessage.contentStatus == 2) {
                    VideoMessageInViewHolder.circularProgressBarIncoming.setVisibility(View.VISIBLE);
                    VideoMessageInViewHolder.circularProgressBarIncoming.setProgress(0.0f);
                    VideoMessageInViewHolder.cancenIncoming.setVisibility(View.VISIBLE);
                    VideoMessageInViewHolder.cancenIncoming.setClickable(true);

                    VideoMessageInViewHolder.videoIncommingDownload.setVisibility(View.GONE);
                    VideoMessageInViewHolder.videoIncommingFail.setVisibility(View.GONE);
                    VideoMessageInViewHolder.playVideoIncoming.setVisibility(View.GONE);
                    setProgress(VideoMessageInViewHolder.circularProgressBarIncoming, (Base) videoMessage);
                } else if (videoMessage.contentStatus == 1) {
                    VideoMessageInViewHolder.playVideoIncoming.setVisibility(View.VISIBLE);
                    VideoMessageInViewHolder.videoIncommingDownload.setVisibility(View.GONE);
                    VideoMessageInViewHolder.videoIncommingFail.setVisibility(View.GONE);
                    VideoMessageInViewHolder.circularProgressBarIncoming.setVisibility(View.GONE);
                    VideoMessageInViewHolder.cancenIncoming.setVisibility(View.GONE);
                } else if (videoMessage.contentStatus == 3) {
                    VideoMessageInViewHolder.videoIncommingFail.setVisibility(View.VISIBLE);
                    VideoMessageInViewHolder.videoIncommingFail.setClickable(true);
                    VideoMessageInViewHolder.videoIncommingDownload.setVisibility(View.GONE);
                    VideoMessageInViewHolder.playVideoIncoming.setVisibility(View.GONE);
                    VideoMessageInViewHolder.circularProgressBarIncoming.setVisibility(View.GONE);
                    VideoMessageInViewHolder.cancenIncoming.setVisibility(View.GONE);
                    VideoMessageInViewHolder.cancenIncoming.setVisibility(View.GONE);
                } else if (videoMessage.contentStatus == 0) {
                    VideoMessageInViewHolder.videoIncommingDownload.setVisibility(View.VISIBLE);
                    VideoMessageInViewHolder.circularProgressBarIncoming.setVisibility(View.GONE);
                    VideoMessageInViewHolder.cancenIncoming.setVisibility(View.GONE);
                    VideoMessageInViewHolder.playVideoIncoming.setVisibility(View.GONE);
                }
                setFriendCircleImage(context, videoMessage.fromUserId, friendsAvatarLink, VideoMessageInViewHolder.userImage, VideoMessageInViewHolder.textViewFriendsShortName,videoMessage);
                // Same blur rule as photos but with the transformation's default radius: codes 2,
                // 3 and 0 show a blurred thumbnail, and anything else shows it sharp.
                if (videoMessage.contentStatus == 2 || videoMessage.contentStatus == 3) {
                    String thumbUrlBlur = videoMessage.thumbLink;
                    Glide.with(context).load(thumbUrlBlur).bitmapTransform(new BlurTransformation(context)).into(VideoMessageInViewHolder.imageViewThumb);
                } else if (videoMessage.contentStatus == 0) {
                    String mediaUrl = videoMessage.thumbLink;
                    Glide.with(context).load(mediaUrl).bitmapTransform(new BlurTransformation(context)).into(VideoMessageInViewHolder.imageViewThumb);
                } else {
                    String mediaUrl = videoMessage.thumbLink;
                    Glide.with(context).load(mediaUrl).into(VideoMessageInViewHolder.imageViewThumb);
                }
                break;
            case TYPE_VIDEO_OUT:
                VideoMessageOutViewHolder VideoMessageOutViewHolder = ((VideoMessageOutViewHolder) messageViewHolder);
                VideoMessage videoMessage1 = (VideoMessage) getItem(messagePosition);
                VideoMessageOutViewHolder.videoSizeOut.setText(YoCommonUtility.getInstance().formatFileSize(videoMessage1.contentSize));
                VideoMessageOutViewHolder.videoDurationOut.setText(videoMessage1.videoDuration);
                String mediaSentTime = TimeUtil.getOnlyTime(videoMessage1.time);
                VideoMessageOutViewHolder.textTime.setText(mediaSentTime);
                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    VideoMessageOutViewHolder.textTime.setVisibility(View.GONE);
                }
                setStatus(videoMessage1, VideoMessageOutViewHolder.seenImage);
                if (videoMessage1.status == MessageBase.STATUS_FAILED)
                    videoMessage1.contentStatus = 3;
                // Same outgoing codes as photos. Code 5 also shows the play button, and code 3
                // does not touch the play button, so it keeps its previous state.
                if (videoMessage1.contentStatus == 7) {
                    VideoMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.VISIBLE);
                    VideoMessageOutViewHolder.playVideo.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.cancenSending.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.circularProgressBar.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.videoOutgoingFail.setVisibility(View.GONE);
                } else if (videoMessage1.contentStatus == 6) {
                    VideoMessageOutViewHolder.circularProgressBar.setVisibility(View.VISIBLE);
                    VideoMessageOutViewHolder.circularProgressBar.setProgress(0.0f);
                    VideoMessageOutViewHolder.cancenSending.setVisibility(View.VISIBLE);
                    VideoMessageOutViewHolder.cancenSending.setClickable(true);

                    VideoMessageOutViewHolder.playVideo.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.videoOutgoingFail.setVisibility(View.GONE);
                    setProgress(VideoMessageOutViewHolder.circularProgressBar, (Base) videoMessage1);
                } else if (videoMessage1.contentStatus == 5) {
                    VideoMessageOutViewHolder.playVideo.setVisibility(View.VISIBLE);
                    VideoMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.videoOutgoingFail.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.circularProgressBar.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.cancenSending.setVisibility(View.GONE);
                } else if (videoMessage1.contentStatus == 3) {
                    VideoMessageOutViewHolder.videoOutgoingFail.setVisibility(View.VISIBLE);
                    VideoMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.circularProgressBar.setVisibility(View.GONE);
                    VideoMessageOutViewHolder.cancenSending.setVisibility(View.GONE);
                }
                // Outgoing video thumbnails always go through ImageClient, whatever the API level.
                ImageClient.with(OnContext.get(messageViewHolder.itemView.getContext())).loadImage(videoMessage1.thumbLink, VideoMessageOutViewHolder.imageViewThumb);
                break;


            case TYPE_AUDIO_IN:
                AudioMessageInViewHolder AudioMessageInViewHolder = ((AudioMessageInViewHolder) messageViewHolder);
                AudioMessage audioMessage = (AudioMessage) getItem(messagePosition);
                // Each label is the localized field name followed by ": " and the value. A null
                // value first renders as "null" through string concatenation and is then replaced
                // below.
                AudioMessageInViewHolder.title.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.title) + ": " + audioMessage.audioTitle);
                AudioMessageInViewHolder.albumName.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.album) + ": " + audioMessage.audioAlbumName);
                AudioMessageInViewHolder.artistName.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.artist) + ": " + audioMessage.audioArtistName);
                AudioMessageInViewHolder.duration.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.duration) + ": " + audioMessage.audioDuration);
                String audioMediaInTime = getFormattedTime(audioMessage);
                AudioMessageInViewHolder.textTime.setText(audioMediaInTime);

                if ((getTimeDifferenceAccordingTimeStamp(audioMessage)) > (15 * 60 * 1000)) { //Greater Than 15 Minute
                    AudioMessageInViewHolder.timeMisMatchImage.setVisibility(View.VISIBLE);
                } else {
                    AudioMessageInViewHolder.timeMisMatchImage.setVisibility(View.GONE);
                }

                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    AudioMessageInViewHolder.textTime.setVisibility(View.GONE);
                }

                // Null fields get fallbacks: the title becomes "Recorded File", and the album and
                // artist become "<unknown>", each after the same localized prefix.
                if (audioMessage.audioTitle == null) {
                    AudioMessageInViewHolder.title.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.title) + ": Recorded File");
                }
                if (audioMessage.audioAlbumName == null) {
                    AudioMessageInViewHolder.albumName.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.album) + ": <unknown>");
                }
                if (audioMessage.audioArtistName == null) {
                    AudioMessageInViewHolder.artistName.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.artist) + ": <unknown>");
                }
                // Same incoming codes as photos. Code 1 also shows the play button, and code 3
                // does not touch the play button, so it keeps its previous state.
                if (audioMessage.contentStatus == 2) {
                    AudioMessageInViewHolder.audioCircularProgressBar.setVisibility(View.VISIBLE);
                    AudioMessageInViewHolder.audioCircularProgressBar.setProgress(0.0f);
                    AudioMessageInViewHolder.audioSendingCancel.setVisibility(View.VISIBLE);
                    AudioMessageInViewHolder.audioSendingCancel.setClickable(true);

                    AudioMessageInViewHolder.playAudio.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioIncommingFail.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioIncommingDownload.setVisibility(View.GONE);
                    setProgress(AudioMessageInViewHolder.audioCircularProgressBar, (Base) audioMessage);

                } else if (audioMessage.contentStatus == 1) {
                    AudioMessageInViewHolder.playAudio.setVisibility(View.VISIBLE);
                    AudioMessageInViewHolder.audioCircularProgressBar.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioSendingCancel.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioIncommingFail.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioIncommingDownload.setVisibility(View.GONE);
                } else if (audioMessage.contentStatus == 3) {
                    AudioMessageInViewHolder.audioIncommingFail.setVisibility(View.VISIBLE);
                    AudioMessageInViewHolder.audioIncommingFail.setClickable(true);

                    AudioMessageInViewHolder.audioSendingCancel.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioCircularProgressBar.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioIncommingDownload.setVisibility(View.GONE);
                } else if (audioMessage.contentStatus == 0) {
                    AudioMessageInViewHolder.audioIncommingDownload.setVisibility(View.VISIBLE);
                    AudioMessageInViewHolder.playAudio.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioIncommingFail.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioSendingCancel.setVisibility(View.GONE);
                    AudioMessageInViewHolder.audioCircularProgressBar.setVisibility(View.GONE);
                }
                setFriendCircleImage(context, audioMessage.fromUserId, friendsAvatarLink, AudioMessageInViewHolder.userImage, AudioMessageInViewHolder.textViewFriendsShortName,audioMessage);
                // Same blur rule as incoming video, applied to the audio thumbnail link.
                if (audioMessage.contentStatus == 2 || audioMessage.contentStatus == 3) {
                    String thumbUrlBlur = audioMessage.thumbLink;
                    Glide.with(context).load(thumbUrlBlur).bitmapTransform(new BlurTransformation(context)).into(AudioMessageInViewHolder.imageViewThumb);
                } else if (audioMessage.contentStatus == 0) {
                    String mediaUrl = audioMessage.thumbLink;
                    Glide.with(context).load(mediaUrl).bitmapTransform(new BlurTransformation(context)).into(AudioMessageInViewHolder.imageViewThumb);
                } else {
                    String mediaUrl = audioMessage.thumbLink;
                    Glide.with(context).load(mediaUrl).into(AudioMessageInViewHolder.imageViewThumb);
                }
                break;
            case TYPE_AUDIO_OUT:
                AudioMessageOutViewHolder AudioMessageOutViewHolder = ((AudioMessageOutViewHolder) messageViewHolder);
                AudioMessage audioMessage1 = (AudioMessage) getItem(messagePosition);
                AudioMessageOutViewHolder.title.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.title) + ": " + audioMessage1.audioTitle);
                AudioMessageOutViewHolder.albumName.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.album) + ": " + audioMessage1.audioAlbumName);
                AudioMessageOutViewHolder.artistName.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.artist) + ": " + audioMessage1.audioArtistName);
                AudioMessageOutViewHolder.duration.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.duration) + ": " + audioMessage1.audioDuration);

                String audioMediaOutTime = TimeUtil.getOnlyTime(audioMessage1.time);
                AudioMessageOutViewHolder.textTime.setText(audioMediaOutTime);

                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    AudioMessageOutViewHolder.textTime.setVisibility(View.GONE);
                }
                setStatus(audioMessage1, AudioMessageOutViewHolder.seenStatus);

                if (audioMessage1.audioTitle == null) {
                    AudioMessageOutViewHolder.title.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.title) + ": Recorded File");
                }
                if (audioMessage1.audioAlbumName == null) {
                    AudioMessageOutViewHolder.albumName.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.album) + ": <unknown>");
                }
                if (audioMessage1.audioArtistName == null) {
                    AudioMessageOutViewHolder.artistName.setText(OnContext.get(messageViewHolder.itemView.getContext()).getResources().getString(R.string.artist) + ": <unknown>");
                }
                // As with the other outgoing kinds, a failed send forces code 3 in the model
                // before the overlays are chosen.
                if (audioMessage1.status == MessageBase.STATUS_FAILED)
                    audioMessage1.contentStatus = 3;
                // Outgoing audio uses the same 7, 6, 5, 3 codes. Code 5 shows the play button.
                if (audioMessage1.contentStatus == 7) {
                    AudioMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.VISIBLE);
                    AudioMessageOutViewHolder.audioProgressBarOut.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.cancenAudioSending.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.audioOutgoingFail.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.playAudioOut.setVisibility(View.GONE);
                } else if (audioMessage1.contentStatus == 6) {
                    AudioMessageOutViewHolder.audioProgressBarOut.setVisibility(View.VISIBLE);
                    AudioMessageOutViewHolder.audioProgressBarOut.setProgress(0.0f);
                    AudioMessageOutViewHolder.cancenAudioSending.setVisibility(View.VISIBLE);
                    AudioMessageOutViewHolder.cancenAudioSending.setClickable(true);

                    AudioMessageOutViewHolder.playAudioOut.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.audioOutgoingFail.setVisibility(View.GONE);
                    setProgress(AudioMessageOutViewHolder.audioProgressBarOut, (Base) audioMessage1);
                } else if (audioMessage1.contentStatus == 5) {
                    AudioMessageOutViewHolder.playAudioOut.setVisibility(View.VISIBLE);
                    AudioMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.audioOutgoingFail.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.audioProgressBarOut.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.cancenAudioSending.setVisibility(View.GONE);
                } else if (audioMessage1.contentStatus == 3) {
                    AudioMessageOutViewHolder.audioOutgoingFail.setVisibility(View.VISIBLE);
                    AudioMessageOutViewHolder.playAudioOut.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.audioProgressBarOut.setVisibility(View.GONE);
                    AudioMessageOutViewHolder.cancenAudioSending.setVisibility(View.GONE);
                }
                Glide.with(context).load(audioMessage1.thumbLink).into(AudioMessageOutViewHolder.imageViewThumb);

                break;

            case TYPE_APK_IN:
                ApkMessageInViewHolder ApkMessageInViewHolder = ((ApkMessageInViewHolder) messageViewHolder);
                ApkMessage apkMessage = (ApkMessage) getItem(messagePosition);
                // The size is shown in decimal megabytes with two places: 2,500,000 bytes gives
                // 2.5, printed as "2.50" and then " MB". String.format uses the default locale, so
                // some locales print a comma as the decimal separator.
                float apkInSize = new Float(apkMessage.contentSize) / new Float(1000000);
                String apkSize = String.format("%.02f", apkInSize);
                String apkInMediaTime = getFormattedTime(apkMessage);
                ApkMessageInViewHolder.textTime.setText(apkInMediaTime);

                if ((getTimeDifferenceAccordingTimeStamp(apkMessage)) > (15 * 60 * 1000)) { //Greater Than 15 Minute
                    ApkMessageInViewHolder.timeMisMatchImage.setVisibility(View.VISIBLE);
                } else {
                    ApkMessageInViewHolder.timeMisMatchImage.setVisibility(View.GONE);
                }

                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    ApkMessageInViewHolder.textTime.setVisibility(View.GONE);
                }
                // Incoming APK rows show the name from contentName, while outgoing rows work it
                // out from the local file path.
                ApkMessageInViewHolder.apkNameIn.setText(apkMessage.contentName);
                ApkMessageInViewHolder.apkSizeIn.setText(apkSize + " MB");

                // Same incoming codes. Code 0 only turns the download view on and leaves the other
                // overlays from the previous bind.
                if (apkMessage.contentStatus == 2) {
                    ApkMessageInViewHolder.apkProgressBarIn.setVisibility(View.VISIBLE);
                    ApkMessageInViewHolder.apkProgressBarIn.setProgress(0.0f);
                    ApkMessageInViewHolder.cancelApkIn.setVisibility(View.VISIBLE);
                    ApkMessageInViewHolder.cancelApkIn.setClickable(true);
                    ApkMessageInViewHolder.apkIncommingFail.setVisibility(View.GONE);
                    ApkMessageInViewHolder.apkIncommingDownload.setVisibility(View.GONE);
                    setProgress(ApkMessageInViewHolder.apkProgressBarIn, (Base) apkMessage);
                } else if (apkMessage.contentStatus == 1) {
                    ApkMessageInViewHolder.apkProgressBarIn.setVisibility(View.GONE);
                    ApkMessageInViewHolder.cancelApkIn.setVisibility(View.GONE);
                    ApkMessageInViewHolder.apkIncommingFail.setVisibility(View.GONE);
                    ApkMessageInViewHolder.apkIncommingDownload.setVisibility(View.GONE);
                } else if (apkMessage.contentStatus == 3) {
                    ApkMessageInViewHolder.apkIncommingFail.setVisibility(View.VISIBLE);
                    ApkMessageInViewHolder.apkIncommingFail.setClickable(true);

                    ApkMessageInViewHolder.apkProgressBarIn.setVisibility(View.GONE);
                    ApkMessageInViewHolder.cancelApkIn.setVisibility(View.GONE);
                } else if (apkMessage.contentStatus == 0) {
                    ApkMessageInViewHolder.apkIncommingDownload.setVisibility(View.VISIBLE);
                }
                // Same blur rule as video and audio, applied to the APK thumbnail.
                setFriendCircleImage(context, apkMessage.fromUserId, friendsAvatarLink, ApkMessageInViewHolder.ProfileImageView, ApkMessageInViewHolder.textViewFriendsShortName,apkMessage);
                if (apkMessage.contentStatus == 2 || apkMessage.contentStatus == 3) {
                    String thumbUrlBlur = apkMessage.thumbLink;
                    Glide.with(context).load(thumbUrlBlur).bitmapTransform(new BlurTransformation(context)).into(ApkMessageInViewHolder.imageViewThumb);
                } else if (apkMessage.contentStatus == 0) {
                    String mediaUrl = apkMessage.thumbLink;
                    Glide.with(context).load(mediaUrl).bitmapTransform(new BlurTransformation(context)).into(ApkMessageInViewHolder.imageViewThumb);
                } else {
                    String mediaUrl = apkMessage.thumbLink;
                    Glide.with(context).load(mediaUrl).into(ApkMessageInViewHolder.imageViewThumb);
                }
                break;
            case TYPE_APK_OUT:
                ApkMessageOutViewHolder ApkMessageOutViewHolder = ((ApkMessageOutViewHolder) messageViewHolder);
                ApkMessage apkMessage1 = (ApkMessage) getItem(messagePosition);
                float apkOutSize = new Float(apkMessage1.contentSize) / new Float(1000000);
                String apkOutsize = String.format("%.02f", apkOutSize);

                // The displayed name comes from Util.getAppNameFromPath applied to contentURI, not
                // from the message's contentName.
                ApkMessageOutViewHolder.apkNameOut.setText(Util.getAppNameFromPath(context, apkMessage1.contentURI));
                ApkMessageOutViewHolder.apkSizeOut.setText(apkOutsize + " MB");
                String apkOutMediaTime = TimeUtil.getOnlyTime(apkMessage1.time);
                ApkMessageOutViewHolder.textTime.setText(apkOutMediaTime);
                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    ApkMessageOutViewHolder.textTime.setVisibility(View.GONE);
                }

                setStatus(apkMessage1, ApkMessageOutViewHolder.statusImage);

                if (apkMessage1.status == MessageBase.STATUS_FAILED)
                    apkMessage1.contentStatus = 3;
                // Same 7, 6, 5, 3 outgoing codes, applied to the APK ring, spinner, cancel and
                // fail views.
                if (apkMessage1.contentStatus == 7) {
                    ApkMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.VISIBLE);
                    ApkMessageOutViewHolder.apkProgressBarOut.setVisibility(View.GONE);
                    ApkMessageOutViewHolder.cancelApkOut.setVisibility(View.GONE);
                    ApkMessageOutViewHolder.apkOutgoingFail.setVisibility(View.GONE);
                } else if (apkMessage1.contentStatus == 6) {
                    ApkMessageOutViewHolder.apkProgressBarOut.setVisibility(View.VISIBLE);
                    ApkMessageOutViewHolder.apkProgressBarOut.setProgress(0.0f);
                    ApkMessageOutViewHolder.cancelApkOut.setVisibility(View.VISIBLE);
                    ApkMessageOutViewHolder.cancelApkOut.setClickable(true);

                    ApkMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    ApkMessageOutViewHolder.apkOutgoingFail.setVisibility(View.GONE);
                    setProgress(ApkMessageOutViewHolder.apkProgressBarOut, (Base) apkMessage1);
                } else if (apkMessage1.contentStatus == 5) {
                    ApkMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    ApkMessageOutViewHolder.apkOutgoingFail.setVisibility(View.GONE);
                    ApkMessageOutViewHolder.apkProgressBarOut.setVisibility(View.GONE);
                    ApkMessageOutViewHolder.cancelApkOut.setVisibility(View.GONE);
                } else if (apkMessage1.contentStatus == 3) {
                    ApkMessageOutViewHolder.apkOutgoingFail.setVisibility(View.VISIBLE);
                    ApkMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    ApkMessageOutViewHolder.apkProgressBarOut.setVisibility(View.GONE);
                    ApkMessageOutViewHolder.cancelApkOut.setVisibility(View.GONE);
                }
                Glide.with(context).load(apkMessage1.thumbLink).into(ApkMessageOutViewHolder.imageViewThumb);
                break;


            case TYPE_MISC_FILE_IN:
                MiscFileMessageInViewHolder MiscFileMessageInViewHolder = ((MiscFileMessageInViewHolder) messageViewHolder);
                MiscFileMessage miscFileMessage = (MiscFileMessage) getItem(messagePosition);
                // Same decimal-megabyte formatting as the APK rows.
                float inSize = new Float(miscFileMessage.contentSize) / new Float(1000000);
                String insize = String.format("%.02f", inSize);
                MiscFileMessageInViewHolder.miscFileNameIn.setText(miscFileMessage.contentName);
                MiscFileMessageInViewHolder.miscFileSizeIn.setText(insize + " MB");

                String videoMediaInTime = getFormattedTime(miscFileMessage);
                MiscFileMessageInViewHolder.textTime.setText(videoMediaInTime);
                if ((getTimeDifferenceAccordingTimeStamp(miscFileMessage)) > (15 * 60 * 1000)) { //Greater Than 15 Minute
                    MiscFileMessageInViewHolder.timeMisMatchImage.setVisibility(View.VISIBLE);
                } else {
                    MiscFileMessageInViewHolder.timeMisMatchImage.setVisibility(View.GONE);
                }

                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    MiscFileMessageInViewHolder.textTime.setVisibility(View.GONE);
                }

                // Incoming file rows use the same 2, 1, 3, 0 codes. Code 0 also hides the fail,
                // ring and cancel views.
                if (miscFileMessage.contentStatus == 2) {
                    MiscFileMessageInViewHolder.apkProgressBarIn.setVisibility(View.VISIBLE);
                    MiscFileMessageInViewHolder.apkProgressBarIn.setProgress(0.0f);
                    MiscFileMessageInViewHolder.MiscFilecancelApkIn.setVisibility(View.VISIBLE);
                    MiscFileMessageInViewHolder.MiscFilecancelApkIn.setClickable(true);
                    MiscFileMessageInViewHolder.MiscFileIncommingFail.setVisibility(View.GONE);
                    MiscFileMessageInViewHolder.MiscFileIncommingDownload.setVisibility(View.GONE);
                    setProgress(MiscFileMessageInViewHolder.apkProgressBarIn, (Base) miscFileMessage);
                } else if (miscFileMessage.contentStatus == 1) {
                    MiscFileMessageInViewHolder.apkProgressBarIn.setVisibility(View.GONE);
                    MiscFileMessageInViewHolder.MiscFilecancelApkIn.setVisibility(View.GONE);
                    MiscFileMessageInViewHolder.MiscFileIncommingFail.setVisibility(View.GONE);
                    MiscFileMessageInViewHolder.MiscFileIncommingDownload.setVisibility(View.GONE);
                } else if (miscFileMessage.contentStatus == 3) {
                    MiscFileMessageInViewHolder.MiscFileIncommingFail.setVisibility(View.VISIBLE);
                    MiscFileMessageInViewHolder.MiscFileIncommingFail.setClickable(true);

                    MiscFileMessageInViewHolder.apkProgressBarIn.setVisibility(View.GONE);
                    MiscFileMessageInViewHolder.MiscFilecancelApkIn.setVisibility(View.GONE);
                    MiscFileMessageInViewHolder.MiscFileIncommingDownload.setVisibility(View.GONE);
                } else if (miscFileMessage.contentStatus == 0) {
                    MiscFileMessageInViewHolder.MiscFileIncommingDownload.setVisibility(View.VISIBLE);
                    MiscFileMessageInViewHolder.MiscFileIncommingFail.setVisibility(View.GONE);
                    MiscFileMessageInViewHolder.apkProgressBarIn.setVisibility(View.GONE);
                    MiscFileMessageInViewHolder.MiscFilecancelApkIn.setVisibility(View.GONE);
                }
                // The type label comes from substring tests run in order, and the first match
                // wins. A name containing several extensions, such as "a.zip.pdf", is labelled
                // "zip". A name with none of them gets "file", and a null name leaves the recycled
                // label unchanged.
                if (miscFileMessage.contentName != null) {
                    if (miscFileMessage.contentName.contains(".zip")) {
                        MiscFileMessageInViewHolder.fileType.setText("zip");
                    } else if (miscFileMessage.contentName.contains(".rar")) {
                        MiscFileMessageInViewHolder.fileType.setText("rar");
                    } else if (miscFileMessage.contentName.contains(".pdf")) {
                        MiscFileMessageInViewHolder.fileType.setText("pdf");
                    } else if (miscFileMessage.contentName.contains(".doc")) {
                        MiscFileMessageInViewHolder.fileType.setText("doc");
                    } else if (miscFileMessage.contentName.contains(".docx")) {
                        MiscFileMessageInViewHolder.fileType.setText("docx");
                    } else if (miscFileMessage.contentName.contains(".ppt")) {
                        MiscFileMessageInViewHolder.fileType.setText("ppt");
                    } else if (miscFileMessage.contentName.contains(".pptx")) {
                        MiscFileMessageInViewHolder.fileType.setText("pptx");
                    } else if (miscFileMessage.contentName.contains(".xls")) {
                        MiscFileMessageInViewHolder.fileType.setText("xls");
                    } else if (miscFileMessage.contentName.contains(".xlxs")) {
                        MiscFileMessageInViewHolder.fileType.setText("xlxs");
                    } else {
                        MiscFileMessageInViewHolder.fileType.setText("file");
                    }
                }
                // Incoming file rows set the avatar last, after the other views are filled.
                setFriendCircleImage(context, miscFileMessage.fromUserId, friendsAvatarLink, MiscFileMessageInViewHolder.userImageView, MiscFileMessageInViewHolder.textViewFriendsShortName,miscFileMessage);
                break;
            case TYPE_MISC_FILE_OUT:
                MiscFileMessageOutViewHolder MiscFileMessageOutViewHolder = ((MiscFileMessageOutViewHolder) messageViewHolder);
                MiscFileMessage miscFileMessage1 = (MiscFileMessage) getItem(messagePosition);

                float miscOutSize = new Float(miscFileMessage1.contentSize) / new Float(1000000);
                String miscSize = String.format("%.02f", miscOutSize);
                MiscFileMessageOutViewHolder.miscFileNameOut.setText(miscFileMessage1.contentName);
                MiscFileMessageOutViewHolder.miscFileSizeOut.setText(miscSize + " MB");
                String miscOutMediaTime = TimeUtil.getOnlyTime(miscFileMessage1.time);
                MiscFileMessageOutViewHolder.textTime.setText(miscOutMediaTime);
                if ("yobot@_3ece18667f64428a0c1657338a1370b1".equals(buddy.getId())) {
                    MiscFileMessageOutViewHolder.textTime.setVisibility(View.GONE);
                }
                setStatus(miscFileMessage1, MiscFileMessageOutViewHolder.statusImage);
                // A failed send forces code 3 here too, before the overlays are chosen.
                if (miscFileMessage1.status == MessageBase.STATUS_FAILED)
                    miscFileMessage1.contentStatus = 3;
                if (miscFileMessage1.contentStatus == 7) {
                    MiscFileMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.VISIBLE);
                    MiscFileMessageOutViewHolder.apkProgressBarOut.setVisibility(View.GONE);
                    MiscFileMessageOutViewHolder.MiscFilecancelOut.setVisibility(View.GONE);
                    MiscFileMessageOutViewHolder.MiscFileOutgoingFail.setVisibility(View.GONE);
                } else if (miscFileMessage1.contentStatus == 6) {
                    MiscFileMessageOutViewHolder.apkProgressBarOut.setVisibility(View.VISIBLE);
                    MiscFileMessageOutViewHolder.apkProgressBarOut.setProgress(0.0f);
                    MiscFileMessageOutViewHolder.MiscFilecancelOut.setVisibility(View.VISIBLE);
                    MiscFileMessageOutViewHolder.MiscFilecancelOut.setClickable(true);
                    MiscFileMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    MiscFileMessageOutViewHolder.MiscFileOutgoingFail.setVisibility(View.GONE);
                    setProgress(MiscFileMessageOutViewHolder.apkProgressBarOut, (Base) miscFileMessage1);
                } else if (miscFileMessage1.contentStatus == 5) {
                    MiscFileMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    MiscFileMessageOutViewHolder.MiscFileOutgoingFail.setVisibility(View.GONE);
                    MiscFileMessageOutViewHolder.apkProgressBarOut.setVisibility(View.GONE);
                    MiscFileMessageOutViewHolder.MiscFilecancelOut.setVisibility(View.GONE);
                } else if (miscFileMessage1.contentStatus == 3) {
                    MiscFileMessageOutViewHolder.MiscFileOutgoingFail.setVisibility(View.VISIBLE);
                    MiscFileMessageOutViewHolder.circularThumbProgressBarOutgoing.setVisibility(View.GONE);
                    MiscFileMessageOutViewHolder.apkProgressBarOut.setVisibility(View.GONE);
                    MiscFileMessageOutViewHolder.MiscFilecancelOut.setVisibility(View.GONE);
                }

                // Same ordered substring tests as the incoming file row, written into this
                // holder's fileName view.
                if (miscFileMessage1.contentName != null) {
                    if (miscFileMessage1.contentName.contains(".zip")) {
                        MiscFileMessageOutViewHolder.fileName.setText("zip");
                    } else if (miscFileMessage1.contentName.contains(".rar")) {
                        MiscFileMessageOutViewHolder.fileName.setText("rar");
                    } else if (miscFileMessage1.contentName.contains(".pdf")) {
                        MiscFileMessageOutViewHolder.fileName.setText("pdf");
                    } else if (miscFileMessage1.contentName.contains(".doc")) {
                        MiscFileMessageOutViewHolder.fileName.setText("doc");
                    } else if (miscFileMessage1.contentName.contains(".docx")) {
                        MiscFileMessageOutViewHolder.fileName.setText("docx");
                    } else if (miscFileMessage1.contentName.contains(".ppt")) {
                        MiscFileMessageOutViewHolder.fileName.setText("ppt");
                    } else if (miscFileMessage1.contentName.contains(".pptx")) {
                        MiscFileMessageOutViewHolder.fileName.setText("pptx");
                    } else if (miscFileMessage1.contentName.contains(".xls")) {
                        MiscFileMessageOutViewHolder.fileName.setText("xls");
                    } else if (miscFileMessage1.contentName.contains(".xlxs")) {
                        MiscFileMessageOutViewHolder.fileName.setText("xlxs");
                    } else {
                        MiscFileMessageOutViewHolder.fileName.setText("file");
                    }
                }
                break;

            // Only the cast runs; the row shows its layout as inflated.
            case TYPE_ADD_FRIEND:
                AddFriendViewHolder AddBlockViewHolder = ((AddFriendViewHolder) messageViewHolder);
                break;
            case TYPE_DATE_SEPERATOR:
                DateSeparatorViewHolder seperatorViewHolder = ((DateSeparatorViewHolder) messageViewHolder);
                DateSeperator dsp = (DateSeperator) getItem(messagePosition);
                // Each separator row shows text already held on its model object; nothing is
                // computed here.
                seperatorViewHolder.dateMarker.setText(dsp.SeperatedDate);
                break;
            case NEW_MESSAGE_SEPARATOR:
                NewMessagesSeparatorViewHolder newMessagesSeparatorViewHolder = ((NewMessagesSeparatorViewHolder) messageViewHolder);
                NewMessageSeparator newMessageSeparator = (NewMessageSeparator) getItem(messagePosition);
                newMessagesSeparatorViewHolder.newMessage.setText(newMessageSeparator.separatedNewMessages);
                break;
            case LOAD_MESSAGES_SEPARATOR:
                LoadMessagesSeparatorViewHolder loadMessagesSeparatorViewHolder = ((LoadMessagesSeparatorViewHolder) messageViewHolder);
                LoadMessageSeparator loadMessageSeparator = (LoadMessageSeparator) getItem(messagePosition);
                loadMessagesSeparatorViewHolder.loadMessage.setText(loadMessageSeparator.separatedLoadMessages);
                break;
            case TYPE_CELEBRATE_BECOMING_FRIEND:
                CelebrateBecomingFriendsViewHolder celebrateBecomingFriendsViewHolder = ((CelebrateBecomingFriendsViewHolder) messageViewHolder);
                // The buddy's name is joined directly to the localized text with no separator
                // added.
                celebrateBecomingFriendsViewHolder.celebratingTxt.setText(buddy.getName() + context.getResources().getText(R.string.celebrate_friends));
                break;

            case TYPE_MESSAGING_MODE:
                MessagingModeSeperatorViewHolder messagingModeSeparatorViewHolder = ((MessagingModeSeperatorViewHolder) messageViewHolder);
                MessagingModeSeparator messagingModeSeparator = (MessagingModeSeparator) getItem(messagePosition);
                // textColor is applied as a color value, not a resource id.
                messagingModeSeparatorViewHolder.newMessage.setText(messagingModeSeparator.separatedNewMessages);
                messagingModeSeparatorViewHolder.newMessage.setTextColor(messagingModeSeparator.textColor);
        }

    }

    /**
     * Plays a GIF from a file path in the given view. If GifDrawable cannot read the file, the
     * IOException is printed and the view keeps its old image.
     */
    private void showGIFThumb(ImageView gifImageViewThumb, String gifUri) {
        GifDrawable gifFromPath = null;
        try {
            gifFromPath = new GifDrawable(gifUri);
            gifImageViewThumb.setImageDrawable(gifFromPath);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The sender id is compared without case to a fixed id string. On a match, the bundled
     * bot_image_small drawable is decoded and shown. Otherwise the adapter-wide friend avatar link
     * is used, the same link for every sender. fromUserIdAsCliendId must be non-null, because
     * equalsIgnoreCase is called on it.
     */
    private void setFriendCircleImage(Context context, String fromUserIdAsCliendId, String friendImageUrl, ImageView userImage,TextView textViewFriendsShortName,Message message) {
        if (fromUserIdAsCliendId.equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bot_image_small);
            userImage.setImageBitmap(bitmap);
        } else
            loadUserImage(context, friendImageUrl, userImage, textViewFriendsShortName,message);
    }

    /**
     * loader.getImage reports through its boolean result whether an avatar was placed. On true,
     * the border background is added and the initials hidden. On false, or with no link, the
     * initials placeholder is shown instead.
     */
    private void loadUserImage(Context context, String friendImageUrl, ImageView userImage, TextView textViewFriendsShortName,Message message) {
        if (friendImageUrl != null) {
            boolean downLoadImage = loader.getImage(friendImageUrl, userImage);
            if (downLoadImage) {
                userImage.setBackgroundResource(R.drawable.seen_status_friends_profile_photo_border);
                textViewFriendsShortName.setVisibility(View.GONE);
            } else {
                setDefaultNameImage(context,userImage,textViewFriendsShortName,message);
            }
        }else {
            setDefaultNameImage(context,userImage,textViewFriendsShortName,message);
        }
    }
    /**
     * Mode 1 and mode 2 each get their own placeholder, set both as the image and as the
     * background. Any other mode keeps the recycled image. The initials are always shown, styled
     * with the bold font and taken from the buddy's name.
     */
    private void setDefaultNameImage(Context context, ImageView userImage, TextView textViewFriendsShortName,Message message) {
        if (message.messagingMode == 1) {
            Glide.with(context).load(R.drawable.hypernet_friends_no_image_view).into(userImage);
            userImage.setBackgroundResource(R.drawable.hypernet_friends_no_image_view);
        } else if (message.messagingMode == 2) {
            Glide.with(context).load(R.drawable.internet_friends_no_image_view).into(userImage);
            userImage.setBackgroundResource(R.drawable.internet_friends_no_image_view);
        }
        textViewFriendsShortName.setVisibility(View.VISIBLE);
        textViewFriendsShortName.setTypeface(YoFont.init(context).getCaviarDreamsBoldFont());
        textViewFriendsShortName.setText(YoCommonUtilityNew.getInstance().provideFriendsShortName(buddy.getName()));
    }

    /**
     * Maps the stored translation state string to the button and label. "nts" hides both, "ds"
     * shows the translate icon and enables the button, "ts" shows the thinking icon without
     * touching the enabled flag, and "trs" shows the check icon and disables the button. A null or
     * unknown state leaves both views as they were.
     */
    private void setTranslationIcon(String translationState, Button translationButton, TextView statusText) {

        if (translationState != null) {
            if (translationState.equals("nts")) { //No translation started
                translationButton.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
            } else if (translationState.equals("ds")) {
                translationButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                translationButton.setBackgroundResource(R.drawable.ic_action_translate);
                statusText.setText(statusText.getContext().getResources().getText(R.string.translate));
                statusText.setTextColor(statusText.getContext().getResources().getColor(R.color.colorAccentDark));
                translationButton.setEnabled(true);
            } else if (translationState.equals("ts")) { //Translation in progress
                translationButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                translationButton.setBackgroundResource(R.drawable.ic_thinking_gears);
                statusText.setTextColor(statusText.getContext().getResources().getColor(R.color.ash_color));
                statusText.setText(statusText.getContext().getResources().getText(R.string.thinking));
            } else if (translationState.equals("trs")) { //Translation received
                translationButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                translationButton.setBackgroundResource(R.drawable.ic_complete_check);
                statusText.setText(statusText.getContext().getResources().getText(R.string.translated));
                statusText.setTextColor(statusText.getContext().getResources().getColor(R.color.ash_color));
                translationButton.setEnabled(false);
            }
        }

    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Ignores -1, so a caller can pass the result of messagePositionByCid straight in without
     * checking it first.
     */
    public void notifyItemValeChanged(int index) {
        if (index == -1)
            return;
        notifyItemChanged(index);

    }

    /**
     * Returns the index of the first NewMessageSeparator in list order, or -1 if none is present.
     */
    public int getNewMessageMarkerPosition() {
        int position = 0;
        for (Message messageItem : messages) {
            if (messageItem instanceof NewMessageSeparator)
                return position;
            position++;
        }
        return -1;
    }

    /**
     * Decodes the file at the given path into a drawable, or returns null if the path does not
     * exist. BitmapFactory.decodeFile returns null for a file it cannot decode, so the drawable
     * can still wrap no bitmap.
     */
    private Drawable getDrawable(Context context, String dir) {
        Drawable d;
        File file = new File(dir);
        if (file.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            d = new BitmapDrawable(context.getResources(), myBitmap);
        } else
            return null;
        return d;
    }

    /**
     * The body time is used when positive; 0 or less falls back to the row time. Example: body
     * time 0 with row time T shows T.
     */
    private String getFormattedTime(Message message) {
        long msgBodyTime = message.messageBodyTime;
        return msgBodyTime > 0 ? TimeUtil.getOnlyTime(message.messageBodyTime) : TimeUtil.getOnlyTime(message.time);
    }

    /**
     * Returns 0 when the message carries no body time. Otherwise, whichever branch runs, the
     * result is the absolute gap between messageBodyTime and time. Example: a body time of
     * 1,000,000 and a row time of 2,000,000 give 1,000,000 ms, which is above the 900,000 ms
     * threshold, so the warning icon shows.
     */
    private long getTimeDifferenceAccordingTimeStamp(Message message)
    {
        long difference = 0;
        long receiveTime = message.messageBodyTime;
        if (receiveTime > 0) {
            long HypernetTimeStamp = (message.lastHypernetMessageTime > message.messageBodyTime) ? (message.lastHypernetMessageTime - message.messageBodyTime) : 0;
            if (HypernetTimeStamp > 0 && message.messagingMode == 2) {
                if (message.messageBodyTime > message.time) {
                    difference = message.messageBodyTime - message.time;
                } else if (message.time > message.messageBodyTime) {
                    difference = message.time - message.messageBodyTime;
                }

            } else {
                if (message.messageBodyTime > message.time) {
                    difference = message.messageBodyTime - message.time;
                } else if (message.time > message.messageBodyTime) {
                    difference = message.time - message.messageBodyTime;
                }
            }
        }
        return difference;
    }


    /**
     * Holder for the messaging-mode separator. It only keeps the label view, and onBindViewHolder
     * sets its text and color.
     */
    private final class MessagingModeSeperatorViewHolder extends MessageViewHolder {
        private final TextView newMessage;

        private MessagingModeSeperatorViewHolder(View itemView) {
            super(itemView);
            newMessage = (TextView) itemView.findViewById(R.id.message_mode_txt);
        }
    }

    /**
     * Holder for the load-more separator row. It keeps only its label.
     */
    private final class LoadMessagesSeparatorViewHolder extends MessageViewHolder {
        private final TextView loadMessage;

        private LoadMessagesSeparatorViewHolder(View itemView) {
            super(itemView);
            loadMessage = (TextView) itemView.findViewById(R.id.load_message);
        }
    }

    /**
     * Holder for the friendship row. Its text is built from the buddy's name during binding.
     */
    private final class CelebrateBecomingFriendsViewHolder extends MessageViewHolder {
        private final TextView celebratingTxt;

        private CelebrateBecomingFriendsViewHolder(View itemView) {
            super(itemView);
            celebratingTxt = (TextView) itemView.findViewById(R.id.celebrate_friends_text);
        }
    }

    /**
     * Holder for the new-message separator. The label is found by the generic textView1 id in its
     * layout.
     */
    private final class NewMessagesSeparatorViewHolder extends MessageViewHolder {
        private final TextView newMessage;

        private NewMessagesSeparatorViewHolder(View itemView) {
            super(itemView);
            newMessage = (TextView) itemView.findViewById(R.id.textView1);
        }
    }

    /**
     * Holder for date separators. It keeps only the date label.
     */
    private final class DateSeparatorViewHolder extends MessageViewHolder {
        private final TextView dateMarker;

        private DateSeparatorViewHolder(View itemView) {
            super(itemView);
            dateMarker = (TextView) itemView.findViewById(R.id.date_view);
        }

    }

    /**
     * Holder for the add-friend layout. Its onClick is empty and no view registers it, so this row
     * passes no clicks to the callback.
     */
    private final class AddFriendViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final LinearLayout addFriendLayout;

        private AddFriendViewHolder(View itemView) {
            super(itemView);
            addFriendLayout = (LinearLayout) itemView.findViewById(R.id.add_button);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Fallback holder for unknown types. It keeps no views, and onBindViewHolder has no case for
     * its type.
     */
    private final class NoneMessageViewHolder extends MessageViewHolder {
        private NoneMessageViewHolder(ViewGroup itemView) {
            super(itemView);
        }
    }

    /**
     * Incoming file holder. The row body, cancel, fail, download and time-warning views all pass
     * clicks to the callback. The row body is the LinearLayout found by the imageViewThumb id.
     */
    private final class MiscFileMessageInViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private TextView fileType;
        private final ImageView userImageView;
        private HoloCircularProgressBar apkProgressBarIn;
        private final ImageView MiscFilecancelApkIn;
        private final ImageView MiscFileIncommingFail;
        private final ImageView MiscFileIncommingDownload;
        private TextView miscFileNameIn;
        private TextView miscFileSizeIn;
        private TextView fileViewType;
        private TextView textViewFriendsShortName;
        private LinearLayout mainView;
        private final ImageView timeMisMatchImage;

        private MiscFileMessageInViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            fileType = (TextView) itemView.findViewById(R.id.fileType);
            userImageView = (ImageView) itemView.findViewById(R.id.user_img_view);
            apkProgressBarIn = (HoloCircularProgressBar) itemView.findViewById(R.id.file_progress_incoming);
            MiscFilecancelApkIn = (ImageView) itemView.findViewById(R.id.file_cancel);
            MiscFileIncommingFail = (ImageView) itemView.findViewById(R.id.incoming_fail);
            MiscFileIncommingDownload = (ImageView) itemView.findViewById(R.id.apk_download_incoming);
            miscFileNameIn = (TextView) itemView.findViewById(R.id.fileName);
            miscFileSizeIn = (TextView) itemView.findViewById(R.id.size);
            fileViewType = (TextView) itemView.findViewById(R.id.file_view_type);
            textViewFriendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            mainView = (LinearLayout) itemView.findViewById(R.id.imageViewThumb);
            timeMisMatchImage = (ImageView) itemView.findViewById(R.id.timeMisInfo);
            // The ring starts at 0 so a new holder shows no stale arc before its first bind.
            apkProgressBarIn.setProgress(0);
            mainView.setOnClickListener(this);
            MiscFilecancelApkIn.setOnClickListener(this);
            MiscFileIncommingFail.setOnClickListener(this);
            MiscFileIncommingDownload.setOnClickListener(this);
            timeMisMatchImage.setOnClickListener(this);
        }

        /**
         * Passes the clicked view and the holder's current layout position, so the callback can
         * tell which control was hit and read the row through getItem. RecyclerView reports -1 for
         * a holder that is no longer laid out, and getItem returns null for that.
         */
        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Outgoing file holder. The row body, status icon, fail and cancel views pass clicks to the
     * callback.
     */
    private final class MiscFileMessageOutViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private final ImageView statusImage;
        private TextView fileName;
        private HoloCircularProgressBar apkProgressBarOut;
        private ProgressBar circularThumbProgressBarOutgoing;
        private final ImageView MiscFilecancelOut;
        private final ImageView MiscFileOutgoingFail;
        private TextView miscFileNameOut;
        private TextView miscFileSizeOut;
        private LinearLayout mainView;

        private MiscFileMessageOutViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
            fileName = (TextView) itemView.findViewById(R.id.fileType);
            apkProgressBarOut = (HoloCircularProgressBar) itemView.findViewById(R.id.file_progress_outgoing);
            circularThumbProgressBarOutgoing = (ProgressBar) itemView.findViewById(R.id.thumb_misc_outgoing);
            MiscFilecancelOut = (ImageView) itemView.findViewById(R.id.file_cancel);
            MiscFileOutgoingFail = (ImageView) itemView.findViewById(R.id.misc_outgoing_fail);
            miscFileNameOut = (TextView) itemView.findViewById(R.id.fileName);
            miscFileSizeOut = (TextView) itemView.findViewById(R.id.size);
            mainView = (LinearLayout) itemView.findViewById(R.id.imageViewThumb);
            apkProgressBarOut.setProgress(0);
            mainView.setOnClickListener(this);
            statusImage.setOnClickListener(this);
            MiscFileOutgoingFail.setOnClickListener(this);
            MiscFilecancelOut.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Incoming APK holder. The thumbnail, cancel, row body, fail, download and time-warning views
     * are clickable.
     */
    private final class ApkMessageInViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private final ImageView ProfileImageView;
        private final ImageView imageViewThumb;
        private HoloCircularProgressBar apkProgressBarIn;
        private final ImageView cancelApkIn;
        private final ImageView apkIncommingFail;
        private final ImageView apkIncommingDownload;
        TextView apkNameIn;
        TextView apkSizeIn;
        TextView textViewFriendsShortName;
        private LinearLayout wholeView;
        private final ImageView timeMisMatchImage;

        private ApkMessageInViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            ProfileImageView = (ImageView) itemView.findViewById(R.id.user_img_view);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            apkProgressBarIn = (HoloCircularProgressBar) itemView.findViewById(R.id.file_progress_incoming);
            cancelApkIn = (ImageView) itemView.findViewById(R.id.file_cancel);
            apkIncommingFail = (ImageView) itemView.findViewById(R.id.incoming_fail);
            apkIncommingDownload = (ImageView) itemView.findViewById(R.id.apk_download_incoming);
            apkNameIn = (TextView) itemView.findViewById(R.id.fileName);
            apkSizeIn = (TextView) itemView.findViewById(R.id.size);
            textViewFriendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            wholeView = (LinearLayout) itemView.findViewById(R.id.main_view);
            timeMisMatchImage = (ImageView) itemView.findViewById(R.id.timeMisInfo);

            apkProgressBarIn.setProgress(0);
            imageViewThumb.setOnClickListener(this);
            cancelApkIn.setOnClickListener(this);
            wholeView.setOnClickListener(this);
            apkIncommingFail.setOnClickListener(this);
            apkIncommingDownload.setOnClickListener(this);
            timeMisMatchImage.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Outgoing APK holder. The status icon, thumbnail, fail view, the RelativeLayout row and
     * cancel are clickable.
     */
    private final class ApkMessageOutViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private final ImageView imageViewThumb;
        private final ImageView statusImage;
        private HoloCircularProgressBar apkProgressBarOut;
        private ProgressBar circularThumbProgressBarOutgoing;
        private final ImageView cancelApkOut;
        private final ImageView apkOutgoingFail;
        TextView apkNameOut;
        TextView apkSizeOut;
        private RelativeLayout wholeView;

        private ApkMessageOutViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
            apkProgressBarOut = (HoloCircularProgressBar) itemView.findViewById(R.id.file_progress_outgoing);
            circularThumbProgressBarOutgoing = (ProgressBar) itemView.findViewById(R.id.thumb_apk_outgoing);
            cancelApkOut = (ImageView) itemView.findViewById(R.id.file_cancel);
            apkOutgoingFail = (ImageView) itemView.findViewById(R.id.apk_outgoing_fail);
            apkNameOut = (TextView) itemView.findViewById(R.id.fileName);
            apkSizeOut = (TextView) itemView.findViewById(R.id.size);
            wholeView = (RelativeLayout) itemView.findViewById(R.id.out);
            apkProgressBarOut.setProgress(0);
            statusImage.setOnClickListener(this);
            imageViewThumb.setOnClickListener(this);
            apkOutgoingFail.setOnClickListener(this);
            wholeView.setOnClickListener(this);
            cancelApkOut.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Outgoing audio holder. The status image is stored as seenStatus, and the row body,
     * thumbnail, fail and cancel views pass clicks to the callback.
     */
    private final class AudioMessageOutViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private final ImageView imageViewThumb;
        private final ImageView seenStatus;
        private HoloCircularProgressBar audioProgressBarOut;
        private ProgressBar circularThumbProgressBarOutgoing;
        private final ImageView cancenAudioSending;
        private final ImageView playAudioOut;
        private final ImageView audioOutgoingFail;
        private TextView title;
        private TextView albumName;
        private TextView artistName;
        private TextView duration;
        private LinearLayout wholeView;

        private AudioMessageOutViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            seenStatus = (ImageView) itemView.findViewById(R.id.statusImage);
            audioProgressBarOut = (HoloCircularProgressBar) itemView.findViewById(R.id.audio_progress_outgoing);
            circularThumbProgressBarOutgoing = (ProgressBar) itemView.findViewById(R.id.thumb_audio_outgoing);
            cancenAudioSending = (ImageView) itemView.findViewById(R.id.file_cancel);
            playAudioOut = (ImageView) itemView.findViewById(R.id.audio_play_outgoing);
            audioOutgoingFail = (ImageView) itemView.findViewById(R.id.audio_outgoing_fail);

            title = (TextView) itemView.findViewById(R.id.fileName);
            albumName = (TextView) itemView.findViewById(R.id.albumName);
            artistName = (TextView) itemView.findViewById(R.id.artistName);
            duration = (TextView) itemView.findViewById(R.id.duration);
            wholeView = (LinearLayout) itemView.findViewById(R.id.main_view);

            audioProgressBarOut.setProgress(0);
            seenStatus.setOnClickListener(this);
            imageViewThumb.setOnClickListener(this);
            audioOutgoingFail.setOnClickListener(this);
            wholeView.setOnClickListener(this);
            cancenAudioSending.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Incoming audio holder. The cancel, thumbnail, row body, fail, download and time-warning
     * views are clickable. The avatar comes from the user_image id, not the user_img_view id used
     * by the text and file rows.
     */
    private final class AudioMessageInViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private final ImageView imageViewThumb;
        private HoloCircularProgressBar audioCircularProgressBar;
        private final ImageView audioSendingCancel;
        private final ImageView playAudio;
        private final ImageView audioIncommingFail;
        private final ImageView audioIncommingDownload;
        private ImageView userImage;
        private TextView title;
        private TextView albumName;
        private TextView artistName;
        private TextView duration;
        private TextView textViewFriendsShortName;
        LinearLayout wholeView;
        private final ImageView timeMisMatchImage;

        private AudioMessageInViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            audioCircularProgressBar = (HoloCircularProgressBar) itemView.findViewById(R.id.audio_progress_incoming);
            audioSendingCancel = (ImageView) itemView.findViewById(R.id.file_cancel);
            playAudio = (ImageView) itemView.findViewById(R.id.audio_play_incoming);
            audioIncommingFail = (ImageView) itemView.findViewById(R.id.incoming_fail);
            audioIncommingDownload = (ImageView) itemView.findViewById(R.id.audio_download_incoming);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            title = (TextView) itemView.findViewById(R.id.fileName);
            albumName = (TextView) itemView.findViewById(R.id.albumName);
            artistName = (TextView) itemView.findViewById(R.id.artistName);
            duration = (TextView) itemView.findViewById(R.id.duration);
            textViewFriendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            wholeView = (LinearLayout) itemView.findViewById(R.id.main_view);
            timeMisMatchImage = (ImageView) itemView.findViewById(R.id.timeMisInfo);
            audioCircularProgressBar.setProgress(0);
            audioSendingCancel.setOnClickListener(this);
            imageViewThumb.setOnClickListener(this);
            wholeView.setOnClickListener(this);
            audioIncommingFail.setOnClickListener(this);
            audioIncommingDownload.setOnClickListener(this);
            timeMisMatchImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Outgoing video holder. The status image is stored as seenImage. The status, thumbnail, fail
     * and cancel views are clickable; play is not registered, so taps go to the views under it.
     */
    private final class VideoMessageOutViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private final ImageView imageViewThumb;
        private final ImageView seenImage;
        private HoloCircularProgressBar circularProgressBar;
        private ProgressBar circularThumbProgressBarOutgoing;
        private final ImageView cancenSending;
        private final ImageView playVideo;
        private final ImageView videoOutgoingFail;
        TextView videoSizeOut;
        TextView videoDurationOut;

        private VideoMessageOutViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            seenImage = (ImageView) itemView.findViewById(R.id.statusImage);
            circularProgressBar = (HoloCircularProgressBar) itemView.findViewById(R.id.video_progress);
            circularThumbProgressBarOutgoing = (ProgressBar) itemView.findViewById(R.id.thumb_video_outgoing);
            cancenSending = (ImageView) itemView.findViewById(R.id.file_cancel);
            playVideo = (ImageView) itemView.findViewById(R.id.video_play);
            videoOutgoingFail = (ImageView) itemView.findViewById(R.id.video_outgoing_fail);
            videoSizeOut = (TextView) itemView.findViewById(R.id.mediaSize_out);
            videoDurationOut = (TextView) itemView.findViewById(R.id.mediaLength_out);
            circularProgressBar.setProgress(0);
            seenImage.setOnClickListener(this);
            imageViewThumb.setOnClickListener(this);
            videoOutgoingFail.setOnClickListener(this);
            cancenSending.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Incoming video holder. The size and duration labels use the mediaSize_out and
     * mediaLength_out ids, the same ids as the outgoing layouts.
     */
    private final class VideoMessageInViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private final ImageView imageViewThumb;
        private HoloCircularProgressBar circularProgressBarIncoming;
        private final ImageView cancenIncoming;
        private final ImageView playVideoIncoming;
        private final ImageView videoIncommingFail;
        private final ImageView videoIncommingDownload;
        private ImageView userImage;
        TextView textViewFriendsShortName;
        private final ImageView timeMisMatchImage;
        TextView videoSizeIn;
        TextView videoDurationIn;

        private VideoMessageInViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            circularProgressBarIncoming = (HoloCircularProgressBar) itemView.findViewById(R.id.video_progress_incoming);
            cancenIncoming = (ImageView) itemView.findViewById(R.id.file_cancel);
            playVideoIncoming = (ImageView) itemView.findViewById(R.id.video_play_incoming);
            videoIncommingFail = (ImageView) itemView.findViewById(R.id.incoming_fail);
            videoIncommingDownload = (ImageView) itemView.findViewById(R.id.video_download_incoming);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            textViewFriendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            timeMisMatchImage = (ImageView) itemView.findViewById(R.id.timeMisInfo);
            videoSizeIn = (TextView) itemView.findViewById(R.id.mediaSize_out);
            videoDurationIn = (TextView) itemView.findViewById(R.id.mediaLength_out);
            circularProgressBarIncoming.setProgress(0);
            imageViewThumb.setOnClickListener(this);
            cancenIncoming.setOnClickListener(this);
            videoIncommingDownload.setOnClickListener(this);
            videoIncommingFail.setOnClickListener(this);
            timeMisMatchImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());

        }
    }

    /**
     * Outgoing photo holder with separate normal and GIF thumbnail views. Both views, plus the
     * status, fail and cancel views, pass clicks to the callback, so a tap works whichever
     * thumbnail is visible.
     */
    private final class PhotoMessageOutViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private final ImageView imageViewThumb;
        private final ImageView statusImage;
        private HoloCircularProgressBar circularProgressBarOutgoing;
        private ProgressBar circularThumbProgressBarOutgoing;
        private final ImageView cancenSending;
        private final ImageView photoOutgoingFail;
        private GifImageView gifImageThumb;
        TextView photoSizeOut;

        private PhotoMessageOutViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            imageViewThumb = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
            circularProgressBarOutgoing = (HoloCircularProgressBar) itemView.findViewById(R.id.photo_progress_outgoing);
            circularThumbProgressBarOutgoing = (ProgressBar) itemView.findViewById(R.id.thumb_progress_outgoing);
            cancenSending = (ImageView) itemView.findViewById(R.id.file_cancel);
            photoOutgoingFail = (ImageView) itemView.findViewById(R.id.photo_outgoing_fail);
            gifImageThumb = (GifImageView) itemView.findViewById(R.id.gifImageViewThumb);
            photoSizeOut = (TextView) itemView.findViewById(R.id.mediaSize_out);
            circularProgressBarOutgoing.setProgress(0);
            statusImage.setOnClickListener(this);
            gifImageThumb.setOnClickListener(this);
            photoOutgoingFail.setOnClickListener(this);
            imageViewThumb.setOnClickListener(this);
            cancenSending.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Incoming photo holder. Despite its name, circularProgressBarOutgoing is bound to the
     * photo_progress_incoming view. Both thumbnail views are clickable, along with cancel, fail,
     * download and the time warning.
     */
    private final class PhotoMessageInViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final TextView textTime;
        private final ImageView imageViewPhoto;
        private final ImageView cancelIncomin;
        private HoloCircularProgressBar circularProgressBarOutgoing;
        private final ImageView photoIncommingFail;
        private final ImageView photoIncomingDownLoad;
        private ImageView userImage;
        private TextView textViewFriendsShortName;
        private GifImageView gifImageViewThumb;
        private TextView photoSizeIn;
        private final ImageView timeMisMatchImage;

        private PhotoMessageInViewHolder(View itemView) {
            super(itemView);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            imageViewPhoto = (ImageView) itemView.findViewById(R.id.imageViewThumb);
            cancelIncomin = (ImageView) itemView.findViewById(R.id.file_cancel);
            circularProgressBarOutgoing = (HoloCircularProgressBar) itemView.findViewById(R.id.photo_progress_incoming);
            photoIncommingFail = (ImageView) itemView.findViewById(R.id.incoming_fail);
            photoIncomingDownLoad = (ImageView) itemView.findViewById(R.id.photo_download_incoming);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            textViewFriendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            gifImageViewThumb = (GifImageView) itemView.findViewById(R.id.gifImageViewThumb);
            photoSizeIn = (TextView) itemView.findViewById(R.id.mediaSize_out);
            timeMisMatchImage = (ImageView) itemView.findViewById(R.id.timeMisInfo);
            circularProgressBarOutgoing.setProgress(0);
            imageViewPhoto.setOnClickListener(this);
            gifImageViewThumb.setOnClickListener(this);
            cancelIncomin.setOnClickListener(this);
            photoIncommingFail.setOnClickListener(this);
            photoIncomingDownLoad.setOnClickListener(this);
            timeMisMatchImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Outgoing text holder. Only the status icon is clickable. setUseSystemDefault(false) is
     * applied to the message view once, when the holder is created.
     */
    private final class TextMessageOutViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final View viewText;
        private final TypefaceTextView textMessage;
        private final TextView textTime;
        private final ImageView statusImage;

        private TextMessageOutViewHolder(View itemView) {
            super(itemView);
            viewText = itemView.findViewById(R.id.viewText);
            textMessage = (TypefaceTextView) itemView.findViewById(R.id.textMessage);
            textMessage.setUseSystemDefault(false);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
            statusImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Incoming text holder. The translation button and the time-warning icon pass clicks to the
     * callback; the bubble itself registers none.
     */
    private final class TextMessageInViewHolder extends MessageViewHolder implements View.OnClickListener {
        private final View viewText;
        private final TypefaceTextView textMessage;
        private final TextView textTime;
        private ImageView userImage;
        private final TextView textViewFriendsShortName;
        private Button translationButton;
        private final TextView translationStateText;
        private final ImageView timeMisMatchImage;

        private TextMessageInViewHolder(View itemView) {
            super(itemView);
            viewText = itemView.findViewById(R.id.viewText);
            textMessage = (TypefaceTextView) itemView.findViewById(R.id.textMessage);
            textMessage.setUseSystemDefault(false);
            textTime = (TextView) itemView.findViewById(R.id.textTime);
            userImage = (ImageView) itemView.findViewById(R.id.user_img_view);
            textViewFriendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            translationButton = (Button) itemView.findViewById(R.id.translateButton);
            translationStateText = (TextView) itemView.findViewById(R.id.translationStateText);
            translationButton.setOnClickListener(this);

            timeMisMatchImage = (ImageView) itemView.findViewById(R.id.timeMisInfo);
            timeMisMatchImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }

    /**
     * Base holder for every row type. Clicks go to the owning adapter's callback together with the
     * holder's current layout position. Only the views each subclass registers trigger onClick.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Private, yet the subclasses can call it because they are all nested in the same
         * top-level class.
         */
        private MessageViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Same forwarding as each subclass's override. It runs only for views that a subclass
         * registered with this holder as the listener.
         */
        @Override
        public void onClick(View view) {
            messagingPageRecyclerViewItemClicked.recyclerViewItemClicked(view, getLayoutPosition());
        }
    }
}
