// Stand-in for the CWM ModelElement of the studio's metadata model: a named EMF object with tagged values.
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ModelElement extends EObject {

    String getName();

    void setName(String name);

    EList<TaggedValue> getTaggedValue();
}
