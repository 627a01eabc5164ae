// Stand-in implementation of the studio's TdView.
package org.talend.cwm.relational.impl;

import org.talend.core.model.metadata.builder.connection.impl.MetadataTableImpl;
import org.talend.cwm.relational.TdView;

public class TdViewImpl extends MetadataTableImpl implements TdView {
}
