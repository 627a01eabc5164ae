/*
 * Builds a Jena OWL model that describes one table: an individual of the concept class for the
 * table and one attribute individual per column. Each attribute carries its Java type and a
 * describe link back to the table individual. Built models are cached per instance in one ordered
 * map, keyed either by table UUID or by plain table name. getOntology returns a cached model or
 * builds and caches one. saveOntology writes a model to disk through OntologyIO.
 */
package org.talend.dataquality.ontology.alignment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.Ontology;
import org.apache.jena.ontology.ProfileRegistry;
import org.apache.jena.rdf.model.ModelFactory;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.helper.ResourceHelper;
import org.talend.dataquality.ontology.mapping.OntologyIO;
import org.talend.dataquality.ontology.repository.MetaSemHandler;

public class Metadata2OntologyMapper {

    /**
     * Shared singleton that supplies the OWL classes and properties used to type every individual
     * and value created here.
     */
    private MetaSemHandler metaSemHandler = MetaSemHandler.INSTANCE;

    /**
     * Insertion-ordered cache; the MetadataTable path keys by UUID and the string path keys by
     * table name, both in this one map.
     */
    private Map<String, OntModel> mapTableOnto = new LinkedHashMap<String, OntModel>();

    /**
     * 
     * This method is used to perform the mapping operation from an existing database table into an OWL model
     * 
     * @param tdTable
     * @return
     * @throws FileNotFoundException
     */
    public OntModel metaDataOntCreator(MetadataTable tdTable) throws FileNotFoundException {

        // initialize model
        OntModel modelITalend = this.initializeModel();

        this.createOntologyForTable(modelITalend, tdTable);

        // Overwrites any model already cached under this UUID; only getOntology checks the cache
        // before building.
        mapTableOnto.put(ResourceHelper.getUUID(tdTable), modelITalend);

        return modelITalend;
    }

    /**
     * Name-only variant: every column gets the type String, and the model is cached under the raw
     * table name.
     */
    public OntModel metaDataOntCreator(String tableName, List<String> columnNames) throws FileNotFoundException {

        // initialize model
        OntModel modelITalend = this.initializeModel();

        this.createOntologyForTable(modelITalend, tableName, columnNames);

        mapTableOnto.put(tableName, modelITalend);

        return modelITalend;
    }

    public OntModel getOntology(MetadataTable table) {

        OntModel ontTable = getTableRefOnto().get(ResourceHelper.getUUID(table));
        // On a cache miss the model is built and cached; if creation throws, the trace is printed
        // and null is returned.
        if (ontTable == null) {
            try {
                return this.metaDataOntCreator(table);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ontTable;
    }

    public OntModel getOntology(String tableName, List<String> columnNames) {

        // Only the table name is looked up, so on a hit columnNames is ignored and the model built
        // earlier is returned unchanged.
        OntModel ontTable = getTableRefOnto().get(tableName);
        if (ontTable == null) {
            try {
                return this.metaDataOntCreator(tableName, columnNames);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ontTable;
    }

    public void saveOntology(OntModel ontology, String ontologyPath) {
        OntologyIO.writeModelFile(ontology, new File(ontologyPath));
    }

    private void createOntologyForTable(OntModel modelITalend, MetadataTable tdTable) {

        String nameTable = tdTable.getName();
        // The table name itself is passed as the individual's URI string.
        Individual tableConcept = modelITalend.createIndividual(nameTable, metaSemHandler.classConcept);

        // for every table creates attributes
        List<MetadataColumn> columns = tdTable.getColumns();

        if (!columns.isEmpty()) {
            for (MetadataColumn tdColumn : columns) {
                // find the column name
                String columnName = tdColumn.getName() == null ? tdColumn.getLabel() : tdColumn.getName();

                // remove the white space in name
                String nameCol = columnName.replace(" ", "");
                // Talend types are cut after three characters, e.g. "id_Integer" gives "Integer";
                // a type shorter than three characters makes substring throw.
                String typeJava = tdColumn.getTalendType();
                String typeCol = typeJava.substring(3);

                // Spaces are stripped, so "First Name" becomes "FirstName"; two columns that
                // reduce to the same name resolve to one individual that gathers both sets of
                // properties.
                Individual tableAttribute = modelITalend.createIndividual(nameCol, metaSemHandler.classAttribute);
                tableAttribute.addProperty(metaSemHandler.javaTypeAttribute, typeCol);
                // Links the attribute to its table individual, which the alignment code later
                // copies between models.
                tableAttribute.addProperty(metaSemHandler.describeProp, tableConcept);
            }
        }
    }

    private void createOntologyForTable(OntModel modelITalend, String tableName, List<String> columnNames) {

        // The table individual is created even when the column list is empty.
        Individual tableConcept = modelITalend.createIndividual(tableName, metaSemHandler.classConcept);

        if (columnNames.isEmpty()) {
            return;
        }
        for (String tdColumn : columnNames) {

            String nameCol = tdColumn.replace(" ", "");
            // "id_String".substring(3) yields "String", the same type for every column.
            String typeJava = "id_String";
            // for every column create attibutes
            String typeCol = typeJava.substring(3);

            Individual tableAttribute = modelITalend.createIndividual(nameCol, metaSemHandler.classAttribute);
            tableAttribute.addProperty(metaSemHandler.javaTypeAttribute, typeCol);
            tableAttribute.addProperty(metaSemHandler.describeProp, tableConcept);
        }

    }

    private Map<String, OntModel> getTableRefOnto() {
        return mapTableOnto;
    }

    private OntModel initializeModel() {

        // The OWL namespace URI doubles as the URI of the ontology header resource.
        String newm = "http://www.w3.org/2002/07/owl#";

        OntModel modelITalend = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);

        Ontology ont = modelITalend.createOntology(newm);
        ont.addVersionInfo("1.0");
        ont.addComment("This ontology was created Jena and should not be edited.", "en");

        // Declares an import of a relative MetaSem.owl resource on the ontology header.
        ont.addImport(modelITalend.createResource("../MetaSem.owl"));

        return modelITalend;
    }
}
