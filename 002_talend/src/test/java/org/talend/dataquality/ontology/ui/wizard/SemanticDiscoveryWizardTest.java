/*
 * Exercises the semantic discovery wizard end to end through its SWT widgets. open points the
 * studio at a shared local Elasticsearch node, reads the launcher's customer table and opens a
 * wizard dialog built on it; next presses Next only after asserting it is enabled. Tests walk the
 * pages in order (name and table choice, explore data, map ontology, enrich, validate, recommend)
 * and read results from NatTable cells by position. The dialog and customerTable fields are shared
 * between the helpers and the running test, and closeDialog closes any dialog still open after
 * each test.
 */
package org.talend.dataquality.ontology.ui.wizard;

import java.io.File;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.talend.commons.emf.EMFUtil;
import org.talend.cwm.relational.TdTable;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.ontology.ui.SemanticDiscoveryLauncher;
import org.talend.dataquality.ontology.ui.SwtDriver;
import org.talend.dataquality.record.linkage.ui.composite.chart.TOPChartUtil.BarChartCanvas;
import org.talend.dq.analysis.parameters.AnalysisParameter;
import org.talend.dq.nodes.DBTableRepNode;
import org.talend.resource.ResourceManager;
import org.talend.stubs.es7.LocalElasticsearchNode;

/**
 * The jobs of the semantic discovery wizard, each driven through the widgets of its pages on the customers table of
 * the launcher.
 */
public class SemanticDiscoveryWizardTest {

    /**
     * The test thread's display; the threshold step pumps its event queue directly.
     */
    private final Display display = Display.getDefault();

    /**
     * Set by open and null before it; closeDialog closes it after each test.
     */
    private WizardDialog dialog;

    /**
     * The launcher's table, compared by identity with the tree items in openExploreDataPage.
     */
    private TdTable customerTable;

    @After
    public void closeDialog() {
        // The shell is null once the dialog has closed itself, as after Finish saves the analysis.
        if (dialog != null && dialog.getShell() != null) {
            dialog.close();
        }
    }

    /** The wizard, on the customers table, is made once the studio's preferences point at the index. */
    private void open(Function<TdTable, IWizard> wizard) throws Exception {
        SemanticDiscoveryLauncher.useOntologyIndex(LocalElasticsearchNode.shared("semantic-wizard"));
        customerTable = SemanticDiscoveryLauncher.customerTable();
        // The factory gets the table just read: SemanticDiscoveryWizard::new builds on it
        // directly, while the create wizard ignores it and the table is then chosen in the tree.
        dialog = SemanticDiscoveryLauncher.wizardDialog(new Shell(display), wizard.apply(customerTable));
        dialog.open();
    }

    private Composite page() {
        // The current page's top control, the root in which SwtDriver.find looks for widgets.
        return (Composite) ((WizardPage) dialog.getCurrentPage()).getControl();
    }

    private void next() {
        Button next = SwtDriver.button(dialog.getShell(), "Next >");
        // Checking that Next is enabled makes a test fail at the step where the page refuses to
        // advance, instead of going on from the wrong page.
        Assert.assertTrue(next.isEnabled());
        SwtDriver.click(next);
    }

    /** New analysis "customers" on the table CUSTOMER, up to the explore data page. */
    private ExploreDataPage openExploreDataPage() throws Exception {
        // The first Text of the opening page takes the analysis name.
        open(table -> new CreateSemanticDiscoveryWizard(null, new AnalysisParameter()));
        SwtDriver.find(page(), Text.class).get(0).setText("customers");
        next();
        Tree tree = SwtDriver.find(page(), Tree.class).get(0);
        for (TreeItem item : tree.getItems()) {
            // Each item carries a DBTableRepNode; only the one whose table is the same instance as
            // customerTable is ticked.
            if (((DBTableRepNode) item.getData()).getTdTable() == customerTable) {
                item.setChecked(true);
                // setChecked fires no event in SWT, so a Selection event with detail CHECK is sent
                // by hand for the page's listener to record the chosen table.
                Event event = new Event();
                event.item = item;
                event.detail = SWT.CHECK;
                tree.notifyListeners(SWT.Selection, event);
            }
        }
        next();
        return (ExploreDataPage) dialog.getCurrentPage();
    }

