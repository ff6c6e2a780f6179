/*
 * Sets the pause dialog's text from the resource bundle when FXMLLoader initializes the
 * controller.
 */
package nl.valderio.games.happyswiper.pause.pane;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class PausePaneController extends AnchorPane implements Initializable {
  private static final AppLogger LOG =
    AppUtil.getLogger(PausePaneController.class.getSimpleName());


  @FXML private AnchorPane pause_pane;
  @FXML private Text       pause_text;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    try {
      // A lookup failure is logged rather than thrown, and the text is left unchanged.
      pause_text.setText(SwiperContext.getRsrcString("Pause"));
    } catch (Exception e) {
      AppUtil.debugException(e);
    }
  }

  @FXML
  public void onKeyPressed(KeyEvent event) {

  }

  @FXML
  public void onMouseClicked(MouseEvent event) {

  }
}
