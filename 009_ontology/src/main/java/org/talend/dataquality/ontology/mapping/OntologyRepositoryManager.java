/*
 * Matches a metadata table against ontology concepts, then aligns its columns to one concept's
 * attributes. getOntologyMatches builds an OWL ontology from the table and column names and clears
 * three output folders. It saves that ontology in the TDQ folder as "<table id>.owl" and asks the
 * configured mapper for hits. getTdColumnToAttributeMap must follow it with the same table id,
 * because it reads that file back and aligns it with the hit's ontology. The resulting
 * column-to-attribute map is cached per concept, together with the table id it was built for.
 * getSuggestions turns such a map into indicator names per column.
 */
package org.talend.dataquality.ontology.mapping;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.ObjectProperty;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.log4j.Logger;
import org.semanticweb.owl.align.Alignment;
import org.semanticweb.owl.align.AlignmentException;
import org.semanticweb.owl.align.Cell;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataquality.ontology.alignment.AlignmentResult;
import org.talend.dataquality.ontology.alignment.Metadata2OntologyMapper;
import org.talend.dataquality.ontology.model.TdOntologyModel;
import org.talend.dataquality.ontology.repository.MetaSemHandler;

/**
 * The entry of ontology analysis logic. It works on files identified by table id.
 *
 */
public class OntologyRepositoryManager {

    private final static Logger log = Logger.getLogger(OntologyRepositoryManager.class);

    private OntologyIO ontologyIO = new OntologyIO();
    private OntologyMapper ontoMapper;

    private OntologyRepoConfig config;

    /**
     * Column-to-attribute maps keyed by concept; only getTdColumnToAttributeMap fills them.
     */
    private Map<String, Map<String, String>> matchedEntitiesCache;

    /**
     * Table id that each cached concept map was built for, so a map computed for one table is not
     * handed back for another.
     */
    private Map<String, String> matchedTableIdCache = new HashMap<String, String>();

    public OntologyRepositoryManager(OntologyRepoConfig config) {
        this.config = config;
        matchedEntitiesCache = new HashMap<String, Map<String, String>>();
        // The mapper exists as soon as the constructor returns; calling initOntologyMapper again
        // replaces it with one built from the current config values.
        initOntologyMapper();
    }

    /**
     * Returns the cached map for the hit's concept, or null when none has been computed yet; only
     * a null hit yields a fresh empty map.
     */
    public Map<String, String> getMatchedEntitiesFromCache(OntologyHit hit) {
        if (hit == null) {
            return new HashMap<String, String>();
        }
        return matchedEntitiesCache.get(hit.concept);
    }

    public void initOntologyMapper() {
        // Built from the host, port and cluster name read from config at the time of the call.
        ontoMapper = OntologyMapperBuilder.newBuilder().es().host(config.getHost()).port(config.getPort())
                .cluster(config.getClusterName()).build();
    }

    public OntologyMapper getOntologyMapper() {
        return ontoMapper;
    }

    /**
     * Deletes depth-first so each directory is already emptied before its own delete; the results
     * of the delete calls are not checked.
     */
    private void removeFolderRecursively(File folder) {
        for (File current : folder.listFiles()) {
            if (current.isDirectory()) {
                removeFolderRecursively(current);
            } else {
                current.delete();
            }
        }
        folder.delete();
    }

