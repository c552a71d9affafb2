/*
 * Activity that shows data-usage statistics in two tabs, a summary chart and a detail list, and
 * loads the statistics off the main thread. onCreate builds the toolbar, the tabs and a progress
 * dialog, then starts DataRetrieveTaskExecutor. Its doInBackground fills appDataUsedLocal from the
 * database helper. Its onPostExecute sets isUpdated, dismisses the dialog and pushes the list to
 * the fragment of the tab showing at that moment. isUpdated() and getDataUsage() expose the same
 * state to callers that ask after the task is done.
 */
package com.miradex.yoapp;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TabWidget;
import android.widget.TextView;

import com.miradex.yoapp.LocalStorages.DBGetValueMediam;
import com.miradex.yoapp.utility.DataUsedClass;
import com.miradex.yoapp.utility.OnView;

import java.util.ArrayList;

public class DataUsageRoot extends AppCompatActivity{

	/**
	 * Written by doInBackground on a worker thread and read on the main thread in onPostExecute;
	 * it stays null until the task has run, so getDataUsage returns null before then.
	 */
	private ArrayList<DataUsedClass> appDataUsedLocal;

    private ProgressDialog mProgress;

    /**
     * Assigned true only in onPostExecute and never reset here, so it reports whether
     * appDataUsedLocal has been loaded.
     */
    private boolean isUpdated=false;

    private DBGetValueMediam getValueMediamObj;

    private FragmentTabHost mTabHost;
    private Toolbar mActionToolbar;

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_usage_parent_root);

        OnView.init().setStatusBarColor(getWindow(), DataUsageRoot.this, getResources().getColor(R.color.status_bar), true);

        initActionToolbarUi();
        initActionToolbarData();

        mProgress = new ProgressDialog(DataUsageRoot.this);

        getValueMediamObj = new DBGetValueMediam(DataUsageRoot.this);

        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
   		// setup must run before addTab; the tab fragments go into the R.id.realtabcontent
   		// container under the support fragment manager, which onPostExecute later searches by tab
   		// tag.
   		mTabHost.setup(DataUsageRoot.this, getSupportFragmentManager(), R.id.realtabcontent);
      		
   		//to add chart fragment tab in tabwidget
   		mTabHost.addTab(mTabHost.newTabSpec("chartTab").setIndicator(getResources().getString(R.string.summary)),
   				DataUsageChart.class, null);
   		
   		//to add detail list fragment tab in tabwidget
   		mTabHost.addTab(mTabHost.newTabSpec("detailTab").setIndicator(getResources().getString(R.string.detail)),
   				DataUsageDetails.class, null);

        mProgress = new ProgressDialog(DataUsageRoot.this);
        mProgress.setCancelable(true);
        mProgress.setMessage("Processing Data, Please Wait...");
        mProgress.show();

   		TabWidget tw = mTabHost.getTabWidget();
   		
        // Styles every tab indicator once both tabs exist; the null check skips an indicator that
        // has no android.R.id.title child.
        for(int i=0;i<tw.getChildCount();i++) {
        	
        	tw.getChildAt(i).setBackgroundResource(R.drawable.tab_selector_drawable_data);

            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (tv != null) {
                tv.setTextColor(getResources().getColor(R.color.app_background));
                tv.setTextSize(16);
            }
        }
        
        DataRetrieveTaskExecutorParallelProcess(new DataRetrieveTaskExecutor());

        OnApplication application = (OnApplication) OnContext.get(this);
        application.getTracker();
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its activity window when the user leaves
        // before loading ends.
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initActionToolbarUi() {

        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);

        if (mActionToolbar != null) {

            mActionToolbar.setNavigationIcon(R.drawable.back_arrow);
            setSupportActionBar(mActionToolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void initActionToolbarData() {

        if (mActionToolbar != null) {
            setTitle(mActionToolbar, getResources().getString(R.string.data_usage_title), Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void setTitle(Toolbar view, String title, Typeface typeface) {

        getSupportActionBar().setTitle(title);

        // OnView looks up the toolbar's title TextView by the name "mTitleTextView"; when it
        // returns null the title text is still set above but keeps its default typeface.
        TextView actionBarTitleView = OnView.init().getTextViewFrom(view, "mTitleTextView");

        if (actionBarTitleView != null && typeface != null) {
            actionBarTitleView.setTypeface(typeface);
        }
    }

    
    /**
     * Get Values
     */
    private void GetValues(){
    	appDataUsedLocal=getValueMediamObj.GetDataStatisticFormMessagingTable("","" , "");
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public ArrayList<DataUsedClass> getDataUsage() {
        return appDataUsedLocal;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void DataRetrieveTaskExecutorParallelProcess(DataRetrieveTaskExecutor mDataRetrieveTask) {
		// From API 11 plain execute() queues on one shared serial executor, so the thread pool
		// keeps this load from waiting behind other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			mDataRetrieveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{		
			mDataRetrieveTask.execute();
		}
	}    

    private class DataRetrieveTaskExecutor extends AsyncTask<Void, Void, Void> { 
    	
    	@Override
    	public Void doInBackground(Void... params) {    		
    	 GetValues();  
        return null;  
    	}   
    	
    	@Override
        public void onPostExecute(Void result) {
			
			try {
				isUpdated = true;
				
				// Only the fragment of the selected tab, tagged "chartTab" or "detailTab", is
				// told; one that does not implement OnDataUpdate throws ClassCastException, which
				// the catch logs.
				OnDataUpdate fragment = (OnDataUpdate) getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());

				if (mProgress instanceof ProgressDialog && mProgress.isShowing()) {
					mProgress.dismiss();
				}

				// Null when no fragment is attached under the current tag yet; the list is then
				// reachable only through getDataUsage.
				if (fragment != null) {
					fragment.onDataUpdated(appDataUsedLocal);
				}

			} catch(Exception e){
				Log.e("DataUsageRoot", e.toString());
			} finally {
				
				// Repeats the dismissal so the dialog closes even when the cast above throws
				// before the first dismiss runs.
				if (mProgress instanceof ProgressDialog && mProgress.isShowing()) {
					mProgress.dismiss();
				}
			}
		}
    }
    
    /**
     * Implemented by the tab fragments to receive the loaded list, called on the main thread from
     * onPostExecute.
     */
    public interface  OnDataUpdate {
    	public void onDataUpdated(ArrayList<DataUsedClass> appDataUsedLocal);
    }
 
    

}
