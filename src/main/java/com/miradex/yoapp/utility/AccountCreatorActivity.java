/*
 * Creates a device account named after the phone number in the launching intent, then moves on to
 * the Progressing screen. onCreate reads the intent extras and starts AccountCreateTask on the
 * thread pool. doInBackground registers the account and sets the authenticator result.
 * onPostExecute forwards selected extras, finishes the activity and turns on contact sync when an
 * account was created.
 */
package com.miradex.yoapp.utility;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.miradex.yoapp.R;
import com.miradex.yoapp.registration.Progressing;

public class AccountCreatorActivity extends AccountAuthenticatorActivity {

	private final String TAG = getClass().getSimpleName();

	String phoneNumber, code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_progressing);		
		code = getIntent().getStringExtra("sms_code");
		// phoneNumber stays null when the extra is absent, and the task then returns null without
		// creating an account. getExtras() must not be null here.
		phoneNumber = getIntent().getExtras().containsKey("phoneNumber") ? getIntent().getStringExtra("phoneNumber") : null;
		AccountCreateTask Task = new AccountCreateTask(this.getApplicationContext());
		// Both task arguments are the phone number. The second is only checked for null and is
		// never stored with the account.
		Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNumber, phoneNumber);
	}    

	// Worker Task to Create account
	public class AccountCreateTask extends AsyncTask<String, Void, Account> {
		Context mContext;		
		AccountCreateTask(Context context) {
			mContext = context;			
		}

		@Override
		public Account doInBackground(String... args) {		
			try {
			String accountName = args[0];
			String password = args[1];
			// Check that account, password and account type are not null
			if (accountName == null || password == null || mContext.getString(R.string.ACCOUNT_TYPE) == null) {
				return null;
			}
			// Create Account for contact sync
			String ACCOUNT_TYPE = null;
			ACCOUNT_TYPE = mContext.getString(R.string.ACCOUNT_TYPE);
			Account excitingAccount = new Account(accountName, ACCOUNT_TYPE);
			AccountManager accountManager = AccountManager.get(mContext);
			// The account is added with no password or user data. A false result ends the task
			// with null, so no authenticator result is set and sync is not enabled later.
			if (!accountManager.addAccountExplicitly(excitingAccount, null, null)) {
				return null;
			}
			// new account added!
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, excitingAccount.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, excitingAccount.type);
			AccountCreatorActivity.this.setAccountAuthenticatorResult(result);
			return excitingAccount;			 
		} catch(Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
				
		}

		@Override
		public void onPostExecute(Account account) {
			
			final Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			final Intent i = new Intent(AccountCreatorActivity.this, Progressing.class);
			i.putExtra("phoneOrFb", true);		
			// In the offline-verification case, the phone number is forwarded only when the flag
			// is true, but the SMS code is forwarded whenever the key exists. Otherwise only the
			// countryCodePhone and fb extras that are present are copied.
			if(bundle.containsKey("skippingUponOfflineverification")) {
				if(intent.getBooleanExtra("skippingUponOfflineverification", false))
					i.putExtra("phoneNumber", phoneNumber);
				i.putExtra("sms_code", code);
			}
			else {
				if(bundle.containsKey("countryCodePhone"))
					i.putExtra("countryCodePhone", intent.getStringExtra("countryCodePhone"));
				if(bundle.containsKey("fb"))
					i.putExtra("fb", intent.getStringExtra("fb"));
			}
			startActivity(i);
			finish();
			// Inform System Contact Provider to sync automatically
			try {
				// Sync is enabled after startActivity and finish, and only when the background
				// step returned an account.
				if (account != null) {
					ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}			
		}	
	}
}
