// Stand-in for the studio's ResourceManager: project folders as Eclipse folders that tell only their name and location.
package org.talend.resource;

import java.io.File;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.Path;
import org.talend.dq.indicators.definitions.DefinitionHandler;

public final class ResourceManager {

    private ResourceManager() {
    }

    /** TDQ_Libraries/Patterns/Regex of the project. */
    public static IFolder getPatternRegexFolder() {
        return folder(new File(DefinitionHandler.getInstance().getTdqProjectPath(), "TDQ_Libraries/Patterns/Regex"));
    }

    /** TDQ_Data_Profiling/Analyses of the project. */
    public static IFolder getAnalysisFolder() {
        return folder(new File(DefinitionHandler.getInstance().getTdqProjectPath(), "TDQ_Data_Profiling/Analyses"));
    }

    /**
     * Only getLocation, getName, exists and toString answer here; every other IFolder call, even
     * equals and hashCode, throws UnsupportedOperationException, whereas the studio returns real
     * workspace folders.
     */
    private static IFolder folder(File location) {
        return (IFolder) Proxy.newProxyInstance(IFolder.class.getClassLoader(), new Class<?>[] { IFolder.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getLocation":
                        return new Path(location.getAbsolutePath());
                    case "getName":
                        return location.getName();
                    case "exists":
                        return location.isDirectory();
                    case "toString":
                        return location.getPath();
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
