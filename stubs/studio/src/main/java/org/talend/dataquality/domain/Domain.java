// Stand-in for the TDQ Domain: value ranges (thresholds) and patterns that values should follow.
package org.talend.dataquality.domain;

import org.eclipse.emf.common.util.EList;
import org.talend.dataquality.domain.pattern.Pattern;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface Domain extends ModelElement {

    EList<RangeRestriction> getRanges();

    EList<Pattern> getPatterns();
}
