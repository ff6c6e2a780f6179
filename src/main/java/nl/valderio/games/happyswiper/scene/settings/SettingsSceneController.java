/*
 * Drives the settings screen: it localizes its texts, stores the language choice and the music and
 * sound-effect toggles in SwiperContext, and opens the about and help screens on the same stage.
 * FXMLLoader injects the annotated fields and then calls initialize, which must finish before any
 * handler runs because the handlers use the purchaser it creates. Purchase status flows from a
 * SwiperPurchase through status handlers. One handler, registered at start, falls back to the free
 * version on failure, and the restore button adds another that also reports each state in
 * restore_info.
 */
package nl.valderio.games.happyswiper.scene.settings;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.beans.Observable;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import nl.valderio.games.happyswiper.ApplicationDefines;
import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.games.happyswiper.context.SwiperPurchase;
import nl.valderio.games.happyswiper.context.SwiperPurchaseStatus;
import nl.valderio.games.happyswiper.scene.about.AboutScene;
import nl.valderio.games.happyswiper.scene.help.HelpScene;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

public class SettingsSceneController implements Initializable
{
    private static final AppLogger LOG = AppUtil.getLogger(SettingsSceneController.class.getSimpleName());
    private SettingsScene main_scene = null;
    /**
     * Created in initialize and shared by the startup check and the restore button, so both
     * register handlers on the same instance.
     */
    private SwiperPurchase purchaser = null;
    /**
     * Groups the two language radio buttons, so selecting one deselects the other.
     */
    private ToggleGroup language_group;

    @FXML
    private Label language_label;
    @FXML
    private Label music_label;
    @FXML
    private Label sfx_label;
    @FXML
    private Label restore_label;
    @FXML
    private Button back_button;
    @FXML
    private Button music_button;
    @FXML
    private Button sfx_button;
    @FXML
    private Button restore_button;

    @FXML
    private ImageView about_boa;
    @FXML
    private Text settings_title;
    @FXML
    private Text settings_version;
    @FXML
    private Text restore_info;
    @FXML
    private Text buttip_back;

    @FXML
    private RadioButton radio_e;
    @FXML
    private RadioButton radio_nl;
    
    @FXML
    private HBox restore_box;
    
    //
    //*****************************
    // initialize the controls

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        language_group = new ToggleGroup();
        radio_e.setToggleGroup(language_group);
        radio_nl.setToggleGroup(language_group);
        
        // Only a locale equal to plain Dutch selects the Dutch button; any other locale, including
        // one with a country part such as nl_NL, shows English.
        if(SwiperContext.getLocale().equals(new Locale("nl")))
            radio_nl.setSelected(true);
        else
            radio_e.setSelected(true);
        
        // add tooltips
        radio_e.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipLangE")));
        radio_nl.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipLangNL")));
        
        // set on change callback
        language_group.selectedToggleProperty().addListener((Observable toggle) -> 
        { 
            if(radio_nl.isSelected())
                SwiperContext.setLocale(new Locale("nl"));
            else
                SwiperContext.setLocale(Locale.ENGLISH);

            // update all Text with the resource around the UI...
            settings_title.setText(SwiperContext.getRsrcString("SettingsTitle"));
            // The SettingsVersion pattern is filled with the app name, the version and the app
            // type string, in that order.
            settings_version.setText(String.format(SwiperContext.getRsrcString("SettingsVersion"), ApplicationDefines.APPLIC_NAME, ApplicationDefines.APPLIC_VERSION, SwiperContext.getAppTypeString()));
            language_label.setText(SwiperContext.getRsrcString("LabelLanguage"));
            radio_e.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipLangE")));
            radio_nl.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipLangNL")));
            music_label.setText(SwiperContext.getRsrcString("LabelMusic"));
            music_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipMusic")));
            sfx_label.setText(SwiperContext.getRsrcString("LabelSFX"));
            sfx_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipSFX")));
            restore_label.setText(SwiperContext.getRsrcString("LabelBuyRestore"));
            restore_button.setText(SwiperContext.getRsrcString("RestorePurchase"));
            restore_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipRestore")));
            back_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipBack")));
            buttip_back.setText(SwiperContext.getRsrcString("ButtipBack"));
        });
        
