package com.miradex.yoapp.architecture.data.adapter.hypernet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.analytics.EventTracking;
import com.miradex.content.callback.ContentClickListener;
import com.miradex.custome_view.ExpandableRelativeLayout;
import com.miradex.layer.control.util.TextUtil;
import com.miradex.layer.control.util.ViewUtil;
import com.miradex.layer.data.model.ExpandableLayoutModel;
import com.miradex.layer.misc.application.App;
import com.miradex.layer.ui.adapter.base.BaseAdapter;
import com.miradex.message.data.model.ApkMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.ExtractingProminentColorsFromImage;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DiscoverAdapter extends BaseAdapter<HyperNetBuddy> {
    private final static int TYPE_REGISTRATION_CARD = 2;
    private final static int TYPE_INSTANT_TRANSFER_CARD = 3;
    public static boolean IS_LATER_PRESSED = false;
    public static boolean IS_NO_THANKS_PRESSED = false;
    public static boolean IS_NO_THANKS_INSTANT_TRANSFER_PRESSED = false;
    private static ContentClickListener contentClickListener;
    private final int MY_USER_CARD = 0;
    private final int FRIENDS_USER_CARD = 1;
    private final int WHY_CARD = 5;
    private final int TYPE_EMPTY_USER = 7;
    private final Map<String, Integer> unseenCounts;
    private Activity activity;
    private ImageLoader loader;
    private Context context;
    int contourPosition;
    private DBManager localDb;
    private String myUserId;
    private Handler handler = new Handler();
    private EventTracking eventTracking;

    public DiscoverAdapter(Activity activity, ContentClickListener listener) {
        this.activity = activity;
        this.context = App.appContext();
        contentClickListener = listener;
        unseenCounts = new HashMap<>();

        this.localDb = CommonObjectClasss.getDatabase(context);
        loader = new ImageLoader(context, Util.getDeviceWidth(context) / 4);
        contourPosition = ((Util.getDeviceWidth(context) * 10) / 25);
        contourPosition = contourPosition / 2 - Util.dpToPx(20f, context);
        myUserId = OnPrefManager.init(activity).getMyUserId();
        eventTracking = new EventTracking(context);
    }

    @Override
    public int getItemViewType(int position) {
        HyperNetBuddy buddy = getItem(position);
        if (buddy.getId().equalsIgnoreCase("ACTION_CARD_EMPTY_USER")) {
            return TYPE_EMPTY_USER;
        } else if ("ACTION_CARD_ALL_REG".equals(buddy.getId())) {
            return TYPE_REGISTRATION_CARD;
        } else if ("ACTION_CARD_INSTANT_TRANSFER".equals(buddy.getId())) {
            return TYPE_INSTANT_TRANSFER_CARD;
        }else if (buddy.getId().equalsIgnoreCase(myUserId)) {
            return MY_USER_CARD;
        } else if (buddy.getId().equalsIgnoreCase("ACTION_CARD_WHY_CARD_ID")) {
            return WHY_CARD;
        } else {
            return FRIENDS_USER_CARD;
        }
    }


       @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Context ctx = holder.itemView.getContext();
        HyperNetBuddy user = getItem(position);
           String buddyId = user.getId();
        switch (holder.getItemViewType()) {
            case MY_USER_CARD:
                DiscoverViewHolder discoverViewHolder= (DiscoverViewHolder) holder;
                setInformation(discoverViewHolder.profileName, user.getName());
                setUserImage(discoverViewHolder, user);
                setInformation(discoverViewHolder.status, String.format(ctx.getResources().getString(R.string.sharing_items), user.getPublishCount()));

                if (user.getPublishCount() < 1) {
                    discoverViewHolder.llContentHolder.removeAllViews();
                    discoverViewHolder.noContentView.setVisibility(View.VISIBLE);
                    discoverViewHolder.viewSingleContent.setVisibility(View.GONE);
                    discoverViewHolder.viewDoubleContent.setVisibility(View.GONE);
                    discoverViewHolder.viewThirdContent.setVisibility(View.GONE);
                    discoverViewHolder.llContentHolder.addView(discoverViewHolder.noContentView);

                } else {
                    discoverViewHolder.llContentHolder.removeAllViews();
                    discoverViewHolder.noContentView.setVisibility(View.GONE);
                    adjustContentItems(discoverViewHolder, position);

                }
                discoverViewHolder.cardViewFullItem.setTag(user);
                discoverViewHolder.profileOrContentNumber.setTag(user);
                discoverViewHolder.profileOrContentNumber.setTypeface(YoFont.init(ctx).getRobotoMediumFont());
                discoverViewHolder.relativeLayoutCardFooter.setTag(user);
                discoverViewHolder.chat.setTag(user);
                discoverViewHolder.linearLayoutNameStatus.setTag(user);
                discoverViewHolder.avater.setTag(user);
                break;
            case FRIENDS_USER_CARD:
                DiscoverViewHolder discoverViewFriendHolder= (DiscoverViewHolder) holder;
                String cont;
                int buddyCount = user.publishedCount();
                if (buddyCount >= 4) {
                    cont = TextUtil.getString(ctx, R.string.all_item_adapter, buddyCount);
                } else {
                    cont = TextUtil.getString(ctx, R.string.profile_adapter);
                }
                discoverViewFriendHolder.profileOrContentNumber.setTypeface(YoFont.init(ctx).getRobotoMediumFont());
                discoverViewFriendHolder.profileOrContentNumber.setText(cont);
                if (buddyId.equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
                    String statusForBot = ctx.getResources().getString(R.string.bot_small_status);
                    setInformation(discoverViewFriendHolder.status, statusForBot);
                } else {
                    String status = user.getStatus();
                    if (status != null && !status.isEmpty()) {
                        setInformation(discoverViewFriendHolder.status, status);
                    } else {
                        status = ctx.getResources().getString(R.string.yo_let_connect);
                        setInformation(discoverViewFriendHolder.status, status);
                    }
                }

                if (user.getName() != null) {
                    setInformation(discoverViewFriendHolder.profileName, user.getName());
                }
                setUserImage(discoverViewFriendHolder, user);
                if (unseenCounts.get(buddyId) != null && unseenCounts.get(buddyId) > 0) {
                    discoverViewFriendHolder.counter.setText("" + String.valueOf(unseenCounts.get(buddyId)));
                    discoverViewFriendHolder.unReadMessage.setVisibility(View.VISIBLE);
                } else {
                    discoverViewFriendHolder.unReadMessage.setVisibility(View.GONE);
                }
                discoverViewFriendHolder.llContentHolder.removeAllViews();
                adjustContentItems(discoverViewFriendHolder, position);
                discoverViewFriendHolder.chat.setTypeface(YoFont.init(ctx).getRobotoMediumFont());
                discoverViewFriendHolder.chat.setTag(user);
                discoverViewFriendHolder.linearLayoutNameStatus.setTag(user);
                discoverViewFriendHolder.relativeLayoutCardFooter.setTag(user);
                discoverViewFriendHolder.cardViewFullItem.setTag(user);
                discoverViewFriendHolder.profileOrContentNumber.setTag(user);
                discoverViewFriendHolder.avater.setTag(user);

                break;

            case TYPE_REGISTRATION_CARD:
                AllRegCardViewHolder allRegCardViewHolder = (AllRegCardViewHolder) holder;
                allRegCardViewHolder.content_discovery.setVisibility(View.VISIBLE);

                break;
            case TYPE_EMPTY_USER:
                EmptyUserCardViewHolder emptyUserCardViewHolder = (EmptyUserCardViewHolder) holder;
                emptyUserCardViewHolder.content_discovery.setVisibility(View.VISIBLE);
                break;
            case TYPE_INSTANT_TRANSFER_CARD:
                InstantTransferCardViewHolder instantTransferCardViewHolder = (InstantTransferCardViewHolder) holder;
                instantTransferCardViewHolder.content_discovery.setVisibility(View.VISIBLE);
                break;
            case WHY_CARD:
                WhyCardViewHolder whyCardViewHolder= (WhyCardViewHolder) holder;
                ExpandableLayoutModel item = new ExpandableLayoutModel(whyCardViewHolder.mOverlayText, whyCardViewHolder.mExpandLayout);
                whyCardViewHolder.mExpandLayout.collapse();
                whyCardViewHolder.readMore.setTag(item);
                whyCardViewHolder.readMore.setText(ctx.getString(R.string.read_more));
                whyCardViewHolder.dismiss.setTag(user);
                break;
        }
    }

    private void setInformation(TextView view, String data) {
        view.setText("" + data);
    }

    private void setUserImage(DiscoverViewHolder discoverViewHolder, HyperNetBuddy hyperNetBuddy) {
        Uri uri = null;
        String buddyId = hyperNetBuddy.getId();
        if (buddyId.equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
            try {
                uri = YoCommonUtility.getInstance().getImageUriFromResource(R.drawable.bot_image_small);
            } catch (java.lang.OutOfMemoryError e) {
                System.gc();
            }

        } else {
            String photoUrl = hyperNetBuddy.getPhotoUrl();
            if (photoUrl != null) {

                uri = YoCommonUtility.getImageUriFromLink(photoUrl);
            }
        }
        if (uri != null) {
            discoverViewHolder.avater.setImageURI(uri);
            discoverViewHolder.avater.setBackgroundColor(Color.TRANSPARENT);
            discoverViewHolder.friendsShortName.setText("");
        } else {
            YoCommonUtility.setUserCustomProfile(OnContext.get(null),discoverViewHolder.avater, discoverViewHolder.friendsShortName, hyperNetBuddy.getName());
            discoverViewHolder.avater.setImageURI(uri);
            discoverViewHolder.avater.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public BaseViewHolder newViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;

        switch (type) {
            case MY_USER_CARD:
                holder = new DiscoverViewHolder(parent, R.layout.my_content_discover_item, getChildClickListener(), true);
                break;
            case FRIENDS_USER_CARD:
                holder = new DiscoverViewHolder(parent, R.layout.content_discover_item, getChildClickListener(), false);
                break;
            case TYPE_REGISTRATION_CARD:
                final View allRegView = inflater.inflate(R.layout.register_item_card_view, parent, false);
                holder = new AllRegCardViewHolder(allRegView);
                break;
            case TYPE_INSTANT_TRANSFER_CARD:
                final View instantTransferView = inflater.inflate(R.layout.instant_transfer_card, parent, false);
                holder = new InstantTransferCardViewHolder(instantTransferView);
                break;

            case WHY_CARD:
                holder = new WhyCardViewHolder(parent, R.layout.discover_why_card_view, getChildClickListener());
                break;
            case TYPE_EMPTY_USER:
                final View emptyUserView = inflater.inflate(R.layout.empty_card_view, parent, false);
                holder = new EmptyUserCardViewHolder(emptyUserView);
                break;
            default:
                holder = new DiscoverViewHolder(parent, R.layout.content_discover_item, getChildClickListener(), false);
                break;
        }
        return holder;
    }

    private static final class DiscoverViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView profileName;
        TextView status;
        TextView profileOrContentNumber;
        SimpleDraweeView avater;
        LinearLayout wholeItem;
        RelativeLayout wholeLayout;
        TextView friendsShortName;
        CardView cardViewFullItem;
        TextView counter;
        RelativeLayout unReadMessage;
        TextView contentCount;
        TextView chat;
        LinearLayout linearLayoutNameStatus;
        RelativeLayout relativeLayoutCardFooter;
        View viewSingleContent;
        View viewDoubleContent;
        View viewThirdContent;
        ImageView ivContent11;
        ImageView ivContent21;
        ImageView ivContent22;
        ImageView ivContent31;
        ImageView ivContent32;
        ImageView ivContent33;
        RelativeLayout noContentView;
        RelativeLayout single_content_relative_layout;
        RelativeLayout double_first_content_relative_layout;
        RelativeLayout double_second_content_relative_layout;
        RelativeLayout triple_first_content_relative_layout;
        RelativeLayout triple_second_content_relative_layout;
        RelativeLayout triple_third_content_relative_layout;
        ImageView single_download_marker;
        ImageView double_first_download_marker;
        ImageView double_secoand_download_marker;
        ImageView three_first_download_marker;
        ImageView three_secoand_download_marker;
        ImageView three_third_download_marker;
        TextView singleFirstContentType, doubleFirstContentType, doubleSecondContentType, tripleFirstContentType, tripleSecondContentType, tripleThirdContentType;

        private LinearLayout llContentHolder;

        DiscoverViewHolder(View itemView, View.OnClickListener childClickListener, boolean isMyUserId) {
            super(itemView);
            cardViewFullItem = (CardView) itemView.findViewById(R.id.card_view);
            profileName = (TextView) itemView.findViewById(R.id.profileName);
            status = (TextView) itemView.findViewById(R.id.status);
            avater = (SimpleDraweeView) itemView.findViewById(R.id.person_img);
            wholeItem = (LinearLayout) itemView.findViewById(R.id.item);
            wholeLayout = (RelativeLayout) itemView.findViewById(R.id.whole_layout);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            counter = (TextView) itemView.findViewById(R.id.counter);
            friendsShortName = (TextView) itemView.findViewById(R.id.friends_short_name);
            unReadMessage = (RelativeLayout) itemView.findViewById(R.id.message_counter);
            contentCount = (TextView) itemView.findViewById(R.id.message_count);
            profileOrContentNumber = (TextView) itemView.findViewById(R.id.numberOfContent);
            chat = (TextView) itemView.findViewById(R.id.chat);
            linearLayoutNameStatus = (LinearLayout) itemView.findViewById(R.id.layout_name_status);
            relativeLayoutCardFooter = (RelativeLayout) itemView.findViewById(R.id.layout_card_footer);
            llContentHolder = (LinearLayout) itemView.findViewById(R.id.content_viewHolder);
            viewSingleContent = itemView.findViewById(R.id.viewSingleContent);
            viewDoubleContent = itemView.findViewById(R.id.viewDoubleContent);
            viewThirdContent = itemView.findViewById(R.id.viewThirdContent);
            viewSingleContent.setVisibility(View.GONE);
            viewDoubleContent.setVisibility(View.GONE);
            viewThirdContent.setVisibility(View.GONE);

            single_download_marker = (ImageView) itemView.findViewById(R.id.single_download_marker);
            double_first_download_marker = (ImageView) itemView.findViewById(R.id.double_first_download_marker);
            double_secoand_download_marker = (ImageView) itemView.findViewById(R.id.double_secoand_download_marker);
            three_first_download_marker = (ImageView) itemView.findViewById(R.id.three_first_download_marker);
            three_secoand_download_marker = (ImageView) itemView.findViewById(R.id.three_secoand_download_marker);
            three_third_download_marker = (ImageView) itemView.findViewById(R.id.three_third_download_marker);

            singleFirstContentType = (TextView) itemView.findViewById(R.id.single_first_content_type);
            doubleFirstContentType = (TextView) itemView.findViewById(R.id.double_first_content_type);
            doubleSecondContentType = (TextView) itemView.findViewById(R.id.double_second_content_type);
            tripleFirstContentType = (TextView) itemView.findViewById(R.id.three_first_content_type);
            tripleSecondContentType = (TextView) itemView.findViewById(R.id.three_second_content_type);
            tripleThirdContentType = (TextView) itemView.findViewById(R.id.three_third_content_type);

            ivContent11 = (ImageView) itemView.findViewById(R.id.ivContent11);
            ivContent21 = (ImageView) itemView.findViewById(R.id.ivContent21);
            ivContent22 = (ImageView) itemView.findViewById(R.id.ivContent22);
            ivContent31 = (ImageView) itemView.findViewById(R.id.ivContent31);
            ivContent32 = (ImageView) itemView.findViewById(R.id.ivContent32);
            ivContent33 = (ImageView) itemView.findViewById(R.id.ivContent33);

            single_content_relative_layout = (RelativeLayout) itemView.findViewById(R.id.discover_single_content);
            double_first_content_relative_layout = (RelativeLayout) itemView.findViewById(R.id.discover_double_content1);
            double_second_content_relative_layout = (RelativeLayout) itemView.findViewById(R.id.discover_double_content2);
            triple_first_content_relative_layout = (RelativeLayout) itemView.findViewById(R.id.discover_three_content1);
            triple_second_content_relative_layout = (RelativeLayout) itemView.findViewById(R.id.discover_three_content2);
            triple_third_content_relative_layout = (RelativeLayout) itemView.findViewById(R.id.discover_three_content3);

            ivContent11.setOnClickListener(this);
            ivContent21.setOnClickListener(this);
            ivContent22.setOnClickListener(this);
            ivContent31.setOnClickListener(this);
            ivContent32.setOnClickListener(this);
            ivContent33.setOnClickListener(this);

            if (isMyUserId) {
                noContentView = (RelativeLayout) itemView.findViewById(R.id.no_content_view);
            }

            ViewUtil.setViewClickListener(chat, childClickListener);
            ViewUtil.setViewClickListener(linearLayoutNameStatus, childClickListener);
            ViewUtil.setViewClickListener(cardViewFullItem, childClickListener);
            ViewUtil.setViewClickListener(profileOrContentNumber, childClickListener);
            ViewUtil.setViewClickListener(avater, childClickListener);
        }

        DiscoverViewHolder(ViewGroup parent, int layoutId, View.OnClickListener childClickListener, boolean isMyUserid) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), childClickListener, isMyUserid);
        }

        @Override
        public void onClick(View v) {
            contentClickListener.onContentClick(v, getAdapterPosition());
        }
    }

    private static final class EmptyUserCardViewHolder extends BaseViewHolder implements View.OnClickListener {
        private CardView content_discovery;
        private TextView dismissTextView;
        private TextView learnMoreTextView;

        private EmptyUserCardViewHolder(View itemView) {
            super(itemView);
            content_discovery = (CardView) itemView.findViewById(R.id.card_view);
            dismissTextView = (TextView) itemView.findViewById(R.id.dismissTextView);
            learnMoreTextView = (TextView) itemView.findViewById(R.id.learnMoreTextView);
            dismissTextView.setOnClickListener(this);
            learnMoreTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            contentClickListener.onContentClick(v, getAdapterPosition());
        }
    }

    private static final class AllRegCardViewHolder extends BaseViewHolder implements View.OnClickListener {
        private CardView content_discovery;
        private TextView fbRegistrationTv;
        private TextView phoneRegistrationTv;
        private TextView laterTv;
        private RelativeLayout relativeLayout;

        private AllRegCardViewHolder(View itemView) {
            super(itemView);
            content_discovery = (CardView) itemView.findViewById(R.id.content_discovery);
            fbRegistrationTv = (TextView) itemView.findViewById(R.id.regiFacebook);
            phoneRegistrationTv = (TextView) itemView.findViewById(R.id.regiPhone);
            laterTv = (TextView) itemView.findViewById(R.id.regiLater);
            fbRegistrationTv.setOnClickListener(this);
            phoneRegistrationTv.setOnClickListener(this);
            laterTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            contentClickListener.onContentClick(v, getAdapterPosition());
        }
    }
    private static final class InstantTransferCardViewHolder extends BaseViewHolder implements View.OnClickListener {
        private CardView content_discovery;
        private TextView noThanksTv;
        private TextView instantTransferTv;
        private RelativeLayout relativeLayout;

        private InstantTransferCardViewHolder(View itemView) {
            super(itemView);
            content_discovery = (CardView) itemView.findViewById(R.id.transfer_card_view);
            noThanksTv = (TextView) itemView.findViewById(R.id.no_thanks_instant_transfer);
            instantTransferTv = (TextView) itemView.findViewById(R.id.try_it);
            noThanksTv.setOnClickListener(this);
            instantTransferTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            contentClickListener.onContentClick(v, getAdapterPosition());
        }
    }
    private class WhyCardViewHolder extends BaseViewHolder {
        ExpandableRelativeLayout mExpandLayout;
        TextView mOverlayText;
        TextView readMore;
        TextView dismiss;

        public WhyCardViewHolder(View itemView, View.OnClickListener childClickListener) {
            super(itemView);
            mExpandLayout = (ExpandableRelativeLayout) itemView.findViewById(R.id.expandableLayout);
            mOverlayText = (TextView) itemView.findViewById(R.id.overlayText);
            readMore = (TextView) itemView.findViewById(R.id.why_card_read_more);
            dismiss = (TextView) itemView.findViewById(R.id.why_card_dismiss);
            ViewUtil.setViewClickListener(readMore, childClickListener);
            ViewUtil.setViewClickListener(dismiss, childClickListener);

        }

        WhyCardViewHolder(ViewGroup parent, int layoutId, View.OnClickListener childClickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), childClickListener);
        }
    }

    public void reFreshWhyCard() {

        int position = findUserPosition("ACTION_CARD_WHY_CARD_ID");
        if (position == -1) {
            return;
        }
        notifyItemChanged(position);
    }

    @SuppressWarnings("UnusedDeclaration")
    private enum ItemType {
        USER,
        COLLECTION
    }

    @Override
    public void updateItem(HyperNetBuddy item, HyperNetBuddy replacement) {
        super.updateItem(item, replacement);
    }

    @Override
    public void clear() {
        List<HyperNetBuddy> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if(!removeIgnoreCase(items.get(i).getId()))
            removeItem(items.get(i));
        }
    }

    private boolean removeIgnoreCase(String id){
        return id.equalsIgnoreCase(myUserId) || id.equalsIgnoreCase("ACTION_CARD_WHY_CARD_ID") || id.equalsIgnoreCase("ACTION_CARD_EMPTY_USER") || id.equalsIgnoreCase("ACTION_CARD_ALL_REG") || id.equalsIgnoreCase("ACTION_CARD_INSTANT_TRANSFER") || id.equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1");
    }
    @Override
    public boolean equal(HyperNetBuddy buddy1, HyperNetBuddy buddy2) {
        return buddy1.getUuid() == buddy2.getUuid();
    }

    public void updateUnseenMessageCount(String buddyId, int count) {
        int position = findUserPosition(buddyId);
        if (position != -1) {
            unseenCounts.put(buddyId, count);
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            };
            handler.post(task);
        }
    }

    private int findUserPosition(String buId) {
        for (int i = 0; i < getItemCount(); i++) {
            String id = getItem(i).getId();
            if (buId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void adjustContentItems(DiscoverViewHolder vh, int adapterPosition) {
        HyperNetBuddy data = getItem(adapterPosition);
        String buddyId = data.getId();
        int itemCount = data.publishedCount();
        switch (itemCount) {
            case 1:
                singleContentItem(buddyId, vh, adapterPosition);
                break;
            case 2:
                doubleContentItem(buddyId, vh, adapterPosition);
                break;
            default:
                if (itemCount >= 3) {
                    multipleContentItem(buddyId, vh, adapterPosition);
                }
                break;

        }

    }

    private void singleContentItem(String buddyId, DiscoverViewHolder vh, int adapterPosition) {
        HyperNetBuddy data = getItem(adapterPosition);
        List<ContentModel> contentModelList = data.getPublishedContents();
        vh.viewSingleContent.setVisibility(View.VISIBLE);
        vh.viewDoubleContent.setVisibility(View.GONE);
        vh.viewThirdContent.setVisibility(View.GONE);
        vh.llContentHolder.addView(vh.viewSingleContent);

        loadContentImage(buddyId, new RelativeLayout[]{vh.single_content_relative_layout}, new ImageView[]{vh.single_download_marker}, contentModelList, vh.ivContent11);
        loadContentTypes(contentModelList, vh.singleFirstContentType);

    }

    private void doubleContentItem(String buddyId, final DiscoverViewHolder vh, int adapterPosition) {
        HyperNetBuddy data = getItem(adapterPosition);
        List<ContentModel> contentModelList = data.getPublishedContents();
        vh.viewSingleContent.setVisibility(View.GONE);
        vh.viewDoubleContent.setVisibility(View.VISIBLE);
        vh.viewThirdContent.setVisibility(View.GONE);
        vh.llContentHolder.addView(vh.viewDoubleContent);

        loadContentImage(buddyId, new RelativeLayout[]{vh.double_first_content_relative_layout, vh.double_second_content_relative_layout}, new ImageView[]{vh.double_first_download_marker, vh.double_secoand_download_marker}, contentModelList, vh.ivContent21, vh.ivContent22);
        loadContentTypes(contentModelList, vh.doubleFirstContentType, vh.doubleSecondContentType);

    }

    private void multipleContentItem(final String buddyId, final DiscoverViewHolder vh, final int adapterPosition) {
        HyperNetBuddy data = getItem(adapterPosition);
        List<ContentModel> contentModelList = data.getPublishedContents();
        vh.viewSingleContent.setVisibility(View.GONE);
        vh.viewDoubleContent.setVisibility(View.GONE);
        vh.viewThirdContent.setVisibility(View.VISIBLE);
        vh.llContentHolder.addView(vh.viewThirdContent);

        loadContentImage(buddyId, new RelativeLayout[]{vh.triple_first_content_relative_layout, vh.triple_second_content_relative_layout, vh.triple_third_content_relative_layout}, new ImageView[]{vh.three_first_download_marker, vh.three_secoand_download_marker, vh.three_third_download_marker}, contentModelList, vh.ivContent31, vh.ivContent32, vh.ivContent33);
        loadContentTypes(contentModelList, vh.tripleFirstContentType, vh.tripleSecondContentType, vh.tripleThirdContentType);
    }

    private void showBlurLight(ImageView image, ContentModel content) {
        Bitmap decodeFile = OnScaler.init(image.getContext()).decodeScaledBitmapFromSdCard(content.getThumbnailPath(), 120, 120);
        if (decodeFile != null) {
            image.setImageBitmap(Util.blurLight(image.getContext(), decodeFile));
        } else {
            int defaultDrawable = Util.getDefaultDrwable(content.getFileType());
            Bitmap decodeFileDefault = BitmapFactory.decodeResource(image.getContext().getResources(), defaultDrawable);
            image.setImageBitmap(Util.blurLight(image.getContext(), decodeFileDefault));
        }
    }


    private void overlayVisibility(int viewPosition, int contentSize, DiscoverViewHolder vh, ContentModel cntmodel) {
        if (contentSize == 1) {
            showBlurLight(vh.ivContent11, cntmodel);
            vh.single_download_marker.setVisibility(View.VISIBLE);

        } else if (contentSize == 2) {
            if (viewPosition == 0) {
                showBlurLight(vh.ivContent21, cntmodel);
                vh.double_first_download_marker.setVisibility(View.VISIBLE);
            }
            if (viewPosition == 1) {
                showBlurLight(vh.ivContent22, cntmodel);
                vh.double_secoand_download_marker.setVisibility(View.VISIBLE);

            }
        } else {
            if (viewPosition == 0) {
                showBlurLight(vh.ivContent31, cntmodel);

            }
            if (viewPosition == 1) {
                showBlurLight(vh.ivContent32, cntmodel);

            }
            if (viewPosition == 2) {
                showBlurLight(vh.ivContent33, cntmodel);
            }
        }
    }

    private void overlayInvisible(int viewPosition, int contentSize, DiscoverViewHolder vh) {
        if (contentSize == 1) {
            vh.single_download_marker.setVisibility(View.GONE);

        } else if (contentSize == 2) {
            if (viewPosition == 0) {
                vh.double_first_download_marker.setVisibility(View.GONE);
            }
            if (viewPosition == 1) {
                vh.double_secoand_download_marker.setVisibility(View.GONE);

            }
        } else {
            if (viewPosition == 0) {
                vh.three_first_download_marker.setVisibility(View.GONE);
            }
            if (viewPosition == 1) {
                vh.three_secoand_download_marker.setVisibility(View.GONE);

            }
            if (viewPosition == 2) {
                vh.three_third_download_marker.setVisibility(View.GONE);
            }
        }
    }

    private void loadContentImage(String uid, RelativeLayout[] contentLayout, ImageView[] views, List<ContentModel> contents, ImageView... content) {
        if (contents != null) {
            for (int i = 0, len = content.length; i < len; i++) {
                ContentModel item = contents.get(i);
                if (item != null) {
                    String contentId = item.getHashId();
                    String thumbNailPath = item.getThumbnailPath();
                    String filePath = item.getFilePath();
                    String contentType = item.getFileType();
                    boolean blur = false;
                    String downloadPath = localDb.getDownloadedContentUrl(contentId);
                    if (downloadPath != null && new File(downloadPath).exists()) {
                        blur = true;
                    }
                    boolean wasOpened = localDb.isIdExistInStatisticTable(contentId);
                    content[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    contentLayout[i].setBackgroundColor(Color.TRANSPARENT);
                    views[i].setVisibility(View.GONE);
                    // Own apps are shown by their file path, everything else by its thumbnail
                    if (uid.equalsIgnoreCase(myUserId) && contentType.equals("APP")) {
                        filePath=item.getFilePath();
                    } else {
                        filePath=thumbNailPath;
                    }
                    if (filePath!=null&&!filePath.trim().equals("")&&!filePath.equalsIgnoreCase("no_thumb")) {
                        if (uid.equalsIgnoreCase(myUserId)&&contentType.equals("APP")) {
                            AppIconLoader loader=new AppIconLoader(activity);
                            loader.loadAppIcon(filePath,content[i]);
                            content[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            contentLayout[i].setBackgroundColor(generateColorForApp(filePath));
                        }else if (contentType.equals("APP")) {
                            content[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                            contentLayout[i].setBackgroundColor(generateColorCode(filePath));
                            if (wasOpened&&blur) {
                                addImageBlurEffect(content[i],item);
                                views[i].setVisibility(View.VISIBLE);
                            }else {
                                loader.loadBitmap(filePath, content[i]);
                            }
                        }else{
                                if (wasOpened&&blur) {
                                    addImageBlurEffect(content[i],item);
                                    views[i].setVisibility(View.VISIBLE);
                                }else {
                                    loader.loadBitmap(filePath, content[i]);
                                }
                            setViewMargin(content[i]);
                        }

                    } else {
                        if (wasOpened&&blur) {
                            addImageBlurEffect(content[i],item);
                            views[i].setVisibility(View.VISIBLE);
                        }else {
                            int defaultDrawable = Util.getDefaultDrwable(contentType);
                            loader.setDefaultDrawable(defaultDrawable);
                            loader.loadBitmap("", content[i]);
                            content[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        setViewMargin(content[i]);
                    }
                }
            }
        }
    }

    private void addImageBlurEffect(ImageView imageView, ContentModel item) {
        Bitmap decodeFile = OnScaler.init(imageView.getContext()).decodeScaledBitmapFromSdCard(item.getThumbnailPath(), 120, 120);
        if (decodeFile != null) {
            imageView.setImageBitmap(Util.blurLight(imageView.getContext(), decodeFile));
        } else {
            int defaultDrawable = Util.getDefaultDrwable(item.getFileType());
            Bitmap decodeFileDefault = BitmapFactory.decodeResource(imageView.getContext().getResources(), defaultDrawable);
            imageView.setImageBitmap(Util.blurLight(imageView.getContext(), decodeFileDefault));
        }
    }

    private void setViewMargin(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
    }

    private int generateColorCode(String filePath) {
        if (filePath != null && !filePath.equals("no_thumb")) {
            Bitmap bitmap = OnScaler.init(OnContext.get(context)).getThumnailImage(OnScaler.ImageTier.THUMB, filePath);
            if (bitmap != null)
                return ExtractingProminentColorsFromImage.GetAppropriatePalletColorFromImage(bitmap);
        }
        return 0;
    }

    private int generateColorForApp(String packageName) {
        ApkMessage getApkMessage = new ApkMessage();
        getApkMessage.packageInfo = Util.getPackageInfo(packageName, OnContext.get(context));
        if (getApkMessage.packageInfo != null) {
            Bitmap bitmap = Util.bitmapFromDrawable(getApkMessage.packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
            if (bitmap != null) {
                return ExtractingProminentColorsFromImage.GetAppropriatePalletColorFromImage(bitmap);
            }
        }

        return 0;
    }


    private void loadContentTypes(List<ContentModel> contentModelList, TextView... content) {
        if (contentModelList != null) {
            for (int i = 0, len = content.length; i < len; i++) {
                if (contentModelList.get(i) != null) {
                    String contentType = contentModelList.get(i).getFileType();
                    content[i].setText(Util.setContentType(context, contentType));
                }
            }
        }
    }
}
