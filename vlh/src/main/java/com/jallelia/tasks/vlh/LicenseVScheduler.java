package com.jallelia.tasks.vlh;

import com.jallelia.tasks.vlh.dto.LicVerResponse;
import com.jallelia.tasks.vlh.dto.License;
import com.jallelia.tasks.vlh.dto.Report;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.apache.commons.codec.binary.Base64;

public class LicenseVScheduler extends TimerTask {

    private String appRoot;
    private String url;
    private License userLicense;
    private Thread thread = null;
    private Timer timer = null;
    private static LicenseVScheduler obj;
    private static final String THREAD_NAME = "vlh_executer";
    private static final Logger LOGGER = Logger.getLogger(LicenseVScheduler.class.getName());
    ConsoleHandler handler = new ConsoleHandler();

    /**
     * @return the appRoot
     */
    public String getAppRoot() {
        return appRoot;
    }

    /**
     * @param appRoot the appRoot to set
     */
    public void setAppRoot(String appRoot) {
        this.appRoot = appRoot;
    }

    /**
     * @return the THREAD_NAME
     */
    public static String getTHREAD_NAME() {
        return THREAD_NAME;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the userLicense
     */
    public License getUserLicense() {
        return userLicense;
    }

    /**
     * @param userLicense the userLicense to set
     */
    public void setUserLicense(License userLicense) {
        this.userLicense = userLicense;
    }

    /**
     * @return the thread
     */
    public Thread getThread() {
        return thread;
    }

    /**
     * @param thread the thread to set
     */
    public void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * @return the timer
     */
    public Timer getTimer() {
        return timer;
    }

    /**
     * @param timer the timer to set
     */
    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    private LicenseVScheduler() {
        // include a handler - it does not exist yet
        // set a formatter
        handler.setFormatter(new SimpleFormatter());
        // add custom handler
        LOGGER.addHandler(handler);
        LOGGER.setLevel(Level.OFF);
        LOGGER.setUseParentHandlers(false);
    }

    // Static method to create instance of Singleton class
    public static LicenseVScheduler getInstance() {
        if (obj == null) {
            obj = new LicenseVScheduler();
            LOGGER.log(Level.INFO, "new {0} created", LicenseVScheduler.class.getName());
        }
        return obj;
    }

    Thread.UncaughtExceptionHandler mHandler = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread t, Throwable e) {
            Report report = new Report();
            report.setException(e, Throwable.class);
            VLHLogger mLogger = new VLHLogger();

            // Log exception
            mLogger.log(VLHLogger.LOG.SEVERE, "Uncaught exception in VLH executer", "", report, getUrl());
        }
    };

    /**
     * Method which do basic start up checks to make sure license verification scheduler can be fired <br>
     *
     * @param pluginsRoot - as the passed root path of plugins
     * @return true or false
     */
    private Boolean isPreRequisites(String pluginsRoot) {
        VLHFileIO mFileIO = new VLHFileIO();
        return mFileIO.isReqFilesExists(pluginsRoot);
    }

    /**
     * Method which retrieve user license from files in plugins folder <br>
     *
     * @param pluginsRoot
     * @return user license as License object
     */
    private License getLicenseFromFile(String pluginsRoot) {
        VLHFileIO mFileIO = new VLHFileIO();
        License license = mFileIO.getUserLicense(pluginsRoot);
        return license;
    }

    /**
     * Method which retrieve service url from configuration files in plugins folder <br>
     *
     * @param pluginsRoot
     * @return service url
     */
    private String getServiceURLFromConfig(String pluginsRoot) {
        VLHFileIO mFileIO = new VLHFileIO();
        return mFileIO.getServiceURL(pluginsRoot);
    }

    /**
     * Method which do integrity check on license file by verifying its hash<br>
     *
     * @param license
     * @return result ,as boolean
     */
    private Boolean licenseIntegrityCheck(License license) {

        LOGGER.log(Level.INFO, "license integrity check init");
        Boolean result = false;

        String sep = ";";
        String temp = license.getLicenseKey() + sep + license.getCustomerID() + sep + license.getInstanceID() + license.getEntity() + sep + license.getFeatureSet() + sep + license.getLicenseKey();

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String lclHash = new String(md.digest(temp.getBytes()));
            if (lclHash.equalsIgnoreCase(license.getLicHash())) {
                LOGGER.log(Level.INFO, "license integrity Passed");
                result = true;
            } else {
                LOGGER.log(Level.INFO, "license integrity check failed");
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Method which performs license pre-processing operation, retrieving the service URL,user license and its integrity<br>
     *
     */
    private void preProcessLicenseVer() {
        setUrl(getServiceURLFromConfig(getAppRoot()));
        setUserLicense(getLicenseFromFile(getAppRoot()));
        Boolean isValid = licenseIntegrityCheck(getUserLicense());
        if (!isValid) {
            Report report = new Report(getUserLicense());
            VLHLogger mLogger = new VLHLogger();

            // Log integrity failure
            mLogger.log(VLHLogger.LOG.WARNING, "License file integrity check failed", "No action taken", report, getUrl());
        }
    }

    /**
     * Method which performs license verification,entity comparison <br>
     * Based on the verification result and entity mismatch status alternate actions are performed
     * <p>
     * <p>
     * Actions
     * <p>
     * ----------------
     * <p>
     * Entity match scenario: <br>
     * 1-S_T,E_T No action <br>
     * 2-S_P,E_P No action <br>
     * <p>
     * Entity mismatch scenario <br>
     * On valid server response <br>
     * 3-S_T,E_P Update local entity with server entity, Also send alert <br>
     * 4-S_P,E_T Alert <br>
     * On expired server response <br>
     * 5-S_T,E_P Update local entity with server entity, Also send alert <br>
     * 6-S_P,E_T Alert <br>
     * On invalid server response<br>
     *
     * @param license
     * @param url
     * @param pluginsRoot
     */
    private void verifyUserLicense(License license, String url, String pluginsRoot) {

        LOGGER.log(Level.INFO, String.valueOf(license.getCustomerID()) + license.getInstanceID() + license.getEntity());

        JalleliaLicClient mClient = new JalleliaLicClient(url);
        VLHFileIO mFileIO = new VLHFileIO();
        VLHLogger mLogger = new VLHLogger();
        LicVerResponse result = mClient.verifyLicense(license);

        String localEntity = new String(Base64.decodeBase64(license.getEntity().getBytes()));

        if (result != null) {

            Boolean mSuccess = result.getSuccess();
            int mResCode = result.getResCode();
            String mEntity = null;

            if (mResCode != 102) {
                mEntity = result.getLicense().getEntity();
            }

            LOGGER.log(Level.INFO, mSuccess + mEntity + mResCode);

            Report report = new Report(license, result);

            if (mSuccess && mEntity != null && (!mEntity.equalsIgnoreCase(localEntity))) {
                // if valid license and entity mismatch found
                if (mEntity.startsWith("T")) {
                    // case: local-P,server-T
                    LOGGER.log(Level.INFO, "Entity mismatch found on valid trial license");
                    mFileIO.updateUserLicense(pluginsRoot, result.getLicense());

                    mLogger.log(VLHLogger.LOG.WARNING, "Entity mismatch found on valid trial license", "Updated to server entity", report, url);
                } else if (mEntity.startsWith("P")) {
                    LOGGER.log(Level.INFO, "Entity mismatch found on valid production license");
                    mLogger.log(VLHLogger.LOG.WARNING, "Entity mismatch found on valid production license", "No action taken", report, url);
                }
            } else if ((!mSuccess) && (mResCode == 101) && (!mEntity.equalsIgnoreCase(localEntity))) {
                // if expired license and entity mismatch found
                if (mEntity.startsWith("T")) {
                    // case: local-P,server-T
                    LOGGER.log(Level.INFO, "Entity mismatch found on expired trial license");
                    mFileIO.updateUserLicense(pluginsRoot, result.getLicense());

                    mLogger.log(VLHLogger.LOG.WARNING, "Entity mismatch on expired trial license found", "Modified with server entity", report, url);
                } else if (mEntity.startsWith("P")) {
                    LOGGER.log(Level.INFO, "Entity mismatch found on expired production license");
                    mLogger.log(VLHLogger.LOG.WARNING, "Entity mismatch on expired production license found", "No action taken", report, url);
                }
            } else if ((!mSuccess) && (mResCode == 102)) {
                // if invalid license
                LOGGER.log(Level.INFO, "User license in invalid");
                mLogger.log(VLHLogger.LOG.WARNING, "Invalid license found", "No action taken", report, url);
            }

        } else {
            LOGGER.log(Level.WARNING, "Cannot obtain license verification result.");
        }
    }

    /**
     * override run() method, which do verification license verification<br>
     *
     */
    @Override
    public void run() {
        try {
            Thread.currentThread().setName(getTHREAD_NAME());
            this.setThread(Thread.currentThread());
            // Set the exception handler for this thread
            Thread.currentThread().setUncaughtExceptionHandler(mHandler);

            VLHLogger mLogger = new VLHLogger();

            if (!isPreRequisites(this.getAppRoot())) {
                mLogger.logReqFilesNotFound(VLHLogger.LOG.WARNING, "Required files not found to verify license", "No action taken", null);
                LOGGER.log(Level.WARNING, "PreRequisites not found, returning");
                return;
            }
            preProcessLicenseVer();
            if (getUserLicense() != null && getUserLicense().getLicenseKey() != null && getUserLicense().getCustomerID() != null) {
                verifyUserLicense(getUserLicense(), this.getUrl(), this.getAppRoot());
                LOGGER.log(Level.INFO, "Completed license verification process");
            } else {
                if (getUserLicense() != null) {
                    mLogger.log(VLHLogger.LOG.WARNING, "Malformed license file found", "", new Report(getUserLicense()), getUrl());
                }
                LOGGER.log(Level.WARNING, "Cannot obtain user license, returning");
            }
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);
        }
    }

    /**
     * Method which initiates VLH task <br>
     *
     */
    private void startVLHExecution() {
        TimerTask task = LicenseVScheduler.getInstance();

        if (this.getTimer() != null) {
            this.getTimer().cancel();
            this.getTimer().purge();
            LOGGER.log(Level.INFO, "Found vlh_scheduler timer, cleared resources");
        }

        this.setTimer(new Timer("vlh_scheduler"));

        // schedule the task to run starting now and then every day...
        this.getTimer().scheduleAtFixedRate(task, 0, 1000 * 60 * 60 * 24);
        LOGGER.log(Level.INFO, "New VLH timer task scheduled");
    }

    /**
     * Method which initiates VLH task, this validates existing threads before initiating new task <br>
     *
     */

    public void taskInitiated() {
        try {
            if (this.getThread() != null && this.getThread().isAlive()) {
                LOGGER.log(Level.INFO, "Existing VLH process found, returning");
            } else {
                LOGGER.log(Level.INFO, "No existing VLH process found, starting new process");
                startVLHExecution();
            }
        }catch (Exception ex){
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);
        }
    }
}
