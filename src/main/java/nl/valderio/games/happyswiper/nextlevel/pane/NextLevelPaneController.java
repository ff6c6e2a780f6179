/*
 * Fills the next-level dialog's texts from the resource bundle and forwards any mouse click or
 * touch press on its pane to the owning NextLevelPane. FXMLLoader calls initialize during load,
 * before NextLevelPane passes itself in through setMainPane.
 */
package nl.valderio.games.happyswiper.nextlevel.pane;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class NextLevelPaneController extends AnchorPane implements Initializable {
  private static final AppLogger LOG =
    AppUtil.getLogger(NextLevelPaneController.class.getSimpleName());

  /**
   * Null until setMainPane runs; the handlers read it only when an event arrives, so installing
   * them in initialize before it is set works.
   */
  private NextLevelPane main_pane = null;

  @FXML private AnchorPane nextlevel_pane;
  @FXML private Text       nextlevel_ready;
  @FXML private Text       nextlevel_congratulations;
  @FXML private Text       nextlevel_next;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    // A missing resource key or unbound FXML node is logged and skips the rest of this block, so
    // later texts and the event handlers may not be installed.
    try {
      nextlevel_ready.setText(SwiperContext.getRsrcString("WonLevel"));
      nextlevel_congratulations.setText(SwiperContext.getRsrcString("WonText"));
      nextlevel_next.setText(SwiperContext.getRsrcString("WonNext"));

      // Clicks and touch presses take the same fireEvent path, so either kind of input reaches the
      // pane's handler.
      nextlevel_pane.addEventHandler(MouseEvent.MOUSE_CLICKED,
        event -> {
          main_pane.fireEvent(event);
        });
      nextlevel_pane.addEventHandler(TouchEvent.TOUCH_PRESSED,
        event -> {
          main_pane.fireEvent(event);
        });
    } catch (Exception e) {
      AppUtil.debugException(e);
    }
  }

  public void setMainPane(NextLevelPane pane) {
    main_pane = pane;
  }

}
