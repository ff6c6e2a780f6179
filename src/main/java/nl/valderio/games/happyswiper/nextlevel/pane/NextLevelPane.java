/*
 * Loads the next-level dialog from FXML with the app resource bundle, reports its preferred size
 * and a position within the fitted app area, and relays clicks or touches from its controller to
 * one registered handler. getInstance must run before the size and position getters, which read
 * the loaded root. A handler must be set through addEventHandler before the controller fires any
 * event, since fireEvent calls it directly.
 */
package nl.valderio.games.happyswiper.nextlevel.pane;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.games.happyswiper.context.SwiperEventHandler;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class NextLevelPane {
  private static final AppLogger LOG =
    AppUtil.getLogger(NextLevelPane.class.getSimpleName());

  private NextLevelPaneController controller = null;
  private SwiperEventHandler      handler;
  private AnchorPane              root;

  public Pane getInstance() throws Exception {
    // Any load failure is logged and turned into a null return rather than an exception, so
    // callers must check for null.
    try {
      FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(get_fxml_name()));
      fxmlLoader.setResources(SwiperContext.getResourceBundle());
      root = fxmlLoader.load();
      controller = fxmlLoader.getController();
      controller.setMainPane(this);
      return root;
    } catch (Exception e) {
      AppUtil.debugException(e);
      return null;
    }
  }

  public double getWidth() {
    return root.getPrefWidth();
  }

  public double getHeight() {
    return root.getPrefHeight();
  }

  public double getPrefX() {
    return (AppContext.getFitWidth() - root.getPrefWidth()) / 2;
  }

  public double getPrefY() {
    // Centres horizontally but puts the dialog a third of the spare height from the top, e.g. fit
    // height 900 and pref height 300 give y 200.
    return (AppContext.getFitHeight() - root.getPrefHeight()) / 3;
  }

  public void addEventHandler(SwiperEventHandler handler) {
    this.handler = handler;
  }

  void fireEvent(Event event) {
    handler.handleEvent(event);
  }

  /**
   * The switch has only a default, so every operating system maps to the same FXML path.
   */
  private String get_fxml_name() {
    switch (AppContext.getOperatingSystem()) {
      default :
        return "/fxml/NextLevelDialog.fxml";
    }
  }
}
