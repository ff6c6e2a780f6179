/*
 * Callback contract for code that reacts to a JavaFX Event.
 */
package nl.valderio.games.happyswiper.context;

import javafx.event.Event;

public interface SwiperEventHandler {
    public void handleEvent(Event event);
}
