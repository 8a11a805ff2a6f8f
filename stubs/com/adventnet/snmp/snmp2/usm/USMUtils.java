// SKELETON (generated) - to be written for real
package com.adventnet.snmp.snmp2.usm;

import java.util.*;
import java.io.*;
import java.net.*;
import java.sql.*;
import com.adventnet.snmp.snmp2.*;
import com.adventnet.snmp.snmp2.agent.*;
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

public class USMUtils {
    public static int getHashLength(int a0) {
        return 0;
    }

    public static byte[] getKey(int a0, boolean a1, int a2, int a3, byte[] a4, byte[] a5, byte[] a6) {
        return null;
    }

    public static int getKeyLength(int a0) {
        return 0;
    }

    public static void init_v3_parameters(String a0, int a1, String a2, String a3, String a4, int a5, SnmpSession a6) throws SnmpException {
    }

    public static byte[] password_to_key(int a0, byte[] a1, int a2, byte[] a3) {
        return null;
    }
}
