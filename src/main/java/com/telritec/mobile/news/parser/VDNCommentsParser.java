package com.telritec.mobile.news.parser;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.dpi.DPIComment;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the comments of an article.
 * <p>
 * Format: UTF-8 JSON array, oldest first: {@code [{"id":"1","author":"Marie",
 * "date":"2024-05-14T09:12:00+0200","content":"Bravo !"}]}.
 * <p>
 * Dates: {@value #DATE_FORMAT} (ISO 8601 with a numeric offset), as the DPI articles.
 */
public class VDNCommentsParser implements IParser<List<DPIComment>> {

    private static final String TAG = VDNCommentsParser.class.getSimpleName();

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    @Override
    public List<DPIComment> parse(InputStream in) throws Exception {
        List<DPIComment> comments = new GsonBuilder().setDateFormat(DATE_FORMAT).create()
                .fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<List<DPIComment>>() {
                }.getType());

        return comments != null ? comments : new ArrayList<DPIComment>();
    }
}
