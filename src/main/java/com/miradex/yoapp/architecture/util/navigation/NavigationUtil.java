/*
 * Builds intents that open NavigationActivity with the NavigationItem that NavigationProvider
 * returns for a NavigationType, attached as an extra keyed by NavigationActivity's class name.
 * openNavigation starts the activity at once and finishes the calling activity when the context is
 * one. getNavigation only returns the prepared intent, optionally with a child fragment index, for
 * the caller to start.
 */
package com.miradex.yoapp.architecture.util.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationItem;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider.NavigationType;
import com.miradex.yoapp.architecture.ui.activity.navigation.NavigationActivity;

public class NavigationUtil {
    public static void openNavigation(Context context, NavigationType type) {
        openNavigation(context, type, false);
    }

    public static void openNavigation(Context context, NavigationType type, boolean clearPrevious) {
        NavigationItem navigationItem = NavigationProvider.getNavigationItem(context, type);

        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra(NavigationActivity.class.getName(), navigationItem);
        // The new-task and clear-task flags are set here when clearPrevious is false. When it is
        // true, they are set only for a non-Activity context in the branch below.
        if (!clearPrevious) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (Activity.class.isInstance(context)) {
            Activity activity = (Activity) context;
            // The transition override comes before finish(), so these two animations replace the
            // default exit and entry animations for this switch.
            activity.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
            activity.finish();
        } else if (clearPrevious) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    public static Intent getNavigation(Context context, NavigationType type, int childFragmentIndex) {
        NavigationItem navigationItem = NavigationProvider.getNavigationItem(context, type);
        // -1 is the "no index" value used by the two-argument overload, and it leaves the
        // provider's item unchanged.
        if (childFragmentIndex != -1) {
            navigationItem.setChildFragmentIndex(childFragmentIndex);
        }

        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra(NavigationActivity.class.getName(), navigationItem);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static Intent getNavigation(Context context, NavigationType type) {
        return getNavigation(context, type, -1);
    }
}
