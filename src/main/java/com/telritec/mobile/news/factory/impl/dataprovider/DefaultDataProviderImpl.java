/*
 * Base for the data providers. It implements page-by-page article downloading for every subclass
 * and gives the other interface methods neutral results (false or null) for subclasses to
 * override. Each downloaded feed page is written to its own file in the app's files directory,
 * named by ArticlesManager and fetched with Greentic headers.
 */
package com.telritec.mobile.news.factory.impl.dataprovider;

import android.content.Context;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.util.HttpUtils;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.factory.interfaces.IDataProviderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.GreenticHelper;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

abstract class DefaultDataProviderImpl implements IDataProviderFactory {

    private static final String TAG = DefaultDataProviderImpl.class.getSimpleName();

    /**
     * Shared with subclasses: the DPI provider uses it as a file name under getFilesDir, the Metro
     * provider as an asset name.
     */
    static final String FILE_NAME__MENU = "menu.json";

    @Override
    public boolean downloadMenu(Context context) {
        // Default for providers with no downloadable menu: reports that nothing was downloaded.
        return false;
    }

    @Override
    public boolean downloadArticles(Context context, DPISection section, int page) {
        boolean articleDownloaded = false;
        try {
            // The local file name and the URL are both derived from the same feed and page pair. An
            // empty feed has no file name and is skipped (false).
            String fileName = ArticlesManager.getArticlesFeedFilename(section.getFeed(), page);
            // The && short-circuits, so a null file name returns false without any request.
            articleDownloaded = fileName != null && HttpUtils.download(context, UrlBuilderFactory.getInstance()
                    .getArticlesUrl(section.getFeed(), page), GreenticHelper.getHeaders(context), new File(context.getFilesDir(),
                    fileName));
        } catch (IOException | HttpRequestException | NoSuchAlgorithmException e) {
            // Any listed failure is reported and the result stays false.
            ExceptionHelper.handleException(TAG, e, true);
        }

        return articleDownloaded;
    }

    @Override
    public List<DPISection> getMenu(Context context) {
        // Default: no menu; subclasses that have one override this.
        return null;
    }

    @Override
    public DPIArticle getArticle(Context context, String nid) {
        return null;
    }

}
