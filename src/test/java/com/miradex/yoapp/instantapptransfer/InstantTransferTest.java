/*
 * Starts the instant-transfer activity under Robolectric and checks it end to end. It reads the
 * address shown in the text view, decodes the QR bitmap in the image view back to text with ZXing,
 * and fetches two pages over real HTTP from that address. The activity is torn down in a finally
 * block, so its lifecycle completes even when an assertion fails.
 */
package com.miradex.yoapp.instantapptransfer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miradex.layer.HyperNetNode;
import com.miradex.yoapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J17: the instant-transfer page: the address of the app's own web server, the QR code that
 * encodes it, and the pages a friend's browser gets from it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstantTransferTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheAddressAndQrOfTheServedPage() throws Exception {
        // The node is built before the activity and not kept, so only what its construction does
        // matters to the screen built next. Its folder comes from the TemporaryFolder rule, which
        // deletes it after the test.
        new HyperNetNode("alice_queue", "Alice", "Hello", "a11ce", tmp.newFolder());
        ActivityController<InstantTransfer> controller = Robolectric.buildActivity(InstantTransfer.class).setup();
        try {
            InstantTransfer screen = controller.get();
            String url = ((TextView) screen.findViewById(R.id.textView_yo_transfer_for_active_hotspot_ip_address))
                    .getText().toString();
            assertTrue(url, url.matches("http://[0-9.]+:8080/"));

            Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(
                    R.id.image_qr_coader_yo_transfer_for_active_hotspot)).getDrawable()).getBitmap();
            // getPixels fills ARGB values row by row with a stride equal to the width, which is
            // the layout RGBLuminanceSource expects. decode throws if it finds no code, and that
            // fails the test.
            int[] pixels = new int[qr.getWidth() * qr.getHeight()];
            qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
            String encoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
            assertEquals(url, encoded);

            assertTrue(get(url).contains("Download YO"));
            assertTrue(get(url + "help").contains("Installing YO"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return s.useDelimiter("\\A").next();
        }
    }
}
