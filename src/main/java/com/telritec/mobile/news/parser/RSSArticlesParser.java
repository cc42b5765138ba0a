package com.telritec.mobile.news.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;
import com.telritec.mobile.news.entity.dpi.DPISection;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Parses the RSS 2.0 feed of an RSS section into articles.
 * <p>
 * Format: RSS 2.0, {@code <rss><channel><item>...</item></channel></rss>}. Per item: "guid" -> id
 * (the link when absent), "title" -> title, "link" -> url, "description" -> chapo, "pubDate" ->
 * publication date, an {@code <enclosure url="..." type="image/...">} -> one picture (same URL for
 * every size). Items of a public feed are free to read; their layout is LARGE and their section
 * context the section's. A channel without items is a page past the last one.
 * <p>
 * Dates: RFC 822 as RSS 2.0 requires, pattern {@value #DATE_FORMAT} in English, e.g.
 * "Tue, 14 May 2024 08:30:00 +0200".
 */
public class RSSArticlesParser implements IParser<ArrayList<DPIArticle>> {

    private static final String TAG = RSSArticlesParser.class.getSimpleName();

    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    private final DPISection mSection;

    public RSSArticlesParser(DPISection section) {
        mSection = section;
    }

    @Override
    public ArrayList<DPIArticle> parse(InputStream in) throws Exception {
        ArrayList<DPIArticle> articles = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);

        // Only the tags inside an <item> are read; the channel's own title, link, etc. are skipped.
        DPIArticle article = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name)) {
                    article = new DPIArticle();
                } else if (article != null) {
                    if ("guid".equals(name)) {
                        article.setId(parser.nextText().trim());
                    } else if ("title".equals(name)) {
                        article.setTitle(parser.nextText().trim());
                    } else if ("link".equals(name)) {
                        article.setUrl(parser.nextText().trim());
                    } else if ("description".equals(name)) {
                        article.setChapo(parser.nextText().trim());
                    } else if ("pubDate".equals(name)) {
                        article.setPublicationDate(dateFormat.parse(parser.nextText().trim()));
                    } else if ("enclosure".equals(name)) {
                        String type = parser.getAttributeValue(null, "type");
                        String url = parser.getAttributeValue(null, "url");
                        if (url != null && type != null && type.startsWith("image/")) {
                            DPIPicture picture = new DPIPicture();
                            picture.setUrlThumbnail(url);
                            picture.setUrlMedium(url);
                            picture.setUrlArticle(url);
                            picture.setUrlLarge(url);
                            article.addPicture(picture);
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && "item".equals(parser.getName()) && article != null) {
                if (TextUtils.isEmpty(article.getId())) {
                    article.setId(article.getUrl());
                }
                article.setLayout(DPIArticle.Layout.LARGE);
                article.setIsFreeAccess(true);
                article.setSectionContext(mSection.getWallyTagsContext());
                articles.add(article);
                article = null;
            }
            eventType = parser.next();
        }

        return articles;
    }
}
