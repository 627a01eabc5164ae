// Stand-in for the studio's IContextManager (org.talend.core): the context sets of a job design.
package org.talend.core.model.process;

import java.util.List;

public interface IContextManager {

    List<IContext> getListContext();

    IContext getDefaultContext();

    IContext getContext(String name);
}
