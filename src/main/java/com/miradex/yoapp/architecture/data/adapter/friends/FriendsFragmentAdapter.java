/*
 * Feeds a list of friends through the framekit BaseAdapter, turning each ContactModel into one of
 * six row kinds: a top link-account prompt, a sync-failed row, section headers, local friends,
 * internet friends and phone-book contacts. getItemViewType picks the kind from the row's
 * position, the registration mode given at construction, the sync-failed flag, and the model's
 * queue name, contact id and local flag. newViewHolder inflates the matching layout and bindData
 * fills it. Every clickable view in a row gets the one listener passed to the constructor, and
 * bindData tags those views with the row position so that listener can tell which row was tapped.
 * getInsertPosition keeps internet friends ordered by header letter, and each item count query
 * also shows or hides an optional fast-scroll view.
 */
package com.miradex.yoapp.architecture.data.adapter.friends;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.ContactModel;
import com.miradex.yoapp.architecture.control.facebook.Control;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.fragment.friends.FriendsFragment;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.left.framekit.data.adapter.BaseAdapter;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

import java.io.File;
import java.util.List;

/**
 * Holds no item list of its own; getItems, removeItem and the base getItem come from BaseAdapter,
 * and this class adds row typing, lookup by queue name and ordered insertion on top of them.
 */
public class FriendsFragmentAdapter extends BaseAdapter<ContactModel, BaseAdapter.BaseViewHolder> {
    /**
     * Threshold for the fast-scroll view: with 7 items or fewer it is hidden, with 8 or more it is
     * shown, and the count includes the top and header rows.
     */
    public static final int FAST_SCROLL_ITEM_COUNT = 8;

    private Context mContext;
    /**
     * View type ids shared by getItemViewType, newViewHolder and bindData; a new row kind needs an
     * id here and a case in all three.
     */
    private final int ITEM_FIRST_VIEW = 0;
    private final int ITEM_HEADER_VIEW = 2;
    private final int ITEM_LOCAL_FRIENDS = 4;
    private final int ITEM_INTETNET_FRIENDS = 5;
    private final int ITEM_PHONE_CONTACT = 6;
    /**
     * Used only at position 0, in place of the prompt or header row, once
     * setIsContactSyncFailed(true) has been called.
     */
    private final int ITEM_CONTACT_SYNC_FAILED = 10;
    private DBManager mDBManager;
    /**
     * Compared with FriendsFragment.PHONEBOOK_VERIFIED_USER and FACEBOOK_VERIFIED_USER to choose
     * and fill the position 0 row.
     */
    private int REGISTRATION_TYPE = 0;
    /**
     * Refreshed from RegPrefManager at the start of every bindData call, so they reflect the
     * linked account at bind time, not at construction.
     */
    boolean isFacebookLinked;
    boolean isPhoneBookLinked;
    /**
     * Set on the clickable views of every holder except the header holder; bindData puts the row
     * position in those views' tags.
     */
    private View.OnClickListener customOnItemClickListener;
    private View scrollerView;
    /**
     * Read by getItemViewType for position 0; the setter only assigns the field, so the caller
     * must trigger a refresh for the top row to switch kind.
     */
    private boolean isContactSyncFailed;

