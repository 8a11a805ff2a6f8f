/*
 * Serves GET, GETNEXT and SET for the v3 trap forwarding rows kept in the inherited
 * tModelComplete. readColumn turns a row's stored values into SnmpVar objects, and writeColumn
 * type-checks an incoming value and stores it. RowStatus writes are routed through
 * AgentUtil.validateAndSetRowStatus together with the virtualEntries map, which lasts across
 * requests. The index-based getters read the same rows by position and return null or -1 when
 * there is no row or the value is unset.
 */
package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpUnsignedInt;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The v3 trap forwarding table, served at .1.3.6.1.4.1.2162.10.3.1.2.2.2.1. A row is indexed
 * like the v1/v2c table (host type, host, port) and holds the version, community, user, security
 * model, security level, context, timeout, retries and RowStatus of one manager
 * (columns 4 to 12; the index columns 1 to 3 are not readable).
 */
public class V3SimpleTrapForwardingTable extends SimpleTrapForwardingTable implements V3TrapForwardingTableInterface
{
	/**
	 * Column sub-ids that follow the table OID. Columns 4 to 12 are the readable range that
	 * GETNEXT walks, and 12 is the RowStatus column.
	 */
	static final int V3VERSION = 4, V3COMMUNITY = 5, V3USERNAME = 6, V3SECMODEL = 7, V3SECLEVEL = 8,
			V3CONTEXTNAME = 9, V3TIMEOUT = 10, V3RETRIES = 11, V3ROWSTATUS = 12;

	/**
	 * Passed to validateAndSetRowStatus on every RowStatus write. Because it is a field, its
	 * contents last across SET requests.
	 */
	private Hashtable virtualEntries = new Hashtable();

	public V3SimpleTrapForwardingTable()
	{
		super();
		// Sets the table OID to the v3 entry OID after the parent constructor has run.
		setOidRep(new int[] {1, 3, 6, 1, 4, 1, 2162, 10, 3, 1, 2, 2, 2, 1});
	}

	protected int[] getSubidList()
	{
		// Lists all twelve columns, index columns included. Reads of columns 1 to 3 still fail,
		// because readColumn has no case for them and so raises noSuchInstance.
		int[] subids = {1,2,3,4,5,6,7,8,9,10,11,12};
		return subids;
	}

	private V3ForwardingEntry entryAt(int index)
	{
		// Looks a row up by its position in tModelComplete, not by its index OID. Every caller
		// below treats a null result as a missing row.
		return (V3ForwardingEntry)tModelComplete.getEntryAt(index);
	}

	public String getManagerHost(int index)
	{
		V3ForwardingEntry entry = entryAt(index);
		// A missing row gives null rather than an exception, so the trap service can probe any
		// position.
		return (entry == null) ? null : entry.getV3ManagerHost();
	}

	public int getManagerPort(int index)
	{
		V3ForwardingEntry entry = entryAt(index);
		// -1 stands for a missing row, since a real port cannot be negative.
		return (entry == null) ? -1 : entry.getV3ManagerPort();
	}

	public int getRowStatus(int index)
	{
		V3ForwardingEntry entry = entryAt(index);
		// Returns -1 both when the row is missing and when its RowStatus was never set.
		if(entry == null || entry.getV3RowStatus() == null)
			return -1;
		return entry.getV3RowStatus().intValue();
	}

	public V3ForwardingEntry getV3ForwardingEntry(int index)
	{
		return entryAt(index);
	}

	public String getV3ManagerUserContextName(int index)
	{
		V3ForwardingEntry entry = entryAt(index);
		return (entry == null) ? null : entry.getV3ManagerUserContextName();
	}

	public String getV3ManagerUserName(int index)
	{
		V3ForwardingEntry entry = entryAt(index);
		return (entry == null) ? null : entry.getV3ManagerUserName();
	}

	public int getV3ManagerUserSecModel(int index)
	{
		V3ForwardingEntry entry = entryAt(index);
		if(entry == null || entry.getV3ManagerUserSecModel() == null)
			return -1;
		// The security model is stored as a Long (see writeColumn) and narrowed to int here.
		return entry.getV3ManagerUserSecModel().intValue();
	}

