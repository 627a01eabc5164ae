/*
 * Merges the individuals of one ontology model into a reference model and copies selected property
 * values onto the copies. addContentModelIntoAnother runs four passes. In each pass the reference
 * model's individuals of the class are snapshotted first. Each incoming individual is then added
 * unless its local name already matches one, ignoring case. Attribute passes also copy the Java
 * type and either the describe or the synonym link. The remaining public helpers find a property
 * or individual by case-insensitive name and attach a value.
 */
package org.talend.dataquality.ontology.alignment;

import java.util.List;

import org.apache.jena.ontology.DatatypeProperty;
import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.ObjectProperty;
import org.apache.jena.ontology.OntClass;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.util.iterator.ExtendedIterator;
import org.talend.dataquality.ontology.repository.MetaSemHandler;

public class OntologyHandler {

    /**
     * Singleton holding the classes and properties that every pass and lookup refers to.
     */
    private MetaSemHandler metaSemHndlr = MetaSemHandler.INSTANCE;

    /**
     * Order is plain attributes, synonym attributes, concepts, then synonym concepts. Each helper
     * checks every new individual against the reference model's existing individuals of that
     * class, and copies only those whose local name is not already present.
     */
    public void addContentModelIntoAnother(OntModel modelRef, OntModel newModelRef) {

        // get instances of attributes and concepts in both model
        ExtendedIterator<Individual> listIndA = newModelRef.listIndividuals(metaSemHndlr.classAttribute);
        if (listIndA != null) {
            // Plain attributes bring along their Java type and describe link to a concept.
            addInstancesToRef(metaSemHndlr.classAttribute, modelRef, listIndA);
        }

        ExtendedIterator<Individual> listIndSA = newModelRef.listIndividuals(metaSemHndlr.classSYNAttribute);
        if (listIndSA != null) {
            // Synonym attributes bring along their synonym link in place of the describe link.
            addMatchedInstancesToRef(metaSemHndlr.classSYNAttribute, modelRef, listIndSA);
        }

        ExtendedIterator<Individual> listIndC = newModelRef.listIndividuals(metaSemHndlr.classConcept);
        if (listIndC != null) {
            // Concepts and synonym concepts are copied as bare typed individuals, with no
            // properties.
            addConceptsToRef(metaSemHndlr.classConcept, modelRef, listIndC);
        }

        ExtendedIterator<Individual> listIndSC = newModelRef.listIndividuals(metaSemHndlr.classSYNConcept);
        if (listIndSC != null) {
            addConceptsToRef(metaSemHndlr.classSYNConcept, modelRef, listIndSC);
        }
    }

    public void addInstancesToRef(OntClass classAttribute, OntModel modelRef, ExtendedIterator<Individual> listIndA) {

        // get properties of the Ont 1
        ObjectProperty describeProp = metaSemHndlr.describeProp;
        DatatypeProperty hasAtt = metaSemHndlr.javaTypeAttribute;

        // Snapshot taken before the loop, so names added in this loop are not checked against each
        // other: with existing "Name", an incoming "name" is skipped but both "Age" and "AGE" are
        // added.
        List<Individual> existingAttributes = modelRef.listIndividuals(classAttribute).toList();

        // toList drains the iterator, so the caller cannot iterate it again.
        for (Individual newAttribute : listIndA.toList()) {
            String indivAttName = newAttribute.getLocalName();

            // check the attribute already exist or not
            if (containsLocalName(existingAttributes, indivAttName)) {
                continue;
            }

            // The bare local name becomes the new URI, so the source model's namespace is not
            // carried over.
            Individual newIndA = modelRef.createIndividual(indivAttName, classAttribute);
            // The second argument is the Java type property and the third the describe link; only
            // non-null values are copied.
            addPropertiesToIndividual(hasAtt, describeProp, newIndA, newAttribute);
        }
    }

    public void addConceptsToRef(OntClass classConcept, OntModel modelRef, ExtendedIterator<Individual> listConcepts) {

        List<Individual> existingConcepts = modelRef.listIndividuals(classConcept).toList();

        for (Individual newConcept : listConcepts.toList()) {
            String indivAttName = newConcept.getLocalName();

            // check the attribute already exist or not
            if (containsLocalName(existingConcepts, indivAttName)) {
                continue;
            }

            // Unlike the attribute passes, no property values are copied for concepts.
            modelRef.createIndividual(indivAttName, classConcept);
        }
    }

