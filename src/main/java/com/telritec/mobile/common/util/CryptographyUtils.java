/*
 * Hashes text with SHA-1 and renders the 20-byte digest as 40 lower-case hex characters.
 */
package com.telritec.mobile.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing.
 */
public class CryptographyUtils {

    /**
     * @return The lower-case hexadecimal SHA-1 of the UTF-8 bytes of text
     */
    public static String sha1ToString(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        byte[] digest = messageDigest.digest(text.getBytes("UTF-8"));
        StringBuilder stringBuilder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xff turns signed bytes into 0 to 255, so a byte of -1 prints as ff
            // instead of ffffffff; %02x pads 10 to 0a.
            stringBuilder.append(String.format("%02x", b & 0xff));
        }
        return stringBuilder.toString();
    }
}
