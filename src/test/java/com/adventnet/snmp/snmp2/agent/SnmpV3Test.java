/*
 * Starts agents with SNMPv3 on a private directory whose conf files v3Dir rewrites to add USM
 * users, their VACM groups, a restricted access row and a view that covers only the system group.
 * The tests then talk to those agents as these users through the fixture's manager. Each user must
 * also be registered on the manager side with addUser before it can send requests, and some tests
 * swap those manager entries to provoke wrong-digest, unknown-user and unsupported-level reports.
 * Other tests create usmUserTable rows by SET, building row indexes from the discovered engine ID
 * with userIndex and reading usmUserSpinLock before each locked SET.
 */
package com.adventnet.snmp.snmp2.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/** SNMPv3 of the agent as AgentMain builds it with -v v3: USM, VACM, engine boots, usmUserTable. */
class SnmpV3Test {

    static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
    static final String SNMP_IN_PKTS = "1.3.6.1.2.1.11.1.0";
    /**
     * usmStatsWrongDigests counter, read before and after a request made with a bad key.
     */
    static final String USM_STATS_WRONG_DIGESTS = "1.3.6.1.6.3.15.1.1.5.0";
    /**
     * snmpEngineBoots, compared across two starts on the same directory.
     */
    static final String SNMP_ENGINE_BOOTS = "1.3.6.1.6.3.10.2.1.2.0";
    /**
     * usmUserSpinLock, which the locked SETs below send with its current value.
     */
    static final String USM_USER_SPIN_LOCK = "1.3.6.1.6.3.15.1.2.1.0";
    /**
     * usmUserEntry; a column number and a user index are appended to address a cell.
     */
    static final String USM_USER_ENTRY = "1.3.6.1.6.3.15.1.2.2.1";

    /** The shipped conf plus a SHA+AES user and a user whose view holds the system group only. */
    static Path v3Dir() throws Exception {
        // A fresh agent directory holding the shipped conf; its files are rewritten below before
        // any agent starts on it.
        Path dir = AgentFixture.newAgentDir();
        Path conf = dir.resolve("conf");
        // UsmUserTable.xml is replaced outright, so only these three users exist on the agent.
        Files.writeString(conf.resolve("UsmUserTable.xml"), "<Table>\n"
                + user("authUser", 1, 21, "authUser", 51, "")
                + user("shaAesUser", 3, 22, "shaAesAuth1", 49, "shaAesPriv1")
                + user("viewUser", 1, 21, "viewUser1", 51, "")
                + "</Table>\n");
        // newUser is mapped to v3group ahead of time, so the row later created by SET has access
        // once it is active.
        Files.writeString(conf.resolve("VacmSecurityToGroupTable.xml"), "<Table>\n"
                + group("authUser", "v3group") + group("shaAesUser", "v3group") + group("newUser", "v3group")
                + group("viewUser", "limited") + "</Table>\n");
        // The access and view tables are kept and only extended, by splicing a row in before the
        // closing Table tag.
        String access = Files.readString(conf.resolve("VacmAccessTable.xml"));
        Files.writeString(conf.resolve("VacmAccessTable.xml"), access.replace("</Table>",
                "  <row>\n" + col("vacmGroupName", "limited") + col("vacmAccessContextPrefix", "")
                + col("vacmAccessSecurityModel", "3") + col("vacmAccessSecurityLevel", "2")
                + col("vacmAccessContextMatch", "1") + col("vacmAccessReadViewName", "sysOnly")
                + col("vacmAccessWriteViewName", "sysOnly") + col("vacmAccessNotifyViewName", "sysOnly")
                + "  </row>\n</Table>"));
        // The sysOnly view holds a single subtree, the system group, so viewUser can read sysDescr
        // but nothing in the snmp group.
        String views = Files.readString(conf.resolve("VacmViewTreeFamilyTable.xml"));
        Files.writeString(conf.resolve("VacmViewTreeFamilyTable.xml"), views.replace("</Table>",
                "  <row>\n" + col("vacmViewTreeFamilyViewName", "sysOnly")
                + col("vacmViewTreeFamilySubtree", "1.3.6.1.2.1.1") + "  </row>\n</Table>"));
        return dir;
    }

    /**
     * Builds one XML row with the numeric codes written as given; users without privacy get an
     * empty privacy password.
     */
    static String user(String name, int level, int auth, String authPw, int priv, String privPw) {
        return "  <row>\n" + col("usmUserName", name) + col("usmUserSecurityLevel", "" + level)
                + col("usmUserAuthProtocol", "" + auth) + col("usmUserAuthPassword", authPw)
                + col("usmUserPrivProtocol", "" + priv) + col("usmUserPrivPassword", privPw) + "  </row>\n";
    }

