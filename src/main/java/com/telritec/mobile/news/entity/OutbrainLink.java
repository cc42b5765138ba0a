/*
 * Extends DPILink with a recommendation object from the Outbrain SDK, its display width and
 * height, and a flag telling whether the link is internal. All of these are plain fields that
 * callers set and read.
 */
package com.telritec.mobile.news.entity;

import com.telritec.mobile.news.entity.dpi.DPILink;
import com.outbrain.OBSDK.Entities.OBRecommendation;

public class OutbrainLink extends DPILink {
    private int width;
    private int height;
    private OBRecommendation recommendation;


    /**
     * False until setIsInternalLink is called; width and height likewise start at 0.
     */
    private boolean isInternalLink;

    public boolean isInternalLink() {
        return this.isInternalLink;
    }

    public void setIsInternalLink(boolean isInternalLink) {
        this.isInternalLink = isInternalLink;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public OBRecommendation getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(OBRecommendation recommendation) {
        this.recommendation = recommendation;
    }

    /**
     * Prints only the fields declared in this class; nothing from DPILink appears.
     */
    @Override
    public String toString() {
        return "OutbrainLink{" +
                "width=" + width +
                ", height=" + height +
                ", recommendation=" + recommendation +
                ", isInternalLink=" + isInternalLink +
                '}';
    }
}
