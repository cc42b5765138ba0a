/*
 * Links one or more DPIArticle entries to the coordinates where that article sits on a page. It
 * also answers whether a point falls inside any of those coordinates. Both lists start empty and
 * are parceled as typed lists, articles first and coordinates second, and the parcel constructor
 * reads them back in that same order.
 */
package com.telritec.mobile.news.entity.replica;

import android.os.Parcel;
import android.os.Parcelable;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class REPArticle implements Parcelable, Serializable {
    private static final long serialVersionUID = 190543232951797678L;
    /**
     * These initializers run before the parcel constructor body, so readTypedList has existing
     * lists to fill in.
     */
    @SerializedName("articles") private List<DPIArticle> articles = new ArrayList<DPIArticle>();
    @SerializedName("coordinates") private List<REPCoordinate> coordinates = new ArrayList<REPCoordinate>();

    public static final Parcelable.Creator<REPArticle> CREATOR = new Parcelable.Creator<REPArticle>() {
        public REPArticle createFromParcel(Parcel in) {
            return new REPArticle(in);
        }

        public REPArticle[] newArray(int size) {
            return new REPArticle[size];
        }
    };

    public REPArticle() {

    }

    private REPArticle(Parcel in) {
        in.readTypedList(articles, DPIArticle.CREATOR);
        in.readTypedList(coordinates, REPCoordinate.CREATOR);
    }

    /**
     * A null list is recreated first, so the add that follows cannot fail on that account.
     */
    public void addCoordinate(REPCoordinate coordinate) {
        if (coordinates == null) {
            coordinates = new ArrayList<REPCoordinate>();
        }
        coordinates.add(coordinate);
    }

    /**
     * Only exactly one entry counts as an article here; an empty list or two or more entries give
     * null.
     */
    public DPIArticle getArticle() {
        return articles.size() == 1 ? articles.get(0) : null;
    }

    /**
     * A second call leaves two entries, so getArticle then returns null.
     */
    public void addArticle(DPIArticle article) {
        articles.add(article);
    }

    /**
     * Stops at the first coordinate that contains the point; with no coordinates the result is
     * false.
     */
    boolean intersects(float x, float y) {
        for (REPCoordinate coordinate:coordinates) {
            if (coordinate.intersects(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "REPArticle{" +
                "articles=" + articles +
                ", coordinates=" + coordinates +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the parcel constructor: articles, then coordinates.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(articles);
        out.writeTypedList(coordinates);
    }
}
