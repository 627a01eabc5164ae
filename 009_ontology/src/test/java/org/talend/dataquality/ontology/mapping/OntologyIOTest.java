/*
 * Points the static semantic data path at a missing subfolder and expects saveModelRef to throw
 * FileNotFoundException whose message starts with that path. The finally block restores the path
 * so later tests see the real folder.
 */
package org.talend.dataquality.ontology.mapping;

import java.io.FileNotFoundException;

import org.apache.jena.rdf.model.ModelFactory;
import org.junit.Assert;
import org.junit.Test;
import org.talend.dataquality.ontology.repository.PluginConstants;

public class OntologyIOTest {

    @Test
    public void testReferenceThatCannotBeWrittenIsReported() {
        String folder = PluginConstants.getSemanticDataPath();
        PluginConstants.semanticDataPath = folder + "missing/";
        try {
            OntologyIO.saveModelRef(ModelFactory.createOntologyModel());
            Assert.fail("saved into a missing folder");
        } catch (FileNotFoundException e) {
            Assert.assertTrue(e.getMessage().startsWith(folder + "missing/"));
        } finally {
            PluginConstants.semanticDataPath = folder;
        }
    }
}