    /**
     * String.valueOf turns a null cell into the text "null", so a cell that equals "" holds an
     * empty string, not null.
     */
    private static String cell(NatTable table, int column, int row) {
        return String.valueOf(table.getDataValueByPosition(column, row));
    }

    @Test
    public void testExploreDataSamplesTheTableAndShowsTheCategoriesOverTheThreshold() throws Exception {
        ExploreDataPage page = openExploreDataPage();
        NatTable table = page.getMappingTable().getNatTable();
        // row 1 of the table: the category of each column; then the sampled rows (first 200 rows: all 12)
        Assert.assertEquals("First Name (100.0%)", cell(table, 1, 1));
        Assert.assertEquals("Email (100.0%)", cell(table, 3, 1));
        Assert.assertEquals("City (75.0%)", cell(table, 4, 1));
        Assert.assertEquals("", cell(table, 6, 1));
        Assert.assertEquals(12, page.getMappingTable().getBottomEventList().size());
        Assert.assertEquals("James", cell(table, 1, 2));

        // over 80 %, the city column has no category left
        SwtDriver.find(page(), Spinner.class).get(0).setSelection(80);
        // For three seconds the loop runs queued UI work so the threshold change can reach the
        // table before it is read; it sleeps 20 ms only when readAndDispatch finds nothing to do,
        // so it does not spin the CPU.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        // The city column's 75.0% is below the new 80 threshold, so its category cell empties,
        // while First Name at 100.0% stays.
        Assert.assertEquals("", cell(table, 4, 1));
        Assert.assertEquals("First Name (100.0%)", cell(table, 1, 1));

        // a reservoir sample of 5 rows
        List<Text> texts = SwtDriver.find(page(), Text.class);
        // Text 0 of this page takes the sample size; with reservoir sampling chosen, Refresh draws
        // 5 of the 12 rows.
        texts.get(0).setText("5");
        SwtDriver.click(SwtDriver.button(page(), "Reservoir sampling"));
        SwtDriver.click(SwtDriver.button(page(), "Refresh"));
        Assert.assertEquals(5, page.getMappingTable().getBottomEventList().size());
        // The first-name share stays 100.0% on the smaller sample, as it must when every row of
        // that column matched.
        Assert.assertEquals("First Name (100.0%)", cell(table, 1, 1));
    }

