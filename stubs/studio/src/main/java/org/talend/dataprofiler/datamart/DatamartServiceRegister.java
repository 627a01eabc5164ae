// Stand-in for the studio's service register: the workbench plug-ins register their services; a batch run has none.
package org.talend.dataprofiler.datamart;

import java.util.HashMap;
import java.util.Map;

public final class DatamartServiceRegister {

    private static final DatamartServiceRegister DEFAULT = new DatamartServiceRegister();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static DatamartServiceRegister getDefault() {
        return DEFAULT;
    }

    public boolean isServiceRegistered(Class<?> type) {
        return services.containsKey(type);
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
