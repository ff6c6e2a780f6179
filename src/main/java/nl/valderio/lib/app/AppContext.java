package nl.valderio.lib.app;

import com.gluonhq.attach.device.DeviceService;
import com.gluonhq.attach.display.DisplayService;
import com.gluonhq.attach.settings.SettingsService;
import com.gluonhq.attach.util.Platform;
import com.gluonhq.attach.util.Services;

import java.util.Locale;

import javafx.geometry.Bounds;
import javafx.geometry.Dimension2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;
import javafx.stage.Screen;

/**
 * ********************************************************
 * Application context and configurations
 * <p>
 * The application is rendered in a default size of 750 x 1000. When the
 * screen dimensions do not match this size, a scale is applied.
 * *********************************************************
 */
public class AppContext {

    // Operating systems
    public enum OS {
        /**
         * JAVA means no OS was set, and getOperatingSystem then detects the platform.
         */
        JAVA, OSX, IOS, ANDROID, WINDOWS, LINUX
    }

    // Devices known
    public enum DEVICE {
        /**
         * JVM means no model was set.
         */
        JVM, DESKTOP, LAPTOP, TABLETMIN, TABLET, PHONE, PHONEPLUS, PHONEXL, TEST
    }

    // Default application name and version
    private static final String APP_NAME = "BoaApp";
    /**
     * Both names are used as preference keys, not values. Because getPreference returns the key
     * when nothing is stored, getAppName gives "BoaApp" until setAppName is called.
     */
    private static final String APP_VERSION = "1.0";

    // Default width and height for all devices
    private static final double PREF_WIDTH = 750.0, PREF_HEIGHT = 1000;

    // Default width and height for mobile phone devices
    private static final double MOB_HEIGHT = 1260.0;

    /**
     * Bottom-edge threshold that separates Android PHONEPLUS from PHONEXL in getDeviceModel,
     * multiplied by the screen scale.
     */
    private static final double MOBXL_HEIGHT = 1440.0;

    // Private logger
    private static AppLogger LOG = AppUtil.getLogger(AppContext.class.getSimpleName());

    // Services
    private static DisplayService display_service;
    /**
     * Both stay null when the platform offers no such service. The preference methods then catch
     * the failure, log it and fall back.
     */
    private static SettingsService settings_service;

    // Screen
    private static Rectangle2D screen_bounds = null;
    /**
     * While system_os is JAVA, both getters detect again on every call. system_device is only
     * returned once an OS has been set.
     */
    private static OS system_os = OS.JAVA;
    private static DEVICE system_device = DEVICE.JVM;
    private static String purchase_id = null;

    // Debug logging enabled?
    private static boolean debugging = true;

    // Screen scale and offsets
    private static double screen_ratio, screen_scale;
    /**
     * Screen size in unscaled layout units, set at the end of calcScale.
     */
    private static double screen_width, screen_height;
    private static double screen_x_offset, screen_y_offset;

    // Get display and settings services
    static {
        // Any failure while looking up the services is ignored, leaving the fields null.
        try {
            // Display service
            Services.get(DisplayService.class).ifPresent(ds -> display_service = ds);

            // Persistence
            Services.get(SettingsService.class).ifPresent(ss -> settings_service = ss);
        } catch (Exception e) {
        }
    }

    /**
     * Set application name
     *
     * @param name Application name
     */
    public static void setAppName(String name) {
        setPreference(APP_NAME, name);
    }

    /**
     * Get application name
     *
     * @return Application name
     */
    public static String getAppName() {
        return getPreference(APP_NAME);
    }

    /**
     * Set application version
     *
     * @param version Application version
     */
    public static void setAppVersion(String version) {
        setPreference(APP_VERSION, version);
    }

    /**
     * Get application version
     *
     * @return Application version
     */
    public static String getAppVersion() {
        return getPreference(APP_VERSION);
    }

    /**
     * Debugging loggging
     *
     * @param debug true/false
     */
    public static void setDebugging(boolean debug) {
        debugging = debug;
        LOG = AppUtil.getLogger(AppContext.class.getSimpleName());
        System.setProperty("com.gluonhq.attach.debug", debug ? "true" : "false");
    }

    /**
     * Debugging loggging
     *
     * @return true/false
     */
    public static boolean isDebugging() {
        return debugging;
    }

    /**
     * Set the current operating system
     *
     * @param system
     */
    public static void setOperatingSystem(OS system) {
        system_os = system;
    }

