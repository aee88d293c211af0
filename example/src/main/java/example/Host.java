/*
 * Stands in for the BI web server: creates one of the plug-in's tasks or transforms, hands it what the server
 * would, built from the SDK stand-in, and prints the markup written.
 * Usage: Host <webRoot> <class> [key=value ...]
 */
package example;

import com.microstrategy.web.app.transforms.AbstractAppTransform;
import com.microstrategy.web.app.transforms.AbstractReportDataVisualizationTransform;
import com.microstrategy.web.app.transforms.AppContext;
import com.microstrategy.web.app.transforms.AppSessionManager;
import com.microstrategy.web.app.transforms.MojoVisualizationSimplifiedDataTransform;
import com.microstrategy.web.app.transforms.ReportAjaxMojoVisualizationTransform;
import com.microstrategy.web.beans.MarkupOutput;
import com.microstrategy.web.beans.RequestKeys;
import com.microstrategy.web.beans.ViewBean;
import com.microstrategy.web.objects.ViewInstance;
import com.microstrategy.web.objects.VisualizationSettings;
import com.microstrategy.web.objects.WebGridData;
import com.microstrategy.web.objects.WebIServerSession;
import com.microstrategy.web.objects.WebObjectSource;
import com.microstrategy.web.objects.WebObjectsFactory;
import com.microstrategy.web.objects.WebReportGrid;
import com.microstrategy.web.objects.WebRow;
import com.microstrategy.web.objects.WebRowValue;
import com.microstrategy.web.tasks.AbstractBaseTask;
import com.microstrategy.web.tasks.ContainerServices;
import com.microstrategy.web.tasks.TaskRequestContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Picks the path by the target's type: a task gets a request context, and anything else is treated
 * as a transform fed from a grid file and the keys props, containerHeight, containerWidth and
 * uniqueReportId.
 */
public class Host {
    /**
     * Loaded from the web root on every run, for tasks and transforms alike, so a missing file
     * ends the run with FileNotFoundException before the target is used.
     */
    private static final String OBJECTS_FILE = "objects.properties";
    /**
     * Copied from the keys into the transform's formal parameters; one that is not given is still
     * set, holding null.
     */
    private static final String[] FORMAL_PARAMETERS = {"containerHeight", "containerWidth", "uniqueReportId"};

    public static void main(String[] args) throws Exception {
        File webRoot = new File(args[0]);
        // The class needs a no-argument constructor reachable from here, and it must be a task or
        // a transform, since the else branch casts to AbstractAppTransform.
        Object target = Class.forName(args[1]).getDeclaredConstructor().newInstance();
        Map<String, String> keys = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            // The limit of 2 keeps any later '=' in the value, so props=<p a="1"/> gives key props
            // and value <p a="1"/>; an argument with no '=' throws ArrayIndexOutOfBoundsException
            // at pair[1].
            String[] pair = args[i].split("=", 2);
            keys.put(pair[0], pair[1]);
        }
        Properties objects = new Properties();
        try (InputStream in = new FileInputStream(new File(webRoot, OBJECTS_FILE))) {
            objects.load(in);
        }
        // A tag such as de-DE; the same session reaches tasks through the request context and
        // transforms through AppContext.
        WebIServerSession session = new WebIServerSession(Locale.forLanguageTag(keys.getOrDefault("locale", "en-US")),
            new WebObjectsFactory(new WebObjectSource(objects)));
        MarkupOutput out = new MarkupOutput();

        if (target instanceof AbstractBaseTask) {
            TaskRequestContext context =
                new TaskRequestContext(new RequestKeys(keys), new ContainerServices(webRoot), session);
            ((AbstractBaseTask) target).processRequest(context, out);
        } else {
            AbstractAppTransform transform = (AbstractAppTransform) target;
            // The grid key names a CSV file under the web root and is required: without it the
            // child path is null and the File constructor throws NullPointerException.
            WebReportGrid grid = WebReportGrid.fromCsv(Files.readAllLines(new File(webRoot, keys.get("grid")).toPath()));
            // If props is absent, the settings string is null.
            transform.setViewBean(new ViewBean(
                new ViewInstance(new WebGridData(grid), new VisualizationSettings(keys.get("props")))));
            for (String name : FORMAL_PARAMETERS) {
                transform.getFormalParams().setFormalParameter(name, keys.get(name));
            }
            transform.setAppContext(new AppContext(new AppSessionManager(session)));
            // Report-data transforms render, Ajax ones write extra props, and any other transform
            // is cast to the simplified-data type, which throws ClassCastException if it is not
            // one.
            if (transform instanceof AbstractReportDataVisualizationTransform) {
                ((AbstractReportDataVisualizationTransform) transform).renderVisualization(out);
            } else if (transform instanceof ReportAjaxMojoVisualizationTransform) {
                ((ReportAjaxMojoVisualizationTransform) transform).renderExtraProps(out);
            } else {
                // Prints the rv value of each cell, row after row, one per line; two rows of two
                // metric cells give four lines.
                for (WebRow row : grid.getGridRows()) {
                    for (WebRowValue value : row) {
                        out.append(((MojoVisualizationSimplifiedDataTransform) transform).getValueBlock(value)
                            .getProperty("rv").getValue() + "\n");
                    }
                }
            }
        }
        System.out.println(out);
    }
}
