package com.fentador.qcdzhapp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decoding of the addresses the web pages open.
 */
public class EncodeUtil {
    /**
     * The URL with its %XX escapes (UTF-8) decoded; the URL as it is when it cannot be decoded.
     */
    public static String decodeURL(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }
}
