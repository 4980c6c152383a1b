package com.valrotix.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods to parse URI parameters
 */
public class UriFragmentParser {
    /**
     * Parse a map of keys and values from the given URI
     * <p>
     * The fragment is parsed first; if it yields no entries, the query is parsed instead.
     * If there is a value without a key, the key will be the empty string.
     *
     * @param uri uri to parse
     * @return map
     */
    public static Map<String, String> parse(final Uri uri) {
        Map<String, String> map = parse(uri.getEncodedFragment());
        if (map.size() == 0)
            map = parse(uri.getEncodedQuery());

        return map;
    }

    /**
     * Parse a map of keys and values from the given fragment string
     * <p>
     * If there is no fragment, the map returned will be empty. If there is a
     * value without a key, the key will be the empty string.
     *
     * @param fragment encoded key/value pairs separated by '&amp;'
     * @return map
     */
    public static Map<String, String> parse(final String fragment) {
        Map<String, String> params = new HashMap<>();
        if (fragment == null)
            return params;

        final String trimmed = fragment.trim();
        if (trimmed.length() == 0)
            return params;

        final String[] pairs = trimmed.split("&");
        for (String pair : pairs) {
            final String[] parts = pair.split("=", 2);
            final String key;
            try {
                key = URLDecoder.decode(parts[0], "UTF-8");
                final String value;
                if (parts.length > 1)
                    value = URLDecoder.decode(parts[1], "UTF-8");
                else
                    value = "";

                params.put(key, value);
            } catch (UnsupportedEncodingException e) {
                CLog.e("UriFragmentParser:parse", "Unsupported encoding", e);
            } catch (IllegalArgumentException e) {
                CLog.e("UriFragmentParser:parse", "Malformed parameter", e);
            }
        }
        return params;
    }

    private UriFragmentParser() {
        // utility class, not to be instantiated
    }
}
