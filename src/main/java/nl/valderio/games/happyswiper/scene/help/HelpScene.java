/*
 * Builds and shows the help screen in an existing window, with the same steps as the about screen.
 * It loads a platform-specific layout, applies the shared resource bundle, inserts a background
 * image behind all layout nodes, scales the root, links the controller, and swaps the root into
 * the window. Exceptions inside start are caught and handed to debugException rather than thrown.
 */
package nl.valderio.games.happyswiper.scene.help;

import javafx.fxml.FXMLLoader;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

// -----------------------------------------------------------------------
//                           C L A S S
// -----------------------------------------------------------------------
public class HelpScene
{
    private static final AppLogger LOG = AppUtil.getLogger( HelpScene.class.getSimpleName() );

    private HelpSceneController controller = null;

    public void start(Stage window) throws Exception
    {
        try
        {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(get_fxml_name()));
            fxmlLoader.setResources( SwiperContext.getResourceBundle() );
            AnchorPane root = fxmlLoader.load();

            // Background image
            //
            ImageView background = new ImageView(new Image(HelpScene.class.getResourceAsStream("/images/Background.jpg")));
            // Dividing by the scale factor sizes the image before ScaleWindow is applied to the
            // root: a max Y of 1920 at scale 2 gives a fit height of 960.
            background.setFitWidth( AppContext.getWindowBounds().getMaxX() / AppContext.getScale() );
            background.setFitHeight( AppContext.getWindowBounds().getMaxY() / AppContext.getScale() );
            root.getChildren().add(0, background);

            AppContext.ScaleWindow( root );

            controller = fxmlLoader.getController();
            controller.setMainScene(this);

            window.getScene().setRoot( root );
            window.show();
        } catch(Exception e) { AppUtil.debugException(e); }
    }

    /**
     * Phones on iOS or Android get the mobile or XL help layout; every other case uses the default
     * one.
     */
    private String get_fxml_name()
    {
        switch( AppContext.getOperatingSystem() )
        {
            case IOS:
            case ANDROID:
                switch (AppContext.getDeviceModel())
                {
                    case PHONE:
                        return "/fxml/HelpSceneMobile.fxml";
                    case PHONEPLUS:
                    case PHONEXL:
                        return "/fxml/HelpSceneMobileXL.fxml";
                    default:
                        return "/fxml/HelpScene.fxml";
                }
            default:
                return "/fxml/HelpScene.fxml";
        }
    }
}
