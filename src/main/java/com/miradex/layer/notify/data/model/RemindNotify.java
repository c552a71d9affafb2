/*
 * Represents a reminder notification with a title and content text that reports NotifyType.REMIND.
 * Its two strings are parceled after the base Notify fields, and Notify.Builder.buildRemindNotify
 * fills them through chained setters.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class RemindNotify extends Notify  {
    
    private String title;
    private String contentText;

    @Override
    public NotifyType notifyType() {
        return NotifyType.REMIND;
    }
    
    RemindNotify(long id, long time, String hash, String userId,
            UserMode userMode) {
        super(id, time, hash, userId, userMode);
    }
    
    RemindNotify(String userId, UserMode userMode){
        this(0, 0, null, userId, userMode);
    }

    /**
     * Chains to the user constructor with null user id and mode, then to the full one with id 0,
     * time 0 and null hash, before setting the title.
     */
    RemindNotify(String title){
        this((String)null, null);
        setTitle(title);
    }

    // write
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match RemindNotify(Parcel): base fields, then title, then content text.
        super.writeToParcel(dest, flags); 
        dest.writeString(title);
        dest.writeString(contentText);
    }

    /** Creator */
    public static final Parcelable.Creator<RemindNotify> CREATOR = new Parcelable.Creator<RemindNotify>() {
        public RemindNotify createFromParcel(Parcel in) {
            return new RemindNotify(in);
        }

        public RemindNotify[] newArray(int size) {
            return new RemindNotify[size];
        }
    };

    // read
    protected RemindNotify(Parcel in) {
        super(in);
        title = in.readString();
        contentText = in.readString();
    }
    
    public String getTitle(){
        return title;
    }
    
    public String getContentText(){
        return contentText;
    }
    
    /**
     * Both setters return this so Notify.Builder.buildRemindNotify can chain them.
     */
    public RemindNotify setTitle(String title){
        this.title = title;
        return this;
    }
    
    public RemindNotify setContentText(String contentText){
        this.contentText = contentText;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
