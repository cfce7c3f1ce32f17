// Stand-in for the vendor SDK's logger interface; the real SDK cannot be had here.
package com.businessobjects.foundation.logging;

public interface ILogger {
    boolean isErrorEnabled();

    void error(String message);

    void warn(String message);

    void info(String message);
}
