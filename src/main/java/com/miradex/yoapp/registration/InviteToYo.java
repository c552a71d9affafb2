/*
 * Shows a selectable list of device contacts to invite by SMS and passes the chosen contact IDs to
 * the Progressing screen. A background ContactLoader builds the list in three parts: one header
 * row, then up to five starred or frequent contacts that have a phone number and start out
 * selected, then every other contact with a phone number and a name. Both contact sections skip
 * IDs found in the local Native_Contact_USER table. The selection is kept in selectedContacts, a
 * list shared with InviteToYoAdapter. The adapter adds favourite rows and removes plain rows as
 * they are bound, while taps and the clear button flip each row's invite type. The accept button
 * checks that something is selected, asks for SMS permissions and opens an editable message
 * dialog; sending logs an analytics event, starts Progressing and finishes this activity.
 */
package com.miradex.yoapp.registration;

import android.Manifest;
import android.content.ContentProviderClient;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.miradex.recyclerviewonclicklistener.RecyclerItemClickListener;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.registration.countwatcher.CharacterCountErrorWatcher;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.RTLViewUtility;
import com.miradex.yoapp.utility.UniqueArrayList;
import com.miradex.yoapp.view.YOActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class InviteToYo extends YOActivity {
    /**
     * Row kinds are stored in each ContactModelNew's invite type, and the adapter also uses the
     * two title values as view types. Type 3 marks a selected row shown with a favourite marker
     * and type 4 an unselected plain row; a tap moves a row between these two.
     */
    public static final byte gInviteFavTitle = 1;
    public static final byte gInviteRestTitle = 2;
    public static final byte gInviteFavItem = 3;
    public static final byte gInviteRestItem = 4;
    /**
     * Upper bound on the invitation text: the dialog's character watcher is given it, and the send
     * button only goes ahead when the text is at most this long.
     */
    private static final int SMS_MAX_LENGTH = 160;
    public static boolean removeall = false;
    /**
     * Selected-contact count shown in the footer text. The loader first sets it to the number of
     * favourites, and itemSelectedNumber later resyncs it to selectedContacts.size(). The accept
     * button refuses to continue while it is zero.
     */
    public int inviteFriendsCount;
    public EditText inviteEditText;
    /**
     * IDs of the contacts to invite. The adapter receives this same list instance and edits it
     * while binding, and it is sent as an extra to Progressing.
     */
    public ArrayList<Long> selectedContacts = new ArrayList<>();
    private InviteToYoAdapter nAdapter;
    private ArrayList<ContactModelNew> mInviteList;
    private int restOfTheCrowdIndex;
    private RelativeLayout footer;
    private Toolbar mToolbar;
    private EditText inviteMessage;
    /**
     * This string is the key, not the value, under which the selected IDs go into the Progressing
     * intent.
     */
    private String selectedContactIDList = "selected_cID_list";
    private RecyclerView mRecyclerView;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_to_yo);
        OnView.init().setStatusBarColor(getWindow(), this, getResources().getColor(R.color.colorPrimaryDark), true);

        this.findViewById(R.id.btn_accept).setOnClickListener(new ButtonClickListener());

        // Clears every selection at once. Each favourite row becomes a plain row first, so the
        // rebinding after notifyDataSetChanged does not put their IDs back into selectedContacts.
        findViewById(R.id.btn_yo_or_not).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInviteList != null) {
                    for (int i = 0; i < mInviteList.size(); i++) {
                        if (mInviteList.get(i).getInviteType() == gInviteFavItem) {
                            mInviteList.get(i).setInviteType(gInviteRestItem);
                        }
                    }
                }

                removeall = true;
                if (nAdapter != null) {
                    removeAllSelection();
                    nAdapter.notifyDataSetChanged();
                }
                // Recounts from the now-empty list, which sets the count to 0 and hides the
                // footer.
                itemSelectedNumber();
            }
        });

        inviteEditText = (EditText) findViewById(R.id.txt_gender);
        footer = (RelativeLayout) findViewById(R.id.RelativeLayoutNextFaves);
        mRecyclerView = (RecyclerView) findViewById(R.id.inviteRecyclerView);

        initActionToolbarUi();
        initActionToolbarData();

        // Created empty here so the tap handler and the clear button have a list before the loader
        // runs; onPostExecute later replaces its contents in place.
        mInviteList = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(InviteToYo.this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ContactLoader contactReader = new ContactLoader();
        // Runs on the thread pool executor, so the contact queries do not wait behind other
        // AsyncTasks on the default serial executor.
        contactReader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(InviteToYo.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check ignores positions outside the list, for example taps that
                // arrive before the loader has filled mInviteList.
                if (position >= 0 && position < mInviteList.size()) {
                    // header rows are not selectable
                    if (mInviteList.get(position).getInviteType() != gInviteFavTitle && mInviteList.get(position).getInviteType() != gInviteRestTitle) {
                        if (mInviteList.get(position).getInviteType() == gInviteFavItem) {
                            mInviteList.get(position).setInviteType(gInviteRestItem);
                            // Boxing the ID makes this call remove(Object), so the matching ID is
                            // removed by value rather than at an index.
                            selectedContacts.remove(Long.valueOf(mInviteList.get(position).getContactId()));
                            Log.e("wasim count if:", (inviteFriendsCount) + "");
                        } else {
                            mInviteList.get(position).setInviteType(gInviteFavItem);
                            selectedContacts.add(mInviteList.get(position).getContactId());
                        }
                        // Rebinding reapplies the adapter's selection rules to the rows it binds:
                        // favourite rows add their ID and plain rows remove it.
                        nAdapter.notifyDataSetChanged();
                        itemSelectedNumber();
                    }
                }
            }
        }));

        ((OnApplication) OnContext.get(InviteToYo.this)).getTracker();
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
    public void onBackPressed() {
        // Resets the language preference from the translation setting before leaving, and clears
        // the selected IDs.
        OnPrefManager.init(OnContext.get(this)).setLanguage(OnPrefManager.init(OnContext.get(this)).getIsTranslationEnabled());
        if (nAdapter != null)
            removeAllSelection();
        super.onBackPressed();
    }

    /**
     * Both footer methods check the current visibility first, so repeated calls change nothing;
     * the footer is hidden while nothing is selected.
     */
    public void hideFooter() {
        if (footer.getVisibility() == View.VISIBLE) {
            Log.e("wasim footer", "gone");
            footer.setVisibility(View.GONE);
        }
    }

    public void showFooter() {
        if (footer.getVisibility() == View.GONE) {
            Log.e("wasim footer", "visible");
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes a full bitmap from a content URI through MediaStore on the calling thread. It
     * returns null when the path is null or when loading throws IOException.
     */
    private Bitmap setUserAvatar(String originalAvaterPath) {
        Bitmap bitmap = null;
        if (originalAvaterPath != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(originalAvaterPath));
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Builds the rows off the UI thread into its own listItem, which onPostExecute copies into
     * mInviteList on the UI thread. The provider client is acquired when the task is constructed
     * and is released in onPostExecute.
     */
    private class ContactLoader extends AsyncTask<Void, Integer, Boolean> {
        private ArrayList<ContactModelNew> listItem = new ArrayList<>();
        /**
         * With a value of 0, the rest section below is skipped only when the local table holds
         * more IDs than the second query returns rows.
         */
        private int minimumCountToDisplayRestContacts = 0;
        ContentProviderClient contactClient = getContentResolver().acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);

        Cursor cursorStreq;
        Cursor cursorRest;

        protected ContactLoader() {
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // CONTENT_STREQUENT_URI yields starred and frequently contacted contacts. The
                // column order is name 0, ID 1, thumbnail URI 2 and has-phone flag 3, and the loop
                // reads them by these indexes.
                cursorStreq = contactClient.query(ContactsContract.Contacts.CONTENT_STREQUENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts.HAS_PHONE_NUMBER},
                        null,
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME + "  COLLATE NOCASE ASC");

                if (cursorStreq == null)
                    return false;

                HashMap<Long, ContactModelNew> favs = new HashMap<>();
                UniqueArrayList<Long> favIds = new UniqueArrayList<>();
                UniqueArrayList<Long> allIds = new UniqueArrayList<>();

                // IDs in this local table go into allIds and are left out of both sections;
                // nativeCursorCount also feeds the size check on the second query.
                Cursor nativeCursor = CommonObjectClasss.getDatabase(getApplicationContext()).query("Native_Contact_USER", new String[]{"native_contact_id"}, null, null, null, null);

                int nativeCursorCount = 0;
                if (nativeCursor != null) {
                    nativeCursorCount = nativeCursor.getCount();
                    for (; !nativeCursor.isAfterLast(); nativeCursor.moveToNext()) {
                        allIds.add(nativeCursor.getLong(0), 0L);
                    }
                    nativeCursor.close();
                }

                //add header
                ContactModelNew headerModel = ContactModelNew.putInContactModel("", null, -1, false);
                headerModel.setInviteType(gInviteFavTitle);
                listItem.add(headerModel);

                int contactCount = 0;
                // The loop stops once five favourites are accepted. Rows without a phone number or
                // already in the local table do not count: if the third strequent row has no
                // number, reading continues until five qualifying rows are added or the cursor
                // ends.
                for (cursorStreq.moveToFirst(); !cursorStreq.isAfterLast() && contactCount < 5; cursorStreq.moveToNext()) {
                    Long contactId = cursorStreq.getLong(1);
                    //skip contacts already stored in the native contact table
                    if (cursorStreq.getInt(3) == 1 && allIds.indexOf(contactId) < 0) {
                        contactCount++;
                        favIds.add(contactId, 0L);

                        ContactModelNew fav = ContactModelNew.putInContactModel(cursorStreq.getString(0), cursorStreq.getString(2), contactId, true);
                        fav.setInviteType(gInviteFavItem);
                        favs.put(contactId, fav);
                        listItem.add(fav);
                    }
                }

                cursorStreq.close();

                int topSize = listItem.size();
                // Subtracts the header row, so the value equals the number of favourites added;
                // for example, 6 rows give 5. These favourites are the rows that start out
                // selected.
                inviteFriendsCount = topSize - 1;

                // Returns only contacts that have a phone number and a non-null name, sorted
                // case-insensitively. This projection has three columns, so the loop below reads
                // only indexes 0 to 2.
                cursorRest = contactClient.query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                        ContactsContract.Contacts.HAS_PHONE_NUMBER + " =  ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " NOT NULL",
                        new String[]{"1"},
                        ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");

                // A null cursor, or too few rows, still reports success, which leaves the list
                // with just the header and the favourites.
                if (cursorRest == null) {
                    return true;
                } else if ((cursorRest.getCount() - nativeCursorCount) < minimumCountToDisplayRestContacts) {
                    cursorRest.close();
                    return true;
                }

                for (cursorRest.moveToFirst(); !cursorRest.isAfterLast(); cursorRest.moveToNext()) {
                    Long contactId = cursorRest.getLong(1);
                    //skip favourites and contacts already stored in the native contact table
                    if (favIds.indexOf(contactId) < 0 && allIds.indexOf(contactId) < 0) {
                        ContactModelNew fav = ContactModelNew.putInContactModel(cursorRest.getString(0), cursorRest.getString(2), contactId, false);
                        fav.setInviteType(gInviteRestItem);
                        listItem.add(fav);
                    }
                }

                cursorRest.close();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Released first, so the provider client is freed whether or not loading succeeded.
            if (contactClient != null) {
                contactClient.release();
            }

            if (result) {
                mInviteList.clear();
                mInviteList.addAll(listItem);
                Log.e("hell", mInviteList.size() + "");
                inviteEditText.setText(String.format(getString(R.string.selected_friends), inviteFriendsCount));
            }

            if (findViewById(R.id.progressBar2).getVisibility() == View.VISIBLE) {
                findViewById(R.id.progressBar2).setVisibility(View.GONE);
            }
            // Runs even after a failure; in that case mInviteList can be empty and no adapter is
            // attached.
            startRecyclerView();
        }
    }

    /**
     * Resyncs the count from selectedContacts, refreshes the footer text and shows the footer only
     * when at least one contact is selected.
     */
    public void itemSelectedNumber() {

        if (selectedContacts != null) {
            inviteFriendsCount = selectedContacts.size();
            Log.e("inviteFriendsCount>>>>", " pp : " + inviteFriendsCount);
            inviteEditText.setText(String.format(getString(R.string.selected_friends), inviteFriendsCount));
        }

        if (inviteFriendsCount == 0)
            hideFooter();
        else
            showFooter();

    }

    /**
     * Builds the editable invitation dialog. The character watcher is attached only after show(),
     * because AlertDialog.getButton returns the positive button only once the dialog has been
     * created.
     */
    private void showDirectSmsPopup() {
        try {
            AlertDialog.Builder exitDialog = new AlertDialog.Builder(this, R.style.DefaultAlertDialogStyle);
            LayoutInflater inflater = LayoutInflater.from(this);

            View view = inflater.inflate(R.layout.invite_popup_layout, null);

            inviteMessage = (EditText) view.findViewById(R.id.inviteMessage);
            TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.textContainer);
            TextView count = (TextView) view.findViewById(R.id.limitTextView);

            inviteMessage.setText(getString(R.string.invitation_message_new));
            //set_cursor at the end of string
            inviteMessage.setSelection(inviteMessage.getText().length());
            exitDialog.setView(view);

            exitDialog.setNegativeButton(
                    getResources().getString(R.string.cancel).toUpperCase(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });

            exitDialog.setPositiveButton(getResources().getString(R.string.send), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Text over the limit is simply not sent; the dialog still closes, because
                        // AlertDialog buttons dismiss it after their click.
                        if (inviteMessage.getText().toString().length() <= SMS_MAX_LENGTH)
                            SendingSMSAndEventTracking(dialog, inviteMessage.getText().toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AlertDialog dialog = exitDialog.create();
            dialog.show();
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            // The watcher receives the input layout, the range 0 to SMS_MAX_LENGTH, the counter
            // view and the send button.
            CharacterCountErrorWatcher characterCountErrorWatcherListener = new CharacterCountErrorWatcher(textInputLayout, 0, SMS_MAX_LENGTH, count, positiveButton);

            textInputLayout.getEditText().addTextChangedListener(characterCountErrorWatcherListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the send as an analytics event, hands the message and the selection to Progressing,
     * then finishes this activity. The dismiss afterwards runs only if the dialog is still
     * showing.
     */
    private void SendingSMSAndEventTracking(DialogInterface dialog, String message) {
        ((OnApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Number of SMS invites during onboarding")
                .setAction("button_press")
                .setLabel("YES")
                .build());
        progressClassCalling(message);
        finish();
        if (dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * selectedContacts is an ArrayList, so it goes into the intent as a Serializable extra;
     * phoneOrFb is always true from this screen.
     */
    public void progressClassCalling(String message) {
        Intent selectedContactIntent = new Intent(this, Progressing.class);
        selectedContactIntent.putExtra(this.selectedContactIDList, selectedContacts);
        selectedContactIntent.putExtra("phoneOrFb", true);
        selectedContactIntent.putExtra("inviteMessage", message);
        startActivity(selectedContactIntent);
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }


    /**
     * Handles only btn_accept. The popup opens here only when requestPermission returns true;
     * otherwise onRequestPermissionsResult opens it once SEND_SMS is granted.
     */
    private class ButtonClickListener implements View.OnClickListener {
        public ButtonClickListener() {

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_accept) {
                if (InviteToYo.this.inviteFriendsCount > 0) {
                    if (InvokePermission.getInstance().requestPermission(InviteToYo.this, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE)) {
                        InviteToYo.this.showDirectSmsPopup();
                    }
                } else {
                    Toast.makeText(InviteToYo.this, R.string.please_select_a_contact, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Clears only the IDs and leaves the invite types unchanged, so rebinding favourite rows
     * afterwards adds their IDs back.
     */
    public void removeAllSelection() {

        if (selectedContacts == null)
            return;

        selectedContacts.clear();
    }

    /**
     * Builds the adapter once per load around the shared selectedContacts list. The footer is
     * shown when the loader counted any favourites.
     */
    private void startRecyclerView() {
        Log.e("wasim recyclerview:", "start RecyclerViewhas been called");
        if (this.mInviteList != null && this.mInviteList.size() > 0) {
            Log.e("wasim recyclerview:", "start RecyclerViewhas been called " + this.mInviteList.size());
            this.nAdapter = new InviteToYoAdapter(this.mInviteList, this, selectedContacts);
            this.mRecyclerView.setAdapter(this.nAdapter);
        }
        if (inviteFriendsCount > 0)
            showFooter();
    }

    /**
     * Sets up the toolbar with the back-button style and home display enabled; a missing toolbar
     * is only logged.
     */
    private void initActionToolbarUi() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        if (mToolbar != null) {
            RTLViewUtility.getInstance().setBackButtonStyle(this, mToolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else {
            Log.e("toolbar is null", "");
        }
    }

    private void initActionToolbarData() {
        if (mToolbar != null) {
            setTitle(mToolbar, getResources().getString(R.string.send_sms_invite), Typeface.DEFAULT);
        }
    }

    /**
     * Sets the title through the action bar, then styles the toolbar's title TextView if OnView
     * finds it: white text, the given typeface, and the title_text_size dimension in sp when in
     * landscape.
     */
    private void setTitle(Toolbar toolbar, String title, Typeface typeface) {

        getSupportActionBar().setTitle(title);
        TextView mTextViewTitle = OnView.init().getTextViewFrom(toolbar, "mTitleTextView");
        if (mTextViewTitle != null) {
            mTextViewTitle.setTextColor(Color.WHITE);
            if (typeface != null) {
                mTextViewTitle.setTypeface(typeface);
            }

            if (OnView.init().getIsLandscapMode(this)) {
                mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, OnView.init().getDimenInSp(this, R.dimen.title_text_size));
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home acts like back. Every item is reported as handled because the method returns true.
        if (id == android.R.id.home) {
            this.onBackPressed();
            OnPrefManager.init(OnContext.get(this)).setLanguage(OnPrefManager.init(OnContext.get(this)).getIsTranslationEnabled());

        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is inspected, and within it only the SEND_SMS result matters: a
        // grant opens the dialog, and the READ_PHONE_STATE result is ignored. Any other request
        // code shows the permission toast, with a duration of 1, which is Toast.LENGTH_LONG.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                switch (permission) {
                    case Manifest.permission.SEND_SMS:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            showDirectSmsPopup();
                        } else {
                            InvokePermission.getInstance().buildToast(this, getString(R.string.marshmallow_common_permission));
                        }
                        break;
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.marshmallow_common_permission), 1).show();
        }
    }
}