    /**
     * Get the current operating system. Unknown is replaced by the current
     * platform
     *
     * @return The current OS
     */
    public static OS getOperatingSystem() {
        // Only a native image (Substrate VM) is mapped to a platform; on a regular JVM this stays
        // JAVA. Android reports os.name "linux", so Platform.isAndroid tells the two apart. Any
        // unlisted name counts as OSX.
        if (system_os == OS.JAVA) {
            if ("Substrate VM".equals(System.getProperty("java.vm.name"))) {
                switch (System.getProperty("os.name").toLowerCase()) {
                    case "ios":
                        return OS.IOS;
                    case "windows":
                        return OS.WINDOWS;
                    case "linux":
                        if (Platform.isAndroid()) {
                            return OS.ANDROID;
                        } else {
                            return OS.LINUX;
                        }
                    case "mac os x":
                    default:
                        return OS.OSX;
                }
            } else {
                return OS.JAVA;
            }
        } else {
            return system_os;
        }
    }

    /**
     * Set the current device model
     *
     * @param device
     */
    public static void setDeviceModel(DEVICE device) {
        system_device = device;
    }

    /**
     * Get the current device model. Unknown is replaced by the detected model
     *
     * @return The current device model
     */
    public static DEVICE getDeviceModel() {
        // Detection depends on system_os, not system_device, so a device set without an OS is
        // ignored. The thresholds use screen_ratio, which is 0 until calcScale runs. Before that,
        // any phone or Android tablet reports PHONEXL.
        if (system_os == OS.JAVA) {
            if (getOperatingSystem() == OS.IOS) {
                if (display_service.isTablet()) {
                    return DEVICE.TABLET;
                } else {
                    if (screen_ratio < 0.5) {
                        return DEVICE.PHONEXL;
                    } else {
                        return DEVICE.PHONE;
                    }
                }
            } else if (getOperatingSystem() == OS.ANDROID) {
                if (display_service.isTablet()) {
                    if (screen_ratio < 0.6) {
                        return DEVICE.PHONEXL;
                    } else {
                        return DEVICE.TABLET;
                    }

                } else {
                    if (screen_ratio < 0.535) {
                        // With scale 0.48 the threshold is 1440 × 0.48 = 691.2, so a phone whose
                        // bottom edge is at 673 is PHONEPLUS.
                        if (screen_bounds != null && (screen_bounds.getMaxY() < MOBXL_HEIGHT * screen_scale)) {
                            return DEVICE.PHONEPLUS;
                        } else {
                            return DEVICE.PHONEXL;
                        }
                    } else {
                        return DEVICE.PHONE;
                    }
                }
            } else {
                return DEVICE.DESKTOP;
            }
        } else {
            return system_device;
        }
    }

