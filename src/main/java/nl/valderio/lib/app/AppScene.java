/*
 * Contract for a scene that sets itself up on a given Stage; start may throw.
 */
package nl.valderio.lib.app;

import javafx.stage.Stage;

public interface AppScene {

    public void start(Stage stage)  throws Exception;

}
