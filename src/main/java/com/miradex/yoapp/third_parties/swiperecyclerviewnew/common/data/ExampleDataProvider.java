/*
 * Keeps timeline rows as ConcreteData objects in a linked list, copying fields out of
 * ModelYOTimeline objects, and serves them by index. Rows built in bulk get an id equal to their
 * position at build time, view type 0 and the swipe-reaction value 131074; the single-row replace
 * and move-to-top methods keep the id of the row they replace. removeItem remembers one removed
 * row and its position so that undoLastRemoval can put it back. moveItem forgets the position, so
 * a later undo appends the row at the end instead.
 */
package com.miradex.yoapp.third_parties.swiperecyclerviewnew.common.data;

import android.util.Log;

import com.miradex.yoapp.adapters.datamodel.ModelYOTimeline;

import java.util.LinkedList;
import java.util.List;

public class ExampleDataProvider extends AbstractDataProvider {
    /**
     * Both addItem(List) and addItem(item) replace this list with a new object rather than
     * changing it.
     */
    private List<ConcreteData> mData;
    private ConcreteData mLastRemovedData;
    private ConcreteData mNewlyAddeddData;
    /**
     * -1 means no usable position, which makes undoLastRemoval append at the end.
     */
    private int mLastRemovedPosition = -1;

