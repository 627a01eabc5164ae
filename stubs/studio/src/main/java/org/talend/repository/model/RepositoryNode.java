// Stand-in for the studio's RepositoryNode: a labelled node with its children.
package org.talend.repository.model;

import java.util.ArrayList;
import java.util.List;

public class RepositoryNode implements IRepositoryNode {

    private final String label;

    private final List<IRepositoryNode> children = new ArrayList<IRepositoryNode>();

    /** A node added to the children of its parent (none for a root). */
    public RepositoryNode(String label, RepositoryNode parent) {
        this.label = label;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public List<IRepositoryNode> getChildren() {
        return children;
    }

    public String getLabel() {
        return label;
    }
}
