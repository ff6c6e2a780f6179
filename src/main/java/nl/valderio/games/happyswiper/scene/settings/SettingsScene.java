/*
 * Loads the settings screen from an FXML layout chosen by platform and device model, localized
 * with the game's resource bundle. It puts a scaled background image behind the layout, scales the
 * tree and swaps it in as the root of the stage's existing scene, then gives the FXML controller a
 * back-reference to this object.
 */
package nl.valderio.games.happyswiper.scene.settings;

import javafx.fxml.FXMLLoader;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class SettingsScene
{
    private static final AppLogger LOG = AppUtil.getLogger(SettingsScene.class.getSimpleName());
    private SettingsSceneController controller = null;
    
    public SettingsScene() { }

    /**
     * Any failure while loading or showing is passed to AppUtil.debugException and is not rethrown
     * to the caller.
     */
    public void start(Stage window) throws Exception
    {
        try
        {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(get_fxml_name()));
            fxmlLoader.setResources(SwiperContext.getResourceBundle());
            AnchorPane root = fxmlLoader.load();

            // background image
            ImageView background = new ImageView(new Image(SettingsScene.class.getResourceAsStream("/images/Background.jpg")));
            // resize bg to match size
            background.setFitWidth(AppContext.getWindowBounds().getMaxX() / AppContext.getScale());
            // Width and height are divided by the app scale, so a 1080-wide window at scale 1.5
            // gives a 720-wide image.
            background.setFitHeight(AppContext.getWindowBounds().getMaxY() / AppContext.getScale());

            // Index 0 makes the image the first child, so it is drawn behind every control from
            // the FXML.
            root.getChildren().add(0, background);

            AppContext.ScaleWindow(root);

            controller = fxmlLoader.getController();
            controller.setMainScene(this);

            // This reuses the Scene already attached to the stage, so the stage must have one
            // before start is called.
            window.getScene().setRoot(root);
            window.show();
            root.requestFocus();
        }
        catch(Exception e)
        {
            AppUtil.debugException(e);
        }
    }
    
    private String get_fxml_name()
    {
        // Phone layouts apply only on iOS or Android; any other device model there falls through
        // to the default layout, as does every other system.
        switch (AppContext.getOperatingSystem()) 
        {
            case IOS:
            case ANDROID:
                switch (AppContext.getDeviceModel())
                {
                    case PHONE:
                        return "/fxml/SettingsSceneMobile.fxml";
                    case PHONEXL:
                    case PHONEPLUS:
                        return "/fxml/SettingsSceneMobileXL.fxml";

                }
            default:
                return "/fxml/SettingsScene.fxml";
        }
    }
}
