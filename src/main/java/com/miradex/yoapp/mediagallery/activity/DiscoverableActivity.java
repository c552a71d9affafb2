/*
 * Shows the user's published media as a selectable list and lets them unpublish items, open or
 * inspect them, and choose who may discover them. On create, the list is filled from the
 * PublishedMediaLoader singleton into a DiscoverableAdapter, and three listeners are wired to each
 * row for tap-to-select, thumbnail-to-details and long-press-to-menu. Selection state lives in the
 * adapter, and handleSelection keeps the bottom action bar, the floating action button and the
 * remove counter in step with it. Changes to published storage go through Util.deleteFromPublished
 * or DBManager, and then DiscoverControl is told that the list changed. On leaving, the isDeleted
 * flag is returned to the caller so it can react to removals made here or in screens started from
 * here.
 */
package com.miradex.yoapp.mediagallery.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.analytics.Tracker;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.model.profile.ContentModel;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;
import com.miradex.yoapp.architecture.ui.activity.details.BaseFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.details.MyFileDetailsActivity;
import com.miradex.yoapp.architecture.ui.activity.media_picker.MediaPickerActivity;
import com.miradex.yoapp.architecture.util.DialogUtil;
import com.miradex.yoapp.architecture.util.navigation.NavigationUtil;
import com.miradex.yoapp.mediagallery.Utility.MediaCaptureUtil;
import com.miradex.yoapp.mediagallery.Utility.Util;
import com.miradex.yoapp.mediagallery.loader.PublishedMediaLoader;
import com.miradex.yoapp.modules.settings.adapter.DiscoverableAdapter;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.YoCommonUtility;
import com.miradex.yoapp.utility.YoFont;
import com.miradex.yoapp.view.YOActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This contents are sharable to all
 */

public class DiscoverableActivity extends YOActivity {

    private static final int REQUEST_ADD = 100;
    /**
     * Owns both the row data and the selection state; every handler here reads positions and items
     * through it.
     */
    DiscoverableAdapter adapter;

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_VIDEO = 101;
    private static final int REQUEST_UNINSTALL_APP = 102;
    private static final int REQUEST_DETAIL = 103;

