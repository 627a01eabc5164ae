/*
 * Applies enrichment edits to ontology documents stored in an Elasticsearch index and checks
 * candidate names before they are added. A caller first locates a document with
 * findOntologyDocumentByName, then passes the returned hit to addAttribute or
 * updateOntologyDocument. These rebuild a TdOntologyModel from the hit, apply the additions and
 * send the whole model back under the hit's id. Outcome codes for each addition go into one shared
 * list that every updateOntologyDocument call clears and refills, so getReturnCodeLs reflects only
 * the latest update. validateByOntology and validateByWordNet reject empty names, and also names
 * the model reports as duplicates or that WordNet does not accept.
 */
package org.talend.dataquality.ontology.enrichment;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.talend.dataquality.ontology.index.ESOntologyIndex;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.mapping.OntologyRepoConfig;
import org.talend.dataquality.ontology.model.TdOntologyModel;
import org.talend.dataquality.wordnet.WordNetDictionary;

public class OntologyEnrichmentManager {

    private static final Logger log = Logger.getLogger(OntologyEnrichmentManager.class);

    private ESOntologyIndex esOntologyIndex;

    /**
     * Outcome codes of the most recent updateOntologyDocument call: one per attribute, then one
     * per synonym entry, in processing order. getReturnCodeLs hands out this same list object, so
     * a caller holding it sees it cleared and refilled by the next update.
     */
    private List<ReturnEnrichCode> returnCodeLs = new ArrayList<>();

    /**
     * Taken from WordNetDictionary.getInstance() when the object is created;
     * closeWordNetDictionary closes this same object.
     */
    private WordNetDictionary wordNetDict = WordNetDictionary.getInstance();

    /**
     * Builds a transport client for the configured cluster name with a 10 second ping timeout and
     * registers the single configured host and port. It then wraps the client in an index bound to
     * tdq_semantic_meta with type ontodoc. If the host name cannot be resolved, the client is
     * closed before the IllegalArgumentException is thrown.
     */
    public OntologyEnrichmentManager(OntologyRepoConfig config) {
        Settings settings = Settings.builder().put("cluster.name", config.getClusterName())
                .put("client.transport.ping_timeout", "10s").build();

        List<TransportAddress> tranportAddrs = new ArrayList<>();
        TransportClient client = new PreBuiltTransportClient(settings);
        try {
            client.addTransportAddress(new TransportAddress(InetAddress.getByName(config.getHost()), config.getPort()));
            esOntologyIndex = new ESOntologyIndex(client, "tdq_semantic_meta", "ontodoc");
        } catch (UnknownHostException e) {
            client.close();
            throw new IllegalArgumentException("Unknown host: " + config.getHost(), e);
        }
    }

    /**
     * Uses an index object supplied by the caller, so no client is created here; the WordNet
     * dictionary is still obtained through its field initializer.
     */
    public OntologyEnrichmentManager(ESOntologyIndex esOntologyIndex) {
        this.esOntologyIndex = esOntologyIndex;
    }

    /**
     * Package-private; the test in this package uses it to recreate the index and insert its seed
     * document through the same index object.
     */
    ESOntologyIndex getEsOntologyIndex() {
        return esOntologyIndex;
    }

    /**
     * Wraps the single name in a one-element set and delegates with no synonyms, so the return
     * value and the recorded codes come from updateOntologyDocument.
     */
    public UpdateResponse addAttribute(OntologyHit hit, String newAttribute) {
        Set<String> newAttributes = new HashSet<>();
        newAttributes.add(newAttribute);

        return updateOntologyDocument(hit, newAttributes, null);
    }

    /**
     * Loads the model from the hit and adds each new attribute, then each synonym entry, to the
     * hit's concept. It then sends the full model as an update of the document with the hit's _id.
     * Either argument may be null to skip that kind of addition. If sending throws, the exception
     * is only printed and null is returned, but the codes collected before the send remain
     * readable.
     */
    public UpdateResponse updateOntologyDocument(OntologyHit ontologyHit, Set<String> newAttributes,
            Map<String, String> newSynonymsMap) {
        UpdateResponse updateResponse = null;
        returnCodeLs.clear();

        TdOntologyModel tdModel = TdOntologyModel.loadFromOntologyHit(ontologyHit);

        if (newAttributes != null) {
            for (String newAttr : newAttributes) {
                returnCodeLs.add(tdModel.addAttributeToConcept(ontologyHit.concept, newAttr));
            }
        }

        if (newSynonymsMap != null) {
            // Each key is passed as the column name and its value as the attribute name, giving
            // one return code per map entry.
            for (String colName : newSynonymsMap.keySet()) {
                String attrName = newSynonymsMap.get(colName);
                returnCodeLs.add(tdModel.addSynonymAttribute(ontologyHit.concept, attrName, colName));
            }
        }

        try {
            updateResponse = esOntologyIndex.sendUpdateRequest(ontologyHit._id, tdModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updateResponse;
    }

    /**
     * Returns the hit only when exactly one document matches the concept. For zero matches, or for
     * several (each of which is also logged), it logs an error and returns null, so callers must
     * check for null.
     */
    public OntologyHit findOntologyDocumentByName(String conceptName) {
        List<OntologyHit> hits = esOntologyIndex.getOntologyDocumentByConcept(conceptName);

        if (hits.size() == 1) {
            return hits.get(0);
        } else if (hits.size() != 0) {
            log.error("multiple documents found for " + conceptName);
            for (OntologyHit hit : hits) {
                log.error(hit);
            }
        } else {
            log.error("no document found for " + conceptName);
        }

        return null;
    }

    public boolean insertOntologyDocument(TdOntologyModel tdModel) {
        return false;
    }

    public boolean deleteOntolgyDocument(TdOntologyModel tdModel) {
        return false;
    }

    /**
     * Sends an already prepared model as an update of the document with the given id, without
     * touching the recorded return codes; returns null if sending throws.
     */
    public UpdateResponse updateConceptModel(String hitId, TdOntologyModel tdModel) {
        UpdateResponse updateResponse = null;
        try {
            updateResponse = esOntologyIndex.sendUpdateRequest(hitId, tdModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updateResponse;
    }

    public List<ReturnEnrichCode> getReturnCodeLs() {
        return returnCodeLs;
    }

    /**
     * Returns false as soon as a name is null or empty, or the model reports it as DUPLICATE; any
     * other state passes, and an empty list yields true. Example: with Email already an attribute,
     * [Nickname, Email] passes Nickname and returns false at Email.
     */
    public boolean validateByOntology(TdOntologyModel tdModel, List<String> needValidateNames) {
        for (String name : needValidateNames) {
            if (!StringUtils.isEmpty(name)) {
                ReturnEnrichCode retCode = tdModel.isNewAttribute(name);
                if (retCode.getStateEnum() == EnrichStateEnum.DUPLICATE) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Follows the same pattern as validateByOntology, but a name fails when the WordNet dictionary
     * does not accept it as a term. Null or empty names fail, and an empty list passes.
     */
    public boolean validateByWordNet(List<String> needValidateNames) {
        for (String name : needValidateNames) {
            if (!StringUtils.isEmpty(name)) {
                if (!wordNetDict.isValidTerm(name)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Closes the dictionary that validateByWordNet consults.
     */
    public void closeWordNetDictionary() {
        wordNetDict.close();
    }

}
