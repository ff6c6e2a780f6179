/*
 * Picks a platform-specific AppLogger and offers small helpers that log diagnostics and format
 * colours. Every helper logs through one static logger that getLogger builds when the class is
 * initialised. The two property dumps and debugException read AppContext.isDebugging to decide
 * whether to log, or at what level.
 */
package nl.valderio.lib.app;

import com.gluonhq.attach.util.Platform;

import javafx.geometry.Rectangle2D;
import javafx.scene.paint.Color;

import nl.valderio.lib.app.android.AndroidLogger;
import nl.valderio.lib.app.desktop.DesktopLogger;
import nl.valderio.lib.app.ios.IOSLogger;

public class AppUtil {
    /**
     * Built by getLogger below, so it is the iOS, Android or desktop logger for the running
     * platform.
     */
    private static final AppLogger LOG = getLogger(AppUtil.class.getSimpleName());

    public static void debugException(Exception except) {
        // In debug mode both the exception and its direct cause are logged at debug level;
        // otherwise only the exception goes out as severe and the cause is not logged.
        if (AppContext.isDebugging()) {
            LOG.debug(except.toString());
            if (except.getCause() != null) {
                LOG.debug(except.getCause().toString());
            }
        } else {
            LOG.severe(except.toString());
        }
    }

    public static void showSystemProps() {
        // Each line is numbered 0 to 14 in a fixed order; a property the runtime does not define
        // is appended as the text null.
        StringBuilder props = new StringBuilder();
        props.append("0: ").append(System.getProperty("os.name")).append("\n");
        props.append("1: ").append(System.getProperty("java.runtime.name")).append("\n");
        props.append("2: ").append(System.getProperty("java.vendor.version")).append("\n");
        props.append("3: ").append(System.getProperty("os.arch")).append("\n");
        props.append("4: ").append(System.getProperty("java.vm.vendor")).append("\n");
        props.append("5: ").append(System.getProperty("java.vm.name")).append("\n");
        props.append("6: ").append(System.getProperty("java.vm.version")).append("\n");
        props.append("7: ").append(System.getProperty("java.vm.info")).append("\n");
        props.append("8: ").append(System.getProperty("java.vm.specification.name")).append("\n");
        props.append("9: ").append(System.getProperty("java.specification.name")).append("\n");
        props.append("10: ").append(System.getProperty("javafx.version")).append("\n");
        props.append("11: ").append(System.getProperty("javafx.runtime.version")).append("\n");
        props.append("12: ").append(System.getProperty("javafx.platform")).append("\n");
        props.append("13: ").append(System.getProperty("javafx.runtime.path")).append("\n");
        props.append("14: ").append(System.getProperty("jfxmedia.platforms")).append("\n");
        // The text is built in every case but only logged while debugging.
        if (AppContext.isDebugging()) {
            LOG.info(props.toString());
        }
    }

    public static void showWindowProps() {
        StringBuilder props = new StringBuilder();
        Rectangle2D bounds = AppContext.getWindowBounds();
        props.append("Screen getMinX ").append(bounds.getMinX()).append("\n");
        props.append("Screen getMinY ").append(bounds.getMinY()).append("\n");
        props.append("Screen getWidth ").append(bounds.getWidth()).append("\n");
        props.append("Screen getHeight ").append(bounds.getHeight()).append("\n");
        // The scale is the last entry and has no trailing newline.
        props.append("Scale ").append(AppContext.getScale());

        if (AppContext.isDebugging()) {
            LOG.info(props.toString());
        }
    }

    /**
     * Each channel in 0.0 to 1.0 is scaled by 255 and truncated, so 0.5 gives 127.5, then 127,
     * written as 7F; opacity is dropped.
     */
    public static String colorToHex(Color color) {
        return String.format(
                "#%02X%02X%02X",
                (int) (color.getRed() * 255),
                (int) (color.getGreen() * 255),
                (int) (color.getBlue() * 255));
    }

    public static AppLogger getLogger(String name) {
        // iOS is checked before Android, and any other platform gets the desktop logger.
        if (Platform.isIOS()) {
            return new IOSLogger(name);
        } else if (Platform.isAndroid()) {
            return new AndroidLogger(name);
        } else {
            return new DesktopLogger(name);
        }
    }
}
