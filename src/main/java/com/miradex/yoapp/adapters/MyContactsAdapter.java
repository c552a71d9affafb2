/*
 * Feeds the friends screen's RecyclerView from a list of ContactModelNew rows, picking one of six
 * layouts per row from its position, flags and queue name. getItemViewType and onCreateViewHolder
 * share integer codes: 0 is the link-account banner, 2 a section header, 3 a phone-book contact, 4
 * a hypernet user, 10 the sync-failed banner, and anything else an internet friend.
 * onBindViewHolder fills each holder from the row plus DBManager lookups and wires taps to chat,
 * profile, invite or add-friend actions. A friend add is only committed once its undo snackbar
 * closes. Callers change the shared list through addUser, removeUser and getInsertPosition, and
 * must call flushFilter to snapshot the list before setFilter can narrow it.
 */
package com.miradex.yoapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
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
import com.miradex.analytics.EventTracking;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.FastScrollerFeature.BubbleTextGetter;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.MyContacts;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.YoPhoneVerification;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.control.contact.ContactClient;
import com.miradex.yoapp.architecture.control.contact.IndividualContactSyncingWithServerCommand;
import com.miradex.yoapp.architecture.control.contact.SyncFriendListWithServerCommand;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.facebook.FbLoginActivity;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.RegistrationUtil;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoCommonUtilityNew;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.nispok.snackbar.listeners.EventListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves the fast scroller through BubbleTextGetter, which asks for one letter per row
 * position.
 */
public class MyContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BubbleTextGetter {

    /**
     * Database handle used for friend names, statuses and image links during binding, and for the
     * friend-add write after the snackbar closes.
     */
    private final DBManager mDBManager;
    /**
     * Filled only by getAllUrl, one entry per row from index 1 on, and never cleared here, so
     * repeated calls keep appending.
     */
    public ArrayList<String> urlList = new ArrayList<>();
    public ArrayList<String> qNameList = new ArrayList<>();
    /**
     * Registration type codes compared against registrationType; position 0 shows the link banner
     * only for the first two, while the third gets a header row instead.
     */
    int ADDRESSBOOK  = 1;
    int FACEBOOK = 2;
    int FULL_VERIFIED_LINKED_USER = 3;
    /**
     * Fixed at construction; it picks the layout for position 0 and decides what the banner and
     * retry taps launch.
     */
    int registrationType;
    /**
     * Recomputed from RegPrefManager at the start of every bind, so a newly linked account is
     * picked up on the next refresh without rebuilding the adapter.
     */
    boolean isFacebookLinked,isPhoneBookLinked;
    /**
     * Holds the most recently bound internet-friend holder; the default bind branch sets it and
     * then attaches its click listeners through it.
     */
    ContactsViewHolder holder;
    /**
     * Snapshot of the unfiltered rows taken by flushFilter, which setFilter draws from while it
     * rebuilds objects.
     */
    List<ContactModelNew> itemDetailList;
    private EventTracking eventTracking;
    /**
     * Set by the snackbar's undo action and read in onDismissed, which then resets it so the next
     * add starts clear.
     */
    private Boolean isUndoContactAddRequest=false;
    /**
     * Fast-scroll view whose visibility is toggled from getItemCount; it stays untouched while
     * null.
     */
    private View scrollerView;
    private Context mContext;
    /**
     * The list handed to the constructor, held by reference, so addUser, removeUser and setFilter
     * change the caller's list in place.
     */
    private List<ContactModelNew> objects;
    private ImageClient imageClient;
    /**
     * When true, position 0 renders as the sync-failed row (type 10) no matter the registration
     * type.
     */
    boolean isSyncFailed;

    /**
     * The context is later cast to Activity for the snackbar and used to start activities, so
     * callers pass the hosting Activity.
     */
    public MyContactsAdapter(List<ContactModelNew> data, Context mContext, int registrationType) {
        this.mContext = mContext;
        this.objects = data;
        this.registrationType = registrationType;
        imageClient = ImageClient.with(mContext);
        mDBManager = CommonObjectClasss.getDatabase(mContext);
        eventTracking = new EventTracking(mContext);//to know the analytics ,when user clicks certain buttons

    }

    /**
     * Only changes the view type chosen for position 0; the row switches layout the next time the
     * adapter is notified and rebinds it.
     */
    public void setIsContactSyncFailed(boolean syncFailed) {
        isSyncFailed = syncFailed;
    }

    public boolean getIsContactSyncFailed() {
        return isSyncFailed;
    }

