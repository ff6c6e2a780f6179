/*
 * Sends log lines through the Gluon Attach LoggerService, each formatted as level, name and
 * message; when no service is available, every call is silently dropped.
 */
package nl.valderio.lib.app.ios;

import com.gluonhq.attach.logger.LoggerService;
import com.gluonhq.attach.util.Services;

import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;

public class IOSLogger implements AppLogger {
    private LoggerService logger = null;
    private String logname = "";

    public IOSLogger(String name) {
        try {
            // The logger is set only if the service is present; an exception leaves it null, and
            // if thrown here, logname stays empty.
            Services.get(LoggerService.class).ifPresent(service -> {
                this.logger = service;
            });
            logname = name;
        } catch (Exception e) {
        }
    }

    public void info(String message) {
        if (logger != null) this.logger.log("INFO " + logname + ": " + message);
    }
    public void warning(String message) {
        if (logger != null) this.logger.log("WARNING " + logname + ": " + message);
    }
    public void severe(String message) {
        if (logger != null) this.logger.log("SEVERE " + logname + ": " + message);
    }
    public void debug(String message) {
        // Debug output also requires AppContext debugging, as in AndroidLogger.
        if ((logger != null) && AppContext.isDebugging())
            this.logger.log("BOABUG " + logname + ": " + message);
    }
}
