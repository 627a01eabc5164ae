/*
 * Builds an ontology model from a three-column table and saves it with a reference ontology as OWL
 * files. It aligns the two files with AlignmentResult, then aligns the table model against the
 * repository's reference model. The checks cover the cached model, the attribute individuals, the
 * matched names, the written RDF file and the enriched model.
 */
package org.talend.dataquality.ontology.alignment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.apache.jena.ontology.OntModel;
import org.junit.Assert;
import org.junit.Test;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.connection.impl.MetadataColumnImpl;
import org.talend.core.model.metadata.builder.connection.impl.MetadataTableImpl;
import org.talend.dataquality.ontology.mapping.OntologyIO;
import org.talend.dataquality.ontology.repository.MetaSemHandler;

public class AlignmentResultTest {

    @Test
    public void testTableModelIsAlignedWithReference() throws Exception {
        MetadataTable table = new MetadataTableImpl();
        table.setName("Customer");
        for (String name : new String[] { "First Name", "Last_Name", "Town" }) {
            MetadataColumn column = new MetadataColumnImpl();
            column.setName(name);
            column.setTalendType("id_String");
            table.getColumns().add(column);
        }
        Metadata2OntologyMapper mapper = new Metadata2OntologyMapper();
        OntModel tableModel = mapper.getOntology(table);
        // The same table yields the same model object, so the mapper reuses the model it built
        // before.
        Assert.assertSame(tableModel, mapper.getOntology(table));
        // There is one attribute individual per column.
        Assert.assertEquals(3, tableModel.listIndividuals(MetaSemHandler.INSTANCE.classAttribute).toList().size());

        File itemFile = new File(OntologyIO.TDQ_OUTPUT_PATH, "Customer.owl");
        mapper.saveOntology(tableModel, itemFile.getPath());
        File refFile = new File(OntologyIO.TDQ_OUTPUT_PATH, "PersonRef.owl");
        // The reference names carry no spaces or underscores: FirstName, LastName and City.
        mapper.saveOntology(mapper.getOntology("Person", Arrays.asList("FirstName", "LastName", "City")), refFile.getPath());

        AlignmentResult alignment = new AlignmentResult();
        OntModel enriched = alignment.alignmentEvaluation(refFile, itemFile);
        Map<String, String> matches = alignment.getMatchEntities();
        // Keys are reference names and values are item names. "First Name" comes back as
        // "FirstName", "Last_Name" keeps its underscore, and "Town" is not matched to "City".
        Assert.assertEquals("FirstName", matches.get("FirstName"));
        Assert.assertEquals("Last_Name", matches.get("LastName"));
        Assert.assertFalse(matches.containsKey("City"));
        // alignmentEvaluation also writes DqModel.rdf under the SMOA output path.
        Assert.assertTrue(new File(OntologyIO.SMOA_OUTPUT_PATH, "DqModel.rdf").exists());
        // The enriched model gains an individual for the matched reference name LastName.
        Assert.assertNotNull(enriched.getIndividual("http://www.w3.org/2002/07/LastName"));

        // the models themselves, against the seeded reference ontology of the semantic data folder
        AlignmentResult withReference = new AlignmentResult();
        Assert.assertNotNull(withReference.alignmentEvaluation(OntologyIO.getModelRef(), tableModel));
        Assert.assertEquals("Last_Name", withReference.getMatchEntities().get("LastName"));
    }
}
