/*
 * Backs a list of scanned Wi-Fi networks, drawing one row per map entry and turning row taps into
 * connect, forget or password dialogs. getView compares each row's MAC with
 * YoNetwork.CURRENT_NETWORK_MAC_ID and the current DHCP gateway to mark the row connected or
 * connecting, and leaves that result in isWifiConnecting for the row's click handler. The dialog
 * methods start one of three AsyncTasks that add or enable configurations through WifiManager,
 * each showing the shared ProgressDialog pd from onPreExecute until onPostExecute. Saved
 * configurations are matched by SSID wrapped in double quotes, the form WifiManager stores them
 * in.
 */
package com.miradex.yoapp.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.yoapp.CustomToast;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiScannerAdapter extends BaseAdapter {

	/**
	 * One map per row, read by the keys "n_name", "m_address", "s_strength" and "s_type"; the
	 * caller's list reference is kept as given, and each click handler reads it again at click
	 * time by position.
	 */
	private final ArrayList<HashMap<String, String>> itemDetailArrayList;
	private final Context _nContext;
	private final LayoutInflater mInflater;
	/**
	 * Replaced by every dialog method before building its dialog, so it only ever refers to the
	 * most recently opened prompt's builder.
	 */
	private AlertDialog.Builder alert1;
	/**
	 * Shared by all three connect tasks: each onPreExecute replaces it, and each onPostExecute
	 * dismisses whatever dialog it refers to at that moment.
	 */
	private ProgressDialog pd;
	// Custom toast object
	private CustomToast customToast = null;
	private boolean isWifiConnecting = false;

	public WifiScannerAdapter(Context context,
			ArrayList<HashMap<String, String>> itemDetailsrrayList) {
		super();
		this._nContext = context;
		mInflater = LayoutInflater.from(context);
		this.itemDetailArrayList = itemDetailsrrayList;
	}

	// Return the total number of list items held by this adapter
	public int getCount() {
		return itemDetailArrayList.size();
	}

	// Return the position itself as the item
	public Object getItem(int position) {
		return position;
	}

	// Return item_id to the adapter
	public long getItemId(int position) {
		return position;
	}

	// Method called to draw individual rows
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A recycled row view is reused as is; only when the list supplies none is a new row
		// inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_network_finder,null);
		}

		// Create a new holder object for row and cache the row children
		holder = new ViewHolder();

		holder.wifi_detailes_viewer = (RelativeLayout) convertView.findViewById(R.id.wifi_detailes_viewer);

		holder.ssid_wifi_name = (TextView) convertView.findViewById(R.id.textView1);
		
		holder.security_type_image = (ImageView) convertView.findViewById(R.id.imageViewAvatar);
		
		holder.conneted_indicator_text = (TextView) convertView.findViewById(R.id.textView2);
		
		holder.text_details = (TextView) convertView.findViewById(R.id.text_details);

		convertView.setTag(holder);

		// Set the title
		holder.ssid_wifi_name.setText(itemDetailArrayList.get(position).get("n_name"));

		// Gateway address of the current connection
		WifiManager wifiManager = (WifiManager) _nContext.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo d; 
		 d = wifiManager.getDhcpInfo(); 
		 String gateway = Formatter.formatIpAddress(d.gateway);
		
		// The details line joins MAC, strength, type and gateway with ", ", in that order.
		holder.text_details.setText(itemDetailArrayList.get(position).get("m_address") + ", "
				+ itemDetailArrayList.get(position).get("s_strength") + ", "
				+ itemDetailArrayList.get(position).get("s_type") + ", "+gateway);

		final String securityType = itemDetailArrayList.get(position).get("s_type");

		final String signalStrength = itemDetailArrayList.get(position).get("s_strength");

		final String networkName = itemDetailArrayList.get(position).get("n_name");

		final String macAddress = itemDetailArrayList.get(position).get("m_address");
		
		
		// Reset to normal because a recycled view may still carry the italic appearance applied to
		// a connected row.
		holder.ssid_wifi_name.setTypeface(null, Typeface.NORMAL);
		holder.conneted_indicator_text.setTypeface(null, Typeface.NORMAL);

		// compareTo returning 0 means the two MAC strings are exactly equal, which marks this row
		// as the network the device is on.
		if ((YoNetwork.CURRENT_NETWORK_MAC_ID != null) && (YoNetwork.CURRENT_NETWORK_MAC_ID.compareTo(macAddress) == 0)) 
		{
			
			if (!gateway.trim().equalsIgnoreCase("0.0.0.0")) 
			{	
				holder.ssid_wifi_name.setTextAppearance(_nContext, R.style.italicText);
				holder.conneted_indicator_text.setVisibility(View.VISIBLE);
				holder.conneted_indicator_text.setText(_nContext.getResources().getString(R.string.connected));
				holder.conneted_indicator_text.setTextAppearance(_nContext, R.style.italicText);
				isWifiConnecting=false;
			} else {
				holder.conneted_indicator_text.setVisibility(View.VISIBLE);
				holder.conneted_indicator_text.setText("Connecting...");
				
				holder.conneted_indicator_text.setVisibility(View.VISIBLE);
				isWifiConnecting=true;
			}

			// WEP, PSK and EAP count as secured and get the lock variant. signalStrength must
			// parse as an int; a NumberFormatException here is not caught and leaves getView.
			if (securityType.equalsIgnoreCase("WEP") || securityType.equalsIgnoreCase("PSK") || securityType.equalsIgnoreCase("EAP")) 
			{
				setNetworkStrength(holder.security_type_image, "connected-lock", Integer.parseInt(signalStrength));
			} else {
				setNetworkStrength(holder.security_type_image, "connected-unlock", Integer.parseInt(signalStrength));
			}

		} else {
			holder.conneted_indicator_text.setVisibility(View.VISIBLE);

			// An empty type and "open" in any letter case are both labelled "Open"; any other
			// value, such as "PSK", is shown as written.
			String type = itemDetailArrayList.get(position).get("s_type");
			if (type.isEmpty()) {
				holder.conneted_indicator_text.setText("Open");
			} else if (type.equalsIgnoreCase("open")) {
				holder.conneted_indicator_text.setText("Open");
			} else {
				holder.conneted_indicator_text.setText(type);
			}

			if (securityType.equalsIgnoreCase("WEP") || securityType.equalsIgnoreCase("PSK") || securityType.equalsIgnoreCase("EAP")) {

				setNetworkStrength(holder.security_type_image, "lock", Integer.parseInt(signalStrength));
			} else {
				setNetworkStrength(holder.security_type_image, "unlocked", Integer.parseInt(signalStrength));
			}
		}

		// The handler routes by state: the current network opens either the connecting dialog or
		// the forget dialog; any other network opens the remembered-network prompt if a saved
		// configuration exists, else the password dialog for PSK, a background join for OPEN, or
		// an unsupported-security toast. Any exception on this path ends in the "Failed to
		// connect." toast.
		holder.wifi_detailes_viewer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try {
					String networkSSID = itemDetailArrayList.get(position).get("n_name");
					String networkType = itemDetailArrayList.get(position).get("s_type");
					String macAddress = itemDetailArrayList.get(position).get("m_address");
					
					if ((YoNetwork.CURRENT_NETWORK_MAC_ID != null) && (YoNetwork.CURRENT_NETWORK_MAC_ID.compareTo(macAddress) == 0)) 
					{
						if (isWifiConnecting) {
							WifiNetworkIsConnecting(networkSSID);
						} else {
							ForgetFromRememberedNetwork(networkSSID);
						}
					}
					else {
						// The saved-configuration lookup comes before the type checks, so a
						// remembered network of any security type goes to the remembered-network
						// prompt rather than asking for a password again.
						WifiConfiguration conf = IsConfiguredNetwork(networkSSID);
						if (conf != null) {
							
							PromptConfigureNetworkConnector(networkSSID);
						} else if (networkType.equalsIgnoreCase("PSK")) 
						{
							ConnectToSecuredNetwork(networkSSID);
						} 
						else if (networkType.equalsIgnoreCase("OPEN")) 
						{
							ConnectToOpenNetworkParallel(new ConnectToOpenNetwork(networkSSID));
						} 
						else {
							customToast = new CustomToast(_nContext, "Security blocked, We currently support WPA/WPA2 PSK and OPEN network connection.");
						}
					}
				} catch (Exception e) {
					customToast = new CustomToast(_nContext, "Failed to connect.");
				}
			}
		});

		return convertView;
	}

	/**
	 * Shows a status dialog for a network still being joined; its cancel button only closes the
	 * dialog and takes no Wi-Fi action.
	 */
	private void WifiNetworkIsConnecting(String networkSSID) {
		try {

			LayoutInflater li = LayoutInflater.from(_nContext);
			View promptsView = li.inflate(R.layout.activity_wifi_connecting, null);
			Button cancel = (Button) promptsView.findViewById(R.id.cancel);
			TextView status = (TextView) promptsView.findViewById(R.id.textView2);
			TextView ssid = (TextView) promptsView.findViewById(R.id.textView1);
			status.setText(networkSSID + "\nMessageBase: " + "Connecting...\n");

			alert1 = new AlertDialog.Builder(_nContext);
			alert1.setView(promptsView);
			final AlertDialog alertDialog = alert1.create();
			alertDialog.show();

			cancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					if (alertDialog != null) {
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				}
			});

		} catch (Exception e) {
			customToast = new CustomToast(_nContext, "Connection Failed.");
		}
	}

	/**
	 * Asks for a passphrase and starts FinalConnector with it. MoreOption also calls this for
	 * "change password", which adds a fresh configuration rather than editing the saved one.
	 */
	private void ConnectToSecuredNetwork(String networkSSID) {
		try {

			LayoutInflater li = LayoutInflater.from(_nContext);

			View promptsView = li.inflate(R.layout.activity_wifi_authenticator, null);
			TextView title = (TextView) promptsView.findViewById(R.id.textView1);
			Button cancel = (Button) promptsView.findViewById(R.id.cancel);
			Button connect = (Button) promptsView.findViewById(R.id.connect);
			TextView ssid = (TextView) promptsView.findViewById(R.id.textView2);
			final EditText  password_get = (EditText) promptsView.findViewById(R.id.passwordbox);
			
			ssid.setText(networkSSID);
			
			alert1 = new AlertDialog.Builder(_nContext);
			alert1.setView(promptsView);
			final AlertDialog alertDialog = alert1.create();
			alertDialog.show();

			cancel.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					if (alertDialog != null) 
					{
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				}
			});

			connect.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					try 
					{
						// A passphrase shorter than 8 characters, the WPA-PSK minimum, is rejected
						// with a toast and no task is started; in both cases the dialog is
						// cancelled afterwards.
						if(password_get.getText().toString().length()<8)
						{
							customToast = new CustomToast(_nContext, "Authentication Failed.");
						}else
						{
							FinalConnectorParallel(new FinalConnector(
									networkSSID,
									password_get.getText().toString()));
						}
						

					} catch (Exception e) {
						customToast = new CustomToast(_nContext, "Connection Failed.");
					}
					alertDialog.cancel();
				}
			});

		} catch (Exception e) {
			customToast = new CustomToast(_nContext, "Connection Failed.");
		}
	}

	/**
	 * Prompt for a saved network that is not the current one: connect enables the saved
	 * configuration, forgot closes this dialog and opens the forget or change-password menu.
	 */
	private void PromptConfigureNetworkConnector(String networkSSID) {
		try {

			LayoutInflater li = LayoutInflater.from(_nContext);
			View promptsView = li.inflate(R.layout.activity_wifi_connect,
					null);
			TextView title = (TextView) promptsView.findViewById(R.id.textView1);
			Button cancel = (Button) promptsView.findViewById(R.id.cancel);
			Button connect = (Button) promptsView.findViewById(R.id.connect);
			Button forgot = (Button) promptsView.findViewById(R.id.forgot);

			TextView status = (TextView) promptsView.findViewById(R.id.textView2);
			status.setText(networkSSID + "\nMessageBase: " + "Remembered\n");

			alert1 = new AlertDialog.Builder(_nContext);
			alert1.setView(promptsView);
			final AlertDialog alertDialog = alert1.create();
			alertDialog.show();

			cancel.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					if (alertDialog != null) 
					{
						if (alertDialog.isShowing()) 
						{
							alertDialog.dismiss();
						}
					}
				}
			});

			connect.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					try 
					{
						// The configuration is looked up again at click time instead of reusing
						// the one found when the row was tapped.
						WifiConfiguration conf = IsConfiguredNetwork(networkSSID);
						ConnectToConfiguredNetworkParallel(new ConnectToConfiguredNetwork(conf));
					} 
					catch (Exception e) 
					{
						customToast = new CustomToast(_nContext, "Connection Failed.");
					}
					if (alertDialog != null) 
					{
						if (alertDialog.isShowing()) 
						{
							alertDialog.dismiss();
						}
					}
				}
			});

			forgot.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					if (alertDialog != null) 
					{
						if (alertDialog.isShowing()) 
						{
							alertDialog.dismiss();
						}
					}
					MoreOption(networkSSID);
				}
			});

		} catch (Exception e) {
			customToast = new CustomToast(_nContext, "Connection Failed.");
		}
	}

	/**
	 * Item order fixes the meaning of which: index 1 is change password, and any other index, in
	 * practice 0, forgets the network.
	 */
	private void MoreOption(String networkSSID) {

		try {
			String[] events = new String[] {
					_nContext.getResources().getString(R.string.forget) , _nContext.getResources()
							.getString(R.string.change_password) };

			AlertDialog.Builder builder = new AlertDialog.Builder(_nContext);

			builder.setItems(events, new DialogInterface.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int which) {

					if (which == 1) {
						ConnectToSecuredNetwork(networkSSID);
					} else {
						WifiManager wifi = (WifiManager) _nContext.getSystemService(Context.WIFI_SERVICE);
						FinalForgotNetworks(networkSSID, wifi);
					}
				}
			});

			builder.show();

		} catch (Exception e) {
			customToast = new CustomToast(_nContext, "Connection Failed.");
		}
	}

	/**
	 * Dialog for the network the device is on; its forgot button removes the saved configuration
	 * with that SSID.
	 */
	private void ForgetFromRememberedNetwork(String networkSSID) {
		try {

			LayoutInflater li = LayoutInflater.from(_nContext);
			View promptsView = li.inflate(R.layout.activity_wifi_forget, null);
			Button cancel = (Button) promptsView.findViewById(R.id.cancel);
			Button forgot = (Button) promptsView.findViewById(R.id.forgot);
			TextView status = (TextView) promptsView.findViewById(R.id.textView2);
			TextView ssid = (TextView) promptsView.findViewById(R.id.textView1);
			status.setText(networkSSID + "\n"+_nContext.getResources().getString(R.string.status_connected)+"\n");

			alert1 = new AlertDialog.Builder(_nContext);
			alert1.setView(promptsView);
			final AlertDialog alertDialog = alert1.create();
			alertDialog.show();

			cancel.setOnClickListener(new View.OnClickListener() 
			{

				public void onClick(View v) 
				{

					if (alertDialog != null) 
					{
						if (alertDialog.isShowing()) 
						{
							alertDialog.dismiss();
						}
					}
				}
			});

			forgot.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					try
					{
						WifiManager wifi = (WifiManager) _nContext.getSystemService(Context.WIFI_SERVICE);
						FinalForgotNetworks(networkSSID, wifi);

					} catch (Exception e) 
					{
						customToast = new CustomToast(_nContext, "Connection Failed.");
					}

					if (alertDialog != null) 
					{
						if (alertDialog.isShowing()) 
						{
							alertDialog.dismiss();
						}
					}
				}
			});

		} catch (Exception e) {
			customToast = new CustomToast(_nContext, "Connection Failed.");
		}
	}

	// AsyncTask to perform heavy load task in background thread
	public class FinalConnector extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Both values are stored unquoted; doInBackground wraps each in double quotes, the form
		 * WifiConfiguration expects for text SSIDs and passphrases.
		 */
		private final String networkSSID;
		private final String pass;

		public FinalConnector(String SSID, String password) {
			networkSSID = SSID;
			pass = password;
		}

		@Override
		protected void onPreExecute() 
		{
			
			// Runs on the UI thread before doInBackground; the non-cancelable dialog blocks input
			// until onPostExecute dismisses it.
			pd = new ProgressDialog(_nContext);
			pd.setMessage("Connecting...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... param) {

			try 
			{
				WifiManager wifiManager = (WifiManager) _nContext.getSystemService(Context.WIFI_SERVICE);
				WifiConfiguration wifiConfiguration = new WifiConfiguration();

				wifiConfiguration.SSID = "\"" + networkSSID + "\"";
				wifiConfiguration.preSharedKey = "\"" + pass + "\"";
				wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
				// Permits TKIP and CCMP as both group and pairwise ciphers, with WPA-PSK key
				// management and the RSN protocol, so access points using either cipher can be
				// joined with this configuration.
				wifiConfiguration.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.TKIP);
				wifiConfiguration.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.CCMP);
				wifiConfiguration.allowedKeyManagement
						.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wifiConfiguration.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.TKIP);
				wifiConfiguration.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.CCMP);
				wifiConfiguration.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.WEP40);
				wifiConfiguration.allowedProtocols
						.set(WifiConfiguration.Protocol.RSN);
				
				// addNetwork returns the id of the new saved entry; enableNetwork with true
				// disables the other saved networks so the device tries this one, and Wi-Fi is
				// then switched on in case the radio was off.
				int netId = wifiManager.addNetwork(wifiConfiguration);
				wifiManager.enableNetwork(netId, true);
				wifiManager.setWifiEnabled(true);
			}
			catch (Exception e)
			{
				// Failures are only logged; onPostExecute still runs and dismisses the dialog, and
				// the user gets no failure toast.
				Log.e("FinalConnector", e.toString());
			}
			catch(Error e)
			{
				Log.e("FinalConnector", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			try 
			{
				// Wrapped in a try because pd may already have been replaced by another task or
				// its window may be gone.
				pd.dismiss();
				
			} catch (Exception e) 
			{
				Log.e("FinalConnector", e.toString());
			}
			catch(Error e)
			{
				Log.e("FinalConnector", e.toString());
			}
		}
	}

	// AsyncTask to perform heavy load task in background thread
	public class ConnectToConfiguredNetwork extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Only networkId is used; the entry is already saved, so no new configuration is added.
		 */
		private final WifiConfiguration conf;

		public ConnectToConfiguredNetwork(WifiConfiguration config) 
		{
			conf = config;
		}

		@Override
		protected void onPreExecute() {
				pd = new ProgressDialog(_nContext);
				pd.setMessage("Connecting...");
				pd.setCancelable(false);
				pd.show();
		}

		@Override
		protected Void doInBackground(Void... param) 
		{
			try
			{
				WifiManager wifiManager = (WifiManager) _nContext.getSystemService(Context.WIFI_SERVICE);
				// The device joins the existing saved entry with its stored credentials, again
				// disabling the other saved networks.
				int netId = conf.networkId;
				wifiManager.enableNetwork(netId, true);
				wifiManager.setWifiEnabled(true);
			}
			catch (Exception e) 
			{
				Log.e(this.toString(), e.toString());
			}
			catch(Error e)
			{
				Log.e(this.toString(), e.toString());
			}

	
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			try 
			{
				pd.dismiss();
			} 
			catch (Exception e) 
			{
				Log.e(this.toString(), e.toString());
			}
			catch(Error e)
			{
				Log.e(this.toString(), e.toString());
			}
			

		}
	}

	// AsyncTask to perform heavy load task in background thread
	public class ConnectToOpenNetwork extends AsyncTask<Void, Void, Void> {
		private final String ssid_name;
		/**
		 * Written in doInBackground and read in onPostExecute; set only when an Exception occurs,
		 * so an Error is logged without producing a toast.
		 */
		private boolean connectFailed = false;

		public ConnectToOpenNetwork(String SSID) {
			ssid_name = SSID;
		}

		@Override
		protected void onPreExecute() {
				pd = new ProgressDialog(_nContext);
				pd.setMessage("Connecting...");
				pd.setCancelable(false);
				pd.show();
		}

		@Override
		protected Void doInBackground(Void... param) {
			try
			{
				WifiConfiguration conf = new WifiConfiguration();
				conf.SSID = "\"" + ssid_name + "\""; 
				// KeyMgmt.NONE with no key set describes an open network.
				conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	
				WifiManager wifiManager = (WifiManager) _nContext.getSystemService(Context.WIFI_SERVICE);
	
				int netId = wifiManager.addNetwork(conf);
				wifiManager.enableNetwork(netId, true);
	
				wifiManager.setWifiEnabled(true);
			}
			catch (Exception e) 
			{
				connectFailed = true;
				Log.e("ConnectToOpenNetwork", e.toString());
			} 
			catch(Error e)
			{
				Log.e("ConnectToOpenNetwork", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try
			{
			pd.dismiss();
			if (connectFailed) {
				customToast = new CustomToast(_nContext, "Connection Failed.");
			}
			}
			catch (Exception e) 
			{
				Log.e("ConnectToOpenNetwork", e.toString());
			}
			catch(Error e)
			{
				Log.e("ConnectToOpenNetwork", e.toString());
			}
		}
	}

	/**
	 * From API 11, plain execute() runs tasks one at a time on a single background thread; the
	 * thread pool executor lets this task run alongside others. Older versions fall back to
	 * execute().
	 */
	@TargetApi(11)
	private void FinalConnectorParallel(FinalConnector n) {
		if (Build.VERSION.SDK_INT >= 11) {
			n.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			n.execute();
		}
	}

	/**
	 * Removes the first saved configuration whose SSID equals the quoted name exactly, with letter
	 * case respected, then persists the change with saveConfiguration. A null list from
	 * getConfiguredNetworks throws inside the loop and ends in the "Failed." toast.
	 */
	private void FinalForgotNetworks(String networkSSID, WifiManager wifi) 
	{
		try
		{
			List<WifiConfiguration> _tempConfiguration = wifi.getConfiguredNetworks();
			for (WifiConfiguration c : _tempConfiguration) 
			{
				WifiConfiguration conn_conf = c;
				if ((conn_conf.SSID != null) && conn_conf.SSID.equals("\""+ networkSSID + "\"")) {
					wifi.removeNetwork(conn_conf.networkId);
					wifi.saveConfiguration();
					break;
				}
			}
		}
		catch(Exception e)
		{
			customToast = new CustomToast(_nContext, "Failed.");
		}
		
	}

	/**
	 * Matching ignores letter case and the loop does not stop, so if several saved entries match,
	 * the last one wins. Any exception, such as a null configuration list, is printed and null is
	 * returned, so callers treat it as not remembered.
	 */
	private WifiConfiguration IsConfiguredNetwork(String ssid) {
		String quoteSSID = null;
		WifiConfiguration confi = null;
		try {
			quoteSSID = convertToQuotedString(ssid);

			WifiManager wifi = (WifiManager) _nContext.getSystemService(Context.WIFI_SERVICE);
			List<WifiConfiguration> configurations = wifi.getConfiguredNetworks();
			for (WifiConfiguration configuration : configurations) {

				if (quoteSSID.equalsIgnoreCase(configuration.SSID)) {
					confi = configuration;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return confi;
	}

	/**
	 * Quotes the SSID unless it is already quoted. For example MyNet becomes "MyNet" with quotes
	 * added, while a value that already starts and ends with a quote is returned unchanged. A
	 * single quote character has lastPos 0, fails the check and is wrapped.
	 */
	private static String convertToQuotedString(String string) {
		if (TextUtils.isEmpty(string))
			return "";

		final int lastPos = string.length() - 1;
		if (lastPos > 0
				&& (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
			return string;
		}

		return "\"" + string + "\"";
	}

	@TargetApi(11)
	private void ConnectToOpenNetworkParallel(ConnectToOpenNetwork n) {
		if (Build.VERSION.SDK_INT >= 11) {
			n.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			n.execute();
		}
	}

	@TargetApi(11)
	private void ConnectToConfiguredNetworkParallel(
			ConnectToConfiguredNetwork n) {
		if (Build.VERSION.SDK_INT >= 11) {
			n.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			n.execute();
		}
	}

	/**
	 * Row child views for one list item; getView fills a new one on each call and stores it as the
	 * row's tag.
	 */
	static class ViewHolder {

		RelativeLayout wifi_detailes_viewer;

		TextView ssid_wifi_name;

		ImageView security_type_image;

		TextView conneted_indicator_text;

		TextView text_details;

	}

	/**
	 * status selects one of four groups by case-insensitive match, and strength is banded into at
	 * most 25, 26 to 50, 51 to 75 and above 75. For example 60 falls only in the third band, so
	 * exactly one setImageResource runs. A status matching no group leaves the image unchanged.
	 */
	private void setNetworkStrength(ImageView img, String status, int strength) {

		if (status.equalsIgnoreCase("connected-lock")) {
			if (strength <= 25) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 25 && strength <= 50) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 50 && strength <= 75) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 75) {
				img.setImageResource(R.drawable.close);
			}
		}

		if (status.equalsIgnoreCase("connected-unlock")) {
			if (strength <= 25) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 25 && strength <= 50) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 50 && strength <= 75) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 75) {
				img.setImageResource(R.drawable.close);
			}
		}

		if (status.equalsIgnoreCase("lock")) {
			if (strength <= 25) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 25 && strength <= 50) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 50 && strength <= 75) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 75) {
				img.setImageResource(R.drawable.close);
			}
		}

		if (status.equalsIgnoreCase("unlocked")) {
			if (strength <= 25) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 25 && strength <= 50) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 50 && strength <= 75) {
				img.setImageResource(R.drawable.close);
			}
			if (strength > 75) {
				img.setImageResource(R.drawable.close);
			}
		}
	}
}
