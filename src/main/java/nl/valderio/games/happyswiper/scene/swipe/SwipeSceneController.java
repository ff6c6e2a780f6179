/*
 * FXML controller for the game screen. initialize sets up the buttons and texts, creates a
 * GameContext whose status events come back through handle_game_event, builds the grid and hooks
 * app lifecycle events. GameContext drives the UI: INIT and STARTED toggle the start and pause
 * controls, NEXT_LEVEL updates the level, and GAME_OVER opens a demo, purchase or next-level
 * dialog. All dialogs share dialog_pane as one overlay: each show adds a pane and hides the
 * controls, and each close hides the overlay and clears its children. setMainScene uses
 * game_context, so it must be called after FXML loading.
 */
package nl.valderio.games.happyswiper.scene.swipe;

import com.gluonhq.attach.lifecycle.LifecycleEvent;
import com.gluonhq.attach.lifecycle.LifecycleService;
import com.gluonhq.attach.util.Platform;
import com.gluonhq.attach.util.Services;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import nl.valderio.games.happyswiper.ApplicationDefines;
import nl.valderio.games.happyswiper.context.SwiperContext;
import nl.valderio.games.happyswiper.context.SwiperPurchase;
import nl.valderio.games.happyswiper.demo.pane.DemoPane;
import nl.valderio.games.happyswiper.game.GameContext;
import nl.valderio.games.happyswiper.game.GameStatus;
import nl.valderio.games.happyswiper.nextlevel.pane.NextLevelPane;
import nl.valderio.games.happyswiper.pause.pane.PausePane;
import nl.valderio.games.happyswiper.purchase.pane.PurchasePane;
import nl.valderio.games.happyswiper.scene.help.HelpScene;
import nl.valderio.lib.app.AppContext;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

public class SwipeSceneController extends AnchorPane implements Initializable {
    private final static AppLogger LOG = AppUtil.getLogger( SwipeSceneController.class.getSimpleName() );

    private SwipeScene main_scene = null;
    private GameContext game_context = null;
    /**
     * Remembers whether the user had already paused before the app went to the background, so
     * resuming the app does not unpause that game.
     */
    private boolean paused_before_background = false;

    @FXML private AnchorPane main_pane;
    @FXML private GridPane grid_pane;

    @FXML private Button start_button;
    @FXML private Button pause_button;
    @FXML private Button help_button;
    @FXML private Button buy_button;

    @FXML private Text app_name;
    @FXML private Text swipes;
    @FXML private Text level;
    @FXML private Text swipe_tip;
    @FXML private Text buttip_play;
    @FXML private Text buttip_help;

    /**
     * Single overlay host for the pause, next-level, demo and purchase panes. Its layout position
     * is taken from whichever pane is currently shown.
     */
    @FXML private Pane dialog_pane;

