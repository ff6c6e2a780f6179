/*
 * JavaFX entry point. init builds the HomeScene before the stage exists. start then loads
 * preferences through SwiperContext, shows a stage with a dark root scene and hands the stage to
 * the HomeScene. Host services and the running game are kept in static fields, so other code can
 * open links and stop can end the game and release Android audio.
 */
package nl.valderio.games.happyswiper;

import javafx.application.Application;
import javafx.application.HostServices;
import javafx.scene.Scene;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.games.happyswiper.context.android.AndroidAudioPlayer;
import nl.valderio.games.happyswiper.game.GameContext;
import nl.valderio.games.happyswiper.scene.home.HomeScene;
import nl.valderio.games.happyswiper.scene.swipe.SwipeScene;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppScene;
import nl.valderio.lib.app.AppSnapshot;
import nl.valderio.lib.app.AppUtil;

public class ApplicationMain extends Application {

    static {
        // Set in a static initializer so the property is already in place before any attach
        // service is looked up.
        System.setProperty("com.gluonhq.attach.debug", "false");
    }
    
    
    private static final AppLogger LOG = AppUtil.getLogger(ApplicationMain.class.getSimpleName());

    private static HostServices host_service = null;
    
    private static GameContext game_context = null;

    private SwipeScene swipe_scene = null;
    private AppScene root_scene = null;

    @Override
    public void start(Stage primaryStage) throws Exception {
        try {
            // initialize the game context
            SwiperContext.init();

            // setup the initial title
            primaryStage.setTitle(AppContext.getAppName());

            // create root pane to host the App
            Pane root_panel = AppContext.createRootPane();
            // This local Scene shadows the root_scene field; the field holding the HomeScene is
            // reached through this.root_scene further down.
            Scene root_scene = new Scene(root_panel);
            root_scene.setFill(Color.web("#000033"));
            primaryStage.setScene(root_scene);

            // show the stage
            primaryStage.show();

            // setup the stage after it's shown
            this.root_scene.start(primaryStage);
            
            host_service = getHostServices();
            
            primaryStage.addEventHandler(KeyEvent.KEY_TYPED, e -> {
                // Typing p or P saves a snapshot of the stage, but only when AppSnapshot has an
                // instance.
                if ("P".equals(e.getCharacter().toUpperCase())) {
                    AppSnapshot.getInstance().ifPresent( as -> as.saveSnapshot(primaryStage));
                }
            });
            
        } catch (Exception err) {
            // Startup failures are reported here rather than thrown, so start returns normally
            // instead of propagating the exception.
            AppUtil.debugException(err);
        }
    }

    @Override
    public void init() throws Exception {
        super.init();
        
        // instantiate the root scene which implements AppScene
        this.root_scene = new HomeScene();
    }
    
    @Override
    public void stop() {
        AndroidAudioPlayer.cleanup();
        if (game_context != null) {
            game_context.stopGame();
        }
    }

    public static void main(String[] args) {
        launch(args);
    }
    
    public static void openExternalLink(String link) {
        // Links requested before start has stored the host services are silently ignored.
        if (host_service != null) {
            host_service.showDocument(link);
        }
    }
    
    public static void setGameContext(GameContext game) {
        game_context = game;
    }
}
