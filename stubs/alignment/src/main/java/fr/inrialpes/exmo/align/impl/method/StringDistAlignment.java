// Stand-in for the alignment API's StringDistAlignment: aligns the individuals of two Jena ontologies by the
// similarity of their local names (SMOA: commonality - difference + Winkler prefix bonus).
package fr.inrialpes.exmo.align.impl.method;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.jena.enhanced.EnhGraph;
import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.impl.IndividualImpl;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.vocabulary.OWL;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.semanticweb.owl.align.Alignment;
import org.semanticweb.owl.align.AlignmentException;
import org.semanticweb.owl.align.AlignmentProcess;

import fr.inrialpes.exmo.align.impl.BasicAlignment;
import fr.inrialpes.exmo.ontowrap.LoadedOntology;

public class StringDistAlignment extends BasicAlignment implements AlignmentProcess {

    private OntModel onto1;

    private OntModel onto2;

    @Override
    public void init(Object o1, Object o2) throws AlignmentException {
        onto1 = toModel(o1);
        onto2 = toModel(o2);
    }

    private static OntModel toModel(Object onto) throws AlignmentException {
        Object model = onto instanceof LoadedOntology ? ((LoadedOntology<?>) onto).getOntology() : onto;
        if (!(model instanceof OntModel)) {
            throw new AlignmentException("Not a Jena ontology: " + onto);
        }
        return (OntModel) model;
    }

    /** Each individual of the first ontology gets one cell: its most similar individual of the second. */
    @Override
    public void align(Alignment initial, Properties params) throws AlignmentException {
        String function = params.getProperty("stringFunction", "smoaDistance");
        // Only smoaDistance is computed in this stub, and any other stringFunction throws, whereas
        // the Alignment API's StringDistAlignment also offers other string distances.
        if (!"smoaDistance".equals(function)) {
            throw new AlignmentException("Unknown string function: " + function);
        }
        // Only individuals are matched here, whereas the Alignment API's StringDistAlignment also
        // matches classes and properties.
        List<Individual> targets = individuals(onto2);
        for (Individual source : individuals(onto1)) {
            Individual best = null;
            double bestSimilarity = 0;
            for (Individual target : targets) {
                double similarity = smoaSimilarity(source.getLocalName(), target.getLocalName());
                if (similarity > bestSimilarity) {
                    best = target;
                    bestSimilarity = similarity;
                }
            }
            if (best != null) {
                addAlignCell(source, best, bestSimilarity);
            }
        }
    }

    /** The named resources typed by a class of the ontology's own vocabulary (the imported classes need not be loaded). */
    private static List<Individual> individuals(OntModel model) {
        Set<Individual> individuals = new LinkedHashSet<>();
        for (Statement typing : model.listStatements(null, RDF.type, (RDFNode) null).toList()) {
            Resource subject = typing.getSubject();
            RDFNode type = typing.getObject();
            if (subject.isURIResource() && type.isURIResource() && !isBuiltIn(type.asResource().getNameSpace())) {
                individuals.add(new IndividualImpl(subject.asNode(), (EnhGraph) model));
            }
        }
        return new ArrayList<>(individuals);
    }

    private static boolean isBuiltIn(String namespace) {
        return RDF.getURI().equals(namespace) || RDFS.getURI().equals(namespace) || OWL.getURI().equals(namespace);
    }

    /** SMOA similarity of two names, case and underscores ignored, bounded to [0, 1]. */
    static double smoaSimilarity(String name1, String name2) {
        String s1 = name1 == null ? "" : name1.toLowerCase().replace("_", "");
        String s2 = name2 == null ? "" : name2.toLowerCase().replace("_", "");
        int length1 = s1.length();
        int length2 = s2.length();
        if (length1 == 0 || length2 == 0) {
            return s1.equals(s2) ? 1 : 0;
        }
        int prefix = 0;
        while (prefix < Math.min(4, Math.min(length1, length2)) && s1.charAt(prefix) == s2.charAt(prefix)) {
            prefix++;
        }
        // commonality: remove the longest common substrings one by one
        StringBuilder rest1 = new StringBuilder(s1);
        StringBuilder rest2 = new StringBuilder(s2);
        int common = 0;
        while (true) {
            int best = 0;
            int start1 = 0;
            int start2 = 0;
            for (int i = 0; i < rest1.length(); i++) {
                for (int j = 0; j < rest2.length(); j++) {
                    int k = 0;
                    while (i + k < rest1.length() && j + k < rest2.length() && rest1.charAt(i + k) == rest2.charAt(j + k)) {
                        k++;
                    }
                    if (k > best) {
                        best = k;
                        start1 = i;
                        start2 = j;
                    }
                }
            }
            if (best < 2) {
                break;
            }
            common += best;
            rest1.delete(start1, start1 + best);
            rest2.delete(start2, start2 + best);
        }
        double commonality = 2.0 * common / (length1 + length2);
        double unmatched1 = (double) rest1.length() / length1;
        double unmatched2 = (double) rest2.length() / length2;
        double p = 0.6;
        double product = unmatched1 * unmatched2;
        double difference = product / (p + (1 - p) * (unmatched1 + unmatched2 - product));
        double winkler = prefix * 0.1 * (1 - commonality);
        return Math.max(0, Math.min(1, commonality - difference + winkler));
    }
}
