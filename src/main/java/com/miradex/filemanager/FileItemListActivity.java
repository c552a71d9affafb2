/*
 * Shows a sorted, searchable list of files of one category, picked by the "FileItemType" extra and
 * copied from static lists held by FileManagerActivity. Tapping a row calls the adapter's
 * setChange; a long press does the same and then opens a bottom sheet to open, launch or send the
 * file. Sending or sharing does not transfer anything itself: it returns the file path to the
 * calling activity as a result and finishes. While the screen is resumed, a broadcast receiver
 * rebuilds the list, restores the scroll position and reselects the previously selected file by
 * path. An inner AsyncTask copies an APK to external storage and returns the copy's path the same
 * way.
 */
package com.miradex.filemanager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class FileItemListActivity extends AppCompatActivity {

    /**
     * Key of the result extra that carries the chosen file path back to the caller in shareFile.
     */
    public static final String mFilePath = "FilePath";
    /**
     * This activity's own list of FileItem copies, replaced on every rebuild so sorting and
     * filtering never touch the shared static lists.
     */
    private ArrayList<FileItem> mFileItemList;
    private FileItemAdapter mFileItemAdapter;
    /**
     * Category compared with FileManagerActivity type constants to pick the source list; it is
     * also shown as the toolbar title.
     */
    private CharSequence mFileItemType;

    private Toolbar mActionToolbar;
    /**
     * First visible row, recorded by the scroll listener and reapplied after each rebuild so the
     * list does not jump back to the top.
     */
    private int position;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        OnView.init().setStatusBarColor(getWindow(), this, this.getResources().getColor(R.color.media_tab_normal_text_color), true);
        mContext = this;
        // The starting Intent must carry extras with this key, because later equals calls
        // dereference mFileItemType.
        mFileItemType = getIntent().getExtras().getString("FileItemType");

        // The toolbar is set up before the list is built, and the list must be built before
        // Adapterlist, which wraps mFileItemList.
        initActionToolbarUi();
        initActionToolbarData();

        buildFileItemListByType();

        Adapterlist();

        ((OnApplication) OnContext.get(this)).getTracker();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause keeps the receiver active only while the
        // screen is in the foreground. The two calls must stay paired, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.Broadcast");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(receiver);
    }

    /**
     * Both branches replace the list and the adapter entirely; only the selected branch also
     * restores the selection.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {

            if (mFileItemAdapter.isAnyItemSelected()) {
                // The selected item is read before the adapter is discarded, because the new
                // adapter starts with no selection.
                FileItem fileItem = mFileItemAdapter.getSelectedItem();

                mFileItemList.clear();
                mFileItemAdapter = null;
                buildFileItemListByType();
                Adapterlist();
                getListView().setSelection(position);

                // The match is made by path because the rebuilt list holds new FileItem objects.
                // If the file now sorts to index 3, setChange(3) runs; if the file is gone, the
                // index stays -1 and nothing is selected.
                int selectedIndex = -1;
                int SizeList = mFileItemList.size();
                for (int i = 0; i < SizeList; i++) {
                    if (mFileItemList.get(i).getFilePath().equals(fileItem.getFilePath())) {
                        selectedIndex = i;
                        break;
                    }
                }
                if (selectedIndex != -1) {
                    mFileItemAdapter.setChange(selectedIndex);
                }
            } else {
                mFileItemList.clear();
                mFileItemAdapter = null;
                buildFileItemListByType();
                Adapterlist();
                getListView().setSelection(position);
            }
        }
    };

    private void initActionToolbarUi() {
        mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mActionToolbar != null) {
            mActionToolbar.setNavigationIcon(R.drawable.back_arrow_pink);
            setSupportActionBar(mActionToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            final SearchView searchView = (SearchView) mActionToolbar.findViewById(R.id.searchViewFile);
            EditText searchEditText = (EditText) searchView.findViewById(com.facebook.R.id.search_src_text);
            searchEditText.setHint(getResources().getString(R.string.enter_name));
            searchEditText.setHintTextColor(Color.LTGRAY);
            searchEditText.setTextColor(Color.BLACK);
            ImageView closeButton = (ImageView) searchView.findViewById(com.facebook.R.id.search_close_btn);
            closeButton.setImageResource(R.drawable.close_search_violet);
            // Submitting a query does nothing more; the list is filtered live as the text changes.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each text change refilters the current adapter. Returning false leaves the
                    // SearchView's default handling in place.
                    mFileItemAdapter.getFilter().filter(newText);
                    return false;
                }
            });

            mActionToolbar.findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selection is required; without one, only a toast is shown and the activity
                    // stays open.
                    if (mFileItemAdapter.isAnyItemSelected()) {
                        FileItem fileItem = mFileItemAdapter.getSelectedItem();
                        if (mFileItemType.equals(FileManagerActivity.FILE_ANDROID_TYPE)) {
                            CharSequence filePath = fileItem.getFilePath();
                            shareFile(filePath.toString());
                        } else
                            shareFile(fileItem.getFilePath().toString());
                    } else {
                        toast(mContext.getResources().getString(R.string.no_file_selected));
                    }
                }
            });
        }
    }

    private void initActionToolbarData() {
        if (mActionToolbar != null) {
            // Appending "" turns the CharSequence type into the String that setTitle expects.
            setTitle(mActionToolbar, mFileItemType + "", Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    private void setTitle(Toolbar toolbar, String title, Typeface typeface) {
        if (toolbar != null) {
            TextView textViewTitle = (TextView) toolbar.findViewById(R.id.textViewTitle);
            if (textViewTitle != null) {
                textViewTitle.setText(title);
                if (typeface != null) {
                    textViewTitle.setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Each call creates a new adapter over the current mFileItemList and reattaches every list
     * listener, so the receiver can call it again after a rebuild.
     */
    private void Adapterlist() {
        mFileItemAdapter = new FileItemAdapter(this, mFileItemList);
        getListView().setAdapter(mFileItemAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFileItemAdapter.setChange(position);
            }
        });

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The row is passed to setChange before the sheet opens, so the long-pressed item
                // is also what the toolbar share button acts on. Returning true consumes the event
                // so a normal click is not also delivered.
                mFileItemAdapter.setChange(position);
                final FileItem item = mFileItemAdapter.getItem(position);
                showBottomSheet(item);
                return true;
            }
        });
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // The position is updated only when the scroll state changes, which is enough to
                // capture where the user stopped.
                position = getListView().getFirstVisiblePosition();
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        TextView emptyText = (TextView) findViewById(R.id.textView_notFound);
        // The not-found text is shown whenever the adapter reports no rows.
        getListView().setEmptyView(emptyText);

    }

    private void showBottomSheet(final FileItem item) {
        // The sheet's item ids decide the action: play_view opens or launches the file, and send
        // returns its path through shareFile.
        BottomSheet dialogBottomSheet = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog).title(item.getFileName()).sheet(R.menu.menu_item_send_file_gallery).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.play_view:
                        open(item.getFilePath().toString());
                        break;
                    case R.id.send:
                        shareFile(item.getFilePath().toString());
                        break;
                }
            }
        }).show();
        // For files of media type "APP", the open action is relabelled as launch, matching the APK
        // branch in open.
        String type = Util.getMediaType(item.getFilePath().toString());
        if (type.equals("APP")) {
            dialogBottomSheet.getMenu().findItem(R.id.play_view).setTitle(getString(R.string.launch));
        }
    }

    private void open(String path) {
        if (path == null) return;
        // The .apk check is case-insensitive. An APK is launched by the package name read from the
        // archive, and the method returns silently if no package info can be read. Every other
        // file goes to the shared openFile helper.
        if (path.toLowerCase().endsWith(".apk")) {
            PackageInfo appInfo = Util.getPackageInfo(path, this);
            if (appInfo == null) return;
            Util.lunchTheApp(appInfo.packageName, this);
        } else {
            YoCommonUtility.getInstance().openFile(this, path);
        }
    }

    /**
     * Reads the package info of an APK archive and points both source directories at the archive
     * file, so lookups through its ApplicationInfo resolve against that file.
     */
    private PackageInfo getPackageInfo(String filePath) {
        PackageManager pm = getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
        info.applicationInfo.sourceDir = filePath;
        info.applicationInfo.publicSourceDir = filePath;
        return info;
    }

    /**
     * The ListView is looked up by android.R.id.list on every call rather than kept in a field.
     */
    private ListView getListView() {
        return (ListView) findViewById(android.R.id.list);
    }

    private void buildFileItemListByType() {
        mFileItemList = new ArrayList<FileItem>();
        // Documents are the fallback: any type that is not book, android or compressed gets the
        // document list.
        ArrayList<FileItem> itemList = FileManagerActivity.mDocumentItemList;
        if (mFileItemType.equals(FileManagerActivity.FILE_BOOK_TYPE)) {
            itemList = FileManagerActivity.mBookItemList;
        } else if (mFileItemType.equals(FileManagerActivity.FILE_ANDROID_TYPE)) {
            itemList = FileManagerActivity.mAndroidItemList;
        } else if (mFileItemType.equals(FileManagerActivity.FILE_COMPRESSED_TYPE)) {
            itemList = FileManagerActivity.mCompressedItemList;
        }
        try {
            for (FileItem item : itemList) {
                // The FileItem copy constructor is used, so the adapter's state changes stay off
                // the shared entries. Collections.sort then relies on FileItem's natural ordering.
                mFileItemList.add(new FileItem(item));
            }
            Collections.sort(mFileItemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toast(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the path under mFilePath in a RESULT_OK Intent and finishes, so the caller receives the
     * path in its activity result.
     */
    private void shareFile(String filePath) {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(FileItemListActivity.mFilePath, filePath);
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the app name as params[0] and the source APK path as params[1]. It returns the backup
     * file's absolute path, or null if the copy did not happen.
     */
    private class AppBackupTask extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;

        public AppBackupTask(Context context) {
            pDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            pDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the progress dialog, for example with the back key, also leaves
                    // the activity.
                    onBackPressed();
                }
            });
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;
            String appName = params[0];
            String appSourcePath = params[1];
            try {
                // If the name or path is missing or empty, or storage is not writable, the copy is
                // skipped and the result stays null.
                if (appName != null && !appName.isEmpty()) {
                    if (appSourcePath != null && !appSourcePath.isEmpty()) {
                        if (isExternalStorageWritable()) {
                            String backupPath = "/YO/Backup APK";
                            File backupDirectory = new File(Environment.getExternalStorageDirectory(), backupPath);
                            if (!backupDirectory.exists()) {
                                backupDirectory.mkdirs();
                            }
                            // For example, the name "Foo" gives "<external storage>/YO/Backup
                            // APK/Foo.apk".
                            File file = new File(backupDirectory.getPath() + "/" + appName + ".apk");
                            FileInputStream fin = null;
                            FileOutputStream fout = null;
                            try {
                                // createNewFile does nothing if the file exists, and
                                // FileOutputStream then truncates it, so a previous backup with
                                // the same name is overwritten.
                                file.createNewFile();
                                fin = new FileInputStream(new File(appSourcePath));
                                fout = new FileOutputStream(file);
                                int length;
                                byte[] bArray = new byte[1024];
                                // The loop writes only the bytes actually read into the 1024-byte
                                // buffer and stops when read reports the end of the stream.
                                while ((length = fin.read(bArray)) > 0) {
                                    fout.write(bArray, 0, length);
                                }
                                // The result is set only after the whole copy finishes; an
                                // IOException during the copy leaves it null.
                                result = file.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    fin.close();
                                    fout.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // The copied path, or null, goes back to the caller through shareFile, which also
            // finishes the activity.
            shareFile(result);
        }

        /**
         * Returns true only for MEDIA_MOUNTED; a read-only mount or missing media counts as not
         * writable.
         */
        public boolean isExternalStorageWritable() {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
            return false;
        }
    }
}
