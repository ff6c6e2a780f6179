package nl.valderio.games.happyswiper;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Each test begins a new game, and stops the program it started.
 */
public abstract class ProgramTestBase {

    protected TestProgram program;

    @BeforeEach
    void new_game() {
        // JUnit runs this before a subclass's own @BeforeEach, which may then change these
        // settings.
        TestProgram.reset();
    }

    @AfterEach
    void stop_program() {
        if (program != null) {
            program.stop();
        }
    }
}
