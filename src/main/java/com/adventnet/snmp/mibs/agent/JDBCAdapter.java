// SKELETON (generated) - to be written for real
package com.adventnet.snmp.mibs.agent;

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
import com.adventnet.snmp.mibs.*;
import com.adventnet.snmp.snmp2.agent.usm.*;
import com.adventnet.snmp.snmp2.agent.vacm.*;
import com.adventnet.snmp.snmp2.agent.notification.*;
import com.adventnet.snmp.snmp2.agent.community.*;

public class JDBCAdapter {
    public JDBCAdapter() {
    }

    public void executeQuery(String a0) throws SQLException {
    }

    public String getDriverName() {
        return null;
    }

    public String getPassword() {
        return null;
    }

    public Vector getRows() {
        return null;
    }

    public String[] getUrlList() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public void setDriverName(String a0) {
    }

    public void setPassword(String a0) {
    }

    public void setUrlList(String[] a0) {
    }

    public void setUserName(String a0) {
    }
}
