// Stand-in for the TDQ MatchRuleDefinition: the block keys of a record matching.
package org.talend.dataquality.rules;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface MatchRuleDefinition extends EObject {

    EList<BlockKeyDefinition> getBlockKeys();
}
