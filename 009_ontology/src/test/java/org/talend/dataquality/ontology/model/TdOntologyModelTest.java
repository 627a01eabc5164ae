/*
 * Exercises TdOntologyModel through JUnit 4 tests that build concepts, attributes, indicators,
 * thresholds and range data domains, then read them back. Each test starts from the fixture made
 * in init: a new model with a Person concept holding six attributes, an empty Address concept, and
 * an OntologyHit for Person. An indicator is found by passing getIndicatorIndividual an ID from
 * getIndicatorIDWithPrefix(concept, attribute, indicator), so the indicator must be added before
 * that lookup. Several tests call the same setter more than once on one indicator to show that the
 * later call's values, nulls included, are what the getters return.
 */
package org.talend.dataquality.ontology.model;

import java.util.ArrayList;

import org.apache.jena.ontology.Individual;
import org.apache.jena.rdf.model.Resource;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.talend.dataquality.ontology.mapping.OntologyHit;

public class TdOntologyModelTest {

    /**
     * Rebuilt by init before every test method, so no test sees another test's concepts,
     * indicators or thresholds.
     */
    TdOntologyModel tdModel = null;

    /**
     * Kept as a field so a test can change its concept after init has handed it to the model.
     */
    OntologyHit hit = null;

    @Before
    public void init() {
        // The attribute list starts empty rather than null, and the hit is registered before any
        // concept is added.
        tdModel = TdOntologyModel.createNewTdModel();
        hit = new OntologyHit();
        hit.concept = "Person";
        hit.attributeList = new ArrayList<String>();
        tdModel.setOntologyHit(hit);
        // Person is added before its attributes; Address is left without attributes so
        // testAddAttribute can give it one.
        tdModel.addConcept("Person");
        tdModel.addAttributeToConcept("Person", "FirstName");
        tdModel.addAttributeToConcept("Person", "LastName");
        tdModel.addAttributeToConcept("Person", "DateOfBirth");
        tdModel.addAttributeToConcept("Person", "Age");
        tdModel.addAttributeToConcept("Person", "RegionID");
        tdModel.addAttributeToConcept("Person", "Salary");
        tdModel.addConcept("Address");
    }

    @Test
    public void testAddConcept() {
        // Person exists only because init added it.
        Assert.assertTrue(tdModel.hasConcept("Person"));
    }

    @Test
    public void testAddSynonymConcept() {
        // Customer is checked absent first, so the later true result can only come from
        // addSynonymConcept.
        Assert.assertFalse(tdModel.hasSynConcept("Customer"));
        hit.concept = "Person";
        tdModel.addSynonymConcept("Person", "Customer");
        Assert.assertTrue(tdModel.hasSynConcept("Customer"));
    }

    @Test
    public void testAddAttribute() {
        // isNewAttribute takes no concept name, so the false result after adding StreetType to
        // Address shows that a name stops being new once a concept other than Person holds it.
        Assert.assertTrue(tdModel.isNewAttribute("StreetType").isOk());
        tdModel.addAttributeToConcept("Address", "StreetType");
        Assert.assertFalse(tdModel.isNewAttribute("StreetType").isOk());
    }

