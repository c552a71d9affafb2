/*
 * Runs a one-to-one chat screen that can use two transports: an internet path through
 * MessageSender and MediaUploadTask, and a hyperlocal path that hands PacketBuilder packets to
 * YoHyperLocalService.client on new threads. onCreate reads the chat user from the launch extras
 * and UserPrefs, then loads stored rows from MessageDatabase into messageItems, the same list
 * MessageListAdapter displays. onResume registers receivers, adds unread rows with their
 * acknowledgements, rebuilds the add-or-block header and restores the draft; onPause saves the
 * draft, finishes any recording and unregisters those receivers. Outgoing text, photos, video,
 * audio, files and held-to-record voice clips all go through MediaSendTask or HyperLocalMediaTask,
 * chosen by isHyperLocal, which insert a pending row and bubble first and mark both failed on
 * error. Broadcast receivers add incoming bubbles, typing lines, delivered and seen marks and
 * online replies, and every add is followed by a sort with MessageComparator.
 */
package com.miradex.yoapp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle$1;
import android.support.v4.app.ActionBarDrawerToggle.ActionBarDrawerToggleImplHC;
import android.support.v4.app.ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.Chart;
import com.miradex.filemanager.FileManagerActivity;
import com.miradex.yoapp.modules.audioGallery.AudioGalleryMainActivity;
import com.miradex.yoapp.services.YoHyperLocalService;
import com.miradex.yoapp.services.YoService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import unnamed.ChatMessage;
import unnamed.HyperLocalClient;
import unnamed.HyperLocalSendRunnable;
import unnamed.NetworkUtils;
import unnamed.BitmapUtil;
import unnamed.ThumbnailNameBuilder;
import unnamed.PayloadBuilder;
import unnamed.PacketBuilder;
import unnamed.MessageSender;
import unnamed.TypingWatcher;
import unnamed.FileInfoReader;
import unnamed.UserPrefs;
import unnamed.FileExtensionUtils;
import unnamed.DeleteAllTask;
import unnamed.AudioSender;
import unnamed.MessageComparator;
import unnamed.PopupCloseListener;
import unnamed.PopupDismissListener;
import unnamed.LoadingDialog;
import unnamed.MediaFileUtils;
import unnamed.DatabaseProvider;
import unnamed.MessageTextFormatter;
import unnamed.MessageDatabase;
import unnamed.AppState;
import unnamed.MediaUploadTask;
import unnamed.OnlineStatus;
import unnamed.MessageListAdapter;
import unnamed.HyperLocalTaskHolder;
import unnamed.RecordingTimer;

/**
 * A conversation screen showing messages for 1 to 1 conversation
 */

