/*
 * Holds one user's data, mapped from JSON by Gson through the @SerializedName keys and passed
 * between components as a Parcelable. writeToParcel, the Parcel constructor and readFromParcel
 * must all use the same field order: token, snid, new_user, userid, memberlevel, expireTime,
 * exist, status, item_id, period, user_id, user_level, register_time. Adding a field means adding
 * it at the same position in all three, or later fields are read from the wrong bytes.
 */
package com.pelrivik.android.base.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelrivik.android.base.BaseLocalModel;

import common.lang.text.builder.KeyBuilder;

public class UserModel extends BaseLocalModel implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel; it is declared with the raw Creator
     * type, so its methods return Object and Object[].
     */
    public static final Creator<UserModel> CREATOR = new Creator() {

        public Object createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        public Object[] newArray(int size) {
            return new UserModel[size];
        }
    };
    /**
     * JSON "userId" fills userid while JSON "user_id" fills the separate field user_id, so the two
     * are not kept in sync.
     */
    @SerializedName("userId")
    public String userid;
    @SerializedName("memberLevel")
    public int memberlevel;
    public boolean exist;
    public int status;

    @SerializedName("expire_time")
    public long expireTime;
    public String token;

    public String snid;
    public boolean new_user;


    public String item_id;
    public int period;
    public long register_time;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("user_level")
    public int user_level;

    /**
     * Refills an existing instance in the same order as writeToParcel, matching the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel parcel) {
        token = parcel.readString();
        snid = parcel.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        new_user = parcel.readByte() != 0;
        userid = parcel.readString();
        memberlevel = parcel.readInt();
        expireTime = parcel.readLong();
        exist = parcel.readByte() != 0;
        status = parcel.readInt();
        item_id = parcel.readString();
        period = parcel.readInt();
        user_id = parcel.readString();
        user_level = parcel.readInt();
        register_time = parcel.readLong();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Only userid, memberlevel, exist, status, snid and new_user are printed; token and the
        // time fields are left out.
        return KeyBuilder.begin("UserModel:userid:").append(userid)
                .append(",memberlevel:").append(memberlevel).append(",exist:").append(exist)
                .append(",status:").append(status).append(",snid:").append(snid)
                .append(",new_user:").append(new_user)
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.snid);
        // Writes a byte, which must be read back with readByte in the same position.
        dest.writeByte(this.new_user ? (byte) 1 : (byte) 0);
        dest.writeString(this.userid);
        dest.writeInt(this.memberlevel);
        dest.writeLong(this.expireTime);
        dest.writeByte(this.exist ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeString(this.item_id);
        dest.writeInt(this.period);
        dest.writeString(this.user_id);
        dest.writeInt(this.user_level);
        dest.writeLong(this.register_time);
    }

    /**
     * No-argument constructor, which Gson can use when creating instances from JSON.
     */
    public UserModel() {
    }

    /**
     * Reads in writeToParcel order; for example, reading snid before token would swap the two
     * strings.
     */
    protected UserModel(Parcel in) {
        this.token = in.readString();
        this.snid = in.readString();
        this.new_user = in.readByte() != 0;
        this.userid = in.readString();
        this.memberlevel = in.readInt();
        this.expireTime = in.readLong();
        this.exist = in.readByte() != 0;
        this.status = in.readInt();
        this.item_id = in.readString();
        this.period = in.readInt();
        this.user_id = in.readString();
        this.user_level = in.readInt();
        this.register_time = in.readLong();
    }
}
