/*
 * Tests the analysis-to-ontology conversion on a stored analysis file. The first test converts
 * every analysis in the file and checks the indicator count and a threshold value. The second adds
 * a two-value frequency indicator and checks that each frequency result keeps one value with its
 * own count. It then merges the output into the repository and converts the same analysis under
 * another name, checking that earlier results survive.
 */
package org.talend.ontology.repository.enrichment;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.OntModel;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.talend.commons.emf.EMFUtil;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.helpers.DataqualitySwitchHelper;
import org.talend.dataquality.indicators.FrequencyIndicator;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.IndicatorsPackage;
import org.talend.dataquality.ontology.alignment.Metadata2OntologyMapper;
import org.talend.dataquality.ontology.mapping.OntologyIO;
import org.talend.dataquality.ontology.repository.MetaSemHandler;

/**
 * Converts the analyses of data/analCustCol_0.1.ana (on the table of data/my_0.1.item) and writes them to
 * target/RefWithAnalysis.owl.
 */
public class AnalysisToOntModelConverterTest {

    private OntModel modelReferential;

    private File fileRef;

    MetaSemHandler metaSemHndlr = MetaSemHandler.INSTANCE;

    Metadata2OntologyMapper metadata2OntologyMapper = new Metadata2OntologyMapper();

    public AnalysisToOntModelConverterTest() {
        super();
    }

    /**
     * @throws Exception
     */
    @Before
    public void setUp() throws Exception {
    }

    /**
     * @throws FileNotFoundException
     */
    @Test
    public void test() throws FileNotFoundException {
        // Every converted analysis is written to this same path.
        File fileRef = new File(
                "target/RefWithAnalysis.owl");
        AnalysisToOntModelConverter analysisToOntModelConverter = new AnalysisToOntModelConverter();

        File fileAnalysis = new File(
                "data/analCustCol_0.1.ana");
        EMFUtil emfUtil = new EMFUtil();
        ResourceSet rs = emfUtil.getResourceSet();
        Resource r = rs.getResource(URI.createFileURI(fileAnalysis.getAbsolutePath()), true);
        EList<EObject> contents = r.getContents();
        Analysis analysisFromResource;
        // Contents that are not analyses give null from the switch and are skipped.
        for (EObject eObject : contents) {
            analysisFromResource = DataqualitySwitchHelper.ANALYSIS_SWITCH.doSwitch(eObject);
            if (analysisFromResource == null) {
                continue;
            }
            OntModel converted = analysisToOntModelConverter.convertAnalysisToOnto(analysisFromResource);
            OntologyIO.writeModelFile(converted, fileRef);
            // the three indicators, the range with its threshold
            Assert.assertEquals(3, converted.listIndividuals(metaSemHndlr.classIndicator).toList().size());
            // ThresRgAg breaks down by the threshold naming rule into Rg from the indicator and Ag
            // from the column, and the max stored for it must print as 120.
            Assert.assertEquals("120", converted.getIndividual("ThresRgAg")
                    .getPropertyValue(metaSemHndlr.propertyMaxValue).toString());
        }
    }

    @Test
    public void testEachValueKeepsItsCountAndAnotherAnalysisKeepsTheResults() throws FileNotFoundException {
        Resource r = new EMFUtil().getResourceSet().getResource(
                URI.createFileURI(new File("data/analCustCol_0.1.ana").getAbsolutePath()), true);
        // The file's first content object is taken as the analysis.
        Analysis analysis = DataqualitySwitchHelper.ANALYSIS_SWITCH.doSwitch(r.getContents().get(0));
        Indicator first = analysis.getResults().getIndicators().get(0);
        // The frequency indicator reuses the first indicator's column and definition, so it
        // resolves to the same attribute as that indicator.
        FrequencyIndicator frequency = (FrequencyIndicator) IndicatorsPackage.eINSTANCE.create("FrequencyIndicator");
        frequency.setName("Frequency Table");
        frequency.setAnalyzedElement(first.getAnalyzedElement());
        frequency.setIndicatorDefinition(first.getIndicatorDefinition());
        // Two distinct values should yield two frequency results, each holding one value and the
        // count mapped to it: Paris with 2, Lyon with 5.
        frequency.getValueToFreq().put("Paris", 2L);
        frequency.getValueToFreq().put("Lyon", 5L);
        analysis.getResults().getIndicators().add(frequency);

        AnalysisToOntModelConverter converter = new AnalysisToOntModelConverter();
        OntModel converted = converter.convertAnalysisToOnto(analysis);
        int pairs = 0;
        // Each result's single value is looked up in the indicator's map, and its stored count
        // must equal that entry.
        for (Individual result : converted.listIndividuals(metaSemHndlr.classFrequencyResult).toList()) {
            String value = result.getPropertyValue(metaSemHndlr.propertyObjectFreq).toString();
            Assert.assertEquals(1, result.listPropertyValues(metaSemHndlr.propertyObjectFreq).toList().size());
            Assert.assertEquals(String.valueOf(frequency.getValueToFreq().get(value)),
                    result.getPropertyValue(metaSemHndlr.propertyValueObjectFreq).toString());
            pairs++;
        }
        Assert.assertEquals(2, pairs);

        // stored as the repository file holds it, with names resolved against its base
        File stored = new File("target/ConvertedAnalysis.owl");
        OntologyIO.writeModelFile(converted, stored);
        OntModel repository = converter.getRepository();
        // Merging the reloaded copy puts this analysis's individuals into the repository that the
        // converter prunes.
        repository.add(OntologyIO.loadOntModel(stored));
        int indicators = repository.listIndividuals(metaSemHndlr.classIndicator).toList().size();
        int results = repository.listIndividuals(metaSemHndlr.classRealValueResult).toList().size();
        // Under a new name every created individual starts with otherAnalysis, so no repository
        // indicator or real-value result shares a name with it and the counts must stay as they
        // were.
        analysis.setName("otherAnalysis");
        converter.convertAnalysisToOnto(analysis);
        Assert.assertEquals(indicators, repository.listIndividuals(metaSemHndlr.classIndicator).toList().size());
        Assert.assertEquals(results, repository.listIndividuals(metaSemHndlr.classRealValueResult).toList().size());
    }
}
