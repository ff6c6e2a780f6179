/*
 * Models the puzzle board as a 3n by 3n array of cell nodes, with n set by the level. Cells exist
 * only on a cross made of the n middle columns and the n middle rows. The n by n centre starts as
 * smileys and the four arms as fruit; startGame shuffles with random row and column rotations, and
 * the player then rotates rows or columns by dragging or swiping inside the centre. Only the
 * centre is placed on the GridPane, so the owner redraws with setGameGrid after each SWIPE status.
 * The handler from setOnStatusChanged must be set before any move.
 */
package nl.valderio.games.happyswiper.game;

import com.google.gson.Gson;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.SwipeEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

import nl.valderio.games.happyswiper.context.SwiperAudioPlayer;
import nl.valderio.lib.app.AppLogger;
import nl.valderio.lib.app.AppUtil;

public class GameGrid
{
  private static final Image HAPPY_SMILEY = new Image( GameGrid.class.getResourceAsStream( "/images/PlayerHappy.png" ) );
  private static final Image STRAWBERRY   = new Image( GameGrid.class.getResourceAsStream( "/images/Strawberry.png"   ) );
  private static final Image APPLE        = new Image( GameGrid.class.getResourceAsStream( "/images/Apple.png"        ) );
  private static final Image BANANA       = new Image( GameGrid.class.getResourceAsStream( "/images/Banana.png"       ) );
  private static final Image BLUEBERRIES  = new Image( GameGrid.class.getResourceAsStream( "/images/Blueberries.png"  ) );
  private static final Image CHERRIES     = new Image( GameGrid.class.getResourceAsStream( "/images/Cherries.png"     ) );
  private static final Image GRAPES       = new Image( GameGrid.class.getResourceAsStream( "/images/Grapes.png"       ) );
  private static final Image KIWI         = new Image( GameGrid.class.getResourceAsStream( "/images/Kiwi.png"         ) );
  private static final Image LEMON        = new Image( GameGrid.class.getResourceAsStream( "/images/Lemon.png"        ) );
  private static final Image PEAR         = new Image( GameGrid.class.getResourceAsStream( "/images/Pear.png"         ) );
  private static final Image PINEAPPLE    = new Image( GameGrid.class.getResourceAsStream( "/images/Pineapple.png"    ) );
  private static final Image TANGERINE    = new Image( GameGrid.class.getResourceAsStream( "/images/Tangerine.png"    ) );
  private static final Image WATERMELON   = new Image( GameGrid.class.getResourceAsStream( "/images/Watermelon.png"   ) );
  
  /**
   * Paired by index with CEL_IMAGES: index 0 is the smiley's yellow and 1 to 12 are the arm cells.
   * The colours repeat from index 7, so only the index tells which fruit a cell shows.
   */
  private static final Color[] CEL_COLORS = {
      Color.YELLOW,
      Color.BLUE,
      Color.GREEN,
      Color.RED,
      Color.BROWN,
      Color.WHITESMOKE,
      Color.ORANGE,
      Color.BLUE,
      Color.GREEN,
      Color.RED,
      Color.BROWN,
      Color.WHITESMOKE,
      Color.ORANGE
    };
  
  private static final Image[] CEL_IMAGES = {
      HAPPY_SMILEY,
      BANANA,
      GRAPES,
      PINEAPPLE,
      PEAR,
      STRAWBERRY,
      TANGERINE,
      LEMON,
      APPLE,
      CHERRIES,
      KIWI,
      BLUEBERRIES,
      WATERMELON
    };
  
  /**
   * userData marker of the centre cells; every other cell holds its colour's toString text, or ""
   * until set_colors colours it.
   */
  private static final String SMILEY = "SMILEY";
  
  private static final AppLogger LOG = AppUtil.getLogger( GameGrid.class.getSimpleName() );

  private final SwiperAudioPlayer sound_swipe;
  private final SwiperAudioPlayer sound_nogo;
  private GameStatus.Status       status = null;
  
  private GameStatus status_handler = null;
  
  private int swipe_count = 0;
  
