/*
 * Mutable state of one bot conversation step, passed between Android components as a Parcelable.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them: id, time,
 * the five strings level to buffer, the four strings token to goKey, delayInSecond, then language.
 * Adding or moving a field needs the same change on both sides, or every later field is read from
 * the wrong position. CREATOR is the factory Android uses to rebuild single instances and arrays.
 */
package com.miradex.bot.data.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("all")
public class BotMap implements Parcelable {
    public int id;
    public String level;
    public String agent;
    public String task;
    public String region;
    public String buffer;

    public String token;
    public String goToken;
    public String key;
    public String goKey;
    public int delayInSecond;
    public String language;
    public long time;

    public BotMap() {
    }

    protected BotMap(Parcel in) {
        id = in.readInt();
        time = in.readLong();
        level = in.readString();
        agent = in.readString();
        task = in.readString();
        region = in.readString();
        buffer = in.readString();

        token = in.readString();
        goToken = in.readString();
        key = in.readString();
        goKey = in.readString();
        delayInSecond = in.readInt();
        language = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(time);
        dest.writeString(level);
        dest.writeString(agent);
        dest.writeString(task);
        dest.writeString(region);
        dest.writeString(buffer);

        dest.writeString(token);
        dest.writeString(goToken);
        dest.writeString(key);
        dest.writeString(goKey);
        dest.writeInt(delayInSecond);
        dest.writeString(language);
    }

    @Override
    public int describeContents() {
        // Zero because none of the fields is a file descriptor.
        return 0;
    }

    public static final Creator<BotMap> CREATOR = new Creator<BotMap>() {
        @Override
        public BotMap createFromParcel(Parcel in) {
            return new BotMap(in);
        }

        @Override
        public BotMap[] newArray(int size) {
            return new BotMap[size];
        }
    };
}
