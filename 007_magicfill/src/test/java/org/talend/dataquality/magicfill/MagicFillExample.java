/*
 * Prints what a few preprocessing types make of sample values. It then builds a one-edge function
 * graph by hand, ranks it, and applies the best position couple of the winning edge to two inputs.
 */
package org.talend.dataquality.magicfill;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.tuple.Pair;
import org.talend.dataquality.magicfill.model.function.EdgeType;
import org.talend.dataquality.magicfill.model.function.FunctionEdge;
import org.talend.dataquality.magicfill.model.function.SubString;
import org.talend.dataquality.magicfill.model.input.InputEdge;
import org.talend.dataquality.magicfill.model.input.InputNode;
import org.talend.dataquality.magicfill.model.position.AbstractPosition;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.position.NegativeConstantPosition;
import org.talend.dataquality.magicfill.model.position.NodePosition;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessType;
import org.talend.dataquality.magicfill.service.Ranking;
import org.talend.dataquality.statistics.type.DataTypeEnum;

/**
 * README example: a few preprocessing steps, then the best path of a small function graph.
 */
public class MagicFillExample {

    public static void main(String[] args) {
        // The semantic type names the ISO2 column of countries.csv, so "DE" is searched in that
        // column only.
        ColumnMetadata countries = ColumnMetadata.newBuilder().setSemanticType("COUNTRY_CODE_ISO2").build();
        // The frequent pattern decides how "03/04/2021" is read, here as 3 April. The pattern set
        // with its locale is the form TO_OTHER_PATTERN writes.
        ColumnMetadata dates = ColumnMetadata.newBuilder().setDataType(DataTypeEnum.DATE)
                .withFrequentPatterns(Collections.singletonList("dd/MM/yyyy"))
                .setPattern(Pair.of("MMMM d, yyyy", Locale.US)).build();
        print(PreProcessType.TO_COUNTRY_SHORT_NAME_FR, "DE", countries);
        print(PreProcessType.KEEP_FIRST_LETTERS_WITH_PERIODS, "Talend Data Quality", null);
        print(PreProcessType.EXTRACT_URL_HOST, "https://www.talend.com/products", null);
        print(PreProcessType.TO_MONTH_ES, "August", null);
        print(PreProcessType.US_POSTAL_CODE_TO_CITY_NAME, "60601", null);
        print(PreProcessType.TO_OTHER_PATTERN, "03/04/2021", dates);
        print(PreProcessType.TO_WEEKDAY_EN, "03/04/2021", dates);

        // inputs "John Smith" and "Ann Lee" give outputs "Smith" and "Lee": the text after the space
        InputNode afterSpace = new InputNode(Arrays.asList(5, 4));
        // The constructor adds the edge to both nodes' edge lists, so nothing needs to keep a
        // reference to it. Node positions are per input: the space sits at index 4 of "John Smith"
        // and index 3 of "Ann Lee", and the text after it starts at 5 and 4.
        new InputEdge(new InputNode(Arrays.asList(4, 3)), afterSpace, " ", 1);
        SubString afterSpaceToEnd = new SubString(Collections.singletonList(
                Pair.of(new NodePosition(afterSpace), new NegativeConstantPosition(-1))));
        // The edge spans each whole output: it starts at 0 and ends at the output lengths, 5 for
        // "Smith" and 3 for "Lee".
        List<FunctionEdge> best = new Ranking(Collections.singletonList(new FunctionEdge(Arrays.asList(0, 0),
                Arrays.asList(5, 3), EdgeType.COMPLETE_EDGE, afterSpaceToEnd))).findBestPath();
        // getBestP1P2Couple keeps the highest-scoring couple; this edge has only one.
        Pair<AbstractPosition, AbstractPosition> couple = best.get(0).getFunction().getBestP1P2Couple();
        for (String input : Arrays.asList("John Smith", "Ann Lee")) {
            System.out.println("best path on " + input + " -> "
                    + input.substring(couple.getLeft().getPosition(input), couple.getRight().getPosition(input)));
        }
    }

    private static void print(PreProcessType type, String value, ColumnMetadata metadata) {
        System.out.println(type + "(" + value + ") -> " + type.getFunction().apply(value, metadata));
    }
}