    @Test
    public void testMapOntologyChartsTheConceptsAndHighlightsTheColumnsOfTheClickedOne() throws Exception {
        openExploreDataPage();
        next();
        MapOntologyPage page = (MapOntologyPage) dialog.getCurrentPage();
        SemanticDiscoveryWizard wizard = (SemanticDiscoveryWizard) page.getWizard();
        BarChartCanvas chart = SwtDriver.find(page(), BarChartCanvas.class).get(0);
        NatTable table = page.getMappingTable().getNatTable();
        // the concepts whose attributes map columns, the best first and selected, its columns highlighted
        Assert.assertEquals("Person", wizard.getOntologyHit().concept);
        // A concept gets a bar only when it maps some column, so getBarBounds is null for one that
        // maps none.
        Assert.assertNotNull(chart.getBarBounds("Address"));
        Assert.assertNull(chart.getBarBounds("Payment"));
        // Row 2 holds the attribute that the selected concept maps to each column: Person maps
        // column 1 and leaves column 4 empty.
        Assert.assertEquals("First Name", cell(table, 1, 2));
        Assert.assertEquals("", cell(table, 4, 2));
        // Cells in columns mapped by the selected concept are drawn in SELECT mode, the others in
        // NORMAL.
        Assert.assertEquals(DisplayMode.SELECT, table.getCellByPosition(1, 1).getDisplayMode());
        Assert.assertEquals(DisplayMode.NORMAL, table.getCellByPosition(4, 1).getDisplayMode());

        Rectangle bar = chart.getBarBounds("Address");
        // A left mouse-down one pixel inside the bar is enough for the chart to select its
        // concept; no MouseUp is sent.
        Event click = new Event();
        click.x = bar.x + 1;
        click.y = bar.y + 1;
        click.button = 1;
        chart.notifyListeners(SWT.MouseDown, click);
        // The click moves the selection, so row 2 now names City in column 4 and column 1 turns
        // empty.
        Assert.assertEquals("Address", wizard.getOntologyHit().concept);
        Assert.assertEquals("City", cell(table, 4, 2));
        Assert.assertEquals("", cell(table, 1, 2));
        // the top and the sampled rows of city and country
        Assert.assertEquals(DisplayMode.SELECT, table.getCellByPosition(4, 3).getDisplayMode());
        Assert.assertEquals(DisplayMode.SELECT, table.getCellByPosition(5, 1).getDisplayMode());
        Assert.assertEquals(DisplayMode.NORMAL, table.getCellByPosition(1, 1).getDisplayMode());
    }

    /** Up to the enrich page, the concept Person selected. */
    private EnrichOntRepoPage openEnrichPage() throws Exception {
        openExploreDataPage();
        next();
        // Two Next presses pass the map ontology page and reach the enrich page, with Person still
        // the selected concept.
        next();
        return (EnrichOntRepoPage) dialog.getCurrentPage();
    }

    /** Sets the action of the column (from 1) to the given choice of its combo box. */
    private static void chooseAction(EnrichOntRepoPage page, int column, int choice) {
        NatTable table = page.getMappingTable().getNatTable();
        // NatTable columns count from 1 but getCategoryList from 0, hence column - 1; item 2 of
        // the top list holds the choices for the action row.
        Object action = page.getMappingTable().getTopEventList().get(2).getCategoryList(column - 1).get(choice);
        // Row 3 is the action row; UpdateDataCommand writes the chosen action into the cell of
        // that row.
        table.doCommand(new UpdateDataCommand(table, column, 3, action));
    }

    private boolean enabled(String button) {
        // Looked up in the dialog shell, as Next and Finish sit outside the page control.
        return SwtDriver.button(dialog.getShell(), button).isEnabled();
    }

    @Test
    public void testEnrichSkipsTheValidationPageWhenEveryActionIsDoNothing() throws Exception {
        EnrichOntRepoPage page = openEnrichPage();
        NatTable table = page.getMappingTable().getNatTable();
        Assert.assertEquals("Do nothing", cell(table, 6, 3));
        // no page after the skipped validation page: the analysis can be made
        Assert.assertFalse(enabled("Next >"));
        Assert.assertTrue(enabled("Finish"));
        // the action row is edited in its cells (a combo box), the rows above are not
        IEditableRule rule = table.getConfigRegistry().getConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
                DisplayMode.EDIT, table.getConfigLabelsByPosition(6, 3).getLabels());
        // The rule is fetched with the labels of the action cell in EDIT mode, then asked about
        // that cell and the one just above it.
        Assert.assertTrue(rule.isEditable(table.getCellByPosition(6, 3), table.getConfigRegistry()));
        Assert.assertFalse(rule.isEditable(table.getCellByPosition(6, 2), table.getConfigRegistry()));
        // a column with no category and no attribute can only give its name
        Assert.assertEquals(2, page.getMappingTable().getTopEventList().get(2).getCategoryList(5).size());

