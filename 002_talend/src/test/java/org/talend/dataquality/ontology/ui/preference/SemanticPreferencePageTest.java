/*
 * Drives the semantic preference page inside a JFace preference dialog against a shared local
 * Elasticsearch node. It first blanks the host so Check reports it, then fills host, transport
 * port and cluster name from the node so Check builds and fills the meta index. It ends with Apply
 * and Close, answering No to the index-exists prompt, and reads the three settings back from the
 * core plug-in's preference store. Each answerDialog call is set up before the click that raises
 * its dialog, naming the title and the button to press; the texts it records land in messages in
 * click order, so indexes 0, 1 and 2 follow the three clicks.
 */
package org.talend.dataquality.ontology.ui.preference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Assert;
import org.junit.Test;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataquality.ontology.ui.SwtDriver;
import org.talend.stubs.es7.LocalElasticsearchNode;

public class SemanticPreferencePageTest {

    @Test
    public void testCheckInitialisesTheIndexAndOkStoresTheSettings() throws Exception {
        LocalElasticsearchNode node = LocalElasticsearchNode.shared("semantic-prefs");
        // the node is shared with the other tests of the module: start without the index
        if (node.client().admin().indices().prepareExists("tdq_semantic_meta").get().isExists()) {
            // The later assertions count this index's documents and expect the Index exists prompt
            // only after Check has made it, so a copy left by an earlier run would break them.
            node.client().admin().indices().prepareDelete("tdq_semantic_meta").get();
        }
        Display display = Display.getDefault();
        PreferenceManager manager = new PreferenceManager();
        // The anonymous node builds the page directly with new and titles it with the node's
        // label, instead of creating it from the class name it was given.
        manager.addToRoot(new PreferenceNode("semantic", "Semantic", null, SemanticPreferencePage.class.getName()) {

            @Override
            public void createPage() {
                setPage(new SemanticPreferencePage());
                getPage().setTitle(getLabelText());
            }
        });
        PreferenceDialog dialog = new PreferenceDialog(new Shell(display), manager);
        // Without blocking, open returns at once, so the test can drive the widgets on this same
        // thread.
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            Shell shell = dialog.getShell();
            // seed, host, port, cluster
            List<Text> texts = SwtDriver.find((Composite) ((PreferencePage) dialog.getSelectedPage()).getControl(),
                    Text.class);
            List<String> messages = new ArrayList<>();

            // By the seed, host, port, cluster order, index 1 is the host field; blanking it makes
            // Check answer with the empty-host message.
            texts.get(1).setText("");
            SwtDriver.answerDialog(display, "Check the ontology index", "OK", messages);
            SwtDriver.click(SwtDriver.button(shell, "Check"));
            Assert.assertEquals("The host is empty.", messages.get(0));

            // The port and the cluster name come from the running node, so Check can reach it.
            texts.get(1).setText(LocalElasticsearchNode.HOST);
            texts.get(2).setText(String.valueOf(node.getTransportPort()));
            texts.get(3).setText(node.getClusterName());
            SwtDriver.answerDialog(display, "Check the ontology index", "OK", messages);
            SwtDriver.click(SwtDriver.button(shell, "Check"));
            Assert.assertEquals("The ontology index is ready.", messages.get(1));
            // The refresh makes the documents just written visible to search before counting them;
            // setSize(0) asks for the total alone.
            node.client().admin().indices().prepareRefresh("tdq_semantic_meta").get();
            Assert.assertEquals(7, node.client().prepareSearch("tdq_semantic_meta").setSize(0).get().getHits()
                    .getTotalHits().value);

            // the index exists now: keep it, and store the settings
            SwtDriver.answerDialog(display, "Index exists", "No", messages);
            // Apply and Close raises the Index exists prompt; the No answer keeps the filled
            // index, and the settings are still stored.
            SwtDriver.click(SwtDriver.button(shell, "Apply and Close"));
            Assert.assertTrue(messages.get(2).startsWith("The index already exists in the cluster " + node.getClusterName() + "."));
            IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
            Assert.assertEquals(LocalElasticsearchNode.HOST, store.getString(SemanticPreferencePage.PREF_HOST));
            Assert.assertEquals(node.getTransportPort(), store.getInt(SemanticPreferencePage.PREF_PORT));
            Assert.assertEquals(node.getClusterName(), store.getString(SemanticPreferencePage.PREF_CLUSTER_NAME));
        } finally {
            // getShell returns null once the dialog has closed itself, as after Apply and Close,
            // so close is called only on a dialog still open.
            if (dialog.getShell() != null) {
                dialog.close();
            }
        }
    }
}
