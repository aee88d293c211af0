/*
 * Checks how licence and configuration files are read from and written under an app root, each
 * test writing its files into a fresh temporary directory.
 */
package com.jallelia.tasks.vlh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jallelia.tasks.vlh.dto.License;
import com.jallelia.tasks.vlh.dto.ReqFilesReport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VLHFileIOTest {

    /**
     * Paths relative to the app root; the scheduler test reuses them along with write.
     */
    static final String LICENSE_TXT = "plugins/JalleliaCharts/license.txt";
    static final String CONFIG_TXT = "plugins/JalleliaCharts/custom/global.txt";

    @TempDir
    Path root;

    private final VLHFileIO fileIO = new VLHFileIO();

    /**
     * Creates missing parent directories first, since the plug-in paths are nested.
     */
    static void write(Path root, String path, String content) throws IOException {
        Files.createDirectories(root.resolve(path).getParent());
        Files.writeString(root.resolve(path), content);
    }

    @Test
    void readsLicenseFromTextFilePastItsByteOrderMark() throws IOException {
        // U+FEFF is written as UTF-8 byte-order mark bytes; a key of exactly K1 shows the mark was
        // skipped.
        write(root, LICENSE_TXT, "\uFEFFK1;C1;I1;UA==;F1;H1\n");
        License license = fileIO.getUserLicense(root.toString());
        assertEquals("K1", license.getLicenseKey());
        assertEquals("UA==", license.getEntity());
        assertEquals("H1", license.getLicHash());
    }

    @Test
    void readsLicenseFromPropertiesWhenNoTextFile() throws IOException {
        // With no license.txt, the licence comes from the keys of license.properties instead.
        write(root, "plugins/JalleliaCharts/license.properties", "license=K2\ncustomer=C2\ninstance=I2\nentity=UA==\n");
        License license = fileIO.getUserLicense(root.toString());
        assertEquals("K2", license.getLicenseKey());
        assertEquals("C2", license.getCustomerID());
    }

    @Test
    void readsServiceUrlFromConfiguration() throws IOException {
        write(root, CONFIG_TXT, "licenseServerURL=http://localhost:8765\n");
        assertEquals("http://localhost:8765", fileIO.getServiceURL(root.toString()));
    }

    @Test
    void reportsWhichRequiredFileIsMissing() throws IOException {
        // Only the configuration exists, so the report flags the licence missing, and both the
        // overall status and isReqFilesExists are false.
        write(root, CONFIG_TXT, "licenseServerURL=http://localhost:8765\n");
        ReqFilesReport report = fileIO.getReqFilesReport(root.toString());
        assertTrue(report.getIsConfigExists());
        assertFalse(report.getIsLicExists());
        assertFalse(report.getFilesStatus());
        assertFalse(fileIO.isReqFilesExists(root.toString()));
    }

    @Test
    void updateUserLicenseWritesServersEntity() throws IOException {
        write(root, LICENSE_TXT, "K1;C1;I1;UA==;F1;H1\n");
        License fromServer = new License();
        fromServer.setEntity("T1700000000000:0");
        // Only the fourth field, the entity, changes; the other fields keep their order, and the
        // written file has no trailing newline.
        assertTrue(fileIO.updateUserLicense(root.toString(), fromServer));
        assertEquals("K1;C1;I1;VDE3MDAwMDAwMDAwMDA6MA==;F1;H1",
            Files.readString(root.resolve(LICENSE_TXT)));
    }
}
