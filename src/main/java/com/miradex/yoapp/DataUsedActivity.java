/*
 * Shows usage counts on a screen: onCreate styles every label and value view with two cached
 * fonts, keeps the twelve value views in fields, creates a UsageReader, starts UsageLoadTask and
 * lets the back layout finish the activity. The task shows a cancelable progress dialog, calls
 * loadUsage on a background thread, then on the UI thread writes the first MessageStats record
 * into six value views and the second into the six internet ones. The value fields and
 * usageRecords are state shared with the task, so onCreate sets them before starting it; onDestroy
 * cancels the task and closes its dialog.
 */
package com.miradex.yoapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.MessageStats;
import unnamed.UsageReader;

public class DataUsedActivity extends Activity {
    private UsageReader usageReader;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread;
     * only indexes 0 and 1 are ever read.
     */
    private ArrayList<MessageStats> usageRecords;
    private TextView messageSentValue;
    private TextView messageReceivedValue;
    private TextView mediaSentValue;
    private TextView mediaReceivedValue;
    private TextView messageByteSentValue;
    private TextView messageByteReceivedValue;
    private TextView internetMessageSentValue;
    private TextView internetMessageReceivedValue;
    private TextView internetMediaSentValue;
    private TextView internetMediaReceivedValue;
    private TextView internetMessageByteSentValue;
    private TextView internetMessageByteReceivedValue;
    /**
     * Kept only so onDestroy can cancel the running load and close its dialog.
     */
    private UsageLoadTask usageLoadTask;

    /**
     * A non-static inner class, so each task holds its DataUsedActivity and writes that activity's
     * fields directly.
     */
    public final class UsageLoadTask extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {

        private ProgressDialog progressDialog;
        private DataUsedActivity activity;

        public UsageLoadTask()
        {
            super();
            // Stores the enclosing instance explicitly; every later access in the task goes
            // through this field.
            activity = DataUsedActivity.this;
        }


        @Override
        protected java.lang.Void doInBackground(java.lang.Void []params) {
            // The result replaces the empty list set in onCreate. This runs off the UI thread, so
            // no view may be touched here; the views are filled in onPostExecute.
            activity.usageRecords = activity.usageReader.loadUsage("", "", "");
            return null;
        }

        @Override
        protected void onPostExecute(java.lang.Void aVoid) {
            // The dialog is closed before the size check, so it also goes away when no record came
            // back.
            progressDialog.dismiss();
            // With an empty list every value view keeps its layout text; with exactly one record
            // only these six are set and the internet ones stay unchanged.
            if (activity.usageRecords.size()>0) {
                // String concatenation turns the getter's value into text, so the CharSequence
                // form of setText is used.
                activity.messageSentValue.setText("" + activity.usageRecords.get(0).getMessageSent());
                activity.messageReceivedValue.setText("" + activity.usageRecords.get(0).getMessageReceived());
                activity.mediaSentValue.setText("" + activity.usageRecords.get(0).getMediaSent());
                activity.mediaReceivedValue.setText("" + activity.usageRecords.get(0).getMediaReceived());
                activity.messageByteSentValue.setText("" + activity.usageRecords.get(0).getMessageByteSent());
                activity.messageByteReceivedValue.setText("" + activity.usageRecords.get(0).getMessageByteReceived());
                // From here on the second record is read, so these are only filled when the list
                // holds at least two entries.
                if (activity.usageRecords.size()>1) {
                activity.internetMessageSentValue.setText("" + activity.usageRecords.get(1).getMessageSent());
                activity.internetMessageReceivedValue.setText("" + activity.usageRecords.get(1).getMessageReceived());
                activity.internetMediaSentValue.setText("" + activity.usageRecords.get(1).getMediaSent());
                activity.internetMediaReceivedValue.setText("" + activity.usageRecords.get(1).getMediaReceived());
                activity.internetMessageByteSentValue.setText("" + activity.usageRecords.get(1).getMessageByteSent());
                activity.internetMessageByteReceivedValue.setText("" + activity.usageRecords.get(1).getMessageByteReceived());
                }
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts; the dialog uses the activity as
            // its window context.
            progressDialog = new ProgressDialog(activity);
            // Back dismisses only the dialog: no cancel listener is set, so the task keeps running
            // and still fills the views afterwards.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing Data, Please Wait...");
            progressDialog.show();
        }
    }

