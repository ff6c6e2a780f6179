/*
 * Controller for the about layout. FXMLLoader creates it, injects the @FXML fields, and then calls
 * initialize. initialize turns the back button into a white icon with a localized tooltip. On
 * desktop and laptop it also hooks the two hyperlinks to open the website and privacy addresses.
 * It then fills every text from resource-bundle patterns. AboutScene passes itself in through
 * setMainScene after loading. The back button replaces the window's root with a new help screen.
 */
package nl.valderio.games.happyswiper.scene.about;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import nl.valderio.games.happyswiper.ApplicationDefines;
import nl.valderio.games.happyswiper.ApplicationMain;
import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.games.happyswiper.scene.help.HelpScene;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

// -----------------------------------------------------------------------
//                           C L A S S
// -----------------------------------------------------------------------
public class AboutSceneController implements Initializable
{
    /**
     * Passed as the argument of the AboutAlso pattern in set_about_text.
     */
    private static final String VirusMazeUrl = "http://www.games.example/virusmaze";
    private static final AppLogger LOG = AppUtil.getLogger( AboutSceneController.class.getSimpleName() );

    private AboutScene main_scene = null;

    @FXML
    private Button  back_button;
    @FXML
    private Text    about_title;
    @FXML
    private Text    about_version;
    @FXML
    private Text    about_line1;
    @FXML
    private Text    about_line2;
    @FXML
    private Text    about_line3;
    @FXML
    private Text    about_line4;
    @FXML
    private Hyperlink about_line5;
    @FXML
    private Text    about_line6;
    @FXML
    private Text    about_line7;
    @FXML
    private Text    about_line8;
    @FXML
    private Hyperlink about_line9;
    @FXML
    private Text    about_line11;
    @FXML
    private Text    about_line12;

    public void initialize(URL url, ResourceBundle rb)
    {
        // Create back-button
        //
        FontIcon icon = FontIcon.of(FontAwesome.ARROW_CIRCLE_O_LEFT);
        icon.setIconSize( 48 );
        icon.setIconColor( Color.WHITE );
        // Clearing the text leaves the icon as the button's only visible content.
        back_button.setText( null );
        back_button.setGraphic( icon );
        back_button.setTooltip( new Tooltip( SwiperContext.getRsrcString( "TooltipBack" ) ) );

        // equals is called on the constant, so a null device model counts as neither desktop nor
        // laptop. On any device other than desktop or laptop, the hyperlinks get no handlers here.
        if( AppContext.DEVICE.DESKTOP.equals( AppContext.getDeviceModel() ) ||
            AppContext.DEVICE.LAPTOP.equals( AppContext.getDeviceModel() ) )
        {
            // A mouse click and a touch press both open the same address. Consuming the event
            // stops it from reaching handlers further along the dispatch chain.
            about_line5.addEventHandler(MouseEvent.MOUSE_CLICKED, event ->
                                        {
                                            ApplicationMain.openExternalLink(ApplicationDefines.APPLIC_WEBSITE);
                                            event.consume();
                                        });
            about_line5.addEventHandler(TouchEvent.TOUCH_PRESSED, event ->
                                        {
                                            ApplicationMain.openExternalLink(ApplicationDefines.APPLIC_WEBSITE);
                                            event.consume();
                                        });

            about_line9.addEventHandler(MouseEvent.MOUSE_CLICKED, event ->
                                        {
                                            ApplicationMain.openExternalLink(ApplicationDefines.APPLIC_PRIVACY);
                                            event.consume();
                                        });
            about_line9.addEventHandler(TouchEvent.TOUCH_PRESSED, event ->
                                        {
                                            ApplicationMain.openExternalLink(ApplicationDefines.APPLIC_PRIVACY);
                                            event.consume();
                                        });
        }

        set_about_text();
    }

    /**
     * Called by AboutScene right after the layout is loaded, to store the owning scene.
     */
    public void setMainScene(AboutScene scene)
    {
        this.main_scene = scene;
    }

    /**
     * The Stage comes from the window that holds the clicked button, so the help screen reuses
     * that window. A failure is logged with its message only.
     */
    @FXML
    private void handleBackButtonAction(ActionEvent event)
    {
        try
        {
            HelpScene help_scene = new HelpScene();
            help_scene.start( (Stage) ((Node) event.getSource()).getScene().getWindow() );
        } catch(Exception e) { LOG.severe( "handleBackButtonAction " + e.getMessage()); }
    }

    /**
     * Each pattern comes from the resource bundle and is filled by String.format. A pattern with
     * more placeholders than arguments throws MissingFormatArgumentException, while extra
     * arguments are ignored. about_line7 is shown exactly as stored, without formatting.
     */
    private void set_about_text()
    {
        about_title.setText( SwiperContext.getRsrcString( "AboutTitle" ) );
        // AboutVersion takes three arguments, in this order: application name, version and app
        // type string.
        about_version.setText( String.format( SwiperContext.getRsrcString( "AboutVersion" ), ApplicationDefines.APPLIC_NAME, ApplicationDefines.APPLIC_VERSION, SwiperContext.getAppTypeString() ) );
        about_line1.setText( String.format( SwiperContext.getRsrcString( "AboutCreatedBy" ), ApplicationDefines.APPLIC_NAME ) );
        about_line2.setText( String.format( SwiperContext.getRsrcString( "AboutCompany" ), "Sample Software" ) );
        about_line3.setText( String.format( SwiperContext.getRsrcString( "AboutCity" ), "Amsterdam" ) );
        about_line4.setText( String.format( SwiperContext.getRsrcString( "AboutCountry" ), "The Netherlands" ) );
        about_line5.setText( String.format( SwiperContext.getRsrcString( "AboutWebsite" ), ApplicationDefines.APPLIC_WEBSITE ) );
        about_line7.setText( SwiperContext.getRsrcString( "AboutSoundsBy" ) );
        about_line9.setText( String.format( SwiperContext.getRsrcString( "AboutPrivacy" ), ApplicationDefines.APPLIC_PRIVACY ) );
        about_line11.setText( String.format( SwiperContext.getRsrcString( "AboutCopy" ), "Sample Software" ) );
        about_line12.setText( String.format( SwiperContext.getRsrcString( "AboutAlso" ), VirusMazeUrl ) );
    }
}
