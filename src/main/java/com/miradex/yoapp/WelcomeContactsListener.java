/*
 * Click handler for the welcome screen's start button. It opens BeforeContacts with a
 * right-to-left slide and finishes the welcome activity, so Back does not lead to it.
 */
package com.miradex.yoapp;

import android.content.Intent;
import android.view.View;

final class WelcomeContactsListener implements View.OnClickListener {

    private YoWelcome welcome;

    WelcomeContactsListener(final YoWelcome activity) {
        welcome = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent contactsIntent = new Intent(welcome, BeforeContacts.class);
        welcome.startActivity(contactsIntent);
        welcome.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        welcome.finish();
    }
}
