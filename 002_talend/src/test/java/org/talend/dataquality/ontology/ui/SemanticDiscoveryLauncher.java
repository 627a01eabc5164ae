package org.talend.dataquality.ontology.ui;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataquality.ontology.ui.preference.SemanticPreferencePage;
import org.talend.stubs.es7.LocalElasticsearchNode;

/**
 * The studio's part, and no more: starts a local Elasticsearch node, points the plug-in's preferences at it and opens
 * the semantic preference page in a preference dialog.
 */
public final class SemanticDiscoveryLauncher {

    private SemanticDiscoveryLauncher() {
    }

    public static void main(String[] args) throws Exception {
        LocalElasticsearchNode node = LocalElasticsearchNode.start("elasticsearch", 0);
        try {
            CorePlugin.getDefault().getPreferenceStore().setValue(SemanticPreferencePage.PREF_HOST, LocalElasticsearchNode.HOST);
            CorePlugin.getDefault().getPreferenceStore().setValue(SemanticPreferencePage.PREF_PORT, node.getTransportPort());
            Display display = Display.getDefault();
            PreferenceManager manager = new PreferenceManager();
            manager.addToRoot(new PreferenceNode("semantic", "Semantic", null, SemanticPreferencePage.class.getName()) {

                @Override
                public void createPage() {
                    setPage(new SemanticPreferencePage());
                    getPage().setTitle(getLabelText());
                }
            });
            new PreferenceDialog(new Shell(display), manager).open();
            display.dispose();
        } finally {
            node.close();
        }
    }
}