    /**
     * Returns one of the codes 0, 1, 2, 3, 4 or 10 for the row at this position. Row checks run in
     * order, so a local row whose contactId is -1 is still type 4, and a row with a null queue
     * name that is neither local nor -1 is type 3.
     */
    @Override
    public int getItemViewType(int position) {


        // Position 0 is always a banner or header, never a contact: for example, ADDRESSBOOK with
        // a successful sync gives 0, while FULL_VERIFIED_LINKED_USER gives 2.
        if (position == 0) {
            if (registrationType == ADDRESSBOOK || registrationType == FACEBOOK) {
                if (getIsContactSyncFailed() == true)
                    return 10;
                return 0;
            } else {
                if (getIsContactSyncFailed() == true)
                    return 10;
                return 2;
            }
        }
        // Section header rows are recognised by their queue name holding either the localized
        // internet-friends header text or the literal "hypernetHeader".
        if (objects.get(position).getQueueName() != null && objects.get(position).getQueueName().equalsIgnoreCase(mContext.getResources().getString(R.string.internet_friends_header))) {
            return 2;
        }
        if (objects.get(position).getQueueName() != null && objects.get(position).getQueueName().equalsIgnoreCase("hypernetHeader")) {
            return 2;
        }
        // The isLocal flag is checked first, so hypernet rows win over the contactId and
        // queue-name tests below.
        if (objects.get(position).getIsLocal()) {
            return 4;//hypernetusers
        } else if (objects.get(position).getContactId() == -1) {
            return 2; // ALL Friends
        } else if (objects.get(position).getQueueName() == null) {

            return 3;  //Other  freinds
        }
        return 1; //yo friends
    }

