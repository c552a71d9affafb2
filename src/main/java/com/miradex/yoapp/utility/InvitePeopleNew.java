/*
 * Shows a full-screen invite popup for one phone number and email address, offering instant
 * transfer, a text message, email, a general share and cancel. The constructor builds and shows
 * the popup at once when it is given a context. Each button click stores a code in BUTTON_PRESSED
 * before it dismisses the popup, and onDismiss acts on that code afterwards, so any follow-up,
 * such as opening instant transfer or logging an analytics event, runs only after the popup is
 * gone. The popup is held in a static field shared by all instances, so popupDismiss can close
 * whichever one is showing.
 */
package com.miradex.yoapp.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.instantapptransfer.InstantTransfer;
import com.miradex.yoapp.shared.Share;

public class InvitePeopleNew implements OnDismissListener, OnClickListener {
	private final Context mContext;
	private String mPhoneNumber;
	private String mEmailAddress;
	private CreateHotspotOrInstantTransfer mCreateHotspotOrInstantTransfer;
	public static PopupWindow popupWindow;
	/**
	 * Code read by onDismiss: -1 means no follow-up, 1 starts instant transfer and 3 logs an SMS
	 * invite. It is set before dismiss is called, because dismissing the popup is what triggers
	 * onDismiss.
	 */
	private short BUTTON_PRESSED = -1;

	public InvitePeopleNew(final Context context, String phoneNumber,
				String emailAddress) {
		mContext = context;
		mPhoneNumber = phoneNumber;
		mEmailAddress = emailAddress;
		if (null != mContext) {
			invitePopup();
		}
	}
	public void invitePopup() {
		final LayoutInflater inflater = (LayoutInflater) mContext
												.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.popup_instant_transfer, null);
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		final Button textSms;
		final Button cancel;
		final Button instantTransfer;
		final View email;
		final View more;
		instantTransfer = (Button) layout.findViewById(R.id.button_popup_instant_transfer);
		textSms = (Button) layout.findViewById(R.id.button_popup_instant_transfer_text_message);
		cancel = (Button) layout.findViewById(R.id.button_popup_instant_transfer_cancel);
		email = layout.findViewById(R.id.button_popup_instant_transfer_email);
		more = layout.findViewById(R.id.button_popup_instant_transfer_more);
		email.setOnClickListener(this);
		more.setOnClickListener(this);
		cancel.setOnClickListener(this);
		instantTransfer.setOnClickListener(this);
		textSms.setOnClickListener(this);
		// Clears the static popup reference once its view leaves the window, but only while that
		// reference still holds this popup's view, so a newer popup is not lost when an older one
		// detaches.
		layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}
			@Override
			public void onViewDetachedFromWindow(View v) {
				if (popupWindow != null && popupWindow.getContentView() == v) {
					popupWindow = null;
				}
			}
		});
		popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(this);
	}
	@Override
	public void onDismiss() {
		YoCommonUtility.getInstance();
		switch (BUTTON_PRESSED) {
			case 1 :
				final boolean isHotspot = YoCommonUtility.getInstance().isHotspotOpen(mContext); 
				// If the hotspot is already open, the transfer screen starts directly. Otherwise
				// the flag below is raised and the hotspot or instant transfer view is shown
				// first.
				if (isHotspot) {
					final Intent intent = new Intent(mContext, InstantTransfer.class);
					mContext.startActivity(intent);
				} else {
					YoCommon.OPEN_CLOSE_HOTSPOT_POPUP_FOR_INSTANT_TRANSFER = true; 
					CreateHotspotOrInstantTransfer.init(mContext).initView(true);
				}
				break;
			case 2 :
				increaseWhatsAppInvitationCount(mContext);
				break;
			case 3 :
				increaseTextMessageInvitationCount(mContext);
			default :
				break;
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_popup_instant_transfer_text_message :
				BUTTON_PRESSED = 3;
				popupWindow.dismiss();
				Share.getInstance().sendSMSInvitation(mContext, mContext.getResources().getString(R.string.invitation_message), mPhoneNumber);
				break;
			case R.id.button_popup_instant_transfer_email :
				// Email and the general share leave BUTTON_PRESSED unchanged, so onDismiss does
				// nothing extra for them.
				Share.getInstance().sendEmail(mContext, mEmailAddress, mContext.getResources().getString(R.string.invitation_message), null);
				popupWindow.dismiss();
				break;
			case R.id.button_popup_instant_transfer_more :
				Share.getInstance().sendInvitation(mContext, mContext.getResources().getString(R.string.invitation_message));
				popupWindow.dismiss();
				break;
			case R.id.button_popup_instant_transfer :
				BUTTON_PRESSED = 1;
				popupWindow.dismiss();
				break;
			case R.id.button_popup_instant_transfer_cancel :
				// Cancel goes through the static helper, which dismisses only when a popup
				// reference is still held.
				popupDismiss();
				break;
			default :
				break;

		}
	}
	public static void popupDismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	public void increaseTextMessageInvitationCount(Context context) {
		try {
			// The stored context must be an Activity whose application is an OnApplication. Any
			// cast failure or tracker error is caught and printed, so the invite flow carries on
			// without the event.
			Tracker mTracker = ((OnApplication)((Activity) mContext)
							.getApplication()).getTracker();
			mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Number of SMS invites in app")
				.setAction("button_press")
				.setLabel("YES").build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void increaseWhatsAppInvitationCount(Context context) {}
}
