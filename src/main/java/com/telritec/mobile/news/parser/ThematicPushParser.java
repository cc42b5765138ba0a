/*
 * Deserializes the whole stream as a UTF-8 JSON array of themes with Gson in one call.
 */
package com.telritec.mobile.news.parser;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.ThematicPushList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the push-notification themes.
 * <p>
 * Format: UTF-8 JSON array: {@code [{"id":"politique","label":"Politique"}]}. No dates.
 */
public class ThematicPushParser implements IParser<List<ThematicPushList>> {

    private static final String TAG = ThematicPushParser.class.getSimpleName();

    @Override
    public List<ThematicPushList> parse(InputStream in) throws Exception {
        // The anonymous TypeToken keeps the List element type, so Gson builds ThematicPushList
        // objects.
        List<ThematicPushList> thematics = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<List<ThematicPushList>>() {
        }.getType());

        // Gson gives null for an empty document, so callers still get a list.
        return thematics != null ? thematics : new ArrayList<ThematicPushList>();
    }
}
