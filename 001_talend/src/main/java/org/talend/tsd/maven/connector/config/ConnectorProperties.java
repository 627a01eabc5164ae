package org.talend.tsd.maven.connector.config;

/**
 * Settings of the artifact connector: the folder where artifacts are downloaded (and extracted,
 * by the rule provider), and whether that folder is used as a lasting m2 repository.
 */
public class ConnectorProperties {

    public boolean useFolderAsM2;

    private String temporaryRepoFolder;

    public ConnectorProperties(String temporaryRepoFolder) {
        this.temporaryRepoFolder = temporaryRepoFolder;
    }

    public String getTemporaryRepoFolder() {
        return temporaryRepoFolder;
    }

    public void setTemporaryRepoFolder(String temporaryRepoFolder) {
        this.temporaryRepoFolder = temporaryRepoFolder;
    }
}
