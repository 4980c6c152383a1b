package com.valrotix.utils;

import android.util.Base64;

import java.net.URL;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Static Maps request URLs for the maps client id: an HMAC-SHA1 of the URL's path and
 * query, made with the URL-safe Base64 signing key, appended as the signature parameter.
 */
public class UrlSigner {

    /**
     * The URL signing key of the maps client, URL-safe Base64 as the maps console gives it. A
     * setting: replace this placeholder with the deployment's own key.
     */
    private static final String URL_SIGNING_KEY = "YOUR_URL_SIGNING_KEY";

    /**
     * "https://host/path?query" becomes "https://host/path?query&signature=...". On any error
     * the URL is logged and returned unsigned.
     */
    public static String getSignedRequest(String inputUrl) {
        try {
            URL url = new URL(inputUrl);
            String resource = url.getPath() + '?' + url.getQuery();

            byte[] key = Base64.decode(URL_SIGNING_KEY, Base64.URL_SAFE);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] signatureBytes = mac.doFinal(resource.getBytes("UTF-8"));
            String signature = Base64.encodeToString(signatureBytes, Base64.URL_SAFE | Base64.NO_WRAP);

            return url.getProtocol() + "://" + url.getHost() + resource + "&signature=" + signature;
        } catch (Exception e) {
            CLog.e(UrlSigner.class.getSimpleName(), e.getLocalizedMessage(), e);
            return inputUrl;
        }
    }
}
