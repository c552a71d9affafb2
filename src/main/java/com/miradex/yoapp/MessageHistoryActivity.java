/*
 * Lists conversations from the message table. The list is rebuilt from DBManager.getMessageHistory
 * on each resume, on every onRefresh from MessageControl, and when the menu switches between
 * normal and archived views. showArchived decides which rows a load keeps and whether a long press
 * archives or restores. A tap hands the partner's id to UserSelectionControl, and each load or
 * removal updates the empty view.
 */
package com.miradex.yoapp;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.miradex.layer.ui.adapter.AllMessageAdapter;
import com.miradex.layer.ui.listener.RecyclerClickListener;
import com.miradex.message.callback.MessageNavigationCallback;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.MessageBase;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.adapters.datamodel.ModelYOTimeline;
import com.miradex.yoapp.architecture.control.archive.ArchiveManager;
import com.miradex.yoapp.architecture.control.archive.ArchiveTaskCommand;
import com.miradex.yoapp.utility.CommonObjectClasss;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list: one row per partner with the latest message, its time and the number of
 * unread incoming messages, newest conversation first. A tap opens the chat, a long press archives
 * the conversation (or brings an archived one back, in the archived view).
 */
public class MessageHistoryActivity extends AppCompatActivity implements MessageNavigationCallback {

    /**
     * Created in onCreate, which runs before the first onResume, so loadConversations always has
     * an adapter to fill.
     */
    private AllMessageAdapter adapter;
    /**
     * False, the default, shows unarchived conversations. Only the options menu flips it, and it
     * both filters loadConversations and picks archive or restore on a long press.
     */
    private boolean showArchived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final RecyclerView recyclerView = getRecyclerView();
        adapter = new AllMessageAdapter(R.layout.message_history_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Both handlers look up the row by position and do nothing when the adapter returns null.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(this, recyclerView, new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openConversation(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                askArchive(position);
            }
        }));
        // Lets MessageControl call onRefresh, which reloads the list.
        MessageControl.onControl().initNavigationCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that returning from a chat shows its new
        // latest message and unread count.
        loadConversations();
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.history_recycler_view);
    }

    public AllMessageAdapter getAdapter() {
        return adapter;
    }

    public void openConversation(int position) {
        ModelYOTimeline item = adapter.getItem(position);
        if (item == null) return;
        UserSelectionControl.getInstance().startConversation(this, item.getUserQname());
    }

    private void askArchive(final int position) {
        final ModelYOTimeline item = adapter.getItem(position);
        if (item == null) return;
        // The dialog text and the action follow showArchived at press time: the normal view passes
        // archive=true, and the archived view passes false to restore.
        new AlertDialog.Builder(this)
                .setMessage(showArchived ? R.string.unarchive_conversation : R.string.archive_conversation)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        archive(item.getUserQname(), !showArchived);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Archiving runs through the archive queue; bringing a conversation back clears the mark on
     * its messages at once.
     */
    public void archive(String userId, boolean archive) {
        if (archive) {
            ArchiveManager.getArchiveInstance().addToArchiveTaskList(new ArchiveTaskCommand(this, userId));
        } else {
            CommonObjectClasss.getDatabase(this).updateArchieveStatus(userId, "0");
        }
        // The row leaves the current view either way, so it is removed at once, found by user id
        // and then position. A null lookup, such as a row already gone after a reload, skips the
        // removal.
        ModelYOTimeline item = adapter.getItem(userId);
        if (item != null) adapter.removeItem(adapter.getPosition(item));
        findViewById(R.id.history_empty).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the rows from the message table: the latest message per partner (blocked partners
     * left out), with the unread count of each.
     */
    public void loadConversations() {
        DBManager db = CommonObjectClasss.getDatabase(this);
        List<ModelYOTimeline> rows = new ArrayList<>();
        Cursor cursor = db.getMessageHistory();
        // A null cursor leaves rows empty, so the adapter is emptied and the empty view is shown.
        // Rows keep the cursor's order; nothing is sorted here.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only the string "1" counts as archived, so "0" or null rows appear in the normal
                // view and are skipped in the archived one.
                boolean archived = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow(DBManager.COLUMN_IS_ARCHIEVED)));
                if (archived != showArchived) continue;
                String userId = cursor.getString(cursor.getColumnIndexOrThrow(DBManager.COLUMN_CONTACT_USER_ID));
                int contentType = cursor.getInt(cursor.getColumnIndexOrThrow(DBManager.COLUMN_MESSAGE_CONTENT_TYPE));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(DBManager.COLUMN_CONTACT_DISPLAY_NAME));
                ModelYOTimeline row = new ModelYOTimeline();
                row.setUserQname(userId);
                // Falls back to the friends table name when the row carries no display name.
                row.setUserName(name != null ? name : db.getFriendsDisplayNameByQueName(userId));
                row.setUserAvater(cursor.getString(cursor.getColumnIndexOrThrow(DBManager.COLUMN_CONTACT_AVATAR)));
                row.setContentType(contentType);
                // File messages show a content label instead of their stored text.
                row.setMessage(describe(contentType, cursor.getString(cursor.getColumnIndexOrThrow(DBManager.COLUMN_MESSAGE))));
                row.setMessageIsIncoming(cursor.getInt(cursor.getColumnIndexOrThrow(DBManager.COLUMN_IS_INCOMING)));
                row.setMessageStatus(cursor.getInt(cursor.getColumnIndexOrThrow(DBManager.COLUMN_SEEN_DELIVERY_STATUS)));
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(DBManager.COLUMN_TIME));
                row.setMessageTime(time);
                // The same cursor time fills both the display time and the timestamp.
                row.setMessageTimeStamp(time);
                row.setMessageId(cursor.getString(cursor.getColumnIndexOrThrow(DBManager.COLUMN_MESSAGE_ID)));
                // One extra query per row for its unread count.
                row.setUnreadMessage(db.getUnreadMessageCountByQueueName(userId));
                rows.add(row);
            }
            cursor.close();
        }
        // The whole rebuilt list is handed over at once rather than patched row by row.
        adapter.adjustItem(rows);
        findViewById(R.id.history_empty).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The list line of a message: its text, or the kind of content for a file.
     */
    private String describe(int contentType, String message) {
        // Photo, video, audio, voice, app and file types map to fixed labels. Any other type, text
        // included, returns the stored message unchanged, which may be null.
        switch (contentType) {
            case MessageBase.TYPE_PHOTO_MESSAGE:
                return getString(R.string.chat_content_photo);
            case MessageBase.TYPE_VIDEO_MESSAGE:
                return getString(R.string.chat_content_video);
            case MessageBase.TYPE_AUDIO_MESSAGE:
                return getString(R.string.chat_content_audio);
            case MessageBase.TYPE_VOICE_MESSAGE:
                return getString(R.string.chat_content_voice);
            case MessageBase.TYPE_APK_MESSAGE:
                return getString(R.string.chat_content_app);
            case MessageBase.TYPE_FILE_MESSAGE:
                return getString(R.string.chat_content_file);
            default:
                return message;
        }
    }

    @Override
    public void onRefresh(Message message) {
        // The reload is posted to the UI thread because it touches the adapter and views, and it
        // is skipped once the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) loadConversations();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_conversation_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_archived) {
            // The title names the view the item switches to next, so inside the archived view it
            // reads as chats.
            showArchived = !showArchived;
            item.setTitle(showArchived ? R.string.chats : R.string.archived_chats);
            loadConversations();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
