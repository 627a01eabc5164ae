// Stand-in for the studio's EObjectHelper: loads the object a proxy points at.
package org.talend.dq.helper;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.talend.commons.emf.EmfFileResourceUtil;

public final class EObjectHelper {

    private EObjectHelper() {
    }

    public static EObject resolveObject(EObject object) {
        if (!object.eIsProxy()) {
            return object;
        }
        URI uri = ((InternalEObject) object).eProxyURI();
        return EmfFileResourceUtil.getInstance().getFileResource(uri.toFileString()).getEObject(uri.fragment());
    }
}
