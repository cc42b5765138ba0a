/*
 * Serves a menu bundled in the app's assets instead of downloading it. downloadMenu reports
 * success without doing any work, and getMenu parses the asset named FILE_NAME__MENU with the same
 * parser the DPI provider uses for its downloaded file. Article downloads are inherited, and
 * getArticle keeps the base result of null.
 */
package com.telritec.mobile.news.factory.impl.dataprovider;

import android.content.Context;
import android.content.res.AssetManager;

import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.parser.dpi.DPIMenuParser;

import java.io.IOException;
import java.util.List;

public class MetroDataProviderImpl extends DefaultDataProviderImpl {

    private static final String TAG = MetroDataProviderImpl.class.getSimpleName();

    @Override
    public boolean downloadMenu(Context context) {
        // Always true because there is nothing to fetch; the menu is read from assets in getMenu.
        return true;
    }

    @Override
    public List<DPISection> getMenu(Context context) {
        List<DPISection> sections = null;

        AssetManager assets = context.getAssets();
        try {
            sections = WebserviceHelper.parse(assets.open(FILE_NAME__MENU), new DPIMenuParser(context));
        } catch (IOException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }

        // Unlike the DPI provider, this is null, not an empty list, when opening or parsing the
        // asset throws IOException.
        return sections;
    }
}
