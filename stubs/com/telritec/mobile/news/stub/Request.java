/* Part of the stand-in for the news site's web services (see StandInServer): one received
 * request. */
package com.telritec.mobile.news.stub;

import java.util.Map;

/**
 * A request as the stand-in server routes it: method, host, decoded path, query and url-encoded
 * form (POST body), and the full URL as received.
 */
class Request {

    String mMethod;
    String mHost;
    String mPath;
    Map<String, String> mQuery;
    Map<String, String> mForm;
    String mUrl;
}