  /**
   * Indexed [col][row], with null outside the cross; moves only shift node references, and each
   * node keeps the "col/row" id of the spot where it was created.
   */
  private Node[][]  thegrid  = null;
  private double    cel_size = 0;
  
  private int cols = 0;
  private int rows = 0;
  
  /**
   * Centre cell under the last primary press, or null when the press was outside the centre.
   */
  private CelPos     cel_pos = null;
  private int        level   = 1;
  /**
   * Off during the shuffle, so random moves play no swipe sound.
   */
  private boolean    is_sound = true;
  
  private final EventHandler<MouseEvent> mouseHandler = event -> 
  {
    try
    {
      if( event != null )
      {
        if( event.isPrimaryButtonDown() )
        {
          // Presses are ignored once the whole centre shows smileys.
          if( event.getEventType() == MouseEvent.MOUSE_PRESSED && !grid_is_happy( true ) )
          {
            ((Pane)event.getSource()).setCursor( Cursor.HAND );
            cel_pos = find_cel( event.getPickResult().getIntersectedNode().getId() );
          }
        }
        else
        {
          if( event.getEventType() == MouseEvent.MOUSE_RELEASED )
          {
            ((Pane)event.getSource()).setCursor( Cursor.DEFAULT );
            // The rectangle and the image carry their stack's id, so hitting either finds the same
            // cell.
            move_cel( cel_pos, find_cel( event.getPickResult().getIntersectedNode().getId() ) );
            cel_pos = null;
          }
        }
        
        event.consume();
      }
    }
    catch( Exception e )
    {
      LOG.severe( "MouseEvent " +  e.getMessage() );
    }
  };
  
  private final EventHandler<SwipeEvent> swipeHandler = event -> 
  {
    try
    {
      if( event != null )
      {
        CelPos cel = find_cel( event.getPickResult().getIntersectedNode().getId() );
        
        if( cel != null && !grid_is_happy( true ) )
        {
          // Up passes +1 because move_col with positive steps moves cells toward row 0, the top.
          if( event.getEventType() == SwipeEvent.SWIPE_RIGHT )
          {
            move_row( cel.row, 1 );
          }
            
          if( event.getEventType() == SwipeEvent.SWIPE_LEFT )
          {
            move_row( cel.row, -1 );
          }
           
          if( event.getEventType() == SwipeEvent.SWIPE_DOWN )
          {
            move_col( cel.col, -1 );
          }
            
          if( event.getEventType() == SwipeEvent.SWIPE_UP )
          {
            move_col( cel.col, 1 );
          }
        }
        
        event.consume();        
      }
    }
    catch( Exception e )
    {
      LOG.severe( "SwipeEvent " +  e.getMessage() );
    }
  };

  public GameGrid()
  {
    sound_swipe = SwiperAudioPlayer.createSound( "NFF-tiny-whip.wav" );
    sound_nogo  = SwiperAudioPlayer.createSound( "NFF-no-go.wav" );
  }
  
  public final void setOnStatusChanged( GameStatus handler )
  {
    status_handler = handler;
  }
  
  public void createGrid( double width, int level )
  {
    // Level 0 is treated as level 1.
    this.level = (level == 0) ? 1 : level;
    
    cols    = grid_view() * 3;
    rows    = grid_view() * 3;
    // Example: width 600 at level 1 gives 600 / 3 = 200, floored and less 15, so 185.
    cel_size = width / grid_view();
    cel_size = Math.floor( cel_size ) - 15;
    
    create_grid();
    set_colors();
  }
  
  public void startGame()
  {
    // START_SHUFFLE is set first, so the random moves skip the game-over check; their swipe count
    // is reset again when the shuffle ends.
    update_status( GameStatus.Status.START_SHUFFLE );
    swipe_count = 0;
    randomize().play();
  }
  
  public GameStatus.Status getStatus()
  {
    return status;
  }
  
  public void setStatus(GameStatus.Status stat)
  {
    status = stat;
  }

  public int getSwipeCount()
  {
    return swipe_count;
  }
  
  public int getLevel()
  {
    return level;
  }

  public boolean isRunning()
  {
    // A freshly built, unshuffled grid has all smileys in the centre and so reports not running.
    return !grid_is_happy( true );
  }

