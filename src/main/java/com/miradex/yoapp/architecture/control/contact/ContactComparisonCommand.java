/*
 * Reconciles the device address book with the app's local Native_Contacts table and stores any
 * newly found app users in the local friend data. executeContactCommand checks the contacts
 * permission and starts the ContactComparison task. That task acquires provider clients on the
 * main thread, joins device contacts against stored rows in the background, then reports
 * completion to ContactClient and releases the clients. For contacts found only on the device, or
 * whose raw version or lookup key changed, numbers not yet in the Registration table are sent to
 * the server in one getYoFriendsFromNumbers call, and insertUponServerResponse stores the reply.
 * Rows found only locally are removed, and the task's Boolean result tells onPostExecute whether a
 * full device extraction should follow.
 */
package com.miradex.yoapp.architecture.control.contact;

import android.Manifest;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.miradex.yoapp.LocalStorages.DBManager;
import com.miradex.yoapp.LocalStorages.InternalStorage;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.adapters.datamodel.PhoneNumberDetailsDataModel;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.util.contact.ContactUtility;
import com.miradex.yoapp.contactutility.YoFriendsList;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.DownloadImageFromInternetAndSaveInSdcard;
import com.miradex.yoapp.utility.HelperDate;
import com.miradex.yoapp.utility.UniqueArrayList;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.WeakHashMap;

public class ContactComparisonCommand implements ContactCommand {

    /**
     * Prefix handed to ContactUtility.getServerFormatsNumberList both when the server query string
     * is built in doInBackground and when server results are matched in insertUponServerResponse;
     * one constant keeps both formats the same.
     */
    public static final String PHONE_NUMBER_PREFIX="ph";
	/**
	 * Chooses the executor in executeContactCommand: true runs the task on
	 * AsyncTask.THREAD_POOL_EXECUTOR, false queues it behind other tasks on
	 * AsyncTask.SERIAL_EXECUTOR.
	 */
	private final boolean isToExecuteParallely;

	private final Context context;
	public ContactComparisonCommand(final Context context,final boolean isToExecuteParallely) {
		this.context=context;
		this.isToExecuteParallely=isToExecuteParallely;
	}

	/**
	 * Without WRITE_CONTACTS the task never starts, so ContactClient is told right away that this
	 * command finished; otherwise the task's onPostExecute reports it later.
	 */
	@Override
	public void executeContactCommand() {
		if (InvokePermission.getInstance().isAllowed(context, Manifest.permission.WRITE_CONTACTS)) {
			System.out.println("[Milo - CC]::Executed");
			new ContactComparison(context).executeOnExecutor(isToExecuteParallely?AsyncTask.THREAD_POOL_EXECUTOR:AsyncTask.SERIAL_EXECUTOR);
		} else {
			ContactClient.getInstance().finished(this);
		}
	}

    /**
     * The downloader is built with the avatar list first and the QName list second.
     * insertUponServerResponse fills both lists in the same order, so entry i of each belongs to
     * the same friend.
     */
    private void downloadEditedAndNewAddedFriendsProfileImage(ArrayList<String> qnameList,ArrayList<String> avatarList){
        DownloadImageFromInternetAndSaveInSdcard downloadImageFromInternetAndSaveInSdcard= new DownloadImageFromInternetAndSaveInSdcard(avatarList, qnameList, null, null, null);
    }


    /**
     * doInBackground returns true when the comparison is done or failed with a throw, false when
     * Native_Contacts is empty so a full extraction is needed, and null when a provider query
     * returned no cursor or registration was skipped; onPostExecute acts on that value and on
     * isChanged.
     */
    private class ContactComparison extends AsyncTask<Void, Void, Boolean> {
        private final Context mContext;
        private DBManager mDBManager;
        private ContentResolver mContentResolver;
        /**
         * The three clients are acquired in onPreExecute and released only in onPostExecute, so
         * they stay open for the whole of doInBackground; each is null-checked before release.
         */
        private ContentProviderClient contactClient;
        private ContentProviderClient phoneClient;
        private ContentProviderClient rawClient;
        /**
         * Set by any LEFT or RIGHT join result, by a BOTH result whose version or lookup key
         * changed, and when server matching runs; onPostExecute uses it to refresh the cache,
         * broadcast and back up the friend list.
         */
        boolean isChanged = false;
        private List<String> mDeviceContactIdList;
        private List<String> mDeviceFavouriteList;
        private List<WeakHashMap<String, String>> storeFavStatusofYODb;
        /**
         * Country calling code and region code from registration prefs.
         * getInternationalFormatNumber leaves numbers that already start with countryCode alone
         * and parses the rest with country_code_alpha as default region, which is also passed for
         * server formatting.
         */
        String countryCode;
        String country_code_alpha;
        HashMap<String, String> modifiedContactIDDisplayNamePair;

