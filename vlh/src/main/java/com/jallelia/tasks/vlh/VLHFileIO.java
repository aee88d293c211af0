package com.jallelia.tasks.vlh;

import com.jallelia.tasks.vlh.dto.License;
import com.jallelia.tasks.vlh.dto.ReqFilesReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.apache.commons.codec.binary.Base64;

public class VLHFileIO {

    private static final String LICENSE_FILE = "/plugins/JalleliaCharts/license.txt";
    private static final String ALT_LICENSE_FILE = "/plugins/JalleliaCharts/license.properties";
    private static final String CONFIG_FILE = "/plugins/JalleliaCharts/custom/global.txt";
    private static final String ALT_CONFIG_FILE = "/plugins/JalleliaCharts/custom/global.properties";
    private static final String URL_PROP_NAME = "licenseServerURL";
    private final Logger LOGGER = Logger.getLogger(VLHFileIO.class.getName());
    ConsoleHandler handler = new ConsoleHandler();

    public VLHFileIO() {
        // include a handler - it does not exist yet
        // set a formatter
        handler.setFormatter(new SimpleFormatter());
        // add custom handler
        LOGGER.addHandler(handler);
        LOGGER.setLevel(Level.OFF);
        LOGGER.setUseParentHandlers(false);
    }

    /**
     * @param configFilePath configuration file path
     * @return service url
     */
    private String getlicenseServerURLProperty(String configFilePath) {
        String url = null;
        InputStream input = null;

        try {
            input = new FileInputStream(configFilePath);
            Properties props = new Properties();
            props.load(input);

            if (props.containsKey(URL_PROP_NAME)) {
                url = props.getProperty(URL_PROP_NAME);
            }
        } catch (FileNotFoundException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);
        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

        } finally {
            try {
                input.close();
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

            }
        }
        return url;
    }

    /**
     * Method which retrieves service URL from configuration files <br>
     * On lookup, first configuration text file will be looked for. If its not found properties file will be looked for <br>
     *
     * @param pluginsRoot
     * @return service url
     */
    public String getServiceURL(String pluginsRoot) {
        String url = null;
        String mConfigFilePath = pluginsRoot + CONFIG_FILE;
        File mConfigFile = new File(mConfigFilePath);

        if (mConfigFile.exists()) {
            url = getlicenseServerURLProperty(mConfigFilePath);
        } else {
            String mAltConfigFilePath = pluginsRoot + ALT_CONFIG_FILE;
            File mAltConfigFile = new File(mAltConfigFilePath);
            if (mAltConfigFile.exists()) {
                url = getlicenseServerURLProperty(mAltConfigFilePath);
            }
        }
        return url;
    }

    /**
     * Method which parse and deserialize the received license file in .properties format and create License object <br>
     *
     * @param licenseFilePath - properties file path
     * @return license object
     */
    private License getLicenseFromProps(String licenseFilePath) {
        License license = null;
        InputStream input = null;

        try {
            input = new FileInputStream(licenseFilePath);
            Properties props = new Properties();
            props.load(input);
            license = new License();
            license.setLicenseKey(props.getProperty("license"));
            license.setCustomerID(props.getProperty("customer"));
            license.setInstanceID(props.getProperty("instance"));
            license.setEntity(props.getProperty("entity"));
        } catch (FileNotFoundException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

        } finally {
            try {
                input.close();
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

            }
        }

        return license;
    }

    /**
     * Method which parse and deserialize the received license file in specified format and create License object <br>
     *
     * @param licenseFilePath - text file path
     * @return license object
     */
    private License getLicenseFromTxt(String licenseFilePath) {
        License license = null;
        BufferedReader mReader = null;
        try {
            FileInputStream fis = new FileInputStream(new File(licenseFilePath));
            UnicodeReader ur = new UnicodeReader(fis, "UTF-8");
            mReader = new BufferedReader(ur);

            String line = mReader.readLine();
            String[] props = line.split(";");

            if (props.length != 0) {
                license = new License();
                license.setLicenseKey(props[0]);
                license.setCustomerID(props[1]);
                license.setInstanceID(props[2]);
                license.setEntity(props[3]);
                license.setFeatureSet(props[4]);
                license.setLicHash(props[5]);
            }

        } catch (FileNotFoundException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

        } finally {
            try {
                mReader.close();
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

            }
        }

        return license;
    }

    /**
     * Method which read and return user license from the file system <br>
     * If license files under same name and in different formats are found, text file will be returned.
     *
     * @param pluginsRoot
     * @return license object
     */
    public License getUserLicense(String pluginsRoot) {
        License license = new License();

        // first look license file with txt
        String mLicenseFilePath = pluginsRoot + LICENSE_FILE;
        File mLicenseFile = new File(mLicenseFilePath);

        if (mLicenseFile.exists()) {
            license = getLicenseFromTxt(mLicenseFilePath);
            LOGGER.log(Level.INFO, "license read for customer {0}", license.getCustomerID());
        } else {
            // if not found look for the license file in properties format
            String mAltLicenseFilePath = pluginsRoot + ALT_LICENSE_FILE;
            File mAltLicenseFile = new File(mAltLicenseFilePath);
            if (mAltLicenseFile.exists()) {
                license = getLicenseFromProps(mAltLicenseFilePath);
            }
        }

        return license;
    }

    /**
     * Utility method to check whether configuration file is available
     *
     * @param pluginsRoot
     * @return true/false
     */
    private Boolean isConfigFileExists(String pluginsRoot) {
        Boolean result = false;
        File config = new File(pluginsRoot + CONFIG_FILE);
        if (config.exists()) {
            result = true;
        } else {
            File altConfig = new File(pluginsRoot + ALT_CONFIG_FILE);
            if (altConfig.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Utility method to check whether license file is available
     *
     * @param pluginsRoot
     * @return true/false
     */
    private Boolean isLicenseFileExists(String pluginsRoot) {
        Boolean result = false;
        File license = new File(pluginsRoot + LICENSE_FILE);
        if (license.exists()) {
            result = true;
        } else {
            File altLicense = new File(pluginsRoot + ALT_LICENSE_FILE);
            if (altLicense.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Method which verifies and returns the availability status of required files, all the required files should be available for VLH task to be scheduled.
     *
     * @param pluginsRoot
     * @return true/false
     */
    public Boolean isReqFilesExists(String pluginsRoot) {
        Boolean result = false;
        if (isConfigFileExists(pluginsRoot) && isLicenseFileExists(pluginsRoot)) {
            result = true;
        }
        return result;
    }

    /**
     * Method which verifies and returns the availability status of required files, together with root path of plugins folder. <br>
     * The required files are - license file & service configuration file <br>
     *
     * @param pluginsRoot
     * @return ReqFilesReport object
     */
    public ReqFilesReport getReqFilesReport(String pluginsRoot) {
        ReqFilesReport rfReport = new ReqFilesReport();
        rfReport.setIsConfigExists(false);
        rfReport.setIsLicExists(false);
        rfReport.setFilesStatus(false);

        if (isConfigFileExists(pluginsRoot)) {
            rfReport.setIsConfigExists(true);
        }
        if (isLicenseFileExists(pluginsRoot)) {
            rfReport.setIsLicExists(true);
        }
        if (rfReport.getIsConfigExists() && rfReport.getIsLicExists()) {
            rfReport.setFilesStatus(true);
        } else {
            rfReport.setFilesStatus(false);
            rfReport.setPluginsRoot(pluginsRoot);
        }
        return rfReport;
    }

    /**
     * Method which update entity field of a properties file<br>
     *
     * @param filePath - license file path
     * @param license  - license object
     */
    private void writeToLicenseProps(String filePath, License license) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(filePath);
            Properties properties = new Properties();
            properties.load(in);

            out = new FileOutputStream(filePath);

            properties.setProperty("entity", license.getEntity());
            properties.store(out, null);
            out.close();
        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

        } catch (NullPointerException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

            }
        }
    }

    private String getUpdatedLicense(License lic, License newLic) {
        lic.setEntity(Base64.encodeBase64String(newLic.getEntity().getBytes()));
        String sep = ";";
        String strLic = lic.getLicenseKey() + sep + lic.getCustomerID() + sep + lic.getInstanceID() + sep + lic.getEntity() + sep + lic.getFeatureSet() + sep + lic.getLicHash();
        return strLic;
    }

    /**
     * Method which update entity field of a text file<br>
     *
     * @param filePath - license file path
     * @param license  - license object
     */
    private void writeToLicenseTxt(String filePath, License license) {
        FileWriter fileWriter = null;
        try {
            License mLicense = getLicenseFromTxt(filePath);
            String strLic = getUpdatedLicense(mLicense, license);

            fileWriter = new FileWriter(filePath);
            fileWriter.write(strLic);

        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

        } finally {
            try {
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException ex) {
                LOGGER.log(Level.WARNING, "error occurred :{0}", ex);

            }
        }
    }

    /**
     * Utility method to update license file under plugins root with the input
     *
     * @param pluginsRoot
     * @param license
     * @return true if a license file was found and written
     */
    public Boolean updateUserLicense(String pluginsRoot, License license) {
        Boolean result = false;
        // first look license file with text format
        String mLicenseFilePath = pluginsRoot + LICENSE_FILE;
        File mLicenseFile = new File(mLicenseFilePath);

        if (mLicenseFile.exists()) {
            writeToLicenseTxt(mLicenseFilePath, license);
            result = true;
        } else {
            // if not found look for the license file in properties format
            String mAltLicenseFilePath = pluginsRoot + ALT_LICENSE_FILE;
            File mAltLicenseFile = new File(mAltLicenseFilePath);
            if (mAltLicenseFile.exists()) {
                writeToLicenseProps(mAltLicenseFilePath, license);
                result = true;
            }
        }
        return result;
    }
}
