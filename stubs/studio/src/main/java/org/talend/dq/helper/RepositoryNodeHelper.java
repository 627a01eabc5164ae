// Stand-in for the studio's RepositoryNodeHelper: the repository tree (its root holds the nodes of the tables known) and searches in it.
package org.talend.dq.helper;

import org.talend.dq.nodes.DQRepositoryNode;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

import orgomg.cwm.objectmodel.core.ModelElement;

public final class RepositoryNodeHelper {

    private static final RepositoryNode ROOT = new RepositoryNode("Metadata", null);

    private RepositoryNodeHelper() {
    }

    /** The root of the repository: the nodes created with it as parent (such as new DBTableRepNode(table, root)). */
    public static RepositoryNode getRootNode() {
        return ROOT;
    }

    /** The node of the element in the repository tree, or null. */
    public static DQRepositoryNode recursiveFind(ModelElement element) {
        return find(ROOT, element);
    }

    private static DQRepositoryNode find(IRepositoryNode node, ModelElement element) {
        if (node instanceof DQRepositoryNode && ((DQRepositoryNode) node).getObject() == element) {
            return (DQRepositoryNode) node;
        }
        for (IRepositoryNode child : node.getChildren()) {
            DQRepositoryNode found = find(child, element);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
