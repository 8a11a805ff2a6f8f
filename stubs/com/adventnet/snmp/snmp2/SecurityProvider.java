// Stand-in for an outside library: registry of security models and their user tables (model 3: USM), created by class name.
package com.adventnet.snmp.snmp2;

import java.util.Hashtable;

import com.adventnet.snmp.snmp2.usm.USMUserTable;

public class SecurityProvider
{
	private SnmpAPI api;
	private Hashtable classNames = new Hashtable();
	private Hashtable tables = new Hashtable();

	SecurityProvider(SnmpAPI api)
	{
		this.api = api;
	}

	public boolean isSupportedSecurityModel(int model)
	{
		return classNames.containsKey(Integer.valueOf(model));
	}

	/** Registers the table and entry class names of a model; false if it is registered already. */
	public boolean registerSecurityModel(int model, String tableClass, String entryClass)
	{
		if (isSupportedSecurityModel(model))
			return false;
		classNames.put(Integer.valueOf(model), new String[] {tableClass, entryClass});
		return true;
	}

	/** Creates the table of a registered model from its class name; a USM table is tied to the engine's USM. */
	public void createTable(int model) throws SnmpException
	{
		String[] names = (String[]) classNames.get(Integer.valueOf(model));
		if (names == null)
			throw new SnmpException("Security model " + model + " is not registered");
		try
		{
			Object table = Class.forName(names[0]).getDeclaredConstructor().newInstance();
			if (table instanceof USMUserTable)
				((USMUserTable) table).setUSM(api.usm);
			tables.put(Integer.valueOf(model), table);
		}
		catch (Exception e)
		{
			throw new SnmpException("Cannot create the table " + names[0] + ": " + e);
		}
	}

	public Object getTable(int model)
	{
		return tables.get(Integer.valueOf(model));
	}

	/** Drops the model and its table; the USM then knows no user. */
	public boolean unRegisterSecurityModel(int model)
	{
		Object table = tables.remove(Integer.valueOf(model));
		if (table instanceof USMUserTable)
			api.usm.removeAllUsers();
		return classNames.remove(Integer.valueOf(model)) != null;
	}
}
