/*
 * Supplies the menu and single articles from the network. downloadMenu fetches the menu into a
 * temporary file and copies it over the stored menu file only when the download succeeds. getMenu
 * parses that stored file, so it returns an empty list until a download has been stored.
 * getArticle downloads and parses one article by node id. URLs come from the UrlBuilderFactory
 * singleton, article pages are downloaded by the inherited base method, and errors go to
 * ExceptionHelper and become false, an empty list or null instead of being thrown.
 */
package com.telritec.mobile.news.factory.impl.dataprovider;

import android.content.Context;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.exception.WebserviceException;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.util.FileUtils;
import com.telritec.mobile.common.util.HttpUtils;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.parser.dpi.DPIArticleSubParser;
import com.telritec.mobile.news.parser.dpi.DPIMenuParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DPIDataProviderImpl extends DefaultDataProviderImpl {

    private static final String TAG = DPIDataProviderImpl.class.getSimpleName();

    @Override
    public boolean downloadMenu(Context context) {
        try {
            // With no network connection nothing is attempted and the method returns false.
            if (AppHelper.isNetworkConnection(context)) {
                // The download goes to a separate file, so a download that returns false or throws
                // leaves the stored menu file that getMenu reads untouched.
                File menuTmpFile = new File(context.getFilesDir(), "menu_tmp");
                boolean menuDownloaded =
                        HttpUtils.download(context, UrlBuilderFactory.getInstance().getMenuUrl(), menuTmpFile);
                if (menuDownloaded) {
                    File menuFile = new File(context.getFilesDir(), FILE_NAME__MENU);
                    try {
                        FileUtils.copy(menuTmpFile, menuFile);
                        return true;
                    } catch (IOException e) {
                        ExceptionHelper.handleException(TAG, e, true, "Exception: cannot copy menu file.");
                    }
                }
            }
        } catch (IOException | HttpRequestException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        // The result is false on every path but a successful copy.
        return false;
    }

    @Override
    public List<DPISection> getMenu(Context context) {
        List<DPISection> sections = null;

        File menuFile = new File(context.getFilesDir(), FILE_NAME__MENU);
        try {
            // A missing menu file gives an empty list rather than null.
            sections = menuFile.exists() ? WebserviceHelper.loadFileAndParse(menuFile.getAbsolutePath(), new DPIMenuParser(context)) : new ArrayList<DPISection>();
        } catch (IOException | ClassCastException | WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
            // Read or parse failures also give an empty list, so getMenu never returns null from
            // its catch path.
            sections = new ArrayList<>();
        }

        return sections;
    }

    @Override
    public DPIArticle getArticle(Context context, String nid) {
        // Stays null when downloading or parsing throws WebserviceException, which is reported and
        // not rethrown.
        DPIArticle article = null;
        try {
            article = WebserviceHelper.downloadAndParse(context, UrlBuilderFactory.getInstance()
                    .getArticleUrlFromNid(nid), new DPIArticleSubParser(context, null, ""));
        } catch (WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return article;
    }
}
