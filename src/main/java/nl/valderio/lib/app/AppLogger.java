/*
 * Four-level logging contract; these classes obtain instances from AppUtil.getLogger.
 */
package nl.valderio.lib.app;

public interface AppLogger {

    public void info(String str);
    public void warning(String str);
    public void severe(String str);
    public void debug(String str);

}