    @Test
    public void testAddIndicatorThreshold() {
        // The String overload names the attribute by text; the four threshold arguments are lower,
        // upper, lower percentage and upper percentage, in that order, as the assertions below
        // show.
        tdModel.addIndicatorToAttribute("FirstName", "DuplicateCountIndicator");
        tdModel.addThresholdToIndicator("FirstName", "DuplicateCountIndicator", "3", "10", "2.0", "60.0");
        tdModel.addIndicatorToAttribute("LastName", "RowCountIndicator");
        tdModel.addThresholdToIndicator("LastName", "RowCountIndicator", "30", "100", "20.0", "70.0");
        // The lookup needs the concept, the attribute and the indicator to form the prefixed ID,
        // plus the attribute name again.
        Resource dupCountIndicatorResource = this.tdModel.getIndicatorIndividual("FirstName",
                tdModel.getIndicatorIDWithPrefix("Person", "FirstName", "DuplicateCountIndicator"));

        String lower = this.tdModel.getLowerThreshold(dupCountIndicatorResource);
        // Raw thresholds come back as the same strings that were stored, for example "3" and "10".
        Assert.assertEquals("3", lower);
        String upper = this.tdModel.getUpperThreshold(dupCountIndicatorResource);
        Assert.assertEquals("10", upper);

        // Percentages come back as Double, so they are compared as text: 2.0 becomes "2.0". A null
        // Double would give "null" and fail the assertion rather than throw.
        Double lowerPercentage = this.tdModel.getLowerPercentageThreshold(dupCountIndicatorResource);
        Assert.assertEquals("2.0", String.valueOf(lowerPercentage));
        Double upperPercentage = this.tdModel.getUpperPercentageThreshold(dupCountIndicatorResource);
        Assert.assertEquals("60.0", String.valueOf(upperPercentage));

        // The same lookup pattern on a different attribute and indicator must return that
        // indicator's own values, not FirstName's.
        Resource rowCountIndicatorResource = this.tdModel.getIndicatorIndividual("LastName",
                tdModel.getIndicatorIDWithPrefix("Person", "LastName", "RowCountIndicator"));
        lower = this.tdModel.getLowerThreshold(rowCountIndicatorResource);
        Assert.assertEquals("30", String.valueOf(lower));
        upper = this.tdModel.getUpperThreshold(rowCountIndicatorResource);
        Assert.assertEquals("100", String.valueOf(upper));

        lowerPercentage = this.tdModel.getLowerPercentageThreshold(rowCountIndicatorResource);
        Assert.assertEquals("20.0", String.valueOf(lowerPercentage));
        upperPercentage = this.tdModel.getUpperPercentageThreshold(rowCountIndicatorResource);
        Assert.assertEquals("70.0", String.valueOf(upperPercentage));
    }

    @Test
    public void testIndicatorsAreKeptPerAttribute() {
        Individual fName = this.tdModel.getAttributeIndividual("FirstName");
        Individual lName = this.tdModel.getAttributeIndividual("LastName");
        // The Individual overload is used here; both attributes get an indicator with the same
        // name.
        this.tdModel.addIndicatorToAttribute(fName, "DuplicateCountIndicator");
        this.tdModel.addIndicatorToAttribute(lName, "DuplicateCountIndicator");
        Resource fIndicatorResource = this.tdModel.getIndicatorIndividual("FirstName",
                tdModel.getIndicatorIDWithPrefix("Person", "FirstName", "DuplicateCountIndicator"));
        Resource lIndicatorResource = this.tdModel.getIndicatorIndividual("LastName",
                tdModel.getIndicatorIDWithPrefix("Person", "LastName", "DuplicateCountIndicator"));
        // Distinct resources show that indicators are kept per attribute, not shared by name
        // across the concept.
        Assert.assertNotEquals(fIndicatorResource, lIndicatorResource);

    }

