/*
 * Shows a selectable list of share targets, with discovered hypernet buddies at the top and
 * internet contacts read from internal storage below, and delivers the content held in YoCommon's
 * sharing lists either to the chosen friends or into the local publish database. onCreate builds
 * the hypernet rows at once, and GetFriendFromDB appends the internet rows later, so the header
 * click ranges rely on hypernet rows coming first. Selecting friends shows a send bar and disables
 * publish; with nothing selected, publish is enabled. Send and publish read YoCommon's parallel
 * lists of types, paths and URIs by index. URI content is first saved as an image on a worker
 * thread, and afterwards YoCommon's share state is reset.
 */
package com.miradex.yoapp;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.analytics.EventTracking;
import com.miradex.aync_task.ImageCompression;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.callback.MobileDataActiveListener;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.Self;
import com.miradex.message.data.model.TextMessage;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.adapters.ExternalShareFriendListAdapter;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.data.model.sharing.PostedAnimationItem;
import com.miradex.yoapp.architecture.ui.activity.sharing.PublishAnimationActivity;
import com.miradex.yoapp.callback.GetFriendsNumberCallBack;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.asynctask.PrepareSelectedFileMessage;
import com.miradex.yoapp.mediagallery.model.FriendModel;
import com.miradex.yoapp.mediagallery.service.Md5HashUpdaterService;
import com.miradex.yoapp.utility.BitmapCreationToSDCard;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnScaler;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;
import com.miradex.yoapp.view.YOActivity;

import io.left.framekit.util.AndroidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Serves as the adapter's GetFriendsNumberCallBack, reporting section sizes, and as a
 * MobileDataActiveListener that only logs.
 */
public class ActivityFriendsExternalShare extends YOActivity implements MobileDataActiveListener, GetFriendsNumberCallBack {


