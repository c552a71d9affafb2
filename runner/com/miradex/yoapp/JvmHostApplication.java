package com.miradex.yoapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.OnPrefManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;

/**
 * The app's own Application class as it runs on the JVM host (Robolectric), named in
 * src/test/resources/robolectric.properties, so the start runner and every test start the app
 * through it. Three things differ from a phone: Fresco's native loader has no APK to load its
 * libraries from, so it is switched to its test mode and Fresco uses its Java memory and
 * transcoder instead of the native ones; runs share one class loader, so the
 * app's context and preference singletons of an earlier run are dropped first, as a new process
 * would start without them; and the native graphics runtime sets up its JNI class references
 * (java.io.FileDescriptor, the java.nio buffers) on first use instead of at process start, so it is
 * used once here, on the main thread, before the app's own threads run.
 */
public class JvmHostApplication extends OnApplication {

    @Override
    public void onCreate() {
        // Two threads that first use those references together (two bitmaps decoded at once on an
        // image loader's pool) race in the runtime's one-time setup: one thread looks the classes
        // up through the other's JNI environment, the lookup fails and the process aborts
        // ("JniConstants: Class not found: java/nio/FloatBuffer"). A pixel copy to a buffer sets
        // them up.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        SoLoader.setInTestMode();
        for (Class<?> type : new Class<?>[]{OnContext.class, OnPrefManager.class, RegPrefManager.class, MyInfoPrefManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                Class<?> t = field.getType();
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (Context.class.isAssignableFrom(t) || SharedPreferences.class.isAssignableFrom(t)
                        || SharedPreferences.Editor.class.isAssignableFrom(t) || t == type)) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        super.onCreate();
        // Fresco's native memory and JPEG transcoder libraries do not load on the JVM either: its
        // Java heap memory chunks and Java transcoder do the same work here.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
    }
}
