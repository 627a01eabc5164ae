// Stand-in for the studio's ColumnAnalysisDOSelectionPage: picks a table or columns in the repository tree and tells its observers.
package org.talend.dataprofiler.core.ui.wizard.analysis.column;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.talend.dataprofiler.core.ui.grid.utils.Observerable;
import org.talend.dataprofiler.core.ui.grid.utils.TDQObserver;
import org.talend.dq.helper.RepositoryNodeHelper;
import org.talend.repository.model.IRepositoryNode;

public class ColumnAnalysisDOSelectionPage extends WizardPage implements Observerable<Object> {

    /** The checked table node, or else the checked column nodes; null while nothing is checked. */
    public List<IRepositoryNode> nodes;

    private final List<TDQObserver<Object>> observers = new ArrayList<TDQObserver<Object>>();

    private Tree tree;

    public ColumnAnalysisDOSelectionPage() {
        super("ColumnAnalysisDOSelectionPage");
        setTitle("New Analysis");
        setDescription("Select the table or the columns to analyze.");
        setPageComplete(false);
    }

    /** A tree of the repository's tables (their nodes under the root) and of their columns, with check boxes. */
    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new FillLayout());
        tree = new Tree(container, SWT.CHECK | SWT.BORDER);
        addItems(null, RepositoryNodeHelper.getRootNode().getChildren());
        tree.addListener(SWT.Selection, e -> {
            if (e.detail == SWT.CHECK) {
                selectionChanged();
            }
        });
        setControl(container);
    }

    private void addItems(TreeItem parentItem, List<IRepositoryNode> children) {
        for (IRepositoryNode node : children) {
            TreeItem item = parentItem == null ? new TreeItem(tree, SWT.NONE) : new TreeItem(parentItem, SWT.NONE);
            item.setText(node.getLabel());
            item.setData(node);
            addItems(item, node.getChildren());
            item.setExpanded(true);
        }
    }

    private void selectionChanged() {
        List<IRepositoryNode> tables = new ArrayList<IRepositoryNode>();
        List<IRepositoryNode> columns = new ArrayList<IRepositoryNode>();
        for (TreeItem tableItem : tree.getItems()) {
            if (tableItem.getChecked()) {
                tables.add((IRepositoryNode) tableItem.getData());
            }
            for (TreeItem columnItem : tableItem.getItems()) {
                if (columnItem.getChecked()) {
                    columns.add((IRepositoryNode) columnItem.getData());
                }
            }
        }
        List<IRepositoryNode> selected = tables.isEmpty() ? columns : tables;
        nodes = selected.isEmpty() ? null : selected;
        setPageComplete(nodes != null);
        if (nodes != null) {
            notifyObservers();
        }
    }

    public boolean addObserver(TDQObserver<Object> observer) {
        return observers.add(observer);
    }

    public boolean removeObserver(TDQObserver<Object> observer) {
        return observers.remove(observer);
    }

    public void clearObserver() {
        observers.clear();
    }

    public void notifyObservers() {
        for (TDQObserver<Object> observer : new ArrayList<TDQObserver<Object>>(observers)) {
            observer.update(this);
        }
    }
}
