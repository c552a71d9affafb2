/*
 * Callback that reports a clicked content view together with its position.
 */
package com.miradex.content.callback;

import android.view.View;

public interface ContentClickListener {
    void onContentClick(View view, int position);
}
