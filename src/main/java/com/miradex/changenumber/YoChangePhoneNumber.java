/*
 * Confirms a phone number change by getting a four-digit SMS code and posting it to the server's
 * change_phone_number endpoint. The code can come from the launching intent, from an incoming SMS
 * caught by mSMSReceiver, or from typing. Each path stores it in sSmsCode and runs
 * ChangePhoneNumber, which signs the request with an HMAC in onPreExecute, posts it in
 * doInBackground and acts on the returned status in onPostExecute. A three-minute CountTimer keeps
 * callMeNowButton disabled while showing a countdown. Once the countdown ends, tapping the button
 * starts a repeating timer whose task offers a voice call or an SMS resend. The resend goes
 * through contactService, which is bound in onResume and unbound in onPause.
 */
package com.miradex.changenumber;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.miradex.aync_task.GetSessionTokenAgain;
import com.miradex.aync_task.STokenCallback;
import com.miradex.aync_task.VoiceCall;
import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.architecture.ui.activity.profile.ProfileEditActivity;
import com.miradex.yoapp.interfaces.ContactManager;
import com.miradex.yoapp.services.ContactService;
import com.miradex.yoapp.utility.OnHttp;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.RTLViewUtility;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * YoChangePhoneNumber
 * This class provide provision for change phone number
 */
public class YoChangePhoneNumber extends AppCompatActivity {

	private final String TAG = YoChangePhoneNumber.class.getSimpleName();
	/**
	 * Period, in milliseconds, at which the resend task repeats after the button is tapped: ten
	 * seconds.
	 */
	private final long TIME_INTERVAL_TO_ENABLE_RESEND_CODE = 10 * 1000;
	/**
	 * One minute in milliseconds, used by CountTimer.onTick to split the remaining time into
	 * minutes and seconds.
	 */
	private final long mMinute_time = 60 * 1000;
	/**
	 * Static, so the value is shared by every instance of the activity. updateMessageBox sets it
	 * and onDestroy resets it. While it is true, the resend popup is replaced by a toast.
	 */
	private static boolean sCodeReceived;

	/**
	 * Code sent to the server. Every submit path writes it before running ChangePhoneNumber, which
	 * reads it both in the signed content and in the sms_code parameter.
	 */
	private static String sSmsCode = "000";
	boolean mIsRegisterd;
	private Context mContext;
	private EditText verificationCode;
	private String mNewRegistrationId, mVerificationCode;
	private String mOldRegistrationId, mJsonResult;
	public ContactManager contactService;
	private Toolbar mActionToolbar;
	private ProgressDialog progress;
	private Timer mResendCodeTimer;
	/**
	 * mVoiceCallNumber becomes false once a voice call is requested, so the timer task no longer
	 * re-enables the button. mCodeTextTouched becomes true on the first touch of the code field
	 * and turns off auto-submit in filterTextWatcher.
	 */
	private boolean mVoiceCallNumber = true, mCodeTextTouched;

	private TimerTask resendCodeTT;

