/*
 * Shows an internet friend's profile and lets the user message or block that friend. The Buddy
 * from the intent is required; without it the screen closes at once. Block state is never kept in
 * a field: every check reads the block table by the buddy's id, and the button label is refreshed
 * after each toggle.
 */
package com.miradex.yoapp.architecture.ui.activity.profile;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miradex.message.control.MessageControl;
import com.miradex.message.control.UserSelectionControl;
import com.miradex.message.data.model.BlockUserMessage;
import com.miradex.message.data.model.Buddy;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.CommonObjectClasss;

import java.io.File;

/**
 * Profile of a friend reached over the internet (the partner is a Buddy parcelable under Buddy's
 * class name): name, status and avatar, with "send message" and block or unblock.
 */
public class InternetFriendActivity extends AppCompatActivity {

    private Buddy buddy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before setContentView means no view lookups run without a buddy.
        buddy = getIntent().getParcelableExtra(Buddy.class.getName());
        if (buddy == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_internet_friend);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DBManager db = CommonObjectClasss.getDatabase(this);
        // Without a name in the Buddy, the display name is looked up in the database by the
        // buddy's id.
        String name = buddy.getName() != null ? buddy.getName() : db.getFriendsDisplayNameByQueName(buddy.getId());
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(name);
        ((TextView) findViewById(R.id.friend_name)).setText(name);
        ((TextView) findViewById(R.id.friend_status)).setText(buddy.getStatus());
        // The avatar is set only when the photo URL names an existing local file; otherwise the
        // layout's own image stays.
        if (buddy.getPhotoUrl() != null && new File(buddy.getPhotoUrl()).exists()) {
            ((ImageView) findViewById(R.id.friend_avatar)).setImageURI(Uri.fromFile(new File(buddy.getPhotoUrl())));
        }
        findViewById(R.id.button_send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSelectionControl.getInstance().startConversation(InternetFriendActivity.this, buddy);
            }
        });
        findViewById(R.id.button_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBlock();
            }
        });
        showBlockState();
    }

    private boolean isBlocked() {
        // Read fresh on each call, so the label and the toggle follow the database.
        return CommonObjectClasss.getDatabase(this).isQNameExistsInBlockAndUnblockDB(buddy.getId());
    }

    private void showBlockState() {
        ((Button) findViewById(R.id.button_block)).setText(isBlocked() ? R.string.unblock : R.string.block);
    }

    /**
     * Blocks or unblocks the friend in the block tables and tells the friend with a "b" or "u"
     * block message.
     */
    private void toggleBlock() {
        DBManager db = CommonObjectClasss.getDatabase(this);
        // The direction comes from the current stored state: a blocked friend is unblocked, and
        // any other friend is blocked.
        boolean block = !isBlocked();
        if (block) {
            // Blocking writes both the block/unblock table and the user's block flag; unblocking
            // updates both.
            db.insertToBlockUnblockTable(buddy.getId(), "OldButBlocked");
            db.blockUser(buddy.getId(), 2, 1);
        } else {
            db.updateToBlockUnblockTableForLocal(buddy.getId(), "OldButUnBlocked");
            db.unBlockUser(buddy.getId(), 2, 1);
        }
        BlockUserMessage blockUserMessage = new BlockUserMessage();
        // "b" tells the friend they were blocked, and "u" that they were unblocked.
        blockUserMessage.text = block ? "b" : "u";
        MessageControl.onControl().requestForBlockUser(blockUserMessage, buddy.getId());
        // Runs after the database writes, so the label shows the new state.
        showBlockState();
        Toast.makeText(this, getString(block ? R.string.blocked : R.string.unblocked), Toast.LENGTH_SHORT).show();
    }
}
