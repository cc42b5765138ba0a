package com.telritec.mobile.news.interfaces.manager;

import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;

/**
 * Listener of the download status of the sections (ArticlesManager), called on the UI thread.
 */
public interface IArticlesManager {

    void statusUpdated(DPISection section, ArticlesManager.SectionStatus status);
}
