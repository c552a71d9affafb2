/*
 * Lets the user pick nearby (hypernet) friends and internet friends for content shared from
 * another app, then either publishes that content or sends it to the chosen friends. startUi fills
 * the list in two steps. Discovered buddies are added at once, behind a header row. A background
 * task then reads cached internet contacts and appends them after the hypernet block. Row clicks
 * toggle selection and redraw the publish and send bars. The shared items come from parallel
 * static lists on YoCommon (types, paths, uris), and both the publish and the send paths clear
 * that shared state before leaving the screen.
 */
package com.miradex.yoapp.architecture.ui.activity.sharing;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.miradex.yoapp.MessageHistoryActivity;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.ExternalShareFriendListAdapter;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.architecture.data.model.sharing.PostedAnimationItem;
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

import io.left.framekit.ui.activity.BaseActivity;
import io.left.framekit.util.AndroidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * <h1>define kinds of share and notify them</h1>
 * <p>In this activity, content shared from other apps is published or sent to your internet/hypernet friends</p>
 */

public class ActivityFriendsExternalShare extends BaseActivity implements MobileDataActiveListener, GetFriendsNumberCallBack {

    /**
     * Created in startUi over mContactList; the click handlers return early while it is still
     * null.
     */
    ExternalShareFriendListAdapter adapter;
    Toolbar toolbar;
    ContactModelNew headerContactModel;
    private RecyclerView recyclerView;
    private DBManager mDBManager;
    /**
     * Selection handed to saveFileFromBrowser, kept in a field so the listener running after each
     * file copy can read it.
     */
    List<ContactModelNew> friendList;
    private TextView textViewSendTo;
    /**
     * Discovered nearby buddies, always starting with the hypernet header row; cleared and rebuilt
     * by addHyperNetFriendsFromCache.
     */
    private ArrayList<ContactModelNew> hypernetFriendList = new ArrayList<ContactModelNew>();
    /**
     * Cached internet contacts, appended in onPostExecute; it holds a lone header row when the
     * cache yields nothing.
     */
    private ArrayList<ContactModelNew> internetFriendList = new ArrayList<ContactModelNew>();
    /**
     * Backing list of the adapter: hypernet rows first, internet rows after, so adapter positions
     * below hypernetFriendList.size() belong to the hypernet block.
     */
    private List<ContactModelNew> mContactList;
    /**
     * Written by the background read on a pool thread and read back in onPostExecute on the UI
     * thread; stays null if nothing was stored.
     */
    private ArrayList<ContactModelNew> contactDatamodel = null;
    /**
     * Queue name given to the hypernet header row, which lets the click handler recognise a tap on
     * that header.
     */
    private final String hypernetHeader = "hypernetHeader";
    private final String internetHeader = "internetHeader";
    private EventTracking eventTracking;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_external_share_friend_list;
    }

    /**
     * The row position comes from the view tag. Tapping a header flips the selection of every row
     * in its block, while tapping any other row flips only that row.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter == null)
                return;
            // Expects the adapter to tag each row view with its Integer position; any other tag
            // makes this cast fail.
            int pos = (int) v.getTag();
            model = adapter.getItem(pos);
            if (model == null)
                return;
            if (!(model instanceof FriendModel))
                return;
            // Covers positions 0 to size-1, which includes the header itself, and flips each flag
            // instead of setting it, so rows that were already selected become unselected.
            if (model.getQueueName().equals(hypernetHeader)) {
                for (int i = 0; i < hypernetFriendList.size(); i++) {
                    selectFriend((FriendModel) adapter.getItem(i), i);
                }
                return;
            } else if (model.getQueueName().equals(getResources().getString(R.string.internet_friends_header))) {
                // The internet block runs from the end of the hypernet block to the end of the
                // list. For example, 3 hypernet rows and 7 rows in total toggle positions 3 to 6,
                // with the internet header at position 3.
                int start = hypernetFriendList.size();
                int last = mContactList.size();
                for (int i = start; i < last; i++) {
                    selectFriend((FriendModel) adapter.getItem(i), i);
                }
                return;
            }
            FriendModel m = ((FriendModel) model);
            // Flips only this row, redraws just that position, then recomputes the bars from the
            // adapter's selected count.
            m.setIsSelected(!m.isSelected());
            adapter.notifyItemChanged(pos);
            updateBottomAndTopBar();


        }


        // Redraws the bars after every single toggle, so a header tap recomputes them once per row
        // in the block.
        private void selectFriend(FriendModel model, int lastPosition) {
            model.setIsSelected(!model.isSelected());
            adapter.notifyItemChanged(lastPosition);
            updateBottomAndTopBar();
        }

    };
    ContactModelNew model;

    @Override
    protected void startUi(boolean firstTime) {
        super.startUi(firstTime);
        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.messages_status_bar_color), true);
        MessageControl.onControl().initConfigs(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionToolbarUi();
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        textViewSendTo = (TextView) findViewById(R.id.textView_send_to);
        setFontInTextView(textViewSendTo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mContactList = new ArrayList<ContactModelNew>();
        // The adapter reads mContactList directly, so changes to that list appear only after a
        // notify call.
        adapter = new ExternalShareFriendListAdapter(mContactList, this, Util.getRegisterType(this), this);
        adapter.setClickListener(onClickListener);
        recyclerView.setAdapter(adapter);
        mDBManager = CommonObjectClasss.getDatabase(this);
        headerContactModel = new FriendModel("header", "", "", true, "");
        mergeLocalFriend();
        eventTracking=new EventTracking(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventTracking.ScreenTrack("External Share");
    }

    /**
     * Puts the hypernet rows on screen at once and then starts the cache read. Clearing
     * mContactList first keeps the hypernet rows from being added twice; the internet rows are
     * appended later by onPostExecute.
     */
    private void mergeLocalFriend() {
        addHyperNetFriendsFromCache();
        resetAllHyperLocalFriends();
        mContactList.clear();
        mContactList.addAll(hypernetFriendList);
        adapter.notifyDataSetChanged();
        (new GetFriendFromDB()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Clears the local flag on any internet friend that has it set. Null entries are skipped, and
     * any exception is only printed.
     */
    private void resetAllHyperLocalFriends() {

        try {
            for (ContactModelNew model : internetFriendList) {
                if (model != null) {
                    if (model.getIsLocal()) {
                        model.setIsLocal(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the serialized contact list from internal storage on a pool thread. Back on the UI
     * thread, it wraps each contact as a FriendModel and appends the internet block after the
     * hypernet rows.
     */
    public class GetFriendFromDB extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {

            try {
                // The object is read only if it exists under this key. A read or cast failure is
                // printed, and contactDatamodel keeps its earlier value.
                if (InternalStorage.isObject("dbcontactmodellistkey")) {
                    Object dbContactModel = InternalStorage.readObject("dbcontactmodellistkey");
                    contactDatamodel = (ArrayList<ContactModelNew>) dbContactModel;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer message) {

            if (contactDatamodel != null) {
                for (ContactModelNew model : contactDatamodel) {
                    // Marked not local so that getBuddy later builds an internet buddy for this
                    // contact.
                    model.setIsLocal(false);
                    FriendModel nm = new FriendModel(model);
                    internetFriendList.add(nm);

                }


            }
            // A header row is added only when no cached contact was appended, so an empty internet
            // block still shows a row.
            if (internetFriendList.size() == 0) {

                internetFriendList.add(getHeader(false));
            }


            mContactList.addAll(internetFriendList);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Rebuilds the hypernet list with the header first. Each discovered buddy follows if it is
     * non-null, has an id, and does not match the fixed bot id (compared ignoring case). A null or
     * empty discovery result leaves only the header.
     */
    private void addHyperNetFriendsFromCache() {
        hypernetFriendList.clear();
        hypernetFriendList.add(getHeader(true));

        List<HyperNetBuddy> discBuddies = DiscoverControl.getDiscoveredBuddies();
        if (discBuddies != null && !discBuddies.isEmpty())
            for (HyperNetBuddy hyperNetBuddy : discBuddies) {
                // skip the bot buddy
                if (hyperNetBuddy != null && hyperNetBuddy.getId() != null
                        && !hyperNetBuddy.getId().equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
                    FriendModel m = new FriendModel(hyperNetBuddy.getUuid(), hyperNetBuddy.getId(), hyperNetBuddy.getName(), hyperNetBuddy.getRegistrationId(), true, "", hyperNetBuddy.getStatus());
                    hypernetFriendList.add(m);
                }
            }


    }

    /**
     * The hypernet header is named with the hypernetHeader constant. The internet header uses the
     * localized string, which is the same string the click handler compares against.
     */
    private ContactModelNew getHeader(boolean isHypernetHeader) {
        String friendName = null;
        if (isHypernetHeader) {
            friendName = hypernetHeader;
        } else {
            friendName = getResources().getString(R.string.internet_friends_header);
        }
        FriendModel m = new FriendModel(friendName, "", "", false, "");

        return m;
    }

    private void initActionToolbarUi() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The back arrow calls onBackPressed through the navigation listener set below.
            toolbar.setNavigationIcon(R.drawable.back_arrow_white);
            setSupportActionBar(toolbar);
            setTitle("  " + getString(R.string.share_with_yo), Color.WHITE);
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

    /**
     * Sets the action bar title, then fetches the toolbar's title view through OnView by the name
     * "mTitleTextView" to apply the app font and colour. Nothing happens when there is no toolbar.
     */
    public void setTitle(final String title, int textColor) {

        if (toolbar != null) {
            getSupportActionBar().setTitle(title);

            TextView mTitleTextView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
            if (mTitleTextView != null) {
                setFontInTextView(mTitleTextView);
                mTitleTextView.setTextColor(textColor);
            }
        }
    }

    private void setFontInTextView(TextView title) {
        title.setTypeface(YoFont.init(this).getCaviarDreamsBoldFont());
    }

    @Override
    public void onMobileDataEnable() {
        // Only logs the event; the activity takes no other action when mobile data turns on.
        Log.e("Media_A", "Mobile data is on");
    }

    /**
     * The sizes include header rows. The hypernet list always has one, so with no buddies
     * discovered it reports 1.
     */
    @Override
    public int getFriendsNumber(boolean isHypernetFriend) {
        if (isHypernetFriend && hypernetFriendList != null) {
            return hypernetFriendList.size();
        } else if (internetFriendList != null) {
            return internetFriendList.size();
        }
        return 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Asks for the options menu to be rebuilt on every focus change.
        invalidateOptionsMenu();
    }

    /**
     * With nothing selected, it hides the bottom bar and re-enables publish. Otherwise it shows
     * the bottom bar with the count in the send label and disables publish, so publishing and
     * sending to friends cannot both be offered at once.
     */
    private void updateBottomAndTopBar() {
        int count = adapter.getSelectedItemCount();
        if (count == 0) {
            findViewById(R.id.bottom).setVisibility(View.GONE);
            updateTopBar(true);
        } else {

            findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.button_send)).setText(getString(R.string.send_to_fd, count));
            updateTopBar(false);
        }
    }

    private void updateTopBar(boolean reset) {

        if (reset) {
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
     * Clears every selection in the adapter, then recomputes the bars, which also restores the
     * publish button.
     */
    public void onUnselectClick(View view) {
        if (adapter == null)
            return;
        findViewById(R.id.bottom).setVisibility(View.GONE);
        adapter.unselectAll();
        updateBottomAndTopBar();
    }

    /**
     * Shared between the copy thread, which writes it on each loop pass, and the copy listener,
     * which reads it.
     */
    String type = null;

    /**
     * Check outer storage for shared files and choose what to do with them
     *
     * @param publish     to decide where to convert shared data (publish/send)
     * @param friendLists friends to send the shared data to when not publishing
     */
    private void saveFileFromBrowser(final boolean publish, List<ContactModelNew> friendLists) {
        friendList = friendLists;
        // Runs on a new thread. Each shared uri is copied into an image file under /YO/Images,
        // named after the uri's last path segment, and the listener receives the path that was
        // written.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<String> content_type = YoCommon.getSharingContentTypes();
                ArrayList<Uri> content_uri = YoCommon.getSharingContentUri();
                for (int i = 0; i < content_type.size(); i++) {
                    final Uri uri = content_uri.get(i);
                    type = content_type.get(i);
                    String path = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/Images", uri.getLastPathSegment());
                    new BitmapCreationToSDCard(OnContext.get(null), uri, path, new BitmapCreationToSDCard.BitmapCreationAccomplishListener() {

                        @Override
                        public void listen(String path) {

                            // Publish mode: each copied file is published on its own, and then the
                            // external-share flags and stored lists are reset.
                            if (publish) {
                                ArrayList<String> listPath = new ArrayList<>();
                                listPath.add(path);
                                publishItem(listPath);

                                YoCommon.external_share = false;
                                YoCommon.resetAllStorage();
                                YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE = false;

                            } else {
                                // Send mode: the copied file goes to every selected friend. The
                                // last buddy built, together with the friend count, decides which
                                // screen comes next.
                                Buddy buddy = null;
                                for (ContactModelNew model : friendList) {

                                // Returns without sending anything when no type is set.
                                if(type==null)return;
                                    buddy = getBuddy(model);
                                    sendExternalContent(path, buddy, type);
                                }
                                // This listener may run off the UI thread, so the redirect goes
                                // through friendReDirectToAnother.
                                friendReDirectToAnother(buddy, friendList.size());
                            }

                        }
                    }).createNow();
                }

            }

        }).start();


    }


    /**
     * Publish the externally shared content
     */

    public void shareFile(View view) {
        // Logs the publish event before choosing between the two publish paths.
        eventTracking.Analytics("HyperNet - Publish Source","External App"," ");
        ArrayList<String> content_path = YoCommon.getSharingContentPath();
        ArrayList<String> content_type = YoCommon.getSharingContentTypes();
        ArrayList<Uri> content_uri = YoCommon.getSharingContentUri();
        for (int i = 0; i < content_type.size(); i++) {
            String type = content_type.get(i);
            // Because && binds before ||, this branch runs whenever any uri is present, or when
            // both flags are set and the type is the same object as img_indicator. It hands
            // everything to the uri-copy path and stops the loop.
            if (YoCommon.external_share && YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE && type == YoCommon.img_indicator || content_uri.size() > 0) {
                saveFileFromBrowser(true, null);
                break;
            } else if (YoCommon.external_share && content_path.size() > 0 && type != null || content_uri.size() > 0) {
                publishItem(content_path);

                YoCommon.external_share = false;
                YoCommon.resetAllStorage();
                break;
            }
        }
    }

    /**
     * Inserts one publish row per path. Videos get a frame thumbnail and audio gets album art;
     * anything else uses the file itself as its thumbnail. After all rows are in, it starts the
     * hash service and opens PublishAnimationActivity.
     */
    private void publishItem(ArrayList<String> content_path) {
        for (String path : content_path) {
            File file = new File(path);
            String mime = Util.getMediaType(path);
            String link_thumb = null;
            if (mime != null && (mime.equals("VIDEO") || mime.equals("MUSIC"))) {
                if (mime.equals("VIDEO")) {
                    Bitmap VideoThumb = YoCommonUtility.getInstance().createVideoThumb(path);
                    String base64String = OnScaler.init(OnContext.get(ActivityFriendsExternalShare.this)).Bitmap2String(VideoThumb, 80);
                    // A unique jpg link under /YO/.icons is generated first. The encoded frame is
                    // then stored under that link's base name, so an existing icon is not
                    // overwritten.
                    link_thumb = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(path).getName()) + ".jpg");
                    YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(link_thumb).getName()), base64String);
                } else {
                    link_thumb = getAudioThumbPath(path);
                }
            }

            // Falls back to the file itself, which covers images, other files, and audio files
            // without loadable album art.
            if (link_thumb == null) link_thumb = path;
            String packageName = null;

            // Only .apk files get a package name; for every other file it stays null.
            if (YoCommonUtility.getFileType(path).equals(".apk"))
                packageName = Util.getPackagNameFromPath(this, path);

            mDBManager.insertOnPublish(file.getName(), file.getName(), path, "" + file.length(), file.length(), "Default", link_thumb, "Unknown", "Unknown",packageName);
        }
        // Started only after every row has been inserted.
        startService(new Intent(this, Md5HashUpdaterService.class));
        openActivity(PublishAnimationActivity.class, new PostedAnimationItem().setIsOnBoarding(false)
                .setPublishMessage(AndroidUtil.getString(this, R.string.added)));
    }

    /**
     * Looks up the audio file in MediaStore by its DATA path and takes the album id of the first
     * row. It then loads the bitmap from the albumart content uri and stores it the same way video
     * thumbnails are stored. Returns null when no row matches or the art cannot be loaded; that
     * load failure is only printed.
     */
    private String getAudioThumbPath(String path) {
        ContentResolver cr = OnContext.get(getApplicationContext()).getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] projection = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM_ID
        };
        Cursor cursor = cr.query(uri, projection, selection, new String[]{path}, MediaStore.Audio.Media.TITLE + " ASC");
        String link_thumb = null;
        if (cursor != null && cursor.moveToFirst()) {

            Long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);

            if (albumArtUri != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), albumArtUri);
                    if (bitmap != null) {
                        String base64String = OnScaler.init(OnContext.get(ActivityFriendsExternalShare.this)).Bitmap2String(bitmap, 10);
                        link_thumb = YoCommonUtility.getInstance().GenerateUniqueSDCardFileLink("/YO/.icons/", FilenameUtils.removeExtension(new File(path).getName()) + ".jpg");
                        YoCommonUtility.getInstance().storeImage2SDfromEncString("/YO/.icons/", FilenameUtils.removeExtension(new File(link_thumb).getName()), base64String);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (cursor != null) cursor.close();
        return link_thumb;

    }

    /**
     * With one recipient, it opens the conversation with that buddy and leaves. With several, it
     * shows a toast, and 1000 ms later shows a second toast, opens message history and leaves. A
     * size of 0 does nothing.
     */
    private void goToNextPage(int size, Buddy buddy) {
        if (size == 1) {

            UserSelectionControl.getInstance().startConversation(this, buddy);
            letsBackToGallery();

        } else if (size > 1) {
            Toast.makeText(this, getResources().getString(R.string.media_have_been_shared), Toast.LENGTH_LONG).show();
            // The Handler binds to the current thread's looper; friendReDirectToAnother makes sure
            // this runs on the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(ActivityFriendsExternalShare.this, getResources().getString(R.string.send_succesfully), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(ActivityFriendsExternalShare.this, MessageHistoryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
                    letsBackToGallery();

                }
            }, 1000);


        }
    }

    /**
     * Acts only when the launching intent does not carry isFromExternalShare set to true. It
     * returns on an empty selection; a null selection is not stopped here.
     */
    public void onSendClick(View view) {
        if (!getIntent().getBooleanExtra("isFromExternalShare", false)) {
            if (adapter == null)
                return;

            List<ContactModelNew> friendLists = adapter.getSelectedFriends();
            if (friendLists != null) {
                if (friendLists.size() == 0)
                    return;
            }

            ArrayList<String> content_path = YoCommon.getSharingContentPath();
            ArrayList<String> content_type = YoCommon.getSharingContentTypes();
            ArrayList<Uri> content_uri = YoCommon.getSharingContentUri();

            Buddy buddy = null;
            for (int i = 0; i < content_type.size(); i++) {


                String type = content_type.get(i);

                // Same branch test as in shareFile. In the uri case, sending and the redirect
                // happen later in the copy listener, so buddy stays null here and no redirect
                // follows this loop.
                if (YoCommon.external_share && YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE && type == YoCommon.img_indicator || content_uri.size() > 0) {

                    saveFileFromBrowser(false, friendLists);
                    break;
                } else if (YoCommon.external_share && content_path.size() > 0 && type != null || content_uri.size() > 0) {

                    //geting buddy
                    for (ContactModelNew model : friendLists) {

                        // Paths and types are parallel lists, so item i's path is paired with its
                        // type. There is no break, so every item is sent to every selected friend.
                        String path = content_path.get(i);
                        buddy = getBuddy(model);

                        sendExternalContent(path, buddy, type);
                    }
                }
            }
            // Redirects with the last buddy built and the number of selected friends.
            if (buddy != null) {
                friendReDirectToAnother(buddy, friendLists.size());
            }

        }
    }

    /**
     * The avatar path is /YO/.icons/<queueName>.jpg. Local friends become hypernet buddies with
     * their uuid and IP, which needs the model to be a FriendModel; every other friend becomes an
     * internet buddy.
     */
    private Buddy getBuddy(ContactModelNew model) {
        Buddy buddy;
        String path = YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", model.getQueueName() + ".jpg");
        if (model.getIsLocal()) {
            buddy = YoCommonUtility.getHypernetBuddy(((FriendModel) model).getUUId(), model.getQueueName(), model.getDisplayName(), model.getIP(), path, false);
        } else {
            buddy = YoCommonUtility.getInternetBuddy(model.getQueueName(), model.getDisplayName(), path, false);

        }
        return buddy;
    }

    private void sendExternalContent(String path, Buddy buddy, String type) {
        // For text items the path argument holds the shared text itself, which is sent as a
        // message; every other type is sent as a file.
        if (type.equalsIgnoreCase(YoCommon.message_indicator)) sendTextToBuddy(buddy, path);
        else sendFileToBuddy(buddy, path);
    }

    private void friendReDirectToAnother(final Buddy buddy, final int size) {
        // Runs goToNextPage on the main thread, directly or through runOnUiThread. A null buddy
        // leads to no navigation.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (buddy != null)
                goToNextPage(size, buddy);
        } else runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (buddy != null)
                    goToNextPage(size, buddy);

            }
        });
    }

    private void sendFileToBuddy(Buddy buddy, String path) {

        // Photos are compressed through ImageCompression on the pool executor; every other media
        // type goes through PrepareSelectedFileMessage.
        if (!Util.getMediaType(path).equalsIgnoreCase("PHOTO")) {
            new PrepareSelectedFileMessage(this, path, buddy, null, "from_external_share").execute();
        } else {
            (new ImageCompression(this, path, buddy, false, "from_external_share")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    private void sendTextToBuddy(Buddy buddy, String path) {
        // Builds an outgoing, unarchived message from the user's own address, with status set to
        // sending and the current time, then hands it to MessageControl.
        TextMessage message = new TextMessage();
        message.text = path;
        message.toUserId = buddy.getId();
        message.fromUserId = Self.getInstance(this).address;
        message.isArchived = false;
        message.isIncomingMessage = false;
        // 1: hypernet/bot mode, 2: internet messenger mode
        message.messagingMode = buddy instanceof HyperNetBuddy || buddy instanceof BotBuddy ? 1 : 2;
        message.status = MessageBase.STATUS_SENDING;
        message.time = TimeUtil.toCurrentTime();
        MessageControl.onControl().request(this, message, buddy);
    }

    private void letsBackToGallery() {
        // Returns RESULT_OK with unselect_all set to true and resets the external-share flags and
        // stored lists before finishing.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("unselect_all", true);
        setResult(Activity.RESULT_OK, returnIntent);
        YoCommon.external_share = false;
        YoCommon.resetAllStorage();
        YoCommon.IS_TO_BACKUP_FOR_EXTERNAL_SHARE = false;
        finish();
        onBackPressed();
    }


}
