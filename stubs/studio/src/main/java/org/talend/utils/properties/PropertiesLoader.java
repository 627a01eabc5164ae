// Stand-in for the studio's PropertiesLoader: reads a properties file that sits beside a class.
package org.talend.utils.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public final class PropertiesLoader {

    private PropertiesLoader() {
    }

    public static TypedProperties getProperties(Class<?> clazz, String propertiesFilename) {
        TypedProperties properties = new TypedProperties();
        try (InputStream in = clazz.getResourceAsStream(propertiesFilename)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
