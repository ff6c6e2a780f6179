/*
 * Logs to standard output, prefixing each line with the application name, a level tag and the
 * module name given at construction.
 */
package nl.valderio.lib.app.android;

import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;

public class AndroidLogger implements AppLogger {
    private String mod_name = AndroidLogger.class.getSimpleName();

    public AndroidLogger(String name) {
        // Replaces the class-name default, so every line carries the caller's name.
        this.mod_name = name;
    }

    public void info(String message) {
        System.out.println(AppContext.getAppName()+" INFO|"+mod_name+": " + message);
    }
    public void warning(String message) {
        System.out.println(AppContext.getAppName()+" WARNING|"+mod_name+": " + message);
    }
    public void severe(String message) {
        System.out.println(AppContext.getAppName()+" ERROR|"+mod_name+": " + message);
    }
    public void debug(String message) {
        // Debug lines are printed only while AppContext reports debugging.
        if (AppContext.isDebugging())
            System.out.println(AppContext.getAppName()+" BOABUG|"+mod_name+": " + message);
    }
}
