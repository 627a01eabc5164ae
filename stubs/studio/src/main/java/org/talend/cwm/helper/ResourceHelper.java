// Stand-in for the studio's ResourceHelper: the UUID of a model object (its XMI id when loaded from a file).
package org.talend.cwm.helper;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;

public final class ResourceHelper {

    private static final Map<EObject, String> IDS = new WeakHashMap<>();

    private ResourceHelper() {
    }

    public static synchronized String getUUID(EObject object) {
        Resource resource = object.eResource();
        if (resource instanceof XMLResource) {
            String id = ((XMLResource) resource).getID(object);
            if (id != null) {
                return id;
            }
        }
        return IDS.computeIfAbsent(object, o -> UUID.randomUUID().toString());
    }
}
