/*
 * Saves a single screenshot of a stage as a PNG on the desktop. getInstance yields an instance
 * only on a desktop platform, and saveSnapshot checks the platform again itself. The scene is
 * snapshotted with a fill that depends on the device model. For iOS and Android phone models the
 * image is scaled to a fixed fit size, and on iOS a status-bar image from resources is placed
 * above it. Both are stacked and snapshotted again, so the output has the composed size, and the
 * file is named by the current time in milliseconds.
 */
package nl.valderio.lib.app;

import com.gluonhq.attach.util.Platform;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

/**
 *
 * Capture and save screen dump
 */
public class AppSnapshot {

    // Private logger
    private static final AppLogger LOG = AppUtil.getLogger(AppSnapshot.class.getSimpleName());

    /**
     * Empty on non-desktop platforms, so callers can skip screenshots with ifPresent.
     */
    public static Optional <AppSnapshot> getInstance() {
        if (Platform.isDesktop()) {
            return Optional.of(new AppSnapshot());
        } else {
            return Optional.empty();
        }
    }

    public void saveSnapshot(Stage stage) {
        // Stays null unless an iOS model adds a top bar; only then is it stacked.
        ImageView topview = null;
        try {
            if (Platform.isDesktop()) {
                // Image op juiste grootte
                ImageView scrnview;
                // Same model cases as the video capture, but here iOS also adds a top bar and an
                // Android PHONE is sized 1080 x 1920.
                switch (AppContext.getDeviceModel()) {
                    case PHONEXL:
                        stage.getScene().setFill(Color.web("#B2DBE4"));
                        scrnview = new ImageView(stage.getScene().snapshot(null));
                        if (AppContext.getOperatingSystem() == AppContext.OS.IOS) {
                            scrnview.setFitWidth(1242.0);
                            scrnview.setFitHeight(2688.0);
                            topview = new ImageView(new Image(AppSnapshot.class.getResourceAsStream("/picts/iPhoneTopBarXL.png")));
                            topview.setFitWidth(1242.0);
                            topview.setFitHeight(132.0);
                            // StackPane centres its children, so shifting up by half the height
                            // difference puts the bar at the top: (2688 - 132) / 2 = 1278.
                            topview.setTranslateY(-1278.0);
                        }
                        break;
                    case PHONE:
                        stage.getScene().setFill(Color.web("#B0DCE4"));
                        scrnview = new ImageView(stage.getScene().snapshot(null));
                        if (AppContext.getOperatingSystem() == AppContext.OS.IOS) {
                            scrnview.setFitWidth(1242.0);
                            scrnview.setFitHeight(2208.0);
                            topview = new ImageView(new Image(AppSnapshot.class.getResourceAsStream("/picts/iPhoneTopBar.png")));
                            topview.setFitWidth(1242.0);
                            topview.setFitHeight(60.0);
                            // (2208 - 60) / 2 = 1074 puts the 60-pixel bar at the top edge.
                            topview.setTranslateY(-1074.0);
                        } else if (AppContext.getOperatingSystem() == AppContext.OS.ANDROID) {
                            scrnview.setFitWidth(1080.0);
                            scrnview.setFitHeight(1920.0);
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
                            topview = new ImageView(new Image(AppSnapshot.class.getResourceAsStream("/picts/iPadTopBar.png")));
                            topview.setFitWidth(2048.0);
                            topview.setFitHeight(60.0);
                            // (2732 - 60) / 2 = 1336 for the tablet frame.
                            topview.setTranslateY(-1336.0);
                        }
                        break;
                }
                SnapshotParameters params = new SnapshotParameters();

                StackPane pane = new StackPane();
                pane.getChildren().add(scrnview);
                if (topview != null) {
                    pane.getChildren().add(topview);
                }
                // The stack is sized by its largest child, so the export has the fit size with the
                // bar drawn over it.
                WritableImage export = pane.snapshot(params, null);
                File file = new File(System.getProperty("user.home") + "/Desktop/Screendumps");
                file.mkdirs();
                // A millisecond timestamp gives each call its own file name.
                file = new File(file.getAbsolutePath() + "/screendump-" + System.currentTimeMillis() + ".png");

                ImageIO.write(SwingFXUtils.fromFXImage(export, null), "png", file);
            }
        } catch (IOException e) {
            // Only IO failures are caught here, and they are logged.
            LOG.severe("saveSnapshot "+e.getMessage());
        }
    }
}
