/*
 * Static helpers that each read one component of a parsed URI and return it as a string, with an
 * empty string for any absent component, so callers get no null. The port and the user info fall
 * back to reading the raw authority text when URI leaves them undefined, which happens for
 * registry-based authorities that URI does not split into host, port and user info.
 */
package org.talend.dataquality.magicfill.model.preprocessing;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.HttpHost;
import org.apache.http.client.utils.URIUtils;

public class UrlPartsExtractor {

    public static String getProtocol(URI uri) {
        return Optional.ofNullable(uri.getScheme()).orElse("");
    }

    public static String getHost(URI uri) {
        HttpHost httpHost = URIUtils.extractHost(uri);
        return httpHost == null ? "" : httpHost.getHostName();
    }

    public static String getPort(URI uri) {
        int port = uri.getPort();
        // -1 means URI found no port. The text after the last colon of the authority is tried
        // instead, so "my_host:8080" yields "8080", while "host" or "host:abc" keeps -1 and gives
        // an empty result.
        if (port == -1) {
            String authority = uri.getAuthority();
            if (authority != null) {
                String endAfterColon = StringUtils.substringAfterLast(authority, ":");
                if (StringUtils.isNumeric(endAfterColon)) {
                    // isNumeric accepts digit strings too large for an int. toInt then returns the
                    // default -1, so "h:99999999999" also gives an empty result.
                    port = NumberUtils.toInt(endAfterColon, -1);
                }
            }
        }
        return port == -1 ? "" : Integer.toString(port);
    }

    public static String getPath(URI uri) {
        return Optional.ofNullable(uri.getPath()).orElse("");
    }

    public static String getQuery(URI uri) {
        return Optional.ofNullable(uri.getQuery()).orElse("");
    }

    public static String getFragment(URI uri) {
        return Optional.ofNullable(uri.getFragment()).orElse("");
    }

    public static String getUser(URI uri) {
        return extractUserInfo(uri)[0];
    }

    public static String getPassword(URI uri) {
        return extractUserInfo(uri)[1];
    }

    /**
     * Returns a two-element array of user then password that holds no null. User info is taken
     * from URI first, then from a java.net.URL built on the authority, then as everything before
     * the first @ of the authority.
     */
    private static String[] extractUserInfo(URI uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null) {
            try {
                userInfo = new URL("http://" + uri.getAuthority()).getUserInfo();
            } catch (MalformedURLException e) {
                // Do nothing
            }
            if (userInfo == null) {
                String authority = uri.getAuthority();
                if (authority != null && authority.contains("@")){
                    // substringBefore cuts at the first @, so "a@b@host" gives "a".
                    userInfo = StringUtils.substringBefore(authority, "@");
                }
            }
        }
        // StringUtils.splitPreserveAllTokens keeps empty tokens and copyOf pads or truncates to two.
        // "u:p:x" gives "u" and "p", and ":pw" gives an empty user and password "pw".
        String[] parts = userInfo == null
                ? new String[] { "", "" }
                : Arrays.copyOf(StringUtils.splitPreserveAllTokens(userInfo, ':'), 2);
        // missing user or password parts are returned as empty strings
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null) {
                parts[i] = "";
            }
        }
        return parts;
    }
}