  public void setGameGrid(GridPane grid_pane)
  {
    // Refilling the pane drops any drag in progress.
    grid_pane.getChildren().clear();
    cel_pos = null;
    
    for( int col = 0; col < grid_view(); col++ )
    {
      for( int row = 0; row < grid_view(); row++ )
      {
        // The centre block starts at index n in both directions.
        grid_pane.add( thegrid[col + grid_view()][row + grid_view()], col, row );
      }
    }
  }
  
  public String toJSON()
  {
    GridData data = new GridData();
    Gson gson = new Gson();
    String json = null;
    
    try
    {
      data.cols     = this.cols;
      data.rows     = this.rows;
      // A null status is saved as INIT.
      data.status   = this.status == null ? GameStatus.Status.INIT.name() : this.status.name();
      data.level    = this.level;
      data.swipes   = this.swipe_count;
      data.celsize  = this.cel_size;
      data.colors   = new String[cols][rows];
      data.ids      = new String[cols][rows];
      
      for( int c = 0; c < cols; c++ )
      {
        for( int r = 0; r < rows; r++ )
        {
          // Spots outside the cross stay null in both arrays, and fromJSON skips them.
          if( this.thegrid[c][r] != null )
          {
            data.colors[c][r] = (String)this.thegrid[c][r].getUserData();
            data.ids[c][r]    = this.thegrid[c][r].getId();
          }
        }
      }
      
      json = gson.toJson( data );
    }
    catch( Exception e )
    {
      LOG.severe( "toJSON: " + e );
      json = "{}";
    }
    
    return json;
  }
  
  public boolean fromJSON( String json )
  {
    try
    {
      Gson gson = new Gson();

      GridData data = gson.fromJson( json, GridData.class );
      
      // The level has to be restored before create_grid, since grid_view sizes the cross from it.
      this.status     = (data.status == null) ? GameStatus.Status.INIT : GameStatus.Status.valueOf( data.status );
      this.swipe_count = data.swipes;
      this.cel_size    = data.celsize;
      this.cols        = data.cols;
      this.rows        = data.rows;
      this.level       = data.level;
      
      create_grid();
      
      for( int c = 0; c < cols; c++ )
      {
        for( int r = 0; r < rows; r++ )
        {
          if( data.colors[c][r] != null )
          {
            // Each new stack takes the id of the node saved at this spot, so find_cel and
            // cel_index see the same ids as before saving.
            StackPane stack = (StackPane)thegrid[c][r];
            
            stack.setId( data.ids[c][r] );
            
            Color color;
            
            if( SMILEY.equals( data.colors[c][r] ) )
            {
              color = CEL_COLORS[0];
              stack.setUserData( SMILEY );
            }
            else
            {
              // userData holds Color.toString text, a 0x hex form that Color.web reads back.
              color = Color.web( data.colors[c][r] );
              stack.setUserData( color.toString() );
            }
            
            Rectangle rect = (Rectangle)stack.getChildren().get( 0 );
            rect.setFill( color );
            rect.setId( data.ids[c][r] );
            
            ImageView img = null;
            
            // Both tests are needed because colours repeat; for example, BLUE is at 1 and at 7,
            // and cel_index picks the index set_colors gave this cell.
            for( int idx = 0; idx < CEL_COLORS.length; idx++ )
            {
              if( CEL_COLORS[idx].equals( color ) && idx == cel_index( data.ids[c][r] ) )
              {
                img = new ImageView( CEL_IMAGES[idx] );
                break;
              }
            }
            
            if( img != null )
            {
              img.setId( data.ids[c][r] );
              scale_image( img );
              stack.getChildren().add( img );
            }
          }
        }
      }
    }
    catch( Exception e )
    {
      LOG.severe( "fromJSON: " + e );
      return false;
    }
    
    return true;
  }
  
  /**
   * Maps level to n, the side of the visible centre: 1 gives 3, 2 gives 4, 3 gives 5 and any other
   * level gives 6.
   */
  private int grid_view()
  {
    switch( level )
    {
    case 1:
      return 3;
      
    case 2:
      return 4;
      
    case 3:
      return 5;
      
    default:
      return 6;
    }
  }
  
