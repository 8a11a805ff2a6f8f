// Stand-in for the outside logging library: a named logger that writes to stderr.
package com.adventnet.utilities.logging;

/**
 * A named logger. Levels run from 1 (fatal only) to 6 (everything, trace
 * included); messages above the level set with setLoggingLevel are dropped.
 */
public class Log {

    static final int FATAL = 1, ERROR = 2, WARN = 3, INFO = 4, DEBUG = 5, TRACE = 6;

    private final String name;

    private volatile int level = ERROR;

    Log(String name) {
        this.name = name;
    }

    public void setLoggingLevel(int level) {
        this.level = level;
    }

    public void fatal(String msg) {
        print(FATAL, "FATAL", msg, null);
    }

    public void error(String msg) {
        print(ERROR, "ERROR", msg, null);
    }

    public void error(String msg, Throwable t) {
        print(ERROR, "ERROR", msg, t);
    }

    public void warn(String msg) {
        print(WARN, "WARN", msg, null);
    }

    public void info(String msg) {
        print(INFO, "INFO", msg, null);
    }

    public void debug(String msg) {
        print(DEBUG, "DEBUG", msg, null);
    }

    public void trace(String msg) {
        print(TRACE, "TRACE", msg, null);
    }

    private void print(int at, String tag, String msg, Throwable t) {
        if (at > level) {
            return;
        }
        System.err.println("[" + name + "] " + tag + ": " + msg);
        if (t != null) {
            t.printStackTrace();
        }
    }
}
