/*
 * Shows one conversation in a reversed RecyclerView and connects it to MessageControl or, for the
 * help bot, to BotClient. onActivityCreated resolves the buddy from the hosting activity, fills in
 * a missing name from the database, builds the adapter and loads up to 50 stored messages.
 * onResume registers this fragment with MessageControl, marks unseen messages as seen and starts
 * the bot or asks for the partner's status; onPause clears that registration. Callbacks that touch
 * views go through onUi, and the separator callbacks insert date, new-message and load-more rows
 * into the adapter, where position 0 is the newest item.
 */
package com.miradex.message.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miradex.bot.callback.BotCallback;
import com.miradex.bot.client.BotClient;
import com.miradex.bot.data.model.BotModel;
import com.miradex.layer.notify.manager.NotifyControl;
import com.miradex.message.adapter.MessageAdapter;
import com.miradex.message.callback.ActivityCallback;
import com.miradex.message.callback.AddSeparatorCallback;
import com.miradex.message.callback.MessageUICallback;
import com.miradex.message.callback.MessagingPageRecyclerViewItemClicked;
import com.miradex.message.control.Constant;
import com.miradex.message.control.MessageControl;
import com.miradex.message.control.TimeUtil;
import com.miradex.message.data.model.Base;
import com.miradex.message.data.model.BlockUserMessage;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.ContentMessage;
import com.miradex.message.data.model.DateSeperator;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.message.data.model.LoadMessageSeparator;
import com.miradex.message.data.model.Message;
import com.miradex.message.data.model.MessageBase;
import com.miradex.message.data.model.NewMessageSeparator;
import com.miradex.message.data.model.Self;
import com.miradex.message.data.model.TextMessage;
import com.miradex.message.data.model.TypingStatus;
import com.miradex.message.data.model.UserStatusMessage;
import com.miradex.message.data.provider.MessageDataProvider;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The conversation of the chat screen: loads the stored messages of the partner, marks the
 * unseen incoming ones as seen, sends texts through MessageControl and shows what MessageControl
 * reports back (new messages, delivery and seen states, typing and online status). For the help bot
 * it drives BotClient instead of the network.
 */
