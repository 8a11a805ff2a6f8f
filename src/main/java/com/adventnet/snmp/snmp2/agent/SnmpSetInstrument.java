package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.common.AgentException;

/**
 * Holds the SnmpSet serial number of the Agent.
 * <p>
 * A set of the serial number succeeds only if the value sent equals the
 * current value; the serial number is then advanced to the next value,
 * wrapping around to 0 after Integer.MAX_VALUE. A null value or a value
 * different from the current one is rejected with an <CODE>AgentException</CODE>.
 */


class SnmpSetInstrument 
{
	protected Integer snmpSetSerialNo = new Integer(0);

	/** 
	 * Gets the current Serial number from the SnmpSet Instrument. 
	 *
	 */
	public Integer getSnmpSetSerialNo() throws AgentException
	{
		return snmpSetSerialNo;
	}

	/**
	 * Sets the SnmpSetSerialNumber in the SnmpSet Instrument
	 * @param newSnmpSetSerialNo the serial number to be set
	 */
	
	public void setSnmpSetSerialNo(Integer newSnmpSetSerialNo) throws AgentException
	{
		if (newSnmpSetSerialNo == null)
			throw new AgentException("",(byte) 10);
		int gotVal = newSnmpSetSerialNo.intValue(), mySerialVal = snmpSetSerialNo.intValue();
		if (gotVal == mySerialVal)
		{// the set should succeed

			// After Integer.MAX_VALUE the serial number wraps to 0 instead of overflowing to a
			// negative value.
			if (mySerialVal == Integer.MAX_VALUE)
				snmpSetSerialNo = new Integer(0);
			else
				snmpSetSerialNo = new Integer(mySerialVal + 1);
		}
		else throw new AgentException("",(byte) 12);
	}

}
