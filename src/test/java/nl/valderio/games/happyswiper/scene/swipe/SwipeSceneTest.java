/*
 * Plays the game screen through its tiles: the first view, shuffling, drags that do or do not move
 * a line, winning, pausing, and saving and loading the grid. Most tests start from a grid saved
 * one move away from solved, so one drag can win while others change it in known ways. Cells come
 * back row by row, so on an n by n grid cell (c, r) sits at index r times n plus c.
 */
package nl.valderio.games.happyswiper.scene.swipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import nl.valderio.games.happyswiper.ProgramTestBase;
import nl.valderio.games.happyswiper.TestProgram;

import org.junit.jupiter.api.Test;

class SwipeSceneTest extends ProgramTestBase {

    /**
     * True when every cell holds the smiley marker; an empty list also counts as all smileys.
     */
    private static boolean all_smileys(List<Object> cells) {
        return Collections.frequency(cells, "SMILEY") == cells.size();
    }

    private Object image(int col, int row) {
        StackPane cell = (StackPane) program.tile(col, row);
        // The cell's second child is its ImageView; the Image object itself is returned so tests
        // can compare tiles by identity.
        return TestProgram.fx(() -> ((ImageView) cell.getChildren().get(1)).getImage());
    }

    @Test
    void startShowsLevelOneWithNineSmileysAndTheShuffleButton() {
        program = TestProgram.start();

        assertEquals("1", program.text("level"));
        List<Object> cells = program.cells();
        assertEquals(9, cells.size());
        assertTrue(all_smileys(cells));
        assertTrue(program.visible("start_button"));
        assertEquals("Shuffle", program.text("start_button"));
        assertEquals("Press Shuffle to start", program.text("swipe_tip"));
        assertFalse(program.visible("pause_button"));
        assertFalse(program.visible("buy_button"));
    }

    @Test
    void shuffleScramblesTheGridThenShowsPauseAndSwipeTip() throws Exception {
        program = TestProgram.start();

        program.press("start_button");
        // The shuffle ends after the press returns, so this polls until the pause button shows, up
        // to 200 tries 50 ms apart; find inside the condition calls fx again, which runs at once
        // because it is already on the JavaFX thread.
        TestProgram.waitUntil(() -> program.find("pause_button").isVisible());

        assertFalse(all_smileys(program.cells()));
        assertFalse(program.visible("start_button"));
        assertEquals("Drag a row or column with the mouse", program.text("swipe_tip"));
        assertEquals("0", program.text("swipes"));
    }

    @Test
    void dragShiftsItsColumnAndCountsButADiagonalDragMovesNothing() throws Exception {
        TestProgram.saveGridOneMoveFromSolved(1);
        program = TestProgram.start();
        List<Object> before = program.cells();

        // From (0,0) to (1,1) changes both column and row, so it is neither a row nor a column
        // drag and nothing moves.
        program.drag(program.tile(0, 0), program.tile(1, 1));
        assertEquals(before, program.cells());
        assertEquals("0", program.text("swipes"));

        // a click of the other button does not reuse the start tile of the drag before it
        program.rightClick(program.tile(0, 1));
        assertEquals(before, program.cells());
        assertEquals("0", program.text("swipes"));

        // drag the first column one step down: its fruit cell moves onto the smiley below it
        program.drag(program.tile(0, 0), program.tile(0, 1));
        List<Object> after = program.cells();
        // (0,0) holds a fruit, so finding its value at index 3, which is (0,1) on a 3-wide grid,
        // shows the cell moved; index 1, cell (1,0), lies in another column and must not change.
        assertNotEquals("SMILEY", before.get(0));
        assertEquals(before.get(0), after.get(3));
        assertEquals(before.get(1), after.get(1));
        assertEquals("1", program.text("swipes"));
    }

