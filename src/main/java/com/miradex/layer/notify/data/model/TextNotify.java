/*
 * Carries a plain-text notification body on top of the base Notify fields and reports
 * NotifyType.TEXT, which NotifySQLite keys on to save the text column.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class TextNotify extends Notify {

    private String text;

    @Override
    public NotifyType notifyType() {
        return NotifyType.TEXT;
    }

    TextNotify(long id, long time, String hash, String userId,
            UserMode userMode) {
        super(id, time, hash, userId, userMode);
    }
    
    /**
     * Leaves id and time 0 and the hash null, unlike Notify.Builder, which supplies a random hash.
     */
    public TextNotify(String userId, UserMode userMode){
        this(0, 0, null, userId, userMode);
    }

    // write
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The text is appended after the base fields, matching the read order in
        // TextNotify(Parcel).
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

  
    public static final Parcelable.Creator<TextNotify> CREATOR = new Parcelable.Creator<TextNotify>() {
        public TextNotify createFromParcel(Parcel in) {
            return new TextNotify(in);
        }

        public TextNotify[] newArray(int size) {
            return new TextNotify[size];
        }
    };

    protected TextNotify(Parcel in) {
        super(in);
        text = in.readString();
    }

    public String getText() {
        return text;
    }

    /**
     * Returns nothing, unlike the chaining setters of other kinds; Builder.build() calls it right
     * after construction.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
