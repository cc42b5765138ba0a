/*
 * Runs GET, form POST and file downloads over HttpURLConnection. Each public call opens a
 * connection through openConnection with 30-second timeouts and optional headers, sends its
 * request, then calls checkResponse, which throws HttpRequestException for any status outside 200
 * to 299. The body is then read into memory by readBody or streamed into a file, and the
 * connection is disconnected in finally. Bodies are decoded as UTF-8 whatever charset the server
 * declares.
 */
package com.telritec.mobile.common.util;

import android.content.Context;

import com.telritec.mobile.common.exception.HttpRequestException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * Every HTTP request of the application, through HttpURLConnection (the JVM proxy settings apply).
 */
public class HttpUtils {

    /**
     * Applied separately to connecting and to each blocking read, so a slow but steady body can
     * take longer than 30 seconds overall.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Downloads url into dest.
     *
     * @param headers Request headers, or null
     * @return true once the body (2xx) is written to dest
     * @throws HttpRequestException on a non-2xx answer
     */
    public static boolean download(Context context, String url, Map<String, String> headers, File dest) throws IOException, HttpRequestException {
        HttpURLConnection connection = openConnection(url, headers);
        try {
            // The status is checked before the file is opened, so a non-2xx answer leaves dest
            // untouched.
            checkResponse(connection);
            InputStream inputStream = connection.getInputStream();
            try {
                OutputStream outputStream = new FileOutputStream(dest);
                try {
                    FileUtils.copy(inputStream, outputStream);
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
            // Every failure throws instead of returning, so true is the only value callers
            // receive.
            return true;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads url into dest, without extra headers.
     */
    public static boolean download(Context context, String url, File dest) throws IOException, HttpRequestException {
        return download(context, url, null, dest);
    }

    /**
     * @param headers Request headers, or null
     * @return The body as UTF-8 text
     * @throws HttpRequestException on a non-2xx answer
     */
    public static String get(Context context, String url, Map<String, String> headers) throws IOException, HttpRequestException {
        HttpURLConnection connection = openConnection(url, headers);
        try {
            checkResponse(connection);
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts formParams as application/x-www-form-urlencoded (UTF-8).
     *
     * @return The body as UTF-8 text
     * @throws HttpRequestException on a non-2xx answer
     */
    public static String post(Context context, String url, Map<String, String> formParams) throws IOException, HttpRequestException {
        StringBuilder form = new StringBuilder();
        if (formParams != null) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                // The separator goes before every pair but the first: a map iterating a=1 then
                // b="x y" gives a=1&b=x+y.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
            }
        }
        // Encoded to bytes first because fixed-length streaming needs the exact byte count before
        // writing.
        byte[] formBytes = form.toString().getBytes("UTF-8");

        HttpURLConnection connection = openConnection(url, null);
        try {
            // Method and output mode must be set before getOutputStream starts the request.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends Content-Length up front and streams without buffering; writing a different
            // number of bytes than formBytes.length fails the request.
            connection.setFixedLengthStreamingMode(formBytes.length);
            OutputStream outputStream = connection.getOutputStream();
            try {
                outputStream.write(formBytes);
            } finally {
                // Closing the output ends the request body before checkResponse reads the answer.
                outputStream.close();
            }
            checkResponse(connection);
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection openConnection(String url, Map<String, String> headers) throws IOException {
        // Opening does not connect yet; the request goes out at the first getResponseCode,
        // getInputStream or getOutputStream, so the timeouts and headers set here still apply.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // setRequestProperty replaces an earlier value with the same name instead of
                // adding a second header.
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static void checkResponse(HttpURLConnection connection) throws IOException, HttpRequestException {
        int responseCode = connection.getResponseCode();
        // For example 204 passes while 304 and 404 throw; Locale.US keeps the code's digits ASCII
        // in the message "HTTP 404 for " followed by the URL.
        if (responseCode < 200 || responseCode >= 300) {
            throw new HttpRequestException(String.format(Locale.US, "HTTP %d for %s", responseCode, connection.getURL()));
        }
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        // Called only after checkResponse, since getInputStream throws an IOException on error
        // statuses; the whole body is held in memory, so large answers belong in download.
        InputStream inputStream = connection.getInputStream();
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            FileUtils.copy(inputStream, outputStream);
            return outputStream.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
