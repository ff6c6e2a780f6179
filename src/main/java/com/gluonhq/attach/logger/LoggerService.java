/*
 * Logging contract; create returns the registered platform implementation, or empty if there is
 * none.
 */
package com.gluonhq.attach.logger;

import com.gluonhq.attach.util.Services;

import java.util.Optional;

public interface LoggerService {

    static Optional<LoggerService> create() {
        return Services.get(LoggerService.class);
    }

    void log(String message);

}
