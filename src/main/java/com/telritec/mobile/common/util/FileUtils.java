/*
 * Copies bytes in 8 KB chunks; the File overload opens both files, delegates to the stream copy
 * and closes them itself, while the stream overload leaves closing to its callers, such as
 * AndroidAssetsUtils and HttpUtils.
 */
package com.telritec.mobile.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and stream operations.
 */
public class FileUtils {

    /**
     * Copies src to dst, overwriting dst.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream inputStream = new FileInputStream(src);
        try {
            OutputStream outputStream = new FileOutputStream(dst);
            try {
                copy(inputStream, outputStream);
            } finally {
                // Nested finally blocks close the output before the input, and the input still
                // closes when opening the output throws.
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Copies what is left of inputStream to outputStream; closes neither.
     */
    static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Writes only the read count, since the last chunk usually fills part of the buffer; -1
        // marks end of stream.
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }
}
