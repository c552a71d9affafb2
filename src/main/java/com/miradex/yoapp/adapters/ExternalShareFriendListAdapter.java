/*
 * Lists friends for picking share targets. Rows are ContactModelNew objects cast to FriendModel to
 * read and set selection, so every row must be a FriendModel. Rows whose queue name matches the
 * internet-friends header string or "hypernetHeader" are drawn as section headers (view type 2),
 * and all others as friend rows (view type 4). Clicks go to one listener supplied from outside,
 * which finds the tapped row from the position stored in the view's tag and looks it up with
 * getItem. Search works in two steps: flushFilter snapshots the rows, then setFilter rebuilds the
 * shown list from that snapshot. The adapter also supplies fast-scroller bubble letters and hides
 * the scroller for short lists.
 */
package com.miradex.yoapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.miradex.yoapp.callback.GetFriendsNumberCallBack;
import com.miradex.yoapp.mediagallery.model.FriendModel;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExternalShareFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BubbleTextGetter {
    private final DBManager mDBManager;
    /**
     * Rows currently shown; setFilter clears and refills this list in place, so a caller holding
     * the same list sees the filtered rows.
     */
    private List<ContactModelNew> objects;
    private Context mContext;
    private View scrollerView;
    /**
     * Handed to each holder only when it is created, so it must be set through setClickListener
     * before the first holders are built.
     */
    private View.OnClickListener onClickListener;
    /**
     * Snapshot of all rows taken by flushFilter; setFilter reads from it to rebuild objects.
     */
    List<ContactModelNew> itemDetailList;
    int registrationType;


    /**
     * Supplies the friend counts that decide whether a header shows its select control or a
     * no-friends message.
     */
    private GetFriendsNumberCallBack getFriendsNumberCallBack;

    public ExternalShareFriendListAdapter(List<ContactModelNew> objects, Context context, int registrationType,GetFriendsNumberCallBack getFriendsNumberCallBack)
    {
        mContext = context;
        this.objects = objects;
        this.registrationType = registrationType;
        this.getFriendsNumberCallBack = getFriendsNumberCallBack;
        mDBManager = CommonObjectClasss.getDatabase(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Both header kinds return view type 2 and are told apart only in onBindViewHolder; a null
        // queue name always gives a friend row.
        if (objects.get(position).getQueueName()!=null && objects.get(position).getQueueName().equalsIgnoreCase(mContext.getResources().getString(R.string.internet_friends_header)))
        {
            return 2;
        }

        if (objects.get(position).getQueueName()!=null && objects.get(position).getQueueName().equalsIgnoreCase("hypernetHeader")) {
            return 2;
        }
        return 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return new FirstItemFullLinkedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_devider_external_share, parent, false), onClickListener);
            case 4:
                return new HyperNetContactsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item_for_hypernet, parent, false), onClickListener);
        }
        return null;
    }

    private void hasHypernetFriends(FirstItemFullLinkedViewHolder viewHolder) {
        int hyperNetFriendsNumber = getFriendsNumberCallBack.getFriendsNumber(true);
        // A count of 1 or less shows the no-friends text and hides the select-all control.
        if (hyperNetFriendsNumber>1) {
            viewHolder.friendsType.setTextColor(mContext.getResources().getColor(R.color.discover_bacground));
            viewHolder.selectItem.setVisibility(View.VISIBLE);
            viewHolder.noFriendText.setVisibility(View.GONE);
        } else {
            viewHolder.friendsType.setTextColor(mContext.getResources().getColor(R.color.new_user_profile_border_color));
            viewHolder.selectItem.setVisibility(View.GONE);
            viewHolder.noFriendText.setVisibility(View.VISIBLE);
            viewHolder.noFriendText.setText(mContext.getResources().getString(R.string.no_friends_hypernet) + "");
        }
    }

    private void hasInternetFriends(FirstItemFullLinkedViewHolder firstItemFullLinkedViewHolder) {
        // The callback is called twice here, once for the log line and once for the value used.
        Log.e("JOHN_ROE:: ", " pp: " + getFriendsNumberCallBack.getFriendsNumber(false));
        int friendsNumber = getFriendsNumberCallBack.getFriendsNumber(false);
        if (friendsNumber > 1) {
            firstItemFullLinkedViewHolder.friendsType.setTextColor(mContext.getResources().getColor(R.color.discover_bacground));
            firstItemFullLinkedViewHolder.selectItem.setVisibility(View.VISIBLE);
            firstItemFullLinkedViewHolder.noFriendText.setVisibility(View.GONE);
        } else {
            firstItemFullLinkedViewHolder.friendsType.setTextColor(mContext.getResources().getColor(R.color.new_user_profile_border_color));
            firstItemFullLinkedViewHolder.selectItem.setVisibility(View.GONE);
            firstItemFullLinkedViewHolder.noFriendText.setVisibility(View.VISIBLE);
            firstItemFullLinkedViewHolder.noFriendText.setText(mContext.getResources().getString(R.string.no_friends_internet) + "");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's own view type, which came from getItemViewType when the holder
        // was created.
        switch (holder.getItemViewType())
        {
            case 2:
                FirstItemFullLinkedViewHolder firstItemFullLinkedViewHolder = (FirstItemFullLinkedViewHolder)holder;
                ContactModelNew c = objects.get(position);
                // contact id -1 marks the "all friends" header
                if (c != null && c.getContactId() == -1L){
                    firstItemFullLinkedViewHolder.friendsType.setText(mContext.getResources().getString(R.string.all_friends));
                } else if (objects.get(position).getQueueName().equalsIgnoreCase("hypernetHeader")) {

                    firstItemFullLinkedViewHolder.friendsType.setText(mContext.getResources().getString(R.string.hypernet));
                    hasHypernetFriends(firstItemFullLinkedViewHolder);
                } else {
                    firstItemFullLinkedViewHolder.friendsType.setText(mContext.getResources().getString(R.string.internet));
                    hasInternetFriends(firstItemFullLinkedViewHolder);
                }

                // The header's tick reflects the selection flag stored on the header row itself.
                if (((FriendModel)objects.get(position)).isSelected())
                {
                    firstItemFullLinkedViewHolder.allTickMarker.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_tick));
                }
                else
                {
                    firstItemFullLinkedViewHolder.allTickMarker.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_select_published_content_circle));
                }
                // The position tag lets the shared click listener find this header with getItem.
                firstItemFullLinkedViewHolder.selectItem.setTag(position);
                break;
            case 4:
                HyperNetContactsViewHolder hyperNetContactsViewHolder = (HyperNetContactsViewHolder)holder;
                // Friend rows show the display name through Control.toCamelCase and the comment
                // status text.
                hyperNetContactsViewHolder.profileName.setText(Control.toCamelCase(objects.get(position).getDisplayName()));
                hyperNetContactsViewHolder.socialStatus.setText(objects.get(position).getFriendsCommentStatus());
                if (((FriendModel)objects.get(position)).isSelected())
                {
                    hyperNetContactsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gallery_tick));
                }
                else
                {
                    hyperNetContactsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_select_published_content_circle));
                }

                // The avatar file is named after the queue name's hash code, which can be
                // negative; for example, hash -1234 gives "-1234.jpg". A null queue name has no
                // avatar file and falls back to initials.
                String userID = objects.get(position).getQueueName();
                int hashcode = (userID == null) ? 0 : userID.hashCode();
                String iconLoc = (userID == null) ? null : YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", hashcode + ".jpg");
                Uri uri = null;
                if(iconLoc != null){
                    File file = new File(iconLoc);
                    if(file.exists()){
                        uri = YoCommonUtility.getImageUriFromLink(iconLoc);
                    }
                }
                // Called even with a null URI, so a recycled holder's previous picture is
                // replaced.
                hyperNetContactsViewHolder.avater.setImageURI(uri);
                if (uri != null) {
                    // Clears the background and initials that setUserCustomProfile may have set
                    // for a row this holder showed before.
                    hyperNetContactsViewHolder.avater.setBackgroundColor(Color.TRANSPARENT);
                    hyperNetContactsViewHolder.friendsShortName.setText("");
                } else {
                    YoCommonUtility.setUserCustomProfile(mContext, hyperNetContactsViewHolder.avater, hyperNetContactsViewHolder.friendsShortName, objects.get(position).getDisplayName());
                }

                // The position tag lets the shared listener look up the tapped friend with
                // getItem.
                hyperNetContactsViewHolder.whole_layout.setTag(position);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Each time RecyclerView asks for the count, the scroller's visibility is also updated.
        int countOfData = (objects == null) ? 0 : objects.size();
        setScrollerVisibility(countOfData);
        return ( objects == null) ? 0 : objects.size();
    }

    private void setScrollerVisibility(int countOfData) {
        if (scrollerView == null){
            return;
        }
        // Lists of fewer than 8 rows hide the fast scroller; e.g. 7 rows hide it and 8 show it.
        if (countOfData < 8) {
            scrollerView.setVisibility(View.GONE);
        } else {
            scrollerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Position 0 gets no bubble letter; an empty name returns "" because substring(0, 1) would
        // throw on it; e.g. "alice" gives "A".
        if (pos==0) return "";
        if (objects.get(pos).getDisplayName().equalsIgnoreCase("")) return "";
        return objects.get(pos).getDisplayName().substring(0, 1).toUpperCase();
    }

    /**
     * Until this is called, setScrollerVisibility returns without doing anything.
     */
    public void setScrollerView(View view) {
        this.scrollerView = view;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    static class FirstItemFullLinkedViewHolder extends RecyclerView.ViewHolder{
        LinearLayout selectItem;
        TextView friendsType;
        TextView noFriendText;
        ImageView allTickMarker;


        FirstItemFullLinkedViewHolder(View v, View.OnClickListener onClickListener) {
            super(v);

            selectItem = (LinearLayout) v.findViewById(R.id.select_item);
            friendsType = (TextView) v.findViewById(R.id.friends_type);
            noFriendText = (TextView) v.findViewById(R.id.no_friend_text);
            allTickMarker = (ImageView)v.findViewById(R.id.all_select);

            // The listener is attached only if it was set before this holder was created.
            if (onClickListener!=null)
            {
                selectItem.setOnClickListener(onClickListener);
            }
        }


    }

    static class HyperNetContactsViewHolder extends RecyclerView.ViewHolder{
        TextView header, profileName,socialStatus,friendsShortName;
        SimpleDraweeView avater;
        LinearLayout wholeItem;
        RelativeLayout whole_layout;
        ImageView addFriendIcon;


        HyperNetContactsViewHolder(View v, View.OnClickListener onClickListener) {
            super(v);
            header = (TextView)v.findViewById(R.id.head);
            profileName = (TextView)v.findViewById(R.id.profileName);
            avater = (SimpleDraweeView) v.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) v.findViewById(R.id.item);
            whole_layout = (RelativeLayout) v.findViewById(R.id.whole_layout);
            friendsShortName = (TextView) v.findViewById(R.id.friends_short_name);
            socialStatus= (TextView)v.findViewById(R.id.textView_socialStatus);
            addFriendIcon = (ImageView)v.findViewById(R.id.imageView_addToConatactIcon);

            // Clicks are caught on the whole row layout, which carries the position tag set on
            // bind.
            if (onClickListener!=null) whole_layout.setOnClickListener(onClickListener);
        }
    }

    public ContactModelNew getItem(int position) {
        return objects.get(position);
    }

    /**
     * Counts selected rows with a non-empty display name; a null or empty list gives 0.
     */
    public int getSelectedItemCount()
    {
        int iSelectedCount = 0;
        if (objects!=null && objects.size()!=0)
        {
            for (ContactModelNew friend : objects)
            {
                if (((FriendModel)friend).isSelected() && !friend.getDisplayName().isEmpty())
                {
                    iSelectedCount ++;
                }
            }
            return iSelectedCount;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Clears the flag on every row, headers included, then rebinds everything so the ticks update.
     */
    public void unselectAll()
    {
        if (objects!=null && objects.size()!=0)
        {
            for (ContactModelNew friend : objects)
            {
                ((FriendModel)friend).setIsSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Collects every selected row from the list currently shown, including rows with empty names
     * that getSelectedItemCount skips.
     */
    public List<ContactModelNew> getSelectedFriends()
    {
        List<ContactModelNew> friends = new ArrayList<>();
        for (ContactModelNew friend : objects)
        {
            if (((FriendModel)friend).isSelected()) friends.add(friend);
        }
        return friends;
    }

    /**
     * Must run before setFilter, which does nothing while the snapshot is null or empty; it copies
     * the rows shown at that moment.
     */
    public void flushFilter(){

        if (itemDetailList == null){
            itemDetailList = new ArrayList<>();
        } else{
            itemDetailList.clear();
        }
        itemDetailList.addAll(objects);
    }

    /**
     * A null query is ignored. An empty query restores the whole snapshot; otherwise row 0 is
     * always kept, index 1 is skipped, and later rows are kept when their name contains the query.
     */
    public void setFilter(String queryText){

        if (queryText == null)
            return;

        if (itemDetailList!=null && itemDetailList.size() > 0) {
            objects.clear();
            if (queryText.length() > 0) {
                int k = itemDetailList.size();

                objects.add(itemDetailList.get(0));
                // Example: snapshot [header, X, "Anna", "Ben"] with query "an" gives [header,
                // "Anna"].
                for (int i=2;i<k;i++) {
                    ContactModelNew b = itemDetailList.get(i);
                    // Both sides are lowercased with Locale.US so matching does not depend on the
                    // device locale; null entries are skipped.
                    if (b != null && b.getDisplayName().toLowerCase(Locale.US).contains(queryText.toLowerCase(Locale.US))){
                        objects.add(b);
                    }
                }
            } else {
                objects.addAll(itemDetailList);
            }

            notifyDataSetChanged();
        }
    }
}
