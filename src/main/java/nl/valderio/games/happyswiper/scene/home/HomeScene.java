/*
 * Starts the background music looping, then passes the same stage to a new SwipeScene, keeping the
 * player in a field.
 */
package nl.valderio.games.happyswiper.scene.home;

import javafx.stage.Stage;

import nl.valderio.games.happyswiper.context.SwiperAudioPlayer;
import nl.valderio.games.happyswiper.scene.swipe.SwipeScene;
import nl.valderio.lib.app.AppScene;

/**
 * Root scene: starts the background music and the game scene.
 */
public class HomeScene implements AppScene {
    private SwiperAudioPlayer music = null;

    @Override
    public void start(Stage stage) throws Exception
    {
        music = SwiperAudioPlayer.createMusic("HappySwiperMusic.wav");
        music.setCycleCount(SwiperAudioPlayer.INDEFINITE);
        music.play();

        // Music is started first, so it is already playing when the swipe scene takes over the
        // stage.
        new SwipeScene().start(stage);
    } // start

} // HomeScene
