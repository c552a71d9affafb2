/*
 * Binds each blocked contact to a row that shows its name and either a cached picture or a
 * generated initials avatar, and opens a confirm dialog when the row is tapped. Confirming
 * restores the contact's status in the local database and records the unblock. It then notifies
 * the contact, directly through discovery when the contact is locally reachable or through the
 * message service otherwise. Finally it removes the row from the shared list and refreshes the
 * contact cache and the server friend-list backup. Cancel only closes the dialog.
 */
package com.miradex.yoblockuser;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.layer.misc.discover.data.provider.JsonProvider;
import com.miradex.message.control.MessageControl;
import com.miradex.message.data.model.BlockUserMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.util.List;

public class BlockUserAdapter extends RecyclerView.Adapter<BlockUserAdapter.ContactsViewHolder> {
    /**
     * The same list object the activity holds, so removals here also change the activity's list.
     * It must not be null, since getItemCount reads its size.
     */
    private List<ContactModelNew> objects;
    private DBManager localDbMessages;
    private ImageClient imageClient;
    private Context mContext;

    public BlockUserAdapter(List<ContactModelNew> objects, Context ctx) {
        this.mContext = ctx;
        this.objects = objects;
        imageClient = ImageClient.with(mContext);
        localDbMessages = CommonObjectClasss.getDatabase(mContext);
    }


    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.block_user_item, parent, false));
    }


    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        holder.profileName.setText(Control.toCamelCase(objects.get(position).getDisplayName()));
        String imgName = objects.get(position).getQueueName();
        // Built from the folder /YO/.icons/ and the queue name's hashCode plus .jpg, so a hashCode
        // of 42 gives 42.jpg. getQueueName must not return null here, because hashCode is called
        // on it.
        String FilePath = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", imgName.hashCode() + ".jpg");
        Uri uri = null;
        // uri stays null when the path is empty, the file is missing or the conversion fails; a
        // failure is only logged.
        if (FilePath != null && FilePath.length() > 0 && new File(FilePath).exists()) {
            try {
                uri = YoCommonUtility.getImageUriFromLink(FilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also called with null, so a recycled row does not keep the previous contact's picture.
        holder.avater.setImageURI(uri);
        if (uri != null) {
            holder.avater.setBackgroundColor(Color.TRANSPARENT);
            // Clears initials left by a recycled row that used the fallback avatar.
            holder.friendsShortName.setText("");
        }
        // no cached picture: show a generated avatar with the name's initials
        else {
            YoCommonUtility.setUserCustomProfile(mContext, holder.avater, holder.friendsShortName, objects.get(position).getDisplayName());

        }
        holder.wholeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built on mContext, so the adapter needs an activity context for the dialog to
                // show.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
                builder.setMessage(mContext.getResources().getString(R.string.unblock_message) + " " + objects.get(position).getDisplayName() + "?");

                builder.setPositiveButton(mContext.getResources().getString(R.string.unblock), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            String queueName = objects.get(position).getQueueName();
                            int status = localDbMessages.getFriendsStatus(objects.get(position).getQueueName());
                            // Maps the stored status to its unblocked value: 13 to 10, 17 to 4, 16
                            // to 11, 18 to 1, and anything else to 0. For example, a contact at 17
                            // is written back as 4.
                            if (status == 13) {
                                localDbMessages.updateContactStatus(objects.get(position).getQueueName(), 10, 0, null);
                            }
                            else if (status == 17) {
                                localDbMessages.updateContactStatus(objects.get(position).getQueueName(), 4, 0, null);
                            }
                            else if (status == 16) {
                                localDbMessages.updateContactStatus(objects.get(position).getQueueName(), 11, 0, null);
                            } else if (status == 18) {
                                localDbMessages.updateContactStatus(objects.get(position).getQueueName(), 1, 0, null);
                            } else {
                                localDbMessages.updateContactStatus(objects.get(position).getQueueName(), 0, 0, null);
                            }


                            // Records the unblock in the block/unblock table under the
                            // OldButUnBlocked marker.
                            localDbMessages.updateToBlockUnblockTableForLocal(objects.get(position).getQueueName(), "OldButUnBlocked");


                            // Both branches first call unBlockUser with 2 and 1. They differ only
                            // in how the "u" notice reaches the contact. One sends a
                            // block-response JSON to the discovered buddy's uuid and then re-adds
                            // that buddy to discovery. The other sends a BlockUserMessage through
                            // the message service under the queue name.
                            if (DiscoverControl.isLocalReachable(queueName)) {

                                localDbMessages.unBlockUser(objects.get(position).getQueueName(), 2, 1);
                                HyperNetBuddy buddy = DiscoverControl.findBuddy(queueName);
                                org.json.JSONObject jsonString = JsonProvider.buildJsonForBlockResponse("u");
                                DecisionEngine.sendBlockerMessage(jsonString, buddy.getUuid());
                                DiscoverControl.addOrUpdate(buddy);

                            } else {
                                localDbMessages.unBlockUser(objects.get(position).getQueueName(), 2, 1);
                                BlockUserMessage message = new BlockUserMessage();
                                message.text = "u";
                                MessageControl.onControl().requestForBlockUser(message, objects.get(position).getQueueName());

                            }

                            // notifyDataSetChanged rebinds every row, so each click listener picks
                            // up its new position after this removal.
                            objects.remove(position);
                            notifyDataSetChanged();
                            // Rebuilds the contact cache, then exports the local database as JSON
                            // and starts a friend-list backup only when that export is not null.
                            ContactClient.getInstance().individualDbContactCachingTask(mContext, false, null);
                            SyncFriendListWithServerCommand syncFriendListWithServerCommand = new SyncFriendListWithServerCommand();
                            String json = syncFriendListWithServerCommand.getYoDbInJsonString(mContext);
                            if (json != null) {
                                new SyncFriendListWithServerCommand().new FriendListBackup(mContext, json).execute();
                            }

                            // Dismisses only a dialog that is still showing. An exception in any
                            // step above skips the remaining steps and is only logged.
                            if (dialog != null && dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Looks up the row views once per inflated row; friendsShortName holds the initials shown when
     * there is no cached picture.
     */
    class ContactsViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView profileName;
        LinearLayout wholeItem;
        SimpleDraweeView avater;
        TextView friendsShortName;

        ContactsViewHolder(View view) {
            super(view);
            profileName = (TextView) view.findViewById(R.id.profileName);
            avater = (SimpleDraweeView) view.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) view.findViewById(R.id.whole_layout);
            friendsShortName = (TextView) view.findViewById(R.id.friends_short_name);

        }
    }
}
