/*
 * Ties one puzzle grid to the swipe screen, the grid storage and a status listener. createGameGrid
 * restores the stored grid or builds a new one, then puts it on the screen's GridPane. It routes
 * each status the grid raises through handle_status, which updates the swipe counter, level and
 * storage and then passes the status to the listener and back into the grid through update_status.
 * setEventHandler has to come before createGameGrid, because update_status calls the listener
 * without a null check.
 */
package nl.valderio.games.happyswiper.game;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.layout.GridPane;

import nl.valderio.games.happyswiper.ApplicationMain;
import nl.valderio.games.happyswiper.context.SwiperAudioPlayer;
import nl.valderio.games.happyswiper.context.SwiperPurchase;
import nl.valderio.games.happyswiper.context.SwiperStorage;
import nl.valderio.games.happyswiper.scene.swipe.SwipeSceneController;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class GameContext 
{
	
  private static final AppLogger LOG = AppUtil.getLogger( GameContext.class.getSimpleName() );
  
  private SwipeSceneController controller = null;
  
  private final SwiperAudioPlayer sound_won;
  
  /**
   * Only swipes_str is handed out by getSwipeCount; while bound it mirrors this count as text.
   */
  private final IntegerProperty swipe_count;  
  private final StringProperty  swipes_str;
  private final SwiperStorage   game_store;
  
  private GameStatus  event_handler = null;
  
  private GameGrid    swipe_grid = null;
  private GridPane    grid_pane  = null;
  
  /**
   * Copied from the grid on INIT and raised by one on each GAME_OVER; nextLevel builds its grid
   * from this value.
   */
  private Integer     game_level = 1;
  
  private boolean     game_pause = false;

  public GameContext( final SwipeSceneController scene )
  {
    controller  = scene;
    swipe_count = new SimpleIntegerProperty();
    swipes_str  = new SimpleStringProperty();
    
    swipes_str.bind( swipe_count.asString() );
    
    game_store = new SwiperStorage();
    sound_won  = SwiperAudioPlayer.createSound( "CGE-victory-jingle.wav" );
  }
  
  public final void setEventHandler( GameStatus handler )
  {
    event_handler = handler;
  }
  
  public void createGameGrid( int level )
  {
    grid_pane = controller.getGrid();
    
    // A non-zero level asks for a fresh game, so the stored game is dropped first.
    if( level != 0 )
    {
      // clear old game first
      game_store.saveGrid( null );
    }
    
    swipe_grid = game_store.loadGrid(); 
    
    // Level 0 keeps a stored grid when one loads; createGrid turns level 0 into level 1.
    if( swipe_grid == null || level != 0 )
    {
      swipe_grid = new GameGrid();
      swipe_grid.createGrid( grid_pane.getPrefWidth(), level );
    }
    
    swipe_grid.setGameGrid( grid_pane );
    swipe_grid.setOnStatusChanged( event -> handle_status( event ) );
    
    // INIT copies the grid's level and swipe count into this context and tells the listener.
    handle_status( GameStatus.Status.INIT );
    
    ApplicationMain.setGameContext( this );
  }
  
  public Integer getLevel()
  {
    return game_level;
  }
  
  public void startGame()
  {
    // The count is zeroed before unbinding, so the shown text stays "0" while the shuffle's moves
    // raise swipe_count; STARTED binds it again.
    swipe_count.set( 0 );
    swipes_str.unbind();
    
    if( swipe_grid != null )
    {
      swipe_grid.startGame();
    }
  }

  public StringProperty getSwipeCount()
  {
    return swipes_str;
  }

  public boolean isRunning()
  {
    if( swipe_grid != null )
    {
      return swipe_grid.isRunning();
    }
    
    return false;
  }
  
  public void pauseGame()
  {
    if( swipe_grid != null )
    {
      // Saved before the status becomes PAUSE, so the stored grid keeps its earlier status; PAUSE
      // then makes the live grid ignore row and column moves.
      game_store.saveGrid( swipe_grid );
    }
    
    game_pause = true;
    update_status( GameStatus.Status.PAUSE  );
  }
  
  public void resumeGame()
  {
    if( swipe_grid != null )
    {
      // The live grid is replaced by the copy saved in pauseGame, so the pane, swipe count and
      // status handler have to be attached to it again.
      swipe_grid = game_store.loadGrid();
      swipe_grid.setGameGrid( grid_pane );
      swipe_count.set( swipe_grid.getSwipeCount() );
      swipe_grid.setOnStatusChanged( event -> handle_status( event ) );
    }
    
    game_pause = false;
    update_status( GameStatus.Status.RESUME );
  }
  
  public boolean isPause()
  {
    return game_pause;
  }
  
  public void stopGame()
  {
    pauseGame();
  }
  
  public boolean isDemoFinished()
  {
    if( game_level > 2 )
    {
      return true;
    }
    
    return false;
  }
  
  public boolean isProLevelsFinished()
  {
    // Returns false whenever the purchase check returns normally, at any level; only an exception
    // from that check gives true.
    try
    {
      if( SwiperPurchase.isPurchaseAvailable() && game_level > 2 )
        ;
      
      return false;
    }
    catch( Exception ignore ) { }
    return true;
  }
  
  public void nextLevel()
  {
    // GAME_OVER has already raised game_level, so this builds the next, larger grid; it is stored
    // at once and raises NEXT_LEVEL instead of INIT.
    swipe_grid = new GameGrid(); 
    swipe_grid.createGrid( grid_pane.getPrefWidth(), game_level );
    swipe_grid.setGameGrid( grid_pane );
    swipe_count.set( 0 );
    game_store.saveGrid( swipe_grid );
    swipe_grid.setOnStatusChanged( event -> handle_status( event ) );

    update_status( GameStatus.Status.NEXT_LEVEL );
  }
  
  public void restartGame()
  {
    // The stored game is dropped, then replaced by a new level 1 grid.
    game_store.saveGrid( null );
    
    swipe_grid = new GameGrid(); 
    swipe_grid.createGrid( grid_pane.getPrefWidth(), 1 );
    swipe_grid.setGameGrid( grid_pane );
    game_store.saveGrid( swipe_grid );
    swipe_grid.setOnStatusChanged( event -> handle_status( event ) );

    handle_status(GameStatus.Status.INIT);
  }
  
  /**
   * Receives every status the grid raises; START_SHUFFLE and any other status not listed is only
   * logged and never reaches the listener.
   */
  private void handle_status( GameStatus.Status event )
  {
    switch( event )
    {
    case INIT:
      game_pause  = false;
      game_level  = swipe_grid.getLevel();
      swipe_count.set( swipe_grid.getSwipeCount() );
      update_status( event );
      break;
      
    case STARTED:
      // Runs when the shuffle ends: redraw, zero the count and bind the shown text to it again.
      swipe_grid.setGameGrid( grid_pane );
      swipe_count.set( 0 );
      swipes_str.bind( swipe_count.asString() );
      update_status( event );
      break;
    case SWIPE:
      // A move only reorders the grid's nodes, so the pane is refilled after each one; this also
      // runs for every shuffle move.
      swipe_count.set( swipe_grid.getSwipeCount() );
      swipe_grid.setGameGrid( grid_pane );
      break;
    case GAME_OVER:
      // Take a break and enjoy your winnings :-)
      sound_won.play();
      // The level is raised before saving, but the saved grid still carries the level it was built
      // with.
      game_level++;
      game_store.saveGrid( swipe_grid );
      update_status( event );
      break;

    default:
      LOG.info( "Status event: " + event );
      break;
    }
  }
  
  private void update_status(GameStatus.Status status)
  {
    event_handler.onStatusChange( status );
    swipe_grid.setStatus( status );
  }
} // end GameContext
