/*
 * Turns a list of ContactModelNew rows into a RecyclerView with four row kinds: a header row, a
 * marker row whose contact id is -1, phone-book contacts with no queue name, and linked contacts
 * that have one. getItemViewType picks the kind from each row's queue name and contact id,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the same
 * objects list, so that list must stay in step with the adapter between those calls. The
 * constructor reads the user's own registration, country and profile values from preference
 * managers once. contactInfoSending later puts those values into an "ADD ME" contact request, and
 * getTextToShowInBubble supplies initials for the fast scroller.
 */
package com.miradex.yoapp.architecture.ui.adapter.facebook;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.miradex.yoapp.dataparser.LocalMessageDataParser;
import com.miradex.yoapp.local.communicator.HyperLocalClient;
import com.miradex.yoapp.local.communicator.MessageSenderCommand;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Contacts recycler list view adapter
 */

public class LinkedFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BubbleTextGetter {

    public static final int FB_PB_REQUEST_CODE = 5;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Shared database handle from CommonObjectClasss; the status click handler and
     * contactInfoSending both write contact rows through it.
     */
    private final DBManager mDBManager;
    private Context mContext;
    /**
     * The caller's list reference is kept as is, so every position-based method reads the caller's
     * current contents at call time.
     */
    private List<ContactModelNew> objects;
    private ImageClient imageClient;
    /**
     * Values that describe the current user, read once in the constructor and later copied into
     * the contact-add packet built by contactInfoSending.
     */
    private String myCountryCode;
    private String myCountryCodeAlpha;
    private String userPhoneNumber;
    private String myRegistrationID;
    private String myRegistrationType;
    private String myQueuename;
    private String myDisplayname;
    private String mMySourceName;

    ArrayList<String> listOfAllRequestedFriends;
    ArrayList<String> regIdList = new ArrayList<>();
    ArrayList<String> regTypeList = new ArrayList<>();

    List<ContactModelNew> itemDetailList;


    /**
     * Every user value is read here up front, so a preference that changes after construction is
     * only seen by a newly built adapter; each lookup goes through OnContext.get(context).
     */
    public LinkedFriendsAdapter(List<ContactModelNew> data, Context context) {
        this.mContext = context;
        this.objects = data;
        imageClient = ImageClient.with(mContext);
        mDBManager = CommonObjectClasss.getDatabase(mContext);
        userPhoneNumber = RegPrefManager.onPref(OnContext.get(context)).getUserPhone();
        myRegistrationID = RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationId();
        myRegistrationType = RegPrefManager.onPref(OnContext.get(context)).getMyRegistrationType();
        myCountryCode = RegPrefManager.onPref(OnContext.get(context)).getCountryCode();
        myCountryCodeAlpha = RegPrefManager.onPref(OnContext.get(context)).getCountryCodeAlpha();

        myQueuename = OnPrefManager.init(OnContext.get(context)).getMyUserId();
        myDisplayname = MyInfoPrefManager.onPref(OnContext.get(context)).getMyProfileName();
        mMySourceName = OnPrefManager.init(OnContext.get(context)).getSourceNameOfFB();
        listOfAllRequestedFriends = new ArrayList<>();
    }


