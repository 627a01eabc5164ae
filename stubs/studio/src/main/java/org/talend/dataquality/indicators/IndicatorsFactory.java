// Stand-in for the TDQ IndicatorsFactory: creates indicators and their parameters.
package org.talend.dataquality.indicators;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public final class IndicatorsFactory {

    public static final IndicatorsFactory eINSTANCE = new IndicatorsFactory();

    private IndicatorsFactory() {
    }

    public EObject create(EClass eClass) {
        return IndicatorsPackage.eINSTANCE.getEFactoryInstance().create(eClass);
    }

    public Indicator createIndicator() {
        return (Indicator) IndicatorsPackage.eINSTANCE.create("Indicator");
    }

    public IndicatorParameters createIndicatorParameters() {
        return (IndicatorParameters) IndicatorsPackage.eINSTANCE.create("IndicatorParameters");
    }
}
