/*
 * Shows a short Toast with the given text, using the supplied context.
 */
package io.left.framekit.util;

import android.content.Context;
import android.widget.Toast;

public final class NotifyUtil {
    private NotifyUtil() {}

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
