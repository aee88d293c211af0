package com.jallelia.tasks.vlh;

import static com.jallelia.tasks.vlh.VLHFileIOTest.CONFIG_TXT;
import static com.jallelia.tasks.vlh.VLHFileIOTest.LICENSE_TXT;
import static com.jallelia.tasks.vlh.VLHFileIOTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.beans.RequestKeys;
import com.microstrategy.web.tasks.ContainerServices;
import com.microstrategy.web.tasks.TaskRequestContext;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import licenseserver.LicenseServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseVSchedulerTest {

    @TempDir
    Path root;

    @Test
    void runLogsLocallyThatRequiredFilesAreMissing() throws Exception {
        // No configuration file is written, so the required-files check finds the configuration
        // missing.
        write(root, LICENSE_TXT, "K1;C1;I1;UA==;F1;H1\n");
        List<String> records = new CopyOnWriteArrayList<>();
        Logger logger = Logger.getLogger(VLHLogger.class.getName());
        // Collects the messages that reach the logger VLHLogger writes to when it logs locally.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        logger.addHandler(handler);
        LicenseVScheduler.getInstance().setAppRoot(root.toString());
        // Runs the scheduler directly on a thread and joins it, so its records all exist before
        // the assertion.
        Thread run = new Thread(LicenseVScheduler.getInstance());
        run.start();
        run.join();
        // The logger is global to the JVM; a handler left on it would keep collecting from later
        // tests.
        logger.removeHandler(handler);
        assertTrue(records.stream().anyMatch(record -> record.contains("Required files not found to verify license")
            && record.contains("\"isConfigExists\":false")), records.toString());
    }

    @Test
    void jalleliaVlhStartsVerificationThatTheServerRefuses() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, read back below for the configured URL.
        HttpServer server = LicenseServer.start(0, requests::add);
        write(root, LICENSE_TXT, "K1;C1;I1;UA==;2_5_eA==_1.0;0123456789abcdef\n");
        write(root, CONFIG_TXT, "licenseServerURL=http://localhost:" + server.getAddress().getPort() + "\n");
        MarkupOutput out = new MarkupOutput();
        new JalleliaVLH().processRequest(
            new TaskRequestContext(new RequestKeys(Map.of()), new ContainerServices(root.toFile()), null), out);
        assertEquals("<Results/>", out.toString());

        List<String> seen = new ArrayList<>();
        String request;
        // Verification runs after processRequest returns, so requests are awaited: each poll waits
        // up to ten seconds, and a timeout fails with the requests seen so far. The loop ends at
        // the log record for the refused licence.
        do {
            request = requests.poll(10, TimeUnit.SECONDS);
            assertNotNull(request, seen.toString());
            seen.add(request);
        } while (!request.startsWith("/log") || !request.contains("\"message\":\"Invalid license found\""));
        server.stop(1);
        assertTrue(seen.stream().anyMatch(seenRequest -> seenRequest.startsWith("/verify {\"licenseKey\":\"K1\"")),
            seen.toString());
    }
}
