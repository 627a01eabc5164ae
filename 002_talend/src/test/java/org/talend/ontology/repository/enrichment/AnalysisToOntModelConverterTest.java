package org.talend.ontology.repository.enrichment;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.jena.ontology.OntModel;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.junit.Before;
import org.junit.Test;
import org.talend.commons.emf.EMFUtil;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.helpers.DataqualitySwitchHelper;
import org.talend.dataquality.ontology.alignment.Metadata2OntologyMapper;
import org.talend.dataquality.ontology.mapping.OntologyIO;
import org.talend.dataquality.ontology.repository.MetaSemHandler;

/**
 * Converts the analyses in a .ana resource on the local disk and writes them to
 * data/RefWithAnalysis.owl. The test needs that resource to exist.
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
        // This local shadows the fileRef field, which stays null.
        File fileRef = new File(
                "data/RefWithAnalysis.owl");
        AnalysisToOntModelConverter analysisToOntModelConverter = new AnalysisToOntModelConverter();

        File fileAnalysis = new File(
                "C:/runtime-top.product/TOP_DEFAULT_PRJ/TDQ_Data Profiling/Analyses/analCustCol_0.1.ana");
        EMFUtil emfUtil = new EMFUtil();
        ResourceSet rs = emfUtil.getResourceSet();
        Resource r = rs.getResource(URI.createFileURI(fileAnalysis.getAbsolutePath()), true);
        EList<EObject> contents = r.getContents();
        Analysis analysisFromResource;
        // Contents that are not analyses are skipped. Each analysis overwrites the same output
        // file, so only the last one remains.
        for (EObject eObject : contents) {
            analysisFromResource = DataqualitySwitchHelper.ANALYSIS_SWITCH.doSwitch(eObject);
            if (analysisFromResource == null) {
                continue;
            }
            OntologyIO.writeModelFile(analysisToOntModelConverter.convertAnalysisToOnto(analysisFromResource),
                    fileRef);
        }
    }
}
