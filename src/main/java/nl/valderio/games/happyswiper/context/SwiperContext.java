/*
 * Holds game-wide settings. A static initializer configures AppContext from ApplicationDefines and
 * sets up localization, and static methods read and write the music, sound-effect and language
 * preferences through AppContext. The chosen Locale lives in a property that a binding watches, so
 * changing it swaps the ResourceBundle used by getResourceBundle and getRsrcString.
 * ApplicationMain.start calls init before anything else.
 */
package nl.valderio.games.happyswiper.context;

import com.gluonhq.attach.systemlocale.LocaleService;
import com.gluonhq.attach.util.Services;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.SimpleObjectProperty;

import nl.valderio.games.happyswiper.ApplicationDefines;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class SwiperContext {

    private static final AppLogger LOG = AppUtil.getLogger(SwiperContext.class.getSimpleName());

    public static final String PREF_LANG = "Language";
    public static final String PREF_MUSIC = "PlayMusic";
    public static final String PREF_SFX = "PlaySFX";
    
    private static final SimpleObjectProperty<ResourceBundle> rsrc_bundle;
    private static final SimpleObjectProperty<Locale> rsrc_locale;
    /**
     * Recomputes lazily whenever rsrc_locale changes; rsrc_bundle is bound to it, so readers
     * always get the bundle for the current locale.
     */
    private static final ObjectBinding<ResourceBundle> rsrc_binding;

    static {
        // initialize the AppContext for each game with game specifics
        AppContext.setDebugging(ApplicationDefines.DEBUGGING);
        AppContext.setAppName(ApplicationDefines.APPLIC_NAME);
        AppContext.setAppVersion(ApplicationDefines.APPLIC_VERSION);
        AppContext.setOperatingSystem(ApplicationDefines.TEST_SYSTEM);
        AppContext.setDeviceModel(ApplicationDefines.TEST_MODEL);
        AppContext.calcScale();

        // Resource bundle for localization
        rsrc_locale = new SimpleObjectProperty<>(Locale.ENGLISH);
        rsrc_binding = new ObjectBinding<ResourceBundle>() {
            {
                super.bind(rsrc_locale);
            }

            @Override
            protected ResourceBundle computeValue() {
                // Only Locale.ENGLISH maps to the base bundle; every other locale, not only Dutch,
                // loads the RsrcContext_nl bundle.
                if (rsrc_locale.get().equals(Locale.ENGLISH)) {
                    return ResourceBundle.getBundle("rsrc.RsrcContext", Locale.ROOT);
                }
                return ResourceBundle.getBundle("rsrc.RsrcContext_nl");
            }
        };
        rsrc_bundle = new SimpleObjectProperty<>();
        rsrc_bundle.bind(rsrc_binding);
    }

    public static void init() {
        String pref = AppContext.getPreference(PREF_MUSIC);
        // A stored value equal to the key name itself is replaced with "true"; any other stored
        // value is left as it is.
        if (PREF_MUSIC.equals(pref)) {
            setPlayMusic(true);
        }

        pref = AppContext.getPreference(PREF_SFX);
        if (PREF_SFX.equals(pref)) {
            setPlaySFX(true);
        }

        if (PREF_LANG.equals(AppContext.getPreference(PREF_LANG))) {
            // The system locale is consulted only in this case: Dutch selects the system locale
            // and anything else selects English. Without a LocaleService nothing changes.
            Services.get(LocaleService.class).ifPresent(service -> {
                Locale loc = service.getSystemLocale();
                if (loc != null && loc.getLanguage().equals("nl")) {
                    setLocale(loc);
                } else {
                    setLocale(Locale.ENGLISH);
                }
            });
        } else {
            // Otherwise the stored language code is loaded into rsrc_locale as a side effect, and
            // the return value is unused.
            getLocale();
        }
    }

    public static String getAppTypeString() {
        return "(Demo)";
    }

    public static void setLocale(Locale loc) {
        rsrc_locale.set(loc);
        // Stores only the language code; for example, Locale("nl", "NL") is saved as "nl", which
        // getLocale later turns back into Locale("nl").
        AppContext.setPreference(PREF_LANG, rsrc_locale.get().getLanguage());
    }

    public static Locale getLocale() {
        String loc = AppContext.getPreference(PREF_LANG);
        if (!PREF_LANG.equals(loc)) {
            rsrc_locale.set(new Locale(loc));
        }
        return rsrc_locale.get();
    }

    public static void setPlayMusic(Boolean play) {
        AppContext.setPreference(PREF_MUSIC, String.valueOf(play));
    }

    public static Boolean getPlayMusic() {
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing or
        // different stored value reads as false.
        return Boolean.valueOf(AppContext.getPreference(PREF_MUSIC));
    }

    public static void setPlaySFX(Boolean play) {
        AppContext.setPreference(PREF_SFX, String.valueOf(play));
    }

    public static Boolean getPlaySFX() {
        return Boolean.valueOf(AppContext.getPreference(PREF_SFX));
    }
    
    public static ResourceBundle getResourceBundle() {
        return rsrc_bundle.get();
    }

    public static String getRsrcString(String key) {
        if (rsrc_bundle != null) {
            try {
                return rsrc_bundle.get().getString(key);
            } catch (MissingResourceException err) {
                LOG.severe("Resource string '" + key + "' missing.");
            }
        }
        // A missing key is logged and the key itself is returned, so callers get text instead of
        // an exception.
        return key;
    }
}
