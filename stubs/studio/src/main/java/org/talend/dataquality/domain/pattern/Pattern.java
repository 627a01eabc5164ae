// Stand-in for the TDQ Pattern: a named pattern (regular expression) of the studio's pattern library.
package org.talend.dataquality.domain.pattern;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface Pattern extends ModelElement {
}