    /**
     * A null list gives an empty provider; TimelineDataProvider relies on this.
     */
    public ExampleDataProvider(List<ModelYOTimeline> list) {
        mData = new LinkedList<>();


        if (mData != null && list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The id equals the count built so far, so three items get ids 0, 1 and 2 in input
                // order.
                final long id = mData.size();
                final int viewType = 0;
                final String userQname = list.get(i).getUserQname();
                final String userName = list.get(i).getUserName();
                final String message = list.get(i).getMessage();
                final String userAvater = list.get(i).getUserAvater();
                final String isOnline = list.get(i).getIsOnline();
                final int messageType = list.get(i).getMessageIsIncoming();
                final int messageStatus = list.get(i).getMessageStatus();
                final long messageTime = list.get(i).getMessageTime();
                final long messageTimeStamp = list.get(i).getMessageTimeStamp();
                final boolean isSkippedUser = list.get(i).isSkippedUser();
                final long userUUID = list.get(i).getUserUUID();
                final int unreadMessage = list.get(i).getUnreadMessage();
                mData.add(new ConcreteData(id, viewType, 131074, userQname, userName, message, userAvater, isOnline, messageType, messageStatus, messageTime, messageTimeStamp, isSkippedUser, userUUID, unreadMessage));

            }
        }


    }


    @Override
    public int addItem(ModelYOTimeline item) {
        // Read before the list is replaced, since the new list's size would be 0. With 4 existing
        // rows the provider ends up holding one row with id 4.
        long id = mData.size();
        mData = new LinkedList<>();
        mData.add(new ConcreteData(id, 0, 131074, item.getUserQname(), item.getUserName(), item.getMessage(), item.getUserAvater(), item.getIsOnline(), item.getMessageIsIncoming(), item.getMessageStatus(), item.getMessageTime(), item.getMessageTimeStamp(), item.isSkippedUser(), item.getUserUUID(), item.getUnreadMessage()));

        return 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Data getItem(int index) {
        // Explicit range check so that a bad index fails with the index in its message.
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }

        return mData.get(index);
    }

    /**
     * Replaces all rows, so ids restart at 0. Unlike the constructor, a null list throws a
     * NullPointerException on list.size().
     */
    @Override
    public void addItem(List<ModelYOTimeline> list) {

        mData = new LinkedList<>();

        for (int i = 0; i < list.size(); i++) {
            final long id = mData.size();
            final int viewType = 0;
            final String userQname = list.get(i).getUserQname();
            final String userName = list.get(i).getUserName();
            final String message = list.get(i).getMessage();
            final String userAvater = list.get(i).getUserAvater();
            final String isOnline = list.get(i).getIsOnline();
            final int messageType = list.get(i).getMessageIsIncoming();
            final int messageStatus = list.get(i).getMessageStatus();
            final long messageTime = list.get(i).getMessageTime();
            final long messageTimeStamp = list.get(i).getMessageTimeStamp();
            final boolean isSkippedUser = list.get(i).isSkippedUser();
            final long userUUID = list.get(i).getUserUUID();
            final int unreadMessage = list.get(i).getUnreadMessage();
            mData.add(new ConcreteData(id, viewType, 131074, userQname, userName, message, userAvater, isOnline, messageType, messageStatus, messageTime, messageTimeStamp, isSkippedUser, userUUID, unreadMessage));
        }

    }

    /**
     * Moves the row at updateDataPosition to the top, rebuilt from item. Example: rows [A, B, C],
     * position 1, item X gives [X, A, C], and X keeps B's id. Returns 0, the new row's position.
     */
    @Override
    public int addItem(ModelYOTimeline item, int updateDataPosition) {
        // An out-of-range position throws here, before anything has been changed.
        long id = mData.get(updateDataPosition).getId();
        // The copy is needed because mData is cleared next and the rebuilt row must go in front of
        // the remaining rows.
        final LinkedList<ConcreteData> tData = new LinkedList<>();
        tData.addAll(mData);
        tData.remove(updateDataPosition);
        mData.clear();
        Log.e("item", "" + item);
        mData.add(0, new ConcreteData(id, 0, 131074, item.getUserQname(), item.getUserName(), item.getMessage(), item.getUserAvater(), item.getIsOnline(), item.getMessageIsIncoming(), item.getMessageStatus(), item.getMessageTime(), item.getMessageTimeStamp(), item.isSkippedUser(), item.getUserUUID(), item.getUnreadMessage()));
        mData.addAll(tData);
        return 0;
    }

    /**
     * Replaces the row in place with a new object. Its pinned flag therefore starts false again,
     * and it keeps the id of the row it replaces.
     */
    @Override
    public int updateItem(ModelYOTimeline items, int updateDataPosition) {
        // An out-of-range position throws here, before the set.
        long id = mData.get(updateDataPosition).getId();

        mData.set(updateDataPosition, new ConcreteData(id, 0, 131074, items.getUserQname(), items.getUserName(), items.getMessage(), items.getUserAvater(), items.getIsOnline(), items.getMessageIsIncoming(), items.getMessageStatus(), items.getMessageTime(), items.getMessageTimeStamp(), items.isSkippedUser(), items.getUserUUID(), items.getUnreadMessage()));
        return 0;
    }

    /**
     * toPosition indexes the list after the removal. Example: [A, B, C] moved from 0 to 2 becomes
     * [B, C] and then [B, C, A].
     */
    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        final ConcreteData item = mData.remove(fromPosition);

        mData.add(toPosition, item);
        // Only the position is cleared; the remembered row stays, so an undo after a move appends
        // it at the end.
        mLastRemovedPosition = -1;
        Log.e("alex: ", "last move position " + mLastRemovedPosition);
    }

    /**
     * Overwrites any earlier remembered removal, so only the latest one can be undone.
     */
    @Override
    public void removeItem(int position) {
        final ConcreteData removedItem = mData.remove(position);

        mLastRemovedData = removedItem;
        mLastRemovedPosition = position;
        Log.e("alex: ", "last remove item " + mLastRemovedData);
        Log.e("alex: ", "last remove item position " + mLastRemovedPosition);
    }

    @Override
    public int undoLastRemoval() {


        Log.e("alex: ", "last undo data position" + mLastRemovedPosition);

        if (mLastRemovedData != null) {

            int insertedPosition;
            // A position past the current end, from rows removed since, appends instead. Example:
            // removed at 5, list now size 3, so the row goes in at 3.
            if (mLastRemovedPosition >= 0 && mLastRemovedPosition < mData.size()) {
                insertedPosition = mLastRemovedPosition;
            } else {
                insertedPosition = mData.size();
            }

            mData.add(insertedPosition, mLastRemovedData);

            // Cleared so that a second undo returns -1 instead of inserting the row twice.
            mLastRemovedData = null;
            mLastRemovedPosition = -1;

            return insertedPosition;
        } else {
            return -1;
        }
    }

    /**
     * Snapshot of one row. The id, view type and swipe reaction are fixed, name and message can be
     * changed through setters, and the pinned flag starts false.
     */
    public static final class ConcreteData extends Data {

        private final long mId;
        private final int mViewType;
        private final int mSwipeReaction;
        private String userQname;
        private String userName;
        private String message;
        private String userAvater;
        private String userIpAddress;
        private String isOnline;
        private int messageRealType;
        private int messageStatus;
        private long messageTime;
        private long messageTimeStamp;
        private boolean isSkippedUser;
        private long userUUID;
        private int unreadMessage;

        private String friendAvatarType;

        private boolean mPinnedToSwipeLeft;

        public ConcreteData(long id, int viewType, int swipeReaction, String userQname, String userName, String message, String userAvater, String isOnline, int messageRealType, int messageStatus, long messageTime, long messageTimeStamp, boolean isSkippedUser, long userUUID, int unreadMessage) {
            mId = id;
            mViewType = viewType;
            mSwipeReaction = swipeReaction;
            this.userQname = userQname;
            this.userName = userName;
            this.message = message;
            this.userAvater = userAvater;
            this.userIpAddress = userIpAddress;
            this.isOnline = isOnline;
            this.messageRealType = messageRealType;
            this.messageStatus = messageStatus;
            this.messageTime = messageTime;
            this.messageTimeStamp = messageTimeStamp;
            this.isSkippedUser = isSkippedUser;
            this.userUUID = userUUID;
            this.unreadMessage = unreadMessage;
        }

        /**
         * Builds text of the form "<id> - <message>"; swipeReaction doesn't affect the result.
         */
        private static String makeText(long id, String message, int swipeReaction) {
            final StringBuilder sb = new StringBuilder();
            sb.append(id);
            sb.append(" - ");
            sb.append(message);

            return sb.toString();
        }

        @Override
        public boolean isSectionHeader() {
            return false;
        }

        @Override
        public int getViewType() {
            return mViewType;
        }

        @Override
        public long getId() {
            return mId;
        }

        @Override
        public int getSwipeReactionType() {
            return mSwipeReaction;
        }

        @Override
        public boolean isPinnedToSwipeLeft() {
            return mPinnedToSwipeLeft;
        }

        @Override
        public void setPinnedToSwipeLeft(boolean pinnedToSwipeLeft) {
            mPinnedToSwipeLeft = pinnedToSwipeLeft;
        }

        @Override
        public String getUserName() {
            return userName;
        }

        @Override
        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public String getUserAvater() {
            return userAvater;
        }

        @Override
        public String getUserQname() {
            return userQname;
        }

        @Override
        public String getUserIpAddress() {
            return userIpAddress;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public long getMessageTime() {
            return messageTime;
        }

        @Override
        public String getIsOnline() {
            return isOnline;
        }

        @Override
        public int getMessageStatus() {
            return messageStatus;
        }

        /**
         * Holds what the model's getMessageIsIncoming returned when the row was built.
         */
        @Override
        public int getMessageIsIncoming() {
            return messageRealType;
        }

        @Override
        public long getMessageTimeStamp() {
            return messageTimeStamp;
        }

        @Override
        public boolean getIsSkipUser() {
            return isSkippedUser;
        }

        @Override
        public long getUserUUID() {
            return userUUID;
        }

        @Override
        public int getUnreadMessage() {
            return unreadMessage;
        }
    }
}
