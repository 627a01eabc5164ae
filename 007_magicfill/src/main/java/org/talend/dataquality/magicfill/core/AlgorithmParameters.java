package org.talend.dataquality.magicfill.core;

import java.util.Collections;
import java.util.Map;

import org.talend.dataquality.magicfill.model.function.SubString;

/**
 * Settings of the path search.
 */
public final class AlgorithmParameters {

    /** Weight of an edge's score by the class of its function. */
    public static final Map<Class<?>, Float> MULTIPLIER_BY_FUNCTION_TYPE = Collections.singletonMap(SubString.class,
            1f);

    private AlgorithmParameters() {
    }
}
