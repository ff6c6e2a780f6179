/*
 * Stand-in for Gluon Attach's desktop settings service (com.gluonhq.attach:settings, desktop), which
 * Maven Central does not serve. Keeps the settings in settings.properties in the private storage
 * folder (~/.gluon), so that they persist across runs.
 */
package com.gluonhq.attach.settings.impl;

import com.gluonhq.attach.settings.SettingsService;
import com.gluonhq.attach.storage.StorageService;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Properties;

public class DesktopSettingsService implements SettingsService {

    private final Properties settings = new Properties();
    private final File file;

    public DesktopSettingsService() {
        file = new File(StorageService.create()
                .flatMap(StorageService::getPrivateStorage)
                .orElseThrow(() -> new IllegalStateException("No private storage folder")), "settings.properties");
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                settings.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public void store(String key, String value) {
        settings.setProperty(key, value);
        save();
    }

    @Override
    public String retrieve(String key) {
        return settings.getProperty(key);
    }

    @Override
    public void remove(String key) {
        settings.remove(key);
        save();
    }

    private void save() {
        try (Writer out = new FileWriter(file)) {
            settings.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
