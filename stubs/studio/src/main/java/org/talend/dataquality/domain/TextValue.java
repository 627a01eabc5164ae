// Stand-in for the TDQ TextValue: a literal value given as text.
package org.talend.dataquality.domain;

import org.eclipse.emf.ecore.EObject;

public interface TextValue extends EObject {

    String getValue();

    void setValue(String value);
}
