/*
 * Runs the one-to-one chat screen and routes the composer's actions. onCreate resolves the partner
 * from the intent and finishes at once without one. It adds the fragments only on a first start,
 * because after recreation the fragment managers restore them. Buttons, back, the plate and the
 * fragments' callbacks all end in adjustLayout, which stores the panel state in toViewType and
 * sets the containers' visibility from it. Plate files go out as voice notes, compressed photos or
 * plain files on the app's thread pool. onResume and onPause switch MessageControl's notification
 * marker.
 */
package com.miradex.message.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.miradex.message.callback.ActivityCallback;
import com.miradex.message.callback.SendContentOverMobileInternet;
import com.miradex.message.control.Constant;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.AudioMessage;
import com.miradex.message.data.model.Base;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.Request;
import com.miradex.message.fragment.MessageFragment;
import com.miradex.message.fragment.PlateFragment;
import com.miradex.message.fragment.TabPagerFragment;
import com.miradex.message.fragment.content.EmoticonFragment;
import com.miradex.aync_task.ImageCompression;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.internet.communicator.receiver.InternetMessage;
import com.miradex.yoapp.mediagallery.asynctask.PrepareSelectedFileMessage;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * The one-to-one chat screen. It takes the partner as a Buddy parcelable under Buddy's class name,
 * shows the conversation in a MessageFragment and hosts the composer: the text field with send,
 * the emoticon keyboard (EmoticonFragment), the attach plate (PlateFragment) and the content tabs
 * (TabPagerFragment).
 *
 * The view type tells the content fragments how much room they have: 0 keyboard or nothing open,
 * 1 the compact content panel, 2 the panel expanded over the conversation.
 */