        // setup the music and sfx buttons...
        FontIcon icon;
        // The toggle icon mirrors the stored music flag, and the button text is cleared so only
        // the 24-pixel white icon shows.
        if(SwiperContext.getPlayMusic())
            icon = FontIcon.of(FontAwesome.TOGGLE_ON);
        else
            icon = FontIcon.of(FontAwesome.TOGGLE_OFF);
        icon.setIconSize(24);
        icon.setIconColor(Color.WHITE);
        music_button.setText(null);
        music_button.setGraphic(icon);
        music_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipMusic")));
        
        if(SwiperContext.getPlaySFX())
            icon = FontIcon.of(FontAwesome.TOGGLE_ON);
        else
            icon = FontIcon.of(FontAwesome.TOGGLE_OFF);
        icon.setIconSize(24);
        icon.setIconColor(Color.WHITE);
        sfx_button.setText(null);
        sfx_button.setGraphic(icon);
        sfx_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipSFX")));
        
        // setup the back button
        icon = FontIcon.of(FontAwesome.ARROW_CIRCLE_O_LEFT);
        icon.setIconSize(48);
        icon.setIconColor(Color.WHITE);
        back_button.setText(null);
        back_button.setGraphic(icon);
        back_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipBack")));
        
        // setup the restore button
        restore_label.setText(SwiperContext.getRsrcString("LabelBuyRestore"));
        restore_button.setText(SwiperContext.getRsrcString("RestorePurchase"));
        restore_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipRestore")));
        // The status line stays hidden until a purchase state arrives through handle_purchase.
        restore_info.setVisible(false);

        // The restore row is shown only when SwiperPurchase reports purchases as available.
        if(SwiperPurchase.isPurchaseAvailable())
            restore_box.setVisible(true);
        else
            restore_box.setVisible(false);
        
        settings_title.setText(SwiperContext.getRsrcString("SettingsTitle"));
        settings_version.setText(String.format(SwiperContext.getRsrcString("SettingsVersion"), ApplicationDefines.APPLIC_NAME, ApplicationDefines.APPLIC_VERSION, SwiperContext.getAppTypeString()));
        
        // The purchaser must exist before check_purchases, which registers a handler on it and
        // loads products.
        purchaser = new SwiperPurchase();

        check_purchases();

