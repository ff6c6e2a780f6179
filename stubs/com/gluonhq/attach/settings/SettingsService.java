/*
 * Stand-in for Gluon Attach's settings service (com.gluonhq.attach:settings), which Maven Central
 * does not serve: the members that HappySwiper calls.
 */
package com.gluonhq.attach.settings;

/**
 * Persists key-value pairs on the device.
 */
public interface SettingsService {

    void store(String key, String value);

    /**
     * @return the stored value, or null when the key has none
     */
    String retrieve(String key);

    void remove(String key);
}
