// Stand-in for the studio's TaggedValueHelper: finds, reads and sets a tagged value by its tag.
package org.talend.cwm.helper;

import org.eclipse.emf.common.util.EList;

import orgomg.cwm.objectmodel.core.CorePackage;
import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.objectmodel.core.TaggedValue;

public final class TaggedValueHelper {

    private TaggedValueHelper() {
    }

    public static TaggedValue getTaggedValue(String tag, EList<TaggedValue> taggedValues) {
        for (TaggedValue taggedValue : taggedValues) {
            if (tag.equals(taggedValue.getTag())) {
                return taggedValue;
            }
        }
        return null;
    }

    /** Sets the value of the element's tag, adding the tag when it is missing. */
    public static boolean setTaggedValue(ModelElement element, String tag, String value) {
        TaggedValue taggedValue = getTaggedValue(tag, element.getTaggedValue());
        if (taggedValue == null) {
            taggedValue = (TaggedValue) CorePackage.eINSTANCE.create("TaggedValue");
            taggedValue.eSet(taggedValue.eClass().getEStructuralFeature("tag"), tag);
            element.getTaggedValue().add(taggedValue);
        }
        taggedValue.eSet(taggedValue.eClass().getEStructuralFeature("value"), value);
        return true;
    }

    /** The value of the element's tag, or null. */
    public static String getValueString(String tag, ModelElement element) {
        TaggedValue taggedValue = element == null ? null : getTaggedValue(tag, element.getTaggedValue());
        return taggedValue == null ? null : taggedValue.getValue();
    }
}
