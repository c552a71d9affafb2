/*
 * Click callback that carries the clicked View and its position.
 */
package com.miradex.message.callback;

import android.view.View;

public interface MessagingPageRecyclerViewItemClicked {

    void recyclerViewItemClicked(View view, int position);
}
