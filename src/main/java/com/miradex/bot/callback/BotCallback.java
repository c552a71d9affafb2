/*
 * Contract through which bot logic shows a message in the UI and gets the hosting Activity.
 */
package com.miradex.bot.callback;

import android.app.Activity;

import com.miradex.message.data.model.Message;

public interface BotCallback {
    void printToUI(Message message);
    Activity resolveActivity();

}
