/*
 * Manages peer-to-peer links over an Underdark transport limited to WIFI and keeps a list of live
 * links keyed by node id. Transport callbacks are repackaged as Messages for a DarkHandlerThread,
 * which the constructor creates with this object and starts. The public handle methods update the
 * link list under its monitor and keep DarkManager's peer registry in step. send and isReachable
 * look up a node's link and need it present and connected.
 */
package com.miradex.layer.library.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.miradex.layer.api.manager.DarkManager;
import com.miradex.layer.library.manager.PacketManager;
import com.miradex.layer.log.LogManager;
import com.miradex.layer.protocol.data.model.DarkPeer;
import com.miradex.layer.protocol.executor.DarkHandlerThread;
import com.miradex.layer.protocol.util.LogUtil;

import impl.underdark.logging.Logger;

import io.underdark.Underdark;
import io.underdark.transport.Link;
import io.underdark.transport.Transport;
import io.underdark.transport.TransportKind;
import io.underdark.transport.TransportListener;
import io.underdark.util.nslogger.NSLogger;
import io.underdark.util.nslogger.NSLoggerAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.slf4j.impl.StaticLoggerBinder;

public class DarkConnection extends Connection implements TransportListener{

    private static final String TAG = DarkConnection.class.getSimpleName();
    private Transport transport;
    private Context context;
    private long uuid;
    /**
     * Epoch milliseconds of the last real restart; it starts at 0, so the first restart request is
     * never throttled.
     */
    private long lastRestartTime;

    /**
     * handleConnectedLink adds at most one entry per node id, and both handle methods change the
     * list only while holding its monitor.
     */
    private List<Link> links;

    // Proximity Init
    public DarkConnection(Context appContext, long ownUuid) {
        // The handler thread must be running before any transport callback arrives, because each
        // callback posts to its handler.
        this.context = appContext;
        this.uuid = ownUuid;
        links = new ArrayList<>();
        handlerThread = new DarkHandlerThread(this.getClass().getName(), this);
        handlerThread.start();

        PacketManager.removeAllPacket(appContext);
    }

    @Override
    public int start(boolean reStart) {
        // The transport is configured once, with this object as listener, and reused by later
        // start and stop calls.
        if (transport == null) {
            LogManager.writeLog("######################################################");
            LogManager.writeLog("DarkConnection: Transport Started");

            transport = Underdark.configureTransport(33333,
                    uuid, "", this, null, context, EnumSet.of(TransportKind.WIFI));
        }

        // Example: with lastRestartTime at 100000, a request at 105000 gives delta 5000 and
        // returns without restarting, while one at 111000 restarts and moves lastRestartTime;
        // every path returns 0.
        if (reStart) {
            Logger.info("Trying Transport Restarting...");

            // restart at most once every 10 seconds
            long now = System.currentTimeMillis();
            long delta = now - lastRestartTime;
            if (delta < 10000) return 0;
            Logger.info("Transport Restarting......");

            transport.restart();
            lastRestartTime = System.currentTimeMillis();
        } else {
            transport.start();
        }

        return 0;
    }

    private void configureLogging() {
        NSLoggerAdapter nsLoggerAdapter = (NSLoggerAdapter) StaticLoggerBinder.getSingleton().getLoggerFactory().getLogger(DarkConnection.class.getName());
        nsLoggerAdapter.logger = new NSLogger(context.getApplicationContext());
        nsLoggerAdapter.logger.connect("0.0.0.0", 50000);

        //Underdark enable logging
        Underdark.configureLogging(true);
    }

    @Override
    public int stop() {
        Logger.info("Transport Stopping");

        if (transport != null) transport.stop();
        return 0;
    }

    // Proximity Delegate
    @Override
    public void transportNeedsActivity(Transport transport,
                                       TransportListener.ActivityCallback activityCallback) {
    }

    @Override
    public void transportLinkConnected(Transport transport, Link link) {
        LogUtil.logDark("Link Connected >>> " + link);
        // The link is not handled on the transport's callback thread but passed to the handler
        // thread as message.obj under KEY_LINK_CONNECTED.
        Message message = handlerThread.obtainHandler()
                .obtainMessage(DarkHandlerThread.KEY_LINK_CONNECTED);
        message.obj = link;
        message.sendToTarget();
    }

