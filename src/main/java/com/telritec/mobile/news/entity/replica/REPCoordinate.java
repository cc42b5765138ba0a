/*
 * Describes a rectangle on a replica page, read from JSON by Gson or rebuilt from a Parcel, and
 * tests whether a touched point falls inside it. Both the private constructor and writeToParcel
 * use the order x, y, width, height.
 */
package com.telritec.mobile.news.entity.replica;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Area of an article on a replica page, in page-image pixels: top-left corner (x, y), width and
 * height.
 */
public class REPCoordinate implements Parcelable, Serializable {
    private static final long serialVersionUID = -4235188342616795512L;
    @SerializedName("x") private float x;
    @SerializedName("y") private float y;
    @SerializedName("width") private float width;
    @SerializedName("height") private float height;

    public static final Parcelable.Creator<REPCoordinate> CREATOR = new Parcelable.Creator<REPCoordinate>() {
        public REPCoordinate createFromParcel(Parcel in) {
            return new REPCoordinate(in);
        }

        public REPCoordinate[] newArray(int size) {
            return new REPCoordinate[size];
        }
    };

    public REPCoordinate() {

    }

    private REPCoordinate(Parcel in) {
        // Same order as writeToParcel; reordering only one side would mix up the position and the
        // size.
        x = in.readFloat();
        y = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
    }

    /**
     * True when the point lies inside the area, edges included.
     */
    boolean intersects(float pointX, float pointY) {
        // Edges count as inside. With x=10, y=20, width=100, height=50, the point (110, 70)
        // matches but (110.5, 70) does not. A negative width or height makes every point fail.
        return pointX >= x && pointX <= x + width && pointY >= y && pointY <= y + height;
    }

    @Override
    public String toString() {
        return "REPCoordinate{" +
                "x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(width);
        out.writeFloat(height);
    }
}
