package com.telritec.mobile.news.parser.dpi;

import android.content.Context;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Parses one DPI article (the single-article webservice, by node id).
 * <p>
 * Format: one UTF-8 JSON object with the keys of a feed article (see {@link DPIArticlesParser}).
 * <p>
 * Dates: yyyy-MM-dd'T'HH:mm:ssZ (ISO 8601 with a numeric offset), e.g. 2024-05-14T08:30:00+0200.
 */
public class DPIArticleSubParser implements IParser<DPIArticle> {

    private static final String TAG = DPIArticleSubParser.class.getSimpleName();

    /**
     * @param context    not needed by this format
     * @param section    the section the article belongs to, null when opened alone; not needed by
     *                   this format
     * @param memberName not needed by this format: the only caller gives "" (the root object is
     *                   the article)
     */
    public DPIArticleSubParser(Context context, DPISection section, String memberName) {
    }

    @Override
    public DPIArticle parse(InputStream in) throws Exception {
        DPIArticle article = new GsonBuilder().setDateFormat(DPIArticlesParser.DATE_FORMAT).create()
                .fromJson(new InputStreamReader(in, "UTF-8"), DPIArticle.class);
        if (article != null) {
            DPIArticlesParser.setDefaultLayout(article);
        }

        return article;
    }
}
