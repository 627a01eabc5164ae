// Stand-in for the studio's JavaSqlFactory: prompt context values are asked in the studio only; a batch run has none to set.
package org.talend.core.model.metadata.builder.database;

import org.talend.core.model.metadata.builder.connection.Connection;

public final class JavaSqlFactory {

    private JavaSqlFactory() {
    }

    public static void setPromptContextValues(Connection connection) {
        // no prompt context in batch use
    }
}
