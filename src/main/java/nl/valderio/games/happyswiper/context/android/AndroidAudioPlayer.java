/*
 * Plays one bundled audio clip on Android through the Gluon Attach audio player service. The
 * constructor copies the clip from the classpath folder /sounds into a sounds folder in private
 * storage, registers the stored file as music or sound, and keeps the reference the service
 * returns. play, stop, pause and resume pass that reference to the service. The service and a map
 * from clip name to reference are static, so players built for the same clip name reuse the first
 * reference until the static cleanup releases all of them. Failures are only logged, and a player
 * that could not load keeps reference 0.
 */
package nl.valderio.games.happyswiper.context.android;

import com.gluonhq.attach.audioplayer.AudioPlayerService;
import com.gluonhq.attach.storage.StorageService;
import com.gluonhq.attach.util.Services;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class AndroidAudioPlayer  {

    private  static final AppLogger LOG = AppUtil.getLogger(AndroidAudioPlayer.class.getSimpleName());

    /**
     * Filled the first time a clip is loaded, so later players for the same clip skip init. Only
     * cleanup empties it.
     */
    private static final Map<String,Long> loaded_refs = new HashMap<String,Long>();

    /**
     * Stored by the first constructor that finds the service and shared by all instances. While it
     * is null, every playback method does nothing.
     */
    private static AudioPlayerService audio_service = null;
    private File    sounds_folder = null;
    private String  audio_clip = null;
    private double  audio_volume = 1.0;
    private long    audio_ref = 0;
    /**
     * Value passed to the service. The starting value 1 is what setCycleCount(2) would store.
     */
    private int     cycle_count = 1;


    public AndroidAudioPlayer(String clip, boolean ismusic) {

        try {


            LOG.info("AndroidAudioPlayer " + clip);

            // activate android Audio player
            sounds_folder = new File(
                    Services.get(StorageService.class)
                            .flatMap(service -> service.getPrivateStorage())
                            .orElseThrow(() -> new RuntimeException("Error accessing Private Storage folder")),
                    "sounds" );
            if(sounds_folder!=null) {
                if(sounds_folder.exists() == false){
                    sounds_folder.mkdir();
                }

                LOG.info("sounds_folder " + sounds_folder.getAbsolutePath());
                LOG.info("content " + Arrays.asList(sounds_folder.list()));

                // Looked up only while no service has been found, so a failed lookup is retried by
                // the next constructor.
                if(audio_service == null) {
                    Services.get(AudioPlayerService.class)
                            .ifPresent(service -> audio_service = service);
                }
                if(audio_service != null) {

                    // copy clip from resources to private storage
                    if(get_file_from_storage(clip).exists() == false) {
                        LOG.info("File " + clip + " not exists, start copy");
                        // The boolean result is ignored. The existence check below decides whether
                        // loading goes on, so a failed copy ends in the severe log.
                        new CopyFile().copy(clip);
                    }
                    // use the stored copy
                    File fname = get_file_from_storage(clip);
                    if(fname.exists() == true) {
                        // The cache key is the raw clip name, not the flattened file name, so only
                        // the first player for a clip calls init.
                        if(loaded_refs.containsKey(clip) == false) {

                            audio_clip = fname.getAbsolutePath();
                            LOG.info("File " + clip + " exists (" + audio_clip + ")");

                            if(ismusic == true) {
                                audio_ref = audio_service.initMusic(audio_clip);
                            } else {
                                audio_ref = audio_service.initSound(audio_clip);
                            }
                            loaded_refs.put(clip, audio_ref);

                        } else {
                            // On reuse audio_clip is not set and stays null for this instance.
                            audio_ref = loaded_refs.get(clip);
                        }
                    } else {
                        LOG.severe("File " + clip + " don't exists (" + fname.getAbsolutePath()+ ")");
                    }
                } else {
                    LOG.severe("AudioService not created");
                }
            } else {
                LOG.info("sounds_folder == NULL");
            }
        } catch (Exception ex) {
            LOG.severe("Player error " + ex);
        }
    }

    public void setCycleCount(int count) {

        // Converts a play count into the service value: setCycleCount(3) stores 2, negative counts
        // are stored unchanged, and 0 leaves the previous value in place.
        if(count > 0) {
            cycle_count = count-1;
        } else if(count<0) {
            cycle_count = count;
        }
    }

    public void setVolume(double volume) {

        audio_volume = volume;
    }

    public void play() {

        if(audio_service != null) {
            // Runs on a new thread so the caller does not wait. The fields are read when the
            // thread runs, and cycle count and volume are set before play is called.
            final Thread player_thread = new Thread(() -> {

                audio_service.setCycleCount(audio_ref, cycle_count);
                audio_service.setVolume(audio_ref, (float) audio_volume);
                audio_service.play(audio_ref);
            });
            player_thread.start();
        }
    }

    public void stop() {

        if(audio_service != null) {
            audio_service.stop(audio_ref);
        }
    }

    public void pause() {

        if(audio_service != null) {
            audio_service.pause(audio_ref);
        }
    }

    public void resume() {

        if(audio_service != null) {
            audio_service.resume(audio_ref);
        }
    }

    /**
     * Releases every cached reference and empties the map, so the next constructor for any clip
     * calls init again. Players built earlier keep their old reference. Does nothing if no service
     * was ever found.
     */
    public static void cleanup() {

        Iterator<String> iter = loaded_refs.keySet().iterator();
        if(audio_service != null) {
            while (iter.hasNext()) {
                String key = iter.next();
                audio_service.cleanup(loaded_refs.get(key));
            }
            loaded_refs.clear();
        }
    }

    // INTERNALS

    private boolean check_file_in_resources(String file_path)
    {
        if(file_path == null || file_path.isEmpty())
        {
            return false;
        }

        String resource_path=file_path;
        if(!file_path.startsWith("/")){
            resource_path= "/" + resource_path;
        }
        URL url = AndroidAudioPlayer.class.getResource(resource_path);

        return url!=null;
    }

    private File get_file_from_storage(String file_path) {

        // Flattens the clip path into one file name inside the sounds folder, e.g. fx/pop.wav is
        // stored as sounds/fx_pop.wav.
        return new File(sounds_folder, file_path.replaceAll("/", "_"));
    }

    // INTERNALS

    private class CopyFile {

        public CopyFile() {
        }

        /**
         * Reads from classpath /sounds/<clip> but writes to the flattened name, and copies only
         * when that file is missing. Returns false for a null or empty name or when copy_file
         * fails.
         */
        public Boolean copy(String clip) throws Exception {

            if(clip == null || clip.isEmpty()) {
                return Boolean.FALSE;
            }

            File audio_file = get_file_from_storage(clip);
            if(audio_file.exists() == false) {
                if(copy_file("/sounds/"+clip, audio_file.getAbsolutePath()) == false) {
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        }

        /**
         * Streams the resource to path_out in 1024-byte chunks. Returns false when the resource is
         * missing or writing fails.
         */
        private boolean copy_file(String path_in, String path_out) {
            try {
                InputStream audio_input;
                if((audio_input = AndroidAudioPlayer.class.getResourceAsStream(path_in)) == null) {
                    return false;
                }
                // Both streams are closed by try-with-resources. An IOException here, including
                // failure to open path_out, deletes the partial file, so a later player copies
                // again instead of finding an existing but truncated file.
                try (audio_input; OutputStream output_file = new FileOutputStream(path_out)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while((length = audio_input.read(buffer)) > 0) {
                        output_file.write(buffer, 0, length);
                    }
                    output_file.flush();
                    output_file.close();
                    return true;

                } catch(IOException ex){
                    LOG.severe("Error copying file" + ex);
                    new File(path_out).delete();
                }
            } catch(Exception ex){
                LOG.severe("Error copying file" + ex);
            }
            return false;
        }
    }
}
