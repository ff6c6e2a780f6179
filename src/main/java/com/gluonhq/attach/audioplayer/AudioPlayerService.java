/*
 * Playback contract keyed by long ids returned from the init methods; create returns a registered
 * platform implementation or empty.
 */
package com.gluonhq.attach.audioplayer;

import com.gluonhq.attach.util.Services;

import java.util.Optional;

public interface AudioPlayerService {

    static Optional<AudioPlayerService> create() {
        return Services.get(AudioPlayerService.class);
    }

    /**
     * The returned id is the handle the other methods take.
     */
    long initSound(String resourceName);
    long initMusic(String resourceName);
    void setCycleCount(long id, Integer count);
    void setVolume(long id, Float volume);
    void play(long id);
    void pause(long id);
    void resume(long id);
    void stop(long id);
    void cleanup(long id);

}
