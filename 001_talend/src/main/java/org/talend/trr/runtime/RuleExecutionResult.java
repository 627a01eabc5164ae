package org.talend.trr.runtime;

import java.util.List;

/**
 * The results a rule execution gathers, one per executed row.
 *
 * @param <V> the type of one row's result
 */
public interface RuleExecutionResult<V> {

    List<V> getResults();
}
