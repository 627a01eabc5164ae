// Stand-in for the CWM Expression: a body written in a language.
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.ecore.EObject;

public interface Expression extends EObject {

    String getBody();
}
