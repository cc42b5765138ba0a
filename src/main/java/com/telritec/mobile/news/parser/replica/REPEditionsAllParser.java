package com.telritec.mobile.news.parser.replica;

import android.content.Context;
import android.os.Environment;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the replica editions (kiosk) into newspapers grouped by edition id, each list newest
 * first.
 * <p>
 * Format: UTF-8 JSON array of newspapers with the keys of the {@code @SerializedName} fields of
 * {@link REPNewspaper}: "id", "date", "l_ext_ref", "edition_id", "edition_name", "supplement_id",
 * "supplement_name", "thumbnail_full_url", "thumbnail_half_url", "purchase_id", "zip_url",
 * "zip_size", "is_supplement", "has_access", "pages" and "supplements" (newspapers of the same
 * form, "is_supplement" true). A page has "id", "newspaper_id", "l_ext_ref", "edition_name",
 * "folder_name", "jpg_file_name", "pdf_file_name", "page_number", "absolute_index" and
 * "articles"; a page article has "articles" (one DPI article: "id", "title", ...) and
 * "coordinates" ("x", "y", "width", "height" in page-image pixels).
 * <p>
 * The zip holds the page images as {@code <folder_name>/<jpg_file_name>} (and each article as
 * {@code <folder_name>/<article id>.xml}, see {@link REPArticleParser}). Local paths are set here,
 * never read from the JSON: zip_absolute_path = {@code <external files dir>/Download/<id>.zip}
 * (where DownloadBroadcastReceiver downloads it, under that file name), unzip_files_folder =
 * {@code <files dir>/newspapers/<id>}.
 * <p>
 * Dates: {@value #DATE_FORMAT} (the edition day), for every date of the document.
 */
public class REPEditionsAllParser implements IParser<Map<String, List<REPNewspaper>>> {

    private static final String TAG = REPEditionsAllParser.class.getSimpleName();

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String UNZIP_FOLDER_NAME = "newspapers";
    private static final String ZIP_EXTENSION = ".zip";

    private final Context mContext;

    public REPEditionsAllParser(Context context) {
        mContext = context;
    }

    @Override
    public Map<String, List<REPNewspaper>> parse(InputStream in) throws Exception {
        List<REPNewspaper> newspapers = new GsonBuilder().setDateFormat(DATE_FORMAT).create()
                .fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<List<REPNewspaper>>() {
                }.getType());

        Map<String, List<REPNewspaper>> editions = new HashMap<>();
        if (newspapers == null) {
            return editions;
        }

        File zipFolder = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File unzipFolder = new File(mContext.getFilesDir(), UNZIP_FOLDER_NAME);

        for (REPNewspaper newspaper : newspapers) {
            setLocalPaths(newspaper, zipFolder, unzipFolder);
            for (REPNewspaper supplement : newspaper.getSupplements()) {
                setLocalPaths(supplement, zipFolder, unzipFolder);
            }

            List<REPNewspaper> edition = editions.get(newspaper.getEditionId());
            if (edition == null) {
                edition = new ArrayList<>();
                editions.put(newspaper.getEditionId(), edition);
            }
            edition.add(newspaper);
        }

        for (List<REPNewspaper> edition : editions.values()) {
            Collections.sort(edition);
        }

        return editions;
    }

    /**
     * Where the zip of the newspaper is downloaded and where it is unzipped, both named after its
     * id.
     */
    private static void setLocalPaths(REPNewspaper newspaper, File zipFolder, File unzipFolder) {
        newspaper.setZipAbsolutePath(new File(zipFolder, newspaper.getId() + ZIP_EXTENSION).getAbsolutePath());
        newspaper.setUnzippedFilesFolderAbsolutePath(new File(unzipFolder, newspaper.getId()).getAbsolutePath());
    }
}
