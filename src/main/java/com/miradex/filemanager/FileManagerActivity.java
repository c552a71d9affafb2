/*
 * Lists four file categories (compressed, documents, Android applications, eBooks) with live item
 * counts, filled in the background. onCreate resets the static counters, builds one FileGroupItem
 * per category in a fixed order and recreates the static per-category FileItem lists. It then
 * starts two AsyncTasks on the thread pool: one walks external storage and sorts files by name
 * suffix, and the other lists installed non-system apps. Both tasks raise the counters, copy them
 * into the matching group and append to the static lists, then have the shared adapter redraw on
 * the main thread. Tapping a group opens FileItemListActivity with that category's label, and an
 * OK result from it is handed straight back to this screen's caller before this screen closes.
 */
package com.miradex.filemanager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.utility.OnView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class FileManagerActivity extends AppCompatActivity {
    private static final int FILE_ITEM_REQUEST_CODE = 111;
    public static final String FILE_ITEM_TYPE = "FileItemType";


    /**
     * These strings are only shown as group descriptions. Which files are counted is decided by
     * the suffix checks in ReturnFileType, so editing a value here does not change matching.
     */
    private static final CharSequence FILE_DOCUMENT_EXTENSION = ".doc, .docx, .ppt, .pptx, .xls, .xlsx";
    private static final CharSequence FILE_BOOK_EXTENSION = ".pdf";
    private static final CharSequence FILE_COMPRESSED_EXTENSION = ".zip, .rar";
    private static final CharSequence FILE_ANDROID_EXTENSION = ".apk";

    /**
     * These defaults are replaced in onCreate with localized strings before the groups are built.
     * The click handler and both tasks tag and compare using these fields, so that replacement
     * must come first.
     */
    private static CharSequence FILE_DOCUMENT_TYPE = "Documents";
    public static CharSequence FILE_BOOK_TYPE = "eBooks";
    public static CharSequence FILE_COMPRESSED_TYPE = "ZIP Files";
    public static CharSequence FILE_ANDROID_TYPE = "Android Applications";


    /**
     * Public static lists, recreated empty on every onCreate and appended to from the worker
     * threads while the scans run.
     */
    public static ArrayList<FileItem> mDocumentItemList;
    public static ArrayList<FileItem> mBookItemList;
    public static ArrayList<FileItem> mCompressedItemList;
    public static ArrayList<FileItem> mAndroidItemList;

    private static FileGroupItem mCompressedGroup;
    private static FileGroupItem mDocumentGroup;
    private static FileGroupItem mAndroidGroup;
    private static FileGroupItem mBookGroup;

    private static FileGroupItemAdapter mFileGroupAdapter;

    private static ArrayList<FileGroupItem> mFileGroupItemList;


    /**
     * Each counter tracks the size of its item list. It is incremented first and then copied into
     * its group so the adapter can show it.
     */
    private static int mFileCompressedCount;
    private static int mFileDocumentCount;
    private static int mFileAndroidCount;
    private static int mFileBookCount;

    private Toolbar mActionToolbar;
    private FilePopulationTask task;
    private AppPopulateTask appPopulateTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        OnView.init().setStatusBarColor(getWindow(),this,getResources().getColor(R.color.media_tab_normal_text_color),true);
        initActionToolbarUi();
        initActionToolbarData();

        mFileCompressedCount = 0;
        mFileDocumentCount = 0;
        mFileAndroidCount = 0;
        mFileBookCount = 0;


        FILE_DOCUMENT_TYPE = getResources().getString(R.string.documents);
        FILE_BOOK_TYPE = getResources().getString(R.string.e_books);
        FILE_COMPRESSED_TYPE = getResources().getString(R.string.zip_files);
        FILE_ANDROID_TYPE = getResources().getString(R.string.android_aplications);

        // Every group starts with a count of zero, because the counters were just reset above.
        mCompressedGroup =  new FileGroupItem(R.drawable.ic_compressed, FILE_COMPRESSED_TYPE, FILE_COMPRESSED_EXTENSION, mFileCompressedCount);
        mDocumentGroup =  new FileGroupItem(R.drawable.ic_document, FILE_DOCUMENT_TYPE, FILE_DOCUMENT_EXTENSION, mFileDocumentCount);
        mAndroidGroup =  new FileGroupItem(R.drawable.ic_android, FILE_ANDROID_TYPE, FILE_ANDROID_EXTENSION, mFileAndroidCount);
        mBookGroup =  new FileGroupItem(R.drawable.ic_book, FILE_BOOK_TYPE, FILE_BOOK_EXTENSION, mFileBookCount);

        mFileGroupItemList = new ArrayList<>();

        // The insertion order fixes the on-screen order. It also fixes the position lookup in the
        // click handler, which indexes this same list.
        mFileGroupItemList.add(mCompressedGroup);
        mFileGroupItemList.add(mDocumentGroup);
        mFileGroupItemList.add(mAndroidGroup);
        mFileGroupItemList.add(mBookGroup);



        mDocumentItemList = new ArrayList<>();   // to track file items of document type categorised by their format
        mBookItemList = new ArrayList<>();
        mCompressedItemList = new ArrayList<>();
        mAndroidItemList = new ArrayList<>();

        // executeOnExecutor is used so the storage scan and the app scan run at the same time
        // instead of one after the other on the serial executor.
        task = new FilePopulationTask();

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        appPopulateTask = new AppPopulateTask();
        appPopulateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The adapter is set after the tasks start. This still works because the tasks touch it
        // only in onProgressUpdate and onPostExecute, and those are posted to the main thread, so
        // they run after onCreate returns.
        mFileGroupAdapter = new FileGroupItemAdapter(this, mFileGroupItemList);

        getListView().setAdapter(mFileGroupAdapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileGroupItem item = mFileGroupItemList.get(position);
                // If the tapped group's label matches none of the four types, the extra is sent as
                // this empty value.
                CharSequence FILE_ITEM_CATEGORY = "";
                if(item.getGroupType().equals(FILE_DOCUMENT_TYPE))
                    FILE_ITEM_CATEGORY = FILE_DOCUMENT_TYPE;
                else if(item.getGroupType().equals(FILE_BOOK_TYPE))
                    FILE_ITEM_CATEGORY = FILE_BOOK_TYPE;
                else if(item.getGroupType().equals(FILE_COMPRESSED_TYPE))
                    FILE_ITEM_CATEGORY = FILE_COMPRESSED_TYPE;
                else if(item.getGroupType().equals(FILE_ANDROID_TYPE))
                    FILE_ITEM_CATEGORY = FILE_ANDROID_TYPE;

                Intent intent = new Intent(FileManagerActivity.this, FileItemListActivity.class);

                intent.putExtra(FILE_ITEM_TYPE, FILE_ITEM_CATEGORY);
                // CLEAR_TOP with SINGLE_TOP reuses an existing FileItemListActivity at the top of
                // the stack instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, FILE_ITEM_REQUEST_CODE);
            }
        });

        OnApplication application = (OnApplication) OnContext.get(this);
        application.getTracker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", resultCode + "  " + requestCode + " ");
        // Both the request code and an OK result are required. A cancelled child leaves this
        // screen open.
        if(resultCode == RESULT_OK && requestCode == FILE_ITEM_REQUEST_CODE) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scans fill the static counters and lists that the next create resets, so they end
        // with this screen.
        task.cancel(true);
        appPopulateTask.cancel(true);
    }

    private ListView getListView() {
        // The layout must contain a ListView with the platform id list, or the adapter and
        // listener calls in onCreate fail.
        return (ListView) findViewById(android.R.id.list);
    }



    private class FilePopulationTask extends AsyncTask<Void, Void, Void> {

        public FilePopulationTask() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // When storage is neither mounted nor mounted read-only, nothing is scanned, but
            // onPostExecute still runs and sends the broadcast.
            if(isExternalStorageReadable()) {

                try{
                    // Depth-first search using the managed stack.

                    File rootDir = Environment.getExternalStorageDirectory().getAbsoluteFile();

                    Stack<File> stack = new Stack<>();
                    stack.push(rootDir);

                    while (!stack.isEmpty()) {
                        // The stack is last-in first-out, so the most recently found subdirectory
                        // is explored next. Items therefore arrive grouped by directory rather
                        // than sorted.
                        File dirDont = stack.pop();
                        // listFiles returns null for unreadable directories or on I/O errors, and
                        // those directories are simply skipped.
                        File[] fileList = dirDont.listFiles();

                        if (fileList != null) {
                            for (File childFile : fileList) {
                                // Cancellation is checked per entry so onDestroy stops the walk
                                // quickly. A cancelled task gets onCancelled instead of
                                // onPostExecute, so no broadcast is sent.
                                if (isCancelled()) return null;
                                if (childFile.isDirectory()) {
                                    stack.push(childFile);
                                } else {

                                    String fileName = childFile.getName();
                                    String absoluteFileURI = childFile.getAbsolutePath();
                                    // The timestamp is formatted in the device's default locale
                                    // and time zone.
                                    String fileChangedTime = DateFormat.getDateTimeInstance().
                                            format(new Date(childFile.lastModified()));
                                    String fileSize = Formatter.formatShortFileSize(getApplicationContext(),
                                            childFile.length());

                                    // ReturnFileType has no .apk case, so APK files on storage
                                    // fall through to default. The Android group is filled by
                                    // populateApp from installed packages instead.
                                    switch (ReturnFileType(fileName)) {
                                        case "document":
                                            mFileDocumentCount++;
                                            mDocumentGroup.setGroupItemCount(mFileDocumentCount);

                                            mDocumentItemList.add(new FileItem(getResources().
                                                    getDrawable(R.drawable.ic_document),
                                                    getResources().getDrawable(R.drawable.ic_document_selected),
                                                    fileName, FILE_DOCUMENT_TYPE, fileChangedTime,
                                                    fileSize, absoluteFileURI));
                                            break;
                                        case "ebook":
                                            mFileBookCount++;
                                            mBookGroup.setGroupItemCount(mFileBookCount);
                                            mBookItemList.add(new FileItem(getResources().
                                                    getDrawable(R.drawable.ic_book),
                                                    getResources().getDrawable(R.drawable.ic_book_selected),
                                                    fileName, FILE_BOOK_TYPE, fileChangedTime,
                                                    fileSize, absoluteFileURI));
                                            break;
                                        case "compressed":
                                            mFileCompressedCount++;
                                            mCompressedGroup.setGroupItemCount(mFileCompressedCount);
                                            mCompressedItemList.add(new FileItem(getResources().
                                                    getDrawable(R.drawable.ic_compressed),
                                                    getResources().getDrawable(R.drawable.ic_compressed_selected),
                                                    fileName, FILE_COMPRESSED_TYPE, fileChangedTime,
                                                    fileSize, absoluteFileURI));
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            }
                        }
                        // Progress is published once per directory popped, so the counts on screen
                        // grow while the walk is still running.
                        publishProgress();
                    }
                }catch (Exception e){
                    // Any exception ends the whole walk at that point. Items already added stay in
                    // the lists.
                    e.printStackTrace();
                }

            }

            return null;

        }




        /**
         * Maps a name to "document", "ebook", "compressed" or the empty string, using
         * case-sensitive suffix checks. For example, "notes.pdf" gives "ebook", while "Notes.PDF"
         * and "a.tar.gz" both give "" and are ignored.
         */
        public String ReturnFileType(String fileName){
            String FILEITEMTYPE = "";
            if(fileName.endsWith(".doc") || fileName.endsWith(".docx") ||
                    fileName.endsWith(".xls") || fileName.endsWith(".xlsx") ||
                    fileName.endsWith(".ppt") || fileName.endsWith(".pptx")){
                FILEITEMTYPE = "document";
            }
            else if(fileName.endsWith(".pdf")){
                FILEITEMTYPE = "ebook";
            }
            else if(fileName.endsWith(".zip") || fileName.endsWith(".rar")){
                FILEITEMTYPE = "compressed";
            }
            return FILEITEMTYPE;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs only when the walk finishes without being cancelled. It redraws the list, then
            // sends a broadcast with a fixed action and an int extra of 1.
            mFileGroupAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.setAction("com.example.Broadcast");
            intent.putExtra("Jordan", 1);
            sendBroadcast(intent);


        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            mFileGroupAdapter.notifyDataSetChanged();
        }

        /* Checks if external storage is available to at least read */
        private boolean isExternalStorageReadable() {
            String state = Environment.getExternalStorageState();
            // Read-only media counts as readable, because the scan only lists files and never
            // writes.
            return (Environment.MEDIA_MOUNTED.equals(state) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
        }
    }


    private class AppPopulateTask extends AsyncTask<Void, Void, Void> {

        public AppPopulateTask() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // populateApp checks appPopulateTask.isCancelled() itself, so cancelling this task
            // from onDestroy also ends that loop.
            populateApp();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mFileGroupAdapter.notifyDataSetChanged();
        }
    }

    private void populateApp() {

        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Passing 0 as flags returns every installed application with no extra metadata.
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        boolean isSystemPackage;
        for (ApplicationInfo app : apps) {
            if (appPopulateTask.isCancelled()) return;
            // system apps are skipped
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 1){
                isSystemPackage = true;
            }else {
                isSystemPackage = false;
            }
            if (!isSystemPackage) {
                try {
                    CharSequence appName = app.loadLabel(packageManager);
                    String publicSourceDir = app.publicSourceDir;
                    // The size is taken from the APK at publicSourceDir. File.length gives 0 if
                    // that path cannot be read.
                    String fileSize = Formatter.formatShortFileSize(FileManagerActivity.this,new File(publicSourceDir).length());

                    Drawable icon = app.loadIcon(packageManager);

                    mFileAndroidCount++;
                    mAndroidGroup.setGroupItemCount(mFileAndroidCount);
                    // The same drawable is used for both the normal and the selected icon.
                    mAndroidItemList.add(new FileItem(icon,icon,appName,FILE_ANDROID_TYPE,fileSize,"",publicSourceDir));
                }
                catch (Exception | Error exception){
                    // Errors are caught as well as exceptions, so one package whose label or icon
                    // fails to load is skipped and the loop goes on to the next.
                    exception.printStackTrace();
                }

            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled. True is returned for every item, so no menu item
        // is passed on.
        switch (item.getItemId()){
            case android.R.id.home :
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom exit animation is applied after the back navigation starts, so it replaces
        // the default transition.
        overridePendingTransition(R.anim.top_to_bottom, R.anim.top_to_bottom_push);
    }

    private void initActionToolbarUi() {

        mActionToolbar = (Toolbar)findViewById(R.id.toolbar);

        if(mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow_pink);
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // When the toolbar exists, its first child view is hidden.
            View v = mActionToolbar.getChildAt(0);
            if(v != null)
                v.setVisibility(View.GONE);
        }
    }

    // it is used to initialize toolbar data
    private void initActionToolbarData() {

        // Without a toolbar in the layout, no title is set.
        if (mActionToolbar != null) {

            // set title
            setTitle(mActionToolbar, getResources().getString(R.string.file_manager_title), Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void setTitle(Toolbar toolbar, String title, Typeface font) {

        getSupportActionBar().setTitle(title);
        // The title view is looked up through OnView by that name. If it is not found, only the
        // action bar title is set, with no colour or font.
        TextView titleView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");

        if (titleView != null) {

            titleView.setTextColor(getResources().getColor(R.color.gray_nav));

            if (font != null)
                titleView.setTypeface(font);
        }
    }


}
