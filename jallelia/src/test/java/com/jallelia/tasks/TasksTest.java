/*
 * Runs the plug-in's file loader, access-rights and license tasks as the server would, and
 * compares each whole answer. Each test gets its own temporary web root, which write fills with
 * files. The answer method runs a task against that root with the given request keys and a
 * US-locale session, whose object source knows object A1 under two types.
 */
package com.jallelia.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jallelia.tasks.vfl.JalleliaFileLoader;
import com.jallelia.tasks.vgar.JalleliaAccessRights;
import com.jallelia.tasks.vlm.JalleliaLMT;
import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.beans.RequestKeys;
import com.microstrategy.web.objects.WebIServerSession;
import com.microstrategy.web.objects.WebObjectSource;
import com.microstrategy.web.objects.WebObjectsFactory;
import com.microstrategy.web.tasks.AbstractBaseTask;
import com.microstrategy.web.tasks.ContainerServices;
import com.microstrategy.web.tasks.TaskRequestContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TasksTest {

    /**
     * Both license tests send this same request, so the only difference between them is the
     * license file.
     */
    private static final Map<String, String> LMT_REQUEST =
        Map.of("pkg", "JalleliaCharts", "viz", "bar", "vdt", "1700000000000", "vnm", "1.0");
    private static final String LICENSE_MSG = "<res>0</res><tkns>null</tkns><wm></wm>"
        + "<msg>Your license is not valid. Please contact sales@vendor.example for assistance.</msg>";

    /**
     * JUnit makes a new directory for each test, so files written by one test are not seen by
     * another.
     */
    @TempDir
    Path webRoot;

    private String answer(AbstractBaseTask task, Map<String, String> keys) {
        Properties objects = new Properties();
        // Entries read as <objectID>.<type>=<access granted>: A1 grants 255 under type 55 and 199
        // under type 3.
        objects.setProperty("A1.55", "255");
        objects.setProperty("A1.3", "199");
        WebIServerSession session = new WebIServerSession(Locale.US, new WebObjectsFactory(new WebObjectSource(objects)));
        MarkupOutput out = new MarkupOutput();
        task.processRequest(
            new TaskRequestContext(new RequestKeys(keys), new ContainerServices(webRoot.toFile()), session), out);
        return out.toString();
    }

    private void write(String path, String content) throws IOException {
        Path file = webRoot.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    @Test
    void fileLoaderReturnsResourceInBase64() throws IOException {
        write("plugins/JalleliaCharts/a.txt", "one\ntwo");
        // The requested path starts with a slash and is resolved from the web root, and the file
        // comes back Base64-encoded inside contents.
        assertEquals("<Results><contents>b25lCnR3bwo=</contents></Results>",
            answer(new JalleliaFileLoader(), Map.of("filePath", "/plugins/JalleliaCharts/a.txt")));
        write("config.txt", "password");
        // config.txt at the web root, outside the plug-in's folder, comes back with empty contents
        // instead of its text.
        assertEquals("<Results><contents></contents></Results>",
            answer(new JalleliaFileLoader(), Map.of("filePath", "/config.txt")));
    }

    @Test
    void accessRightsReturnsAclOfObject() {
        // Object ID with Object Type 3 looks up A1.3, so the answer is 199.
        assertEquals("<Results><ACL>199</ACL></Results>", answer(new JalleliaAccessRights(),
            Map.of("Object ID", "A1", "Object Type", "3", "sessionState", "s")));
    }

    @Test
    void accessRightsFallsBackToObjectIdOfDefaultType() {
        // The keys objectID and mstrSessionID work too, and when no type is given the answer 255
        // comes from A1.55.
        assertEquals("<Results><ACL>255</ACL></Results>",
            answer(new JalleliaAccessRights(), Map.of("objectID", "A1", "mstrSessionID", "s")));
    }

    @Test
    void accessRightsAnswersNothingWithoutSessionOrForUnknownObject() {
        // A request with no session key gets an empty answer, and so does one for an object the
        // source does not know, where getObject throws.
        assertEquals("", answer(new JalleliaAccessRights(), Map.of("objectID", "A1")));
        assertEquals("", answer(new JalleliaAccessRights(), Map.of("objectID", "Z9", "sessionState", "s")));
    }

    @Test
    void licenseWithWrongHashIsInvalid() throws IOException {
        // The license line has six semicolon-separated fields, and its last one does not match, so
        // the license is invalid.
        write("plugins/JalleliaCharts/license.txt", "K1;C1;I1;UA==;2_5_eA==_1.0;0123456789abcdef\n");
        assertEquals("<Results>" + LICENSE_MSG + "<alt>null</alt></Results>", answer(new JalleliaLMT(), LMT_REQUEST));
    }

    @Test
    void missingLicenseFailsToLoad() {
        // With no license.txt the answer differs from the invalid-license one: tkns is empty and
        // wm is filled.
        assertEquals("<Results><res>0</res><tkns></tkns><wm>https://www.vendor.example</wm><msg>Unable to load license. "
            + "Please try again or contact sales@vendor.example for assistance</msg><alt>null</alt></Results>",
            answer(new JalleliaLMT(), LMT_REQUEST));
    }
}
