/*
 * Checks the capture tools on a running program: a typed p key saves a screendump, and video
 * recording writes numbered frames under the temporary home's Desktop folder, at the window's size
 * or, with the platform set to an iOS phone, at a fixed phone size.
 */
package nl.valderio.lib.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import javax.imageio.ImageIO;

import nl.valderio.games.happyswiper.ApplicationDefines;
import nl.valderio.games.happyswiper.ProgramTestBase;
import nl.valderio.games.happyswiper.TestProgram;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CaptureTest extends ProgramTestBase {

    @BeforeEach
    void start_program() {
        // Runs after the base class's reset, so each test gets a program with fresh settings.
        program = TestProgram.start();
    }

    @Test
    void pKeySavesAScreendumpOfTheWindowSize() throws Exception {
        Scene scene = program.stage.getScene();
        TestProgram.fx(() -> {
            // The key event goes straight to the scene root on the JavaFX thread; the folder is
            // listed right after this returns, so the dump must be written during the handling.
            Event.fireEvent(scene.getRoot(), new KeyEvent(KeyEvent.KEY_TYPED, "p", "", KeyCode.UNDEFINED, false, false, false, false));
            return null;
        });

        File[] dumps = TestProgram.home().resolve("Desktop/Screendumps").toFile().listFiles();
        assertEquals(1, dumps.length);
        assertTrue(dumps[0].getName().endsWith(".png"));
        BufferedImage dump = ImageIO.read(dumps[0]);
        // The image must match the scene size, cut to whole pixels.
        assertEquals((int) scene.getWidth(), dump.getWidth());
        assertEquals((int) scene.getHeight(), dump.getHeight());
    }

    @Test
    void recordingSavesItsFramesNamedAfterTheScene() throws Exception {
        assertTrue(TestProgram.fx(() -> AppCaptureVideo.startRecording(program.stage, "Swipe")));
        // Gives the recording time to capture more than one frame.
        Thread.sleep(300);
        TestProgram.fx(() -> {
            AppCaptureVideo.stopRecording();
            return null;
        });
        // and its capture thread ends
        TestProgram.waitUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(AppCaptureVideo.class.getName())));

        String[] frames = TestProgram.home().resolve("Desktop/VideoFrames").toFile().list();
        assertTrue(frames.length > 1);
        // The scene name appears lowercased in the file name, and frames are numbered from 0.
        assertTrue(Arrays.asList(frames).contains("frame-swipe-0.png"));
        assertEquals((int) program.stage.getScene().getWidth(), ImageIO.read(TestProgram.home().resolve("Desktop/VideoFrames/frame-swipe-0.png").toFile()).getWidth());
    }

    @Test
    void recordingAsAnIPhoneSavesItsFramesAtThePhoneResolution() throws Exception {
        AppContext.setOperatingSystem(AppContext.OS.IOS);
        AppContext.setDeviceModel(AppContext.DEVICE.PHONE);
        try {
            assertTrue(TestProgram.fx(() -> AppCaptureVideo.startRecording(program.stage, "Phone")));
            Thread.sleep(100);
            TestProgram.fx(() -> {
                AppCaptureVideo.stopRecording();
                return null;
            });
        } finally {
            // Restored in finally, so the tests that follow see the test platform even when
            // recording fails.
            AppContext.setOperatingSystem(ApplicationDefines.TEST_SYSTEM);
            AppContext.setDeviceModel(ApplicationDefines.TEST_MODEL);
        }

        BufferedImage frame = ImageIO.read(TestProgram.home().resolve("Desktop/VideoFrames/frame-phone-0.png").toFile());
        assertEquals(1242, frame.getWidth());
        // The frame size follows the phone setting, not the window.
        assertEquals(2208, frame.getHeight());
    }
}
