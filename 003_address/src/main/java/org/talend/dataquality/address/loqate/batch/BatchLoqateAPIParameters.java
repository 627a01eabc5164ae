/*
 * Mutable holder of the account user name, password and job name for a batch job, with no
 * validation and no defaults: each field stays null until its setter is called.
 */
package org.talend.dataquality.address.loqate.batch;

/**
 * Account and job settings of the Loqate batch service.
 */
public class BatchLoqateAPIParameters {

    private String username;

    /**
     * Kept as a plain String and returned as is by getPassword.
     */
    private String password;

    private String jobName;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
