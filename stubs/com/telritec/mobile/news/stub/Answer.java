/* Part of the stand-in for the news site's web services (see StandInServer): one answer. */
package com.telritec.mobile.news.stub;

import java.nio.charset.StandardCharsets;

/**
 * Status, content type and body of an answer of the stand-in server.
 */
class Answer {

    final int mStatus;
    final String mContentType;
    final byte[] mBody;

    Answer(int status, String contentType, byte[] body) {
        mStatus = status;
        mContentType = contentType;
        mBody = body;
    }

    static Answer json(int status, String json) {
        return new Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static Answer text(int status, String text) {
        return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Answer notFound() {
        return text(404, "Not found");
    }
}
