package nl.valderio.games.happyswiper;

import com.gluonhq.attach.lifecycle.LifecycleEvent;
import com.gluonhq.attach.lifecycle.LifecycleService;
import com.gluonhq.attach.util.Services;
import com.gluonhq.attach.util.impl.ServiceFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.layout.GridPane;
import javafx.scene.robot.Robot;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.games.happyswiper.game.GameGrid;
import nl.valderio.lib.app.AppContext;

/**
 * Starts HappySwiper as the JavaFX launcher does (ApplicationMain init, start, stop) under a
 * temporary user.home, and plays it through its own views. Its lifecycle service keeps the
 * listeners of the program started last, so that a test can send the app to the background as a
 * phone does (the desktop's service never calls them).
 */
public final class TestProgram {

    private static final Path HOME;
    private static final Map<LifecycleEvent, List<Runnable>> LIFECYCLE = new EnumMap<>(LifecycleEvent.class);

    static {
        try {
            // The static block runs once per JVM, so every test shares this folder, its settings
            // and its files.
            HOME = Files.createTempDirectory("happyswiper-home");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // This is set before JavaFX starts or any program runs, so stored settings and the saved
        // grid land in the temporary folder.
        System.setProperty("user.home", HOME.toString());
        // Platform.startup may only be called once per JVM, which the static block ensures.
        Platform.startup(() -> { });
        // Without this, closing the last window in stop() would end JavaFX, and no later test
        // could start a program.
        Platform.setImplicitExit(false);
        // Every service this factory hands out shares the one static listener map.
        Services.registerServiceFactory(new ServiceFactory<LifecycleService>() {
            @Override
            public Class<LifecycleService> getServiceType() {
                return LifecycleService.class;
            }

            @Override
            public Optional<LifecycleService> getInstance() {
                return Optional.of(new LifecycleService() {
                    @Override
                    public void addListener(LifecycleEvent event, Runnable handler) {
                        LIFECYCLE.computeIfAbsent(event, e -> new ArrayList<>()).add(handler);
                    }

                    @Override
                    public void removeListener(LifecycleEvent event, Runnable handler) {
                        // Removing a handler of an event that never had one does nothing.
                        LIFECYCLE.getOrDefault(event, new ArrayList<>()).remove(handler);
                    }

                    @Override
                    public void shutdown() {
                        // This ends JavaFX for the rest of the JVM.
                        Platform.exit();
                    }
                });
            }
        });
    }

    public final ApplicationMain app = new ApplicationMain();
    public final Stage stage;

    private TestProgram() {
        // Clearing the map here makes toBackgroundAndBack reach only the listeners of this newest
        // program.
        LIFECYCLE.clear();
        stage = fx(() -> {
            app.init();
            Stage window = new Stage();
            app.start(window);
            return window;
        });
    }

    /**
     * Starts the program on a new window, with the stored settings and the saved grid, if any.
     */
    public static TestProgram start() {
        return new TestProgram();
    }

    public void stop() {
        fx(() -> {
            app.stop();
            stage.close();
            return null;
        });
    }

    public static Path home() {
        return HOME;
    }

    /**
     * A new game: no saved grid, English texts, music and sound effects on.
     */
    public static void reset() {
        // Deleting has no effect when no grid was saved.
        gridFile().delete();
        AppContext.setPreference(SwiperContext.PREF_LANG, "en");
        AppContext.setPreference(SwiperContext.PREF_MUSIC, "true");
        AppContext.setPreference(SwiperContext.PREF_SFX, "true");
    }

    public static File gridFile() {
        return HOME.resolve(".gluon/storage/GridData.dat").toFile();
    }

    /**
     * Saves a grid of the level whose first middle row is shifted one step right, so that
     * dragging its second tile onto its first wins the level.
     */
    public static void saveGridOneMoveFromSolved(int level) throws IOException {
        String json = fx(() -> {
            GameGrid grid = new GameGrid();
            grid.createGrid(450, level);
            return grid.toJSON();
        });
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        // Integer division rounds down: 7 rows give row 2.
        int row = data.get("rows").getAsInt() / 3;
        // Colours and ids shift alike, so each tile keeps its id with its colour.
        for (String key : new String[] {"colors", "ids"}) {
            JsonArray cols = data.getAsJsonArray(key);
            // The arrays are indexed column first. The last column is kept before the loop
            // overwrites it, so the row turns A B C D into D A B C.
            JsonElement last = cols.get(cols.size() - 1).getAsJsonArray().get(row);
            for (int c = cols.size() - 1; c > 0; c--) {
                cols.get(c).getAsJsonArray().set(row, cols.get(c - 1).getAsJsonArray().get(row));
            }
            cols.get(0).getAsJsonArray().set(row, last);
        }
        // On a fresh home the folder does not exist, and writeString would fail.
        gridFile().getParentFile().mkdirs();
        Files.writeString(gridFile().toPath(), data.toString());
    }

    /**
     * The app goes to the background and comes back: its PAUSE listeners run, then its RESUME ones.
     */
    public void toBackgroundAndBack() {
        fx(() -> {
            for (LifecycleEvent event : new LifecycleEvent[] {LifecycleEvent.PAUSE, LifecycleEvent.RESUME}) {
                // All PAUSE handlers run before any RESUME handler, each in the order it was
                // added.
                LIFECYCLE.getOrDefault(event, new ArrayList<>()).forEach(Runnable::run);
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends Node> T find(String id) {
        // This gives null when no node has the id. A node of another type fails with
        // ClassCastException where the caller uses it.
        return fx(() -> (T) stage.getScene().getRoot().lookup("#" + id));
    }

    public String text(String id) {
        Node node = find(id);
        // A node that is missing, or is neither Text nor Labeled, fails here with an
        // IllegalStateException from fx.
        return fx(() -> node instanceof Text ? ((Text) node).getText() : ((Labeled) node).getText());
    }

    public boolean visible(String id) {
        Node node = find(id);
        // A missing node counts as not visible rather than failing.
        return node != null && fx(node::isVisible);
    }

    public void press(String button_id) {
        // fire() skips the mouse, and a disabled button ignores it.
        ButtonBase button = find(button_id);
        fx(() -> {
            button.fire();
            return null;
        });
    }

    /**
     * Clicks the middle of the node with the system's mouse, then waits until the condition holds.
     */
    public void click(Node node, BooleanSupplier then) throws InterruptedException {
        // The JavaFX Robot must be used on the FX thread, and it moves the real pointer, so the
        // window must be on screen.
        fx(() -> {
            Bounds bounds = node.localToScreen(node.getBoundsInLocal());
            Robot robot = new Robot();
            robot.mouseMove(bounds.getCenterX(), bounds.getCenterY());
            robot.mouseClick(MouseButton.PRIMARY);
            return null;
        });
        // The wait runs outside fx, which leaves the FX thread free to deliver the click.
        waitUntil(then);
    }

    /**
     * Presses the mouse on one tile and releases it on another, as a drag does.
     */
    public void drag(Node from, Node to) {
        fx(() -> {
            // Both events go to the pressed tile, as during a real drag. Only the release's pick
            // result names the target tile.
            Event.fireEvent(from, mouse(MouseEvent.MOUSE_PRESSED, from, MouseButton.PRIMARY));
            Event.fireEvent(from, mouse(MouseEvent.MOUSE_RELEASED, to, MouseButton.PRIMARY));
            return null;
        });
    }

    /**
     * Presses and releases the secondary mouse button on a tile.
     */
    public void rightClick(Node tile) {
        fx(() -> {
            Event.fireEvent(tile, mouse(MouseEvent.MOUSE_PRESSED, tile, MouseButton.SECONDARY));
            Event.fireEvent(tile, mouse(MouseEvent.MOUSE_RELEASED, tile, MouseButton.SECONDARY));
            return null;
        });
    }

    public Node tile(int col, int row) {
        GridPane grid = find("grid_pane");
        // Every child needs both indices set, since a null index fails on unboxing. A cell with no
        // tile throws NoSuchElementException.
        return fx(() -> grid.getChildren().stream()
                .filter(n -> GridPane.getColumnIndex(n) == col && GridPane.getRowIndex(n) == row)
                .findFirst().orElseThrow());
    }

    /**
     * The middle cells, row by row: "SMILEY" or the fruit colour.
     */
    public List<Object> cells() {
        GridPane grid = find("grid_pane");
        // This assumes a square grid of tiles only: 9 children give 3 and 16 give 4. Rounding
        // absorbs float error such as 3.9999.
        int size = (int) Math.round(Math.sqrt(fx(() -> grid.getChildren().size())));
        List<Object> cells = new ArrayList<>();
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                Node cell = tile(col, row);
                cells.add(fx(cell::getUserData));
            }
        }
        return cells;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 polls of 50 ms give about ten seconds. The condition is read on the FX thread.
        for (int i = 0; i < 200; i++) {
            if (fx(condition::getAsBoolean)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public static <T> T fx(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        // On the FX thread itself, runLater followed by get would wait on its own thread until the
        // timeout.
        if (Platform.isFxApplicationThread()) {
            task.run();
        } else {
            Platform.runLater(task);
        }
        try {
            // A timeout or interrupt also becomes an IllegalStateException.
            return task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // This unwraps the cause so the test reports the code's own exception.
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A mouse event of the button on the node; the button is down while it is pressed.
     */
    private static MouseEvent mouse(EventType<MouseEvent> type, Node picked, MouseButton button) {
        // A button counts as down only on press; on release every button is up. The click count is
        // 1 and the coordinates are 0.
        boolean down = type == MouseEvent.MOUSE_PRESSED;
        return new MouseEvent(type, 0, 0, 0, 0, button, 1, false, false, false, false,
                down && button == MouseButton.PRIMARY, false, down && button == MouseButton.SECONDARY,
                false, false, false, new PickResult(picked, 0, 0));
    }
}
