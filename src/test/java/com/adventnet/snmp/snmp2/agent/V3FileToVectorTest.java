/*
 * Checks that one v3 forwarding row survives a round trip through the text file: a table holds the
 * row, a V3FileToVector attached to it writes v3.txt in a temporary directory, and a second
 * V3FileToVector on the same file fills a fresh table. The writer is attached before the table
 * gets its rows, and the file is written only by the explicit writeIntoFile call.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The text form of the v3 trap forwarding table: what writeIntoFile writes, readFromFile reads back.
 */
public class V3FileToVectorTest {

    @Test
    void writtenRowsAreReadBack(@TempDir Path dir) throws Exception {
        V3ForwardingEntry entry = new V3ForwardingEntry();
        entry.setV3ManagerHost("127.0.0.1");
        entry.setV3ManagerPort(new Integer(1620));
        entry.setV3RowStatus(new Integer(1));
        entry.setV3ManagerUserName("authUser");
        entry.setV3ManagerUserSecModel(new Long(3));
        entry.setV3ManagerUserContextName("ctx");
        Vector rows = new Vector();
        rows.addElement(entry);
        V3SimpleTrapForwardingTable table = new V3SimpleTrapForwardingTable();
        V3FileToVector writer = new V3FileToVector(dir.toString(), "v3.txt");
        writer.setForwardingTableRequestHandler(table);
        table.setTableVector(rows);
        writer.writeIntoFile();

        V3SimpleTrapForwardingTable readBack = new V3SimpleTrapForwardingTable();
        // The test relies on attaching the handler alone to read the file into readBack, since no
        // read method is called before getNumRows.
        new V3FileToVector(dir.toString(), "v3.txt").setForwardingTableRequestHandler(readBack);
        assertEquals(1, readBack.getNumRows());
        V3ForwardingEntry e = readBack.getV3ForwardingEntry(0);
        assertEquals("127.0.0.1", e.getV3ManagerHost());
        assertEquals(1620, e.getV3ManagerPort());
        assertEquals(1, e.getV3RowStatus().intValue());
        assertEquals("authUser", e.getV3ManagerUserName());
        // The security model went in as a Long and is compared through intValue, so the check
        // holds whatever Number subtype the reader builds.
        assertEquals(3, e.getV3ManagerUserSecModel().intValue());
        assertEquals("ctx", e.getV3ManagerUserContextName());
    }
}