        public ContactComparison(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so every field the background work
            // reads is set by this point.
            mDBManager = CommonObjectClasss.getDatabase(mContext);
            mContentResolver = mContext.getContentResolver();
            contactClient = mContentResolver.acquireContentProviderClient(Contacts.CONTENT_URI);
            phoneClient = mContentResolver.acquireContentProviderClient(Phone.CONTENT_URI);
            rawClient=mContentResolver.acquireContentProviderClient(RawContacts.CONTENT_URI);
            countryCode = RegPrefManager.onPref(OnContext.get(mContext)).getCountryCode();
            country_code_alpha = RegPrefManager.onPref(OnContext.get(mContext)).getCountryCodeAlpha();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Cursor phoneCursor=null;
            Cursor lookUpCursor=null;

			long prevTimeStamp = System.currentTimeMillis();
			String s = "DELETE LOG::" + new HelperDate().getDateTime() + "\n";

            ContactUtility contactUtility = new ContactUtility(mContext);

            // Accumulates the server-format string of every unknown number; YoCommon.Splitme later
            // splits it for the getYoFriendsFromNumbers call after the join.
            String severQueryStringWithModifiedContacts = "";
            HashSet<String> serverQueriedNumbers = new HashSet<String>();
            // serverformatList holds one model per unknown number, so a contact with two new
            // numbers gives two models, while serverQueriedNumbers keeps the query string free of
            // repeats.
            ArrayList<PhoneNumberDetailsDataModel> serverformatList = new ArrayList<>();
            // IDs present in Native_Contacts but gone from the device, collected during the join
            // and removed afterwards in one removeContactByID call.
            ArrayList<Long> nativeContactIdListToBeDeleted = new ArrayList<Long>();

            // hashMapForModifiedContacts maps a known number's international form to the contact's
            // current device name; _YoPhoneChangeValueList holds version and lookup key updates
            // for changed contacts whose numbers are all known. Both are applied together after
            // the join, and only when registration wasn't skipped.
            HashMap<String, String> hashMapForModifiedContacts = new HashMap<String, String>();
            List<ContentValues> _YoPhoneChangeValueList = new ArrayList<ContentValues>();
            boolean isDeleteNameUpdateDone = !RegPrefManager.onPref(OnContext.get(mContext)).getIsSkipped();//only updates name upon change at registration source when user registered successfully.

            Cursor nativeContactCursor = null;
            Cursor yoDBCursor = null;
            // Maps each device contact ID to its raw contact version; filled by the paired walk
            // below and read in the BOTH case to detect edits.
            UniqueArrayList<Long> yoPhoneNativeContactIdVersionList = new UniqueArrayList();
            modifiedContactIDDisplayNamePair = new HashMap<String, String>();

            try {
                // This first pass reads only IDs; its filter, has a number and has a display name,
                // is the same one the joined query uses further down, so both passes see the same
                // contacts.
                nativeContactCursor = contactClient.query(Contacts.CONTENT_URI, new String[]{Contacts._ID}, Contacts.HAS_PHONE_NUMBER + " = ? AND " + Contacts.DISPLAY_NAME + " NOT NULL", new String[]{"1"}, Contacts.NAME_RAW_CONTACT_ID + " ASC");
                // Raw contacts attached to a contact, named and not deleted, with their VERSION;
                // the contacts provider raises VERSION whenever a raw contact is edited, which is
                // what the BOTH case compares.
                Cursor rawContactCursor = rawClient.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID,RawContacts.VERSION}, RawContacts.CONTACT_ID + " NOT NULL AND " + RawContacts.CONTACT_ID + " != ? AND " + RawContacts.DISPLAY_NAME_PRIMARY + " NOT NULL AND " + RawContacts.DELETED + " = ?", new String[]{"0","0"}, RawContacts._ID + " ASC");

