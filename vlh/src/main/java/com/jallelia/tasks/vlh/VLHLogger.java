package com.jallelia.tasks.vlh;

import com.jallelia.tasks.vlh.dto.Report;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Logs the verification's events to the licence server at {@code <url>/log}; with no url, or when the post fails,
 * to java.util.logging.
 */
public class VLHLogger {

    public enum LOG {
        SEVERE, WARNING
    }

    private static final Logger LOGGER = Logger.getLogger(VLHLogger.class.getName());

    public void log(LOG level, String message, String action, Report report, String url) {
        JSONObject record = new JSONObject().put("level", level.name()).put("message", message)
            .put("action", action).put("report", new JSONObject(report));
        if (url == null || new JalleliaLicClient(url).post("/log", record.toString()) == null) {
            LOGGER.log(Level.parse(level.name()), record.toString());
        }
    }

    /**
     * Logs which of the required files the scheduler's app root lacks
     */
    public void logReqFilesNotFound(LOG level, String message, String action, String url) {
        Report report = new Report();
        report.setRfReport(new VLHFileIO().getReqFilesReport(LicenseVScheduler.getInstance().getAppRoot()));
        log(level, message, action, report, url);
    }
}
