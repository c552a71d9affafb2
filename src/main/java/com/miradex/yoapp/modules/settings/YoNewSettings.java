/*
 * Builds the settings screen: it inflates the layout, registers the fragment as the click listener
 * for eight buttons, gives those buttons and the title the shared Neris Semi typeface, and
 * configures UserVoice before the view is returned. onClick dispatches by view id. Most cases open
 * another activity with a bottom-to-top animation, while the update button opens a dialog that
 * shows the cache size and can clear it through UserPrefs. onResume and onPause bracket each
 * visible period with analytics tracking, and every resume also starts a background contacts
 * refresh.
 */
package com.miradex.yoapp.modules.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.internal.widget.AbsSpinnerICS;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miradex.yoapp.DataUsageRoot;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoAboutYo;
import com.uservoice.uservoicesdk.activity.PortalActivity;

import unnamed.UservoiceConfig;
import unnamed.UservoiceManager;
import unnamed.AnalyticsTracker;
import unnamed.UservoiceSetup;
import unnamed.UserPrefs;
import unnamed.AudioSender;
import unnamed.ContactsRefreshTask;

/**
 * The fragment is the single click listener for every button it inflates, so a new button must be
 * registered in onCreateView and its id added to the switch in onClick.
 */
public class YoNewSettings extends Fragment implements View.OnClickListener {

	/**
	 * The framework recreates fragments through a public no-argument constructor, so this one must
	 * stay public and take no arguments.
	 */
	public YoNewSettings() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View result = inflater.inflate(R.layout.new_settings, container, false);

		Button profile_settings_button = (Button) result
				.findViewById(R.id.profile_button);
		profile_settings_button.setOnClickListener(this);
		// lazily load the shared Neris Semi typeface
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		// mNerisSemi is static, so the asset is read only while the field is still null and every
		// later block reuses it. The asset manager comes from the static mContext field, not from
		// getActivity().
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		profile_settings_button.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

		Button data_usage = (Button) result.findViewById(R.id.data_usage);
		data_usage.setOnClickListener(this);
		// Each later button repeats the same init-and-check; once mNerisSemi is set, only the
		// setTypeface call has an effect.
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		data_usage.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

		Button message_settings_button = (Button) result
				.findViewById(R.id.message_settings);
		message_settings_button.setOnClickListener(this);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		message_settings_button.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

		Button others_button = (Button) result.findViewById(R.id.others_settings);
		others_button.setOnClickListener(this);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		others_button.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

		Button privacy_settings_button = (Button) result
				.findViewById(R.id.privacy);
		privacy_settings_button.setOnClickListener(this);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		privacy_settings_button.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

		Button faq_button = (Button) result.findViewById(R.id.faq);
		faq_button.setOnClickListener(this);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		faq_button.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

		Button about_yo_button = (Button) result.findViewById(R.id.about);
		about_yo_button.setOnClickListener(this);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		about_yo_button.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

		Button updateButton = (Button) result.findViewById(R.id.update);
		updateButton.setOnClickListener(this);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		updateButton.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

		// INVISIBLE, unlike GONE, keeps the button's space in the layout, so the other buttons
		// stay in place when AudioSender reports no support.
		if (AudioSender.isSupported(getActivity())) {
			updateButton.setVisibility(Button.VISIBLE);
		} else {
			updateButton.setVisibility(Button.INVISIBLE);
		}

		TextView settings_title = (TextView) result
				.findViewById(R.id.settings_title);
		ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.init$3cee536a(getActivity());
		if (ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi == null) {
			ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi = Typeface.createFromAsset(
					ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mContext.getAssets(),
					"fonts/neris_semi.otf");
		}
		settings_title
				.setTypeface(ActionBarDrawerToggle.ActionBarDrawerToggleImplJellybeanMR2.mNerisSemi);

