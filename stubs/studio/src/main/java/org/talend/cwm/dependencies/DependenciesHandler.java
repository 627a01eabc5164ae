// Stand-in for the studio's DependenciesHandler: records which element depends on which (an analysis on a connection).
package org.talend.cwm.dependencies;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import orgomg.cwm.objectmodel.core.ModelElement;

public final class DependenciesHandler {

    private static final DependenciesHandler INSTANCE = new DependenciesHandler();

    private final Map<ModelElement, Set<ModelElement>> suppliers = new HashMap<>();

    private DependenciesHandler() {
    }

    public static DependenciesHandler getInstance() {
        return INSTANCE;
    }

    public synchronized boolean setDependencyOn(ModelElement client, ModelElement supplier) {
        return supplier != null && suppliers.computeIfAbsent(client, c -> new LinkedHashSet<>()).add(supplier);
    }
}
