/*
 * Feeds a RecyclerView list of nearby local networks that is framed by a header row at position 0
 * and a create-or-close-hotspot row at the last position. The networks sit in between, shifted by
 * one: getItem subtracts one, and the progress methods add one. When the list is empty, one status
 * row at position 1 is chosen from the two flags stored by setNetworkStatus and, on API 23 and
 * above, from the coarse-location permission and GPS state. getItemCount and getItemViewType must
 * agree on that choice. Callers push state through setNetworkStatus, then drive connect progress
 * and connected flags through methods that find entries by SSID.
 */
package com.miradex.yoapp.architecture.data.adapter.hypernet;

import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miradex.layer.control.DiscoverControl;
import com.miradex.layer.control.util.DataUtil;
import com.miradex.layer.control.util.ViewUtil;
import com.miradex.layer.data.enums.NetworkSignal;
import com.miradex.layer.data.model.LocalNetwork;
import com.miradex.layer.misc.application.App;
import com.miradex.layer.ui.adapter.base.BaseAdapter;
import com.miradex.layer.ui.adapter.base.BaseSelectAdapter;
import com.miradex.yoapp.OnContext;
import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.util.hypernet.WifiUtil;
import com.miradex.yoapp.permission.InvokePermission;
import com.miradex.yoapp.utility.YoCommonUtility;

import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

public final class LocalNetworkAdapter extends BaseSelectAdapter<LocalNetwork> {
    /**
     * Rows shown when the list is empty and a status row sits between the header and the create
     * row: header, status row, create row.
     */
    private final int ITEM_COUNT_THREE = 3;
    /**
     * Set only by setNetworkStatus; both decide the empty-list row count and which status row
     * appears at position 1.
     */
    private boolean createdNetwork, haslocalNetwork;

    @Override
    public View.OnClickListener getChildClickListener() {
        return super.getChildClickListener();
    }