    /**
     * Maps each view-type code to its layout and holder; type 1 and any other unknown code fall to
     * the internet-friend layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {



        switch (viewType) {
            case 0:
                return new FirstItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.my_contact_first_item, parent, false));
            case 2:
                return new FirstItemFullLinkedViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.my_contacts_full_link_item, parent, false));
            case 3:
                return new PhoneContactViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.my_contacts_phonebook_item, parent, false));
            case 4:
                return new HyperNetContactsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.my_contact_item_for_hypernet, parent, false));
            case 10:
                return new SyncFailedViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.my_contact_sync_failed, parent, false));
            default:
                return new ContactsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.my_contacts_item_for_my_contact_page, parent, false));
        }
    }


    /**
     * The holder's own view type drives the cast in each branch, so the cases must stay in step
     * with onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both flags are read from the stored link account type, "fb" or "ph"; any other value
        // leaves both false.
        isFacebookLinked = (RegPrefManager.onPref(OnContext.get(mContext)).getMyLinkAccountType().equalsIgnoreCase("fb"));
        isPhoneBookLinked = (RegPrefManager.onPref(OnContext.get(mContext)).getMyLinkAccountType().equalsIgnoreCase("ph"));
        switch (holder.getItemViewType()) {

            case 0:
                FirstItemViewHolder firstItem = (FirstItemViewHolder) holder;
                // ADDRESSBOOK users without Facebook get the banner relabelled with the Facebook
                // text and icon; FACEBOOK users without a phone book link see the banner as laid
                // out; everyone else has it hidden.
                if ((registrationType == ADDRESSBOOK) && (isFacebookLinked == false)) {
                    firstItem.findContacts.setText(R.string.find_facebook_yo);
                    firstItem.regTypeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.facebook_color));

                } else if ((registrationType == FACEBOOK) && (isPhoneBookLinked == false)) {
                    firstItem.whole_thing.setVisibility(View.VISIBLE);

                } else {
                    firstItem.whole_thing.setVisibility(View.GONE);
                }

                // The tap leads into the registration flow for whichever account is not yet
                // linked; when both are linked the banner is GONE and cannot be tapped.
                firstItem.whole_thing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent registrOnFlowIntent = null;

                        if (registrationType == ADDRESSBOOK) {
                            // The Facebook login needs the network, so without connectivity a
                            // popup is shown and nothing is launched.
                            if (!ConnectionUtility.isConnectivityEnabled(mContext)) {
                                RegistrationUtil.getInstance().viewNoInternetPopup(mContext);
                                return;
                            }
                            registrOnFlowIntent = new Intent(mContext, FbLoginActivity.class);
                            registrOnFlowIntent.putExtra("linkedAcc", true);
                        } else if (registrationType == FACEBOOK) {

                            // The phone verification screen is opened as a linking flow, carrying
                            // the stored profile name and marked as not registered.
                            registrOnFlowIntent = new Intent(mContext, YoPhoneVerification.class);
                            registrOnFlowIntent.putExtra("linkedAcc", true);
                            registrOnFlowIntent.putExtra("name", MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName());
                            registrOnFlowIntent.putExtra("isRegisterd", false);

                        }
                        mContext.startActivity(registrOnFlowIntent);
                    }
                });

                break;
            case 2:
                // The label depends on the row: contactId -1 is the "all friends" header with a
                // divider, "hypernetHeader" is the hypernet header, and any other type-2 row,
                // including position 0 for fully linked users, shows the wave-friends text.
                FirstItemFullLinkedViewHolder fullFirstItem = (FirstItemFullLinkedViewHolder) holder;
                ContactModelNew model = objects.get(position);
                if (model != null && model.getContactId() == -1) {
                    fullFirstItem.divider.setVisibility(View.VISIBLE);
                    fullFirstItem.yoFriends.setText(mContext.getResources().getString(R.string.all_friends));
                } else if (model.getQueueName().equalsIgnoreCase("hypernetHeader")) {
                    fullFirstItem.divider.setVisibility(View.GONE);
                    fullFirstItem.yoFriends.setText(mContext.getResources().getString(R.string.hypernet));
                } else {
                    fullFirstItem.divider.setVisibility(View.GONE);
                    fullFirstItem.yoFriends.setText(mContext.getResources().getString(R.string.wavefriends));
                }

                break;

            case 4:
                // The contact number serves as the registration id that the add action forwards
                // and tests against the demo number.
                final String friendsRegId = objects.get(position).getContactNumber();
                final HyperNetContactsViewHolder hyperNetContactsViewHolder = (HyperNetContactsViewHolder) holder;
                String strUserName = objects.get(position).getDisplayName();
                hyperNetContactsViewHolder.profileName.setText(Control.toCamelCase(strUserName));

                // Status text comes from the database by queue name, falling back to a default
                // greeting when it is empty.
                String  friendsStatus  = mDBManager.getFriendStatusByQname(objects.get(position).getQueueName());
                if (TextUtils.isEmpty(friendsStatus))
                    friendsStatus = "YO! Let's Connect";

                hyperNetContactsViewHolder.socialStatus.setText(friendsStatus);


                // A friend status of 4 is the value the snackbar dismissal writes for an added
                // contact, so either that or the row's known flag shows the request as already
                // sent and removes the tap handler.
                int contactTableValues = mDBManager.getFriendsStatus(objects.get(position).getQueueName());
                if(objects.get(position).getIsKnown()  || (contactTableValues == 4)){
                    hyperNetContactsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_already_sent));
                    hyperNetContactsViewHolder.addFriendIcon.setOnClickListener(null);
                }
                else {
                    // The demo number or an empty id cannot be added, so the icon shows the
                    // disabled state and a tap only opens the skip-user alert.
                    if (friendsRegId.equalsIgnoreCase(YoCommon.demo_phone_number) || friendsRegId.equalsIgnoreCase("")) {
                        hyperNetContactsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unable_add_friends));
                        hyperNetContactsViewHolder.addFriendIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showSkipUserAlert(mContext);
                            }
                        });

                    } else {

                        hyperNetContactsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_the_contact));
                        hyperNetContactsViewHolder.addFriendIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // AddTheContact only shows the undo snackbar and returns true; the
                                // database write happens later, when the snackbar closes without
                                // undo.
                                if (AddTheContact(objects.get(position).getQueueName(), position, friendsRegId, objects.get(position).getRegType(), mDBManager.getFriendsDisplayNameByQueName(objects.get(position).getQueueName()))) {
                                    hyperNetContactsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_already_sent));
                                } else
                                    hyperNetContactsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_the_contact));
                                // The discover status is set to true after every tap, whether or
                                // not the add went ahead.
                                DiscoverControl.setHypernetFriendsStatus(objects.get(position).getQueueName(), true);
                            }
                        });
                    }
                }

                String senderQname  = objects.get(position).getQueueName();
                String  path = YoCommonUtility.getInstance().getProfileImageUrl(senderQname);

                Uri imageLink = null;
                // Only an existing local file becomes the avatar URI; otherwise the avatar falls
                // back to a generated initials badge.
                if(path != null && new File(path).exists()){
                    imageLink =  YoCommonUtility.getImageUriFromLink(path);
                }

                Uri uri = imageLink;
                hyperNetContactsViewHolder.avater.setImageURI(uri);

                if (uri != null) {
                    hyperNetContactsViewHolder.avater.setBackgroundColor(0);
                    hyperNetContactsViewHolder.friendsShortName.setText("");
                } else {
                    // When the row has no display name, the name stored in the database for its
                    // queue name is used for the initials.
                    String fName = (strUserName == null) ? mDBManager.getFriendsDisplayNameByQueName(objects.get(position).getQueueName()) : strUserName;
                    YoCommonUtility.setUserCustomProfile(mContext, hyperNetContactsViewHolder.avater, hyperNetContactsViewHolder.friendsShortName, fName);
                }
                hyperNetContactsViewHolder.whole_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured at bind time, so after rows are removed it can
                        // point past the end of the list; this guard stops an out-of-range read.
                        if (position >= getItemCount()) {
                            return;
                        }

                        String queueName  = objects.get(position).getQueueName();

                        if (TextUtils.isEmpty(queueName)) {
                            return;
                        }
                        UserSelectionControl.getInstance().startConversation(mContext, queueName);
                        eventTracking.Analytics("Friends Screen", "Chat with HyperNet User", " ");

                    }
                });
                hyperNetContactsViewHolder.avater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position >= getItemCount()) {
                            return;
                        }
                        String queueName  = objects.get(position).getQueueName();

                        if (TextUtils.isEmpty(queueName)) {
                            return;
                        }

                        UserSelectionControl.getInstance().viewProfile(mContext, queueName, 30);
                    }
                });
                break;

            case 3:
                PhoneContactViewHolder phoneContactViewHolder = (PhoneContactViewHolder) holder;
                phoneContactViewHolder.profileName.setText(objects.get(position).getDisplayName());
                phoneContactViewHolder.header.setText(objects.get(position).getHeader());
                phoneContactViewHolder.header.setVisibility(View.VISIBLE);

                // The phone-book avatar URI is built straight from the row's avatar link, with no
                // file-existence check as in the other row types.
                Uri uri_phone = null;

                  uri_phone =   YoCommonUtility.getImageUriFromLink(objects.get(position).getAvatarLink());

                // The name width depends on screen density, and the margins are 7dp on the left
                // and 17dp on top, converted through OnScaler.
                LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(setProfileNameWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(OnScaler.init(mContext).convertDipToPixels(7), OnScaler.init(mContext).convertDipToPixels(17), 0, 0);
                phoneContactViewHolder.profileName.setLayoutParams(params);

                phoneContactViewHolder.avater.setImageURI(uri_phone);

                if(uri_phone != null){
                    phoneContactViewHolder.avater.setBackgroundColor(0);
                    phoneContactViewHolder.friendsShortName.setText("");
                }

                else{
                    YoCommonUtility.setUserCustomProfile(mContext, phoneContactViewHolder.avater, phoneContactViewHolder.friendsShortName, objects.get(position).getDisplayName());
                }

                // The invite label, the name and the whole row all start the same SMS invitation;
                // only the string passed in differs, and it is used solely as the log tag.
                phoneContactViewHolder.invite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        friendInvitationProcess(position,mContext,"invite");

                    }
                });

                phoneContactViewHolder.profileName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        friendInvitationProcess(position,mContext,"profile");

                    }
                });

                phoneContactViewHolder.whole_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        friendInvitationProcess(position,mContext,"whole_layout");
                    }
                });

                break;
            case 10:
                SyncFailedViewHolder syncFailedViewHolder = (SyncFailedViewHolder) holder;
                // Only FULL_VERIFIED_LINKED_USER acts on retry, by reopening phone verification as
                // a linking flow; the other listed combinations leave the tap without effect.
                syncFailedViewHolder.retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (registrationType == ADDRESSBOOK && !isFacebookLinked) {

                        } else if (registrationType == ADDRESSBOOK && isFacebookLinked) {

                        } else if (registrationType == FACEBOOK && !isPhoneBookLinked) {

                        } else if (registrationType == FULL_VERIFIED_LINKED_USER) {
                            Intent registrOnFlowIntent = new Intent(mContext, YoPhoneVerification.class);
                            registrOnFlowIntent.putExtra("linkedAcc", true);
                            registrOnFlowIntent.putExtra("name", MyInfoPrefManager.onPref(OnContext.get(mContext)).getMyProfileName());
                            registrOnFlowIntent.putExtra("isRegisterd", false);
                            mContext.startActivity(registrOnFlowIntent);

                        }

                    }
                });
                break;
            default:
                try {
                    // Binding is wrapped in a try so a failed lookup only prints a stack trace,
                    // while the listeners below are still attached through the holder field.
                    this.holder  = (ContactsViewHolder) holder;

                    ContactModelNew contactModel = objects.get(position);

                    // The shown name is the one stored in the database for the queue name,
                    // camel-cased, not the row's own display name.
                    String contactFsName = mDBManager.getFriendsDisplayNameByQueName(objects.get(position).getQueueName());
                    contactModel.getfriendFullsname();
                    String  registrationSourceName = contactModel.getRegistrationSourcefriendsname();
                    this.holder.profileName.setText(Control.toCamelCase(contactFsName));
                    this.holder.header.setText(contactModel.getHeader());

                    // The registration source name appears as a second line only when it is
                    // non-null and differs, ignoring case, from the database name; otherwise the
                    // line is blanked so a recycled holder shows no stale text.
                    if((registrationSourceName != null) && !registrationSourceName.equalsIgnoreCase(contactFsName)){
                        this.holder.registrationSourceName.setText(registrationSourceName);
                    }else{
                        this.holder.registrationSourceName.setText("");
                    }



                    String avatarLink = objects.get(position).getAvatarLink();
                    String  seneQname  = objects.get(position).getQueueName();

                    Uri uri_img = null;
                    // Avatar lookup order: the row's own avatar link if that file exists, then the
                    // profile image path for the queue name, else no URI and an initials badge.
                    if(avatarLink != null && new File(avatarLink).exists()){
                        uri_img =  YoCommonUtility.getImageUriFromLink(avatarLink);
                    }else{
                        String  imagePath = YoCommonUtility.getInstance().getProfileImageUrl(seneQname);

                        if(imagePath != null && new File(imagePath).exists()){
                            uri_img = YoCommonUtility.getImageUriFromLink(imagePath);
                        }
                    }

                     this.holder.avater.setImageURI(uri_img);

                    if(uri_img != null){
                        this.holder.avater.setBackgroundColor(0);
                        this.holder.friendsShortName.setText("");
                    } else{

                        YoCommonUtility.setUserCustomProfile(mContext,this.holder.avater,this.holder.friendsShortName,mDBManager.getFriendsDisplayNameByQueName(objects.get(position).getQueueName()));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Internet-friend rows open a chat on tap and a profile on avatar tap, each
                // guarded against stale positions and empty queue names.
                this.holder.whole_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position >= getItemCount()) {
                            return;
                        }
                        String queueName = objects.get(position).getQueueName();
                        if (TextUtils.isEmpty(queueName)) {
                            return;
                        }
                        UserSelectionControl.getInstance().startConversation(mContext, queueName);
                        eventTracking.Analytics("Friends Screen", "Chat With Internet User", " ");

                    }
                });

                this.holder.avater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position >= getItemCount()) {
                            return;
                        }
                        String queueName = objects.get(position).getQueueName();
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
     * Wraps the single contact id in a list, since the utility takes a list of ids to gather phone
     * numbers for the SMS invite, then logs the analytics event.
     */
    private void friendInvitationProcess(int position, Context context, String whole_layout) {
        ArrayList<Long> contactIds = new ArrayList<>();
        contactIds.add(objects.get(position).getContactId());

        YoCommonUtilityNew.getInstance().listOfPhoneNumbersFromContacts(context, contactIds);

        eventTracking.Analytics("Friends Screen", "Send SMS to phone contact", " ");
        Log.e(whole_layout, "on click called");
    }


