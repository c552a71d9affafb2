/*
 * Shows a contact list in a RecyclerView with three kinds of row: a header, a contact row for each
 * person, and a footer. The row kind comes from each item's queue name ("header" or "footer", case
 * ignored). The code assumes the header is at position 0 and the footer is at the last position.
 * The first item's isLocal flag switches the header and footer between an address-book mode and a
 * linked-account mode. The constructor reads the user's own registration and profile values from
 * preference managers once. contactInfoSending later uses those values either to record and send a
 * contact-add request through HyperLocalClient, or to store a pending message and start a
 * friend-list backup.
 */
package com.miradex.yoapp.architecture.ui.adapter.facebook;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.security.SecureProcessor;
import com.miradex.yoapp.FastScrollerFeature.BubbleTextGetter;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ChatAdapterDataModel;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.IndividualContactSyncingWithServerCommand;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.facebook.FbLinkedFriends;
import com.miradex.yoapp.dataparser.LocalMessageDataParser;
import com.miradex.yoapp.local.communicator.HyperLocalClient;
import com.miradex.yoapp.local.communicator.MessageSenderCommand;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.registration.InviteToYo;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public  class FacebookLinkedFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BubbleTextGetter {

    List<ContactModelNew> itemDetailList ;
    private String TAG = getClass().getSimpleName() ;
    /**
     * Holds the caller's list itself rather than a copy. The view-type, item-count, binding and
     * bubble methods all read it directly, so changes the caller makes to the list show up at the
     * next bind.
     */
    private List<ContactModelNew> objects ;
    private Context mContext ;
    private final DBManager mDBManager ;
    /**
     * These values are filled once in the constructor, so preference changes made later are not
     * seen by this adapter instance.
     */
    private String userPhoneNumber, myRegistrationID, myRegistrationType, myCountryCode, myCountryCodeAlpha,myQueuename,myDisplayname,mMySourceName;
    public final static int FB_PB_REQUEST_CODE = 5;
    private ImageClient imageClient;
    ArrayList<String> regIdList=new ArrayList<>();
    ArrayList<String> regTypeList=new ArrayList<>();

    /**
     * Each value is read from a preference manager through OnContext.get(mContext). If a
     * preference changes after construction, the adapter must be rebuilt to pick it up.
     */
    public FacebookLinkedFriendsAdapter(List<ContactModelNew> itemList ,
                                        Context context) {
        mContext = context ;
        objects = itemList;
        imageClient = ImageClient.with(mContext);
        mDBManager = CommonObjectClasss.getDatabase(mContext) ;
        userPhoneNumber = RegPrefManager.onPref(OnContext.get(mContext)).getUserPhone();
        myRegistrationID = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId();
        myRegistrationType = RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationType();
        myCountryCode = RegPrefManager.onPref(OnContext.get(mContext)).getCountryCode();
        myCountryCodeAlpha = RegPrefManager.onPref(OnContext.get(mContext)).getCountryCodeAlpha();
        myQueuename= OnPrefManager.init(OnContext.get(mContext)).getMyUserId();
        myDisplayname = MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName();
        mMySourceName = OnPrefManager.init(OnContext.get(mContext)).getSourceNameOfFB();
    }

    /**
     * Looks up a contact row's views once when the holder is created, so binding only sets their
     * contents.
     */
    static class ContactsViewHolder extends RecyclerView.ViewHolder {
        TextView profileName,header;
        final SimpleDraweeView avater;
        LinearLayout wholeItem ;
        RelativeLayout whole_layout ;
        TextView friendsShortName;
        TextView textViewRegistrationSourceFriendsName;
        ContactsViewHolder(View view) {
            super(view);
            header = (TextView) view.findViewById(R.id.head);
            profileName = (TextView) view.findViewById(R.id.profileName);
            avater = (SimpleDraweeView) view.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) view.findViewById(R.id.item);
            whole_layout = (RelativeLayout) view.findViewById(R.id.whole_layout);
            friendsShortName = (TextView) view.findViewById(R.id.friends_short_name);
            textViewRegistrationSourceFriendsName= (TextView) view.findViewById(R.id.registrationSourceFriendsName);

        }
    }


    /**
     * Holds the header row's title, subtitle, avatar and its two separator lines.
     */
    static class HeaderFbViewHolder extends RecyclerView.ViewHolder {
        TextView title,subTitle;
        SimpleDraweeView avater;
        View headerLine ;
        View footerLine ;
        HeaderFbViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_text);
            subTitle = (TextView) view.findViewById(R.id.sub_title_text);
            avater = (SimpleDraweeView) view.findViewById(R.id.image_link_account);
            headerLine = view.findViewById(R.id.aboveline);
            footerLine = view.findViewById(R.id.underline);

        }
    }

    /**
     * Holds the footer row's views. wholeRow is the view that receives the footer's click handler.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView title,subTitle;
        ImageView avater;
        LinearLayout wholeRow;
        View aboveline;
        LinearLayout wholeItem ;
        FooterViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_text);
            subTitle = (TextView) view.findViewById(R.id.sub_title_text);
            avater = (ImageView) view.findViewById(R.id.image_link_account);
            wholeRow = (LinearLayout) view.findViewById(R.id.whole_row);
            aboveline = view.findViewById(R.id.aboveline);
        }
    }

  /**
   * The numbers here must match getItemViewType: 1 inflates the header layout, 2 the footer
   * layout, and any other value a contact row.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1:
                return new HeaderFbViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fblinked_header, parent, false));

            case 2:
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fblinked_footer,parent,false));

            default:
                return new ContactsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.linked_contacts_item, parent, false));
        }
    }



    @Override
    public void    onBindViewHolder(  RecyclerView.ViewHolder viewholder1,   final int position) {

        // Branches on the view type recorded when the holder was created, so each cast below
        // matches the holder made in onCreateViewHolder.
        switch (viewholder1.getItemViewType()) {

            case 1: {


                HeaderFbViewHolder viewholderHeader = (HeaderFbViewHolder) viewholder1;
                // The header item's isLocal flag picks the mode. In address-book mode the subtitle
                // counts suggestions; otherwise it shows a greeting and a friend count.
                if (objects.get(0).getIsLocal()) {
                    int suggestionCount = 0;
                    try {
                    // Counts every row between the header and the footer whose queue name is not null.
                    for (int i = 1; i < objects.size() - 1; i++) {
                        if (objects.get(i).getQueueName() != null) {
                            suggestionCount++;
                        }
                    }
                    } catch (NumberFormatException e) {
                        Log.e(TAG, e.toString());
                    }
                    // Example: header, three contacts with queue names, one without, then footer
                    // gives a count of 3, which is put into the suggestion format. A count of 0
                    // uses the no-found string instead.
                    viewholderHeader.subTitle.setText( 0 == suggestionCount ? mContext.getString(R.string.address_synced_no_found) :
                    String.format(mContext.getString(R.string.address_synced_suggestion), suggestionCount));

                } else {
                    viewholderHeader.title.setText(objects.get(position).getDisplayName());
                    // The display name goes through Control.toCamelCase and into the greeting
                    // format. That formatted text is the title the header finally shows.
                    String username = Control.toCamelCase(objects.get(position).getDisplayName());
                    viewholderHeader.title.setText(String.format(mContext.getString(R.string.face_book_greetings), username));
                    // The size minus the header and footer rows is the friend count. For example,
                    // seven items give 5 and the first format. Two items give 0 and the second
                    // format, which takes no number.
                    int count = objects.size() - 2;
                    if (count > 0) {
                        viewholderHeader.subTitle.setText(String.format(mContext.getString(R.string.face_book_count_display_a), count));
                    } else {
                        viewholderHeader.subTitle.setText(String.format(mContext.getString(R.string.face_book_count_display_b)));
                    }

                }

                // The header's avatar comes from the header item's own avatar link. The value
                // "p_img" skips setting an image, so the layout's default stays.
                String myUserImagePath = objects.get(position).getAvatarLink();
                Uri uri = Uri.fromFile(new File(myUserImagePath));
                if (!myUserImagePath.equals("p_img")) {
                    if (uri != null) {
                        viewholderHeader.avater.setImageURI(uri);
                    }
                }

                break;
            }


            case 2:


                FooterViewHolder footerView = (FooterViewHolder) viewholder1;

                Log.e("Is Address book", objects.get(0).getIsLocal() + "---");

                // In address-book mode the footer becomes an SMS-invite row that opens the
                // InviteToYo activity.
                if (objects.get(0).getIsLocal()) {

                    footerView.title.setText(mContext.getResources().getString(R.string.send_sms_invite));
                    footerView.subTitle.setText(mContext.getResources().getString(R.string.pick_from_address_book));
                    footerView.avater.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_icon));

                    footerView.aboveline.setVisibility(View.GONE);


                    footerView.wholeRow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mContext, InviteToYo.class);
                            mContext.startActivity(i);
                        }
                    });

                } else {
                    // Two items or fewer means no contact rows sit between header and footer, so
                    // the separator above the footer is hidden.
                    if (objects.size() <= 2) {
                        footerView.aboveline.setVisibility(View.GONE);
                    }
                    footerView.wholeRow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            ((FbLinkedFriends) mContext).postToFaceBook();
                        }
                    });
                }
                break;


            default:

                // Contact row: binds the name, section header, secondary name and avatar, then
                // attaches click handlers.
                ContactModelNew itemDetail = objects.get(position);
                final String friendsName = itemDetail.getDisplayName();
                String registrationSourcefriendsName = itemDetail.getRegistrationSourcefriendsname();
                final ContactsViewHolder viewholder = (ContactsViewHolder) viewholder1;
                viewholder.profileName.setText(Control.toCamelCase(friendsName));
                Log.e("HeaderView:", "--- "+objects.get(position).getHeader());

                viewholder.header.setText(objects.get(position).getHeader());
                // The name the friend registered with is shown only when it exists and differs
                // from the display name, ignoring case.
                if (registrationSourcefriendsName != null && !registrationSourcefriendsName.equalsIgnoreCase(friendsName))
                {
                    viewholder.textViewRegistrationSourceFriendsName.setText(registrationSourcefriendsName);
                }
                else
                {
                    // Explicitly clearing is needed because holders are recycled; otherwise an
                    // earlier row's text would stay visible.
                    viewholder.textViewRegistrationSourceFriendsName.setText("");
                }

                final String friendsQueueName = itemDetail.getQueueName();
                String imageLinkFromServer = objects.get(position).getAvatarLink();
                Uri uri= null;
                // The avatar is tried in order: first an existing file at the item's avatar link,
                // then the cached icon. If neither file exists, uri stays null.
                if (imageLinkFromServer != null && new File(imageLinkFromServer).exists()) {
                    uri = Uri.fromFile(new File(imageLinkFromServer));
                } else if (friendsQueueName != null) {

                    // fall back to the cached icon named after the queue name
                    String pathName = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", friendsQueueName.hashCode() + ".jpg");
                    Log.e("Image URL","Qname = "+friendsQueueName+" Url = "+pathName);
                    if (pathName != null && new File(pathName).exists()) {
                        uri = Uri.fromFile(new File(pathName));
                    }
                }

                // Passing a null uri clears any image left over from a recycled row.
                viewholder.avater.setImageURI(uri);

                // With an image, the background is made transparent and the initials text is
                // emptied. Without one, YoCommonUtility.setUserCustomProfile builds a placeholder
                // from the display name.
                if(uri!=null) {
                    viewholder.avater.setBackgroundColor(Color.TRANSPARENT);
                    viewholder.friendsShortName.setText("");
                }
                else {
                    YoCommonUtility.setUserCustomProfile(mContext,viewholder.avater,viewholder.friendsShortName,
                                                            objects.get(position).getDisplayName());
                }

                int friendsStatus = itemDetail.getFriendsStatus();

                if  (itemDetail.getIsLocal()) {
                    itemDetail.getIP();
                }

                switch (friendsStatus) {

                    case 15: {

                        Drawable drAdd = mContext.getResources().getDrawable(R.drawable.friend_now);
                        break;
                    }
                    case 1: {

                        Drawable drFR = mContext.getResources().getDrawable(R.drawable.friend_request_sent);


                        break;

                    }
                    case 3: {


                        Drawable dr = mContext.getResources().getDrawable(R.drawable.friend_request_sent);
                        break;

                    }
                    case 4: {

                        Drawable drNow = mContext.getResources().getDrawable(R.drawable.friend_now);
                        break;
                    }

                    case 11: {


                        Drawable dr = mContext.getResources().getDrawable(R.drawable.add_contact);

                        itemDetail.getIsLocal();

                        View.OnClickListener addToYOUniListener = new View.OnClickListener() {

                            public void onClick(View v) {


                                //update status on db instantly
                                FacebookLinkedFriendsAdapter.this.mDBManager.updateContactStatus( friendsQueueName, 4, 0, YoCommonUtility.getInstance().getLocalTime());

                                Cursor  cursor  = null ;
                                // Looks up the friend's reg_id and reg_type in the Registration
                                // table; only the first matching row is used.
                                cursor = FacebookLinkedFriendsAdapter.this.mDBManager.query("Registration", new String[]{"reg_id", "reg_type"}, "friends_user_id = ?", new String[]{friendsQueueName});


                                if(cursor != null) {
                                    if(cursor.moveToFirst()) {
                                        int regIdIndex = cursor.getColumnIndex("reg_id") ;
                                        int regTypeIndex = cursor.getColumnIndex("reg_type") ;
                                        // Queues a sync of this one contact with the server
                                        // through ContactClient, using the values read from the
                                        // cursor.
                                        ContactClient.getInstance().addCommand( new IndividualContactSyncingWithServerCommand(mContext.getApplicationContext(), cursor.getString(regIdIndex),cursor.getString(regTypeIndex)) );
                                    }
                                    cursor.close();
                                }

                                // Builds a JSON string of the local database. A null result skips
                                // the backup task.
                                String contactsDetails=new SyncFriendListWithServerCommand().getYoDbInJsonString(mContext);
                                if (contactsDetails != null) {
                                    new SyncFriendListWithServerCommand().new FriendListBackup(mContext, contactsDetails).execute();
                                }

                            }


                        };

                        break;
                    }

                }

                // The handler keeps the position captured at bind time. It returns early if the
                // list has since shrunk below that position or the item has no queue name, and
                // otherwise starts a conversation.
                viewholder.whole_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(position >= getItemCount()) {
                            return;
                        }

                        String currentQueueName = objects.get(position).getQueueName();

                        if(TextUtils.isEmpty(currentQueueName)) {
                            return;
                        }

                        UserSelectionControl.getInstance().startConversation( mContext, currentQueueName);

                    }
                });

                // Same guards as the row click, then opens the profile through
                // UserSelectionControl.viewProfile with 30 as the third argument.
                viewholder.avater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(position >= getItemCount()) {
                            return;
                        }

                        String currentQueueName = objects.get(position).getQueueName();

                        if(TextUtils.isEmpty(currentQueueName)) {
                            return;
                        }

                        UserSelectionControl.getInstance().viewProfile( mContext, currentQueueName,30);

                    }
                });

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {


        // Example: queue name "Header" returns 1 and "FOOTER" returns 2, because case is ignored.
        // A null queue name returns 3.
        if(objects.get(position).getQueueName() != null && objects.get(position).getQueueName().equalsIgnoreCase("header")){
            return 1 ;
        } else if(objects.get(position).getQueueName() != null && objects.get(position).getQueueName().equalsIgnoreCase("footer")) {
            return 2 ;
        } else {
            return 3 ;
        }

    }

    @Override
    public int getItemCount() {
        // Counts every item, header and footer included.
        return objects.size();

    }

    @Override
    public String getTextToShowInBubble(int pos) {

        // The first and last positions (header and footer) get no bubble letter.
        if (pos == 0 || pos == objects.size() - 1)
            return "";

        String firstChar = "";
        if(objects.get(pos).getDisplayName().equalsIgnoreCase("")) {
            return "";
       } else {
            // Example: "alice" gives "A". An empty display name returns an empty string earlier.
            firstChar = objects.get(pos).getDisplayName().substring(0, 1).toUpperCase();
       }

        // First character from person name
        return firstChar;
    }



    /**
     * Does nothing when msgTotext is empty. A non-null receiverRegisId chooses the local send
     * path; null chooses the pending-message path.
     */
    public void contactInfoSending(String sourceName, String sendermsId, String msgTotext, String receiverRegisId)

    {

        boolean isAdd_atsent;
        isAdd_atsent = receiverRegisId != null;


        if (msgTotext.length() > 0) {


            // In the send path the request body is this fixed text, encrypted with
            // SecureProcessor.onEncrypt, rather than msgTotext.
            String original = "ADD ME";
            original = original.trim();
            original = SecureProcessor.onEncrypt(original);


            // One random UUID is used as the thread id for both the stored row and the outgoing
            // message, so the two refer to the same thread.
            String threadID_sendContactRequestData = UUID.randomUUID().toString();


            // The current time is converted once to a local time string, which is used for both
            // the database row and the pending message.
            long currenttime=TimeUtil.toCurrentTime();
            String localtime=TimeUtil.parseToLocalFromMilli(currenttime);
            //Insert record table


            if (isAdd_atsent) {
                // The avatar path is built the same way as the cached icon in binding: the sender
                // id's hashCode plus ".jpg" under /YO/.icons/.
                String avatorPath = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", sendermsId.hashCode() + ".jpg");

                // Stores an outgoing row with status "adsent" and type "contactReq", addressed to
                // receiverRegisId, before sending.
                mDBManager.insertSmsContactRelated(sourceName,
                        sendermsId, original, threadID_sendContactRequestData, "adsent", "", "outgoing",
                        localtime, receiverRegisId, 0, "contactReq",
                       sendermsId, avatorPath, "0", "", "");

                LocalMessageDataParser lclCMD = new LocalMessageDataParser();

                // Encodes the request with the user's display name, phone, registration and
                // country values from the constructor, and queues it on HyperLocalClient addressed
                // to receiverRegisId.
                HyperLocalClient.getInstance(mContext).addExecuteCommand(
                        new MessageSenderCommand(mContext, lclCMD.
                                encodeContactAddRequestDataLocal(myDisplayname, original, sourceName, sendermsId, userPhoneNumber, "_udii", "contact_add_info", threadID_sendContactRequestData, myRegistrationID, myRegistrationType, myCountryCode, myCountryCodeAlpha,mMySourceName).toString(), receiverRegisId));

            } else {

                // Without a receiver, the trimmed and encrypted msgTotext is stored as a "pending"
                // outgoing message through ChatAdapterDataModel.putValues.
                ChatAdapterDataModel.putValues(sourceName,
                        sendermsId, SecureProcessor.onEncrypt(msgTotext.trim()), threadID_sendContactRequestData, "pending", "_udii", "outgoing",
                        localtime, "1", "contact_add_info");

                // After storing the pending message, the database is serialized and backed up,
                // unless serialization returns null.
                String contactsDetails = new SyncFriendListWithServerCommand().getYoDbInJsonString(mContext);
                if (contactsDetails != null) {
                    new SyncFriendListWithServerCommand().new FriendListBackup(mContext, contactsDetails).execute();
                }
            }


        }

    }




}