	public int getV3SecurityLevel(int index)
	{
		V3ForwardingEntry entry = entryAt(index);
		if(entry == null || entry.getV3SecurityLevel() == null)
			return -1;
		return entry.getV3SecurityLevel().intValue();
	}

	/**
	 * Reads one column of the row into the varbind. A row that is not active shows only its
	 * RowStatus.
	 */
	private void readColumn(V3ForwardingEntry entry, int column, SnmpVarBind bind, int version) throws AgentSnmpException
	{
		// For example, a row in notReady (3) answers a read of column 5 with noSuchInstance, while
		// a read of column 12 still returns 3.
		Integer status = entry.getV3RowStatus();
		if(column != V3ROWSTATUS && (status == null || status.intValue() != 1))
			AgentUtil.throwNoSuchInstance(version);
		Object value = null;
		switch(column)
		{
		// The version getter's value goes straight into SnmpInt. Every other column is an object
		// that may be null.
		case V3VERSION: value = new SnmpInt(entry.getV3ManagerVersion()); break;
		case V3COMMUNITY: value = entry.getV3ManagerCommunity(); break;
		case V3USERNAME: value = entry.getV3ManagerUserName(); break;
		case V3SECMODEL: value = entry.getV3ManagerUserSecModel(); break;
		case V3SECLEVEL: value = entry.getV3SecurityLevel(); break;
		case V3CONTEXTNAME: value = entry.getV3ManagerUserContextName(); break;
		case V3TIMEOUT: value = entry.getV3ManagerTimeOut(); break;
		case V3RETRIES: value = entry.getV3ManagerRetries(); break;
		case V3ROWSTATUS: value = status; break;
		default: break;
		}
		// A null value covers both an unset column and index columns 1 to 3 (the default case).
		// Either one gives noSuchInstance.
		if(value == null)
			AgentUtil.throwNoSuchInstance(version);
		// Maps stored Java types to SNMP types: Integer to SnmpInt, Long to SnmpUnsignedInt,
		// String to SnmpString. Anything else, such as the SnmpInt built for the version, is cast
		// to SnmpVar as it is.
		if(value instanceof Integer)
			value = new SnmpInt(((Integer)value).intValue());
		else if(value instanceof Long)
			value = new SnmpUnsignedInt(((Long)value).longValue());
		else if(value instanceof String)
			value = new SnmpString((String)value);
		bind.setVariable((SnmpVar)value);
	}

	protected void processGetRequest(Vector wildBindingList, Vector wildObjList, VarBindRequestEvent reqEvent)
	{
		Vector failed = new Vector();
		for(int i = 0; i < wildBindingList.size(); i++)
		{
			SnmpVarBind bind = (SnmpVarBind)wildBindingList.elementAt(i);
			int[] oid = (int[])bind.getObjectID().toValue();
			try
			{
				// The OID needs the table prefix, a column sub-id and at least one instance
				// sub-id. With the 14-sub-id table OID, that means at least 16 sub-ids.
				if(oid.length < forwardingTableOidRep.length + 2)
					AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
				// The instance OID starts right after the column sub-id and is used as the key
				// into tModelComplete.
				V3ForwardingEntry entry = (V3ForwardingEntry)tModelComplete.get(AgentUtil.getInstance(oid, forwardingTableOidRep.length + 1));
				if(entry == null)
					AgentUtil.throwNoSuchInstance(reqEvent.getVersion());
				readColumn(entry, oid[forwardingTableOidRep.length], bind, reqEvent.getVersion());
			}
			catch(AgentSnmpException ase)
			{
				failed.addElement(new VarBindAndFailure(ase, i));
			}
		}
		// During rollback, failures are collected but not stored on the event.
		if(!reqEvent.isRollback())
			reqEvent.setFailedList(failed);
	}

