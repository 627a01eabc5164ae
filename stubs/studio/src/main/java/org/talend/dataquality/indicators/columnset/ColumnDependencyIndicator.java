// Stand-in for the TDQ ColumnDependencyIndicator: a functional dependency between two columns.
package org.talend.dataquality.indicators.columnset;

import org.talend.dataquality.indicators.Indicator;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface ColumnDependencyIndicator extends Indicator {

    ModelElement getColumnA();

    ModelElement getColumnB();

    Long getACount();

    Long getDistinctACount();
}