    public void addMatchedInstancesToRef(OntClass classAttribute, OntModel modelRef, ExtendedIterator<Individual> listIndA) {

        ObjectProperty synAtt = metaSemHndlr.synAttributeProp;
        DatatypeProperty hasAtt = metaSemHndlr.javaTypeAttribute;

        List<Individual> existingSynAttributes = modelRef.listIndividuals(classAttribute).toList();

        for (Individual newAttribute : listIndA.toList()) {
            String indivAttName = newAttribute.getLocalName();

            // check the attribute already exist or not
            if (containsLocalName(existingSynAttributes, indivAttName)) {
                continue;
            }

            Individual newIndA = modelRef.createIndividual(indivAttName, classAttribute);
            // Same copy as for plain attributes, but with the synonym link in place of the
            // describe link.
            addPropertiesToIndividual(hasAtt, synAtt, newIndA, newAttribute);
        }
    }

    /**
     * Case-insensitive match on local name; null entries are skipped, an empty list gives false,
     * and localName must be non-null.
     */
    private boolean containsLocalName(List<Individual> individuals, String localName) {
        for (Individual individual : individuals) {
            if (individual != null && localName.equalsIgnoreCase(individual.getLocalName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first property whose local name equals describeRelation's ignoring case, or null
     * when none matches; the iterator is consumed.
     */
    public ObjectProperty extractOPropertyFromModel(ObjectProperty describeRelation, ExtendedIterator<ObjectProperty> listOP) {

        ObjectProperty objectProperty = null;

        for (ObjectProperty prop : listOP.toList()) {
            String propName = prop.getLocalName();
            if (propName.equalsIgnoreCase(describeRelation.getLocalName())) {
                objectProperty = prop;
                break;
            }
        }

        return objectProperty;
    }

    /**
     * Same lookup as above but typed as a plain Property, still reading from an ObjectProperty
     * iterator.
     */
    public Property extractPropertyFromModel(Property describeRelation, ExtendedIterator<ObjectProperty> listOP) {

        Property matchedProperty = null;

        for (Property prop : listOP.toList()) {
            String propName = prop.getLocalName();
            if (propName.equalsIgnoreCase(describeRelation.getLocalName())) {
                matchedProperty = prop;
                break;
            }
        }

        return matchedProperty;
    }

    /**
     * Datatype-property counterpart of the lookup: first case-insensitive local-name match, or
     * null.
     */
    public DatatypeProperty extractDPropertyFromModel(DatatypeProperty typeAttribute, ExtendedIterator<DatatypeProperty> listDP) {

        DatatypeProperty dataProperty = null;

        for (DatatypeProperty prop : listDP.toList()) {
            String propName = prop.getLocalName();
            if (propName.equalsIgnoreCase(typeAttribute.getLocalName())) {
                dataProperty = prop;
                break;
            }
        }

        return dataProperty;
    }

    public void addDrescibePropToIndividual(Individual attribute, ObjectProperty describeProp, String nameConceptThatMatch,
            List<Individual> listSYNConcept) {
        // No break: every concept whose local name matches gets linked, so several same-named
        // concepts all receive the property.
        for (Individual concept : listSYNConcept) {
            String nameInd = concept.getLocalName();

            if (nameConceptThatMatch.equalsIgnoreCase(nameInd)) {
                attribute.addProperty(describeProp, concept);
            }
        }
    }

    public void addDataTypePropertyToIndividual(DatatypeProperty hasAttribute, String entity, Individual synAttribute,
            List<Individual> listIndProp) {

        for (Individual indvAttibute : listIndProp) {
            // Compares against toString, which for a URI resource is the full URI, not the local
            // name used by the sibling methods.
            String nameInd = indvAttibute.toString();

            // Only the first match is used, and nothing is added when hasAttribute is null.
            if (entity.equalsIgnoreCase(nameInd) && hasAttribute != null) {
                RDFNode typeInd = indvAttibute.getPropertyValue(hasAttribute);
                synAttribute.addProperty(hasAttribute, typeInd);
                break;
            }
        }
    }

    public void addObjectPropertyToIndividual(ObjectProperty synAttributeProp, String entity, Individual synAttribute,
            List<Individual> listIndProp) {

        for (Individual indvAttibute : listIndProp) {
            // Links only the first individual whose local name matches entity ignoring case.
            if (entity.equalsIgnoreCase(indvAttibute.getLocalName())) {
                synAttribute.addProperty(synAttributeProp, indvAttibute);
                break;
            }
        }
    }

    public void addPropertiesToIndividual(DatatypeProperty hasAttributeProp, ObjectProperty describeProp, Individual synAttribute,
            Individual indvAttibute) {

        // create property type
        RDFNode typeInd = indvAttibute.getPropertyValue(hasAttributeProp);
        if (typeInd != null) {
            synAttribute.addProperty(hasAttributeProp, typeInd);
        }

        // create describe prop
        RDFNode describeType = indvAttibute.getPropertyValue(describeProp);
        if (describeType != null) {
            synAttribute.addProperty(describeProp, describeType);
        }
    }

}
