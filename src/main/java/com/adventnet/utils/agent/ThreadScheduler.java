package com.adventnet.utils.agent;

import com.adventnet.snmp.snmp2.agent.SnmpPduRequestEvent;
import com.adventnet.snmp.snmp2.agent.SnmpPduRequestListener;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;

import java.util.Vector;

/**
 * Hands the request events of the agent's async mode to its SnmpPduRequestListener on a pool of
 * worker threads: this thread and setMaxThreads - 1 others.
 */
public class ThreadScheduler extends Thread
{
	/**
	 * Guarded by its own monitor: every read and write of the queue and of stopped happens inside
	 * synchronized(queue).
	 */
	private Vector queue = new Vector();
	private int maxThreads = 1;
	private SnmpPduRequestListener pduListener = null;
	private boolean stopped = false;
	private boolean started = false;
	private Log snmpLog = LogFactory.getInstance("SNMP");

	public ThreadScheduler(String name)
	{
		super(name);
		setDaemon(true);
	}

	/**
	 * Queues an SnmpPduRequestEvent for the listener.
	 */
	public void scheduleEvent(Object event)
	{
		synchronized(queue)
		{
			queue.addElement(event);
			// Wakes a single waiting worker, one per queued event; a stop needs notifyAll instead.
			queue.notify();
		}
	}

	public void setMaxThreads(int maxThreads)
	{
		this.maxThreads = maxThreads;
	}

	public void setPduListener(SnmpPduRequestListener pduListener)
	{
		this.pduListener = pduListener;
	}

	/**
	 * Starts the scheduler; the agent may call this again on a running scheduler, which changes
	 * nothing.
	 */
	public synchronized void start()
	{
		if(started)
			return;
		started = true;
		super.start();
	}

	/**
	 * Stops this thread and the workers; queued events are dropped.
	 */
	public void STOP_THIS()
	{
		synchronized(queue)
		{
			stopped = true;
			queue.removeAllElements();
			queue.notifyAll();
		}
	}

	public void run()
	{
		// Counting from 1 because this thread is the first worker; maxThreads is read once here,
		// so setMaxThreads only counts before start, and a value of 1 or less starts no extra
		// thread.
		for(int i = 1; i < maxThreads; i++)
		{
			Thread worker = new Thread(getName() + "-" + i)
			{
				public void run()
				{
					work();
				}
			};
			worker.setDaemon(true);
			worker.start();
		}
		work();
	}

	private void work()
	{
		while(true)
		{
			Object event = null;
			synchronized(queue)
			{
				// Rechecked after every wake-up: another worker may have taken the event, and a
				// stop must end the wait.
				while(!stopped && queue.isEmpty())
				{
					try
					{
						queue.wait();
					}catch(InterruptedException e){
						return;
					}
				}
				// A stop is seen before any event is taken, so no worker starts a new request
				// after STOP_THIS.
				if(stopped)
					return;
				event = queue.remove(0);
			}
			try
			{
				pduListener.processSnmpPduRequest((SnmpPduRequestEvent)event);
			}catch(Exception e){
				// The exception is logged and the worker keeps serving, so one failing request
				// does not shrink the pool.
				snmpLog.error("Exception while processing the request: " + e);
			}
		}
	}
}
