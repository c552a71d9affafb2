/*
 * Click handler for the welcome screen's tour button. It opens TourActivity with a slide animation
 * and finishes the welcome activity.
 */
package com.miradex.yoapp;

import android.content.Intent;
import android.view.View;

import com.miradex.yoapp.modules.tour.TourActivity;

final class WelcomeTourListener implements View.OnClickListener {

    private YoWelcome welcome;

    WelcomeTourListener(final YoWelcome activity)
    {
        welcome = activity;
    }

    @Override
    public final void onClick(View v) {
        final Intent intent = new Intent(welcome, TourActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task first, so the tour becomes its only
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        welcome.startActivity(intent);
        welcome.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        welcome.finish();
    }
}
