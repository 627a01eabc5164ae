// Stand-in for the TDQ PatternIndicatorFactory: a regular-expression matching indicator on a pattern.
package org.talend.dataquality.factories;

import org.talend.dataquality.domain.Domain;
import org.talend.dataquality.domain.DomainPackage;
import org.talend.dataquality.domain.pattern.Pattern;
import org.talend.dataquality.indicators.IndicatorParameters;
import org.talend.dataquality.indicators.IndicatorsFactory;
import org.talend.dataquality.indicators.RegexpMatchingIndicator;
import org.talend.dq.indicators.definitions.DefinitionHandler;
import org.talend.dq.nodes.indicator.type.IndicatorEnum;

public final class PatternIndicatorFactory {

    private PatternIndicatorFactory() {
    }

    public static RegexpMatchingIndicator createRegexpMatchingIndicator(Pattern pattern) {
        RegexpMatchingIndicator indicator = (RegexpMatchingIndicator) IndicatorsFactory.eINSTANCE
                .create(IndicatorEnum.RegexpMatchingIndicatorEnum.getIndicatorType());
        indicator.setName(pattern.getName());
        IndicatorParameters parameters = IndicatorsFactory.eINSTANCE.createIndicatorParameters();
        Domain domain = (Domain) DomainPackage.eINSTANCE.create("Domain");
        domain.getPatterns().add(pattern);
        parameters.setDataValidDomain(domain);
        indicator.setParameters(parameters);
        DefinitionHandler.getInstance().setDefaultIndicatorDefinition(indicator);
        return indicator;
    }
}
