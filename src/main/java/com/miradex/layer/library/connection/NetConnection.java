/*
 * Keeps an authenticated WebSocket session alive from a daemon thread and reports its state to
 * NetManager. The thread loops while running: online with a closed socket, it opens a
 * WebConnection, posts an auth JSON and waits on lock, which start and auth replies can wake
 * early. Incoming text goes from WebConnection.onMessage to the InternetHandlerThread as a
 * KEY_DATA bundle, and handleData parses it: auth replies set the authenticated flag or a fail
 * reason, and other messages go to NetManager.receiveData. A connectivity broadcast receiver
 * starts or stops the loop as the network changes.
 */
package com.miradex.layer.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.miradex.analytics.EventTracking;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.library.util.TimeUtil;
import com.miradex.layer.protocol.executor.InternetHandlerThread;
import com.miradex.message.control.Util;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class NetConnection extends Connection {

    private static final String TAG = "INTERNET_API";
    // For internet connection
    private final static long authWaitingTime = 10000L; // 10 seconds

    private final Context context;
    private final URI serverUri;
    /**
     * These flags are read and written by the connection thread, the socket callbacks, the handler
     * thread and outside callers, hence volatile.
     */
    private volatile boolean authenticated;
    private volatile long authenticatedTime;
    private volatile boolean running;
    /**
     * Only the thread held here counts as current: a loop thread that no longer matches leaves its
     * loop and skips cleanup.
     */
    private volatile Thread connectionThread;
    private long connectionSleepDelay;
    private WebConnection webConnection;
    private String userId = null;
    private String regId;
    private String password;
    private String token;
    /**
     * Set after an auth rejection; while true, start never launches a connection thread.
     */
    private boolean isConnectionStopped = false;

    private final Object lock = new Object();

    private State state = State.DISCONNECTED;

    /**
     * Main-thread handler the receiver is registered with, so onReceive runs on the main thread.
     */
    private Handler handler;

    private Handler mHandler;

    /**
     * Defaults to CREDENTIAL_MISMATCH, so getAuthFailStateReason returns 1 before any failure.
     */
    private AuthFailState authFailState = AuthFailState.CREDENTIAL_MISMATCH;

    // Network Change Detection. Only For Connection ReStart in case of No verify Network, etc
    private BroadcastReceiver netReceiver;

    /**
     * Ordinals reach callers through getState: CONNECTING 0, CONNECTED 1, DISCONNECTED 2,
     * NO_NETWORK 3; reordering changes what they receive.
     */
    private enum State {
        CONNECTING, CONNECTED, DISCONNECTED, NO_NETWORK
    }

    /**
     * Ordinals reach callers: TIME_MISMATCH 0, CREDENTIAL_MISMATCH 1, OLD_DEVICE_SERVER_HIT 2.
     */
    private enum AuthFailState {
        TIME_MISMATCH, CREDENTIAL_MISMATCH, OLD_DEVICE_SERVER_HIT
    }

    // Internet Init
    public NetConnection(Context context, String url, String userId, String password, String regId,
                         String token)
    {
        // context and userId must be non-null; an unparsable url leaves serverUri null.
        this.context = context.getApplicationContext();
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) { }
        this.serverUri = uri;
        // A userId containing "@" is not stored, leaving userId null, so buildAuthenticationJson
        // reports CREDENTIAL_MISMATCH and cancels the session instead of authenticating.
        if (!userId.contains("@")){
            this.userId = userId;
        }
        this.password = password;
        this.regId = regId;
        this.token = token;
        // The handler thread must run before the socket delivers messages, since onMessage posts
        // to it.
        handlerThread = new InternetHandlerThread(this.getClass().getName(), this);
        handlerThread.start();

        handler = new Handler(Looper.getMainLooper()); // network listener need this
        mHandler = new Handler(Looper.getMainLooper());

        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Online restarts the loop through start(false); offline stops it and reports
                // NO_NETWORK.
                if (isConnected()) {
                    Util.log(TAG + " netReceiver "+"Connected and Started");
                    start(false);
                } else {
                    Util.log(TAG + " netReceiver "+"Connected and Started");
                    stop();
                    setState(State.NO_NETWORK);
                }

            }
        };

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netReceiver, netFilter, null, handler);

        // The receiver is registered before this first start, so later network changes are seen.
        start(false);

        Util.log(TAG + " "+"NetConnection Created");
    }

    private void setState(State newState)
    {
        this.state = newState;
    }

    public int getState()
    {
        return state.ordinal();
    }

    private void setAuthFailStateReason(AuthFailState authFailState) {
        this.authFailState = authFailState;
    }

    public int getAuthFailStateReason() {
        return authFailState.ordinal();
    }

    public static int getNoNetworkState()
    {
        return State.NO_NETWORK.ordinal();
    }
    @Override
    public int start(boolean reStart) {
        // Offline returns -1 and sets NO_NETWORK without starting a thread; every other path
        // returns 0.
        if(!isConnected()) {
            setState(State.NO_NETWORK);
            return -1;
        }

        // authentication is disabled for old devices
        boolean isOldDeviceServerCodeUsingLib = OnPrefManager.init(OnContext.get(null))
                .getIsDisableOldDeviceAuthentication();
        // Once the flag is stored through OnPrefManager, every start takes this branch: no thread
        // is launched and only the fail reason is posted to the main thread.
        if (isOldDeviceServerCodeUsingLib) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setAuthFailStateReason(AuthFailState.OLD_DEVICE_SERVER_HIT);
                    NetManager.setAuthFailStateReason(getAuthFailStateReason());
                }
            });
        } else if ((needNewThread(connectionThread) || !running) && !getUnusualAuthenticationState()) {
            // A new thread starts when none exists, the last one terminated, or running is false,
            // as after stop while the old thread is still winding down; that old thread then finds
            // it is no longer connectionThread and leaves without cleanup.
            running = true;
            connectionThread = new Thread(connectionRunnable);
            connectionThread.setDaemon(true);
            connectionThread.start();
            Util.log(TAG + " "+"Connection Thread Created");
        } // else notify the processAuth

        // Wakes the loop from its current wait so it rechecks connection and auth now instead of
        // after up to 15 seconds.
        notifyLock();
        return 0;
    }

    @Override
    public int stop() {
        // Clearing running ends the loop at its next check; the interrupt only cuts the current
        // wait short, because waiting swallows InterruptedException.
        if (!running) return 0;
        running = false;

        if (connectionThread != null) connectionThread.interrupt();
        return 0;
    }

    /**
     * Reports DISCONNECTED, ends the loop and blocks further start calls until
     * setUnusualAuthenticationState(false); the exiting loop thread's cleanup closes the socket.
     */
    public void cancelAuthenticationReqForThisSession() {
        setState(State.DISCONNECTED);
        NetManager.disconnected();

        running = false;
        authenticated = false;

        setUnusualAuthenticationState(true);

        NetManager.setAuthFailStateReason(getAuthFailStateReason());
    }

    /**
     * Stores whether authentication is disabled for old devices and
     * cancels authentication for this session.
     * @param retry
     */
    private void disableAuthenticationRequestPermanently(boolean retry) {
        // retry is true on the code 115 path, so start takes the old-device branch from then on.
        OnPrefManager
                .init(OnContext.get(null))
                .setDisableOldDeviceAuthentication(retry);

        cancelAuthenticationReqForThisSession();
    }

    public boolean getUnusualAuthenticationState()
    {
        return isConnectionStopped;
    }

    public void setUnusualAuthenticationState(boolean value)
    {
        isConnectionStopped = value;
    }
    // InternetDelegate
    @Override
    public int send(ByteBuffer data, long uuid) {
        // Node-addressed sends are not supported here; this overload returns -1 for every input.
        return -1;
    }

    public int send(String data)
    {
        // start(false) may launch or wake the loop, but this method does not wait: unless already
        // online, authenticated and open, the data is dropped with -1.
        start(false);
        if (!(isConnected() && isAuthenticated() && isWebConnected()))
        {
            return -1;
        }

        try {
            webConnection.send(data);
            Util.log(TAG + " "+"Send Completed: ");
            return 0;
        } catch(Exception e) {
            return -1;
        }
    }

    /**
     * A null or terminated thread needs replacing; a live or not-yet-started one does not.
     */
    private boolean needNewThread(Thread t) {
        if (t == null)
            return true;

        return t.getState() == Thread.State.TERMINATED;
    }

    private boolean needThreadToStop(Thread t) {
        if (t == null)
            return false;

        return t.getState() != Thread.State.TERMINATED;
    }

    private final Runnable connectionRunnable = new Runnable() {
        @Override
        public void run() {
            // Resets auth before looping, so a fresh thread never inherits an earlier
            // authenticated flag.
            authenticated = false;
            running = true;
            setState(State.CONNECTING);
            NetManager.connecting();

            try
            {
                keepConnection();
            }
            catch (InterruptedException e)
            {
                Util.log(TAG + " "+toString() + " " + e);
            }

            // Only the current thread tears down, so a superseded thread cannot close its
            // replacement's socket or report DISCONNECTED over it.
            if (Thread.currentThread() == connectionThread) {
                if (webConnection != null) webConnection.close();
                setState(State.DISCONNECTED);
                NetManager.disconnected();

                running = false;
                authenticated = false;
            }
        }
    };

    private boolean needToKill() {
        return false;
    }

    private void keepConnection() throws InterruptedException
    {

        while (running && Thread.currentThread() == connectionThread)
        {
            boolean online = isConnected();

            Util.log(TAG + " "+"Online " + online);

            // Offline: report NO_NETWORK and retry after 15 seconds without touching the socket.
            if (!online ) {
                authenticated = false;
                setState(State.NO_NETWORK);
                NetManager.disconnected();
                connectionSleepDelay = 15 * 1000L;
                waiting(connectionSleepDelay);
                continue;
            }

            if (!isWebConnected())
            {
                // A fresh connection posts auth at once; a reply wakes the wait early, otherwise
                // it lasts authWaitingTime.
                if (createdConnection())
                {
                    if (postedAuth()) {
                        // give the server time to answer the auth request
                        waiting(authWaitingTime);
                    }
                }
            }
            else if (!isAuthenticated())
            {
                // Socket open but not authenticated, as after an unlisted rejection code: post
                // auth again.
                if (postedAuth())
                    waiting(authWaitingTime);
            }

            // always check connection after every 15 seconds
            connectionSleepDelay = 15 * 1000L;
            // Example: online with a closed socket, one pass connects, posts auth, waits up to 10
            // s for the reply and then 15 s more, so a failed auth retries about every 25 s and a
            // failed connect every 15 s, unless notifyLock cuts a wait short.
            waiting(connectionSleepDelay);
            Util.log(TAG + " "+"Connection Authentication: " + isWebConnected() + " " + isAuthenticated());
        }
    }

    private boolean isConnected() {
        return NetworkUtil.isNetworkConnected(context);
    }

    private boolean isWebConnected() {
        // Open means a WebConnection exists and its underlying java_websocket connection reports
        // open.
        return webConnection != null && webConnection.getConnection().isOpen();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isRunning() {
        return running;
    }

    private boolean createdConnection() {
        try
        {
            Util.log(TAG + " serverUri "+serverUri);
            // Each attempt builds a new client; connectBlocking blocks this loop thread until the
            // handshake ends and returns whether the socket opened, and any exception clears
            // webConnection.
            webConnection = new WebConnection(serverUri);

            boolean wait = webConnection.connectBlocking();
            return wait;
        }
        catch (Exception e)
        {
            webConnection = null;
            return false;
        }
    }

    private void waiting(long time) {
        synchronized (lock)
        {
            try
            {
                // Returns on timeout or notify; an interrupt is logged and swallowed, so the
                // loop's running check, not the exception, ends the loop.
                lock.wait(time);
            } catch (InterruptedException e) {
                Util.log(TAG + " processAuth Interrupted By Some one");
            }
        }
    }

    private void updateAuthTime() {
        // Refreshed on auth success and on every non-auth message.
        authenticatedTime = TimeUtil.toCurrent();
    }

    private void sleep(long time)
    {
        synchronized (lock)
        {
            try
            {
                lock.wait(time);
            } catch (InterruptedException e) {
                Util.log(TAG + " processAuth Interrupted By Some one");
            }
        }
    }

    public void handleData(String data)
    {
        processData(data);
    }

    public boolean postedAuth()
    {
        // True only when the socket is open and send does not throw; it says nothing about whether
        // the server accepted the auth.
        if (!isWebConnected()) return false;

        String data = buildAuthenticationJson();
        Util.log(TAG + " "+"Post Auth Data");
        try
        {
            webConnection.send(data);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private void processAuthData(JSONObject messageJson)
    {
        try
        {
            Util.log(TAG + " "+"Auth Result " + messageJson.toString());
            String status = null;
            if (messageJson.has("s")) {
                status = messageJson.getString("s");
            }

            // Status "a" authenticates; "r" carries an error code under m.e, which goes to
            // analytics and is mapped to a fail reason. Any other status or an unlisted code
            // changes nothing, and the loop posts auth again on its next pass.
            if ("a".equals(status)) {
                updateAuthTime();
                connectionSleepDelay = 0;
                authenticated = true;

            } else if ("r".equals(status)) {
                JSONObject messageObject = null;
                if (messageJson.has("m")) {
                    messageObject = messageJson.getJSONObject("m");
                }
                String errorCode = null;
                if (messageObject != null && messageObject.has("e")) {
                    errorCode = messageObject.getString("e");
                }

                new EventTracking(context).Analytics("Application Error",
                        "Authentication Error", errorCode);

                // Code 102 maps to TIME_MISMATCH and 104, 106, 108, 109 and 110 to
                // CREDENTIAL_MISMATCH; each cancels the session.
                if ("102".equals(errorCode)) {
                    setAuthFailStateReason(AuthFailState.TIME_MISMATCH);
                    cancelAuthenticationReqForThisSession();
                }
                else if ("104".equals(errorCode)) {
                    setAuthFailStateReason(AuthFailState.CREDENTIAL_MISMATCH);
                    cancelAuthenticationReqForThisSession();
                }
                else if ("106".equals(errorCode)) {
                    setAuthFailStateReason(AuthFailState.CREDENTIAL_MISMATCH);
                    cancelAuthenticationReqForThisSession();
                }
                else if ("108".equals(errorCode)) {
                    setAuthFailStateReason(AuthFailState.CREDENTIAL_MISMATCH);
                    cancelAuthenticationReqForThisSession();
                }
                else if ("109".equals(errorCode)) {
                    setAuthFailStateReason(AuthFailState.CREDENTIAL_MISMATCH);
                    cancelAuthenticationReqForThisSession();
                }
                else if ("110".equals(errorCode)) {
                    setAuthFailStateReason(AuthFailState.CREDENTIAL_MISMATCH);
                    cancelAuthenticationReqForThisSession();
                }
                else if ("115".equals(errorCode)) {
                    // Code 115 also persists the old-device flag, so later start calls launch no
                    // thread.
                    setAuthFailStateReason(AuthFailState.OLD_DEVICE_SERVER_HIT);
                    disableAuthenticationRequestPermanently(true);
                }
            }
        } catch (Exception e) {}
    }

    private void processData(String data)
    {
        try
        {
            JSONObject messageJson = new JSONObject(data);
            String type = null;
            if (messageJson.has("t")) {
                type = messageJson.getString("t");
            }

            // An auth reply moves to CONNECTED only on success, but wakes the loop from its auth
            // wait whatever the result.
            if ("auth".equals(type)) {
                processAuthData(messageJson);

                if (isAuthenticated()) {
                    setState(State.CONNECTED);
                    NetManager.connected();
                }
                notifyLock();
            }
            else {
                // Non-auth messages refresh authenticatedTime and go to NetManager; text that is
                // not a JSON object is ignored by the catch.
                Util.log(TAG + " "+"NETDATA:: Received "+messageJson.toString());
                updateAuthTime();
                NetManager.receiveData(messageJson);
            }
        }
        catch(JSONException e) {
        }
    }

    private void notifyLock()
    {
        synchronized (lock)
        {
            // notify wakes at most one thread waiting on lock.
            lock.notify();
        }
    }

    public String buildAuthenticationJson() {

        long time = System.currentTimeMillis();
        // Example: time 5000, userId "u1" and regId "r1" give content "5000authu1r1"; the same
        // time is written into "h" before the colon, followed by HmacSha256's result over that
        // content.
        String content = Long.toString(time) + "auth" + userId + regId;
        Util.log("Content:" + content);
        OnPrefManager pref = OnPrefManager.init(OnContext.get(null));
        String deviceId = pref.getDeviceIMEI();
        String OS_VERSION = YoCommonUtility.getInstance().getAndroidVersion();
        try {
            // Salt keys are copied from OnPrefManager into YoCommon's static fields the first time
            // they are needed and reused afterwards.
            if (YoCommon.AUTH_SALT_KEY == null) {
                YoCommon.AUTH_SALT_KEY = OnPrefManager.init(OnContext.get(null)).getAuthSaltKey();
                YoCommon.ANONYMOUS_SALT_KEY = OnPrefManager.init(OnContext.get(null)).getAnonymousSaltKey();
            }

            if (userId != null && YoCommon.AUTH_SALT_KEY != null) {

                // The password is re-read from preferences on every build, replacing the
                // constructor's value.
                password = OnPrefManager.init(context).getUserPassKey();
                String saltKey = YoCommonUtility.HmacSha256(YoCommon.AUTH_SALT_KEY, content);
                JSONObject jsonToCreate = new JSONObject();

                jsonToCreate.put("t", "auth");
                jsonToCreate.put("fr", userId);
                jsonToCreate.put("p", password);
                jsonToCreate.put("i", regId);
                jsonToCreate.put("ut", token);
                jsonToCreate.put("ua", deviceId);
                jsonToCreate.put("ov", OS_VERSION);

                jsonToCreate.put("id", "987687677");
                jsonToCreate.put("sv", "110");

                jsonToCreate.put("h", time+":"+saltKey);

                return jsonToCreate.toString();
            } else {
                // With no userId or salt key, the failure is reported, the session is cancelled on
                // the main thread, and null is returned.
                new EventTracking(context).Analytics(
                        "Application Error",
                        "Authentication Error",
                        "Authentication salt key null for "+ userId);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setAuthFailStateReason(AuthFailState.CREDENTIAL_MISMATCH);
                        cancelAuthenticationReqForThisSession();
                    }
                });
            }
        } catch (Exception e) {
            Util.log(TAG + " Post Auth Exception > " + e);
            e.printStackTrace();
        }
        // Also reached when JSON building or hashing throws.
        return null;
    }

    final private class WebConnection extends WebSocketClient
    {
        public WebConnection(URI serverUri) {
            super(serverUri);
        }

        @Override
        public void onOpen(ServerHandshake handshakeData) {
            // An open socket is not yet a session: state stays CONNECTING until an auth reply
            // succeeds.
            authenticated = false;
            setState(State.CONNECTING);
            NetManager.connecting();
        }

        @Override
        public void onMessage(String message) {
            // Parsing is handed to the handler thread as a KEY_DATA message with the text under
            // "data".
            Message m =  handlerThread.obtainHandler()
                    .obtainMessage(InternetHandlerThread.KEY_DATA);
            Bundle data = new Bundle();
            data.putString("data", message);
            m.setData(data);

            m.sendToTarget();
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            Util.log(TAG + " "+"onClose "+reason);
            // Close and error only reset flags and report DISCONNECTED; the loop's next pass finds
            // the socket closed and reconnects.
            authenticated = false;
            setState(State.DISCONNECTED);
            NetManager.disconnected();
        }

        @Override
        public void onError(Exception ex) {
            Util.log(TAG + " "+"onError "+ex);
            authenticated = false;
            setState(State.DISCONNECTED);
            NetManager.disconnected();
        }
    }
}
