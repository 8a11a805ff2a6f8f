/*
 * Runs SnmpDBAdaptor against tables in a named H2 in-memory database and reaches it only through
 * SNMP requests to one v2c agent that every test shares. Each test creates its tables over its own
 * JDBC connection, configures an adaptor over them and registers it with the agent. It then checks
 * GET, GETNEXT walks and SETs, both by the SNMP answers and by reading the rows back with SQL. The
 * agent and the database live for the whole class, so each test uses its own table names and its
 * own OID subtree, and their rows and registrations never meet.
 */
package com.adventnet.snmp.mibs.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

import com.adventnet.snmp.snmp2.agent.AgentFixture;

/**
 * SnmpDBAdaptor serving tables and a scalar out of H2 (in memory) through the agent AgentMain
 * builds; each test configures its own adaptor the way a caller does and registers it with the
 * agent's registration listener.
 */
class SnmpDBAdaptorTest {

    /**
     * A named in-memory H2 database is shared by every connection in the JVM that opens this URL,
     * so the adaptor's own connections see the tables the test creates. DB_CLOSE_DELAY=-1 keeps
     * the database alive until the JVM ends, even when no connection is open.
     */
    static final String URL = "jdbc:h2:mem:dbadaptor;DB_CLOSE_DELAY=-1";
    static final String COMMUNITY = "public";

    static AgentFixture f;
    static Connection db;

    @BeforeAll
    static void start() throws Exception {
        // One agent for the whole class, speaking v2c; the fixture adds "-p" with a free port.
        f = AgentFixture.start("-v", "v2c");
        db = DriverManager.getConnection(URL, "sa", "");
    }

    @AfterAll
    static void stop() throws Exception {
        db.close();
        f.close();
    }

