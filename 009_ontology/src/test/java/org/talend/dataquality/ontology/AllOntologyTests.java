/*
 * Groups the enrichment manager, mapper and ontology model tests into one JUnit 4 suite so they
 * run together from a single entry point.
 */
package org.talend.dataquality.ontology;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.talend.dataquality.ontology.enrichment.OntologyEnrichmentManagerTest;
import org.talend.dataquality.ontology.mapping.OntologyMapperTest;
import org.talend.dataquality.ontology.model.TdOntologyModelTest;

@RunWith(Suite.class)
@Suite.SuiteClasses({ OntologyEnrichmentManagerTest.class, OntologyMapperTest.class, TdOntologyModelTest.class })
public class AllOntologyTests {
}
