// Stand-in for the studio's TypedProperties: properties read from a file.
package org.talend.utils.properties;

import java.util.Properties;

public class TypedProperties extends Properties {

    private static final long serialVersionUID = 1L;
}