  // Index in CEL_IMAGES that set_colors gives the cel with this id, its "col/row" when created:
  // the colors repeat in CEL_COLORS, so a color alone does not tell the fruit
  private int cel_index(String id)
  {
    // Example with n = 3 and id "7/4": row 4 is a middle row, so at is column 7; 7 / 3 is 2, not
    // the middle, and 7 is at least 3, so the result is 7 - 3 + 1 = 5, the second cell of the
    // right arm.
    String[] pos = id.split( "/" );
    int      row = Integer.parseInt( pos[1] );
    int      at  = (row / grid_view() == 1) ? Integer.parseInt( pos[0] ) : row; // place on its line of the cross
    
    if( at / grid_view() == 1 )
    {
      return 0; // a middle cel, the smiley
    }
    
    return (at < grid_view()) ? at + 1 : at - grid_view() + 1;
  }
  
  private void create_grid()
  {
    thegrid = new Node[cols][rows];
    
    for( int col = 0; col < cols; col++ )
    {
      for( int row = 0; row < rows;row++ )
      {
        // Centre cells pass both tests; the null check in add_cel keeps them from being made
        // twice.
        if( (col >= grid_view() && col < 2 * grid_view()) )
        {
          add_cel( col, row );
        }
        
        if( (row >= grid_view() && row < 2 * grid_view()) )
        {
          add_cel( col, row );
        }
      }
    }
  }
  
  private void add_cel(int col, int row)
  {
  	if( thegrid[col][row] == null )
  	{
      StackPane stack = new StackPane();
      stack.setId( col + "/" + row );
      // The empty userData tells set_colors the cell still needs a colour.
      stack.setUserData( "" );
      stack.addEventHandler( MouseEvent.ANY, mouseHandler );
      stack.addEventHandler( SwipeEvent.ANY, swipeHandler );
      
      Rectangle rect = new Rectangle();
      
      rect.setId( stack.getId() );
      rect.setWidth( cel_size );
      rect.setHeight( cel_size );
      rect.setFill( Color.WHITE );
      
      stack.getChildren().add( rect );
      
      thegrid[col][row] = stack;
  	}
  }
  
  private void set_colors()
  {
    StackPane   stack;
    Rectangle   rect;
    ImageView   img;
    Color       color;
    int         color_idx = 1;
    
    // Set center colors
    for( int col = 0; col < grid_view(); col++ )
    {
      for( int row = 0; row < grid_view(); row++ )
      {
        stack = (StackPane)thegrid[col + grid_view()][row + grid_view()];
        stack.setUserData( SMILEY );
        
        rect = (Rectangle)stack.getChildren().get( 0 );
        rect.setFill( Color.YELLOW );
          
        img = new ImageView( HAPPY_SMILEY );
        img.setId( stack.getId() );
        scale_image( img );
        stack.getChildren().add( img );
      }
    }
      
    // Set left and right colors  
    for( int row = 0; row < rows; row++ )
    {
      if( thegrid[0][row] != null )
      {
        color_idx = 1;
        
        for( int col = 0; col < cols; col++ )
        {
          stack = (StackPane)thegrid[col][row];
          
          if( ((String)stack.getUserData()).isEmpty() )
          {
            color = CEL_COLORS[color_idx];
            stack.setUserData( color.toString() );
              
            rect = (Rectangle)stack.getChildren().get( 0 );
            rect.setFill( color );
              
            img = new ImageView( CEL_IMAGES[color_idx++] );
            img.setId( stack.getId() );
            scale_image( img );
            stack.getChildren().add( img );
          }
        }
      }
    }
      
    // Set top and bottom colors    
    for( int col = 0; col < cols; col++ )
    {
      if( thegrid[col][0] != null )
      {
        color_idx = 1;
        
        for( int row = 0; row < rows; row++ )
        {
          stack = (StackPane)thegrid[col][row];
          
          if( ((String)stack.getUserData()).isEmpty() )
          {
            color = CEL_COLORS[color_idx];
            stack.setUserData( color.toString() );
            
            rect = (Rectangle)stack.getChildren().get( 0 );
            rect.setFill( color );
              
            img = new ImageView( CEL_IMAGES[color_idx++] );
            img.setId( stack.getId() );
            scale_image( img );
            stack.getChildren().add( img );
          }
        }
      }
    }
  }
  
