/*
 * Fills the demo dialog's texts from the app's resource strings after FXML injection and passes
 * clicks and touches on the dialog to its DemoPane. The link text is built by inserting the
 * website address into the DemoUrl pattern, and the link opens the site only on desktop and laptop
 * devices. An exception during setup is logged and stops the remaining steps, leaving later texts
 * and handlers unset.
 */
package nl.valderio.games.happyswiper.demo.pane;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Hyperlink;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;

import nl.valderio.games.happyswiper.ApplicationDefines;
import nl.valderio.games.happyswiper.ApplicationMain;
import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class DemoPaneController extends AnchorPane implements Initializable {

    private static final AppLogger LOG = AppUtil.getLogger(DemoPaneController.class.getSimpleName());

    private DemoPane main_pane = null;

    @FXML
    private AnchorPane demo_pane;
    @FXML
    private Text demo_header;
    @FXML
    private Text demo_text;
    @FXML
    private Hyperlink demo_link;
    @FXML
    private Text demo_restart;

    // INTERFACES

    @Override
    public void initialize(URL url, ResourceBundle resource_bundle) {
        try {
            demo_header.setText(SwiperContext.getRsrcString("DemoHeader"));

            demo_text.setText(SwiperContext.getRsrcString("DemoText"));

            demo_link.setText(String.format(SwiperContext.getRsrcString("DemoUrl"), ApplicationDefines.APPLIC_WEBSITE));
            // On other device models no action is registered, so the link only shows the text.
            if(AppContext.DEVICE.DESKTOP.equals(AppContext.getDeviceModel()) ||
               AppContext.DEVICE.LAPTOP.equals(AppContext.getDeviceModel())) {
                demo_link.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        ApplicationMain.openExternalLink(ApplicationDefines.APPLIC_WEBSITE);
                        event.consume();
                    }
                });
            }
            demo_restart.setText(SwiperContext.getRsrcString("DemoRestart"));

            // main_pane is read only when an event fires. initialize runs inside FXMLLoader.load,
            // before DemoPane calls setMainPane, so it is still null at this point.
            demo_pane.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> main_pane.fireEvent(event));
            demo_pane.addEventHandler(TouchEvent.TOUCH_PRESSED, event -> main_pane.fireEvent(event));
        } catch (Exception ex) {
            AppUtil.debugException(ex);
        }
    }

    /**
     * Called by DemoPane right after loading. Events that arrive before this call would
     * dereference null.
     */
    public void setMainPane(DemoPane pane) {

        main_pane = pane;
    }

}
