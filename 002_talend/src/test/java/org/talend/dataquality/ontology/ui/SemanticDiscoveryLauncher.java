package org.talend.dataquality.ontology.ui;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.emf.EMFUtil;
import org.talend.cwm.relational.TdTable;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataquality.ontology.StudioTables;
import org.talend.dataquality.ontology.index.OntologyIndexInitializer;
import org.talend.dataquality.ontology.mapping.OntologyRepoConfig;
import org.talend.dataquality.ontology.ui.preference.SemanticPreferencePage;
import org.talend.dataquality.ontology.ui.wizard.CreateSemanticDiscoveryWizard;
import org.talend.dq.analysis.parameters.AnalysisParameter;
import org.talend.dq.helper.RepositoryNodeHelper;
import org.talend.dq.nodes.DBTableRepNode;
import org.talend.stubs.es7.LocalElasticsearchNode;

/**
 * The studio's part, and no more: a local Elasticsearch node holding the ontology index, the plug-in's preferences
 * pointed at it, a table of customers in an HSQLDB database known to the repository, and then the new analysis
 * wizard of semantic discovery in a wizard dialog (or, with the argument "preferences", the semantic preference page
 * in a preference dialog).
 */
public final class SemanticDiscoveryLauncher {

    /** first name, last name, email, city (9 of 12 are in the category City), country, nickname */
    private static final String[][] CUSTOMERS = { { "James", "Smith", "james.smith@example.com", "London", "United Kingdom", "Jim" },
            { "Mary", "Johnson", "mary.johnson@example.com", "New York", "United States", "Molly" },
            { "Pierre", "Durand", "pierre.durand@example.fr", "Paris", "France", "Pierrot" },
            { "Marie", "Dubois", "marie.dubois@example.fr", "Lyon", "France", "Mimi" },
            { "Robert", "Brown", "robert.brown@example.com", "Chicago", "United States", "Bob" },
            { "Sophie", "Laurent", "sophie.laurent@example.fr", "Bordeaux", "France", "Soso" },
            { "Michael", "Miller", "michael.miller@example.com", "Toronto", "Canada", "Mike" },
            { "Patricia", "Garcia", "patricia.garcia@example.es", "Madrid", "Spain", "Patty" },
            { "David", "Wilson", "david.wilson@example.com", "Sydney", "Australia", "Dave" },
            { "Anne", "Moreau", "anne.moreau@example.fr", "Porto", "Belgium", "Annie" },
            { "Thomas", "Martin", "thomas.martin@example.de", "Berlin", "Germany", "Tom" },
            { "Linda", "Taylor", "linda.taylor@example.com", "Dublin", "United States", "Lin" } };

    private static boolean customerTableCreated;

    private SemanticDiscoveryLauncher() {
    }

    /**
     * Fills the ontology index of the node again and points the plug-in's preferences at it.
     */
    public static void useOntologyIndex(LocalElasticsearchNode node) {
        new OntologyIndexInitializer(new OntologyRepoConfig(LocalElasticsearchNode.HOST, node.getTransportPort(),
                node.getClusterName())).parseTdqOwlModelAndInsertIntoES(true);
        node.client().admin().indices().prepareRefresh("tdq_semantic_meta").get(); //$NON-NLS-1$
        IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
        store.setValue(SemanticPreferencePage.PREF_HOST, LocalElasticsearchNode.HOST);
        store.setValue(SemanticPreferencePage.PREF_PORT, node.getTransportPort());
        store.setValue(SemanticPreferencePage.PREF_CLUSTER_NAME, node.getClusterName());
    }

    /**
     * The table CUSTOMER of the in-memory HSQLDB database "crm" (made once), and new metadata of it in the
     * repository: the connection "crm" (in a resource of its own, as the studio keeps it), the table and its columns,
     * their nodes under the repository's root.
     */
    public static synchronized TdTable customerTable() throws SQLException {
        String url = "jdbc:hsqldb:mem:crm"; //$NON-NLS-1$
        if (!customerTableCreated) {
            try (Connection connection = DriverManager.getConnection(url, "SA", "")) { //$NON-NLS-1$ //$NON-NLS-2$
                connection.createStatement().execute("CREATE TABLE customer (first_name VARCHAR(40), last_name VARCHAR(40), " //$NON-NLS-1$
                        + "email VARCHAR(80), city VARCHAR(40), country VARCHAR(40), nickname VARCHAR(40))"); //$NON-NLS-1$
                PreparedStatement insert = connection.prepareStatement("INSERT INTO customer VALUES (?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$
                for (String[] customer : CUSTOMERS) {
                    for (int i = 0; i < customer.length; i++) {
                        insert.setString(i + 1, customer[i]);
                    }
                    insert.execute();
                }
            }
            customerTableCreated = true;
        }
        TdTable customerTable = StudioTables.table("crm", "customer", "first_name", "id_String", "last_name", "id_String", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                "email", "id_String", "city", "id_String", "country", "id_String", "nickname", "id_String"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
        EObject crm = customerTable.eContainer();
        crm.eSet(crm.eClass().getEStructuralFeature("URL"), url); //$NON-NLS-1$
        crm.eSet(crm.eClass().getEStructuralFeature("username"), "SA"); //$NON-NLS-1$ //$NON-NLS-2$
        crm.eSet(crm.eClass().getEStructuralFeature("password"), ""); //$NON-NLS-1$ //$NON-NLS-2$
        new EMFUtil().getResourceSet().createResource(URI.createFileURI(new File("crm_0.1.item").getAbsolutePath())) //$NON-NLS-1$
                .getContents().add(crm);
        new DBTableRepNode(customerTable, RepositoryNodeHelper.getRootNode());
        return customerTable;
    }

    /**
     * A wizard dialog that does not block on open, large enough for the tables of the pages.
     */
    public static WizardDialog wizardDialog(Shell shell, IWizard wizard) {
        WizardDialog dialog = new WizardDialog(shell, wizard);
        dialog.setBlockOnOpen(false);
        dialog.setPageSize(900, 600);
        return dialog;
    }

    public static void main(String[] args) throws Exception {
        LocalElasticsearchNode node = LocalElasticsearchNode.start("elasticsearch", 0); //$NON-NLS-1$
        try {
            useOntologyIndex(node);
            customerTable();
            Display display = Display.getDefault();
            Shell shell = new Shell(display);
            if (args.length > 0 && "preferences".equals(args[0])) { //$NON-NLS-1$
                PreferenceManager manager = new PreferenceManager();
                manager.addToRoot(new PreferenceNode("semantic", "Semantic", null, SemanticPreferencePage.class.getName()) { //$NON-NLS-1$ //$NON-NLS-2$

                    @Override
                    public void createPage() {
                        setPage(new SemanticPreferencePage());
                        getPage().setTitle(getLabelText());
                    }
                });
                new PreferenceDialog(shell, manager).open();
            } else {
                WizardDialog dialog = wizardDialog(shell, new CreateSemanticDiscoveryWizard(null, new AnalysisParameter()));
                dialog.open();
                while (dialog.getShell() != null && !dialog.getShell().isDisposed()) {
                    if (!display.readAndDispatch()) {
                        display.sleep();
                    }
                }
            }
            display.dispose();
        } finally {
            node.close();
        }
        // the transport clients of the wizard's managers live as long as the studio: end them with the launcher
        System.exit(0);
    }
}