    // Loads the shared light font on first use and returns it.
    private Typeface nerisLight() {
        // Called on every request, before the null check; the asset manager used below comes from
        // mContext, not from this activity.
        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        // The Typeface is kept in a static field, so later calls return the same object without
        // reading the asset again.
        if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight == null) {
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                    "fonts/neris_light.otf");
        }
        return ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisLight;
    }

    // Loads the shared semibold font on first use and returns it.
    private Typeface nerisSemi() {
        ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(this);
        if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
            ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
                    "fonts/neris_semi.otf");
        }
        return ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_data_used);

        RelativeLayout backMessaging = (RelativeLayout) findViewById(R.id.relativeLayout_back_messaging);

        TextView localTxt = (TextView) findViewById(R.id.local);
        localTxt.setTypeface(nerisLight());

        TextView mInternetTxt = (TextView) findViewById(R.id.internet);
        mInternetTxt.setTypeface(nerisLight());

        TextView mHerderTxt = (TextView) findViewById(R.id.txt_heder);
        mHerderTxt.setTypeface(nerisLight());

        TextView mMessageSentTxt = (TextView) findViewById(R.id.message_sent);
        mMessageSentTxt.setTypeface(nerisSemi());

        TextView mMessageReceivedTxt = (TextView) findViewById(R.id.message_received);
        mMessageReceivedTxt.setTypeface(nerisSemi());

        TextView mMediaSentTxt = (TextView) findViewById(R.id.media_sent);
        mMediaSentTxt.setTypeface(nerisSemi());

        TextView mMediaReceivedTxt = (TextView) findViewById(R.id.media_received);
        mMediaReceivedTxt.setTypeface(nerisSemi());

        TextView mMessageByteSentTxt = (TextView) findViewById(R.id.message_byte_sent);
        mMessageByteSentTxt.setTypeface(nerisSemi());

        TextView mMessageByteReceivedTxt = (TextView) findViewById(R.id.message_byte_received);
        mMessageByteReceivedTxt.setTypeface(nerisSemi());

        TextView mInternetMessageSentTxt = (TextView) findViewById(R.id.internet_message_sent);
        mInternetMessageSentTxt.setTypeface(nerisSemi());

        TextView mInternetMessageReceivedTxt = (TextView) findViewById(R.id.internet_received);
        mInternetMessageReceivedTxt.setTypeface(nerisSemi());

        TextView mInternetMessageByteSentTxt = (TextView) findViewById(R.id.internet_media_byte_sent);
        mInternetMessageByteSentTxt.setTypeface(nerisSemi());

        TextView mInternetMessageByteReceivedTxt = (TextView) findViewById(R.id.internet_media_received);
        mInternetMessageByteReceivedTxt.setTypeface(nerisSemi());

        TextView mInternetMediaSentTxt = (TextView) findViewById(R.id.internet_media_sent);
        mInternetMediaSentTxt.setTypeface(nerisSemi());

        TextView mInternetMediaReceivedTxt = (TextView) findViewById(R.id.internet_message_byte_received);
        mInternetMediaReceivedTxt.setTypeface(nerisSemi());

        TextView mTotalInternetUsedTxt = (TextView) findViewById(R.id.total_internet_used);
        mTotalInternetUsedTxt.setTypeface(nerisSemi());

        TextView mTotalLocalUsedTxt = (TextView) findViewById(R.id.total_local_used);
        mTotalLocalUsedTxt.setTypeface(nerisSemi());

        // Value views are kept as fields because onPostExecute fills them later; ids ending in an
        // underscore get record 0, ids ending in i get record 1.
        messageSentValue = (TextView) findViewById(R.id.message_sent_);
        messageSentValue.setTypeface(nerisSemi());

        internetMessageSentValue = (TextView) findViewById(R.id.message_sent_i);
        internetMessageSentValue.setTypeface(nerisSemi());

        messageReceivedValue = (TextView) findViewById(R.id.message_received_);
        messageReceivedValue.setTypeface(nerisSemi());

        internetMessageReceivedValue = (TextView) findViewById(R.id.message_received_i);
        internetMessageReceivedValue.setTypeface(nerisSemi());

        mediaSentValue = (TextView) findViewById(R.id.media_sent_);
        mediaSentValue.setTypeface(nerisSemi());

        internetMediaSentValue = (TextView) findViewById(R.id.media_sent_i);
        internetMediaSentValue.setTypeface(nerisSemi());

        mediaReceivedValue = (TextView) findViewById(R.id.media_received_);
        mediaReceivedValue.setTypeface(nerisSemi());

        internetMediaReceivedValue = (TextView) findViewById(R.id.media_received_i);
        internetMediaReceivedValue.setTypeface(nerisSemi());

        messageByteSentValue = (TextView) findViewById(R.id.message_byte_sent_);
        messageByteSentValue.setTypeface(nerisSemi());

        internetMessageByteSentValue = (TextView) findViewById(R.id.message_byte_sent_i);
        internetMessageByteSentValue.setTypeface(nerisSemi());

        messageByteReceivedValue = (TextView) findViewById(R.id.message_byte_received_);
        messageByteReceivedValue.setTypeface(nerisSemi());

        internetMessageByteReceivedValue = (TextView) findViewById(R.id.message_byte_received_i);
        internetMessageByteReceivedValue.setTypeface(nerisSemi());

        TextView mTotalInternetTxt = (TextView) findViewById(R.id.total_internet);
        mTotalInternetTxt.setTypeface(nerisSemi());

        TextView mTotalLocalTxt = (TextView) findViewById(R.id.total_local);
        mTotalLocalTxt.setTypeface(nerisSemi());

        // Must exist before the task starts, since doInBackground calls loadUsage on it.
        usageReader = new UsageReader(this);

        // Gives the field a non-null value until doInBackground replaces it with the loaded list.
        usageRecords = new ArrayList<>();

        backMessaging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending the activity leads to onDestroy, which stops a load that is still
                // running.
                finish();
            }
        });

        // Started last, once every value field and the reader are assigned, because the task reads
        // them.
        DataUsedActivity.UsageLoadTask task = new DataUsedActivity.UsageLoadTask();
        usageLoadTask = task;
        // executeOnExecutor exists only from API 11; the pool executor lets the load run beside
        // other AsyncTasks rather than wait in the serial queue that execute() uses on those
        // versions.
        if (Build.VERSION.SDK_INT >= 11) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else task.execute();
    }

    @Override
    protected void onDestroy() {
        if (usageLoadTask != null) {
            // cancel(false) does not interrupt loadUsage, but a cancelled task receives
            // onCancelled instead of onPostExecute, so views of the destroyed activity are not
            // written.
            usageLoadTask.cancel(false);
            // A dialog still showing when its activity is destroyed is reported as a leaked
            // window, so it is closed here.
            if (usageLoadTask.progressDialog != null) usageLoadTask.progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
