package com.adventnet.snmp.mibs.agent;

import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * The JDBC helper of the SnmpDBAdaptor. It loads the driver by name, connects with the first URL
 * of the list that answers, runs the SQL statements it is given and keeps the rows of the last
 * query.
 */
public class JDBCAdapter
{
    private String driverName = null;

    private String[] urlList = null;

    private String userName = null;

    private String password = null;

    private Connection connection = null;

    private Vector rows = new Vector();

    private Log snmpLog = LogFactory.getInstance("SNMP");

    /**
     * Runs the statement. For a query the rows are kept for getRows, each row a Vector of the
     * column values; for an update the rows are left empty.
     */
    public void executeQuery(String sql) throws SQLException
    {
        // The list is replaced before the statement runs, so after a failed statement getRows
        // gives an empty list. A caller still holding the old Vector keeps the previous rows
        // unchanged.
        rows = new Vector();
        Statement stmt = getConnection().createStatement();
        try
        {
            // execute returns true only when the first result is a ResultSet. An update count
            // leaves the new rows empty.
            if (stmt.execute(sql))
            {
                ResultSet rs = stmt.getResultSet();
                int columns = rs.getMetaData().getColumnCount();
                while (rs.next())
                {
                    Vector row = new Vector();
                    // JDBC numbers columns from 1, so a result of 3 columns is read at 1, 2 and 3.
                    for (int i = 1; i <= columns; i++)
                    {
                        row.addElement(rs.getObject(i));
                    }
                    rows.addElement(row);
                }
                rs.close();
            }
        }
        finally
        {
            // Runs also when reading the rows throws. The connection stays open for the next
            // statement.
            stmt.close();
        }
    }

    /**
     * The connection is made on first use and kept; a closed one is made again.
     */
    private Connection getConnection() throws SQLException
    {
        if (connection != null && !connection.isClosed())
        {
            return connection;
        }
        // With no driver name, the driver must already be registered with DriverManager.
        if (driverName != null)
        {
            try
            {
                Class.forName(driverName);
            }
            catch (ClassNotFoundException e)
            {
                throw new SQLException("JDBC driver not found: " + driverName);
            }
        }
        // Thrown when the list is null or empty; otherwise it is replaced by the failure of the
        // last URL tried.
        SQLException last = new SQLException("No database URL given");
        for (int i = 0; urlList != null && i < urlList.length; i++)
        {
            try
            {
                // URLs are tried in list order. The first that connects is kept, and the ones
                // after it are not tried.
                connection = DriverManager.getConnection(urlList[i], userName, password);
                return connection;
            }
            catch (SQLException e)
            {
                snmpLog.debug("Could not connect to " + urlList[i] + " : " + e);
                last = e;
            }
        }
        throw last;
    }

    public String getDriverName()
    {
        return driverName;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * Returns the rows of the last query.
     */
    public Vector getRows()
    {
        return rows;
    }

    public String[] getUrlList()
    {
        return urlList;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setDriverName(String driverName)
    {
        this.driverName = driverName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setUrlList(String[] urlList)
    {
        this.urlList = urlList;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }
}
