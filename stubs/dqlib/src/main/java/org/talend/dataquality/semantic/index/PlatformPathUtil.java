// Stand-in for the DQ semantic library's PlatformPathUtil: outside Eclipse a bundle's file is read from the
// classpath, else from the working folder.
package org.talend.dataquality.semantic.index;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class PlatformPathUtil {

    private PlatformPathUtil() {
    }

    public static InputStream getInputStreamByPlatformURL(String bundleName, String path) throws FileNotFoundException {
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
        if (is != null) {
            return is;
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(bundleName + "/" + path);
        }
        return new FileInputStream(file);
    }
}
