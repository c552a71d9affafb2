/*
 * Defines the common base for notification records: an id, a time, a hash, a user id and a user
 * mode. These are written to and read from an Android Parcel in a fixed order, and each subclass
 * extends that order by appending its own fields. Subclasses report their kind through
 * notifyType(), which the storage layer switches on. The nested Builder is the usual way to create
 * instances. Its constructors fix the shared fields, build() picks a text, audio or file subclass
 * from whichever optional payload was set, and its buildXxx helpers create feed, remind and cancel
 * kinds directly.
 */
package com.miradex.layer.notify.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.layer.control.util.DataUtil;
import com.miradex.layer.notify.enums.NotifyType;
import com.miradex.layer.notify.enums.UserMode;
import com.miradex.layer.notify.util.NotifyUtil;

import io.left.framekit.util.AndroidUtil;

/**
 * Subclasses must call super.writeToParcel first and read through Notify(Parcel) first, because
 * the base fields sit at the front of the parcel.
 */
public abstract class Notify implements Parcelable {

    private long id;
    private long time;
    private String hash;
    private String userId;
    private UserMode userMode;

    /**
     * Stores the values as given with no null checks; the only null check on user id and mode is
     * in Builder.build().
     */
    protected Notify(long id, long time, String hash, String userId,
                     UserMode userMode) {
        this.id = id;
        this.time = time;
        this.hash = hash;
        this.userId = userId;
        this.userMode = userMode;
    }

    public abstract NotifyType notifyType();

    /**
     * Reads in exactly the order writeToParcel writes: id, time, hash, user id, user mode.
     * Changing one side without the other shifts every later field, including those appended by
     * subclasses.
     */
    protected Notify(Parcel in) {
        id = in.readLong();
        time = in.readLong();
        hash = in.readString();
        userId = in.readString();
        userMode = in.readParcelable(UserMode.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        dest.writeString(hash);
        dest.writeString(userId);
        dest.writeParcelable(userMode, flags);
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getHash() {
        return hash;
    }

    public String getUserId() {
        return userId;
    }

    public UserMode getUserMode() {
        return userMode;
    }

    /**
     * setId and setTime return this so calls can be chained, while setHash and setUserMode return
     * nothing.
     */
    public Notify setId(long id) {
        this.id = id;
        return this;
    }

    public Notify setTime(long time) {
        this.time = time;
        return this;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setUserMode(UserMode userMode) {
        this.userMode = userMode;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Collects the shared fields plus an optional text or mime type, and turns them into the
     * matching Notify subclass.
     */
    public static class Builder {

    	/**
    	 * Optional payloads; which one is non-empty decides the subclass that build() returns.
    	 */
    	private String mimeType;
        private String text;
        private long id;
        private long time;
        private String hash;
        private String userId;
        private UserMode userMode;

        public Builder(long id, long time, String hash, String userId,
                       UserMode userMode) {
            this.id = id;
            this.time = time;
            this.hash = hash;
            this.userId = userId;
            this.userMode = userMode;
        }

        /**
         * Starts with id and time 0 and a fresh hash from AndroidUtil.randomHash(); NotifySQLite
         * assigns the real id and time when it inserts a record whose hash it has not stored
         * before.
         */
        public Builder(String userId, UserMode userMode) {
            this(0, 0, AndroidUtil.randomHash(), userId, userMode);
        }

        /**
         * The user mode is left null, so build() on a builder from this or the no-argument
         * constructor always throws; only the buildXxx helpers return a record from them.
         */
        public Builder(String userId) {
            this(userId, null);
        }

        public Builder() {
            this(null);
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setMimeType(String mimeType) {
			this.mimeType = mimeType;
			return this;
		}

        /**
         * Text takes priority over mime type: with text "hi" and a mime type both set, the result
         * is a TextNotify and the mime type is dropped. With empty text and a mime type that
         * NotifyUtil.hasMimeTypeSuffix accepts, the result is an AudioNotify whose audio type is
         * the extracted suffix. Any other non-empty mime type gives a FileNotify, and with neither
         * payload a DefaultNotify is returned.
         */
        public Notify build() {
            // Checked before any payload, so even a DefaultNotify result needs both values.
            if (userId == null || userMode == null) {
                throw new IllegalArgumentException(
                        "UserId and UserMode cannot be null");
            }
            if (!DataUtil.isEmpty(text)) {
                TextNotify notify = new TextNotify(id, time, hash, userId,
                        userMode);
                notify.setText(text);
                return notify;
            }
            if (!DataUtil.isEmpty(mimeType)) {
                if (NotifyUtil.hasMimeTypeSuffix(mimeType)) {
                	AudioNotify notify = new AudioNotify(id, time, hash, userId, userMode);
                    notify.setMimeType(mimeType);
                    String audioType = NotifyUtil.extractMimeTypeSuffix(mimeType);
                    notify.setAudioType(audioType);
                    return notify;
                }
                FileNotify notify = new FileNotify(id, time, hash, userId, userMode);
                notify.setMimeType(mimeType);
                return notify;
            }
            return buildDefaultNotify();
        }
        
        

        /**
         * Passes only the user id; the builder's id, time, hash and mode are not carried over.
         */
        public Notify buildDefaultNotify() {
            return new DefaultNotify(userId);
        }
        
        public Notify buildLocalUserNotify() {
            return new LocalUserNotify();
        }
        
        /**
         * These helpers skip build()'s null check. The RemindNotify and PublishContentFeedNotify
         * they create get id 0, time 0 and null hash, user and mode, ignoring the builder's
         * values.
         */
        public Notify buildRemindNotify(String title,String contentText){
            return new RemindNotify(title).setContentText(contentText);
        }
        
        public Notify buildActivityFeedNotify(String title, String body, String Icon, int fileType){
            return new ActivityFeedNotify(title).setBody(body).setIcon(Icon).setFileType(fileType);
        }
        
        public Notify buildNewContentPublishNotify(String title, String body, String Icon, int fileType, 
        		int mediaTabPosition){
            return new NewContentNotify(title).setBody(body).setIcon(Icon).setFileType(fileType).setMediaTabPosition(mediaTabPosition);
        }
        
        public Notify buildDataSaveFeedNotify(String title,String contentText){
            return new DataSaveFeedNotify(title).setContentText(contentText);
        }
        
        public Notify buildContentFeedNotify(String title,String contextBody
        		,String iconPath,int contentType){
            return new ContentFeedNotify(title)
            		.setContextBody(contextBody)
            		.setIconPath(iconPath)
            		.setContentType(contentType);
        }
        
        public Notify buildFriendAddFeedNotify(String title,String content,String detail){
            return new FriendAddNotify(title).setContent(content, detail);
        }
        
        public Notify buildPublishContentFeedNotify(String title,String contextBody
        		,String iconPath){
            return new PublishContentFeedNotify(title)
            		.setContextBody(contextBody)
            		.setIconPath(iconPath);
        }
        
        /**
         * Same as buildPublishContentFeedNotify but also sets the content type, which otherwise
         * stays 0.
         */
        public Notify buildPublishContentFeedNotifyWithContentType(String title,
        		String contextBody ,String iconPath , int contentType){
            return new PublishContentFeedNotify(title)
            		.setContextBody(contextBody)
            		.setIconPath(iconPath)
            		.setContentType(contentType);
        }
        
        public Notify buildCancelNotify(int notifyId){
            return new CancelNotification(notifyId);
        }
 

    }

}
