// Stand-in for the outside logging library: hands out one Log per name.
package com.adventnet.utilities.logging;

import java.util.Hashtable;

public class LogFactory {

    private static final Hashtable logs = new Hashtable();

    public static synchronized Log getInstance(String name) {
        Log log = (Log) logs.get(name);
        if (log == null) {
            log = new Log(name);
            logs.put(name, log);
        }
        return log;
    }
}
