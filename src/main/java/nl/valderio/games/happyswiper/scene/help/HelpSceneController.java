/*
 * Controller for the help layout, which acts as a hub screen. FXMLLoader injects the @FXML fields
 * and calls initialize. initialize replaces the text of three buttons with white 48-pixel icons
 * and localized tooltips, fills the help texts, and makes the logo image open the about screen.
 * Each navigation handler creates a new scene object and starts it on the window that owns the
 * clicked control. Navigation therefore reuses one Stage by swapping its root, and failures are
 * logged by message only.
 */
package nl.valderio.games.happyswiper.scene.help;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import nl.valderio.games.happyswiper.ApplicationDefines;
import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.games.happyswiper.scene.about.AboutScene;
import nl.valderio.games.happyswiper.scene.settings.SettingsScene;
import nl.valderio.games.happyswiper.scene.swipe.SwipeScene;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

// -----------------------------------------------------------------------
//                           C L A S S
// -----------------------------------------------------------------------
public class HelpSceneController implements Initializable
{
    private static final AppLogger LOG = AppUtil.getLogger( HelpSceneController.class.getSimpleName() );

    private HelpScene main_scene = null;

    @FXML
    private AnchorPane help_scene;
    @FXML
    private Button  back_button;
    @FXML
    private Button  about_button;
    @FXML
    private Button  settings_button;
    @FXML
    private ImageView about_boa;
    @FXML
    private Text    help_welcome;
    @FXML
    private Text    help_version;
    @FXML
    private Text    help_line1;
    @FXML
    private Text    help_line2;
    @FXML
    private Text    help_line3;
    @FXML
    private Text    help_line4;
    @FXML
    private Text    help_line5;
    @FXML
    private Text    help_line6;
    @FXML
    private Text    help_line7;
    @FXML
    private Text    help_line8;
    @FXML
    private Text    help_line9;
    @FXML
    private HBox    demo_box;
    @FXML
    private HBox    restore_box;
    @FXML
    private Text    help_line10;

    public void initialize(URL url, ResourceBundle rb)
    {
        // Create back-button
        //
        FontIcon icon = FontIcon.of(FontAwesome.ARROW_CIRCLE_O_LEFT);
        icon.setIconSize( 48 );
        icon.setIconColor( Color.WHITE );
        back_button.setText( null );
        back_button.setGraphic( icon );
        back_button.setTooltip( new Tooltip( SwiperContext.getRsrcString( "TooltipBack" ) ) );

        // Create about-button
        //
        icon = FontIcon.of(FontAwesome.COMMENTING);
        icon.setIconSize( 48 );
        icon.setIconColor( Color.WHITE );
        about_button.setText( null );
        about_button.setGraphic( icon );
        // TooltipAbout is a pattern filled with the application name.
        about_button.setTooltip( new Tooltip( String.format( SwiperContext.getRsrcString( "TooltipAbout" ), ApplicationDefines.APPLIC_NAME ) ) );

        // Create settings-button
        //
        icon = FontIcon.of(FontAwesome.COG);
        icon.setIconSize( 48 );
        icon.setIconColor( Color.WHITE );
        settings_button.setText( null );
        settings_button.setGraphic( icon );
        settings_button.setTooltip( new Tooltip( SwiperContext.getRsrcString( "TooltipSettings" ) ) );

        set_help_text();

        // Show about-scene 
        //
        about_boa.setOnMouseClicked(new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent event)
            {
                try
                {
                    AboutScene about_scene = new AboutScene();
                    about_scene.start((Stage) ((Node) event.getSource()).getScene().getWindow());
                } catch(Exception e) { LOG.severe( "Logo OnMouseClicked " + e.getMessage()); }
            }
        });
    }

    /**
     * Called by HelpScene after loading, to store the owning scene.
     */
    public void setMainScene(HelpScene scene)
    {
        this.main_scene = scene;
    }

    @FXML
    private void handleBackButtonAction(ActionEvent event)
    {
        // The swipe scene object is created outside the try, so only failures from start are
        // logged here.
        SwipeScene swipe_scene = new SwipeScene();
        try
        {
            swipe_scene.start((Stage) ((Node) event.getSource()).getScene().getWindow());
        } catch(Exception e) { LOG.severe( "handleBackButtonAction " + e.getMessage()); }
    }

    @FXML
    private void handleAboutButtonAction(ActionEvent event)
    {
        try
        {
            AboutScene about_scene = new AboutScene();
            about_scene.start((Stage) ((Node) event.getSource()).getScene().getWindow());
        } catch(Exception e) { LOG.severe( "handleAboutButtonAction " + e.getMessage()); }
    }

    @FXML
    private void handleSettingsButtonAction(ActionEvent event)
    {
        try
        {
            SettingsScene settings_scene = new SettingsScene();
            settings_scene.start((Stage) ((Node) event.getSource()).getScene().getWindow());
        } catch(Exception e) { LOG.severe( "handleSettingsButtonAction " + e.getMessage()); }
    }

    /**
     * Only the odd-numbered text lines are filled here, and the resource keys are offset from the
     * field names: HelpLine2 goes to help_line3, HelpLine3 or HelpLine3Desk goes to help_line5,
     * and HelpLine4 goes to help_line7.
     */
    private void set_help_text()
    {
        help_welcome.setText( String.format( SwiperContext.getRsrcString( "HelpWelcome" ), ApplicationDefines.APPLIC_NAME ) );
        // HelpVersion takes the version and then the app type string, without the application
        // name.
        help_version.setText( String.format( SwiperContext.getRsrcString( "HelpVersion" ), ApplicationDefines.APPLIC_VERSION, SwiperContext.getAppTypeString() ) );

        help_line1.setText( SwiperContext.getRsrcString( "HelpLine1" ) );
        help_line3.setText( SwiperContext.getRsrcString( "HelpLine2" ) );

        // Uses == on the enum, which is false for a null model, so a null device gets the
        // non-desktop HelpLine3 text.
        if( AppContext.getDeviceModel() == AppContext.DEVICE.DESKTOP ||
            AppContext.getDeviceModel() == AppContext.DEVICE.LAPTOP )
        {
            help_line5.setText( SwiperContext.getRsrcString( "HelpLine3Desk" ) );
        }
        else
        {
            help_line5.setText( SwiperContext.getRsrcString( "HelpLine3" ) );
        }

        help_line7.setText( SwiperContext.getRsrcString( "HelpLine4" ) );

        // The demo row is made visible on every call. Its text pattern receives the Integer 2, so
        // its placeholder must accept an integer, such as %d or %s.
        demo_box.setVisible(true);
        help_line9.setText( String.format( SwiperContext.getRsrcString( "HelpLineDemo" ), Integer.valueOf(2) ) );
    }
}
