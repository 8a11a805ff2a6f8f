// Stand-in for the outside common library: an object that saves its table to its file.
package com.adventnet.utilities.common;

public interface UpdateListener {

    /** Writes the table to its file. */
    void writeIntoFile();
}
