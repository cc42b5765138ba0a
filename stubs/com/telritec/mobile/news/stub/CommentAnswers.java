/* Part of the stand-in for the news site's web services (see StandInServer): the article
 * comments, read and posted. */
package com.telritec.mobile.news.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comments of news.example:
 * <ul>
 * <li>GET /webservices/vdnwscomments/get/&lt;nid&gt;: the JSON list of the data file
 * webservices/vdnwscomments/get/&lt;nid&gt;.json (none: empty) followed by the comments posted
 * since the start;</li>
 * <li>POST /webservices/vdnwscomments/post&amp;h=&lt;sha1&gt;, form comment, nid, token: h must
 * be the lower-case hex SHA-1 of {@code comment=<urlenc comment>nid=<nid>token=<urlenc
 * token><secret>} (setting comments.secret, UTF-8 form encoding): 200 {"status":"ok"} and the
 * comment stored (author: the display name of the token's account, else "Lecteur"); else 403
 * {"status":"refused"}.</li>
 * </ul>
 * Comment dates: yyyy-MM-dd'T'HH:mm:ssZ, Paris time.
 */
class CommentAnswers {

    static final String PATH_PREFIX = "/webservices/vdnwscomments/";

    private static final String GET_PREFIX = PATH_PREFIX + "get/";
    private static final Pattern POST_PATTERN = Pattern.compile("^" + Pattern.quote(PATH_PREFIX) + "post&h=([0-9a-fA-F]+)$");
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String DEFAULT_AUTHOR = "Lecteur";

    private final String mSecret;
    private final StaticAnswers mStaticAnswers;
    private final SsoAnswers mSsoAnswers;

    /** Posted comments by node id. */
    private final Map<String, List<JsonObject>> mPosted = new HashMap<>();
    private int mNextId = 1000;

    CommentAnswers(Properties settings, StaticAnswers staticAnswers, SsoAnswers ssoAnswers) {
        mSecret = settings.getProperty("comments.secret");
        mStaticAnswers = staticAnswers;
        mSsoAnswers = ssoAnswers;
    }

    Answer answer(Request request) {
        if (request.mPath.startsWith(GET_PREFIX)) {
            return get(request.mPath.substring(GET_PREFIX.length()));
        }

        Matcher matcher = POST_PATTERN.matcher(request.mPath);
        if ("POST".equals(request.mMethod) && matcher.matches()) {
            return post(matcher.group(1).toLowerCase(), request.mForm);
        }

        return Answer.notFound();
    }

    private synchronized Answer get(String nid) {
        try {
            byte[] stored = nid.matches("[0-9A-Za-z_-]+") ? mStaticAnswers.read("news.example", GET_PREFIX.substring(1) + nid) : null;
            JsonArray comments = stored != null ? JsonParser.parseString(new String(stored, StandardCharsets.UTF_8)).getAsJsonArray() : new JsonArray();

            List<JsonObject> posted = mPosted.get(nid);
            if (posted != null) {
                for (JsonObject comment : posted) {
                    comments.add(comment);
                }
            }

            return Answer.json(200, comments.toString());
        } catch (IOException e) {
            return Answer.text(500, String.valueOf(e));
        }
    }

    private synchronized Answer post(String hash, Map<String, String> form) {
        String comment = form.get("comment");
        String nid = form.get("nid");
        String token = form.get("token");

        if (comment == null || nid == null || token == null || !hash.equals(sha1(String.format("comment=%snid=%stoken=%s%s", encode(comment), nid, encode(token), mSecret)))) {
            return Answer.json(403, "{\"status\":\"refused\"}");
        }

        String author = mSsoAnswers.getDisplayName(token);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));

        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(mNextId++));
        json.addProperty("author", author != null ? author : DEFAULT_AUTHOR);
        json.addProperty("date", dateFormat.format(new Date()));
        json.addProperty("content", comment);

        List<JsonObject> posted = mPosted.get(nid);
        if (posted == null) {
            posted = new ArrayList<>();
            mPosted.put(nid, posted);
        }
        posted.add(json);

        return Answer.json(200, "{\"status\":\"ok\"}");
    }

    synchronized void clear() {
        mPosted.clear();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
