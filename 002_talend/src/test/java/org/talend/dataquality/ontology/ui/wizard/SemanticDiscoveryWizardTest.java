package org.talend.dataquality.ontology.ui.wizard;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.swt.SWT;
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
import org.talend.dataquality.ontology.ui.SemanticDiscoveryLauncher;
import org.talend.dataquality.ontology.ui.SwtDriver;
import org.talend.dq.analysis.parameters.AnalysisParameter;
import org.talend.dq.nodes.DBTableRepNode;
import org.talend.stubs.es7.LocalElasticsearchNode;

/**
 * The jobs of the semantic discovery wizard, each driven through the widgets of its pages on the customers table of
 * the launcher.
 */
public class SemanticDiscoveryWizardTest {

    private final Display display = Display.getDefault();

    private WizardDialog dialog;

    @After
    public void closeDialog() {
        if (dialog != null && dialog.getShell() != null) {
            dialog.close();
        }
    }

    /** The wizard is made once the studio's preferences point at the index. */
    private void open(Supplier<IWizard> wizard) throws Exception {
        SemanticDiscoveryLauncher.useOntologyIndex(LocalElasticsearchNode.shared("semantic-wizard"));
        SemanticDiscoveryLauncher.customerTable();
        dialog = SemanticDiscoveryLauncher.wizardDialog(new Shell(display), wizard.get());
        dialog.open();
    }

    private Composite page() {
        return (Composite) ((WizardPage) dialog.getCurrentPage()).getControl();
    }

    private void next() {
        Button next = SwtDriver.button(dialog.getShell(), "Next >");
        Assert.assertTrue(next.isEnabled());
        SwtDriver.click(next);
    }

    /** New analysis "customers" on the table CUSTOMER, up to the explore data page. */
    private ExploreDataPage openExploreDataPage() throws Exception {
        open(() -> new CreateSemanticDiscoveryWizard(null, new AnalysisParameter()));
        SwtDriver.find(page(), Text.class).get(0).setText("customers");
        next();
        Tree tree = SwtDriver.find(page(), Tree.class).get(0);
        for (TreeItem item : tree.getItems()) {
            if (((DBTableRepNode) item.getData()).getTdTable() == SemanticDiscoveryLauncher.customerTable()) {
                item.setChecked(true);
                Event event = new Event();
                event.item = item;
                event.detail = SWT.CHECK;
                tree.notifyListeners(SWT.Selection, event);
            }
        }
        next();
        return (ExploreDataPage) dialog.getCurrentPage();
    }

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
        Assert.assertEquals("null", cell(table, 6, 1));
        Assert.assertEquals(12, page.getMappingTable().getBottomEventList().size());
        Assert.assertEquals("James", cell(table, 1, 2));

        // over 80 %, the city column has no category left
        SwtDriver.find(page(), Spinner.class).get(0).setSelection(80);
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        Assert.assertEquals("null", cell(table, 4, 1));
        Assert.assertEquals("First Name (100.0%)", cell(table, 1, 1));

        // a reservoir sample of 5 rows
        List<Text> texts = SwtDriver.find(page(), Text.class);
        texts.get(0).setText("5");
        SwtDriver.click(SwtDriver.button(page(), "Reservoir sampling"));
        SwtDriver.click(SwtDriver.button(page(), "Refresh"));
        Assert.assertEquals(5, page.getMappingTable().getBottomEventList().size());
        Assert.assertEquals("First Name (100.0%)", cell(table, 1, 1));
    }
}