	/**
	 * Walks the readable columns (4 to 12) column by column, each over the rows in index order.
	 */
	protected void processGetNextRequest(Vector wildBindingList, Vector wildObjList, VarBindRequestEvent reqEvent)
	{
		Vector failed = new Vector();
		int prefix = forwardingTableOidRep.length;
		for(int i = 0; i < wildBindingList.size(); i++)
		{
			SnmpVarBind bind = (SnmpVarBind)wildBindingList.elementAt(i);
			int[] oid = (int[])bind.getObjectID().toValue();
			// An OID that stops at the table prefix has no column, so 0 is used and bumped to
			// column 4 below.
			int column = (oid.length > prefix) ? oid[prefix] : 0;
			// With no instance part, the walk of the column starts at the first row.
			int[] instance = (oid.length > prefix + 1) ? AgentUtil.getInstance(oid, prefix + 1) : null;
			// A request at columns 1 to 3 is not readable there, so it is moved to column 4, first
			// row. For example, a GETNEXT on the bare table OID returns column 4 of the first
			// readable row.
			if(column < V3VERSION)
			{
				column = V3VERSION;
				instance = null;
			}
			boolean found = false;
			// Once a column is used up, instance is reset to null, so the next column starts from
			// its first row. For example, after the last row of column 5 the walk goes to column
			// 6, first row.
			for(; column <= V3ROWSTATUS && !found; column++, instance = null)
			{
				// The first pass of a column starts at the row that follows the requested
				// instance.
				V3ForwardingEntry entry = (V3ForwardingEntry)((instance == null) ? tModelComplete.getFirstEntry() : tModelComplete.getNext(instance));
				while(entry != null && !found)
				{
					try
					{
						// readColumn sets the varbind value only on success, so a failed row
						// leaves the varbind unchanged.
						readColumn(entry, column, bind, reqEvent.getVersion());
						// Rewrites the OID as table prefix, then column, then the found row's
						// instance.
						bind.setObjectID(AgentUtil.getColumnarOid(forwardingTableOidRep, column, entry.getInstanceOID()));
						found = true;
					}
					catch(AgentSnmpException ase)
					{
						// A row that is not active, or has no value in this column, is skipped in
						// favour of the next row in the same column.
						entry = (V3ForwardingEntry)tModelComplete.getNext(entry.getInstanceOID());
					}
				}
			}
			// Nothing readable was found up to column 12, so this varbind is reported with
			// noNextObject at its position i.
			if(!found)
			{
				try
				{
					AgentUtil.throwNoNextObject();
				}
				catch(AgentSnmpException ase)
				{
					failed.addElement(new VarBindAndFailure(ase, i));
				}
			}
		}
		reqEvent.setFailedList(failed);
	}

