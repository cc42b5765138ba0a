/*
 * Holds one reader comment read from JSON: Gson fills the four fields by reflection from the keys
 * in @SerializedName, and no constructor or setter assigns them here.
 */
package com.telritec.mobile.news.entity.dpi;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A reader comment of an article, element of the comments webservice list, filled by Gson.
 */
public class DPIComment {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "author")
    private String author;

    /**
     * Gson turns the JSON value into a Date, so the accepted text format depends on how the Gson
     * instance is configured.
     */
    @SerializedName(value = "date")
    private Date date;

    @SerializedName(value = "content")
    private String content;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public Date getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DPIComment{" + "id='" + id + '\'' + ", author='" + author + '\'' + ", date=" + date + ", content='" + content + '\'' + '}';
    }
}
