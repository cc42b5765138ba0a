/*
 * Carries one link (id, title and url) read from JSON by Gson. It can be passed between Android
 * components as a Parcelable or through Java serialization. The Parcel constructor and
 * writeToParcel must handle the three strings in the same order, and CREATOR lets Android rebuild
 * the link from a Parcel.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One link of a {@link DPILinksList} (JSON element of "links"), filled by Gson.
 */
public class DPILink implements Parcelable, Serializable {

    /**
     * A fixed value, so that serialized links stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 5018364172650843051L;

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "url")
    private String url;

    /**
     * (Default) Constructor
     */
    public DPILink() {

    }

    /**
     * Constructor with Parcel: reads in the order writeToParcel writes.
     */
    protected DPILink(final Parcel in) {
        // Reads id, title and url in the order writeToParcel writes them; changing only one side
        // would silently swap the fields.
        this.id = in.readString();
        this.title = in.readString();
        this.url = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DPILink{" + "id='" + id + '\'' + ", title='" + title + '\'' + ", url='" + url + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(url);
    }

    /**
     * Android looks for this field under this exact name when it unparcels a DPILink; newArray
     * gives the typed array for parcelled lists.
     */
    public static final Creator<DPILink> CREATOR = new Parcelable.Creator<DPILink>() {
        @Override
        public DPILink createFromParcel(final Parcel source) {
            return new DPILink(source);
        }

        @Override
        public DPILink[] newArray(final int size) {
            return new DPILink[size];
        }
    };

}
