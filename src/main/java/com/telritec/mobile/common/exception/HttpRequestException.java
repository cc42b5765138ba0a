package com.telritec.mobile.common.exception;

/**
 * Thrown by HttpUtils when an HTTP exchange ends with a non-2xx status code.
 */
public class HttpRequestException extends Exception {

    public HttpRequestException(String message) {
        super(message);
    }
}
