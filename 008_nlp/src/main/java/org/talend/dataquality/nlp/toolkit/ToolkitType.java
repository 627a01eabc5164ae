package org.talend.dataquality.nlp.toolkit;

/**
 * This enum type is where one defines a set of toolkit types.
 *
 */
public enum ToolkitType {

    /**
     * Values chosen in ToolkitFactory.create; a value without its own case gets ScalaNLP.
     */
    SCALANLP,
    STANFORDNLP

}