    public List<OntologyHit> getOntologyMatches(MetadataTable metadataTable, Map<String, String> categoryMap) {
        String tableName = metadataTable.getName();
        if (tableName != null) {
            // Slashes become dots, e.g. "db/schema/orders" becomes "db.schema.orders".
            tableName = tableName.replaceAll("/", ".");
        }
        List<String> columnNames = new ArrayList<String>();
        for (MetadataColumn col : metadataTable.getColumns()) {
            // The label stands in when a column has no name.
            columnNames.add(col.getName() == null ? col.getLabel() : col.getName());
        }
        if (categoryMap != null) {
            // Non-empty category values are appended as extra names, e.g. columns [id, city] plus
            // value "Address" give [id, city, Address]; they reach both the generated ontology and
            // the mapper query.
            for (String value : categoryMap.values()) {
                if (value.length() > 0) {
                    columnNames.add(value);
                }
            }
        }

        // The folder is removed and recreated so it holds only this table's ontology; mkdir
        // creates just the last path level.
        File tdqFolder = new File(OntologyIO.TDQ_OUTPUT_PATH);
        if (tdqFolder.exists()) {
            removeFolderRecursively(tdqFolder);
        }
        tdqFolder.mkdir();
        Metadata2OntologyMapper itemTalendOntology = new Metadata2OntologyMapper();
        OntModel modelItemTalend = itemTalendOntology.getOntology(tableName, columnNames);

        // Id, falling back to name, becomes the file name; getTdColumnToAttributeMap must later
        // receive this same value to find the file.
        String id = getTableId(metadataTable);
        String ontoTalend = OntologyIO.TDQ_OUTPUT_PATH + id + ".owl";
        itemTalendOntology.saveOntology(modelItemTalend, ontoTalend);

        // The OWL and SMOA output folders are also emptied and recreated, discarding files left by
        // earlier calls.
        File esOntologyFolder = new File(OntologyIO.OWL_OUTPUT_PATH);
        if (esOntologyFolder.exists()) {
            removeFolderRecursively(esOntologyFolder);
        }
        esOntologyFolder.mkdir();

        File smoaFolder = new File(OntologyIO.SMOA_OUTPUT_PATH);
        if (smoaFolder.exists()) {
            removeFolderRecursively(smoaFolder);
        }
        smoaFolder.mkdir();

        // The mapper receives the normalized table name and the combined name list, with 20 as its
        // third argument.
        List<OntologyHit> ontologyHits = ontoMapper.mapDataToOntology(tableName, columnNames, 20);

        return ontologyHits;
    }

    private String getTableId(MetadataTable metadataTable) {
        return metadataTable.getId() == null ? metadataTable.getName() : metadataTable.getId();
    }

