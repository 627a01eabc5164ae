// Stand-in for the studio's PatternDefinitionHandler: the patterns of the project's pattern folder (*.pattern files).
package org.talend.dataprofiler.core.pattern;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.talend.commons.emf.EMFUtil;
import org.talend.commons.utils.WorkspaceUtils;
import org.talend.dataquality.domain.pattern.Pattern;
import org.talend.resource.ResourceManager;

public final class PatternDefinitionHandler {

    private static PatternDefinitionHandler instance;

    private final List<Pattern> patterns = new ArrayList<>();

    private PatternDefinitionHandler() {
        File[] files = WorkspaceUtils.ifolderToFile(ResourceManager.getPatternRegexFolder())
                .listFiles((dir, name) -> name.endsWith(".pattern"));
        if (files != null) {
            for (File file : files) {
                for (EObject object : new EMFUtil().getResourceSet()
                        .getResource(URI.createFileURI(file.getAbsolutePath()), true).getContents()) {
                    if (object instanceof Pattern) {
                        patterns.add((Pattern) object);
                    }
                }
            }
        }
    }

    public static synchronized PatternDefinitionHandler getInstance() {
        if (instance == null) {
            instance = new PatternDefinitionHandler();
        }
        return instance;
    }

    /** The pattern whose name, spaces written as underscores, is the given semantic label. */
    public Pattern getPatternDefinitionBySemanticLabel(String semanticLabel) {
        for (Pattern pattern : patterns) {
            if (pattern.getName().replace(' ', '_').equals(semanticLabel)) {
                return pattern;
            }
        }
        return null;
    }
}
