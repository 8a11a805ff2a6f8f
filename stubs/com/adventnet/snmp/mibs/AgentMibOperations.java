// Stand-in for the outside MIB library: the MIB operations of an agent, which load MIB files into the tree.
package com.adventnet.snmp.mibs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AgentMibOperations extends MibOperations
{
    /**
     * Reads the MIB file and adds its definitions to the tree.
     */
    public void loadMibModule(String fileName) throws IOException
    {
        String text = new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.ISO_8859_1);
        addModule(new MibModule(fileName, text), true);
    }
}
