/*
 * Opens a chat screen or a profile screen for a user, given either a Buddy or a user id. Id-based
 * calls first resolve the id to a Buddy by checking the block list, then a fixed bot id, then the
 * currently discovered HyperNet buddies, and finally the local friends database. The resolved
 * Buddy travels as an Intent extra keyed by Buddy's class name. The screen is started for a result
 * only when the request code is not -1 and the context is an Activity, and the start is followed
 * by a slide transition. getInstance returns a single shared instance.
 */
package com.miradex.message.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.miradex.analytics.EventTracking;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.message.activity.MessageActivity;
import com.miradex.message.data.model.BotBuddy;
import com.miradex.message.data.model.Buddy;
import com.miradex.message.data.model.HyperNetBuddy;
import com.miradex.message.data.model.InternetBuddy;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.ui.activity.profile.FriendProfileActivity;
import com.miradex.yoapp.architecture.ui.activity.profile.InternetFriendActivity;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.YoCommonUtility;

public class UserSelectionControl {

    /**
     * Created lazily without synchronization, so concurrent first calls can each build an
     * instance.
     */
    static UserSelectionControl userSelectionControl;

    public static UserSelectionControl getInstance() {
        if (userSelectionControl == null) {
            userSelectionControl = new UserSelectionControl();
        }
        return userSelectionControl;
    }

    public void startConversation(Context context, String userId, final int requestCode) {
        Buddy buddy = getBuddy(context, userId);
        if (buddy == null) {
            return;
        }
        startConversation(context, buddy, requestCode);
    }

    public void startConversation(Context context, Buddy buddy) {
        startConversation(context, buddy, -1);
    }

    public void startConversation(Context context, String userId) {
        Buddy buddy = getBuddy(context, userId);
        if (buddy == null) {
            return;
        }
        startConversation(context, buddy, -1);
    }

    /**
     * A request code of -1 means no result is wanted; every other startConversation overload ends
     * in this one.
     */
    public void startConversation(Context context, Buddy buddy, final int requestCode) {
        Buddy makeUser = null;
        // Only HyperNet, Internet and bot buddies pass; a null or any other Buddy type stops here
        // without opening a screen.
        makeUser = getBuddy(buddy);

        if (makeUser == null) {
            return;
        }

        new EventTracking(context).Analytics("Messages Screen", "Go to Conversation", " ");

        Intent can = new Intent(context, MessageActivity.class);
        can.putExtra(Buddy.class.getName(), makeUser);
        // A non-Activity context cannot call startActivityForResult, so it falls back to a plain
        // start and the request code is dropped.
        if (requestCode == -1 || !(context instanceof Activity)) {
            context.startActivity(can);
        } else {
            ((Activity) context).startActivityForResult(can, requestCode);
        }
        // The transition override is applied right after the start call so that it affects this
        // launch.
        getMessagingTransition(context);
    }

    private void getMessagingTransition(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
        }
    }

    public void viewProfile(Context context, Buddy buddy) {
        if (buddy == null) {
            return;
        }
        viewProfile(context, buddy, -1);
    }

    public void viewProfile(Context context, String userId) {
        Buddy buddy = null;
        buddy = getBuddy(context, userId);
        viewProfile(context, buddy);
    }

    public void viewProfile(Context context, String userId, final int requestCode) {
        Buddy buddy = null;
        buddy = getBuddy(context, userId);
        if (buddy == null) {
            return;
        }
        viewProfile(context, buddy, requestCode);
    }

    /**
     * This overload checks nothing itself: selectProfileByBuddy routes HyperNet and bot buddies to
     * FriendProfileActivity and everything else, null included, to InternetFriendActivity.
     */
    public void viewProfile(Context context, Buddy buddy, final int requestCode) {
        Class<?> launch = selectProfileByBuddy(buddy);
        Intent intent = new Intent(context, launch);
        intent.putExtra(Buddy.class.getName(), buddy);
        if (requestCode == -1 || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
        getProfileTransition(context);
    }

    private Class<?> selectProfileByBuddy(Buddy buddy) {
        Class<?> clazz = null;
        if ((buddy instanceof HyperNetBuddy) || (buddy instanceof BotBuddy)) {
            clazz = FriendProfileActivity.class;
        } else {
            clazz = InternetFriendActivity.class;
        }
        return clazz;
    }

    private void getProfileTransition(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bottom_to_top, R.anim.bottom_to_top_push);
        }
    }


    /**
     * The casts convert nothing. The same object is returned when its type is one of the three
     * supported kinds, and null is returned otherwise.
     */
    private Buddy getBuddy(Buddy userInstance) {

        if (userInstance instanceof HyperNetBuddy) {
            return (HyperNetBuddy) userInstance;
        } else if (userInstance instanceof InternetBuddy) {
            return (InternetBuddy) userInstance;
        } else if (userInstance instanceof BotBuddy) {
            return (BotBuddy) userInstance;
        }
        return null;
    }

    private Buddy getBuddy(Context context, String userId) {

        Buddy buddy = null;
        HyperNetBuddy hyperNetBuddy = null;

        if (userId == null) {
            return null;
        }
        DBManager manager = CommonObjectClasss.getDatabase(context);
        // The discovered list is searched before the block check and matches ids exactly and
        // case-sensitively, while the block and bot checks ignore case.
        hyperNetBuddy = getHypernetBuddy(userId);
        // Any block-list status other than "notInList" shows a toast and yields null, so a blocked
        // user is rejected even when discovered or matching the bot id.
        if (!manager.getUserstatusFromBlockAndUnblockDB(userId).equalsIgnoreCase("notInList")) {
            Toast.makeText(context, context.getResources().getString(R.string.blockUser), Toast.LENGTH_SHORT).show();
            return null;
        } else if (userId.equalsIgnoreCase("yobot@_3ece18667f64428a0c1657338a1370b1")) {
            buddy = YoCommonUtility.getBotBuddy("yobot@_3ece18667f64428a0c1657338a1370b1", "YOBOT",
                    "bot_image", "");
        } else if (hyperNetBuddy != null) {
            buddy = hyperNetBuddy;
        } else {
            // Ids that are neither blocked, the bot nor discovered become an InternetBuddy with
            // the stored display name and status. Its icon path under "/YO/.icons/" is named after
            // userId.hashCode(), so the same id always maps to the same file.
            buddy = YoCommonUtility.getInternetBuddy(userId, manager.getFriendsDisplayNameByQueName(userId),
                    YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", userId.hashCode() + ".jpg"),
                    manager.getFriendStatusByQname(userId));
        }
        return buddy;
    }

    private HyperNetBuddy getHypernetBuddy(String userId) {
        // Linear scan in which the first discovered buddy with an equal id wins.
        for (HyperNetBuddy buddie : DiscoverControl.getDiscoveredBuddies()) {
            if (userId.equals(buddie.getId())) {
                return buddie;
            }
        }
        return null;
    }
}
