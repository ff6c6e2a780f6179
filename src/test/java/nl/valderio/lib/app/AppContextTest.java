/*
 * Checks how a preference reads back: an unset key returns the key itself, a null value leaves the
 * stored one in place, and removal brings the key back.
 */
package nl.valderio.lib.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import nl.valderio.games.happyswiper.TestProgram;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AppContextTest {

    @BeforeAll
    static void temporary_home() {
        // Loads TestProgram, whose static setup points user.home at a temporary directory before
        // any preference is touched.
        TestProgram.home();
    }

    @Test
    void preferenceReadsBackItsValueAndTheKeyWhenUnsetOrRemoved() {
        assertEquals("Colour", AppContext.getPreference("Colour"));

        AppContext.setPreference("Colour", "Blue");
        assertEquals("Blue", AppContext.getPreference("Colour"));

        AppContext.setPreference("Colour", null);
        assertEquals("Blue", AppContext.getPreference("Colour"));

        AppContext.removePreference("Colour");
        assertEquals("Colour", AppContext.getPreference("Colour"));
    }
}
