// Stand-in for the studio's TaggedValueHelper: finds a tagged value by its tag.
package org.talend.cwm.helper;

import org.eclipse.emf.common.util.EList;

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
}
