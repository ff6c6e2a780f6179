/*
 * Records a stage as a numbered series of PNG images. startRecording creates the single static
 * instance and starts a daemon background loop. While the volatile flag is set, that loop posts a
 * capture request to the JavaFX application thread every 20 ms. On a desktop platform each capture
 * snapshots the scene into an ImageView that is kept in memory. stopRecording clears the flag,
 * writes the buffered frames to a folder on the user's desktop and drops the instance, so a new
 * recording can start only after the current one has stopped.
 */
package nl.valderio.lib.app;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

/**
 *
 * Capture video frames
 */
public class AppCaptureVideo {

    /**
     * Folder created under the user's Desktop directory to hold the frame files.
     */
    private final String DIRECTORY_NAME = "VideoFrames";
    /**
     * Used both as the file suffix and as the format name passed to ImageIO.
     */
    private final String FILE_EXTENSION = "png";

    // Private logger
    private static final AppLogger LOG = AppUtil.getLogger(AppCaptureVideo.class.getSimpleName());

    // Running recording (singleton)
    private static AppCaptureVideo instance = null;

    // Recording frame rate
    private final float frame_rate = 50.0f;          // 50 frames per second
    /**
     * 1000 / 50.0f gives 20, so the loop sleeps 20 ms between capture requests; time spent
     * capturing is not subtracted.
     */
    private final long capture_rate = (long) (1000 / frame_rate);           // Milliseconds between frames

    /**
     * Volatile because it is written on the caller's thread and read by the background loop and
     * the queued runnables.
     */
    private volatile boolean is_running = false;
    private String scene_name = "scene";
    /**
     * Frames buffered in memory until stop; start_recording creates a new list each time.
     */
    private List <ImageView> video_frames = null;

    /**
     * Start recording frames of the stage, when no recording is running.
     *
     * @param stage Stage to capture
     * @param name Scene name used in the file names
     * @return true when the recording is started
     */
    public static boolean startRecording(Stage stage, String name) {
        // A second start while a recording runs returns false and leaves the running recording
        // untouched.
        if (instance == null) {
            LOG.debug("Start recording " + name);
            instance = new AppCaptureVideo();
            // The name is set before starting so that log lines and file names use it.
            instance.scene_name = name;
            instance.start_recording(stage);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no recording runs; otherwise saves the frames and clears the instance so
     * startRecording works again.
     */
    public static void stopRecording() {
        if (instance != null) {
            LOG.debug("Stop recording " + instance.scene_name);
            instance.stop_recording();
            instance = null;
        }
    }

    private void start_recording(Stage stage) {

        video_frames = new ArrayList <> ();

        // Vastleggen frames
        Task <Void> task = new Task <Void> () {
            @Override
            public Void call() throws Exception {
                // Snapshots must be taken on the JavaFX application thread, so this thread only
                // queues a capture with Platform.runLater on each tick.
                while (is_running) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checks the flag because a capture queued just before stop may run
                            // after it is cleared; skipping it keeps frames from being added once
                            // saving has begun.
                            if (is_running) {
                                add_frame(stage);
                            }
                        }
                    });
                    Thread.sleep(capture_rate);
                }
                return null;
            }
        };

        // Thread run video
        is_running = true;
        // The flag is set before the thread starts so the loop's first check sees true; daemon so
        // the thread does not keep the JVM alive on exit.
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    private void stop_recording() {
        // The loop exits at its next check, at most one 20 ms sleep later.
        is_running = false;

        // Save frames in PNG files
        save_frames();
    }

    private void add_frame(Stage stage) {
        try {
            // Off the desktop platform nothing is captured, so each queued tick does nothing.
            if (com.gluonhq.attach.util.Platform.isDesktop()) {
                // Image op juiste grootte
                ImageView scrnview;
                // Sets the scene fill per device model and then snapshots; on iOS the view gets a
                // fit size, for example 1242 x 2688 for PHONEXL, which the saved frame takes on.
                // TABLETMIN keeps the snapshot's own size.
                switch (AppContext.getDeviceModel()) {
                    case PHONEXL:
                        stage.getScene().setFill(Color.web("#B2DBE4"));
                        scrnview = new ImageView(stage.getScene().snapshot(null));
                        if (AppContext.getOperatingSystem() == AppContext.OS.IOS) {
                            scrnview.setFitWidth(1242.0);
                            scrnview.setFitHeight(2688.0);
                        }
                        break;
                    case PHONE:
                        stage.getScene().setFill(Color.web("#B0DCE4"));
                        scrnview = new ImageView(stage.getScene().snapshot(null));
                        if (AppContext.getOperatingSystem() == AppContext.OS.IOS) {
                            scrnview.setFitWidth(1242.0);
                            scrnview.setFitHeight(2208.0);
                        }
                        break;
                    case TABLETMIN:
                        stage.getScene().setFill(Color.web("#B0DCE4"));
                        scrnview = new ImageView(stage.getScene().snapshot(null));
                        break;
                    default:
                        stage.getScene().setFill(Color.web("#B0DCE4"));
                        scrnview = new ImageView(stage.getScene().snapshot(null));
                        if (AppContext.getOperatingSystem() == AppContext.OS.IOS) {
                            scrnview.setFitWidth(2048.0);
                            scrnview.setFitHeight(2732.0);
                        }
                        break;
                }
                video_frames.add(scrnview);

            }
        } catch (Exception e) {
            // A failure on one frame is logged and that frame is skipped; the recording continues.
            LOG.severe("add_frame " + e.getMessage());
        }
    }

    private void save_frames() {
        try {
            LOG.debug("Save " + video_frames.size() + " frames for " + scene_name);
            if (video_frames.size() > 0) {

                File dir = new File(System.getProperty("user.home") + "/Desktop/" + DIRECTORY_NAME);
                dir.mkdirs();
                // With the name "Intro", files become
                // <home>/Desktop/VideoFrames/frame-intro-0.png, frame-intro-1.png and so on,
                // numbered from 0 in capture order.
                String fname = dir.getAbsolutePath() + "/frame-" + scene_name.toLowerCase() + "-";

                for (int i = 0; i < video_frames.size(); i++) {
                    File file = new File(fname + i + "." + FILE_EXTENSION);
                    // Each ImageView is snapshotted again so its fit size applies, then converted
                    // to a BufferedImage for ImageIO.
                    ImageIO.write(SwingFXUtils.fromFXImage(video_frames.get(i).snapshot(null, null), null), FILE_EXTENSION, file);
                }
            }
            video_frames.clear();
            LOG.debug("Save frames ready");

        } catch (IOException e) {
            // An IO error ends the loop, so frames after the failing one are not written and the
            // buffer is not cleared.
            LOG.severe("save_frames " + e.getMessage());
        }
    }
}
