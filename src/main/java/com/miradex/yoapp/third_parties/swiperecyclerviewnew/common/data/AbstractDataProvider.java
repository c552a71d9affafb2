/*
 * Defines the contract for a list of timeline rows. Data exposes one row's user, message and swipe
 * state. The provider builds rows from ModelYOTimeline objects, serves them by index, and supports
 * replacing, removing and moving rows and undoing the last removal.
 */
package com.miradex.yoapp.third_parties.swiperecyclerviewnew.common.data;

import com.miradex.yoapp.adapters.datamodel.ModelYOTimeline;

import java.util.List;

public abstract class AbstractDataProvider {
    public abstract static class Data {
        public abstract long getId();

        public abstract boolean isSectionHeader();

        public abstract int getViewType();

        public abstract String getUserName();

        public abstract String getUserQname();

        public abstract String getUserAvater();

        public abstract String getUserIpAddress();

        public abstract String getMessage();

        public abstract int getMessageStatus();

        public abstract long getMessageTime();

        public abstract String getIsOnline();

        public abstract int getMessageIsIncoming();

        public abstract long getMessageTimeStamp();

        public abstract boolean getIsSkipUser();

        public abstract long getUserUUID();

        public abstract int getUnreadMessage();

        public abstract int getSwipeReactionType();

        /**
         * The pinned flag is the only swipe state a row can change after creation.
         */
        public abstract void setPinnedToSwipeLeft(boolean pinnedToSwipeLeft);

        public abstract boolean isPinnedToSwipeLeft();

        public abstract void setUserName(String userName);

        public abstract void setMessage(String message);
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void addItem(List<ModelYOTimeline> list);

    public abstract int addItem(ModelYOTimeline item);

    public abstract int addItem(ModelYOTimeline item, int index);

    public abstract int updateItem(ModelYOTimeline item, int index);

    public abstract void removeItem(int position);

    public abstract void moveItem(int fromPosition, int toPosition);

    /**
     * In ExampleDataProvider this returns the position where the row was restored, or -1 when no
     * removal is pending.
     */
    public abstract int undoLastRemoval();
}