	/**
	 * Creates, changes and removes rows. New rows come with a RowStatus of createAndGo or
	 * createAndWait; the other columns of a missing row fail with noCreation.
	 */
	protected void processSetRequest(Vector wildBindingList, Vector wildObjList, VarBindRequestEvent reqEvent)
	{
		Vector failed = new Vector();
		Hashtable newRows = new Hashtable();
		int prefix = forwardingTableOidRep.length;
		// Processing stops at the first failed varbind. For example, in a three-varbind SET where
		// the second fails, the third is never looked at.
		for(int i = 0; i < wildBindingList.size() && failed.size() == 0; i++)
		{
			SnmpVarBind bind = (SnmpVarBind)wildBindingList.elementAt(i);
			int[] oid = (int[])bind.getObjectID().toValue();
			SnmpVar var = bind.getVariable();
			try
			{
				// An OID without a column and an instance cannot name a row, so it fails with
				// noCreation.
				if(oid.length < prefix + 2)
					AgentUtil.throwNoCreation(reqEvent.getVersion());
				int column = oid[prefix];
				int[] instance = AgentUtil.getInstance(oid, prefix + 1);
				// The instance has to decode into three index values of the listed types. If it
				// does not (null), the varbind fails with wrongValue.
				SnmpVar[] index = AgentUtil.resolveIndex(instance, new byte[]{2,4,2}, new String[]{"InetAddressType","InetAddress","Integer32"});
				if(index == null)
					AgentUtil.throwWrongValue(reqEvent.getVersion());
				V3ForwardingEntry entry = (V3ForwardingEntry)tModelComplete.get(instance);
				// RowStatus writes create, change or remove rows. They are handled apart from the
				// plain columns and end with continue.
				if(column == V3ROWSTATUS)
				{
					if(!(var instanceof SnmpInt))
						AgentUtil.throwWrongType(reqEvent.getVersion());
					V3ForwardingEntry entryToAdd = new V3ForwardingEntry();
					// The number 9 and the handler name are passed through unchanged. The
					// index-derived fields are copied only when validation succeeds and no row
					// existed before.
					if(AgentUtil.validateAndSetRowStatus(var, reqEvent, virtualEntries, entry, entryToAdd, instance,
							tModelComplete, 9, null, "V3TrapForwardingTableRequestHandler") && entry == null)
					{
						// The host type, host and port come from the decoded instance, in the
						// order used to resolve the index.
						entryToAdd.setV3ManagerHostType((Integer)index[0].getVarObject());
						entryToAdd.setV3ManagerHost((String)index[1].getVarObject());
						entryToAdd.setV3ManagerPort((Integer)index[2].getVarObject());
					}
					// A value of 5 (createAndWait) sets the new entry's status to 3 (notReady).
					// This step does not depend on whether a row already existed.
					if(((SnmpInt)var).intValue() == 5)
						entryToAdd.setV3RowStatus(new Integer(3));
					continue;
				}
				// Column 12 was handled above, so this rejects the index columns 1 to 3 and any
				// sub-id above 12.
				if(column < V3VERSION || column > V3ROWSTATUS)
					AgentUtil.throwNotWritable(reqEvent.getVersion());
				// Columns other than RowStatus may only change an existing row.
				if(entry == null)
					AgentUtil.throwNoCreation(reqEvent.getVersion());
				writeColumn(entry, column, var, reqEvent.getVersion());
			}
			catch(AgentSnmpException ase)
			{
				failed.addElement(new VarBindAndFailure(ase, i));
			}
		}
		reqEvent.setFailedList(failed);
	}

	private void writeColumn(V3ForwardingEntry entry, int column, SnmpVar var, int version) throws AgentSnmpException
	{
		// Each column's SNMP type is checked before anything is stored, so a mismatch leaves the
		// row untouched.
		boolean isInt = var instanceof SnmpInt;
		boolean isString = var instanceof SnmpString;
		boolean isUnsigned = var instanceof SnmpUnsignedInt;
		if(((column == V3VERSION || column == V3SECMODEL || column == V3SECLEVEL) && !isInt)
				|| ((column == V3COMMUNITY || column == V3USERNAME || column == V3CONTEXTNAME) && !isString)
				|| ((column == V3TIMEOUT || column == V3RETRIES) && !isUnsigned))
			AgentUtil.throwWrongType(version);
		Object value = var.getVarObject();
		switch(column)
		{
		case V3VERSION: entry.setV3ManagerVersion((Integer)value); break;
		case V3COMMUNITY: entry.setV3ManagerCommunity((String)value); break;
		case V3USERNAME: entry.setV3ManagerUserName((String)value); break;
		// The security model arrives as SnmpInt but is stored widened to a Long.
		case V3SECMODEL: entry.setV3ManagerUserSecModel(new Long(((Integer)value).longValue())); break;
		case V3SECLEVEL: entry.setV3SecurityLevel((Integer)value); break;
		case V3CONTEXTNAME: entry.setV3ManagerUserContextName((String)value); break;
		// The casts expect SnmpUnsignedInt to carry its value as a Long, which readColumn turns
		// back into SnmpUnsignedInt.
		case V3TIMEOUT: entry.setV3ManagerTimeOut((Long)value); break;
		case V3RETRIES: entry.setV3ManagerRetries((Long)value); break;
		default: break;
		}
	}
}