    /**
     * Calculate the current scale to match the standard resolution.
     */
    public static void calcScale() {

        // Runs once: later calls do nothing while screen_bounds is set. Calling getWindowBounds
        // first stores a fallback and so prevents this calculation.
        if (AppContext.screen_bounds == null) {

            // Get screen size, phone, tablet of desktop screen
            switch (system_os) {
                case IOS:
                    // These fixed sizes apply only when an OS was set explicitly, to imitate a
                    // device. When the OS is detected, system_os is still JAVA and the primary
                    // screen is used.
                    switch (system_device) {
                        case PHONE:
                            AppContext.screen_bounds = new Rectangle2D(0, 20, 320, 568);
                            break;
                        case PHONEPLUS:
                        case PHONEXL:
                            AppContext.screen_bounds = new Rectangle2D(0, 44, 414, 896);
                            break;
                        case TEST:
                            AppContext.screen_bounds = new Rectangle2D(0, 20, 768, 1004);
                            break;
                        case TABLET:
                        default:
                            AppContext.screen_bounds = new Rectangle2D(0, 20, 768, 1004);
                    }
                    break;
                case ANDROID:
                    switch (system_device) {
                        case PHONE:
                            AppContext.screen_bounds = new Rectangle2D(0, 0, 392, 713);
                            break;
                        case PHONEXL:
                            AppContext.screen_bounds = new Rectangle2D(0, 0, 360, 800);
                            break;
                        case PHONEPLUS:
                            AppContext.screen_bounds = new Rectangle2D(0, 0, 360, 673);
                            break;
                        case TEST:
                            AppContext.screen_bounds = new Rectangle2D(0, 0, 768, 1004);
                            break;
                        case TABLETMIN:
                            AppContext.screen_bounds = new Rectangle2D(0, 0, 600, 1024);
                            break;
                        case TABLET:
                        default:
                            AppContext.screen_bounds = new Rectangle2D(0, 0, 711, 1065); // Tablet
                    }
                    break;
                case OSX:
                    switch (system_device) {
                        case TEST:
                            AppContext.screen_bounds = new Rectangle2D(0, 0, 750, 700);
                            break;
                        case TABLET:
                        case DESKTOP:
                        default:
                            AppContext.screen_bounds = Screen.getPrimary().getVisualBounds();
                    }
                    break;
                case WINDOWS:
                case LINUX:
                default:
                    AppContext.screen_bounds = Screen.getPrimary().getVisualBounds();
            }

            // Scale the screen to a maximum with the default width and height
            AppContext.screen_ratio = AppContext.screen_bounds.getWidth() / AppContext.screen_bounds.getMaxY();
            if (AppContext.screen_ratio < 1.0) {
                if (AppContext.screen_bounds.getWidth() != PREF_WIDTH) {
                    // Portrait scale follows the width: 320 / 750 = 0.427. The height is used only
                    // when the width is exactly 750.
                    AppContext.screen_scale = AppContext.screen_bounds.getWidth() / PREF_WIDTH; // Phone, tablet
                } else if (AppContext.screen_bounds.getHeight() != PREF_HEIGHT) {
                    AppContext.screen_scale = AppContext.screen_bounds.getHeight() / PREF_HEIGHT; // Phone, tablet
                } else {
                    AppContext.screen_scale = 1.0; // No use of scaling
                }

                // Phones with a short screen are scaled on the height
                if (!display_service.isTablet() && getDeviceModel() == DEVICE.PHONE) {
                    if (AppContext.screen_bounds.getMaxY() < MOB_HEIGHT * AppContext.screen_scale) {
                        AppContext.screen_scale = AppContext.screen_bounds.getMaxY() / MOB_HEIGHT;
                    }
                }

                if (AppContext.screen_scale != 1.0) {
                    // With scale 0.5: x = -750 × 0.5 × 0.5 / 2 = -93.75, and y = -125 minus the
                    // top inset.
                    AppContext.screen_x_offset = -PREF_WIDTH * AppContext.screen_scale * (1 - AppContext.screen_scale) / 2;
                    AppContext.screen_y_offset = -PREF_HEIGHT * AppContext.screen_scale * (1 - AppContext.screen_scale) / 2;
                    AppContext.screen_y_offset -= AppContext.screen_bounds.getMinY();
                } else {
                    AppContext.screen_x_offset = 0;
                    AppContext.screen_y_offset = 0;
                }
            } else {
                // Landscape screens are only scaled down, never up. A bottom edge at 800 gives
                // 0.8; 1000 or more keeps 1.0.
                if (AppContext.screen_bounds.getMaxY() < PREF_HEIGHT) {
                    AppContext.screen_scale = AppContext.screen_bounds.getMaxY() / PREF_HEIGHT;
                    AppContext.screen_x_offset = 0;
                    AppContext.screen_y_offset = 0;
                } else {
                    AppContext.screen_scale = 1.0; // No use of scaling
                    AppContext.screen_x_offset = 0;
                    AppContext.screen_y_offset = 0;
                }
            }
            // Needs the final scale: a screen 320 wide at scale 0.427 gives 750 layout units.
            AppContext.screen_width = getWindowBounds().getMaxX() / getScale();
            AppContext.screen_height = getWindowBounds().getMaxY() / getScale();

            // Logging
            if (debugging == true) {
                LOG.debug("Application        " + getAppName() + " " + getAppVersion());
                LOG.debug("System             " + System.getProperty("os.name"));
                LOG.debug("Platform           " + Platform.getCurrent());
                String ver = System.getProperty("javafx.platform");
                LOG.debug("JavaFX             " + ((ver != null) ? ver : "???"));
                LOG.debug("Device OS          " + getOperatingSystem());
                LOG.debug("Device Model       " + getDeviceModel());
                Services.get(DisplayService.class).ifPresent(display -> {
                    LOG.debug("Is Desktop         " + display.isDesktop());
                    LOG.debug("Is Tablet          " + display.isTablet());
                    LOG.debug("Is Phone           " + display.isPhone());
                    LOG.debug("Has Notch          " + display.hasNotch());
                    LOG.debug("Is ScreenRound     " + display.isScreenRound());
                    if (display.hasNotch()) {
                        LOG.debug("Notch Props        " + display.notchProperty());
                    }
                    Dimension2D resolution = display.getScreenResolution();
                    Dimension2D defdimen = display.getDefaultDimensions();
                    LOG.debug(String.format("Screen Resolution  %.0f x %.0f", resolution.getWidth(), resolution.getHeight()));
                    LOG.debug(String.format("Screen Viewport    %.0f x %.0f", defdimen.getWidth(), defdimen.getHeight()));
                    LOG.debug(String.format("Screen Scale       %.0f", display.getScreenScale()));

                });
                LOG.debug("Screen " + screen_bounds);
                LOG.debug(String.format("Screen Ratio       %.3f", AppContext.screen_ratio));
                LOG.debug(String.format("Screen Scale       %.3f", AppContext.screen_scale));
                LOG.debug("Default locale     " + Locale.getDefault());
            }
        }
    }

