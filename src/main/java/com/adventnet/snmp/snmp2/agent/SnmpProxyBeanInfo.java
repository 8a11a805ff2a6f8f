/*
 * Describes SnmpProxy to JavaBeans tools: one registration event set wired to
 * addRegistrationListener and removeRegistrationListener, the request methods it serves, an icon,
 * and four editable properties. The Class objects it needs are loaded by name on first use and
 * cached in static fields shared by all instances. Descriptor builders print any failure to
 * standard error and return null rather than throwing.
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
 * This class is necessary to customise the bean to show the 
 * "proxied" methods, its registration event, its icon, and its properties.
 */
public class SnmpProxyBeanInfo extends SimpleBeanInfo 
{
	/**
	 * Start null and are filled on first use by the ternary checks in each method, so later calls
	 * reuse the loaded Class.
	 */
	static Class snmpProxyClass;
	static Class varBindRequestEventClass;
	static Class recorderRegistrationEventClass;
	static Class registrationListenerClass;

	/**
	 * Rethrows as NoClassDefFoundError, an Error rather than an Exception, so the catch
	 * (Exception) blocks in the callers do not stop it.
	 */
	static Class loadClass(String n) 
	{
		try {
			return Class.forName(n);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	public EventSetDescriptor[] getEventSetDescriptors() 
	{
		try {

			// Names the single listener method fired for this event set; it must exist on
			// RegistrationListener or the constructor throws IntrospectionException.
			String[] items = { "registrationPerformed" };
			EventSetDescriptor esd = new EventSetDescriptor(
			((snmpProxyClass != null) ? snmpProxyClass : (snmpProxyClass = loadClass("com.adventnet.snmp.snmp2.agent.SnmpProxy"))),
			"Registration Event",
			((registrationListenerClass != null) ? registrationListenerClass : (registrationListenerClass = loadClass("com.adventnet.snmp.snmp2.agent.RegistrationListener"))),
			items,
			"addRegistrationListener",
			"removeRegistrationListener");

			EventSetDescriptor tmp[] = { esd };
			return tmp;
		} catch (Exception e) {
	System.err.println(new StringBuffer(" Caught Introspection exception ").append(e.getMessage()).toString());
	e.printStackTrace();
    }
    // Reached only after a failure; a null here makes the Introspector fall back to reflection for
    // event sets.
    return null;
}

/** Returns an Image for the proxy */

public Image getIcon(int iconType){
	// iconType is ignored, so every requested icon kind gets the same image; loadImage resolves
	// the path relative to this class and yields null if it is missing.
	return loadImage("images/proxy_command.jpg");
}
public MethodDescriptor[] getMethodDescriptors() 
{
	try {
		// The getNextRequest lookup has no null fallback: if it fails, the exception reaches the
		// catch below and the whole method list becomes null.
		MethodDescriptor[] trainerMethodList = {
                       	method("getRequest"),
                       	new MethodDescriptor(SnmpProxy.class.getMethod("getNextRequest", new Class[] { VarBindRequestEvent.class, AgentResource.class })),
                       	method("setRequest") ,
                       	regMethod("recorderRegistrationPerformed")
                };

                // A failed lookup leaves a null entry, which the Introspector cannot take, so
                // such entries are left out.
                java.util.Vector found = new java.util.Vector();
                for (int i = 0; i < trainerMethodList.length; i++)
                        if (trainerMethodList[i] != null) found.addElement(trainerMethodList[i]);
                return (MethodDescriptor[]) found.toArray(new MethodDescriptor[0]);
        } catch (Exception e) {
		System.err.println(new StringBuffer(" Exception occurred ").append(e).toString());
		e.printStackTrace();
	}

        // Reached only when building a descriptor threw.
        return null;
}

	public PropertyDescriptor[] getPropertyDescriptors() 
	{
		try {
			// Each property needs a matching getter and setter on SnmpProxy, such as getAgentHost
			// and setAgentHost; if any one is missing, the exception discards all four and null is
			// returned.
			PropertyDescriptor p_agentHost =
			property("agentHost", "The target SNMP agent");
			PropertyDescriptor p_agentPortNumber =
			property("agentPortNumber", "The target SNMP agent port");
			PropertyDescriptor p_agentTimeOut =
			property("agentTimeOut", "The Timeout value ");
			PropertyDescriptor p_registeredOid =
			property("registeredOid", "OID at which we are registered ");
			
			PropertyDescriptor tmp[] = { p_agentHost,p_agentPortNumber,p_agentTimeOut,p_registeredOid };
			return tmp;
		} catch (IntrospectionException x) {
		x.printStackTrace();
	}
	return null;
	}
	MethodDescriptor method(String name) 
	{
		Class c = ((snmpProxyClass != null) ? snmpProxyClass : (snmpProxyClass = loadClass("com.adventnet.snmp.snmp2.agent.SnmpProxy")));
		Class[] args = { ((varBindRequestEventClass != null) ? varBindRequestEventClass : (varBindRequestEventClass = loadClass("com.adventnet.snmp.snmp2.agent.VarBindRequestEvent"))) };
		Method tmpmeth=null;
		try {
			// Only a public method taking a single VarBindRequestEvent is matched; getNextRequest,
			// which also takes an AgentResource, is looked up in getMethodDescriptors.
			tmpmeth = c.getMethod(name, args);
		}catch(Exception e) {
			System.err.println(new StringBuffer(" Error ").append(e).toString());
			// A failed lookup gives null here; getMethodDescriptors leaves it out.
			return null;

		}
		return new MethodDescriptor(tmpmeth);
	}
	
	static PropertyDescriptor property(String name, String desc)
	throws IntrospectionException 
	{
		PropertyDescriptor p =
		new PropertyDescriptor(name,
		((snmpProxyClass != null) ? snmpProxyClass : (snmpProxyClass = loadClass("com.adventnet.snmp.snmp2.agent.SnmpProxy"))));
		p.setShortDescription(desc);
		return p;
	}
	/**
	 * Like method, but matches a public method taking a single RecorderRegistrationEvent; a failed
	 * lookup returns null, which getMethodDescriptors leaves out.
	 */
	MethodDescriptor regMethod(String c_name)
	{
		Class c = ((snmpProxyClass != null) ? snmpProxyClass : (snmpProxyClass = loadClass("com.adventnet.snmp.snmp2.agent.SnmpProxy")));
		Class[] args = { ((recorderRegistrationEventClass != null) ? recorderRegistrationEventClass : (recorderRegistrationEventClass = loadClass("com.adventnet.snmp.snmp2.agent.RecorderRegistrationEvent"))) };
                Method tmpmeth=null;
                try {
                        tmpmeth = c.getMethod(c_name, args);
                }catch(Exception e) {
                        System.err.println(new StringBuffer(" Error ").append(e).toString());
                        return null;

                }
                return new MethodDescriptor(tmpmeth);
	}

}
