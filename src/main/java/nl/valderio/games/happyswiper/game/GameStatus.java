/*
 * Game state values and a callback that receives each status change.
 */
package nl.valderio.games.happyswiper.game;

public interface GameStatus {
  public enum Status { INIT, START_SHUFFLE, STARTED, SWIPE, PAUSE, RESUME, STOP, NEXT_LEVEL, GAME_OVER };

  public void onStatusChange(Status in);

}