    /**
     * Runs the statements in order on one Statement; the first one that fails throws, and the rest
     * are not run.
     */
    static void sql(String... statements) throws Exception {
        try (Statement st = db.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    /**
     * Each result row becomes its column values, each taken with getObject and turned into text,
     * joined by "|". So an integer column reads back as "4", and the assertions compare strings.
     */
    static List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    sb.append(i > 1 ? "|" : "").append(rs.getObject(i));
                }
                rows.add(sb.toString());
            }
        }
        return rows;
    }

    /** A table of rows (id integer index, name string, status RowStatus) served at entry oid. */
    static void serveTable(String table, String entryOid) {
        SnmpDBAdaptor adaptor = new SnmpDBAdaptor();
        adaptor.setDataBase("MYSQL");
        // All tables served here map the same three columns in this order: the id index, the name
        // and the row status. They get sub-identifiers 1, 2 and 3 under the entry OID, and id is
        // the only index.
        adaptor.setTableProperties(URL, "sa", "", "org.h2.Driver", table, entryOid,
                new String[] { "id", "name", "status" },
                new String[] { "INTEGER", "DisplayString", "RowStatus" },
                new int[] { 43690, 43706, 43706 }, new int[] { 1, 2, 3 }, new String[] { "id" });
        adaptor.addRegistrationListener(f.agent.getRegistrationListener());
    }

    /** GETNEXT from oid while the answers stay under prefix; "oid=value" of each. */
    static List<String> walk(String oid, String prefix) throws Exception {
        List<String> seen = new ArrayList<>();
        // At most 50 steps, so a walk still ends if the answers never leave the prefix.
        for (int i = 0; i < 50; i++) {
            PDU r = f.getNext(SnmpConstants.version2c, COMMUNITY, oid);
            VariableBinding vb = r.get(0);
            // Stops on an error status or an exception value such as endOfMibView. It also stops
            // once GETNEXT returns an OID outside the prefix, that is, something in the next
            // registered subtree.
            if (r.getErrorStatus() != 0 || vb.isException() || !vb.getOid().startsWith(new OID(prefix))) {
                break;
            }
            seen.add(vb.getOid() + "=" + vb.getVariable());
            // The next request asks for the successor of the OID just returned.
            oid = vb.getOid().toString();
        }
        return seen;
    }

    @Test
    void tableIsWalkedInOrderAndReadByGet() throws Exception {
        // Rows go in with id 2 before id 1, so the walk order below shows that the table is served
        // in index order, not insertion order.
        sql("create table walked(id int, name varchar(40), status int)",
            "insert into walked values(2, 'bob', 1), (1, 'alice', 1)");
        serveTable("walked", ".1.3.6.1.4.1.2162.100.1.1");

        String e = "1.3.6.1.4.1.2162.100.1.1.";
        // GETNEXT runs column by column: column 1 (id) for rows 1 and 2, then column 2 (name),
        // then column 3 (status). Each instance suffix is the row's id.
        assertEquals(List.of(e + "1.1=1", e + "1.2=2", e + "2.1=alice", e + "2.2=bob", e + "3.1=1", e + "3.2=1"),
                walk(".1.3.6.1.4.1.2162.100.1", "1.3.6.1.4.1.2162.100.1"));

        // Column 2 of the row whose id is 2.
        PDU r = f.get(SnmpConstants.version2c, COMMUNITY, e + "2.2");
        assertEquals(0, r.getErrorStatus());
        assertEquals("bob", r.get(0).getVariable().toString());
        // no row 7
        assertTrue(f.get(SnmpConstants.version2c, COMMUNITY, e + "2.7").get(0).isException());
    }

    @Test
    void rowsWhoseStringIndexHoldsAnApostropheAreWalked() throws Exception {
        sql("create table quoted(id int, name varchar(40), status int)",
            "insert into quoted values(1, 'a''n', 1), (2, 'bob', 1), (3, 'o''b', 1)");
        // Unlike serveTable, the string column name is the index here. The SQL literals 'a''n' and
        // 'o''b' store a'n and o'b.
        SnmpDBAdaptor adaptor = new SnmpDBAdaptor();
        adaptor.setDataBase("MYSQL");
        adaptor.setTableProperties(URL, "sa", "", "org.h2.Driver", "quoted", ".1.3.6.1.4.1.2162.100.4.1",
                new String[] { "id", "name", "status" },
                new String[] { "INTEGER", "DisplayString", "RowStatus" },
                new int[] { 43690, 43706, 43706 }, new int[] { 1, 2, 3 }, new String[] { "name" });
        adaptor.addRegistrationListener(f.agent.getRegistrationListener());

        String e = "1.3.6.1.4.1.2162.100.4.1.1.3.";
        assertEquals(List.of(e + "97.39.110=1", e + "98.111.98=2", e + "111.39.98=3"),
                walk(".1.3.6.1.4.1.2162.100.4.1.1", "1.3.6.1.4.1.2162.100.4.1.1"));
    }

    @Test
    void setUpdatesCreatesAndDestroysRows() throws Exception {
        sql("create table people(id int, name varchar(40), status int)",
            "insert into people values(1, 'alice', 1), (2, 'bob', 1)");
        serveTable("people", ".1.3.6.1.4.1.2162.100.2.1");
        String e = "1.3.6.1.4.1.2162.100.2.1.";

        // Sets column 2 (name) of row 1, then checks the change straight in the database.
        PDU r = f.set(SnmpConstants.version2c, COMMUNITY, new VariableBinding(new OID(e + "2.1"), new OctetString("carol")));
        assertEquals(0, r.getErrorStatus());
        assertEquals(List.of("carol"), rows("select name from people where id = 1"));

        // createAndGo on a missing row inserts it
        r = f.set(SnmpConstants.version2c, COMMUNITY, new VariableBinding(new OID(e + "3.5"), new Integer32(4)));
        assertEquals(0, r.getErrorStatus());
        // The new row holds id 5, taken from the index, and the raw status value 4 that was set.
        assertEquals(List.of("4"), rows("select status from people where id = 5"));

        // destroy deletes the row; destroy on a missing row inserts none
        r = f.set(SnmpConstants.version2c, COMMUNITY, new VariableBinding(new OID(e + "3.2"), new Integer32(6)));
        assertEquals(0, r.getErrorStatus());
        // The response to this destroy is not checked; only the table contents are.
        r = f.set(SnmpConstants.version2c, COMMUNITY, new VariableBinding(new OID(e + "3.9"), new Integer32(6)));
        // Row 2 is gone and no row 9 appeared, so ids 1 and 5 remain, with 5 coming from the
        // createAndGo.
        assertEquals(List.of("1", "5"), rows("select id from people order by id"));

        // the read-only index column is refused
        r = f.set(SnmpConstants.version2c, COMMUNITY, new VariableBinding(new OID(e + "1.1"), new Integer32(3)));
        assertNotEquals(0, r.getErrorStatus());
        // The refused SET leaves the table unchanged, so the id 1 row was not renumbered to 3.
        assertEquals(List.of("1", "5"), rows("select id from people order by id"));
    }

    @Test
    void scalarIsReadAndWritten() throws Exception {
        sql("create table counter(val int)", "insert into counter values(7)");
        SnmpDBAdaptor adaptor = new SnmpDBAdaptor();
        // A scalar maps one query for GET and one update for SET. The 42 read back below shows
        // that $value in the update is replaced by the value sent in the SET.
        adaptor.setScalarProperties(URL, "sa", "", "org.h2.Driver", "select val from counter",
                "update counter set val = $value", ".1.3.6.1.4.1.2162.100.3", "counterValue", "INTEGER", 43706);
        adaptor.addRegistrationListener(f.agent.getRegistrationListener());
        // The scalar's instance is the registered OID with .0 appended.
        String oid = "1.3.6.1.4.1.2162.100.3.0";

        assertEquals(7, f.get(SnmpConstants.version2c, COMMUNITY, oid).get(0).getVariable().toInt());
        PDU r = f.set(SnmpConstants.version2c, COMMUNITY, new VariableBinding(new OID(oid), new Integer32(42)));
        assertEquals(0, r.getErrorStatus());
        assertEquals(List.of("42"), rows("select val from counter"));
        // A GET after the SET runs the query again and sees the new value.
        assertEquals(42, f.get(SnmpConstants.version2c, COMMUNITY, oid).get(0).getVariable().toInt());
    }

    @Test
    void tablesOfAGivenMibAreWalkedIntoTheNextTable(@TempDir Path tmp) throws Exception {
        // The column names match the MIB's column objects (empId, empName, deptId, deptName). The
        // emp rows go in with id 3 before id 1.
        sql("create table emp(empId int, empName varchar(40))", "insert into emp values(3, 'x'), (1, 'y')",
            "create table dept(deptId int, deptName varchar(40))", "insert into dept values(10, 'sales')");
        Path mib = tmp.resolve("TEST-MIB");
        Files.writeString(mib, TEST_MIB);
        SnmpDBAdaptor adaptor = new SnmpDBAdaptor();
        adaptor.setDataBase("MYSQL");
        // Here the connection details are set one by one, and the tables come from the MIB file
        // rather than from setTableProperties.
        adaptor.setUrlList(new String[] { URL });
        adaptor.setUserName("sa");
        adaptor.setPassword("");
        adaptor.setDriverName("org.h2.Driver");
        adaptor.setMibFiles(mib.toString());
        // This is the OID that TEST_MIB gives testMib: enterprises, then 2162 200.
        adaptor.setRegisteredOid(".1.3.6.1.4.1.2162.200");
        adaptor.addRegistrationListener(f.agent.getRegistrationListener());

        String t = "1.3.6.1.4.1.2162.200.";
        // The walk covers all of empTable, column by column with rows 1 and 3 in index order, then
        // carries on into deptTable at .2. Both tables lie under the registered OID, so the prefix
        // check does not stop the walk between them.
        assertEquals(List.of(t + "1.1.1.1=1", t + "1.1.1.3=3", t + "1.1.2.1=y", t + "1.1.2.3=x",
                             t + "2.1.1.10=10", t + "2.1.2.10=sales"),
                walk(".1.3.6.1.4.1.2162.200", "1.3.6.1.4.1.2162.200"));
    }

    /**
     * A minimal SMIv2 module: testMib at enterprises.2162.200 holds empTable (index empId) at .1
     * and deptTable (index deptId) at .2. Each table has a read-only id column and a writable name
     * column.
     */
    static final String TEST_MIB = """
            TEST-MIB DEFINITIONS ::= BEGIN
            IMPORTS
                MODULE-IDENTITY, OBJECT-TYPE, Integer32, enterprises FROM SNMPv2-SMI
                DisplayString FROM SNMPv2-TC;

            testMib MODULE-IDENTITY
                LAST-UPDATED "202601010000Z"
                ORGANIZATION "test"
                CONTACT-INFO "test"
                DESCRIPTION "Two tables."
                ::= { enterprises 2162 200 }

            empTable OBJECT-TYPE
                SYNTAX      SEQUENCE OF EmpEntry
                MAX-ACCESS  not-accessible
                STATUS      current
                DESCRIPTION "employees"
                ::= { testMib 1 }

            empEntry OBJECT-TYPE
                SYNTAX      EmpEntry
                MAX-ACCESS  not-accessible
                STATUS      current
                DESCRIPTION "an employee"
                INDEX       { empId }
                ::= { empTable 1 }

            EmpEntry ::= SEQUENCE { empId Integer32, empName DisplayString }

            empId OBJECT-TYPE
                SYNTAX      Integer32 (1..1000)
                MAX-ACCESS  read-only
                STATUS      current
                DESCRIPTION "id"
                ::= { empEntry 1 }

            empName OBJECT-TYPE
                SYNTAX      DisplayString (SIZE (0..40))
                MAX-ACCESS  read-create
                STATUS      current
                DESCRIPTION "name"
                ::= { empEntry 2 }

            deptTable OBJECT-TYPE
                SYNTAX      SEQUENCE OF DeptEntry
                MAX-ACCESS  not-accessible
                STATUS      current
                DESCRIPTION "departments"
                ::= { testMib 2 }

            deptEntry OBJECT-TYPE
                SYNTAX      DeptEntry
                MAX-ACCESS  not-accessible
                STATUS      current
                DESCRIPTION "a department"
                INDEX       { deptId }
                ::= { deptTable 1 }

            DeptEntry ::= SEQUENCE { deptId INTEGER, deptName OCTET STRING }

            deptId OBJECT-TYPE
                SYNTAX      INTEGER
                MAX-ACCESS  read-only
                STATUS      current
                DESCRIPTION "id"
                ::= { deptEntry 1 }

            deptName OBJECT-TYPE
                SYNTAX      OCTET STRING
                MAX-ACCESS  read-write
                STATUS      current
                DESCRIPTION "name"
                ::= { deptEntry 2 }
            END
            """;
}
