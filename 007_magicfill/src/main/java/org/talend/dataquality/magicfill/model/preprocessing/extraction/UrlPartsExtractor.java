package org.talend.dataquality.magicfill.model.preprocessing.extraction;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.utils.URIUtils;

/**
 * Extracts certain part from an url.
 */
public class UrlPartsExtractor {

    /**
     * Extracts the protocol of an url.
     *
     * @param uri The uri to extract the protocol.
     * @return The protocol of uri, or empty String if not present.
     */
    public static String getProtocol(URI uri) {
        return Optional.ofNullable(uri.getScheme()).orElse("");
    }

    /**
     * Extracts the host of an url.
     *
     * @param uri The uri to extract the host.
     * @return The host of uri, or empty String if not present.
     */
    public static String getHost(URI uri) {
        // URIUtils.extractHost gives null when no host can be found, which is reported as an empty
        // String.
        HttpHost host = URIUtils.extractHost(uri);
        return host == null ? "" : host.getHostName();
    }

    /**
     * Extracts the port of an url.
     *
     * @param uri The uri to extract the port.
     * @return The port of uri, or empty String if not present.
     */
    public static String getPort(URI uri) {
        // getPort is -1 when the authority could not be read as host and port, even though the raw
        // authority may still end in ":8080". In that case the digits after the last ':' are used.
        // No ':' gives "", which isNumeric rejects, so the port stays -1.
        int port = uri.getPort();
        if (port == -1) {
            String authority = uri.getAuthority();
            if (authority != null) {
                String portStr = StringUtils.substringAfterLast(authority, ":");
                if (StringUtils.isNumeric(portStr)) {
                    port = NumberUtils.toInt(portStr, -1);
                }
            }
        }
        return port == -1 ? "" : Integer.toString(port);
    }

    /**
     * Extracts the path of an url.
     *
     * @param uri The uri to extract the path.
     * @return The path of uri, or empty String if not present.
     */
    public static String getPath(URI uri) {
        return Optional.ofNullable(uri.getPath()).orElse("");
    }

    /**
     * Extracts the query or the search part of an url.
     *
     * @param uri The uri to extract the query.
     * @return The query of uri, or empty String if not present.
     */
    public static String getQuery(URI uri) {
        return Optional.ofNullable(uri.getQuery()).orElse("");
    }

    /**
     * Extracts the hash of an url
     *
     * @param uri The uri to extract the hash.
     * @return The hash of uri, or empty String if not present.
     */
    public static String getFragment(URI uri) {
        return Optional.ofNullable(uri.getFragment()).orElse("");
    }

    /**
     * Extracts the user of an url.
     *
     *
     * @param uri The uri to extract the user.
     * @return The user of uri, or an empty String or null if not present.
     */
    public static String getUser(URI uri) {
        return extractUserInfo(uri)[0];
    }

    /**
     * Extracts the password of an url.
     *
     * @param uri The uri to extract the password.
     * @return The password of uri, or an empty String or null if not present.
     */
    public static String getPassword(URI uri) {
        return extractUserInfo(uri)[1];
    }

    /**
     * Always returns a two-element array, user first and password second. No user info gives {"",
     * ""}. "user:pw" gives {"user", "pw"}, and "user" alone is padded to {"user", null}. This is
     * why the getters may return either "" or null.
     */
    private static String[] extractUserInfo(URI uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null) {
            // URI leaves the user info null when it cannot parse the authority as server-based.
            // Re-parsing the authority as an http URL can still separate the user info.
            try {
                URL url = new URL("http://" + uri.getAuthority());
                userInfo = url.getUserInfo();
            } catch (MalformedURLException e) {
                // ignored, falls back to reading the raw authority below
            }
            // Last resort: take everything before the first '@' of the raw authority.
            if (userInfo == null) {
                String authority = uri.getAuthority();
                if (authority != null && authority.contains("@")) {
                    userInfo = StringUtils.substringBefore(authority, "@");
                }
            }
        }
        return userInfo == null ? new String[] { "", "" }
                : Arrays.copyOf(StringUtils.splitPreserveAllTokens(userInfo, ':'), 2);
    }

}