                if (nativeContactCursor != null && rawContactCursor!= null) {
                    if (nativeContactCursor.moveToFirst()) {
                        if(rawContactCursor.moveToFirst()){
                            // both cursors are sorted by contact id, so walk them together to collect each contact's raw version
                            while (!rawContactCursor.isAfterLast()&&!nativeContactCursor.isAfterLast() ) {
                                // The native cursor advances only on a match, while the raw cursor
                                // advances on every step, so raw rows for other contacts are
                                // skipped. Example: native 5, 7 and raw (5,v2), (5,v3), (7,v1)
                                // record 5→2, skip (5,v3), then record 7→1 and stop.
                                if (nativeContactCursor.getLong(0) == rawContactCursor.getLong(0)) {
                                    yoPhoneNativeContactIdVersionList.add(Long.valueOf(nativeContactCursor.getLong(0)), rawContactCursor.getLong(1));
                                    nativeContactCursor.moveToNext();
                                }
                                rawContactCursor.moveToNext();
                            }
                        }
                    }
                    // Closed here because nativeContactCursor is reassigned on the next line; the
                    // finally block only closes whatever it holds at the end.
                    rawContactCursor.close();
                    nativeContactCursor.close();
                    // Requeried ordered by _ID as text because CursorJoiner needs both cursors sorted
                    // ascending on the join key by string comparison. The Native_Contacts query below
                    // is ordered the same way by native_contact_id.
                    nativeContactCursor = contactClient.query(Contacts.CONTENT_URI, new String[]{Contacts._ID/*0*/, Contacts.NAME_RAW_CONTACT_ID/*1*/, Contacts.DISPLAY_NAME/*2*/, Contacts.LOOKUP_KEY/*3*/},  Contacts.HAS_PHONE_NUMBER + " = ? AND " + Contacts.DISPLAY_NAME + " NOT NULL", new String[]{"1"}, "CAST(" + Contacts._ID + " AS TEXT) ASC");
                    // Local snapshot of each stored contact's ID, raw version and lookup key, the
                    // same three keys the change values and the phone insert values write.
                    yoDBCursor = mDBManager.query("Native_Contacts", new String[]{"native_contact_id", "raw_contact_version", "lookup_key"}, null, null, "CAST(native_contact_id AS TEXT) ASC", null);

                    if (nativeContactCursor!=null && yoDBCursor!=null) {
                        // An empty device result skips the join and returns true; an empty local
                        // table returns false instead, so onPostExecute queues
                        // ContactRetrievingFromDeviceCommand rather than comparing.
                        if (nativeContactCursor.getCount() > 0) {
                            if (yoDBCursor.getCount() > 0) {
                                nativeContactCursor.moveToFirst();
                                yoDBCursor.moveToFirst();
                                // CursorJoiner yields LEFT for IDs only on the device, RIGHT for
                                // IDs only in Native_Contacts and BOTH for IDs in both, with the
                                // relevant cursor positioned on the current row for that result.
                                CursorJoiner joiner = new CursorJoiner(nativeContactCursor, new String[]{Contacts._ID}, yoDBCursor, new String[]{"native_contact_id"});

                                for (CursorJoiner.Result joinerResult : joiner) {
                                    switch (joinerResult) {
                                        case LEFT:
                                            isChanged=true;

                                            // Only columns 0 and 1 of these phone rows are read;
                                            // the lookup key and display name for the model come
                                            // from the contact row instead.
                                            phoneCursor = phoneClient.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER/*0*/, Phone.RAW_CONTACT_ID /*1*/,Contacts.LOOKUP_KEY},
                                                    Phone.CONTACT_ID + " = ? AND " +
                                                            Phone.HAS_PHONE_NUMBER + " =  ? AND " +
                                                            Phone.DISPLAY_NAME + " NOT NULL", new String[]{nativeContactCursor.getString(0), "1",}, null);
                                            if (phoneCursor != null) {
                                                phoneCursor.moveToFirst();
                                                while (!phoneCursor.isAfterLast()) {
                                                    // Each number is stripped with YoCommon.REG_STR,
                                                    // then a leading 00 international prefix becomes a
                                                    // plus, so 00447700 turns into +447700; the Math.min
                                                    // guard keeps a one-character number from throwing.
                                                    String phoneNumber = phoneCursor.getString(0).replaceAll(YoCommon.REG_STR, "");

                                                    if (phoneNumber.substring(0, Math.min(phoneNumber.length(), 2)).contains("00")) {
                                                        phoneNumber = "+" + phoneNumber.substring(2);
                                                    }
                                                    String internationalFormatNumber = getInternationalFormatNumber(phoneNumber);

                                                    // A number with a Registration row is already known
                                                    // locally and is skipped; only unknown numbers
                                                    // become models and reach the server query string.
                                                    lookUpCursor = mDBManager.query("Registration", new String[]{"friends_user_id"}, "reg_id = ? ", new String[]{internationalFormatNumber});
                                                    if (lookUpCursor != null) {
                                                        if (!lookUpCursor.moveToFirst()) {
                                                            PhoneNumberDetailsDataModel newModel = new PhoneNumberDetailsDataModel();
                                                            newModel.setNumber(phoneNumber);
                                                            newModel.setCONTACT_ID(nativeContactCursor.getString(0));
                                                            newModel.setRAW_CONTACT_ID(phoneCursor.getString(1));
                                                            newModel.setLookUpKey(nativeContactCursor.getString(3));
                                                            newModel.setCONTACT_DISPLAY_NAME(nativeContactCursor.getString(2));

                                                            serverformatList.add(newModel);

															/*
																Transformation is required to do server level format list in comparison. */
                                                            if (serverQueriedNumbers.add(phoneNumber)) {
                                                                // The test is an exact match: a number already
                                                                // added to the accumulated string is not
                                                                // appended again, so a number shared by
                                                                // several contacts is sent once.
                                                                severQueryStringWithModifiedContacts = severQueryStringWithModifiedContacts + new ContactUtility(mContext).getServerFormatsNumberList(phoneNumber, ContactComparisonCommand.PHONE_NUMBER_PREFIX, country_code_alpha);
                                                            }
                                                        }
                                                        lookUpCursor.close();
                                                    }
                                                    phoneCursor.moveToNext();
                                                }
                                                phoneCursor.close();

                                            }

                                            break;

                                        case RIGHT:

                                            isChanged=true;

                                            // The stored ID is read while the joiner sits on this
                                            // row; the actual removal waits until the join has
                                            // finished.
                                            nativeContactIdListToBeDeleted.add(yoDBCursor.getLong(0));
                                            break;

                                        case BOTH:
                                            // The device version comes from the map built by the
                                            // first pass, keyed by contact ID; the contact counts
                                            // as changed when that version is newer than the
                                            // stored one or the lookup key differs.
                                            int nativeCVersion=(int) yoPhoneNativeContactIdVersionList.valueOf(nativeContactCursor.getLong(0));
                                            int db_CVersion=yoDBCursor.getInt(1);
                                            String native_lookUpKey=nativeContactCursor.getString(3);
                                            String yoDBlookUpKey=yoDBCursor.getString(2);


                                            if (nativeCVersion > db_CVersion || !native_lookUpKey.equals(yoDBlookUpKey)) {
                                                isChanged=true;

                                                // Unlike the LEFT query this one has no phone or
                                                // name filter and also reads the display name, which
                                                // is taken from the first row for the name-change
                                                // map.
                                                phoneCursor = phoneClient.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER/*0*/, Phone.RAW_CONTACT_ID /*1*/, Phone.DISPLAY_NAME /*2*/},
                                                        Phone.CONTACT_ID + " = ? ",
                                                        new String[]{nativeContactCursor.getString(0)}, null);
                                                if (phoneCursor != null) {
                                                    if (phoneCursor.moveToFirst()) {
                                                        String contactDisplayName = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
                                                        // stays true while every number of the contact is already known locally
                                                        boolean isAllNumbersKnown = true;
                                                        while (!phoneCursor.isAfterLast()) {
                                                            // Same normalisation as in the LEFT case, so the
                                                            // same number yields the same Registration key and
                                                            // the same server string in both branches.
                                                            String phoneNumber = phoneCursor.getString(0).replaceAll(YoCommon.REG_STR, "");
                                                            if (phoneNumber.substring(0, Math.min(phoneNumber.length(), 2)).contains("00")) {
                                                                phoneNumber = "+" + phoneNumber.substring(2);
                                                            }

                                                            String internationalFormatNumber = getInternationalFormatNumber(phoneNumber);
                                                            lookUpCursor = mDBManager.query("Registration", new String[]{"friends_user_id"}, "reg_id = ?", new String[]{internationalFormatNumber});
                                                            if (lookUpCursor != null) {
                                                                if (!lookUpCursor.moveToFirst()) {
                                                                    PhoneNumberDetailsDataModel newModel = new PhoneNumberDetailsDataModel();
                                                                    newModel.setCONTACT_ID(nativeContactCursor.getString(0));
                                                                    newModel.setRAW_CONTACT_ID(phoneCursor.getString(1));
                                                                    newModel.setCONTACT_DISPLAY_NAME(phoneCursor.getString(2));
                                                                    newModel.setRawContactVersion(nativeCVersion);
                                                                    newModel.setNumber(phoneNumber);
                                                                    newModel.setLookUpKey(native_lookUpKey);

                                                                    serverformatList.add(newModel);

																	/*
                                                                        Transformation is required to do server level format list in comparison. */
                                                                    if (serverQueriedNumbers.add(phoneNumber)) {
                                                                        severQueryStringWithModifiedContacts = severQueryStringWithModifiedContacts + new ContactUtility(mContext).getServerFormatsNumberList(phoneNumber, ContactComparisonCommand.PHONE_NUMBER_PREFIX, country_code_alpha);
                                                                    }
                                                                    // Any unknown number leaves the stored version
                                                                    // untouched here; the models carry the new version
                                                                    // and lookup key, which insertUponServerResponse
                                                                    // puts into its phone rows.
                                                                    isAllNumbersKnown = false;
                                                                } else {
                                             /*
												If contact name has changed at user end
												or from our end and there is relationship
												or we have welcome card on that number
												then we notify server to change
												the name of whom the relation.
												*/
                                                                    hashMapForModifiedContacts.put(internationalFormatNumber, contactDisplayName);
                                                                }
                                                                lookUpCursor.close();
                                                            }
                                                            phoneCursor.moveToNext();
                                                        }
                                                        // Example: a contact with numbers A and B both in
                                                        // Registration gives two name entries and one change
                                                        // row; if B were unknown, B becomes a model and no
                                                        // change row is queued.
                                                        if (isAllNumbersKnown) {
                                                            int columnIndex = nativeContactCursor.getColumnIndex(Contacts._ID);
                                                            ContentValues change = new ContentValues();
                                                            change.put("native_contact_id", nativeContactCursor.getString(columnIndex));
                                                            change.put("raw_contact_version", nativeCVersion);
                                                            change.put("lookup_key", native_lookUpKey);
                                                            _YoPhoneChangeValueList.add(change);
                                                        }
                                                    }
                                                    phoneCursor.close();
                                                }
                                            }
                                            break;
                                    }

                                }

