/*
 * Runs a peer-to-peer messaging layer over one shared DarkConnection. Outgoing calls wrap a JSON
 * or file header in a typed buffer and pass it to send. receive reads the type byte of each
 * incoming buffer and routes it either to MeshManager or to the packet transfer steps. All state
 * is static, so every instance shares one connection, one peer list, one set of file ids and the
 * paths given to the latest constructor. File transfers are pulled by the taker: the offer stores
 * a packet row, the taker requests packet after packet, the holder answers each request with data,
 * and the taker sends a completion once no packet is left.
 */
package com.miradex.layer.api.manager;

import android.content.Context;

import com.miradex.layer.library.connection.DarkConnection;
import com.miradex.layer.library.data.model.Packet;
import com.miradex.layer.library.manager.FileManager;
import com.miradex.layer.library.manager.PacketManager;
import com.miradex.layer.library.util.DataUtil;
import com.miradex.layer.protocol.data.model.DarkPeer;
import com.miradex.layer.protocol.data.model.MeshPeer;
import com.miradex.layer.protocol.util.LogUtil;
import com.miradex.message.control.Constant;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DarkManager {

    private static final String TAG = "DarkManager";
    /**
     * Static, though set through the constructor, so a second instance replaces the context,
     * directory and image path used by every other instance and by the static methods.
     */
    protected static Context context;
    protected static String fileParentDir;
    protected static String profileImagePath;
    /**
     * Created by the first init and kept after tearDown; send and isReachable dereference it, so
     * both throw NullPointerException until init has run.
     */
    private static DarkConnection darkConnection;
    /**
     * This device's own id; sendProfileImage joins it with the peer's uuid to form a file id.
     */
    private static long uuid;
    /**
     * Discovery payload sent to each peer that addDarkPeer registers; replaced by init and by
     * setUserInfoChange.
     */
    private static String discoverJson;
    /**
     * Ids of file offers whose send returned 1. It is a plain ArrayList with no lock; duplicates
     * are kept, and each removal drops only one occurrence.
     */
    private static final List<String> fileIds = new ArrayList<>();


    /**
     * Guarded by its own monitor in add, remove and find. It may hold several entries with one
     * uuid, because addDarkPeer does not check for an existing one.
     */
    protected static final List<DarkPeer> darkPeers = new ArrayList<>();

    /**
     * The assignments go through this, but they still write the static fields.
     */
    public DarkManager(Context context, String parentUri, String profileImagePath) {
        this.context = context;
        this.fileParentDir = parentUri;
        this.profileImagePath = profileImagePath;
    }

    protected int init(long uuid, String discoverJson) {
        return init(uuid, discoverJson, false);
    }

    /**
     * Only the first call builds the connection, so a later call with another uuid changes the
     * uuid field while the connection keeps the uuid it was built with. The force flag is passed
     * to start, and the method always returns 0.
     */
    public int init(long uuid, String discoverJson, boolean force) {

        if (darkConnection == null) {
            darkConnection = new DarkConnection(context, uuid);
        }

        this.uuid = uuid;
        this.discoverJson = discoverJson;
        darkConnection.start(force);

        return 0;
    }

    /**
     * Stops the connection but keeps the object, so a later init reuses it and calls start again.
     * Always returns 0.
     */
    public int tearDown() {
        if (darkConnection != null) {
            darkConnection.stop();
        }

        return 0;
    }

    /**
     * Matches on uuid alone; osType and address take no part, and the list is read without its
     * lock.
     */
    private static DarkPeer findDarkPeer(MeshPeer meshPeer, int osType, int address) {
        for (DarkPeer darkPeer : darkPeers) {
            if (meshPeer.uuid == darkPeer.uuid) {
                return darkPeer;
            }
        }

        return null;
    }

    /**
     * Returns whatever the connection reports; callers in this class treat 1 as success.
     */
    public static int send(ByteBuffer byteBuffer, DarkPeer darkPeer) {
        return darkConnection.send(byteBuffer, darkPeer.uuid);
    }

    public int sendBlockerMessage(JSONObject jsonData, DarkPeer darkPeer) {
        // getBytes uses the platform default charset; the receiving side turns the payload back
        // into JSON through DataUtil.toDataJson.
        byte[] bytesData = jsonData.toString().getBytes();
        // 17: block message
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_BLOCK_MESSAGE, bytesData);

        return send(byteBufferData, darkPeer);
    }

    public int sendMessage(JSONObject jsonData, DarkPeer darkPeer) {
        byte[] bytesData = jsonData.toString().getBytes();
        // 3: chat message
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_MESSAGE, bytesData);

        return send(byteBufferData, darkPeer);
    }

    /**
     * filePath reaches the stored row through the parentSize argument of toStorePacket. On a
     * result of 1 the id is kept in fileIds; on any other result the row is dropped and the id is
     * not kept.
     */
    public int sendFileMessage(String fileConfigJson, String fileId, String filePath, String fileName, DarkPeer darkPeer) {
        byte[] fileConfigBytes = DataUtil.toFileConfigJsonData(fileId, filePath, fileName);
        byte[] dataBytes = fileConfigJson.getBytes();
        // 4: file message
        ByteBuffer byteBufferData = DataUtil.toFileBufferData(DataUtil.DecisionValue.VALUE_FILE_MESSAGE, fileConfigBytes, dataBytes);
        // stored before the offer goes out, as in sendContentMessage
        toStorePacket(fileId, filePath);
        int hasSuccess = send(byteBufferData, darkPeer);
        if (hasSuccess == 1) {
            keepFileId(fileId);
        } else {
            toRemovePacket(fileId);
        }
        return hasSuccess;
    }

    /**
     * Answers a profile image request. Returns -1 without sending when no file exists at
     * profileImagePath, or when a NullPointerException is thrown, as new File(null) does when no
     * path was given.
     */
    public static int sendProfileImage(DarkPeer darkPeer, String jsonData) {

        try {
            File fileCheck = new File(profileImagePath);

            if (!fileCheck.exists()) {
                return -1;
            }

            String userId = DataUtil.getUserIdFromJsonData(jsonData);
            // String concatenation of both ids in decimal, own id first. For example, uuid 12 and
            // peer 345 give "12345", so each sender and receiver pair has one image id.
            String fileId = "" + uuid + darkPeer.uuid;
            String fileName = userId + "_large.jpg";
            byte[] fileConfigBytes = DataUtil.toFileConfigJsonData(fileId, profileImagePath, null, fileName);
            // 20: profile image
            ByteBuffer byteBufferData = DataUtil.toFileBufferData(DataUtil.DecisionValue.VALUE_PROFILE_IMAGE, fileConfigBytes, new byte[0]);
            // stored before the image is offered, as in sendContentMessage
            toStoreProfilePacket(fileId, profileImagePath);
            int hasSuccess = send(byteBufferData, darkPeer);

            // Unlike sendFileMessage, a successful send does not add the id to fileIds.
            if (hasSuccess != 1) {
                toRemovePacket(fileId);
            }

            return hasSuccess;
        } catch (NullPointerException ex) {
            return -1;
        }
    }

    public static int sendContentMessage(String fileId, String fileUri, DarkPeer darkPeer) {

        try {
            byte[] fileConfigBytes = DataUtil.toFileConfigJsonData(fileId, fileUri, null, null);
            // 21: content download
            ByteBuffer byteBufferData = DataUtil.toFileBufferData(DataUtil.DecisionValue.VALUE_CONTENT_DOWNLOAD, fileConfigBytes, new byte[0]);
            // The packet row is stored before the offer goes out: the taker asks for the first
            // packet as soon as the offer arrives, and a request that finds no row stores one
            // without the file (which this store would then only update), so no packet is sent.
            toStoreContentPacket(fileId, fileUri);
            int hasSuccess = send(byteBufferData, darkPeer);

            if (hasSuccess != 1) {
                toRemovePacket(fileId);
            }

            return hasSuccess;
        } catch (NullPointerException ex) {
            return -1;
        }
    }

    /**
     * The row and the kept id are removed whatever send returns, so a cancel that fails to reach
     * the peer still ends the transfer locally.
     */
    public int cancelFileMessage(String fileId, DarkPeer darkPeer) {
        // 7: file cancel
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_PACKET_CANCEL, DataUtil.toFileCancelAndCompletedJsonData(fileId));

        int hasSuccess = send(byteBufferData, darkPeer);
        toRemovePacket(fileId);
        removeFileId(fileId);

        return hasSuccess;
    }

    /**
     * Null ids are skipped; a repeated id is added again.
     */
    private static void keepFileId(String fileId) {
        if (fileId != null) {
            fileIds.add(fileId);
        }
    }

    private static void removeFileId(String fileId) {
        fileIds.remove(fileId);
    }

    private static boolean isExistFileId(String fileId) {
        return fileIds.contains(fileId);
    }

    /**
     * Returns a copy, so callers can change the list without touching fileIds.
     */
    protected List<String> getFileIds() {
        List<String> tmpFileIds = new ArrayList<>(fileIds);

        return tmpFileIds;
    }

    // Packet categories: 1 message file, 2 profile image, 3 content download
    private static void toStorePacket(String parentId, String parentSize) {
        // The second argument is named parentSize, but every caller passes the file path or uri.
        Packet packet = PacketManager.buildPacket(parentId, parentSize).setPacketCategory(Packet.CATEGORY_FILE);
        PacketManager.addOrUpdatePacket(context, packet);
    }

    private static void toStoreProfilePacket(String parentId, String parentSize) {
        Packet packet = PacketManager.buildPacket(parentId, parentSize).setPacketCategory(Packet.CATEGORY_PROFILE);
        PacketManager.addOrUpdatePacket(context, packet);
    }

    private static void toStoreContentPacket(String parentId, String parentSize) {
        Packet packet = PacketManager.buildPacket(parentId, parentSize).setPacketCategory(Packet.CATEGORY_CONTENT);
        PacketManager.addOrUpdatePacket(context, packet);
    }

    /**
     * Removes the stored row built from the id alone; every caller in this class ignores the
     * boolean result.
     */
    private static boolean toRemovePacket(String parentId) {

        Packet packet = PacketManager.buildPacket(parentId);
        return PacketManager.removePacket(context, packet);
    }

    /**
     * The key is built with the file category. The packet is returned so receive can read its
     * parent id after the removal.
     */
    private static Packet toRemovePacket(JSONObject json, boolean isPacketKeep) {
        Packet packet = PacketManager.buildPacket(json, isPacketKeep, Packet.CATEGORY_FILE);
        PacketManager.removePacket(context, packet);

        return packet;
    }

    /**
     * Returns null without storing anything when the JSON yields no packet; receive checks for
     * null before using the result.
     */
    private static Packet toStorePacket(JSONObject json, boolean isPacketKeep) {
        Packet packet = PacketManager.buildPacket(json, isPacketKeep, Packet.CATEGORY_FILE);

        if (packet != null) {
            packet.setPacketCategory(Packet.CATEGORY_FILE);
            PacketManager.addOrUpdatePacket(context, packet);
        }

        return packet;
    }

    /**
     * Same as the file variant, but the row is stored under the profile category so the packet
     * data case sends the profile notice on completion.
     */
    private static Packet toStoreProfilePacket(JSONObject json, boolean isPacketKeep) {
        Packet packet = PacketManager.buildPacket(json, isPacketKeep, Packet.CATEGORY_PROFILE);

        if (packet != null) {
            packet.setPacketCategory(Packet.CATEGORY_PROFILE);
            PacketManager.addOrUpdatePacket(context, packet);
        }

        return packet;
    }

    /**
     * Called only from the content download case, with isPacketKeep false, after any earlier row
     * for the same id has been removed.
     */
    private static Packet toStoreContentPacket(JSONObject json, boolean isPacketKeep) {

        Packet packet = PacketManager.buildPacket(json, isPacketKeep, Packet.CATEGORY_CONTENT);

        if (packet != null) {
            packet.setPacketCategory(Packet.CATEGORY_CONTENT);
        }

        PacketManager.addOrUpdatePacket(context, packet);

        return packet;
    }

    /**
     * Hands the bytes to FileManager and returns the same packet.
     */
    private static Packet toWritePacketData(Packet packet, byte[] packetData) {
        FileManager.writePacketData(packet, packetData);

        return packet;
    }


    /**
     * The receiver answers this through its own sendProfileImage, as the profile image request
     * case in receive shows.
     */
    public int toRequestProfileImage(DarkPeer darkPeer, String userJson) {
        // 19: profile image request
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_PROFILE_IMAGE_REQUEST, DataUtil.toUserIdJsonData(userJson));
        LogUtil.logDark("toRequestProfileImage " + darkPeer.toString());
        return send(byteBufferData, darkPeer);
    }

    /**
     * Advances the packet before checking, so each call asks for the index after the one the
     * packet held. It returns 0 without sending when hasPacket finds no packet at the advanced
     * index, and the packet data case reads that 0 as the transfer being finished.
     */
    private static int toRequestForNextPacket(Packet packet, DarkPeer darkPeer) {
        packet.toNextPacket();

        if (!PacketManager.hasPacket(packet)) {
            return 0;
        }

        byte[] jsonData = PacketManager.buildPacketJson(packet).getBytes();
        // 5: packet request
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_PACKET_REQUEST, jsonData);

        return send(byteBufferData, darkPeer);
    }

    /**
     * Returns 0 and sends nothing when DataUtil builds no buffer for the packet.
     */
    private static int toSendPacket(Packet last, DarkPeer darkPeer) {
        // 6: packet data
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_PACKET, last);

        if (byteBufferData == null) {
            return 0;
        }

        return send(byteBufferData, darkPeer);
    }

    /**
     * Tells the holder that the taker has every packet; it uses the same id JSON as a cancel.
     */
    private static int toSendPacketCompleted(Packet last, DarkPeer darkPeer) {
        // 8: file completed
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_PACKET_COMPLETED, DataUtil.toFileCancelAndCompletedJsonData(last.getParentId()));

        return send(byteBufferData, darkPeer);
    }

    public int sendUserInfoChangeMessage(String userinfo, DarkPeer darkPeer) {

        // 2: user info change
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_PEER_CHANGE, userinfo.getBytes());
        return send(byteBufferData, darkPeer);
    }

    public void setUserInfoChange(String userinfo) {
        // Only changes the payload that later discovery messages carry; peers already met are told
        // through sendUserInfoChangeMessage.
        discoverJson = userinfo;
    }

    public int sendUidChangeMessage(JSONObject uidObj, DarkPeer darkPeer) {

        // 9: uid change
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_USER_ID_CHANGE, uidObj.toString().getBytes());
        return send(byteBufferData, darkPeer);
    }

    public int sendContentDiscoveryData(String discoverJsonData, DarkPeer darkPeer) {
        // toString on a String returns the same string.
        byte[] jsonData = discoverJsonData.toString().getBytes();
        // 18: content discovery response
        ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_CONTENT_DISCOVER, jsonData);

        return send(byteBufferData, darkPeer);

    }

    /**
     * Registers the peer with MeshManager under the same uuid, creating a MeshPeer when none
     * exists, then greets it with the discovery JSON. The lock is held through the send.
     * discoverJson is null until init or setUserInfoChange runs, and then getBytes throws.
     */
    public static void addDarkPeer(DarkPeer darkPeer) {

        synchronized (darkPeers) {
            // Added without checking for an existing entry, so repeated adds leave duplicates that
            // removeDarkPeer clears.
            darkPeers.add(darkPeer);

            boolean isNewPeer = false;

            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(darkPeer.uuid);

            if (meshPeer == null) {
                isNewPeer = true;
                meshPeer = new MeshPeer();
            }

            meshPeer.uuid = darkPeer.uuid;

            if (isNewPeer) {
                MeshManager.addMeshPeer(meshPeer);
            } else {
                MeshManager.updateMeshPeer(meshPeer);
            }

            byte[] jsonData = discoverJson.getBytes();
            // 1: discovery
            ByteBuffer byteBufferData = DataUtil.toBufferData(DataUtil.DecisionValue.VALUE_PEER, jsonData);

            send(byteBufferData, darkPeer);
        }
    }

    /**
     * Does the same MeshManager registration as addDarkPeer, but it leaves the local list alone,
     * sends no discovery and takes no lock.
     */
    public static void updateDarkPeer(DarkPeer darkPeer) {

        {
            boolean isNewPeer = false;

            MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(darkPeer.uuid);

            if (meshPeer == null) {
                isNewPeer = true;
                meshPeer = new MeshPeer();
            }

            meshPeer.uuid = darkPeer.uuid;

            if (isNewPeer) {
                MeshManager.addMeshPeer(meshPeer);
            } else {
                MeshManager.updateMeshPeer(meshPeer);
            }
        }
    }

    public static void removeDarkPeer(long uuid) {

        synchronized (darkPeers) {
            // Repeats the search until no match is left, because addDarkPeer may have added the
            // same uuid more than once. findDarkPeerByUuid takes the same monitor again, which
            // Java allows for the thread that already holds it.
            while (true) {
                DarkPeer darkPeer = findDarkPeerByUuid(uuid);

                if (darkPeer == null) {
                    break;
                }

                darkPeers.remove(darkPeer);
            }

            // The mesh entry is removed even when no local entry was found.
            MeshManager.removeMeshPeer(uuid);
        }
    }

    /**
     * Returns the first match in insertion order, or null.
     */
    public static DarkPeer findDarkPeerByUuid(long uuid) {

        synchronized (darkPeers) {
            for (DarkPeer darkPeer : darkPeers) {
                if (darkPeer.uuid == uuid) {
                    return darkPeer;
                }
            }
        }

        return null;
    }

    /**
     * Dispatches one incoming buffer. Buffers from peers without a MeshPeer are dropped, and a
     * type byte that matches no case is ignored.
     */
    public static void receive(ByteBuffer byteBufferData, DarkPeer darkPeer) {
        MeshPeer meshPeer = MeshManager.findMeshPeerByUuid(darkPeer.uuid);

        if (meshPeer == null) {
            return;
        }

        // The first byte is the type that DataUtil.toBufferData or toFileBufferData wrote on the
        // sending side.
        byte packetType = byteBufferData.get(0);

        switch (packetType) {
            case DataUtil.DecisionValue.VALUE_PEER: { // discovery
                String json = DataUtil.toDataJson(byteBufferData.array());
                com.miradex.layer.log.LogUtil.toLog("New Peer " + json);
                MeshManager.receiveDiscover(json, meshPeer);
                break;
            }
            case DataUtil.DecisionValue.VALUE_PEER_CHANGE: { // user info change
                MeshManager.receiveUserInfoChangeMessage(DataUtil.toDataJson(byteBufferData.array()), meshPeer);
                break;
            }
            case DataUtil.DecisionValue.VALUE_USER_ID_CHANGE: { // uid change
                MeshManager.receiveUiChangeMessage(DataUtil.toJson(DataUtil.toDataJson(byteBufferData.array())), meshPeer);
                break;
            }

            case DataUtil.DecisionValue.VALUE_CONTENT_DISCOVER: { // content discovery response
                MeshManager.receiveContentDiscoverResponse(DataUtil.toDataJson(byteBufferData.array()), meshPeer);
                break;
            }

            case DataUtil.DecisionValue.VALUE_MESSAGE: { // chat message
                MeshManager.receiveMessage(DataUtil.toJson(DataUtil.toDataJson(byteBufferData.array())), meshPeer);
                break;
            }
            case DataUtil.DecisionValue.VALUE_BLOCK_MESSAGE: { // block message
                MeshManager.receiveBlockerMessage(DataUtil.toDataJson(byteBufferData.array()), meshPeer);
                break;
            }
            case DataUtil.DecisionValue.VALUE_PACKET_CANCEL: { // file cancel
                // Removes the local row for the cancelled transfer; the notice fires only when the
                // JSON yields a packet.
                Packet packet = toRemovePacket(DataUtil.toJson(DataUtil.toDataJson(byteBufferData.array())), true);

                if (packet != null) {
                    // 10: cancelled by the other side
                    MeshManager.fileCancelled(packet.getParentId(), meshPeer, Constant.Failure.TRIVIAL_CAUSE);
                }

                break;
            }
            case DataUtil.DecisionValue.VALUE_PACKET_COMPLETED: { // file completed
                JSONObject data = DataUtil.toJson(DataUtil.toDataJson(byteBufferData.array()));
                // The stored row is read before it is removed so that its category can decide the
                // content notice. completedNotify below still fires for every category, content
                // included.
                Packet packet = PacketManager.resolvePacket(context, data);

                if (packet != null && packet.getPacketCategory() == Packet.CATEGORY_CONTENT)
                    MeshManager.completedDownloadNotify(packet.getParentId(), meshPeer);

                packet = toRemovePacket(data, true);

                if (packet != null) {
                    removeFileId(packet.getParentId());
                    MeshManager.completedNotify(packet.getParentId(), meshPeer);
                }

                break;
            }
            case DataUtil.DecisionValue.VALUE_PACKET_REQUEST: { // packet request
                // Holder side: the request JSON names the wanted packet and is merged into the
                // stored row. The resolved row, stored when the offer went out, then supplies the
                // data to send.
                Packet packet = toStorePacket(DataUtil.toJson(DataUtil.toDataJson(byteBufferData.array())), true);
                Packet last = PacketManager.resolvePacket(context, packet);

                toSendPacket(last, darkPeer);

                // The send result is not checked. Progress is reported only for message files;
                // profile images and content uploads send without it.
                if (last != null && last.getPacketCategory() == Packet.CATEGORY_FILE) {
                    int percent = PacketManager.toPacketPercentage(last);
                    MeshManager.packetProgress(last.getParentId(), percent, meshPeer);
                }

                break;
            }
            case DataUtil.DecisionValue.VALUE_PACKET: { // packet data
                // Taker side: the header JSON and the raw bytes both come from the same buffer,
                // through toPacketJson and toPacketData.
                JSONObject data = DataUtil.toJson(DataUtil.toPacketJson(byteBufferData));
                Packet packet = toStorePacket(data, true);
                Packet last = PacketManager.resolvePacket(context, packet);

                // Rows with a size of 0 or less are skipped, so nothing is written or requested
                // for them.
                if (last != null && last.getParentSize() > 0) {
                    byte[] packetData = DataUtil.toPacketData(byteBufferData);

                    if (packetData != null) {
                        toWritePacketData(last, packetData);

                        // A result of 0 means no packet is left after this one: the holder is
                        // told, the category picks the notice, and the row is removed. Any other
                        // result means the next request has gone out.
                        if (toRequestForNextPacket(last, darkPeer) == 0) {
                            toSendPacketCompleted(last, darkPeer);
                            if (last.getPacketCategory() == Packet.CATEGORY_FILE)
                                MeshManager.completedNotify(last.getParentId(), meshPeer);
                            else if (last.getPacketCategory() == Packet.CATEGORY_PROFILE) {
                                MeshManager.completedProfileNotify(last.getParentUri(), meshPeer);
                            } else if (last.getPacketCategory() == Packet.CATEGORY_CONTENT) {
                                MeshManager.downloadCompletedNotify(last.getParentId(), last.getParentUri(), meshPeer);
                            }

                            toRemovePacket(data, true);
                        } else {

                            // Profile images report no progress.
                            if (last.getPacketCategory() == Packet.CATEGORY_FILE) {
                                int percent = PacketManager.toPacketPercentage(last);
                                MeshManager.packetProgress(last.getParentId(), percent, meshPeer);
                            } else if (last.getPacketCategory() == Packet.CATEGORY_CONTENT) {
                                int percentage = PacketManager.toPacketPercentage(last);
                                MeshManager.contentPacketProgress(last.getParentId(), percentage, meshPeer);
                            }
                        }
                    }
                }

                break;
            }
            case DataUtil.DecisionValue.VALUE_FILE_MESSAGE: { // file message
                // The same array carries both the file config and the message JSON. The config
                // becomes the stored row, stored with isPacketKeep false.
                byte[] fileBytesData = byteBufferData.array();
                String fileConfigJson = DataUtil.toFileConfigJson(fileBytesData);
                String jsonData = DataUtil.toFileDataJson(fileBytesData);

                Packet packet = toStorePacket(DataUtil.toJson(fileConfigJson), false);

                if (packet == null) {
                    break;
                }
                // The offer is taken only when the file size is below free memory. For example, a
                // size of 5000000 with 2000000 free gives false: no packet is requested, the
                // message is still delivered, and a cancel follows.
                boolean hasUri = packet.getParentSize()< YoCommonUtility.getInstance().FreeMemoryinLong();

                if (hasUri) {
                    toRequestForNextPacket(packet, darkPeer);
                }

                JSONObject data = DataUtil.toJson(jsonData);

                // A failed put is swallowed, and the message goes on without the uri.
                try {
                    data.put("uri", packet.getParentUri());
                } catch (JSONException ex) {
                }

                MeshManager.receiveFileMessage(data, meshPeer);

                if (!hasUri) {
                    // 11: cancelled for lack of free space
                    MeshManager.fileCancelled(packet.getParentId(), meshPeer, Constant.Failure.MEMORY_NOT_AVAILABLE);
                    // Removes the row directly through the stored packet rather than through
                    // toRemovePacket.
                    PacketManager.removePacket(context, packet);
                }

                break;
            }

            case DataUtil.DecisionValue.VALUE_PROFILE_IMAGE_REQUEST: { // profile image request
                LogUtil.logDark("VALUE_PROFILE_IMAGE_REQUEST");
                // Replies with this device's profile image; the incoming JSON supplies the user id
                // used in the file name.
                sendProfileImage(darkPeer, DataUtil.toDataJson(byteBufferData.array()));
                break;
            }
            case DataUtil.DecisionValue.VALUE_PROFILE_IMAGE: { // profile image
                LogUtil.logDark("VALUE_PROFILE_IMAGE");
                byte[] fileBytesData = byteBufferData.array();
                String fileConfigJson = DataUtil.toFileConfigJson(fileBytesData);

                // No free-space check is made for profile images; the next packet is requested at
                // once.
                Packet packet = toStoreProfilePacket(DataUtil.toJson(fileConfigJson), false);

                if (packet == null) {
                    break;
                }

                toRequestForNextPacket(packet, darkPeer);

            break;
            }

            case DataUtil.DecisionValue.VALUE_CONTENT_DOWNLOAD: { // content download
                LogUtil.logDark("VALUE_CONTENT_DOWNLOAD");
                byte[] fileBytesData = byteBufferData.array();
                String fileConfigJson = DataUtil.toFileConfigJson(fileBytesData);

                JSONObject data = DataUtil.toJson(fileConfigJson);
                // Built only to learn the file id. Any earlier row for that id is removed, so the
                // download starts again from a fresh row.
                Packet packet = PacketManager.buildPacket(data, true, Packet.CATEGORY_CONTENT);

                if (packet == null) {
                    break;
                }

                String fileId = packet.getParentId();
                toRemovePacket(fileId);

                // The fresh row is stored with isPacketKeep false, and its packet request is sent
                // at once. sendContentMessage stores the holder's row before this offer leaves, so
                // the request finds that row.
                toRequestForNextPacket(toStoreContentPacket(data, false), darkPeer);

                break;
            }
        }
    }

    /**
     * Returns false for peers missing from the local list without asking the connection; otherwise
     * the connection decides.
     */
    public static boolean isReachable(long f_peerid) {
        if (findDarkPeerByUuid(f_peerid) == null)
            return false;

        return darkConnection.isReachable(f_peerid);
    }
}
