/*
 * Lists Wi-Fi scan results in a RecyclerView and turns a tap on a row into a dialog or a
 * background WifiManager call. Each row is a HashMap read by the keys "n_name", "m_address",
 * "s_strength" and "s_type". Binding compares the row's MAC with YoNetwork.CURRENT_NETWORK_MAC_ID
 * and checks the DHCP gateway to label the row as connected, connecting or by its security type. A
 * tap leads to a status dialog for the current network, a Connect/More dialog for a saved
 * configuration, a password prompt for PSK, or a direct join for OPEN. The isWifiConnecting flag
 * is written during binding and read later by the click handler.
 */
package com.miradex.yoapp.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The constructor stores the caller's list reference, so rows change only when the caller edits
 * that list and notifies the adapter, as RecyclerView requires.
 */
public class RecyclerWifiScannerAdapter extends RecyclerView.Adapter<RecyclerWifiScannerAdapter.WifiScannerViewHolder> {


    /**
     * Caches the row's views from list_item_network_finder once, so binding does not repeat
     * findViewById: textView1 holds the SSID, imageViewAvatar the security icon, textView2 the
     * status label and text_details the detail line.
     */
    static class WifiScannerViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout wifi_detailes_viewer;
        TextView ssid_wifi_name;
        ImageView security_type_image;
        TextView conneted_indicator_text;
        TextView text_details;