    static String group(String name, String group) {
        return "  <row>\n" + col("vacmSecurityModel", "3") + col("vacmSecurityName", name)
                + col("vacmGroupName", group) + "  </row>\n";
    }

    /**
     * Values are inserted without XML escaping, so names and passwords must not contain quotes or
     * angle brackets.
     */
    static String col(String name, String value) {
        return "    <column name=\"" + name + "\" value=\"" + value + "\"/>\n";
    }

    /**
     * authUser is added on the manager side at once, since most tests read through it.
     */
    static AgentFixture startV3(Path dir) throws Exception {
        AgentFixture f = AgentFixture.start(dir, "-v", "v3");
        f.addUser("authUser", AuthMD5.ID, "authUser", null, null);
        return f;
    }

    /** usmUserTable instance: engine ID length, engine ID, name length, name. */
    static String userIndex(byte[] engineID, String name) {
        // Java bytes are signed, so & 0xFF yields 0 to 255; for example, engine ID {0x80, 0x01}
        // and name "ab" give "2.128.1.2.97.98".
        StringBuilder sb = new StringBuilder().append(engineID.length);
        for (byte b : engineID) {
            sb.append('.').append(b & 0xFF);
        }
        sb.append('.').append(name.length());
        // getBytes uses the platform charset, which gives one byte per character for the ASCII
        // names used here.
        for (byte b : name.getBytes()) {
            sb.append('.').append(b & 0xFF);
        }
        return sb.toString();
    }

    /**
     * Requires a RESPONSE, so a REPORT from USM fails here instead of being read as a value.
     */
    static Variable0 get(AgentFixture f, String user, int level, String oid) throws Exception {
        PDU r = f.v3Get(user, level, oid);
        assertNotNull(r, "no answer to " + user);
        assertEquals(PDU.RESPONSE, r.getType());
        return new Variable0(r);
    }

    /** Error status and first variable of a response. */
    static class Variable0 {
        /**
         * Only the first varbind is kept, which fits the single-OID requests that get sends.
         */
        final int errorStatus;
        final org.snmp4j.smi.Variable value;

        Variable0(PDU r) {
            errorStatus = r.getErrorStatus();
            value = r.get(0).getVariable();
        }
    }

    @Test
    void getAsMd5UserAndAsShaAesUser() throws Exception {
        try (AgentFixture f = startV3(v3Dir())) {
            // MD5 authentication without privacy.
            Variable0 v = get(f, "authUser", SecurityLevel.AUTH_NOPRIV, SYS_DESCR);
            assertEquals(0, v.errorStatus);
            assertTrue(v.value instanceof OctetString);

            // The second user is added to the manager only now; the agent already has it from the
            // conf.
            f.addUser("shaAesUser", AuthSHA.ID, "shaAesAuth1", PrivAES128.ID, "shaAesPriv1");
            v = get(f, "shaAesUser", SecurityLevel.AUTH_PRIV, SYS_DESCR);
            assertEquals(0, v.errorStatus);
            assertTrue(v.value instanceof OctetString);

            // the user's privacy protocol reads back as usmAesCfb128Protocol
            byte[] engineID = f.snmp.discoverAuthoritativeEngineID(f.address(), 2000);
            v = get(f, "authUser", SecurityLevel.AUTH_NOPRIV, USM_USER_ENTRY + ".8." + userIndex(engineID, "shaAesUser"));
            assertEquals(new OID("1.3.6.1.6.3.10.1.2.4"), v.value);
        }
    }

    @Test
    void aWrongKeyIsRefusedAndCountedInUsmStats() throws Exception {
        try (AgentFixture f = AgentFixture.start(v3Dir(), "-v", "v3")) {
            f.addUser("authUser", AuthMD5.ID, "authUser", null, null);
            // Baseline of the counter, read with the right key.
            long before = ((Variable0) get(f, "authUser", SecurityLevel.AUTH_NOPRIV, USM_STATS_WRONG_DIGESTS)).value.toLong();

            // The manager's user is replaced with one keyed by a wrong password, so the agent's
            // digest check fails and it answers with a report whose first varbind is the counter
            // OID.
            f.usm.removeAllUsers();
            f.addUser("authUser", AuthMD5.ID, "wrongPassword", null, null);
            PDU r = f.v3Get("authUser", SecurityLevel.AUTH_NOPRIV, SYS_DESCR);
            assertEquals(SnmpConstants.usmStatsWrongDigests, r.get(0).getOid(), "" + r);

            // The correct key is restored so the counter can be read again; it has risen by
            // exactly the one failed request.
            f.usm.removeAllUsers();
            f.addUser("authUser", AuthMD5.ID, "authUser", null, null);
            long after = get(f, "authUser", SecurityLevel.AUTH_NOPRIV, USM_STATS_WRONG_DIGESTS).value.toLong();
            assertEquals(before + 1, after);
        }
    }

