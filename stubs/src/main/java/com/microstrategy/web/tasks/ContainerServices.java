/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** The web application's files: a path such as /plugins/x is the file under its root. */
public class ContainerServices {
    private final File root;

    public ContainerServices(File root) {
        this.root = root;
    }

    /** Null when there is no such file. */
    public InputStream getResourceAsStream(String path) {
        try {
            return new FileInputStream(new File(root, path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public String getRealPath(String path) {
        return new File(root, path).getPath();
    }
}
