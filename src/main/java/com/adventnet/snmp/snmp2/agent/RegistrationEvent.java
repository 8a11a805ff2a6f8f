package com.adventnet.snmp.snmp2.agent;

import java.util.EventObject;

/**
 * Asks a RegistrationListener to register (or, with the status "remove", unregister) the subtree
 * of an OID. The listener that serves the subtree is the proxy when one is given, else the
 * source.
 */
public class RegistrationEvent extends EventObject
{
	/**
	 * Null unless the five-argument constructor sets it; when set, the proxy serves the subtree
	 * instead of the source.
	 */
	private SnmpProxy proxy = null;
	private String oid;
	private int[] subidList;
	/**
	 * Stays null with the three-argument constructor, which therefore asks to register.
	 */
	private String status = null;

	/**
	 * @param source the VarBindRequestListener that serves the subtree
	 * @param oid the registered OID in dotted form
	 * @param subidList the sub-ids served under the OID; null or {-1} for the whole subtree
	 */
	public RegistrationEvent(Object source, String oid, int[] subidList)
	{
		super(source);
		this.oid = oid;
		this.subidList = subidList;
	}

	/**
	 * @param status "remove" to unregister, anything else to register
	 */
	public RegistrationEvent(Object source, String oid, int[] subidList, String status)
	{
		this(source, oid, subidList);
		this.status = status;
	}

	/**
	 * @param proxy the proxy that serves the subtree instead of the source
	 */
	public RegistrationEvent(Object source, SnmpProxy proxy, String oid, int[] subidList, String status)
	{
		this(source, oid, subidList, status);
		this.proxy = proxy;
	}

	public String getOid()
	{
		return oid;
	}

	public SnmpProxy getProxy()
	{
		return proxy;
	}

	public String getStatus()
	{
		return status;
	}

	public int[] getSubidList()
	{
		return subidList;
	}

	/**
	 * Setting "remove" after construction turns a registration event into an unregistration of the
	 * same OID and sub-ids.
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}
}
