// Stand-in for an outside library: an SNMP session over UDP, or over a transport loaded by class name (TCP); SNMP4J encodes, decodes and secures the messages.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.TransportStateReference;
import org.snmp4j.UserTarget;
import org.snmp4j.event.AuthenticationFailureEvent;
import org.snmp4j.event.AuthenticationFailureListener;
import org.snmp4j.event.CounterEvent;
import org.snmp4j.event.CounterListener;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TransportIpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.adventnet.snmp.snmp2.security.community.SnmpCommunityEntry;
import com.adventnet.snmp.snmp2.security.community.SnmpCommunityTable;

/**
 * A session receives every message on its local port: each request, trap or response that SNMP4J
 * decodes (and, for v3, authenticates through the engine's USM) becomes an SnmpPDU that is offered
 * to each client with authenticate(pdu, community) and then callback(session, pdu, reqid), until a
 * client handles it. With setCallbackthread(true) the clients are called on the session's own
 * thread, otherwise on the receiving thread. Informs are acknowledged by the session. send() answers
 * a received request through the message it came in, and sends anything else to the PDU's remote
 * address and port (or the session's peer); syncSend() waits for the response.
 */
public class SnmpSession extends Thread
{
	private static final ThreadLocal received = new ThreadLocal();
	private static final ThreadLocal sent = new ThreadLocal();

	private SnmpAPI api;
	private Vector clients = new Vector();
	private int localPort = 0;
	private String[] localAddresses = null;
	private int protocol = 0;
	private ProtocolOptions protocolOptions = null;
	private String transportProvider = null;
	private String community = "public";
	private int version = 0;
	private String peername = null;
	private int remotePort = 161;
	private int timeout = 5000;
	private boolean callbackthread = false;

	SnmpGroup group = new SnmpGroup();
	private Snmp snmp = null;
	private TransportMapping transport = null;
	private Vector queue = new Vector();
	private boolean closed = false;

	public SnmpSession(SnmpAPI api)
	{
		this.api = api;
		setDaemon(true);
	}

	/** Binds the local port (or opens the transport provider) and starts receiving. */
	public synchronized void open() throws SnmpException
	{
		if (snmp != null)
			return;
		try
		{
			if (protocol == 2 && transportProvider != null)
			{
				transport = (TransportMapping) Class.forName(transportProvider)
					.getConstructor(ProtocolOptions.class).newInstance(protocolOptions);
			}
			else
			{
				InetAddress local = InetAddress.getByName(localAddresses == null ? "0.0.0.0" : localAddresses[0]);
				transport = new DefaultUdpTransportMapping(new UdpAddress(local, localPort));
			}
			Dispatcher dispatcher = new Dispatcher();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			dispatcher.addMessageProcessingModel(api.mpv3);
			dispatcher.addCounterListener(new CounterListener()
			{
				public void incrementCounter(CounterEvent e)
				{
					countEvent(e);
				}
			});
			dispatcher.addAuthenticationFailureListener(new AuthenticationFailureListener()
			{
				public <A extends Address> void authenticationFailure(AuthenticationFailureEvent<A> e)
				{
					authenticationFailed(e);
				}
			});
			snmp = new Snmp(dispatcher, transport);
			snmp.addCommandResponder(new CommandResponder()
			{
				public <A extends Address> void processPdu(CommandResponderEvent<A> e)
				{
					received(e);
				}
			});
			snmp.listen();
		}
		catch (Exception e)
		{
			snmp = null;
			throw new SnmpException("Cannot open the session: " + e);
		}
		api.sessions.addElement(this);
		if (getState() == Thread.State.NEW)
			start();
	}

	/** Stops receiving, frees the port and ends the session's thread. */
	public void close()
	{
		synchronized (queue)
		{
			closed = true;
			queue.notifyAll();
		}
		api.sessions.removeElement(this);
		try
		{
			if (snmp != null)
				snmp.close();
		}
		catch (IOException e)
		{
		}
		snmp = null;
	}