  private void scale_image(ImageView img)
  {
    double scale = 1.0;
    
    // Level 1 keeps full size, level 2 uses 0.8 and higher levels 0.6, as cells get smaller.
    switch( level )
    {
    case 1:
      scale = 1.0;
      break;
      
    case 2:
      scale = 0.8;
      break;
      
    default:
      scale = 0.6;
      break;
    }
    
    img.setScaleX( scale );
    img.setScaleY( scale );
  }
  
  /**
   * Rotates the whole array row, arms included, |steps| times; positive steps move each cell one
   * column right, and the last cell wraps to column 0. A move counts as one swipe however many
   * steps it takes; zero steps plays the no-go sound, and while paused nothing happens.
   */
  private void move_row( int row, int steps )
  {
    double  d = Math.signum( steps );
    Node    cel;
    
    // row is relative to the centre and is turned into an array index.
    int r = row + grid_view();
    
    if( status != GameStatus.Status.PAUSE )
    {
      if( Math.abs( steps ) > 0 )
      {  
        if( is_sound )
        {
          sound_swipe.play();
        }
        
        for( int step = 0; step < Math.abs( steps ); step++ )
        {
          if( d > 0 )
          {
            cel = thegrid[cols-1][r];
            
            for( int c = cols - 2; c >= 0; c-- )
            {
              thegrid[c + 1][r] = thegrid[c][r];
            }
            
            thegrid[0][r] = cel;
          }
          
          if( d < 0 )
          {
            cel = thegrid[0][r];
            
            for( int c = 1; c < cols; c++ )
            {
              thegrid[c - 1][r] = thegrid[c][r];
            }
            
            thegrid[cols - 1][r] = cel;
          }
        }
        
        swipe_count++;
        check_game_over_swipe();
      }
      else
      {
        sound_nogo.play();
      }
    }
  }
  
  /**
   * Positive steps move each cell up one row, with row 0 wrapping to the bottom; negative steps
   * move cells down.
   */
  private void move_col( int col, int steps )
  {
    double  d = Math.signum( steps );
    Node    cel;
    
    int c = col + grid_view();
    
    if( status != GameStatus.Status.PAUSE  )
    {
      if( Math.abs( steps ) > 0 )
      {
        if( is_sound )
        {
          sound_swipe.play();
        }
        
        for( int step = 0; step < Math.abs( steps ); step++ )
        {
          if( d > 0 )
          {
            cel = thegrid[c][0];
            
            for( int r = 0; r < rows - 1; r++ )
            {
              thegrid[c][r] = thegrid[c][r + 1];
            }
            
            thegrid[c][rows - 1] = cel;
          }
          
          if( d < 0 )
          {
            cel = thegrid[c][rows - 1];
            
            for( int r = rows - 2; r >= 0; r-- )
            {
              thegrid[c][r + 1] = thegrid[c][r];
            }
            
            thegrid[c][0] = cel;
          }
        }
        
        swipe_count++;
        check_game_over_swipe();
      }
      else
      {
        sound_nogo.play();
      }
    }
  }
  
  private void check_game_over_swipe()
  {
    // During the shuffle the handler is called directly, so the status stays START_SHUFFLE and a
    // shuffle that lands solved is not a game over.
    if( status != GameStatus.Status.START_SHUFFLE )
    {
      update_status(GameStatus.Status.SWIPE);
      
      if( grid_is_happy( true ) )
      {
        update_status(GameStatus.Status.GAME_OVER);
      }
    }
    else
    {
      status_handler.onStatusChange( GameStatus.Status.SWIPE );
    }
  }
  
  private void update_status(GameStatus.Status stat)
  {
    status = stat;
    status_handler.onStatusChange( stat );
  }
  
