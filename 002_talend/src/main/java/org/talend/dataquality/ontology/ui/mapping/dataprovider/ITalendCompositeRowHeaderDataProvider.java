/*
 * Row header data provider that can collect several child providers.
 */
package org.talend.dataquality.ontology.ui.mapping.dataprovider;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

public interface ITalendCompositeRowHeaderDataProvider extends IDataProvider {

    void addChildDataProvider(IDataProvider firstDataProvider);

}
