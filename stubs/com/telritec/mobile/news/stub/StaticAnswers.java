/* Part of the stand-in for the news site's web services (see StandInServer): the answers read
 * from the data files. */
package com.telritec.mobile.news.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers a GET from the files of {@code <data>/<host>/}. For the path P of a request:
 * <ol>
 * <li>P is a folder: for each query parameter n=v in order, the file {@code P/n-v.<ext>} (e.g.
 * {@code ?page=1} -> {@code P/page-1.json}, {@code ?scriptType=DFPMob} ->
 * {@code P/scriptType-DFPMob.json}); else, with a page parameter above 0, an empty answer (past
 * the last page); else {@code P/index.<ext>};</li>
 * <li>P is a file, or {@code P.<ext>} is one: that file; with a page parameter above 0, an empty
 * answer;</li>
 * <li>P ends with ".zip" and P without ".zip" is a folder: a zip of that folder's files, built on
 * request (entry names relative to the folder);</li>
 * <li>else 404.</li>
 * </ol>
 * An empty answer is "[]" for JSON and an RSS channel without items for XML.
 */
class StaticAnswers {

    private static final String PAGE_PARAMETER = "page";
    private static final String INDEX_NAME = "index";
    private static final String EMPTY_RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel></channel></rss>\n";

    private final File mDataFolder;

    StaticAnswers(File dataFolder) {
        mDataFolder = dataFolder;
    }

    Answer answer(Request request) {
        File hostFolder = new File(mDataFolder, request.mHost);
        String path = request.mPath.replaceAll("^/+|/+$", "");
        if (!request.mHost.matches("[a-z0-9-]+(\\.[a-z0-9-]+)*") || !hostFolder.isDirectory() || Arrays.asList(path.split("/")).contains("..")) {
            return Answer.notFound();
        }

        try {
            File base = path.isEmpty() ? hostFolder : new File(hostFolder, path);
            boolean isPastLastPage = getPage(request.mQuery) > 0;

            if (base.isDirectory()) {
                for (Map.Entry<String, String> parameter : request.mQuery.entrySet()) {
                    if (isSafeName(parameter.getKey()) && isSafeName(parameter.getValue())) {
                        File file = findFile(base, parameter.getKey() + "-" + parameter.getValue());
                        if (file != null) {
                            return fileAnswer(file);
                        }
                    }
                }
                File index = findFile(base, INDEX_NAME);
                if (index == null) {
                    return Answer.notFound();
                }
                return isPastLastPage ? emptyAnswer(index) : fileAnswer(index);
            }

            File file = base.isFile() ? base : findFile(base.getParentFile(), base.getName());
            if (file != null) {
                return isPastLastPage ? emptyAnswer(file) : fileAnswer(file);
            }

            if (path.endsWith(".zip")) {
                File folder = new File(hostFolder, path.substring(0, path.length() - ".zip".length()));
                if (folder.isDirectory()) {
                    return new Answer(200, "application/zip", zip(folder));
                }
            }
        } catch (IOException e) {
            return Answer.text(500, String.valueOf(e));
        }

        return Answer.notFound();
    }

    /**
     * @return the bytes of a data file of host/path (e.g. the stored comments of an article), null
     * when there is none
     */
    byte[] read(String host, String path) throws IOException {
        File base = new File(new File(mDataFolder, host), path);
        File file = base.isFile() ? base : findFile(base.getParentFile(), base.getName());
        return file != null ? Files.readAllBytes(file.toPath()) : null;
    }

    private static int getPage(Map<String, String> query) {
        try {
            return query.containsKey(PAGE_PARAMETER) ? Integer.parseInt(query.get(PAGE_PARAMETER)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A query value may name a file only when it stays inside its folder.
     */
    private static boolean isSafeName(String name) {
        return !name.isEmpty() && !name.startsWith(".") && !name.contains("/") && !name.contains("\\");
    }

    /**
     * @return the file "name.ext" of the folder (any extension), null when none
     */
    private static File findFile(File folder, String name) {
        File[] files = folder != null ? folder.listFiles() : null;
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File file : files) {
            String fileName = file.getName();
            if (file.isFile() && fileName.startsWith(name + ".") && fileName.indexOf('.', name.length() + 1) < 0) {
                return file;
            }
        }
        return null;
    }

    private static Answer fileAnswer(File file) throws IOException {
        return new Answer(200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static Answer emptyAnswer(File like) {
        String type = contentType(like.getName());
        if (like.getName().endsWith(".json")) {
            return Answer.json(200, "[]");
        } else if (like.getName().endsWith(".xml")) {
            return new Answer(200, type, EMPTY_RSS.getBytes(StandardCharsets.UTF_8));
        }
        return Answer.notFound();
    }

    static String contentType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "json":
                return "application/json; charset=utf-8";
            case "xml":
                return "text/xml; charset=utf-8";
            case "html":
                return "text/html; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "zip":
                return "application/zip";
            default:
                return "application/octet-stream";
        }
    }

    /**
     * Zips the files under the folder, entries named relative to it ("une/page-01.jpg"), in name
     * order.
     */
    private static byte[] zip(File folder) throws IOException {
        List<File> files = new ArrayList<>();
        listFiles(folder, files);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        String root = folder.getAbsolutePath() + File.separator;
        for (File file : files) {
            ZipEntry entry = new ZipEntry(file.getAbsolutePath().substring(root.length()).replace(File.separatorChar, '/'));
            entry.setTime(file.lastModified());
            zip.putNextEntry(entry);
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static void listFiles(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
