package com.telritec.mobile.common.exception;

/**
 * The external storage is not mounted, so a download to it cannot start.
 */
public class ExternalStorageUnmountedException extends Exception {
}
