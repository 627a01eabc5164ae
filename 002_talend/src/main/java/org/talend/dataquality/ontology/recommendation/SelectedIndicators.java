/*
 * Builds new indicator objects for a column from a fixed list of six count statistics, keeping
 * each kind that the SQL pattern rule accepts for that column. Each kept indicator is created
 * through the EMF factory from its kind's type, named by its label and given its default
 * definition.
 */
package org.talend.dataquality.ontology.recommendation;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.dataprofiler.core.ui.utils.ModelElementIndicatorRule;
import org.talend.dataquality.analysis.ExecutionLanguage;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.IndicatorsFactory;
import org.talend.dq.indicators.definitions.DefinitionHandler;
import org.talend.dq.nodes.indicator.type.IndicatorEnum;

/**
 * The basic statistics suggested for every column.
 */
public final class SelectedIndicators {

    /**
     * The order of this array sets the order of the returned indicators.
     */
    private static final IndicatorEnum[] BASIC_STATISTICS = { IndicatorEnum.RowCountIndicatorEnum,
            IndicatorEnum.NullCountIndicatorEnum, IndicatorEnum.BlankCountIndicatorEnum,
            IndicatorEnum.DistinctCountIndicatorEnum, IndicatorEnum.UniqueCountIndicatorEnum,
            IndicatorEnum.DuplicateCountIndicatorEnum };

    private SelectedIndicators() {
    }

    /**
     * @return new row, null, distinct, unique and duplicate counts, and the blank count for a text column
     */
    public static Indicator[] adequateIndicators(MetadataColumn column) {
        List<Indicator> indicators = new ArrayList<>();
        for (IndicatorEnum kind : BASIC_STATISTICS) {
            // The rule is asked with SQL as the execution language. A kind it rejects for the
            // column, such as the blank count, is skipped.
            if (ModelElementIndicatorRule.patternRule(kind, column, ExecutionLanguage.SQL)) {
                Indicator indicator = (Indicator) IndicatorsFactory.eINSTANCE.create(kind.getIndicatorType());
                indicator.setName(kind.getLabel());
                DefinitionHandler.getInstance().setDefaultIndicatorDefinition(indicator);
                indicators.add(indicator);
            }
        }
        // A new array on each call, which is empty if no kind passes the rule.
        return indicators.toArray(new Indicator[0]);
    }
}
