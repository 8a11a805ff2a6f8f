// SKELETON (generated) - to be written for real
package com.adventnet.snmp.snmp2.agent;

import java.util.*;
import java.io.*;
import java.net.*;
import java.sql.*;
import com.adventnet.snmp.snmp2.*;
import com.adventnet.snmp.snmp2.usm.*;
import com.adventnet.snmp.snmp2.vacm.*;
import com.adventnet.snmp.snmp2.security.community.*;
import com.adventnet.utils.agent.*;
import com.adventnet.utils.btree.*;
import com.adventnet.utilities.common.*;
import com.adventnet.utilities.logging.*;
import com.adventnet.utilities.xml.dom.*;
import com.adventnet.utilities.ui.event.*;
import com.adventnet.snmp.mibs.*;
import com.adventnet.snmp.snmp2.agent.usm.*;
import com.adventnet.snmp.snmp2.agent.vacm.*;
import com.adventnet.snmp.snmp2.agent.notification.*;
import com.adventnet.snmp.snmp2.agent.community.*;

public class AclEntry extends BaseTableEntry implements AclEntryInterface {
    public static final int NO_ACCESS = 0;

    public static final int READ_ONLY = 1;

    public static final int READ_WRITE = 3;

    public static final int WRITE_ONLY = 2;

    public AclEntry() {
    }

    public Integer getAclAccess() {
        return null;
    }

    public String getAclCommunity() throws AgentException {
        return null;
    }

    public String getAclManagers() throws AgentException {
        return null;
    }

    public void setAclAccess(Integer a0) {
    }

    public void setAclCommunity(String a0) {
    }

    public void setAclManagers(String a0) {
    }

    public void setAclStatus(Integer a0) {
    }

    public Integer getAclStatus() {
        return null;
    }

}