    /**
     * Create root pane with correct size
     *
     * @return Root (Background) anchorpane
     */
    public static Pane createRootPane() {
        // Minimum, maximum and preferred sizes are equal, so layout can never resize the root.
        Rectangle2D window = getWindowBounds();
        AnchorPane root = new AnchorPane();
        root.setPrefSize(window.getWidth(), window.getHeight());
        root.setMaxSize(window.getWidth(), window.getHeight());
        root.setMinSize(window.getWidth(), window.getHeight());
        return root;
    }

    /**
     * Scale the scene to fit on the screen
     *
     * @param node Node to scale
     */
    public static void ScaleWindow(Node node) {
        // Each call adds another Scale, so scaling a node twice compounds. The pivot at 0,0 keeps
        // the top-left corner fixed. At scale 1 nothing changes, not even the shift by the top
        // inset.
        Scale scale = new Scale();
        if (AppContext.screen_scale != 1.0) {
            scale.setPivotX(0);
            scale.setPivotY(0);
            scale.setX(getScale());
            scale.setY(getScale());
            node.getTransforms().addAll(scale);
            node.setTranslateY(getWindowBounds().getMinY());
        }
    }

    /**
     * Scale the node to fit into parent
     *
     * @param node Node to scale
     * @param parent Parent node to fit node into
     */
    public static void ScaleNode(Node node, Node parent) {

        // Size and scaling
        node.autosize();
        Bounds node_bounds = node.getBoundsInLocal();
        parent.autosize();
        Bounds parent_bounds = parent.getBoundsInLocal();

        double node_scale;
        // One factor for both axes keeps the aspect ratio. The width decides unless both widths
        // are equal.
        if (parent_bounds.getWidth() != node_bounds.getWidth()) {
            node_scale = parent_bounds.getWidth() / node_bounds.getWidth();
        } else if (parent_bounds.getHeight() != node_bounds.getHeight()) {
            node_scale = parent_bounds.getHeight() / node_bounds.getHeight();
        } else {
            node_scale = 1.0; // No use of scaling
        }
        LOG.info("Scale " + node.getId() + " " + node_scale);
        if (node_scale != 1.0) {
            Scale scale = new Scale();
            scale.setPivotX(0);
            scale.setPivotY(0);
            scale.setX(node_scale);
            scale.setY(node_scale);
            // Added to any transforms already present, so repeated calls compound.
            node.getTransforms().addAll(scale);
        }
    }

    /**
     * Get screen Bounds of window. System ScreenBounds are taken and reversed
     * later the panes and objects are scaled.
     *
     * @return Window size
     */
    public static Rectangle2D getWindowBounds() {
        // Side effect: a 350 x 700 fallback is stored here, after which calcScale no longer
        // computes anything.
        if (AppContext.screen_bounds == null) {
            AppContext.screen_bounds = new Rectangle2D(0, 0, 350, 700);
        }
        // Unscaled portrait returns the screen itself, and unscaled landscape the 750 x 1000
        // default. A landscape screen scaled to 0.8 (bottom edge 800) returns 600 x 800.
        if (AppContext.screen_scale == 1.0) {
            if (AppContext.screen_ratio < 1) {
                return AppContext.screen_bounds;
            } else {
                return new Rectangle2D(0, 0, PREF_WIDTH, PREF_HEIGHT);
            }
        } else {
            if (AppContext.screen_ratio > 1.0 && AppContext.screen_bounds.getMaxY() < PREF_HEIGHT) {
                return new Rectangle2D(0, 0, PREF_WIDTH * AppContext.screen_scale, AppContext.screen_bounds.getMaxY());
            } else {
                return AppContext.screen_bounds;
            }
        }
    }

