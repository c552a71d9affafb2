/*
 * Binds the invite list to a RecyclerView and keeps the shared selectedContacts list in step with
 * each row's invite type whenever a row is bound. Title rows use their own header layouts.
 * Favourite and plain contact rows share one layout and view holder; they differ only in whether
 * the favourite marker is visible and in whether binding adds or removes their ID. Avatars are
 * decoded from each contact's thumbnail URI during binding, and YoCommonUtility draws a generated
 * profile when none loads.
 */
package com.miradex.yoapp.registration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InviteToYoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ContactModelNew> objects;
    /**
     * The activity passes its own list, so IDs added or removed here are the ones it counts and
     * sends.
     */
    public ArrayList<Long> selectedContacts;
    boolean isToFire = false;

    public InviteToYoAdapter(List<ContactModelNew> objects, Context context, ArrayList<Long> selectedContacts) {
        mContext = context;
        this.objects = objects;
        this.selectedContacts = selectedContacts;
    }

    @Override
    public int getItemViewType(int req_position) {
        if (objects.get(req_position).getInviteType() == InviteToYo.gInviteFavTitle)
            return InviteToYo.gInviteFavTitle;

        else if (objects.get(req_position).getInviteType() == InviteToYo.gInviteRestTitle) {
            return InviteToYo.gInviteRestTitle;
        }
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.e("wasim recyclerview:", "start RecyclerView nCreateViewHolderbeen called");
        RecyclerView.ViewHolder viewHolder;
        View itemLayoutView;

        // Each title type inflates its own layout; any other view type falls through to the
        // contact row layout.
        switch (viewType) {
            case InviteToYo.gInviteFavTitle:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_top_contact_text, parent, false);
                viewHolder = new FavHeaderViewHolder(itemLayoutView);
                break;
            case InviteToYo.gInviteRestTitle:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_list_text, parent, false);
                viewHolder = new CrowdHeaderViewHolder(itemLayoutView);
                break;
            default:
                itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_view_invite, parent, false);
                viewHolder = new MainItemViewHolder(itemLayoutView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder req_holder, final int position) {
        Log.e("wasim recyclerview:", "start RecyclerView onBindViewHolder called");
        int type = req_holder.getItemViewType();

        switch (type) {
            // Header rows have no per-item data, so binding does nothing for them.
            case InviteToYo.gInviteFavTitle:
                FavHeaderViewHolder favHeaderViewHolder = (FavHeaderViewHolder) req_holder;

                break;
            case InviteToYo.gInviteRestTitle:
                CrowdHeaderViewHolder crowdHeaderViewHolder = (CrowdHeaderViewHolder) req_holder;
                break;
            default:
                Log.e("wasim recyclerview:", "start RecyclerView MainItemViewHolder called");

                final MainItemViewHolder viewHolder = (MainItemViewHolder) req_holder;
                // The avatar is decoded on the UI thread for each bind; a null result switches to
                // the generated profile.
                Bitmap avater = setUserAvatar(objects.get(position).getAvatarLink());

                if (avater != null) {
                    viewHolder.avater.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.friendsShortName.setText("");
                } else {
                    YoCommonUtility.setUserCustomProfile(mContext, viewHolder.avater, viewHolder.friendsShortName, objects.get(position).getDisplayName());
                }
                // The bitmap is set even when it is null, which clears any image left over from a
                // recycled row.
                viewHolder.avater.setImageBitmap(avater);

                // Binding drives the selection: a plain row drops its ID from selectedContacts,
                // while a favourite row drops existing copies and then appends its ID. Rows that
                // are never bound leave the selection unchanged.
                if (objects.get(position).getInviteType() == InviteToYo.gInviteRestItem) {
                    viewHolder.favIndicator.setVisibility(View.GONE);
                    if (selectedContacts.size() > 0) {
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            if (objects.get(position).getContactId() == selectedContacts.get(i))
                                selectedContacts.remove(i);
                        }
                    }
                } else {
                    viewHolder.favIndicator.setVisibility(View.VISIBLE);
                    if (selectedContacts.size() > 0) {
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            if (objects.get(position).getContactId() == selectedContacts.get(i))
                                selectedContacts.remove(i);
                        }
                    }
                    selectedContacts.add(objects.get(position).getContactId());
                }

                Log.e("wasim coun default:", "" + selectedContacts.size());

                viewHolder.userName.setText(objects.get(position).getDisplayName());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Same loading as the activity's helper: MediaStore decodes the URI, and the method returns
     * null for a null path or an IOException.
     */
    private Bitmap setUserAvatar(String originalAvaterPath) {
        Bitmap bitmap = null;
        if (originalAvaterPath != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(originalAvaterPath));
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    static class FavHeaderViewHolder extends RecyclerView.ViewHolder {
        FavHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the checkbox found in the full_list_text layout.
     */
    static class CrowdHeaderViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectAll;

        CrowdHeaderViewHolder(View itemView) {
            super(itemView);

            selectAll = (CheckBox) itemView.findViewById(R.id.checkBoxInvite);
        }
    }

    /**
     * Only four views are looked up from image_view_invite: the name, the avatar, the favourite
     * marker and the short-name text.
     */
    static class MainItemViewHolder extends RecyclerView.ViewHolder {

        TextView userName;
        TextView sentData;
        TextView time;

        Button accept;
        Button decline;
        LinearLayout wholeItem;
        ImageView avater;
        ImageButton cross;
        ImageView favIndicator;
        TextView friendsShortName;

        MainItemViewHolder(View itemView) {
            super(itemView);

            userName = (TextView) itemView.findViewById(R.id.textViewNM);

            avater = (ImageView) itemView.findViewById(R.id.inviteAvatar);
            wholeItem = (LinearLayout) itemView.findViewById(R.id.imageLoader);
            favIndicator = (ImageView) itemView.findViewById(R.id.favIndicator);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);

        }
    }
}