    @Test
    public void testAddIndicatorThresholdWithNullValues() {
        tdModel.addIndicatorToAttribute("FirstName", "DuplicateCountIndicator");
        // Null percentages are allowed while raw thresholds are still stored.
        this.tdModel.addThresholdToIndicator("FirstName", "DuplicateCountIndicator", "3", "10", null, null);
        Resource dupCountIndicatorResource = this.tdModel.getIndicatorIndividual("FirstName",
                tdModel.getIndicatorIDWithPrefix("Person", "FirstName", "DuplicateCountIndicator"));
        String lower = this.tdModel.getLowerThreshold(dupCountIndicatorResource);
        Assert.assertEquals("3", lower);
        String upper = this.tdModel.getUpperThreshold(dupCountIndicatorResource);
        Assert.assertEquals("10", upper);

        // The resource fetched before this call still reads the new percentages, so calling
        // addThresholdToIndicator again updates the same indicator individual.
        this.tdModel.addThresholdToIndicator("FirstName", "DuplicateCountIndicator", "3", "10", "10.0", "90.0");

        Double lowerPercentage = this.tdModel.getLowerPercentageThreshold(dupCountIndicatorResource);
        Assert.assertEquals("10.0", String.valueOf(lowerPercentage));
        Double upperPercentage = this.tdModel.getUpperPercentageThreshold(dupCountIndicatorResource);
        Assert.assertEquals("90.0", String.valueOf(upperPercentage));

        this.tdModel.addIndicatorToAttribute("LastName", "RowCountIndicator");
        // Raw thresholds are null here, and the getters return null rather than a placeholder
        // string.
        this.tdModel.addThresholdToIndicator("LastName", "RowCountIndicator", null, null, "20.0", "70.0");
        Resource rowCountIndicatorResource = this.tdModel.getIndicatorIndividual("LastName",
                tdModel.getIndicatorIDWithPrefix("Person", "LastName", "RowCountIndicator"));
        lower = this.tdModel.getLowerThreshold(rowCountIndicatorResource);
        Assert.assertNull(lower);
        upper = this.tdModel.getUpperThreshold(rowCountIndicatorResource);
        Assert.assertNull(upper);

        lowerPercentage = this.tdModel.getLowerPercentageThreshold(rowCountIndicatorResource);
        Assert.assertEquals("20.0", String.valueOf(lowerPercentage));
        upperPercentage = this.tdModel.getUpperPercentageThreshold(rowCountIndicatorResource);
        Assert.assertEquals("70.0", String.valueOf(upperPercentage));

        // Re-adding with null percentages makes both percentage getters return null, so the
        // earlier 20.0 and 70.0 are not kept.
        this.tdModel.addThresholdToIndicator("LastName", "RowCountIndicator", "3", "10", null, null);
        lower = this.tdModel.getLowerThreshold(rowCountIndicatorResource);
        Assert.assertEquals("3", String.valueOf(lower));
        upper = this.tdModel.getUpperThreshold(rowCountIndicatorResource);
        Assert.assertEquals("10", String.valueOf(upper));

        lowerPercentage = this.tdModel.getLowerPercentageThreshold(rowCountIndicatorResource);
        Assert.assertNull(lowerPercentage);
        upperPercentage = this.tdModel.getUpperPercentageThreshold(rowCountIndicatorResource);
        Assert.assertNull(upperPercentage);
    }

    @Test
    public void testGetSynonymAttribute() {
        tdModel.addIndicatorToAttribute("FirstName", "RowCountIndicator");
        tdModel.addIndicatorToAttribute("FirstName", "DuplicateCountIndicator");
    }

    @Test
    public void testAddSynonymAttribute() {
        // The first addition of the synonym DOB to DateOfBirth reports success.
        Assert.assertTrue(tdModel.addSynonymAttribute("Person", "DateOfBirth", "DOB").isOk());
        // the same synonym again is a duplicate
        Assert.assertFalse(tdModel.addSynonymAttribute("Person", "DateOfBirth", "DOB").isOk());
    }