    @Test
    void winningLevelOneShowsNextLevelDialogAndItsClickStartsLevelTwo() throws Exception {
        TestProgram.saveGridOneMoveFromSolved(1);
        program = TestProgram.start();

        // Dragging (1,0) onto (0,0) shifts row 0 one step left, undoing the saved shift and
        // solving the level.
        program.drag(program.tile(1, 0), program.tile(0, 0));
        assertNotNull(program.find("nextlevel_pane"));
        assertTrue(program.visible("dialog_pane"));

        // The dialog is clicked with the system mouse, so the test waits until the level label
        // reads 2.
        program.click(program.find("nextlevel_pane"), () -> "2".equals(program.text("level")));
        assertFalse(program.visible("dialog_pane"));
        List<Object> cells = program.cells();
        assertEquals(16, cells.size());
        assertTrue(all_smileys(cells));
        assertTrue(program.visible("start_button"));
    }

    @Test
    void winningLevelTwoEndsTheDemoAndItsClickRestartsAtLevelOne() throws Exception {
        TestProgram.saveGridOneMoveFromSolved(2);
        program = TestProgram.start();

        program.drag(program.tile(1, 0), program.tile(0, 0));
        // Level 2 is the last level of the demo, so winning it shows the demo pane in place of the
        // next-level pane.
        assertNotNull(program.find("demo_pane"));
        assertNull(program.find("nextlevel_pane"));
        assertEquals("More levels: http://www.swiper.example/happyswiper", program.text("demo_link"));

        program.click(program.find("demo_pane"), () -> "1".equals(program.text("level")));
        assertFalse(program.visible("dialog_pane"));
        assertEquals(9, program.cells().size());
        assertTrue(all_smileys(program.cells()));
    }

    @Test
    void pauseShowsDialogAndIgnoresMovesUntilResumed() throws Exception {
        TestProgram.saveGridOneMoveFromSolved(1);
        program = TestProgram.start();
        List<Object> before = program.cells();

        program.press("pause_button");
        // the app goes to the background and comes back: a game that the user paused stays paused
        program.toBackgroundAndBack();
        assertNotNull(program.find("pause_pane"));
        assertTrue(program.visible("dialog_pane"));
        // Ignored while paused: the cells and the swipe count stay as loaded.
        program.drag(program.tile(1, 1), program.tile(0, 1));
        assertEquals(before, program.cells());
        assertEquals("0", program.text("swipes"));

        // A second press on the same button resumes and removes the pause pane.
        program.press("pause_button");
        assertFalse(program.visible("dialog_pane"));
        assertNull(program.find("pause_pane"));
        program.drag(program.tile(1, 1), program.tile(0, 1));
        assertNotEquals(before, program.cells());
        assertEquals("1", program.text("swipes"));

        // and a game that runs goes on after it
        program.toBackgroundAndBack();
        program.drag(program.tile(1, 1), program.tile(0, 1));
        assertEquals("2", program.text("swipes"));
    }

    @Test
    void stopSavesTheGridAndTheNextStartContinuesIt() throws Exception {
        TestProgram.saveGridOneMoveFromSolved(2);
        program = TestProgram.start();
        program.drag(program.tile(0, 1), program.tile(0, 2));
        // bring a lemon and a banana into view: two blue tiles, each with its own fruit
        program.drag(program.tile(1, 3), program.tile(1, 0));
        program.drag(program.tile(0, 0), program.tile(3, 0));
        List<Object> played = program.cells();
        // Stopping runs the app's stop, which writes the grid file that the next start reads.
        program.stop();

        program = TestProgram.start();
        assertEquals("2", program.text("level"));
        assertEquals(played, program.cells());
        // Index 13 on a 4-wide grid is (1,3): it has the same colour value as (0,0), yet the two
        // show different Image objects, so each tile's own fruit was saved and not just its
        // colour.
        assertEquals(played.get(0), played.get(13));
        assertNotSame(image(0, 0), image(1, 3));
        assertEquals("3", program.text("swipes"));
        // The pause button shows, so the loaded game goes on running instead of waiting for
        // Shuffle.
        assertTrue(program.visible("pause_button"));
    }

    @Test
    void savedGridThatDoesNotParseStartsANewGame() throws Exception {
        TestProgram.gridFile().getParentFile().mkdirs();
        // Contents that cannot be read as a grid; the start must fall back to a new level 1 game.
        Files.writeString(TestProgram.gridFile().toPath(), "not a grid");

        program = TestProgram.start();
        assertEquals("1", program.text("level"));
        assertTrue(all_smileys(program.cells()));
        assertEquals(9, program.cells().size());
    }
}
