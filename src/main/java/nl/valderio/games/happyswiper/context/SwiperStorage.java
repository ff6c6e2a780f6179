/*
 * Saves and restores one GameGrid as JSON in GridData.dat, inside a "storage" folder under the
 * app's private storage. The constructor resolves and creates the folder; if that fails, the error
 * is only logged and game_folder stays null, so paths become "null/GridData.dat". Passing null to
 * saveGrid deletes the file. loadGrid returns null when the file is missing, reading fails or the
 * JSON is rejected.
 */
package nl.valderio.games.happyswiper.context;

import com.gluonhq.attach.storage.StorageService;
import com.gluonhq.attach.util.Services;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import nl.valderio.games.happyswiper.game.GameGrid;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class SwiperStorage {
    private static final String GRID_DATA = "GridData.dat";
    private static final AppLogger LOG = AppUtil.getLogger(SwiperStorage.class.getSimpleName());

    private File game_folder = null;

    public SwiperStorage() {
        try {
            game_folder = new File(Services.get(StorageService.class)
                    .flatMap(StorageService::getPrivateStorage)
                    .orElseThrow(() -> new RuntimeException("Error accessing private storage folder")), "storage");

            // mkdir creates only the last folder level, and its result is not checked.
            if (game_folder != null && !game_folder.exists()) {
                game_folder.mkdir();
            }
        } catch (Exception ex) {
            LOG.severe("Storage error " + ex);
        }
    }

    public boolean hasGrid() {
        return new File(game_folder + "/" + GRID_DATA).exists();
    }

    public void saveGrid(GameGrid grid) {
        BufferedWriter out = null;
        try {
            File file = new File(game_folder + "/" + GRID_DATA);
            // A null grid clears the save, so hasGrid returns false afterwards.
            if (grid == null) {
                file.delete();
            } else {
                String json = grid.toJSON();
                // FileWriter truncates any existing file before writing.
                out = new BufferedWriter(new FileWriter(file));
                out.write(json);
                out.flush();
            }
        } catch (Exception ex) {
            LOG.severe("saveGrid error " + ex);
        } finally {
            try {
                // Errors while closing are ignored after the write has been attempted.
                if (out != null) out.close();
            } catch (IOException e) {}
        }
    }

    public GameGrid loadGrid() {
        BufferedReader in = null;
        try {
            File file = new File(game_folder + "/" + GRID_DATA);
            if (file.exists()) {
                StringBuilder json = new StringBuilder();
                in = new BufferedReader(new FileReader(file));
                String line;
                // readLine drops line breaks, so the lines are joined without separators before
                // parsing.
                while ((line = in.readLine()) != null) {
                    json.append(line);
                }

                GameGrid parsed = new GameGrid();
                // A false result from fromJSON falls through to return null.
                if (parsed.fromJSON(json.toString())) {
                    return parsed;
                }
            }
        } catch (Exception ex) {
            LOG.severe("loadGrid error " + ex);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {}
        }
        return null;
    }
}