		// configure the UserVoice support portal
		UservoiceConfig config = new UservoiceConfig("feedback.example");
		config.enabled = true;
		FragmentActivity activity = getActivity();
		// Clearing instance before init drops any manager left from an earlier view. After init
		// and setTraits, a manager is created if instance is still null, and it then receives this
		// activity as its context and the enabled config.
		UservoiceManager.instance = null;
		UservoiceSetup.init(activity);
		UservoiceSetup.setTraits(config.traits);
		if (UservoiceManager.instance == null) {
			UservoiceManager.instance = new UservoiceManager();
		}
		UservoiceManager.instance.context = activity;
		if (UservoiceManager.instance == null) {
			UservoiceManager.instance = new UservoiceManager();
		}
		UservoiceManager.instance.config = config;

		return result;
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall to default and do nothing. Each navigation case calls
		// overridePendingTransition right after starting the activity, which is when the custom
		// animation takes effect.
		switch (v.getId()) {
		case R.id.profile_button:
			startActivity(new Intent(getActivity(), YoUserProfileEdit.class));
			getActivity().overridePendingTransition(R.anim.bottom_to_top,
					R.anim.bottom_to_top_push);
			break;
		case R.id.data_usage:
			startActivity(new Intent(getActivity(), DataUsageRoot.class));
			getActivity().overridePendingTransition(R.anim.bottom_to_top,
					R.anim.bottom_to_top_push);
			break;
		case R.id.message_settings:
			startActivity(new Intent(getActivity(),
					YoSettingsSettingsMessageSettings.class));
			getActivity().overridePendingTransition(R.anim.bottom_to_top,
					R.anim.bottom_to_top_push);
			break;
		case R.id.others_settings:
			startActivity(new Intent(getActivity(), OthersSettings.class));
			getActivity().overridePendingTransition(R.anim.bottom_to_top,
					R.anim.bottom_to_top_push);
			break;
		case R.id.privacy:
			startActivity(new Intent(getActivity(),
					YoSettingsSettingsPrivacy.class));
			getActivity().overridePendingTransition(R.anim.bottom_to_top,
					R.anim.bottom_to_top_push);
			break;
		// Opens the UserVoice portal, which is started from the host activity rather than the
		// fragment.
		case R.id.faq:
			getActivity().startActivity(
					new Intent(getActivity(), PortalActivity.class));
			getActivity().overridePendingTransition(R.anim.bottom_to_top,
					R.anim.bottom_to_top_push);
			break;
		case R.id.about:
			startActivity(new Intent(getActivity(), YoAboutYo.class));
			getActivity().overridePendingTransition(R.anim.bottom_to_top,
					R.anim.bottom_to_top_push);
			break;
		case R.id.update:

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			Context activity = getActivity();
			// The static mContext is filled only once, with the application context, so the stored
			// reference does not hold this activity; later calls reuse whatever was stored first.
			if (AbsSpinnerICS.RecycleBin.mContext == null && activity != null) {
				AbsSpinnerICS.RecycleBin.mContext = activity.getApplicationContext();
			}
			// formatShortFileSize turns the byte count from getCacheSize into a short, rounded
			// size with a unit, and that text sits between the two string resources in the
			// question.
			String cacheSize = Formatter
					.formatShortFileSize(
							getActivity().getApplicationContext(),
							UserPrefs.getInstance(AbsSpinnerICS.RecycleBin.mContext)
									.getCacheSize());

			String message = getResources().getString(R.string.yo_update_one)
					+ cacheSize
					+ getResources().getString(R.string.yo_update_two);
			builder.setMessage(message);
			// getActivity() is evaluated when Yes is tapped, not when the dialog is built.
			builder.setPositiveButton(getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							UserPrefs.getInstance(getActivity())
									.clearCache();

						}
					});
			// The listener is empty because an AlertDialog dismisses itself when either button is
			// pressed.
			builder.setNegativeButton(getResources()
					.getString(R.string.not_now),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			builder.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracking starts on every resume and stops in onPause, so the two calls stay paired.
		AnalyticsTracker.trackScreen(getActivity(), "Setting");
		ContactsRefreshTask refreshTask = new ContactsRefreshTask(getActivity());
		// A new task is built on every resume because an AsyncTask instance can execute only once.
		// THREAD_POOL_EXECUTOR runs it alongside other AsyncTasks instead of queuing it on the
		// default serial executor.
		refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTracker.stopTracking();
	}
}
