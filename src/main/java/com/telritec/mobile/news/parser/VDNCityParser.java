package com.telritec.mobile.news.parser;

import android.content.Context;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the cities of the locations webservice (search by name, or nearest to a position) into
 * sections, one per city, whose feed is the city's article feed.
 * <p>
 * Format: UTF-8 JSON array of cities: {@code [{"id":"59350","label":"Lille","zip_code":"59000",
 * "latitude":50.6292,"longitude":3.0573}]}; only "id" and "label" are read. No dates.
 */
public class VDNCityParser implements IParser<List<DPISection>> {

    private static final String TAG = VDNCityParser.class.getSimpleName();

    private final Context mContext;

    public VDNCityParser(Context context) {
        mContext = context;
    }

    @Override
    public List<DPISection> parse(InputStream in) throws Exception {
        List<City> cities = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<List<City>>() {
        }.getType());

        List<DPISection> sections = new ArrayList<>();
        if (cities != null) {
            for (City city : cities) {
                DPISection section = new DPISection(mContext);
                section.setId(city.mId);
                section.setLabel(city.mLabel);
                section.setContentType(DPISection.DPISectionContentType.DPI);
                section.setFeed(UrlBuilderFactory.getInstance().composeFeedForLocation(city.mId));
                section.setLevel(1);
                sections.add(section);
            }
        }

        return sections;
    }

    /**
     * One city of the answer.
     */
    private static class City {
        @SerializedName("id")
        private String mId;

        @SerializedName("label")
        private String mLabel;
    }
}
