package org.talend.dataquality.ontology.ui.mapping.action;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.selection.command.ClearAllSelectionsCommand;
import org.eclipse.nebula.widgets.nattable.viewport.command.ViewportSelectColumnCommand;
import org.talend.dataprofiler.core.ui.events.EventEnum;
import org.talend.dataprofiler.core.ui.events.EventManager;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.ui.mapontology.MatchedAttributeBean;
import org.talend.dataquality.ontology.ui.wizard.AbstractSemanticDiscoveryWizardPage;
import org.talend.dataquality.ontology.ui.wizard.SemanticDiscoveryWizard;

/**
 * What clicking a concept of the map ontology chart does: the concept becomes the wizard's selected one (the pages
 * showing it are told), and the mapping row of the table offers its attributes, and the columns mapped to it are selected in the table, top and
 * bottom rows alike.
 */
public class MultiColumnSelectAction extends Action {

    /** Positions in the NatTable, where position 0 is the row header: column i of the table is at i + 1. */
    private final Set<Integer> columnPositions;

    private final NatTable natTable;

    private final CompositeLayer compositeLayer;

    private final int columnCount;

    private OntologyHit ontologyHit;

    private SemanticDiscoveryWizard wizard;

    public MultiColumnSelectAction(Set<Integer> columnPositions, NatTable natTable, CompositeLayer compositeLayer,
            int columnCount) {
        this.columnPositions = columnPositions;
        this.natTable = natTable;
        this.compositeLayer = compositeLayer;
        this.columnCount = columnCount;
    }

    @Override
    public void run() {
        if (wizard != null && ontologyHit != null && wizard.getOntologyHit() != ontologyHit) {
            wizard.setOntologyHit(ontologyHit);
            EventManager.getInstance().publish(EventEnum.DQ_SEMANTIC_ENRICH_PAGE.name(), EventEnum.DQ_SEMANTIC_ENRICH_PAGE,
                    ontologyHit);
            // the mapping row now offers the attributes of this concept
            if (wizard.getContainer().getCurrentPage() instanceof AbstractSemanticDiscoveryWizardPage) {
                AbstractSemanticDiscoveryWizardPage page = (AbstractSemanticDiscoveryWizardPage) wizard.getContainer()
                        .getCurrentPage();
                MatchedAttributeBean<Integer> attributeBean = page.getMatchedAttributeBean();
                if (page.getMappingTable() != null && page.getMappingTable().getTopEventList().size() > 1) {
                    page.getMappingTable().getTopEventList().set(1, attributeBean);
                }
            }
            wizard.getContainer().updateButtons();
        }
        // the split viewport handlers of the composite layer pass each command to the top and bottom viewports
        compositeLayer.doCommand(new ClearAllSelectionsCommand());
        for (Integer position : columnPositions) {
            if (position > 0 && position <= columnCount) {
                natTable.doCommand(new ViewportSelectColumnCommand(natTable, position, false, true));
            }
        }
        natTable.redraw();
    }

    public OntologyHit getOntologyHit() {
        return ontologyHit;
    }

    public void setOntologyHit(OntologyHit ontologyHit) {
        this.ontologyHit = ontologyHit;
    }

    public void setWizard(SemanticDiscoveryWizard wizard) {
        this.wizard = wizard;
    }
}
