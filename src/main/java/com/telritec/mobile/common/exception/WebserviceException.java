package com.telritec.mobile.common.exception;

/**
 * Thrown by WebservicesUtils when a webservice answer cannot be downloaded or parsed.
 */
public class WebserviceException extends Exception {

    public WebserviceException(String message, Throwable cause) {
        super(message, cause);
    }
}
