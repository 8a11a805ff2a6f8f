package com.adventnet.snmp.snmp2.agent;

import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.util.Vector;

/**
 * <P> Class that holds the VarBindRequestListener registered for a given {@link com.adventnet.snmp.snmp2.SnmpOID SnmpOID} 
 *  supplied at the time of registration.
 */

public class VarBindRequestListenerHolder implements ComparableObject  {
	AgentNode node = null;
	VarBindRequestListenerManager manager;
	VarBindRequestListener pduListener = null; //MibOperations to all the MibObjects added with this holder
	Vector varbindList = null;
	private int index=0;
	private int[] intOID;
	private int[] subidList=null;
	boolean proxy = false;
	private AgentNode requestCell=null;

	private Log snmpLog=null;

	private VarBindRequestListenerHolder()
	{
		createLogger();
	}

	/**
	 * Constructs the holder representing the <code>mib</code> and corresponding <code>address</code>
	 * @param mib the VarBindRequestListener in which the required RequestMethods are implemented
	 * @param address the address supplied by the user while registering 
	 */
	VarBindRequestListenerHolder(VarBindRequestListener mib, VarBindRequestListenerManager manager, Object address) throws RegistrationException
	{
		createLogger();
		// With a null listener the constructor returns before storing manager or OID. pduListener,
		// manager and intOID stay null.
		if(mib == null)return;
		pduListener = mib; //registering the PDU Listener
		this.manager = manager;// needed to create PduRequest from this object
		if(address instanceof String){ //either a string of dotted form oid or an int[] representing the oid
			if(((String)address).indexOf(".") != -1){
				intOID = utils.stringToIntArray((String)address);
			}
		}
		else if((address instanceof int[]) )intOID = (int[])address;

	}
	void addVarBind(SnmpVarBind var, int globalIndex, Vector varbinds, AgentNode node) 
	{
		snmpLog.trace("@@@@@ inside addVarBind @@@@@\n");
		if(varbinds == null) varbinds = new Vector();
		if(var != null)varbinds.addElement(new VarBindAndGlobalIndex(var,node, globalIndex));
	}

	/**
	 * Adds the corresponding SnmpVarBinds in the <code>varbinds</code> to the VarBindList of the pdu 
	 * @param varbinds vector of VarBinds returned by the user from the PduRequestEvent
	 * @param indexes the list of indexes with respect to the original varBindList of the incoming SnmpPDU
	 * @param pdu the incoming SnmpPDU
	 */
	private void addVarBindsToPdu(Vector varbinds, Vector indexes, SnmpPDU pdu) throws Exception {
		snmpLog.trace("@@@@@ inside addVarBindsToPdu @@@@@\n");
		Vector v = pdu.getVariableBindings();
		int len=varbinds.size();
		SnmpVarBind var=null;
		VarBindAndGlobalIndex obj=null;
		// indexes must have at least as many entries as varbinds, in the same order. Entry i of
		// varbinds replaces PDU position indexes[i].globalIndex.
		for(int i=0; i < len; i++) {
			obj = (VarBindAndGlobalIndex)indexes.elementAt(i);
			var=(SnmpVarBind)varbinds.elementAt(i);
			// A returned SnmpNull leaves the request's varbind at that PDU position unchanged.
			if(!(var.getVariable() instanceof SnmpNull)){
			v.setElementAt(var, obj.globalIndex);//setting the returned value of the var bind in the PDU
			}
		}
	}

	/**
	 * for comparing two VarBindRequestListeners
	 */
	public int compareTo(Object o) {
		snmpLog.trace("@@@@@ inside compareTo Object @@@@@\n");
		// The other object's key is cast to int[], so only objects keyed by int arrays can be
		// compared.
		return compareTo((int[])((ComparableObject)o).getKey());
	}
	/**
	 * for comparing with an expected OID of some mibObject using <code>intarr</code>
	 * @param intarr the Object Identifier
	 */
	public int compareTo(int[] intarr) {
		snmpLog.trace("@@@@@ inside compareTo int[] @@@@@\n");
		return AgentUtil.compareTo(intOID, intarr);
	}

