// Stand-in for the studio's IRepositoryNode: a node of the repository tree.
package org.talend.repository.model;

import java.util.List;

public interface IRepositoryNode {

    List<IRepositoryNode> getChildren();

    String getLabel();
}
