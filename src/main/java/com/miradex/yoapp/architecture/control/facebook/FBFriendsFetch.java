/*
 * Fetches the signed-in user's Facebook friends through one shared instance and hands them to a
 * callback as an id-to-name map. Setting a callback also starts an asynchronous Graph API GET of
 * /me/friends with the current access token, so each set call issues a new request. When a reply
 * arrives, mGraphFriendCallback reads whichever callback is set at that moment; removing it first
 * means the list is parsed but delivered to nobody. Errors are only logged, and the callback is
 * never called for them.
 */
package com.miradex.yoapp.architecture.control.facebook;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBFriendsFetch {
    private static FBFriendsFetch fbFriendsFetchInstance;
    private FBFriendsFetchCallback mFbFriendsFetchCallback;

    private FBFriendsFetch() {

    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static FBFriendsFetch getFbFriendsFetchInstance() {
        if (fbFriendsFetchInstance == null) {
            fbFriendsFetchInstance = new FBFriendsFetch();
        }
        return fbFriendsFetchInstance;
    }

    public void setFbFriendsFetchCallback(FBFriendsFetchCallback fbFriendsFetchCallback) {
        mFbFriendsFetchCallback = fbFriendsFetchCallback;
        GraphRequest mActivitiesRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, mGraphFriendCallback);
        mActivitiesRequest.executeAsync();
    }

    /**
     * Drops the callback, without a request, when it is still the given one.
     */
    public void removeFbFriendsFetchCallback(FBFriendsFetchCallback fbFriendsFetchCallback) {
        // Compared by reference, so a caller cannot clear a callback that another caller set
        // later.
        if (mFbFriendsFetchCallback == fbFriendsFetchCallback) mFbFriendsFetchCallback = null;
    }

    private GraphRequest.Callback mGraphFriendCallback = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {
            FacebookRequestError error = response.getError();
            final JSONObject res = response.getJSONObject();
            // A Graph error is only logged; the callback gets nothing.
            if (error != null && response != null) {
                Log.e("YOTEST", "Friend List error: " + error.getErrorMessage());
            } else if (res != null) {
                try {
                    Log.d("YOTEST", "Friend List: " + res.toString());
                    final JSONArray data = res.getJSONArray("data");
                    HashMap<String, String> fbFriendList = new HashMap<>();
                    // A repeated id overwrites the earlier name, so the last one wins.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject objectAt = data.optJSONObject(i);
                        String keyObject = objectAt.getString("id");
                        String valueObject = objectAt.getString("name");
                        fbFriendList.put(keyObject, valueObject);
                    }
                    if (mFbFriendsFetchCallback != null)
                        mFbFriendsFetchCallback.fbFriendsListFromServer(fbFriendList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("YOTEST", "Friend list Error: " + e.getMessage());
                }
            } else {
                Log.e("YOTEST", "Friend list Error: Object null");
            }
        }
    };
}
