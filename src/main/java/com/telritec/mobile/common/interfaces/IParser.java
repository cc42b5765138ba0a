package com.telritec.mobile.common.interfaces;

import java.io.InputStream;

/**
 * Parses a webservice answer or a file into a result.
 *
 * @param <T> The parsed result type
 */
public interface IParser<T> {

    /**
     * @param in The stream to read; the caller closes it
     * @return The parsed result
     * @throws Exception on any read or format error
     */
    T parse(InputStream in) throws Exception;
}
