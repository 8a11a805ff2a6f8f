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

public class SnmpInstrument {
    public SnmpInstrument() {
    }

    public Integer getSnmpEnableAuthenTraps() {
        return null;
    }

    public Long getSnmpInASNParseErrs() {
        return null;
    }

    public Long getSnmpInBadCommunityNames() {
        return null;
    }

    public Long getSnmpInBadCommunityUses() {
        return null;
    }

    public Long getSnmpInBadValues() {
        return null;
    }

    public Long getSnmpInBadVersions() {
        return null;
    }

    public Long getSnmpInGenErrs() {
        return null;
    }

    public Long getSnmpInGetNexts() {
        return null;
    }

    public Long getSnmpInGetRequests() {
        return null;
    }

    public Long getSnmpInGetResponses() {
        return null;
    }

    public Long getSnmpInNoSuchNames() {
        return null;
    }

    public Long getSnmpInPkts() {
        return null;
    }

    public Long getSnmpInReadOnlys() {
        return null;
    }

    public Long getSnmpInSetRequests() {
        return null;
    }

    public Long getSnmpInTooBigs() {
        return null;
    }

    public Long getSnmpInTotalReqVars() {
        return null;
    }

    public Long getSnmpInTotalSetVars() {
        return null;
    }

    public Long getSnmpInTraps() {
        return null;
    }

    public Long getSnmpOutBadValues() {
        return null;
    }

    public Long getSnmpOutGenErrs() {
        return null;
    }

    public Long getSnmpOutGetNexts() {
        return null;
    }

    public Long getSnmpOutGetRequests() {
        return null;
    }

    public Long getSnmpOutGetResponses() {
        return null;
    }

    public Long getSnmpOutNoSuchNames() {
        return null;
    }

    public Long getSnmpOutPkts() {
        return null;
    }

    public Long getSnmpOutSetRequests() {
        return null;
    }

    public Long getSnmpOutTooBigs() {
        return null;
    }

    public Long getSnmpOutTraps() {
        return null;
    }

    public Long getSnmpProxyDrops() {
        return null;
    }

    public Long getSnmpSilentDrops() {
        return null;
    }

    public void setAgentRef(AgentSnmpGroup a0) {
    }

    public void setSnmpEnableAuthenTraps(SnmpVar a0) {
    }
}
