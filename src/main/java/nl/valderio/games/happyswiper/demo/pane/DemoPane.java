/*
 * Loads the demo dialog from FXML with the app's resource bundle and exposes its root pane, size
 * and placement. The controller gets a back-reference and sends mouse and touch events to
 * fireEvent, which forwards them to the single registered handler.
 */
package nl.valderio.games.happyswiper.demo.pane;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.games.happyswiper.context.SwiperEventHandler;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class DemoPane {

    private static final AppLogger LOG = AppUtil.getLogger(DemoPane.class.getSimpleName());

    private DemoPaneController controller = null;
    private SwiperEventHandler handler = null;

    private AnchorPane root = null;


    /**
     * Logs the error and returns null when loading fails. The size and position getters read root,
     * so they need a successful call first.
     */
    public Pane getInstance() throws Exception {
        try
        {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(get_fxml_name()));
            fxmlLoader.setResources(SwiperContext.getResourceBundle());

            root = fxmlLoader.load();
            controller = fxmlLoader.<DemoPaneController>getController();
            controller.setMainPane(this);

            return root;
        }
        catch (Exception e)
        {
            AppUtil.debugException(e);
        }
        return null;
    }

    public double getWidth() {

        return root.getPrefWidth();
    }

    public double getHeight() {

        return root.getPrefHeight();
    }

    public double getPrefX() {

        // Centers horizontally: a fit width of 800 and a preferred width of 400 give x = 200.
        return (AppContext.getFitWidth() - root.getPrefWidth()) / 2.0;
    }

    public double getPrefY() {

        // Puts a third of the free vertical space above the dialog: a fit height of 900 and a
        // preferred height of 300 give y = 200.
        return (AppContext.getFitHeight() - root.getPrefHeight()) / 3.0;
    }

    public void addEventHandler(SwiperEventHandler handler) {

        // Holds one handler, and a later call replaces it. A handler must be set before the first
        // event arrives.
        this.handler = handler;
    }

    void fireEvent(Event event) {

        handler.handleEvent(event);
    }

    // INTERNALS

    private String get_fxml_name() {

        // Only the default case exists, so every operating system gets the same FXML file.
        switch (AppContext.getOperatingSystem()) {
            default:
                return "/fxml/DemoDialog.fxml";
        }
    }

}
