package com.telritec.mobile.news.factory.interfaces;

import android.content.Context;

import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;

import java.util.List;

/**
 * Source of the menu sections and of the articles of a title.
 */
public interface IDataProviderFactory {

    /**
     * @return true when the menu is stored locally and can be read by getMenu
     */
    public boolean downloadMenu(Context context);

    /**
     * @return true when the feed page of the section is stored locally
     */
    public boolean downloadArticles(Context context, DPISection section, int page);

    public List<DPISection> getMenu(Context context);

    /**
     * @return the article of that node id, or null when it cannot be loaded
     */
    public DPIArticle getArticle(Context context, String nid);

}
