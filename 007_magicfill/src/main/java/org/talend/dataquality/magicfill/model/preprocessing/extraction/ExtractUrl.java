/*
 * Extracts one configured component of a URL string: the value is parsed into a java.net.URI, the
 * matching UrlPartsExtractor getter is called, and unparsable input or an empty component both
 * yield null.
 */
package org.talend.dataquality.magicfill.model.preprocessing.extraction;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;

public class ExtractUrl implements PreProcessFunction {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExtractUrl.class);

    public enum Parts {
        PROTOCOL,
        HOST,
        PORT,
        PATH,
        QUERY,
        FRAGMENT,
        USER,
        PASSWORD
    }

    private Parts urlPart;

    public ExtractUrl(Parts urlPart) {
        this.urlPart = urlPart;
    }

    @Override
    public String apply(String rawValue, ColumnMetadata srcMetadata) {
        URI uri = string2Uri(rawValue);
        if (uri == null) {
            // Input that new URI rejects, including null, ends here without calling any extractor.
            return null;
        }
        String part = "";
        switch (urlPart) {
        case PROTOCOL:
            part = UrlPartsExtractor.getProtocol(uri);
            break;
        case HOST:
            part = UrlPartsExtractor.getHost(uri);
            break;
        case PORT:
            part = UrlPartsExtractor.getPort(uri);
            break;
        case PATH:
            part = UrlPartsExtractor.getPath(uri);
            break;
        case QUERY:
            part = UrlPartsExtractor.getQuery(uri);
            break;
        case FRAGMENT:
            part = UrlPartsExtractor.getFragment(uri);
            break;
        case USER:
            part = UrlPartsExtractor.getUser(uri);
            break;
        case PASSWORD:
            part = UrlPartsExtractor.getPassword(uri);
            break;
        // Each current Parts constant has its own case, so this is reached only by a constant
        // without one.
        default:
            throw new IllegalArgumentException("Unknown URL part : " + urlPart.name());
        }
        return part == null || part.isEmpty() ? null : part;
    }

    private URI string2Uri(String url) {
        URI uri = null;
        try {
            // java.net.URI throws NullPointerException for a null string and URISyntaxException
            // for malformed text; both are logged at debug and leave uri null.
            uri = new URI(url);
        } catch (URISyntaxException | NullPointerException e) {
            LOGGER.debug("Unable to parse value {}.", url, e);
        }
        return uri;
    }
}
