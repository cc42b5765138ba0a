package com.telritec.mobile.news.parser.dpi;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Parses one DPI article (the single-article webservice, by node id).
 * <p>
 * Format: one UTF-8 JSON object with the keys of a feed article (see {@link DPIArticlesParser}).
 * When a member name is given, the article is the value of that member of the root object; an
 * empty member name means the root object is the article.
 * <p>
 * Dates: yyyy-MM-dd'T'HH:mm:ssZ (ISO 8601 with a numeric offset), e.g. 2024-05-14T08:30:00+0200.
 */
public class DPIArticleSubParser implements IParser<DPIArticle> {

    private static final String TAG = DPIArticleSubParser.class.getSimpleName();

    private final String mMemberName;

    /**
     * @param context    not needed by this format
     * @param section    the section the article belongs to, null when opened alone; not needed by
     *                   this format
     * @param memberName the member of the root object holding the article, "" for the root itself
     */
    public DPIArticleSubParser(Context context, DPISection section, String memberName) {
        mMemberName = memberName;
    }

    @Override
    public DPIArticle parse(InputStream in) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat(DPIArticlesParser.DATE_FORMAT).create();

        JsonElement root = JsonParser.parseReader(new InputStreamReader(in, "UTF-8"));
        JsonElement element = TextUtils.isEmpty(mMemberName) ? root : root.getAsJsonObject().get(mMemberName);

        DPIArticle article = gson.fromJson(element, DPIArticle.class);
        if (article != null) {
            DPIArticlesParser.setDefaultLayout(article);
        }

        return article;
    }
}
