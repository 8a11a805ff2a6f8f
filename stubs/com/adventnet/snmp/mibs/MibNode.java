// SKELETON (generated) - to be written for real
package com.adventnet.snmp.mibs;

import java.util.*;
import java.io.*;
import java.net.*;
import java.sql.*;
import com.adventnet.snmp.snmp2.*;
import com.adventnet.snmp.snmp2.agent.*;
import com.adventnet.snmp.snmp2.usm.*;
import com.adventnet.snmp.snmp2.vacm.*;
import com.adventnet.snmp.snmp2.security.community.*;
import com.adventnet.utils.agent.*;
import com.adventnet.utils.btree.*;
import com.adventnet.utilities.common.*;
import com.adventnet.utilities.logging.*;
import com.adventnet.utilities.xml.dom.*;
import com.adventnet.utilities.ui.event.*;
import com.adventnet.snmp.snmp2.agent.usm.*;
import com.adventnet.snmp.snmp2.agent.vacm.*;
import com.adventnet.snmp.snmp2.agent.notification.*;
import com.adventnet.snmp.snmp2.agent.community.*;

public class MibNode {
    public int getAccess() {
        return 0;
    }

    public Vector getChildList() {
        return null;
    }

    public Object getIndexes(MibOperations a0) {
        return null;
    }

    public Vector getIndexNames() {
        return null;
    }

    public String getLabel() {
        return null;
    }

    public MibNode getNextLeafNode() {
        return null;
    }

    public int[] getOID() {
        return null;
    }

    public MibNode getParent() {
        return null;
    }

    public int getSubid() {
        return 0;
    }

    public LeafSyntax getSyntax() {
        return null;
    }

    public boolean isScalar() {
        return false;
    }

    public boolean isTable() {
        return false;
    }

    public boolean isTableColumn() {
        return false;
    }

    public boolean isTableEntry() {
        return false;
    }
}
