// Stand-in for the DQ semantic library's search modes of a dictionary index.
package org.talend.dataquality.semantic.index;

public enum DictionarySearchMode {
}