public class MessageFragment extends Fragment implements MessageUICallback<Base>, AddSeparatorCallback,
        MessagingPageRecyclerViewItemClicked, BotCallback {

    /**
     * Number of stored messages loaded when the screen opens.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Status of an incoming message that was delivered but not yet seen here; markSeen looks for
     * it.
     */
    private static final int STATUS_UNSEEN = MessageBase.STATUS_DELIVERED_NOT_SEEN_BY_ME;

    /**
     * The hosting activity, which supplies the buddy and shows the title, the block state and key
     * handling.
     */
    private ActivityCallback activityCallback;
    private MessageAdapter adapter;
    /**
     * The conversation partner. onUserUpdateNotify and switchMessagingMode replace it and
     * changeUserId renames it, and its subclass decides the path of later sends.
     */
    private Buddy buddy;
    /**
     * Whether the new-messages row was already added; only clearMessages resets it.
     */
    private boolean newMessageMarked;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The cast fails when the host activity does not implement ActivityCallback, and the
            // exception is rethrown with a message naming that activity.
            activityCallback = (ActivityCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement ActivityCallback");
        }
        buddy = activityCallback.resolveBuddy();
        if (TextUtils.isEmpty(buddy.getName())) {
            // A buddy without a name takes the display name stored for its queue name before the
            // adapter and the title use it.
            buddy.setName(CommonObjectClasss.getDatabase(getActivity()).getFriendsDisplayNameByQueName(buddy.getId()));
        }
        adapter = new MessageAdapter(getActivity(), this, this, buddy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The newest message is item 0 and sits at the bottom.
        layoutManager.setReverseLayout(true);
        getRecyclerView().setLayoutManager(layoutManager);
        getRecyclerView().setAdapter(adapter);
        loadMessages();
        // The bot has no presence, so its title gets no subtitle; other partners start with the
        // last status MessageControl knows.
        updateTitle(buddy instanceof BotBuddy ? null : MessageControl.onControl().getLastUserStatus(getActivity(), buddy.getId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with clearConfigs in onPause, so the registration of this fragment and buddy lasts
        // from resume to pause.
        MessageControl.onControl().initConfigs(buddy, this);
        // Runs on every resume, so messages that arrived while the screen was paused are marked
        // seen when it comes back.
        markSeen();
        NotifyControl.removeNotify(getActivity(), buddy);
        if (buddy instanceof BotBuddy) {
            startBot();
        } else if (buddy instanceof InternetBuddy) {
            MessageControl.onControl().forUserStatus(buddy, new UserStatusMessage(buddy.getId()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bot is stopped while the screen is hidden, before the configs are cleared.
        if (buddy instanceof BotBuddy) BotClient.onClient().stopBot();
        MessageControl.onControl().clearConfigs();
    }

    private RecyclerView getRecyclerView() {
        // Looked up from the fragment view on each call, so the view must exist.
        return (RecyclerView) getView().findViewById(R.id.message_recycler_view);
    }

    private void loadMessages() {
        List<Message> messages = MessageDataProvider.getInstance(getActivity()).getMessages(buddy.getId(), PAGE_SIZE, false);
        if (messages != null) adapter.addItems(messages);
    }

    /**
     * The unseen incoming messages of this partner become seen; MessageControl stores that and
     * tells the partner.
     */
    private void markSeen() {
        List<Message> unseen = MessageDataProvider.getInstance(getActivity())
                .getMessages(buddy.getId(), 1, new int[]{STATUS_UNSEEN}, 0, false);
        if (unseen == null) return;
        List<Message> mine = new ArrayList<>();
        for (Message message : unseen) {
            // The query result is filtered again so that only messages sent by this partner and
            // still unseen are passed on. An empty list is still handed to sentStatusMessage.
            if (buddy.getId().equals(message.fromUserId) && message.status == STATUS_UNSEEN) mine.add(message);
        }
        MessageControl.onControl().sentStatusMessage(getActivity(), buddy, mine);
    }

    /**
     * The first visit of the bot stores the bot as a contact (its messages belong to a contact, as
     * BotControl does for the tips), loads the bundled script and starts it; later visits greet
     * again.
     */
    private void startBot() {
        TextMessage token = null;
        DBManager db = CommonObjectClasss.getDatabase(getActivity());
        // The contact row is inserted only when none exists for the bot's id, so repeated visits
        // add nothing.
        if (!db.checkUserAvailabilityByUId(buddy.getId())) {
            db.insertContactForSkippedUser(buddy.getId(), "0.0.0.0", "bot_image",
                    buddy.getName(), BotModel.FRIEND_STATUS, 0, YoCommon.CONTACT_INITIAL_TIMESTAMP,
                    "", "Need help with YO!? Chat with me.", null, null, 0L, 0L, YoCommon.DEVICE);
        }
        // An empty conversation counts as the first visit. Any stored message makes the bot
        // receive the second-entry token instead of a fresh script load.
        if (adapter.getItemCount() == 0) {
            BotClient.onClient().loadBotDataConfig(getActivity());
        } else {
            token = new TextMessage();
            token.text = "BOT_SECOND_TIME_ENTRY";
        }
        BotClient.onClient().runBot(this, token, buddy);
    }

    /**
     * Sends one text to the partner; false when nothing was sent.
     */
    public boolean sendText(String text) {
        // Null or empty text sends nothing and returns false.
        if (TextUtils.isEmpty(text)) return false;
        TextMessage message = new TextMessage();
        message.text = text;
        message.toUserId = buddy.getId();
        message.fromUserId = Self.getInstance(getActivity()).address;
        message.isArchived = false;
        message.isIncomingMessage = false;
        // Mode 1 for mesh and bot partners and 2 for internet partners; the value travels with the
        // message.
        message.messagingMode = buddy instanceof HyperNetBuddy || buddy instanceof BotBuddy ? 1 : 2;
        // Each new message starts in the sending state, stamped with the current epoch
        // milliseconds.
        message.status = MessageBase.STATUS_SENDING;
        message.time = TimeUtil.toCurrentTime();
        if (buddy instanceof BotBuddy) {
            // The bot stores and shows the user's line itself before it answers.
            BotClient.onClient().runBot(this, message, buddy);
        } else {
            MessageControl.onControl().request(getActivity(), message, buddy);
        }
        return true;
    }

    /**
     * Blocks or unblocks the partner: the block tables and the contact's block state change here,
     * and the partner is told with a "b" or "u" block message.
     */
    public void blockUser(boolean block) {
        DBManager db = CommonObjectClasss.getDatabase(getActivity());
        if (block) {
            // Blocking and unblocking write different tags to the block table and make opposite
            // contact calls with the same arguments.
            db.insertToBlockUnblockTable(buddy.getId(), "OldButBlocked");
            db.blockUser(buddy.getId(), 2, 1);
        } else {
            db.updateToBlockUnblockTableForLocal(buddy.getId(), "OldButUnBlocked");
            db.unBlockUser(buddy.getId(), 2, 1);
        }
        BlockUserMessage blockUserMessage = new BlockUserMessage();
        blockUserMessage.text = block ? "b" : "u";
        MessageControl.onControl().requestForBlockUser(blockUserMessage, buddy.getId());
        activityCallback.setBlockInfo(block, true);
        Toast.makeText(getActivity(), buddy.getName() + " " + getString(block ? R.string.blocked : R.string.unblocked),
                Toast.LENGTH_SHORT).show();
    }

    private void updateTitle(String subTitle) {
        activityCallback.setTitle(buddy.getName(), subTitle);
    }

    private void onUi(Runnable runnable) {
        Activity activity = getActivity();
        // Updates posted after the fragment left its activity are dropped. On the UI thread,
        // runOnUiThread runs the task at once.
        if (activity != null) activity.runOnUiThread(runnable);
    }

    @Override
    public void refresh(@NonNull final Base item) {
        onUi(new Runnable() {
            @Override
            public void run() {
                // adapter is null until onActivityCreated, so earlier callbacks are ignored.
                if (adapter == null) return;
                if (item instanceof TypingStatus) {
                    String status = ((TypingStatus) item).getTypingStatus();
                    // Typing state "s" shows the typing text; any other state restores the last
                    // known user status.
                    updateTitle("s".equals(status) ? getString(R.string.typing) : MessageControl.onControl().getLastUserStatus(getActivity(), buddy.getId()));
                } else if (item instanceof UserStatusMessage) {
                    // "online", or the last time the partner was connected as a GMT time text.
                    String status = ((UserStatusMessage) item).status;
                    // The comparison ignores case, so "Online" also counts.
                    if ("online".equalsIgnoreCase(status)) {
                        updateTitle(getString(R.string.online));
                    } else {
                        // A null status gives an empty last-seen text. An empty text falls back to
                        // the stored last status instead of leaving an empty subtitle.
                        String lastSeen = status == null ? "" : YoCommonUtility.getInstance().LastSeenTimeInPST(status);
                        updateTitle(TextUtils.isEmpty(lastSeen) ? MessageControl.onControl().getLastUserStatus(getActivity(), buddy.getId())
                                : getString(R.string.chat_last_seen, lastSeen));
                    }
                } else if (item instanceof Message) {
                    adapter.addOrUpdateItem((Message) item);
                    // Reverse layout puts position 0 at the bottom, so this keeps the newest
                    // message in view.
                    getRecyclerView().scrollToPosition(0);
                } else if (item instanceof MessageBase) {
                    // Reached only for MessageBase items that are not Message, since Message items
                    // stop at the branch above.
                    adapter.updateItem((MessageBase) item);
                }
            }
        });
    }

    @Override
    public void remove(final Message message) {
        onUi(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) adapter.remove(message);
            }
        });
    }

    /**
     * A refresh with a code: 12 means no room for the file; other codes are delivery states.
     */
    @Override
    public void refresh(@NonNull final Base message, final int pos) {
        onUi(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) return;
                if (pos == Constant.Failure.SPACE_NOT_AVAILABLE) {
                    Toast.makeText(getActivity(), R.string.file_accessibility_text, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike in refresh(Base), both branches can run for one item that is a Message
                // and a MessageBase.
                if (message instanceof Message) adapter.addOrUpdateItem((Message) message);
                if (message instanceof MessageBase) adapter.updateItem((MessageBase) message, pos);
            }
        });
    }

    @Override
    public void update(final Base message, final int pos) {
        onUi(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && message instanceof ContentMessage)
                    adapter.updateItemProgressView((ContentMessage) message, pos);
            }
        });
    }

    /**
     * 200 means the thumbnail is up, so its progress view goes away.
     */
    @Override
    public void updateThumb(final Base message, final int pos) {
        onUi(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && message instanceof ContentMessage)
                    adapter.updateItemThumbProgressView((ContentMessage) message, pos == 200 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void authenticated() {
        onUi(new Runnable() {
            @Override
            public void run() {
                updateTitle(MessageControl.onControl().getLastUserStatus(getActivity(), buddy.getId()));
            }
        });
        // Runs on the calling thread, not through onUi. Only internet partners are asked for their
        // status again after authentication.
        if (buddy instanceof InternetBuddy)
            MessageControl.onControl().forUserStatus(buddy, new UserStatusMessage(buddy.getId()));
    }

    @Override
    public void unUsualAuth(int status) {
        // Any unusual authentication status is shown the same way as a lost connection, as
        // offline.
        disconnected();
    }

    @Override
    public boolean isCurrentBuddy(long yoId) {
        // Only a HyperNet partner matches, by its numeric uuid; every other buddy gives false.
        return buddy instanceof HyperNetBuddy && ((HyperNetBuddy) buddy).getUuid() == yoId;
    }

    @Override
    public boolean isCurrentInternetBuddy(String yoId) {
        // Compares the queue name of any kind of buddy, so bot and HyperNet partners match here
        // too.
        return buddy != null && buddy.getId() != null && buddy.getId().equals(yoId);
    }

    @Override
    public void disconnected() {
        onUi(new Runnable() {
            @Override
            public void run() {
                updateTitle(getString(R.string.offline));
            }
        });
    }

    @Override
    public void connecting() {
        onUi(new Runnable() {
            @Override
            public void run() {
                updateTitle(getString(R.string.connecting));
            }
        });
    }

    @Override
    public void changeUserId(String previousId, String idToBeStore) {
        // previousId is not checked; the buddy simply takes the new id, which later sends and
        // queries use.
        buddy.setId(idToBeStore);
    }

    @Override
    public void onUserUpdateNotify(final HyperNetBuddy hyperNetBuddy) {
        // The new buddy is stored at once, and the title is refreshed with its name and no
        // subtitle.
        buddy = hyperNetBuddy;
        onUi(new Runnable() {
            @Override
            public void run() {
                updateTitle(null);
            }
        });
    }

    /**
     * The partner came into or left HyperNet reach; later messages take the new path.
     */
    @Override
    public void switchMessagingMode(Buddy buddy, boolean messagingMode) {
        this.buddy = buddy;
        // Registering again with the new buddy keeps MessageControl in step with the transport
        // that sendText picks from the buddy's class.
        MessageControl.onControl().initConfigs(buddy, this);
    }

    /**
     * A date row goes above (after, in adapter order) a message whose older neighbour is from
     * another day, or that is the oldest one.
     */
    @Override
    public void separatorMessage(Message message, int position) {
        // Separator rows themselves get no date row.
        if (message instanceof DateSeperator || message instanceof NewMessageSeparator
                || message instanceof LoadMessageSeparator) return;
        // With item 0 newest, position + 1 is the next older item; a null result counts as no
        // older message.
        Message older = adapter.getItem(position + 1);
        if (older instanceof DateSeperator) return;
        // For example, a message at position 4 whose neighbour at 5 is from the previous day gets
        // a date row inserted at 5, which shows just above it. The oldest message always gets one.
        if (older == null || !sameDay(older.time, message.time)) {
            DateSeperator separator = new DateSeperator();
            separator.time = message.time;
            // Formatted with the default date style of the device locale and zone.
            separator.SeperatedDate = java.text.DateFormat.getDateInstance().format(new java.util.Date(message.time));
            adapter.addMarker(position + 1, separator);
        }
    }

    private static boolean sameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Both stamps are read in the device zone. 23:59 and 00:01 of the next day differ in
        // DAY_OF_YEAR, so they count as different days, and the year check keeps the same day
        // number in different years apart.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void modeSeparatorMessage(Message message, int position) {
    }

    @Override
    public void removeMessage(int position) {
        // An invalid position is ignored. Otherwise the row is removed from the adapter's list
        // directly and the adapter is told about that one position.
        if (adapter.getItem(position) == null) return;
        adapter.getAllMessage().remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void clearMessages() {
        // Lets the next newMessageMarkerIntegrator call add a marker again.
        newMessageMarked = false;
    }

    /**
     * One "new messages" row goes above the oldest unseen message of this visit.
     */
    @Override
    public void newMessageMarkerIntegrator(int position) {
        if (newMessageMarked) return;
        newMessageMarked = true;
        // Inserted after the item in adapter order, which the reversed layout shows above the item
        // at position.
        adapter.addMarker(position + 1, new NewMessageSeparator());
    }

    @Override
    public void addLoadMoreMarker(int position) {
        // Unlike the other markers, this one goes at position itself.
        adapter.addMarker(position, new LoadMessageSeparator());
    }

    @Override
    public void recyclerViewItemClicked(View view, int position) {
        // Any row tap goes to the activity's onKeyPreIme; the view and position are not used.
        activityCallback.onKeyPreIme();
    }

    @Override
    public void printToUI(Message message) {
        // Bot output takes the same path as network messages, so it is added and scrolled to like
        // them.
        refresh(message);
    }

    @Override
    public Activity resolveActivity() {
        return getActivity();
    }
}
