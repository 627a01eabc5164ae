// Stand-in implementation of the CWM TaggedValue.
package orgomg.cwm.objectmodel.core.impl;

import org.talend.commons.emf.ModelObjectImpl;

import orgomg.cwm.objectmodel.core.TaggedValue;

public class TaggedValueImpl extends ModelObjectImpl implements TaggedValue {

    public String getTag() {
        return get("tag");
    }

    public String getValue() {
        return get("value");
    }
}