    private static final int REQUEST_PUBLISH = 104;
    protected Handler handler;
    protected Toolbar toolbar;
    protected View mainContent;
    protected RelativeLayout OverlayLayout;
    private RecyclerView recyclerView;
    private int contentView;
    private Uri uriCamera;
    /**
     * Row index of the item whose bottom sheet was opened last; the sheet's actions and the later
     * confirmation-driven delete() read it after the sheet has returned.
     */
    private int selectedItemPosition = 0;
    TextView prFdTextView;

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row's tag holds its adapter position; exists() may drop the row instead of
            // toggling it when its file has vanished from disk.
            int position = (Integer) view.getTag();
            if (!exists(position)) return;
            adapter.alterSelection(position);
            handleSelection();
        }
    };

    protected View.OnClickListener onThumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tapped thumbnail sits two levels below the row view, so the grandparent is what
            // the RecyclerView can map back to an adapter position.
            View itemView = (View) view.getParent().getParent();
            int position = recyclerView.getChildViewHolder(itemView).getAdapterPosition();
            // The cast assumes the adapter hands back an ArrayList, because launchDetails puts the
            // list into the intent as a parcelable ArrayList.
            ArrayList<ContentModel> datas = (ArrayList<ContentModel>) adapter.getList();
            if (datas == null) return;
            launchDetails(datas, position);
        }
    };
    protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // A long press on a row whose file is gone still returns true, consuming the event, so
            // no plain click follows it.
            int position = (Integer) view.getTag();
            if (!exists((Integer) view.getTag())) return true;
            bottomSheetDialog(view);
            // The marked row is cleared again to -1 by the sheet's dismiss listener.
            adapter.setLongSelectedPosition(position);

            return true;
        }
    };
    protected View view;
    /**
     * True when the intent asks for media mode; it is passed to the adapter and makes onCreate
     * show the bottom bar and hide the FAB from the start.
     */
    private boolean isDiscoverableFromMedia;
    private RadioGroup radioGroup;
    Tracker tracker;

    public void setView(int view) {
        contentView = view;
    }

    /**
     * Set whenever something is unpublished here or a child screen reports a removal;
     * backButtonPressed sends it back under REQUEST_DISCOVERABLE_GET_KEY.
     */
    private boolean isDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discoverable_content);

        tracker = ((OnApplication) OnContext.get(this)).getTracker();

        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.colorPrimaryDark), true);

        // Must run before the adapter is built, since the adapter constructor takes
        // isDiscoverableFromMedia.
        getDataFromIntent();

        handler = new Handler();
        mainContent = findViewById(R.id.mainContent);
        prFdTextView = (TextView) findViewById(R.id.tv_type);
        OverlayLayout = (RelativeLayout) findViewById(R.id.transparent_overlay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        initToolbar();
        view = findViewById(R.id.shadowView);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiscoverableAdapter(this, isDiscoverableFromMedia);
        recyclerView.setAdapter(adapter);

        adapter.setThumbOnClickListener(onThumbClickListener);
        adapter.setItemOnClickListener(onClickListener);
        adapter.setOnItemLongClickListener(longClickListener);

        // Listeners are attached before the first load so the rows bound by refresh already carry
        // them.
        refresh();

        if (isDiscoverableFromMedia) {
            setUnpublishedValueOnButton();
            hideAllFabIcon();
            showBottomBar();
        }
    }

    private void getDataFromIntent() {
        // A missing intent or missing extras leaves the mode flag at its default of false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isDiscoverableFromMedia = getIntent().getExtras().getBoolean(YoCommon.SWITCH_DISCOVERABLE_ACTIVITY_FROM_MEDIA);
        }
    }

    private void refresh() {

        // Reloads the loader's cache first, so the list handed to the adapter reflects current
        // storage rather than an earlier snapshot.
        PublishedMediaLoader.getInstance().loadList(this);
        adapter.refreshList(PublishedMediaLoader.getInstance().getListAlreadyShared());
    }

    private void updateNavigationHeaderView() {
        // Result code 81 is overwritten if backButtonPressed later calls setResult, since only the
        // last result set before finish is delivered.
        setResult(81, new Intent());
    }

    public void onFabClick(View view) {
        Intent intent = new Intent(this, MediaPickerActivity.class);
        intent.putExtra("navPosition", 5);
        startActivityForResult(intent, REQUEST_ADD);
    }

    public void handleSelection() {
        // Any selection swaps the FAB for the bottom bar, and an empty selection swaps them back;
        // the counter label is rebuilt in both cases.
        if (adapter.isSelectedAny()) {
            showBottomBar();
            hideAllFabIcon();
        } else {
            hideBOttomBar();
            showAllFabIcon();
        }
        setUnpublishedValueOnButton();
    }

    private void setUnpublishedValueOnButton() {
        ((Button) findViewById(R.id.bottom).findViewById(R.id.button_publish)).setText
                (                        getString(R.string.remove) + " " + adapter.getSelectedItemCount() + "/" + adapter.getItemCount());

    }

    /**
     * Returns false for a position the adapter has no item for. When the item's file is no longer
     * on disk, it also shows a toast, removes the path from published storage and drops the row,
     * so each caller simply stops.
     */
    private boolean exists(int position) {
        ContentModel modal = adapter.getItem(position);
        if (modal == null) return false;
        File mediaFile = new File(modal.getFilePath());
        if (!mediaFile.exists()) {
            Toast.makeText(this, getString(R.string.media_does_not_exists), Toast.LENGTH_LONG).show();
            Util.deleteFromPublished(mediaFile.getAbsolutePath(), this);
            adapter.removeItem(position);
            return false;
        }
        return true;
    }

    protected void initToolbar() {
        setSupportActionBar(toolbar);
        // The leading spaces pad the title away from the navigation icon; setToolbarTitle uses the
        // same padding.
        this.setTitle("    " + getString(R.string.published_content));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_black_24);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar's internal title view is looked up by field name, and styling is skipped
        // when it cannot be found.
        TextView titleTextView = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");

        if (titleTextView != null) {
            titleTextView.setTextColor(getResources().getColor(R.color.black_60_percent));

            Typeface titleTypeface = YoFont.init(this).getRobotoMediumFont();

            titleTextView.setTypeface(titleTypeface);
        }
    }

    public void setToolbarTitle(String title) {
        if (toolbar != null)
            toolbar.setTitle("    " + title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the audience label follows changes made in the dialog or
        // elsewhere.
        setSettings();
    }

    private void setSettings() {

        // The preference string is compared case-insensitively; any value other than only-contacts
        // or nobody is treated as all users.
        if (OnPrefManager.init(OnContext.get(this)).getAccesibleUser().equalsIgnoreCase(YoCommon.ONLY_CONTACT)) {
            prFdTextView.setText(getResources().getString(R.string.only_contact).trim());
        } else if (OnPrefManager.init(OnContext.get(this)).getAccesibleUser().equalsIgnoreCase(YoCommon.NOBODY)) {
            prFdTextView.setText(getResources().getString(R.string.nobody).trim());
        } else {
            // Only the all-users branch clears the shared YoCommon.publishContentCashList.
            YoCommon.publishContentCashList.clear();
            prFdTextView.setText(getResources().getString(R.string.all_yo_user).trim());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebuilds the options menu whenever the window gains or loses focus.
        invalidateOptionsMenu();
    }

    private void backButtonPressed() {
        // Both the toolbar up arrow and the system back key come here, so the caller always
        // receives RESULT_OK with the deletion flag.
        Intent intent = new Intent();
        intent.putExtra("REQUEST_DISCOVERABLE_GET_KEY", isDeleted);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                backButtonPressed();
                break;
        }
        // The up item still reaches the superclass after finish() has been called.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backButtonPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void showAllFabIcon() {
        findViewById(R.id.fab).setVisibility(View.VISIBLE);
    }

    public void hideAllFabIcon() {
        findViewById(R.id.fab).setVisibility(View.GONE);
    }

    public void onUnselectClick(View view) {
        adapter.unselectAll();
        adapter.notifyDataSetChanged();
        hideBOttomBar();
        showAllFabIcon();
    }

    private void showBottomBar() {
        findViewById(R.id.bottom).setVisibility(View.VISIBLE);
    }

    private void hideBOttomBar() {
        findViewById(R.id.bottom).setVisibility(View.GONE);
    }

    public void bottomSheetDialog(View view) {

        // The dimming overlay is shown before the sheet opens and hidden by the dismiss listener
        // set at the end of this method.
        if (OverlayLayout != null) {
            OverlayLayout.setVisibility(View.VISIBLE);
        }

        // The tag is saved in the field because the sheet's click callback runs later, after this
        // method has returned.
        selectedItemPosition = (Integer) view.getTag();
        BottomSheet bottomSheet = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog).title(adapter.getItem(selectedItemPosition).getFileCaption())
                .sheet(R.menu.menu_item_media_gallery)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.play_view:
                                // Apps are launched by package name and other media are opened as
                                // files; see open().
                                open(adapter.getItem(selectedItemPosition).getFilePath());
                                break;
                            case R.id.details:
                                launchDetails((ArrayList<ContentModel>) adapter.getList(), selectedItemPosition);
                                break;
                            case R.id.delete:
                                showConfirmationDialog();
                                break;
                            case R.id.publish:
                                // Unpublishes only this row: it removes the path from published
                                // storage and the row from the adapter, marks isDeleted, then
                                // refreshes the selection UI so the counter drops by one.
                                Util.deleteFromPublished(adapter.getItem(selectedItemPosition).getFilePath(), DiscoverableActivity.this);
                                adapter.delete(selectedItemPosition);
                                isDeleted = true;
                                adapter.notifyDataSetChanged();
                                handleSelection();
                                break;
                            case R.id.send:
                                sendContents(adapter.getItem(selectedItemPosition).getFilePath());
                                break;
                        }
                    }
                }).show();
        // The menu is adjusted after show(); the file type decides the primary action's label,
        // e.g. "APP" gets the launch text, while "MUSIC" or "VIDEO" get the play text.
        String filePath = adapter.getItem(selectedItemPosition).getFilePath();
        if (Util.getMediaType(filePath).equals("APP")) {
            bottomSheet.getMenu().findItem(R.id.play_view).setTitle(getString(R.string.launch));
            String packageName = Util.getPackagNameFromPath(this, filePath);
            // For an app entry that points at this application's own package, the delete item is
            // taken out.
            if (packageName != null && packageName.equals(getPackageName())) {
                bottomSheet.getMenu().removeItem(R.id.delete);
            }
        } else if (Util.getMediaType(filePath).equals("MUSIC") || Util.getMediaType(filePath).equals("VIDEO")) {
            bottomSheet.getMenu().findItem(R.id.play_view).setTitle(getString(R.string.play));
        }
        // Delete and send are then removed for every file type, and the publish item is retitled
        // as unpublish, so the sheet offers open, details and unpublish.
        bottomSheet.getMenu().removeItem(R.id.delete);
        bottomSheet.getMenu().removeItem(R.id.send);
        bottomSheet.getMenu().findItem(R.id.publish).setTitle(getString(R.string.unpublish));
        bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OverlayLayout.setVisibility(View.GONE);
                // Clears the adapter's long-press highlight.
                adapter.setLongSelectedPosition(-1);
            }
        });
    }

    public void onPublishSelectedClick(View view) {
        // Rows are deleted from the database by row id in a single pass, then refresh reloads the
        // whole list from storage instead of removing rows one at a time.
        List<ContentModel> datas = adapter.getList();
        int count = 0;
        DBManager dbManager = CommonObjectClasss.getDatabase(this);
        for (ContentModel data : datas) {
            if (data.isSelected()) {
                count++;
                dbManager.deletePublishedMedia(data.getRowId());

            }
        }
        refresh();
        adapter.notifyDataSetChanged();
        // Passing null is allowed because onUnselectClick ignores its view; it clears the
        // selection, hides the bar and restores the FAB.
        onUnselectClick(null);
        if (count > 0) {

            isDeleted = true;
            // The count picks the singular or the plural toast; with nothing selected, no toast is
            // shown and isDeleted stays unchanged.
            if (count == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.single_published_content_remove), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.multiple_published_content_remove), Toast.LENGTH_SHORT).show();
            }
        }
        updateNavigationHeaderView();
        // The updated list is pushed out even when count is 0.
        DiscoverControl.sendUpdatedPublishedContentList();
    }

    public void onSendClick(View view) {
        sendContents(null);
    }

    /**
     * A null path shares every already-shared item from the loader; a non-null path shares just
     * that file.
     */
    private void sendContents(String filePath) {
        ArrayList<String> paths = new ArrayList<>();
        List<ContentModel> datas = PublishedMediaLoader.getInstance().getListAlreadyShared();
        if (filePath == null) {
            for (ContentModel contentModel : datas) {
                paths.add(contentModel.getFilePath());
            }
        } else {
            paths.add(filePath);
        }
        // The paths are left in shared YoCommon state for the local navigation screen opened next
        // to pick up.
        YoCommon.setShareObjects(paths);

        NavigationUtil.openNavigation(this, NavigationProvider.NavigationType.LOCAL);
    }

    private void launchDetails(ArrayList<ContentModel> datas, int position) {

        Intent intent = new Intent(getApplicationContext(), MyFileDetailsActivity.class);
        intent.putExtra("position", position);
        // The whole list travels with the starting position, keyed by BaseFileDetailsActivity's
        // class name; the result comes back as REQUEST_DETAIL.
        intent.putParcelableArrayListExtra(BaseFileDetailsActivity.class.getName(), datas);
        startActivityForResult(intent, REQUEST_DETAIL);

    }

    private void open(String filePath) {


        if (Util.getMediaType(filePath).equals("APP")) {
            String packageName = Util.getPackagNameFromPath(this, filePath);
            // If no package name can be resolved from the app entry, nothing is opened.
            if (packageName == null) return;
            Util.lunchTheApp(packageName, this);
        } else {


            YoCommonUtility.getInstance().openFile(this, filePath);

        }

    }

    /**
     * Returns true only when a non-app file was actually removed from disk. For an app entry it
     * starts the system uninstall screen and returns false, because the uninstall outcome only
     * arrives later in onActivityResult.
     */
    private boolean delete(String filePath) {
        if (Util.getMediaType(filePath).equals("APP")) {
            String packageName = Util.getPackagNameFromPath(this, filePath);
            if (packageName == null) return false;
            uninstallTheApp(packageName);
            return false;
        } else {

            return (new File(filePath)).delete();
        }
    }

    private void uninstallTheApp(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + packageName));
            // EXTRA_RETURN_RESULT asks the uninstaller to report back, so its outcome arrives as
            // REQUEST_UNINSTALL_APP.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, REQUEST_UNINSTALL_APP);
        } catch (Exception e) {

        }
    }

    public void onDiscoverClickByUser(View view) {
        // Builds the audience dialog from a custom layout; changes are saved only through the set
        // button, and cancel or a tap outside leaves the preference as it was.
        final AlertDialog alert = new AlertDialog.Builder(DiscoverableActivity.this).create();

        View eView = getLayoutInflater().inflate(R.layout.discoverable_dialog, null);
        alert.setView(eView);
        alert.setCancelable(true);

        radioGroup = (RadioGroup) eView.findViewById(R.id.radioGroup);

        RadioButton rbAllUser = (RadioButton) eView.findViewById(R.id.rb_all_user);


        RadioButton rbOnlyContacts = (RadioButton) eView.findViewById(R.id.rb_only_contacts);


        // A skipped registration hides the only-contacts choice, and an empty registration table
        // removes it from the group altogether.
        if (RegPrefManager.onPref(OnContext.get(this)).getIsSkipped()) {
            rbOnlyContacts.setVisibility(View.GONE);
        } else {
            rbOnlyContacts.setVisibility(View.VISIBLE);
        }
        RadioButton rbNobody = (RadioButton) eView.findViewById(R.id.rb_nobody);

        if (CommonObjectClasss.getDatabase(DiscoverableActivity.this).isRegistrationEmpty()) {
            radioGroup.removeView(rbOnlyContacts);
        }

        // Pre-checks the button that matches the stored preference, using the same fallback to all
        // users as setSettings.
        if (OnPrefManager.init(OnContext.get(this)).getAccesibleUser().equalsIgnoreCase(YoCommon.ONLY_CONTACT)) {
            rbOnlyContacts.setChecked(true);
        } else if (OnPrefManager.init(OnContext.get(this)).getAccesibleUser().equalsIgnoreCase(YoCommon.NOBODY)) {
            rbNobody.setChecked(true);
        } else {
            rbAllUser.setChecked(true);
        }
        ((TextView) eView.findViewById(R.id.btn_set)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any checked id that is neither all users nor only contacts is stored as nobody,
                // including -1 when nothing is checked.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                if (selectedId == rbAllUser.getId()) {
                    OnPrefManager.init(OnContext.get(DiscoverableActivity.this)).setAccesibleUser(YoCommon.ALL_YO_USER);
                } else if (selectedId == rbOnlyContacts.getId()) {
                    OnPrefManager.init(OnContext.get(DiscoverableActivity.this)).setAccesibleUser(YoCommon.ONLY_CONTACT);
                } else {
                    OnPrefManager.init(OnContext.get(DiscoverableActivity.this)).setAccesibleUser(YoCommon.NOBODY);
                }
                alert.dismiss();

                // The screen's label is refreshed and the new audience is sent out straight away,
                // without waiting for onResume.
                setSettings();
                DiscoverControl.sendUpdatedPublishedContentList();

            }
        });
        alert.show();
        ((TextView) eView.findViewById(R.id.btn_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result with code 100 reloads the list from storage and records any removal the started
        // screen reported in its extra.
        if (requestCode == REQUEST_ADD) {
            refresh();
            adapter.notifyDataSetChanged();
            if (intent != null) {
                if (intent.getBooleanExtra("REQUEST_DISCOVERABLE_GET_KEY", false)) {
                    isDeleted = true;
                }
            }
        } else if (requestCode == REQUEST_DETAIL) {
            // After the details screen returns, rows whose files are no longer published are
            // pruned, and the returned flag is merged into isDeleted.
            refineDiscoverableList();
            if (intent != null) {
                if (intent.getBooleanExtra("REQUEST_DISCOVERABLE_GET_KEY", false)) {
                    isDeleted = true;
                }
            }
        } else if (requestCode == REQUEST_UNINSTALL_APP && resultCode == RESULT_OK) {
            // uninstall confirmed: list is left as it is
        } else {
            // Every other result, including an uninstall that was not confirmed, also prunes the
            // list against the loader.
            refineDiscoverableList();
        }
    }

    private void refineDiscoverableList() {
        List<ContentModel> models = adapter.getList();
        // The loop returns right after its first removal, so the list is not iterated again once
        // it has been modified, and at most one stale row is dropped per call.
        for (ContentModel contentModel : models
                ) {
            if (!PublishedMediaLoader.getInstance().containsMedia(contentModel.getFilePath())) {
                models.remove(contentModel);
                handleSelection();
                adapter.notifyDataSetChanged();
                return;
            }
        }

        handleSelection();
        adapter.notifyDataSetChanged();
    }

    public void onCameraFabClick(View view) {
        takePhoto();
    }

    public void onVideoFabClick(View view) {
        startCapturingVideo();
    }

    private void startCapturingVideo() {
        try {
            if (!MediaCaptureUtil.hasCameraFeature(this)) {
                Toast.makeText(this, "Sorry, Your device does not support camera", Toast.LENGTH_LONG).show();
                return;
            }
            // The output URI is kept in uriCamera so the capture target remains known after the
            // camera app returns.
            uriCamera = MediaCaptureUtil.getInstance().getOutputMediaFileUri(MediaCaptureUtil.getVideoOutputFile(), this);
            Intent intent = MediaCaptureUtil.buildVideoIntent(this, uriCamera);
            startActivityForResult(intent, REQUEST_VIDEO);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("exception", "video", e);
            Toast.makeText(this, "Unknown error occurred while opening camera", Toast.LENGTH_LONG).show();
        }

    }

    public void takePhoto() {

        try {
            if (!MediaCaptureUtil.hasCameraFeature(this)) {
                Toast.makeText(this, "Sorry, Your device does not support camera", Toast.LENGTH_LONG).show();
                return;
            }
            // As in startCapturingVideo, but the output file comes from getCameraOutputFile and
            // the result code is REQUEST_CAMERA.
            uriCamera = MediaCaptureUtil.getInstance().getOutputMediaFileUri(MediaCaptureUtil.getCameraOutputFile(), this);
            Intent intent = MediaCaptureUtil.buildCameraIntent(uriCamera);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.no_default_application_found), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("exception", "ch");
            Toast.makeText(this, e.getMessage() + "Unkonwn error occurred while opening camera", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The single request code used for the combined camera and storage request.
     */
    public static final int PERMISSIONS_REQUEST_CODE_READ_EXTERNAL_STORAGE = 1;

    /**
     * Returns true only on API 23 or later when either permission is missing, after both are
     * requested together; below API 23 the permissions are granted at install, so it returns
     * false.
     */
    public boolean isPermissionGrantNeeded() {
        int grantResultCamera = PackageManager.PERMISSION_GRANTED;
        int grantResultReadStorage = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            grantResultCamera = checkSelfPermission(Manifest.permission.CAMERA);
            grantResultReadStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (grantResultCamera != PackageManager.PERMISSION_GRANTED || grantResultReadStorage != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE_READ_EXTERNAL_STORAGE);

                return true;
            }

        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which corresponds to CAMERA in the requested
        // order; any other outcome shows the toast.
        if (requestCode == PERMISSIONS_REQUEST_CODE_READ_EXTERNAL_STORAGE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Toast.makeText(this, "Option will only work if you grant permission", Toast.LENGTH_LONG).show();
    }

    protected void showConfirmationDialog() {
        try {
            // Only a positive answer acts; negative and cancel close the dialog with no change,
            // and any exception thrown while showing it is only printed.
            DialogUtil.showConfirmationDialog(DiscoverableActivity.this, null, getString(R.string.delete_confirmation), getString(R.string.yes), getString(R.string.no), new DialogUtil.DialogButtonListener() {
                @Override
                public void onClickPositive() {
                    delete();
                }

                @Override
                public void onClickNegative() {

                }

                @Override
                public void onCancel() {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void delete() {
        // Works on the row saved in selectedItemPosition when the bottom sheet opened. Published
        // storage is updated only when the file was actually deleted, so an app entry waiting on
        // uninstall is left listed.
        String filePath = adapter.getItem(selectedItemPosition).getFilePath();
        if (delete(filePath)) {
            Util.deleteFromPublished(filePath, DiscoverableActivity.this);
            adapter.notifyDataSetChanged();
        }
    }
}