    public FriendsFragmentAdapter(Context context, final int registrationMode, View.OnClickListener listener) {
        this.mContext = context;

        // The database is used by bindData to look up the friend-request status of local friends.
        mDBManager = CommonObjectClasss.getDatabase(mContext);
        REGISTRATION_TYPE = registrationMode;
        this.customOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Fetched before the position test; getItem gives null for positions past the end, which
        // the later branches guard against.
        ContactModel contactModel = getItem(position);
        // Position 0 is always the top row, whatever item sits there: the sync-failed row when the
        // flag is set, otherwise the link prompt for phone-book or Facebook verified users and a
        // plain header for any other mode. Example: a Facebook verified user with no sync failure
        // gets ITEM_FIRST_VIEW.
        if (position == 0) {
            if ((REGISTRATION_TYPE == FriendsFragment.PHONEBOOK_VERIFIED_USER)) {
                if (getIsContactSyncFailed()) {
                    return ITEM_CONTACT_SYNC_FAILED;
                } else {
                    return ITEM_FIRST_VIEW;
                }
            } else {
                if (REGISTRATION_TYPE == FriendsFragment.FACEBOOK_VERIFIED_USER) {
                    if (getIsContactSyncFailed()) {
                        return ITEM_CONTACT_SYNC_FAILED;
                    }
                    return ITEM_FIRST_VIEW;
                } else if (getIsContactSyncFailed()) {
                    return ITEM_CONTACT_SYNC_FAILED;
                } else {
                    return ITEM_HEADER_VIEW;
                }
            }

        } else if (contactModel != null && ("hypernet".equals(contactModel.getQueueName()) || mContext.getResources().getString(R.string.internet_friends_header).equals(contactModel.getQueueName()))) {
            // Named section headers carry the queue name "hypernet" or the localized
            // internet-friends header text; these tests come before the local and internet checks
            // because a header item also has a non-null queue name.
            return ITEM_HEADER_VIEW;
        } else if (contactModel != null && contactModel.getContactId() == -1) {
            return ITEM_HEADER_VIEW;
        } else if (contactModel != null && contactModel.getIsLocal()) {
            // Local friends are matched before internet friends, so an item with isLocal set is a
            // local friend whatever its queue name.
            return ITEM_LOCAL_FRIENDS;
        } else if (contactModel != null && contactModel.getQueueName() != null && !contactModel.getIsLocal()) {
            // Remaining items split on the queue name: a non-null name makes an internet friend, a
            // null name a phone-book contact.
            return ITEM_INTETNET_FRIENDS;
        } else if (contactModel != null && contactModel.getQueueName() == null) {
            return ITEM_PHONE_CONTACT;
        }

        // Reached only when the model is null, since every non-null model returns through one of
        // the branches above.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Each count query also posts a visibility update for the fast-scroll view before
        // returning the base count.
        setScrollerVisibility(super.getItemCount());
        return super.getItemCount();
    }

