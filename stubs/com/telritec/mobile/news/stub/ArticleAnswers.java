/* Part of the stand-in for the news site's web services (see StandInServer): single articles,
 * looked up in the feeds. */
package com.telritec.mobile.news.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single articles of news.example: GET /webservices/article/&lt;nid&gt; (the app's single-article
 * scheme webservices/article/%s) answers the article with that id, a JSON object as in the feeds;
 * an unknown id: 404. The articles are those of the feed files, the JSON arrays under
 * webservices/feed/ and webservices/wallyjson/, read once when the server starts and indexed by
 * id. An article found in several feeds is the same there; the first file in path order gives it.
 */
class ArticleAnswers {

    static final String PATH_PREFIX = "/webservices/article/";

    private static final String[] FEED_FOLDERS = {"webservices/feed", "webservices/wallyjson"};

    /** Article JSON objects by id. */
    private final Map<String, String> mArticles = new HashMap<>();

    /**
     * @param hostFolder the data folder of news.example
     */
    ArticleAnswers(File hostFolder) throws IOException {
        for (String folder : FEED_FOLDERS) {
            List<File> files = new ArrayList<>();
            listJsonFiles(new File(hostFolder, folder), files);
            for (File file : files) {
                String feed = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                for (JsonElement article : JsonParser.parseString(feed).getAsJsonArray()) {
                    JsonElement id = article.getAsJsonObject().get("id");
                    if (id != null && !mArticles.containsKey(id.getAsString())) {
                        mArticles.put(id.getAsString(), article.toString());
                    }
                }
            }
        }
    }

    Answer answer(Request request) {
        String article = mArticles.get(request.mPath.substring(PATH_PREFIX.length()));
        return article != null ? Answer.json(200, article) : Answer.notFound();
    }

    private static void listJsonFiles(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                listJsonFiles(child, files);
            } else if (child.getName().endsWith(".json")) {
                files.add(child);
            }
        }
    }
}