        public WifiScannerViewHolder(View view) {
            super(view);
            wifi_detailes_viewer = (RelativeLayout) view.findViewById(R.id.wifi_detailes_viewer);
            ssid_wifi_name = (TextView) view.findViewById(R.id.textView1);
            security_type_image = (ImageView) view.findViewById(R.id.imageViewAvatar);
            conneted_indicator_text = (TextView) view.findViewById(R.id.textView2);
            text_details = (TextView) view.findViewById(R.id.text_details);
        }
    }


    Context mContext;
    /**
     * Every map must hold all four keys. "s_strength" must parse as an int and "s_type" must be
     * non-null, or onBindViewHolder throws.
     */
    private final ArrayList<HashMap<String, String>> itemDetailArrayList;
    /**
     * One flag for the whole adapter, not one per row. It is set only when the row matching the
     * current MAC is bound, and it keeps its last value until that row is bound again.
     */
    private boolean isWifiConnecting = false;


    public RecyclerWifiScannerAdapter(Context context, ArrayList<HashMap<String, String>> itemDetailArrayList) {
        this.mContext = context;
        this.itemDetailArrayList = itemDetailArrayList;
    }

    @Override
    public WifiScannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_network_finder, parent, false);

        return new WifiScannerViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final WifiScannerViewHolder holder, final int position) {


        holder.ssid_wifi_name.setText(itemDetailArrayList.get(position).get("n_name"));
        // Holders are recycled, so the typeface is reset to NORMAL before the current-network
        // branch may apply the italic style again.
        holder.ssid_wifi_name.setTypeface(null, Typeface.NORMAL);
        holder.conneted_indicator_text.setTypeface(null, Typeface.NORMAL);

        final WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wifiManager.getDhcpInfo();
        String s_dns1 = Formatter.formatIpAddress(d.gateway);

        // The detail line is MAC, strength, type and gateway, comma-separated. The gateway is the
        // device's current one, so every row shows the same value.
        holder.text_details.setText(itemDetailArrayList.get(position).get("m_address") + ", " + itemDetailArrayList.get(position).get("s_strength") + ", "
                + itemDetailArrayList.get(position).get("s_type") + ", " + s_dns1);


        // These values are read once for the display logic below. The click listener reads the
        // list again when it is tapped.
        final String securityType = itemDetailArrayList.get(position).get("s_type");
        final String strength = itemDetailArrayList.get(position).get("s_strength");
        final String networkName = itemDetailArrayList.get(position).get("n_name");
        final String macAddress = itemDetailArrayList.get(position).get("m_address");

        // compareTo is an exact, case-sensitive match. A null MAC in the row throws a
        // NullPointerException here when a current ID is set.
        if (YoNetwork.CURRENT_NETWORK_MAC_ID != null && YoNetwork.CURRENT_NETWORK_MAC_ID.compareTo(macAddress) == 0) {

            if (!s_dns1.trim().equalsIgnoreCase("0.0.0.0")) {
                holder.ssid_wifi_name.setTextAppearance(mContext, R.style.italicText);
                holder.conneted_indicator_text.setVisibility(View.VISIBLE);
                holder.conneted_indicator_text.setText(mContext.getResources().getString(R.string.connected));
                holder.conneted_indicator_text.setTextAppearance(mContext, R.style.italicText);

                // Cleared here so a tap on this row opens the Forget dialog rather than the
                // Connecting one.
                isWifiConnecting = false;
            } else {
                holder.conneted_indicator_text.setVisibility(View.VISIBLE);
                String connectingText = "Connecting...";
                holder.conneted_indicator_text.setText(connectingText);

                holder.conneted_indicator_text.setVisibility(View.VISIBLE);

                // Set so a tap on this row opens WifiNetworkIsConnecting instead of
                // ForgetFromRememberedNetwork.
                isWifiConnecting = true;

            }
            // Only WEP, PSK and EAP, in any case, count as locked; any other type, including
            // empty, takes the unlock variant. Integer.parseInt throws NumberFormatException on a
            // non-numeric strength, and nothing here catches it.
            if (securityType.equalsIgnoreCase("WEP") || securityType.equalsIgnoreCase("PSK") || securityType.equalsIgnoreCase("EAP")) {
                setNetworkStrength(holder.security_type_image, "connected-lock", Integer.parseInt(strength));
            } else {
                setNetworkStrength(holder.security_type_image, "connected-unlock", Integer.parseInt(strength));
            }

        } else {

            holder.conneted_indicator_text.setVisibility(View.VISIBLE);

            // An empty type and "open" in any case are both shown as "Open". Any other text, such
            // as "PSK", is shown as is. A null type throws on isEmpty.
            String type = itemDetailArrayList.get(position).get("s_type");
            if (type.isEmpty()) {
                holder.conneted_indicator_text.setText("Open");
            } else if (type.equalsIgnoreCase("open")) {
                holder.conneted_indicator_text.setText("Open");
            } else {
                holder.conneted_indicator_text.setText(type);
            }

            if (securityType.equalsIgnoreCase("WEP") || securityType.equalsIgnoreCase("PSK") || securityType.equalsIgnoreCase("EAP")) {
                setNetworkStrength(holder.security_type_image, "lock", Integer.parseInt(strength));
            } else {
                setNetworkStrength(holder.security_type_image, "unlocked", Integer.parseInt(strength));
            }

        }


        // A new listener is set on every bind and captures this bind's position. At click time it
        // looks the row up again by that position.
        holder.wifi_detailes_viewer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Any exception while routing the tap, such as a missing key or a bad index, ends
                // in the "Failed to connect." toast.
                try {


                    String networkSSID = itemDetailArrayList.get(position).get("n_name");
                    String network_type = itemDetailArrayList.get(position).get("s_type");
                    String mac_address = itemDetailArrayList.get(position).get("m_address");

                    // Same MAC test as in binding. isWifiConnecting reflects the most recent bind
                    // of the connected row, not the state at click time.
                    if (YoNetwork.CURRENT_NETWORK_MAC_ID != null && YoNetwork.CURRENT_NETWORK_MAC_ID.compareTo(mac_address) == 0) {
                        if (isWifiConnecting) {

                            // The current network has no address yet, so only the informational
                            // Connecting dialog is offered.
                            WifiNetworkIsConnecting(networkSSID);

                        } else {


                            ForgetFromRememberedNetwork(networkSSID); //Opens a new dialog.
                        }
                    } else {

                        // The remembered check runs before the security-type checks, so a saved
                        // network gets the Connect and More prompt instead of a password prompt.
                        // Any type other than PSK or OPEN is refused with a toast.
                        if (IsConfiguredNetwork(networkSSID) != null) {
                            //If It is a remembered network

                            PromptConfigureNetworkConnector(networkSSID);  //Opens a new dialog.

                        } else if (network_type.equalsIgnoreCase("PSK")) {
                            //If It is a protected network and not already configured.

                            ConnectToSecuredNetwork(networkSSID);  //Opens a new dialog.

                        } else if (network_type.equalsIgnoreCase("OPEN")) {
                            //If It is a Open network which does not require a password

                            ConnectToOpenNetworkParallel(new ConnectToOpenNetwork(networkSSID)); // Has a progress dialog.
                        } else {

                            //If It is a open network with other security ie: UNSECURED
                            new CustomToast(mContext, "Security blocked, We currently support WPA/WPA2 PSK and OPEN network connection.");
                        }
                    }
                } catch (Exception e) {
                    new CustomToast(mContext, "Failed to connect.");
                }

            }
        });

    }


    /**
     * Picks an icon by type string and strength bucket: up to 25, 26 to 50, 51 to 75, and over 75.
     * The buckets do not overlap, so at most one setImageResource runs per call. For example, 60
     * with "lock" falls in the third bucket. Every bucket of every type sets R.drawable.close. A
     * type matching none of the four strings leaves the recycled image unchanged.
     */
    private void setNetworkStrength(ImageView security_type_image, String type, int strenth) {
        if (type.equalsIgnoreCase("connected-lock")) {
            if (strenth <= 25) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 25 && strenth <= 50) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 50 && strenth <= 75) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 75) {
                security_type_image.setImageResource(R.drawable.close);
            }
        }

        if (type.equalsIgnoreCase("connected-unlock")) {
            if (strenth <= 25) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 25 && strenth <= 50) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 50 && strenth <= 75) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 75) {
                security_type_image.setImageResource(R.drawable.close);
            }
        }
        if (type.equalsIgnoreCase("lock")) {
            if (strenth <= 25) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 25 && strenth <= 50) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 50 && strenth <= 75) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 75) {
                security_type_image.setImageResource(R.drawable.close);
            }
        }
        if (type.equalsIgnoreCase("unlocked")) {

            if (strenth <= 25) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 25 && strenth <= 50) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 50 && strenth <= 75) {
                security_type_image.setImageResource(R.drawable.close);
            }
            if (strenth > 75) {
                security_type_image.setImageResource(R.drawable.close);
            }

        }
    }


    /**
     * Shows an informational dialog for the current network while it waits for an address. Its
     * only button, Cancel, just closes it.
     */
    private void WifiNetworkIsConnecting(final String networkSSID) {
        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
            String wifi_auth = mContext.getString(R.string.wifi_auth);

            // The title is the wifi_auth string wrapped in <b> and rendered through Html.fromHtml,
            // so it appears bold. The other dialogs build their titles the same way.
            String html = "<b>" + wifi_auth + "</b>";

            alert.setTitle(Html.fromHtml(html));
            String new_con = "\nMessageBase: Connecting...\n";
            alert.setMessage(networkSSID + new_con);


            alert.setPositiveButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The instanceof test already rejects null, so the dialog is dismissed only
                    // when it is still showing.
                    if (dialog != null && dialog instanceof AlertDialog) {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }

                }
            });


            AlertDialog confirmPassword = alert.create();
            confirmPassword.show();


        } catch (Exception e) {

            // Failures while building or showing the dialog are turned into a toast instead of
            // crashing the tap handler.
            new CustomToast(mContext, "Connection Failed.");
        }

    }

    /**
     * Dialog for the network the device is on. Cancel sits on the positive button and only closes.
     * Forget, on the negative button, removes the saved configuration that matches the SSID.
     */
    private void ForgetFromRememberedNetwork(final String networkSSID) {

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
            String wifi_auth = mContext.getString(R.string.wifi_auth);

            String html = "<b>" + wifi_auth + "</b>";

            alert.setTitle(Html.fromHtml(html));
            String new_con = "\n" + mContext.getResources().getString(R.string.status_connected) + "\n";
            alert.setMessage(networkSSID + new_con);


            alert.setPositiveButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    if (dialog instanceof AlertDialog) {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }

                }
            });


            alert.setNegativeButton(mContext.getResources().getString(R.string.forget), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {


                    try {


                        // WifiManager is fetched when Forget is pressed rather than reused from
                        // binding.
                        WifiManager wmgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

                        FinalForgotNetworks(networkSSID, wmgr);

                    } catch (Exception e) {
                        new CustomToast(mContext, "Connection Failed.");
                    }

                    // The dialog closes after Forget whether or not the removal succeeded.
                    // FinalForgotNetworks reports its own failures.
                    if (dialog instanceof AlertDialog) {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }


                }
            });

            AlertDialog confirmPassword = alert.create();
            confirmPassword.show();


        } catch (Exception e) {

            new CustomToast(mContext, "Connection Failed.");
        }
    }


    /**
     * Dialog for a saved network that is not the current one. More opens the Forget/Change
     * Password list. Connect enables the stored configuration on a background task.
     */
    private void PromptConfigureNetworkConnector(final String networkSSID) {

        try {


            AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
            String wifi_auth = mContext.getString(R.string.wifi_auth);

            String html = "<b>" + wifi_auth + "</b>";

            alert.setTitle(Html.fromHtml(html));
            String new_con = "\nMessageBase: Remembered\n";
            alert.setMessage(networkSSID + new_con);


            alert.setPositiveButton(mContext.getResources().getString(R.string.more), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    MoreOption(networkSSID);

                    if (dialog instanceof AlertDialog) {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }

                }
            });


            alert.setNegativeButton(mContext.getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    try {

                        // The configuration is looked up again at tap time. A null result makes
                        // conf.networkId throw inside ConnectToConfiguredNetwork.doInBackground,
                        // where it is caught and logged, so the progress dialog just closes with
                        // no toast.
                        WifiConfiguration conf = IsConfiguredNetwork(networkSSID);
                        ConnectToConfiguredNetworkParallel(new ConnectToConfiguredNetwork(conf));


                    } catch (Exception e) {
                        new CustomToast(mContext, "Connection Failed.");
                    }

                    // Dismissed after the task is started. The task's own progress dialog replaces
                    // this one.
                    if (dialog instanceof AlertDialog) {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }


                }
            });

            AlertDialog confirmPassword = alert.create();
            confirmPassword.show();
        } catch (Exception e) {

            new CustomToast(mContext, "Connection Failed.");
        }
    }


    /**
     * Password prompt for a PSK network that has no saved configuration. It is also
     * reused to change the password of a saved one.
     */
    private void ConnectToSecuredNetwork(final String networkSSID) {

        // Flow: the password view is inflated, Connect checks the length and starts
        // FinalConnector, and Cancel only closes.
        try {


            LayoutInflater factory = LayoutInflater.from(mContext);
            // Inflated with a null parent because the AlertDialog provides the container through
            // setView.
            final View textEntryView = factory.inflate(R.layout.password_edit_text, null);
            final EditText passwordEditText = (EditText) textEntryView.findViewById(R.id.passwordEditText);
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.DefaultAlertDialogStyle);
            String wifi_auth = mContext.getString(R.string.wifi_auth);

            String html = "<b>" + wifi_auth + "</b>";

            alert.setTitle(Html.fromHtml(html));
            alert.setMessage(networkSSID);
            alert.setView(textEntryView);


            alert.setPositiveButton(mContext.getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int id) {


                    try {

                        // WPA passphrases must be at least 8 characters. For example, a
                        // 7-character entry gets the "Authentication Failed." toast and no
                        // configuration is created. Longer input is passed on without an
                        // upper-bound check.
                        if (passwordEditText.getText().toString().length() < 8) {
                            new CustomToast(mContext, "Authentication Failed.");
                        } else {
                            // The password is read again from the field and handed to the
                            // background task, which builds and adds the configuration.
                            FinalConnectorParallel(new FinalConnector(networkSSID, passwordEditText.getText().toString()));
                        }
                    } catch (Exception e) {
                        new CustomToast(mContext, "Connection Failed.");
                    }
                    // The dialog closes after both branches, so a too-short password requires
                    // reopening the prompt.
                    if (dialog instanceof AlertDialog) {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }


                }
            });


            alert.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    if (dialog instanceof AlertDialog) {
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // Canceled.
                }
            });

            AlertDialog confirmPassword = alert.create();
            confirmPassword.show();


        } catch (Exception e) {

            new CustomToast(mContext, "Connection Failed.");
        }
    }

    /**
     * Shows a plain list with two items: index 0 is Forget and index 1 is Change Password. Any
     * index other than 1 forgets the network. This uses the framework android.app.AlertDialog
     * builder without the app's dialog style.
     */
    private void MoreOption(final String networkSSID) {
        try {

            String[] more_options = new String[]{mContext.getResources().getString(R.string.forget), mContext.getResources().getString(R.string.change_password)};

            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
            builder.setItems(more_options, new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {

                    if (which == 1) {

                        // Change Password goes through the same prompt and FinalConnector path as
                        // a first connection, which adds a new configuration for the SSID.
                        ConnectToSecuredNetwork(networkSSID);

                    } else {


                        WifiManager wmgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

                        // Forget fetches WifiManager at click time and removes the first saved
                        // configuration whose SSID matches.
                        FinalForgotNetworks(networkSSID, wmgr);

                    }

                }
            });

            builder.show();

        } catch (Exception e) {
            new CustomToast(mContext, "Connection Failed.");
        }
    }


    /**
     * From Honeycomb on, AsyncTask.execute runs tasks one at a time. executeOnExecutor with
     * THREAD_POOL_EXECUTOR lets this task run beside other pending tasks. Before Honeycomb,
     * execute is the only option.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void ConnectToConfiguredNetworkParallel(ConnectToConfiguredNetwork connectToConfiguredNetwork) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            connectToConfiguredNetwork.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            connectToConfiguredNetwork.execute();
        }
    }


    /**
     * Removes the first saved configuration whose SSID equals the name in double quotes, the form
     * in which WifiManager stores SSIDs. saveConfiguration then persists the removal. Unlike
     * IsConfiguredNetwork, this match is case-sensitive. A null list, or any exception from the
     * manager, ends in the "Failed." toast.
     */
    private void FinalForgotNetworks(String networkSSID, WifiManager wmgr) {
        try {

            final List<WifiConfiguration> listConfiguredNetworks = wmgr.getConfiguredNetworks();

            for (final WifiConfiguration existingConfig : listConfiguredNetworks) {
                if (existingConfig.SSID != null && existingConfig.SSID.equals("\"" + networkSSID + "\"")) {

                    wmgr.removeNetwork(existingConfig.networkId);
                    wmgr.saveConfiguration();
                    // break stops after one removal, so a second configuration with the same SSID
                    // stays saved.
                    break;
                }
            }

        } catch (Exception e) {
            new CustomToast(mContext, "Failed.");
        }
    }


    /**
     * Uses the same executor choice as ConnectToConfiguredNetworkParallel, so an open-network join
     * is not queued behind other tasks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void ConnectToOpenNetworkParallel(ConnectToOpenNetwork connectToOpenNetwork) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            connectToOpenNetwork.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            connectToOpenNetwork.execute();
        }
    }


    /**
     * Returns the saved configuration for an SSID, or null. The name is quoted first and then
     * compared case-insensitively with each stored SSID. For example, "Home" becomes "\"Home\"",
     * which also matches a saved "\"home\"". There is no break, so with several matches the last
     * one wins. Any exception, such as a null list, returns null after printing the stack trace.
     */
    private WifiConfiguration IsConfiguredNetwork(String networkSSID) {
        try {


            String StringNetworkSSID = convertToQuotedString(networkSSID);


            WifiConfiguration networkName = null;
            WifiManager wmgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            List<WifiConfiguration> listConfiguredNetworks = wmgr.getConfiguredNetworks();


            for (WifiConfiguration existingConfig : listConfiguredNetworks) {


                if (StringNetworkSSID.equalsIgnoreCase(existingConfig.SSID)) {
                    networkName = existingConfig;
                }
            }
            return networkName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps a name in double quotes unless it is already quoted. Null or empty input gives "". For
     * example, x becomes "x" and "x" stays as it is. A single quote character has lastPos 0, which
     * fails the lastPos > 0 test, so it gets wrapped into three quotes.
     */
    private static String convertToQuotedString(String string) {

        if (TextUtils.isEmpty(string)) {
            return "";
        }

        final int lastPos = string.length() - 1;
        if (lastPos > 0 && (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
            return string;
        }

        return "\"" + string + "\"";
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void FinalConnectorParallel(FinalConnector finalConnector) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            finalConnector.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            finalConnector.execute();
        }
    }

    /**
     * Builds a WPA/WPA2 personal configuration from the SSID and password, adds it, and enables it
     * on a worker thread. A non-cancelable progress dialog is shown from onPreExecute until
     * onPostExecute.
     */
    public class FinalConnector extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        private final String networkSSID;
        private final String pass;

        public FinalConnector(String networkSSID, String pass) {
            super();
            this.networkSSID = networkSSID;
            this.pass = pass;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage("Connecting...");
            // Not cancelable, so the user cannot close it before onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                WifiManager wmgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);



                        /* The first thing i do is create a new configuration */
                WifiConfiguration wifiConfig = new WifiConfiguration();

                          /* The second step in creating the object is to setup the description of the network name
                           * preSharedKey (password), and allowed encryption techniques
                           * ********* IMPORTANT ******* */
                wifiConfig.SSID = "\"" + networkSSID + "\"";
                // In WifiConfiguration a quoted preSharedKey is read as an ASCII passphrase, while
                // an unquoted one is read as hex. The SSID is quoted for the same reason.
                wifiConfig.preSharedKey = "\"" + pass + "\"";
                wifiConfig.status = WifiConfiguration.Status.ENABLED;
                // Allowing TKIP and CCMP for both group and pairwise ciphers, and both the WPA and
                // RSN protocols, lets the configuration match WPA and WPA2 access points alike.
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

                WifiManager wifiManager = wmgr;

                        /* After that we add the config setting to our wireless manager. */
                wifiManager.enableNetwork(wifiManager.addNetwork(wifiConfig), true);
                // Wi-Fi is enabled after the network is selected. The result of addNetwork and
                // enableNetwork is never checked, so a rejected configuration shows no error.
                wifiManager.setWifiEnabled(true);

            } catch (Exception e) {

                // Exceptions and Errors are both only logged, so the user sees just the progress
                // dialog closing.
                Log.e("FinalConnector", e.toString());
            } catch (Error e) {
                Log.e("FinalConnector", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // The dismiss is guarded so that a failure, for example when the dialog's window
                // is already gone, is only logged.
                pd.dismiss();

            } catch (Exception e) {
                Log.e("FinalConnector", e.toString());
            } catch (Error e) {
                Log.e("FinalConnector", e.toString());
            }

        }
    }


    /**
     * Re-enables an existing saved configuration by its networkId, with disableOthers set to true,
     * on a worker thread behind a non-cancelable progress dialog.
     */
    public class ConnectToConfiguredNetwork extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        private final WifiConfiguration conf;

        public ConnectToConfiguredNetwork(WifiConfiguration conf) {
            super();
            this.conf = conf;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage("Connecting...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                WifiManager wmgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

                int netId = conf.networkId;
                // Passing true disables the other saved networks, so the system tries this one.
                wmgr.enableNetwork(netId, true);
                wmgr.setWifiEnabled(true);

            } catch (Exception e) {
                // The tag is this task's toString, so log lines carry the instance rather than a
                // fixed name.
                Log.e(this.toString(), e.toString());
            } catch (Error e) {
                Log.e(this.toString(), e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // onPostExecute runs on the main thread, which is why the dialog created in
                // onPreExecute is dismissed here.
                pd.dismiss();

            } catch (Exception e) {
                Log.e(this.toString(), e.toString());
            } catch (Error e) {
                Log.e(this.toString(), e.toString());
            }
        }
    }

    /**
     * Adds and enables a configuration for a network with no authentication. The only failure it
     * reports is an exception during the add or enable, shown as a toast after the progress dialog
     * closes.
     */
    public class ConnectToOpenNetwork extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        private final String ssid_name;
        /**
         * Written on the worker thread and read in onPostExecute. AsyncTask makes writes in
         * doInBackground visible to onPostExecute.
         */
        private boolean connectFailed = false;

        public ConnectToOpenNetwork(String string) {
            super();
            this.ssid_name = string;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage("Connecting...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


            try {


                WifiConfiguration wifiConfig = new WifiConfiguration();
                // The SSID is quoted for the same reason as in FinalConnector. KeyMgmt.NONE marks
                // the network as open.
                wifiConfig.SSID = String.format("\"%s\"", ssid_name);
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                int netId = wifiManager.addNetwork(wifiConfig);


                wifiManager.enableNetwork(netId, true);
                wifiManager.setWifiEnabled(true);

            } catch (Exception e) {

                // Only an Exception sets the flag. An Error is logged without a toast, and a
                // rejected addNetwork result does not set it either.
                connectFailed = true;
                Log.e("ConnectToOpenNetwork", e.toString());
            } catch (Error e) {
                Log.e("ConnectToOpenNetwork", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                pd.dismiss();
                // The toast runs after dismiss, so it is not shown beneath the progress dialog.
                if (connectFailed) {
                    new CustomToast(mContext, "Connection Failed.");
                }

            } catch (Exception e) {
                Log.e("ConnectToOpenNetwork", e.toString());
            } catch (Error e) {
                Log.e("ConnectToOpenNetwork", e.toString());
            }

        }
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list each time it is called, so it always reflects the
        // caller's current list.
        return itemDetailArrayList.size();
    }


}
