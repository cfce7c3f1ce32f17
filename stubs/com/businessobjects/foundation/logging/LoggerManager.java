// Stand-in for the vendor SDK's logger factory; the real SDK cannot be had here.
// Hands every message on to java.util.logging.
package com.businessobjects.foundation.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LoggerManager {
    private LoggerManager() {
    }

    public static ILogger getLogger(Class clazz) {
        final Logger logger = Logger.getLogger(clazz.getName());
        return new ILogger() {
            public boolean isErrorEnabled() {
                return logger.isLoggable(Level.SEVERE);
            }

            public void error(String message) {
                logger.severe(message);
            }

            public void warn(String message) {
                logger.warning(message);
            }

            public void info(String message) {
                logger.info(message);
            }
        };
    }
}