	private TextView callMeNowButton;
	/**
	 * Counts down 180000 ms (three minutes) in one-second ticks. It is started in onCreate and
	 * restarted after every SMS resend.
	 */
	CountDownTimer count = new CountTimer(180000, 1000);
	Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_code);
		OnView.init().setStatusBarColor(getWindow(),YoChangePhoneNumber.this, Color.parseColor("#BF21a181"), true);
		try {
			tracker = ((OnApplication) OnContext.get(mContext)).getTracker();
			initActionToolbarUi();

			callMeNowButton = (TextView)findViewById(R.id.callMeNowButton);
			callMeNowButton.setEnabled(false);
			// The button stays disabled until CountTimer.onFinish enables it.
			count.start();

			callMeNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Timer runs its task on a background thread, so the task posts to the
					// button's handler to change views on the UI thread.
					resendCodeTT = new TimerTask() {
						@Override
						public void run() {
							callMeNowButton.getHandler().post(new Runnable() {
								@Override
								public void run() {
									// The first run, 100 ms after the tap, finds the button
									// enabled. It shows the popup (or a toast if a code already
									// arrived), then disables the button and stops the countdown.
									// Later runs, every ten seconds, re-enable the button only if
									// no code has arrived and no voice call was requested, then
									// cancel the timer.
									if (callMeNowButton.isEnabled()) {
										if (!sCodeReceived) {
											showResendCodePopUp();
										} else {
											Toast.makeText(YoChangePhoneNumber.this, "Code already Received.", Toast.LENGTH_SHORT).show();
										}
										callMeNowButton.setEnabled(false);
										callMeNowButton.setTextColor(getResources().getColor(R.color.darker_gray));
										count.cancel();
									} else if (!sCodeReceived && mVoiceCallNumber) {
										Log.e("Enable_A", " Set true 2");
										callMeNowButton.setEnabled(true);
										callMeNowButton.setTextColor(getResources().getColor(R.color.colorAccentDark));
										mResendCodeTimer.cancel();
									}

								}
							});
						}
					};
					// Cancelling the earlier timer keeps repeated taps from leaving several resend
					// tasks running.
					if (mResendCodeTimer != null) {
						mResendCodeTimer.cancel();
					}
					mResendCodeTimer = new Timer();
					mResendCodeTimer.schedule(resendCodeTT, 100, TIME_INTERVAL_TO_ENABLE_RESEND_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		verificationCode = (EditText) findViewById(R.id.verificationCode);
		// The four-character limit matches the length-4 checks that decide when a code is
		// submitted.
		verificationCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		progress = new ProgressDialog(this);
		mContext = this;
		// When the verificationCode extra is present, it is shown at once and onResume
		// auto-submits it through goToNext; the SMS receiver is not registered in that case.
		mOldRegistrationId = getIntent().getStringExtra("oldRegistrationId");
		mNewRegistrationId = getIntent().getStringExtra("newRegistrationId");
		mVerificationCode = getIntent().getStringExtra("verificationCode");

		if (mVerificationCode != null && !mVerificationCode.isEmpty()) {
			updateMessageBox(mVerificationCode);
		}

		verificationCode.addTextChangedListener(filterTextWatcher);
		verificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int actionId,
			                              KeyEvent event) {
				System.out.println("[Tester-Key press]::"+actionId + "::" + event);
				// Go submits only an exactly four-character code; any other length shows the
				// wrong_code toast. Returning false leaves the key to default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					if(verificationCode.getText().toString().length() == 4) {
						Log.e("TKB regiId 3", "" + RegPrefManager.onPref(OnContext.get(mContext)).getMyRegistrationId());
						sSmsCode = verificationCode.getEditableText().toString();
						new ChangePhoneNumber(YoChangePhoneNumber.this).execute();
					}
					else
						new CustomToast(getApplicationContext(),getResources().getString(R.string.wrong_code));
				}
				return false;
			}
		});
		verificationCode.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Returns false so the touch still reaches the field. After this, typing no
					// longer auto-submits and the user must press Go.
					mCodeTextTouched = true;
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initActionToolbarUi() {
		mActionToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mActionToolbar != null) {
			setTitle(getString(R.string.verify_number));
			mActionToolbar.setTitleTextColor(Color.WHITE);

			RTLViewUtility.getInstance().setBackButtonStyle(this, mActionToolbar);

			setSupportActionBar(mActionToolbar);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return false;
		}
	}


	private final BroadcastReceiver mSMSReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The "pdus" extra holds the raw PDUs of the SMS, and each one is decoded into an
			// SmsMessage.
			Object[] pdusObj = (Object[]) intent.getExtras().get("pdus");
			@SuppressWarnings("deprecation")
			SmsMessage[] messages = new SmsMessage[pdusObj.length];
			for (int i = 0; i < pdusObj.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
			}

			for (SmsMessage message : messages) {
				// For a message containing the marker text, everything after the first colon of
				// the body is passed on untrimmed.
				if (message.getMessageBody().contains("YO! Verification Code:")) {
					String body = message.getMessageBody().substring(
							message.getMessageBody().indexOf(":") + 1,
							message.getMessageBody().length());
					// Setting the field's text triggers filterTextWatcher, which may submit the
					// code right away.
					updateMessageBox(body);
				}
			}

		}
	};

	private final TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			try {
				// Auto-submits only while the field is untouched. Exactly four characters submits;
				// more than four shows the wrong_code toast.
				if (verificationCode.getText().toString().length() >= 4 &&
						!mCodeTextTouched) {

					if(verificationCode.getText().toString().length() == 4) {
						sSmsCode = verificationCode.getEditableText().toString();
						new ChangePhoneNumber(YoChangePhoneNumber.this).execute();
					}
					else
						new CustomToast(getApplicationContext(),getResources().getString(R.string.wrong_code));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Undoes onResume. The receiver is unregistered only in the case where onResume
			// registered it, and any failure is printed rather than thrown.
			unbindService(mConnection);
			if (mVerificationCode == null || mVerificationCode.isEmpty()) {
				unregisterReceiver(mSMSReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Intent intent = new Intent(this, ContactService.class);
			bindService(intent, mConnection, BIND_AUTO_CREATE);

			if (mVerificationCode != null && !mVerificationCode.isEmpty()) {
				// Waits one second before submitting the code that came with the intent.
				goToNext(1000);
			} else {
				IntentFilter intentFilter = new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED");
				// Registers for incoming SMS with a high priority so this receiver is ordered
				// ahead of lower-priority receivers.
				intentFilter.setPriority(9999);
				registerReceiver(mSMSReceiver, intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goToNext(int timer) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The code is checked again when the delayed runnable fires.
				if (mVerificationCode != null && !mVerificationCode.isEmpty()) {

					sSmsCode = mVerificationCode;
					new ChangePhoneNumber(YoChangePhoneNumber.this).execute();

				}
			}
		}, timer);
	}

	private void updateMessageBox(String text) {
		try {
			// Marks the code as received and stops the countdown, so onFinish never enables the
			// call button for this attempt.
			sCodeReceived = true;
			verificationCode.setText("" + text);
			sSmsCode = text;
			if (count != null) {
				count.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the countdown so onFinish does not update the button after the activity leaves.
		if (count != null) {
			count.cancel();
		}
		finish();
		overridePendingTransition(R.anim.enter, R.anim.out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mResendCodeTimer != null) {
				mResendCodeTimer.cancel();
			}
			if (resendCodeTT != null) {
				resendCodeTT.cancel();
			}
			if (count != null) {
				count.cancel();
			}
			// Resets the static flag so the next instance starts with no code received.
			sCodeReceived = false;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * If user does not receive sms code, user may send sms again
	 */
	private void showResendCodePopUp() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.DefaultAlertDialogStyle);
		alert.setTitle(Html.fromHtml("<b>" + getString(R.string.code_not_received) + "</b>"));
		alert.setMessage(getResources().getString(R.string.sorry_message));
		alert.setPositiveButton(getResources().getString(R.string.call_me), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {

					// Asks for a voice call to the new registration id. Clearing mVoiceCallNumber
					// keeps the timer task from re-enabling the button afterwards.
					new VoiceCall(YoChangePhoneNumber.this, mNewRegistrationId, "0", false).execute();
					callMeNowButton.setEnabled(false);
					mVoiceCallNumber = false;
					if (dialog != null && dialog instanceof AlertDialog) {
						if (((AlertDialog) dialog)
								.isShowing()) {
							dialog.dismiss();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		alert.setNegativeButton(getResources().getString(R.string.send_sms), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The resend runs in the background while a non-cancelable progress dialog is
				// shown.
				new ReSendSMSTask().execute();
				if (dialog != null && dialog instanceof AlertDialog
						&& ((AlertDialog) dialog)
						.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		alert.create().show();
	}

	private class ReSendSMSTask extends AsyncTask<String, Void, Void> {
		@Override
		public void onPreExecute() {
			progress.setMessage("SMS Verification in progress...");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		public Void doInBackground(String... params) {
			try {
				// contactService is set by mConnection once the service binds. If it is still
				// null, the call throws, and the error is logged and swallowed.
				contactService.smsVerificationForUpdateNumber(
						mNewRegistrationId, YoCommon.UPDATE_INSTALL,
						YoCommon.SERVER_NAME_INFOBIP);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// Restarts the three-minute countdown, so the button is enabled again only when it
			// finishes.
			count.start();

		}
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// The binder returned by ContactService exposes the service instance that
				// ReSendSMSTask uses.
				ContactService.ServicesBinder binder = (ContactService.ServicesBinder) service;
				contactService = binder.getService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				// Cleared on disconnect so a stale service reference is not kept.
				contactService = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private class GetSessionToken implements STokenCallback
	{
		/**
		 * Called after status 103 once a new session token has been fetched. It retries with a
		 * fresh task, whose constructor reads the refreshed token.
		 */
		public void onSuccess(String result)
		{
			new ChangePhoneNumber(YoChangePhoneNumber.this).execute();
		}
	}

	/**
	 * AsyncTask if number changed by user
	 */
	public class ChangePhoneNumber extends AsyncTask<String, Void, String> {

		private Context mContext;
		private String mSessionToken, mDateValue, mContentValue, mSignVar, mHmacValue;

		@SuppressWarnings("deprecation")
		public ChangePhoneNumber(Context c) {
			this.mContext = c;
			// The user token is read here for the session_token parameter. The HMAC key is a
			// different value, read with getSessionToken in onPreExecute.
			mSessionToken = OnPrefManager.init(OnContext.get(YoChangePhoneNumber.this)).getUserToken();
		}

		@Override
		protected void onPreExecute() {
			try {
				// A substring match counts as the same number: old "12345" and new "9912345"
				// cancel the task. doInBackground then skips the request through isCancelled, and
				// the user is sent back to profile editing.
				if (mNewRegistrationId.contains(mOldRegistrationId)) {
					cancel(true);
					Toast.makeText(mContext, mContext.getResources().getString(R.string.same_number), Toast.LENGTH_LONG).show();
					Intent i = new Intent(mContext, ProfileEditActivity.class);
					startActivity(i);
					finish();

				} else {
					progress.setMessage(getResources().getString(R.string.change_number_header) + "...");
					progress.setCancelable(false);
					progress.show();

					// The signed string is old id + new id + code + server version + date, e.g.
					// "111" + "222" + "1234" + version + date. It is signed with the session
					// token, and the HMAC is URL-encoded.
					mContentValue = mOldRegistrationId + mNewRegistrationId + sSmsCode + YoCommon.SERVER_VERSION;
					mDateValue = YoCommonUtility.getDateTime();
					mSignVar = mContentValue + mDateValue;

					try {
						mHmacValue = URLEncoder.encode(YoCommonUtility.
								Hmac(OnPrefManager.init(OnContext.get(YoChangePhoneNumber.this)).getSessionToken(), mSignVar), "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				if (!isCancelled()) {
					String url = YoCommon.getBaseUrl(mContext) + "change_phone_number";

					Map<String, String> param = new HashMap<>();

					param.put("current_registration_id", mOldRegistrationId);
					param.put("new_registration_id", mNewRegistrationId);
					param.put("sms_code", sSmsCode);
					param.put("session_token", mSessionToken);
					param.put("installed_version", YoCommon.SERVER_VERSION);
					// The server receives the old id and the HMAC joined by a colon, plus the same
					// date value that was signed.
					param.put("Hmac", mOldRegistrationId + ":" + mHmacValue);
					param.put("Date", mDateValue);

					try {
						// Network or argument errors set the result to null, and onPostExecute
						// then shows the internal-error toast.
						mJsonResult = OnHttp.onHttp(url, param);
					}catch (IllegalArgumentException | NullPointerException | IOException e) {
						mJsonResult = null;
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mJsonResult;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}

				Log.e("YoChangeNumber->Res ", " : " + result);
				if (result == null) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.internal_error_occurred), Toast.LENGTH_LONG).show();
					return;
				}

				JSONObject json = new JSONObject(result);
				String mStatus = json.getString("status");
				// Status 200 stores the new number and opens profile editing. 103 refreshes the
				// token and retries. 100 checks the message text. 406 and 401 get their own
				// toasts. Anything else is treated as an internal error.
				if (mStatus.equalsIgnoreCase("200")) {

					// YoCommon.REG_STR is stripped from the new id as a regular expression before
					// it is saved as the registration id and phone values.
					RegPrefManager.onPref(OnContext.get(mContext)).setMyRegistrationId(mNewRegistrationId.replaceAll(YoCommon.REG_STR, ""));
					RegPrefManager.onPref(OnContext.get(mContext)).setUserPhone(mNewRegistrationId.replaceAll(YoCommon.REG_STR, ""));
					OnPrefManager.init(OnContext.get(mContext)).setUserPhoneWithCode(mNewRegistrationId.replaceAll(YoCommon.REG_STR, ""));

					Intent mNext = new Intent(mContext, ProfileEditActivity.class);
					startActivity(mNext);
					finish();

				} else if (mStatus.equalsIgnoreCase("103")) {
					new GetSessionTokenAgain(OnContext.get(mContext),mStatus, new GetSessionToken()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else if (mStatus.equalsIgnoreCase("100")) {
					// Only these two exact server messages, compared ignoring case, give feedback;
					// any other status-100 message shows nothing.
					String messageReceived = json.getString("data");

					if (messageReceived.equalsIgnoreCase("Your phone number and sms code doesn't matched.")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(YoChangePhoneNumber.this,R.style.DefaultAlertDialogStyle);
						builder.setTitle(Html.fromHtml("<b>" + getString(
								R.string.uh_oh) + "<br/>" + getString(R.string.something) + "</b>"));
						builder.setMessage(getResources().getString(R.string.something_description));
						builder.setCancelable(true);
						builder.setPositiveButton(getResources().getString(R.string.got_it),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								});

						AlertDialog alert = builder.create();
						alert.show();

					} else if (messageReceived.equalsIgnoreCase("User name should be minimum 3 characters")) {
						new CustomToast(getApplicationContext(),
								getResources().getString(R.string.username_minimum_char));
					}
				} else if (mStatus.equalsIgnoreCase("406")) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.device_time_incorrect), Toast.LENGTH_LONG).show();
				} else if (mStatus.equalsIgnoreCase("401")) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.security_prob_occurred), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.internal_error_occurred), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class CountTimer extends CountDownTimer {

		/**
		 * Used only through the count field, with a three-minute span and one-second ticks.
		 */
		CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button shows its call label and becomes tappable.
			callMeNowButton.setText(getString(R.string.call_now));
			Log.e("Enable_A", " Set true 1");
			callMeNowButton.setEnabled(true);
			callMeNowButton.setTextColor(getResources().getColor(R.color.colorAccentDark));
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Past one minute, 125000 ms gives mins 2 and seconds 5, shown as " 02:05". Below one
			// minute, 45000 ms is shown as " 00:45". Seconds under ten get a leading zero.
			if (millisUntilFinished > mMinute_time) {

				final long mins = millisUntilFinished / mMinute_time;
				long seconds = (millisUntilFinished % mMinute_time) / 1000;
				if (seconds < 10) {
					callMeNowButton.setText(String.format(getString(R.string.call_in), " 0" + mins + ":0" + seconds));
					callMeNowButton.setTextColor(getResources().getColor(R.color.message_content_text_color));

				} else {
					callMeNowButton.setText(String.format(getString(R.string.call_in), " 0" + mins + ":" + seconds));
					callMeNowButton.setTextColor(getResources().getColor(R.color.message_content_text_color));


				}

			} else {
				long seconds = (millisUntilFinished % mMinute_time) / 1000;
				if (seconds < 10) {
					callMeNowButton.setText(String.format(getString(R.string.call_in), " 00:0" + seconds));
					callMeNowButton.setTextColor(getResources().getColor(R.color.message_content_text_color));

				} else {
					callMeNowButton.setText(String.format(getString(R.string.call_in), " 00:" + seconds));
					callMeNowButton.setTextColor(getResources().getColor(R.color.message_content_text_color));

				}
			}

		}
	}

}
