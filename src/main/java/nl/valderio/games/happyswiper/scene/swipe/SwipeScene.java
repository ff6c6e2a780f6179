/*
 * Builds the main swipe screen and installs it into a window that must already have a Scene,
 * because only that scene's root is replaced. It picks an FXML layout by operating system and
 * device model, loads it with the app's resource bundle, and puts a background image behind every
 * other node. Then it scales the root, shifts it on iOS, links the controller back to this scene,
 * and shows the window. Exceptions raised while building are passed to AppUtil.debugException and
 * not rethrown, so callers never see the declared exception.
 */
package nl.valderio.games.happyswiper.scene.swipe;

import javafx.fxml.FXMLLoader;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppScene;
import nl.valderio.lib.app.AppUtil;

public class SwipeScene implements AppScene {
    private final static AppLogger LOG = AppUtil.getLogger( SwipeScene.class.getSimpleName() );
    private SwipeSceneController controller = null;

    @Override
    public void start(Stage window) throws Exception
    {
        try{
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource( get_fxml_name()));
            fxmlLoader.setResources(SwiperContext.getResourceBundle());

            AnchorPane root = fxmlLoader.load();

            // The image is sized to the app's fit dimensions, and index 0 puts it first among the
            // children so it is drawn behind the FXML content.
            ImageView background = new ImageView(new Image(SwipeScene.class.getResourceAsStream("/images/Background.jpg")));
            background.setFitWidth(AppContext.getFitWidth());
            background.setFitHeight(AppContext.getFitHeight());
            root.getChildren().add(0,background); // add background image as first component in root

            AppContext.ScaleWindow(root);

            // On iOS, shift the root down to the top of the usable window bounds
            switch( AppContext.getOperatingSystem() ){
                case IOS:
                    root.setTranslateY(AppContext.getWindowBounds().getMinY());
                    break;
                default:
                    break;
            }

            // The controller already ran initialize during load(), which created its GameContext;
            // setMainScene depends on that, so it must come after load.
            controller = fxmlLoader.getController();
            controller.setMainScene(this);

            // Set scene's rootNode to actual rootNode when ready
            window.getScene().setRoot(root);
            window.getScene().setFill(Color.LIGHTBLUE);
            window.setResizable(false);
            window.show();
            // Gives focus to the new root so key events go into this layout.
            root.requestFocus();

        }
        catch( Exception e ){
            AppUtil.debugException(e);
        }

    } // start

    /**
     * Uses the desktop layout by default and changes it only on iOS or Android. PHONE gives the
     * mobile layout, PHONEXL and PHONEPLUS give the XL layout, and any other model keeps the
     * default. For example, Android with PHONEPLUS returns "/fxml/SwipeSceneMobileXL.fxml".
     */
    private String get_fxml_name(){
        String result = "/fxml/SwipeScene.fxml";

        switch( AppContext.getOperatingSystem() ){
            case IOS:
            case ANDROID:
                switch (AppContext.getDeviceModel())
                {
                    case PHONE: result = "/fxml/SwipeSceneMobile.fxml";
                        break;
                    case PHONEXL:
                    case PHONEPLUS: result = "/fxml/SwipeSceneMobileXL.fxml";
                        break;
                }
                break;
        }
        return result;
    } // get_fxml_name()

} // SwipeScene
