/*
 * Holds a feed notification about newly published content: a title, body text, icon location and
 * an integer content type. These are appended after the base Notify fields when parceled.
 * Notify.Builder creates it from a title through the package-private constructor, then fills in
 * the rest with chained setters.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;

public class PublishContentFeedNotify extends Notify  {
	
	private String title;
	private String contextBody;
	private String iconUrl;
    private int contentType;

    @Override
    public NotifyType notifyType() {
        return NotifyType.PUBLISH_NEW_CONTENT;
    }
    
    protected PublishContentFeedNotify(long id, long time, String hash, String userId,
            UserMode userMode) {
        super(id, time, hash, userId, userMode);
    }
    
    /**
     * Leaves id and time 0 and hash, user id and mode null, so a record made this way carries no
     * user identity.
     */
    PublishContentFeedNotify(String title){
        this(0, 0, null, null, null);
        setTitle(title);
    }

    // write
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first; the Parcel constructor reads in the same order: base fields,
        // title, body, icon, content type.
        super.writeToParcel(dest, flags); 
        dest.writeString(title);
        dest.writeString(contextBody);
        dest.writeString(iconUrl);
        dest.writeInt(contentType);
    }

    /** Creator */
    public static final Parcelable.Creator<PublishContentFeedNotify> CREATOR = new Parcelable.Creator<PublishContentFeedNotify>() {
        public PublishContentFeedNotify createFromParcel(Parcel in) {
            return new PublishContentFeedNotify(in);
        }

        public PublishContentFeedNotify[] newArray(int size) {
            return new PublishContentFeedNotify[size];
        }
    };

    // read
    protected PublishContentFeedNotify(Parcel in) {
        super(in);
        title = in.readString();
        contextBody = in.readString();
        iconUrl = in.readString();
        contentType = in.readInt();
    }
    
    public String getTitle(){
        return title;
    }
    
    public String getContextBody(){
        return contextBody;
    }
    
    public String getIconUrl(){
        return iconUrl;
    }
    
    public int getContentType(){
        return contentType;
    }
    
    public PublishContentFeedNotify setTitle(String title){
        this.title = title;
        return this;
    }
    
    public PublishContentFeedNotify setContextBody(String contextBody){
        this.contextBody = contextBody;
        return this;
    }
    
    /**
     * Named setIconPath but stores into iconUrl, which getIconUrl returns.
     */
    public PublishContentFeedNotify setIconPath(String iconUrl){
        this.iconUrl = iconUrl;
        return this;
    }
    
    public PublishContentFeedNotify setContentType(int contentType){
        this.contentType = contentType;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
