// Stand-in for the TDQ MetadataHelper: an element's status, author, purpose, description and version (tagged values).
package org.talend.dataquality.helpers;

import org.talend.cwm.helper.TaggedValueHelper;

import orgomg.cwm.objectmodel.core.ModelElement;

public final class MetadataHelper {

    private MetadataHelper() {
    }

    public static boolean setDevStatus(ModelElement element, String status) {
        return TaggedValueHelper.setTaggedValue(element, "Development Status", status);
    }

    public static boolean setAuthor(ModelElement element, String author) {
        return TaggedValueHelper.setTaggedValue(element, "Author", author);
    }

    public static boolean setPurpose(String purpose, ModelElement element) {
        return TaggedValueHelper.setTaggedValue(element, "Purpose", purpose);
    }

    public static boolean setDescription(String description, ModelElement element) {
        return TaggedValueHelper.setTaggedValue(element, "Description", description);
    }

    public static boolean setVersion(String version, ModelElement element) {
        return TaggedValueHelper.setTaggedValue(element, "Version", version);
    }
}
