/*
 * Records, in fields that callers set, whether the required config and license files were found,
 * an overall files status and the plugins root path.
 */
package com.jallelia.tasks.vlh.dto;

public class ReqFilesReport {

    /**
     * Unlike filesStatus, this and isLicExists start as null, so unboxing their getters to boolean
     * before they are set throws NullPointerException.
     */
    private Boolean isConfigExists;
    private Boolean isLicExists;
    /**
     * Starts as false, so the getter returns false rather than null until a caller sets it.
     */
    private Boolean filesStatus = false;
    private String pluginsRoot = null;

    public Boolean getFilesStatus() {
        return filesStatus;
    }

    public void setFilesStatus(Boolean filesStatus) {
        this.filesStatus = filesStatus;
    }

    public Boolean getIsConfigExists() {
        return isConfigExists;
    }

    public void setIsConfigExists(Boolean isConfigExists) {
        this.isConfigExists = isConfigExists;
    }

    public Boolean getIsLicExists() {
        return isLicExists;
    }

    public void setIsLicExists(Boolean isLicExists) {
        this.isLicExists = isLicExists;
    }

    public String getPluginsRoot() {
        return pluginsRoot;
    }

    public void setPluginsRoot(String pluginsRoot) {
        this.pluginsRoot = pluginsRoot;
    }
}
