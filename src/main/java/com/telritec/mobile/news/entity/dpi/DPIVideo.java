/*
 * Holds one video entry that Gson fills from the JSON keys named in the annotations, and that can
 * travel between Android components either as a Parcel or through Java serialization. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: id, vid, provider,
 * url, thumbnail URL. Any field added to one side must be added at the same position on the other.
 * The provider enum goes into the parcel as an int, not as a name.
 */
package com.telritec.mobile.news.entity.dpi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DPIVideo implements Parcelable, Serializable {
    private static final long serialVersionUID = -3749862041249443902L;
    @SerializedName("id") private String id;
    @SerializedName("vid") private String vid;
    @SerializedName("provider") private DPIVideo.VideoProvider provider;
    @SerializedName("url") private String url;
    @SerializedName("thumbnail_url") private String thumbnailUrl;

    /**
     * Android calls createFromParcel to rebuild an instance, and it hands the parcel to the
     * private constructor.
     */
    public static final Parcelable.Creator<DPIVideo> CREATOR = new Parcelable.Creator<DPIVideo>() {
        public DPIVideo createFromParcel(Parcel in) {
            return new DPIVideo(in);
        }

        public DPIVideo[] newArray(int size) {
            return new DPIVideo[size];
        }
    };

    public enum VideoProvider {
        DAILYMOTION,
        MY_VIDEO_PLACE,
        RTL,
        YOUTUBE,
        WAT_TV
    };

    /**
     * Every field starts null, and Gson or callers fill them through the setters.
     */
    public DPIVideo() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public DPIVideo.VideoProvider getProvider() {
        return provider;
    }

    public void setProvider(DPIVideo.VideoProvider provider) {
        this.provider = provider;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public String toString() {
        return "DPIVideo{" +
                "id='" + id + '\'' +
                ", vid='" + vid + '\'' +
                ", provider=" + provider +
                ", url='" + url + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and an int, with no file descriptors, so 0 is the right
        // flag.
        return 0;
    }

    /**
     * Gives the fields back in the order writeToParcel wrote them.
     */
    private DPIVideo(Parcel in) {
        id = in.readString();
        vid = in.readString();
        // The provider is restored by its position in VideoProvider, -1 for none. Reordering or
        // inserting constants changes what already-parcelled values mean, and an out-of-range
        // index throws ArrayIndexOutOfBoundsException.
        int providerOrdinal = in.readInt();
        provider = providerOrdinal >= 0 ? DPIVideo.VideoProvider.values()[providerOrdinal] : null;
        url = in.readString();
        thumbnailUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(vid);
        // A missing or unrecognised provider (null) is written as -1.
        out.writeInt(provider != null ? provider.ordinal() : -1);
        out.writeString(url);
        out.writeString(thumbnailUrl);
    }
}
