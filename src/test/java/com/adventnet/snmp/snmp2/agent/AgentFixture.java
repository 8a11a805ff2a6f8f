package com.adventnet.snmp.snmp2.agent;

import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.vacm.SnmpVacm;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Shared test fixture: the agent built by {@link AgentMain#startAgent} exactly as main builds it,
 * in its own agent directory (a temp dir holding a copy of the repo's conf/), on a free port,
 * answering on 127.0.0.1; plus an SNMP4J manager (v1, v2c and v3 with its own USM).
 * <pre>
 *   try (AgentFixture f = AgentFixture.start("-v", "v2c")) {
 *       PDU r = f.get(SnmpConstants.version2c, "public", "1.3.6.1.2.1.1.1.0");
 *   }
 * </pre>
 */
public class AgentFixture implements AutoCloseable {

    /** Agent directory; the agent reads and writes dir/conf. */
    public final Path dir;
    public final int port;
    public final SnmpAgent agent;
    /** The manager's SNMP4J session and USM. */
    public final Snmp snmp;
    public final USM usm;
    public long timeout = 2000;
    public int retries = 0;

    private AgentFixture(Path dir, int port, SnmpAgent agent) throws IOException {
        this.dir = dir;
        this.port = port;
        this.agent = agent;
        SecurityProtocols protocols = new SecurityProtocols(SecurityProtocols.SecurityProtocolSet.maxCompatibility);
        // A fresh engine ID and a USM of the manager's own; v3 users must be added here with
        // addUser as well as to the agent.
        usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 0);
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        // Port 0 lets the system choose a free local port for the manager.
        snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
        snmp.listen();
    }

    /** The agent directories made in this JVM; a restart reuses a closed fixture's, so they go when the JVM ends. */
    private static final List<Path> DIRS = new ArrayList<>();

    static {
        // Deleted only at JVM end, because a closed fixture's directory can be passed to start
        // again.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> DIRS.forEach(AgentFixture::delete)));
    }

    /** A new temp agent directory with a copy of the repo's conf/ (system property basedir). */
    public static Path newAgentDir() throws IOException {
        Path dir = Files.createTempDirectory("agent");
        DIRS.add(dir);
        // Without the basedir property, conf/ is looked up under the working directory.
        Path src = Paths.get(System.getProperty("basedir", "."), "conf");
        Path conf = Files.createDirectories(dir.resolve("conf"));
        try (Stream<Path> files = Files.list(src)) {
            // Only the top level of conf/ is listed; copying a directory creates it empty, without
            // its contents.
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, conf.resolve(p.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return dir;
    }

    /** Deletes the folder and what it holds. */
    static void delete(Path dir) {
        try (Stream<Path> files = Files.walk(dir)) {
            // Deepest paths first, so each directory is empty by the time it is deleted; failed
            // deletes are ignored.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // already gone
        }
    }

    /** A UDP port free at this moment. */
    public static int freePort() throws IOException {
        try (DatagramSocket s = new DatagramSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts the agent in a new agent directory; "-p freeport" is added. */
    public static AgentFixture start(String... args) throws Exception {
        return start(newAgentDir(), args);
    }

    /**
     * Starts the agent in the given agent directory (for a restart, pass the dir of a closed
     * fixture). Adds "-p freeport" unless args give -p; with no args at all the agent reads
     * dir/conf/agent_startup_conf.xml and the port is the one written there.
     */
    public static AgentFixture start(Path dir, String... args) throws Exception {
        // Set before startAgent, since the agent reads and writes its conf under this directory;
        // the setting is static, so one agent directory at a time.
        AgentUtil.setAgentDir(dir.toString());
        List<String> list = new ArrayList<>(Arrays.asList(args));
        int port;
        if (args.length == 0) {
            port = -1;
        } else if (list.contains("-p")) {
            port = Integer.parseInt(list.get(list.indexOf("-p") + 1));
        } else {
            port = freePort();
            list.add("-p");
            list.add(String.valueOf(port));
        }
        SnmpAgent agent = AgentMain.startAgent(list.toArray(new String[0]));
        // The port comes from the running agent, which covers the no-argument start where the conf
        // file chooses it.
        return new AgentFixture(dir, agent.getPort(), agent);
    }

    public Path conf(String fileName) {
        return dir.resolve("conf").resolve(fileName);
    }

    public Address address() {
        return new UdpAddress("127.0.0.1/" + port);
    }

    /** Sends the PDU and returns the response, or null on timeout. */
    public PDU send(PDU pdu, Target<Address> target) throws IOException {
        // Read on every send, so changing timeout or retries affects the following requests.
        target.setTimeout(timeout);
        target.setRetries(retries);
        ResponseEvent<Address> ev = snmp.send(pdu, target);
        return ev.getResponse();
    }

    public CommunityTarget<Address> communityTarget(int version, String community) {
        CommunityTarget<Address> t = new CommunityTarget<>(address(), new OctetString(community));
        t.setVersion(version);
        return t;
    }

    /** v1/v2c request (version SnmpConstants.version1 or version2c) of the given type. */
    public PDU request(int version, String community, int type, VariableBinding... vbs) throws IOException {
        PDU pdu = new PDU();
        pdu.setType(type);
        pdu.addAll(vbs);
        return send(pdu, communityTarget(version, community));
    }

    public PDU get(int version, String community, String... oids) throws IOException {
        // Bindings without a value, as a GET carries them.
        return request(version, community, PDU.GET, nulls(oids));
    }

    public PDU getNext(int version, String community, String... oids) throws IOException {
        return request(version, community, PDU.GETNEXT, nulls(oids));
    }

    public PDU set(int version, String community, VariableBinding... vbs) throws IOException {
        return request(version, community, PDU.SET, vbs);
    }

    /**
     * Adds a v3 user to the manager's USM. Protocols are SNMP4J OIDs (AuthMD5.ID, AuthSHA.ID,
     * PrivDES.ID, PrivAES128.ID) or null for none.
     */
    public void addUser(String name, OID authProtocol, String authPassword, OID privProtocol, String privPassword) {
        usm.addUser(new OctetString(name), new UsmUser(new OctetString(name), authProtocol,
                authPassword == null ? null : new OctetString(authPassword), privProtocol,
                privPassword == null ? null : new OctetString(privPassword)));
    }

    /** v3 request as the user (added with addUser) at the given SecurityLevel, empty context. */
    public PDU v3(String user, int securityLevel, int type, VariableBinding... vbs) throws IOException {
        UserTarget<Address> t = new UserTarget<>();
        t.setAddress(address());
        t.setVersion(SnmpConstants.version3);
        t.setSecurityName(new OctetString(user));
        // One of SNMP4J's SecurityLevel values (noAuthNoPriv, authNoPriv, authPriv).
        t.setSecurityLevel(securityLevel);
        ScopedPDU pdu = new ScopedPDU();
        pdu.setType(type);
        pdu.addAll(vbs);
        return send(pdu, t);
    }

    public PDU v3Get(String user, int securityLevel, String... oids) throws IOException {
        return v3(user, securityLevel, PDU.GET, nulls(oids));
    }

    public static VariableBinding[] nulls(String... oids) {
        VariableBinding[] vbs = new VariableBinding[oids.length];
        for (int i = 0; i < oids.length; i++) {
            vbs[i] = new VariableBinding(new OID(oids[i]));
        }
        return vbs;
    }

    /**
     * Stops the agent and closes the manager. The agent directory is kept until the JVM ends. The
     * SnmpAPI and the session cache are one per JVM, so the cached sessions are closed (killSnmpAgent) and the
     * settings an agent leaves in the SnmpAPI are put back as a new process finds them: USM
     * (security model 3) registered, VACM off, no community authentication or notification
     * filtering.
     */
    @Override
    public void close() throws IOException {
        // The manager is closed before the agent is stopped; the SnmpAPI settings are reset only
        // after the cached sessions have been closed.
        snmp.close();
        agent.stopSnmpAgent();
        SnmpAgent.killSnmpAgent();
        SnmpAPI api = agent.getSnmpAPI();
        api.setCommunityAuthentication(false);
        api.setNotificationFiltering(false);
        ((SnmpVacm) api.getACMProvider().getAccessControlModel(3)).setAcmUsed(false);
        SecurityProvider sp = api.getSecurityProvider();
        // Only registered again when the agent has removed it, then its user table is created; the
        // SnmpException is wrapped because close may only throw IOException.
        if (!sp.isSupportedSecurityModel(3)) {
            sp.registerSecurityModel(3, "com.adventnet.snmp.snmp2.usm.USMUserTable", "com.adventnet.snmp.snmp2.usm.USMUserEntry");
            try {
                sp.createTable(3);
            } catch (SnmpException e) {
                throw new IOException(e);
            }
        }
    }
}
