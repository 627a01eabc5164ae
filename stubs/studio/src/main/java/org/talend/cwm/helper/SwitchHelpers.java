// Stand-in for the studio's SwitchHelpers: switches that return an object as a given model type, or null.
package org.talend.cwm.helper;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.util.ConnectionSwitch;

public final class SwitchHelpers {

    public static final ConnectionSwitch<MetadataColumn> METADATA_COLUMN_SWITCH = new ConnectionSwitch<MetadataColumn>() {

        @Override
        public MetadataColumn caseMetadataColumn(MetadataColumn object) {
            return object;
        }
    };

    private SwitchHelpers() {
    }
}
