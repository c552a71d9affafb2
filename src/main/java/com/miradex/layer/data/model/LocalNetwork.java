/*
 * A named Wi-Fi network entry, built from its SSID and a NetworkSignal and carrying Base's id,
 * time and hash. Outside code creates it through Builder or the Parcel CREATOR, because every
 * constructor is private or protected. Builder's short form fills the hash with the MD5 of the
 * SSID and sets id and time to zero. Selection and connection are plain in-memory flags flipped by
 * toggle methods.
 */
package com.miradex.layer.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.data.enums.NetworkSignal;
import com.miradex.layer.data.model.base.Base;

import io.left.framekit.util.AndroidUtil;

public final class LocalNetwork extends Base {

    private String networkSSID;
    private NetworkSignal networkSignal;
    private boolean isSelected;


    /**
     * Starts false; only toggleState changes it.
     */
    private boolean isConnected = false;


    private LocalNetwork(long id, long time, String hash, String networkSSID, NetworkSignal networkSignal) {
        super(id, time, hash);
        this.networkSSID = networkSSID;
        this.networkSignal = networkSignal;
    }

    protected LocalNetwork(Parcel in) {
        super(in);
        networkSSID = in.readString();
        // NetworkSignal's class loader lets readParcelable find that enum's CREATOR. This read
        // must follow the SSID string to mirror writeToParcel.
        networkSignal = in.readParcelable(NetworkSignal.class.getClassLoader());
    }

    private LocalNetwork() { this(null, NetworkSignal.POOR); }

    private LocalNetwork(String networkSSID, NetworkSignal networkSignal) { this(0, 0, AndroidUtil.md5Hash(networkSSID), networkSSID, networkSignal); }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then SSID, then signal, in the same order the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(networkSSID);
        dest.writeParcelable(networkSignal, flags);
    }

    public static final Creator<LocalNetwork> CREATOR = new Creator<LocalNetwork>() {
        @Override
        public LocalNetwork createFromParcel(Parcel in) {
            return new LocalNetwork(in);
        }

        @Override
        public LocalNetwork[] newArray(int size) {
            return new LocalNetwork[size];
        }
    };

    public String getNetworkSSID() {
        return networkSSID;
    }

    public NetworkSignal getNetworkSignal() {
        return networkSignal;
    }

    public LocalNetwork setNetworkSSID(String networkSSID) {
        this.networkSSID = networkSSID;
        return this;
    }

    public LocalNetwork setNetworkSignal(NetworkSignal networkSignal) {
        this.networkSignal = networkSignal;
        return this;
    }

    public void toggleState() {
        isConnected = !isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public void toggleSelection() {
        isSelected = !isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    /**
     * Builder implementation to implement builder pattern
     */
    public final static class Builder {
        private long id, time;
        private String hash;

        private String networkSSID;
        private NetworkSignal networkSignal;

        public Builder(long id, long time, String hash, String networkSSID, NetworkSignal networkSignal) {
            this.id = id;
            this.time = time;
            this.hash = hash;
            this.networkSSID = networkSSID;
            this.networkSignal = networkSignal;
        }

        /**
         * Short form for new entries: id and time are 0 and the hash is md5Hash of the SSID, so
         * equal SSIDs get equal hashes.
         */
        public Builder(String networkSSID, NetworkSignal networkSignal) { this(0, 0, AndroidUtil.md5Hash(networkSSID), networkSSID, networkSignal); }

        public LocalNetwork build(){
            // A null SSID is refused with IllegalArgumentException; the signal is not checked and
            // may be null.
            if(networkSSID != null)
                return new LocalNetwork(id, time, hash, networkSSID, networkSignal);
            else
                throw new IllegalArgumentException("networkSSID cannot be null");
        }

    }

}
