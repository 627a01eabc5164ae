// Stand-in for the TDQ MatchRule: match keys and the match interval.
package org.talend.dataquality.rules;

import org.eclipse.emf.common.util.EList;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface MatchRule extends ModelElement {

    EList<MatchKeyDefinition> getMatchKeys();

    double getMatchInterval();
}
