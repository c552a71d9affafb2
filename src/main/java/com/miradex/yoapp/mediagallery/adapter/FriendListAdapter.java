/*
 * Shows a friend list made of section header rows and selectable contact rows, with fast-scroll
 * bubble letters and text filtering. Each item's queue name picks its row type: header rows use
 * one layout, and every other row uses the contact layout with avatar, name, status and a tick
 * icon. Selection is stored on the items themselves, which the selection helpers cast to
 * FriendModel. Filtering works on a snapshot: flushFilter copies the current list, and setFilter
 * rebuilds the live list from that copy, so flushFilter must run before setFilter has any effect.
 */
package com.miradex.yoapp.mediagallery.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.yoapp.FastScrollerFeature.BubbleTextGetter;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.mediagallery.model.FriendModel;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        BubbleTextGetter {
    private static final int VIEW_TYPE_SINGLE_LINE_FRIEND_LIST = 2;
    private static final int VIEW_TYPE_HYPERNET = 4;

    int registrationType;
    /**
     * Snapshot taken by flushFilter. setFilter reads from it but never changes it.
     */
    List<ContactModelNew> itemDetailList;
    private Context mContext;
    /**
     * The list passed to the constructor, used directly rather than copied, so setFilter clears
     * and refills the caller's own list.
     */
    private List<ContactModelNew> objects;
    /**
     * Fast-scroll handle whose visibility follows the item count. While it is null, nothing is
     * toggled.
     */
    private View scrollerView;
    private final DBManager mDBManager;
    /**
     * Read when contact holders are created, so it must be set through setClickListener before
     * rows are built.
     */
    private View.OnClickListener onClickListener;

    public FriendListAdapter(List<ContactModelNew> itemList, Context context, int registrationType) {
        this.mContext = context;
        this.objects = itemList;
        this.registrationType = registrationType;
        mDBManager = CommonObjectClasss.getDatabase(mContext);

    }

    /**
     * A queue name equal, ignoring case, to the internet_friends_header string or to
     * "hypernetHeader" marks a header row. Any other item, including one with a null queue name,
     * is a contact row.
     */
    @Override
    public int getItemViewType(int position) {
        if (objects.get(position).getQueueName() != null
                && objects.get(position).getQueueName()
                .equalsIgnoreCase(mContext.getResources().getString(R.string.internet_friends_header))) {
            return VIEW_TYPE_SINGLE_LINE_FRIEND_LIST;
        }

        if (objects.get(position).getQueueName() != null
                && objects.get(position).getQueueName()
                .equalsIgnoreCase("hypernetHeader")) {
            return VIEW_TYPE_SINGLE_LINE_FRIEND_LIST;
        }

        return VIEW_TYPE_HYPERNET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case VIEW_TYPE_SINGLE_LINE_FRIEND_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_list_first_item, parent, false);
                viewHolder = new FirstItemFullLinkedViewHolder(view);
                break;

            case VIEW_TYPE_HYPERNET:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item_for_hypernet, parent, false);
                viewHolder = new HyperNetContactsViewHolder(view, onClickListener);
                break;

            // getItemViewType returns only the two handled types, so this branch is not reached.
            default:
                viewHolder = null;
                break;


        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewType = holder.getItemViewType();

        switch (viewType) {

            case VIEW_TYPE_SINGLE_LINE_FRIEND_LIST:
                FirstItemFullLinkedViewHolder firstItemFullLinkedViewHolder = (FirstItemFullLinkedViewHolder) holder;

                ContactModelNew cmn = objects.get(position);
                // A contactId of -1 marks the all-friends header, which shows a divider and the
                // text colour the layout started with. The hypernet header and the remaining
                // header get fixed colours and no divider.
                if (cmn != null && cmn.getContactId() == -1) {
                    firstItemFullLinkedViewHolder.divider.setVisibility(View.VISIBLE);
                    firstItemFullLinkedViewHolder.yoFriends.setText(mContext.getResources().getString(R.string.all_friends));
                    firstItemFullLinkedViewHolder.yoFriends.setTextColor(firstItemFullLinkedViewHolder.defaultTextColors);
                } else if (cmn.getQueueName().equalsIgnoreCase("hypernetHeader")) {
                    firstItemFullLinkedViewHolder.divider.setVisibility(View.GONE);
                    firstItemFullLinkedViewHolder.yoFriends.setText(mContext.getResources().getString(R.string.hypernet));
                    firstItemFullLinkedViewHolder.yoFriends.setTextColor(mContext.getResources().getColor(R.color.accent_pressed));
                } else {
                    firstItemFullLinkedViewHolder.divider.setVisibility(View.GONE);
                    firstItemFullLinkedViewHolder.yoFriends.setText(mContext.getResources().getString(R.string.wavefriends));
                    firstItemFullLinkedViewHolder.yoFriends.setTextColor(mContext.getResources().getColor(R.color.invite_btn_color));
                }

                break;
            case VIEW_TYPE_HYPERNET:
                HyperNetContactsViewHolder oneLineContactsViewHolder = (HyperNetContactsViewHolder) holder;

                oneLineContactsViewHolder.profileName.setText(Control.toCamelCase(objects.get(position).getDisplayName()));
                oneLineContactsViewHolder.socialStatus.setText(objects.get(position).getFriendsCommentStatus());

                // The tick icon reflects the item's selection flag, so items in this row type must
                // be FriendModel instances.
                if (((FriendModel) objects.get(position)).isSelected()) {
                    oneLineContactsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_tick));
                } else {
                    oneLineContactsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_select_published_content_circle));
                }
                Uri uri = null;
                final String mediaUrl = objects.get(position)
                        .getQueueName();
                // The cached avatar file is named after the queue name's hashCode plus ".jpg". A
                // negative hash gives a name starting with "-". A null queue name has no avatar file.
                String modifiedIconVersionPath = (mediaUrl == null) ? null : YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", mediaUrl.hashCode() + ".jpg");
                if (modifiedIconVersionPath != null && new File(modifiedIconVersionPath).exists()) {
                    uri = YoCommonUtility.getImageUriFromLink(modifiedIconVersionPath);
                }

                // Passing a null uri clears any image left from a recycled row when no cached
                // avatar file exists.
                oneLineContactsViewHolder.avater.setImageURI(uri);

                // With a cached avatar, the background is made transparent and the initials text
                // is cleared. Otherwise setUserCustomProfile fills the avatar and initials from
                // the display name.
                if (uri != null) {
                    oneLineContactsViewHolder.avater.setBackgroundColor(0);
                    oneLineContactsViewHolder.friendsShortName.setText("");
                } else {
                    YoCommonUtility.setUserCustomProfile(mContext, oneLineContactsViewHolder.avater, oneLineContactsViewHolder.friendsShortName, objects.get(position)
                            .getDisplayName());
                }

                // Tags the clickable layout with its position, since one listener is shared by
                // every contact row.
                oneLineContactsViewHolder.whole_layout.setTag(position);

                break;

        }

    }

    @Override
    public int getItemCount() {
        // Recomputed on every count query, so the fast-scroll handle follows changes to the list
        // size.
        setScrollerVisibility(objects == null ? 0 : objects.size());
        return (objects != null) ? objects.size() : 0;
    }

    // For Fastscroll
    private void setScrollerVisibility(int size) {
        if (scrollerView == null)
            return;

        // Example: 7 items hide the handle, while 8 or more show it.
        if (size < 8) {
            scrollerView.setVisibility(View.GONE);
        } else {
            scrollerView.setVisibility(View.VISIBLE);
        }
    }

    static class FirstItemFullLinkedViewHolder extends RecyclerView.ViewHolder {
        TextView yoFriends;
        View divider;
        ColorStateList defaultTextColors;

        FirstItemFullLinkedViewHolder(View itemView) {
            super(itemView);
            yoFriends = (TextView) itemView.findViewById(R.id.friendsText);
            // Captured at creation so the all-friends header can restore the layout's own colours
            // after a recycled holder was recoloured for another header.
            defaultTextColors = yoFriends.getTextColors();
            divider = itemView.findViewById(R.id.divider);
        }

    }

    static class HyperNetContactsViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avater;
        TextView header;
        LinearLayout wholeItem;
        RelativeLayout whole_layout;
        TextView profileName;
        TextView socialStatus;
        ImageView addFriendIcon;
        TextView friendsShortName;

        HyperNetContactsViewHolder(View v, View.OnClickListener listener) {

            super(v);
            header = (TextView) v.findViewById(R.id.head);
            profileName = (TextView) v.findViewById(R.id.profileName);
            avater = (SimpleDraweeView) v.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) v.findViewById(R.id.item);
            whole_layout = (RelativeLayout) v.findViewById(R.id.whole_layout);
            friendsShortName = (TextView) v.findViewById(R.id.friends_short_name);
            socialStatus = (TextView) v.findViewById(R.id.textView_socialStatus);
            addFriendIcon = (ImageView) v.findViewById(R.id.imageView_addToConatactIcon);

            // The listener is fixed at creation, so a listener set later reaches only holders
            // created after that.
            if(listener != null){
                whole_layout.setOnClickListener(listener);
            }

        }
    }

    @Override
    public String getTextToShowInBubble(final int pos) {
        // Position 0 gets no letter. Other rows show the first character of their display name
        // upper-cased, so "kim" gives "K", and an empty name gives an empty bubble.
        if (pos == 0) {
            return "";
        }
        if (objects.get(pos).getDisplayName().equalsIgnoreCase("")) {
            return "";
        } else {
            return objects.get(pos).getDisplayName().substring(0, 1).toUpperCase();
        }

    }

    public void setClickListener(View.OnClickListener itemClickListener){
        this.onClickListener = itemClickListener;
    }

    public ContactModelNew getItem(int index) {
        return objects.get(index);
    }

    public int getSelectedItemCount() {

        if (objects == null || objects.size() == 0) {
            return 0;
        }

        int count = 0;

        // Walks every item, so each item, headers included, must be a FriendModel or the cast
        // fails.
        for (ContactModelNew topic : objects) {
            if (((FriendModel)topic).isSelected()) {
                count++;
            }
        }

        return count;
    }

    public void unselectAll() {
       if(objects == null || objects.size() == 0) {
           return;
       }

        for (ContactModelNew topic : objects) {
               ((FriendModel)topic).setIsSelected(false);
        }
        // Redraws all rows so their tick icons show the cleared state.
        notifyDataSetChanged();
    }

    public List<ContactModelNew> getSelectedFriends() {
        List<ContactModelNew> list = new ArrayList<>();

        // Builds a new list of the selected items in display order. Unlike the other selection
        // helpers, it has no null guard on objects.
        for(ContactModelNew contactModelNew : objects){
            if(((FriendModel)contactModelNew).isSelected()){
                list.add(contactModelNew);
            }
        }

        return list;
    }

    public void flushFilter() {

        // Reuses the snapshot list and refills it from the current items, so later filtering works
        // from this moment's contents.
        if (itemDetailList == null) {
            itemDetailList = new ArrayList<>();
        } else {
            itemDetailList.clear();
        }

        itemDetailList.addAll(objects);
    }

    public void setFilter(String filterText) {
        if (filterText == null) {
            return;
        }
        // With no snapshot, or an empty one, the call does nothing and the list is left as it is.
        if (itemDetailList != null && itemDetailList.size() > 0) {
            objects.clear();
            if (filterText.length() > 0) {
                int len = itemDetailList.size();
                // Item 0 is always kept and the loop starts at index 2, so the entry at index 1
                // never appears in a filtered result.
                objects.add(itemDetailList.get(0));
                for (int i = 2; i < len; i++) {
                    ContactModelNew item = itemDetailList.get(i);
                    // Case-insensitive substring test using Locale.US lower-casing. Example: the
                    // snapshot [header, second entry, "Anna", "Dan"] with filter "an" gives
                    // [header, "Anna", "Dan"], and with "d" it gives [header, "Dan"].
                    if (item != null && item.getDisplayName().toLowerCase(Locale.US)
                            .contains(filterText.toLowerCase(Locale.US))) {
                        objects.add(item);
                    }

                }

            } else {
                // An empty filter restores the full snapshot, including the entry at index 1.
                objects.addAll(itemDetailList);
            }
            notifyDataSetChanged();
        }
    }

}