    /**
     * Get current screen scale. Because application is rendered in default size
     * for all platforms
     *
     * @return The scale for width and height
     */
    public static double getScale() {
        return getScale(1.0);
    }

    /**
     * Scale a value
     *
     * @param value To calculated scal value
     * @return The scaled value
     */
    public static double getScale(double value) {
        // Returns 0 before calcScale has run, since screen_scale starts at 0.
        return (value * AppContext.screen_scale);
    }

    /**
     * Get screen width for fit with no scaling
     *
     * @return With scaling available for this screen
     */
    public static double getFitWidth() {
        return AppContext.screen_width;
    }

    /**
     * Get screen height for fit with no scaling
     *
     * @return With scaling available for this screen
     */
    public static double getFitHeight() {
        return AppContext.screen_height;
    }

    /**
     * Get screen x-offset
     *
     * @return Horizontal positioning of the screen
     */
    public static double getOffsetX() {
        return AppContext.screen_x_offset;
    }

    /**
     * Get screen y-offset
     *
     * @return Vertical positioning of the screen
     */
    public static double getOffsetY() {
        return AppContext.screen_y_offset;
    }

    /**
     * Get persisting value by key from device local storage
     *
     * @return The value or the key when no value is found
     */
    public static String getPreference(String key) {
        try {
            String value;
            // Returns the key when nothing is stored or the lookup fails, so a missing value
            // cannot be told apart from one equal to its key.
            if ((value = settings_service.retrieve(key)) == null) {
                return key;
            } else {
                return value;
            }
        } catch (Exception e) {
            LOG.severe("getPreference " + e.getMessage());
        }
        return key;
    }

    /**
     * Set and persist value by key in devices local storage
     *
     * @param key The key
     * @param value The value
     */
    public static void setPreference(String key, String value) {
        try {
            // A null value is ignored and leaves the stored value unchanged; use removePreference
            // to clear it.
            if (value != null) {
                settings_service.store(key, value);
            }
        } catch (Exception e) {
            LOG.severe("setPreference " + e.getMessage());
        }
    }

    /**
     * Remove a key value pair from device local storage
     *
     * @param key The key
     */
    public static void removePreference(String key) {
        try {
            settings_service.remove(key);
        } catch (Exception e) {
            LOG.severe("removePreference " + e.getMessage());
        }
    }

    /**
     * Get a unique purchase identification for this application and device
     *
     * @param product_id Unique product identification
     * @return Purchase identification for in app subscription
     */
    public static String getPurchaseId(String product_id) {

        // Computed once: later calls return the cached id and ignore their product_id. On mobile
        // it is the String.hashCode of the product id, "/" and the device UUID, as decimal text
        // that may be negative. Without a device service it stays null and the next call tries
        // again. On desktop it depends on the product id only.
        if (AppContext.purchase_id == null) {
            if (!Platform.isDesktop()) { // Mobile
                DeviceService.create().ifPresent(deviceService -> {
                    AppContext.purchase_id = String.valueOf((product_id + "/" + deviceService.getUuid()).hashCode());
                    if (debugging == true) {
                        LOG.debug("Device Model:      " + deviceService.getModel());
                        LOG.debug("Device Platform:   " + deviceService.getPlatform());
                        LOG.debug("Device Uuid:       " + deviceService.getUuid());
                        LOG.debug("Device Version:    " + deviceService.getVersion());

                    }

                });
            } else {    // Desktop
                AppContext.purchase_id = String.valueOf(product_id.hashCode());
                if (debugging == true) {
                    LOG.debug("Device Model:      " + System.getProperty("os.name"));
                    LOG.debug("Device Platform:   Java "+System.getProperty("java.version")
                            + " on " + System.getProperty("os.arch"));
                    LOG.debug("Device Version:    " + System.getProperty("os.version"));

                }

            }
        }

        LOG.debug("Purchase Id:       " + AppContext.purchase_id);
        return AppContext.purchase_id;
    }

}
