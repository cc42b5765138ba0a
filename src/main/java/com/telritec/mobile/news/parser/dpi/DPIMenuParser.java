package com.telritec.mobile.news.parser.dpi;

import android.content.Context;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the news menu (the menu webservice, or the bundled menu asset) into the section tree.
 * <p>
 * Format: UTF-8 JSON array of sections. A section is an object with the keys of the
 * {@code @SerializedName} fields of {@link DPISection}: "id", "content_type" ("DPI" or "RSS", DPI
 * when absent), "label", "feed" (relative to the news base URL, or absolute), "color" ("#RRGGBB"),
 * "template" (a DPISectionTemplate name; absent keeps the screen default), "level" (1 for the top
 * sections, 2 for their children), "is_free", "wallytags_context" and "children" (sections of the
 * same form). There is no "parent" key: parents are linked here. The menu holds no dates.
 * <p>
 * Example: {@code [{"id":"10","label":"À la une","level":1,"children":[{"id":"103","label":"En
 * direct","template":"TIMELINE_LIVE","level":2,"feed":"webservices/feed/section/103"}]}]}
 */
public class DPIMenuParser implements IParser<List<DPISection>> {

    private static final String TAG = DPIMenuParser.class.getSimpleName();

    private final Context mContext;

    public DPIMenuParser(Context context) {
        mContext = context;
    }

    @Override
    public List<DPISection> parse(InputStream in) throws Exception {
        // DPISection has no no-arg constructor: without this creator Gson would skip its field
        // initialisers (children list, default template, parcel version).
        Gson gson = new GsonBuilder().registerTypeAdapter(DPISection.class, new InstanceCreator<DPISection>() {
            @Override
            public DPISection createInstance(Type type) {
                return new DPISection(mContext);
            }
        }).create();

        List<DPISection> sections = gson.fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<List<DPISection>>() {
        }.getType());

        // An empty document gives an empty menu.
        if (sections == null) {
            sections = new ArrayList<>();
        }

        prepareSections(sections, null);

        return sections;
    }

    /**
     * Links each section to its parent and gives it a content type (DPI unless the JSON says RSS),
     * down the whole tree.
     */
    private static void prepareSections(List<DPISection> sections, DPISection parent) {
        for (DPISection section : sections) {
            section.setParent(parent);

            if (section.getContentType() == null) {
                section.setContentType(DPISection.DPISectionContentType.DPI);
            }

            if (section.getChildren() == null) {
                section.setChildren(new ArrayList<DPISection>());
            }

            prepareSections(section.getChildren(), section);
        }
    }
}
