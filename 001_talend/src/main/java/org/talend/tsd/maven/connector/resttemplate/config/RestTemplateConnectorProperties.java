/*
 * Holds the settings the RestTemplate connector reads: the producer URL for semantic bundles, the
 * DQ rules URL and the pat token that HttpClient.download sends as its bearer credential. The
 * temporary folder is passed to the superclass. The setters change the single instance shared by
 * HttpClient and RestTemplateJarClient, so later calls use the new values.
 */
package org.talend.tsd.maven.connector.resttemplate.config;

import javax.annotation.Nonnull;

import org.talend.tsd.maven.connector.config.ConnectorProperties;

public class RestTemplateConnectorProperties extends ConnectorProperties {

    private String producerUrl;
    
    private String dqRulesUrl;

    private String pat;

    public RestTemplateConnectorProperties(@Nonnull String temporaryFolder, 
                                           @Nonnull String producerUrl, 
                                           @Nonnull String dqRulesUrl, 
                                           @Nonnull String pat) {
        super(temporaryFolder);
        this.producerUrl = producerUrl;
        this.dqRulesUrl = dqRulesUrl;
        this.pat = pat;
    }

    public String getProducerUrl() {
        return producerUrl;
    }

    public void setProducerUrl(String producerUrl) {
        this.producerUrl = producerUrl;
    }

    public String getPat() {
        return pat;
    }

    public void setPat(String pat) {
        this.pat = pat;
    }

    public String getDqRulesUrl() {
        return dqRulesUrl;
    }

    public void setDqRulesUrl(String dqRulesUrl) {
        this.dqRulesUrl = dqRulesUrl;
    }
}
