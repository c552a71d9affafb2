package com.miradex.yoapp.architecture.control.contact;

import android.content.Context;
import android.util.Log;

import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.architecture.constant.RegistrationConstant;
import com.miradex.yoapp.architecture.control.syncfriends.SyncState;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnPrefManager;

import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton that runs the contact commands one after another on a worker thread.
 * Each command reports itself through {@link #finished(ContactCommand)}, which starts the next
 * queued one. The queue holds at most one command of each class ({@link CustomPriorityQueue}),
 * in the order they were added.
 * <p>
 * phoneBookTask chains the phone-book sync: read the device contacts, match them on the server
 * (contact_matching), cache the friends from the database, and for a new user create the YO
 * entries in the phone book and cache it. The steps report codes through a ContactCallBack; the
 * codes go on to the UICallback of the task and the end of a sync to the SyncState listener
 * (FriendsFragment), as FBRegisterManager does for the Facebook commands.
 */
public class ContactClient {
    private static final String TAG = "ContactClient";
    private static ContactClient contactClient;

    private final Map<ContactCommand, Long> mOrder = new IdentityHashMap<>();
    private long mCounter;
    private final CustomPriorityQueue<ContactCommand> mQueue = new CustomPriorityQueue<>(8, new Comparator<ContactCommand>() {
        @Override
        public int compare(ContactCommand first, ContactCommand second) {
            return Long.compare(mOrder.get(first), mOrder.get(second));
        }
    });
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private ContactCommand mRunning;
    private ContactCommand mPhoneBookReader;
    private boolean mPhoneBookRead;

    private Context mContext;
    private ContactConfiguration mConfiguration;
    private UICallback mUiCallback;
    private SyncState mSyncState;

    private ContactClient() {
    }

    public static synchronized ContactClient getInstance() {
        if (contactClient == null) {
            contactClient = new ContactClient();
        }
        return contactClient;
    }

    public void setSyncStateCallBack(SyncState syncState) {
        this.mSyncState = syncState;
    }

    /**
     * Queues the command; a command of a class already waiting is dropped.
     */
    public synchronized void addCommand(ContactCommand command) {
        if (command == null)
            return;
        mOrder.put(command, mCounter++);
        if (!mQueue.add(command))
            mOrder.remove(command);
        executeNext();
    }

    /**
     * Called by a command when its work is done (or given up); the next queued command starts.
     * A finished phone-book match moves the phone-book task on to the database caching.
     */
    public synchronized void finished(ContactCommand command) {
        if (mRunning == command)
            mRunning = null;
        // No number read from the phone book (no code 1): the phone-book task ends as failed.
        if (command == mPhoneBookReader && !mPhoneBookRead) {
            notifySyncDone(1);
            toUi(mUiCallback, 2);
        }
        if (command instanceof ContactSyncingWithServerCommand && mConfiguration != null) {
            // Status 2 marks a failed match; it ends the task (callback 2).
            if (OnPrefManager.init(OnContext.get(mContext)).getContactSyncStatus() != OnPrefManager.mContactStatusError
                    && mConfiguration.isToProceedAutomaticallyAfterContactSync())
                addCommand(new DBContactCachingCommand(mContext, mConfiguration.isIsLinking(), new PhoneBookCallback(), mUiCallback != null));
        }
        executeNext();
    }

    /**
     * Reads the phone book and, as the configuration allows, matches it on the server and caches
     * the result. Results go to the callback (may be null).
     */
    public synchronized void phoneBookTask(Context context, ContactConfiguration configuration, UICallback callback) {
        this.mContext = context == null ? null : context.getApplicationContext();
        this.mConfiguration = configuration;
        this.mUiCallback = callback;
        OnPrefManager.init(OnContext.get(mContext)).setContactSyncState(0);
        mPhoneBookRead = false;
        mPhoneBookReader = new ContactRetrievingFromDeviceCommand(mContext, new PhoneBookCallback());
        addCommand(mPhoneBookReader);
    }

    /**
     * Rebuilds the cached friend list from the database. isRegistration marks the caching that
     * ends a registration; its result goes to the callback (may be null).
     */
    public synchronized void individualDbContactCachingTask(Context context, boolean isRegistration, UICallback callback) {
        Context appContext = context == null ? null : context.getApplicationContext();
        addCommand(new DBContactCachingCommand(appContext, false, new CachingCallback(callback), isRegistration));
    }

    private void executeNext() {
        if (mRunning != null)
            return;
        final ContactCommand command = mQueue.poll();
        if (command == null)
            return;
        mOrder.remove(command);
        mRunning = command;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    command.executeContactCommand();
                } catch (RuntimeException e) {
                    Log.e(TAG, "contact command failed", e);
                    finished(command);
                }
            }
        });
    }

    private synchronized void notifySyncDone(int state) {
        OnPrefManager prefManager = OnPrefManager.init(OnContext.get(mContext));
        if (prefManager.getContactSyncState() == 0 || state != 1) {
            prefManager.setContactSyncState(1);
            if (mSyncState != null)
                mSyncState.onUpdateSyncState(state);
        }
    }

    private void toUi(UICallback callback, int code) {
        if (callback != null)
            callback.update(code, mConfiguration == null ? -1 : mConfiguration.getNativeContactCount());
    }

    /**
     * Codes of the phone-book task: 1 contacts read, 2 match failed, 3 number already linked
     * (status 50), 4 status 104, 5 new user without friends, 6 no contacts, 15 friends found,
     * 16 friends cached for a new user, 17 friends cached / phone book written, 18 phone book
     * cached.
     */
    private class PhoneBookCallback implements ContactCallBack {
        @Override
        public void updateUpon(int code) {
            Log.e(TAG, "phone book task code " + code);
            UICallback uiCallback = mUiCallback;
            switch (code) {
                case RegistrationConstant.REGISTRATION_STATUS_PHONEBOOK_READ_DONE:
                    mPhoneBookRead = true;
                    if (mConfiguration != null && mConfiguration.isToProceedAutomaticallyAfterContactRead()) {
                        // A user who registered with Facebook links the number he gives; any
                        // other user matches his own phone book.
                        boolean plainMatch = !"fb".equalsIgnoreCase(RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationType());
                        addCommand(new ContactSyncingWithServerCommand(mContext, mConfiguration.getPhoneNumber(), plainMatch,
                                mConfiguration.getSmsCode(), this, mConfiguration));
                    }
                    toUi(uiCallback, code);
                    break;
                case 2:
                    notifySyncDone(1);
                    toUi(uiCallback, code);
                    break;
                case RegistrationConstant.CONTACT_SYNC_FAILED_STATUS_50:
                    // Status 50 ends the command without reporting it finished.
                    synchronized (ContactClient.this) {
                        if (mRunning instanceof ContactSyncingWithServerCommand)
                            mRunning = null;
                        executeNext();
                    }
                    notifySyncDone(2);
                    toUi(uiCallback, code);
                    break;
                case RegistrationConstant.CONTACT_CACHING_PROCESS_DONE:
                    if (RegPrefManager.onPref(OnContext.get(mContext)).getIsNewUser()) {
                        addCommand(new PBContactCreationCommand(mContext, this));
                    } else {
                        notifySyncDone(1);
                    }
                    toUi(uiCallback, code);
                    break;
                case RegistrationConstant.PHONE_CONTACT_CREATION_PROCESS_DONE:
                    addCommand(new PBContactCachingCommand(mContext, this));
                    notifySyncDone(1);
                    toUi(uiCallback, code);
                    break;
                default:
                    toUi(uiCallback, code);
                    break;
            }
        }

        @Override
        public void updateUpon(int percentComplete, int totalValue) {
            if (mSyncState != null)
                mSyncState.onUpdateSyncState(percentComplete, totalValue);
        }
    }

    /**
     * Result of a caching started on its own: the friend list is reloaded, and the code (14, 16
     * or 17) goes to the caller's callback.
     */
    private class CachingCallback implements ContactCallBack {
        private final UICallback callback;

        CachingCallback(UICallback callback) {
            this.callback = callback;
        }

        @Override
        public void updateUpon(int code) {
            if (mSyncState != null)
                mSyncState.onUpdateSyncState(1);
            if (callback != null)
                callback.update(code, -1);
        }

        @Override
        public void updateUpon(int percentComplete, int totalValue) {
        }
    }
}
