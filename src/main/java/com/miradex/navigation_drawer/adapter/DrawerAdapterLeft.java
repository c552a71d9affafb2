/*
 * Feeds the left navigation drawer's RecyclerView from a list of NavModel rows. The row whose name
 * matches the header_item string becomes a profile header, and every other row becomes a menu
 * entry. The header is rebuilt on each bind from live sources: the published-media loader, the
 * taken-item count in preferences, the transferred-byte total, the profile name in preferences and
 * the last bitmap given. Menu rows get a highlight for selectedItem, a divider under the media row
 * and a badge when their count is positive. Both holders report clicks with the adapter position,
 * and every public setter ends in a rebind.
 */
package com.miradex.navigation_drawer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.layer.control.util.FileUtil;
import com.miradex.navigation_drawer.interfaces.DrawerContentClickListener;
import com.miradex.navigation_drawer.model.NavModel;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoFont;

import java.util.List;

public class DrawerAdapterLeft extends RecyclerView.Adapter<DrawerAdapterLeft.ViewHolder>{

    /**
     * Per instance: each adapter delivers its row and header clicks to its own listener.
     */
    private DrawerContentClickListener drawerContentClickListener;
    private String[] items;
    private final int HEADER = 0;
    private final int ITEM = 1;
    private final int FOOTER = 2;
    private Context context;
    private List<NavModel> itemList;
    /**
     * Row position that gets the accent highlight. It starts at 1, so the row right after position
     * 0 is highlighted until setSelectedPosition changes it.
     */
    private int selectedItem=1;
    /**
     * Bitmap drawn behind the header avatar. While it is null, the header keeps whatever
     * background the layout or an earlier bind gave it.
     */
    private Bitmap userImage;
    /**
     * userName mostly gates the header name: when it is null or the literal "u_setting", the name
     * view is left untouched. Otherwise it is overwritten on every header bind.
     */
    String userPhoneNumber, userName;

    /**
     * The list is kept by reference, so setCount calls on its NavModel items change the same
     * objects this adapter binds. The list and every item name must be non-null, because
     * getItemViewType and the count setters call equals on them.
     */
    public DrawerAdapterLeft(Context context, DrawerContentClickListener drawerContentClickListener, final String userName, final Bitmap bitmap, List<NavModel> itemList) {
        this.context = context;
        this.itemList=itemList;
        this.drawerContentClickListener = drawerContentClickListener;
        this.userName=userName;
        this.userImage = bitmap;
    }



    @Override
    public int getItemViewType(int position) {

        // The type comes only from comparing the row's name with the header_item string. Any other
        // name yields ITEM, so only HEADER or ITEM is ever returned here.
        NavModel navModelItem = getItem(position);

        if (navModelItem.getName().equals(context.getResources().getString(R.string.header_item))) {
            return HEADER;
        }
        return ITEM;
    }

    private NavModel getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = null;
        RecyclerView.ViewHolder holder = null;

        // Only the HEADER and ITEM layouts are inflated. Both holders extend the nested
        // ViewHolder, which is why the final cast holds.
        switch (viewType) {
            case HEADER:
                itemView = inflater.inflate(R.layout.nav_header_main, parent, false);
                holder=new HeaderViewHolder(itemView);
                break;

            case ITEM:
                itemView = inflater.inflate(R.layout._1_4_0_drawer_item, parent, false);
                holder =new ItemViewHolder(itemView);
                break;

        }

