package org.talend.dataquality.ontology.recommendation;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.talend.commons.emf.EMFUtil;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataquality.domain.pattern.Pattern;

/**
 * Finds the regular-expression patterns of the pattern library that fit the matched attributes of a table.
 */
public class SemanticPatternManager {

    /**
     * @return the patterns of the *.pattern files in the folder and its sub-folders
     */
    public List<Pattern> getSimilarRegex(File directory) {
        List<Pattern> patterns = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            EMFUtil emfUtil = new EMFUtil();
            for (File file : files) {
                if (file.isDirectory()) {
                    patterns.addAll(getSimilarRegex(file));
                } else if (file.getName().endsWith(".pattern")) { //$NON-NLS-1$
                    for (EObject object : emfUtil.getResourceSet().getResource(URI.createFileURI(file.getAbsolutePath()), true)
                            .getContents()) {
                        if (object instanceof Pattern) {
                            patterns.add((Pattern) object);
                        }
                    }
                }
            }
        }
        return patterns;
    }

    /**
     * @return for each matched attribute that is a column of the table, the first pattern whose name (spaces
     * removed) contains the attribute's name, case ignored
     */
    public Map<String, Pattern> getMatchingAtributes(Set<String> conceptsMatch, List<Pattern> listPattern,
            MetadataTable tdTable) {
        Map<String, Pattern> matchingPatterns = new LinkedHashMap<>();
        for (MetadataColumn column : tdTable.getColumns()) {
            String attribute = column.getLabel();
            if (attribute == null || !conceptsMatch.contains(attribute)) {
                continue;
            }
            for (Pattern pattern : listPattern) {
                if (pattern.getName().replaceAll("\\p{Space}", "").toLowerCase().contains(attribute.toLowerCase())) { //$NON-NLS-1$ //$NON-NLS-2$
                    matchingPatterns.put(attribute, pattern);
                    break;
                }
            }
        }
        return matchingPatterns;
    }
}