  private Timeline randomize()
  {
    is_sound = false;
    
    Timeline          timeline = new Timeline();
    
    // Example: level 2 runs 70 cycles of 60 / 2 = 30 ms, about 2.1 s, the same as level 1's 35
    // cycles of 60 ms; the delay uses integer division.
    timeline.setCycleCount( 35 * level );
    
    KeyFrame kf = new KeyFrame( Duration.millis( 60 / level ), new EventHandler<ActionEvent>()
    {
      @Override
      public void handle(ActionEvent t)
      {
        boolean   iscol = Math.random() > 0.5;
        int       dir   = (Math.random() > 0.5) ? 1 : -1;
        int       rcid  = (int)Math.floor( Math.random() * grid_view() );

        // At level 1 the middle row and column, index 1, are never shuffled.
        if( level == 1 && rcid == 1 )
        {
          return;
        }
        
        if( iscol )
        {
          move_col( rcid, dir );
        }
        else
        {
          move_row( rcid, dir );
        }
      }
    });

    timeline.getKeyFrames().add( kf );
    timeline.setOnFinished(event -> 
    {
      // Drops the count raised by the random moves before play starts.
      swipe_count = 0;
      is_sound = true;
      
      update_status( GameStatus.Status.STARTED );
    });
    
    return timeline;
  }
  
  /**
   * Counts centre cells marked SMILEY: with all set it needs all n times n of them, otherwise any
   * one.
   */
  private boolean grid_is_happy(boolean all)
  {
    int count = 0;
    
    for( int col = 0; col < grid_view(); col++ )
    {
      for( int row = 0; row < grid_view(); row++ )
      {
        if( SMILEY.equals( thegrid[col + grid_view()][row + grid_view()].getUserData() ) )
        {
          count++;
        }
      }
    }
    
    if( all )
    {
      if( count == grid_view() * grid_view() )
      {
        return true;
      }
    }
    else
    {
      if( count > 0 )
      {
        return true;
      }
    }
    
    return false;
  }
  
  private void move_cel(CelPos from, CelPos to)
  {
    // A press outside the centre left no start cell.
    if( from == null )
    {
      sound_nogo.play();
    }
    
    if( from == null || to == null )
    {
      return;
    }
    
    if( from.row == to.row )
    {
      // Example: a drag from centre column 0 to 2 on one row gives steps 2, so the row moves two
      // cells right.
      int steps = to.col - from.col;
      move_row( from.row, steps );
    }
    else if( from.col == to.col )
    {
      // Reversed because positive move_col steps move up: a drag from row 2 to row 0 gives +2.
      int steps = from.row - to.row;
      move_col( from.col, steps );
    }
    else
    {
      sound_nogo.play();
    }
  }
  
  /**
   * Searches the whole array for the node with this id, but returns it only when it sits in the
   * centre, with col and row relative to the centre.
   */
  private CelPos find_cel(String id)
  {
    for( int col = 0; col < cols; col++ )
    {
      for( int row = 0; row < rows; row++ )
      {
        if( thegrid[col][row] != null && id.equals( thegrid[col][row].getId() ) )
        {
          if( col >= grid_view() && col < 2 * grid_view() &&
              row >= grid_view() && row < 2 * grid_view() )
          {
            return new CelPos( thegrid[col][row], col - grid_view(), row - grid_view() );
          }
        }
      }
    }
    
    return null;
  }

  private class CelPos
  {
    Node cel = null;
    int  col = 0;
    int  row = 0;
    
    public CelPos( Node n, int c, int r )
    {
      this.cel = n;
      this.col = c;
      this.row = r;
    }
    
    @Override
    public String toString()
    {
      if( this.cel != null )
      {
        return String.format( "Cel %s (%d,%d)", this.cel.getId(), this.col, this.row );
      }
      
      return "";
    }
  }

  /**
   * Gson form of a saved board; colors and ids are indexed [col][row] like thegrid.
   */
  private class GridData
  {
    String[][]  colors  = null;
    String[][]  ids     = null;
    String      status  = null;
    Integer     level   = 0;
    Integer     swipes  = 0;
    Integer     cols    = 0;
    Integer     rows    = 0;
    Double      celsize = 0.0;
  }
}// end GameGrid