    @Test
    void anUnknownUserAndAnUnsupportedLevelGetAReport() throws Exception {
        try (AgentFixture f = startV3(v3Dir())) {
            // nobody exists only on the manager side, so the agent reports an unknown user name.
            f.addUser("nobody", AuthMD5.ID, "nobodyPass", null, null);
            PDU r = f.v3Get("nobody", SecurityLevel.AUTH_NOPRIV, SYS_DESCR);
            assertEquals(SnmpConstants.usmStatsUnknownUserNames, r.get(0).getOid(), "" + r);

            f.usm.removeAllUsers();
            // The manager gives authUser DES privacy, while the agent's conf gives authUser an
            // empty privacy password, so the authPriv request is refused as an unsupported level.
            f.addUser("authUser", AuthMD5.ID, "authUser", PrivDES.ID, "authUser");
            r = f.v3Get("authUser", SecurityLevel.AUTH_PRIV, SYS_DESCR);
            assertEquals(SnmpConstants.usmStatsUnsupportedSecLevels, r.get(0).getOid(), "" + r);
        }
    }

    @Test
    void aViewLetsOneOidThroughAndRefusesAnother() throws Exception {
        try (AgentFixture f = startV3(v3Dir())) {
            f.addUser("viewUser", AuthMD5.ID, "viewUser1", null, null);
            // one GET in and outside the view: the other OID is answered as a missing object
            PDU r = f.v3Get("viewUser", SecurityLevel.AUTH_NOPRIV, SYS_DESCR, SNMP_IN_PKTS);
            assertEquals(0, r.getErrorStatus());
            assertTrue(r.get(0).getVariable() instanceof OctetString);
            assertEquals(Null.noSuchObject, r.get(1).getVariable());
            // the same OID is readable through the full view
            Variable0 v = get(f, "authUser", SecurityLevel.AUTH_NOPRIV, SNMP_IN_PKTS);
            assertEquals(0, v.errorStatus);
            assertTrue(!v.value.isException());
        }
    }

    @Test
    void engineBootsGoUpByOneOnRestart() throws Exception {
        // Both starts use the same directory, so the second start continues the boot count of the
        // first.
        Path dir = v3Dir();
        long boots;
        try (AgentFixture f = startV3(dir)) {
            boots = get(f, "authUser", SecurityLevel.AUTH_NOPRIV, SNMP_ENGINE_BOOTS).value.toLong();
        }
        try (AgentFixture f = startV3(dir)) {
            assertEquals(boots + 1, get(f, "authUser", SecurityLevel.AUTH_NOPRIV, SNMP_ENGINE_BOOTS).value.toLong());
        }
    }

    /**
     * RFC 3414 KeyChange for a 16-byte MD5 key: random || (MD5(oldKey || random) xor newKey).
     */
    static byte[] keyChange(byte[] oldKey, byte[] newKey) throws Exception {
        // A fixed seed makes the random half the same on every run; the agent reads that half from
        // the first 16 bytes.
        byte[] random = new byte[16];
        new java.util.Random(7).nextBytes(random);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(oldKey);
        md5.update(random);
        byte[] digest = md5.digest();
        // copyOf pads random to 32 bytes with zeros, and the loop then fills the second half.
        byte[] out = Arrays.copyOf(random, 32);
        // Both keys must be at least 16 bytes long; MD5 keys from passwordToKey are exactly 16.
        for (int i = 0; i < 16; i++) {
            out[16 + i] = (byte) (digest[i] ^ newKey[i]);
        }
        return out;
    }