    @Override
    public int getItemCount() {
        // Two extra rows always frame the networks, so 4 networks give 6 rows. With none, the
        // middle status row is dropped only when no hotspot was created and haslocalNetwork is
        // true, leaving header plus create row. A missing location permission or GPS being off on
        // API 23+ keeps it.
        int count = getBaseItemCount();

        if (count == 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!InvokePermission.getInstance().isAllowed(App.appContext(), ACCESS_COARSE_LOCATION) || !isLocationEnable()) {
                    return ITEM_COUNT_THREE;
                } else {
                    return (!createdNetwork && haslocalNetwork) ? 2 : ITEM_COUNT_THREE;
                }
            } else {
                return (!createdNetwork && haslocalNetwork) ? 2 : ITEM_COUNT_THREE;
            }

        } else {
            return count + 2;
        }
    }

    /**
     * Counts only real networks, without the framing rows; the header text shows this number.
     */
    private int getNetworkCount() {
        return getBaseItemCount();
    }

    public int getBaseItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: header first, then the last row. So with an empty list and two
        // rows, position 1 is taken as the create row before the status branch is reached.
        if (position == 0) {
            return ItemType.HEADER.ordinal();

        } else if (position == getItemCount() - 1) {
            return ItemType.CREATE_LOCAL_NETWORK.ordinal();

        } else if (getBaseItemCount() == 0 && position == 1) {
            // On API 23+ a created hotspot wins over the permission and location checks, and a
            // missing permission is reported before GPS being off.
            if (Build.VERSION.SDK_INT >= 23) {
                if (createdNetwork) {
                    return ItemType.CREATED_LOCAL_NETWORK.ordinal();
                }
                if (!InvokePermission.getInstance().isAllowed(App.appContext(), ACCESS_COARSE_LOCATION)) {
                    return ItemType.LOCATION_PERMISSION.ordinal();
                }
                if (!isLocationEnable()) {
                    return ItemType.LOCATION_BUTTON_OFF_ON.ordinal();
                }
                return (haslocalNetwork) ? ItemType.LOCAL_NETWORK_ITEM.ordinal() : ItemType.NO_NETWORK.ordinal();
            } else {
                if (createdNetwork) {
                    return ItemType.CREATED_LOCAL_NETWORK.ordinal();
                }
                return (haslocalNetwork) ? ItemType.LOCAL_NETWORK_ITEM.ordinal() : ItemType.NO_NETWORK.ordinal();
            }
        }

        // Any position between the header and the last row while networks exist is a network row.
        return ItemType.LOCAL_NETWORK_ITEM.ordinal();
    }

    @Override
    public LocalNetwork getItem(int position) {
        // Adapter positions are one ahead of list indices because of the header; position 1 maps
        // to index 0.
        return super.getItem(position - 1);
    }

    @Override
    public void updateItem(LocalNetwork oldItem, LocalNetwork newItem) {
        super.updateItem(oldItem, newItem);
    }

    @Override
    public LocalNetwork removeItem(LocalNetwork item) {
        // Returns null without touching the list; entries go away through the clear() call in
        // setNetworkStatus.
        return null;
    }

    @Override
    public boolean equal(LocalNetwork item, LocalNetwork newItem) {
        // Networks are matched by SSID alone, so a change in signal or connection state still
        // counts as the same entry.
        return DataUtil.equal(item.getNetworkSSID(), newItem.getNetworkSSID());
    }

    @Override
    public BaseAdapter.BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // View types are ItemType ordinals, turned back into the enum here. The switch has a case
        // for every constant, so the trailing return only satisfies the compiler.
        final ItemType type = ItemType.values()[viewType];

        switch (type) {
            case HEADER:
                return new HeaderViewHolder(parent, R.layout.content_local_network_item_header);
            case LOCAL_NETWORK_ITEM:
                return new LocalNetworkViewHolder(parent, R.layout.content_local_network_item, getChildClickListener());
            case CREATE_LOCAL_NETWORK:
                return new CreateLocalNetworkViewHolder(parent, R.layout.content_local_network_item_create, getChildClickListener());
            case NO_NETWORK:
                return new NoNetworkViewHolder(parent, R.layout.content_no_connected_network, getChildClickListener());
            case CREATED_LOCAL_NETWORK:
                return new CreatedLocalNetworkViewHolder(parent, R.layout.content_no_local_networks);

                case LOCATION_BUTTON_OFF_ON:
                return new LocationButtonViewHolder(parent, R.layout.content_location_off_on_layout, getChildClickListener());
            case LOCATION_PERMISSION:
                return new PermissionViewHolder(parent, R.layout.content_location_permission_layout, getChildClickListener());
        }

        return new LocalNetworkViewHolder(parent, R.layout.content_local_network_item, getChildClickListener());
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder holder, int position) {

        // The type is recomputed from the position rather than read from the holder, so it
        // reflects the flags and permission state at bind time.
        final ItemType type = ItemType.values()[getItemViewType(position)];

        switch (type) {
            case HEADER:
                final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // The header count is the number of real networks, excluding the framing rows.
                headerHolder.wifiCountTv.setText(String.format(headerHolder.wifiCountTv.getContext().getString(R.string
                        .available_hypernet), getNetworkCount()));
                break;

            case CREATE_LOCAL_NETWORK:
                final CreateLocalNetworkViewHolder createHolder = (CreateLocalNetworkViewHolder) holder;

                // Icon and label follow whether a hotspot is open at the moment of binding,
                // checked on every bind.
                if (YoCommonUtility.getInstance().isHotspotOpen(createHolder.buttonCreateLocalNetwork.getContext())) {
                    createHolder.viewHotspotImage.setImageResource(R.drawable.close);
                    createHolder.buttonCreateLocalNetwork.setText(R.string.close_hypernet);
                } else {
                    createHolder.viewHotspotImage.setImageResource(R.drawable.ic_local_status_red);
                    createHolder.buttonCreateLocalNetwork.setText(R.string.create_hypernet);
                }

                break;


            case NO_NETWORK:
                final NoNetworkViewHolder noNetworkHolder = (NoNetworkViewHolder) holder;
                noNetworkHolder.btnWifiEnableDisable.setOnCheckedChangeListener(null);
                // The switch position mirrors haslocalNetwork. It is set while no listener is
                // attached, so binding does not toggle Wi-Fi.
                noNetworkHolder.btnWifiEnableDisable.setChecked(haslocalNetwork);
                // Turning the switch on enables Wi-Fi only if it is off and then starts the
                // scanner; turning it off disables Wi-Fi only if it is on.
                noNetworkHolder.btnWifiEnableDisable.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        WifiManager wifiManager = (WifiManager) OnContext.get(null).getSystemService(Context
                                .WIFI_SERVICE);
                        if (b) {
                            if (!wifiManager.isWifiEnabled()) {
                                wifiManager.setWifiEnabled(true);
                                WifiUtil.getInstance(App.appContext()).runOrStopScanner(true);
                            }
                        } else {
                            if (wifiManager.isWifiEnabled())
                                wifiManager.setWifiEnabled(false);
                        }

                    }
                });
                break;

            case LOCAL_NETWORK_ITEM:
                final LocalNetwork localNetwork = getItem(position);

                final LocalNetworkViewHolder localNetworkViewHolder = (LocalNetworkViewHolder) holder;
                localNetworkViewHolder.viewNetworkSSID.setText(localNetwork.getNetworkSSID());

                // The drawable resource id becomes the path of a res-scheme URI so the Fresco view
                // loads it as a local resource.
                final int signalLevel = networkSignalDrawable(localNetwork.getNetworkSignal());
                final Uri uri = new Uri.Builder()
                        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                        .path(String.valueOf(signalLevel))
                        .build();

                localNetworkViewHolder.viewNetworkSignal.setImageURI(uri);
                // For the connected network the signal icon is replaced with the close drawable
                // and the connected label is shown; other rows hide the label.
                if (localNetwork.isConnected()) {
                    localNetworkViewHolder.viewNetworkConnectedState.setVisibility(View.VISIBLE);
                    localNetworkViewHolder.viewNetworkSignal.setImageResource(R.drawable.close);
                } else {
                    localNetworkViewHolder.viewNetworkConnectedState.setVisibility(View.GONE);
                }


                // Attaches the bound network to the clickable row, so the shared child click
                // listener receives a view that carries it.
                localNetworkViewHolder.layoutLocalNetwork.setTag(localNetwork);

                break;

        }
    }

    /**
     * @param createHotspotOn On success create hotspot
     */
    public void setNetworkStatus(boolean createHotspotOn, boolean haslocalNetwork) {
        // Clears all network entries first; when Wi-Fi is off, the discovered local networks held
        // by DiscoverControl are cleared as well. The new flags take effect on the full refresh
        // that follows.
        WifiManager wifiManager = (WifiManager) App.appContext().getSystemService(Context.WIFI_SERVICE);
        clear(); // clearing wifi items
        if (!wifiManager.isWifiEnabled()) {
            DiscoverControl.clearLocalNetworks(); //clearing local network
        }
        this.createdNetwork = createHotspotOn;
        this.haslocalNetwork = haslocalNetwork;
        notifyDataSetChanged();

    }

    public void showConnectProgress(LocalNetwork item) {
        // getItemPosition gives a list index, or -1 when no entry matches; one is added to skip
        // the header before the row is selected.
        final int itemPosition = getItemPosition(item);

        if (itemPosition == -1) {
            return;
        }

        super.targetSelection(itemPosition + 1);
    }

    public void hideConnectProgress(LocalNetwork item) {
        // Mirror of showConnectProgress: the same index-plus-one shift, but it removes the
        // selection instead.
        final int itemPosition = getItemPosition(item);

        if (itemPosition == -1) {
            return;
        }

        super.removeSelection(itemPosition + 1);
    }

    // connected & disconnect state change
    public void alterSelectedNetwork(LocalNetwork item) {

        // getItem(index + 1) undoes getItem's minus one, so the stored entry is toggled rather
        // than the passed-in item. The first entry already connected is toggled before it.
        final int itemPosition = getItemPosition(item);

        if (itemPosition == -1) {
            return;
        }

        final LocalNetwork post = getItem(itemPosition + 1);

        if (post == null) {
            return;
        }

        final List<LocalNetwork> items = getItems();
        // break limits the first toggle to the first connected entry found.
        for (LocalNetwork item1 : items) {
            if (item1.isConnected()) {
                item1.toggleState();      //disconnect
                break;
            }
        }

        post.toggleState();  //connect
        notifyDataSetChanged();
    }

    //for disconnect
    public void setDisconnectState(LocalNetwork item) {
        // Toggles only the stored entry with the same SSID; other entries keep their state.
        final int adapterPosition = getItemPosition(item);

        if (adapterPosition == -1) {
            return;
        }

        final LocalNetwork post = getItem(adapterPosition + 1);

        if (post == null) {
            return;
        }

        post.toggleState();
        notifyDataSetChanged();
    }

    public boolean hideActiveConnectProgress() {
        // Passes on the boolean returned by clearSelection.
        return clearSelection();
    }

    private int networkSignalDrawable(NetworkSignal signal) {
        // POOR, GOOD and EXCELLENT each map to their own drawable. Any other value falls back to
        // the poor icon, and a null signal throws NullPointerException at the switch.
        switch (signal) {
            case POOR:
                return R.drawable.ic_network_signal_poor;
            case GOOD:
                return R.drawable.ic_network_signal_good;
            case EXCELLENT:
                return R.drawable.ic_network_signal_excellent;
            default:
                return R.drawable.ic_network_signal_poor;
        }
    }

    private boolean isLocationEnable() {
        // Only the GPS provider is checked; other location providers being on still counts as
        // location off.
        final LocationManager locationManager = (LocationManager) App.appContext().getSystemService(Context
                .LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else
            return false;

    }

    /**
     * Header row; its single text view gets the formatted network count.
     */
    private static final class HeaderViewHolder extends BaseAdapter.BaseViewHolder {
        private final TextView wifiCountTv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            wifiCountTv = (TextView) itemView.findViewById(R.id.wifiCountTv);
        }

        /**
         * Each holder's second constructor inflates the layout against parent without attaching
         * it, then delegates to the view constructor.
         */
        HeaderViewHolder(ViewGroup parent, int layoutId) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }
    }

    /**
     * Network row; the whole layout is the click target and, after binding, carries the network as
     * its tag.
     */
    private static final class LocalNetworkViewHolder extends BaseAdapter.BaseViewHolder {
        final View layoutLocalNetwork;
        final SimpleDraweeView viewNetworkSignal;
        final TextView viewNetworkSSID, viewNetworkConnectedState;

        LocalNetworkViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);

            layoutLocalNetwork = itemView.findViewById(R.id.layoutLocalNetwork);
            viewNetworkSignal = (SimpleDraweeView) itemView.findViewById(R.id.viewNetworkLevel);
            viewNetworkSSID = (TextView) itemView.findViewById(R.id.viewNetworkSSID);
            viewNetworkConnectedState = (TextView) itemView.findViewById(R.id.viewNetworkConnected);

            ViewUtil.setViewClickListener(layoutLocalNetwork, clickListener);
        }

        LocalNetworkViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Create-or-close row; clicks go to the container view, while bind swaps the icon and the
     * label text.
     */
    private static final class CreateLocalNetworkViewHolder extends BaseAdapter.BaseViewHolder {
        final View viewCreateLocalNetwork;
        final TextView buttonCreateLocalNetwork; // txt = button
        final ImageView viewHotspotImage;

        CreateLocalNetworkViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);

            viewCreateLocalNetwork = itemView.findViewById(R.id.viewCreateLocalNetwork);
            buttonCreateLocalNetwork = (TextView) itemView.findViewById(R.id.buttonCreateLocalNetworkTxt);
            // Uses the same view id as the network row's signal image, looked up within this row's
            // own layout.
            viewHotspotImage = (ImageView) itemView.findViewById(R.id.viewNetworkLevel);

            ViewUtil.setViewClickListener(viewCreateLocalNetwork, clickListener);
        }

        CreateLocalNetworkViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Status row for no listed network; the switch gets the shared click listener here and a
     * checked-change listener at bind time.
     */
    private static final class NoNetworkViewHolder extends BaseAdapter.BaseViewHolder {
        private final SwitchCompat btnWifiEnableDisable;

        NoNetworkViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            btnWifiEnableDisable = (SwitchCompat) itemView.findViewById(R.id.btnWifiEnableDisable);
            ViewUtil.setViewClickListener(btnWifiEnableDisable, clickListener);
        }

        NoNetworkViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Status row with no bound views; its layout is static.
     */
    private static final class CreatedLocalNetworkViewHolder extends BaseAdapter.BaseViewHolder {


        CreatedLocalNetworkViewHolder(View itemView) {
            super(itemView);

        }

        CreatedLocalNetworkViewHolder(ViewGroup parent, int layoutId) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }
    }

    /**
     * Status row asking for the location permission; taps on the allow text go to the shared child
     * listener.
     */
    private static final class PermissionViewHolder extends BaseAdapter.BaseViewHolder {
        private final TextView allowPermissionTv;

        public PermissionViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            allowPermissionTv = (TextView) itemView.findViewById(R.id.allow_permission);
            ViewUtil.setViewClickListener(allowPermissionTv, clickListener);
        }

        PermissionViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Status row shown when GPS is off; taps on the settings text go to the shared child listener.
     */
    private static final class LocationButtonViewHolder extends BaseAdapter.BaseViewHolder {
        private final TextView locationSettingsTv;

        public LocationButtonViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            locationSettingsTv = (TextView) itemView.findViewById(R.id.locationSettingsTv);
            ViewUtil.setViewClickListener(locationSettingsTv, clickListener);
        }

        LocationButtonViewHolder(ViewGroup parent, int layoutId, View.OnClickListener clickListener) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), clickListener);
        }
    }

    /**
     * Constants serve by ordinal as RecyclerView view types and are decoded with values(), so
     * encoding and decoding stay in step whatever the order.
     */
    private enum ItemType {
        HEADER,
        LOCAL_NETWORK_ITEM,
        CREATE_LOCAL_NETWORK,
        NO_NETWORK,
        CREATED_LOCAL_NETWORK,
        LOCATION_PERMISSION,
        LOCATION_BUTTON_OFF_ON
    }
}
