/*
 * The licence server's answer to a verification, read from its JSON: whether the licence is valid, a result code
 * (101 expired, 102 invalid) and the licence the server holds.
 */
package com.jallelia.tasks.vlh.dto;

public class LicVerResponse {

    private Boolean success;
    private int resCode;
    private License license;

    public Boolean getSuccess() {
        return success;
    }

    public int getResCode() {
        return resCode;
    }

    public License getLicense() {
        return license;
    }
}