    @Override
    public void transportLinkDisconnected(Transport transport, Link link) {
        LogUtil.logDark("Link Disconnected >>> " + link);
        Message message = handlerThread.obtainHandler()
                .obtainMessage(DarkHandlerThread.KEY_LINK_DISCONNECTED);
        message.obj = link;
        message.sendToTarget();
    }

    @Override
    public void transportLinkDidReceiveFrame(Transport transport, Link link, byte[] data) {
        Message message = handlerThread.obtainHandler()
                .obtainMessage(DarkHandlerThread.KEY_LINK_DATA);
        message.obj = link;
        Bundle bundle = new Bundle();
        // The frame bytes travel in the bundle under "data", with the link in obj.
        bundle.putByteArray("data", data);
        message.setData(bundle);
        message.sendToTarget();

    }

    @Override
    public int send(ByteBuffer data, long nodeUuid) {
        Link link = findLink(nodeUuid);
        // Returns 0 when the node has no link or its link is not connected; 1 means a link was
        // found, even if data is null and nothing is sent.
        if (link == null || !link.isConnected()) return 0;

        if (data != null) {
            LogUtil.logDark("Send Data to This Link " + nodeUuid);
            // array() sends the whole backing array regardless of position and limit, and throws
            // for buffers without an accessible array, such as read-only ones.
            link.sendFrame(data.array());
        } else {
            LogUtil.logDark("Data is NULL");
        }
        return 1;
    }
    private Link findLink(long peerUuid)
    {
        for (Link link : links)
        {
            if (link.getNodeId() == peerUuid) return link;
        }

        return null;
    }
    public void handleConnectedLink(Link l) {
        synchronized (this.links)
        {
            // A reconnect from a known node replaces the old link at the same index, so order and
            // the one-link-per-node rule both hold.
            Link oldLink = findLink(l.getNodeId());
            if (oldLink == null)
            {
                links.add(l);
            }
            else {
                int position = links.indexOf(oldLink);
                links.remove(position);
                links.add(position, l);
            }
        }

        LogManager.writeLog("(Library) Link Connected (" + l.getNodeId() + ") total " + links.size());
        for(int i = 0; i<links.size(); i++){
            Link individualLink = links.get(i);
            LogManager.writeLog("(Library) Link "+(i+1) + " " +individualLink.getNodeId() + " connected " + individualLink.isConnected());
        }

        // A DarkPeer is created and registered only when DarkManager has none for this node id; an
        // existing peer only has its uuid reassigned.
        DarkPeer peer = DarkManager.findDarkPeerByUuid(l.getNodeId());
        boolean newPeer = false;
        if (peer == null)
        {
            peer = new DarkPeer();
            newPeer = true;
        }

        peer.uuid = l.getNodeId();

        if (newPeer){
            LogUtil.logDark("Adding to DarkManager Layer");
            DarkManager.addDarkPeer(peer);
        }

        LogUtil.logDark("(Library) Link Connected (" + l.getNodeId() + ") total ( " + links.size() + " )");
    }

    public void handleDisconnectedLink(Link link) {
        synchronized (this.links)
        {
            // A disconnect for a link that is no longer current is ignored, so an old link's late
            // disconnect cannot remove the replacement installed by handleConnectedLink.
            if (findLink(link.getNodeId()) != link) return;
            // Removes every link with this node id, then drops the node's peer from DarkManager.
            for (Link oldLink ; (oldLink  = findLink(link.getNodeId())) != null;)
            {
                links.remove(oldLink);
            }

            DarkManager.removeDarkPeer(link.getNodeId());
        }
    }

    public void handleData(Link link, byte[] data) {
        // Frames from nodes without a registered DarkPeer are dropped; ByteBuffer.wrap shares the
        // array instead of copying it.
        DarkPeer peer = DarkManager.findDarkPeerByUuid(link.getNodeId());
        if (peer != null){
            LogUtil.logDark("Receiving in DarkConnection");
            DarkManager.receive(ByteBuffer.wrap(data), peer);
        }
    }

    public boolean isReachable(long nodeUuid)
    {
        Link l = findLink(nodeUuid);
        if (l == null) return false;
        return l.isConnected();
    }
}