    public Map<String, String> getTdColumnToAttributeMap(OntologyHit hit, String tableID, boolean forceUpdate) {
        TdOntologyModel tdModel = TdOntologyModel.loadFromOntologyHit(hit);

        Map<String, String> matchedEntities = matchedEntitiesCache.get(hit.concept);

        // The cache is keyed by concept; the map is recomputed when it was computed for another table.
        String cachedTableId = matchedTableIdCache.get(hit.concept);
        // Example: a map cached for "T1" requested for "T2" gives true and is recomputed; a null
        // tableID with a null cached id gives false, so the cache is reused.
        boolean otherTable = tableID == null ? cachedTableId != null : !tableID.equals(cachedTableId);
        if (matchedEntities == null || forceUpdate || otherTable) {// only compute when not cached or when forced

            // Writes the hit's ontology to a file that serves as the second input of the
            // alignment.
            File esOntologyFile = ontologyIO.writeModelFromOntologyHit(hit);

            // Points at the file saved by getOntologyMatches; a null tableID yields the path
            // ending in "null.owl".
            String ontoTalend = OntologyIO.TDQ_OUTPUT_PATH + tableID + ".owl";

            File ontoTalendFile = new File(ontoTalend);
            AlignmentResult alignmentResult = new AlignmentResult();

            if (log.isInfoEnabled()) {
                log.info("--------------------------------------------------------------------------");
                log.info("Concept:  " + hit.toString());
            }

            if (log.isDebugEnabled()) {
                log.debug(ontoTalendFile.toURI().toString());
                log.debug(esOntologyFile.toURI().toString());
            }

            Alignment result = null;
            try {
                // Aligns the table ontology with the hit ontology, filtered by the configured
                // threshold, with "<concept>.rdf" as the result name.
                result = alignmentResult.computeAlignment(ontoTalendFile.toURI(), esOntologyFile.toURI(), hit.concept
                        + ".rdf", config.getAlignmentThreshold());
            } catch (AlignmentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves result null; then an empty map is returned and nothing is
            // cached, so the next call computes again.
            if (result == null) {
                return new LinkedHashMap<String, String>();
            }

            matchedEntities = new LinkedHashMap<String, String>();

            for (Iterator<?> it = result.iterator(); it.hasNext();) {
                Cell cell = (Cell) it.next();

                // Object1 comes from the table ontology and object2 from the hit ontology,
                // following the order of the URIs passed to computeAlignment.
                Individual obj1 = (Individual) cell.getObject1();
                Individual obj2 = (Individual) cell.getObject2();

                String tdColumn = obj1.getLocalName();
                String ontoAttribute = obj2.getLocalName();

                // An attribute the model reports as new is swapped for the concept attribute it is
                // a synonym of, when the concept has one.
                if (tdModel.isNewAttribute(ontoAttribute).isOk()) {// new Attribute
                    // if a existing attribute in the concept.
                    if (tdModel.hasSynAttributeInConcept(hit.concept, ontoAttribute)) {
                        ontoAttribute = tdModel.getAttributeBySynAttribute(ontoAttribute);
                    }

                }

                // Rejected: a column already matched (the earliest cell wins), attribute names
                // starting with "__", and the concept itself; accepted pairs keep alignment order
                // in the LinkedHashMap.
                if (matchedEntities.get(tdColumn) != null || ontoAttribute.startsWith("__")
                        || ontoAttribute.equals(hit.concept)) {
                    // FIXME: if an attribute can have more than one match, this can lose the reverse mapping!!
                    if (log.isInfoEnabled()) {
                        log.info("Not a match!! TdEntity:" + tdColumn + " ?? Attribute:" + ontoAttribute);
                    }
                } else {
                    matchedEntities.put(tdColumn, ontoAttribute);
                    if (log.isInfoEnabled()) {
                        log.info(cell.getStrength() + " TdEntity:" + tdColumn + " ~= Attribute:" + ontoAttribute);
                    }
                }

            }// end for

            // Only completed computations are cached, together with the table id they belong to.
            matchedEntitiesCache.put(hit.concept, matchedEntities);
            matchedTableIdCache.put(hit.concept, tableID);

            return matchedEntities;
        }

        // Cached map for the same table, returned without recomputing.
        return matchedEntities;

    }

    /**
     * Parses the hit's ontology text and scans each subject carrying the indicator property. For
     * every column mapped to that subject's local name, it gathers the local names of the
     * indicator objects into a set keyed by column name. Columns whose attribute has no indicators
     * get no entry.
     */
    @Deprecated
    public Map<String, Set<String>> getSuggestions(OntologyHit hit, Map<String, String> matchEntities) {

        OntModel modelOntologyES = ontologyIO.getOntoModel(hit.ontologyText, hit.concept, true);

        Map<String, Set<String>> columnSuggestionMap = new HashMap<String, Set<String>>();

        MetaSemHandler metaSemHandler = MetaSemHandler.INSTANCE;

        ObjectProperty hasIndicator = metaSemHandler.propertyHasIndicator;

        ResIterator resIterator = modelOntologyES.listSubjectsWithProperty(hasIndicator);

        if (log.isDebugEnabled()) {
            log.debug("------------list of indicators/patterns/thresholds----------------");
        }

        for (Resource subject : resIterator.toList()) {
            String attributeName = subject.getLocalName();
            for (String tdColumnName : matchEntities.keySet()) {

                // Matches on the attribute's local name, so matchEntities must hold local names
                // such as those returned by getTdColumnToAttributeMap.
                if (matchEntities.get(tdColumnName).equals(attributeName)) {
                    Set<String> suggestionSet = columnSuggestionMap.get(attributeName);

                    StmtIterator indiIterator = subject.listProperties(hasIndicator);
                    for (Statement stmt : indiIterator.toList()) {
                        // Each indicator value is read as a resource and only its local name is
                        // kept.
                        Resource object = stmt.getObject().asResource();

                        String suggestionName = object.getLocalName();
                        if (suggestionSet == null) {
                            suggestionSet = new HashSet<String>();
                            suggestionSet.add(suggestionName);
                        } else {
                            suggestionSet.add(suggestionName);
                        }

                        columnSuggestionMap.put(tdColumnName, suggestionSet);
                    }
                }
            }
        }

        OntModel enrichmentRefModel = null;
        ontologyIO.printModelString(enrichmentRefModel);
        if (log.isDebugEnabled()) {
            for (String key : columnSuggestionMap.keySet()) {
                log.debug("Column: " + key + " ==> Suggestion: " + columnSuggestionMap.get(key));
            }
            // Both branches return the same map; debug mode only adds logging of each entry.
            return columnSuggestionMap;
        }
        return columnSuggestionMap;
    }

}
