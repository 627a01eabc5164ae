/*
 * Parses a string as a java.net.URI and returns one component of it, chosen by the Parts value
 * given at construction. Each component is read through UrlPartsExtractor. Malformed text and null
 * input give an empty string instead of an exception, and the failure is logged at debug level.
 */
package org.talend.dataquality.magicfill.model.preprocessing;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtractUrl extends AbstractPreProcessFunction {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExtractUrl.class);

    public enum Parts {
        PROTOCOL, HOST, PORT, PATH, QUERY, FRAGMENT, USER, PASSWORD
    }

    private Parts urlPart;

    public ExtractUrl(Parts urlPart) {
        this.urlPart = urlPart;
    }

    @Override
    public String apply(String str) {
        URI uri = string2Uri(str);
        if (uri == null) {
            return "";
        } else {
            // The default branch is reached only by a Parts constant that has no case above.
            switch (urlPart) {
            case PROTOCOL:
                return UrlPartsExtractor.getProtocol(uri);
            case HOST:
                return UrlPartsExtractor.getHost(uri);
            case PORT:
                return UrlPartsExtractor.getPort(uri);
            case PATH:
                return UrlPartsExtractor.getPath(uri);
            case QUERY:
                return UrlPartsExtractor.getQuery(uri);
            case FRAGMENT:
                return UrlPartsExtractor.getFragment(uri);
            case USER:
                return UrlPartsExtractor.getUser(uri);
            case PASSWORD:
                return UrlPartsExtractor.getPassword(uri);
            default:
                throw new IllegalArgumentException("Unknown URL part : " + urlPart.name());
            }
        }
    }

    /**
     * Returns null instead of throwing. new URI throws NullPointerException for null input and
     * URISyntaxException for malformed text, and both are caught here.
     */
    private URI string2Uri(String str) {
        URI uri = null;
        try {
            uri = new URI(str);
        } catch (URISyntaxException | NullPointerException e) {
            LOGGER.debug("Unable to parse value {}.", str, e);
        }
        return uri;
    }
}
