/*
 * Holds the details of one license as nine mutable String properties, each with a plain getter and
 * setter. No field is validated, parsed or defaulted, so every value starts as null and stays
 * exactly as the caller set it; Report carries an instance alongside its verification result.
 */
package com.jallelia.tasks.vlh.dto;

public class License {

    private String licenseKey;
    private String customerID;
    private String instanceID;
    private String entity;
    private String customerName;
    private String featureSet;
    /**
     * Kept as text rather than a number, so a value such as "25" is stored unparsed and any
     * numeric check or conversion falls to the code reading it.
     */
    private String numberOfUsers;
    private String productVersion;
    /**
     * Stored and returned exactly as given; nothing here computes it or compares it against the
     * other fields.
     */
    private String licHash;

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getFeatureSet() {
        return featureSet;
    }

    public void setFeatureSet(String featureSet) {
        this.featureSet = featureSet;
    }

    public String getNumberOfUsers() {
        return numberOfUsers;
    }

    public void setNumberOfUsers(String numberOfUsers) {
        this.numberOfUsers = numberOfUsers;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getLicHash() {
        return licHash;
    }

    public void setLicHash(String licHash) {
        this.licHash = licHash;
    }

}
