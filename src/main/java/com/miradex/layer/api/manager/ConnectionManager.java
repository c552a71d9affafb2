/*
 * Static facade that joins two transports to the app: a local mesh handled by MeshManager and an
 * internet link handled by NetManager. Outgoing mesh calls first look the target uuid up in the
 * shared localPeers list, then resolve a MeshPeer and hand off, returning -1 when either lookup
 * fails. Incoming events flow the other way: the receive and notify methods forward to the
 * registered ConnectionCallback (mesh) or InternetCallback (internet), and drop the event when
 * none is set. The methods that use the manager instances do nothing useful until the matching
 * init overload has created them, returning -1, null or false instead.
 */
package com.miradex.layer.api.manager;

import android.content.Context;
import android.text.TextUtils;

import com.miradex.layer.api.builder.ContentBuilder;
import com.miradex.layer.api.builder.MessageBuilder;
import com.miradex.layer.api.callback.InternetCallback;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.layer.control.util.NetworkUtil;
import com.miradex.layer.protocol.callback.ConnectionCallback;
import com.miradex.layer.protocol.data.model.MeshPeer;
import com.miradex.layer.protocol.data.model.Peer;
import com.miradex.layer.protocol.util.LogUtil;
import com.miradex.yoapp.OnContext;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConnectionManager {

    /**
     * Peers seen on the local mesh; the list is also the lock for its own additions, removals,
     * snapshots and scans in this class.
     */
    protected static final List<Peer> localPeers = new ArrayList<>();
    /**
     * Scanned by findPeerByUuid when its flag is false, under its own lock.
     */
    protected static final List<Peer> internetPeers = new ArrayList<>();
    /**
     * Receiver for mesh events; null until initCallback(ConnectionCallback) and again after
     * destroyCallback, and while null, incoming mesh events are dropped.
     */
    private static ConnectionCallback connectionCallback;
    /**
     * Receiver for internet events; it is only replaced by initCallback(InternetCallback) and
     * never cleared in this class.
     */
    private static InternetCallback internetCallback;
    /**
     * Created lazily by the first mesh init and reused by later calls.
     */
    protected static MeshManager meshManager;
    /**
     * Created only by the internet init when debug is true; while null, the internet send and
     * query methods return -1, null or false.
     */
    protected static NetManager netManager;

    /**
     * Creates the mesh manager on the first call and re-runs its init with the given arguments on
     * every call; the result is always 0.
     */
    public static int init(Context context, long uuid, String route, String authority, String userAgent, boolean debug) {
        if (meshManager == null) {
            meshManager = new MeshManager();
        }
        meshManager.init(context, uuid, route, authority, userAgent, debug);
        return 0;
    }

    /**
     * Sets up the internet manager only when debug is true, creating it once and re-initialising
     * it with the credentials on each such call; returns 1 whether or not anything was set up.
     */
    public static int init(Context applicationContext, String apiKey, String applicationID,
                           String applicationSecret, String apnToken, boolean debug) {
        if (debug) {
            if (netManager == null) {
                netManager = new NetManager();
            }
            netManager.init(applicationContext, apiKey, applicationID, applicationSecret, apnToken);
            return 1;
        }
        return 1;
    }

    /**
     * The mesh callback is cleared before the mesh manager shuts down, so mesh events arriving
     * during shutdown are dropped; the internet callback and netManager are left as they are.
     */
    public static int tearDown() {
        destroyCallback();
        if (meshManager != null)
            meshManager.tearDown();
        return 0;
    }

    /**
     * Stops the internet manager if one exists; the return value is -1 in every case.
     */
    public static int stopInternetApi() {
        if (netManager != null)
            netManager.stopManager();
        return -1;
    }

    public static void initCallback(ConnectionCallback callback) {
        connectionCallback = callback;
    }

    public static void initCallback(InternetCallback callback) {
        internetCallback = callback;
    }

    /**
     * Only the mesh callback is cleared; the internet callback keeps its value.
     */
    public static void destroyCallback() {
        connectionCallback = null;
    }

    /**
     * Every transport value selects localPeers, so the result is a snapshot of the local list; the
     * copy is made under the list's lock, which lets callers iterate it without holding that lock.
     */
    public static List<Peer> discoverPeers(int direction, int transport) {
        List tmp;
        switch (transport) {
            case 0:
                tmp = localPeers;
                break;
            default:
                tmp = localPeers;
                break;
        }
        synchronized (localPeers) {
            return new ArrayList(tmp);
        }
    }

    /**
     * Shared pattern for the mesh send methods below: the uuid must belong to a peer in localPeers
     * and MeshManager must know a matching MeshPeer. If either lookup returns null, nothing is
     * sent and -1 is returned; otherwise MeshManager's result is passed back unchanged.
     */
    public static int sendBlockerMessage(JSONObject message, long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.sendBlockerMessage(message, meshPeer);
            }
        }

        return -1;
    }

    public static int sendMessage(JSONObject message, long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.sendMessage(message, meshPeer);
            }
        }

        return -1;
    }

    public static int sendFileMessage(String localFilePath, String fileId, String androidFilePath, String reqJson, long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.sendFileMessage(localFilePath, fileId, androidFilePath, reqJson, meshPeer);
            }
        }

        return -1;
    }

    public static int sendContentMessage(String uid, String content, long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.sendContentMessage(uid, content, meshPeer);
            }
        }

        return -1;
    }

    public static int toRequestProfileImage(long uuid, String path) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.toRequestProfileImage(meshPeer, path);
            }
        }

        return -1;
    }

    public static int cancelFileMessage(String fileId, long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.cancelFileMessage(fileId, meshPeer);
            }
        }

        return -1;
    }

    public static int sendUserInfoChangeMessage(String base64String, long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.sendUserInfoChangeMessage(base64String, meshPeer);
            }
        }
        return -1;
    }

    /**
     * Unlike the send methods, this needs no peer lookup and goes straight to MeshManager.
     */
    public static void setUserInfoChange(String base64String) {
        MeshManager.setUserInfoChange(base64String);
    }

    /**
     * This overload takes a JSON message and goes through MeshManager.sendMessage, the same path
     * as sendMessage, not the file-path variant above.
     */
    public static int sendFileMessage(JSONObject message, long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.sendMessage(message, meshPeer);
            }
        }

        return -1;
    }

    public static int sendUidChangeMessage(JSONObject message, long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.sendUidChangeMessage(message, meshPeer);
            }
        }

        return -1;
    }

    public static int sendContentDiscoveryData(String message, long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(peer.getUuid());
            if (meshPeer != null) {
                return MeshManager.sendContentDiscoveryData(message, meshPeer);
            }
        }

        return -1;
    }

    /**
     * Adds the peer only when isSentBack is true and does not check for an existing peer with the
     * same uuid, so one uuid can appear more than once; removePeer clears all such entries.
     */
    public static int addPeer(Peer peer, boolean isSentBack) {
        if (isSentBack)
            synchronized (localPeers) {
                localPeers.add(peer);
            }
        return 0;
    }

    public static int updatePeer(Peer peer, boolean isSentBack) {
        return 0;
    }

    /**
     * Loops until findPeerByUuid finds no match, so every entry for the uuid is removed and leave
     * fires once per removed entry; for example, two entries for uuid 7 give two leave(7) calls.
     * findPeerByUuid locks the same list again, which Java's reentrant monitors allow. Nothing
     * happens when isSentBack is false.
     */
    public static int removePeer(long uuid, boolean isSentBack) {
        if (isSentBack)
            synchronized (localPeers) {
                Peer p;
                while ((p = findPeerByUuid(uuid, isSentBack)) != null) {
                    localPeers.remove(p);
                    if (connectionCallback != null) {
                        connectionCallback.leave(p.getUuid());
                    }
                }
            }

        return 0;
    }

    /**
     * Linear scan under the chosen list's lock: flag true searches localPeers and false searches
     * internetPeers. Returns the first peer whose uuid equals userId, or null when the list is
     * empty or holds no match.
     */
    public static Peer findPeerByUuid(long userId, boolean flag) {

        List tmp = (flag) ? localPeers :  internetPeers;

        synchronized (tmp) {
            Iterator iterator = tmp.iterator();
            Peer peer;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                peer = (Peer) iterator.next();

            } while (peer.getUuid() != userId);


            return peer;
        }
    }

    /**
     * Raw byte payload from a mesh peer; it is dropped without logging when no mesh callback is
     * set.
     */
    public static void receive(ByteBuffer message, Peer peer) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.receive(message, peer);
        }
    }

    /**
     * Reports the peer as joined with its discovery JSON, then stores that JSON on the peer even
     * when no callback is registered, so getUndiscoveredJson can hand it out later.
     */
    public static void receiveDiscoverJson(String docverJson, Peer peer) {
        LogUtil.logDark("Receiving in ConnectionManager " + connectionCallback);
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.join(docverJson, peer.getUuid());
        }
        peer.discoverJson = docverJson;
    }

    /**
     * Maps uuid to discovery JSON for each local peer whose JSON is non-empty, working from a
     * locked snapshot. Returns null rather than an empty map when the list is empty or no peer has
     * JSON. If two entries share a uuid, the later one in the list wins in the map.
     */
    public static Map<Long, String> getUndiscoveredJson() {
        if (!localPeers.isEmpty()) {
            Map<Long, String> undiscoveredUsers = null;
            for (Peer peer : discoverPeers(0, 0)) {
                if (!TextUtils.isEmpty(peer.discoverJson)) {
                    if (undiscoveredUsers == null)
                        undiscoveredUsers = new HashMap<>();

                    undiscoveredUsers.put(peer.getUuid(), peer.discoverJson);
                }
            }

            return undiscoveredUsers;
        }

        return null;
    }

    public static void receiveMessage(JSONObject message, Peer peer) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.receiveMessage(message, peer.getUuid());
        }
    }

    public static void receiveFileMessage(JSONObject message, Peer peer) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.receiveFileMessage(message, peer.getUuid());
        }
    }

    public static void completedNotify(String fileName, Peer peer) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.completedNotify(fileName, peer.getUuid());
        }
    }

    public static void completedDownloadNotify(String fileName, Peer peer) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager for download");
            connectionCallback.completedDownloadNotify(fileName, peer.getUuid());
        }
    }

    public static void downloadCompletedNotify(String fileName, String contentId, Peer peer) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.downloadCompletedNotify(fileName, contentId, peer.getUuid());
        }
    }

    public static void completedProfileNotify(String uid, Peer peer) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.completedProfileNotify(uid, peer.getUuid());
        }
    }

    public static void packetProgress(String fileName, int progress, Peer peer) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.fileProgress(fileName, progress, peer.getUuid());
        }
    }

    public static void contentPacketProgress(String fileName, int progress, Peer peer) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.contentFileProgress(fileName, progress, peer.getUuid());
        }
    }

    public static void fileCancelled(String fileName, Peer peer, int direction) {
        if (connectionCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            connectionCallback.fileCancelled(fileName, peer.getUuid(), direction);
        }
    }

    /**
     * The new value is stored as the peer's discovery JSON only when a callback is registered.
     */
    public static void receiveUserInfoChangeMessage(String uid, Peer peer) {
        if (connectionCallback != null) {
            connectionCallback.receiveUserInfoChangeMessage(uid, peer.getUuid());
            peer.discoverJson = uid;
        }
    }

    /**
     * The peer must be in localPeers, but reachability is then asked of MeshManager by uuid rather
     * than through a MeshPeer lookup.
     */
    public static boolean isReachable(long uuid) {
        Peer peer = findPeerByUuid(uuid, true);
        if (peer != null) {
            return MeshManager.isReachable(uuid);
        }

        return false;
    }

    public static void receiveUidChangeMessage(JSONObject uid, Peer peer) {
        if (connectionCallback != null) {
            connectionCallback.receiveUidChangeMessage(uid, peer.getUuid());
        }
    }

    public static void receiveBlockerMessage(String uid, Peer peer) {
        if (connectionCallback != null) {
            connectionCallback.onReceiveBlockerMessage(uid, peer.getUuid());
        }
    }

    public static void receiveContentDiscoverResponse(String response, Peer peer) {
        if (connectionCallback != null) {
            connectionCallback.onContentDiscoverResponse(response, peer.getUuid());
        }
    }

    /**
     * Returns -1 when the internet manager was never created; otherwise netManager's result is
     * returned as is.
     */
    public static int sendMessageOverInternet(String senderUid, String body, String messageId, String reqJson, String ymno, String sentTime, int type, String senderName) {
        if (netManager == null){
            return -1;
        }
        return netManager.send(senderUid, body, messageId, reqJson, ymno, sentTime, type,senderName);
    }

    /**
     * Besides requiring netManager, returns -1 before any upload starts when NetworkUtil reports
     * no connection on the context from OnContext.get(null).
     */
    public static int sendFileMessageOverInternet(ContentBuilder message, String localFilePath) {
        if (netManager == null){
            return -1;
        }

        boolean isConnected = NetworkUtil.isNetworkConnected(OnContext.get(null));
        if(!isConnected)
            return -1;

        return netManager.sendFile(message,localFilePath);
    }

    /**
     * This is a static call, so it runs even when netManager was never created.
     */
    public static boolean cancelFileOverInternet(String messageId) {
        return NetManager.cancelFile(messageId);
    }

    public static boolean isBuddyIsKnown(ContentBuilder peer) {
        return DecisionEngine.isBuddyIsKnown(peer);
    }

    /**
     * Null rather than an empty list when the mesh manager has not been initialised.
     */
    public static List<String> getLocalUploadingFileIds() {
        if (meshManager == null)
            return null;
        return meshManager.getFileIds();
    }

    /**
     * Null when the internet manager was never created.
     */
    public static List<String> getInternetUploadingFileIds() {
        List<String> fileIds = null;
        if (netManager == null)
            return null;

        fileIds = netManager.getFileIds();

        return fileIds;
    }

    /**
     * Connection state changes from the internet side go only to the InternetCallback and are
     * dropped if none is set.
     */
    public static void connected() {
        if (internetCallback != null){
            internetCallback.connected();
        }
    }

    public static void disconnected() {
        if (internetCallback != null){
            internetCallback.disconnected();
        }
    }

    public static void connecting() {
        if (internetCallback != null){
            internetCallback.connecting();
        }
    }

    public static void setAuthFailStateReason(int stateReason) {
        DecisionEngine.setAuthFailStateReason(stateReason);
    }

    public static int getInternetConnectionState(Context context) {
        return NetManager.getConnectionState(context);
    }

    /**
     * A null builder is dropped just like a missing callback, and the callback's int result is
     * discarded.
     */
    public static void receiveFromInternet(MessageBuilder messageBuilder) {
        if (internetCallback != null && messageBuilder != null){
            internetCallback.receiveMessage(messageBuilder);
        }
    }

    public static void receiveOnlineBuddyList(HashMap<String,String> states) {
        if (internetCallback != null)
            internetCallback.receiveOnlineBuddyList(states);
    }

    /**
     * The protected forwarders below can be called only from this package or from subclasses; like
     * the public ones, they do nothing without an InternetCallback.
     */
    protected static void fileProgress(String messageId, int progress,String filePath) {
        if (internetCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            internetCallback.fileProgress(messageId, progress,filePath);
        }
    }

    protected static void fileCompleted(String uid, String newFilePath) {
        if (internetCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            internetCallback.fileCompleted(uid, newFilePath);
        }
    }

    protected static void fileFailed(String uid, String newFilePath,int error) {
        if (internetCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            internetCallback.fileFailed(uid, newFilePath,error);
        }
    }

    protected static void fileNotFoundException(ContentBuilder albumContentBuilder) {
        if (internetCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            internetCallback.fileNotFoundException(albumContentBuilder);
        }
    }

    protected static void thumbUploaded(String filePath) {
        if (internetCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            internetCallback.thumbUploaded(filePath);
        }
    }
    protected static void fileUploadedCompleted(String filePath) {
        if (internetCallback != null) {
            LogUtil.logDark("Receiving in ConnectionManager");
            internetCallback.thumbUploaded(filePath);
        }
    }

    protected static void toFail(String messageId) {
        if (internetCallback != null){
            internetCallback.failMessage(messageId);
        }
    }

    protected static void receiveFileMessageFromInternet(ContentBuilder fileMessage) {
        if (internetCallback != null){
            internetCallback.receiveFileMessage(fileMessage);
        }
    }

    /**
     * False when the internet manager was never created.
     */
    public static boolean getUnusualAuthenticationState() {
        if (netManager != null){
            return netManager.getUnusualAuthenticationState();
        }
        return false;
    }

    /**
     * Ignored when the internet manager was never created.
     */
    public static void setUnusualConnectionState(boolean unusualAuth) {
        if (netManager != null){
            netManager.setUnusualConnectionState(unusualAuth);
        }
    }
}
