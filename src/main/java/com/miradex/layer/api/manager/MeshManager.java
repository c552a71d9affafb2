/*
 * Connects mesh peers to two other layers: outbound calls go to DarkManager and inbound callbacks
 * go to ConnectionManager, with both matched by uuid. Each send method looks up the DarkPeer for
 * the MeshPeer's uuid and hands the payload to DarkManager, returning -1 when DarkManager knows no
 * such peer. Each receive or notify method looks up the ConnectionManager Peer for the same uuid
 * and forwards to it, dropping the event without error when no Peer exists. The static darkManager
 * is created by init and then shared by all static methods. Any send that goes through the
 * instance rather than a static DarkManager call relies on init having run first. The meshPeers
 * list records registered peers, and every read or change of it locks on the list itself.
 */
package com.miradex.layer.api.manager;

import android.content.Context;

import com.miradex.layer.log.LogUtil;
import com.miradex.layer.protocol.data.model.DarkPeer;
import com.miradex.layer.protocol.data.model.MeshPeer;
import com.miradex.layer.protocol.data.model.Peer;
import com.miradex.message.control.Util;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeshManager {

    /**
     * Created on the first init and kept afterwards, since tearDown stops it but never clears the
     * field; later inits reuse the same instance.
     */
    protected static DarkManager darkManager;
    /**
     * Registered mesh peers; entries are added without a duplicate check, which is why removal
     * loops until none is left.
     */
    protected static final List<MeshPeer> meshPeers = new ArrayList<>();

    protected MeshManager() {
    }

    /**
     * The return value is fixed at -1 and says nothing about success. appId reaches DarkManager as
     * the user id, and password and passPhrase only matter on the first call, because they go to
     * the constructor alone.
     */
    public int init(Context context, long uuid, String appId, String password, String passPhrase,
                    boolean debug) {
        monitorMeshPeers(context, uuid, appId, password, passPhrase, debug);
        return -1;
    }

    /**
     * The DarkManager instance survives teardown, so a following init calls init on it again
     * rather than building a new one with fresh credentials.
     */
    public int tearDown() {
        stopMonitorMeshPeers();
        return -1;
    }

    /**
     * The lookup uses DarkManager's own peer table, not meshPeers, so a peer listed here but
     * unknown to DarkManager still yields -1; this path and sendContentMessage use static
     * DarkManager calls and work before init.
     */
    public static int send(final ByteBuffer buffer, final MeshPeer peer) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        return DarkManager.send(buffer, darkPeer);
    }

    public static int sendBlockerMessage(JSONObject payload, MeshPeer peer) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        // Goes through the shared instance, so it depends on init having set darkManager; the same
        // holds for the other instance-based sends below.
        return darkManager.sendBlockerMessage(payload, darkPeer);
    }

    public static int sendMessage(JSONObject jsonObject, MeshPeer peer) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        return darkManager.sendMessage(jsonObject, darkPeer);
    }

    public static int sendFileMessage(String fileId, String messageId, String filename, String mime,
                                      MeshPeer peer) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        return darkManager.sendFileMessage(fileId, messageId, filename, mime, darkPeer);
    }

    public static int sendContentMessage(String fileId, String filename, MeshPeer peer) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        return DarkManager.sendContentMessage(fileId, filename, darkPeer);
    }

    public static int toRequestProfileImage(MeshPeer peer, String imageId) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        return darkManager.toRequestProfileImage(darkPeer, imageId);
    }

    public static int cancelFileMessage(String messageId, MeshPeer peer) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        return darkManager.cancelFileMessage(messageId, darkPeer);
    }

    public static int sendUserInfoChangeMessage(String fileId, MeshPeer peer) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        return darkManager.sendUserInfoChangeMessage(fileId, darkPeer);
    }

    /**
     * Does nothing before init has created darkManager, rather than failing.
     */
    public static void setUserInfoChange(String userId) {
        if (darkManager == null) {
            return;
        }

        darkManager.setUserInfoChange(userId);
    }

    public static int sendUidChangeMessage(JSONObject payload, MeshPeer peer) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        return darkManager.sendUidChangeMessage(payload, darkPeer);
    }

    public static int sendContentDiscoveryData(String payload, MeshPeer peer) {
        final DarkPeer darkPeer = DarkManager.findDarkPeerByUuid(peer.uuid);

        if (darkPeer == null) {
            return -1;
        }

        return darkManager.sendContentDiscoveryData(payload, darkPeer);
    }

    /**
     * The userId parameter receives the appId passed to init.
     */
    private void monitorMeshPeers(Context context, long uuid, String userId, String password,
                                  String passPhrase, boolean debug) {
        if (darkManager == null) {
            darkManager = new DarkManager(context, password, passPhrase);
        }

        darkManager.init(uuid, userId, debug);
    }

    private void stopMonitorMeshPeers() {
        if (darkManager != null) {
            darkManager.tearDown();
        }
    }

    /**
     * Adds the peer to meshPeers and then mirrors it into ConnectionManager. An existing Peer with
     * this uuid is updated, or else a new Peer carrying only the uuid is added. The lock is held
     * across the ConnectionManager calls, so the list entry and the mirror are made together.
     */
    public static void addMeshPeer(final MeshPeer peer) {
        synchronized (meshPeers) {
            meshPeers.add(peer);
            boolean isNewPeer = false;
            Peer showPeer = ConnectionManager.findPeerByUuid(peer.uuid,true);

            if (showPeer == null) {
                isNewPeer = true;
                showPeer = new Peer();
            }
            showPeer.setUuid(peer.uuid);
            if (isNewPeer) {
                Util.log("Adding to ConnectionManager Layer");
                ConnectionManager.addPeer(showPeer, true);
            } else {
                Util.log("Updating to ConnectionManager Layer");
                ConnectionManager.updatePeer(showPeer, true);
            }
       }
    }
    /**
     * Mirrors the peer into ConnectionManager exactly as addMeshPeer does, but neither touches
     * meshPeers nor takes its lock. A peer known only through this path is therefore not found by
     * findMeshPeerByUuid, and isReachable reports false for it.
     */
    public static void updateMeshPeer(final MeshPeer peer) {

            boolean isNewPeer = false;
            Peer showPeer = ConnectionManager.findPeerByUuid(peer.uuid,true);

            if (showPeer == null) {
                isNewPeer = true;
                showPeer = new Peer();
            }
            showPeer.setUuid(peer.uuid);
            if (isNewPeer) {
                Util.log("Adding to ConnectionManager Layer");
                ConnectionManager.addPeer(showPeer, true);
            } else {
                Util.log("Updating to ConnectionManager Layer");
                ConnectionManager.updatePeer(showPeer, true);
            }

    }

    /**
     * Removes one matching entry per pass until the lookup finds none, which clears duplicates.
     * For example, two entries for uuid 7 take two removals, and the third lookup returns null and
     * triggers removePeer(7, true). ConnectionManager removal happens even when no entry existed.
     * The nested lock taken by findMeshPeerByUuid is allowed because Java monitors are reentrant.
     */
    public static void removeMeshPeer(final long uuid) {
        synchronized (meshPeers) {
            for (; ; ) {
                final MeshPeer meshPeer = findMeshPeerByUuid(uuid);
                if (meshPeer == null) {
                    ConnectionManager.removePeer(uuid, true);
                    return;
                }
                meshPeers.remove(meshPeer);
            }
        }
    }

    /**
     * Returns the first match or null. It holds meshPeers while it looks, as the add and remove
     * paths that call it already do.
     */
    public static MeshPeer findMeshPeerByUuid(final long uuid) {
        synchronized (meshPeers) {
            for (MeshPeer meshPeer : meshPeers) {
                if (meshPeer.uuid == uuid)
                    return meshPeer;
            }
        }
        return null;
    }

    /**
     * Inbound data is forwarded only when ConnectionManager already holds a Peer for this uuid;
     * otherwise it is discarded with no log, as in every receive and notify method below.
     */
    public static void receive(final ByteBuffer byteBuffer, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.receive(byteBuffer, currentPeer);
        }
    }

    public static void receiveDiscover(String discoverString, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.receiveDiscoverJson(discoverString, currentPeer);
        }
    }


    public static void receiveMessage(JSONObject messageObject, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.receiveMessage(messageObject, currentPeer);
        }
    }

    public static void receiveFileMessage(JSONObject ob, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.receiveFileMessage(ob, currentPeer);
        }
    }

    public static void completedNotify(String data, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.completedNotify(data, currentPeer);
        }
    }

    /**
     * Same forwarding as completedNotify; only the log text differs.
     */
    public static void completedDownloadNotify(String data, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager for download notify");
            ConnectionManager.completedDownloadNotify(data, currentPeer);
        }
    }

    public static void downloadCompletedNotify(String messageId, String data,
                                               final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.downloadCompletedNotify(messageId, data, currentPeer);
        }
    }

    public static void completedProfileNotify(String data, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.completedProfileNotify(data, currentPeer);
        }
    }

    public static void packetProgress(String messageId, int pktProgress, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.packetProgress(messageId, pktProgress, currentPeer);
        }
    }

    public static void contentPacketProgress(String fileName, int pktProgress, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.contentPacketProgress(fileName, pktProgress, currentPeer);
        }
    }

    public static void fileCancelled(String messageId, final MeshPeer peer, int dataSent) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);
        if (currentPeer != null) {
            LogUtil.toLog("Receiving in MeshManager");
            ConnectionManager.fileCancelled(messageId, currentPeer, dataSent);
        }
    }

    public static void receiveUserInfoChangeMessage(String data, final MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);

        if (currentPeer != null) {
            ConnectionManager.receiveUserInfoChangeMessage(data, currentPeer);
        }
    }

    /**
     * True only when the uuid is both registered in meshPeers and reported reachable by
     * DarkManager; the DarkManager check is skipped if the first test fails.
     */
    public static boolean isReachable(long mUuid) {
        if (findMeshPeerByUuid(mUuid) == null) {
            return false;
        }
        return DarkManager.isReachable(mUuid);
    }

    /**
     * Forwards to ConnectionManager.receiveUidChangeMessage, as the outbound counterpart is
     * sendUidChangeMessage.
     */
    public static void receiveUiChangeMessage(JSONObject payload, MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);

        if (currentPeer != null) {

            ConnectionManager.receiveUidChangeMessage(payload, currentPeer);
        }
    }

    public static void receiveContentDiscoverResponse(String response, MeshPeer peer) {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);

        if (currentPeer != null) {

            ConnectionManager.receiveContentDiscoverResponse(response, currentPeer);
        }
    }

    public static void receiveBlockerMessage(String response, MeshPeer peer)
    {
        Peer currentPeer = ConnectionManager.findPeerByUuid(peer.uuid, true);

        if (currentPeer != null) {

            ConnectionManager.receiveBlockerMessage(response, currentPeer);
        }
    }
    /**
     * Returns null before init, so callers must handle a null list as well as an empty one.
     */
    public List<String> getFileIds() {
        if (darkManager == null) {
            return null;
        }

        return darkManager.getFileIds();
    }
}
