/*
 * Static entry points that fetch and parse remote feeds, and parse local replica files. Most
 * network methods check connectivity first and, when offline or on failure, report through
 * ExceptionHelper and return an empty collection, null or the parser's own result, so callers must
 * handle these. downloadNewspapers stores the editions feed in the app's files directory and
 * getNewspapers parses that stored copy, so editions appear only after a download has succeeded.
 * addCommentToArticle is the only method that throws IOException to its caller.
 */
package com.telritec.mobile.news.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.exception.WebserviceException;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.util.CryptographyUtils;
import com.telritec.mobile.common.util.FileUtils;
import com.telritec.mobile.common.util.HttpUtils;
import com.telritec.mobile.common.util.WebservicesUtils;
import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.entity.IdalgoGroup;
import com.telritec.mobile.news.entity.IdalgoMatch;
import com.telritec.mobile.news.entity.ThematicPushList;
import com.telritec.mobile.news.entity.WallyTagsInfo;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.entity.dpi.DPIComment;
import com.telritec.mobile.news.entity.dpi.DPISection;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.helper.ExceptionHelper;
import com.telritec.mobile.news.helper.WebserviceHelper;
import com.telritec.mobile.news.parser.IdalgoRankingParser;
import com.telritec.mobile.news.parser.IdalgoResultsParser;
import com.telritec.mobile.news.parser.ThematicPushParser;
import com.telritec.mobile.news.parser.VDNCityParser;
import com.telritec.mobile.news.parser.VDNCommentsParser;
import com.telritec.mobile.news.parser.WallyTagsParser;
import com.telritec.mobile.news.parser.replica.REPArticleParser;
import com.telritec.mobile.news.parser.replica.REPEditionsAllParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataProvider {

    private static final String TAG = DataProvider.class.getSimpleName();
    /**
     * File in the app's internal files directory, written by downloadNewspapers and read by
     * getNewspapers.
     */
    private static final String EDITIONS_FILE_NAME = "editions";

    public static List<ThematicPushList> getThematicsPushs(Context context) {
        if (AppHelper.isNetworkConnection(context)) {
            try {
                return WebservicesUtils.downloadAndParse(context, UrlBuilderFactory.getInstance().getThematicsPushsUrl(), new ThematicPushParser());
            } catch (WebserviceException e) {
                ExceptionHelper.handleException(TAG, e, true);
            }
        }

        // Offline or on failure the result is an empty list, not null.
        return new ArrayList<ThematicPushList>();
    }

    public static boolean downloadNewspapers(Context context, String url) {
        try {

            if (AppHelper.isNetworkConnection(context)) {
            	// Downloading to "ed_tmp" first leaves the previous editions file intact when the
            	// download fails.
            	File tempFile = new File(context.getFilesDir(), "ed_tmp");
                // Returns true only when both the download and the copy into the editions file
                // succeed.
                boolean isNewspapersDownloaded = HttpUtils.download(context, url, WebserviceHelper.getDownloadHttpRequestHeaders(context), tempFile);

                if (isNewspapersDownloaded) {
                    File editionsFile = new File(context.getFilesDir(), EDITIONS_FILE_NAME);
                    try {
                        FileUtils.copy(tempFile, editionsFile);
                        return true;
                    } catch (IOException ioException) {
                        // Copy failures are reported with false as the last argument, download
                        // failures with true.
                        ExceptionHelper.handleException(TAG, ioException, false);
                    }
                }
            }
        } catch (IOException | HttpRequestException exception) {
            ExceptionHelper.handleException(TAG, exception, true);
        }
        return false;
    }

    public static Map<String, List<REPNewspaper>> getNewspapers(Context context) {
        Map<String, List<REPNewspaper>> editions;
        try {
            File editionFile = new File(context.getFilesDir(), EDITIONS_FILE_NAME);
            // A missing editions file gives an empty map rather than an error.
            if (!editionFile.exists()) {
                editions = new HashMap<String, List<REPNewspaper>>();
            } else {
                editions = WebserviceHelper.loadFileAndParse(editionFile.getAbsolutePath(), new REPEditionsAllParser(context));
            }
        } catch (IOException | WebserviceException exception) {
            ExceptionHelper.handleException(TAG, exception, true);
            // A read or parse failure also yields an empty map.
            editions = new HashMap<String, List<REPNewspaper>>();
        }
        return editions;
    }

    public static DPIArticle getREPArticle(File directory, String xmlFileName) {
        DPIArticle dpArticle = null;
        try {
            // Builds "<directory>/<xmlFileName>"; the result stays null if loading or parsing
            // fails.
            String filePath = String.format(AppManager.getLocale(), "%s/%s", directory, xmlFileName);
            dpArticle = WebserviceHelper.loadFileAndParse(filePath, new REPArticleParser(directory));
        } catch (IOException | WebserviceException exception) {
            ExceptionHelper.handleException(TAG, exception, true);
        }
        return dpArticle;
    }

    public static List<DPISection> getCitiesForSearchTerm(Context context, String searchTerm) {
        // Returns null when offline, when the term is null or empty, or on failure; the term is
        // URL-encoded as UTF-8.
        if (AppHelper.isNetworkConnection(context) && searchTerm != null && searchTerm.length() > 0) {
            try {
                return WebservicesUtils.downloadAndParse(context, UrlBuilderFactory.getInstance().getCitySearchUrl(URLEncoder.encode(searchTerm, "UTF-8")), new VDNCityParser(context));
            } catch (UnsupportedEncodingException | WebserviceException exception) {
                ExceptionHelper.handleException(TAG, exception, true);
            }
        }
        return null;
    }

    public static List<DPISection> getCitiesForLocation(Context context, double latitude, double longitude) {
        try {
            // Returns null when offline or on failure.
            if (AppHelper.isNetworkConnection(context)) {
                return WebservicesUtils.downloadAndParse(context, UrlBuilderFactory.getInstance().getLocateCityUrl(latitude, longitude), new VDNCityParser(context));
            }
        } catch (WebserviceException exception) {
            ExceptionHelper.handleException(TAG, exception, true);
        }
        return null;
    }

    public static List<DPIComment> getCommentsForNid(Context context, String nid) {
        try {
            // Returns null when offline, when nid is null, or on failure.
            if (AppHelper.isNetworkConnection(context) && nid != null) {
                return WebservicesUtils.downloadAndParse(context, UrlBuilderFactory.getInstance().getCommentsUrl(nid), new VDNCommentsParser());
            }
        } catch (WebserviceException exception) {
            ExceptionHelper.handleException(TAG, exception, true);
        }
        return null;
    }

    /**
     * UnsupportedEncodingException is an IOException and reaches the caller; a refused post
     * (HttpRequestException) reaches it as an IOException. Only hashing errors are swallowed here.
     */
    public static void addCommentToArticle(Context context, String nid, String comment, String token) throws IOException {
        try {
            String encodedComment = URLEncoder.encode(comment, "UTF-8");
            String encodedToken = URLEncoder.encode(token, "UTF-8");
            // Hash input concatenates the encoded comment, the raw nid, the encoded token and the
            // secret key in this fixed form, e.g. comment "a b" and nid 7 give
            // "comment=a+bnid=7token=<token><key>".
            String paramsToHash = String.format(AppManager.getLocale(), "comment=%snid=%stoken=%s%s", encodedComment, nid, encodedToken, AppManager.getWebserviceVdnSecretKey(context));
            String hash = CryptographyUtils.sha1ToString(paramsToHash);
            // The SHA-1 string is appended to the add-comment URL as the "h" parameter.
            String url = String.format(AppManager.getLocale(), "%s&h=%s", UrlBuilderFactory.getInstance().getAddCommentUrl(nid), hash);

            // The posted values are the raw comment and token, not the URL-encoded ones used in
            // the hash.
            HashMap<String, String> params = new HashMap<>();
            params.put("comment", comment);
            params.put("nid", nid);
            params.put("token", token);

            HttpUtils.post(context, url, params);
        } catch (NoSuchAlgorithmException exception) {
            ExceptionHelper.handleException(TAG, exception, true);
        } catch (HttpRequestException exception) {
            throw new IOException(exception);
        }
    }

    public static WallyTagsInfo getWallyTagsInfo(Context context, String scriptType, String wtPageType, String wtContext, String wtPosition) {
        // The parser holds the result, so getResult gives its value on success, after
        // onParseError, or when offline with no request made.
        WallyTagsParser parser = new WallyTagsParser();
        try {
            if (AppHelper.isNetworkConnection(context)) {
                // The page type, context and position are URL-encoded as UTF-8 before being built
                // into the URL.
                String url = UrlBuilderFactory.getInstance().getWallyTagsUrl(context, scriptType, URLEncoder.encode(wtPageType, "UTF-8"), URLEncoder.encode(wtContext, "UTF-8"), URLEncoder.encode(wtPosition, "UTF-8"));
                LogsManager.log(LogsManager.LogType.WALLY_TAGS, String.format(AppManager.getLocale(), "url wally tag: %s", url));
                WallyTagsInfo wallyTagsInfo = WebservicesUtils.downloadAndParse(context, url, parser);
                if (wallyTagsInfo != null) {
                    return wallyTagsInfo;
                }
                // A null parse result is recorded on the parser as an error before its result is
                // returned.
                parser.onParseError(new NullPointerException("WallyTagsInfo is Null"));
            }
        } catch (IOException | WebserviceException exception) {
            ExceptionHelper.handleException(TAG, exception, false);
            parser.onParseError(exception);
        }
        return parser.getResult();
    }

    public static ArrayList<IdalgoMatch> getIdalgoResults(Context context, String competitionId) {
        try {
            // Returns null when offline, when the competition id is empty, or on failure; the id
            // is URL-encoded.
            if (AppHelper.isNetworkConnection(context) && !TextUtils.isEmpty(competitionId)) {
                return WebservicesUtils.downloadAndParse(context, UrlBuilderFactory.getInstance().getIdalgoResultsUrl(URLEncoder.encode(competitionId, "UTF-8")), new IdalgoResultsParser());
            }
        } catch (IOException | WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return null;
    }

    public static ArrayList<IdalgoGroup> getIdalgoRanking(Context context, String competitionId) {
        try {
            // Same conditions as getIdalgoResults: null when offline, with an empty id, or on
            // failure.
            if (AppHelper.isNetworkConnection(context) && !TextUtils.isEmpty(competitionId)) {
                return WebservicesUtils.downloadAndParse(context, UrlBuilderFactory.getInstance().getIdalgoRankingUrl(URLEncoder.encode(competitionId, "UTF-8")), new IdalgoRankingParser());
            }
        } catch (IOException | WebserviceException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
        return null;
    }
}