    /**
     * Loads a bitmap through MediaStore from a URI string; it returns null for a null string or
     * when reading throws IOException.
     */
    private Bitmap setUserAvatar(String s) {
        Bitmap mbitmap = null;

        if (s != null) {
            try {

                mbitmap = MediaStore.Images.Media
                        .getBitmap(mContext.getContentResolver(), Uri.parse(s));

                if (mbitmap != null)
                    return mbitmap;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mbitmap;
    }


    /**
     * Each count request also refreshes the fast-scroller visibility, so a size change from a
     * notify call updates the scroller as a side effect.
     */
    @Override
    public int getItemCount() {
        setScrollerVisibility(objects == null ? 0 : objects.size());
        return objects == null ? 0 : objects.size();
    }

    private void setScrollerVisibility(int size) {

        if (scrollerView == null) {
            return;
        }

        // Lists shorter than MyContacts.FAST_SCROLL_ITEM_COUNT hide the scroller; at or above that
        // count it is shown.
        if (size < MyContacts.FAST_SCROLL_ITEM_COUNT) {
            scrollerView.setVisibility(View.GONE);

        } else {
            scrollerView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Returns the upper-cased first letter of the row's display name, for example "anna" gives
     * "A"; position 0 and empty names give an empty bubble.
     */
    @Override
    public String getTextToShowInBubble(int pos) {


        if (pos == 0) {
            return "";
        }
        if (objects.get(pos).getDisplayName().equalsIgnoreCase(""))
            return "";
        return objects.get(pos).getDisplayName().substring(0, 1).toUpperCase();
    }

    public void getAllUrl() {
        try {

            // Starts at index 1, skipping the first row, which is always a banner or header.
            for (int i = 1; i < objects.size(); i++) {
                try {

                    // The link is looked up before either add, so a lookup that throws adds to
                    // neither list and the two lists keep matching indexes.
                    urlList.add(mDBManager.getImageLinkForInternet(objects.get(i).getQueueName()));
                    qNameList.add(objects.get(i).getQueueName());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setScrollerView(View findViewById) {
        scrollerView = findViewById;
    }

    /**
     * Finds where a new internet friend should go: the first row with a null queue name wins;
     * otherwise, after the internet-friends header, rows are scanned in order of their header
     * letter. It returns -1 for an empty list, a row with a null header, or no match.
     */
    public int getInsertPosition(ContactModelNew model) {

        if (objects == null || objects.size() <= 0) {

            return -1;
        }

        for (int i = 0; i < objects.size(); i++) {

            // A null queue name marks a phone-book row, so reaching one before any header returns
            // that index.
            if (objects.get(i).getQueueName() == null) {

                return i;
            }

            if (objects.get(i).getQueueName().equals(mContext.getResources().getString(R.string.internet_friends_header))) {

                if (objects.size() >= i + 1) {

                    // The outer index is reused here, so the scan carries on from the row after
                    // the header; if the header is the last row, the loop ends at the list size
                    // and the method returns -1.
                    for (i = 1 + i; i < objects.size(); i++) {


                        ContactModelNew nextModel = objects.get(i);

                        if (nextModel.getHeader() == null) {

                            return -1;
                        }

                        // Worked case: with rows headed "A" then "C" after the header, model "B"
                        // compares greater than "A", continues, then less than "C" and returns the
                        // index of "C".
                        int j = model.getHeader().compareTo(nextModel.getHeader());

                        if (j == 0) {

                            // An equal header means that letter's section already exists, so the
                            // model's header is cleared to avoid a second label, and it is placed
                            // right after the first row of that section.
                            model.setHeader("");
                            i = i + 1;
                            return i;

                        } else if (j < 0) {

                            return i;
                        } else {

                            // A header that sorts after every row returns the list size, so it is appended.
                            if (i == objects.size() - 1) {

                                return i + 1;

                            } else {

                                continue;
                            }
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Drops the hypernet header once no local (hypernet) rows remain, so the section does not show
     * up empty.
     */
    public void removeHypernetHeader() {

        if (!isLocalUserExist()) {

            removeUser("hypernetHeader");
        }
    }

    private boolean isLocalUserExist() {

        if (objects != null && objects.size() > 0) {
            for (ContactModelNew model : objects) {
                if (model.getIsLocal())
                    return true;
            }
        }
        return false;
    }

    /**
     * Densities of exactly 0.75, 1 up to 1.5, and exactly 1.5 give a 130dp name width; every other
     * density gives 160dp.
     */
    private int setProfileNameWidth() {
        float density = mContext.getResources().getDisplayMetrics().density;
        double dpi = density;

        if (dpi == 0.75) {
            return  OnScaler.init(mContext).convertDipToPixels(130);
        } else if (dpi >= 1 && dpi < 1.5) {
            return OnScaler.init(mContext).convertDipToPixels(130);
        } else if (dpi == 1.5) {
            return  OnScaler.init(mContext).convertDipToPixels(130);
        } else if (dpi > 1.5 && dpi <= 2) {
            return  OnScaler.init(mContext).convertDipToPixels(160);
        } else if (dpi > 2 && dpi <= 3) {
            return  OnScaler.init(mContext).convertDipToPixels(160);
        } else {
            return  OnScaler.init(mContext).convertDipToPixels(160);
        }
    }

    /**
     * Must run before setFilter, which does nothing while the snapshot is null or empty; it copies
     * the current rows, replacing any earlier snapshot.
     */
    public void flushFilter() {
        if (itemDetailList == null) {
            itemDetailList = new ArrayList<ContactModelNew>();
        } else
            itemDetailList.clear();

        itemDetailList.addAll(objects);
    }

    /**
     * Rebuilds objects from the snapshot: an empty string restores every row, while non-empty text
     * keeps row 0, skips row 1, and keeps later rows whose display name contains the text,
     * ignoring case under Locale.US.
     */
    public void setFilter(String charText) {
        if (charText == null) {
            return;
        }
        if (itemDetailList != null && itemDetailList.size() > 0) {
            // objects is the caller's list, so clearing it here empties that list until the rows
            // are re-added below.
            objects.clear();
            if (charText.length() > 0) {
                int size = itemDetailList.size();
                ContactModelNew spnModel = itemDetailList.get(0);
                objects.add(spnModel);

                for (int i = 2; i < size; i++) {
                    spnModel = itemDetailList.get(i);
                    if (spnModel != null) {

                        // For example, the text "An" keeps "Dana" and "Anna", since both sides are
                        // lower-cased before the contains test.
                        if (spnModel.getDisplayName().toLowerCase(Locale.US).contains(charText.toLowerCase(Locale.US))) {
                            objects.add(spnModel);
                        }
                    }
                }
            } else
                objects.addAll(itemDetailList);
            // A full refresh is needed because the row set can change anywhere, not at a known
            // range.
            notifyDataSetChanged();
        }
    }

    /**
     * Holder for the position-0 link-account banner, which carries a prompt text and an
     * account-type icon.
     */
    static class FirstItemViewHolder extends RecyclerView.ViewHolder {
        ImageView regTypeImg;
        RelativeLayout whole_thing;
        TextView findContacts;

        FirstItemViewHolder(View itemView) {
            super(itemView);

            whole_thing = (RelativeLayout) itemView.findViewById(R.id.link_frnd_layout);
            findContacts = (TextView) itemView.findViewById(R.id.find_contact);
            regTypeImg = (ImageView) itemView.findViewById(R.id.image_link_account);
        }
    }

    /**
     * Holder for the section header rows, which show a label and an optional divider.
     */
    static class FirstItemFullLinkedViewHolder extends RecyclerView.ViewHolder {
        TextView yoFriends;
        View divider;

        FirstItemFullLinkedViewHolder(View itemView) {
            super(itemView);
            yoFriends = (TextView) itemView.findViewById(R.id.friendsText);
            divider = itemView.findViewById(R.id.divider);

        }
    }

    /**
     * Holder for the sync-failed row; only its retry text is bound.
     */
    static class SyncFailedViewHolder extends RecyclerView.ViewHolder {
        TextView retry;

        SyncFailedViewHolder(View itemView) {
            super(itemView);
            retry = (TextView) itemView.findViewById(R.id.retry);
        }
    }

    /**
     * Holder for phone-book rows, which carry an invite label besides the avatar, header and name.
     */
    static class PhoneContactViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView profileName;
        SimpleDraweeView avater;
        LinearLayout wholeItem;
        RelativeLayout whole_layout;
        TextView friendsShortName;
        TextView registrationSourceName;
        TextView invite;

        PhoneContactViewHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.head);
            profileName = (TextView) itemView.findViewById(R.id.profileName_phone_book);
            avater = (SimpleDraweeView) itemView.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) itemView.findViewById(R.id.item);
            whole_layout = (RelativeLayout) itemView.findViewById(R.id.whole_layout_phone_book_item);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            registrationSourceName = (TextView) itemView.findViewById(R.id.registrationSourceName);
            invite = (TextView) itemView.findViewById(R.id.inviteText);


        }
    }

    /**
     * Holder for hypernet rows, which add a status line and the add-friend icon.
     */
    static class HyperNetContactsViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView profileName;
        SimpleDraweeView avater;
        LinearLayout wholeItem;
        RelativeLayout whole_layout;
        TextView friendsShortName;
        TextView socialStatus;
        ImageView addFriendIcon;

        HyperNetContactsViewHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.head);
            profileName = (TextView) itemView.findViewById(R.id.profileName);
            avater = (SimpleDraweeView) itemView.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) itemView.findViewById(R.id.item);
            whole_layout = (RelativeLayout) itemView.findViewById(R.id.whole_layout);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            socialStatus = (TextView) itemView.findViewById(R.id.textView_socialStatus);
            addFriendIcon = (ImageView) itemView.findViewById(R.id.imageView_addToConatactIcon);

        }
    }


    /**
     * Holder for internet-friend rows, bound by the default branch.
     */
    static class ContactsViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView profileName;
        SimpleDraweeView avater;
        LinearLayout wholeItem;
        RelativeLayout whole_layout;
        TextView friendsShortName;
        TextView registrationSourceName;

        ContactsViewHolder(View itemView) {
            super(itemView);

            header = (TextView) itemView.findViewById(R.id.head);
            profileName = (TextView) itemView.findViewById(R.id.profileName);
            avater = (SimpleDraweeView) itemView.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) itemView.findViewById(R.id.item);
            whole_layout = (RelativeLayout) itemView.findViewById(R.id.whole_layout);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            registrationSourceName = (TextView) itemView.findViewById(R.id.registrationSourceName);

        }
    }

    /**
     * Returns the first index whose queue name matches, ignoring case, or -1; rows with a null
     * queue name are skipped.
     */
    private int getObjPosition(String qNameNumber) {
        for (int pos = 0; pos < objects.size(); pos++) {

            ContactModelNew model = objects.get(pos);
            if (model != null && model.getQueueName() != null && model.getQueueName().equalsIgnoreCase(qNameNumber))
                return pos;

        }
        return -1;
    }

    /**
     * Returns true only when the undo snackbar was shown. It returns false for skipped
     * registrations, for the demo or an empty id (after showing the alert), or if anything throws.
     */
    private Boolean AddTheContact(String uId, int position, String regId, String regType,String fsName) {
        try {
            Log.e("uInfo",uId+" "+fsName+" "+regId+" "+regType);

            // Users who skipped registration cannot add friends, so nothing is shown and the icon
            // keeps its add state.
            if(RegPrefManager.onPref(OnContext.get(mContext)).getIsSkipped()){
                return false;
            }
            if (regId.equalsIgnoreCase(YoCommon.demo_phone_number) || regId.equalsIgnoreCase("")) {
                showSkipUserAlert(mContext);
                return  false;
            }
            showSnackBarForContactAddFabRequest(regId, regType, uId, position,fsName);
            return  true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows the skip-user dialog from a custom layout; its okay text dismisses the dialog if it is
     * still showing.
     */
    private void showSkipUserAlert(final Context context) {
        try {
            final AlertDialog.Builder[] alertDialog = new AlertDialog.Builder[1];
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addFriendFromContactDialogView = inflater.inflate(R.layout.skip_user_alert, null);
            TextView okay = (TextView) addFriendFromContactDialogView.findViewById(R.id.skip_okay);

            alertDialog[0] = new AlertDialog.Builder(context, R.style.DefaultAlertDialogStyle);
            alertDialog[0].setView(addFriendFromContactDialogView);
            final AlertDialog alertDialog1 = alertDialog[0].create();
            alertDialog1.show();
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((alertDialog1 instanceof AlertDialog) && alertDialog1.isShowing()) {
                        alertDialog1.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Captures the row model at show time so the later callbacks update that object even if the
     * list shifts meanwhile.
     */
    private void showSnackBarForContactAddFabRequest(final String regId, final String regType, final String userID, final int position, final String fsNamw) {
        final ContactModelNew addedModel = objects.get(position);

        // The add is committed from onDismissed and cancelled through the undo action within the
        // 3000 ms display. The show call casts the context to Activity, so the adapter must have
        // been built with one.
        SnackbarManager.show(
                Snackbar.with(mContext)
                        .text(fsNamw+ " "+mContext.getResources().getString(R.string.added_to_friends))
                        .actionLabel(mContext.getResources().getString(R.string.undo))
                        .eventListener(new EventListener() {
                            @Override
                            public void onShow(Snackbar snackbar) {

                            }

                            @Override
                            public void onShowByReplace(Snackbar snackbar) {

                            }

                            @Override
                            public void onShown(Snackbar snackbar) {

                            }

                            @Override
                            public void onDismiss(Snackbar snackbar) {

                            }

                            @Override
                            public void onDismissByReplace(Snackbar snackbar) {

                            }

                            @Override
                            public void onDismissed(Snackbar snackbar) {
                                // Undo fires before dismissal, so the flag is already set when
                                // this runs, and only an add that was not undone is written.
                                if (!isUndoContactAddRequest) {

                                    // Stores status 4 with the local time, then queues a
                                    // per-contact sync with the server and backs up the whole
                                    // friend list as JSON when that JSON is available.
                                    mDBManager.updateContactStatus(userID, 4, 0, YoCommonUtility.getInstance().getLocalTime(), regId, regType, "");
                                    ContactClient.getInstance().addCommand(new IndividualContactSyncingWithServerCommand(mContext, regId, regType));
                                    String jsonStringOfContactModel = new SyncFriendListWithServerCommand().getYoDbInJsonString(mContext);
                                    if (jsonStringOfContactModel != null)
                                        new SyncFriendListWithServerCommand().new FriendListBackup(mContext, jsonStringOfContactModel).execute();
                                    addedModel.setIsKnown(true);
                                    // The model's known flag changes the icon chosen in the
                                    // hypernet branch, so the list is refreshed on the main thread
                                    // to redraw it.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {

                                            notifyDataSetChanged();
                                        }
                                    });
                                    // After a committed add, the message layer's celebrate call
                                    // receives a HyperNetBuddy built from the row's queue name and
                                    // display name.
                                    Buddy buddy = new HyperNetBuddy();
                                    buddy.setId(addedModel.getQueueName());
                                    buddy.setName(addedModel.getDisplayName());

                                    MessageControl.onControl().celebrate(mContext, buddy);
                                }
                                // Reset after every dismissal so an undo on one add does not
                                // cancel the next.
                                isUndoContactAddRequest = false;
                            }
                        })
                        .actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                // Marks the add as undone and flips the row back to not known, so
                                // the rebind shows the add icon again.
                                isUndoContactAddRequest = true;
                                addedModel.setIsKnown(false);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        notifyDataSetChanged();
                                    }
                                });

                            }
                        }).actionColorResource(R.color.undo_color)
                        .duration(3000) //in millis show undo button
                        .type(SnackbarType.SINGLE_LINE)
                        .swipeToDismiss(false), (Activity) mContext);
    }

