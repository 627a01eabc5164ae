package org.talend.dataquality.ontology.mapping;

import java.util.List;

import org.talend.dataquality.ontology.index.ESOntologyIndex;
import org.talend.dataquality.ontology.index.OntologyIndex;

/**
 * Delegates ontology queries to one Elasticsearch-backed index and closes that index when this
 * mapper is finalized.
 */
public class OntologyMapper {

    private ESOntologyIndex esMetaSem;

    /**
     * register esMetaSem
     */
    public OntologyMapper(ESOntologyIndex esMetaSem) {
        this.esMetaSem = esMetaSem;
    }

    OntologyIndex getESOntologyIndex() {
        return esMetaSem;
    }

    /**
     * map data to ontology map.
     * 
     * @param tableName
     * @param columnList
     * @param responseSize
     * @return
     */
    public List<OntologyHit> mapDataToOntology(String tableName, List<String> columnList, int responseSize) {
        return esMetaSem.runOntologyQuery(tableName, columnList, responseSize);
    }

    /**
     * get the ontology concept by its name.
     * 
     * @param conceptName
     * @return
     */
    public OntologyHit getConceptByName(String conceptName) {
        return esMetaSem.runOntologyQuery(conceptName);
    }

    /**
     * The index is closed only if the garbage collector finalizes this mapper, which may happen
     * late or never. Any other holder of the same index loses it at that point.
     */
    @Override
    public void finalize() {
        esMetaSem.closeIndex();
    }
}