                                // Removals are applied even when registration was skipped; the
                                // name and version updates and the server lookup below are not.
                                mDBManager.removeContactByID(nativeContactIdListToBeDeleted);
                                if (isDeleteNameUpdateDone) {
                                    mDBManager.updateNameUponChangeAtRegistrationSource(hashMapForModifiedContacts, _YoPhoneChangeValueList);

                                    if (serverformatList.size() > 0) {
                                        isChanged=true;
                                        // Only unknown numbers are sent; insertUponServerResponse
                                        // matches the reply back to the serverformatList models.
                                        // Anything this throws lands in the catch blocks below,
                                        // which return true.
                                        insertUponServerResponse(serverformatList, contactUtility.getYoFriendsFromNumbers(YoCommon.Splitme(severQueryStringWithModifiedContacts)));
                                    }
                                } else {
                                    // Null is neither true nor false, so onPostExecute queues no
                                    // extraction, though isChanged set during the join still
                                    // triggers the refresh; the storage write below is skipped.
                                    return null;
                                }

                            } else {
                                return false;
                            }
                        }
                        // An empty list is stored under pbcontactmodellistkey whenever the
                        // comparison completes or the device has no matching contacts; the null
                        // and false returns skip it.
                        InternalStorage.writeObject("pbcontactmodellistkey", new ArrayList<String>());
                        return true;
                    }
                    else{
                        return null;
                    }
                }
                else{
                    return null;
                }

            } catch (Error e) {
                e.printStackTrace();
                return true;
            } catch (Exception e) {
                Log.e(this.toString(), e.toString());
                e.printStackTrace();
                return true;
            }
            finally {
                // The two joined cursors are closed here on every return path; the raw, phone and
                // lookup cursors are closed inline where they are used.
                if(nativeContactCursor!=null)
                    nativeContactCursor.close();

                if(yoDBCursor!=null)
                    yoDBCursor.close();

				s.length();
            }
        }

        @Override
        public void onPostExecute(Boolean isToExtractContact) {
            // Completion is reported before the clients are released and before any follow-up
            // command or refresh is started.
            ContactClient.getInstance().finished(ContactComparisonCommand.this);

            if(contactClient!=null){
                contactClient.release();
            }

            if(rawClient!=null){
                rawClient.release();
            }


            if(phoneClient!=null){
                phoneClient.release();
            }

            // Only an explicit false, meaning Native_Contacts was empty, queues the full device
            // retrieval; true and null do not.
            if(isToExtractContact!=null && !isToExtractContact){

                ContactClient.getInstance().addCommand(new ContactRetrievingFromDeviceCommand(mContext, null));
            }

            // When anything changed, the contact cache is refreshed, contact_changed is broadcast
            // locally with the contacatUpdated extra, and the friend list is backed up when
            // getYoDbInJsonString returns a value.
            if(isChanged){
                ContactClient.getInstance().individualDbContactCachingTask(this.mContext, false,null);
                Intent intent = new Intent("contact_changed");
                intent.putExtra("contacatUpdated", "listen");
                LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(intent);
                String jsonString=new SyncFriendListWithServerCommand().getYoDbInJsonString(mContext);
                if(jsonString!=null){
                    new SyncFriendListWithServerCommand().new FriendListBackup(mContext,jsonString).execute();
                }


            }
        }


        private String getInternationalFormatNumber(String mMobileRawNumber) {
            // Numbers already starting with the stored country code come back as is; others are
            // parsed with country_code_alpha as default region, formatted INTERNATIONAL and
            // stripped with REG_STR. If parsing fails the input is returned unchanged, so the
            // Registration lookup then uses the normalised raw number.
            if (!mMobileRawNumber.startsWith(countryCode)) {
                PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                try {
                    mMobileRawNumber = util.format(
                            util.parse(mMobileRawNumber, country_code_alpha),
                            PhoneNumberFormat.INTERNATIONAL).replaceAll(YoCommon.REG_STR, "");
                } catch (NumberParseException e) {
                    e.printStackTrace();
                }
            }
            return mMobileRawNumber;
        }

        /**
         * Turns each model into a phone row and, when the server list recognises its number, also
         * a friend row; the rows go to DBManager in two batch inserts, friends first. Nothing
         * happens when either argument is null. A non-numeric block status makes Integer.parseInt
         * throw before any insert, so no row from this call is written.
         */
        private void insertUponServerResponse(ArrayList<PhoneNumberDetailsDataModel> phoneNumberDetailsDataModelList, YoFriendsList serverModifiedFriendsList) throws RemoteException {

            if (serverModifiedFriendsList!=null && phoneNumberDetailsDataModelList!=null) {
                ArrayList<ContentValues> _YoPhoneAddValueList = new ArrayList<ContentValues>();
                ArrayList<ContentValues> _YoDBAddValueList = new ArrayList<ContentValues>();
                ArrayList<String> qNameList = new ArrayList();
                ArrayList<String> avatarList = new ArrayList();
                // Groups device contact IDs by the server QName they matched, so several contacts
                // that share one app user reach insertRowsintoYO_Phone together.
                HashMap<String, ArrayList>countInstaledPhoneGroup=new HashMap<>();

                ContentValues _YoPhoneAddValue;
                ContentValues _YoDBAddValue;

                for (PhoneNumberDetailsDataModel model : phoneNumberDetailsDataModelList) {
                    _YoPhoneAddValue = new ContentValues();

                    long contactID = Long.parseLong(model.getCONTACT_ID());
                    String rawcontactID = model.getRAW_CONTACT_ID();
                    String displayname = model.getCONTACT_DISPLAY_NAME();

                    _YoPhoneAddValue.put("contact_name", displayname);
                    _YoPhoneAddValue.put("native_contact_id", contactID);
                    _YoPhoneAddValue.put("name_raw_contact_id", rawcontactID);
                    _YoPhoneAddValue.put("raw_contact_version", model.getRawContactVersion());
                    _YoPhoneAddValue.put("lookup_key", model.getLookUpKey());

                    String number = model.getNumber();
                    String serverFriendlyNumber = new ContactUtility(mContext).getServerFormatsNumberList(number, ContactComparisonCommand.PHONE_NUMBER_PREFIX, country_code_alpha);

                    // A value wrapped in quotes such as 'x' loses its first and last character so
                    // it can be compared with server entries; prefix and region match the ones
                    // used for the query string.
                    if (serverFriendlyNumber.contains("'")) {
                        serverFriendlyNumber = serverFriendlyNumber.substring(1, serverFriendlyNumber.length() - 1);
                    }
                    // indexOf gives -1 when the server returned no entry for this number; here the
                    // country codes are read from prefs again instead of from the fields set in
                    // onPreExecute.
                    int index = serverModifiedFriendsList.indexOf(serverFriendlyNumber, RegPrefManager.onPref(mContext.getApplicationContext()).getCountryCode(), RegPrefManager.onPref(mContext.getApplicationContext()).getCountryCodeAlpha());
                    boolean isRegisteredOnYo = false;

                    isRegisteredOnYo = (index > -1);

                    // Every model gets a phone row whether registered or not; only registered ones
                    // also get a friend row below.
                    _YoPhoneAddValueList.add(_YoPhoneAddValue);
                    if (isRegisteredOnYo) {
                        String QName = serverModifiedFriendsList.getQNameOfIndex(index);
                        ArrayList matchingContactList = countInstaledPhoneGroup.get(QName);
                        if(matchingContactList==null){
                            matchingContactList=new ArrayList();
                            countInstaledPhoneGroup.put(QName,matchingContactList);
                        }
                        matchingContactList.add(Long.valueOf(contactID));

                        String avatalUrl = serverModifiedFriendsList.getAvatarOfIndex(index);

                        avatarList.add(avatalUrl);
                        qNameList.add(QName);
                        YoCommonUtility.getInstance().GenerateSDCardLink("/YO/.icons/", QName.hashCode() + ".jpg");
                        _YoDBAddValue = new ContentValues();

                        _YoDBAddValue.put("friends_source_name", displayname);
                        _YoDBAddValue.put("contact_name",serverModifiedFriendsList.getContactNamesOfIndex(index));
                        _YoDBAddValue.put("friends_user_id", QName);
                        _YoDBAddValue.put("avatar_url", avatalUrl);
                        _YoDBAddValue.put("is_friend", 1);
                        _YoDBAddValue.put("is_local", 0);
                        _YoDBAddValue.put("unsent_message", "");

                        String friendStatus = serverModifiedFriendsList.getFriendStatusOfIndex(index);
                        int _FriendShipStatus;
                        // A server status equal to 17, compared as text ignoring case, is kept;
                        // every other status becomes 4. Example: "17" gives 17, "3" gives 4.
                        _FriendShipStatus = (!friendStatus.equalsIgnoreCase(Integer.toString(17))) ? 4 : 17;

                        _YoDBAddValue.put("friendship_status", _FriendShipStatus);
                        _YoDBAddValue.put("is_server_synced", 0);
                        _YoDBAddValue.put("last_avatar_checked_time", YoCommon.CONTACT_INITIAL_TIMESTAMP);
                        _YoDBAddValue.put("reg_type", serverModifiedFriendsList.getRegTypeOfIndex(index));
                        _YoDBAddValue.put("reg_id", serverModifiedFriendsList.getRegIDOfIndex(index));
                        _YoDBAddValue.put("status_message", serverModifiedFriendsList.getFriendStatus(index));
                        _YoDBAddValue.put("source_type", serverModifiedFriendsList.getFriendSourceTypeOfIndex(index));

                        _YoDBAddValue.put("blockStatus", Integer.parseInt(serverModifiedFriendsList.getFriendBlockStatusTypeOfIndex(index)));
                        _YoDBAddValue.put("isNotified", Integer.valueOf(serverModifiedFriendsList.getFriendNotifiedStatusTypeOfIndex(index)));
                        _YoDBAddValueList.add(_YoDBAddValue);
                    }
                }
                // Empties the caller's serverformatList; nothing after this call reads the models.
                phoneNumberDetailsDataModelList.clear();

                // Friend rows are inserted before phone rows, and the phone insert also receives
                // the QName grouping built above.
                mDBManager.insertRowsintoYO_Db(_YoDBAddValueList);
                mDBManager.insertRowsintoYO_Phone(_YoPhoneAddValueList,countInstaledPhoneGroup);

                // Avatars are fetched only when at least one number matched an app user; the two
                // lists stay aligned by index.
                if(qNameList.size()>0){
                    downloadEditedAndNewAddedFriendsProfileImage(qNameList,avatarList);
                }

            }
        }
    }
}