        return (ViewHolder) holder;
    }

    /**
     * Public counterpart of getItem for code outside the adapter. A position out of range throws
     * from List.get.
     */
    public NavModel getItems(int position){
        return itemList.get(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Branching on the holder's own type, not on the position, keeps binding consistent with
        // the layout the holder was created for.
        switch (holder.getItemViewType()) {

            case HEADER:
                HeaderViewHolder headerViewHolder= (HeaderViewHolder) holder;
                headerViewHolder.headerLayout.setVisibility(View.VISIBLE);


                List<ContentModel> listAlreadyShared = PublishedMediaLoader.getInstance().getListAlreadyShared();

                int count = 0;
                // A null list from the loader counts as zero published items.
                if (listAlreadyShared != null)
                {
                    count = listAlreadyShared.size();
                }

                String publishX_Y = context.getString(R.string.published_X_out_Y);

                headerViewHolder.publish_count.setText(count + "");

                int takenCount = OnPrefManager.init(context).getItemTakenFromMeCount();

                headerViewHolder.taken_count.setText(takenCount+"");

                // The saved amount is the registration preference's transferred-byte total,
                // formatted by FileUtil with " MB" appended.
                String formattedAmount = FileUtil.formatFileSizeInMB(RegPrefManager.onPref(OnContext.get(null)).getHypernetContentTransferByte());
                headerViewHolder.saved_count.setText(formattedAmount.concat(" MB"));

                // All three statistics share one text size. If any text is longer than six
                // characters, all three drop to 16sp; otherwise all use 20sp. The saved text
                // includes the suffix, so a formatted "12.5" becomes "12.5 MB", seven characters,
                // and shrinks all three, while "0.5 MB" stays at 20sp.
                if (headerViewHolder.publish_count.length()>6 || headerViewHolder.taken_count.length()>6
                        || headerViewHolder.saved_count.length()>6) {
                    headerViewHolder.publish_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    headerViewHolder. taken_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    headerViewHolder.saved_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    headerViewHolder.publish_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    headerViewHolder. taken_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    headerViewHolder.saved_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }


                if (userName!=null && !userName.equals("u_setting")){
                    // The name passed in is replaced on every header bind by the preference
                    // profile name, run through Control.toCamelCase. The passed value therefore
                    // only decides whether this block runs.
                    userName = MyInfoPrefManager.onPref(OnContext.get(context)).getMyProfileName();
                    userName = Control.toCamelCase(userName);
                    // Longer names get smaller text. For example, a 20-character name fails the
                    // >22 test, passes >18 and is set to 18sp, while a 10-character name falls
                    // through to 26sp.
                    if (userName.length()>22){
                        headerViewHolder.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }else if (userName.length()>18 ){
                        headerViewHolder.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else if (userName.length()>15) {
                        headerViewHolder.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    } else if (userName.length()>10) {
                        headerViewHolder.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    } else {
                        headerViewHolder.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    }

                    headerViewHolder.userName.setText(userName);
                }

                if (userImage!=null){
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),userImage);
                    headerViewHolder.profileImage.setBackground(bitmapDrawable);
                }



                break;

            case ITEM:
                ItemViewHolder itemViewHolder= (ItemViewHolder) holder;
                NavModel itemModel = getItem(position);

                // The selected row gets the accent colour, except the invite and help rows. Those
                // two keep the same ripple background as unselected rows, so selecting them shows
                // no highlight.
                if(selectedItem==position){
                    if (itemModel.getName().equals(context.getResources().getString(R.string.invite_to_yo)) || itemModel.getName().equals(context.getResources().getString(R.string.help_and_feedback))) {
                        setBackgroundTheme(itemViewHolder.relativeLayout_navItem, R.drawable.ripple_effect_nav_footer);
                    }else {
                        itemViewHolder.relativeLayout_navItem.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    // Unselected rows reset their background here because holders are recycled and
                    // may still carry the accent colour from an earlier bind.
                    setBackgroundTheme(itemViewHolder.relativeLayout_navItem,R.drawable.ripple_effect_nav_footer);
                }

                itemViewHolder.title.setText(itemModel.getName());

                // Only the media row shows the divider. Every other row sets it to GONE, so a
                // recycled holder never keeps it.
                if (itemModel.getName().equals(context.getResources().getString(R.string.media_capital))){
                    itemViewHolder.draw_line.setVisibility(View.VISIBLE);
                }else {
                    itemViewHolder.draw_line.setVisibility(View.GONE);
                }

                // The badge appears only for a count above zero; zero or a negative count hides
                // it.
                if (itemModel.getCount()>0){
                    itemViewHolder.counter.setVisibility(View.VISIBLE);

                    itemViewHolder.counter.setText(itemModel.getCount()+"");
                }else {
                    itemViewHolder.counter.setVisibility(View.GONE);
                }


                break;

        }
    }

    /**
     * Only position 0 is refreshed, so this assumes the header is the first list entry. The name
     * given still passes through the "u_setting" gate during the bind.
     */
    public void setUserInfo(Bitmap bitmap, String userName) {
        this.userImage = bitmap;
        this.userName =  userName;

        /** Refresh the header view since the bitmap or name
         * may have been modified */
        notifyItemChanged(0);
    }

    /**
     * The theme-aware getDrawable overload exists only from Lollipop on, so older versions use the
     * single-argument form.
     */
    private void setBackgroundTheme(View view, int drawable) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(context.getResources().getDrawable(drawable,context.getTheme()));
        }else {
            view.setBackground(context.getResources().getDrawable(drawable));
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header, since it is one of the list entries.
        return itemList.size();
    }


    /**
     * Only relativeLayout_navItem is clickable. The click reports getAdapterPosition, which
     * RecyclerView gives as NO_POSITION (-1) while the row's position is pending an update, so the
     * listener can receive -1.
     */
    public class ItemViewHolder extends ViewHolder implements View.OnClickListener {
        TextView title,counter;
        View draw_line,space_before,space_after;
        RelativeLayout relativeLayout_navItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.title);
            title.setTypeface(YoFont.init(context).getCaviarDreamsBoldFont());
            counter=(TextView) itemView.findViewById(R.id.counter);
            draw_line=itemView.findViewById(R.id.draw_line);

            relativeLayout_navItem=(RelativeLayout) itemView.findViewById(R.id.relativeLayout_navItem);

            relativeLayout_navItem.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            drawerContentClickListener.onContentClick(view, getAdapterPosition());
        }


    }

    /**
     * Five header views share this one handler. They all report the header's position, so the
     * listener can tell them apart only by the view passed in.
     */
    private class HeaderViewHolder
            extends ViewHolder
            implements View.OnClickListener {
        RelativeLayout headerLayout;
        ImageView profileImage;
        TextView userName, shared_text, saved_text, publish_text,
                publish_count, taken_count, saved_count;
        ImageButton edit_button;
        LinearLayout publishedContentLayout, publishedContentTakenLayout, hypernetMediaAmountLayout;

        public HeaderViewHolder(View headerView) {
            super(headerView);

            headerLayout = (RelativeLayout) headerView.findViewById(R.id.headerLayout);
            profileImage = (ImageView) headerView.findViewById(R.id.avatar);
            userName = (TextView) headerView.findViewById(R.id.userName);
            userName.setTypeface(YoFont.init(context).getCaviarDreamsBoldFont());
            publishedContentLayout = (LinearLayout) headerView.findViewById(R.id.publishedContentLayout);
            publishedContentTakenLayout = (LinearLayout) headerView.findViewById(R.id.publishedContentTakenLayout);
            hypernetMediaAmountLayout = (LinearLayout) headerView.findViewById(R.id.hypernetMediaAmountLayout);

            publish_count = (TextView) headerView.findViewById(R.id.publish_count);
            publish_count.setTypeface(YoFont.init(context).getRobotoMediumFont());
            publish_text = (TextView) headerView.findViewById(R.id.publish_text);
            publish_text.setTypeface(YoFont.init(context).getRobotoRegularFont());
            taken_count = (TextView) headerView.findViewById(R.id.taken_count);
            taken_count.setTypeface(YoFont.init(context).getRobotoMediumFont());
            shared_text = (TextView) headerView.findViewById(R.id.shared_text);
            shared_text.setTypeface(YoFont.init(context).getRobotoRegularFont());
            saved_count = (TextView) headerView.findViewById(R.id.saved_count);
            saved_count.setTypeface(YoFont.init(context).getRobotoMediumFont());
            saved_text = (TextView) headerView.findViewById(R.id.saved_text);
            saved_text.setTypeface(YoFont.init(context).getRobotoRegularFont());

            edit_button = (ImageButton) headerView.findViewById(R.id.edit_button);

            publishedContentLayout.setOnClickListener(this);
            publishedContentTakenLayout.setOnClickListener(this);
            hypernetMediaAmountLayout.setOnClickListener(this);
            edit_button.setOnClickListener(this);
            profileImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.e("header_zz","visted header");
            drawerContentClickListener.onContentClick(view, getAdapterPosition());
        }
    }


    /**
     * Common base of both holders. Its private constructor is still reachable from the nested
     * subclasses because they belong to the same outer class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * A full rebind redraws the previously highlighted row without the accent. It also rebinds the
     * header, which re-reads its counts.
     */
    public void setSelectedPosition(int position) {
        selectedItem = position;
        notifyDataSetChanged();
    }


    /**
     * Every row whose name equals the message_capital string gets the count and is refreshed on
     * its own. If no row matches, nothing changes.
     */
    public void setMessageCount(int count) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getName().equals(context.getResources().getString(R.string.message_capital))){
                itemList.get(i).setCount(count);
                notifyItemChanged(i);
            }
        }

    }

    /**
     * Same pattern as setMessageCount, applied to the activity row. The long is narrowed to int,
     * so a value above Integer.MAX_VALUE wraps.
     */
    public void setFeedCount(long count) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getName().equals(context.getResources().getString(R.string.activity))){
                itemList.get(i).setCount((int) count);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Rebinding everything re-runs the header bind, which re-reads the published, taken and saved
     * values from their sources.
     */
    public void setHeaderViewValues() {
        notifyDataSetChanged();
    }
}
