// Stand-in base of the studio's generated model implementations: features are read and written by name.
package org.talend.commons.emf;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class ModelObjectImpl extends DynamicEObjectImpl {

    @SuppressWarnings("unchecked")
    protected <T> T get(String feature) {
        return (T) eGet(eClass().getEStructuralFeature(feature));
    }

    protected void set(String feature, Object value) {
        eSet(eClass().getEStructuralFeature(feature), value);
    }
}
