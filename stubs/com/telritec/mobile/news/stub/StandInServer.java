/* Stand-in for the news site's web services and for the other hosts the app calls (SSO, replica
 * kiosk, locations, WallyTags, football stats, analytics collectors): a local HTTP proxy target
 * answering from the files of stubs/server-data/<host>/..., plus the few dynamic services (cities,
 * comments, SSO, analytics hits). */
package com.telritec.mobile.news.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The stand-in server. {@link #start()} listens on 127.0.0.1 (ephemeral port) and makes it the
 * JVM's HTTP proxy, so every plain-http URL of the app reaches it whatever its host. A proxied
 * request carries an absolute URI; the host comes from it, else from the Host header.
 * <p>
 * Answers, by host:
 * <ul>
 * <li>analytics collectors (a host holding "xiti", "greentic" or "gemius"): 200, the URL kept in
 * {@link #getHits()};</li>
 * <li>sso.example: login, logout, services and credits ({@link SsoAnswers}), else static;</li>
 * <li>locations.example: cities by name or nearest to a position ({@link CityAnswers});</li>
 * <li>news.example/webservices/vdnwscomments/...: comments read and posted
 * ({@link CommentAnswers});</li>
 * <li>news.example/webservices/article/&lt;nid&gt;: the article with that id, looked up in the feed
 * files ({@link ArticleAnswers});</li>
 * <li>anything else: static files of stubs/server-data/&lt;host&gt;/ ({@link StaticAnswers}).</li>
 * </ul>
 * Settings (comment secret, locations api key, SSO accounts) are in stubs/server-data/server.properties.
 * Every request URL is kept in {@link #getRequests()}.
 */
public class StandInServer {

    private static final String TAG = StandInServer.class.getSimpleName();

    /** Data folder, relative to the project root (the working directory of tests and runs). */
    static final String DATA_FOLDER = "stubs/server-data";
    private static final String SETTINGS_FILE = "server.properties";

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static int sPort;

    private static StaticAnswers sStaticAnswers;
    private static SsoAnswers sSsoAnswers;
    private static CommentAnswers sCommentAnswers;
    private static CityAnswers sCityAnswers;
    private static ArticleAnswers sArticleAnswers;

    private static final List<String> sRequests = new ArrayList<>();
    private static final List<String> sHits = new ArrayList<>();

    /**
     * Starts the server once and points http.proxyHost/http.proxyPort at it.
     *
     * @return the port it listens on
     */
    public static synchronized int start() {
        if (sServer != null) {
            return sPort;
        }

        File dataFolder = new File(System.getProperty("user.dir"), DATA_FOLDER);
        if (!dataFolder.isDirectory()) {
            throw new IllegalStateException("Stand-in server data not found: " + dataFolder.getAbsolutePath());
        }

        try {
            Properties settings = new Properties();
            Reader reader = new InputStreamReader(new FileInputStream(new File(dataFolder, SETTINGS_FILE)), StandardCharsets.UTF_8);
            try {
                settings.load(reader);
            } finally {
                reader.close();
            }

            sStaticAnswers = new StaticAnswers(dataFolder);
            sSsoAnswers = new SsoAnswers(settings);
            sCommentAnswers = new CommentAnswers(settings, sStaticAnswers, sSsoAnswers);
            sCityAnswers = new CityAnswers(settings, new File(dataFolder, "locations.example/cities.csv"));
            sArticleAnswers = new ArticleAnswers(new File(dataFolder, "news.example"));

            sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, TAG);
                    thread.setDaemon(true);
                    return thread;
                }
            });
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/", new Handler());
            sServer.setExecutor(sExecutor);
            sServer.start();
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in server cannot start", e);
        }

        sPort = sServer.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sPort));

        return sPort;
    }

    /**
     * Stops the server and removes the proxy properties. Records and posted comments are kept
     * until {@link #reset()}.
     */
    public static synchronized void stop() {
        if (sServer == null) {
            return;
        }
        sServer.stop(0);
        sExecutor.shutdownNow();
        sServer = null;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Forgets the recorded requests and hits, the posted comments and the SSO sessions.
     */
    public static synchronized void reset() {
        synchronized (sRequests) {
            sRequests.clear();
        }
        synchronized (sHits) {
            sHits.clear();
        }
        if (sCommentAnswers != null) {
            sCommentAnswers.clear();
        }
        if (sSsoAnswers != null) {
            sSsoAnswers.clear();
        }
    }

    /**
     * @return the URL of every request received (GET and POST), oldest first
     */
    public static List<String> getRequests() {
        synchronized (sRequests) {
            return new ArrayList<>(sRequests);
        }
    }

    /**
     * @return the URLs of the analytics hits received (Xiti, Greentic, Gemius), oldest first
     */
    public static List<String> getHits() {
        synchronized (sHits) {
            return new ArrayList<>(sHits);
        }
    }

    /**
     * Reads an exchange, routes it and writes the answer.
     */
    private static class Handler implements HttpHandler {

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                Request request = readRequest(exchange);
                synchronized (sRequests) {
                    sRequests.add(request.mUrl);
                }

                Answer answer = route(request);

                exchange.getResponseHeaders().set("Content-Type", answer.mContentType);
                exchange.sendResponseHeaders(answer.mStatus, answer.mBody.length == 0 ? -1 : answer.mBody.length);
                if (answer.mBody.length > 0) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(answer.mBody);
                    out.close();
                }
            } catch (RuntimeException e) {
                byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } finally {
                exchange.close();
            }
        }

        private static Answer route(Request request) {
            String host = request.mHost;

            if (host.contains("xiti") || host.contains("greentic") || host.contains("gemius")) {
                synchronized (sHits) {
                    sHits.add(request.mUrl);
                }
                return Answer.text(200, "");
            }

            if ("locations.example".equals(host)) {
                return sCityAnswers.answer(request);
            }

            if ("sso.example".equals(host)) {
                Answer answer = sSsoAnswers.answer(request);
                if (answer != null) {
                    return answer;
                }
            }

            if ("news.example".equals(host) && request.mPath.startsWith(CommentAnswers.PATH_PREFIX)) {
                return sCommentAnswers.answer(request);
            }

            if ("news.example".equals(host) && request.mPath.startsWith(ArticleAnswers.PATH_PREFIX)) {
                return sArticleAnswers.answer(request);
            }

            return sStaticAnswers.answer(request);
        }

        private static Request readRequest(HttpExchange exchange) throws IOException {
            URI uri = exchange.getRequestURI();

            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.contains(":")) {
                    host = host.substring(0, host.indexOf(':'));
                }
            }

            String rawPath = uri.getRawPath() != null ? uri.getRawPath() : "/";
            String rawQuery = uri.getRawQuery();

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }

            Request request = new Request();
            request.mMethod = exchange.getRequestMethod();
            request.mHost = host != null ? host.toLowerCase() : "";
            request.mPath = uri.getPath() != null ? uri.getPath() : "/";
            request.mQuery = parseForm(rawQuery);
            request.mForm = parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8));
            request.mUrl = "http://" + request.mHost + rawPath + (rawQuery != null ? "?" + rawQuery : "");
            return request;
        }
    }

    /**
     * Decodes "a=1&b=x+y" (query or url-encoded form) into an ordered map.
     */
    static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals >= 0 ? pair.substring(0, equals) : pair;
            String value = equals >= 0 ? pair.substring(equals + 1) : "";
            values.put(decode(name), decode(value));
        }
        return values;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return value;
        }
    }
}