public class MessageActivity extends AppCompatActivity implements ActivityCallback, SendContentOverMobileInternet,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * These are the fragment tags; getMessageFragment and onPlusButton find the conversation and
     * the plate again by them, after a recreation as well as after a first start.
     */
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_PLATE = "plate";
    private static final String TAG_TAB_PAGER = "tab_pager";
    private static final String TAG_EMOTICON = "emoticon";

    /**
     * resolveBuddy sets this, and every send, block and profile action reads it; the null check in
     * onCreate ensures it is set before any layout exists.
     */
    private Buddy buddy;
    /**
     * Holds the panel state adjustLayout last applied: 0 closed, 1 tabs, 2 tabs over the whole
     * screen, 3 emoticon keyboard.
     */
    private int toViewType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a partner of a known kind the screen cannot work, so it finishes before any
        // layout or listener refers to buddy.
        if (resolveBuddy() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserProfile();
            }
        });

        // This runs only on a first start; after recreation both fragment managers restore these
        // fragments by tag, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            // commitNow adds these fragments synchronously, before the layout state and block
            // state below are applied.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_container, new MessageFragment(), TAG_MESSAGE)
                    .add(R.id.emoticon_container, new EmoticonFragment(), TAG_EMOTICON)
                    .commitNow();
            // The attach plate and the content tabs are framework fragments.
            getFragmentManager().beginTransaction()
                    .add(R.id.plate_container, new PlateFragment(), TAG_PLATE)
                    .add(R.id.tab_pager_container, new TabPagerFragment(), TAG_TAB_PAGER)
                    .commit();
            // Runs the framework transaction at once, so the plate can be found by its tag as soon
            // as onCreate returns.
            getFragmentManager().executePendingTransactions();
        }

        findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        findViewById(R.id.button_emoticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmoticonButton();
            }
        });
        findViewById(R.id.button_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlusButton();
            }
        });
        getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditTouch();
            }
        });
        // Starts with every panel closed; setBlockInfo then applies that state again, or hides the
        // tabs for a blocked partner.
        adjustLayout(0);
        boolean blocked = CommonObjectClasss.getDatabase(this).isThisFriendBlocked(buddy.getId());
        // Bots are never offered blocking, so for a BotBuddy the menu is not refreshed here.
        setBlockInfo(blocked, !(buddy instanceof BotBuddy));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the screen is in front, new messages of this conversation are shown, not notified.
        MessageControl.onControl().setNotificationMarker(false);
        MessageControl.onControl().initConfigs(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageControl.onControl().setNotificationMarker(true);
    }

    private EditText getEditText() {
        return (EditText) findViewById(R.id.edit_text_message);
    }

    private MessageFragment getMessageFragment() {
        return (MessageFragment) getSupportFragmentManager().findFragmentByTag(TAG_MESSAGE);
    }

    /**
     * Sends the composed text, trimmed; an empty field sends nothing.
     */
    private void sendText() {
        String text = getEditText().getText().toString();
        // A field holding only spaces counts as empty, so whitespace-only messages are never sent.
        if (TextUtils.isEmpty(text.trim())) return;
        // The text stays in the field when the fragment's sendText returns false, so the user can
        // send it again.
        if (getMessageFragment().sendText(text.trim())) {
            getEditText().setText("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Bot conversations get no block menu at all.
        if (buddy instanceof BotBuddy) return super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_message, menu);
        boolean blocked = CommonObjectClasss.getDatabase(this).isThisFriendBlocked(buddy.getId());
        // Exactly one of block and unblock is visible, read fresh from the database each time the
        // menu is rebuilt.
        menu.findItem(R.id.action_block).setVisible(!blocked);
        menu.findItem(R.id.action_unblock).setVisible(blocked);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_block || id == R.id.action_unblock) {
            // The fragment carries out the block or unblock; invalidateOptionsMenu then rebuilds
            // the menu so the opposite item shows.
            getMessageFragment().blockUser(id == R.id.action_block);
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open panel closes first; the next back leaves the chat.
        if (toViewType != 0) {
            adjustLayout(0);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(getEditText(), emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(getEditText());
    }

    @Override
    public void onKeyPreIme() {
        adjustLayout(0);
    }

    @Override
    public void onEditTouch() {
        // A tap in the text field, like the IME callback above it, resets every panel to closed
        // (state 0).
        adjustLayout(0);
    }

    @Override
    public void goToUserProfile() {
        UserSelectionControl.getInstance().viewProfile(this, buddy);
    }

    @Override
    public void setFriendInfo(boolean isFriend, boolean messageOption) {
        // The composer shows exactly when messaging is allowed; the panel state is left as it is.
        findViewById(R.id.composer).setVisibility(messageOption ? View.VISIBLE : View.GONE);
    }

    /**
     * A blocked partner gets no composer but a notice; blockOption false hides the block menu.
     */
    @Override
    public void setBlockInfo(boolean isBlock, boolean blockOption) {
        findViewById(R.id.composer).setVisibility(isBlock ? View.GONE : View.VISIBLE);
        findViewById(R.id.blocked_notice).setVisibility(isBlock ? View.VISIBLE : View.GONE);
        // When not blocked, the current panel state is applied again. When blocked, only the tabs
        // are hidden, and toViewType keeps its value for when the block is lifted.
        if (!isBlock) adjustLayout(toViewType);
        else findViewById(R.id.tab_pager_container).setVisibility(View.GONE);
        if (blockOption) invalidateOptionsMenu();
    }

    @Override
    public void setTitle(String title, String subTitle) {
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subTitle);
    }

    @Override
    public void adjustLayout() {
        adjustLayout(toViewType);
    }

    /**
     * 0 closes the panels, 1 opens the content tabs under the conversation, 2 gives them the whole
     * screen; 3 shows the emoticon keyboard.
     */
    @Override
    public void adjustLayout(int state) {
        toViewType = state;
        // Each container depends on the state alone. 1 shows tabs and conversation, 2 tabs without
        // conversation, and 3 the emoticon keyboard with the conversation. 0, or any other value,
        // shows only the conversation.
        findViewById(R.id.tab_pager_container).setVisibility(state == 1 || state == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.message_container).setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        findViewById(R.id.emoticon_container).setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * A compressed photo is ready: it goes out with the original kept as the copy path.
     */
    @Override
    public void onCompressFileUrl(final String fileUrl, final String fileCopyUrl) {
        // runOnUiThread runs the task start at once when already on the UI thread and queues it
        // otherwise, so this callback may arrive on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PrepareSelectedFileMessage(MessageActivity.this, fileUrl, buddy, fileCopyUrl, "from_conversation")
                        .executeOnExecutor(com.miradex.yoapp.onimage.AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * A file picked or recorded through the plate. A recorded clip (local true) is a voice note;
     * photos are compressed first; everything else is sent as picked.
     */
    @Override
    public void onSetFileUrl(String fileUrl, boolean local) {
        // A null path returns before adjustLayout, so an open panel stays open.
        if (fileUrl == null) return;
        if (local) {
            AudioMessage voice = new AudioMessage();
            voice.isRecordedAudio = true;
            voice.audioDuration = YoCommonUtility.getInstance().getMediaLength(this, fileUrl);
            // A voice note has no thumbnail; both thumbnail fields hold the marker "no_thumb"
            // instead of being left null.
            voice.thumbLink = "no_thumb";
            voice.thumbString = "no_thumb";
            voice.contentURI = fileUrl;
            voice.contentName = YoCommonUtility.getInstance().getFileName(fileUrl);
            voice.contentSize = YoCommonUtility.getInstance().FileSizeLong(fileUrl);
            voice.toUserId = buddy.getId();
            voice.isArchived = false;
            voice.isIncomingMessage = false;
            // Mode 1 is for a HyperNet partner and 2 for every other kind, internet or bot.
            voice.messagingMode = buddy instanceof HyperNetBuddy ? 1 : 2;
            voice.status = MessageBase.STATUS_SENDING;
            voice.time = TimeUtil.toCurrentTime();
            MessageControl.onControl().request(this, voice, buddy);
        } else if (YoCommon.img_indicator.equals(YoCommonUtility.getFileType(fileUrl))) {
            new ImageCompression(this, fileUrl, this, false, true)
                    .executeOnExecutor(com.miradex.yoapp.onimage.AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PrepareSelectedFileMessage(this, fileUrl, buddy, null, "from_conversation")
                    .executeOnExecutor(com.miradex.yoapp.onimage.AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Every file that reaches a branch above closes the panels, whichever branch sent it.
        adjustLayout(0);
    }

    /**
     * A file for an internet friend while on mobile data: the user decides whether it goes now;
     * declined, it is marked failed and can be sent again later.
     */
    @Override
    public void sendMultipleContent(final ContentMessage message, final Request serverRequest,
                                    final InternetMessage internetMessage, final Buddy receiver, final Base baseMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may be finishing by the time this runs, and then no dialog is
                // shown, so the file is neither sent nor marked failed.
                if (isFinishing()) return;
                new AlertDialog.Builder(MessageActivity.this)
                        .setMessage(R.string.chat_send_over_mobile_data)
                        .setPositiveButton(R.string.chat_send_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MessageControl.onControl().sendContentOverInternet(message, MessageActivity.this,
                                        serverRequest, internetMessage, receiver, baseMessage);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MessageControl.onControl().internetFileFailed(message.id, receiver.getId(), Constant.Failure.TRIVIAL_CAUSE);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onEmoticonButton() {
        // The emoticon button toggles: from state 3 it goes back to 0, and from any other state,
        // open tabs included, it goes to 3.
        adjustLayout(toViewType == 3 ? 0 : 3);
    }

    /**
     * The plate first leaves its recorder; otherwise the content tabs open or close.
     */
    @Override
    public void onPlusButton() {
        PlateFragment plate = (PlateFragment) getFragmentManager().findFragmentByTag(TAG_PLATE);
        // When the plate reports that it handled the press, the panels stay as they are.
        if (plate != null && plate.onPlusButton()) return;
        // From 1 or 2 the tabs close; from 0 or 3 they open compact, which also hides the emoticon
        // keyboard.
        adjustLayout(toViewType == 1 || toViewType == 2 ? 0 : 1);
    }

    @Override
    public void onPhotoBucket() {
        // Opening the photo bucket expands the tabs over the conversation (state 2).
        adjustLayout(2);
    }

    /**
     * The partner from the starting intent, cached. Only the three known kinds are accepted.
     */
    @Override
    public Buddy resolveBuddy() {
        if (buddy != null) return buddy;
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) return null;
        Object extra = intent.getExtras().getParcelable(Buddy.class.getName());
        // Any other parcelable, or a missing one, leaves buddy null, which makes onCreate finish
        // the screen; a later call reads the intent again.
        if (extra instanceof HyperNetBuddy || extra instanceof InternetBuddy || extra instanceof BotBuddy) {
            buddy = (Buddy) extra;
        }
        return buddy;
    }

    @Override
    public int getToViewType() {
        // Lets the content fragments read the current panel state to know how much room they have.
        return toViewType;
    }
}
