package com.telritec.mobile.news.parser.replica;

import android.util.Xml;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIPicture;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Parses the XML of one article of an unzipped replica newspaper. The newspaper zip holds, next
 * to each page image, one file per article of the page: {@code <folder_name>/<article id>.xml}.
 * <p>
 * Format (XML, UTF-8):
 * <pre>
 * &lt;article id="5001" date="2024-05-14"&gt;
 *   &lt;title&gt;...&lt;/title&gt;
 *   &lt;chapo&gt;...&lt;/chapo&gt;
 *   &lt;authors&gt;...&lt;/authors&gt;
 *   &lt;body&gt;&lt;![CDATA[&lt;p&gt;...&lt;/p&gt;]]&gt;&lt;/body&gt;
 *   &lt;picture file="5001.jpg" credit="..." caption="..."/&gt;
 * &lt;/article&gt;
 * </pre>
 * Picture files are relative to the article's directory and become file:// URLs. The article
 * comes from a newspaper the reader already holds, so it is free to read; its layout is LARGE.
 * <p>
 * Dates: {@value #DATE_FORMAT} (the edition day).
 */
public class REPArticleParser implements IParser<DPIArticle> {

    private static final String TAG = REPArticleParser.class.getSimpleName();

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private final File mDirectory;

    /**
     * @param directory the directory of the article XML, where its pictures are
     */
    public REPArticleParser(File directory) {
        mDirectory = directory;
    }

    @Override
    public DPIArticle parse(InputStream in) throws Exception {
        DPIArticle article = null;

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("article".equals(name)) {
                    article = new DPIArticle();
                    article.setId(parser.getAttributeValue(null, "id"));
                    String date = parser.getAttributeValue(null, "date");
                    if (date != null) {
                        article.setPublicationDate(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date));
                    }
                    article.setLayout(DPIArticle.Layout.LARGE);
                    article.setIsFreeAccess(true);
                } else if (article != null) {
                    if ("title".equals(name)) {
                        article.setTitle(parser.nextText().trim());
                    } else if ("chapo".equals(name)) {
                        article.setChapo(parser.nextText().trim());
                    } else if ("authors".equals(name)) {
                        article.setAuthors(parser.nextText().trim());
                    } else if ("body".equals(name)) {
                        article.setBody(parser.nextText().trim());
                    } else if ("picture".equals(name)) {
                        String url = "file://" + new File(mDirectory, parser.getAttributeValue(null, "file")).getAbsolutePath();
                        DPIPicture picture = new DPIPicture();
                        picture.setCredit(parser.getAttributeValue(null, "credit"));
                        picture.setCaption(parser.getAttributeValue(null, "caption"));
                        picture.setUrlThumbnail(url);
                        picture.setUrlMedium(url);
                        picture.setUrlArticle(url);
                        picture.setUrlLarge(url);
                        article.addPicture(picture);
                    }
                }
            }
            eventType = parser.next();
        }

        return article;
    }
}
