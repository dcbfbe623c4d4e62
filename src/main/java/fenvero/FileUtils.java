/*
 * Exposes DEFAULT_FLAGS, fixed at zero, and runs a static initializer once when the class is first
 * loaded.
 */
package fenvero;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class FileUtils {

    public static final int DEFAULT_FLAGS = 0;

    static {
        char namespaceSeparator = File.separatorChar;
        final StringWriter sw = new StringWriter(4);
        final PrintWriter pw = new PrintWriter(sw);
        pw.println();
        sw.toString();
    }

}
