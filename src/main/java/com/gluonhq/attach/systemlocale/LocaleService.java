package com.gluonhq.attach.systemlocale;

import com.gluonhq.attach.util.Services;

import java.util.Locale;
import java.util.Optional;
import java.util.logging.Logger;

/**
 * This Service can be used to retrieve information about the locale
 */
public interface LocaleService {

    /**
     * Interface fields are implicitly public static final, so this one logger is shared by every
     * implementation.
     */
    Logger LOG = Logger.getLogger(LocaleService.class.getSimpleName());

    static Optional<LocaleService> create() {
        return Services.get(LocaleService.class);
    }

    /**
     * Retrieves the system locale.
     *
     * @return A {@link Locale} or null if not supported in the given OS.
     */
    Locale getSystemLocale();
}
