/*
 * Walks the screens around the game: help, settings and about. Each test starts the program and
 * moves between screens with the buttons a player uses, reading texts by node id. Tests that check
 * what persists stop the program and start a new one on the same temporary home, so only stored
 * preferences and the saved grid carry over.
 */
package nl.valderio.games.happyswiper.scene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import javafx.scene.control.Button;

import nl.valderio.games.happyswiper.ProgramTestBase;
import nl.valderio.games.happyswiper.TestProgram;
import nl.valderio.games.happyswiper.context.SwiperContext;

import org.junit.jupiter.api.Test;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

class ScreensTest extends ProgramTestBase {

    /**
     * Settings is reached through help, so help is pressed first.
     */
    private void open_settings() {
        program = TestProgram.start();
        program.press("help_button");
        program.press("settings_button");
    }

    private Object icon(String button_id) {
        Button button = program.find(button_id);
        // Compares the icon code of the button's FontIcon graphic, read on the JavaFX thread.
        return TestProgram.fx(() -> ((FontIcon) button.getGraphic()).getIconCode());
    }

    @Test
    void helpSavesThePlayedGridAndBackContinuesIt() throws Exception {
        TestProgram.saveGridOneMoveFromSolved(1);
        program = TestProgram.start();
        // Moves column 0 one step down: a counted swipe that leaves the level unsolved, so the
        // game is still running when help opens.
        program.drag(program.tile(0, 1), program.tile(0, 2));
        List<Object> played = program.cells();

        program.press("help_button");
        assertEquals("Welcome to HappySwiper", program.text("help_welcome"));
        assertEquals("Version 2.0 (Demo)", program.text("help_version"));
        assertEquals("Drag a tile along its row or column with the mouse to move it.", program.text("help_line5"));
        assertEquals("This demo has 2 levels.", program.text("help_line9"));

        program.press("back_button");
        // Same cells and swipe count after back, so opening help neither restarted nor reshuffled
        // the game.
        assertEquals(played, program.cells());
        assertEquals("1", program.text("swipes"));
    }

    @Test
    void aboutOpensFromHelpAndBothLogosAndGoesBackToHelp() throws Exception {
        open_settings();
        // The logo is clicked with the system mouse, whose click reaches the window after this
        // call, hence the wait until the About title exists.
        program.click(program.find("about_boa"), () -> program.find("about_title") != null);
        assertEquals("About", program.text("about_title"));
        assertEquals("HappySwiper version 2.0 (Demo)", program.text("about_version"));
        assertEquals("Sample Software", program.text("about_line2"));

        program.press("back_button");
        // Back from About leads to help, even though About was opened from settings.
        assertEquals("Welcome to HappySwiper", program.text("help_welcome"));
        program.click(program.find("about_boa"), () -> program.find("about_title") != null);

        program.press("back_button");
        program.press("about_button");
        assertEquals("About", program.text("about_title"));
    }

    @Test
    void languageChoiceSwitchesTheTextsAtOnceAndPersists() {
        open_settings();
        assertFalse(program.visible("restore_box"));

        program.press("radio_nl");
        // The texts change on the radio press itself, without leaving the screen or restarting.
        assertEquals("Instellingen", program.text("settings_title"));
        assertEquals("HappySwiper versie 2.0 (Demo)", program.text("settings_version"));
        assertEquals("Taal", program.text("language_label"));
        assertEquals("Muziek", program.text("music_label"));
        assertEquals("Geluidseffecten", program.text("sfx_label"));
        assertEquals("Terug", program.text("buttip_back"));
        program.stop();

        program = TestProgram.start();
        assertEquals("Schudden", program.text("start_button"));
        program.press("help_button");
        assertEquals("Welkom bij HappySwiper", program.text("help_welcome"));
    }

    @Test
    void musicAndSfxTogglesFlipTheirIconsAndPersist() {
        open_settings();
        // On because the base class's reset stores music and sound effects as true before each
        // test.
        assertEquals(FontAwesome.TOGGLE_ON, icon("music_button"));

        program.press("music_button");
        program.press("sfx_button");
        assertEquals(FontAwesome.TOGGLE_OFF, icon("music_button"));
        assertEquals(FontAwesome.TOGGLE_OFF, icon("sfx_button"));
        program.press("back_button");
        assertEquals("Welcome to HappySwiper", program.text("help_welcome"));
        program.stop();

        open_settings();
        // Both choices were stored, so the new program reads them as off.
        assertFalse(SwiperContext.getPlayMusic());
        assertFalse(SwiperContext.getPlaySFX());
        assertEquals(FontAwesome.TOGGLE_OFF, icon("sfx_button"));
    }
}
