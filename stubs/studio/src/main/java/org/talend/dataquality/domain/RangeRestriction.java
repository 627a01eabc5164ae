// Stand-in for the TDQ RangeRestriction: a named range between a lower and an upper value.
package org.talend.dataquality.domain;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface RangeRestriction extends ModelElement {

    TextValue getLowerValue();

    void setLowerValue(TextValue value);

    TextValue getUpperValue();

    void setUpperValue(TextValue value);
}