    private RecyclerView recyclerView;
    /**
     * Rows the adapter displays: the hypernet section, then the internet section, in that order.
     */
    private List<ContactModelNew> mContactList;
    private DBManager mDBManager;
    /**
     * Hypernet section, with its header row at index 0 followed by discovered buddies; its size is
     * also the index where the internet section starts in mContactList.
     */
    private ArrayList<ContactModelNew> hypernetFriendList = new ArrayList<>();
    List<ContactModelNew> friendList;
    ContactModelNew headerContactModel;
    Toolbar toolbar;
    private TextView textViewSendTo;
    /**
     * Queue name of the hypernet header row; the internet header uses a localized string instead,
     * and the click listener compares rows against each.
     */
    private final String hypernetHeader = "hypernetHeader";
    private final String internetHeader = "internetHeader";
    /**
     * Internet section; it gets a header row only when storage yields no contacts.
     */
    private ArrayList<ContactModelNew> internetFriendList = new ArrayList<>();
    ExternalShareFriendListAdapter adapter;
    /**
     * Written by GetFriendFromDB on a worker thread and read in onPostExecute on the UI thread;
     * stays null when nothing is stored or reading fails.
     */
    private ArrayList<ContactModelNew> contactDatamodel = null;
    private EventTracking eventTracking;
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adapter == null)
                return;
            // The adapter must tag each row view with its Integer position.
            int position = (int) view.getTag();

            model = adapter.getItem(position);
            if (model == null)
                return;
            if (!(model instanceof FriendModel))
                return;
            // Header rows toggle a whole section rather than themselves. For a hypernet section of
            // a header plus three buddies, indices 0 to 3 are each flipped, header included, so
            // rows already selected become unselected.
            if (model.getQueueName().equals(hypernetHeader)) {
                for (int i = 0; i < hypernetFriendList.size(); i++) {
                    selectFriend((FriendModel) adapter.getItem(i), i);
                }
                return;
            } else if (model.getQueueName().equals(getResources().getString(R.string.internet_friends_header))) {
                {
                    // Internet rows follow the hypernet rows, so with 4 hypernet rows and 10 rows
                    // in total, indices 4 to 9 are flipped.
                    int hyperNetFriends = hypernetFriendList.size();
                    int friendSize = mContactList.size();
                    for (int i = hyperNetFriends; i < friendSize; i++) {
                        selectFriend((FriendModel) adapter.getItem(i), i);
                    }
                    return;
                }
            }
            // Ordinary row: the shared field was already checked to be a FriendModel, so the cast
            // holds.
            FriendModel model = (FriendModel) ActivityFriendsExternalShare.this.model;
            model.setIsSelected(!model.isSelected());

            // Only the touched row is rebound; the bar refresh recounts selections from the
            // adapter.
            adapter.notifyItemChanged(position);
            updateBottomAndTopBar();

        }

        // Flips one row and refreshes the bars for that row, so a section toggle recounts once per
        // row.
        private void selectFriend(FriendModel model, int i) {
            model.setIsSelected(!model.isSelected());
            adapter.notifyItemChanged(i);
            updateBottomAndTopBar();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_share_friend_list);
        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.messages_status_bar_color), true);
        // MessageControl is given this activity, wrapped in an array, before any message is
        // requested from it.
        MessageControl.onControl().initConfigs(new ActivityFriendsExternalShare[]{this});

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        initActionToolbarUi();

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        textViewSendTo = (TextView) findViewById(R.id.textView_send_to);
        setFontInTextView(textViewSendTo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mContactList = new ArrayList<>();

        // The adapter receives mContactList, which mergeLocalFriend and GetFriendFromDB later fill
        // in place before calling notifyDataSetChanged; it also gets this activity for section
        // sizes.
        adapter = new ExternalShareFriendListAdapter(mContactList, this, Util.getRegisterType(this), this);
        adapter.setClickListener(onClickListener);

        recyclerView.setAdapter(adapter);
        mDBManager = CommonObjectClasss.getDatabase(this);
        headerContactModel = new FriendModel("header", "", "", true, "");
        // Must run after the adapter exists, since it notifies the adapter at once.
        mergeLocalFriend();

        eventTracking = new EventTracking(this);
        // Prunes shared paths whose files are gone; any disabling of publish happens later on the
        // UI thread.
        checkFilepath();
    }

    /**
     * Checks on a background thread for shared paths that are no longer regular files, and removes
     * them on the UI thread. Only when the list was non-empty at the start, and is empty
     * afterwards, is the publish button disabled on the UI thread.
     */
    private void checkFilepath() {
        // The worker scans this copy, while removal happens on the live list on the UI thread, so
        // this method changes the shared list only on the main thread.
        final ArrayList<String> sharedPaths = new ArrayList<>(YoCommon.getSharingContentPath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With an empty list nothing is checked and the publish button is left as it is.
                if (sharedPaths.size() > 0) {
                    final ArrayList<String> missingPaths = new ArrayList<>();
                    Iterator<String> iterator = sharedPaths.iterator();
                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        File file = new File(path);
                        // isFile is false for directories as well as for missing paths, so both
                        // are pruned.
                        if (!file.isFile()) {
                            missingPaths.add(path);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YoCommon.getSharingContentPath().removeAll(missingPaths);
                            // Only the empty case is handled here; a partly pruned list leaves the
                            // button as it was.
                            if (YoCommon.getSharingContentPath().isEmpty())
                                updateTopBar(false);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen on every resume, not only on creation.
        eventTracking.ScreenTrack("External Share");

    }

    /**
     * Clearing first and adding the hypernet rows keeps them at the front, which the header click
     * ranges rely on; internet contacts are then loaded in the background and appended.
     */
    private void mergeLocalFriend() {
        addHyperNetFriendsFromCache();
        resetAllHyperLocalFriends();

        mContactList.clear();
        mContactList.addAll(hypernetFriendList);
        adapter.notifyDataSetChanged();
        new GetFriendFromDB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears the local flag on internet rows so getBuddy builds internet buddies for them; null
     * entries are skipped and any exception is only logged.
     */
    private void resetAllHyperLocalFriends() {
        try {
            for (ContactModelNew dataModel : internetFriendList) {
                if (dataModel == null)
                    continue;

                if (dataModel.getIsLocal()) {
                    dataModel.setIsLocal(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the hypernet section; the header is always added first, so the list holds one row
     * even when nothing has been discovered.
     */
    private void addHyperNetFriendsFromCache() {
        hypernetFriendList.clear();
        ContactModelNew headerHyper = getHeader(true);
        hypernetFriendList.add(headerHyper);
        List<HyperNetBuddy> allHyperNetFriends = DiscoverControl.getDiscoveredBuddies();
        if (allHyperNetFriends == null || allHyperNetFriends.isEmpty())
            return;

        for (HyperNetBuddy buddy : allHyperNetFriends) {
            if (buddy != null) {
                // the bot is not offered as a share target
                if (buddy.getId() == null || buddy.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
                    continue;
                } else {
                    // Each remaining buddy becomes a FriendModel row, in discovery order.
                    FriendModel modelNew = new FriendModel(buddy.getUuid(), buddy.getId(), buddy.getName(), buddy.getRegistrationId(), true, "", buddy.getStatus());
                    hypernetFriendList.add(modelNew);
                }
            }
        }
    }

    /**
     * Header rows are FriendModels whose queue name marks the section; the internet name comes
     * from resources, so it follows the locale and must match the string the click listener reads.
     */
    private ContactModelNew getHeader(boolean isHyperNet) {
        String hyperNetHeader = isHyperNet ? hypernetHeader : getResources().getString(R.string.internet_friends_header);
        return new FriendModel(hyperNetHeader, "", "", false, "");
    }

    private void initActionToolbarUi() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.back_arrow_white);
            setSupportActionBar(toolbar);
            // -1 is the color int for opaque white; the two leading spaces add a gap before the
            // title text.
            setTitle("  " + getString(R.string.share_with_yo), -1);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }
    }

    public void setTitle(String title, int color) {
        if (toolbar != null) {
            getSupportActionBar().setTitle(title);
            // The toolbar's title view is looked up by name, and the font and color are applied
            // only if it is found.
            TextView mTitleTextView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
            if (mTitleTextView != null) {
                setFontInTextView(mTitleTextView);
                mTitleTextView.setTextColor(color);
            }
        }
    }

    private void setFontInTextView(TextView textView) {
        textView.setTypeface(YoFont.init(this).getCaviarDreamsBoldFont());
    }

    @Override
    public void onMobileDataEnable() {
        Log.e("Media_A", "Mobile data is on");
    }

    /**
     * Sizes include header rows, so a hypernet section with two buddies reports 3. When the
     * hypernet branch does not apply, the internet size is returned.
     */
    @Override
    public int getFriendsNumber(boolean isHyperNetFriend) {
        if (isHyperNetFriend && hypernetFriendList != null) {
            return hypernetFriendList.size();
        } else if (internetFriendList != null) {
            return internetFriendList.size();
        }
        return 0;
    }

    /**
     * Reads the serialized contact list stored under dbcontactmodellistkey off the UI thread, then
     * appends it to the displayed rows on the UI thread.
     */
    public class GetFriendFromDB extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {

            try {
                if (InternalStorage.isObject("dbcontactmodellistkey")) {
                    Object readObject = InternalStorage.readObject("dbcontactmodellistkey");
                    // A stored object that is not an ArrayList fails this cast and is caught
                    // below, leaving contactDatamodel unset.
                    contactDatamodel = (ArrayList<ContactModelNew>) readObject;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result value is not read; onPostExecute works from contactDatamodel.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer s) {
            if (contactDatamodel != null) {
                for (ContactModelNew model : contactDatamodel) {
                    // Stored contacts are forced to non-local, so they are sent as internet
                    // buddies.
                    model.setIsLocal(false);
                    FriendModel modelNew = new FriendModel(model);
                    internetFriendList.add(modelNew);

                }
            }
            // The internet header is added only when no contacts were loaded; otherwise the
            // section starts directly with contacts.
            if (internetFriendList.size() == 0) {
                ContactModelNew header = getHeader(false);
                internetFriendList.add(header);
            }

            // Appended after the hypernet rows already in mContactList.
            mContactList.addAll(internetFriendList);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebuilds the options menu whenever window focus changes.
        invalidateOptionsMenu();
    }


    /**
     * Publish and send exclude each other. With no selection, the send bar hides and publish is
     * enabled; with 3 selected, the send button shows 3 and publish is disabled.
     */
    private void updateBottomAndTopBar() {
        int selectedCount = adapter.getSelectedItemCount();
        if (selectedCount == 0) {
            findViewById(R.id.bottom).setVisibility(View.GONE);
            updateTopBar(true);
        } else {
            findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.button_send)).setText(getString(R.string.send_to_fd, selectedCount));
            updateTopBar(false);
        }
    }

    /**
     * Sets the enabled state of publish together with its colors, so its look matches whether it
     * can be pressed.
     */
    private void updateTopBar(boolean isEnable) {

        if (isEnable) {
            ((Button) findViewById(R.id.button_publish)).setBackgroundColor(getResources().getColor(R.color.wave_nav_header_image_border));
            ((Button) findViewById(R.id.button_publish)).setTextColor(getResources().getColor(R.color.White));
            ((Button) findViewById(R.id.button_publish)).setEnabled(true);

        } else {
            ((Button) findViewById(R.id.button_publish)).setBackgroundColor(getResources().getColor(R.color.ash_color));
            ((Button) findViewById(R.id.button_publish)).setTextColor(getResources().getColor(R.color.back_bg_hover));
            ((Button) findViewById(R.id.button_publish)).setEnabled(false);

        }
    }

    /**
     * Last row tapped; written by the click listener.
     */
    ContactModelNew model;

    /**
     * Content type of the item being saved in saveFileFromBrowser; the bitmap listener reads this
     * field when it fires, not a copy taken per item.
     */
    String type = null;

    /**
     * Clears every selection; the refresh that follows sees a count of 0, hides the send bar and
     * re-enables publish.
     */
    public void onUnselectClick(View view) {
        if (adapter == null)
            return;
        findViewById(R.id.bottom).setVisibility(View.GONE);
        adapter.unselectAll();
        updateBottomAndTopBar();
    }

    /**
     * Saves each shared URI as an image file on a worker thread, then publishes it or sends it to
     * friendList2. friendList2 is kept in a field because the completion listener reads it later;
     * on the publish path it is null and is not read.
     */
    private void saveFileFromBrowser(final boolean isPublish, List<ContactModelNew> friendList2) {
        this.friendList = friendList2;
        Thread thread = new Thread(new Runnable() {
            Uri uri;

            @Override
            public void run() {

                final ArrayList<String> contentTypes = YoCommon.getSharingContentTypes();
                final ArrayList<Uri> contentUriList = YoCommon.getSharingContentUri();
                // Types and URIs are parallel lists: index i of each describes the same item, so
                // the URI list must be at least as long as the type list.
                for (int i = 0; i < contentTypes.size(); i++) {
                    uri = contentUriList.get(i);
                    type = contentTypes.get(i);
                    // The target file is under /YO/Images and is named after the URI's last path
                    // segment.
                    String sdcardLink = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/Images", uri.getLastPathSegment());
                    BitmapCreationToSDCard bitmapCreationToSDCard = new BitmapCreationToSDCard(OnContext.get(null), uri, sdcardLink, new BitmapCreationToSDCard.BitmapCreationAccomplishListener() {
                        @Override
                        public void listen(String bitmap_path) {
                            // Publishing handles one saved file per callback and resets YoCommon's
                            // share state right after.
                            if (isPublish) {
                                ArrayList<String> filePath = new ArrayList<String>();

                                filePath.add(bitmap_path);
                                publishItem(filePath);
                                YoCommon.external_share = false;
                                YoCommon.resetAllStorage();
                                YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE = false;
                            } else {
                                Buddy buddy = null;
                                for (ContactModelNew contactModelNew : friendList) {
                                    // A null type at callback time ends the listener without
                                    // sending or redirecting.
                                    if (type == null)
                                        return;
                                    buddy = getBuddy(contactModelNew);
                                    sendExternalContent(bitmap_path, buddy, type);
                                }
                                // buddy belongs to the last friend in the list; this may run off
                                // the main thread, which friendReDirectToAnother handles.
                                friendReDirectToAnother(buddy, friendList.size());
                            }
                        }
                    });
                    bitmapCreationToSDCard.createNow();
                }


            }
        });
        thread.start();
    }

    /**
     * Publish button handler. Only the first type that matches either branch is acted on, since
     * both branches break; an empty type list does nothing.
     */
    public void shareFile(View view) {

        final ArrayList<String> filePath = YoCommon.getSharingContentPath();
        final ArrayList<String> contentTypes = YoCommon.getSharingContentTypes();
        final ArrayList<Uri> contentUriList = YoCommon.getSharingContentUri();
        for (int i = 0; i < contentTypes.size(); i++) {
            String type = contentTypes.get(i);
            // Any URI in the share state sends everything through saveFileFromBrowser, which
            // handles all items itself.
            if ((YoCommon.external_share && YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE && type == YoCommon.img_indicator) || contentUriList.size() > 0) {
                saveFileFromBrowser(true, null);
                break;
            } else if (((YoCommon.external_share && filePath.size() > 0) && type != null) || contentUriList.size() > 0) {
                publishItem(filePath);
                YoCommon.external_share = false;
                YoCommon.resetAllStorage();
                break;
            }

        }

    }

    /**
     * Records each path in the publish database with a thumbnail, then starts the hash service and
     * shows the publish animation once for the whole batch.
     */
    private void publishItem(ArrayList<String> filePath) {
        for (String path : filePath) {
            File file = new File(path);
            String type = Util.getMediaType(path);
            String thumbPath = null;
            // Only video and music get generated thumbnails; any other type, or a music file
            // without album art, uses the file itself as its thumbnail.
            if (type != null && (type.equals("VIDEO") || type.equals("MUSIC"))) {
                if (type.equals("VIDEO")) {

                    Bitmap createVideoThumb = YoCommonUtility.getInstance().createVideoThumb(path);
                    // The frame is encoded at quality 80 and written as a .jpg in /YO/.icons named
                    // after the media file; the storing name is taken from the unique link, so the
                    // two agree.
                    String compressedImage = OnScaler.init(OnContext.get(ActivityFriendsExternalShare.this)).Bitmap2String(createVideoThumb, 80);
                    thumbPath = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(path).getName()) + ".jpg");

                    YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(thumbPath).getName()), compressedImage);

                } else {
                    thumbPath = getAudioThumbPath(path);
                }
            }
            if (thumbPath == null) {
                thumbPath = path;
            }

            String packageName = null;

            // Only .apk files get a package name; for every other file null is stored.
            if (YoCommonUtility.getFileType(path).equals(".apk"))
                packageName = Util.getPackagNameFromPath(this, path);

            // The file name is passed twice, and the size both as text and as a number.
            mDBManager.insertOnPublish(file.getName(), file.getName(), path, "" + file.length(), file.length(), "Default", thumbPath, "Unknown", "Unknown", packageName);
        }

        // Started only after all rows are inserted.
        startService(new Intent(this, Md5HashUpdaterService.class));


        final PostedAnimationItem item = new PostedAnimationItem()
                .setIsOnBoarding(false)
                .setPublishMessage(AndroidUtil.getString(this, R.string.added));
        Intent intent = new Intent(this, PublishAnimationActivity.class);
        // PublishAnimationActivity reads the item under its own simple class name.
        intent.putExtra(PublishAnimationActivity.class.getSimpleName(), item);
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    /**
     * Looks up the audio file in MediaStore by its data path and stores its album art as a
     * thumbnail. It returns the thumbnail path, or null when the file is not indexed, has no
     * readable art, or an exception is caught.
     */
    private String getAudioThumbPath(String filePath) {
        Cursor cursor = OnContext.get(ActivityFriendsExternalShare.this.getApplicationContext()).getContentResolver()

                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{

                        MediaStore.Audio.Media.TITLE,

                        MediaStore.Audio.Media.ALBUM,

                        MediaStore.Audio.Media.ARTIST,

                        MediaStore.Audio.Media.ALBUM_ID,

                }, MediaStore.Audio.Media.DATA + " = ?",

                        new String[]{filePath}, "title ASC");
        String thumbPath = null;

        if (cursor != null)

            while (cursor.moveToFirst()) {
                // The break below makes this body run at most once, so only the first matching row
                // is read.
                Long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                Uri sArtworkUri = Uri

                        .parse("content://media/external/audio/albumart");

                // The album art URI is the albumart base with the album id appended; album 42
                // gives .../albumart/42.
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);
                Bitmap bitmap = null;

                if (albumArtUri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), albumArtUri);

                        if (bitmap != null) {
                            // Album art is encoded at quality 10, far below the 80 used for video
                            // frames.
                            String compressedImage = OnScaler.init(OnContext.get(ActivityFriendsExternalShare.this)).Bitmap2String(bitmap, 10);
                            thumbPath = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(filePath).getName()) + ".jpg");

                            YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(thumbPath).getName()), compressedImage);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }
                break;
            }
        if (cursor != null) {
            // Closed whenever the query returned a cursor, whether a row was read or not.
            cursor.close();
        }

        return thumbPath;
    }

    /**
     * One friend opens the conversation with that buddy. Several friends show a toast, then after
     * 1000 ms open the message history in a new task; a size of 0 does nothing.
     */
    private void goToNextPage(int size, Buddy buddy) {
        if (size == 1) {
            UserSelectionControl.getInstance().startConversation(ActivityFriendsExternalShare.this, buddy);
            letsBackToGallery();
        } else if (size > 1) {
            Toast.makeText(ActivityFriendsExternalShare.this, getResources().getString(R.string.media_have_been_shared), Toast.LENGTH_LONG).show();
            // The Handler binds to the calling thread's looper, which friendReDirectToAnother
            // makes the main one.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ActivityFriendsExternalShare.this, getResources().getString(R.string.send_succesfully), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ActivityFriendsExternalShare.this, MessageHistoryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                    letsBackToGallery();
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Send button handler; it only acts when the launching intent does not set isFromExternalShare
     * to true.
     */
    public void onSendClick(View view) {
        String type = null;

        boolean isFromExtrenalShare = getIntent().getBooleanExtra("isFromExternalShare", false);
        if (!isFromExtrenalShare) {
            if (adapter == null)
                return;
            List<ContactModelNew> friendList = adapter.getSelectedFriends();
            // With no selection nothing is sent.
            if (friendList != null && friendList.size() == 0) {
                return;
            }
            final ArrayList<String> filePath = YoCommon.getSharingContentPath();
            final ArrayList<String> contentTypes = YoCommon.getSharingContentTypes();
            final ArrayList<Uri> contentUriList = YoCommon.getSharingContentUri();
            Buddy buddy = null;
            for (int i = 0; i < contentTypes.size(); i++) {
                type = contentTypes.get(i);
                // URI content is handed off whole to saveFileFromBrowser, whose listener does its
                // own redirect.
                if ((YoCommon.external_share && YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE && type == YoCommon.img_indicator) || contentUriList.size() > 0) {
                    saveFileFromBrowser(false, friendList);
                    break;

                } else if (((YoCommon.external_share && filePath.size() > 0) && type != null) || contentUriList.size() > 0) {

                    // Path i goes to every selected friend, and this branch does not break, so
                    // each matching item is sent; 2 items to 3 friends makes 6 sends.
                    for (ContactModelNew contactModelNew : friendList) {
                        // Paths are indexed like types, so the path list must be at least as long
                        // as the type list.
                        String bitmap_path = filePath.get(i);
                        buddy = getBuddy(contactModelNew);
                        sendExternalContent(bitmap_path, buddy, type);
                    }
                }

            }

            // buddy stays null when only the URI branch ran, so the redirect is then left to that
            // branch's listener.
            if (buddy != null) {

                friendReDirectToAnother(buddy, friendList.size());
            }

        }
    }

    /**
     * The icon path is /YO/.icons/ plus the queue name and .jpg. Local rows must be FriendModel
     * instances, since the UUID comes from that class; they become hypernet buddies with their IP,
     * and all other rows become internet buddies.
     */
    private Buddy getBuddy(ContactModelNew contactModelNew) {
        Buddy buddy;
        String iconPath = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", contactModelNew.getQueueName() + ".jpg");
        if (contactModelNew.getIsLocal()) {
            buddy = YoCommonUtility.getHypernetBuddy(((FriendModel) contactModelNew).getUUId(), contactModelNew.getQueueName(), contactModelNew.getDisplayName(), contactModelNew.getIP(), iconPath, false);
        } else {
            buddy = YoCommonUtility.getInternetBuddy(contactModelNew.getQueueName(), contactModelNew.getDisplayName(), iconPath, false);
        }
        return buddy;
    }

    private void sendExternalContent(String path, Buddy buddy, String contentType) {
        // For text items the path value is the message text itself.
        if (contentType.equalsIgnoreCase(YoCommon.message_indicator)) {
            sendTextToBuddy(buddy, path);
        } else {
            sendFileToBuddy(buddy, path);
        }
    }

    /**
     * Runs the redirect on the main thread: directly when already there, otherwise posted through
     * runOnUiThread from workers such as the bitmap listener.
     */
    private void friendReDirectToAnother(final Buddy buddy, final int size) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (buddy != null) {

                goToNextPage(size, buddy);
            }

        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (buddy != null) {

                        goToNextPage(size, buddy);
                    }
                }
            });

        }

    }

    private void sendFileToBuddy(Buddy buddy, String mediaPath) {
        // Photos go through ImageCompression on the thread pool; every other media type is
        // prepared by PrepareSelectedFileMessage on the default executor.
        if (!Util.getMediaType(mediaPath).equalsIgnoreCase("PHOTO")) {
            new PrepareSelectedFileMessage(ActivityFriendsExternalShare.this.getApplicationContext(), mediaPath, buddy, null, "from_external_share").execute();
        } else {
            ImageCompression iCompress = new ImageCompression(ActivityFriendsExternalShare.this.getApplicationContext(), mediaPath, buddy, false, "from_external_share");
            iCompress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void sendTextToBuddy(Buddy buddy, String textMsg) {

        TextMessage textMessage = new TextMessage();
        textMessage.text = textMsg;
        textMessage.toUserId = buddy.getId();
        textMessage.fromUserId = Self.getInstance(this).address;
        textMessage.isArchived = false;
        textMessage.isIncomingMessage = false;
        // Mode 1 is used for hypernet and bot buddies and mode 2 for all others.
        textMessage.messagingMode = buddy instanceof HyperNetBuddy || buddy instanceof BotBuddy ? 1 : 2;
        textMessage.status = MessageBase.STATUS_SENDING;
        textMessage.time = TimeUtil.toCurrentTime();
        // Handed to MessageControl with sending status and the current time.
        MessageControl.onControl().request(this, textMessage, buddy);
    }

    /**
     * Returns unselect_all to the caller, clears YoCommon's share state and closes the screen.
     */
    private void letsBackToGallery() {
        final Intent intent = new Intent();
        intent.putExtra("unselect_all", true);
        setResult(RESULT_OK, intent);
        YoCommon.external_share = false;
        YoCommon.resetAllStorage();
        YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE = false;
        finish();
        onBackPressed();
    }
}
