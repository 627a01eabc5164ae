// Stand-in implementations of the TDQ domain model.
package org.talend.dataquality.domain.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.commons.emf.ModelObjectImpl;
import org.talend.dataquality.domain.Domain;
import org.talend.dataquality.domain.RangeRestriction;
import org.talend.dataquality.domain.TextValue;
import org.talend.dataquality.domain.pattern.Pattern;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;

public class DomainImpl extends ModelElementImpl implements Domain {

    public EList<RangeRestriction> getRanges() {
        return get("ranges");
    }

    public EList<Pattern> getPatterns() {
        return get("patterns");
    }

    public static class RangeRestrictionImpl extends ModelElementImpl implements RangeRestriction {

        public TextValue getLowerValue() {
            return get("lowerValue");
        }

        public void setLowerValue(TextValue value) {
            set("lowerValue", value);
        }

        public TextValue getUpperValue() {
            return get("upperValue");
        }

        public void setUpperValue(TextValue value) {
            set("upperValue", value);
        }
    }

    public static class TextValueImpl extends ModelObjectImpl implements TextValue {

        public String getValue() {
            return get("value");
        }

        public void setValue(String value) {
            set("value", value);
        }
    }

    /**
     * In this stub a pattern is only a named model element and holds no regular expression, unlike
     * the TDQ pattern model, where each pattern carries its expression components.
     */
    public static class PatternImpl extends ModelElementImpl implements Pattern {
    }
}