    /**
     * The order of checks decides the kind: a queue name of "header" (any case) gives 1 even when
     * the contact id is -1; otherwise a contact id of -1 gives 5, a null queue name gives 3, and
     * anything else gives 4. Example: queue name null with contact id 7 gives 3, a phone-book row.
     */
    @Override
    public int getItemViewType(int position) {
        if(objects.get(position).getQueueName() != null && objects.get(position).getQueueName().equalsIgnoreCase("header")) {
            return 1;
        } else if(objects.get(position).getContactId() == -1) {
            return 5;
        } else if(objects.get(position).getQueueName() == null) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 4, and any value not listed, falls to the default branch and gets the
        // linked-contact layout.
        switch (viewType) {
            case 3:
                return new PhoneContactViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.my_contacts_phonebook_item, parent, false));
            case 1:
                return new HeaderFbViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fblinked_header, parent, false));
            case 5:
                return new FirstItemFullLinkedViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.my_contacts_full_link_item, parent, false));
            default:
                return new ContactsViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.linked_contacts_item, parent, false));
        }
    }

    /**
     * Branches on the holder's stored view type rather than recomputing it; position1 is final so
     * that the click listeners can capture it, and they read objects at that position only when
     * clicked.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position1) {
        switch (viewHolder.getItemViewType()) {
            case 3:
                PhoneContactViewHolder phoneContactViewHolder = (PhoneContactViewHolder) viewHolder;
                phoneContactViewHolder.profileName.setText(objects.get(position1).getDisplayName());
                phoneContactViewHolder.header.setText(objects.get(position1).getHeader());

                // When the avatar link resolves to a Uri the drawee shows it and the initials text
                // is cleared; otherwise setUserCustomProfile draws a placeholder from the display
                // name. Both paths set the initials text, so a recycled holder does not keep text
                // from an earlier row.
                Uri uri = YoCommonUtility.getImageUriFromLink(objects.get(position1).getAvatarLink());
                phoneContactViewHolder.avater.setImageURI(uri);
                if (uri != null) {
                    phoneContactViewHolder.avater.setBackgroundColor(Color.TRANSPARENT);
                    phoneContactViewHolder.friendsShortName.setText("");
                } else {
                    YoCommonUtility.setUserCustomProfile(mContext,
                            phoneContactViewHolder.avater, phoneContactViewHolder.friendsShortName,
                            objects.get(position1).getDisplayName());
                }

                // Invite hands this row's single contact id, wrapped in a one-element list, to
                // listOfPhoneNumbersFromContacts.
                phoneContactViewHolder.invite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<Long> arrayList = new ArrayList<>();
                        arrayList.add(objects.get(position1).getContactId());
                        YoCommonUtilityNew.getInstance().listOfPhoneNumbersFromContacts(mContext,arrayList);
                        Log.e("invite","on click called");
                    }
                });

                break;
            case 1:
                HeaderFbViewHolder headerFbViewHolder = (HeaderFbViewHolder) viewHolder;

                // Which header text to show depends on whether the first row is local, not on the
                // row at position1.
                if(objects.get(0).getIsLocal()) {
                    int count = 0;
                    try {
                        // Counts rows after index 0 that have a queue name. Example: [header,
                        // A(queue), B(null), C(queue)] gives 2 and the suggestion text with 2; a
                        // count of 0 picks the no-found text.
                        for (int j = 1; j < objects.size(); j++) {
                            if(objects.get(j).getQueueName() != null)
                            count++;
                        }
                    } catch (NumberFormatException ex) {
                        Log.e(TAG, ex.toString());
                    }

                    headerFbViewHolder.subTitle.setText(count == 0 ?
                            mContext.getString(R.string.address_synced_no_found) : String.format(mContext.getString(R.string.address_synced_suggestion), count));

                } else {
                    headerFbViewHolder.title.setText(objects.get(position1).getDisplayName());
                    // The display name is converted with Control.toCamelCase and placed into the
                    // greeting format string.
                    String firstName = Control.toCamelCase(objects.get(position1).getDisplayName());
                    headerFbViewHolder.title.setText(String.format(mContext.getString(R.string.face_book_greetings), firstName));

                    // Subtracts two rows from the total. Example: 5 rows give 3 and the "a" text
                    // with that number; 2 or fewer rows give the "b" text, which takes no
                    // argument.
                    int count = objects.size() - 2;
                    if (count > 0) {
                        headerFbViewHolder.subTitle.setText(String.format(mContext.getString(R.string.face_book_count_display_a), count));
                    } else {
                        headerFbViewHolder.subTitle.setText(String.format(
                                mContext.getString(R.string.face_book_count_display_b)));
                    }
                }

                // Image Processing
                String link = objects.get(position1).getAvatarLink();
                // link must be non-null because equals is called on it; a link equal to "p_img",
                // or one that resolves to no Uri, leaves setImageURI uncalled.
                Uri uri1 = YoCommonUtility.getImageUriFromLink(link);
                if (!link.equals("p_img") && uri1 != null) {
                    headerFbViewHolder.avater.setImageURI(uri1);
                }
                break;
            case 5:
                FirstItemFullLinkedViewHolder firstItemFullLinkedViewHolder = (FirstItemFullLinkedViewHolder) viewHolder;
                // A contact id of -1 shows the divider and the all-friends text; any other id
                // hides the divider and shows the yo-friends text.
                if (objects.get(position1).getContactId() == -1) {
                    firstItemFullLinkedViewHolder.divider.setVisibility(View.VISIBLE);
                    firstItemFullLinkedViewHolder.yoFriends.setText(mContext.getResources().getString(R.string.all_friends));
                } else {
                    firstItemFullLinkedViewHolder.divider.setVisibility(View.GONE);
                    firstItemFullLinkedViewHolder.yoFriends.setText(mContext.getResources().getString(R.string.yo_friends));
                }
                break;

            default:
                // Binds linked-contact rows; getItemViewType gives 4 only when the queue name is
                // non-null, so qName below can be hashed without a null check.
                ContactModelNew data = objects.get(position1);
                String profileName = data.getDisplayName();
                String registrationSourceName = data.getRegistrationSourcefriendsname();
                ContactsViewHolder contactsViewHolder = (ContactsViewHolder) viewHolder;
                contactsViewHolder.profileName.setText(Control.toCamelCase(profileName));
                Log.e("HeaderView:","--- "+objects.get(position1).getHeader());
                contactsViewHolder.header.setText(objects.get(position1).getHeader());

                // The source-side friend name is shown only when it is non-null and differs from
                // the display name ignoring case; otherwise it is cleared for recycled holders.
                if(registrationSourceName != null && !registrationSourceName.equalsIgnoreCase(profileName))
                    contactsViewHolder.textViewRegistrationSourceFriendsName.setText(registrationSourceName);
                else
                    contactsViewHolder.textViewRegistrationSourceFriendsName.setText("");

                // Image Processing
                String qName = objects.get(position1).getQueueName();
                // The avatar link is used only if it names a file that exists on disk; otherwise
                // the icon cache is tried.
                final String qImage = objects.get(position1).getAvatarLink();
                Uri imageUri = null;
                if(qImage != null && new File(qImage).exists()) {
                    imageUri = YoCommonUtility.getImageUriFromLink(qImage);

                } else {
                    // The cached icon is named after the queue name's hashCode plus ".jpg" under
                    // /YO/.icons/, e.g. a hashCode of -12345 gives "-12345.jpg";
                    // contactInfoSending builds the same path for friendImageLink, so both refer
                    // to the same file.
                    String fileFromSDCard = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", qName.hashCode() + ".jpg");
                    Log.e("Image URL", "Qname = " + qName + " Url = " + fileFromSDCard);
                    if(new File(fileFromSDCard).exists()) {
                        imageUri = YoCommonUtility.getImageUriFromLink(fileFromSDCard);
                    }
                }
                // A null imageUri, when neither file exists, takes the placeholder branch below.
                contactsViewHolder.avater.setImageURI(imageUri);
                if (imageUri != null) {
                    contactsViewHolder.avater.setBackgroundColor(Color.TRANSPARENT);
                    contactsViewHolder.friendsShortName.setText("");
                } else {
                    YoCommonUtility.setUserCustomProfile(mContext,
                            contactsViewHolder.avater, contactsViewHolder.friendsShortName,
                            objects.get(position1).getDisplayName());
                }
                final int friendsStatus = data.getFriendsStatus();
                final String friendsQueueName = data.getQueueName();
                final String friendIp;

                // The friend's IP is taken only for local contacts; remote ones get an empty
                // string.
                if (data.getIsLocal())
                    friendIp = data.getIP();

                else
                    friendIp = "";


                Drawable statusDrawable;
                // Maps friend status to a drawable: 4 and 15 pick friend_now, 3 and 1 pick
                // friend_request_sent, 11 picks add_contact.
                switch (friendsStatus) {

                    case 4:
                        statusDrawable = mContext.getResources().getDrawable(R.drawable.friend_now);
                        break;
                    case 15:
                        statusDrawable = mContext.getResources().getDrawable(R.drawable.friend_now);
                        break;
                    case 3:
                        statusDrawable = mContext.getResources().getDrawable(R.drawable.friend_request_sent);
                        break;

                    case 1:
                        statusDrawable = mContext.getResources().getDrawable(R.drawable.friend_request_sent);
                        break;
                    case 11:
                        statusDrawable = mContext.getResources().getDrawable(R.drawable.add_contact);
                        final boolean isContactLocal = objects.get(position1).getIsLocal();
                        // For status 11 the handler marks the contact as status 4 with the current
                        // local time, looks up the friend's reg_id and reg_type in the
                        // Registration table by friends_user_id, queues an individual sync for
                        // them, and then backs up the whole friend list.
                        View.OnClickListener statusViewOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDBManager.updateContactStatus(friendsQueueName, 4, 0, YoCommonUtility.getInstance().getLocalTime());

                                String queueName = friendsQueueName;

                                Cursor result1 = mDBManager.query("Registration", new String[]{"reg_id","reg_type"},
                                        "friends_user_id = ?", new String[]{queueName});

                                if(result1 != null) {

                                    // Only the first matching Registration row is used; with no
                                    // match no sync command is queued, but the friend-list backup
                                    // below still runs.
                                    if (result1.moveToFirst()) {

                                        int regID = result1.getColumnIndex("reg_id");
                                        int regType = result1.getColumnIndex("reg_type");

                                        String friendRegID = result1.getString(regID);
                                        String friendRegType = result1.getString(regType);

                                        ContactClient.getInstance().addCommand(new IndividualContactSyncingWithServerCommand(
                                                mContext.getApplicationContext(), friendRegID, friendRegType));
                                    }
                                    // The cursor is closed whether or not a row was found, as long
                                    // as the query returned one.
                                    result1.close();
                                }

                                String contactJson = new SyncFriendListWithServerCommand().getYoDbInJsonString(mContext);

                                // A null JSON export skips the backup task entirely.
                                if(contactJson != null) {
                                    new SyncFriendListWithServerCommand().new FriendListBackup(mContext, contactJson).execute();
                                }
                            }
                        };

                        break;
                }

                contactsViewHolder.whole_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The list may have shrunk since this row was bound, so the captured
                        // position is checked against the current count before indexing.
                        if (position1 >= getItemCount()) {
                            return;
                        }

                        String queueName = objects.get(position1).getQueueName();
                        // Null or empty queue names are ignored, so no conversation starts without
                        // a target.
                        if (TextUtils.isEmpty(queueName)) {
                            return;
                        }
                        UserSelectionControl.getInstance().startConversation(mContext, queueName);
                    }
                });

                contactsViewHolder.avater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Same guards as the row click, applied before opening the profile view.
                        if (position1 >= getItemCount()) {
                            return;
                        }

                        String queueName = objects.get(position1).getQueueName();
                        if (TextUtils.isEmpty(queueName)) {
                            return;
                        }
                        UserSelectionControl.getInstance().viewProfile(mContext, queueName, 30);

                    }
                });


                break;
        }
    }

    /**
     * Does nothing when email is empty; email must be non-null since its length is read. A fresh
     * UUID identifies the request in both the stored row and, when a registration id exists, the
     * sent packet.
     */
    public void contactInfoSending(String Name, String queuename, String email, String regId) {

        // Only null counts as missing; an empty regId still takes the send branch.
        boolean regIDExists = regId != null ? true : false;

        if (email.length() > 0) {
            String UUIDValue = UUID.randomUUID().toString();

            // 1. A registration id is known: store the request and send it
            if (regIDExists) {
                LocalMessageDataParser localMessageDataParser = new LocalMessageDataParser();
                final String sendingMessage = "ADD ME";
                // The message is encrypted once and the same ciphertext goes into both the
                // database row and the packet, so they match.
                final String encryptedMessage = SecureProcessor.onEncrypt(sendingMessage.trim());

                String timeNow = TimeUtil.parseToLocalFromMilli(TimeUtil.toCurrentTime());
                final String gcmPacketSent = "adsent";
                // Same icon path rule as in onBindViewHolder, keyed by the queue name's hashCode.
                String friendImageLink = YoCommonUtility.getInstance().GenerateSDCardLink
                        ("/YO/.icons/", queuename.hashCode() + ".jpg");

                // The outgoing request row, marked "adsent" with type "contactReq", is stored
                // before the send command is queued.
                mDBManager.insertSmsContactRelated(Name, queuename, encryptedMessage, UUIDValue, gcmPacketSent,
                        "", "outgoing", timeNow, regId,
                        0, "contactReq", queuename, friendImageLink, "0", "", "");

                // The packet carries the user values read in the constructor; its string form is
                // queued on HyperLocalClient for delivery to regId.
                HyperLocalClient.getInstance(mContext).addExecuteCommand(
                        new MessageSenderCommand(mContext, localMessageDataParser.encodeContactAddRequestDataLocal(myDisplayname, encryptedMessage, Name, queuename, userPhoneNumber, "_udii",
                                "contact_add_info", UUIDValue, myRegistrationID, myRegistrationType,
                                myCountryCode, myCountryCodeAlpha, mMySourceName).toString(), regId));
            }

            // 2. No registration id: store the message as pending and back up the friend list
            else {

                // Without a registration id the encrypted email, not "ADD ME", is handed to
                // ChatAdapterDataModel.putValues with a "pending" status; no packet is sent from
                // this branch.
                ChatAdapterDataModel.putValues(Name, queuename, SecureProcessor.onEncrypt(email.trim()),
                        UUIDValue, "pending", "_udii", "outgoing", TimeUtil.parseToLocalFromMilli(TimeUtil.toCurrentTime()), "1", "contact_add_info"
                );

                // After the pending entry is recorded, the friend list is exported as JSON and
                // backed up if the export is non-null.
                String contactJson = new SyncFriendListWithServerCommand().getYoDbInJsonString(mContext);

                if(contactJson != null) {
                    new SyncFriendListWithServerCommand().new FriendListBackup(mContext, contactJson).execute();
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Used by the click guards above to reject positions captured before the list shrank.
        return objects.size();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // The first and last positions never show a bubble letter.
        if(pos == 0 || pos == objects.size() - 1) {
            return "";
        } else {
            // An empty name yields an empty bubble; otherwise its first character is uppercased,
            // e.g. "maya" gives "M".
            if(objects.get(pos).getDisplayName().equalsIgnoreCase("")) {
                return "";
            } else {
                return objects.get(pos).getDisplayName().substring(0, 1).toUpperCase();
            }
        }

    }

    /**
     * Header row views, looked up once from item_fblinked_header.
     */
    static class HeaderFbViewHolder extends RecyclerView.ViewHolder {
        TextView title, subTitle;
        SimpleDraweeView avater;
        View headerLine, footerLine;

        HeaderFbViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_text);
            subTitle = (TextView) itemView.findViewById(R.id.sub_title_text);
            avater = (SimpleDraweeView) itemView.findViewById(R.id.image_link_account);
            headerLine = itemView.findViewById(R.id.aboveline);
            footerLine = itemView.findViewById(R.id.underline);
        }
    }

    /**
     * Views for the rows of view type 5: a label and a divider whose visibility depends on the
     * row's contact id.
     */
    static class FirstItemFullLinkedViewHolder extends RecyclerView.ViewHolder{

        TextView yoFriends;
        View divider;

        FirstItemFullLinkedViewHolder(View view) {
            super(view);
            yoFriends = (TextView)view.findViewById(R.id.friendsText);
            divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * Phone-book row views from my_contacts_phonebook_item, including the invite text that carries
     * the click listener.
     */
    static class PhoneContactViewHolder extends RecyclerView.ViewHolder{
        TextView header;
        TextView profileName,invite;
        SimpleDraweeView avater;
        SimpleDraweeView chatImageView;
        SimpleDraweeView marker;
        LinearLayout wholeItem;
        RelativeLayout whole_layout;
        TextView friendsShortName;
        TextView registrationSourceName;

        PhoneContactViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.head);
            profileName = (TextView) itemView.findViewById(R.id.profileName_phone_book);
            avater = (SimpleDraweeView) itemView.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) itemView.findViewById(R.id.item);
            whole_layout = (RelativeLayout) itemView.findViewById(R.id.whole_layout_phone_book_item);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            registrationSourceName = (TextView) itemView.findViewById(R.id.registrationSourceName);
            invite = (TextView)itemView.findViewById(R.id.inviteText);
        }
    }

    /**
     * Linked-contact row views from linked_contacts_item; the whole layout and the avatar get the
     * conversation and profile click listeners.
     */
    static class ContactsViewHolder extends RecyclerView.ViewHolder{
        TextView header;
        TextView profileName;
        final SimpleDraweeView avater;
        LinearLayout wholeItem;
        RelativeLayout whole_layout;
        TextView friendsShortName;
        TextView textViewRegistrationSourceFriendsName;



        ContactsViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.head);
            profileName = (TextView) itemView.findViewById(R.id.profileName);
            avater = (SimpleDraweeView) itemView.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) itemView.findViewById(R.id.item);
            whole_layout = (RelativeLayout) itemView.findViewById(R.id.whole_layout);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            textViewRegistrationSourceFriendsName = (TextView) itemView.findViewById(R.id.registrationSourceFriendsName);
        }
    }
}
