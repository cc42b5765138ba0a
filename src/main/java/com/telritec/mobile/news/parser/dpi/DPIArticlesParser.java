package com.telritec.mobile.news.parser.dpi;

import android.content.Context;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Parses one page of a DPI article feed.
 * <p>
 * Format: UTF-8 JSON array of articles, each an object with the keys of the
 * {@code @SerializedName} fields of {@link DPIArticle}: "type" ("ARTICLE" or "GALLERY"), "id"
 * (node id), "title", "chapo", "body" (HTML), "navigation_content", "authors", "publication_date",
 * "update_date", "editorial_update_date", "url", "external_url", "layout" ("LARGE" or
 * "LARGE_PLUS"; LARGE when absent), "pictures" (objects with "id", "title", "credit", "caption",
 * "url_thumbnail", "url_medium", "url_article", "url_large", "is_valid_url"), "videos" ("id",
 * "vid", "provider", "url", "thumbnail_url"), "links_lists" ("id", "label", "links": "id",
 * "title", "url"), "is_free_access", "social_sharing_url", "number_of_facebook_comments",
 * "section_context", "article_context". Picture URLs are absolute. An empty array is a page past
 * the last one.
 * <p>
 * Dates: {@value #DATE_FORMAT} (ISO 8601 with a numeric offset), e.g. 2024-05-14T08:30:00+0200.
 */
public class DPIArticlesParser implements IParser<ArrayList<DPIArticle>> {

    private static final String TAG = DPIArticlesParser.class.getSimpleName();

    /** Date pattern of every DPI article date (SimpleDateFormat). */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private final DPISection mSection;
    private final int mPage;

    /**
     * @param context not needed by this format
     * @param section the section of the feed (logged)
     * @param page    the page number of the feed (logged)
     */
    public DPIArticlesParser(Context context, DPISection section, int page) {
        mSection = section;
        mPage = page;
    }

    @Override
    public ArrayList<DPIArticle> parse(InputStream in) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

        ArrayList<DPIArticle> articles = gson.fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<ArrayList<DPIArticle>>() {
        }.getType());

        if (articles == null) {
            articles = new ArrayList<>();
        }

        for (DPIArticle article : articles) {
            setDefaultLayout(article);
        }

        LogsManager.log(LogsManager.LogType.ARTICLES_MANAGER, String.format(AppManager.getLocale(), "parse(): [section: %s] [page: %d] [articles: %d]",
                mSection != null ? mSection.getId() : null, mPage, articles.size()));

        return articles;
    }

    /**
     * An article without a layout is LARGE: the parcel would otherwise turn a null layout into
     * LARGE_PLUS.
     */
    static void setDefaultLayout(DPIArticle article) {
        if (article.getLayout() == null) {
            article.setLayout(DPIArticle.Layout.LARGE);
        }
    }
}
