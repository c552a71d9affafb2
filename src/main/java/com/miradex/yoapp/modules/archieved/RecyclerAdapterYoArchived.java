/*
 * Shows a list of archived timeline entries as rows of the yo_messages_item layout. RecyclerView
 * calls onCreateViewHolder to inflate a row and cache its child views in a TimeLineViewHolder,
 * then onBindViewHolder to fill that row from the ModelYOTimeline at a position. The adapter keeps
 * the caller's list by reference, and add and remove change that list and then send the matching
 * insert or remove notice, so row positions stay in step with the data.
 */
package com.miradex.yoapp.modules.archieved;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.custome_view.TypefaceTextView;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ModelYOTimeline;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.miradex.yoapp.utility.YoFont;

import java.util.ArrayList;

/**
 * Simple RecyclerView adapter
 */
public class RecyclerAdapterYoArchived extends RecyclerView.Adapter<RecyclerAdapterYoArchived.TimeLineViewHolder> {
    /**
     * Used for string resources, fonts, relative time text and the generated initials avatar
     * during binding.
     */
    Context mContext;

    public static final String INTERNET_USER="0";

    public static final String HYPERLOCAL_USER="1";

    /**
     * Main data source for the archived timeline list
     */
    private ArrayList<ModelYOTimeline> objects;


    /**
     * Custom view holder
     */
    static class TimeLineViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per inflated row, so rebinding a recycled row does not repeat
         * findViewById.
         */
        TextView userName, time;
        TextView  friendsShortName;
        TypefaceTextView message;
        ImageView avater;
        RelativeLayout contentItem,messageCountLayout;
        TextView messageNumber;
        TimeLineViewHolder(View itemView) {
            super(itemView);

            userName = (TextView) itemView.findViewById(R.id.textViewName);
            message = (TypefaceTextView) itemView.findViewById(R.id.messages);
            message.setUseSystemDefault(false);
            time = (TextView) itemView.findViewById(R.id.textViewTime);
            avater = (ImageView) itemView.findViewById(R.id.imageViewAvatar);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            contentItem = (RelativeLayout) itemView.findViewById(R.id.contentSection);
            messageCountLayout = (RelativeLayout) itemView.findViewById(R.id.message_counter);
            messageNumber = (TextView) itemView.findViewById(R.id.counter);
        }

    }


    /**
     * Default constructor
     *
     * @param objects list
     */
    public RecyclerAdapterYoArchived(ArrayList<ModelYOTimeline> objects, Context mContext1) {
        mContext = mContext1;
        // The list is kept by reference, so a caller who changes it directly without a notify call
        // leaves the shown rows out of date.
        this.objects = objects;
    }


    /**
     * Create view holder with proper layout
     *
     * @param parent   parent
     * @param viewType type of view
     * @return TimeLineViewHolder
     */
    @Override
    public TimeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yo_messages_item, parent, false);
        return new TimeLineViewHolder(view);
    }

    /**
     * Bind data to view holder based on position
     *
     * @param holder   view holder
     * @param position view position
     */
    @Override
    public void onBindViewHolder(final TimeLineViewHolder holder, final int position) {
        // A positive count shows the badge with the number, for example 3 shows "3"; zero or a
        // negative count hides the whole badge.
        final int msgCount=objects.get(position).getUnreadMessage();
        if(msgCount==0||msgCount<=0){
            holder.messageCountLayout.setVisibility(View.GONE);
        }
        else {
            holder.messageCountLayout.setVisibility(View.VISIBLE);
            holder.messageNumber.setText(msgCount + "");
        }


        holder.userName.setText(Control.toCamelCase(objects.get(position).getUserName())); //userName


        // A value of 0 puts the localized timeline_you text and a space before the message; any
        // other value shows the message as is.
        if(objects.get(position).getMessageIsIncoming() ==  0){
            holder.message.setText(mContext.getResources().getString(R.string.timeline_you) + " " +
                    objects.get(position).getMessage());
        }else{
            holder.message.setText(objects.get(position).getMessage());
        }


        String QName=objects.get(position).getUserQname();
        // The URL found for the qname is used first; when that lookup returns null, the avatar
        // stored in the model is used instead.
        String profileImageUrl=YoCommonUtility.getInstance().getProfileImageUrl(QName);
        profileImageUrl=profileImageUrl==null?objects.get(position).getUserAvater():profileImageUrl;
        final Uri profileImageUri=YoCommonUtility.getImageUriFromLink(profileImageUrl);
        holder.avater.setImageURI(profileImageUri);//avatar

        // Because rows are recycled, the background is set to color 0 (transparent) and the
        // initials are cleared so that nothing from a previously bound row shows over the loaded
        // image.
        if(profileImageUri!=null){
            holder.avater.setBackgroundColor(0);
            holder.friendsShortName.setText("");
        }
        else{
            // With no image URI, one fixed bot qname gets the bundled bot drawable, and every
            // other user gets a generated profile that shows initials in the bold font.
            if(objects.get(position).getUserQname().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")){
                holder.friendsShortName.setText("");
                YoCommonUtility.getInstance();
                Uri profileImageUriDefaultBot=YoCommonUtility.getImageUriFromResource(R.drawable.bot_image_small);
                holder.avater.setImageURI(profileImageUriDefaultBot);
            }
            else{
                holder.friendsShortName.setTypeface(YoFont.init(mContext).getCaviarDreamsBoldFont());
                YoCommonUtility.setUserCustomProfile(mContext, holder.avater, holder.friendsShortName, objects.get(position).getUserName());

            }

        }

        // The message timestamp is turned into relative "time ago" text for the row.
        String relativeTime = YoCommonUtilityNew.getTimeAgo(objects.get(position).getMessageTimeStamp(), mContext);

        holder.time.setText(relativeTime + "");

       int messageStatus= objects.get(position).getMessageStatus();

        if(messageStatus == 0){
            holder.userName.setTypeface(Typeface.DEFAULT);
            holder.message.setTypeface(Typeface.DEFAULT);

        }else{
            holder.userName.setTypeface(Typeface.DEFAULT);
            holder.message.setTypeface(Typeface.DEFAULT);
        }


        holder.contentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        

    }


    /**
     * Get data set count
     *
     * @return size of data set
     */
    @Override
    public int getItemCount() {
        // The count always follows the live list size, so it reflects add and remove at once.
        return objects.size();
    }


    /**
     * Remove items (rows) from data collection
     *
     * @param position position to remove
     */
    public void remove(int position) {

        // An out-of-range position throws inside the try, so the exception is printed, the list is
        // left unchanged and no remove notice is sent.
        try {
            objects.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Simple method for adding data to the collection
     * and notifying the insertion
     *
     * @param item item to be added
     */
    public void add(ModelYOTimeline item, int position) {
        // ArrayList shifts later items up by one, and a position greater than the size throws
        // IndexOutOfBoundsException before any notice is sent.
        objects.add(position, item);
        notifyItemInserted(position);
    }


}