    @Test
    public void testAddDataDomainToRangeIndicator() {
        // Age uses the Individual overloads throughout: one to add the indicator, one to look it
        // up.
        Individual age = this.tdModel.getAttributeIndividual("Age");
        this.tdModel.addIndicatorToAttribute(age, "RangeIndicator");
        Resource indicatorIndividual = this.tdModel.getIndicatorIndividual(age,
                tdModel.getIndicatorIDWithPrefix("Person", "Age", "RangeIndicator"));

        // A null max leaves that side unset. Trace: the first call with min "9" stores 9.0, and
        // max stays null.
        this.tdModel.addDataDomainToRangeIndicator(age, "RangeIndicator", "9", null);
        Double min = this.tdModel.getMinValueByAttribute(indicatorIndividual);
        Assert.assertEquals(
                "the min indicator is present for the first time, the analysis result should be saved", 9.0,
                min.doubleValue(), 0.0);
        Double max = this.tdModel.getMaxValueByAttribute(indicatorIndividual);
        Assert.assertEquals("the max indicator is not present, nothing to do", null, max);

        // 2.5 is below the stored 9.0, so it replaces it; max is still null because no max has
        // been given yet.
        this.tdModel.addDataDomainToRangeIndicator(age, "RangeIndicator", "2.5", null);
        min = this.tdModel.getMinValueByAttribute(indicatorIndividual);
        Assert.assertEquals(
                "the new min value is outside the existing range, should replace the existing one", 2.5,
                min.doubleValue(), 0.0);
        max = this.tdModel.getMaxValueByAttribute(indicatorIndividual);
        Assert.assertEquals(
                "the max indicator is present for the first time, the analysis result should be saved", null, max);

        // 5 lies above the stored minimum of 2.5, so the minimum stays 2.5; 113 is the first max
        // given, so max becomes 113.0.
        this.tdModel.addDataDomainToRangeIndicator(age, "RangeIndicator", "5", "113");
        min = this.tdModel.getMinValueByAttribute(indicatorIndividual);
        Assert.assertEquals("the new min value is inside the existing range, no change should be done", 2.5,
                min.doubleValue(), 0.0);
        max = this.tdModel.getMaxValueByAttribute(indicatorIndividual);
        Assert.assertEquals(
                "the new max value is outside the existing range, should replace the existing one", 113.0,
                max.doubleValue(), 0.0);
    }

    @Test
    public void testAddDataDomainToRangeIndicatorOnMultipleAttributes() {
        // Salary gets its own RangeIndicator, separate from the one on Age in the previous test.
        Individual salary = this.tdModel.getAttributeIndividual("Salary");
        this.tdModel.addIndicatorToAttribute(salary, "RangeIndicator");
        Resource indicatorIndividual2 = this.tdModel.getIndicatorIndividual(salary,
                tdModel.getIndicatorIDWithPrefix("Person", "Salary", "RangeIndicator"));
        this.tdModel.addDataDomainToRangeIndicator(salary, "RangeIndicator", "2000", "12000");
        // Prints the model's string form to standard output; no assertion depends on it.
        System.out.println(tdModel);

        // The string bounds "2000" and "12000" are read back as the doubles 2000.0 and 12000.0.
        Double min = this.tdModel.getMinValueByAttribute(indicatorIndividual2);
        Assert.assertEquals(
                "the user defined the data domain on another attribute, it should not impact the attribute which already contains data domain",
                2000.0, min.doubleValue(), 0.0);
        Double max = this.tdModel.getMaxValueByAttribute(indicatorIndividual2);
        Assert.assertEquals(
                "the user defined the data domain on another attribute, it should not impact the attribute which already contains data domain",
                12000.0, max.doubleValue(), 0.0);
    }

