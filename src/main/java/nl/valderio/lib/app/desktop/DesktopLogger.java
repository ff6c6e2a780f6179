package nl.valderio.lib.app.desktop;

import nl.valderio.lib.app.android.AndroidLogger;

/**
 * Desktop logging: the JVM's console, as on Android.
 */
public class DesktopLogger extends AndroidLogger {

    public DesktopLogger(String name) {
        super(name);
    }
}
