// Stand-in for the studio's Project (talend.project).
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EObject;

public interface Project extends EObject {
}
