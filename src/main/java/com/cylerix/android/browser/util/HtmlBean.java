/*
 * Parcelable holder for a page's title, url, icon, description, image, sort order and tags, so it
 * can be passed through Android Parcels. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.cylerix.android.browser.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HtmlBean implements Parcelable {
    public String title;
    public String url;
    public String iconUrl;
    public String description;
    public String imageUrl;

    @Override
    public int describeContents() {
        // Zero reports that no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.iconUrl);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        // sortOrder and tags are written last, after the strings, and the reading constructor
        // follows that order.
        dest.writeInt(this.sortOrder);
        dest.writeStringList(this.tags);
    }

    public HtmlBean() {
    }

    protected HtmlBean(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.iconUrl = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.sortOrder = in.readInt();
        // createStringArrayList reads what writeStringList wrote, so tags comes back as an
        // ArrayList.
        this.tags = in.createStringArrayList();
    }

    /**
     * Android uses this static CREATOR to rebuild HtmlBean objects and arrays from a Parcel.
     */
    public static final Creator<HtmlBean> CREATOR = new Creator<HtmlBean>() {
        @Override
        public HtmlBean createFromParcel(Parcel source) {
            return new HtmlBean(source);
        }

        @Override
        public HtmlBean[] newArray(int size) {
            return new HtmlBean[size];
        }
    };
    public int sortOrder;
    public List<String> tags;
}
