package com.adventnet.snmp.snmp2.agent;

/**
 * Base of the stores that keep a trap forwarding table in a plain text file
 * (see <code>V3FileToVector</code>).
 */
public class FileToVector
{
}