        // Clicking the image opens the about screen in the window that holds the clicked node;
        // failures are only logged.
        about_boa.setOnMouseClicked(new EventHandler<MouseEvent>() 
        {
            @Override
            public void handle(MouseEvent event) 
            {
                try 
                {
                    AboutScene info_scene = new AboutScene();
                    Stage stage = (Stage) ((((Node)event.getSource()).getScene()).getWindow());
                    info_scene.start(stage);
                }
                catch(Exception e) 
                { 
                    LOG.severe("Logo OnMouseClicked " + e.getMessage());
                }
            }
        });
        
    }
    
    /**
     * Called by SettingsScene.start right after the FXML is loaded, so it runs after initialize.
     */
    public void setMainScene(SettingsScene scene)
    {
        main_scene = scene;
    }

    @FXML
    private void handleMusicButtonAction(ActionEvent event)
    {
        try
        {
            // Flips the stored flag first and then picks the icon from the new value, so the icon
            // shows the value just saved.
            SwiperContext.setPlayMusic(!SwiperContext.getPlayMusic());
            
            FontIcon icon;
            if(SwiperContext.getPlayMusic())
                icon = FontIcon.of(FontAwesome.TOGGLE_ON);
            else
                icon = FontIcon.of(FontAwesome.TOGGLE_OFF);
            icon.setIconSize(24);
            icon.setIconColor(Color.WHITE);
            music_button.setGraphic(icon);
        }
        catch(Exception e)
        {
            LOG.severe("handleMusicButtonAction " + e.getMessage());
        }
    }

    @FXML
    private void handleSFXButtonAction(ActionEvent event)
    {
        try
        {
            // Same flip-then-redraw order as the music button, applied to the sound-effect flag.
            SwiperContext.setPlaySFX(!SwiperContext.getPlaySFX());

            FontIcon icon;
            if(SwiperContext.getPlaySFX())
                icon = FontIcon.of(FontAwesome.TOGGLE_ON);
            else
                icon = FontIcon.of(FontAwesome.TOGGLE_OFF);
            icon.setIconSize(24);
            icon.setIconColor(Color.WHITE);
            sfx_button.setGraphic(icon);
        }
        catch(Exception e)
        {
            LOG.severe("handleSFXButtonAction " + e.getMessage());
        }
    }
 
    @FXML
    private void handleRestoreButtonAction(ActionEvent event)
    {
        try
        {
            // Each press registers handle_purchase on the shared purchaser and then loads products
            // again, so the resulting status updates are shown in restore_info.
            purchaser.addStatusHandler((SwiperPurchaseStatus.Status state) ->
            {
                handle_purchase(state);
            });

            purchaser.loadProducts();
        }
        catch(Exception e)
        {
            LOG.severe("handleRestoreButtonAction " + e.getMessage());
        }
    }
 
    @FXML
    private void handleBackButtonAction(ActionEvent event)
    {
        try
        {
            // Leaves settings for the help screen, reusing the window of the pressed button.
            HelpScene help_scene = new HelpScene();
            Stage stage = (Stage) ((((Node)event.getSource()).getScene()).getWindow());
            help_scene.start(stage);
        }
        catch(Exception e)
        {
            LOG.severe("handleBackButtonAction " + e.getMessage());
        }
    }
    
    //
    //********************************
    // INTERNAL METHODS
    //

    private void check_purchases()
    {
        try
        {
            // This startup check shows nothing on screen. READY, BUSY and SUCCEEDED leave the
            // purchase as it is, while UNAVAILABLE, CANCELLED or FAILED drop it through
            // SwiperPurchase.removePurchase.
            purchaser.addStatusHandler((SwiperPurchaseStatus.Status state) ->
            {
                switch(state)
                {
                    case READY:
                    case BUSY:
                    case SUCCEEDED:
                        // exit with no change in state
                        break;
                    case UNAVAILABLE:
                    case CANCELLED:
                    case FAILED:
                        // use free version
                        SwiperPurchase.removePurchase();
                        break;
                    // Reached only by an enum constant not listed above, which is just logged.
                    default:
                        LOG.severe("Unknown state " + state);
                        break;
                }
            });

            purchaser.loadProducts();
        }
        catch(Exception e)
        {
            LOG.severe("load_purchases " + e.getMessage());
        }
    }

    /**
     * Turns each purchase state into a localized message in restore_info; every state that removes
     * the purchase also shows why.
     */
    private void handle_purchase(SwiperPurchaseStatus.Status state)
    {
        LOG.debug("PURCHASE STATE " + state);
        switch(state)
        {
            case READY:
                restore_info.setText(SwiperContext.getRsrcString("RestoreReady"));
                restore_info.setVisible(true);
                // Redraws the version line so it picks up the current app type string.
                settings_version.setText(String.format(SwiperContext.getRsrcString("SettingsVersion"), ApplicationDefines.APPLIC_NAME, ApplicationDefines.APPLIC_VERSION, SwiperContext.getAppTypeString()));
                break;
            case SUCCEEDED:
                // nothing to do
                break;
            case CANCELLED:
                // user cancelled restore
                restore_info.setText(SwiperContext.getRsrcString("RestoreCancel"));
                restore_info.setVisible(true);
                SwiperPurchase.removePurchase();
                break;
            case FAILED:
                // failed restore, or purchases unavailable
                if(purchaser.isReady())
                    restore_info.setText(SwiperContext.getRsrcString("RestoreFailed"));
                else
                    restore_info.setText(SwiperContext.getRsrcString("PurchaseUnavail"));
                restore_info.setVisible(true);
                SwiperPurchase.removePurchase();
                break;
            case BUSY:
                restore_info.setText(SwiperContext.getRsrcString("RestoreBusy"));
                restore_info.setVisible(true);
                break;
            case UNAVAILABLE:
                restore_info.setText(SwiperContext.getRsrcString("PurchaseUnavail"));
                restore_info.setVisible(true);
                SwiperPurchase.removePurchase();
                break;
            default:
                LOG.severe("Unknown state " + state);
                break;
        }
    }

}
