// Stand-in for the CWM TaggedValue: a tag and its value attached to a model element.
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.ecore.EObject;

public interface TaggedValue extends EObject {

    String getTag();

    String getValue();
}