    /**
     * Writes the status only when the user exists and the stored value differs, ignoring case; the
     * new value is escaped with sqlEscapeString before the update.
     */
    private void updateUserStatus( String user_id, String status) {
        try {


            DBManager mDBManager = CommonObjectClasss.getDatabase(mContext);

            /*
            * Store opponents status
            */
            if (mDBManager.checkUserAvailabilityByUId(user_id)) {

                String status_db = mDBManager.getFriendStatusByQname(user_id);

                if (!status_db.equalsIgnoreCase(status))
                    mDBManager.updateFriendStatus(user_id, DatabaseUtils.sqlEscapeString(status));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first row with a matching queue name, then tells the RecyclerView about the
     * removal and the shifted rows after it; an unknown name does nothing.
     */
    public void removeUser(String queueName) {

        int pos = getObjPosition(queueName);

        if (pos == -1)
            return;

        objects.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, getItemCount());
    }

    /**
     * Inserts at position, where position equal to the size appends; a null list or a position
     * past the end is ignored.
     */
    public void addUser(ContactModelNew model, int position) {

        if (objects == null || objects.size() < position) {

            return;
        }

        objects.add(position, model);
        notifyDataSetChanged();

        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Only the first two rows are checked, since the loop stops after index 1, so a hypernet
     * header further down is not detected.
     */
    public boolean isExistHypernetHeader() {
        if(objects.size()>0) {
            for (int i = 0; i < objects.size(); i++) {

                if (objects.get(i).getQueueName() != null && objects.get(i).getQueueName().equals("hypernetHeader")) {

                    return true;
                } else {

                    if (i == 1) {
                        break;
                    }
                }
            }
        }
        return false;
    }
}
