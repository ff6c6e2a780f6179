/*
 * Checks which language the game picks: with no stored choice it follows the JVM's default locale,
 * Dutch for a Dutch one and English for any other, and stores what it picked; a choice made in
 * settings is stored and wins over the locale on the next start.
 */
package nl.valderio.games.happyswiper.context;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import nl.valderio.games.happyswiper.ProgramTestBase;
import nl.valderio.games.happyswiper.TestProgram;
import nl.valderio.lib.app.AppContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SwiperContextTest extends ProgramTestBase {

    /**
     * Read as the test instance is built, before a test changes the locale, so the after-each step
     * can put it back for the tests that follow.
     */
    private final Locale system = Locale.getDefault();

    @BeforeEach
    void first_start() {
        // Runs after the base class's reset, which stores English, so the program starts as on a
        // first start with no stored language.
        AppContext.removePreference(SwiperContext.PREF_LANG);
    }

    @AfterEach
    void system_locale() {
        Locale.setDefault(system);
    }

    @Test
    void firstStartOnADutchSystemSpeaksDutch() {
        // Set before start, because the language is chosen as the program starts.
        Locale.setDefault(new Locale("nl", "NL"));
        program = TestProgram.start();

        assertEquals("Schudden", program.text("start_button"));
        assertEquals("nl", AppContext.getPreference(SwiperContext.PREF_LANG));
    }

    @Test
    void firstStartOnAnyOtherSystemSpeaksEnglish() {
        Locale.setDefault(Locale.FRANCE);
        program = TestProgram.start();

        assertEquals("Shuffle", program.text("start_button"));
        assertEquals("en", AppContext.getPreference(SwiperContext.PREF_LANG));
    }

    @Test
    void englishChosenOnADutchSystemSpeaksEnglish() {
        Locale.setDefault(new Locale("nl", "NL"));
        program = TestProgram.start();
        program.press("help_button");
        program.press("settings_button");

        program.press("radio_e");
        assertEquals("Settings", program.text("settings_title"));
        program.stop();

        // The stored English choice now wins over the Dutch locale, which is still set.
        program = TestProgram.start();
        assertEquals("Shuffle", program.text("start_button"));
    }
}
