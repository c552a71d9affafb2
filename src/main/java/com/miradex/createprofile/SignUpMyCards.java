/*
 * Onboarding screen that summarises what the user already shares and then moves on to the SMS
 * invite step. onCreate loads the published-media list into contentList, prepares fonts, analytics
 * and a progress dialog, and, under solo Facebook registration, takes the parameter builder from
 * the intent and sets its user name. setUserInfo looks up the user's own buddy once and hands it
 * to helpers that fill the shared volume, name, item count, photo and up to three preview tiles,
 * and that log per-type analytics. The done button logs an event and calls gotoNext. gotoNext
 * needs READ_CONTACTS before starting SendSmsInvite, and the permission result either retries it
 * or opens local navigation.
 */
package com.miradex.createprofile;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miradex.analytics.EventTracking;
import com.miradex.createprofile.ViewUtil.SignUpVIew;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.Self;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.control.facebook.tasks.FBRegisterParamBuilder;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.AppIconLoader;
import com.miradex.yoapp.mediagallery.loader.ImageLoader;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;

import java.util.List;

public class SignUpMyCards extends SignUpVIew implements View.OnClickListener {
    FBRegisterParamBuilder paramBuilder;
    private List<ContentModel> contentList;
    private ProgressDialog progress;
    private EventTracking eventTracking;
    /**
     * Bucket codes shared by getPublishCase and addEvents: 1 for up to 3 items, 2 for 4 to 10, 3
     * for more than 10. Being final constants lets them serve as switch case labels.
     */
    private final int caseBellow3 = 1;
    private final int caseBetween4To10 = 2;
    private final int caseUpper10 = 3;
    /**
     * Per-type tallies start at zero with each new activity and are filled once by
     * addEventForAnalytics.
     */
    private int imageCount = 0;
    private int videoCount = 0;
    private int musicCount = 0;
    private int appCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_register_account);
        PublishedMediaLoader.getInstance().loadList(this);
        // contentList is read right after loadList. publishContentItems and both preview helpers
        // index into it by position.
        contentList = PublishedMediaLoader.getInstance().getListAlreadyShared();
        getDoneView().setTypeface(YoFont.init(SignUpMyCards.this)
                .getRobotoMediumFont());
        eventTracking = new EventTracking(getActivity());
        OnView.init().setStatusBarColor(getWindow(), this,
                getResources().getColor(R.color.colorPrimaryDark), true);
        progress = new ProgressDialog(SignUpMyCards.this);

        if (com.miradex.yoapp.YoCommon.isSoloFbRegister) {
            paramBuilder = getIntent().getParcelableExtra("parcelableParam");
            if (paramBuilder != null) {
                // The name comes from Self; if the intent carried no builder, nothing is set here
                // and gotoNext forwards a null parcelable.
                paramBuilder.setUserName(getSelfInfo().name);
            }
        }

        setUserInfo();
        setClickListener();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home arrow behaves exactly like the back key.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }


    @Override
    public void onClick(View v) {

        // Only the done view is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.done) {
            eventTracking.Analytics("Onboarding", "Next", "");
            gotoNext();
        }
    }

    private void gotoNext() {
        // If permission is not yet held nothing happens here, and onRequestPermissionsResult calls
        // gotoNext again once READ_CONTACTS is granted.
        if (InvokePermission.getInstance().requestPermission(SignUpMyCards.this,
                Manifest.permission.READ_CONTACTS)) {
            Intent intent = new Intent(SignUpMyCards.this,
                    SendSmsInvite.class);
            if (com.miradex.yoapp.YoCommon.isSoloFbRegister) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("parcelableParam", paramBuilder);
                intent.putExtras(bundle);
            }
            // "from_where" is always set to "onboarding", whether or not the Facebook bundle is
            // attached.
            intent.putExtra("from_where", "onboarding");
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        }

    }

    private void setUserInfo() {
        // The buddy is fetched once and shared by every helper below. Each helper returns early on
        // null, so without a buddy the views keep their layout defaults and no analytics event is
        // sent.
        HyperNetBuddy ownBuddy = DiscoverControl.getOwnBuddy(getActivity());
        setSharedContentSize(ownBuddy);
        setProfileName(ownBuddy);
        setContentNumbers(ownBuddy);
        setProfileImage(ownBuddy);
        publishContentItems(ownBuddy);
        addEventForAnalytics(ownBuddy);
    }

    private void setSharedContentSize(HyperNetBuddy buddy) {
        if (buddy == null) {
            return;
        }
        // The total size string is inserted into the register_your_ac_title_new template.
        String sharedVolume = DiscoverControl.getTotalPublishSize();
        getContentVolumeView().setText(
                String.format(getResources()
                                .getString(R.string.register_your_ac_title_new),
                        sharedVolume));

    }

    private void setProfileName(HyperNetBuddy buddy) {
        if (buddy == null) {
            return;
        }
        getUserNameView().setText(buddy.getName() + "");
    }

    private void setContentNumbers(HyperNetBuddy buddy) {

        // The count comes from the "content_count" intent extra, defaulting to 0, and not from the
        // buddy. It is only shown when a buddy exists.
        int buddyContentCount = getIntent().getIntExtra("content_count", 0);

        if (buddy == null) {
            return;
        }

        getUserSharingCountView().setText(
                String.format(getResources().getString(R.string.sharing_items),
                        buddyContentCount));
    }


    private void setProfileImage(HyperNetBuddy buddy) {
        if (buddy == null) {
            return;
        }

        Uri uri = null;
        String photoUrl = buddy.getPhotoUrl();
        // The bundled blank_user_bg image is used when there is no photo URL or when the link
        // cannot be turned into a URI.
        if (photoUrl != null) {
            uri = YoCommonUtility.getImageUriFromLink(photoUrl);
        }

        if (uri != null) {
            getUserImageView().setImageURI(uri);

        } else {
            Uri defaultUri = YoCommonUtility
                    .getImageUriFromResource(R.drawable.blank_user_bg);
            getUserImageView().setImageURI(defaultUri);

        }

    }

    /**
     * All three layouts are hidden first, so at most one is visible after publishContentItems.
     */
    private void resetAllViews() {
        getSingleContentView().setVisibility(View.GONE);
        getDoubleContentView().setVisibility(View.GONE);
        getTripleContentView().setVisibility(View.GONE);
    }

    private void publishContentItems(HyperNetBuddy buddy) {

        if (buddy == null) {
            return;
        }

        // The layout is chosen by list size: 0 shows none, 1 the single tile, 2 the double, and 3
        // or more the triple. For example, 7 items show the triple layout filled from items 0, 1
        // and 2.
        int listSize = contentList.size();
        resetAllViews();
        if (listSize == 1) {
            getSingleContentView().setVisibility(View.VISIBLE);
            showPublishContent(buddy, getSingleContentIcon());
            showPublishContentType(buddy, getSingleContentIconType());
        } else if (listSize == 2) {
            getDoubleContentView().setVisibility(View.VISIBLE);
            showPublishContent(buddy, getDoubleContentFirstIcon(),
                    getDoubleContentSecondIcon());
            showPublishContentType(buddy, getDoubleContentFirstIconType(),
                    getDoubleContentSecondIconType());

        } else if (listSize >= 3) {
            getTripleContentView().setVisibility(View.VISIBLE);
            showPublishContent(buddy, getTripleContentFirstIcon(),
                    getTripleContentSecondIcon(), getTripleContentThirdIcon());
            showPublishContentType(buddy, getTripleContentFirstIconType(),
                    getTripleContentSecondIconType(),
                    getTripleContentThirdIconType());

        }

    }

    private void showPublishContentType(HyperNetBuddy buddy, TextView... views) {

        // Type labels are drawn only when the buddy reports published contents. The labels
        // themselves come from contentList at the same index as each view.
        if (buddy.getPublishedContents() != null) {

            for (int i = 0; i < views.length; i++) {
                String iconType = contentList.get(i).getFileType();
                views[i].setText(Util.setContentType(getActivity(), iconType));
            }

        }

    }

    private void showPublishContent(HyperNetBuddy buddy, ImageView... views) {

        // Thumbnails are decoded at a quarter of the device width, so a 1080-pixel-wide screen
        // gives 270.
        ImageLoader loader = new ImageLoader(getActivity(),
                Util.getDeviceWidth(getActivity()) / 4);

        String path = "";
        String type = "";
        if (contentList != null) {
            for (int i = 0; i < views.length; i++) {
                // The loop stops early when contentList has fewer entries than there are views.
                if (contentList.size() == i) {
                    break;
                }
                path = contentList.get(i).getThumbnailPath();
                String filePath = contentList.get(i).getFilePath();
                type = contentList.get(i).getFileType();
                // apps show the icon from the package file itself
                if (type.equals("APP")) {
                    path = filePath;
                }

                // A thumbnail path counts only when it is non-null, not blank and not "no_thumb".
                // Otherwise a per-type default drawable is set on the shared loader, which keeps
                // it for later iterations, and an empty path is loaded.
                if (path != null && !path.trim().equals("") && !path.equalsIgnoreCase("no_thumb")) {
                    if (type.equals("APP")) {
                        new AppIconLoader(getActivity()).loadAppIcon(path, views[i]);
                    } else {

                        loader.loadBitmap(path, views[i]);
                    }
                } else {
                    loader.setDefaultDrawable(Util.getDefaultDrwable(type));
                    loader.loadBitmap("", views[i]);

                }

            }

        }

    }

    private void setClickListener() {
        // The activity is its own listener, so done clicks arrive in onClick.
        getDoneView().setOnClickListener(getActivity());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Self getSelfInfo() {
        return Self.getInstance(getActivity());
    }

    private void dismissProgress() {
        // Failures while dismissing are printed, not thrown. The field is cleared only when the
        // dialog was showing.
        try {
            if (progress != null) {
                if (progress.isShowing()) {
                    try {
                        progress.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    progress = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addEventForAnalytics(HyperNetBuddy buddy) {
        if (buddy == null) {
            return;
        }

        // The list is fetched again from the loader instead of using contentList. Types are
        // compared case-insensitively, and any type other than the four listed is not counted.
        List<ContentModel> list = PublishedMediaLoader.getInstance()
                .getListAlreadyShared();
        if (null != list) {
            for (ContentModel item : list) {
                if (item.getFileType().equalsIgnoreCase("PHOTO"))
                    imageCount++;
                else if (item.getFileType().equalsIgnoreCase("VIDEO"))
                    videoCount++;
                else if (item.getFileType().equalsIgnoreCase("MUSIC"))
                    musicCount++;
                else if (item.getFileType().equalsIgnoreCase("APP"))
                    appCount++;
            }
        }
        addAnalytics();
    }

    /**
     * Only types with a nonzero count send an event, so at most four events are logged.
     */
    private void addAnalytics() {

        if (imageCount != 0)
            addEvents("Images", getPublishCase(imageCount));
        if (videoCount != 0)
            addEvents("Video", getPublishCase(videoCount));
        if (musicCount != 0)
            addEvents("Music", getPublishCase(musicCount));
        if (appCount != 0)
            addEvents("App", getPublishCase(appCount));

    }

    /**
     * For example, "Music" with case 2 becomes "Music 4-10". A code outside 1 to 3 would leave the
     * label empty.
     */
    private void addEvents(String value, int caseNo) {
        String fileWithCount = "";
        switch (caseNo) {
            case caseBellow3:
                fileWithCount = value + " <= 3";
                break;
            case caseBetween4To10:
                fileWithCount = value + " 4-10";
                break;
            case caseUpper10:
                fileWithCount = value + " > 10";
                break;
        }

        eventTracking.Analytics("Onboarding", "Add to Collection", fileWithCount);
    }

    private SignUpMyCards getActivity() {
        return SignUpMyCards.this;
    }

    /**
     * For example, 3 gives 1, 4 and 10 give 2, and 11 gives 3. Zero would also give 1, but
     * addAnalytics never passes zero.
     */
    private int getPublishCase(int count) {
        if (count <= 3) {
            return caseBellow3;
        } else if (count >= 4 && count <= 10) {
            return caseBetween4To10;
        } else {
            return caseUpper10;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. Each returned permission is checked by index against
        // grantResults, and only READ_CONTACTS triggers an action.
        switch (requestCode) {
            case 1: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    switch (permission) {

                        case Manifest.permission.READ_CONTACTS: {

                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                gotoNext();
                            } else {
                                // On denial the user is sent to the local navigation screen
                                // instead of the invite step.
                                NavigationUtil.openNavigation(SignUpMyCards.this,
                                        NavigationProvider.NavigationType.LOCAL);
                            }
                        }
                        break;
                    }

                }
            }
            break;
        }
    }

}
