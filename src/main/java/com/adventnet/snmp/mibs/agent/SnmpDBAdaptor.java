/*
 * Serves SNMP GET, GETNEXT and SET requests for one scalar or one table. Each varbind becomes SQL
 * that runs through a JDBCAdapter, and the first column of the first result row is mapped back to
 * an SnmpVar. setScalarProperties or setTableProperties must run first: they configure the
 * connection, write a temporary SMI module describing the object and load it through setMibFiles,
 * so mibOps can resolve incoming OIDs to MibNodes. The process handlers classify the node and call
 * execute or build their own statements. Results and row-found signals pass between methods
 * through the shared fields getNextFlag, gotInstance, tableName and version, which each call
 * overwrites.
 */
package com.adventnet.snmp.mibs.agent;

import com.adventnet.snmp.mibs.AgentMibOperations;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpGauge;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpIpAddress;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.RegistrationEvent;
import com.adventnet.snmp.snmp2.agent.RegistrationListener;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class SnmpDBAdaptor extends SimpleRequestHandler
{
    /**
     * Path selector for getResultString: run a select and return the first cell of the first row
     * as text.
     */
    static final int _QUERY = 1;

    /**
     * Path selector for getResultString: run a statement only for its effect and return an empty
     * string.
     */
    static final int _UPDATE = 2;

    /**
     * Dotted OID this handler registers under, from which makeMibTree and makeScalarMibTree derive
     * the generated module's node chain; setScalarProperties and setTableProperties overwrite this
     * default.
     */
    String registeredOid = ".1.3.6";

    /**
     * Holds the connection settings and executes every statement; it is created in the
     * constructor, so the delegating setters work before any properties are set.
     */
    JDBCAdapter jdbc = null;

    /**
     * Path of the loaded module as set by setMibFiles; getMibFiles rebuilds it from the loaded
     * modules each time it is called.
     */
    private String mibFiles = null;

    /**
     * Database table queried for columns. When no name was supplied, execute and processSetRequest
     * derive it per request from the MIB table node, and handleNextTable replaces it when a walk
     * moves on to the next table.
     */
    private String tableName = null;

    /**
     * Select run for a scalar GET or GETNEXT; only the first column of the first row is used, and
     * a null query makes a scalar GET return no value.
     */
    private String sqlGetForScalar = null;

    /**
     * Statement run for a scalar SET after replaceForSet substitutes the first $value placeholder
     * with the request value.
     */
    private String sqlSetForScalar = null;

    /**
     * Selects Oracle row limiting with rownum in execute; setDataBase sets at most one of the
     * three database flags.
     */
    boolean oracleDb = false; // default switches

    /**
     * Selects MySQL row limiting with a trailing limit 1 in execute.
     */
    boolean mysqlDb = false;

    /**
     * Adds a half-second pause after each update statement in getResultString.
     */
    boolean msAccessDb = false;

    /**
     * Resolves request OIDs to MibNodes and indexes; setMibFiles creates it on first use if none
     * was injected through setAgentMibOperations.
     */
    AgentMibOperations mibOps = null;

    /**
     * Maps a column label to its maximum length; read by getColumnProperty and used by
     * getRangedRandomValue to cut generated filler values. It exists only after the first
     * setColumnProperty call.
     */
    private Hashtable colLengthTable = null;

    /**
     * SNMP version of the request being processed, stored by each process method so that
     * exceptions raised deep inside execute and handleNextTable use the matching error form.
     */
    private int version = 0;

    /**
     * Set by getResultString when a row exists but its first cell is null; the GET and GETNEXT
     * handlers clear it before calling execute and use it to tell a NULL value apart from a
     * missing row.
     */
    private boolean gotInstance = false;

    boolean tableNameIsNull = true; // true while no table name was given

    /**
     * Reset to true at the start of every getResultString call and set false only when that call
     * found a row with at least one column, so right after a query true means no row was found.
     */
    boolean getNextFlag = true;

    /**
     * Result rows of the latest query, held only while getResultString reads them and cleared
     * afterwards.
     */
    private Vector rows = null;

    /**
     * Set by processSetRequest from the type of the incoming value; when false, replaceForSet and
     * the UPDATE path quote and escape the value as an SQL string literal.
     */
    private boolean isVarInteger = true;

    private boolean noMibOps = false; // set once the temporary mib has been
                                        // generated

    // for Table
    private String[] columnNames = null;

    /**
     * SMI syntax text for each column, parallel to columnNames, written verbatim into the
     * generated module.
     */
    private String[] columnTypes = null;

    /**
     * Access code per column, parallel to columnNames, turned into an SMI access keyword by
     * getStringAccess.
     */
    private int[] access = null;

    /**
     * Sub-identifier of each column under the entry, parallel to columnNames; also handed to
     * registration listeners.
     */
    private int[] subidList = null;

    /**
     * Labels of the INDEX clause of the generated entry, in index order.
     */
    private String[] indexNames = null;

    private String[] externalmoduleName = null;// modules of externally
                                                // defined indexes

    // for Scalar
    private String scalarName = null;

    /**
     * SMI syntax text of the scalar, written verbatim into the generated module.
     */
    private String scalarType = null;

    /**
     * Access code of the scalar; this default is the value getStringAccess renders as read-write.
     */
    private int scalarAccess = 43706;

    private Log snmpLog = null;

    /**
     * The logger is obtained before anything else because every other method logs through snmpLog.
     */
    public SnmpDBAdaptor()
    {
        createLogger();

        // create an instance of the JDBCAdapter for establishing the connection
        // to the database
        jdbc = new JDBCAdapter();

    }

    /**
     * This method registers an EDO into the specified DO.
     * 
     * @param rel
     *            the RegistrationListener
     */
    public void addRegistrationListener(RegistrationListener rel)
    {
        // Announces registeredOid together with the column sub-ids; getSubidList returns null
        // unless setTableProperties has run.
        rel.registrationPerformed(new RegistrationEvent(this, registeredOid,
                                                        getSubidList()));
    }

    /**
     * Builds a WHERE condition matching every row whose index tuple sorts strictly after the given
     * one. It is an OR of terms, one per prefix length, where the earlier indexes are equal and
     * the last one is greater. INTEGER indexes (type 2) stay unquoted, the others are quoted, and
     * the values must already be escaped. With labels A (INTEGER) and B (string) and values 3 and
     * x it yields ( A = 3 AND B > 'x' ) OR ( A > 3 ).
     */
    private StringBuffer conditionGen(String newvalues[], byte type[],
                                        MibNode nodeIndexes[])
    {
        StringBuffer conditionBuf = new StringBuffer();

        // Going from the longest prefix down makes the last term the one on the first index alone,
        // which is closed without a trailing OR.
        for (int i = newvalues.length - 1; i >= 0; i--)
        {
            conditionBuf.append(" ( ");
            for (int j = 0; j <= i; j++)
            {
                if (j == i)
                {
                    if (type[j] == 2)
                    {
                        conditionBuf
                                .append(nodeIndexes[j].getLabel() + " > "
                                        + newvalues[j]);
                    }
                    else
                    {
                        conditionBuf.append(nodeIndexes[j].getLabel() + " > '"
                                + newvalues[j] + "' ");
                    }
                }
                else
                {
                    if (type[j] == 2)
                    {
                        conditionBuf.append(nodeIndexes[j].getLabel() + " = "
                                + newvalues[j]);
                    }
                    else
                    {
                        conditionBuf.append(nodeIndexes[j].getLabel() + " = "
                                + " '" + newvalues[j] + "' ");
                    }
                    conditionBuf.append(" AND ");
                }
            }
            if (i == 0)
            {
                conditionBuf.append(" ) ");
            }
            else
            {
                conditionBuf.append(" ) OR ");
            }
        }
        return conditionBuf;
    }

    /**
     * Rejoins the backslash separated parts of the path with the given
     * separator.
     */
    private String convBackSlash(String str, String separator)
    {
        // The delimiter set holds only the backslash character, so runs of backslashes act as one
        // separator and empty parts vanish; forward slashes pass through unchanged.
        StringTokenizer st = new StringTokenizer(str, "\\\\");
        String temp = "";
        while (st.hasMoreTokens())
        {
            String value = st.nextToken();
            temp = temp + separator + value;
        }

        // Each part was prefixed with the separator, so dropping the first character removes the
        // leading one. This assumes a one-character separator, as both callers pass; mibs\X with /
        // becomes mibs/X.
        return temp.substring(1, temp.length());
    }

    /**
     * Any failure is printed and leaves snmpLog null.
     */
    private void createLogger()
    {
        try
        {
            snmpLog = LogFactory.getInstance("SNMP");
        } catch (Exception ee)
        {
            ee.printStackTrace();
        }

    }

    /**
     * Removes the given file and the two files named from it with the .cmi and .cds suffixes, each
     * only if present; failures are only traced.
     */
    private void deleteTempFile(String fname)
    {
        File f1, f2, f3;
        String tmp = fname;
        f1 = new File(tmp);
        f2 = new File(tmp + ".cmi");

        String fofile = tmp + ".cds";
        f3 = new File(fofile);

        try
        {
            if (f1.exists())
            {
                f1.delete();
            }

            if (f2.exists())
            {
                f2.delete();
            }

            if (f3.exists())
            {
                f3.delete();
            }

        } catch (Exception e)
        {
            snmpLog.trace("Exception occured while deleting the mib files" + e);
        }
    }

    // doubles single quotes so that a value stays one SQL string literal
    private String escapeQuotes(String value)
    {
        // Null passes through unchanged, so callers can hand over index values that were never
        // decoded.
        if (value == null)
        {
            return null;
        }
        // For example it's becomes it''s, which the database reads back as the original text.
        return value.replace("'", "''");
    }

    /**
     * Resolves the value of one varbind as a string. For a scalar it runs sqlGetForScalar; for a
     * table column it decodes the instance into index values and runs an exact select (GET) or
     * walks to the next row in index order (GETNEXT). On GETNEXT it rewrites the varbind OID to
     * the instance actually answered, and it may move on to the next column or the next table.
     * Returns null when nothing was found; callers combine that with gotInstance.
     */
    private String execute(boolean isTableColumn, int requestType,
                            SnmpVarBind vb) throws AgentSnmpException
    {
        snmpLog.trace("Inside process execute Method");

        String sqlQuery = null;
        String retStr = null;
        SnmpVar sval = null;

        // The resolved node is the column or scalar itself, while the OID may carry instance
        // sub-ids after it.
        MibNode nd = ((MibOperations) mibOps).getMibNode(vb.getObjectID());

        if (!isTableColumn)
        {
            try
            {
                // -96 is a GET request
                if (requestType == -96)
                {
                    if (sqlGetForScalar == null)
                    {
                        return null;
                    }

                    sqlQuery = sqlGetForScalar;

                    snmpLog
                            .trace("Get Request sqlGetStatement is" + sqlQuery);
                    retStr = getResultString(sqlQuery, _QUERY);

                }
                else
                // for a GetNext request the instance 0 is appended to the
                // oid of the scalar
                {
                    // Sub-ids after the scalar's own OID; for a request at .x.y.0 this is [0].
                    int instOID[] = utils.diffOfIntArrays((int[]) vb
                            .getObjectID().toValue(), nd
                            .getOID());

                    // an instance starting with 0 has no next object
                    if (instOID.length > 0 && instOID[0] == 0)
                    {
                        AgentUtil.throwNoNextObject();
                    }

                    sqlQuery = sqlGetForScalar;
                    snmpLog
                            .trace("sqlGetStatement for GetNext or Set Request is: "
                                    + sqlQuery);

                    // Otherwise the varbind is pointed at instance .0 and the value for that
                    // instance is read.
                    int instanceNumber[] = { 0 };
                    vb
                            .setObjectID(AgentUtil.getColumnarOid(nd.getOID(),
                                                                    instanceNumber));
                    retStr = getResultString(sqlQuery, _QUERY);
                }

            } catch (Exception e2)
            {
                snmpLog.trace("Exception occured in execute method" + e2);
                // Any failure in the scalar branch becomes noSuchInstance for the stored request
                // version.
                AgentUtil.throwNoSuchInstance(version);
            }
        }
        else
        {
            int requestType1 = _UPDATE;

            // Instance part of the request after the column OID, e.g. [3] for column .x.y.1.2
            // asked at .x.y.1.2.3, or empty when the column itself was asked.
            int instOID[] = utils.diffOfIntArrays((int[]) vb.getObjectID()
                    .toValue(), nd.getOID());



            // Derived from the MIB table label when no name was configured, e.g. ifTable gives if.
            if (tableNameIsNull)
            {
                tableName = getNameOfTheTable(nd);
            }

            MibNode tableEntry = nd.getParent();
            // Index nodes come from the MIB definition of the entry in INDEX order; every index
            // array below is parallel to this vector.
            Vector indexNameVector = (Vector) nd.getIndexes(mibOps);

            if (indexNameVector == null)
            {
                snmpLog.trace("IndexVector is null+++++");
            }

            String indexName = tableEntry.getIndexNames().elementAt(0)
                    .toString();
            MibNode indexNode = (MibNode) ((MibOperations) mibOps)
                    .getMibNode(indexName);

            LeafSyntax lsx = indexNode.getSyntax();

            snmpLog.trace(" Instance Oid is "
                    + utils.arrayToString(instOID));

            MibNode indexNodes[] = new MibNode[indexNameVector.size()];
            byte indexTypes[] = new byte[indexNameVector.size()];
            StringBuffer indexLabels = new StringBuffer();
            StringBuffer arrangeIndexStr = new StringBuffer();
            StringBuffer indexValStr = new StringBuffer();
            int flag = 0;

            // Collects each index's node and SMI type and the comma list of labels used in every
            // ORDER BY, so rows come back in index order.
            for (int i = 0; i < indexNameVector.size(); i++)
            {
                indexNodes[i] = (MibNode) indexNameVector.elementAt(i);
                indexTypes[i] = indexNodes[i].getSyntax().getType();

                indexLabels.append(indexNodes[i].getLabel());
                if (i < indexNameVector.size() - 1)
                {
                    indexLabels.append(" ,");
                }
            }

            SnmpVar inVals[] = new SnmpVar[indexNameVector.size()];
            String indexVals[] = new String[indexNameVector.size()];
            // Splits the instance sub-ids into one value per index according to each type; a null
            // result leaves the indexVals entries null.
            inVals = AgentUtil.resolveIndex(instOID, indexTypes);

            // Builds the exact-match condition used for GET, such as A=3 AND B='x', escaping
            // string values; conditionGen then builds the strictly-after condition from the same
            // values.
            for (int i = 0; i < indexNameVector.size(); i++)
            {
                if (indexTypes[i] == 2)
                {
                    if (inVals != null)
                    {
                        indexVals[i] = ((Integer) inVals[i].getVarObject())
                                .toString();
                    }
                    indexValStr.append(indexNodes[i].getLabel() + "="
                            + indexVals[i]);
                }
                else
                {
                    if (inVals != null)
                    {
                        indexVals[i] = escapeQuotes((String) inVals[i]
                                .getVarObject());
                    }
                    indexValStr.append(indexNodes[i].getLabel() + "='"
                            + indexVals[i] + "'");
                }

                if (i < indexNameVector.size() - 1)
                {
                    indexValStr.append(" AND ");
                }

                snmpLog.trace("Decoded Index Value = " + indexVals[i]);
            }

            // processing the index for generating the condition
            // calling a method for generating the condition
            arrangeIndexStr.append(conditionGen(indexVals, indexTypes,
                    indexNodes).toString());

            // Holds each query's result; after the loops it is the last value fetched, which some
            // paths return directly.
            String toRet = null;

            // Oracle queries restrict the row count with rownum instead of
            // limit
            String oliLimit = null;
            String oliLimitEnd = null;

            // Oracle fragments: oliLimit opens a WHERE that keeps one row, oliLimitEnd closes a
            // bracketed condition the same way. Both stay null for other databases and are used
            // only when oracleDb is set.
            if (oracleDb)
            {
                oliLimit = " where rownum < 2 ";
                oliLimitEnd = " and rownum < 2 )";
            }

            // -95 is a GETNEXT request
            if (requestType == -95)
            {
                // No instance given, as when the walk enters this column by its bare OID or
                // processGetNextRequest redirected a table or entry here: answer with the first
                // row of the table.
                if (instOID.length <= 0)
                {
                    snmpLog
                            .trace("While processing GetNextRequest Message for Table Column when the insOID length is lessthan or equal to 0");

                    // Starts the new OID at the column's own OID, entry OID plus column sub-id, to
                    // which each index value is appended.
                    int newOID[] = utils.addIntArrays(nd.getParent().getOID(),
                                                        new int[] { nd
                                                                .getSubid() });

                    // the goal of this part is to get the index values for all
                    // the indices that was to
                    // be resolved inorder to get the
                    // value for this current object(ie)the object here is a :
                    // table column

                    String idxCond = "";
                    // Cleared as soon as one index query finds no row, i.e. the table is empty;
                    // the later queries are then skipped.
                    int returnValPresent = 1;

                    // condition to check if the return value for any of the
                    // index is null, it will break off
                    // further processing

                    for (int i = 0; i < indexNameVector.size(); i++)
                    {
                        // Selects index i first followed by the other indexes, ordered by all
                        // indexes, so the first row's first cell is index i of the lowest row. For
                        // indexes A, B and i equal to 1 this is select B, A FROM t order by A ,B.
                        StringBuffer idx = new StringBuffer();

                        idx.append(indexNodes[i].getLabel());
                        for (int k = 0; k < indexNameVector.size(); k++)
                        {
                            if (k != i)
                            {
                                idx.append(", " + indexNodes[k].getLabel());
                            }
                        }

                        String sequelquery = "select " + idx.toString()
                                + " FROM " + tableName + " order by "
                                + indexLabels.toString();

                        try
                        {
                            toRet = null;
                            toRet = getResultString(sequelquery, _QUERY);
                        } catch (AgentSnmpException agEx)
                        {
                            throw agEx;
                        } catch (Exception ee)
                        {
                            snmpLog
                                    .trace("Exception occured in execute Method"
                                            + ee);
                        }

                        if (toRet == null)
                        {
                            returnValPresent = 0;
                            break;
                        }

                        // Each index adds an equality to idxCond; together they pin the lowest
                        // row, e.g. A=1 AND B='x'.
                        if (indexTypes[i] == 2)
                        {
                            idxCond = idxCond + indexNodes[i].getLabel() + "="
                                    + toRet;
                        }
                        else
                        {
                            idxCond = idxCond + indexNodes[i].getLabel()
                                    + "='" + escapeQuotes(toRet) + "'";
                        }
                        if (i < indexNameVector.size() - 1)
                        {
                            idxCond += " AND ";
                        }

                    }// end of for loop

                    // only when a return value is present for all the index
                    // part we proceed with processing the
                    // further step
                    String sqlQuery2 = null;

                    // Reads each index value again under idxCond and appends it to the OID through
                    // getOid, which encodes numbers directly and passes strings with their length.
                    for (int i = 0; i < indexNameVector.size(); i++)
                    {
                        if (returnValPresent != 0)
                        {
                            // A return value is present for all the index now
                            // time to get the individual return value for that
                            // particular index or column

                            if (oracleDb)
                            {
                                sqlQuery2 = "select " + indexNodes[i].getLabel()
                                        + " FROM " + tableName + " where ("
                                        + idxCond + oliLimitEnd;
                            }
                            else if (mysqlDb)
                            {
                                sqlQuery2 = "select " + indexNodes[i].getLabel()
                                        + " FROM " + tableName + " where ("
                                        + idxCond + ") limit 1";
                            }
                            else
                            {
                                sqlQuery2 = "select " + indexNodes[i].getLabel()
                                        + " FROM " + tableName + " where ("
                                        + idxCond + ")";
                            }

                            snmpLog.trace("The sqlQuery is : " + sqlQuery2);

                            try
                            {
                                toRet = null;
                                toRet = getResultString(sqlQuery2, _QUERY);
                            } catch (Exception e1)
                            {
                                snmpLog
                                        .debug("Exception occured while processing the sqlquery"
                                                + e1);
                            }

                        }

                        // this part is to replace the individual values in the
                        // object ID
                        if (toRet != null)
                        {
                            // When the table was empty, toRet is still null from the failed index
                            // query, so the OID keeps no instance.
                            newOID = (getOid(newOID, indexTypes[i], toRet)
                                    .toIntArray());
                        }
                        else
                        {
                            snmpLog.trace("Returned value from DB is null ");
                        }
                    }

                    // The varbind now names the first row's instance, e.g. the column OID plus .1
                    // for a single INTEGER index of 1.
                    vb.setObjectID(new SnmpOID(newOID));

                    // one more query is generated here this is for getting the
                    // value for the column object
                    if (returnValPresent != 0)
                    {
                        // Reads this column's value in the row found; Oracle and MySQL cap the
                        // result at one row, other databases rely on the first row returned.
                        if (oracleDb)
                        {
                            sqlQuery2 = "select " + nd.getLabel() + " FROM "
                                    + tableName + " where ("
                                    + idxCond + oliLimitEnd;
                        }
                        else if (mysqlDb)
                        {
                            sqlQuery2 = "select " + nd.getLabel() + " FROM "
                                    + tableName + " where ("
                                    + idxCond + ")  limit 1";
                        }
                        else
                        {
                            sqlQuery2 = "select " + nd.getLabel() + " FROM "
                                    + tableName + " where ("
                                    + idxCond + ")";
                        }

                        snmpLog.trace("The sqlQuery statement is "
                                + sqlQuery2);

                        try
                        {
                            return getResultString(sqlQuery2, _QUERY);
                        } catch (Exception e5)
                        {
                            snmpLog
                                    .debug("Exception occured while processing the sqlquery"
                                            + e5);
                        }
                    }

                }// end of outer if block

                else
                {
                    snmpLog
                            .trace("While processing GetNextRequest Message for Table Column when the insOID length is not equal to 0");

                    // Starts from the column OID; the instance found below replaces the one in the
                    // request.
                    int newOID[] = nd.getOID();

                    // now crafting the sql
                    // we have to form a query for all the indexes if there are
                    // multiple indexes
                    // and then will form a seperate query for the current node
                    // value retrieval

                    // to get the index value for all the indices
                    int flag1 = 1;
                    // Equalities naming the first row that sorts after the requested instance.
                    String idxCond = "";
                    for (int i = 0; i < indexNameVector.size(); i++)
                    {
                        // Same column-order technique as above, but restricted by the
                        // strictly-after condition so the first row returned is the successor of
                        // the requested instance.
                        StringBuffer idx = new StringBuffer();
                        idx.append(indexNodes[i].getLabel());
                        for (int k = 0; k < indexNameVector.size(); k++)
                        {
                            if (k != i)
                            {
                                idx.append(", " + indexNodes[k].getLabel());
                            }
                        }

                        String tempSQ1;

                        if (oracleDb)
                        {
                            tempSQ1 = "select " + idx.toString() + " FROM "
                                    + tableName + " where( "
                                    + arrangeIndexStr.toString() + " and "
                                    + "rownum < 2)" + " order by "
                                    + indexLabels.toString();
                        }
                        else if (mysqlDb)
                        {
                            tempSQ1 = "select " + idx.toString() + " FROM "
                                    + tableName + " where( "
                                    + arrangeIndexStr.toString() + ")"
                                    + "  order by "
                                    + indexLabels.toString() + " limit 1";
                        }
                        else
                        {
                            tempSQ1 = "select " + idx.toString() + " FROM "
                                    + tableName + " where( "
                                    + arrangeIndexStr.toString() + ")"
                                    + " order by " + indexLabels.toString();
                        }

                        try
                        {
                            toRet = null;
                            snmpLog.trace("The sqlQuery statement is "
                                    + tempSQ1);
                            toRet = getResultString(tempSQ1, _QUERY);
                        } catch (Exception e)
                        {
                            snmpLog
                                    .debug("Exception occured while processing the sqlquery"
                                            + e);
                        }

                        // No following row in this column: flag1 stops the value queries, and
                        // getNextFlag stays true for the decision below.
                        if (toRet == null)
                        {
                            flag1 = 0;
                            break;
                        }

                        if (indexTypes[i] == 2)
                        {
                            idxCond = idxCond + indexNodes[i].getLabel() + "="
                                    + toRet;
                        }
                        else
                        {
                            idxCond = idxCond + indexNodes[i].getLabel()
                                    + "='" + escapeQuotes(toRet) + "'";
                        }
                        if (i < indexNameVector.size() - 1)
                        {
                            idxCond += " AND ";
                        }

                    }// end of for

                    // craft sql to get index any of the index value, and replace
                    // it in the oid
                    for (int i = 0; i < indexNameVector.size(); i++)
                    {
                        String tempSQ3 = "";

                        if (flag1 != 0)
                        {
                            // new set of values

                            if (oracleDb)
                            {
                                tempSQ3 = "select " + indexNodes[i].getLabel()
                                        + " FROM " + tableName + " where ("
                                        + idxCond + oliLimitEnd;
                            }
                            else if (mysqlDb)
                            {
                                tempSQ3 = "select " + indexNodes[i].getLabel()
                                        + " FROM " + tableName + " where ("
                                        + idxCond + ") limit 1";
                            }
                            else
                            {
                                tempSQ3 = "select " + indexNodes[i].getLabel()
                                        + " FROM " + tableName + " where ("
                                        + idxCond + ")";
                            }

                            snmpLog.trace("The sqlQuery statement is "
                                    + tempSQ3);
                            try
                            {
                                toRet = getResultString(tempSQ3, _QUERY);
                            } catch (Exception e2)
                            {
                                snmpLog
                                        .debug("Exception occured while processing the sqlquery"
                                                + e2);
                            }
                        }

                        // Appends index i of the successor row, as re-read under idxCond, to the
                        // OID.
                        if (toRet != null)
                        {
                            newOID = getOid(newOID, indexTypes[i], toRet)
                                    .toIntArray();
                        }
                        else
                        {
                            snmpLog.trace("Returned toRet from DB is null ");
                        }

                    }

                    // The OID is overwritten even when no row was found, in which case it is the
                    // bare column OID.
                    vb.setObjectID(new SnmpOID(newOID));
                    // craft sql to get the column of the node aswelll
                    snmpLog.trace("The getNextFlag : " + getNextFlag);
                    // getNextFlag reflects the last query run above: false means a following row
                    // exists in this column, so its value is returned.
                    if (!getNextFlag)
                    {
                        // new set of values
                        // the sql for the column of the node
                        if (flag1 != 0)
                        {
                            String tempSQ3;

                            if (oracleDb)
                            {
                                tempSQ3 = "select " + nd.getLabel() + " FROM "
                                        + tableName + " where ("
                                        + idxCond + oliLimitEnd;
                            }
                            else if (mysqlDb)
                            {
                                tempSQ3 = "select " + nd.getLabel() + " FROM "
                                        + tableName + " where ("
                                        + idxCond + ") limit 1";
                            }
                            else
                            {
                                tempSQ3 = "select " + nd.getLabel() + " FROM "
                                        + tableName + " where ("
                                        + idxCond + ")";
                            }

                            snmpLog.trace("The sqlQuery statement is "
                                    + tempSQ3);
                            try
                            {
                                return getResultString(tempSQ3, _QUERY);
                            } catch (Exception e1)
                            {
                                snmpLog
                                        .debug("Exception occured while processing the sqlquery"
                                                + e1);
                            }
                        }

                        // Reached when flag1 is 0 or the value query failed; returns the last
                        // fetched value or null.
                        return toRet;
                    }
                    else
                    {
                        // No following row: if this is the entry's last column the walk leaves the
                        // table, otherwise it moves to the first row of the next column.
                        if (((MibNode) nd.getParent().getChildList()
                                .lastElement()).getSubid() == nd.getSubid())
                        {
                            // Only a derived table name lets the walk continue into the next MIB
                            // table; a configured table ends the walk with noSuchInstance.
                            if (tableNameIsNull)
                            {
                                String newRet = handleNextTable(nd, vb);
                                return newRet;
                            }
                            else
                            {
                                AgentUtil.throwNoSuchInstance(version);
                            }
                        }
                        else
                        {
                            // Next leaf in MIB order, i.e. the next column; its value is taken
                            // from the lowest row of the same table.
                            MibNode nextNd = nd.getNextLeafNode();
                            if (nextNd == null)
                            {
                                snmpLog.debug("No nextLeafNode");
                            }
                            newOID = utils.addIntArrays(nextNd.getParent()
                                    .getOID(), new int[] { nextNd.getSubid() });

                            String idxCond2 = "";
                            boolean retVal = true;

                            for (int i = 0; i < indexNameVector.size(); i++)
                            {
                                // Finds the lowest row by index order; Oracle adds oliLimit, MySQL
                                // limit 1, and other databases take the first row returned.
                                StringBuffer idx = new StringBuffer();
                                idx.append(indexNodes[i].getLabel());
                                for (int k = 0; k < indexNameVector.size(); k++)
                                {
                                    if (k != i)
                                    {
                                        idx.append(", "
                                                + indexNodes[k].getLabel());
                                    }
                                }

                                String tempSQ5 = "";
                                if (oracleDb)
                                {
                                    tempSQ5 = "select " + idx.toString()
                                            + " FROM " + tableName + oliLimit
                                            + " order by "
                                            + indexLabels.toString();
                                }
                                else if (mysqlDb)
                                {
                                    tempSQ5 = "select " + idx.toString()
                                            + " FROM " + tableName
                                            + " order by "
                                            + indexLabels.toString()
                                            + "  limit 1";
                                }
                                else
                                {
                                    tempSQ5 = "select " + idx.toString()
                                            + " FROM " + tableName
                                            + " order by "
                                            + indexLabels.toString();
                                }

                                snmpLog.trace("The sqlQuery statement is "
                                        + tempSQ5);
                                try
                                {
                                    toRet = null;
                                    toRet = getResultString(tempSQ5, _QUERY);
                                } catch (Exception e12)
                                {
                                    snmpLog
                                            .debug("Exception occured while processing the sqlquery"
                                                    + e12);
                                }

                                if (toRet == null)
                                {
                                    retVal = false;
                                    break;
                                }

                                if (indexTypes[i] == 2)
                                {
                                    idxCond2 = idxCond2 + indexNodes[i].getLabel()
                                            + "=" + toRet;
                                }
                                else
                                {
                                    idxCond2 = idxCond2 + indexNodes[i].getLabel()
                                            + "='" + escapeQuotes(toRet) + "'";
                                }
                                if (i < indexNameVector.size() - 1)
                                {
                                    idxCond2 += " AND ";
                                }
                            }

                            // again executing the query
                            for (int i = 0; i < indexNameVector.size(); i++)
                            {
                                // Reads each index of that row and builds the OID of the next
                                // column's first instance.
                                if (retVal)
                                {
                                    String tempSQ6 = "";
                                    // new set of values
                                    if (oracleDb)
                                    {
                                        tempSQ6 = "select "
                                                + indexNodes[i].getLabel()
                                                + " FROM " + tableName
                                                + " where ("
                                                + idxCond2 + oliLimitEnd;
                                    }
                                    else if (mysqlDb)
                                    {
                                        tempSQ6 = "select "
                                                + indexNodes[i].getLabel()
                                                + " FROM " + tableName
                                                + " where ("
                                                + idxCond2 + ") limit 1";
                                    }
                                    else
                                    {
                                        tempSQ6 = "select "
                                                + indexNodes[i].getLabel()
                                                + " FROM " + tableName
                                                + " where ("
                                                + idxCond2 + ")";
                                    }

                                    snmpLog.trace("The sqlQuery statement is "
                                            + tempSQ6);
                                    try
                                    {
                                        toRet = null;
                                        toRet = getResultString(tempSQ6, _QUERY);
                                    } catch (Exception e1)
                                    {
                                        snmpLog
                                                .debug("Exception occured while processing the sqlquery"
                                                        + e1);
                                    }
                                }

                                if (toRet != null)
                                {
                                    newOID = (getOid(newOID, indexTypes[i],
                                                        toRet))
                                            .toIntArray();
                                }
                                else
                                {
                                    snmpLog
                                            .trace("Returned toRet from DB is null ");
                                }
                            }
                            vb.setObjectID(new SnmpOID(newOID));

                            // the sql for the column of the node
                            snmpLog.trace("The indexesRetrieval flag : "
                                    + retVal);
                            // Returns the next column's value for that row, or null when the table
                            // had no row.
                            if (retVal)
                            {
                                String tempSQ8 = "";

                                // new set of values
                                if (oracleDb)
                                {
                                    tempSQ8 = "select " + nextNd.getLabel()
                                            + " FROM " + tableName + " where ("
                                            + idxCond2 + oliLimitEnd;
                                }
                                else if (mysqlDb)
                                {
                                    tempSQ8 = "select " + nextNd.getLabel()
                                            + " FROM " + tableName + " where ("
                                            + idxCond2 + ")  limit 1";
                                }
                                else
                                {
                                    tempSQ8 = "select " + nextNd.getLabel()
                                            + " FROM " + tableName + " where ("
                                            + idxCond2 + ")";
                                }

                                snmpLog.trace("The sqlQuery statement is "
                                        + tempSQ8);
                                try
                                {
                                    toRet = null;
                                    toRet = getResultString(tempSQ8, _QUERY);
                                } catch (Exception e6)
                                {
                                    snmpLog
                                            .debug("Exception occured while processing the sqlquery"
                                                    + e6);
                                }
                            }
                            return toRet;
                        }
                    }// ENd of else Block

                }// end of else block for Instance Length>0
            }// end of if Request Type ie GETNEXT REQUEST
            else
            {
                // for processing the getRequest
                String sqlQuery2 = "select " + nd.getLabel() + " FROM "
                        + tableName + " where( " + indexValStr.toString()
                        + ")";

                // GET on a column is an exact match on all index values; no row gives null, and
                // the caller raises noSuchInstance unless gotInstance was set.
                snmpLog.trace("The sqlQuery statement is " + sqlQuery2);
                try
                {
                    toRet = getResultString(sqlQuery2, _QUERY);
                } catch (Exception e5)
                {
                    snmpLog
                            .debug("Exception occured while processing the sqlquery"
                                    + e5);
                }
            }
            return toRet;

        }

        // Only the scalar branch reaches here, because the table branch returns above.
        return retStr;
    }

    /**
     * Returns the mib operations used by this adaptor.
     */
    public AgentMibOperations getAgentMibOperations()
    {
        return mibOps;
    }

    /**
     * Returns the maximum acceptable length of a column. This value was
     * set using the setColumnProperty method.
     * 
     * @param colname
     *            the column name
     * @return the length of the column, or null if none was set
     */
    public Integer getColumnProperty(String colname)
    {
        // colLengthTable exists only after setColumnProperty, so a null table means no lengths
        // were configured.
        if (colLengthTable == null)
        {
            return null;
        }
        Object o = colLengthTable.get(colname);
        if (o == null)
        {
            return null;
        }
        return (Integer) o;
    }

    /**
     * Returns the JDBC driver name.
     * 
     * @return the driver name.
     */
    public String getDriverName()
    {
        return jdbc.getDriverName();
    }

    /**
     * Returns the file names of the loaded mib modules, separated by spaces.
     * 
     * @return the mibFiles.
     */
    public String getMibFiles()
    {
        // Rebuilt from the loaded modules on every call, overwriting the path stored by
        // setMibFiles; without mibOps the result is an empty string.
        mibFiles = "";

        snmpLog.trace("inside getMibModules");

        if (mibOps != null)
        {
            Enumeration men = ((MibOperations) mibOps).getMibModules();
            while (men.hasMoreElements())
            {
                MibModule module = (MibModule) men.nextElement();
                // Each name is followed by a space, so a non-empty result ends with one.
                mibFiles = mibFiles + (module.getFileName()) + " ";
                snmpLog.trace("mibModule = " + mibFiles);
            }
        }
        return mibFiles;
    }

    /**
     * Derives the database table name from the column's grandparent, the MIB table node, cutting
     * its label at the last occurrence of table in any letter case. For example ifTable gives if;
     * a label without that word is used whole.
     */
    private String getNameOfTheTable(MibNode node)
    {
        String tblName = node.getParent().getParent().getLabel();
        String trunName = "table";

        int ind = 0;
        if ((ind = tblName.trim().toLowerCase().lastIndexOf(trunName)) != -1)
        {
            tblName = tblName.substring(0, ind);
        }

        snmpLog.trace("returning table name = " + tblName);
        return tblName;
    }

    /**
     * Walks the MIB tree depth-first from node to the next node that has a syntax: first into the
     * first child, otherwise to the next sibling, climbing through parents until one has a later
     * sibling. Returns null when the root is reached without finding one.
     */
    private MibNode getNextLeafNode(MibNode node)
    {
        while (true)
        {
            MibNode parent;
            Enumeration sibs;
            Vector children = node.getChildList();
            if (children.size() != 0)
            {
                node = (MibNode) children.firstElement();
                if (node.getSyntax() == null)
                {
                    continue;
                }
                return node;
            }
            for (parent = null; parent == null; parent = null)
            {
                parent = node.getParent();
                if (parent == null)
                {
                    return null;
                }

                sibs = parent.getChildList().elements();
                // Skips siblings up to and including the one whose label matches node, leaving the
                // enumeration at the following sibling.
                while (sibs.hasMoreElements()
                        && !((MibNode) sibs.nextElement()).getLabel().equals(
                                                                                node
                                                                                        .getLabel()))
                {
                    ;
                }

                if (sibs.hasMoreElements())
                {
                    node = (MibNode) sibs.nextElement();
                    break;
                }

                node = parent;
                parent = null;
            }
            // Nodes without a syntax, such as tables, entries and groups, are not leaves, so the
            // search continues below them.
            if (node.getSyntax() == null)
            {
                continue;
            }
            break;
        }
        return node;
    }

    private SnmpOID getOid(int newOID[], byte type, String strVal)
    {
        SnmpOID newResolvedVal = null;

        // INTEGER (2) and IpAddress (64) values are encoded as numbers
        if (type == 2 || type == 64)
        {
            newResolvedVal = (AgentUtil.getColumnarOid(newOID,
                                                        utils
                                                                .stringToIntArray(strVal)));
        }
        else
        {
            newResolvedVal = (AgentUtil.getColumnarOid(newOID, strVal.length(),
                                                        utils
                                                                .stringToIntegerArray(strVal)));
        }

        return newResolvedVal;
    }

    /**
     * Returns the registered OID.
     * 
     * @return the OID as an int array.
     */
    public int[] getOidRep()
    {
        // Parsed from the dotted string; makeMibTree and makeScalarMibTree treat element 0 as the
        // iso arc.
        return utils.stringToIntArray(registeredOid);
    }

    /**
     * Returns the database password.
     * 
     * @return the password.
     */
    public String getPassword()
    {
        return jdbc.getPassword();
    }

    /**
     * Produces filler for columns a SET does not supply: a random number from 0 to 255 as decimal
     * text; the type argument is not used.
     */
    private String getRandomValue(byte varbindType)
    {
        Random r = new Random();
        String type = new Integer((r.nextInt() & 0xFF)).toString();

        return type; // these are currently only INTs
    }

    /**
     * Cuts the filler to the column's configured length, e.g. 187 with a length of 2 gives 18;
     * without a configured length it is returned whole.
     */
    private String getRangedRandomValue(String varname, byte type)
    {
        String str = getRandomValue(type);
        if (colLengthTable != null)
        {
            Integer i = (Integer) colLengthTable.get(varname);
            if (i == null)
            {
                return str;
            }

            if (str.length() > i.intValue())
            {
                return str.substring(0, i.intValue());
            }
            return str;
        }
        return str;
    }

    /**
     * Returns the OID of the node, at which the MIB is registered.
     * 
     * @return the OID in string representation!
     */
    public String getRegisteredOid()
    {
        return registeredOid;
    }

    /**
     * Runs one statement through jdbc. On the query path it returns the first cell of the first
     * row as text, or null for no row, no column or a NULL cell; only the last case sets
     * gotInstance. On the update path it returns an empty string. getNextFlag is reset first so it
     * describes this call alone. Exceptions reach the caller.
     */
    private String getResultString(String sqlQuery, int path) throws Exception
    {
        getNextFlag = true;
        String retString = null;

        try
        {
            if (path == _QUERY)
            {
                try
                {
                    jdbc.executeQuery(sqlQuery);
                    this.rows = jdbc.getRows();

                    if (rows.size() > 0)
                    {
                        snmpLog.trace("##### Rows returned is not null##");
                        // A row with at least one column counts as found for getNextFlag, even
                        // when that cell is NULL.
                        if (((Vector) rows.elementAt(0)).size() > 0)
                        {
                            getNextFlag = false;
                            if (((Vector) rows.elementAt(0)).elementAt(0) == null)
                            {
                                gotInstance = true;
                                retString = null;
                            }
                            else
                            {
                                retString = ((Vector) rows.elementAt(0))
                                        .elementAt(0).toString();
                            }
                            snmpLog
                                    .trace("ResultSet is not null " + retString);
                        }
                    }
                    else
                    {
                        snmpLog.debug("##### Rows returned is null");
                    }

                    // The rows are released once the first cell has been read.
                    this.rows = null;

                } catch (Exception ex)
                {
                    snmpLog.trace("Closing the resultset : " + sqlQuery);
                    throw ex;
                }
            }
            else if (path == _UPDATE)
            {
                // Updates also go through executeQuery; how a statement without a result set is
                // handled is left to JDBCAdapter.
                jdbc.executeQuery(sqlQuery);

                // pause briefly after an update on MS Access
                if (msAccessDb)
                {
                    Thread.sleep(500);
                }
                return "";
            }
        } catch (SQLException sqlex)
        {
            throw sqlex;
        }
        return retString;
    }

    /**
     * Converts a database value to the SnmpVar for the node's syntax: 2 SnmpInt, 4 SnmpString, 6
     * SnmpOID, 64 SnmpIpAddress, 67 SnmpTimeticks, 65 SnmpCounter, 66 SnmpGauge. Numeric types
     * give null for a null value, any other type gives null, and non-numeric text for a numeric
     * type throws NumberFormatException.
     */
    private SnmpVar getSnmpVar(byte type, String newVal)
    {
        SnmpVar snmpVar = null;

        switch (type)
        {
            case 2:
                if (newVal != null)
                {
                    snmpVar = new SnmpInt(Integer.parseInt(newVal));
                }
                break;
            case 4:
                snmpVar = new SnmpString(newVal);
                break;
            case 6:
                snmpVar = new SnmpOID(newVal);
                break;
            case 64:
                snmpVar = new SnmpIpAddress(newVal);
                break;
            case 67:
                if (newVal != null)
                {
                    snmpVar = new SnmpTimeticks(Long.parseLong(newVal));
                }
                break;
            case 65:
                if (newVal != null)
                {
                    snmpVar = new SnmpCounter(Long.parseLong(newVal));
                }

                break;
            case 66:
                if (newVal != null)
                {
                    snmpVar = new SnmpGauge(Long.parseLong(newVal));
                }
        }

        return snmpVar;
    }

    /**
     * Maps access codes to SMI keywords for the generated modules; any code other than the two
     * listed becomes not-accessible.
     */
    private String getStringAccess(int access)
    {
        if (access == 43690)
        {
            return "read-only";
        }
        else if (access == 43706)
        {
            return "read-write";
        }

        return "not-accessible";
    }

    /**
     * Returns the SubIds of the table columns.
     * 
     * @return the subIds.
     */
    public int[] getSubidList()
    {
        // Null until setTableProperties supplies the column sub-ids.
        return subidList;
    }

    /**
     * Returns the table name.
     * 
     * @return the table name.
     */
    public String getTableName()
    {
        return this.tableName;
    }

    /**
     * Returns the URL list of the database.
     * 
     * @return the URL list.
     */
    public String[] getUrlList()
    {
        return jdbc.getUrlList();
    }

    /**
     * Returns the database user name.
     * 
     * @return the user name.
     */
    public String getUserName()
    {
        return jdbc.getUserName();
    }

    /**
     * Builds the VALUES list of an INSERT for a new row, one entry per child of the entry in MIB
     * order, so the database columns must be in the same order. Index columns take the decoded
     * index values, the column being set takes val, and every other column gets random filler cut
     * to its configured length. Non-INTEGER columns are quoted.
     */
    private String getValues(MibNode node, String val, MibNode indexesNod[],
                                String indexVals[])
    {
        StringBuffer newQuery = new StringBuffer();
        MibNode par = node.getParent();
        String tblIndex = par.getIndexNames().elementAt(0).toString();
        MibNode index = (MibNode) ((MibOperations) mibOps)
                .getMibNode(tblIndex);

        int columns = par.getChildList().size();

        for (int i = 0; i < columns; i++)
        {
            MibNode snd = (MibNode) par.getChildList().elementAt(i);
            LeafSyntax lsx = snd.getSyntax();
            boolean isIndex = false;

            // Quoting follows the column's own syntax, so an INTEGER column is written bare.
            if (lsx.getType() == 2)
            {
                for (int j = 0; j < indexesNod.length; j++)
                {
                    if (snd.getLabel().equals(indexesNod[j].getLabel()))
                    {
                        newQuery.append(indexVals[j]);
                        isIndex = true;
                    }
                }
                if (isIndex == false)
                {
                    if (snd.getLabel().equals(node.getLabel()))
                    {
                        newQuery.append(val);
                    }
                    else
                    {
                        newQuery
                                .append(getRangedRandomValue(snd.getLabel(),
                                                                (byte) 2));
                    }
                }
            }
            else
            {
                for (int j = 0; j < indexesNod.length; j++)
                {
                    if (snd.getLabel().equals(indexesNod[j].getLabel()))
                    {
                        // String index values arrive already escaped from processSetRequest.
                        newQuery.append("'" + indexVals[j] + "'");
                        isIndex = true;
                    }
                }
                if (isIndex == false)
                {
                    if (snd.getLabel().equals(node.getLabel()))
                    {
                        newQuery.append("'" + escapeQuotes(val) + "'");
                    }
                    else
                    {
                        newQuery
                                .append("'"
                                        + getRangedRandomValue(snd
                                                .getLabel(),
                                                                (byte) 4)
                                        + "'");
                    }
                }
            }
            if (i < columns - 1)
            {
                newQuery.append(", ");
            }
            snmpLog.trace("In getValues buffer : " + newQuery.toString());
        }
        return newQuery.toString();
    }

    /**
     * Continues a GETNEXT walk past the last column of a table whose name is derived. It moves to
     * the next leaf node, switches tableName to that node's table, and answers with that column's
     * value for the row with the lowest first index. The varbind OID becomes the new column plus
     * the index values read. Throws noSuchInstance when there is no next leaf.
     */
    private String handleNextTable(MibNode node, SnmpVarBind vb)
            throws AgentSnmpException
    {
        String oldQuery, newQuery;
        MibNode nxTab = node.getNextLeafNode();

        if (nxTab == null)
        {
            AgentUtil.throwNoSuchInstance(version);
            return null;
        }

        // Overwrites the shared tableName field; since tableNameIsNull stays true, the next
        // request derives the name again.
        tableName = getNameOfTheTable(nxTab);
        Vector indexVector = (Vector) nxTab.getIndexes(mibOps);
        String tmpRet = null;
        int newInstanceNumbersArray[] = null;
        byte indexValuesType = 2;

        if (nxTab.isScalar())
        {
            AgentUtil.throwNoSuchInstance(version);
        }

        // Only the first index label is kept in temp, so ordering and row selection below use that
        // index alone.
        StringBuffer temp = new StringBuffer();

        snmpLog.trace("The indexVector size : " + indexVector.size());

        for (int i = 0; i < indexVector.size(); i++)
        {
            if (i == 0)
            {
                temp.append(((MibNode) indexVector.elementAt(i)).getLabel());
            }
        }

        newInstanceNumbersArray = utils.addIntArrays(nxTab.getParent()
                .getOID(), new int[] { nxTab.getSubid() });

        for (int i = 0; i < indexVector.size(); i++)
        {
            // For each index, finds the lowest first-index value, then reads index i from a row
            // with that value and appends it to the OID.
            LeafSyntax lsx = ((MibNode) indexVector.elementAt(i)).getSyntax();
            if (i == 0)
            {
                indexValuesType = lsx.getType(); // this is used for the querying
                                                    // the next level maximum
                                                    // instance
            }
            StringBuffer newQuery1 = new StringBuffer();

            // for resolving the value
            oldQuery = "select " + temp.toString() + " FROM " + tableName
                    + " order by " + temp.toString();

            snmpLog.trace("The sqlQuery statement is " + oldQuery);
            try
            {
                tmpRet = getResultString(oldQuery, _QUERY);
            } catch (Exception e1)
            {
                snmpLog
                        .debug("Exception occured while processing the sqlquery"
                                + e1);
            }

            if (tmpRet != null)
            {
                // Quoting follows the first index's type, since the condition is on that index.
                if (indexValuesType == 2)
                {
                    newQuery1.append(temp.toString() + "=" + tmpRet);
                }
                else
                {
                    newQuery1.append(temp.toString() + "='" + tmpRet
                            + "'");
                }

                newQuery = "select "
                        + ((MibNode) indexVector.elementAt(i)).getLabel()
                        + " FROM " + tableName + " where ("
                        + newQuery1.toString() + ")";

                snmpLog.trace("The sqlQuery statement is " + newQuery);
                try
                {
                    tmpRet = null;
                    tmpRet = getResultString(newQuery, _QUERY);
                } catch (Exception e2)
                {
                    snmpLog
                            .debug("Exception occured while processing the sqlquery"
                                    + e2);
                }
            }

            if (tmpRet != null)
            {
                newInstanceNumbersArray = (getOid(newInstanceNumbersArray,
                                                    lsx.getType(), tmpRet))
                        .toIntArray();
            }
            else
            {
                snmpLog.trace("Returned toRet from DB is null ");
            }
        }

        vb.setObjectID(new SnmpOID(newInstanceNumbersArray));

        StringBuffer newQuery1 = new StringBuffer();

        // for resolving the value
        oldQuery = "select " + temp.toString() + " FROM " + tableName
                + " order by " + temp.toString();

        // Repeats the lowest-row lookup to read this column's own value.
        snmpLog.trace("The sqlQuery statement is " + oldQuery);
        try
        {
            tmpRet = getResultString(oldQuery, _QUERY);
        } catch (Exception e2)
        {
            snmpLog.debug("Exception occured while processing the sqlquery"
                    + e2);
        }

        if (tmpRet != null)
        {
            if (indexValuesType == 2)
            {
                newQuery1.append(temp.toString() + "=" + tmpRet);
            }
            else
            {
                newQuery1.append(temp.toString() + "='" + tmpRet + "'");
            }

            newQuery = "select "
                    + nxTab.getLabel() + " FROM " + tableName + " where ("
                    + newQuery1.toString() + ")";

            snmpLog.trace("The sqlQuery statement is " + newQuery);
            try
            {
                tmpRet = null;
                tmpRet = getResultString(newQuery, _QUERY);
            } catch (Exception e2)
            {
                snmpLog
                        .debug("Exception occured while processing the sqlquery"
                                + e2);
            }
        }
        return tmpRet;
    }

    /**
     * Writes an SMI module describing the configured table so mibOps can resolve its OIDs, then
     * loads it through setMibFiles. It reads tableName, indexNames, columnNames, columnTypes,
     * access, subidList and registeredOid, so all must be set first. The file is placed in a mibs
     * directory under the working directory, which is created if missing.
     */
    private void makeMibTree()
    {
        StringBuffer tree = new StringBuffer();

        tree.append("ADVENTNET-TEMP-" + tableName.toUpperCase() + "-MIB"
                + " DEFINITIONS ::= BEGIN");

        // Indexes defined elsewhere are imported, grouped by their module, from the temporary
        // module named after that module; externalmoduleName must be parallel to indexNames.
        if (externalmoduleName != null)
        {
            Hashtable moduleName = new Hashtable();
            for (int i = 0; i < externalmoduleName.length; i++)
            {
                List ind = (List) moduleName.get(externalmoduleName[i]);
                if (ind == null)
                {
                    ind = new ArrayList();
                    moduleName.put(externalmoduleName[i], ind);
                }
                ind.add(indexNames[i]);
            }

            Enumeration e = moduleName.keys();
            tree.append("\n\tIMPORTS");
            while (e.hasMoreElements())
            {
                String eName = (String) e.nextElement();
                List array = (List) moduleName.get(eName);

                tree.append("\n\t\t");
                int size = array.size();
                for (int i = 0; i < size; i++)
                {
                    tree.append(array.get(i));
                    if (i != (size - 1))
                    {
                        tree.append(",");
                    }
                }

                tree.append("\n\t\t\tFROM ADVENTNET-TEMP-"
                        + eName.toUpperCase() + "-MIB;");
            }
        }

        // Arcs 1 to length-3 become a chain of numbered nodes rooted at iso, the next-to-last arc
        // places the table under the last of them, and the last arc places the entry under the
        // table. If the OID parses to 1.3.6.1.4.1.2.3, the chain ends at arc 1, the table is arc 2
        // and the entry arc 3.
        int registerOid[] = getOidRep();

        for (int i = 1; i < (registerOid.length - 2); i++)
        {
            tree.append("\nadventnet" + i);
            if (i == 1)
            {
                tree.append("\tOBJECT IDENTIFIER  ::=  {  iso  "
                        + registerOid[i] + "  }");
            }
            else
            {
                tree.append("\tOBJECT IDENTIFIER  ::=  {  adventnet"
                        + (i - 1) + "  " + registerOid[i] + "  }");
            }
        }

        // table object
        tree.append("\n" + tableName);
        tree.append("\tOBJECT-TYPE");
        tree.append("\nSYNTAX\tSEQUENCE OF");
        tree.append("\t" + tableName + "Entry");
        tree.append("\nMAX-ACCESS");
        tree.append("\tnot-accessible");
        tree.append("\nSTATUS");
        tree.append("\tmandatory");
        tree.append("\nDESCRIPTION");
        tree.append("\n\t\" \"\n");
        tree.append("\n::=\t{");
        tree.append("\tadventnet" + (registerOid.length - 3));
        tree.append("\t" + registerOid[registerOid.length - 2]);
        tree.append("\n\t}");

        // entry object
        tree.append("\n\n\n" + tableName + "entry");
        // The entry object is named with a lowercase entry suffix while its SEQUENCE type uses
        // Entry; the column objects refer to the object name.
        tree.append("\tOBJECT-TYPE");
        tree.append("\nSYNTAX");
        tree.append("\t" + tableName + "Entry");
        tree.append("\nMAX-ACCESS");
        tree.append("\tnot-accessible");
        tree.append("\nSTATUS");
        tree.append("\tmandatory");
        tree.append("\nDESCRIPTION");
        tree.append("\n\t\" \"\n");
        tree.append("\nINDEX");
        tree.append(" {");
        for (int i = 0; i < indexNames.length; i++)
        {
            tree.append(indexNames[i]);
            if (i < indexNames.length - 1)
            {
                tree.append(" ,");
            }
        }
        tree.append(" }");
        tree.append("\n::=\t{");
        tree.append("\t" + tableName);
        tree.append("\t" + registerOid[registerOid.length - 1]);
        tree.append("\n\t}");

        // entry sequence
        tree.append("\n\n\n" + tableName + "Entry");
        tree.append("\t::=  SEQUENCE\t{");
        // Sequence members and column objects come from the parallel column arrays, so all of them
        // must have the same length.
        for (int i = 0; i < columnNames.length; i++)
        {
            tree.append("\n" + columnNames[i]);
            tree.append("\t" + columnTypes[i]);

            if (i != columnNames.length - 1)
            {
                tree.append(",");
            }
        }
        tree.append("\n}");

        // column objects
        for (int i = 0; i < columnNames.length; i++)
        {
            tree.append("\n\n\n" + columnNames[i]);
            tree.append("\tOBJECT-TYPE");
            tree.append("\nSYNTAX");
            tree.append("\t" + columnTypes[i]);
            tree.append("\nMAX-ACCESS");
            tree.append("\t" + getStringAccess(access[i]));
            tree.append("\nSTATUS");
            tree.append("\tmandatory");
            tree.append("\nDESCRIPTION");
            tree.append("\n\t\" \"\n");
            tree.append("\n::=\t{");
            tree.append("\t" + tableName + "entry");
            tree.append("\t" + subidList[i]);
            tree.append("\n\t}");
        } // end of for

        tree.append("\n\n\nEND");

        // Write errors are swallowed, and setMibFiles is called regardless.
        try
        {
            File f = new File("mibs");
            if (!f.exists())
            {
                f.mkdir();
            }

            File outFile = new File("mibs" + File.separator
                    + "ADVENTNET-TEMP-" + tableName.toUpperCase() + "-MIB");
            FileOutputStream out_file = new FileOutputStream(outFile);
            DataOutputStream out_data = new DataOutputStream(out_file);
            out_data.writeBytes(tree.toString());

            out_data.close();
            out_file.close();

        } catch (Exception e)
        {
        }

        // Loading through setMibFiles also converts the path separator to the platform's form.
        setMibFiles("mibs" + File.separator + "ADVENTNET-TEMP-"
                + tableName.toUpperCase() + "-MIB");

    } // end of makeMibTree()

    /**
     * Writes a one-object SMI module for the configured scalar to the working directory and loads
     * it. Arcs 1 to length-2 form the numbered node chain and the last arc places the scalar under
     * its end, so unlike the table module no arcs are reserved for a table and an entry.
     */
    private void makeScalarMibTree()
    {

        StringBuffer tree = new StringBuffer();
        tree.append("ADVENTNET-TEMP-MIB DEFINITIONS ::= BEGIN");

        int registerOid1[] = getOidRep();

        for (int i = 1; i < (registerOid1.length - 1); i++)
        {
            tree.append("\nadventnet" + i);
            if (i == 1)
            {
                tree.append("\tOBJECT IDENTIFIER  ::=  {  iso  "
                        + registerOid1[i] + "  }");
            }
            else
            {
                tree.append("\tOBJECT IDENTIFIER  ::=  {  adventnet"
                        + (i - 1) + "  " + registerOid1[i] + "  }");
            }
        }
        tree.append("\n\n\n" + scalarName);
        tree.append("\tOBJECT-TYPE");
        tree.append("\nSYNTAX");
        tree.append("\t" + scalarType);

        tree.append("\nMAX-ACCESS");
        tree.append("\t" + getStringAccess(scalarAccess));

        tree.append("\nSTATUS");
        tree.append("\tmandatory");
        tree.append("\nDESCRIPTION");
        tree.append("\n\t\" \"\n");
        tree.append("\n::=\t{");
        tree.append("\tadventnet" + (registerOid1.length - 2));
        tree.append("\t" + registerOid1[registerOid1.length - 1]);
        tree.append("\n\t}");

        tree.append("\n\n\nEND");

        try
        {
            File outFile = new File("ADVENTNET-TEMP-MIB");
            FileOutputStream out_file = new FileOutputStream(outFile);
            DataOutputStream out_data = new DataOutputStream(out_file);

            out_data.writeBytes(tree.toString());

            out_data.close();
            out_file.close();

        } catch (Exception e)
        {
        }

        setMibFiles("ADVENTNET-TEMP-MIB");
    }

    /**
     * Handles GETNEXT for one varbind. A scalar or column is answered by execute; a table or entry
     * first has its OID moved to the first column so execute starts at the first row; any other
     * node jumps to its next leaf node. The value is then built with the syntax of the node that
     * the rewritten OID resolves to.
     */
    protected void processGetNextRequest(SnmpVarBind vb, AgentNode aNode,
                                            VarBindRequestEvent reqevent)
            throws AgentSnmpException
    {
        snmpLog
                .trace("Inside the processGetNextRequest method of SnmpDBAdaptor");
        // Stored first so that every exception below, including those raised in execute, uses this
        // request's version.
        version = reqevent.getVersion();
        MibNode node = null;
        SnmpVar snmpVar = null;
        String newVal = null;

        try
        {
            node = ((MibOperations) mibOps).getMibNode(vb.getObjectID());
        } catch (Exception e)
        {
            // Resolution failures are rethrown as AgentSnmpException with the same message.
            throw new AgentSnmpException(e.getMessage());
        }

        MibNode scalar = null;
        String tableName = null;
        String sqlQuery = null;

        // -95 is a GETNEXT request
        if (node.isScalar())
        {
            snmpLog.trace("node is scalar node = " + node.getLabel());
            newVal = execute(false, -95, vb);
        }
        else if (node.isTableColumn())
        {
            snmpLog.trace("node is table node = " + node.getLabel());

            // Cleared so that a row whose value is NULL can be told apart from the end of the
            // walk.
            gotInstance = false;
            newVal = execute(true, -95, vb);

            // No value and no NULL-valued row means the walk has no next object.
            if (newVal == null && gotInstance == false)
            {
                AgentUtil.throwNoNextObject();
            }

        }// end of if table node
        else if (node.isTableEntry())
        {
            snmpLog.trace("node is table entry = " + node.getLabel());
            Vector cl = node.getChildList();
            // The first child of the entry is its first column.
            MibNode tN = (MibNode) cl.elementAt(0);
            vb.setObjectID(new SnmpOID(tN.getOID()));

            newVal = execute(true, -95, vb);

            if (newVal == null)
            {
                AgentUtil.throwNoNextObject();
            }
        }
        else if (node.isTable())
        {
            snmpLog.trace("node is table= " + node.getLabel());
            Vector cl = node.getChildList();
            // The table's first child is its entry, whose first child is the first column.
            MibNode pN = (MibNode) cl.elementAt(0);
            cl = pN.getChildList();

            MibNode tN = (MibNode) cl.elementAt(0);
            vb.setObjectID(new SnmpOID(tN.getOID()));

            newVal = execute(true, -95, vb);

            if (newVal == null)
            {
                AgentUtil.throwNoNextObject();
            }

        }
        else
        {
            snmpLog.trace("node is unidentifible = " + node.getLabel());
            MibNode nxtL = node.getNextLeafNode();

            snmpLog.trace("NextLeafNode is unidentifible = "
                    + nxtL.getLabel());

            vb.setObjectID(new SnmpOID(nxtL.getOID()));

            if (nxtL.isScalar())
            {
                newVal = execute(false, -95, vb);
            }
            else
            {
                newVal = execute(true, -95, vb);
            }

        }

        // Looked up again because execute may have moved the OID to another column or table, whose
        // syntax then applies.
        LeafSyntax lsx = ((MibOperations) mibOps).getMibNode(vb.getObjectID())
                .getSyntax();
        byte type = lsx.getType();

        vb.setVariable(getSnmpVar(type, newVal));
    }

    /**
     * Handles GET for one varbind: scalars must be addressed at instance 0, columns are matched on
     * their decoded index values, and any other node is noSuchInstance.
     */
    protected void processGetRequest(SnmpVarBind vb, AgentNode aNode,
                                        VarBindRequestEvent reqevent)
            throws AgentSnmpException
    {
        snmpLog.trace("Inside the processGetRequest method of SnmpDBAdaptor");
        version = reqevent.getVersion();
        MibNode node = ((MibOperations) mibOps).getMibNode(vb.getObjectID());
        // The parent OID length marks where the node's own sub-id starts in the request OID.
        int ColumnsParentOID[] = node.getParent().getOID();
        String newVal = null;

        // -96 is a GET request
        if (node.isScalar())
        {
            snmpLog.trace("node is scalar node = " + node.getLabel());

            if (node == null)
            {
                AgentUtil.throwNoSuchInstance(reqevent.getVersion());
            }

            // Sub-ids after the parent are the scalar's sub-id and then its instance, e.g. [5, 0]
            // for .x.y.5.0; any other instance is rejected.
            int instNumbersArray[] = AgentUtil.getInstance((int[]) vb
                    .getObjectID().toValue(), ColumnsParentOID.length);

            if (instNumbersArray.length >= 2 && instNumbersArray[1] != 0)
            {
                AgentUtil.throwNoSuchInstance(reqevent.getVersion());
            }
            gotInstance = false;
            newVal = execute(false, -96, vb);
        }
        else if (node.isTableColumn())
        {
            snmpLog.trace("node is table node = " + node.getLabel());
            gotInstance = false;
            newVal = execute(true, -96, vb);
        }
        else
        {
            snmpLog.trace("node is unidentifible = " + node.getLabel());
            AgentUtil.throwNoSuchInstance(reqevent.getVersion());
        }

        // A NULL cell sets gotInstance, so its null value goes on to getSnmpVar instead of raising
        // an error.
        if (newVal == null && gotInstance == false)
        {
            AgentUtil.throwNoSuchInstance(reqevent.getVersion());
        }

        LeafSyntax lsx = node.getSyntax();
        byte type = lsx.getType();

        vb.setVariable(getSnmpVar(type, newVal));

    }

    /**
     * Handles SET for one varbind. Scalars run the configured statement with the value
     * substituted. For a column it reads the current cell: no row, unless it is a destroy, inserts
     * a full row built by getValues; RowStatus 6 deletes the row; anything else updates that
     * single cell. Failed statements are reported as noAccess.
     */
    protected void processSetRequest(SnmpVarBind vb, AgentNode aNode,
                                        VarBindRequestEvent reqevent)
            throws AgentSnmpException
    {
        snmpLog.trace("Inside the processSetRequest method of SnmpDBAdaptor");

        version = reqevent.getVersion();

        SnmpVar snmpVar = null;
        String sqlQuery = null;
        String newVar = null;

        // Integer, gauge and counter values are written bare; every other type is quoted later.
        if (!(vb.getVariable() instanceof SnmpInt)
                && !(vb.getVariable() instanceof SnmpGauge)
                && !(vb.getVariable() instanceof SnmpCounter))
        {
            isVarInteger = false;
            newVar = vb.getVariable().getVarObject().toString();
            snmpLog.trace("The var is" + newVar);
        }
        else
        {
            isVarInteger = true;
            newVar = vb.getVariable().getVarObject().toString();
            snmpLog.trace("The var is" + newVar);
        }

        MibNode node = (MibNode) ((MibOperations) mibOps).getMibNode(vb
                .getObjectID());

        int rSt = 0;
        // RowStatus value, 6 (destroy) deletes the row
        if ((node.getSyntax().getName()).equals("RowStatus"))
        {
            // RowStatus values arrive as integers, so their text parses directly.
            rSt = Integer.parseInt(newVar);
        }

        // 43690 is the code getStringAccess renders as read-only; that code and 0 both refuse the
        // write.
        if (node.getAccess() == 43690 || node.getAccess() == 0)
        {
            AgentUtil.throwNoAccess(version);
        }

        int ColumnsParentOID[] = node.getParent().getOID();
        String value = null;

        if (node.isScalar())
        {
            if (node == null)
            {
                AgentUtil.throwNoSuchInstance(reqevent.getVersion());
            }

            // Same instance rule as GET: the scalar can only be written at instance 0.
            int instNumbersArray[] = AgentUtil.getInstance((int[]) vb
                    .getObjectID().toValue(), ColumnsParentOID.length);

            if (instNumbersArray.length >= 2 && instNumbersArray[1] != 0)
            {
                AgentUtil.throwNoSuchInstance(reqevent.getVersion());
            }

            // Only the first $value in the configured statement is replaced.
            String sqlSet = replaceForSet(sqlSetForScalar, newVar);

            snmpLog.trace("The sqlQuery statement is " + sqlSet);
            try
            {
                value = getResultString(sqlSet, _UPDATE);
            } catch (Exception ee1)
            {
                snmpLog.trace("Exception occured during the setRequest" + ee1);
                AgentUtil.throwNoAccess(version);
            }

            // Scalar sets end here; the update result is not examined.
            return;
        }// end of isScalar()

        else if (node.isTableColumn())
        {
            String sqlQuery2 = null;
            String sqlSet = null;
            Vector indexNameVector = (Vector) node.getIndexes(mibOps);
            // Instance part after the column OID, decoded below into one value per index.
            int instOID[] = utils.diffOfIntArrays((int[]) vb.getObjectID()
                    .toValue(), node.getOID());
            // indexnames

            MibNode indexNodes[] = new MibNode[indexNameVector.size()];
            byte indexTypes[] = new byte[indexNameVector.size()];
            int flag = 0;

            for (int i = 0; i < indexNameVector.size(); i++)
            {
                indexNodes[i] = (MibNode) indexNameVector.elementAt(i);
                indexTypes[i] = indexNodes[i].getSyntax().getType();
            }

            SnmpVar inVals[] = new SnmpVar[indexNameVector.size()];
            String indexVals[] = new String[indexNameVector.size()];
            StringBuffer arrangeIndexStr = new StringBuffer();

            inVals = AgentUtil.resolveIndex(instOID, indexTypes);

            // index value fetching

            snmpLog.trace("The indexVector size : "
                    + indexNameVector.size());

            // Builds the exact-match condition on all indexes, shared by the SELECT, UPDATE and
            // DELETE below.
            for (int i = 0; i < indexNameVector.size(); i++)
            {
                indexNodes[i] = (MibNode) indexNameVector.elementAt(i);
                indexTypes[i] = indexNodes[i].getSyntax().getType();

                snmpLog.trace("The Index Type is :" + indexTypes[i]);

                if (indexTypes[i] == 2)
                {
                    if (inVals != null)
                    {
                        indexVals[i] = ((Integer) inVals[i].getVarObject())
                                .toString();
                    }
                    arrangeIndexStr.append(indexNodes[i].getLabel() + "="
                            + indexVals[i]);
                }
                else
                {
                    if (inVals != null)
                    {
                        indexVals[i] = escapeQuotes((String) inVals[i]
                                .getVarObject());
                    }

                    arrangeIndexStr.append(indexNodes[i].getLabel() + "='"
                            + indexVals[i] + "'");
                }

                if (i < indexNameVector.size() - 1)
                {
                    arrangeIndexStr.append(" AND ");
                }
                snmpLog.trace("Decoded Index Value = " + indexVals[i]);
            }
            ColumnsParentOID = null;
            String val = null;

            if (tableNameIsNull)
            {
                tableName = getNameOfTheTable(node);
            }

            // Reads the current cell to learn whether the row exists; a missing row and a NULL
            // cell both give null.
            sqlQuery = "select " + node.getLabel() + " from " + tableName
                    + " where " + arrangeIndexStr.toString();

            snmpLog.trace("The sqlQuery statement is " + sqlQuery);
            try
            {
                val = getResultString(sqlQuery, _QUERY);
            } catch (Exception ee)
            {
                snmpLog.trace("Exception occured during the setRequest" + ee);
                AgentUtil.throwNoAccess(version);
            }

            // Row creation: every column must be supplied in one INSERT, so getValues fills those
            // not being set.
            if (val == null && rSt != 6)
            {
                String newVal = getValues(node, newVar, indexNodes, indexVals);

                sqlQuery2 = "insert into " + tableName + " values( " + newVal
                        + ")";
            }
            else if ((node.getSyntax().getName()).equals("RowStatus")
                    && rSt == 6)
            {
                sqlQuery2 = "delete from " + tableName + " where "
                        + arrangeIndexStr.toString();
            }
            else
            {
                // Non-integer values are quoted and escaped only here for the UPDATE; the insert
                // path quotes them inside getValues.
                if (!isVarInteger)
                {
                    newVar = "'" + escapeQuotes(newVar) + "'";
                }
                sqlQuery2 = "update " + tableName + " set "
                        + node.getLabel() + " = " + newVar + " where "
                        + arrangeIndexStr.toString();

            }
            snmpLog.trace("The sqlQuery statement is " + sqlQuery2);
            try
            {
                String str = getResultString(sqlQuery2, _UPDATE);
            } catch (Exception e1)
            {
                snmpLog.trace("Exception occured during the setRequest" + e1);
                AgentUtil.throwNoAccess(version);
            }
        }
        else
        {
            AgentUtil.throwNoSuchInstance(version);
        }
    }

    /**
     * Does nothing.
     * 
     * @param rel
     *            the RegistrationListener
     */
    public void removeRegistrationListener(RegistrationListener rel)
    {
    }

    /**
     * Substitutes the SET value for the first $value in the statement, quoting and escaping it
     * when isVarInteger is false; a statement without the placeholder is returned unchanged. For
     * update t set v=$value and the string ab this gives update t set v='ab'.
     */
    private String replaceForSet(String sqlStatement, String valBindValue)
    {
        String firstPart = null;
        String secondPart = null;
        String retSql = null;
        retSql = new String(sqlStatement);
        String lookFor = new String("$value");

        if (retSql.indexOf(lookFor) != -1)
        {
            int lookAt = retSql.indexOf(lookFor);
            firstPart = retSql.substring(0, lookAt);
            secondPart = retSql.substring(lookAt + lookFor.length());

            String newStr = valBindValue;

            if (isVarInteger)
            {
                retSql = firstPart + newStr + secondPart;
            }
            else
            {
                retSql = firstPart + "'" + escapeQuotes(newStr) + "'"
                        + secondPart;
            }
            snmpLog.trace("Inside replaceForSet the writecommand ="
                    + retSql);
        }
        return retSql;
    }


    /**
     * Lets the caller supply the mib operations object; setMibFiles then loads into it instead of
     * creating one, so it must be set before the property setters.
     */
    public void setAgentMibOperations(AgentMibOperations mibOps)
    {
        this.mibOps = mibOps;
    }

    /**
     * sets only the columns length.
     */
    public void setColumnProperty(String colname, Integer maxlength)
    {
        // The table is created on first use; a later call for the same column replaces its length.
        if (colLengthTable == null)
        {
            colLengthTable = new Hashtable();
        }
        colLengthTable.put(colname, maxlength);
    }

    /**
     * This method will be used to set the database like MySQL/MS Access/Oracle
     * 
     * @param database
     *            "ORACLE", "MYSQL" or "MS ACCESS"; anything else selects the
     *            generic queries
     */

    public void setDataBase(String database)
    {
        // Comparison is exact and case-sensitive; the flags choose the row-limiting syntax in
        // execute and the pause after updates.
        if (database.equals("ORACLE"))
        {
            oracleDb = true;
            mysqlDb = false;
            msAccessDb = false;
        }
        else if (database.equals("MYSQL"))
        {
            oracleDb = false;
            mysqlDb = true;
            msAccessDb = false;
        }
        else if (database.equals("MS ACCESS"))
        {
            oracleDb = false;
            mysqlDb = false;
            msAccessDb = true;
        }
        else
        {
            oracleDb = false;
            mysqlDb = false;
            msAccessDb = false;

        }
    }

    /**
     * Sets the driver name.
     * 
     * @param driverName
     *            the driver name.
     */
    public void setDriverName(String driverName)
    {
        jdbc.setDriverName(driverName);
    }

    /**
     * Sets the MIB Files to load.
     * 
     * @param mibFiles
     *            the Mib file to load.
     */
    public void setMibFiles(String mibFiles)
    {
        // Normalises the path to the platform separator, keeps it in mibFiles and loads it into
        // mibOps, creating one if none was supplied. Load errors are only logged.
        String usrMib = null;

        // Only an os.name starting with Windows keeps backslashes; all others turn them into
        // forward slashes.
        String osNam = System.getProperty("os.name");
        if (osNam.startsWith("Windows"))
        {
            usrMib = convBackSlash(mibFiles, "\\");
        }
        else
        {
            usrMib = convBackSlash(mibFiles, "/");
        }

        this.mibFiles = usrMib;

        if (mibOps == null)
        {
            mibOps = new AgentMibOperations();
        }

        try
        {
            mibOps.loadMibModule(usrMib);
        } catch (Exception err)
        {
            snmpLog
                    .error("Exception ocurred while loading the MibFiles"
                            + err);
        }
    }

    /**
     * Sets the password.
     * 
     * @param passWord
     *            the password.
     */
    public void setPassword(String passWord)
    {
        jdbc.setPassword(passWord);
    }

    /**
     * Sets the OID (in the notation .a.b.c.d) on which this Table is
     * registered.
     */
    public void setRegisteredOid(String registeredOid)
    {
        // The property setters overwrite this value, and the generated module is built from the
        // value present when they run, so a later change only affects registration.
        this.registeredOid = registeredOid;
    }

    /**
     * Sets the Scalar Properties.
     * 
     * @param urlName
     *            the URL of the Database.
     * @param userName
     *            the UserName to connect to the Database.
     * @param password
     *            the Password for the database.
     * @param driverName
     *            the Driver name.
     * @param sqlGetforScalar
     *            the SQL to get the Value from the DataBase.
     * @param sqlSetforScalar
     *            the SQL to set the Value to the DataBase.
     * @param oidValue
     *            the wildcard OID on which this has to be registered. (This
     *            oid should be in the Form .a.b.c.d)
     * @param name
     *            the name of the Scalar.
     * @param type
     *            the type of scalar variable.
     * @param access
     *            the access of the scalar variable.
     */
    public void setScalarProperties(String urlName, String userName,
                                    String password, String driverName,
                                    String sqlGetforScalar,
                                    String sqlSetforScalar, String oidValue,
                                    String name, String type, int access)
    {

        // A single URL is configured, replacing any list set earlier.
        jdbc.setUrlList(new String[] { urlName });
        jdbc.setUserName(userName);
        jdbc.setPassword(password);
        jdbc.setDriverName(driverName);

        this.registeredOid = oidValue;
        this.scalarName = name;
        this.scalarType = type;
        this.scalarAccess = access;

        this.sqlGetForScalar = sqlGetforScalar;
        this.sqlSetForScalar = sqlSetforScalar;

        // Must follow the assignments above, since the module is built from these fields.
        makeScalarMibTree();

        noMibOps = true;

    }

    /**
     * This method set the query to be executed on a get request for the scalar.
     * 
     * @param query
     *            is the select query for the scalar.
     */

    public void setSqlGetForScalar(String query)
    {
        this.sqlGetForScalar = query;
    }

    /**
     * This method set the query which will be executed on a set request for the
     * scalar.
     * 
     * @param query
     *            is the insert/update/delete query for the scalar.
     */

    public void setSqlSetForScalar(String query)
    {
        this.sqlSetForScalar = query;
    }

    /**
     * Sets the table Name.
     * 
     * @param tablename
     *            is a string representation of a tableName in the database
     */
    public void setTableName(String tablename)
    {
        // Marks the name as configured, so execute no longer derives it from the MIB and a walk
        // does not continue into other tables.
        this.tableName = tablename;
        tableNameIsNull = false;
    }

    /**
     * Sets the table Properties.
     * 
     * @param urlName
     *            the URL of the Database.
     * @param userName
     *            the UserName to connect to the Database.
     * @param password
     *            the Password for the database.
     * @param driverName
     *            the Driver name.
     * @param tableName
     *            the name of the table in the Database. (should have the same
     *            name as in SNMP)
     * @param oidValue
     *            the wildcard OID on which this has to be registered. (This oid
     *            should be in the Form .a.b.c.d)
     * @param columnNames
     *            the variable names of the Table. (All the variable names of
     *            the table column)
     * @param columnTypes
     *            the syntax of each table column
     * @param access
     *            the access of each column.
     * @param instSubIds
     *            the subids for each column
     * @param indexNames
     *            the name of the indices for the table
     */
    public void setTableProperties(String urlName, String userName,
                                    String password, String driverName,
                                    String tableName, String oidValue,
                                    String[] columnNames, String columnTypes[],
                                    int[] access, int[] instSubIds,
                                    String[] indexNames)
    {

        // A single URL is configured, replacing any list set earlier.
        jdbc.setUrlList(new String[] { urlName });
        jdbc.setUserName(userName);
        jdbc.setPassword(password);
        jdbc.setDriverName(driverName);

        this.tableName = tableName;

        // A null table name keeps name derivation from the MIB table node.
        if (tableName != null)
        {
            tableNameIsNull = false;
        }

        this.registeredOid = oidValue;
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
        this.access = access;
        this.subidList = instSubIds;
        this.indexNames = indexNames;

        // Generates and loads the module; externalmoduleName keeps whatever value it already had,
        // null by default, so no imports are written then.
        makeMibTree();

        noMibOps = true;

    }

    /**
     * Same as the method above, but also records the module of each externally defined index so
     * the generated module imports it; externalmoduleName is parallel to indexNames.
     */
    public void setTableProperties(String urlName, String userName,
                                    String password, String driverName,
                                    String tableName, String oidValue,
                                    String[] columnNames, String columnTypes[],
                                    int[] access, int[] instSubIds,
                                    String[] indexNames,
                                    String[] externalmoduleName)
    {

        jdbc.setUrlList(new String[] { urlName });
        jdbc.setUserName(userName);
        jdbc.setPassword(password);
        jdbc.setDriverName(driverName);

        this.tableName = tableName;

        if (tableName != null)
        {
            tableNameIsNull = false;
        }

        this.registeredOid = oidValue;
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
        this.access = access;
        this.subidList = instSubIds;
        this.indexNames = indexNames;
        this.externalmoduleName = externalmoduleName;// modules of the imported
                                                        // indexes

        makeMibTree();

        noMibOps = true;

    }

    /**
     * Sets the URLs for the Database.
     * 
     * @param urllist
     *            the URLs for the Database.
     */
    public void setUrlList(String[] urllist)
    {
        jdbc.setUrlList(urllist);
    }

    /**
     * Sets the user name.
     * 
     * @param userName
     *            the user name.
     */
    public void setUserName(String userName)
    {
        jdbc.setUserName(userName);
    }

} // end of class