public class YoConversationActivity extends Activity implements
        Animation.AnimationListener, View.OnTouchListener, DialogInterface.OnKeyListener, View.OnClickListener,
        MessageEditText.BackPressedListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Static handle to the most recently created screen, set in onCreate; it is not reset in
     * onPause or onDestroy.
     */
    public static YoConversationActivity instance;
    /**
     * Filled in onCreate from the clipboard system service; static, so it can be reached without
     * an instance of this screen.
     */
    public static ClipboardManager clipboardManager;
    private View headerView = null;
    /**
     * Static, so at most one over-the-internet notice exists across instances;
     * showSendOverInternetDialog builds it only while this is null, and both of its buttons set it
     * back to null.
     */
    static AlertDialog.Builder sendingDialogBuilder = null;
    private final String defaultAudioState = "s_c";
    /**
     * True from finger-down on the recorder button until stopRecordingAnimation runs; onPause
     * reads it to finish a recording still held when the screen goes away.
     */
    private boolean isRecording = false;
    private boolean unusedFlag = false;
    /**
     * Read once in onCreate from the enable_last_seen_status preference, defaulting to true; when
     * false, internet rows are still marked seen locally but no seen signal is sent.
     */
    private boolean lastSeenEnabled = false;
    /**
     * Chooses the transport for every send and load: true routes through HyperLocalMediaTask and
     * loadHyperLocalConversation, false through MediaSendTask and loadInitialMessages. It is read
     * from UserPrefs in onCreate and again on every status refresh by refreshHyperLocalFlag.
     */
    public boolean isHyperLocal = false;
    /**
     * The same object as this; anonymous classes and the receiver classes reach the activity
     * through it.
     */
    final YoConversationActivity self = this;
    /**
     * List position that createMessage restores when scrollMode is 2; copied from lastPosition
     * before each unread row is added.
     */
    private int scrollTop;
    /**
     * Pixel top of the first visible list child, captured together with scrollTop so
     * setSelectionFromTop can put the list back at the same offset; 0 when the list has no child
     * view yet.
     */
    private int scrollOffset = 0;
    /**
     * Count of rows added from the last page query; it is the restore target for scrollMode 1 and,
     * through scrollTop, for scrollMode 2.
     */
    private int lastPosition = 0;
    /**
     * Limits the bounce to once per slide-to-cancel gesture: it starts at 1, the first move past
     * the threshold plays the bounce and raises it to 2, and release, cancel and onPause set it
     * back to 1.
     */
    private int recordingStep = 1;
    private int unusedIndex = 0;
    /**
     * True between onResume and onPause; toasts from this screen and its tasks are shown only
     * while it is set.
     */
    private boolean isActive;
    public ListView messageListView;
    /**
     * Backing list handed to MessageListAdapter in onCreate; every add is followed by
     * Collections.sort on this same list, so display order comes from MessageComparator rather
     * than from the order rows were added.
     */
    private ArrayList<ChatMessage> messageItems;
    private boolean isOnline = false;
    /**
     * Running message counter: the loaders reset it and set it from their loop index,
     * createMessage and the receivers increment it, and delete-all sets it to 0. The delete-all
     * dialog only opens while it is above 0.
     */
    private int messageCount = 0;
    public MessageListAdapter messageAdapter;
    MessageDatabase chatDatabase;
    /**
     * Own identity values read in onCreate from UserPrefs: myNumber from getIpOrQueueName,
     * myThumbnail as a small base64 avatar or no_thumb, myIp from getMyIp and localQueueName from
     * getLocalQueueName. The send tasks copy them when constructed.
     */
    private String myNumber, myThumbnail, myIp, localQueueName;
    /**
     * Taken from UserPrefs.getQueueName in onCreate; the hyperlocal side uses it as the
     * conversation key for loading, drafts and blocking, and every outgoing row stores it next to
     * peerNumber.
     */
    public String currentUserId;
    private PacketBuilder packetBuilder;
    View mainLayout, editWrapper;
    ImageButton addGalleryButton;
    private Button recorderButton;
    private Animation bounceAnimation;
    private Animation togetherRevAnimation;
    MessageEditText messageEditText;
    /**
     * Set by the global layout listener when the window's visible frame leaves more than 100
     * pixels uncovered at the bottom; handleBack and the edit text click handler read it.
     */
    boolean keyboardVisible;
    /**
     * Tint blended into the edit text background with PorterDuff SRC_IN in onCreate.
     */
    private final int highlightColor = Color.parseColor("#a0a1e5");
    View galleryLayout, audioLayout;
    TextView galleryHelpTips;
    private TextView typingStatus;
    private TextView headerTextView;
    /**
     * Tells the runnable posted by createMessage how to scroll: 0 jumps to the last item, 2
     * restores scrollTop and scrollOffset, and 1 selects lastPosition. The incoming-message
     * receivers force 1 and 2 back to 0.
     */
    public int scrollMode = 0;
    private int launchMode = 0; // 0: from contact list, 1: single user
    /**
     * Row id of the last row of the stored conversation; onCreate passes it to loadConversation or
     * loadConversationOnline, which overwrite it with the last row of the page they load.
     */
    public int lastRowId = 0;
    /**
     * Row id of the last unread row added; when it ends up below lastRowId the loaders set
     * conversationLoaded back to 0.
     */
    private int firstRowId = 0;
    /**
     * 1 after a non-empty page of stored rows was added, 0 when the page was empty or the last
     * unread row id was below lastRowId.
     */
    public int conversationLoaded = 0;
    /**
     * Number of unread rows added by the last loader run; onResume passes it to
     * DatabaseProvider.updateConversation.
     */
    private int loadedCount = 0;
    /**
     * Output target of the last photo or video capture. It is written in onSaveInstanceState and
     * read back in onCreate and onRestoreInstanceState, because onActivityResult needs it for
     * request codes 1 and 7 after the activity may have been recreated.
     */
    private Uri cameraImageUri = null;
    private String avatarPath;
    /**
     * Result of AudioSender.toPeerNumber on the user number from UserPrefs, computed in onCreate;
     * stored as the first party of every outgoing row and placed in every hyperlocal packet.
     */
    private String peerNumber = null;
    /**
     * Path of the clip being recorded; set from startRecording and cleared at the start of
     * finishRecording, so a non-null value means a clip still needs finishing.
     */
    private String recordingPath = null;
    // "s_c" sends the recording when it stops, "c_c" discards it
    private String recordingState = "s_c";
    private MediaRecorder mediaRecorder = null;
    /**
     * Runs refreshStatus every two minutes while an internet chat is resumed; created in onResume
     * and cancelled in onPause and on up navigation.
     */
    private Timer refreshTimer;
    private RecordingTimer recordingTimer;
    private LinearLayout recordLayout;
    private ProgressBar audioProgressBar;
    private TextView recordSuggestion;
    /**
     * X position of ACTION_DOWN on the recorder button; ACTION_MOVE measures the slide against it.
     */
    private float touchDownX;
    /**
     * Id of the last online check sent by sendMessage; SeenDeliveryReceiver shows online only for
     * a reply carrying the same id. Starts as 0 until the first check.
     */
    private String pendingRequestId = "0";
    /**
     * Non-null while the mobile-data warning is open; media arriving meanwhile only joins
     * pendingFiles instead of opening a second dialog.
     */
    AlertDialog.Builder dataWarningDialogBuilder = null;
    /**
     * Media messages waiting on the mobile-data warning; they are uploaded or dropped together
     * when a button is pressed.
     */
    ArrayList<ChatMessage> pendingFiles = new ArrayList<ChatMessage>();
    /**
     * Largest soft keyboard height seen by the layout listener, in pixels, with minHeight holding
     * a later smaller one; computeHeaderHeight sizes the attachment panel from the pair.
     */
    int maxHeight = 0;
    int minHeight = 0;

    /**
     * Builds the screen: finds views, applies cached typefaces, wires listeners, inflates the
     * custom action bar, registers the seen receiver for the activity's whole life, writes the
     * chat user from the launch extras into UserPrefs, reads own identity values and loads the
     * conversation for the active transport. Files carried by the _dsmi extra are sent last, after
     * the loaders ran.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_yo_message);

        // A failure while parsing the saved capture URI is printed and leaves cameraImageUri as it
        // was.
        if (savedInstanceState != null) {
            try {
                cameraImageUri = Uri.parse(savedInstanceState
                        .getString("cameraImageUri"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        audioProgressBar = (ProgressBar) findViewById(R.id.audioProgressBar);

        recorderButton = (Button) findViewById(R.id.recorderButton);
        // The recorder button is driven by touch rather than click: onTouch handles press, slide
        // and release.
        recorderButton.setOnTouchListener(self);

        Button cameraButton = (Button) findViewById(R.id.btnCamera);
        // Typeface pattern used throughout: init$3cee536a is called with this screen, then each
        // typeface is created from assets only while its static field is null, so each font file
        // is read once and then shared by every later caller.
        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
        }
        cameraButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
        cameraButton.setOnClickListener(self);

        Button galleryButton = (Button) findViewById(R.id.btnGallery);
        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
        }
        galleryButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
        galleryButton.setOnClickListener(self);

        Button videoButton = (Button) findViewById(R.id.btnVideo);
        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
        }
        videoButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
        videoButton.setOnClickListener(self);

        Button musicButton = (Button) findViewById(R.id.btnMusic);
        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
        }
        musicButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
        musicButton.setOnClickListener(self);

        Button recordButton = (Button) findViewById(R.id.btnRecord);
        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
        }
        recordButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
        recordButton.setOnClickListener(self);

        Button fileButton = (Button) findViewById(R.id.btnFile);
        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
        }
        fileButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);
        fileButton.setOnClickListener(self);

        ImageButton sendButton = (ImageButton) findViewById(R.id.imagebtnSend);
        sendButton.setOnClickListener(self);

        // Typing Status
        typingStatus = (TextView) findViewById(R.id.typing_status);
        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mNerisThin == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mNerisThin = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_thin.otf");
        }
        typingStatus.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisThin);

        recordSuggestion = (TextView) findViewById(R.id.record_suggestion);
        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mRobotoRegular == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mRobotoRegular = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/roboto_regular.otf");
        }
        recordSuggestion.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mRobotoRegular);

        // The recording panel whose background turns red while a slide marks the clip for discard.
        recordLayout = (LinearLayout) findViewById(R.id.linearLayout1);

        // Message list
        messageListView = (ListView) findViewById(R.id.list_sms);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The typing footer is added before setAdapter, the order older platform levels require
        // for footer views.
        View footer = inflater.inflate(R.layout.typing_footer, null, false);
        messageListView.addFooterView(footer);

        messageItems = new ArrayList<ChatMessage>();
        // The adapter receives the same list object as messageItems, so each sort on messageItems
        // changes what the adapter shows.
        messageAdapter = new MessageListAdapter(self,
                messageItems, messageListView);
        messageListView.setAdapter(messageAdapter);

        // For a message thread
        mainLayout = findViewById(R.id.main_layout);
        editWrapper = findViewById(R.id.editWrapper);
        addGalleryButton = (ImageButton) findViewById(R.id.imageButtonAddGallery);

        Button recordTabButton = (Button) findViewById(R.id.btnRecord);
        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_light.otf");
        }
        recordTabButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisLight);

        messageEditText = (MessageEditText) findViewById(R.id.editTextSms);
        messageEditText.setOnClickListener(self);
        messageEditText.getBackground().setColorFilter(highlightColor,
                PorterDuff.Mode.SRC_IN);
        messageEditText.setBackPressedListener(self);

        galleryLayout = findViewById(R.id.gallery_layout);
        audioLayout = findViewById(R.id.audio_layout);

        // setOnClickListener replaces any earlier listener, so these ButtonClickListener instances
        // are what handle the gallery toggle, the record tab and the edit text; recordTabButton is
        // the same btnRecord view that was given this activity as listener above.
        addGalleryButton.setOnClickListener(new ButtonClickListener());

        recordTabButton.setOnClickListener(new ButtonClickListener());

        messageEditText.setOnClickListener(new ButtonClickListener());

        // Each text change is reported to the shared MessageSender through TypingWatcher.
        messageEditText
                .addTextChangedListener(new TypingWatcher(
                        MessageSender.getInstance(self)));

        mainLayout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Track soft keyboard visibility and height
                                Rect visibleFrame = new Rect();
                                mainLayout.getWindowVisibleDisplayFrame(visibleFrame);
                                // Keyboard height is root height minus the visible frame bottom: a
                                // 1920-pixel root with the frame ending at 1100 gives 820, above
                                // 100, so keyboardVisible becomes true.
                                int keyboardHeight = mainLayout.getRootView().getHeight()
                                        - visibleFrame.bottom;
                                keyboardVisible = keyboardHeight > 100;
                                if (keyboardVisible) {
                                    // maxHeight only ever grows; a later smaller height is kept as
                                    // minHeight, so 820 followed by 760 leaves the pair at 820 and
                                    // 760.
                                    if (keyboardHeight > maxHeight) {
                                        maxHeight = keyboardHeight;
                                    } else if (keyboardHeight < maxHeight) {
                                        minHeight = keyboardHeight;
                                    }
                                }
                            }
                        });

        // The title is replaced by the custom messaging bar inflated below, while the up arrow
        // stays and reaches onMenuItemSelected as android.R.id.home.
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater theInflater = LayoutInflater.from(self);
        View theView = theInflater.inflate(R.layout.messaging_action_bar, null);
        headerTextView = (TextView) theView.findViewById(R.id.txt_heder);
        galleryHelpTips = (TextView) theView
                .findViewById(R.id.textViewGalleryHelpTips);

        // setting on click listener for Action bar
        LinearLayout actionBarLayout = (LinearLayout) theView
                .findViewById(R.id.relativeLayout_layout);
        // Tapping the action bar area opens the profile through onClick.
        actionBarLayout.setOnClickListener(self);

        ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
            ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                    ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
        }
        Typeface headerTypeface = ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi;
        if (headerTypeface != null) {
            headerTextView.setTypeface(headerTypeface);
            galleryHelpTips.setTypeface(headerTypeface);
        }

        // The menu button builds its popup in onClick under btn_menu.
        theView.findViewById(R.id.btn_menu).setOnClickListener(self);

        getActionBar().setCustomView(theView);

        Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate);

        Animation rotationr = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.antirotate);

        Animation slideclose = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_close);
        Animation slide_up = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.new_slide_up);

        Animation slide_down = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.new_slide_down);

        Animation slide_down_after_close = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.new_slide_down);

        // Played on the recorder button on release and on the first slide past the cancel
        // threshold.
        bounceAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.bounce);

        // Played on the recording panel when a recording stops.
        togetherRevAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.togetherrev);

        slide_up.setAnimationListener(self);
        slide_down.setAnimationListener(self);
        slideclose.setAnimationListener(self);
        rotation.setAnimationListener(self);
        rotationr.setAnimationListener(self);
        slide_down_after_close.setAnimationListener(self);

        // Register seen / delivery receiver
        IntentFilter intentFilter2 = new IntentFilter();
        // Registered here and unregistered only in onDestroy, so Seen_Message broadcasts keep
        // updating delivery marks while the screen is paused.
        intentFilter2.addAction("Seen_Message");
        registerReceiver(seenReceiver, intentFilter2);

        // Reset
        AppState.selectedMessages.clear();
        // Selection lives in process-wide AppState lists; clearing them keeps a selection from an
        // earlier screen out of this one.
        AppState.selectedMessageIds.clear();

        // This screen becomes the static instance and takes its database from DatabaseProvider;
        // the send tasks later reassign chatDatabase from the same provider.
        instance = self;
        chatDatabase = DatabaseProvider.getDatabase(self);

        packetBuilder = new PacketBuilder();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        lastSeenEnabled = DatabaseProvider.getPreferences(self).getBoolean(
                "enable_last_seen_status", true);

        // When _singleUser is true, the chat user, connection type, active chat and hyperlocal
        // display name from the extras are written to UserPrefs before anything reads them, and
        // launchMode becomes 1 so up navigation opens MainActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("_singleUser")) {
                if (bundle.getBoolean("_singleUser")) {
                    String queueName = bundle.getString("_qName");
                    String userImage = bundle.getString("_userAvater");
                    String userIsLocal = bundle.getString("_userIpOrQueuename");
                    String userIsHyperlocal = bundle.getString("_isLocalOrInternet");
                    String localDispName = bundle.getString("_hyperLocDispName");
                    // Every UserPrefs.getInstance call here is given
                    // AbsSpinnerICS.RecycleBin.mContext, so each call site first fills that static
                    // with the application context while it is null.
                    if (AbsSpinnerICS.RecycleBin.mContext == null) {
                        AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                    }
                    UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setChatUser(queueName,
                            userIsLocal, userImage);
                    if (AbsSpinnerICS.RecycleBin.mContext == null) {
                        AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                    }
                    // The _isLocalOrInternet extra must hold a decimal integer; Integer.parseInt
                    // throws otherwise and nothing in onCreate catches it.
                    UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setConnectionType(
                            Integer.parseInt(userIsHyperlocal));
                    if (AbsSpinnerICS.RecycleBin.mContext == null) {
                        AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                    }
                    UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setActiveChat(queueName);
                    if (AbsSpinnerICS.RecycleBin.mContext == null) {
                        AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                    }
                    UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setHyperLocalName(localDispName);

                    // 1: contact list(single user),
                    launchMode = 1;

                }
            }
        }

        // Check if hyperlocal
        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }
        // Read after the extras were stored, so a launch from the contact list picks up the
        // connection type just written.
        isHyperLocal = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).isHyperLocal();

        // Identity values are read inside one try; a failure at any step leaves the later values
        // unset and only prints the stack trace.
        try {
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            currentUserId = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                    .getQueueName();
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            myNumber = UserPrefs
                    .getInstance(AbsSpinnerICS.RecycleBin.mContext).getIpOrQueueName();
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            avatarPath = UserPrefs.getInstance(
                    AbsSpinnerICS.RecycleBin.mContext).getAvatar();

            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            String myDisplayName = UserPrefs
                    .getInstance(AbsSpinnerICS.RecycleBin.mContext).getUserNumber();
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            String queueName = UserPrefs
                    .getInstance(AbsSpinnerICS.RecycleBin.mContext).getLocalQueueName();
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            String ip = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getMyIp();
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            String temp = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                    .getMyAvatarPath();

            // The user number from UserPrefs goes through AudioSender.toPeerNumber to become
            // peerNumber.
            peerNumber = AudioSender.getInstance().toPeerNumber(myDisplayName);
            localQueueName = queueName;
            myIp = ip;

            // The own avatar file is sampled down to about 50 by 50 pixels and encoded as base64
            // at quality 90; this becomes myThumbnail in packets and bubbles.
            String thumbImage = BitmapUtil.getInstance()
                    .toBase64((BitmapUtil.getInstance().decodeSampledBitmap(temp, 50, 50)), 90);

            myThumbnail = thumbImage;

            // no_thumb is the same placeholder the send tasks use when a message has no thumbnail.
            if (myThumbnail == null) {
                myThumbnail = "no_thumb";
            }

            // An empty avatar path is replaced by the bundled placeholder: its base64 is written
            // once as an icon named from currentUserId plus myNumber, and later launches reuse the
            // existing .jpg path instead of writing again.
            if (avatarPath != null) {
                if (avatarPath.length() == 0) {
                    // Avoid null pointer exception for void image.

                    Bitmap myBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.placeholder_200px);
                    String thumbExternal = BitmapUtil.getInstance()
                            .toBase64(myBitmap, 90);
                    if (!AudioSender.getInstance().iconExists(
                            "/YO!/.icons/",
                            currentUserId + myNumber, ".jpg")) {
                        avatarPath = AudioSender.getInstance().saveIcon(
                                "/YO!/.icons/",
                                currentUserId + myNumber, thumbExternal);
                    } else {
                        avatarPath = AudioSender.getInstance().buildPath(
                                "/YO!/.icons/",
                                currentUserId + myNumber + ".jpg");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hyperlocal chats load by currentUserId; internet chats pass 0 so loadInitialMessages
        // loads the stored page as well as the header.
        if (isHyperLocal) {
            loadHyperLocalConversation();

        } else {
            loadInitialMessages(0);

        }

        // _dsmi marks a launch carrying files to share; shared state in AppState is reset first,
        // then sendIntentFiles queues one send task per path.
        if (getIntent().hasExtra("_dsmi")) {
            AppState.resetShareState();

            sendIntentFiles();
        }

    }

    /**
     * Only on models isHtcDevice matches, the message field becomes a single-line visible-password
     * input limited to two lines in landscape, and a multi-line field with four lines and a width
     * of 10 ems in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean isHtc = isHtcDevice();

        if (isHtc) {

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (messageEditText != null) {
                    messageEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    messageEditText.setMaxLines(2);
                    return;
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (messageEditText != null) {
                    messageEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    messageEditText.setMaxLines(4);
                    messageEditText.setEms(10);
                }

            }
        }
    }

    // region LifeCycle

    @Override
    protected void onResume() {
        // Each resume re-checks setup and blocking, registers the receivers that onPause removes,
        // adds unread rows with acknowledgements, rebuilds the add-or-block header, restores the
        // draft and, for internet chats, starts the status timer.
        super.onResume();

        // Repeats the landscape input setting of onConfigurationChanged, so a screen resumed while
        // already in landscape gets it too.
        boolean isHtc = isHtcDevice();
        if (isHtc) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (messageEditText != null) {
                    messageEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    messageEditText.setMaxLines(2);
                }
            }
        }

        // Online state comes from the OnlineStatus singleton and counts as offline when no
        // instance exists.
        isOnline = OnlineStatus.instance != null ? OnlineStatus.instance.isConnected() : false;

        // Autologin check
        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }
        // Without completed setup the splash screen is started and this one finished; the rest of
        // onResume still runs in this same call.
        if (!UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                .isSetupDone()) {
            // If not done setup
            startActivity(new Intent(self, YoSplash.class));
            finish();
        }

        // isActive is set before checkBlockedStatus so its toast can appear; a blocked chat is
        // finished at that point.
        isActive = true;

        // Check blocked status
        checkBlockedStatus();

        // loadIndex is shared by both branches and caps each loop at the cursor's row count.
        int loadIndex = 0;
        try {

            // RECEIVE Version-checking popup
            IntentFilter intentFilter = new IntentFilter();
            // Every receiver registered in this block is unregistered in onPause, so the two
            // methods must stay paired.
            intentFilter.addAction("version_not_same");
            registerReceiver(versionReceiver, intentFilter);

            intentFilter = new IntentFilter();
            intentFilter.addAction("showing_message_popup");
            registerReceiver(popupReceiver, intentFilter);

            IntentFilter doingFinalTask = new IntentFilter();
            doingFinalTask.addAction("doingTheFinalTask");
            // finalTaskReceiver belongs to the adapter; this screen only registers it for
            // doingTheFinalTask while resumed.
            registerReceiver(messageAdapter.finalTaskReceiver, doingFinalTask);

            // Messages come only from senders holding the app's own signature permission.
            intentFilter = new IntentFilter();
            intentFilter.addAction(AppState.actionHyperLocalMessage);
            registerReceiver(newMessageReceiver, intentFilter, Manifest.permission.C2D_MESSAGE, null);

            intentFilter = new IntentFilter();
            intentFilter.addAction("Take_Message");
            registerReceiver(takeMessageReceiver, intentFilter, Manifest.permission.C2D_MESSAGE, null);

            intentFilter = new IntentFilter();
            intentFilter.addAction("contact_changed");
            // contact_changed arrives through LocalBroadcastManager, so it has to be unregistered
            // through the same manager, as onPause does.
            LocalBroadcastManager.getInstance(this).registerReceiver(contactAddedReceiver, intentFilter);

            if (isHyperLocal) {
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                UserPrefs prefs = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext);
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                // The active chat key is the hyperlocal queue name while resumed; onPause sets it
                // back to an empty string.
                prefs.setActiveChat(
                        UserPrefs
                                .getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                .getQueueName());

                // Unread rows for this conversation: each unseen one is marked seen locally and
                // answered with an #acv ack packet sent to the address in column 9. The ack goes
                // out here without the last-seen preference check that loadConversation applies.
                Cursor cursor1 = chatDatabase.getNewMessages(currentUserId);
                try {

                    if (cursor1.getCount() > 0) {
                        firstRowId = 0;
                        messageCount = 0;
                        cursor1.moveToFirst();
                        while (!cursor1.isAfterLast()
                                && loadIndex < cursor1.getCount()) {
                            scrollMode = 0;
                            firstRowId = cursor1.getInt(0);
                            scrollTop = lastPosition;
                            // Scroll position is captured before each add, so scrollMode 2
                            // restores the state from before the new rows appeared.
                            View v = messageListView.getChildAt(0);
                            scrollOffset = (v == null) ? 0 : v.getTop();
                            if (cursor1.getString(5).equalsIgnoreCase(
                                    "unseen")) {
                                chatDatabase.setMessageStatus(
                                        cursor1.getString(4), "seen");
                                // Deliver packet
                                HyperLocalClient client = YoHyperLocalService.client;
                                String payload = PacketBuilder
                                        .build(localQueueName,
                                                "#acv",
                                                peerNumber,
                                                currentUserId, myIp,
                                                myThumbnail,
                                                "ack",
                                                cursor1.getString(4)).toString();

                                // Each acknowledgement gets its own thread so the network send
                                // stays off the UI thread.
                                Thread sendThread = new Thread(
                                        new HyperLocalSendRunnable(client,
                                                cursor1.getString(9),
                                                payload));
                                sendThread.start();
                            }

                            // filter & set messages
                            String _coId = cursor1.getString(4);
                            // Column 7 and the coId in column 4 decide through isFileMessage
                            // whether AudioSender.loadFileMessage rebuilds the row as a file
                            // message or createMessage builds it from the columns.
                            String _content = cursor1.getString(7);
                            ChatMessage chatMessage = null;
                            if (AudioSender.getInstance().isFileMessage(_coId, _content)) {
                                chatMessage = AudioSender.getInstance().loadFileMessage(_coId, _content);
                            } else {
                                // Columns 1 to 8 map in order to sender, receiver, body, coId,
                                // status, avatar, direction and arrival time, and columns 10 and
                                // 11 to network flag and message type; column 9 is not part of the
                                // bubble.
                                chatMessage = createMessage(
                                        cursor1.getString(1),
                                        cursor1.getString(2),
                                        cursor1.getString(3),
                                        cursor1.getString(4),
                                        cursor1.getString(5),
                                        cursor1.getString(6),
                                        cursor1.getString(7),
                                        cursor1.getString(8),
                                        cursor1.getString(10),
                                        cursor1.getString(11));
                            }

                            // A null result is skipped, so a file message that AudioSender cannot
                            // rebuild simply does not appear.
                            if (chatMessage != null) {
                                messageAdapter.add(chatMessage);
                                try {
                                    Collections.sort(messageItems,
                                            new MessageComparator(AudioSender.getInstance()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            loadIndex++;
                            messageCount = loadIndex;
                            cursor1.moveToNext();
                        }

                        // The reset applies when the last unread row id is below lastRowId; with
                        // firstRowId 49 and lastRowId 50 the test 49 <= 49 holds and
                        // conversationLoaded becomes 0.
                        if (firstRowId <= lastRowId - 1) {
                            conversationLoaded = 0;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor1 != null && !cursor1.isClosed()) {
                        cursor1.close();
                    }
                }
            } else {
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                UserPrefs prefs = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext);
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                // Internet chats use getIpOrQueueName as the active-chat key, the same key used on
                // this side for drafts, blocking and the unread lookup.
                prefs.setActiveChat(
                        UserPrefs
                                .getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                .getIpOrQueueName());

                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                Cursor cursor1 = chatDatabase
                        .getNewMessages(UserPrefs
                                .getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                .getIpOrQueueName());
                try {
                    if (cursor1.getCount() > 0) {
                        firstRowId = 0;
                        messageCount = 0;
                        cursor1.moveToFirst();
                        // Here the cursor only advances inside the isOnline block while loadIndex
                        // advances on every pass, so when offline the loop runs getCount times on
                        // the first row and adds nothing; the rows stay unread until a resume with
                        // a connection.
                        while (!cursor1.isAfterLast()
                                && loadIndex < cursor1.getCount()) {
                            loadIndex++;
                            messageCount = loadIndex;
                            scrollMode = 0;
                            firstRowId = cursor1.getInt(0);
                            scrollTop = lastPosition;
                            View v = messageListView.getChildAt(0);
                            scrollOffset = (v == null) ? 0 : v.getTop();
                            if (isOnline) {

                                // Both unseen and delivered rows switch to seen; the seen signal
                                // itself is sent only when lastSeenEnabled is true.
                                if (cursor1.getString(5).equalsIgnoreCase(
                                        "unseen")
                                        || cursor1
                                        .getString(5)
                                        .equalsIgnoreCase(
                                                "delivered")) {

                                    chatDatabase.setMessageStatus(
                                            cursor1.getString(4),
                                            "seen");

                                    // Sending seen signal
                                    String toSend = cursor1.getString(4);
                                    if (lastSeenEnabled) {
                                        MessageSender sender = MessageSender
                                                .getInstance(self);
                                        if (AbsSpinnerICS.RecycleBin.mContext == null) {
                                            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                                        }
                                        // The seen signal is #acv with ack, the chat's queue name
                                        // and the row's coId, sent through the shared
                                        // MessageSender.
                                        sender.send(
                                                "#acv",
                                                "ack",
                                                UserPrefs
                                                        .getInstance(
                                                                AbsSpinnerICS.RecycleBin.mContext)
                                                        .getQueueName(),
                                                toSend);

                                    }
                                }

                                String _coId = cursor1.getString(4);
                                String _content = cursor1.getString(7);
                                ChatMessage chatMessage = null;
                                if (AudioSender.getInstance().isFileMessage(_coId, _content)) {
                                    chatMessage = AudioSender.getInstance().loadFileMessage(_coId, _content);
                                } else {
                                    chatMessage = createMessage(
                                            cursor1.getString(1),
                                            cursor1.getString(2),
                                            cursor1.getString(3),
                                            cursor1.getString(4),
                                            cursor1.getString(5),
                                            cursor1.getString(6),
                                            cursor1.getString(7),
                                            cursor1.getString(8),
                                            cursor1.getString(10),
                                            cursor1.getString(11));
                                }

                                if (chatMessage != null) {
                                    messageAdapter.add(chatMessage);
                                    try {
                                        Collections.sort(messageItems,
                                                new MessageComparator(AudioSender.getInstance()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                cursor1.moveToNext();
                            }

                            // On this side the check runs on every pass inside the loop, after
                            // each row, instead of once after the loop as in the hyperlocal
                            // branch.
                            if (firstRowId <= lastRowId - 1) {
                                conversationLoaded = 0;

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor1 != null && !cursor1.isClosed()) {
                        cursor1.close();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any loading dialog still open from another screen is dismissed once the rows are in.
        if (LoadingDialog.dialog != null) {
            if (LoadingDialog.dialog.isShowing()) {
                LoadingDialog.dialog.dismiss();
            }
        }

        try {
            if (currentUserId != null) {
                // Despite its name, the flag holds whether the chat user is a saved contact.
                boolean blockedUserFlag = chatDatabase
                        .isSavedContact(currentUserId);
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                String user_type = chatDatabase
                        .getUserType(UserPrefs
                                .getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                .getQueueName());

                // A header from an earlier resume is removed first, so repeated resumes never
                // stack two headers.
                if (headerView != null)
                    messageListView.removeHeaderView(headerView);

                if (!blockedUserFlag) {
                    if (AbsSpinnerICS.RecycleBin.mContext == null) {
                        AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                    }
                    // The header with add and block buttons shows only for an unsaved contact,
                    // when phone contacts are not used and the user type is not
                    // AppState.userTypeContact; its buttons reach addContact and blockUser through
                    // onClick.
                    if (!UserPrefs.getInstance(
                            AbsSpinnerICS.RecycleBin.mContext).usePhoneContacts()
                            && !user_type
                            .equalsIgnoreCase(AppState.userTypeContact)) {
                        LayoutInflater inflater3 = (LayoutInflater) getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        headerView = inflater3.inflate(
                                R.layout.add_or_block, null, false);
                        messageListView.addHeaderView(headerView);
                        headerView.findViewById(R.id.add_button)
                                .setOnClickListener(self);
                        headerView.findViewById(R.id.block_button)
                                .setOnClickListener(self);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The draft key matches the one saveDraft uses in onPause: currentUserId for hyperlocal
        // chats, getIpOrQueueName for internet chats.
        String typedL;
        if (isHyperLocal) {
            typedL = chatDatabase.getDraft(currentUserId);
        } else {
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            typedL = chatDatabase.getDraft(UserPrefs.getInstance(
                    AbsSpinnerICS.RecycleBin.mContext).getIpOrQueueName());

        }
        // A stored draft is put back with the cursor placed at its end.
        if (typedL.length() > 0) {
            messageEditText.setText(typedL);
            messageEditText.setSelection(typedL.length());
        }

        // loadedCount from the last loader run is reported together with the conversation id.
        DatabaseProvider.getInstance().updateConversation(self, currentUserId, loadedCount);
        try {

            if (!isHyperLocal) {
                // Refresh online status
                refreshTimer = new Timer();
                TimerTask refreshTask = new TimerTask() {

                    @Override
                    public void run() {
                        refreshStatus();
                    }

                };
                // Runs at once and then every 120000 ms, two minutes, on the timer's own thread;
                // refreshStatus moves the work to the UI thread.
                refreshTimer.schedule(refreshTask, 0L, 120000L);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The keyboard starts hidden and the window resizes its layout when the keyboard appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The running service refreshes notifications after unread rows were marked seen.
        if (YoService.instance != null) {
            YoService.instance.refreshNotifications();
        }

    }

    /**
     * Only clears the message selection; super is not called, so the system back key does not
     * finish the screen from here. Back presses inside the message field go to handleBack instead.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBackPressed() {
        AppState.selectedMessages.clear();
        AppState.selectedMessageIds.clear();
    }

    /**
     * Closes the attachment panels, stops the typing signal and the status timer, saves the draft,
     * finishes a recording still in progress by its slide state, clears the active chat and
     * unregisters the receivers registered in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        addGalleryButton.setBackgroundResource(0);
        addGalleryButton.setImageResource(R.drawable.plus);
        galleryLayout.setVisibility(View.GONE);
        editWrapper.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        editWrapper.setVisibility(View.GONE);
        isActive = false;

        MessageSender.getInstance(self).stopTyping();

        try {

            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {

            if (!isHyperLocal) {
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                saveDraft(UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                        .getIpOrQueueName());

            } else {
                saveDraft(currentUserId);

            }
            recordingStep = 1;

            // A recording still held when the screen pauses is finished as if released: sent when
            // recordingState is s_c, dropped when it is c_c.
            if (isRecording) {
                stopRecordingAnimation();
                if (recordingPath != null) {
                    finishRecording(recordingPath, recordingState);

                }
            }
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            // An empty active chat tells the rest of the app that no conversation is open on
            // screen.
            UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).setActiveChat("");

            // The unregister calls share one try with the draft and recording steps, so an
            // exception from any earlier step skips every unregister after it.
            unregisterReceiver(popupReceiver);
            unregisterReceiver(versionReceiver);

            unregisterReceiver(takeMessageReceiver);
            unregisterReceiver(newMessageReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(contactAddedReceiver);
            unregisterReceiver(messageAdapter.finalTaskReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Pairs with the registration of seenReceiver in onCreate.
            unregisterReceiver(seenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the capture URI written by onSaveInstanceState; when the key is absent the
     * current value stays.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (savedInstanceState.containsKey("cameraImageUri")) {
                cameraImageUri = Uri.parse(savedInstanceState
                        .getString("cameraImageUri"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the capture URI is saved, because it is the one value onActivityResult needs that is
     * not read again from UserPrefs or the database.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        try {
            if (cameraImageUri != null) {
                savedInstanceState.putString("cameraImageUri",
                        cameraImageUri.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region DialogInterface Member Implementation

    /** Called when a key is dispatched to a dialog. */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false; // Do not consume key event.
    }

    // endregion

    // region MenuItem Implementation

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Up navigation clears selection and typing, saves the draft, hides the keyboard, resets
        // the chat user with connection type 0 for hyperlocal or 1 for internet, sets the open
        // state to 0, stops the timer, then leaves according to launchMode and
        // AppState.openMainOnBack.
        if (item != null && item.getItemId() == android.R.id.home) {
            try {
                AppState.selectedMessages.clear();
                AppState.selectedMessageIds.clear();
                MessageSender.getInstance(self).stopTyping();
                // Shared AppState flags are reset on the way out: hasMoreMessages to 0 and
                // showDataWarning back to true for the next media send.
                AppState.hasMoreMessages = 0;

                AppState.showDataWarning = true;
                if (!isHyperLocal) {
                    if (AbsSpinnerICS.RecycleBin.mContext == null) {
                        AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                    }
                    saveDraft(UserPrefs.getInstance(
                            AbsSpinnerICS.RecycleBin.mContext).getIpOrQueueName());

                } else {
                    saveDraft(currentUserId);
                }
                try {
                    // getCurrentFocus returns null when no view has focus; the empty catch absorbs
                    // that along with any other failure here.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            self.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

                try {
                    if (isHyperLocal) {
                        if (AbsSpinnerICS.RecycleBin.mContext == null) {
                            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                        }
                        UserPrefs.getInstance(
                                AbsSpinnerICS.RecycleBin.mContext).setChatUser(
                                "", "0", "");
                        if (AbsSpinnerICS.RecycleBin.mContext == null) {
                            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                        }
                        UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                .setConnectionType(0);
                        if (AbsSpinnerICS.RecycleBin.mContext == null) {
                            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                        }
                        UserPrefs.getInstance(
                                AbsSpinnerICS.RecycleBin.mContext).setActiveChat("");
                    } else {
                        if (AbsSpinnerICS.RecycleBin.mContext == null) {
                            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                        }
                        UserPrefs.getInstance(
                                AbsSpinnerICS.RecycleBin.mContext).setChatUser(
                                "", "", "");
                        if (AbsSpinnerICS.RecycleBin.mContext == null) {
                            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                        }
                        UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                .setConnectionType(1);
                        if (AbsSpinnerICS.RecycleBin.mContext == null) {
                            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                        }
                        UserPrefs.getInstance(
                                AbsSpinnerICS.RecycleBin.mContext).setActiveChat("");
                    }

                } catch (Exception e) {
                }
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                        .setOpenState(0);
                try {

                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // launchMode 0 just finishes, returning to whatever started the screen; 1 finishes
                // and opens MainActivity. openMainOnBack can also request MainActivity and is
                // cleared once used.
                if (launchMode == 0) {
                    finish();

                } else if (launchMode == 1) {
                    finish();
                    startActivity(new Intent(self, MainActivity.class));
                }

                if (AppState.openMainOnBack) {
                    finish();
                    startActivity(new Intent(self, MainActivity.class));
                    AppState.openMainOnBack = false;
                }
                // The enter and out transition applies to whichever exit branch ran.
                overridePendingTransition(R.anim.enter, R.anim.out);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Returns true for every item, home or not, so no menu item falls through to the
        // framework.
        return true;
    }

    /**
     * Handles the popup built in onClick under btn_menu; unknown items return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.contact_add:
                addContact();
                return true;
            case R.id.delete_all:
                // Delete all asks for confirmation, and only when messageCount is above 0; on
                // confirm DeleteAllTask runs with peerNumber, currentUserId, the adapter and an
                // empty last argument.
                if (messageCount > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            self);
                    String messageStr = getResources().getString(
                            R.string.delete_all_message);
                    builder.setMessage(messageStr);

                    builder.setPositiveButton(
                            getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    try {
                                        // From Honeycomb on, execute would queue the task on the
                                        // serial executor behind every other AsyncTask, so
                                        // executeOnExecutor with THREAD_POOL_EXECUTOR runs it in
                                        // parallel; older levels call execute directly. The same
                                        // choice recurs for every task in this class.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            new DeleteAllTask(self,
                                                    peerNumber, currentUserId,
                                                    messageAdapter, "").executeOnExecutor(
                                                    AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else {
                                            new DeleteAllTask(self,
                                                    peerNumber, currentUserId,
                                                    messageAdapter, "").execute();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The counters reset in finally, so they are cleared even
                                        // when the task failed to start.
                                        AppState.hasMoreMessages = 0;
                                        messageCount = 0;
                                    }

                                }
                            });
                    builder.setNegativeButton(
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                return true;
            case R.id.profile:
                openProfile();
                return true;
            case R.id.block:
                blockUser();
                return true;
        }
        return false;
    }

    // endregion

    // region OnTouchListener Member Implementation

    /**
     * Called when a touch event is dispatched to a view. This allows listeners
     * to get a chance to respond before the target view.
     *
     * @param view The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about the
     *              event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean isHandled = false;
        // Only the recorder button is handled: pressing starts a recording, a horizontal slide of
        // more than 50 pixels marks it for discard, and release or cancel stops and finishes it.
        if (view.getId() == R.id.recorderButton) {

            // Masking with ACTION_MASK removes the pointer index, so secondary pointer events fall
            // to the default case.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();

                    try {
                        isRecording = true;
                        // Press feedback shrinks both axes from 1 to 0.8 over 200 ms;
                        // stopRecordingAnimation brings them back to 1.
                        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(
                                recorderButton, "scaleY", 1f, 0.8f);
                        scaleDown2.setDuration(200);

                        scaleDown2.setRepeatMode(ObjectAnimator.REVERSE);

                        ObjectAnimator scaleDown22 = ObjectAnimator.ofFloat(
                                recorderButton, "scaleX", 1f, 0.8f);
                        scaleDown22.setDuration(200);

                        scaleDown22.setRepeatMode(ObjectAnimator.REVERSE);

                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.play(scaleDown22).with(scaleDown2);

                        scaleDown.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The clip goes into the recorded-audio folder; startRecording returns its
                    // path even when the recorder failed to start.
                    recordingPath = startRecording("/YO!/YO! Recorded Audios");
                    if (recordSuggestion.getVisibility() == View.VISIBLE)
                        recordSuggestion.setVisibility(View.INVISIBLE);

                    break;
                case MotionEvent.ACTION_MOVE:

                    float touchMoveX = event.getX();

                    // Slide threshold example: down at x 200 and now at 260 gives 60, above 50, so
                    // the clip is marked c_c; at 230 the difference is 30 and the state returns to
                    // s_c.
                    if (Math.abs(touchMoveX - touchDownX) > 50) {

                        float deltaX = touchMoveX;

                        // Slides to the right and to the left both mark the clip for discard; the
                        // left branch also turns the button text red.
                        if (deltaX > touchDownX) {

                            recordingState = "c_c";

                            recorderButton
                                    .setBackgroundResource(R.drawable.audio_haps_white);
                            recordLayout.setBackgroundResource(R.color.app_red);

                            recorderButton.setText(getResources().getString(
                                    R.string.delete_message));

                            // recordingStep makes the bounce play once per gesture instead of on
                            // every move event past the threshold.
                            if (recordingStep == 1)

                            {
                                recorderButton
                                        .startAnimation(bounceAnimation);
                                recordingStep++;
                            }

                        }
                        else {

                            recordingState = "c_c";

                            recorderButton
                                    .setBackgroundResource(R.drawable.audio_haps_white);
                            recordLayout.setBackgroundResource(R.color.app_red);

                            recorderButton.setText(getResources().getString(
                                    R.string.delete_message));
                            recorderButton.setTextColor(Color.RED);

                            if (recordingStep == 1)

                            {

                                recorderButton
                                        .startAnimation(bounceAnimation);
                                recordingStep++;
                            }

                        }

                    } else {

                        // Moving back within 50 pixels restores s_c and the normal backgrounds, so
                        // a slide can be undone before release.
                        recordingState = "s_c";

                        recorderButton
                                .setBackgroundResource(R.drawable.audio_recorder_button_haps);
                        recordLayout
                                .setBackgroundResource(R.color.yo_audio_recording_bacground);

                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release and cancel both end the gesture; finishRecording then sends or drops
                    // the clip by recordingState, and the hint text is shown again.
                    recordingStep = 1;

                    if (isRecording) {

                        stopRecordingAnimation();

                        if (recordingPath != null) {
                            finishRecording(recordingPath, recordingState);

                            if (recordSuggestion.getVisibility() == View.INVISIBLE)
                                recordSuggestion.setVisibility(View.VISIBLE);

                        }
                    }

                    break;
                default:
                    break;
            }
            // Every event for the recorder button is consumed, the default cases included.
            isHandled = true;
        }

        return isHandled;
    }

    // endregion

    @Override
    public void onClick(View view) {
        // Send, attachment buttons, header buttons and the action bar menu share this handler. The
        // request codes used here must match onActivityResult: 0 gallery, 1 camera photo, 4 file
        // manager, 6 audio gallery, 7 video.
        switch (view.getId()) {
            case R.id.imagebtnSend:
                sendTypedText(messageEditText.getEditableText().toString());
                break;
            case R.id.btnCamera:

                // isPickingMedia stays true until onActivityResult clears it.
                AppState.isPickingMedia = true;
                try {
                    new MediaFileUtils();
                    // Devices without the camera feature get a toast, shown only while active,
                    // instead of the capture intent.
                    boolean camPermited = self.getPackageManager()
                            .hasSystemFeature(PackageManager.FEATURE_CAMERA);

                    if (!camPermited) {
                        if (isActive) {
                            Toast.makeText(self,
                                    "Sorry! Your Device doesn't Support Camera.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Intent takePictureIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);

                        // An empty JPEG row is inserted into MediaStore first so the camera writes
                        // into that URI, which cameraImageUri keeps for request code 1.
                        ContentValues values = new ContentValues(3);

                        values.put(MediaStore.MediaColumns.MIME_TYPE,
                                "image/jpeg");
                        cameraImageUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);

                        takePictureIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        // Any failure while starting the camera is swallowed by the empty catch
                        // and nothing is launched.
                        startActivityForResult(takePictureIntent, 1);

                    }
                } catch (Exception e) {

                }
                break;
            case R.id.btnGallery:
                try {
                    // Launches the multi-pick action; the picked paths come back in the all_path
                    // extra under request code 0.
                    Intent intent = new Intent(
                            "com.miradex.yoapp.simplegallery.ACTION_MULTIPLE_PICK");
                    startActivityForResult(intent, 0);
                } catch (Exception e) {

                }
                break;
            case R.id.btnVideo:
                final CharSequence des = getResources().getString(
                        R.string.photo_choose_action_title);
                AppState.isPickingMedia = true;
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("video/*");

                Intent takeVideoIntent = new Intent(
                        MediaStore.ACTION_VIDEO_CAPTURE);

                new MediaFileUtils();
                // Video capture target: the video directory under external storage is created when
                // missing and a file named VID_ plus a yyyyMMdd_HHmmss stamp and .mp4 is prepared
                // in it.
                MediaFileUtils.mediaDir = new File(Environment
                        .getExternalStorageDirectory()
                        + AppState.videoDirectory);
                MediaFileUtils.mediaDir.getPath();

                File vfile;

                // When the folder neither exists nor can be created, no output file is set and the
                // capture app chooses its own location.
                if (!MediaFileUtils.mediaDir.exists()
                        && !MediaFileUtils.mediaDir.mkdirs()) {
                    String failedtoStartVideoRecorder = AppState.videoDirectory;
                    vfile = null;

                } else {
                    String timeStamp = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss",
                            Locale.getDefault()).format(new Date());
                    vfile = new File(MediaFileUtils.mediaDir.getPath()
                            + File.separator + "VID_" + timeStamp + ".mp4");
                    vfile.getPath();
                }
                // cameraImageUri is reused for the video target so request code 7 can fall back to
                // it when the result carries a file URI or no intent.
                cameraImageUri = vfile != null ? Uri.fromFile(vfile) : null;
                if (cameraImageUri != null) {
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            cameraImageUri);
                }
                // The chooser offers picking an existing video, with recording a new one added as
                // an extra choice.
                Intent chooserIntent = Intent.createChooser(pickIntent,
                        des);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        new Intent[]{takeVideoIntent});
                startActivityForResult(chooserIntent, 7);

                break;
            case R.id.btnMusic:
                // The audio gallery returns a path, or no_audio, in its result extra under request
                // code 6.
                pickIntent = new Intent(getApplicationContext(),
                        AudioGalleryMainActivity.class);
                startActivityForResult(pickIntent, 6);
                break;
            case R.id.btnFile:
                // scrollMode 0 makes the new file bubble scroll the list to the end.
                scrollMode = 0;
                try {
                    Intent add1 = new Intent(self, FileManagerActivity.class);
                    startActivityForResult(add1, 4);
                } catch (Exception e) {

                }
                break;
            case R.id.add_button:
                addContact();
                break;
            case R.id.block_button:
                blockUser();
                break;
            case R.id.relativeLayout_layout:
                openProfile();
                break;
            case R.id.btn_menu:
                // Menu contents follow the header rule from onResume: the add entry appears only
                // for an unsaved contact when phone contacts are not used and the user type is not
                // a contact.
                boolean flag = chatDatabase
                        .isSavedContact(currentUserId);
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                String user_type = UserPrefs.getInstance(
                        AbsSpinnerICS.RecycleBin.mContext).getQueueName();
                user_type = chatDatabase
                        .getUserType(user_type);

                PopupMenu popup = new PopupMenu(self, view);
                popup.setOnMenuItemClickListener(self);
                MenuInflater inflater = popup.getMenuInflater();
                if (!flag) {
                    if (AbsSpinnerICS.RecycleBin.mContext == null) {
                        AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                    }
                    if (!UserPrefs.getInstance(
                            AbsSpinnerICS.RecycleBin.mContext).usePhoneContacts()
                            && !user_type
                            .equalsIgnoreCase(AppState.userTypeContact)) {
                        inflater.inflate(R.menu.popup_menu_with_add,
                                popup.getMenu());
                    } else {
                        inflater.inflate(R.menu.popup_menu_without_add,
                                popup.getMenu());
                    }
                } else {
                    inflater.inflate(R.menu.popup_menu_without_add,
                            popup.getMenu());
                }
                popup.show();

                break;
        }

    }

    /**
     * Turns each pick result into send tasks, hyperlocal or internet by isHyperLocal. Everything
     * sits in one try, so a missing extra or a failed cursor is only printed and nothing is sent.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            scrollMode = 0;

            String asString = null;
            // Cancelled or failed picks clear isPickingMedia and send nothing.
            if (resultCode != Activity.RESULT_OK) {
                AppState.isPickingMedia = false;
                return;
            }
            if (requestCode == 0)
            {
                try {
                    // Each picked path becomes its own image task, so picking five images yields
                    // five messages.
                    String[] paths = data.getStringArrayExtra("all_path");

                    if (isHyperLocal) {
                        for (String asString1 : paths) {

                            HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                                    asString1, AppState.typeImage);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                        }
                    } else {
                        for (String asString1 : paths) {
                            MediaSendTask mediaTask = new MediaSendTask(
                                    asString1, AppState.typeImage);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            } else {

                if (requestCode == 1) {

                    if (ActionBarDrawerToggleImplHC.onScaler$4a994995 == null) ActionBarDrawerToggleImplHC.onScaler$4a994995 = new ActionBarDrawerToggleImplHC(self);
                    // The photo is scaled to fit 612 by 816 through the onScaler$4a994995 helper;
                    // decodeBitmapFromPath at the same size is the fallback when that returns
                    // null.
                    Bitmap bm = ActionBarDrawerToggleImplHC.onScaler$4a994995.getScaledBitmap$50085a0a(2, cameraImageUri.toString(), 612, 816);

                    if (bm == null) {

                        if (ActionBarDrawerToggleImplHC.onScaler$4a994995 == null) ActionBarDrawerToggleImplHC.onScaler$4a994995 = new ActionBarDrawerToggleImplHC(self);
                        bm = ActionBarDrawerToggleImplHC.onScaler$4a994995.decodeBitmapFromPath(cameraImageUri.toString(), 612, 816);
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append("test").append(": ")
                            .append(cameraImageUri);
                    // A decoded photo is saved again through MediaFileUtils.saveBitmap and that
                    // saved path is what gets sent; when no bitmap comes back nothing is sent.
                    if (bm != null) {
                        new MediaFileUtils();
                        asString = MediaFileUtils.saveBitmap(bm);
                        // cameraImageUri moves to the saved copy only when the file at the capture
                        // URI's path exists and is deleted.
                        File toDelete = new File(cameraImageUri.getPath());
                        if (toDelete.exists()) {
                            if (toDelete.delete()) {
                                cameraImageUri = null;
                                cameraImageUri = Uri.parse(asString);
                            }
                        }

                        if (isHyperLocal) {
                            HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                                    asString, AppState.typeImage);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                        } else {
                            MediaSendTask mediaTask = new MediaSendTask(
                                    asString, AppState.typeImage);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                        }
                    }
                    AppState.isPickingMedia = false;

                } else if (requestCode == 7) {
                    CharSequence videoPath;

                    if (data != null) {
                        // A content URI is resolved to a file path through the DATA column of the
                        // returned row; a file URI, or no result intent at all, means a fresh
                        // recording whose path is taken from the prepared cameraImageUri.
                        if (data.getData().toString().contains("content://")) {

                            Uri selectedVideo = data.getData();
                            String[] filePathColumn = {MediaStore.MediaColumns.DATA};

                            Cursor cursor = getContentResolver().query(selectedVideo,
                                    filePathColumn, null, null, null);
                            cursor.moveToFirst();

                            String videoPathDecoded = cursor.getString(0);
                            videoPath = videoPathDecoded;

                            cursor.close();

                            // The extension is everything from the last dot: /media/clip.flv gives
                            // .flv, and a path with no dot gives an empty string.
                            String extension = videoPath.toString();
                            if (extension.contains(".")) {
                                extension = extension.substring(extension.lastIndexOf("."));
                            } else {
                                extension = "";
                            }
                            // FLV videos are refused with a dialog whose OK button does nothing
                            // further.
                            if (extension.equalsIgnoreCase(".flv")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        self);
                                String message1 = getResources().getString(
                                        R.string.unsupported_format);
                                builder.setMessage(message1);
                                builder.setCancelable(false);
                                builder.setPositiveButton(
                                        getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int id) {

                                            }
                                        });
                                builder.show();
                            } else {
                                if (isHyperLocal) {

                                    HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                                            (String) videoPath, AppState.typeVideo);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        mediaTask.executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        mediaTask.execute();
                                    }
                                } else {

                                    MediaSendTask mediaTask = new MediaSendTask(
                                            (String) videoPath, AppState.typeVideo);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        mediaTask.executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        mediaTask.execute();
                                    }
                                }
                            }
                        } else if (data.getData().toString().contains("file:///")) {
                            // This branch uses the prepared cameraImageUri, not the URI returned
                            // in the intent.
                            videoPath = cameraImageUri.getPath();

                            if (isHyperLocal) {

                                HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                                        (String) videoPath, AppState.typeVideo);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    mediaTask.execute();
                                }
                            } else {

                                MediaSendTask mediaTask = new MediaSendTask(
                                        (String) videoPath, AppState.typeVideo);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    mediaTask.execute();
                                }
                            }
                        }
                    } else {
                        videoPath = cameraImageUri.getPath();
                        if (isHyperLocal) {

                            HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                                    (String) videoPath, AppState.typeVideo);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                        } else {

                            MediaSendTask mediaTask = new MediaSendTask(
                                    (String) videoPath, AppState.typeVideo);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                        }
                    }
                    AppState.isPickingMedia = false;

                } else if (requestCode == 4) {
                    // FilePath comes back from FileManagerActivity; unsupported types are refused
                    // and the message goes to ActionBarDrawerToggle$1.
                    String path = data.getStringExtra("FilePath");

                    if (AudioSender.getInstance().isSupportedFile(path)) {

                        String extension = path.substring(path
                                .lastIndexOf("."));

                        // The extension is appended to the shared type for this one task and the
                        // type is set back to _file_ after the task has copied it, so a .pdf pick
                        // is sent as _file_.pdf; the tasks compare with contains, so the extended
                        // value still counts as a file upload.
                        AppState.typeFile = AppState.typeFile + extension;
                        if (isHyperLocal) {
                            HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                                    path, AppState.typeFile);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                            AppState.typeFile = "_file_";

                        } else {
                            MediaSendTask mediaTask = new MediaSendTask(
                                    path, AppState.typeFile);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                            AppState.typeFile = "_file_";
                        }

                    } else {
                        new ActionBarDrawerToggle$1(
                                getApplicationContext(),
                                "Unsupported file format.");
                    }

                } else if (requestCode == 6) {
                    // no_audio means the audio gallery had nothing to offer; any other value is
                    // treated as a file path.
                    String nameStr = data.getStringExtra("result");
                    if (nameStr.equalsIgnoreCase("no_audio")) {
                        new ActionBarDrawerToggle$1(
                                getApplicationContext(),
                                "No audio file available.");
                    } else {
                        if (isHyperLocal) {

                            HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                                    nameStr, AppState.typeAudio);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                        } else {

                            MediaSendTask mediaTask = new MediaSendTask(
                                    nameStr, AppState.typeAudio);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mediaTask.execute();
                            }
                        }

                    }

                }
            }

        } catch (Exception e) {
            // Any failure in the result handling is printed and the pick is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Callbacks required by the AnimationListener interface; no step here depends on them.
     */
    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    // Called from menu
    private void blockUser() {
        // Stores OldButBlocked as this chat user's status under the key of the active transport;
        // checkBlockedStatus then reads that status and finishes the screen.
        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }
        String user_type = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                .getQueueName();
        user_type = chatDatabase
                .getUserType(user_type);

        if (isHyperLocal) {
            chatDatabase.updateUserStatus(currentUserId,
                    user_type, "OldButBlocked");
        } else {
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            chatDatabase.updateUserStatus(UserPrefs.getInstance(
                    AbsSpinnerICS.RecycleBin.mContext).getIpOrQueueName(), user_type,
                    "OldButBlocked");
        }
        checkBlockedStatus();

    }

    /**
     * Opens PhoneContactAdd with the chat's queue name as Number, a name from the phone book for
     * internet chats or the stored display name for hyperlocal chats, and the avatar path as
     * image.
     */
    private void addContact() {
        try {
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            String user_type = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                    .getQueueName();
            user_type = chatDatabase
                    .getUserType(user_type);

            String personName;
            if (!isHyperLocal) {
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                String newusernumber = AudioSender.getInstance().lookupPhoneName(UserPrefs
                        .getInstance(AbsSpinnerICS.RecycleBin.mContext).getQueueName());

                personName = newusernumber;
            } else {
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                personName = UserPrefs.getInstance(
                        AbsSpinnerICS.RecycleBin.mContext).getDisplayName();
            }

            Intent add = new Intent(self, PhoneContactAdd.class);

            add.putExtra("Number", UserPrefs.getInstance(
                    AbsSpinnerICS.RecycleBin.mContext).getQueueName());
            add.putExtra("Name", personName);
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            add.putExtra("image", UserPrefs.getInstance(
                    AbsSpinnerICS.RecycleBin.mContext).getAvatar());

            startActivity(add);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open user profile
     */
    private void openProfile() {
        // Collects name, number, queue name and avatar from the stored contact row and hands them
        // to AudioSender.showProfile together with the network type, contact type and contact
        // flag.
        Cursor c1 = null;
        String personName = "";
        String userImageLink = "";
        String userQueueName = "";
        String userNumberToOpen = "";

        try {
            String networkType;
            if (isHyperLocal) {
                networkType = "hyperLocal";
                c1 = chatDatabase.getContact(currentUserId);
            } else {
                networkType = "internet";
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                c1 = chatDatabase
                        .getContact(UserPrefs.getInstance(
                                AbsSpinnerICS.RecycleBin.mContext).getIpOrQueueName());
            }

            c1.moveToFirst();
            while (!c1.isAfterLast()) {
                for (int i = 0; i < c1.getColumnCount(); i++) {
                    c1.getString(i);

                }
                c1.moveToNext();
            }

            c1.moveToFirst();

            // When the contact cursor has several rows, the fields from the last row are the ones
            // used.
            if (c1.getCount() > 0) {
                int loadIndex = 0;
                c1.moveToFirst();
                while (!c1.isAfterLast() && loadIndex < c1.getCount()) {
                    loadIndex++;
                    // Check if hyper local or not
                    if (isHyperLocal) {
                        // Column positions are found by name in MessageDatabase.contactColumns; a
                        // name missing from that array gives -1, getString then throws, and the
                        // catch shows the no-information toast.
                        userImageLink = c1
                                .getString(Arrays.asList(
                                        MessageDatabase.contactColumns)
                                        .indexOf("cLocal_Avatar_Image"));
                    } else {
                        userImageLink = c1.getString(Arrays.asList(
                                MessageDatabase.contactColumns).indexOf("cAvatar_Image"));
                    }
                    userQueueName = c1.getString(Arrays.asList(
                            MessageDatabase.contactColumns).indexOf("cQueue_Name"));
                    userNumberToOpen = c1.getString(Arrays
                            .asList(MessageDatabase.contactColumns).indexOf(
                                    "cNumber"));

                    // Name rule: an internet contact saved in the app shows its stored cName; an
                    // unsaved one uses the phone book name when phone contacts are on, else cName.
                    // Hyperlocal contacts use the phone book name when phone contacts are on, else
                    // cName.
                    if (networkType.equalsIgnoreCase("internet")) {
                        if (!chatDatabase
                                .isSavedContact(userQueueName)) {
                            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                            }
                            if (UserPrefs.getInstance(
                                    AbsSpinnerICS.RecycleBin.mContext).usePhoneContacts()) {
                                personName = AudioSender.getInstance()
                                        .lookupPhoneName(userQueueName);
                            } else {
                                personName = c1.getString(Arrays
                                        .asList(MessageDatabase.contactColumns).indexOf(
                                                "cName"));
                            }

                        } else {
                            personName = c1.getString(Arrays
                                    .asList(MessageDatabase.contactColumns).indexOf(
                                            "cName"));
                        }
                    } else {
                        if (AbsSpinnerICS.RecycleBin.mContext == null) {
                            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                        }
                        if (UserPrefs.getInstance(
                                AbsSpinnerICS.RecycleBin.mContext).usePhoneContacts()) {
                            personName = AudioSender.getInstance()
                                    .lookupPhoneName(userQueueName);
                        } else {
                            personName = c1.getString(Arrays
                                    .asList(MessageDatabase.contactColumns).indexOf(
                                            "cName"));
                        }

                    }
                    // prepareContact receives the row's name_raw_contact_id value and this screen.
                    AudioSender.getInstance().prepareContact(c1
                            .getString(Arrays.asList(
                                    MessageDatabase.contactColumns).indexOf(
                                    "name_raw_contact_id")),
                            self);

                    c1.moveToNext();
                }
                c1.close();
            }
            // Contact type and flag are looked up by the queue name taken from the last row, or by
            // an empty string when the cursor had no rows.
            String type = chatDatabase
                    .getContactType(userQueueName);
            AudioSender.getInstance().showProfile(self, personName, userNumberToOpen,
                    userQueueName, userImageLink, "", networkType, type,
                    "" + chatDatabase.getContactFlag(userQueueName));

        } catch (Exception e) {
            e.printStackTrace();
            if (isActive) {
                Toast.makeText(this, "No Information for This User.",
                        Toast.LENGTH_SHORT).show();
            }
        } finally {
            // The loop branch may already have closed the cursor; this closes it on every other
            // path.
            if (c1 != null && !c1.isClosed()) {
                c1.close();
            }
        }
    }

    /** Stores the typed, unsent text for the given conversation. */
    private void saveDraft(String msg) {

        String toSend = messageEditText.getEditableText().toString();

        // Whitespace-only text is stored as an empty draft, so onResume restores nothing for it.
        if (toSend.trim().length() > 0) {
            chatDatabase.saveDraft(msg, toSend);
            return;
        }
        chatDatabase.saveDraft(msg, "");
    }

    /**
     * Finishes the screen when the conversation's stored status is OldButBlocked, keyed by
     * currentUserId for hyperlocal chats and getIpOrQueueName for internet chats; it does nothing
     * while chatDatabase is still null.
     */
    private void checkBlockedStatus() {
        try {
            if (chatDatabase != null) {
                if (isHyperLocal) {
                    String status = chatDatabase
                            .getUserStatus(currentUserId);
                    if (status.equalsIgnoreCase("OldButBlocked")) {
                        String msgStr = getResources().getString(
                                R.string.user_has_blocked);
                        if (isActive) {
                            Toast.makeText(this, msgStr, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        finish();
                        return;
                    }
                } else {

                    if (AbsSpinnerICS.RecycleBin.mContext == null) {
                        AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                    }
                    String status = chatDatabase
                            .getUserStatus(UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                    .getIpOrQueueName());
                    if (status.equalsIgnoreCase("OldButBlocked")) {
                        String msgStr = getResources().getString(
                                R.string.user_has_blocked);
                        if (isActive) {
                            Toast.makeText(this, msgStr, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        finish();

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends files handed over through the launch intent: the file_type extra picks the content
     * type, an image type goes as typeImage and any other type string is passed through unchanged,
     * with one task per path in all_path.
     */
    private void sendIntentFiles() {

        String fileType = getIntent().getStringExtra("file_type");

        if (fileType.equalsIgnoreCase(AppState.typeImage)) {

            String[] paths = getIntent().getStringArrayExtra("all_path");

            if (isHyperLocal) {
                for (String path : paths) {

                    HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                            path, AppState.typeImage);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        mediaTask.execute();
                    }
                }
            } else {
                for (String path : paths) {
                    MediaSendTask mediaTask = new MediaSendTask(path,
                            AppState.typeImage);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        mediaTask.execute();
                    }
                }
            }

        } else {
            String[] paths = getIntent().getStringArrayExtra("all_path");

            if (isHyperLocal) {
                for (String path : paths) {

                    HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                            path, fileType);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        mediaTask.execute();
                    }
                }
            } else {
                for (String path : paths) {
                    MediaSendTask mediaTask = new MediaSendTask(path,
                            fileType);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        mediaTask.execute();
                    }
                }
            }
        }

    }

    /**
     * Sets the header name and the Internet status line and, when _lEnd is 0, loads the stored
     * conversation; reloadHeader passes 1 to refresh only the header and status. A shared item
     * pending in AppState is sent in both cases.
     */
    private void loadInitialMessages(int _lEnd) {

        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }
        String _sender = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                .getQueueName();
        String _headerText;

        // Header name: a saved contact whose stored name equals its queue name shows the UserPrefs
        // display name, another saved contact shows the phone book name looked up from its stored
        // name, and an unsaved user shows the database display name.
        if (chatDatabase.isSavedContact(_sender)) {

            if (chatDatabase.getContactName(_sender).equalsIgnoreCase(_sender)) {
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                _headerText = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                        .getDisplayName();
            } else {
                _headerText = AudioSender.getInstance().lookupPhoneName(
                        chatDatabase.getContactName(_sender));

            }
        } else {
            _headerText = chatDatabase
                    .getDisplayName(_sender);

        }

        String statusText = getStatusText();
        galleryHelpTips.setVisibility(View.VISIBLE);
        // The status line reads Internet | followed by getStatusText, for example Internet |
        // offline when the conversation has no rows.
        galleryHelpTips.setText("Internet | " + statusText);
        headerTextView.setText(_headerText);

        if (_lEnd == 0) {
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            String userNumber = UserPrefs
                    .getInstance(AbsSpinnerICS.RecycleBin.mContext)
                    .getUserNumber();
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            Cursor cursor = chatDatabase
                    .getConversation(
                            userNumber,
                            UserPrefs
                                    .getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                    .getIpOrQueueName());
            // The whole conversation cursor is walked only to find the row id of its last row,
            // which becomes the starting row for loadConversationOnline.
            if (cursor.getCount() > 0) {
                int _appVal = 0;
                lastRowId = 0;
                cursor.moveToFirst();
                while (!cursor.isAfterLast() && _appVal < cursor.getCount()) {
                    _appVal++;
                    lastRowId = cursor.getInt(0);
                    cursor.moveToNext();
                }
                cursor.close();
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).getUserNumber();
                // Load conversation
                if (AbsSpinnerICS.RecycleBin.mContext == null) {
                    AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                }
                loadConversationOnline(
                        UserPrefs.getInstance(
                                AbsSpinnerICS.RecycleBin.mContext).getIpOrQueueName(),
                        lastRowId);
            } else {
                cursor.close();
            }
        }

        // A shared item left in AppState is sent once here, routed by AppState.sharedType; file
        // shares get the same extension handling as picked files.
        if (AppState.getSharedPath() != null && AppState.getSharedData() != null) {
            String temp = AppState.getSharedPath();

            if (AppState.sharedType.equalsIgnoreCase(AppState.typeImage)) {

                MediaSendTask mediaTask = new MediaSendTask(temp,
                        AppState.typeImage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }

            } else if (AppState.sharedType.equalsIgnoreCase(AppState.typeVideo)) {

                MediaSendTask mediaTask = new MediaSendTask(temp,
                        AppState.typeVideo);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }
            } else if (AppState.sharedType.equalsIgnoreCase(AppState.typeAudio)) {

                MediaSendTask mediaTask = new MediaSendTask(temp,
                        AppState.typeAudio);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }
            } else if (AppState.sharedType.equalsIgnoreCase(AppState.typeFile)) {
                // A shared file path must contain a dot: lastIndexOf returns -1 otherwise and
                // substring throws on the negative index.
                String extension = temp.substring(temp.lastIndexOf("."));

                AppState.typeFile = AppState.typeFile + extension;

                MediaSendTask mediaTask = new MediaSendTask(temp,
                        AppState.typeFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }
                AppState.typeFile = "_file_";
            } else if (AppState.sharedType.equalsIgnoreCase(AppState.typeText)) {
                String msg = AppState.getSharedPath();
                sendTypedText(msg);
            } else if (AppState.sharedType.equalsIgnoreCase(AppState.typeText)) {
                sendTypedText(temp);
            }

            // hasSharedItem is cleared once the item has been dispatched.
            AppState.hasSharedItem = false;
        }

    }

    /**
     * Hyperlocal counterpart of loadInitialMessages: shows the stored display name and the
     * hyperlocal label, loads the conversation stored under peerNumber and currentUserId, then
     * sends any shared item through HyperLocalMediaTask.
     */
    private void loadHyperLocalConversation() {
        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }
        headerTextView.setText(UserPrefs.getInstance(
                AbsSpinnerICS.RecycleBin.mContext).getDisplayName());

        // Set layout
        try {

            galleryHelpTips.setVisibility(View.VISIBLE);
            galleryHelpTips.setText(getResources().getString(
                    R.string.hyperlocal));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Reset before loading; loadConversation sets it to 1 only when its page has rows.
        conversationLoaded = 0;

        Cursor cursor3 = chatDatabase.getConversation(peerNumber, currentUserId);

        if (cursor3.getCount() > 0) {
            int _lc = 0;
            lastRowId = 0;
            cursor3.moveToFirst();
            while (!cursor3.isAfterLast() && _lc < cursor3.getCount()) {
                _lc++;
                lastRowId = cursor3.getInt(0);
                cursor3.moveToNext();
            }
            cursor3.close();
            // Load conversation

            loadConversation(currentUserId, lastRowId);
        } else {
            cursor3.close();
        }
        if (AppState.getSharedPath() != null && AppState.getSharedData() != null) {
            String temp = AppState.getSharedPath();

            if (AppState.sharedType.equalsIgnoreCase(AppState.typeImage)) {
                HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                        temp, AppState.typeImage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }

            } else if (AppState.sharedType.equalsIgnoreCase(AppState.typeVideo)) {

                HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                        temp, AppState.typeVideo);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }
            } else if (AppState.sharedType.equalsIgnoreCase(AppState.typeAudio)) {
                HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                        temp, AppState.typeAudio);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }
            } else if (AppState.sharedType.equalsIgnoreCase(AppState.typeFile)) {
                String extension = temp.substring(temp.lastIndexOf("."));

                AppState.typeFile = AppState.typeFile + extension;

                HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                        temp, AppState.typeFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }
                AppState.typeFile = "_file_";
            } else if (AppState.sharedType.equalsIgnoreCase(AppState.typeText)) {
                sendTypedText(temp);
            }

            AppState.hasSharedItem = false;
        }

    }

    /**
     * Loads a hyperlocal conversation and acknowledges unseen messages.
     */
    public final void loadConversation(String cid, int rowNum) {

        // Loads one page of stored rows for cid from rowNum, then the unread rows, acknowledging
        // unseen ones over the hyperlocal link. First every message still pending anywhere in the
        // table is set to failed, so any send left pending shows as failed once a conversation
        // opens.
        chatDatabase.database
                .execSQL("UPDATE messages SET _status = 'failed' WHERE _status = 'pending'");
        Cursor cursor1 = chatDatabase.getMessagePage(cid, rowNum);

        // 20 or more rows in the page set hasMoreMessages to 1: a page of 20 gives 1, a page of 19
        // gives 0.
        if (cursor1.getCount() > 19) {
            AppState.hasMoreMessages = 1;
        } else {
            AppState.hasMoreMessages = 0;
        }

        if (cursor1.getCount() > 0) {
            int loadIndex = 0;
            messageCount = 0;
            conversationLoaded = 1;
            cursor1.moveToFirst();
            while (!cursor1.isAfterLast() && loadIndex < cursor1.getCount()) {
                loadIndex++;
                // By the end of the loop lastRowId, lastPosition and messageCount describe the
                // last row of the page.
                lastRowId = cursor1.getInt(0);
                lastPosition = loadIndex;
                messageCount = loadIndex;
                try {
                    String _coId = cursor1.getString(4);
                    String _content = cursor1.getString(7);
                    ChatMessage chatMessage = null;
                    if (AudioSender.getInstance().isFileMessage(_coId, _content)) {
                        chatMessage = AudioSender.getInstance().loadFileMessage(_coId, _content);
                    } else {
                        chatMessage = createMessage(cursor1.getString(1),
                                cursor1.getString(2), cursor1.getString(3),
                                cursor1.getString(4), cursor1.getString(5),
                                cursor1.getString(6), cursor1.getString(7),
                                cursor1.getString(8), cursor1.getString(10),
                                cursor1.getString(11));

                    }

                    if (chatMessage != null) {
                        messageAdapter.add(chatMessage);
                        try {
                            Collections.sort(messageItems,
                                    new MessageComparator(AudioSender.getInstance()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor1.moveToNext();
            }
            cursor1.close();
        } else {
            cursor1.close();
            conversationLoaded = 0;
        }

        Cursor cursor = chatDatabase.getNewMessages(cid);
        if (cursor.getCount() > 0) {
            int loadIndex = 0;
            messageCount = 0;
            // curDate starts from a fixed literal and is passed through AudioSender.latestDate
            // with each unread row's time from column 8; the result is formatted once, on the last
            // row.
            String curDate = "2114-12-12 06:51:14.247";
            firstRowId = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && loadIndex < cursor.getCount()) {
                loadIndex++;
                // scrollMode 2 keeps the list at the position captured before the unread rows were
                // added.
                scrollMode = 2;
                firstRowId = cursor.getInt(0);
                scrollTop = lastPosition;
                messageCount = loadIndex;
                View v = messageListView.getChildAt(0);
                scrollOffset = (v == null) ? 0 : v.getTop();
                if (cursor.getString(5).equalsIgnoreCase("unseen")) {

                    chatDatabase.setMessageStatus(cursor
                            .getString(4), "seen");

                    // Deliver packet
                    if (DatabaseProvider.getPreferences(self)
                            .getBoolean("enable_last_seen_status",
                                    true)) {
                        // The acknowledgement goes out only when enable_last_seen_status is on,
                        // read fresh from preferences here instead of from lastSeenEnabled.
                        HyperLocalClient client = YoHyperLocalService.client;
                        String payload = PacketBuilder.build(
                                localQueueName, "#acv",
                                peerNumber, currentUserId, myIp,
                                myThumbnail, "ack",
                                cursor.getString(4)).toString();

                        Thread sendThread = new Thread(
                                new HyperLocalSendRunnable(client,
                                        cursor.getString(9),
                                        payload));
                        sendThread.start();

                    }

                }
                String _coId = cursor.getString(4);
                String _content = cursor.getString(7);
                curDate = AudioSender.getInstance().latestDate(curDate,
                        cursor.getString(8));

                // Add timing separator
                if (cursor.isLast()) {
                    curDate = AudioSender.getInstance()
                            .formatDateSeparator(curDate);
                    // The separator is a ChatMessage with empty fields, newsms as direction and
                    // the formatted date as arrival time; it is added just before the last unread
                    // row, and its final place in the list comes from the sort.
                    ChatMessage chatMessage2 = createMessage("", "", "", "",
                            "", "", "newsms", curDate, "", "");
                    messageAdapter.add(chatMessage2);
                    try {
                        Collections.sort(messageItems,
                                new MessageComparator(AudioSender.getInstance()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ChatMessage chatMessage = null;
                if (AudioSender.getInstance().isFileMessage(_coId, _content)) {
                    chatMessage = AudioSender.getInstance().loadFileMessage(_coId, _content);
                } else {
                    chatMessage = createMessage(cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            _coId, cursor.getString(5),
                            cursor.getString(6), _content,
                            cursor.getString(8), cursor.getString(10),
                            cursor.getString(11));
                }

                if (chatMessage != null) {
                    messageAdapter.add(chatMessage);
                    try {
                        Collections.sort(messageItems,
                                new MessageComparator(AudioSender.getInstance()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cursor.moveToNext();
            }
            cursor.close();

            // Checked once after the loop, against the last unread row id.
            if (firstRowId <= lastRowId - 1) {
                conversationLoaded = 0;

            }
            // loadedCount records how many unread rows this run added.
            loadedCount = loadIndex;
        } else {
            cursor.close();
        }

    }

    /**
     * Loads an internet conversation and sends seen signals for unseen messages.
     */
    public final void loadConversationOnline(String cid, int rowNum) {
        // Internet counterpart of loadConversation with the same page, scroll and separator
        // handling; unseen rows are acknowledged only while OnlineStatus reports a connection, and
        // the seen signal goes through MessageSender instead of a packet.
        chatDatabase.database
                .execSQL("UPDATE messages SET _status = 'failed' WHERE _status = 'pending'");
        Cursor cursor1 = chatDatabase.getMessagePage(cid, rowNum);

        if (cursor1.getCount() > 19) {
            AppState.hasMoreMessages = 1;
        } else {
            AppState.hasMoreMessages = 0;
        }

        if (cursor1.getCount() > 0) {
            int loadIndex = 0;
            messageCount = 0;
            conversationLoaded = 1;
            cursor1.moveToFirst();
            while (!cursor1.isAfterLast() && loadIndex < cursor1.getCount()) {
                loadIndex++;
                lastRowId = cursor1.getInt(0);
                lastPosition = loadIndex;
                messageCount = loadIndex;

                String _coId = cursor1.getString(4);
                String _content = cursor1.getString(7);
                ChatMessage chatMessage = null;
                if (AudioSender.getInstance().isFileMessage(_coId, _content)) {
                    chatMessage = AudioSender.getInstance().loadFileMessage(_coId, _content);
                } else {
                    chatMessage = createMessage(cursor1.getString(1),
                            cursor1.getString(2), cursor1.getString(3),
                            _coId, cursor1.getString(5),
                            cursor1.getString(6), _content,
                            cursor1.getString(8), cursor1.getString(10),
                            cursor1.getString(11));

                }

                if (chatMessage != null) {
                    messageAdapter.add(chatMessage);
                    try {
                        Collections.sort(messageItems,
                                new MessageComparator(AudioSender.getInstance()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor1.moveToNext();
            }
            cursor1.close();
        } else {
            cursor1.close();
            conversationLoaded = 0;
        }

        Cursor cursor = chatDatabase.getNewMessages(cid);
        if (cursor.getCount() > 0) {
            int loadIndex = 0;
            messageCount = 0;
            firstRowId = 0;
            String curDate = "2114-12-12 06:51:14.247";
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && loadIndex < cursor.getCount()) {
                loadIndex++;
                scrollMode = 2;
                firstRowId = cursor.getInt(0);
                scrollTop = lastPosition;
                messageCount = loadIndex;
                View v = messageListView.getChildAt(0);
                scrollOffset = (v == null) ? 0 : v.getTop();
                // Connection state is re-read for every unread row and also stored in isOnline, so
                // a drop in the middle of the loop stops acknowledging the rows that remain.
                isOnline = OnlineStatus.instance != null ? OnlineStatus.instance
                        .isConnected() : false;
                if (isOnline && cursor.getString(5)
                        .equalsIgnoreCase("unseen")) {

                    chatDatabase.setMessageStatus(cursor
                            .getString(4), "seen");

                    // Sending seen signal
                    String toSend = cursor.getString(4);
                    // Here the seen signal depends on lastSeenEnabled, the value read once in
                    // onCreate.
                    if (lastSeenEnabled) {
                        MessageSender sender = MessageSender
                                .getInstance(self);
                        if (AbsSpinnerICS.RecycleBin.mContext == null) {
                            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
                        }
                        sender.send(
                                "#acv",
                                "ack",
                                UserPrefs
                                        .getInstance(
                                                AbsSpinnerICS.RecycleBin.mContext)
                                        .getQueueName(),
                                toSend);
                    }

                }

                String _coId = cursor.getString(4);
                String _content = cursor.getString(7);
                curDate = AudioSender.getInstance().latestDate(curDate,
                        cursor.getString(8));

                // Add timing separator
                if (cursor.isLast()) {
                    curDate = AudioSender.getInstance()
                            .formatDateSeparator(curDate);
                    ChatMessage chatMessage2 = createMessage("", "", "", "",
                            "", "", "newsms", curDate, "", "");
                    messageAdapter.add(chatMessage2);
                    try {
                        Collections.sort(messageItems,
                                new MessageComparator(AudioSender.getInstance()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ChatMessage chatMessage = null;
                if (AudioSender.getInstance().isFileMessage(_coId, _content)) {
                    chatMessage = AudioSender.getInstance().loadFileMessage(_coId, _content);
                } else {
                    chatMessage = createMessage(cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            _coId, cursor.getString(5),
                            cursor.getString(6), _content,
                            cursor.getString(8), cursor.getString(10),
                            cursor.getString(11));
                }

                if (chatMessage != null) {
                    messageAdapter.add(chatMessage);
                    try {
                        Collections.sort(messageItems,
                                new MessageComparator(AudioSender.getInstance()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                cursor.moveToNext();
            }
            cursor.close();

            if (firstRowId <= lastRowId - 1) {
                conversationLoaded = 0;

            }
            // loadedCount records how many unread rows this run added.
            loadedCount = loadIndex;
        } else {
            cursor.close();
        }

    }

    /**
     * Create a chat message
     */
    private ChatMessage createMessage(String sender, String receiver,
                                      String body, String coId, String status,
                                      String senderAvatar, String direction,
                                      String arrivalTime, String networkFlag,
                                      String messageType) {
        // Builds a ChatMessage from the given fields and schedules a scroll; the caller adds it to
        // the adapter and sorts. Every call increments messageCount, date separators included.
        ChatMessage chatMessage = new ChatMessage();

        chatMessage.sender = sender;
        chatMessage.receiver = receiver;
        chatMessage.body = body;

        // Messaging
        chatMessage.coId = coId;
        chatMessage.status = status;

        // Meta
        chatMessage.avatar = senderAvatar;

        chatMessage.direction = direction;
        chatMessage.arrivalTime = arrivalTime;

        chatMessage.messageType = messageType;
        chatMessage.networkFlag = networkFlag;
        messageCount++;

        // Focus is cleared so the list does not hold focus on a row while the selection moves.
        messageListView.clearFocus();

        // The scroll is posted so it runs after the adapter add that follows this method's return.
        messageListView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollMode == 0) {
                    messageListView.setSelection(messageAdapter.getCount() - 1);

                } else if (scrollMode == 2) {

                    messageListView.setSelectionFromTop(scrollTop, scrollOffset);
                } else if (scrollMode == 1) {
                    // setSelection(count - (count - lastPosition)) lands on lastPosition: with 30
                    // items and lastPosition 12 it selects 30 - 18 = 12.
                    messageListView.setSelection(messageAdapter.getCount()
                            - (messageAdapter.getCount() - lastPosition));
                }

                messageListView.setItemsCanFocus(true);
            }
        });

        return chatMessage;
    }

    /**
     * Send raw text message
     *
     * @param _rawString
     */
    private void sendTypedText(String _rawString) {
        // Ignores blank input; otherwise stops the typing signal and sends the trimmed text after
        // MessageTextFormatter.format.
        if (_rawString.trim().length() > 0) {

            MessageSender.getInstance(self).stopTyping();

            dispatchSend(MessageTextFormatter.format(_rawString
                    .trim()));
            scrollMode = 0;
        }
    }

    /**
     * Send the text message if not empty
     *
     * @param string
     */
    private void dispatchSend(String string) {
        // Text goes through the same task classes as media, with AppState.typeText, so it gets a
        // pending row and bubble like a file; empty formatted text sends nothing, and the field is
        // cleared right after the task is queued.
        if (string.length() > 0) {
            if (isHyperLocal) {
                HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(string,
                        AppState.typeText);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }
            } else {
                MediaSendTask mediaTask = new MediaSendTask(string,
                        AppState.typeText);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mediaTask.execute();
                }
            }

            messageEditText.setText("");
        }
    }

    /**
     * Fetches current online status of peer from internal db.
     *
     * @return a status message .. may have last message info or previous text
     */
    final String getStatusText() {

        // Returns Last message: followed by the formatted time of the conversation's last row, or
        // offline when the conversation has no rows.
        String statusTxt = "offline";

        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }
        String userNumber = UserPrefs.getInstance(
                AbsSpinnerICS.RecycleBin.mContext).getUserNumber();
        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }
        Cursor statusCursor = chatDatabase
                .getConversation(userNumber,
                        UserPrefs.getInstance(
                                AbsSpinnerICS.RecycleBin.mContext).getIpOrQueueName());

        // Every row overwrites statusTxt, so only the last row's column 8 ends up in the result.
        if (statusCursor.getCount() > 0) {
            int loadIndex = 0;

            statusCursor.moveToFirst();
            while (!statusCursor.isAfterLast()
                    && loadIndex < statusCursor.getCount()) {
                loadIndex++;

                String lastMessageTime = statusCursor.getString(8);
                String lastSeen = AudioSender.getInstance()
                        .formatLastSeen(lastMessageTime);

                statusTxt = "Last message: " + lastSeen;

                statusCursor.moveToNext();
            }
        }
        // The cursor is closed on both paths, empty or not.
        statusCursor.close();
        return statusTxt;
    }

    /**
     * With internet available, sends msg to destination through MessageSender with a fresh UUID as
     * request id, kept in pendingRequestId so SeenDeliveryReceiver can match the reply; without
     * internet only the status line is refreshed.
     */
    public final void sendMessage(String destination, String msg) {

        if (NetworkUtils.isInternetAvailable(self)) {

            String requestId = pendingRequestId = UUID.randomUUID().toString();
            MessageSender sender = MessageSender.getInstance(self);
            if (AbsSpinnerICS.RecycleBin.mContext == null) {
                AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
            }
            sender.send(destination, msg, UserPrefs
                            .getInstance(AbsSpinnerICS.RecycleBin.mContext).getIpOrQueueName(),
                    requestId);
            return;
        }
        String statusText = getStatusText();
        galleryHelpTips.setVisibility(View.VISIBLE);
        galleryHelpTips.setText("Internet | " + statusText);
    }

    /**
     * Starts a microphone recording into a new file under provider and starts the 60-step progress
     * tracking; returns the path, which is set even when starting the recorder failed.
     */
    private String startRecording(final String provider) {
        String ret = null;
        try {
            // Playback is paused for the recording; finishRecording resumes it.
            AudioSender.getInstance().pausePlayback(self);

            // The file name is a fixed prefix plus System.currentTimeMillis with an .mp3
            // extension, so each press gets a new file.
            ret = AudioSender.getInstance().buildPath(provider,
                    "YO_Record_" + System.currentTimeMillis() + ".mp3");

            // A recorder left over from an earlier press is torn down first: its duration receiver
            // is unregistered, the timer's tick removed and its counters zeroed, and stop is
            // attempted before release so release always runs.
            if (mediaRecorder != null) {
                unregisterReceiver(durationReceiver);
                RecordingTimer timer = recordingTimer;
                timer.handler.removeCallbacks(timer.tickRunnable);
                timer.progress = 0;
                timer.seconds = 0;
                timer.minutes = 0;
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException stopException) {
                    stopException.printStackTrace();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }

            mediaRecorder = new MediaRecorder();

            // Specify audio source : here we using Microphone
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // Specify audio file as output for MediaRecorder object
            mediaRecorder.setOutputFile(ret);

            mediaRecorder.setOutputFormat(
                    MediaRecorder.OutputFormat.THREE_GPP);

            mediaRecorder
                    .setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // prepare must succeed before start; an exception anywhere in this block releases the
            // recorder, sets it to null and shows a toast while active.
            mediaRecorder.prepare();
            mediaRecorder.start();

            // A new RecordingTimer ticks through its handler; durationReceiver picks up the
            // duration broadcasts it leads to.
            recordingTimer = new RecordingTimer(self);
            RecordingTimer timer = recordingTimer;
            timer.handler.post(timer.tickRunnable);

            // Recording is limited to 60 seconds
            audioProgressBar.setMax(60);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("duration");
            // durationReceiver stays registered until finishRecording or the next startRecording
            // unregisters it.
            registerReceiver(durationReceiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure mediaRecorder ends up null, so finishRecording later skips the stop and
            // send steps for this path.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }

            if (isActive) {
                Toast.makeText(this,
                        "Failed to Initialize Recorder.",
                        Toast.LENGTH_SHORT).show();
            }
        }
        return ret;
    }

    /**
     * Clears isRecording and restores the button: both axes animate back to scale 1 over 500 ms,
     * the text is cleared, the recorder backgrounds are restored and the panel and bounce
     * animations play.
     */
    private void stopRecordingAnimation() {
        try {

            isRecording = false;
            ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(
                    recorderButton,
                    "scaleY", 1f, 1f);
            scaleDown2.setDuration(500);

            scaleDown2.setRepeatMode(ObjectAnimator.REVERSE);

            ObjectAnimator scaleDown22 = ObjectAnimator.ofFloat(
                    recorderButton,
                    "scaleX", 1f, 1f);
            scaleDown22.setDuration(500);

            scaleDown22.setRepeatMode(ObjectAnimator.REVERSE);

            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.play(scaleDown22).with(scaleDown2);

            scaleDown.start();
            recorderButton.setText("");

            recordLayout.startAnimation(togetherRevAnimation);

            recorderButton
                    .setBackgroundResource(R.drawable.audio_recorder_button_haps);
            recordLayout
                    .setBackgroundResource(R.color.yo_audio_recording_bacground);
            recorderButton.startAnimation(bounceAnimation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the recorder and decides the clip's fate: only clips longer than 1000 ms with state
     * s_c are sent, and shorter clips are reported as cancelled. The progress bar and duration
     * text reset first, even when no recorder is running.
     */
    private void finishRecording(String path, String state) {
        try {
            AudioSender.getInstance().resumePlayback(self);
            // recordingPath is cleared at once, so a later release or pause does not finish the
            // same clip a second time.
            recordingPath = null;

            audioProgressBar.setProgress(0);
            TextView durationView = (TextView) findViewById(R.id.durationView);
            durationView.setText("00 : 00");

            if (mediaRecorder != null) {
                // durationReceiver is unregistered only when a recorder exists, matching the
                // registration at the end of startRecording.
                unregisterReceiver(durationReceiver);
                RecordingTimer timer = recordingTimer;
                timer.handler.removeCallbacks(timer.tickRunnable);
                timer.progress = 0;
                timer.seconds = 0;
                timer.minutes = 0;
                // If stop throws, the catch returns, but the finally block still runs first, so
                // the recorder is released and the duration check still runs on the file.
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException stopException) {
                    stopException.printStackTrace();
                    return;
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                    MediaPlayer mp = new MediaPlayer();
                    try {
                    mp.setDataSource(path);
                    mp.prepare();
                    // Duration is in milliseconds: a 1500 ms clip passes while an 800 ms clip is
                    // reported through ActionBarDrawerToggle$1 with the cancel text; a c_c clip
                    // above 1000 ms is dropped without a message.
                    if (mp.getDuration() > 1000.0) {
                        if (state.equalsIgnoreCase("s_c")) {

                            if (isHyperLocal) {
                                HyperLocalMediaTask mediaTask = new HyperLocalMediaTask(
                                        path, AppState.typeAudio);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    mediaTask.executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    mediaTask.execute();
                                }

                            } else {

                                MediaSendTask mediaTask = new MediaSendTask(
                                        path, AppState.typeAudio);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    mediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    mediaTask.execute();
                                }
                            }

                        }

                    } else {
                        new ActionBarDrawerToggle$1(
                                getApplicationContext(),
                                getResources().getString(
                                        R.string.toast_audio_cancel));

                    }
                    } finally {
                        // The player used only to measure the duration is released in every case.
                        mp.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares Build.MODEL against two literal spellings; a model containing either one counts as
     * a match.
     */
    static boolean isHtcDevice() {
        boolean isHtc = false;
        if (Build.MODEL.contains("HTC") || Build.MODEL.contains("htc")) {
            isHtc = true;
        }
        return isHtc;
    }

    /**
     * Back from the message field closes things in order: the attachment panels first, then the
     * keyboard, and only then the screen.
     */
    @Override
    public final void handleBack() {
        if (editWrapper.getVisibility() == View.VISIBLE) {
            addGalleryButton.setBackgroundResource(0);
            addGalleryButton.setImageResource(R.drawable.plus);
            galleryLayout.setVisibility(View.GONE);
            editWrapper.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            editWrapper.setVisibility(View.GONE);
        }
        else if (keyboardVisible) {
            keyboardVisible = false;
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        } else {
            finish();
        }
    }

    /** Asks whether pending media may be sent over the mobile data connection. */
    private void showDataConnectionWarning(ChatMessage message) {
        // Every call adds the message to pendingFiles; only a call made while no dialog is open
        // builds and shows one.
        if (dataWarningDialogBuilder != null) {
            pendingFiles.add(message);
            return;
        }
        pendingFiles.add(message);
        dataWarningDialogBuilder = new AlertDialog.Builder(self);
        dataWarningDialogBuilder.setMessage(getResources().getString(R.string.data_connection_warning));
        dataWarningDialogBuilder.setCancelable(false);
        // The positive button is labelled not_now and drops every queued message; the negative
        // button, labelled yes_capital, uploads each one with MediaUploadTask. Both set the
        // builder back to null so the next media send can open the dialog again.
        dataWarningDialogBuilder.setPositiveButton(getResources().getString(R.string.not_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        pendingFiles.clear();
                        dataWarningDialogBuilder = null;
                    }
                });
        dataWarningDialogBuilder.setNegativeButton(getResources().getString(R.string.yes_capital),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        for (ChatMessage pending : pendingFiles) {
                            new MediaUploadTask(self, pending).execute();
                        }
                        pendingFiles.clear();
                        dataWarningDialogBuilder = null;
                    }
                });
        dataWarningDialogBuilder.show();
    }

    /** Warns that the message is going to be sent over the internet. */
    private void showSendOverInternetDialog(String userId) {
        // Shows the over-the-internet notice once; while sendingDialogBuilder is non-null further
        // calls do nothing, and either button releases it. userId plays no part in the dialog.
        if (sendingDialogBuilder == null) {
            sendingDialogBuilder = new AlertDialog.Builder(self);
            sendingDialogBuilder.setMessage(self.getResources().getString(
                    R.string.sending_message_over_the_internet));
            sendingDialogBuilder.setCancelable(false);
            sendingDialogBuilder.setPositiveButton(self.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            sendingDialogBuilder = null;
                        }
                    });
            sendingDialogBuilder.setNegativeButton(self.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            sendingDialogBuilder = null;
                            dialog.dismiss();
                        }
                    });
            sendingDialogBuilder.show();
        }
    }

    /**
     * Called from the timer thread, so the work is posted to the UI thread: the transport flag is
     * re-read and the header reloaded.
     */
    private void refreshStatus() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshHyperLocalFlag();
                    reloadHeader();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps isHyperLocal in step with UserPrefs between resumes.
     */
    private void refreshHyperLocalFlag() {
        if (AbsSpinnerICS.RecycleBin.mContext == null) {
            AbsSpinnerICS.RecycleBin.mContext = getApplicationContext();
        }
        isHyperLocal = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).isHyperLocal();
    }

    /**
     * Passing 1 makes loadInitialMessages skip the message load; a shared item still pending in
     * AppState would also be sent from here.
     */
    private void reloadHeader() {
        loadInitialMessages(1);
    }

    /**
     * Handles the gallery toggle, the record tab and taps on the message field; each case scrolls
     * the list to the last item after the next layout.
     */
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Opens the attachment panel with the height from computeHeaderHeight.
                case R.id.imageButtonAddGallery:
                    showHeaderViews();
                    messageListView.post(new Runnable() {
                        @Override
                        public void run() {
                            messageListView.setSelection(messageAdapter
                                    .getCount() - 1);
                        }
                    });
                    break;
                case R.id.btnRecord:
                    // Toggles the audio panel; when opening it, editWrapper takes the gallery
                    // layout's height so both panels occupy the same space.
                    if (audioLayout.getVisibility() != View.VISIBLE) {
                        audioLayout.setVisibility(View.VISIBLE);

                        int _lHg = galleryLayout.getLayoutParams().height;

                        editWrapper.getLayoutParams().height = _lHg;
                        messageListView.post(new Runnable() {
                            @Override
                            public void run() {
                                messageListView
                                        .setSelection(messageAdapter.getCount() - 1);
                            }
                        });
                    } else {
                        audioLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.editTextSms:
                    // A tap while the keyboard is up hides the gallery and audio panels and
                    // scrolls to the end.
                    if (keyboardVisible) {
                        galleryLayout.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        messageListView.post(new Runnable() {
                            @Override
                            public void run() {
                                messageListView
                                        .setSelection(messageAdapter.getCount() - 1);
                            }
                        });
                    }

                default:
                    break;
            }

        }

    }

    /**
     * Updates the recording progress from duration broadcasts; at 60 it finishes the clip as s_c,
     * which sends it even while the finger is still down or sliding to cancel.
     */
    private final BroadcastReceiver durationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TextView durationView = (TextView) findViewById(R.id.durationView);

                String durationText = intent.getStringExtra("duration");
                // incrementalValue defaults to 0 when absent and drives the progress bar, whose
                // maximum startRecording sets to 60.
                int incrementalValue = intent.getIntExtra(
                        "incrementalValue", 0);

                audioProgressBar.setProgress(incrementalValue);
                durationView.setText(durationText);

                if (incrementalValue == 60) {
                    recordingState = "s_c";
                    if (recordingPath != null)
                        finishRecording(recordingPath, recordingState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Sizes and shows the attachment panel; a height of 0 from computeHeaderHeight keeps the
     * current layout height.
     */
    final void showHeaderViews() {
        int _rHg = computeHeaderHeight();
        if (_rHg != 0) {
            editWrapper.getLayoutParams().height = _rHg;
        }
        galleryLayout.setVisibility(View.VISIBLE);
        editWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the panel height from the tracked keyboard heights with a floor: a result under 200 dp
     * becomes 250 dp. At density 3, min 600 and max 800 give 600, and 200 dp is 600 pixels, not
     * greater, so 600 stays; with nothing tracked yet both are 0 and the result becomes 250 dp,
     * 750 pixels.
     */
    final int computeHeaderHeight() {
        int _rHg = minHeight < maxHeight ? minHeight : maxHeight;
        _rHg = _rHg != 0 ? _rHg : maxHeight;
        if (ActionBarDrawerToggleImplHC.onScaler$4a994995 == null) {
            ActionBarDrawerToggleImplHC.onScaler$4a994995 = new ActionBarDrawerToggleImplHC(
                    AbsSpinnerICS.RecycleBin.mContext);
        }
        // Throws NullPointerException while ActionBarDrawerToggleImplHC.mContext is still null at
        // this point, so that static context has to be set before this runs.
        if (ActionBarDrawerToggleImplHC.mContext == null) {
            throw new NullPointerException();
        }
        if ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F,
                ActionBarDrawerToggleImplHC.mContext.getResources().getDisplayMetrics()) > _rHg) {
            if (ActionBarDrawerToggleImplHC.onScaler$4a994995 == null) {
                ActionBarDrawerToggleImplHC.onScaler$4a994995 = new ActionBarDrawerToggleImplHC(
                        AbsSpinnerICS.RecycleBin.mContext);
            }
            if (ActionBarDrawerToggleImplHC.mContext == null) {
                throw new NullPointerException();
            }
            _rHg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250.0F,
                    ActionBarDrawerToggleImplHC.mContext.getResources().getDisplayMetrics());
        }
        return _rHg;
    }

    /**
     * Shows a full-screen popup from the version_not_same broadcast when its msg extra is version
     * or time; any other value is ignored.
     */
    public class VersionChecker extends BroadcastReceiver {
        private YoConversationActivity activity;

        public VersionChecker() {
            super();
            // Bound to the enclosing screen at construction, since the receiver is created as a
            // field of that screen.
            activity = YoConversationActivity.this;
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            String main_mag = intent.getExtras().getString("msg");
            if (main_mag.equalsIgnoreCase("version")) {
                AudioSender utils = AudioSender.getInstance();
                YoConversationActivity popupActivity = activity.self;
                try {
                    View view = LayoutInflater.from(popupActivity).inflate(R.layout.popup_versionnot_same_layout, null);
                    PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    Button closeButton = (Button) view.findViewById(R.id.closebtn);
                    ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(popupActivity);
                    if (ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
                        ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                                ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
                    }
                    closeButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
                    TextView firstText = (TextView) view.findViewById(R.id.textView1);
                    ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(popupActivity);
                    if (ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
                        ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                                ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
                    }
                    firstText.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
                    TextView secondText = (TextView) view.findViewById(R.id.textView2);
                    ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(popupActivity);
                    if (ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
                        ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                                ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
                    }
                    secondText.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
                    // The version popup closes through PopupCloseListener and the time popup
                    // through PopupDismissListener, both given AudioSender and the window.
                    closeButton.setOnClickListener(new PopupCloseListener(utils, window));
                    if (!window.isShowing()) {
                        window.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (main_mag.equalsIgnoreCase("time")) {
                AudioSender utils = AudioSender.getInstance();
                YoConversationActivity popupActivity = activity.self;
                try {
                    View view = LayoutInflater.from(popupActivity).inflate(R.layout.popup_timenot_same_layout, null);
                    PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    Button closeButton = (Button) view.findViewById(R.id.closebtn);
                    ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(popupActivity);
                    if (ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
                        ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                                ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
                    }
                    closeButton.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
                    TextView firstText = (TextView) view.findViewById(R.id.textView1);
                    ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(popupActivity);
                    if (ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
                        ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                                ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
                    }
                    firstText.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
                    TextView secondText = (TextView) view.findViewById(R.id.textView2);
                    ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(popupActivity);
                    if (ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
                        ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
                                ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(), "fonts/neris_semi.otf");
                    }
                    secondText.setTypeface(ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);
                    closeButton.setOnClickListener(new PopupDismissListener(utils, window));
                    window.showAtLocation(view, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Each showing_message_popup broadcast asks for the over-the-internet notice, which is shown
     * at most once at a time.
     */
    private final BroadcastReceiver popupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                showSendOverInternetDialog(currentUserId);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Registered in onResume and unregistered in onPause together with the other popup receiver.
     */
    private final VersionChecker versionReceiver = new VersionChecker();

    /**
     * Handles hyperlocal messages: text becomes an incoming bubble with status seen and network
     * flag 0, followed by an ack packet to the sender's ip when last-seen is enabled; other types
     * arrive as a serialized ChatMessage under file_data_model.
     */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String completeMessage = intent.getStringExtra("msg_body");
                String sender = intent.getStringExtra("msg_from");
                String senderIp = intent.getStringExtra("ip");
                String avatar = intent.getStringExtra("img");
                String arrivaltime = intent.getStringExtra("timestamp");
                String messageType = intent.getStringExtra("msgtype");

                String coId = intent.getStringExtra("coId_local");
                // An incoming message resets scrollMode 1 or 2 to 0, so the list jumps to the new
                // last item.
                if (scrollMode == 1 || scrollMode == 2) {
                    scrollMode = 0;
                }

                messageCount++;

                if (messageType.equalsIgnoreCase(AppState.typeText)) {
                    messageAdapter.add(createMessage(sender, peerNumber,
                            completeMessage, coId, "seen", avatar,
                            "incoming", arrivaltime, "0", messageType));

                    try {
                        Collections.sort(messageItems, new MessageComparator(
                                AudioSender.getInstance()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Send seen packet
                    if (DatabaseProvider.getPreferences(self)
                            .getBoolean("enable_last_seen_status",
                                    true)) {
                        // The ack packet carries the incoming coId and is sent on its own thread
                        // to the ip from the broadcast.
                        HyperLocalClient client = YoHyperLocalService.client;
                        String payload = PacketBuilder.build(
                                localQueueName, "#acv",
                                peerNumber, currentUserId, myIp,
                                myThumbnail, "ack", coId)
                                .toString();
                        Thread sendThread = new Thread(
                                new HyperLocalSendRunnable(client,
                                        senderIp, payload));
                        sendThread.start();
                    }
                } else {

                    // Non-text messages without file_data_model add nothing.
                    if (intent.hasExtra("file_data_model")) {
                        ChatMessage chatData = (ChatMessage) intent
                                .getSerializableExtra("file_data_model");
                        messageAdapter.add(chatData);
                        try {
                            Collections.sort(messageItems,
                                    new MessageComparator(AudioSender.getInstance()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Created with the screen and registered for Take_Message in onResume.
     */
    private final MessageReceiver takeMessageReceiver = new MessageReceiver();

    /**
     * Handles Take_Message broadcasts: typing start and stop signals from the current chat user,
     * and internet messages, which become incoming bubbles with network flag 1.
     */
    public class MessageReceiver extends BroadcastReceiver {
        private YoConversationActivity activity;

        public MessageReceiver() {
            super();
            activity = YoConversationActivity.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // getExtras returns null for an intent without extras, and the reads that follow would
            // then throw.
            Bundle bundle = intent.getExtras();
            String from = bundle.getString("from");
            String to = bundle.getString("to");
            String msg = bundle.getString("msg");
            String coId = bundle.getString("coID");
            String fromImagePath = bundle.getString("fromImageLink");
            String type = bundle.getString("msgType");
            String arrivalTime = bundle.getString("arrivaltime");
            // real_time is optional; when absent it stays null and isStale receives null.
            String os = null;
            if (bundle.containsKey("real_time")) {
                os = bundle.getString("real_time");
            }

            if (activity.scrollMode == 1 || activity.scrollMode == 2)
                activity.scrollMode = 0;

            activity.messageCount++;

            if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
            }
            // The active chat's internet key, compared with the from field to accept typing
            // signals only from the open conversation.
            String sender_id = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                    .getIpOrQueueName();

            // #tp with type tp from the open chat shows the typing line unless isStale judges the
            // signal old against the current timestamp.
            if (msg.equalsIgnoreCase("#tp")
                    && sender_id != null && sender_id.equalsIgnoreCase(from)
                    && type.equalsIgnoreCase("tp")) {

                String timeStamp = AudioSender.getInstance().getCurrentTimestamp();
                boolean s_status = AudioSender.getInstance()
                        .isStale(os, timeStamp);
                if (!s_status) {
                    activity.typingStatus.setVisibility(View.VISIBLE);

                }

                if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                    AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
                }
                String thisUserId = UserPrefs.getInstance(
                        AbsSpinnerICS.RecycleBin.mContext).getQueueName();
                String headerName;
                // Header name follows the rule from loadInitialMessages: display name, phone book
                // name or database display name.
                if (activity.chatDatabase.isSavedContact(thisUserId)) {

                    if (activity.chatDatabase.getContactName(thisUserId).equalsIgnoreCase(thisUserId)) {
                        if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                            AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
                        }
                        headerName = UserPrefs.getInstance(
                                AbsSpinnerICS.RecycleBin.mContext).getDisplayName();
                    } else {
                        headerName = AudioSender.getInstance()
                                .lookupPhoneName(activity.chatDatabase.getContactName(thisUserId));

                    }
                } else {
                    headerName = activity.chatDatabase
                            .getDisplayName(thisUserId);

                }
                if (!s_status) {
                    // Names under 20 characters show in full, followed by a space and the typing
                    // text; longer ones are cut to 20 characters plus three dots, so a
                    // 25-character name keeps its first 20 and a name of exactly 20 also gains the
                    // dots.
                    String details = headerName.length() < 20 ? headerName + " "
                            + activity.getResources().getString(R.string.is_typing)
                            : (headerName.substring(0, 20) + "..." + activity.getResources()
                            .getString(R.string.is_typing));
                    activity.typingStatus.setText(details);
                }

            } else if (msg.equalsIgnoreCase("#tf")
                    && sender_id != null && sender_id.equalsIgnoreCase(from)
                    && type.equalsIgnoreCase("tp")) {

                // #tf with type tp from the open chat clears the typing line.
                activity.typingStatus.setText("");

            } else if (!msg.equalsIgnoreCase("#tp")
                    && !msg.equalsIgnoreCase("#tf")
                    && !msg.equalsIgnoreCase("shutdownSignal")
                    && !msg.equalsIgnoreCase("ack#rab_online@check")) {
                // Any message that is not one of the control strings becomes an incoming bubble
                // with status seen and network flag 1.
                activity.messageAdapter.add(activity.createMessage(from, to, msg, coId,
                        "seen", fromImagePath, "incoming",
                        arrivalTime, "1", type));

                try {
                    Collections.sort(activity.messageItems, new MessageComparator(
                            AudioSender.getInstance()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Control strings that matched no branch above, including typing signals from
                // other senders, clear the typing line.
                activity.typingStatus.setText("");
            }

        }
    }

    /**
     * Created with the screen and registered for Seen_Message in onCreate.
     */
    private final SeenDeliveryReceiver seenReceiver = new SeenDeliveryReceiver();

    /**
     * Applies delivery, seen and online-check replies from Seen_Message broadcasts to the database
     * and to the visible bubbles through AudioSender.updateMessageStatus.
     */
    public class SeenDeliveryReceiver extends BroadcastReceiver {
        private YoConversationActivity activity;

        public SeenDeliveryReceiver() {
            super();
            activity = YoConversationActivity.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            String msg = bundle.getString("msg");
            String msgID = bundle.getString("coID");
            String from = bundle.getString("from");
            String arrivaltime = bundle.getString("arrivaltime");

            if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
            }
            String sender_id = UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
                    .getIpOrQueueName();

            // #acm marks the message delivered and #acv marks it seen, in the database and on the
            // visible bubble.
            if (msg.equalsIgnoreCase("#acm")) {

                activity.chatDatabase.setMessageStatus(msgID,
                        "delivered");
                AudioSender.getInstance().updateMessageStatus(msgID,
                        "delivered", activity.self);

            } else if (msg.equalsIgnoreCase("#acv")) {
                activity.chatDatabase
                        .setMessageStatus(
                                msgID,
                                "seen");
                AudioSender.getInstance().updateMessageStatus(msgID,
                        "seen", activity.self);

            } else if (msg.equalsIgnoreCase("ack#rab_online@check")
                    && sender_id != null && sender_id.equalsIgnoreCase(from)) {
                String headerVal = AudioSender.getInstance()
                        .getCurrentTimestamp();
                // Online is shown only when isExpired says the reply is still fresh and its coID
                // matches the request id from sendMessage, so late replies or replies to other
                // checks change nothing.
                boolean s_status = AudioSender.getInstance()
                        .isExpired(arrivaltime, headerVal);

                if (!s_status && activity.pendingRequestId.equalsIgnoreCase(msgID)) {
                    activity.galleryHelpTips.setVisibility(View.VISIBLE);
                    activity.galleryHelpTips.setText("Internet | online");

                }
            }
        }
    }

    /**
     * Registered through LocalBroadcastManager in onResume and removed the same way in onPause.
     */
    private final UpdateListViewAfterContactAdding contactAddedReceiver = new UpdateListViewAfterContactAdding();

    /**
     * After a contact change, keeps the add-or-block header while the rule from onResume still
     * holds; otherwise removes it and shows the stored contact name as the title.
     */
    public class UpdateListViewAfterContactAdding extends BroadcastReceiver {
        private YoConversationActivity activity;

        public UpdateListViewAfterContactAdding() {
            activity = YoConversationActivity.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // updating status whether the user is a saved contact.
            boolean blockedUserFlag = activity.chatDatabase
                    .isSavedContact(activity.currentUserId);

            if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
            }
            final String userType_check_after_context = activity.chatDatabase
                    .getUserType(UserPrefs
                            .getInstance(AbsSpinnerICS.RecycleBin.mContext).getQueueName());
            if (!blockedUserFlag) {
                if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                    AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
                }
                if (!UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext).usePhoneContacts()
                        && !userType_check_after_context
                        .equalsIgnoreCase(AppState.userTypeContact)) {
                    return;
                }
            }

            if (activity.headerView != null) {
                activity.messageListView.removeHeaderView(activity.headerView);
            }
            if (AbsSpinnerICS.RecycleBin.mContext == null && context != null) {
                AbsSpinnerICS.RecycleBin.mContext = context.getApplicationContext();
            }
            activity.headerTextView
                    .setText("" + activity.chatDatabase
                            .getContactName(UserPrefs
                                    .getInstance(AbsSpinnerICS.RecycleBin.mContext)
                                    .getQueueName()));

        }
    }

    /**
     * Internet send of text or media: onPreExecute on the UI thread inserts the pending row and
     * bubble and gathers file facts, doInBackground builds thumbnails and the payload, and
     * onPostExecute starts MediaUploadTask or the mobile-data warning, or records the failure.
     */
    public final class MediaSendTask extends AsyncTask<Void, Void, Void> {

        private YoConversationActivity activity;
        /**
         * Built in doInBackground for media; a null payload after that step counts as a failed
         * send.
         */
        private String payload = null;
        private String fileSize = null;
        private String fileKey = null;
        private String thumbPath = null;
        private String messageId = null;
        private String dateTime = null;
        private String iconPath = null;
        /**
         * Bubble created in onPreExecute; it stays null when canSend said no, which tells the
         * failure path that a failed row and bubble still have to be inserted.
         */
        private ChatMessage chatMessage = null;
        /**
         * Decoded image or video frame, shown in the bubble's image view once the task finishes.
         */
        private Bitmap bitmap = null;
        /**
         * True for image, video, audio and any type containing the file tag; false for text.
         */
        private boolean needsUpload = false;
        /**
         * Starts from AudioSender.canSend and is cleared by any later exception; it chooses
         * between the success and failure paths in onPostExecute.
         */
        private boolean sendOk = false;
        private String filePath;
        private String fileType;
        private String peerNumber;
        private String queueName;
        private String duration;
        private String extraInfo;
        private String sourceTag;

        /**
         * @param argument The text or file path to send.
         * @param fileType The media content type.
         */
        public MediaSendTask(String argument, String fileType) {
            // peerNumber and localQueueName are copied when the task is constructed, so the task
            // keeps the values current at that moment.
            activity = YoConversationActivity.this;
            this.filePath = argument;
            this.fileType = fileType;
            this.peerNumber = YoConversationActivity.this.peerNumber;
            this.queueName = YoConversationActivity.this.localQueueName;
            // Placeholders kept when a type has no thumbnail, duration, icon, extra info or
            // source.
            this.thumbPath = "no_thumb";
            this.duration = "00:00";
            this.iconPath = "no_thumb";
            this.extraInfo = "no_info";
            this.sourceTag = "no_source";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // AppState.setSharedItem is called with nulls before every send.
            AppState.setSharedItem((String) null, (String) null);
            // A timestamp and a random UUID identify the message in its row, its file entry and
            // AppState's pending lists.
            dateTime = AudioSender.getInstance()
                    .getCurrentTimestamp();
            messageId = UUID.randomUUID().toString();

            if (this.fileType.equals(AppState.typeImage)
                    || this.fileType.equals(AppState.typeVideo)
                    || this.fileType.equals(AppState.typeAudio)
                    || this.fileType.contains(AppState.typeFile)) {

                needsUpload = true;

            } else if (this.fileType.equals(AppState.typeText)) {

                needsUpload = false;

            }
            activity.chatDatabase = DatabaseProvider.getDatabase(activity.self);
            // When canSend fails nothing is inserted here; the failure path in onPostExecute
            // inserts a failed row instead.
            sendOk = AudioSender.getInstance().canSend();
            if (sendOk) {
                // Internet rows pass 1 for the int argument where hyperlocal rows pass 0, and 0
                // where hyperlocal rows pass myNumber.
                activity.chatDatabase
                        .insertMessage(this.peerNumber,
                                activity.currentUserId, this.filePath,
                                this.messageId, "pending",
                                "",
                                "outgoing",
                                dateTime,
                                "0", 1,
                                this.fileType,
                                activity.currentUserId, activity.avatarPath, "0",
                                this.queueName, this.queueName);
                // The outgoing bubble uses the own thumbnail and network flag 1.
                chatMessage = activity.createMessage(this.peerNumber,
                        activity.currentUserId, this.filePath, this.messageId,
                        "pending", activity.myThumbnail, "outgoing", dateTime, "1",
                        this.fileType);

                // The id and bubble are added to AppState's pending lists.
                AppState.pendingMessageIds.add(this.messageId);
                AppState.pendingMessages.add(chatMessage);
                activity.messageAdapter.add(chatMessage);

                try {
                    Collections.sort(activity.messageItems, new MessageComparator(
                            AudioSender.getInstance()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                sendOk = false;
            }
            // File facts are gathered on the UI thread before the background step: size and key
            // always, duration for video and audio, an icon path for images and video, and length,
            // composer and channel info for audio.
            if (needsUpload) {
                this.fileSize = Long.toString(AudioSender.getInstance().getFileSize(this.filePath));
                this.fileKey = AudioSender.getInstance()
                        .getFileKey(this.filePath);

                if (this.fileType.equals(AppState.typeVideo)
                        || this.fileType.equals(AppState.typeAudio)) {
                    this.duration = AudioSender.getInstance()
                            .getMediaDuration((Context) activity.self, this.filePath);
                }
                if (this.fileType.equals(AppState.typeImage)
                        || this.fileType.equals(AppState.typeVideo)) {
                    // The icon name is the file name without its extension plus .jpg, so
                    // /sd/IMG_1.png gives IMG_1.jpg; a name without an extension is used whole.
                    String name = new File(filePath).getName();
                    int dotIndex;
                    String baseName = name == null ? null
                            : (dotIndex = FileExtensionUtils.indexOfExtension(name)) == -1
                            ? name : name.substring(0, dotIndex);
                    this.iconPath = AudioSender
                            .getInstance()
                            .getThumbnailPath(
                                    "/YO!/.icons/",
                                    baseName + ".jpg");
                }

                if (this.fileType.equals(AppState.typeAudio)) {

                    FileInfoReader infoReader = new FileInfoReader();
                    infoReader.read(filePath);
                    String lengthStr = infoReader.getLength();
                    String composerStr = infoReader.getComposer();
                    String channelStr = infoReader.getChannel();
                    ThumbnailNameBuilder builder = new ThumbnailNameBuilder();
                    String fileData = builder.build(lengthStr, composerStr, channelStr)
                            .toString();

                    this.extraInfo = fileData;
                }

                // The file entry starts as _f_not_uploaded; this step runs whether or not the
                // message row was inserted.
                activity.chatDatabase
                        .insertFile(this.queueName,
                                messageId, this.fileKey,
                                this.filePath,
                                "outgoing",
                                this.fileSize,
                                this.duration,
                                this.extraInfo,
                                this.iconPath,
                                "_f_not_uploaded");

            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Thumbnails are base64 at quality 50 from a video frame or the decoded image,
                // saved under the icon name chosen in onPreExecute; the payload is then built from
                // key, source tag, thumbnail, size, duration and extra info.
                if (needsUpload) {
                    if (this.fileType.equals(AppState.typeVideo)) {

                        bitmap = AudioSender.getInstance()
                                .createVideoThumbnail(filePath);
                        thumbPath = BitmapUtil.getInstance()
                                .toBase64(bitmap, 50);

                        // Saving thumbnail
                        String tempPath = new File(iconPath).getName();
                        int dotIndex;
                        AudioSender.getInstance()
                                .saveIcon("/YO!/.icons/",
                                        tempPath == null ? null
                                                : (dotIndex = FileExtensionUtils.indexOfExtension(tempPath)) == -1
                                                ? tempPath : tempPath.substring(0, dotIndex),
                                        thumbPath);

                        // The thumbnail is stored on the bubble after saving for video and before
                        // saving for images; either order leaves the same result.
                        if (chatMessage != null) {

                            chatMessage.thumbnail = thumbPath;

                        }

                    } else if (this.fileType.equals(AppState.typeImage)) {
                        bitmap = BitmapUtil.getInstance().decodeImage(filePath);
                        thumbPath = BitmapUtil.getInstance()
                                .toBase64(bitmap, 50);

                        if (chatMessage != null) {

                            chatMessage.thumbnail = thumbPath;

                        }

                        // Saving thumbnail
                        String tempPath = new File(iconPath).getName();
                        int dotIndex;
                        AudioSender.getInstance()
                                .saveIcon("/YO!/.icons/",
                                        tempPath == null ? null
                                                : (dotIndex = FileExtensionUtils.indexOfExtension(tempPath)) == -1
                                                ? tempPath : tempPath.substring(0, dotIndex),
                                        thumbPath);
                    }

                    PayloadBuilder pBuilder = new PayloadBuilder();
                    this.payload = pBuilder
                            .build(this.fileKey,
                                    this.sourceTag,
                                    thumbPath, this.fileSize,
                                    this.duration, this.extraInfo)
                            .toString();

                }
            } catch (Exception ex) {
                // Any Exception or Error here, out-of-memory while decoding included, clears
                // sendOk.
                ex.printStackTrace();
                sendOk = false;
            } catch (Error error) {
                error.printStackTrace();
                sendOk = false;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread once the background step has finished.
            if (sendOk) {
                try {
                    if (needsUpload) {
                        if (payload != null) {
                            if ((this.fileType.equals(AppState.typeImage)
                                    || this.fileType.equals(AppState.typeVideo))
                                    && chatMessage != null) {

                                // The decoded bitmap is set on the bubble's image view when one is
                                // attached and kept on the bubble.
                                ImageView imageView = chatMessage.imageView;
                                if (imageView != null) {
                                    imageView.setImageBitmap(bitmap);
                                }
                                chatMessage.bitmap = bitmap; // internal reference of the shared image
                            }

                            // Check for send over mobile network
                            boolean allowGsm = DatabaseProvider
                                    .getPreferences(activity.self)
                                    .getBoolean("send_media_over_mobile",
                                            false);
                            // With send_media_over_mobile on, the upload starts at once; with it
                            // off, the result of Chart.if_.ˊ chooses between the warning path and
                            // an immediate upload, and on the warning path nothing is uploaded
                            // here while AppState.showDataWarning is false.
                            if (allowGsm) {

                                new MediaUploadTask(activity.self, chatMessage).execute();
                            } else if (Chart.if_.ˊ(activity.self)) {
                                if (AppState.showDataWarning) {
                                    activity.showDataConnectionWarning(chatMessage);
                                }
                            } else {
                                new MediaUploadTask(activity.self, chatMessage).execute();
                            }

                        } else {
                            // Media whose payload was never built goes to the failure path below.
                            sendOk = false;
                        }

                    } else {
                        // Text has no payload step and is uploaded directly on the thread pool.
                        MediaUploadTask uploadTask = new MediaUploadTask(activity.self,
                                chatMessage);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            uploadTask.execute();

                        }
                    }

                    AppState.setSharedItem((String) null, (String) null);
                    // Row and bubble are set to pending again once the upload has been started.
                    activity.chatDatabase
                            .setMessageStatus(
                                    messageId,
                                    "pending");
                    AudioSender.getInstance().updateMessageStatus(messageId,
                            "pending", activity.self);

                } catch (Exception e) {
                    e.printStackTrace();
                    sendOk = false;
                }
            }
            // Failure path: a toast, a failed row when onPreExecute inserted none, the file entry
            // marked _f_interrupted, a failed bubble when none exists, then the failed status on
            // row and bubble.
            if (!sendOk) {
                try {
                    if (YoService.instance != null) {
                        YoService.instance.refreshNotifications();
                    }
                    Toast.makeText(activity, R.string.sending_fail,
                            Toast.LENGTH_SHORT).show();
                    // A non-null bubble means onPreExecute already inserted the row and bubble, so
                    // neither is added twice.
                    boolean inserted = chatMessage != null;
                    if (!inserted) {
                        activity.chatDatabase.insertMessage(
                                peerNumber,
                                activity.currentUserId, filePath, messageId,
                                "failed", "", "outgoing",
                                dateTime, "0", 1, fileType,
                                activity.currentUserId, activity.avatarPath,

                                "0",

                                this.queueName, this.queueName);
                    }

                    activity.chatDatabase.setFileStatus(
                            messageId, "_f_interrupted", "outgoing");

                    if (!inserted) {
                        chatMessage = activity.createMessage(this.peerNumber,
                                activity.currentUserId,
                                this.filePath, messageId,
                                "failed", activity.myThumbnail, "outgoing",
                                dateTime, "1", this.fileType);

                        AppState.pendingMessageIds.add(messageId);
                        AppState.pendingMessages.add(chatMessage);
                    }

                    if (chatMessage != null)
                        chatMessage.thumbnail = thumbPath;

                    if (!inserted)
                        activity.messageAdapter.add(chatMessage);
                    activity.chatDatabase
                            .setMessageStatus(
                                    messageId,
                                    "failed");
                    AudioSender.getInstance().updateMessageStatus(messageId,
                            "failed", activity.self);

                    try {
                        Collections.sort(activity.messageItems, new MessageComparator(
                                AudioSender.getInstance()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Failed media also offers the mobile-data warning under the same preference
                    // and Chart.if_.ˊ conditions as the success path.
                    if (needsUpload
                            && !DatabaseProvider.getPreferences(activity.self)
                            .getBoolean("send_media_over_mobile", false)
                            && Chart.if_.ˊ(activity.self)
                            && AppState.showDataWarning) {
                        activity.showDataConnectionWarning(chatMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Hyperlocal send with the same three stages as MediaSendTask; success requires a local
     * network address, media are relayed to an UploadTask from YoHyperLocalService.taskHolder, and
     * text goes as a PacketBuilder packet on a new thread.
     */
    public final class HyperLocalMediaTask extends AsyncTask<Void, Void, Void> {

        private YoConversationActivity activity;
        private ChatMessage chatMessage;
        private Bitmap bitmap;
        private String payload = null;
        private String fileSize = null;
        private String fileKey = null;
        private String thumbPath = null;
        private String messageId = null;
        private String dateTime = null;
        private String iconPath = null;
        /**
         * True only when NetworkUtils.getLocalAddress was non-null in onPreExecute; later
         * exceptions clear it.
         */
        private boolean success = false;
        private boolean needsUpload = false;
        private String filePath;
        private String fileType;
        private String peerNumber;
        private String myNumber;
        private String myIp;
        private String queueName;
        private String duration;
        private String extraInfo;
        private String sourceTag;

        /**
         * @param argument The text or file path to send.
         * @param fileType The media content type.
         */
        public HyperLocalMediaTask(String argument, String fileType) {
            activity = YoConversationActivity.this;
            this.filePath = argument;
            this.fileType = fileType;
            this.peerNumber = YoConversationActivity.this.peerNumber;
            // myNumber and myIp are copied too: myNumber is the send target and the row's number
            // field, myIp goes into the packet.
            this.myNumber = YoConversationActivity.this.myNumber;
            this.myIp = YoConversationActivity.this.myIp;
            this.queueName = YoConversationActivity.this.localQueueName;
            this.thumbPath = "no_thumb";
            this.duration = "00:00";
            this.iconPath = "no_thumb";
            this.extraInfo = "no_info";
            this.sourceTag = "no_source";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AppState.setSharedItem((String) null, (String) null);

            dateTime = AudioSender.getInstance()
                    .getCurrentTimestamp();
            messageId = UUID.randomUUID().toString();

            if (this.fileType.equals(AppState.typeImage)
                    || this.fileType.equals(AppState.typeVideo)
                    || this.fileType.equals(AppState.typeAudio)
                    || this.fileType.contains(AppState.typeFile)) {

                needsUpload = true;

            } else if (this.fileType.equals(AppState.typeText)) {

                needsUpload = false;

            }
            activity.chatDatabase = DatabaseProvider.getDatabase(activity.self);
            if (NetworkUtils.getLocalAddress() != null) {
                this.success = true;
                // Hyperlocal rows store myNumber and 0 where internet rows store 0 and 1.
                activity.chatDatabase
                        .insertMessage(
                                this.peerNumber,
                                activity.currentUserId, this.filePath, messageId,
                                "pending",
                                "",
                                "outgoing",
                                dateTime,
                                this.myNumber, 0,
                                this.fileType,
                                activity.currentUserId, activity.avatarPath,

                                "0",

                                this.queueName, this.queueName);
                // The outgoing bubble gets network flag 0.
                chatMessage = activity.createMessage(this.peerNumber,
                        activity.currentUserId, this.filePath, messageId,
                        "pending", activity.myThumbnail, "outgoing", dateTime, "0",
                        this.fileType);

                AppState.pendingMessageIds.add(messageId);
                AppState.pendingMessages.add(chatMessage);
                activity.messageAdapter.add(chatMessage);

                try {
                    Collections.sort(activity.messageItems, new MessageComparator(
                            AudioSender.getInstance()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                this.success = false;
            }
            if (needsUpload) {
                this.fileSize = Long.toString(AudioSender.getInstance().getFileSize(this.filePath));
                this.fileKey = AudioSender.getInstance()
                        .getFileKey(this.filePath);

                if (this.fileType.equals(AppState.typeVideo)
                        || this.fileType.equals(AppState.typeAudio)) {
                    this.duration = AudioSender.getInstance()
                            .getMediaDuration((Context) activity.self, this.filePath);
                }
                if (this.fileType.equals(AppState.typeImage)
                        || this.fileType.equals(AppState.typeVideo)) {

                    String name = new File(filePath).getName();
                    int dotIndex;
                    String baseName = name == null ? null
                            : (dotIndex = FileExtensionUtils.indexOfExtension(name)) == -1
                            ? name : name.substring(0, dotIndex);
                    this.iconPath = AudioSender
                            .getInstance()
                            .getThumbnailPath(
                                    "/YO!/.icons/",
                                    baseName + ".jpg");

                }

                if (this.fileType.equals(AppState.typeAudio)) {

                    FileInfoReader infoReader = new FileInfoReader();
                    infoReader.read(filePath);
                    String lengthStr = infoReader.getLength();
                    String composerStr = infoReader.getComposer();
                    String channelStr = infoReader.getChannel();
                    ThumbnailNameBuilder builder = new ThumbnailNameBuilder();
                    String fileData = builder.build(lengthStr, composerStr, channelStr)
                            .toString();

                    this.extraInfo = fileData;
                }

                // The file entry starts as _f_uploading here, where the internet side uses
                // _f_not_uploaded.
                activity.chatDatabase.insertFile(
                        this.queueName,
                        messageId, this.fileKey,
                        this.filePath, "outgoing",
                        this.fileSize, this.duration,
                        this.extraInfo, this.iconPath,
                        "_f_uploading");

            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Same thumbnail and payload steps as MediaSendTask, except the thumbnail is not
            // stored on the bubble.
            try {
                if (needsUpload) {
                    if (this.fileType.equals(AppState.typeVideo)) {

                        bitmap = AudioSender.getInstance()
                                .createVideoThumbnail(filePath);
                        thumbPath = BitmapUtil.getInstance()
                                .toBase64(bitmap, 50);

                        String tempPath = new File(iconPath).getName();
                        int dotIndex;
                        AudioSender.getInstance()
                                .saveIcon("/YO!/.icons/",
                                        tempPath == null ? null
                                                : (dotIndex = FileExtensionUtils.indexOfExtension(tempPath)) == -1
                                                ? tempPath : tempPath.substring(0, dotIndex),
                                        thumbPath);
                    } else if (this.fileType.equals(AppState.typeImage)) {
                        bitmap = BitmapUtil.getInstance().decodeImage(filePath);
                        thumbPath = BitmapUtil.getInstance()
                                .toBase64(bitmap, 50);

                        // Saving thumbnail
                        String tempPath = new File(iconPath).getName();
                        int dotIndex;
                        AudioSender.getInstance()
                                .saveIcon("/YO!/.icons/",
                                        tempPath == null ? null
                                                : (dotIndex = FileExtensionUtils.indexOfExtension(tempPath)) == -1
                                                ? tempPath : tempPath.substring(0, dotIndex),
                                        thumbPath);

                    }
                    PayloadBuilder pBuilder = new PayloadBuilder();
                    this.payload = pBuilder
                            .build(this.fileKey, this.sourceTag,
                                    thumbPath, this.fileSize,
                                    this.duration, this.extraInfo)
                            .toString();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                this.success = false;
            } catch (Error error) {
                error.printStackTrace();
                this.success = false;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // This block runs whether or not success is set; when it is false, the failure
                // block below marks the message failed afterwards.
                if (needsUpload) {
                    if (payload != null) {
                        if (this.fileType.equals(AppState.typeImage)
                                || this.fileType.equals(AppState.typeVideo)) {
                            // chatMessage is null when onPreExecute found no local address; the
                            // resulting exception is caught and clears success.
                            ImageView imageView = chatMessage.imageView;
                            if (imageView != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                            chatMessage.bitmap = bitmap;

                        }

                        // Relay to service for upload.
                        YoHyperLocalService.taskHolder.new UploadTask(filePath,
                                myNumber, chatMessage, payload, activity.self).execute();
                        // The shared item is cleared only after the relay has been started.
                        AppState.setSharedItem((String) null, (String) null);

                    } else {
                        this.success = false;
                    }

                } else {
                    // Text goes as a single packet with the text as body and the message id, sent
                    // on a new thread to myNumber.
                    HyperLocalClient client = YoHyperLocalService.client;
                    String packet = PacketBuilder
                            .build(queueName, this.filePath,
                                    this.peerNumber, activity.currentUserId,
                                    this.myIp, activity.myThumbnail, this.fileType,
                                    this.messageId).toString();

                    Thread sendThread = new Thread(
                            new HyperLocalSendRunnable(client,
                                    this.myNumber, packet));
                    sendThread.start();
                    AppState.setSharedItem((String) null, (String) null);

                }

                // Row and bubble are set to pending once the send has been started.
                activity.chatDatabase.setMessageStatus(messageId,
                        "pending");

                AudioSender.getInstance().updateMessageStatus(messageId,
                        "pending", activity.self);

            } catch (Exception e) {
                e.printStackTrace();
                this.success = false;
            }
            // Failure handling mirrors MediaSendTask with network flag 0 and myNumber in the row,
            // and without the mobile-data warning.
            if (!this.success) {
                try {
                    if (activity.isActive) {
                        Toast.makeText(activity, "Message Sending Failed.",
                                Toast.LENGTH_SHORT).show();
                    }

                    boolean inserted = chatMessage != null;
                    if (!inserted) {
                        activity.chatDatabase.insertMessage(
                                this.peerNumber,
                                activity.currentUserId, this.filePath, messageId,
                                "failed", "", "outgoing",
                                dateTime, this.myNumber, 0, this.fileType,
                                activity.currentUserId, activity.avatarPath,

                                "0",

                                this.queueName, this.queueName);
                    }

                    activity.chatDatabase.setFileStatus(
                            messageId, "_f_interrupted", "outgoing");

                    if (!inserted) {
                        chatMessage = activity.createMessage(this.peerNumber,
                                activity.currentUserId, this.filePath, messageId,
                                "failed", activity.myThumbnail, "outgoing", dateTime,

                                "0",

                                this.fileType);

                        AppState.pendingMessageIds.add(messageId);
                        AppState.pendingMessages.add(chatMessage);

                        activity.messageAdapter.add(chatMessage);
                    }
                    activity.chatDatabase
                            .setMessageStatus(
                                    messageId,
                                    "failed");
                    AudioSender.getInstance().updateMessageStatus(messageId,
                            "failed", activity.self);

                    try {
                        Collections.sort(activity.messageItems, new MessageComparator(
                                AudioSender.getInstance()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

}
