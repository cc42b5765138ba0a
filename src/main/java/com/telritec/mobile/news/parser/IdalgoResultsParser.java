/*
 * Reads match-results XML with a pull parser in one forward pass and returns the matches in
 * document order. A match tag creates a match and adds it to the list immediately. The local and
 * visitor tags that follow set the score and team name on that latest match. Such tags before any
 * match are ignored, and a repeated one overwrites the earlier value.
 */
package com.telritec.mobile.news.parser;

import android.util.Xml;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.IdalgoMatch;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Parses the match results of a football competition.
 * <p>
 * Format (XML, UTF-8):
 * <pre>
 * &lt;results competition="ligue1"&gt;
 *   &lt;match status="Terminé" link="http://football-stats.example/match/1201"&gt;
 *     &lt;local score="2"&gt;Lille&lt;/local&gt;
 *     &lt;visitor score="1"&gt;Lens&lt;/visitor&gt;
 *   &lt;/match&gt;
 * &lt;/results&gt;
 * </pre>
 * Scores are kept as text (empty before kick-off). No dates.
 */
public class IdalgoResultsParser implements IParser<ArrayList<IdalgoMatch>> {

    private static final String TAG = IdalgoResultsParser.class.getSimpleName();

    @Override
    public ArrayList<IdalgoMatch> parse(InputStream in) throws Exception {
        ArrayList<IdalgoMatch> matches = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);

        // Latest match, null until the first match tag.
        IdalgoMatch match = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("match".equals(name)) {
                    match = new IdalgoMatch();
                    match.setStatus(parser.getAttributeValue(null, "status"));
                    match.setLink(parser.getAttributeValue(null, "link"));
                    // The match is added before its children are parsed, so a match lacking local
                    // or visitor tags is still returned with those fields unset.
                    matches.add(match);
                } else if ("local".equals(name) && match != null) {
                    match.setLocalTeamScore(parser.getAttributeValue(null, "score"));
                    // The score comes from the start tag. nextText then takes the name, e.g. score
                    // "2" and name "Lille", and moves to the end tag.
                    match.setLocalTeam(parser.nextText().trim());
                } else if ("visitor".equals(name) && match != null) {
                    match.setVisitorTeamScore(parser.getAttributeValue(null, "score"));
                    match.setVisitorTeam(parser.nextText().trim());
                }
            }
            eventType = parser.next();
        }

        return matches;
    }
}
