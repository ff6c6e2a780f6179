/*
 * Compile-time constants shared across the game: identity strings, feature and debug switches, the
 * platform reported to AppContext, and classpath directories for resources. SwiperContext passes
 * the name, version, debug flag, system and device into AppContext at startup, and
 * SwiperAudioPlayer puts SOUNDS_DIR in front of sound file names.
 */
package nl.valderio.games.happyswiper;

import nl.valderio.lib.app.AppContext;

public class ApplicationDefines {

    public static final String APPLIC_NAME = "HappySwiper";
    public static final String APPLIC_INFO = "Created by Example Software";
    public static final String APPLIC_VERSION = "2.0";
    /**
     * Both web constants end with the lowercased application name, so renaming APPLIC_NAME changes
     * them too.
     */
    public static final String APPLIC_WEBSITE = "http://www.swiper.example/" + APPLIC_NAME.toLowerCase();
    public static final String APPLIC_PRIVACY = "http://www.swiper.example/privacy/" + APPLIC_NAME.toLowerCase();

    public static final String COMPANY_NAME = "Example Software";
    public static final String COMPANY_ADDRESS = "1 Example Street";
    public static final String COMPANY_PC = "0000 XX";
    public static final String COMPANY_CITY = "Sample City";
    public static final String COMPANY_COUNTRY = "The Netherlands";
    public static final String AUTHOR = "Jane Doe";
    public static final String AUTHOR_EMAIL = "author@swiper.example";
    public static final String MAINTAIN_EMAIL = "info@swiper.example";

    public static final boolean DEMO = true;
    public static final boolean PRO_LEVELS = false;
    public static final int FREE_LEVELS = 2;

    public static final boolean DEBUGGING = false;
    public static final boolean SKIP_SPLASH = false;
    public static final boolean FULL_VIEW = false;
    public static final boolean SHOW_COLORS = false;
    public static final boolean SKIP_RANDOMIZE = false;
    public static final boolean SNAPSHOT = true;

    /**
     * Passed to AppContext as the operating system and device model before it computes its scale.
     */
    public static final AppContext.OS TEST_SYSTEM = AppContext.OS.JAVA;
    public static final AppContext.DEVICE TEST_MODEL = AppContext.DEVICE.JVM;

    /**
     * Each directory begins and ends with a slash, so appending a bare file name gives an absolute
     * classpath path; for example, SOUNDS_DIR plus "click.wav" is "/sounds/click.wav".
     */
    public static final String FXML_DIR = "/fxml/";
    public static final String IMAGE_DIR = "/images/";
    public static final String SOUNDS_DIR = "/sounds/";
    public static final String SPLASH_DIR = "/splash/";
    public static final String STYLE_DIR = "/style/";
    public static final String RSRC_DIR = "/rsrc/";
}
