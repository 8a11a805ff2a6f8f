/*
 * Describes SnmpTrapService to JavaBeans introspection: one registration event set, four methods,
 * ten properties and an icon. The classes it needs are loaded by name on first use and cached in
 * static fields, which all the descriptor builders share. Most builders catch their lookup
 * failures, print them and return null, so a broken entry does not stop the rest of the bean's
 * description. A null array from a BeanInfo method tells the introspector to fall back to
 * reflection.
 */
package com.adventnet.snmp.snmp2.agent;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * A class to provide custom descriptors for SnmpTrapService class to beanbox.
 */

public class SnmpTrapServiceBeanInfo extends SimpleBeanInfo
{
    /**
     * These fields are filled lazily by the ternary expressions below and reused on later calls.
     */
    static Class snmpTrapServiceClass;
	static Class longClass;
    static Class trapRequestEventClass;
    static Class registrationListenerClass;

    static Class classForName(String s)
    {
	try {
	    return Class.forName(s);
	}
	catch (ClassNotFoundException e){
	    // The checked exception becomes an Error, so callers' catch (Exception) blocks do not
	    // catch it and a missing class ends the introspection call.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**

     * Adds BeanBox Events for registartion

     */

    public EventSetDescriptor[] getEventSetDescriptors() {
	try {
	    String[] names = { "registrationPerformed"};


	    // The event set takes its listener type from RegistrationListener, with the single
	    // listener method registrationPerformed. Listeners are added and removed through the named
	    // methods on SnmpTrapService.
	    EventSetDescriptor es = new EventSetDescriptor(
				   (snmpTrapServiceClass != null) ? snmpTrapServiceClass :
					(snmpTrapServiceClass =
					 classForName("com.adventnet.snmp.snmp2.agent.SnmpTrapService")),
				   "Registration Event",
		                   (registrationListenerClass != null) ? registrationListenerClass:
					(registrationListenerClass =
					 classForName("com.adventnet.snmp.snmp2.agent.RegistrationListener")),

				   names,
				   "addRegistrationListener",	
				   "removeRegistrationListener");
	    
	    EventSetDescriptor[] eset = {es};
	    return eset;
	} 
	catch (Exception exc) {
	    System.err.println(" Caught Introspection exception "+
			       exc.getMessage());
	    exc.printStackTrace();
	    return null;
	}
    }

    /**

     * one simple method for handling icons.

     */

    public Image getIcon(int iconKind) {
	// The same image is returned for every iconKind. loadImage resolves the path as a resource
	// relative to this class and gives null if it is not found.
	return loadImage("images/trap_service.jpg");
    }

    public MethodDescriptor[] getMethodDescriptors() {
	try {
	    // Each helper returns null when its method is not found, so that slot of the array is null
	    // instead of the whole call failing.
	    MethodDescriptor[] m  = {
		method ("closeTrapSession"),
		method ("sendTrap"),
		getTimeticks(),
		getRequestEvent()
	    };
	    return m;
	}
	catch (Exception exc) {
	    System.err.println(" Exception occurred "+exc);
	    exc.printStackTrace();
	    return null;
	}
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    PropertyDescriptor[] properties = {
		
		property ("usesSeperateSession", "Whether a separate session is required .."),
		property ("debug", "flag for debugging messages .."),
		property ("trapIndex", "TrapIndex "),
		property ("version", "Version of Traps"),
		property ("enterpriseOID", "enterprise OID"),
		property ("community", "Community to be set in the PDU"),
		property ("managerPort", "Target Manager Port for Trap"),
		property ("managerHost", "Target Manager for Trap"),
		property ("agentAddr", "Agent Address for V1 traps"),
		property ("trapTableName", "Table of managers intrested for traps")
		
	    };
	    return properties;
	}
	catch ( IntrospectionException e){
	    e.printStackTrace();
	    return null;
	}
    }

    MethodDescriptor getRequestEvent() {
	Class c = (snmpTrapServiceClass != null) ? snmpTrapServiceClass :
	    (snmpTrapServiceClass =
	     classForName("com.adventnet.snmp.snmp2.agent.SnmpTrapService"));

	Class[] args = {
	    (trapRequestEventClass != null) ? trapRequestEventClass : (trapRequestEventClass = classForName("com.adventnet.snmp.snmp2.agent.TrapRequestEvent"))
	};

	String mName = "sendTrap";
	Method m = null;
	try {
	    // getMethod needs an exact parameter-type match; this finds sendTrap(TrapRequestEvent),
	    // the event-based overload.
	    m = c.getMethod(mName, args);
	} catch( Exception e) {
	    System.err.println(" Error "+e);
	    return null;
	}
	return new MethodDescriptor(m);
    }

    MethodDescriptor getTimeticks() {
	Class c = (snmpTrapServiceClass != null) ? snmpTrapServiceClass :
	    (snmpTrapServiceClass =
	     classForName("com.adventnet.snmp.snmp2.agent.SnmpTrapService"));

	// The parameter is java.lang.Long, so this finds only a sendTrap overload declared with a Long
	// parameter.
	Class[] args = {
	    (longClass != null) ? longClass : (longClass = classForName("java.lang.Long"))
	};

	String mName = "sendTrap";
	Method m = null;
	try {
	    m = c.getMethod(mName, args);
	} catch( Exception e) {
	    System.err.println(" Error "+e);
	    return null;
	}
	return new MethodDescriptor(m);
    }

    MethodDescriptor method(String name) {
	Class c = (snmpTrapServiceClass != null) ? snmpTrapServiceClass :
	    (snmpTrapServiceClass =
	     classForName("com.adventnet.snmp.snmp2.agent.SnmpTrapService"));

	// A null argument array makes getMethod look for a public method with no parameters, for
	// example closeTrapSession().
	Class[] args = null;

	String mName = name;
	Method m = null;
	try {
	    m = c.getMethod(mName, args);
	} catch( Exception e) {
	    System.err.println(" Error "+e);
	    return null;
	}
	return new MethodDescriptor(m);
    }


    static PropertyDescriptor property(String name, String tip) throws IntrospectionException
    {
	// PropertyDescriptor expects standard accessors on SnmpTrapService, for example getManagerPort
	// and setManagerPort for "managerPort". If any of them is missing, the IntrospectionException
	// makes getPropertyDescriptors return null for all ten properties.
	PropertyDescriptor p = new PropertyDescriptor(
		   name,
	           (snmpTrapServiceClass != null) ? snmpTrapServiceClass :
			(snmpTrapServiceClass =
		         classForName("com.adventnet.snmp.snmp2.agent.SnmpTrapService")));

	p.setShortDescription(tip);
	return p;
    }

}
