/*
 * Holds the state of one file moved in fixed-size pieces: the parent id, local path, display name,
 * byte size, the number of the current piece and a category. Setters and the step methods change
 * this same instance and return it, so calls can be chained. The whole state, including the fields
 * of Base, can be passed between Android components as a Parcel.
 */
package com.miradex.layer.library.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.data.model.base.Base;

import java.io.File;

/**
 * Base supplies the id and time that PacketManager stores; the Parcel carries Base's fields before
 * the fields of this class.
 */
public class Packet extends Base {
    /*
    *   Packet file     : The parent file is stored in the matching YO media directory
    *   Packet Profile  : The parent file is a user profile icon stored in the icon directory
    *   Packet Content  : The parent file is stored in the matching YO media directory
    * */
    public static final int CATEGORY_FILE = 1;
    public static final int CATEGORY_PROFILE = 2;
    public static final int CATEGORY_CONTENT = 3;
    /**
     * Only parentId is set by the constructor. The other fields stay null or 0 until a setter,
     * calculateParentSize or the Parcel constructor fills them, so packetCategory is 0 and matches
     * none of the three categories until it is set.
     */
    private String parentId,parentUri,parentName;
    private long parentSize;
    private int packetCount,packetCategory;

    public Packet(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Changing one side
     * without the other shifts every later value.
     */
    protected Packet(Parcel in) {
        super(in);
        parentId = in.readString();
        parentUri = in.readString();
        parentName= in.readString();
        parentSize = in.readLong();
        packetCount = in.readInt();
        packetCategory = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(parentId);
        dest.writeString(parentUri);
        dest.writeString(parentName);
        dest.writeLong(parentSize);
        dest.writeInt(packetCount);
        dest.writeInt(packetCategory);
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentUri() {
        return parentUri;
    }

    public String getParentName() {
        return parentName;
    }

    public long getParentSize() {
        return parentSize;
    }

    public int getPacketCount() {
        return packetCount;
    }

    public int getPacketCategory() {
        return packetCategory;
    }

    /**
     * Steps to the next or previous piece by changing packetCount on this object, so every holder
     * of the reference sees the change.
     */
    public Packet toNextPacket()
    {
        packetCount++; return this;
    }
    public Packet toPrevPacket()
    {
        packetCount--; return this;
    }
    public Packet setParentUri(String parentUri) {
        this.parentUri = parentUri; return this;
    }

    public Packet setParentName(String parentName) {
        this.parentName = parentName;
        return this;
    }

    public Packet setParentSize(long parentSize) {
        this.parentSize = parentSize; return this;
    }

    public Packet setPacketCount(int packetCount) {
        this.packetCount = packetCount; return this;
    }

    public Packet setPacketCategory(int packetCategory) {
        this.packetCategory = packetCategory; return this;
    }
    /**
     * File.length reports 0 for a missing file. A null parentUri makes the File constructor throw
     * NullPointerException, which is caught, so parentSize keeps its earlier value.
     */
    public Packet calculateParentSize(){
        try {
            this.parentSize = new File(parentUri).length();
        }catch (NullPointerException npe){}
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Packet> CREATOR = new Parcelable.Creator<Packet>() {
        @Override
        public Packet createFromParcel(Parcel in) {
            return new Packet(in);
        }

        @Override
        public Packet[] newArray(int size) {
            return new Packet[size];
        }
    };
}
