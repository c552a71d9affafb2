/*
 * Screen that lists blocked contacts. Creation sets up the status bar, toolbar and view
 * references. Each resume starts GetFriendFromDB, which shows the spinner and empties the list on
 * the main thread, reloads the blocked contacts from the local database in the background, and
 * then hides the spinner and builds the adapter. onPause drops the adapter so the next load
 * creates a fresh one over the new list. Leaving through the home button or back stores the
 * language setting from the translation flag.
 */
package com.miradex.yoblockuser;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.onimage.ImageClient;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.RTLViewUtility;

import java.util.ArrayList;
import java.util.List;

public class BlockUserActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    BlockUserAdapter blockUserAdapter;
    Tracker tracker;
    private Toolbar mActionToolbar;
    /**
     * The adapter receives this list by reference. The background task replaces it, and the
     * adapter removes unblocked rows from it.
     */
    private List<ContactModelNew> mContactListBlocked = new ArrayList<>();
    LinearLayout emptyView;
    DBManager localDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_user_activity);
        tracker = ((OnApplication) OnContext.get(this)).getTracker();
        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.colorPrimaryDark), true);
        initActionToolbarUi();
        initActionToolbarData();
        mRecyclerView = (RecyclerView) findViewById(R.id.block_recycler_view);
        mProgressBar = (ProgressBar) findViewById(R.id.block_progressBar);
        // Set before the first onResume, whose task reads it on a worker thread.
        localDb = CommonObjectClasss.getDatabase(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Block:", "onResume called");
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The thread pool executor lets this load run beside other AsyncTasks instead of waiting
        // in the default serial queue.
        new GetFriendFromDB().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onPause() {
        Log.e("Block:", "onPause called");
        super.onPause();
        // Clearing the reference lets startRecyclerView build a new adapter on the next resume;
        // otherwise its null check would skip it.
        blockUserAdapter = null;
    }

    private void startRecyclerView() {
        try {
            // With no blocked contacts no adapter is set, so the list stays empty, because
            // onPreExecute already detached the old adapter.
            if (mContactListBlocked != null && mContactListBlocked.size() > 0 && blockUserAdapter == null) {
                blockUserAdapter = new BlockUserAdapter(mContactListBlocked, this);
                mRecyclerView.setAdapter(blockUserAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initActionToolbarUi() {
        mActionToolbar = (Toolbar) findViewById(R.id.block_toolbar);
        if (mActionToolbar != null) {
            RTLViewUtility.getInstance().setBackButtonStyle(BlockUserActivity.this, mActionToolbar);
            mActionToolbar.setTitleTextColor(getResources().getColor(R.color.black_60_percent));
            mActionToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
            this.setSupportActionBar(mActionToolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            Log.e("toolbar is null", "");
        }
    }


    private void initActionToolbarData() {
        if (mActionToolbar != null) {
            setTitle(mActionToolbar, this.getResources().getString(R.string.blocked_users), Typeface.DEFAULT);
        }
    }

    private void setTitle(Toolbar toolbar, String title, Typeface typeface) {
        this.getSupportActionBar().setTitle(title);
        // Fetches the toolbar's title view by the given name. When none comes back, only the
        // action bar title is set, and the text size changes only in landscape.
        TextView textView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.black_60_percent));
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
            if (OnView.init().getIsLandscapMode(this)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, OnView.init().getDimenInSp(this, R.dimen.title_text_size));
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home and back both store the language setting from the current translation flag
                // before the screen closes.
                OnPrefManager.init(OnContext.get(this)).setLanguage(OnPrefManager.init(OnContext.get(this)).getIsTranslationEnabled());
                overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
                finish();
                break;
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        OnPrefManager.init(OnContext.get(this)).setLanguage(OnPrefManager.init(OnContext.get(this)).getIsTranslationEnabled());
    }


    /**
     * Only onPreExecute and onPostExecute touch views; doInBackground only queries the database
     * and swaps the list field.
     */
    public class GetFriendFromDB extends AsyncTask<Void, Void, Integer> {


        @Override
        protected void onPreExecute() {
            ImageClient.with(getApplicationContext()).flushCache();
            mProgressBar.setVisibility(View.VISIBLE);
            // The adapter is detached before the shared list is cleared, so the view never binds
            // rows against an emptied list.
            mRecyclerView.setAdapter(null);
            if (mContactListBlocked != null) {
                mContactListBlocked.clear();
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Replaces the list reference rather than filling it, so the list cleared above is
            // dropped. The returned value is not used.
            mContactListBlocked = localDb.selectAllBlockedFriend();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);
            mProgressBar.setVisibility(View.GONE);
            startRecyclerView();
        }
    }
}
