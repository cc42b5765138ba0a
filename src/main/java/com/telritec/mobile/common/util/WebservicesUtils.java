package com.telritec.mobile.common.util;

import android.content.Context;

import com.telritec.mobile.common.exception.HttpRequestException;
import com.telritec.mobile.common.exception.WebserviceException;
import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.helper.ExceptionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads or reads webservice answers and parses them with an {@link IParser}. A failed parse,
 * a null parser's included, becomes a {@link WebserviceException}.
 */
public class WebservicesUtils {

    private static final String TAG = WebservicesUtils.class.getSimpleName();

    /**
     * Downloads url (through HttpUtils, into a temporary file of the cache folder) and parses it.
     *
     * @throws WebserviceException when the download or the parse fails
     */
    public static <T> T downloadAndParse(Context context, String url, IParser<T> parser) throws WebserviceException {
        File tmpFile = null;
        try {
            tmpFile = File.createTempFile("webservice", null, context.getCacheDir());
            HttpUtils.download(context, url, tmpFile);
            return parseAndClose(new FileInputStream(tmpFile), parser);
        } catch (IOException | HttpRequestException e) {
            throw new WebserviceException("Download failed: " + url, e);
        } finally {
            if (tmpFile != null) {
                //noinspection ResultOfMethodCallIgnored
                tmpFile.delete();
            }
        }
    }

    /**
     * Reads the file and parses it.
     *
     * @throws IOException         when the file cannot be opened
     * @throws WebserviceException when the parse fails
     */
    public static <T> T loadFileAndParse(String absolutePath, IParser<T> parser) throws IOException, WebserviceException {
        return parseAndClose(new FileInputStream(absolutePath), parser);
    }

    /**
     * Parses the stream and closes it.
     *
     * @throws IOException when the parse fails (cause kept)
     */
    public static <T> T parse(InputStream in, IParser<T> parser) throws IOException {
        try {
            return parseAndClose(in, parser);
        } catch (WebserviceException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static <T> T parseAndClose(InputStream in, IParser<T> parser) throws WebserviceException {
        try {
            return parser.parse(in);
        } catch (Exception e) {
            throw new WebserviceException("Parse failed", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                ExceptionHelper.handleException(TAG, e, false);
            }
        }
    }
}