	private void createLogger()
	{
		try{
			snmpLog = LogFactory.getInstance("SNMP");
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Creates the VarBindRequestEvent object needed to pass the event to the user
	 * @param pdu the SnmpPDU for which the VarBindRequestEvent has to be created
	 * @param listVarBinds vector of VarBindAndGlobalIndex holding the VarBinds, their leaf nodes and global indexes
	 */
	private VarBindRequestEvent createVarBindRequestEvent(SnmpPDU pdu, Vector listVarBinds, AgentResource resource)
	{
		snmpLog.trace("@@@@@ inside createVarBindRequestEvent @@@@@\n");
		PduRequestHandler rhand = manager.getPduRequestHandler();
		VarBindRequestEvent event = new VarBindRequestEvent(rhand, pdu);
		event.holder = this; //holder registered with the event
		event.varbindList = getSnmpVarBindList(listVarBinds); //VarBindList
		event.globalIndexList = getSnmpGlobalIndexList(listVarBinds); //GlobalIndexList
		event.leafNodes = getLeafNodeList(listVarBinds); // leaf Nodes
		event.registeredNode = node;
		event.originalOIDList = resource.originalOIDList;
		event.agentAddress=resource.agent.getLocalAddress();
		return event;
	}

	/**
	 * returns the vector of leaf nodes of the <code><b>listVarBinds</b></code> vector
	 * @param listVarBinds vector of VarBindAndGlobalIndex
	 * @return vector of leaf nodes only
	 */
	private Vector getLeafNodeList(Vector listVarBinds) {
		snmpLog.trace("@@@@@ inside getLeafNodeList @@@@@\n");
		int k = listVarBinds.size();
		Vector vec = new Vector();
		VarBindAndGlobalIndex i = null;
		for(int a = 0; a  < k; a++){
			i=(VarBindAndGlobalIndex)listVarBinds.elementAt(a);
			vec.addElement(i.node);
		}
		return vec;
	}
	AgentNode getNextProxyCell(AgentNode mc)
	{
		snmpLog.trace("@@@@@ inside getNextProxyCell @@@@@\n");
		AgentNode n = mc;
		while(n != null && !n.isProxy()){
			n = (AgentNode)n.getNextCell();
		}
		return n;
	}

	/**
	 * returns the next identifier if present in this holder
	 * @param id the id for which corresponding next id is needed
	 */
	int getNextSubId(int id)
	{
		snmpLog.trace("@@@@@ inside getNextSubId int @@@@@\n");
		return AgentUtil.getNextIdentifier(subidList, id);	 
	}


	/**
	 * returns the next identifier for a VarBind by comparing with incoming VarBind
	 * @param var incoming VarBind either an end of mib or an object present in this holder to get corresponding next id
	 * return -1 when no identifier could be derived from the VarBind
	 */
	int getNextSubId(SnmpVarBind var)
	{
		snmpLog.trace("@@@@@ inside getNextSubId SnmpVarBind @@@@@\n");
		int id = -1, next= -1; //id is the value that corresponds to the object contained inside var
		int[] objId = (int[])var.getObjectID().toValue();

		//the OID is not longer than the holder OID, so start with the first subid
		if((objId.length <= intOID.length)){
			return subidList[0];
		}
		id = getIdentifier(var);
		// -1 from getIdentifier means utils.diffOfIntArrays returned no sub-id for this OID, so no
		// next sub-id is looked up.
		if(id == -1)return -1;
		next= getNextSubId(id);
		return next;
	}
	AgentNode getParentProxyCell(AgentNode mc){
		snmpLog.trace("@@@@@ inside getParentProxyCell @@@@@\n");
		AgentNode n = (AgentNode)mc.getParent();
		while(n != null && !n.isProxy()){
			n = (AgentNode)n.getParent();
		}
		return n;

	}

	AgentNode getRequestCell(){
		snmpLog.trace("@@@@@ inside getRequestCell @@@@@\n");
		return requestCell;
	}

	/**
	 * returns the vector of global indexes in the original SnmpPDU's varBindList from the <code><b>listVarBinds</b></code> vector
	 * @param listVarBinds vector of VarBindAndGlobalIndex
	 * @return vector of indexes only (Integers)
	 */
	private Vector getSnmpGlobalIndexList(Vector listVarBinds) {
		snmpLog.trace("@@@@@ inside getSnmpGlobalIndexList @@@@@\n");
		Vector v = new Vector();
		int count = listVarBinds.size();
		for( int i = 0; i < count; i++){
			VarBindAndGlobalIndex obj = (VarBindAndGlobalIndex)listVarBinds.elementAt(i);
			v.addElement(new Integer(obj.globalIndex));
		}
		return v;
	}

	/**
	 * returns the Vector of VarBinds from the varBindList of this holder
	 * @return Vector of SnmpVarBinds
	 */
	private Vector getSnmpVarBindList()
	{
		snmpLog.trace("@@@@@ inside getSnmpVarBindList @@@@@\n");
		return getSnmpVarBindList(varbindList);
	}
	/**
	 * returns Vector of SnmpVarBinds from the vector of VarBindAndGlobalIndex
	 * @param v vector of VarBindAndGlobalIndex
	 * @return Vector of SnmpVarBinds
	 */
	private Vector getSnmpVarBindList(Vector v) {
		snmpLog.trace("@@@@@ inside getSnmpVarBindList Vector @@@@@\n");
		int len=v.size();
		Vector newVector=new Vector();
		VarBindAndGlobalIndex obj=null;
		for(int i=0; i < len; i++) {
			obj = (VarBindAndGlobalIndex)v.elementAt(i);
			newVector.addElement(obj.varbind);
		}
		return newVector;
	}
	/**
	 * returns the identifier value for which the varBinds of this holder has to be added
	 * @param var the varBind	
	 * @return the corresponding subId, -1 when the holder is not registered with the VarBind and need not be included
	 */
	int getSubId(SnmpVarBind var)
	{
		snmpLog.trace("@@@@@ inside getSubId @@@@@\n");
		int id=getIdentifier(var);
		if(id == -1)return id;
		return isValidSubId(id)?id:-1;
	}

	private int getIdentifier(SnmpVarBind var)
	{
		snmpLog.trace("@@@@@ inside getIdentifier @@@@@\n");
		int[] intvarOID= (int[])var.getObjectID().toValue();
		int[] diff = utils.diffOfIntArrays(intvarOID, intOID);
		return diff.length == 0?-1:diff[0];

	}
	int[] getIntOID()
	{
		return intOID;
	}
	public Object getKey()
	{
		return intOID;
	}
	/**
	 * @return the VarBindRequestListener registered as a part of this holder 
	 */
	VarBindRequestListener getVarBindRequestListener()
	{
		snmpLog.trace("@@@@@ inside getVarBindRequestListener @@@@@\n");
		return pduListener;
	}
	boolean isNoNextObject(VarBindAndFailure v)
	{
		snmpLog.trace("@@@@@ inside isNoNextObject @@@@@\n");
		byte errvalue = v.getErrvalue();
		return isValidErrValue(errvalue);
	}
	boolean isProxy()
	{
		return proxy;
	}
	boolean isValidErrValue(byte err)
	{
		snmpLog.trace("@@@@@ inside isValidErrValue @@@@@\n");
		// noSuchObject, noSuchInstance, endOfMibView
		return err == -128 || err == -127 || err == -126;
	}

	/**
	 *  if id is in the subId List
	 */
	private boolean isValidSubId(int id)
	{
		snmpLog.trace("@@@@@ inside isValidSubId @@@@@\n");
		// A null list, or a list whose first entry is 0, accepts every id. Otherwise the id must
		// match one entry exactly.
		if(subidList == null)return true;
		if(subidList[0] == 0)return true;
		for(int i = 0; i < subidList.length; i++){
			if(subidList[i] == id)return true;
		}
		return false;
	}

	/**
	 * This function is called when the mib deliberately returns error values rather than throwing an exception.
	 * Sets the error for each of the VarBinds
	 * @param failed Vector of VarBindAndFailure containing errStatus, errValue etc. for each SnmpVarBinds
	 * @param ev PduRequestEvent for checking the version
	 * @param command indicates the pdu command
	 */
	void processFailedVarBindList(Vector failed, VarBindRequestEvent ev, byte command, AgentResource r)throws AgentSnmpException
	{
		snmpLog.trace("@@@@@ inside processFailedVarBindList @@@@@\n");
		if(failed == null)return;
		Vector varbindAndIndexes = null;
		VarBindAndFailure v = null;// vector from returned list of varbind and errors

		if(ev == null)return;
		Vector vec = ev.pdu.getVariableBindings();
		VarBindAndGlobalIndex obj = null;

		varbindAndIndexes = new Vector();
		PduRequestHandler rhand = manager.getPduRequestHandler();
		Vector newVarBindList = new Vector();
		int errindex = 0, globalIndex=0;
		SnmpVarBind var = null;
		for(int a = 0; a < failed.size(); a++){
			try{
				v = (VarBindAndFailure)failed.elementAt(a);
			}catch(ClassCastException e){
				snmpLog.error("ClassCastException :"+e.getMessage());
			}

			// errindex is relative to this holder's varbindList, so that list must line up with
			// what the listener saw.
			errindex = v.getErrindex(); // index with respect to new varBindlist (holder)
			obj = (VarBindAndGlobalIndex)varbindList.elementAt(errindex);
			globalIndex = obj.globalIndex;
			var = obj.varbind;
			// Entries with global index -1 are skipped.
			if(globalIndex != -1){
				// -93 and -96 are the signed-byte SetRequest (0xA3) and GetRequest (0xA0) tags.
				// -95 below is GetNextRequest (0xA1).
				if(command == -93 || command == -96){ // set or get
					byte errstat = v.getErrstat();
					// Under SNMPv1 the first failure records errstat and index and then throws.
					// Later failures are not processed.
					if(ev.getVersion() == 0){ //SNMPv1: only the errstat has to be reported
						rhand.setErrstatAndErrIndex(errstat, globalIndex, r);
						throw new AgentSnmpException("Error Occured", errstat);
					}else{
						setErrorValueForGetVarBind(v, var, globalIndex, r);
						vec.setElementAt(var, globalIndex);//setting the returned value of the var bind in the PDU
					}
				}else if(command == -95){ // getnext
					var = setErrorValueForGetNext(v, ev, var, globalIndex, r);
					if(var != null)newVarBindList.addElement(var);
				}
			}
		}

	}
	/**
	 * Maps the errindex of each failure to the index in the original VarBindList
	 * @param failed Vector of VarBindAndFailure containing errStatus, errValue etc. for each SnmpVarBinds
	 * @param indexes vector of new indexes for each corresponding VarBind mapped with the original index
	 */
	void processFailedVarBindList(Vector failed, Vector indexes)
	{
		snmpLog.trace("@@@@@ inside processFailedVarBindList @@@@@\n");
		if(failed == null)return;
		if(failed.size()==0)return;
		VarBindAndGlobalIndex objj = null;
		int origIndex = 0;
		int len =failed.size();
		VarBindAndFailure ff = null;
		for(int k = 0; k < len; k++){
			ff = (VarBindAndFailure)failed.elementAt(k);
			origIndex = ff.getErrindex();
			// An errindex beyond the index list is left as it is. Example: errindex 1 with
			// indexes[1].globalIndex 4 becomes 4, so a second pass would map it again.
			if(origIndex < indexes.size()){
				objj = (VarBindAndGlobalIndex)indexes.elementAt(origIndex);
				ff.setErrindex(objj.globalIndex);
			}
		}
	}
	SnmpVarBind processGetBulkRequest(SnmpPDU pdu, SnmpVarBind vb, AgentResource r)throws AgentSnmpException
	{
		snmpLog.trace("@@@@@ inside processGetBulkRequest @@@@@\n");
		Vector vec = new Vector();
		Vector failed = null;
		// Only the single bulk varbind is sent, at global index 0, with the request cell as its
		// node.
		vec.addElement(new VarBindAndGlobalIndex(vb, getRequestCell(), 0));
		VarBindRequestEvent ev = createVarBindRequestEvent(pdu, vec, r);
		try{
			ev.setHolderKey(getIntOID());
			ev.setAgentVersion(r.agent.getSnmpVersion());
			pduListener.getNextRequest(ev,r);
			failed = ev.getFailedList();
		}catch(AgentSnmpException e1)
		{
			snmpLog.error(" Exception "+e1.toString());
			throw e1;
		}
		catch(Exception e){ 
			snmpLog.error(" Exception "+e.getMessage());
		}

		// The varbind is returned only when the listener reported at least one failure. Success or
		// an empty list gives null.
		if(failed == null)return null;
		if(failed.size()==0)return null;
		else return vb;

	}
	void processGetNextList(VarBindRequestEvent ev, Vector globalIndexes, int k, Vector failed, Vector reqOIDs, AgentResource r , boolean aExact) 
	{
		snmpLog.trace("@@@@@ inside processGetNextList @@@@@\n");
		SnmpVarBind snmpVarBind=(SnmpVarBind)ev.varbindList.elementAt(k);
		snmpLog.info(" The VarBind is : "+ snmpVarBind);
		VarBindAndGlobalIndex obj= (VarBindAndGlobalIndex)globalIndexes.elementAt(k);
		AgentNode nextProxyCell=null;
		AgentNode cell=null,nextLeafCell=null;
		AgentNode registeredNextCell=null;
		boolean sameAsRequest=false, cellProcessed=false;
		// errStatCell is reset for every varbind. sameAsRequest compares the two cells by their
		// string form.
		r.errStatCell = false;
		if (r.responseCell != null && r.requestCell != null)
			if (r.responseCell.toString().equals(r.requestCell.toString()))
				sameAsRequest = true;

		//keep the lowest OID responded so far
		if (r.previousProxyResponse != null)
		{
			int comp = AgentUtil.compareTo((int[])snmpVarBind.getObjectID().toValue(),(int[])r.previousProxyResponse);
			if (comp < 0)
				r.previousProxyResponse = snmpVarBind.getObjectID().toValue();
		} else
		{
			r.previousProxyResponse = snmpVarBind.getObjectID().toValue();
		}

		r.responseCell = (AgentNode)manager.tree.getCell((int[]) snmpVarBind.getObjectID().toValue(),aExact);
		r.fullResponseCell = snmpVarBind.getObjectID().toString();
		AgentNode treeManagerNode = obj.node;
		// Advances until the cell key is not less than the holder OID. This relies on compareTo
		// returning exactly -1 for "less", and on such a cell existing further along the chain.
		while (AgentUtil.compareTo((int[]) treeManagerNode.getKey(),intOID) == -1)
		{
			treeManagerNode = (AgentNode)treeManagerNode.getNextCell();
		}
		/**
		 * the node in the tree should be equal to or greater than the 
		 * node of the requesting OID.
		 */
		obj.node = treeManagerNode;
		//now to get the next
		AgentNode nextTreeManagerNode = (AgentNode) treeManagerNode.getNextCell();
		if ((nextTreeManagerNode != null && nextTreeManagerNode.isProxy()))
		{
			//take the first node beyond the subtree of this holder
			treeManagerNode = (AgentNode)treeManagerNode.getNextCell();
			// When the next cell is a proxy, every cell at or before the holder OID is skipped.
			// Here <= 0 is used, not == -1.
			while (AgentUtil.compareTo( (int[]) treeManagerNode.getKey(), intOID) <= 0)
			{
				treeManagerNode = (AgentNode)treeManagerNode.getNextCell(); 
			}
		}else
		{       	                 	
			nextProxyCell = getNextProxyCell(nextTreeManagerNode);

			nextLeafCell = (AgentNode) treeManagerNode.getNextLeafCell();

			cell = (AgentNode)manager.tree.getCell(snmpVarBind.getObjectID().toValue(),aExact);

			AgentNode previousCell = (AgentNode)manager.tree.getPreviousCell(treeManagerNode.getKey(),false);
			VarBindRequestListenerHolder previousProxyHolder =  null;
			registeredNextCell =  null;
			// The search for the next registered cell starts from whichever is later: the request
			// OID or the holder OID.
			if ( AgentUtil.compareTo((int[])r.requestOID.toValue(),intOID) > 0)
				registeredNextCell = (AgentNode)manager.tree.getNextRegisteredCell(r.requestOID.toValue());
			else
				registeredNextCell = (AgentNode)manager.tree.getNextRegisteredCell(intOID);
			//skip the registered proxy cells that lie before the requested OID
			while(registeredNextCell != null && (AgentUtil.compareTo( (int[]) r.requestOID.toValue(), (int[]) registeredNextCell.getKey()) > 0 )&& 
					(registeredNextCell.isProxy()) ) {
				registeredNextCell = (AgentNode)manager.tree.getNextRegisteredCell(registeredNextCell.getKey());
			}
			// With no proxy and no leaf after this node, the response is treated as the request.
			// That routes control to the failed-list branch below.
			if (nextProxyCell == null && nextLeafCell == null){
				sameAsRequest = true;
			}
			if ((!this.isProxy()) && (!sameAsRequest) && (r.previousCellResponse == false)) {
				if ( previousCell != null) {
					AgentNode varBindCell = (AgentNode)manager.tree.getCell(snmpVarBind.getObjectID().toValue(),aExact);
					previousProxyHolder =  manager.tree.getVarBindRequestListenerHolder( varBindCell);
					VarBindRequestListenerHolder nextProxyHolder =  manager.tree.getVarBindRequestListenerHolder( nextLeafCell);

					if ( (previousProxyHolder != null) && (nextProxyHolder != null)) {

						if ((AgentUtil.isNoMiddleTree(previousProxyHolder.getKey(),nextProxyHolder.getKey()) == false)
								&& AgentUtil.compareTo((int[])nextLeafCell.getKey(),(int[])snmpVarBind.getObjectID().toValue()) > 0) {
							treeManagerNode = previousCell;
							if ( previousCell.isProxy()) {
								r.previousProxyCell = previousCell;
								r.actualNextCell=null;
								if ( registeredNextCell != null) {
									if ( r != null) {
										r.nextLeafCell = registeredNextCell;
									}
								}
								else {
									r.nextLeafCell = nextLeafCell;
								}
								cellProcessed =true;
							}
						}
					}
				}
			}else{
				// After a failure, the previous proxy cell is used only if its last response lies
				// strictly between the request OID and the next registered cell. Otherwise the
				// registered cell is used. errStatCell marks either choice.
				if ( (sameAsRequest == false)&&(ev.getFailedList()!= null) &&(ev.getFailedList().size()>0) ) {
					VarBindAndFailure vbAndFailure = (VarBindAndFailure)ev.getFailedList().elementAt(0);
					if ( registeredNextCell != null ) {  
						if ( (r.previousProxyResponse!=null) && (AgentUtil.compareTo((int[])r.previousProxyResponse,(int[])registeredNextCell.getKey()) < 0)
								&& AgentUtil.compareTo((int[])r.requestOID.toValue(),(int[])r.previousProxyResponse) < 0) {
							r.nextLeafCell = r.previousProxyCell;
							r.actualNextCell = r.previousProxyCell;
							r.errStatCell = true ;

						}else {
							r.nextLeafCell = registeredNextCell;
							r.actualNextCell = registeredNextCell;
							r.errStatCell = true;
						}
					}
					cellProcessed = true;
				}
			}

			// With no next leaf and no cell for the response OID, the next proxy becomes the next
			// cell.
			if((nextProxyCell != null) &&(nextLeafCell == null)&&(cell == null)) {
				treeManagerNode = nextProxyCell;
				r.nextProxyCell = nextProxyCell;
			}
			else if (nextProxyCell != null && nextLeafCell != null && AgentUtil.compareTo((int[])nextProxyCell.getKey(),(int[])nextLeafCell.getKey()) <= 0) {
				treeManagerNode = nextProxyCell;
				r.nextProxyCell = nextProxyCell;
			}
			else if (cellProcessed == false) {
				if ((cell != null) && (r.responseCell != null) && (!r.responseCell.isLeaf()) && (AgentUtil.compareTo((int[])cell.getKey(),(int[])r.responseCell.getKey()) <= 0)) {                		 
					if ((r.nextLeafCell!= null) || (registeredNextCell!= null)) {
						if (r.nextLeafCell == null) {
							nextLeafCell = registeredNextCell;
						}
						else if (registeredNextCell!= null && (AgentUtil.compareTo((int[])r.nextLeafCell.getKey(),(int[])registeredNextCell.getKey()) > 0 )) {
							nextLeafCell = registeredNextCell;
						}
						else {
							nextLeafCell = r.nextLeafCell;
						}
					}                             	                            
					//cell is no longer the next cell
					cell = null;
				}
				//Always get the lower OID by comparing
				if ((cell != null) && (nextLeafCell!=null) &&(AgentUtil.compareTo((int[])cell.getKey(),(int[])nextLeafCell.getKey()) >= 0)) {
					if ((r.nextLeafCell!= null) || (registeredNextCell!= null)) {
						if (r.nextLeafCell == null) {
							nextLeafCell = registeredNextCell;
						}
						else if (registeredNextCell!= null && (AgentUtil.compareTo((int[])r.nextLeafCell.getKey(),(int[])registeredNextCell.getKey()) > 0 )) {
							nextLeafCell = registeredNextCell;
						}
						else {
							nextLeafCell = r.nextLeafCell;
						}
					}
					cell = null;
				}

				if (cell != null){
					// The exact cell is taken only when its key does not sort after the response
					// OID.
					if(AgentUtil.compareTo((int[])cell.getKey(), (int[])snmpVarBind.getObjectID().toValue()) <= 0){
						treeManagerNode = cell;
						r.actualNextCell = cell;
						cellProcessed = true;
					}
				} else if ( nextLeafCell != null) {
					if(!(snmpVarBind.getVariable() instanceof SnmpNull))
					{
						if ( AgentUtil.compareTo((int[])snmpVarBind.getObjectID().toValue(),(int[])nextLeafCell.getKey()) > 0) {
							treeManagerNode = nextLeafCell;
							r.actualNextCell = nextLeafCell;

						}
						else if (AgentUtil.isInSubTree(intOID,(int[])snmpVarBind.getObjectID().toValue()) == false)
						{
							treeManagerNode = nextLeafCell;
							r.actualNextCell = nextLeafCell;
							r.responseCell = (AgentNode) manager.tree.getCell(intOID);
						}
					}else {
						treeManagerNode = nextLeafCell;
						r.actualNextCell = nextLeafCell;
					}
				}
			}
		}

		VarBindRequestListenerHolder nextholder = manager.tree.getNextVarBindRequestListenerHolder(treeManagerNode);

		// reqOIDs holds the OIDs as they were before the listener ran. snmpVarBind is the response
		// the listener left in the event.
		int[] snmpVarbindOID = snmpVarBind.getObjectID().toIntArray(), oid = ((SnmpOID)reqOIDs.elementAt(k)).toIntArray();
		// A response that jumps past the next holder's OID is pulled back to that OID. Example:
		// request 1.3.6.1.2, next holder 1.3.6.1.4 and response 1.3.6.1.5.1 make snmpVarbindOID
		// 1.3.6.1.4 for the checks below.
		if(nextholder != null && AgentUtil.compareTo(oid, nextholder.intOID) == -1 && AgentUtil.compareTo(snmpVarbindOID, nextholder.intOID) == 1) {
			snmpVarbindOID = nextholder.intOID;
		}

		// A response inside another holder's subtree is reported as noSuchInstance. The failure
		// uses k, the index within this holder's list, not the global index.
		if(nextholder != null && !this.equals(nextholder)){
			if((AgentUtil.isInSubTree(nextholder.intOID,snmpVarbindOID ))){
				try{
					AgentUtil.throwNoSuchInstance();
				}catch(AgentSnmpException A){
					failed.addElement(new VarBindAndFailure(A,k));
				}
			}else if(!AgentUtil.isInSubTree(intOID,snmpVarbindOID)||(AgentUtil.compareTo(oid,snmpVarbindOID) == 1)){
				boolean hasElem = false;
				if(nextholder.compareTo(snmpVarbindOID) == 1) {
					try{
						AgentUtil.throwNoSuchInstance();
					}catch(AgentSnmpException A){
						failed.addElement(new VarBindAndFailure(A,k));
						hasElem = true;
					}
				}
				AgentNode sample = (AgentNode)obj.node.getParent();
				r.prevHolder = manager.tree.getVarBindRequestListenerHolder(sample);
				r.prevNode = sample;
				// The parent's holder overrides the failure only when it covers the response and
				// has no sub-id list. Otherwise the prevHolder and prevNode state is cleared.
				if(r.prevHolder != null && AgentUtil.isInSubTree(r.prevHolder.intOID,snmpVarbindOID) && r.prevHolder.getSubidList() == null) {
					try{
						AgentUtil.throwNoSuchInstance();
					}catch(AgentSnmpException A){
						//replace the failure added above for this VarBind
						if(hasElem == true)
							failed.removeElementAt(failed.size()-1);
						failed.addElement(new VarBindAndFailure(A,k));
					}                               
				}else{
					r.prevHolder = null;
					r.prevNode = null;
				}            
			}  
			// reqResponseSame is set only when the response equals the request OID.
			if(AgentUtil.compareTo(oid,snmpVarbindOID) == 0 && ((!cellProcessed) || (sameAsRequest == true))) {
				r.reqResponseSame = true;
			}
		} else if( nextholder == null ){
			//resolve circular reference between the requestCell and the responseCell
			AgentNode cell1 = getParentProxyCell(obj.node);
			if(cell1 != null){
				r.prevNode = cell1;
				r.prevHolder = manager.tree.getNextVarBindRequestListenerHolder(cell1);
			}
		}
	}

	/**
	 * called for getNext.
	 * @param pdu the SnmpPDU on which event to be created
	 * @param binds vector of VarBindAndGlobalIndex
	 * @return the list of failed objects
	 */
	Vector processGetNextVarBinds(SnmpPDU pdu, Vector binds, AgentResource r, boolean aExact) throws AgentSnmpException 
	{
		snmpLog.trace("@@@@@ inside processGetNextVarBinds @@@@@\n");
		VarBindRequestEvent ev = createVarBindRequestEvent(pdu, binds, r);
		Vector failed = null;
		try{
			ev.setHolderKey(getIntOID());
			ev.setAgentVersion(r.agent.getSnmpVersion());
			// The request OIDs are copied before getNextRequest so that processGetNextList can
			// compare each request with its response.
			Vector newOIDs = new Vector();
			for(int k = 0; k < ev.varbindList.size(); k++){
				SnmpVarBind sv = (SnmpVarBind)ev.varbindList.elementAt(k);
				newOIDs.addElement(sv.getObjectID());
			}
			pduListener.getNextRequest(ev,r);
			Vector tempfailed = new Vector();
			// Per-request state on the resource is cleared before each varbind is examined, then
			// rebuilt by processGetNextList.
			r.prevHolder = null;
			r.prevNode = null;
			r.reqResponseSame  = false;
			for(int k = 0; k < ev.varbindList.size(); k++){
				processGetNextList(ev, binds, k, tempfailed, newOIDs, r, aExact);
			}
			failed = ev.getFailedList(); //the failed list has the original indexes in the original varBindlist
			// for the SNMP Proxy
			if(isProxy() && failed != null){
				VarBindAndFailure c = null;
				for(int k = 0; k < failed.size(); k++){
					c = (VarBindAndFailure)failed.elementAt(k);
					// For proxy holders, genErr (5) is reported as SNMP_PROXY_ERR instead.
					if(c.getErrstat() == 5) c.setErrstat(AgentUtil.SNMP_PROXY_ERR);
				}
			}  
			// Failures found while walking the tree are used only when the listener reported none.
			// Otherwise tempfailed is dropped.
			if(failed == null && tempfailed.size() > 0){
				failed = tempfailed;
			} 
		}catch(AgentSnmpException s){
			snmpLog.error(" Exception "+s.toString());
			throw s;
		}catch(Exception e){
			snmpLog.error("Exception Occured While Processing GetNext request "+e.toString());
			AgentUtil.throwGenErr();
		}
		try{

			// -91 is the signed-byte GetBulk tag 0xA5. For GetBulk the PDU is left untouched and
			// only the first returned varbind is kept on the resource.
			if(pdu.getCommand() != -91) { //not a GetBulk request
				addVarBindsToPdu(ev.getVarBindList(), binds, pdu);
				// Must run after addVarBindsToPdu and only once. It rewrites each errindex in
				// place from a holder-local index to a PDU index.
				processFailedVarBindList(failed, binds);
			}else {
				r.getbulkVarbind = (SnmpVarBind)(ev.getVarBindList()).elementAt(0);
			}
		}catch(Exception e){
			if(e instanceof AgentSnmpException) throw (AgentSnmpException)e;
			else snmpLog.error("Exception "+e.toString());
		}
		return failed;

	}

	/**
	 * called for get.
	 * @param pdu the SnmpPDU on which event to be created
	 * @param binds vector of VarBindAndGlobalIndex
	 * @return the list of failed objects
	 */
	Vector processGetVarBinds(SnmpPDU pdu, Vector binds, AgentResource resource) throws AgentSnmpException
	{	
		snmpLog.trace("@@@@@ inside processGetVarBinds @@@@@\n");
		VarBindRequestEvent ev = createVarBindRequestEvent( pdu, binds, resource);
		Vector failed = null;
		try{
			ev.setHolderKey(getIntOID());
			ev.setAgentVersion(resource.agent.getSnmpVersion());
			ev.setRollback(resource.rollback);

			pduListener.getRequest(ev);
			// The listener's request to remove an entry is carried back to the resource for the
			// caller.
			if(ev.isRemoveEntry()){
				resource.removeEntry = true;
			}
			failed = ev.getFailedList();
		}catch(AgentSnmpException  s){
			snmpLog.error("Exception "+s.toString());
			throw s;
		}
		catch(Exception e){ 
			// Other exceptions are printed only. Whatever varbinds the event holds are still
			// copied into the PDU.
			e.printStackTrace();
		}  
		try{
			addVarBindsToPdu(ev.getVarBindList(), binds,pdu );
			//the failed list will be added to the pdu
			processFailedVarBindList(failed, binds);
		}catch(Exception e){
			if(e instanceof AgentSnmpException)throw (AgentSnmpException)e;
			else snmpLog.error(" Listener has returned an error " + e.getMessage());
		}
		return failed;
	}
	/**
	 * called for set
	 * @param pdu the SnmpPDU on which event to be created
	 * @param binds vector of VarBindAndGlobalIndex
	 * @return the list of failed objects
	 */
	Vector processSetVarBinds(SnmpPDU pdu, Vector binds, AgentResource resource) throws AgentSnmpException 
	{
		snmpLog.trace("@@@@@ inside processSetVarBinds @@@@@\n");
		VarBindRequestEvent ev = createVarBindRequestEvent( pdu, binds, resource);
		Vector failed = null;
		try{
			ev.setHolderKey(getIntOID());
			ev.setAgentVersion(resource.agent.getSnmpVersion());

			ev.setRollback(resource.rollback);
			// During rollback, a PDU that already carries an error status asks the listener to
			// remove the entry before setRequest runs.
			if(ev.isRollback() && pdu.getErrstat() > 0){
				ev.setRemoveEntry(true);
			}

			pduListener.setRequest(ev);
			failed = ev.getFailedList();
		}catch(AgentSnmpException  s){
			snmpLog.error("Exception "+s.toString());
			throw s;
		}
		catch(Exception e){ 
			snmpLog.error("Exception "+e.toString());
			AgentUtil.throwGenErr();
		}
		try{
			addVarBindsToPdu(ev.getVarBindList(), binds,pdu );
			//the failed list will be added to the pdu
			processFailedVarBindList(failed, binds);
		}catch(Exception e){
			if(e instanceof AgentSnmpException)throw (AgentSnmpException)e;
			else snmpLog.error(" Listener has returned an error " + e.getMessage());
		}
		return failed;
	}
	SnmpVarBind setErrorValueForGetNext(VarBindAndFailure v,VarBindRequestEvent ev, SnmpVarBind var, int varBindIndex, AgentResource r) throws AgentSnmpException{
		snmpLog.trace("@@@@@ inside setErrorValueForGetNext @@@@@\n");
		PduRequestHandler rhand = manager.getPduRequestHandler();
		boolean isNoNextObject = isNoNextObject(v);
		// In SNMPv2c and above, noSuchObject, noSuchInstance and endOfMibView are not errors: the
		// varbind is simply dropped (null return). Other values set errstat and index.
		if(ev.getVersion() >= 1){ //SNMPv2c and above
			if(!isValidErrValue(v.getErrvalue())){
				rhand.setErrstatAndErrIndex(v.getErrstat(), varBindIndex, r);
			}
			return null;
		}else
		{
			// In SNMPv1 every failure sets errstat and index and aborts the request.
			rhand.setErrstatAndErrIndex(v.getErrstat(), varBindIndex, r);
			throw new AgentSnmpException("Error Occured", v.getErrstat());
		}
	}
	void setErrorValueForGetVarBind(VarBindAndFailure v,SnmpVarBind var, int varBindIndex, AgentResource r) 
	{
		snmpLog.trace("@@@@@ inside setErrorValueForGetVarBind @@@@@\n");
		PduRequestHandler rhand = manager.getPduRequestHandler();
		// Exception values are written into the varbind as an SnmpNull tag. Other failures set
		// errindex and errstat, and an errstat of 0 is reported as genErr.
		if(isValidErrValue(v.getErrvalue())){
			setErrvalue(var,v, r.pdu, varBindIndex);
		}else{
			rhand.setErrindex(varBindIndex,r);
			if(v.getErrstat() != 0)
			{
				rhand.setErrstat(v.getErrstat(),r);
			}
			else rhand.setErrstat((byte) 5,r); //genErr
		}
	}
	void setErrvalue(SnmpVarBind var, VarBindAndFailure v, SnmpPDU pdu, int varBindIndex)
	{
		snmpLog.trace("@@@@@ inside setErrvalue @@@@@\n");
		PduRequestHandler rhand = manager.getPduRequestHandler();
		//setting the new error value
		var.setVariable(new SnmpNull(v.getErrvalue()));
		rhand.setVarBind( var, varBindIndex, pdu);
	}
	void setProxy(boolean is)
	{
		proxy = is;
	}

	void setRequestCell(AgentNode node)
	{
		snmpLog.trace("@@@@@ inside setRequestCell @@@@@\n");
		this.requestCell = node;

	}

	void setSubidList(int[] list)
	{
		subidList = list;
	}
	int[] getSubidList(){return subidList;}

}
