/*
 * Reads standings XML with a pull parser in one forward pass and returns the groups in document
 * order. Each group start tag makes a new group and adds it to the list at once. Later team tags
 * are appended to the most recent group, and team tags seen before any group are dropped.
 */
package com.telritec.mobile.news.parser;

import android.util.Xml;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.IdalgoGroup;
import com.telritec.mobile.news.entity.IdalgoTeam;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Parses the standings of a football competition, group by group.
 * <p>
 * Format (XML, UTF-8):
 * <pre>
 * &lt;standing competition="ligue1"&gt;
 *   &lt;group name="Ligue 1"&gt;
 *     &lt;team rank="1" points="45"&gt;Lille&lt;/team&gt;
 *   &lt;/group&gt;
 * &lt;/standing&gt;
 * </pre>
 * Rank and points are kept as text. No dates.
 */
public class IdalgoRankingParser implements IParser<ArrayList<IdalgoGroup>> {

    private static final String TAG = IdalgoRankingParser.class.getSimpleName();

    @Override
    public ArrayList<IdalgoGroup> parse(InputStream in) throws Exception {
        ArrayList<IdalgoGroup> groups = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);

        // Latest group. It stays null until the first group tag, which is what makes early team
        // tags get skipped.
        IdalgoGroup group = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("group".equals(name)) {
                    group = new IdalgoGroup();
                    group.setGroupName(parser.getAttributeValue(null, "name"));
                    // The group is added before its teams are read, so a group with no team tags
                    // still appears, with no teams.
                    groups.add(group);
                } else if ("team".equals(name) && group != null) {
                    IdalgoTeam team = new IdalgoTeam();
                    team.setRank(parser.getAttributeValue(null, "rank"));
                    team.setPoints(parser.getAttributeValue(null, "points"));
                    // Rank and points must be read first, while the parser is still on the start
                    // tag. nextText then reads the team name and leaves the parser on the end tag.
                    team.setName(parser.nextText().trim());
                    group.addTeam(team);
                }
            }
            eventType = parser.next();
        }

        return groups;
    }
}