	/** The callback thread: hands queued PDUs to the clients. */
	public void run()
	{
		while (true)
		{
			SnmpPDU pdu;
			synchronized (queue)
			{
				while (queue.isEmpty() && !closed)
				{
					try
					{
						queue.wait();
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
				if (closed)
					return;
				pdu = (SnmpPDU) queue.remove(0);
			}
			callClients(pdu);
		}
	}

	/**
	 * Sends a PDU: a response or report to a received request goes back through that request's
	 * message; a request (GET, SET, INFORM ...) goes out and its response comes to the clients'
	 * callback; a trap is just sent. Returns the request id.
	 */
	public int send(SnmpPDU pdu) throws SnmpException
	{
		return send(pdu, null);
	}

	/** Sends a request and waits for its response; null when none came in time (after the retries). */
	public SnmpPDU syncSend(SnmpPDU pdu) throws SnmpException
	{
		Pending pending = new Pending(pdu);
		send(pdu, pending);
		synchronized (pending)
		{
			while (!pending.done)
			{
				try
				{
					pending.wait();
				}
				catch (InterruptedException e)
				{
					throw new SnmpException("Interrupted");
				}
			}
		}
		return pending.response;
	}

	private int send(SnmpPDU pdu, Pending pending) throws SnmpException
	{
		Snmp s = snmp;
		if (s == null)
			throw new SnmpException("Session is not open");
		PDU out = toPDU(pdu);
		sent.set(null);
		try
		{
			CommandResponderEvent e = pdu.getMsg() == null ? null : pdu.getMsg().event;
			if ((out.getType() == PDU.RESPONSE || out.getType() == PDU.REPORT) && e != null)
			{
				if (out instanceof ScopedPDU && e.getPDU() instanceof ScopedPDU)
					((ScopedPDU) out).setContextEngineID(((ScopedPDU) e.getPDU()).getContextEngineID());
				s.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
					e.getSecurityName(), e.getSecurityLevel(), out, e.getMaxSizeResponsePDU(),
					e.getStateReference(), new StatusInformation());
			}
			else if (out.isConfirmedPdu())
			{
				if (pending == null)
				{
					pending = new Pending(pdu);
					pending.async = true;
				}
				s.send(out, target(pdu, out), pending, responseListener);
			}
			else
			{
				s.send(out, target(pdu, out));
				if (pending != null)
					pending.done = true;
			}
		}
		catch (Exception ex)
		{
			throw new SnmpException("Cannot send the PDU: " + ex);
		}
		pdu.setReqid(out.getRequestID().getValue());
		if (sent.get() != null)
			pdu.setData((byte[]) sent.get());
		group.count(pdu, false);
		return pdu.getReqid();
	}

	/** SNMP4J's answer to a request sent: the response (or null after a timeout). */
	private ResponseListener responseListener = new ResponseListener()
	{
		public <A extends Address> void onResponse(ResponseEvent<A> e)
		{
			Snmp s = snmp;
			if (s != null)
				s.cancel(e.getRequest(), this);
			Pending pending = (Pending) e.getUserObject();
			SnmpPDU response = null;
			if (e.getResponse() != null)
			{
				response = fromPDU(e.getResponse(), pending.request.getVersion());
				response.setData((byte[]) received.get());
				setPeer(response, e.getPeerAddress());
				response.setCommunity(pending.request.getCommunity());
				response.setUserName(pending.request.getUserName());
				group.count(response, true);
			}
			synchronized (pending)
			{
				pending.response = response;
				pending.done = true;
				pending.notifyAll();
			}
			if (pending.async && response != null)
				deliver(response);
		}
	};

	/** A request sent and its response. */
	private static class Pending
	{
		SnmpPDU request;
		SnmpPDU response;
		boolean done = false;
		boolean async;

		Pending(SnmpPDU request)
		{
			this.request = request;
		}
	}

	/** The target a PDU (out, as SNMP4J's) goes to: its remote address and port, else the session's peer. */
	private AbstractTarget target(SnmpPDU pdu, PDU out) throws IOException
	{
		InetAddress host = pdu.getAddress();
		if (host == null && peername != null)
			host = InetAddress.getByName(peername);
		if (host == null && protocolOptions != null && protocolOptions.getRemoteHost() != null)
			host = InetAddress.getByName(protocolOptions.getRemoteHost());
		if (host == null)
			throw new IOException("No remote host for the PDU");
		int port = pdu.getRemotePort();
		if (port == 0)
			port = (protocolOptions != null && protocolOptions.getRemotePort() != 0) ? protocolOptions.getRemotePort() : remotePort;
		Address address = (protocol == 2) ? (Address) new TcpAddress(host, port) : new UdpAddress(host, port);
		AbstractTarget t;
		if (pdu.getVersion() == 3)
		{
			UserTarget u = new UserTarget();
			u.setSecurityName(new OctetString(pdu.getUserName() == null ? new byte[0] : pdu.getUserName()));
			u.setSecurityModel(pdu.getSecurityModel());
			byte flags = ((Snmp3Message) pdu.getMsg()).msgFlags;
			u.setSecurityLevel((flags & 2) != 0 ? 3 : (flags & 1) != 0 ? 2 : 1);
			if (!out.isConfirmedPdu())
				u.setAuthoritativeEngineID(api.mpv3.getLocalEngineID());
			t = u;
		}
		else
		{
			t = new CommunityTarget(address, new OctetString(pdu.getCommunity() != null ? pdu.getCommunity() : community));
		}
		t.setAddress(address);
		t.setVersion(pdu.getVersion());
		t.setRetries(pdu.getRetries());
		t.setTimeout(pdu.getTimeout() > 0 ? pdu.getTimeout() : timeout);
		return t;
	}

	/** A request, trap or report decoded by SNMP4J. */
	private void received(CommandResponderEvent e)
	{
		e.setProcessed(true);
		int mp = e.getMessageProcessingModel();
		SnmpPDU pdu = fromPDU(e.getPDU(), mp);
		pdu.setData((byte[]) received.get());
		setPeer(pdu, e.getPeerAddress());
		SnmpMessage msg;
		if (mp == 3)
		{
			Snmp3Message m3 = new Snmp3Message();
			int level = e.getSecurityLevel();
			m3.msgFlags = (byte) (level == 3 ? 3 : level == 2 ? 1 : 0);
			pdu.setUserName(e.getSecurityName());
			pdu.setSecurityModel(e.getSecurityModel());
			msg = m3;
		}
		else
		{
			msg = new SnmpMessage();
			pdu.setCommunity(new String(e.getSecurityName()));
			if (api.isCommunityAuthentication())
				mapCommunity(pdu, e.getSecurityName());
		}
		msg.event = e;
		pdu.setMsg(msg);
		group.count(pdu, true);
		if (e.getPDU().getType() == PDU.INFORM)
		{
			PDU ack = (PDU) e.getPDU().clone();
			ack.setType(PDU.RESPONSE);
			ack.setErrorStatus(0);
			ack.setErrorIndex(0);
			try
			{
				e.getMessageDispatcher().returnResponsePdu(mp, e.getSecurityModel(), e.getSecurityName(),
					e.getSecurityLevel(), ack, e.getMaxSizeResponsePDU(), e.getStateReference(), new StatusInformation());
				group.outGetResponses++;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		deliver(pdu);
	}

	/** With community authentication, the community table gives a v1/v2c community its security name and context. */
	private void mapCommunity(SnmpPDU pdu, byte[] name)
	{
		Enumeration en = ((SnmpCommunityTable) api.getCommunityTable()).getEnumeration();
		while (en.hasMoreElements())
		{
			SnmpCommunityEntry entry = (SnmpCommunityEntry) en.nextElement();
			if (entry.getRowStatus() == 1 && Arrays.equals(entry.getCommunityName(), name))
			{
				pdu.setUserName(entry.getSecurityName());
				pdu.setContextName(entry.getContextName());
				pdu.setSecurityModel(pdu.getVersion() + 1);
				return;
			}
		}
	}

	/**
	 * A v3 message that failed authentication (SNMP4J has counted and reported it): offered to the
	 * clients' authenticate only. Engine discovery (unknown engine ID, time window) is not a failure.
	 */
	private void authenticationFailed(AuthenticationFailureEvent e)
	{
		if (e.getError() == SnmpConstants.SNMPv3_USM_UNKNOWN_ENGINEID || e.getError() == SnmpConstants.SNMPv3_USM_NOT_IN_TIME_WINDOW)
			return;
		SnmpPDU pdu = new SnmpPDU();
		pdu.setVersion(3);
		Snmp3Message msg = new Snmp3Message();
		msg.authenticationFailed = true;
		pdu.setMsg(msg);
		pdu.setData((byte[]) received.get());
		setPeer(pdu, e.getAddress());
		Vector v = (Vector) clients.clone();
		for (int i = 0; i < v.size(); i++)
			((SnmpClient) v.elementAt(i)).authenticate(pdu, null);
	}

	private void deliver(SnmpPDU pdu)
	{
		if (callbackthread)
		{
			synchronized (queue)
			{
				queue.addElement(pdu);
				queue.notifyAll();
			}
		}
		else
			callClients(pdu);
	}

	private void callClients(SnmpPDU pdu)
	{
		Vector v = (Vector) clients.clone();
		for (int i = 0; i < v.size(); i++)
		{
			SnmpClient client = (SnmpClient) v.elementAt(i);
			try
			{
				if (client.authenticate(pdu, pdu.getCommunity()) && client.callback(this, pdu, pdu.getReqid()))
					return;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/** Counters of the message dispatcher: the snmp group ones here, the v3 ones on the API. */
	private void countEvent(CounterEvent e)
	{
		OID oid = e.getOid();
		long value;
		synchronized (group)
		{
			if (oid.equals(SnmpConstants.snmpInBadVersions))
				value = ++group.inBadVersions;
			else if (oid.equals(SnmpConstants.snmpInASNParseErrs))
				value = ++group.inASNParseErrs;
			else if (oid.equals(SnmpConstants.snmpSilentDrops))
				value = ++group.silentDrops;
			else
			{
				api.incrementCounter(e);
				return;
			}
		}
		e.setCurrentValue(new org.snmp4j.smi.Counter32(value));
	}

	private static void setPeer(SnmpPDU pdu, Address a)
	{
		if (a instanceof IpAddress)
			pdu.setAddress(((IpAddress) a).getInetAddress());
		if (a instanceof TransportIpAddress)
			pdu.setRemotePort(((TransportIpAddress) a).getPort());
	}

	/** SnmpPDU to SNMP4J PDU. */
	static PDU toPDU(SnmpPDU p)
	{
		PDU pdu;
		if (p.getVersion() == 3)
		{
			ScopedPDU scoped = new ScopedPDU();
			if (p.getContextName() != null)
				scoped.setContextName(new OctetString(p.getContextName()));
			pdu = scoped;
		}
		else if (p.getVersion() == 0)
		{
			PDUv1 v1 = new PDUv1();
			if (p.getCommand() == (byte) PDU.V1TRAP)
			{
				if (p.getEnterprise() != null)
					v1.setEnterprise(new OID(p.getEnterprise().toIntArray()));
				if (p.getAgentAddress() != null)
					v1.setAgentAddress(new IpAddress(p.getAgentAddress()));
				v1.setGenericTrap(p.getTrapType());
				v1.setSpecificTrap(p.getSpecificType());
				v1.setTimestamp(p.getUpTime());
			}
			pdu = v1;
		}
		else
			pdu = new PDU();
		pdu.setType(p.getCommand());
		pdu.setRequestID(new Integer32(p.getReqid()));
		pdu.setErrorStatus(p.getErrstat());
		pdu.setErrorIndex(p.getErrindex());
		Vector v = p.getVariableBindings();
		for (int i = 0; i < v.size(); i++)
		{
			SnmpVarBind vb = (SnmpVarBind) v.elementAt(i);
			pdu.add(new VariableBinding(new OID(vb.getObjectID().toIntArray()),
				vb.getVariable() == null ? new Null() : vb.getVariable().toVariable()));
		}
		return pdu;
	}

	/** SNMP4J PDU to SnmpPDU. */
	static SnmpPDU fromPDU(PDU pdu, int version)
	{
		SnmpPDU p = new SnmpPDU();
		p.setVersion(version);
		p.setCommand((byte) pdu.getType());
		p.setReqid(pdu.getRequestID().getValue());
		p.setErrstat(pdu.getErrorStatus());
		p.setErrindex(pdu.getErrorIndex());
		for (int i = 0; i < pdu.size(); i++)
		{
			VariableBinding vb = pdu.get(i);
			p.addVariableBinding(new SnmpVarBind(new SnmpOID(vb.getOid().getValue()), SnmpVar.fromVariable(vb.getVariable())));
		}
		if (pdu instanceof PDUv1 && pdu.getType() == PDU.V1TRAP)
		{
			PDUv1 v1 = (PDUv1) pdu;
			p.setEnterprise(new SnmpOID(v1.getEnterprise().getValue()));
			p.setAgentAddress(v1.getAgentAddress().getInetAddress());
			p.setTrapType(v1.getGenericTrap());
			p.setSpecificType(v1.getSpecificTrap());
			p.setUpTime(v1.getTimestamp());
		}
		if (pdu instanceof ScopedPDU)
			p.setContextName(((ScopedPDU) pdu).getContextName().getValue());
		return p;
	}

	/** Keeps the bytes of each message received and sent, and counts packets. */
	private class Dispatcher extends MessageDispatcherImpl
	{
		public <A extends Address> void processMessage(TransportMapping<? super A> t, A address,
			ByteBuffer message, TransportStateReference ref)
		{
			ByteBuffer b = message.duplicate();
			byte[] data = new byte[b.remaining()];
			b.get(data);
			received.set(data);
			synchronized (group)
			{
				group.inPkts++;
			}
			super.processMessage(t, address, message, ref);
		}

		protected <A extends Address> void sendMessage(TransportMapping<? super A> t, A address, byte[] message,
			TransportStateReference ref, long timeout, int retries) throws IOException
		{
			sent.set(message);
			synchronized (group)
			{
				group.outPkts++;
			}
			super.sendMessage(t, address, message, ref, timeout, retries);
		}
	}

	public void addSnmpClient(SnmpClient client)
	{
		if (!clients.contains(client))
			clients.addElement(client);
	}

	public void removeSnmpClient(SnmpClient client)
	{
		clients.removeElement(client);
	}

	public Vector getSnmpClients()
	{
		return clients;
	}

	public SnmpAPI getSnmpAPI()
	{
		return api;
	}

	/** The local addresses set, else (once open) the bound one. */
	public String[] getLocalAddresses()
	{
		if (localAddresses != null)
			return localAddresses;
		TransportMapping t = transport;
		if (t != null && t.getListenAddress() instanceof IpAddress)
		{
			InetAddress a = ((IpAddress) t.getListenAddress()).getInetAddress();
			return new String[] {a.isAnyLocalAddress() ? "0.0.0.0" : a.getHostAddress()};
		}
		return null;
	}

	public void setLocalAddresses(String[] localAddresses)
	{
		this.localAddresses = localAddresses;
	}

	/** The local port set, else (once open) the bound one. */
	public int getLocalPort()
	{
		TransportMapping t = transport;
		if (t != null && t.getListenAddress() instanceof TransportIpAddress)
			return ((TransportIpAddress) t.getListenAddress()).getPort();
		return localPort;
	}

	public void setLocalPort(int localPort)
	{
		this.localPort = localPort;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	/** Community of PDUs sent without one. */
	public void setCommunity(String community)
	{
		this.community = community;
	}

	/** Peer host of PDUs sent without a remote address. */
	public void setPeername(String peername)
	{
		this.peername = peername;
	}

	/** Peer port of PDUs sent without a remote port. */
	public void setRemotePort(int remotePort)
	{
		this.remotePort = remotePort;
	}

	/** Timeout in milliseconds of requests whose PDU gives none. */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/** true: clients are called on the session's own thread; false: on the receiving thread. */
	public void setCallbackthread(boolean callbackthread)
	{
		this.callbackthread = callbackthread;
	}

	public int getProtocol()
	{
		return protocol;
	}

	/** 2 selects the transport provider (TCP) instead of UDP. */
	public void setProtocol(int protocol)
	{
		this.protocol = protocol;
	}

	public void setProtocolOptions(ProtocolOptions protocolOptions)
	{
		this.protocolOptions = protocolOptions;
	}

	/** Class name of the transport used with protocol 2; it has a constructor taking the ProtocolOptions. */
	public void setTransportProvider(String transportProvider)
	{
		this.transportProvider = transportProvider;
	}

	/**
	 * Sends a notification to the targets the RFC 3413 tables select: every active
	 * snmpTargetAddrTable row whose tag list holds the tag of an active snmpNotifyTable row, whose
	 * active params row has the PDU's form (message model 0 for a v1 trap, 1 or 3 for a v2 trap)
	 * and whose filter profile lets the notification's OID through; sent as an inform when that
	 * notify row says 2. Returns the PDUs sent, null when no target was selected.
	 */
	public Vector sendNotification(SnmpPDU pdu) throws SnmpException
	{
		Vector targets = new Vector();
		Vector notifies = new Vector();
		for (Enumeration n = api.getNotifyTable().getEnumeration(); n.hasMoreElements();)
		{
			SnmpNotifyEntry notify = (SnmpNotifyEntry) n.nextElement();
			if (notify.getRowStatus() != 1)
				continue;
			for (Enumeration t = api.getTargetAddrTable().getEnumeration(); t.hasMoreElements();)
			{
				SnmpTargetAddrEntry target = (SnmpTargetAddrEntry) t.nextElement();
				SnmpTargetParamsEntry params = targetParams(target);
				if (target.getRowStatus() == 1 && params != null && params.getRowStatus() == 1
					&& !targets.contains(target) && hasTag(target.getTagList(), new String(notify.getNotifyTag()))
					&& (params.getParamsMPModel() == 0) == (pdu.getCommand() == (byte) PDU.V1TRAP)
					&& passesFilter(params, notificationOID(pdu)))
				{
					targets.addElement(target);
					notifies.addElement(notify);
				}
			}
		}
		if (targets.isEmpty())
			return null;
		Vector sentPdus = new Vector();
		for (int i = 0; i < targets.size(); i++)
		{
			SnmpTargetAddrEntry target = (SnmpTargetAddrEntry) targets.elementAt(i);
			SnmpTargetParamsEntry params = targetParams(target);
			byte[] ta = target.getTargetAddrTAddress();
			SnmpPDU p = pdu.copy();
			try
			{
				p.setAddress(InetAddress.getByAddress(Arrays.copyOf(ta, ta.length - 2)));
			}
			catch (IOException e)
			{
				throw new SnmpException("Bad target address: " + e);
			}
			p.setRemotePort(target.getTargetPort());
			p.setVersion(params.getParamsMPModel());
			p.setTimeout(target.getTargetAddrTimeout() * 10);
			p.setRetries(target.getTargetAddrRetryCount());
			if (((SnmpNotifyEntry) notifies.elementAt(i)).getNotifyType() == 2 && p.getVersion() != 0)
				p.setCommand((byte) PDU.INFORM);
			Snmp3Message msg = new Snmp3Message();
			int level = params.getParamsSecurityLevel();
			msg.msgFlags = (byte) (level == 3 ? 3 : level == 2 ? 1 : 0);
			p.setMsg(msg);
			p.setSecurityModel(params.getParamsSecurityModel());
			if (p.getVersion() == 3)
				p.setUserName(params.getParamsSecurityName());
			else
				p.setCommunity(new String(params.getParamsSecurityName()));
			send(p);
			sentPdus.addElement(p);
		}
		return sentPdus;
	}

	/** The snmpTargetParamsTable row named by the target (a SET of snmpTargetAddrParams leaves only the name on the target). */
	private SnmpTargetParamsEntry targetParams(SnmpTargetAddrEntry target)
	{
		SnmpTargetParamsEntry named = target.getTargetAddrParams();
		return named == null ? null : api.getTargetParamsTable().getEntry(named.getParamsName());
	}

	private static boolean hasTag(String tagList, String tag)
	{
		if (tagList == null)
			return false;
		StringTokenizer st = new StringTokenizer(tagList);
		while (st.hasMoreTokens())
			if (st.nextToken().equals(tag))
				return true;
		return false;
	}

	/** snmpTrapOID.0 of a v2 notification; enterprise.0.specific (or the generic trap's OID) of a v1 trap. */
	private static int[] notificationOID(SnmpPDU pdu)
	{
		if (pdu.getCommand() == (byte) PDU.V1TRAP)
		{
			SnmpOID e = pdu.getEnterprise();
			return SnmpConstants.getTrapOID(e == null ? null : new OID(e.toIntArray()), pdu.getTrapType(), pdu.getSpecificType()).getValue();
		}
		Vector v = pdu.getVariableBindings();
		for (int i = 0; i < v.size(); i++)
		{
			SnmpVarBind vb = (SnmpVarBind) v.elementAt(i);
			if (Arrays.equals(vb.getObjectID().toIntArray(), SnmpConstants.snmpTrapOID.getValue()) && vb.getVariable() instanceof SnmpOID)
				return ((SnmpOID) vb.getVariable()).toIntArray();
		}
		return new int[0];
	}

	/**
	 * RFC 3413 filtering: without an active profile for the params every notification passes;
	 * otherwise the active filter of the profile with the longest subtree (under its mask) that
	 * holds the OID decides (1 included, 2 excluded), none holding it excludes it.
	 */
	private boolean passesFilter(SnmpTargetParamsEntry params, int[] oid)
	{
		SnmpNotifyFilterProfileEntry profile = api.getNotifyFilterProfileTable().getEntry(params.getParamsName());
		if (profile == null || profile.getRowStatus() != 1)
			return true;
		SnmpNotifyFilterEntry best = null;
		for (Enumeration f = api.getNotifyFilterTable().getEnumeration(); f.hasMoreElements();)
		{
			SnmpNotifyFilterEntry filter = (SnmpNotifyFilterEntry) f.nextElement();
			int[] sub = filter.getFilterSubTree();
			if (filter.getRowStatus() != 1 || !Arrays.equals(filter.getFilterProfileName(), profile.getFilterProfileName())
				|| !inSubtree(oid, sub, filter.getFilterMask()))
				continue;
			if (best == null || sub.length > best.getFilterSubTree().length
				|| (sub.length == best.getFilterSubTree().length && new OID(sub).compareTo(new OID(best.getFilterSubTree())) > 0))
				best = filter;
		}
		return best != null && best.getFilterType() == 1;
	}

	/** Whether the OID lies in the subtree, a 0 bit of the mask (first bit for the first sub-id) matching any sub-id. */
	private static boolean inSubtree(int[] oid, int[] sub, byte[] mask)
	{
		if (oid.length < sub.length)
			return false;
		for (int i = 0; i < sub.length; i++)
		{
			boolean wild = mask != null && i / 8 < mask.length && (mask[i / 8] & (0x80 >> (i % 8))) == 0;
			if (!wild && oid[i] != sub[i])
				return false;
		}
		return true;
	}
}
