/*
 * Loads a saved connection model from a data file and searches its catalogs and schemas for the
 * table named "cust". It asks AnalysisGenerator to build an analysis for that table, checks the
 * analysis's element and indicator counts, and then saves it to a file under target. Both paths
 * are relative to the working directory. If no "cust" table is found, analyses stays null and the
 * first assertion fails with a NullPointerException.
 */
package org.talend.ontology.repository.enrichment;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.talend.commons.emf.EMFUtil;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.util.ConnectionSwitch;
import org.talend.cwm.helper.CatalogHelper;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.cwm.helper.PackageHelper;
import org.talend.cwm.relational.TdTable;
import org.talend.dataquality.analysis.Analysis;

import orgomg.cwm.resource.relational.Catalog;

public class AnalysisGeneratorTest {

    /**
     * The logger uses the AnalysisGenerator category, so this test's debug lines appear with that
     * class's output.
     */
    private static final Logger log = Logger.getLogger(AnalysisGenerator.class);

    /**
     * @throws java.lang.Exception
     */
    @Before
    public void setUp() throws Exception {
    }

    /**
     * Test method for {@link org.talend.ontology.repository.enrichment.AnalysisGenerator#handleTableItem}.
     * 
     * @throws Exception
     */
    @Test
    public void testHandleTableItem() throws Exception {
        AnalysisGenerator analysisGenerator = new AnalysisGenerator();

        File file = new File("data/my_0.1.item");

        EMFUtil emfUtil = new EMFUtil();
        if (log.isDebugEnabled()) {
            log.debug("Loading Metadata file " + file.getAbsolutePath());
        }
        ResourceSet rs = emfUtil.getResourceSet();
        // Passing true loads the file at once, so a missing or unreadable file makes this call
        // fail.
        Resource r = rs.getResource(URI.createFileURI(file.getAbsolutePath()), true);
        EList<EObject> contents = r.getContents();

        // Only Connection objects match this case; any other content falls to the default case,
        // which returns null, and the loop skips it.
        ConnectionSwitch<Connection> connectionFinder = new ConnectionSwitch<Connection>() {

            @Override
            public Connection caseConnection(Connection object) {
                return object;
            }

        };

        Analysis analyses = null;

        // The label lets the inner break leave every loop as soon as the first "cust" table has
        // been handled.
        cont: for (EObject eObject : contents) {
            Connection connection = connectionFinder.doSwitch(eObject);
            if (connection != null) {
                Set<orgomg.cwm.objectmodel.core.Package> allPackages = new HashSet<orgomg.cwm.objectmodel.core.Package>();
                for (Catalog catalog : ConnectionHelper.getAllCatalogs(connection)) {
                    allPackages.add(catalog);
                }
                // When the connection has catalogs, their schemas are added as well; otherwise
                // schemas are taken straight from the connection.
                if (!allPackages.isEmpty()) {
                    // collect schemas separately so the set is not modified while being iterated
                    Set<orgomg.cwm.objectmodel.core.Package> schemas = new HashSet<orgomg.cwm.objectmodel.core.Package>();
                    for (orgomg.cwm.objectmodel.core.Package catalog : allPackages) {
                        // The cast holds because the set contains only catalogs at this point.
                        schemas.addAll(CatalogHelper.getSchemas((Catalog) catalog));
                    }
                    allPackages.addAll(schemas);
                } else {
                    allPackages.addAll(ConnectionHelper.getAllSchemas(connection));
                }
                // HashSet order is unspecified, so if several packages hold a "cust" table, which
                // one is used is not fixed.
                for (orgomg.cwm.objectmodel.core.Package catalog : allPackages) {
                    log.debug("## Catalog: " + catalog.getName());
                    log.debug("\t## Tables");
                    for (TdTable tdoTable : PackageHelper.getTables(catalog)) {
                        if ("cust".equals(tdoTable.getName())) {
                            analyses = analysisGenerator.handleTableItem(tdoTable);
                            break cont;
                        }
                    }
                }
            }
        }

        // the basic statistics of the four columns of "cust"
        Assert.assertEquals(4, analyses.getContext().getAnalysedElements().size());
        Assert.assertEquals(23, analyses.getResults().getIndicators().size());

        File outfile = new File("target/analysis.ana");

        ResourceSet rs1 = emfUtil.getResourceSet();
        Resource outResource = rs1.createResource(URI.createFileURI(outfile.getAbsolutePath()));
        outResource.getContents().add(analyses);
        try {
            // Default save options are used. A write error is only printed, so it does not fail
            // the test.
            outResource.save(null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
