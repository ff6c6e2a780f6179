/*
 * Wraps one sound or music track behind a single API and picks the backend by platform: iOS and
 * Android use their own players, and other platforms use AudioClip for sounds and MediaPlayer for
 * music. Each factory creates at most one backend, and only when the matching SwiperContext
 * preference is on. Otherwise every field stays null and each control method does nothing.
 */
package nl.valderio.games.happyswiper.context;

import com.gluonhq.attach.util.Platform;

import javafx.scene.media.AudioClip;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

import nl.valderio.games.happyswiper.ApplicationDefines;
import nl.valderio.games.happyswiper.context.android.AndroidAudioPlayer;
import nl.valderio.games.happyswiper.context.ios.IOSAudioPlayer;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class SwiperAudioPlayer {

    /**
     * Equals the -1 that AudioClip and MediaPlayer use for endless repetition, so it can be passed
     * straight to setCycleCount.
     */
    public static final int INDEFINITE = -1;

    private static final AppLogger LOG = AppUtil.getLogger(SwiperAudioPlayer.class.getSimpleName());

    private AndroidAudioPlayer android_player = null;
    private IOSAudioPlayer ios_player = null;
    /**
     * After a factory call exactly one of these four players is non-null, or none when playback is
     * turned off.
     */
    private AudioClip audio_player = null;
    private MediaPlayer media_player = null;

    public static SwiperAudioPlayer createSound(String file) {
        SwiperAudioPlayer swiper_player = new SwiperAudioPlayer();
        // The preference is read at creation time, so a wrapper made while effects are off stays
        // silent even if the setting changes later.
        if (SwiperContext.getPlaySFX()) {
            if (Platform.isIOS()) {
                // The flag given to the platform players is false for sounds and true for music.
                swiper_player.ios_player = new IOSAudioPlayer(file, false);
            } else if (Platform.isAndroid()) {
                swiper_player.android_player = new AndroidAudioPlayer(file, false);
            } else {
                // The file name is resolved under SOUNDS_DIR on the classpath and turned into a
                // URL string for AudioClip.
                swiper_player.audio_player = new AudioClip(SwiperAudioPlayer.class.getResource(ApplicationDefines.SOUNDS_DIR + file).toExternalForm());
            }
        }
        return swiper_player;
    }

    public static SwiperAudioPlayer createMusic(String file) {
        SwiperAudioPlayer swiper_player = new SwiperAudioPlayer();
        if (SwiperContext.getPlayMusic()) {
            if (Platform.isIOS()) {
                swiper_player.ios_player = new IOSAudioPlayer(file, true);
            } else if (Platform.isAndroid()) {
                swiper_player.android_player = new AndroidAudioPlayer(file, true);
            } else {
                swiper_player.media_player = new MediaPlayer(new Media(SwiperAudioPlayer.class.getResource(ApplicationDefines.SOUNDS_DIR + file).toExternalForm()));
            }
        }
        return swiper_player;
    }

    public void setCycleCount(int count) {
        if (ios_player != null) {
            ios_player.setCycleCount(count);
        }
        if (android_player != null) {
            android_player.setCycleCount(count);
        }
        if (audio_player != null) {
            audio_player.setCycleCount(count);
        }
        if (media_player != null) {
            media_player.setCycleCount(count);
        }
    }

    /**
     * The JavaFX players take volumes from 0.0 to 1.0.
     */
    public void setVolume(double volume) {
        if (ios_player != null) {
            ios_player.setVolume(volume);
        }
        if (android_player != null) {
            android_player.setVolume(volume);
        }
        if (audio_player != null) {
            audio_player.setVolume(volume);
        }
        if (media_player != null) {
            media_player.setVolume(volume);
        }
    }

    public void play() {
        if (ios_player != null) {
            ios_player.play();
        }
        if (android_player != null) {
            android_player.play();
        }
        if (audio_player != null) {
            audio_player.play();
        }
        if (media_player != null) {
            media_player.play();
        }
    }

    public void stop() {
        if (ios_player != null) {
            ios_player.stop();
        }
        if (android_player != null) {
            android_player.stop();
        }
        if (audio_player != null) {
            audio_player.stop();
        }
        if (media_player != null) {
            media_player.stop();
        }
    }

    /**
     * AudioClip has no pause, so a desktop sound that is playing is not affected here.
     */
    public void pause() {
        if (ios_player != null) {
            ios_player.pause();
        }
        if (android_player != null) {
            android_player.pause();
        }
        if (media_player != null) {
            media_player.pause();
        }
    }

    public void resume() {
        if (ios_player != null) {
            ios_player.resume();
        }
        if (android_player != null) {
            android_player.resume();
        }
        // MediaPlayer.play after a pause continues from the paused position, so it serves as
        // resume.
        if (media_player != null) {
            media_player.play();
        }
    }

}