    @Test
    public void testGetThresholdForRecommender() {
        Individual salary = this.tdModel.getAttributeIndividual("Salary");
        this.tdModel.addIndicatorToAttribute(salary, "RangeIndicator");
        this.tdModel.addDataDomainToRangeIndicator(salary, "RangeIndicator", "2000", "12000");
        Resource indicatorIndividual2 = this.tdModel.getIndicatorIndividual(salary,
                tdModel.getIndicatorIDWithPrefix("Person", "Salary", "RangeIndicator"));
        // With no user threshold set, the getters return the data domain bounds as text in double
        // form, so "2000" comes back as "2000.0".
        String lowerThreshold = this.tdModel.getLowerThreshold(indicatorIndividual2);
        Assert.assertEquals("the user didnot set the threshold, so get the value from the data domain", "2000.0",
                lowerThreshold);
        String upperThreshold = this.tdModel.getUpperThreshold(indicatorIndividual2);
        Assert.assertEquals("the user didnot set the threshold, so get the value from the data domain", "12000.0",
                upperThreshold);

        // Once a threshold is set, a null upper yields null instead of falling back to the
        // domain's 12000.0.
        this.tdModel.addThresholdToIndicator("Salary", "RangeIndicator", "1", null, null, null);
        lowerThreshold = this.tdModel.getLowerThreshold(indicatorIndividual2);
        Assert.assertEquals("the user set the threshold, so get the value from the threshold", "1", lowerThreshold);
        upperThreshold = this.tdModel.getUpperThreshold(indicatorIndividual2);
        Assert.assertTrue(upperThreshold == null);

        // Each call replaces both bounds: the earlier lower of "1" is gone and lower is now null.
        this.tdModel.addThresholdToIndicator("Salary", "RangeIndicator", null, "9", null, null);
        lowerThreshold = this.tdModel.getLowerThreshold(indicatorIndividual2);
        Assert.assertTrue(lowerThreshold == null);
        upperThreshold = this.tdModel.getUpperThreshold(indicatorIndividual2);
        Assert.assertEquals("the user set the threshold, so get the value from the threshold", "9", upperThreshold);

        // Setting both bounds returns them exactly as given, "2" and "99".
        this.tdModel.addThresholdToIndicator("Salary", "RangeIndicator", "2", "99", null, null);
        lowerThreshold = this.tdModel.getLowerThreshold(indicatorIndividual2);
        Assert.assertEquals("the user set the threshold, so get the value from the threshold", "2", lowerThreshold);
        upperThreshold = this.tdModel.getUpperThreshold(indicatorIndividual2);
        Assert.assertEquals("the user set the threshold, so get the value from the threshold", "99", upperThreshold);

        // Empty strings are stored and returned as empty strings, not as null and not as the
        // domain bounds.
        this.tdModel.addThresholdToIndicator("Salary", "RangeIndicator", "", "", null, null);
        lowerThreshold = this.tdModel.getLowerThreshold(indicatorIndividual2);
        // This is value comparison with the literal, so it passes for any equal string, whether or
        // not the getter returns the same interned instance.
        Assert.assertEquals("", lowerThreshold);
        upperThreshold = this.tdModel.getUpperThreshold(indicatorIndividual2);
        Assert.assertEquals("", upperThreshold);


        // RowCountIndicator on Salary has no data domain, so with no thresholds both getters
        // return null.
        this.tdModel.addIndicatorToAttribute(salary, "RowCountIndicator");
        Resource indicatorIndividual3 = this.tdModel.getIndicatorIndividual(salary,
                tdModel.getIndicatorIDWithPrefix("Person", "Salary", "RowCountIndicator"));
        lowerThreshold = this.tdModel.getLowerThreshold(indicatorIndividual3);
        Assert.assertTrue(lowerThreshold == null);
        upperThreshold = this.tdModel.getUpperThreshold(indicatorIndividual3);
        Assert.assertTrue(upperThreshold == null);

        // Setting only the lower bound leaves upper null.
        this.tdModel.addThresholdToIndicator("Salary", "RowCountIndicator", "1", null, null, null);
        lowerThreshold = this.tdModel.getLowerThreshold(indicatorIndividual3);
        Assert.assertEquals("the user set the threshold", "1", lowerThreshold);
        upperThreshold = this.tdModel.getUpperThreshold(indicatorIndividual3);
        Assert.assertTrue(upperThreshold == null);

        this.tdModel.addThresholdToIndicator("Salary", "RowCountIndicator", "2", "10", null, null);
        lowerThreshold = this.tdModel.getLowerThreshold(indicatorIndividual3);
        Assert.assertEquals("the user set the threshold", "2", lowerThreshold);
        upperThreshold = this.tdModel.getUpperThreshold(indicatorIndividual3);
        Assert.assertEquals("the user set the threshold", "10", upperThreshold);

        // The lower bound "2.5" comes back as written, so threshold text is not reformatted the
        // way domain values are.
        this.tdModel.addThresholdToIndicator("Salary", "RowCountIndicator", "2.5", "10", null, null);
        lowerThreshold = this.tdModel.getLowerThreshold(indicatorIndividual3);
        Assert.assertEquals("the user set the threshold", "2.5", lowerThreshold);
    }
}
