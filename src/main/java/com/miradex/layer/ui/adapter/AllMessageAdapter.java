/*
 * Backs a RecyclerView of conversation rows, one per user, each showing name, last message,
 * relative time, unread badge and avatar. Rows are identified by userQname: every add goes through
 * addItem(int, model), which updates an existing row with the same userQname in place instead of
 * inserting a duplicate. adjustItem reconciles a fresh list, keeping rows when the order of users
 * and avatars is unchanged and rebuilding otherwise, while moveItemToFirst brings a conversation
 * to the top. Insert, remove, move, change and clear send the matching notify call so the
 * RecyclerView animates the change.
 */
package com.miradex.layer.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.custome_view.TypefaceTextView;
import com.miradex.message.data.model.MessageBase;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ModelYOTimeline;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.utility.YoFont;

import io.left.framekit.util.AndroidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllMessageAdapter extends RecyclerView.Adapter<AllMessageAdapter.AllMessageViewHolder> {

    /**
     * Layout inflated for every row; it must contain every view that the view holder looks up by
     * id.
     */
    private final int resId;
    private final List<ModelYOTimeline> allMessages;

    /**
     * Adapter constructor for creating an Adapter.
     *
     * @param resourceId - layout id of item.
     */
    public AllMessageAdapter(int resourceId) {
        resId = resourceId;
        allMessages = new ArrayList<>();
    }

    @Override
    public AllMessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(resId, viewGroup, false);
        return new AllMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllMessageViewHolder holder, int i) {
        final Context mContext = holder.itemView.getContext();
        final ModelYOTimeline item = getItem(i);
        final int unreadMessage = item.getUnreadMessage();
        final String messageTime;
        // The unread badge is shown only for a positive count; 0 or less hides it with GONE so it
        // takes no space.
        if (unreadMessage > 0) {
            holder.messageCountLayout.setVisibility(View.VISIBLE);
            holder.messageNumber.setText(String.valueOf(unreadMessage));
        } else {
            holder.messageCountLayout.setVisibility(View.GONE);
        }

        holder.userName.setText(Control.toCamelCase(item.getUserName()));
        messageTime = YoCommonUtilityNew.getTimeAgo(item.getMessageTimeStamp(), mContext);
        holder.time.setText(messageTime);
        // Bold styling applies only to incoming conversations with unread messages; outgoing ones
        // stay regular even with a count. The later Typeface calls replace the Roboto font set
        // just before them, so the default bold or default typeface is what is displayed.
        if (unreadMessage > 0 && (item.getMessageIsIncoming() == 1)) {
            holder.userName.setTypeface(YoFont.init(mContext).getRobotoBoldFont());
            holder.message.setTypeface(YoFont.init(mContext).getRobotoBoldFont());
            holder.userName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.message.setTypeface(Typeface.DEFAULT_BOLD);
            holder.time.setTextColor(AndroidUtil.getColor(mContext, R.color.user_name_message));
        } else {
            holder.userName.setTypeface(YoFont.init(mContext).getRobotoBoldFont());
            holder.message.setTypeface(YoFont.init(mContext).getRobotoBoldFont());
            holder.userName.setTypeface(Typeface.DEFAULT);
            holder.message.setTypeface(Typeface.DEFAULT);
            holder.time.setTextColor(AndroidUtil.getColor(mContext, R.color.date_message));
        }
        // Celebration messages are shown as is on one line; other outgoing messages get the
        // timeline_you string and a space as a prefix on one line, and incoming messages may wrap
        // to two lines.
        if (item.getContentType() == MessageBase.TYPE_CELEBRATION_MESSAGE) {
            holder.message.setMaxLines(1);
            holder.message.setText(item.getMessage());
        } else {
            if (item.getMessageIsIncoming() == 0) {
                holder.message.setMaxLines(1);
                holder.message.setText(mContext.getResources().getString(R.string.timeline_you) +
                        " " + item.getMessage());
            } else {
                holder.message.setMaxLines(2);
                holder.message.setText(item.getMessage());
            }
        }
        String filePath;
        // An avatar given as an https link is replaced by the path from getProfileImageUrl for
        // this user; any other value, including null, is used directly as the path.
        if (item.getUserAvater() != null && item.getUserAvater().contains("https://")) {
            final YoCommonUtility yoCommonUtility = YoCommonUtility.getInstance();
            filePath = yoCommonUtility.getProfileImageUrl(item.getUserQname());
        } else {
            filePath = item.getUserAvater();
        }
        // This one hard-coded user qname gets the bundled bot_image_small drawable and no
        // initials, whatever its avatar value.
        if (item.getUserQname().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
            holder.friendsShortName.setText(null);
            holder.avater.setImageURI(YoCommonUtility.getInstance().
                    getImageUriFromResource(R.drawable.bot_image_small));
        } else if ((filePath != null) && new File(filePath).exists()) {
            holder.avater.setImageURI(YoCommonUtility.getImageUriFromLink(filePath));
            holder.avater.setBackgroundColor(Color.TRANSPARENT);
            holder.friendsShortName.setText(null);
        } else {
            // Otherwise the path is handed to the view as given, and setUserCustomProfile fills
            // the avatar and short-name views from the user name.
            holder.avater.setImageURI(filePath);
            holder.friendsShortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
            YoCommonUtility.setUserCustomProfile(mContext, holder.avater,
                    holder.friendsShortName, item.getUserName());
        }
    }

    @Override
    public int getItemCount() {
        return allMessages.size();
    }

    public void clear() {
        allMessages.clear();
        notifyDataSetChanged();
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && position < getItemCount();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public ModelYOTimeline getItem(int index) {
        // Out-of-range indexes return null instead of throwing.
        return isValidPosition(index) ? allMessages.get(index) : null;
    }

    public ModelYOTimeline getItem(String userId) {
        for (ModelYOTimeline messageModel : allMessages) {
            if (userId.equals(messageModel.getUserQname()))
                return messageModel;
        }
        return null;
    }

    public void addItem(ModelYOTimeline messageModel) {
        // Appending still goes through the duplicate check, so a known user is updated in place
        // rather than added at the end.
        addItem(getItemCount(), messageModel);
    }

    public void addItem(List<ModelYOTimeline> messageModelList) {
        for (ModelYOTimeline messageModel : messageModelList)
            addItem(messageModel);
    }

    /**
     * Example: with rows [A, B], an incoming [A, B] with the same avatars keeps the rows and
     * updates each in place; an incoming [B, A], or a list of another size, clears the adapter and
     * appends everything again.
     */
    public void adjustItem(List<ModelYOTimeline> messageModelList) {
        if (!samePattern(messageModelList))
            clear();

        addItem(messageModelList);
    }

    public ModelYOTimeline removeItem(int index) {
        if (isValidPosition(index)) {
            ModelYOTimeline messageModel = allMessages.remove(index);
            notifyItemRemoved(index);
            return messageModel;
        }
        return null;
    }

    /**
     * Returns the row's final position. When a row for the same userQname already exists, the
     * requested index is ignored, the existing row takes the new field values, and the position
     * reported is where that row already sits.
     */
    public int addItem(int index, ModelYOTimeline messageModel) {
        ModelYOTimeline matchedMessageModel = find(messageModel);
        int itemModelIndex;
        if (matchedMessageModel == null) {
            allMessages.add(index, messageModel);
            notifyItemInserted(index);
            itemModelIndex = index;
        } else {
            updateItem(messageModel, matchedMessageModel);
            itemModelIndex = allMessages.indexOf(matchedMessageModel);
            notifyItemChanged(itemModelIndex);
        }
        return itemModelIndex;
    }

    /**
     * Copies the content fields from the incoming model onto the kept one; userQname and userName
     * are not copied, so the row keeps its identity.
     */
    public void updateItem(ModelYOTimeline from, ModelYOTimeline to) {
        to.setMessage(from.getMessage());

        to.setUserAvater(from.getUserAvater());
        to.setContentType(from.getContentType());
        to.setFriendAvatarType(from.getFriendAvatarType());
        to.setUnreadMessage(from.getUnreadMessage());
        to.setMessageTime(from.getMessageTime());
        to.setMessageStatus(from.getMessageStatus());
        to.setMessageIsIncoming(from.getMessageIsIncoming());
        to.setMessageTimeStamp(from.getMessageTimeStamp());
    }

    private void moveItem(int fromIndex, int toIndex) {
        ModelYOTimeline messageModel;
        if (isValidPosition(fromIndex)) {
            // Removing first shifts later rows down by one before the insert at toIndex.
            messageModel = allMessages.remove(fromIndex);
            allMessages.add(toIndex, messageModel);
            notifyItemMoved(fromIndex, toIndex);
        }
    }

    public void moveItemToFirst(ModelYOTimeline messageModel) {
        int position = getPosition(messageModel);
        // Example: a row found at position 3 is moved to 0 with notifyItemMoved(3, 0), then
        // addItem finds it again, copies the new fields into it and calls notifyItemChanged(0); an
        // unknown user is inserted at 0.
        if (position == -1) {
            addItem(0, messageModel);
        } else {
            moveItem(position, 0);    // Move item to first position
            addItem(messageModel);    // Update moved item
        }
    }

    public ModelYOTimeline find(ModelYOTimeline messageModel) {
        ModelYOTimeline objectFound = null;
        for (ModelYOTimeline obj : allMessages) {
            objectFound = equals(messageModel, obj);
            if (objectFound != null)
                break;
        }
        return objectFound;
    }

    public int getPosition(ModelYOTimeline messageModel) {
        for (int i = 0; i < getItemCount(); i++) {
            if (equals(messageModel, getItem(i)) != null)
                return i;
        }
        return -1;
    }

    /**
     * Two models match when their userQname strings are equal; the stored model is returned so
     * callers can edit the instance held by the list.
     */
    private ModelYOTimeline equals(ModelYOTimeline from, ModelYOTimeline to) {
        if (from.getUserQname().equals(to.getUserQname()))
            return to;

        return null;
    }

    private boolean samePattern(List<ModelYOTimeline> targetList) {
        if (targetList.size() != getItemCount())
            return false;

        for (int i = 0; i < getItemCount(); i++) {
            ModelYOTimeline targetMessageModel = targetList.get(i);
            ModelYOTimeline messageModel = getItem(i);
            if (!targetMessageModel.getUserQname().equals(messageModel.getUserQname()))
                return false;

            // An empty avatar in the incoming list is not compared, so only a changed non-empty
            // avatar breaks the pattern.
            if (!TextUtils.isEmpty(targetMessageModel.getUserAvater()) &&
                    !targetMessageModel.getUserAvater().equals(messageModel.getUserAvater()))
                return false;
        }
        return true;
    }

    public void updateUserId(String oldUUID, String newUUID) {
        // Renames only the first row whose userQname equals oldUUID; later matches are left
        // unchanged.
        for (ModelYOTimeline allMessages : allMessages) {
            if (allMessages.getUserQname().equals(oldUUID)) {
                allMessages.setUserQname(newUUID);
                break;
            }
        }
    }

    /**
     * Caches the row views once per inflated layout so that binding does not repeat the
     * findViewById lookups.
     */
    static final class AllMessageViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TypefaceTextView message;
        TextView time;
        SimpleDraweeView avater;
        TextView friendsShortName;
        RelativeLayout messageCountLayout;
        TextView messageNumber;

        AllMessageViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.textViewName);
            message = (TypefaceTextView) itemView.findViewById(R.id.messages);
            message.setUseSystemDefault(false);
            time = (TextView) itemView.findViewById(R.id.textViewTime);
            avater = (SimpleDraweeView) itemView.findViewById(R.id.imageViewAvatar);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            messageCountLayout = (RelativeLayout) itemView.findViewById(R.id.message_counter);
            messageNumber = (TextView) itemView.findViewById(R.id.counter);
        }
    }
}
