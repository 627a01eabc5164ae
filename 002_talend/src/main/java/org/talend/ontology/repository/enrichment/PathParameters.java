package org.talend.ontology.repository.enrichment;

/**
 * Plain holder for the meta and instance reference paths. Values are not checked, and both stay
 * null until set.
 */
public class PathParameters {
    private String pathMetaRef;

    private String pathInstanceRef;

    /**
     * @return the pathMetaRef
     */
    public String getPathMetaRef() {
        return this.pathMetaRef;
    }

    /**
     * @param pathMetaRef the pathMetaRef to set
     */
    public void setPathMetaRef(String pathMetaRef) {
        this.pathMetaRef = pathMetaRef;
    }

    /**
     * @return the pathInstanceRef
     */
    public String getPathInstanceRef() {
        return this.pathInstanceRef;
    }

    /**
     * @param pathInstanceRef the pathInstanceRef to set
     */
    public void setPathInstanceRef(String pathInstanceRef) {
        this.pathInstanceRef = pathInstanceRef;
    }
}
