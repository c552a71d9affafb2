/*
 * Shows the address this device serves on and lets the user confirm stopping it. onCreate builds
 * an http URL from the hotspot or device IP and the configured port, then shows it as text and as
 * a QR code. It starts an APK backup in the background and creates a RunHttpServer over the backup
 * folder and the user's profile name and image. Back, the cancel button and the toolbar home arrow
 * all open ShowCancelPopup rather than closing directly. onDestroy stops the server if one was
 * created; the static httpServer field is shared with the popup.
 */
package com.miradex.yoapp.instantapptransfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.miradex.yoapp.OnApplication;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.provider.pref.MyInfoPrefManager;
import com.miradex.yoapp.connectivity.ConnectionUtility;
import com.miradex.yoapp.local.communicator.httphandler.RunHttpServer;
import com.miradex.yoapp.qrcodeencoder.QRCodeEncoder;
import com.miradex.yoapp.utility.OnPrefManager;
import com.miradex.yoapp.utility.OnView;
import com.miradex.yoapp.utility.RTLViewUtility;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.lang.reflect.Method;

public class InstantTransfer extends AppCompatActivity {

	private Context mContext = null;

	private TextView textHotspotName;
	Button nextStep;

	Toolbar mActionToolbar;
	Tracker tracker;
	/**
	 * Static so ShowCancelPopup can stop the server from its OK handler. If construction throws,
	 * it is set to null.
	 */
	public static RunHttpServer httpServer = null;
	private boolean isHotspot = false;
	private TextView urlTextView, textViewBottom, textViewTop;
	private ImageView qrCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_yo_transfer_for_active_hotspot);
		OnView.init().setStatusBarColor(getWindow(), this,
				getResources().getColor(R.color.colorPrimaryDark), true);

		textHotspotName = (TextView) findViewById(R.id.letConnectMessageTextView);

		// Shows the stored hotspot name first; on API 23 and later, onResume may replace it with
		// the SSID read from the live hotspot configuration.
		textHotspotName.setText(OnPrefManager.init(OnContext.get(mContext)).getHotSpotName());

		initActionToolbarUi();
		initActionToolbarData();

		tracker = ((OnApplication) OnContext.get(InstantTransfer.this)).getTracker();
		urlTextView = (TextView) findViewById(R.id.textView_yo_transfer_for_active_hotspot_ip_address);
		qrCode = (ImageView) findViewById(R.id.image_qr_coader_yo_transfer_for_active_hotspot);
		nextStep = (Button) findViewById(R.id.button_popup_instant_transfer_next);
		Button cancelHotspot = (Button) findViewById(R.id.button_popup_instant_transfer_cancel);

		// From here on mContext is the activity itself, which the port lookup, hotspot check and
		// server constructor below depend on.
		mContext = InstantTransfer.this;
		int port = mContext.getResources().getInteger(R.integer.httpport);
		isHotspot = YoCommonUtility.getInstance().isHotspotOpen(mContext);
		String url = "http://" + ((isHotspot) ? ConnectionUtility.getWifiApIpAddress()
				: ConnectionUtility.getDeviceIpAddress(true)) + ":" + port + "/";
		urlTextView.setText(url);

		// Started asynchronously; onCreate continues to create the server without waiting for the
		// backup to finish.
		new BackUpApk(InstantTransfer.this).execute();

		// The QR code encodes exactly the same string shown in urlTextView.
		generateQrCode(url);
		cancelHotspot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes through onBackPressed, so the cancel button gets the same confirmation
				// popup as the back key.
				onBackPressed();

			}
		});

		urlTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the older android.text ClipboardManager, whose setText copies the displayed
				// URL as plain text.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(urlTextView.getText());
			}
		});

		// This folder under external storage is handed to the server below as its path.
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/YO/Backup APK";
		String ownUserProfile = MyInfoPrefManager.onPref(OnContext.get(mContext))
				.getMyProfileName();
		String ownProfileImage = OnPrefManager.init(OnContext.get(mContext))
				.getUserProfileImage();

		// A failed server start is logged, and the URL and QR code are cleared from the screen.
		try {

			httpServer = new RunHttpServer(mContext, port, path, ownUserProfile,
					ownProfileImage);

		} catch (Exception e) {
			e.printStackTrace();
			httpServer = null;
			urlTextView.setText("");
			qrCode.setImageDrawable(null);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the live hotspot SSID only on API 23 and later; on older versions the name set in
		// onCreate stays.
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				WifiConfiguration wifiConfig = new WifiConfiguration();
				wifiConfig.SSID = "MyAP";
				wifiConfig.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// Read the current hotspot name through the hidden WifiManager API
				Method getConfigMethod = wifiManager.getClass()
						.getMethod("getWifiApConfiguration");
				Method getWifiApState = wifiManager.getClass().getMethod("getWifiApState");
				// Any failure here, such as a missing hidden method or a null configuration when
				// the SSID is read, is caught below and leaves the displayed name unchanged.
				WifiConfiguration wifiConfigu = (WifiConfiguration) getConfigMethod
						.invoke(wifiManager);
				String yourSSID = wifiConfigu.SSID;
				textHotspotName.setText(yourSSID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The server is stopped only if it was created; any exception while stopping is logged
		// rather than rethrown from onDestroy.
		try {
			if (httpServer != null)
				httpServer.stopServerTask();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is not finished here; it finishes only when the user confirms with OK in
		// the popup.
		new ShowCancelPopup(this);

	}

	@SuppressLint("NewApi")
	private void generateQrCode(String data) {

		int width = 0;
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;
		// Uses the shorter screen side so the code fits in either orientation. For example,
		// 1080x1920 gives 1080, and 1080 * 3 / 4 = 810 pixels.
		if (screenWidth >= screenHeight)
			width = screenHeight;
		else
			width = screenWidth;

		width = (width * 3) / 4;

		BitmapFactory.decodeResource(getResources(),
				R.drawable.app_icon);
		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(data, null, "TEXT_TYPE",
				BarcodeFormat.QR_CODE.toString(), width);
		// If encoding fails, the exception is logged and the ImageView keeps whatever it showed
		// before.
		try {
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
			qrCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The function merges two bitmaps together on top of each other
	 *
	 * @param background , the bitmap drawable on the background
	 * @param foreground , the drawable to draw on top (for example a logo)
	 * @return the merged bitmap
	 */
	public static Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {

		// The result has the background's size and config, so anything of the foreground outside
		// those bounds is clipped.
		Bitmap newBitmap = Bitmap.createBitmap(background.getWidth(),
				background.getHeight(), background.getConfig());
		Canvas canvas = new Canvas(newBitmap);

		canvas.drawBitmap(background, new Matrix(), null);

		// Centers the foreground. For example, a canvas 800 wide and a foreground 200 wide give
		// (800 - 200) / 2 = 300; a larger foreground gives a negative offset.
		int middleX = (canvas.getWidth() - foreground.getWidth()) / 2;
		int middleY = (canvas.getHeight() - foreground.getHeight()) / 2;

		canvas.drawBitmap(foreground, middleX, middleY, null);
		return newBitmap;
	}

	private void initActionToolbarUi() {
		mActionToolbar = (Toolbar) findViewById(R.id.instantTransferToolbar);

		// When the toolbar is missing, only an error is logged, and initActionToolbarData then
		// skips setting the title as well.
		if (mActionToolbar != null) {
			RTLViewUtility.getInstance().setBackButtonStyle(this, mActionToolbar);

			setSupportActionBar(mActionToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		} else {
			Log.e("toolbar is null", "");
		}
	}

	// Set toolbar title text.

	private void initActionToolbarData() {

		if (mActionToolbar != null) {

			Typeface typefaceTitle = Typeface.DEFAULT;

			setTitle(mActionToolbar, getResources().getString(R.string.instant_transfer),
					typefaceTitle);

		}
	}

	private void setTitle(Toolbar toolbar, String title, Typeface typeface) {

		getSupportActionBar().setTitle(title);

		// OnView looks up the toolbar's title view; when it returns null, only the action bar
		// title text is applied.
		TextView mTitleTextView = OnView.init().getTextViewFrom(toolbar,
				"mTitleTextView");
		if (mTitleTextView != null) {
			mTitleTextView.setTextColor(getResources().getColor(R.color.White));

			if (typeface != null) {
				mTitleTextView.setTypeface(typeface);
			}

			/** set title text size for landscape mode */
			if (OnView.init().getIsLandscapMode(this)) {
				mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						OnView.init().getDimenInSp(this, R.dimen.title_text_size));

			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's up arrow is treated like the back key. Because true is returned for every
		// item, all selections count as handled.
		switch (item.getItemId()) {

		case android.R.id.home: {
			onBackPressed();
			break;
		}

		default:
			break;
		}

		return true;
	}
}
