// Stand-in for the outside SNMP library: the View-based Access Control Model (RFC 3415).
package com.adventnet.snmp.snmp2.vacm;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * The VACM tables of an engine and the RFC 3415 isAccessAllowed decision
 * over them.
 */
public class SnmpVacm {

    private static final int ACCESS_ALLOWED = 1;
    private static final int NOT_IN_VIEW = 2;
    private static final int NO_SUCH_VIEW = 3;
    private static final int NO_SUCH_CONTEXT = 4;
    private static final int NO_GROUP_NAME = 5;
    private static final int NO_ACCESS_ENTRY = 6;
    private static final int OTHER_ERROR = 7;

    private static final int READ = 0, WRITE = 1, NOTIFY = 2;

    private static final int ACTIVE = 1;

    private VacmContextTable contextTable = new VacmContextTable();

    private VacmGroupTable groupTable = new VacmGroupTable();

    private VacmGroupAccessTable groupAccessTable = new VacmGroupAccessTable();

    private VacmViewTreeTable viewTable = new VacmViewTreeTable();

    private boolean acmUsed;

    public VacmContextTable getContextTable() {
        return contextTable;
    }

    public VacmGroupAccessTable getGroupAccessTable() {
        return groupAccessTable;
    }

    public VacmGroupTable getGroupTable() {
        return groupTable;
    }

    public VacmViewTreeTable getViewTable() {
        return viewTable;
    }

    /** Switches access control on or off; while off every access is allowed. */
    public void setAcmUsed(boolean acmUsed) {
        this.acmUsed = acmUsed;
    }

    /**
     * Decides whether the PDU's principal may reach the OID: read access for
     * GET, GETNEXT and GETBULK, write access for SET, notify access for traps
     * and informs. The principal is the PDU's security model, user name,
     * context name and security level (for v1 and v2c: model 1 or 2 and
     * noAuthNoPriv).
     * @return 1 accessAllowed; 2 notInView, 3 noSuchView, 4 noSuchContext,
     *         5 noGroupName, 6 noAccessEntry, 7 otherError
     */
    public int isAccessAllowed(SnmpPDU pdu, SnmpOID oid) {
        if (!acmUsed) {
            return ACCESS_ALLOWED;
        }
        int viewType;
        switch (pdu.getCommand()) {
        case -96: // GET
        case -95: // GETNEXT
        case -91: // GETBULK
            viewType = READ;
            break;
        case -93: // SET
            viewType = WRITE;
            break;
        case -92: // v1 TRAP
        case -90: // INFORM
        case -89: // v2 TRAP
            viewType = NOTIFY;
            break;
        default:
            return OTHER_ERROR;
        }
        int model;
        int level;
        if (pdu.getVersion() == 3) {
            model = pdu.getSecurityModel();
            int flags = ((Snmp3Message) pdu.getMsg()).getMsgFlags() & 3;
            level = flags == 3 ? 3 : flags + 1;
        } else {
            model = pdu.getVersion() + 1;
            level = 1;
        }
        byte[] securityName = pdu.getUserName() == null ? new byte[0] : pdu.getUserName();
        byte[] contextName = pdu.getContextName() == null ? new byte[0] : pdu.getContextName();
        return isAccessAllowed(model, securityName, level, contextName, viewType, oid.toIntArray());
    }

    private int isAccessAllowed(int model, byte[] securityName, int level, byte[] contextName,
            int viewType, int[] oid) {
        if (contextTable.getEntry(contextName) == null) {
            return NO_SUCH_CONTEXT;
        }
        VacmGroupEntry group = groupTable.getEntry(model, securityName);
        if (group == null || group.getVacmGroupStatus() != ACTIVE) {
            return NO_GROUP_NAME;
        }
        VacmAccessEntry access = findAccessEntry(group.getVacmGroupName(), model, level, contextName);
        if (access == null) {
            return NO_ACCESS_ENTRY;
        }
        byte[] viewName = viewType == READ ? access.getReadView()
                : viewType == WRITE ? access.getWriteView() : access.getNotifyView();
        VacmViewTreeEntry view = viewName == null || viewName.length == 0 ? null : viewTable.getEntry(viewName);
        if (view == null) {
            return NO_SUCH_VIEW;
        }
        return isInView(view, oid) ? ACCESS_ALLOWED : NOT_IN_VIEW;
    }

    /**
     * Picks the active access row of the group that matches the context
     * (exactly, or by prefix where contextMatch is 2), the security model
     * (or any, 0) and a level not above the request's. Among several, a row
     * for the model itself wins over one for any model, then the longer
     * context prefix, then the higher level.
     */
    private VacmAccessEntry findAccessEntry(byte[] groupName, int model, int level, byte[] contextName) {
        VacmGroupAccessEntry group = groupAccessTable.getEntry(groupName);
        if (group == null) {
            return null;
        }
        VacmAccessEntry best = null;
        Vector rows = group.getAccessEntries();
        for (int i = 0; i < rows.size(); i++) {
            VacmAccessEntry row = (VacmAccessEntry) rows.elementAt(i);
            byte[] prefix = row.getContextPrefix();
            boolean contextMatches = row.getContextMatch() == 2
                    ? prefix.length <= contextName.length
                            && Arrays.equals(prefix, Arrays.copyOf(contextName, prefix.length))
                    : Arrays.equals(prefix, contextName);
            if (row.getVacmAccessStatus() != ACTIVE || !contextMatches
                    || (row.getSecurityModel() != model && row.getSecurityModel() != 0)
                    || row.getSecurityLevel() > level) {
                continue;
            }
            if (best == null || isBetter(row, best)) {
                best = row;
            }
        }
        return best;
    }

    private static boolean isBetter(VacmAccessEntry a, VacmAccessEntry b) {
        boolean aModel = a.getSecurityModel() != 0;
        boolean bModel = b.getSecurityModel() != 0;
        if (aModel != bModel) {
            return aModel;
        }
        if (a.getContextPrefix().length != b.getContextPrefix().length) {
            return a.getContextPrefix().length > b.getContextPrefix().length;
        }
        return a.getSecurityLevel() > b.getSecurityLevel();
    }

    /**
     * Whether the OID is in the view: of the active families holding it, the
     * one with the longest subtree (the lexicographically greater among equal
     * lengths) decides, included (1) or excluded (2).
     */
    private static boolean isInView(VacmViewTreeEntry view, int[] oid) {
        VacmFamilyEntry best = null;
        for (Enumeration e = view.getFamilyEntries().elements(); e.hasMoreElements();) {
            VacmFamilyEntry family = (VacmFamilyEntry) e.nextElement();
            if (family.getFamilyStatus() != ACTIVE || !family.contains(oid)) {
                continue;
            }
            if (best == null || compare(family.getFamilySubTree(), best.getFamilySubTree()) > 0) {
                best = family;
            }
        }
        return best != null && best.getFamilyType() == 1;
    }

    /** Orders subtrees by length, then sub-identifier by sub-identifier. */
    private static int compare(int[] a, int[] b) {
        if (a.length != b.length) {
            return a.length - b.length;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