    private final EventHandler<MouseEvent> demoHandler = event -> {
        ignore_mouse_event( event );
    };

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb){
        try {
            app_name.setText(ApplicationDefines.APPLIC_NAME);

            // The pause button shows only an icon, and its text is cleared; set_pause later swaps
            // in a play icon while the game is paused.
            FontIcon icon = FontIcon.of( FontAwesome.PAUSE_CIRCLE_O );
            icon.setIconSize(48);
            icon.setIconColor( Color.WHITE );
            pause_button.setText(null);
            pause_button.setGraphic(icon);
            pause_button.setTooltip( new Tooltip( SwiperContext.getRsrcString( "TooltipPause" ) ) );
            // Start is visible and pause is hidden until a STARTED or INIT event reports that the
            // game is running.
            pause_button.setVisible(false);
            buttip_play.setVisible(false);

            start_button.setText( SwiperContext.getRsrcString( "Shuffle" ) );
            start_button.setTooltip( new Tooltip( SwiperContext.getRsrcString( "TooltipShuffle" ) ) );
            start_button.setVisible(true);

            buy_button.setText( SwiperContext.getRsrcString( "BuyLevels" ) );
            buy_button.setTooltip( new Tooltip( SwiperContext.getRsrcString( "TooltipBuy" ) ) );
            buy_button.setVisible(false);

            icon = FontIcon.of( FontAwesome.QUESTION );
            icon.setIconSize(48);
            icon.setIconColor( Color.WHITE );

            help_button.setText(null);
            help_button.setGraphic(icon);
            help_button.setTooltip( new Tooltip( SwiperContext.getRsrcString( "TooltipHelp" ) ) );

            // These texts stay empty until the INIT event fills in the level, the swipe count
            // binding and the tip.
            swipes.setText( "" );
            level.setText( "" );
            swipe_tip.setText( "" );

            dialog_pane.setVisible( false );

            game_context = new GameContext( this );
            // GameContext calls back with a GameStatus.Status, which handle_game_event turns into
            // UI changes.
            game_context.setEventHandler( event -> {
                handle_game_event( event );
            } );

            // Check if we already done all the levels
            if( game_context.isProLevelsFinished() ){
                // Passes 1 to createGameGrid when the pro levels are already finished, otherwise
                // 0.
                game_context.createGameGrid(1);
            }
            else{
                game_context.createGameGrid(0);
            }

            // Add LifeCycleService listeners for when the app is pausing or resuming;
            // a game that the user paused stays paused when the app resumes
            Services.get( LifecycleService.class )
                    .ifPresent( service -> {
                        service.addListener( LifecycleEvent.PAUSE, () -> {
                            // The flag must be read before pauseGame; read afterwards, it would
                            // always report paused.
                            paused_before_background = game_context.isPause();
                            game_context.pauseGame();
                        } );
                        service.addListener( LifecycleEvent.RESUME, () -> {
                            if( !paused_before_background ){
                                game_context.resumeGame();
                            }
                        } );
                    } );
        } // try
        catch( Exception e ){
            AppUtil.debugException( e );
        }
    } // initialize

    /**
     * The demo check comes first, so a finished demo opens the demo dialog even when the pro
     * levels are finished too. Only the end-of-levels purchase offer is opened here, with pre_buy
     * false.
     */
    public void setMainScene(SwipeScene scene){
        main_scene = scene;

        // Show the demo or purchase dialog when the playable levels are already finished.
        if( game_context.isDemoFinished() ){
            show_demo_message();
        }
        else if( game_context.isProLevelsFinished() ){
            show_purchase_message(false);
        }
    } // setMainScene

    public GridPane getGrid(){
        return grid_pane;
    } // getGrid()

    @FXML
    private void handlePauseButtonAction(ActionEvent event){
        try {
            if (game_context.isPause()) { // Resume after Pause
                set_pause( false );
            }
            else if (!game_context.isPause()) { // Pause the game
                set_pause( true );
            }
        }
        catch( Exception e ){
            LOG.severe( "handlePauseButtonAction " + e.getMessage() );
        }
    } // handlePauseButtonAction

    @FXML
    private void handleStartButtonAction(ActionEvent event){
        try {
            game_context.startGame();
            event.consume();
        }
        catch( Exception e ){
            LOG.severe( "handleStartButtonAction " + e.getMessage() );
        }
    } // handleStartButtonAction

    @FXML
    private void handleBuyButtonAction(ActionEvent event){
        try {
            show_purchase_message( true );
            event.consume();
        }
        catch( Exception e ){
            LOG.severe( "handleBuyButtonAction " + e.getMessage() );
        }
    } // handleBuyButtonAction

    @FXML
    private void handleHelpButtonAction(ActionEvent event){
        try {
            // Calls pauseGame directly rather than set_pause, so no pause dialog or icon change
            // happens before the help scene replaces this screen. The stage is found through the
            // clicked button's scene window.
            game_context.pauseGame();

            new HelpScene().start((Stage) ( (Node) event.getSource() ).getScene().getWindow() );
            event.consume();
        }
        catch( Exception e ){
            LOG.severe( "handleHelpButtonAction " + e.getMessage() );
        }
    } // handleHelpButtonAction

    /**
     * Consumes every key press so it goes no further than this handler.
     */
    @FXML private void onKeyPressed( final KeyEvent event ){
        try {
            event.consume();
        }
        catch( Exception e ){
            LOG.severe( "onKeyPressed " + e.getMessage() );
        }
    } // onKeyPressed

    /**
     * Maps GameContext status events to UI state. The swipe count is bound once on INIT and then
     * follows GameContext by itself, while the level text is set by hand on INIT and NEXT_LEVEL.
     * On GAME_OVER the demo dialog takes precedence, then the purchase offer, and only otherwise
     * is the purchase state checked and the next-level dialog shown.
     */
    private void handle_game_event( GameStatus.Status event){
        switch( event ){
            case INIT:
                level.setText( game_context.getLevel().toString() );
                swipes.textProperty().bind( game_context.getSwipeCount() );
                set_running( game_context.isRunning() );
                set_swipe_tip();
                break;

            case STARTED:
                set_running( true );
                set_swipe_tip();
                break;

            case NEXT_LEVEL:
                level.setText( game_context.getLevel().toString() );
                // Shows the start button again so the new level can be started.
                set_running( false );
                break;

            case GAME_OVER:
                if( game_context.isDemoFinished() ){  // De demo is gespeeld, bied de Pro-versie aan.
                    show_demo_message();
                }
                else if( game_context.isProLevelsFinished() ) {
                    show_purchase_message( false );
                }
                else{
                    new SwiperPurchase().checkProLevelsState(); // Check Purchase state
                    show_won_message();
                }
                break;

            default:
                break;
        }
    } // handle_game_event

    /**
     * Shows either the start button or the pause button with its tip, never both. Help is always
     * shown again. The buy button appears only when purchases are available and the pro version is
     * not owned.
     */
    private void set_running( boolean flag ){
        if( flag ){
            start_button.setVisible(false);
            pause_button.setVisible(true);

            buttip_play.setVisible( true );
            buttip_play.setText( SwiperContext.getRsrcString( "ButtipPause" ) );
        }
        else {
            start_button.setVisible(true);
            pause_button.setVisible(false);

            buttip_play.setVisible( false );
        }

        help_button.setVisible(true);
        buttip_help.setVisible(true);

        if( SwiperPurchase.isPurchaseAvailable() ) {
            if( SwiperPurchase.isProVersion() ){
                buy_button.setVisible( false );
            }
            else {
                buy_button.setVisible(true);
            }
        }
        else{
            buy_button.setVisible( false );
        }
    } // set_running

    /**
     * Each pause adds a new PausePane to dialog_pane, and resuming clears all children. That keeps
     * the overlay from holding more than one pause pane, as long as pause and resume alternate.
     */
    private void set_pause( boolean flag ) {
        try {
            if (flag) {  // Pause the game.
                game_context.pauseGame();

                // Change icon & tip to Resume
                FontIcon icon = FontIcon.of(FontAwesome.PLAY_CIRCLE_O);
                icon.setIconSize(48);
                icon.setIconColor(Color.WHITE);
                pause_button.setGraphic(icon);
                pause_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipPlay")));

                // Set the "Play" tip.
                buttip_play.setText( SwiperContext.getRsrcString( "ButtipPlay" ) );

                // Show the Pause-dialog
                PausePane pause_pane = new PausePane();
                dialog_pane.getChildren().add( pause_pane.getInstance() );
                dialog_pane.setLayoutX( pause_pane.getPrefX() );
                dialog_pane.setLayoutY( pause_pane.getPrefY() );
                dialog_pane.setVisible( true );
            }
            else { // Resume the game
                game_context.resumeGame();

                // Change icon & tip to Pause
                FontIcon icon = FontIcon.of(FontAwesome.PAUSE_CIRCLE_O);
                icon.setIconSize(48);
                icon.setIconColor(Color.WHITE);
                pause_button.setGraphic(icon);
                pause_button.setTooltip(new Tooltip(SwiperContext.getRsrcString("TooltipPause")));

                // Set the "Pause" tip.
                buttip_play.setText(SwiperContext.getRsrcString("ButtipPause"));

                // Hide the Pause-dialog
                dialog_pane.setVisible(false);
                dialog_pane.getChildren().clear();
            }
        }
        catch( Exception e ){
            LOG.severe( "set_pause " + e );
        }
    } // set_pause


    /**
     * Shows the shuffle prompt only on level 1 before the game runs. In every other case it shows
     * the mobile or desktop swipe tip, so level 3 on a desktop gets "SwipeTipDesktop".
     */
    private void set_swipe_tip() {
        if( game_context.getLevel().intValue() == 1 && !game_context.isRunning() ) {
            swipe_tip.setText( SwiperContext.getRsrcString( "StartShuffle" ) );
        }
        else {
            switch (AppContext.getOperatingSystem()) {
                case ANDROID:
                case IOS:
                    swipe_tip.setText( SwiperContext.getRsrcString( "SwipeTip" ) );
                    break;

                default:
                    swipe_tip.setText( SwiperContext.getRsrcString( "SwipeTipDesktop" ) );
                    break;
            }
        } // else
    } // set_swipe_tip()


    /**
     * Opens the next-level dialog, whose action calls goto_next_level. All controls are hidden
     * while the dialog is shown.
     */
    private void show_won_message(){
        try {
            NextLevelPane nextlevel_pane = new NextLevelPane();
            dialog_pane.getChildren().add( nextlevel_pane.getInstance() );
            dialog_pane.setLayoutX( nextlevel_pane.getPrefX() );
            dialog_pane.setLayoutY( nextlevel_pane.getPrefY() );
            dialog_pane.setVisible( true );
            nextlevel_pane.addEventHandler( event -> {
                goto_next_level();
                event.consume();
            } );

            // Verberg de buttons
            buy_button.setVisible(false);
            pause_button.setVisible(false);
            buttip_play.setVisible(false);

            start_button.setVisible(false);
            help_button.setVisible(false);
            buttip_help.setVisible(false);

            swipe_tip.setText( "" );
        }
        catch( Exception e ){
            LOG.severe( "show_won_message: " + e );
        }
    } // show_won_message

    /**
     * Closes the overlay before asking GameContext for the next level, so the dialog is gone
     * before the next level starts.
     */
    private void goto_next_level(){
        dialog_pane.setVisible( false );
        dialog_pane.getChildren().clear();

        // de volgende level
        game_context.nextLevel();

        swipe_tip.setText( "" );
    } // goto_next_level

    /**
     * Stops the game before opening the demo dialog, whose action restarts the game through
     * restart_game.
     */
    private void show_demo_message(){
        try {
            game_context.stopGame();

            DemoPane demo_pane = new DemoPane();
            dialog_pane.getChildren().add( demo_pane.getInstance() );
            dialog_pane.setLayoutX( demo_pane.getPrefX() );
            dialog_pane.setLayoutY( demo_pane.getPrefY() );
            dialog_pane.setVisible( true );
            demo_pane.addEventHandler( event -> {
                restart_game();
                event.consume();
            } );

            // Verberg de buttons
            buy_button.setVisible(false);
            pause_button.setVisible(false);
            buttip_play.setVisible(false);

            start_button.setVisible(false);
            help_button.setVisible(false);
            buttip_help.setVisible(false);

            swipe_tip.setText( "" );
        }
        catch( Exception e ){
            LOG.severe( "show_demo_message: " + e );
        }
    } // show_demo_message

    private void restart_game() {
        dialog_pane.setVisible( false );
        dialog_pane.getChildren().clear();

        game_context.restartGame();
    } // restart_game

    /**
     * Closes the overlay and restores the controls from the current running state, because opening
     * the purchase dialog hid them all.
     */
    private void resume_game() {
        dialog_pane.setVisible( false );
        dialog_pane.getChildren().clear();

        set_running( game_context.isRunning() );
        set_swipe_tip();
    } // resume_game

    /**
     * pre_buy is true when the dialog was opened from the buy button and false when it is the
     * end-of-levels offer. On desktop the demo dialog is shown instead. Otherwise a paused game is
     * resumed before the purchase pane is added.
     */
    private void show_purchase_message( boolean pre_buy ){
        try {
            if( Platform.isDesktop() ){ // Geen "in-app" purchase mogelijk.
                show_demo_message();
            }
            else{
                // Resume the game if it is paused
                if( game_context.isPause() ) {
                    game_context.resumeGame();
                }

                PurchasePane purchase_pane = new PurchasePane(pre_buy);
                dialog_pane.getChildren().add( purchase_pane.getInstance() );
                dialog_pane.setLayoutX( purchase_pane.getPrefX() );
                dialog_pane.setLayoutY( purchase_pane.getPrefY() );
                dialog_pane.setVisible( true );
                purchase_pane.addEventHandler(event -> {
                    // Closing a buy-button dialog just returns to the game. For the end-of-levels
                    // offer, a DIALOG_SHOWING event moves to the next level, and any other event
                    // type restarts the game.
                    if( pre_buy ){
                        resume_game();
                    }
                    else {
                        if( event.getEventType().equals( DialogEvent.DIALOG_SHOWING ) ) {
                            goto_next_level();
                        }
                        else{
                            restart_game();
                        }
                    }
                    event.consume();
                });

                // Verberg de buttons
                buy_button.setVisible(false);
                pause_button.setVisible(false);
                buttip_play.setVisible(false);

                start_button.setVisible(false);
                help_button.setVisible(false);
                buttip_help.setVisible(false);

                swipe_tip.setText("");
            }
        }
        catch( Exception e ){
            LOG.severe( "show_purchase_message: " + e );
        }
    } // show_purchase_message


    /**
     * Does nothing with the event and does not consume it.
     */
    private static void ignore_mouse_event( MouseEvent event){}

} // SwipeSceneController
