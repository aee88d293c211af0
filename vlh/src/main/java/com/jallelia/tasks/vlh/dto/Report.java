/*
 * Gathers the outcome of one license check: the license, its verification response, a
 * required-files report and an optional exception stored as JSON. Any field a constructor or
 * setter does not fill stays null.
 */
package com.jallelia.tasks.vlh.dto;

import com.google.gson.Gson;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Report {

    private License license;
    private LicVerResponse licVerResponse;
    private JSONObject exception;
    private ReqFilesReport rfReport;
    /**
     * Created per instance rather than shared statically, and used only to log conversion failures
     * in setException.
     */
    private final Logger LOGGER = Logger.getLogger(Report.class.getName());

    public ReqFilesReport getRfReport() {
        return rfReport;
    }

    public void setRfReport(ReqFilesReport fnfReport) {
        this.rfReport = fnfReport;
    }

    public Report() {

    }

    public Report(License license) {
        setLicense(license);
    }

    public Report(License license, LicVerResponse result) {
        setLicense(license);
        setLicVerResponse(result);
    }

    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }

    public LicVerResponse getLicVerResponse() {
        return licVerResponse;
    }

    public void setLicVerResponse(LicVerResponse licVerResponse) {
        this.licVerResponse = licVerResponse;
    }

    public JSONObject getException() {
        return exception;
    }

    /**
     * Serializes the object with Gson using the given type, then parses that text as a JSON
     * object. If parsing fails, as when the input is null and Gson yields "null", a warning is
     * logged and the earlier exception value is kept.
     */
    public void setException(Object exception, Class<?> type) {
        try {
            Gson gson = new Gson();
            this.exception = new JSONObject(gson.toJson(exception, type));
        } catch (JSONException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);
        }
    }

}
