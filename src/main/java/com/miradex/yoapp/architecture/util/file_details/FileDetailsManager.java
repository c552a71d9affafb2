/*
 * Opens the details screen for one or more content models, passing the list and the starting
 * position as intent extras. The three-argument and single-model overloads both end in the
 * four-argument method, with -1 meaning no result is expected.
 */
package com.miradex.yoapp.architecture.util.file_details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.ui.activity.details.BaseFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.details.MyFileDetailsActivity;

import java.util.ArrayList;

public class FileDetailsManager {

    public static void openMyFileDetails(Context context, ArrayList<ContentModel> processed, int position) {
        openMyFileDetails(context, processed, position, -1);
    }

    public static void openMyFileDetails(Context context, ContentModel model) {
        ArrayList<ContentModel> contents = new ArrayList<>();
        contents.add(model);

        openMyFileDetails(context, contents, 0);
    }

    public static void openMyFileDetails(Context context, ArrayList<ContentModel> processed, int position, int requestCode) {

        Intent intent = new Intent(context, MyFileDetailsActivity.class);
        intent.putExtra("position",position);
        // The list is keyed by the base activity's class name, so the receiving screen must read
        // it back under that same key.
        intent.putParcelableArrayListExtra(BaseFileDetailsActivity.class.getName(), processed);
        // Only an Activity context launches anything; any other context returns without starting
        // the screen.
        if (Activity.class.isInstance(context)) {
            if (requestCode != -1) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }

        }
    }
}