    /**
     * Linear scan returning the first item whose queue name equals the argument; items without a
     * queue name are skipped, and a null argument never matches, giving null.
     */
    public ContactModel findItem(final String queuename) {
        for (ContactModel contactModel : getItems()) {
            if (contactModel.getQueueName() != null) {
                if (contactModel.getQueueName().equals(queuename)) {
                    return contactModel;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing for a null or unknown queue name; otherwise removes the first matching item
     * through BaseAdapter.removeItem.
     */
    public void removeFriends(final String queuename) {
        if (queuename != null) {
            final ContactModel item = findItem(queuename);
            if (item == null) {
                return;
            }
            removeItem(item);
        }
    }

    /**
     * Items count as the same only when both have a queue name and the names are equal; two items
     * with null queue names, such as phone-book contacts, are never equal.
     */
    @Override
    protected boolean equals(ContactModel oldItem, ContactModel newItem) {
        if ((oldItem.getQueueName() != null) && (newItem.getQueueName() != null)) {
            return oldItem.getQueueName().equals(newItem.getQueueName());
        }
        return false;
    }

    /**
     * Returns true when any item carries the "hypernet" queue name, which getItemViewType treats
     * as a header row.
     */
    public boolean isExiteHypernetHeader() {
        for (ContactModel contactModel : getItems()) {
            if (contactModel.getQueueName() != null) {
                if (contactModel.getQueueName().equals("hypernet")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setIsContactSyncFailed(final boolean isFailed) {
        isContactSyncFailed = isFailed;
    }

    public boolean getIsContactSyncFailed() {
        return isContactSyncFailed;
    }

    /**
     * Returns the index where a new internet friend should go, or -1 when no place is found. The
     * scan stops at the first item with a null queue name and returns its index, so the new item
     * lands before the phone-book contacts. On meeting the internet-friends header it walks the
     * items after it comparing header letters: equal places the new item right after the match,
     * smaller places it before, and reaching the last item appends after it.
     */
    public int getInsertPosition(ContactModel contactModel) {
        final List<ContactModel> itemList = getItems();
        if (itemList != null && itemList.size() > 0) {
            for (int iCount = 0; iCount < itemList.size(); iCount++) {
                if (itemList.get(iCount).getQueueName() == null) {
                    return iCount;
                } else if (itemList.get(iCount).getQueueName().equals(mContext.getResources().getString(R.string.internet_friends_header))) {
                    if (itemList.size() >= iCount + 1) {
                        for (int jCount = iCount + 1; jCount < itemList.size(); jCount++) {
                            final ContactModel cust = itemList.get(jCount);
                            // An item after the internet-friends header that has no header letter
                            // ends the search with -1.
                            if (cust.getHeader() == null) {
                                return -1;
                            }
                            // Example: items after the header have letters "A" and "C"; a new "B"
                            // compares greater than "A", then less than "C", so it goes at the
                            // index of "C". A new "A" matches the first and goes right after it
                            // with its own header cleared, so only the first of a letter group
                            // shows the letter. The new item's header must not be null here.
                            int cmp = contactModel.getHeader().compareTo(cust.getHeader());
                            if (cmp == 0) {
                                contactModel.setHeader("");
                                return jCount + 1;
                            } else if (cmp < 0) {
                                return jCount;
                            } else if (jCount == itemList.size() - 1) {
                                return jCount + 1;
                            }
                        }
                    }
                }
            }
        }
        // Reached for an empty list, for a list with neither a null-queue-name item nor the
        // internet-friends header, or when that header is the last item.
        return -1;
    }

    /**
     * Returns null instead of reading past the end, which getItemViewType relies on; negative
     * positions still go to the base class.
     */
    public ContactModel getItem(int position) {
        if (position >= getItems().size())
            return null;

        return super.getItem(position);
    }

    @Override
    protected BaseViewHolder newViewHolder(final ViewGroup parent, final int viewType, View.OnClickListener listener) {
        // Each view type gets its own layout and holder; every holder receives the constructor's
        // listener, not the listener BaseAdapter passes in.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case ITEM_FIRST_VIEW: {
                View view = layoutInflater.inflate(R.layout.my_contact_first_item, parent, false);
                return new FirstItemViewHolder(view, customOnItemClickListener);
            }

            case ITEM_HEADER_VIEW: {
                View view = layoutInflater.inflate(R.layout.my_contacts_full_link_item, parent, false);
                return new HeaderItemViewHolder(view, customOnItemClickListener);
            }

            case ITEM_LOCAL_FRIENDS: {
                View view = layoutInflater.inflate(R.layout.my_contact_item_for_hypernet, parent, false);
                return new LocalFriendsViewHolder(view, customOnItemClickListener);
            }

            case ITEM_CONTACT_SYNC_FAILED: {
                View view = layoutInflater.inflate(R.layout.my_contact_sync_failed, parent, false);
                return new SyncFailedViewHolder(view, customOnItemClickListener);
            }

            case ITEM_INTETNET_FRIENDS: {
                View view = layoutInflater.inflate(R.layout.my_contacts_item_for_my_contact_page, parent, false);
                return new InternetFriendsViewHolder(view, customOnItemClickListener);
            }
            case ITEM_PHONE_CONTACT: {
                View view = layoutInflater.inflate(R.layout.my_contacts_phonebook_item, parent, false);
                return new PhoneContactViewHolder(view, customOnItemClickListener);
            }
        }
        // Returned for any view type without a case above.
        return null;
    }

    @Override
    protected void bindData(BaseViewHolder baseViewHolder, int pos, ContactModel contactModel, int viewType) {
        // Account type strings are compared ignoring case: "fb" means Facebook is linked, "ph"
        // means the phone book is linked.
        isFacebookLinked = RegPrefManager.onPref(mContext).getMyLinkAccountType().equalsIgnoreCase("fb");
        isPhoneBookLinked = RegPrefManager.onPref(mContext).getMyLinkAccountType().equalsIgnoreCase("ph");

        switch (viewType) {
            case ITEM_FIRST_VIEW: {
                FirstItemViewHolder firstItemViewHolder = (FirstItemViewHolder) baseViewHolder;
                // A phone-book verified user without a linked Facebook account sees the
                // find-Facebook-friends text and icon. Otherwise the prompt row is visible only
                // for a Facebook verified user without a linked phone book, and hidden in every
                // other case, including a phone-book verified user who has already linked
                // Facebook.
                if ((REGISTRATION_TYPE == FriendsFragment.PHONEBOOK_VERIFIED_USER) && !(isFacebookLinked)) {
                    ViewUtil.setText(firstItemViewHolder.findContacts, AndroidUtil.getString(mContext,R.string.find_facebook_yo));
                    firstItemViewHolder.regTypeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.facebook_color));
                } else {

                    if ((REGISTRATION_TYPE == FriendsFragment.FACEBOOK_VERIFIED_USER) && !(isPhoneBookLinked)) {
                        firstItemViewHolder.whole_thing.setVisibility(View.VISIBLE);
                    } else {
                        firstItemViewHolder.whole_thing.setVisibility(View.GONE);
                    }
                }
            }
            break;
            case ITEM_CONTACT_SYNC_FAILED: {
                // Nothing to fill: the retry view was wired to the listener when the holder was
                // made.
                SyncFailedViewHolder syncFailedViewHolder = (SyncFailedViewHolder) baseViewHolder;
            }
            break;
            case ITEM_HEADER_VIEW: {
                HeaderItemViewHolder headerItemViewHolder = (HeaderItemViewHolder) baseViewHolder;
                // Header text follows the same queue name tests as getItemViewType; the hypernet
                // and internet-friends headers hide the divider, while any other header row, such
                // as a contact id -1 row, shows the all-friends text with its divider.
                if ("hypernet".equals(contactModel.getQueueName())) {
                    headerItemViewHolder.divider.setVisibility(View.GONE);
                    ViewUtil.setText(headerItemViewHolder.yoFriends, AndroidUtil.getString(mContext, R.string.hypernet));
                } else if (mContext.getResources().getString(R.string.internet_friends_header).equals(contactModel.getQueueName())) {
                    headerItemViewHolder.divider.setVisibility(View.GONE);
                    ViewUtil.setText(headerItemViewHolder.yoFriends, AndroidUtil.getString(mContext, R.string.wavefriends));
                } else {
                    headerItemViewHolder.divider.setVisibility(View.VISIBLE);
                    ViewUtil.setText(headerItemViewHolder.yoFriends, AndroidUtil.getString(mContext, R.string.all_friends));
                }
            }
            break;
            case ITEM_LOCAL_FRIENDS: {
                // Binding errors are caught and printed, so one bad model leaves its row partly
                // filled rather than stopping the list.
                try {
                    LocalFriendsViewHolder localFriendsViewHolder = (LocalFriendsViewHolder) baseViewHolder;
                    ViewUtil.setText(localFriendsViewHolder.profileName, Control.toCamelCase(contactModel.getDisplayName()));
                    ViewUtil.setText(localFriendsViewHolder.socialStatus, contactModel.getFriendsCommentStatus());

                    // Request status comes from the local database keyed by queue name; only the
                    // value 4 has a meaning here.
                    int status = mDBManager.getFriendsStatus(contactModel.getQueueName());
                    String phoneNumber = contactModel.getContactNumber();
                    // Status 4 shows the request-already-sent icon. The demo number or an empty
                    // number shows the cannot-add icon. A null number also shows the cannot-add
                    // icon.
                    if (status == 4) {
                        localFriendsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_already_sent));
                    } else if (phoneNumber == null || phoneNumber.equalsIgnoreCase(YoCommon.demo_phone_number) || phoneNumber.equalsIgnoreCase("")) {
                        localFriendsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unable_add_friends));
                    } else {
                        localFriendsViewHolder.addFriendIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_the_contact));
                    }

                    // Position tags let the shared listener find the tapped row from the clicked
                    // view.
                    localFriendsViewHolder.whole_layout.setTag(pos);
                    localFriendsViewHolder.avater.setTag(pos);
                    localFriendsViewHolder.addFriendIcon.setTag(pos);
                    // The stored profile image path is used only when that file exists on disk;
                    // otherwise the Uri stays null.
                    String fileNameFromDemoUrl = YoCommonUtility.getInstance().getProfileImageUrl(contactModel.getQueueName());
                    Uri demoImaegUri = null;
                    if (fileNameFromDemoUrl != null) {
                        if (new File(fileNameFromDemoUrl).exists()) {
                            demoImaegUri = YoCommonUtility.getImageUriFromLink(fileNameFromDemoUrl);
                        }
                    }
                    // Called even with a null Uri so a reused row is set again on each bind; with
                    // an image the background is made transparent and the short-name text cleared,
                    // without one YoCommonUtility.setUserCustomProfile fills the avatar from the
                    // display name.
                    localFriendsViewHolder.avater.setImageURI(demoImaegUri);
                    if (demoImaegUri != null) {
                        localFriendsViewHolder.avater.setBackgroundColor(Color.TRANSPARENT);
                        ViewUtil.setText(localFriendsViewHolder.friendsShortName, "");
                    } else {
                        YoCommonUtility.setUserCustomProfile(mContext, localFriendsViewHolder.avater, (TextView) localFriendsViewHolder.friendsShortName, contactModel.getDisplayName());
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            break;
            case ITEM_INTETNET_FRIENDS: {
                try {
                    InternetFriendsViewHolder internetFriendsViewHolder = (InternetFriendsViewHolder) baseViewHolder;
                    ViewUtil.setText(internetFriendsViewHolder.profileName, Control.toCamelCase(contactModel.getDisplayName()));
                    ViewUtil.setText(internetFriendsViewHolder.header, contactModel.getHeader());
                    internetFriendsViewHolder.whole_layout.setTag(pos);
                    internetFriendsViewHolder.avater.setTag(pos);
                    internetFriendsViewHolder.profileName.setTag(pos);
                    String regSourcename = contactModel.getRegistrationSourcefriendsname();
                    // The registration source name is shown only when it is non-blank and differs
                    // from the display name ignoring case; a source "Home" next to a display name
                    // "home" stays hidden.
                    if (regSourcename != null && regSourcename.trim().length() > 0 && !regSourcename.equalsIgnoreCase(contactModel.getDisplayName())) {
                        internetFriendsViewHolder.registrationSourceName.setVisibility(View.VISIBLE);
                        ViewUtil.setText(internetFriendsViewHolder.registrationSourceName, regSourcename);
                    } else {
                        internetFriendsViewHolder.registrationSourceName.setVisibility(View.GONE);
                    }
                    // Avatar order: the model's avatar link if that file exists, else the stored
                    // profile image for the queue name if that file exists, else no image.
                    String imageLink = contactModel.getAvatarLink();
                    String queueName = contactModel.getQueueName();
                    Uri imageUri = null;
                    if (imageLink != null && new File(imageLink).exists()) {
                        imageUri = YoCommonUtility.getImageUriFromLink(imageLink);
                    } else {
                        String uri = YoCommonUtility.getInstance().getProfileImageUrl(queueName);
                        if (uri != null) {
                            File file = new File(uri);
                            if (file.exists()) {
                                imageUri = YoCommonUtility.getImageUriFromLink(uri);
                            }
                        }
                    }

                    internetFriendsViewHolder.avater.setImageURI(imageUri);
                    if (imageUri != null) {
                        internetFriendsViewHolder.avater.setBackgroundColor(Color.TRANSPARENT);
                        ViewUtil.setText(internetFriendsViewHolder.friendsShortName, "");
                    } else {
                        YoCommonUtility.setUserCustomProfile(mContext, internetFriendsViewHolder.avater, (TextView) internetFriendsViewHolder.friendsShortName, contactModel.getDisplayName());
                    }

                    // Online status holds "offline", "notfound", "online" or otherwise a time in
                    // epoch milliseconds that DateUtils turns into a relative phrase after "Last
                    // Seen"; "notfound" is shown as offline. A null or non-numeric value makes
                    // Long.parseLong throw, which the catch below absorbs, leaving the status
                    // views as they were.
                    if ("offline".equalsIgnoreCase(contactModel.getOnlineStatus()) || "notfound".equalsIgnoreCase(contactModel.getOnlineStatus())) {
                        ViewUtil.setText(internetFriendsViewHolder.onlineStatus, "offline");
                        internetFriendsViewHolder.onlineStatusImgView.setBackground(mContext.getResources().getDrawable(R.drawable.friend_offline));
                    } else if ("online".equalsIgnoreCase(contactModel.getOnlineStatus())) {
                        ViewUtil.setText(internetFriendsViewHolder.onlineStatus, "online");
                        internetFriendsViewHolder.onlineStatusImgView.setBackground(mContext.getResources().getDrawable(R.drawable.friend_online));
                    } else {
                        CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(mContext, Long.parseLong(contactModel.getOnlineStatus()), true);
                        ViewUtil.setText(internetFriendsViewHolder.onlineStatus, "Last Seen " + relativeTime.toString());
                        internetFriendsViewHolder.onlineStatusImgView.setBackground(mContext.getResources().getDrawable(R.drawable.friend_offline));
                    }

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            break;
            case ITEM_PHONE_CONTACT: {
                try {
                    PhoneContactViewHolder phoneContactViewHolder = (PhoneContactViewHolder) baseViewHolder;
                    ViewUtil.setText(phoneContactViewHolder.profileName, Control.toCamelCase(contactModel.getDisplayName()));

                    ViewUtil.setText(phoneContactViewHolder.header, contactModel.getHeader());
                    // The phone-book header is made visible on every bind and shows the model's
                    // header text even when it is empty.
                    phoneContactViewHolder.header.setVisibility(View.VISIBLE);
                    phoneContactViewHolder.invite.setTag(pos);
                    phoneContactViewHolder.profileName.setTag(pos);
                    phoneContactViewHolder.whole_layout.setTag(pos);
                    // Unlike the other friend rows, the avatar link is turned into a Uri without
                    // checking that the file exists.
                    Uri demoImaegUri = YoCommonUtility.getImageUriFromLink(contactModel.getAvatarLink());
                    // The name gets a density-dependent width from setProfileNameWidth and margins
                    // of 7 dp left and 17 dp top, converted to pixels by OnScaler.
                    LinearLayout.LayoutParams nameWidth = new LinearLayout.LayoutParams(setProfileNameWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                    nameWidth.setMargins(OnScaler.init(mContext).convertDipToPixels(7), OnScaler.init(mContext).convertDipToPixels(17), 0, 0);
                    phoneContactViewHolder.profileName.setLayoutParams(nameWidth);
                    phoneContactViewHolder.avater.setImageURI(demoImaegUri);
                    if (demoImaegUri != null) {
                        phoneContactViewHolder.avater.setBackgroundColor(Color.TRANSPARENT);
                        ViewUtil.setText(phoneContactViewHolder.friendsShortName, "");
                    } else {
                        YoCommonUtility.setUserCustomProfile(mContext, phoneContactViewHolder.avater, (TextView) phoneContactViewHolder.friendsShortName, contactModel.getDisplayName());
                    }

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Picks a name width by screen density and converts it with OnScaler: 130 dp for density 0.75
     * and for densities from 1 up to and including 1.5, and 160 dp for everything else, including
     * densities above 1.5 and values such as 0.8 that match no earlier branch. Example: density
     * 2.0 gives 160 dp.
     */
    private int setProfileNameWidth() {
        float density = mContext.getResources().getDisplayMetrics().density;
        if (density == 0.75f) {

            return OnScaler.init(mContext).convertDipToPixels(130);

        } else if (density >= 1 && density < 1.5f) {

            return OnScaler.init(mContext).convertDipToPixels(130);

        } else if (density == 1.5f) {

            return OnScaler.init(mContext).convertDipToPixels(130);

        } else if (density > 1.5f && density <= 2) {

            return OnScaler.init(mContext).convertDipToPixels(160);

        } else if (density > 2f && density <= 3) {

            return OnScaler.init(mContext).convertDipToPixels(160);

        } else {
            return OnScaler.init(mContext).convertDipToPixels(160);

        }
    }


    /**
     * Optional; until it is set, the posted visibility update returns without doing anything, and
     * it can be replaced at any time because the runnable reads the field when it runs.
     */
    public void setScrollerView(View scroller) {
        this.scrollerView = scroller;
    }

    private void setScrollerVisibility(final int count) {
        // Changes are posted to the UI thread through the Activity, so nothing happens when the
        // adapter was built with a non-Activity context; the count is captured when posted, so
        // each runnable applies the count from its own call.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (scrollerView == null) {
                        return;
                    }
                    if (count < FAST_SCROLL_ITEM_COUNT) {
                        scrollerView.setVisibility(View.GONE);
                    } else
                        scrollerView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Holder for a phone-book contact row; the name, the whole row and the invite view report
     * clicks, each tagged with the position in bindData.
     */
    private static final class PhoneContactViewHolder extends BaseViewHolder {

        final SimpleDraweeView avater;
        final View header;
        final View profileName;
        final View invite;
        final View wholeItem;
        final View friendsShortName;
        final View whole_layout;
        final View registrationSourceName;

        public PhoneContactViewHolder(View view, View.OnClickListener customOnItemClickListener) {
            super(view);
            header = ViewUtil.getViewById(view, R.id.head);
            profileName = ViewUtil.getViewById(view, R.id.profileName_phone_book);
            avater = (SimpleDraweeView) ViewUtil.getViewById(view, R.id.person_img);
            wholeItem = ViewUtil.getViewById(view, R.id.item);
            whole_layout = ViewUtil.getViewById(view, R.id.whole_layout_phone_book_item);
            friendsShortName = ViewUtil.getViewById(view, R.id.friends_short_name);
            registrationSourceName = ViewUtil.getViewById(view, R.id.registrationSourceName);
            invite = ViewUtil.getViewById(view, R.id.inviteText);
            ViewUtil.setClickListener(profileName, customOnItemClickListener);
            ViewUtil.setClickListener(whole_layout, customOnItemClickListener);
            ViewUtil.setClickListener(invite, customOnItemClickListener);
        }
    }

    /**
     * Holder for an internet friend row; the name, the whole row and the avatar report clicks.
     */
    private static final class InternetFriendsViewHolder extends BaseViewHolder {

        final View header;
        final View profileName;
        final View onlineStatus;
        final View onlineStatusImgView;
        final SimpleDraweeView avater;
        final View wholeItem;
        final View friendsShortName;
        final View whole_layout;
        final View registrationSourceName;

        public InternetFriendsViewHolder(View view, View.OnClickListener customOnItemClickListener) {
            super(view);
            header = ViewUtil.getViewById(view, R.id.head);
            profileName = ViewUtil.getViewById(view, R.id.profileName);
            avater = (SimpleDraweeView) ViewUtil.getViewById(view, R.id.person_img);
            onlineStatus = ViewUtil.getViewById(view, R.id.online_status);
            onlineStatusImgView = ViewUtil.getViewById(view, R.id.offline_img);
            wholeItem = ViewUtil.getViewById(view, R.id.item);
            whole_layout = ViewUtil.getViewById(view, R.id.whole_layout);
            friendsShortName = ViewUtil.getViewById(view, R.id.friends_short_name);
            registrationSourceName = ViewUtil.getViewById(view, R.id.registrationSourceName);
            ViewUtil.setClickListener(profileName, customOnItemClickListener);
            ViewUtil.setClickListener(whole_layout, customOnItemClickListener);
            ViewUtil.setClickListener(avater, customOnItemClickListener);

        }

    }

    /**
     * Holder for section header rows; it takes the listener but wires no click, so header rows
     * report no taps.
     */
    private static final class HeaderItemViewHolder extends BaseViewHolder {
        final View yoFriends;
        final View divider;

        public HeaderItemViewHolder(View view, View.OnClickListener customOnItemClickListener) {
            super(view);
            yoFriends = ViewUtil.getViewById(view, R.id.friendsText);
            divider = ViewUtil.getViewById(view, R.id.divider);

        }
    }

    /**
     * Holder for the top link-account row; the link_frnd_layout container reports clicks, and
     * bindData sets no position tag on it.
     */
    private static final class FirstItemViewHolder extends BaseViewHolder {
        final TextView findContacts;
        final View whole_thing;
        final ImageView regTypeImg;

        public FirstItemViewHolder(View view, View.OnClickListener customOnItemClickListener) {
            super(view);
            whole_thing = ViewUtil.getViewById(view, R.id.link_frnd_layout);
            findContacts = (TextView) ViewUtil.getViewById(view, R.id.find_contact);
            regTypeImg = (ImageView) ViewUtil.getViewById(view, R.id.image_link_account);
            ViewUtil.setClickListener(whole_thing, customOnItemClickListener);

        }
    }

    /**
     * Holder for the sync-failed row; only the retry text reports clicks.
     */
    private static final class SyncFailedViewHolder extends BaseViewHolder {
        final TextView retry;

        public SyncFailedViewHolder(View view, View.OnClickListener customOnItemClickListener) {
            super(view);
            retry = (TextView) ViewUtil.getViewById(view, R.id.retry);
            ViewUtil.setClickListener(retry, customOnItemClickListener);

        }
    }

    /**
     * Holder for a local friend row; the add-friend icon, avatar and whole row report clicks, and
     * addFriendIcon is typed as an ImageView so bindData can swap its drawable.
     */
    private static final class LocalFriendsViewHolder extends BaseViewHolder {

        final View header;
        final View profileName;
        final SimpleDraweeView avater;
        final View wholeItem;
        final View friendsShortName;
        final View whole_layout;
        final View socialStatus;
        final ImageView addFriendIcon;

        public LocalFriendsViewHolder(View view, View.OnClickListener customOnItemClickListener) {
            super(view);
            header = ViewUtil.getViewById(view, R.id.head);
            profileName = ViewUtil.getViewById(view, R.id.profileName);
            avater = (SimpleDraweeView) ViewUtil.getViewById(view, R.id.person_img);
            wholeItem = ViewUtil.getViewById(view, R.id.item);
            whole_layout = ViewUtil.getViewById(view, R.id.whole_layout);
            friendsShortName = ViewUtil.getViewById(view, R.id.friends_short_name);
            socialStatus = ViewUtil.getViewById(view, R.id.textView_socialStatus);
            addFriendIcon = (ImageView) ViewUtil.getViewById(view, R.id.imageView_addToConatactIcon);
            ViewUtil.setClickListener(addFriendIcon, customOnItemClickListener);
            ViewUtil.setClickListener(avater, customOnItemClickListener);
            ViewUtil.setClickListener(whole_layout, customOnItemClickListener);

        }

    }
}
