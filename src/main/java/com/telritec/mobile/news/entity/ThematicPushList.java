package com.telritec.mobile.news.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A push-notification theme the reader may follow, element of the thematics webservice list.
 */
public class ThematicPushList {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "label")
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return "ThematicPushList{" + "id='" + id + '\'' + ", label='" + label + '\'' + '}';
    }
}
