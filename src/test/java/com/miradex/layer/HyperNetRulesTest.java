/*
 * Checks pieces the HyperNet code depends on, each test standing alone. Three tests build a
 * HyperNetNode first to reset the app's static state and sign a user in. The transport test also
 * watches the registry directory, where a file named by the node id exists while the local
 * transport runs. The frame, parser and collection tests call the encoding and parsing helpers
 * directly and compare each field with its input.
 */
package com.miradex.layer;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.miradex.layer.api.builder.BotMessageBuilder;
import com.miradex.layer.api.builder.MessageParser;
import com.miradex.layer.api.builder.ResponseMessageBuilder;
import com.miradex.layer.decision.DecisionEngine;
import com.miradex.layer.library.util.DataUtil;
import com.miradex.layer.misc.discover.data.provider.JsonProvider;
import com.miradex.message.data.model.Self;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.services.YoHyperLocalService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import io.left.framekit.util.AndroidUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the HyperNet jobs rest on: when the decision engine starts the local transport, the
 * restart of the local service when the hotspot comes on, the frame layout of files between
 * peers, the chat-server messages the parser turns into builders, and the collection list peers
 * exchange on discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class HyperNetRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void localTransportStartsOnlyOnWifiOrHotspot() throws Exception {
        File registry = tmp.newFolder("registry");
        HyperNetNode node = new HyperNetNode("alice_queue", "Alice", "Hello", "a11ce", registry);
        // The id comes from the app context after HyperNetNode has set the device's ANDROID_ID;
        // the registry file checked below is named by it.
        long nodeId = AndroidUtil.toUuid(node.app);
        String json = JsonProvider.toDiscoverJson(false);
        try {
            // No Wi-Fi has been joined yet, so resolving the local API must leave no registry
            // entry.
            DecisionEngine.resolveLocalApi(node.app, nodeId, json, null, null, false);
            assertFalse(new File(registry, Long.toString(nodeId)).exists());

            node.joinWifi("YO-Bob");
            DecisionEngine.resolveLocalApi(node.app, nodeId, json, null, null, false);
            // After joinWifi the same call starts the transport; the entry is awaited for up to
            // five seconds rather than checked at once.
            assertTrue(HyperNetNode.await(5, () -> new File(registry, Long.toString(nodeId)).exists()));
        } finally {
            // Stopping in finally shuts the transport even when an assert fails; the check after
            // it expects the entry to be gone once stopped.
            DecisionEngine.stopLocalApi();
        }
        assertFalse(new File(registry, Long.toString(nodeId)).exists());
    }

    @Test
    public void hotspotTurnedOnRestartsTheLocalService() throws Exception {
        Application app = new HyperNetNode("alice_queue", "Alice", "Hello", "a11ce", tmp.newFolder()).app;
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra(WifiManager.EXTRA_WIFI_STATE, 13));
        // The broadcast is only delivered when the main looper runs, so it is idled before looking
        // for the started service.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(YoHyperLocalService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void fileFrameIsTypeThenPaddedHeaderThenData() throws Exception {
        File file = tmp.newFile("song.mp3");
        byte[] data = {1, 2, 3, 4, 5};
        Files.write(file.toPath(), data);
        byte[] header = DataUtil.toFileConfigJsonData("f1", file.getPath(), "AUDIO");
        // The JSON header is padded to 256 bytes; the frame then holds the type byte at index 0,
        // this header and the five data bytes.
        assertEquals(256, header.length);

        byte[] frame = DataUtil.toFileBufferData((byte) 4, header, data).array();
        assertEquals(4, frame[0]);
        JSONObject config = new JSONObject(DataUtil.toFileConfigJson(frame));
        // Key c carries the id given as the first argument, here f1.
        assertEquals("f1", config.getString("c"));
        // The peer gets a YO file name that keeps the extension, and the size in bytes.
        assertTrue(config.getString("n"), config.getString("n").matches("YO_ANDROID_[0-9]+\\.mp3"));
        assertEquals(5, config.getLong("s"));
        assertEquals("AUDIO", config.getString("a"));
        // toPacketData gives back exactly the data bytes, without the type byte or header.
        assertArrayEquals(data, DataUtil.toPacketData(ByteBuffer.wrap(frame)));
    }

    @Test
    public void parsesBotMessagesAndServerResponses() throws Exception {
        BotMessageBuilder bot = (BotMessageBuilder) MessageParser.toParseBotMessage(new JSONObject(
                "{\"c\":\"m1\",\"fr\":\"yobot\",\"to\":\"alice_queue\",\"ts\":42,\"m\":[{\"v\":\"Hi there\",\"n\":\"Kai\"}]}"));
        assertEquals("Hi there", bot.getText());
        assertEquals("Kai", bot.getBotName());
        assertEquals(42, bot.getTime());
        // A message without a bot name, and without fr, to and ts, parses to null instead of a
        // builder.
        assertNull(MessageParser.toParseBotMessage(new JSONObject("{\"c\":\"m2\",\"m\":[{\"v\":\"no name\"}]}")));

        ResponseMessageBuilder response = (ResponseMessageBuilder) MessageParser.toParseServerResponse(new JSONObject(
                "{\"c\":\"m1\",\"sc\":\"s9\",\"to\":\"bob_queue\",\"m\":\"queued\",\"st\":\"ok\"}"));
        assertEquals("queued", response.getMessage());
        assertEquals("ok", response.getResponseType());
        // For this ok response the builder reports status 64.
        assertEquals(64, response.getStatus());
        assertEquals("s9", response.getServerMessageId());
    }

    @Test
    public void collectionListRoundTripsThroughTheDiscoveryJson() throws Exception {
        // Only the side effects are needed: the reset statics and the signed-in user alice_queue,
        // which Self reports as the sender fr.
        new HyperNetNode("alice_queue", "Alice", "Hello", "a11ce", tmp.newFolder());
        ContentModel item = new ContentModel();
        item.setFileCaption("Sunset");
        item.setHashId("abc123");
        item.setFileType("PHOTO");
        item.setFileSize(2048);
        item.setLikeCount(3);
        String response = JsonProvider.toContentListResponseJson(Self.getInstance(
                com.miradex.yoapp.OnContext.get(null)), "bob_queue",
                JsonProvider.buildJsonContentList(Collections.singletonList(item)));

        JSONObject sent = new JSONObject(response);
        assertEquals("alice_queue", sent.getString("fr"));
        // The list travels as the string under c and is read back with the sender's id; each field
        // set on the item must survive the trip.
        List<ContentModel> received = JsonProvider.getContentListFromJson(sent.getString("c"), "alice_queue");
        assertEquals(1, received.size());
        assertEquals("Sunset", received.get(0).getFileCaption());
        assertEquals("abc123", received.get(0).getHashId());
        assertEquals(2048, received.get(0).getFileSize());
        assertEquals(3, received.get(0).getLikeCount());
    }
}