        // Choice 1 of column 6 is the add-name action; once any action is not Do nothing the
        // validation page comes back, so Next and Finish swap states.
        chooseAction(page, 6, 1);
        Assert.assertEquals("Add column name \"nickname\" as new attribute", cell(table, 6, 3));
        Assert.assertTrue(enabled("Next >"));
        Assert.assertFalse(enabled("Finish"));
    }

    @Test
    public void testValidateConfirmsTheValidNamesAndEnrichesTheConcept() throws Exception {
        EnrichOntRepoPage enrichPage = openEnrichPage();
        // Column 2 also takes choice 1, but its name is already in the ontology; the validation
        // page flags it, and only the nickname row is valid.
        chooseAction(enrichPage, 2, 1);
        chooseAction(enrichPage, 6, 1);
        next();
        EnrichOntRepoValidatePage page = (EnrichOntRepoValidatePage) dialog.getCurrentPage();
        NatTable table = page.getNatTable();
        Assert.assertEquals("Already in the ontology", cell(table, 2, 1));
        Assert.assertEquals("false", cell(table, 3, 1));
        Assert.assertEquals("Add column name \"nickname\" as new attribute", cell(table, 1, 2));
        Assert.assertEquals("Valid", cell(table, 2, 2));
        Assert.assertEquals("true", cell(table, 3, 2));
        // Finish stays disabled until the enrichment has run.
        Assert.assertFalse(enabled("Finish"));

        SwtDriver.click(SwtDriver.button(page(), "Run enrichment"));
        List<Text> texts = SwtDriver.find(page(), Text.class);
        // Text 1 reports the names just added; text 0 ends with the concept's attribute list, now
        // ending in nickname.
        Assert.assertEquals("Added to the ontology: nickname", texts.get(1).getText().trim());
        Assert.assertTrue(texts.get(0).getText().endsWith(", nickname"));
        // the done row leaves the table
        Assert.assertEquals(1, page.getInputBeanList().size());
        Assert.assertTrue(enabled("Finish"));
        SemanticDiscoveryWizard wizard = (SemanticDiscoveryWizard) page.getWizard();
        // The concept is read back through the wizard's enrichment manager to check that nickname
        // joined its attribute list.
        Assert.assertTrue(wizard.getOntologyEnrichmentManager().findOntologyDocumentByName("Person").attributeList
                .contains("nickname"));
    }

    @Test
    public void testRecommendNamesTheAnalysisAndFinishSavesIt() throws Exception {
        // Built on the table directly, this wizard needs three Next presses to reach the recommend
        // page.
        open(SemanticDiscoveryWizard::new);
        next();
        next();
        next();
        Assert.assertTrue(dialog.getCurrentPage() instanceof RecommendAnalysisPage);
        String name = SwtDriver.find(page(), Text.class).get(0).getText();
        // The proposed name is a fixed prefix, crm and customer, then 8 and 6 digits; passing the
        // name as the message shows it on a mismatch.
        Assert.assertTrue(name, name.matches("ColumnAnalysis_crm_customer_\\d{8}_\\d{6}"));

        SwtDriver.click(SwtDriver.button(dialog.getShell(), "Finish"));
        // Finish saves the analysis as the name plus _0.1.ana in the analysis folder; it is
        // reloaded through EMF to check its name and its six analysed elements.
        File analysisFile = new File(ResourceManager.getAnalysisFolder().getLocation().toFile(), name + "_0.1.ana");
        try {
            Analysis analysis = (Analysis) new EMFUtil().getResourceSet()
                    .getResource(URI.createFileURI(analysisFile.getAbsolutePath()), true).getContents().get(0);
            Assert.assertEquals(name, analysis.getName());
            Assert.assertEquals(6, analysis.getContext().getAnalysedElements().size());
        } finally {
            // Removes the file, then two parent folders; File.delete removes a folder only when it
            // is empty, so folders still holding other files stay.
            analysisFile.delete();
            analysisFile.getParentFile().delete();
            analysisFile.getParentFile().getParentFile().delete();
        }
    }
}
