package com.miradex.layer;

import android.content.Intent;
import android.os.Environment;

import com.miradex.yoapp.mediagallery.service.Md5HashUpdaterService;
import com.miradex.yoapp.utility.CommonObjectClasss;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The collection the second copy of the app publishes: one photo, put in "my collection" the way
 * the app's publish screens do (a published row, then the md5 updater gives it its hash id).
 */
final class PeerSetup {

    static final String ITEM_TITLE = "Sunset at the lake";
    static final byte[] ITEM_BYTES = "not really a jpeg, but bytes to take".getBytes(StandardCharsets.UTF_8);

    private PeerSetup() {
    }

    static void prepare(HyperNetNode node) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File photo = new File(dir, "sunset.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(ITEM_BYTES);
        }
        CommonObjectClasss.getDatabase(node.app).insertOnPublish(ITEM_TITLE, photo.getName(), photo.getAbsolutePath(),
                String.valueOf(photo.length()), 0, "", null, null, null, null);
        Robolectric.buildIntentService(Md5HashUpdaterService.class, new Intent()).create().handleIntent();
    }
}
