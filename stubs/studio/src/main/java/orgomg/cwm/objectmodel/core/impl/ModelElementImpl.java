// Stand-in implementation of the CWM ModelElement: a named model object with tagged values.
package orgomg.cwm.objectmodel.core.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.commons.emf.ModelObjectImpl;

import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.objectmodel.core.TaggedValue;

public class ModelElementImpl extends ModelObjectImpl implements ModelElement {

    public String getName() {
        return get("name");
    }

    public void setName(String name) {
        set("name", name);
    }

    public EList<TaggedValue> getTaggedValue() {
        return get("taggedValue");
    }
}