    @Test
    void aUserCreatedBySetAuthenticates() throws Exception {
        try (AgentFixture f = startV3(v3Dir())) {
            byte[] engineID = f.snmp.discoverAuthoritativeEngineID(f.address(), 2000);
            // cloneFrom points at authUser's column 3 cell, and the key change below relies on the
            // new row starting with authUser's key.
            String newIdx = userIndex(engineID, "newUser");
            OID cloneFrom = new OID(USM_USER_ENTRY + ".3." + userIndex(engineID, "authUser"));

            // createAndWait as a clone of authUser, under the spin lock
            PDU r = f.v3("authUser", SecurityLevel.AUTH_NOPRIV, PDU.SET,
                    new VariableBinding(new OID(USM_USER_SPIN_LOCK), spinLock(f)),
                    new VariableBinding(new OID(USM_USER_ENTRY + ".4." + newIdx), cloneFrom),
                    new VariableBinding(new OID(USM_USER_ENTRY + ".13." + newIdx), new Integer32(5)));
            assertNotNull(r);
            assertEquals(0, r.getErrorStatus(), "" + r);
            // createAndWait(5) with a clone source leaves the row notReady(3) until it is made
            // active.
            assertEquals(3, get(f, "authUser", SecurityLevel.AUTH_NOPRIV, USM_USER_ENTRY + ".13." + newIdx).value.toInt());

            // key change from the cloned key to the key of a new password
            AuthMD5 md5 = new AuthMD5();
            // Keys are localized to the agent's engine ID, and oldKey is authUser's key, which the
            // clone carries.
            byte[] oldKey = md5.passwordToKey(new OctetString("authUser"), engineID);
            byte[] newKey = md5.passwordToKey(new OctetString("newUserPass"), engineID);
            // The spin lock is read again because the previous SET advanced it.
            r = f.v3("authUser", SecurityLevel.AUTH_NOPRIV, PDU.SET,
                    new VariableBinding(new OID(USM_USER_SPIN_LOCK), spinLock(f)),
                    new VariableBinding(new OID(USM_USER_ENTRY + ".6." + newIdx), new OctetString(keyChange(oldKey, newKey))));
            assertNotNull(r);
            assertEquals(0, r.getErrorStatus(), "" + r);

            // active(1) is set on its own, without the spin lock.
            r = f.v3("authUser", SecurityLevel.AUTH_NOPRIV, PDU.SET,
                    new VariableBinding(new OID(USM_USER_ENTRY + ".13." + newIdx), new Integer32(1)));
            assertNotNull(r);
            assertEquals(0, r.getErrorStatus(), "" + r);

            // The manager learns the new password only now; the agent already has the matching key
            // from the key change.
            f.addUser("newUser", AuthMD5.ID, "newUserPass", null, null);
            Variable0 v = get(f, "newUser", SecurityLevel.AUTH_NOPRIV, SYS_DESCR);
            assertEquals(0, v.errorStatus);
            assertTrue(v.value instanceof OctetString);
        }
    }

    @Test
    void aCreateAndGoRowIsAddedActive() throws Exception {
        try (AgentFixture f = startV3(v3Dir())) {
            byte[] engineID = f.snmp.discoverAuthoritativeEngineID(f.address(), 2000);
            String idx = userIndex(engineID, "goUser");
            // createAndGo(4) together with cloneFrom in one SET makes the row active(1) at once.
            PDU r = f.v3("authUser", SecurityLevel.AUTH_NOPRIV, PDU.SET,
                    new VariableBinding(new OID(USM_USER_SPIN_LOCK), spinLock(f)),
                    new VariableBinding(new OID(USM_USER_ENTRY + ".13." + idx), new Integer32(4)),
                    new VariableBinding(new OID(USM_USER_ENTRY + ".4." + idx), new OID(USM_USER_ENTRY + ".3." + userIndex(engineID, "authUser"))));
            assertNotNull(r);
            assertEquals(0, r.getErrorStatus(), "" + r);
            assertEquals(1, get(f, "authUser", SecurityLevel.AUTH_NOPRIV, USM_USER_ENTRY + ".13." + idx).value.toInt());
        }
    }

    @Test
    void aCreateAndWaitRowAloneIsAddedNotReady() throws Exception {
        try (AgentFixture f = startV3(v3Dir())) {
            byte[] engineID = f.snmp.discoverAuthoritativeEngineID(f.address(), 2000);
            String idx = userIndex(engineID, "waitUser");
            // A lone createAndWait(5), with no clone source and no spin-lock varbind, is accepted,
            // and the row stays notReady(3).
            PDU r = f.v3("authUser", SecurityLevel.AUTH_NOPRIV, PDU.SET,
                    new VariableBinding(new OID(USM_USER_ENTRY + ".13." + idx), new Integer32(5)));
            assertNotNull(r);
            assertEquals(0, r.getErrorStatus(), "" + r);
            assertEquals(3, get(f, "authUser", SecurityLevel.AUTH_NOPRIV, USM_USER_ENTRY + ".13." + idx).value.toInt());
        }
    }

    /**
     * Reads the current usmUserSpinLock, because each SET that carries it must use a freshly read
     * value.
     */
    static Integer32 spinLock(AgentFixture f) throws Exception {
        return new Integer32(get(f, "authUser", SecurityLevel.AUTH_NOPRIV, USM_USER_SPIN_LOCK).value.toInt());
    }
}
