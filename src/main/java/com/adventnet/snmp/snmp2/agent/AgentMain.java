package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utilities.logging.Log;
import com.adventnet.utilities.logging.LogFactory;
import com.adventnet.utils.agent.AgentParamOptions;

/**
 * The program's start. The options come from the command line or, when none are given, from
 * conf/agent_startup_conf.xml under the agent directory:
 * <pre>
 * java com.adventnet.snmp.snmp2.agent.AgentMain [-d level] [-m mibfile] [-p port] [-f file]
 *      [-v v1|v2c|v3] [-t trapport] [-c readcommunity] [-w writecommunity]
 * </pre>
 * It builds the SnmpAgent with the PDU request handler, the system, snmp and snmpSet groups and
 * the community ACL table, for v3 also the v3 tables kept in XML files under conf/, and starts it.
 */
public class AgentMain {

    private static Log snmpLog = LogFactory.getInstance("SNMP");

    public static void main(String[] args) throws Exception {
        startAgent(args);
    }

    /**
     * Builds the agent from the given options (the conf file when args is empty) and starts it
     * on the port of the options.
     */
    public static SnmpAgent startAgent(String[] args) throws Exception {
        AgentParamOptions options = new AgentParamOptions();
        // The session opens on any free port until the options give the real one.
        SnmpAgent agent = new SnmpAgent(0);
        if (args.length == 0) {
            agent.readValuesFromConf(options, AgentUtil.getAgentDir());
        } else {
            options.init(args);
        }
        snmpLog.info("MIB file: " + options.getMibFile() + ", file: " + options.getFile() + ", trap port: " + options.getTrapPort());
        agent.setDebugLevel(options.getDebugLevel());
        agent.setReadCommunity(options.getReadCommunity());
        agent.setWriteCommunity(options.getWriteCommunity());
        agent.setSnmpVersion(options.getVersion(), false);
        // The v3 engine ID is made from the port, so the port is set before the v3 tables.
        agent.setPort(options.getPort(), false);

        // INTERIM (waits for H3/H4 constructors) PduRequestHandler handler = new PduRequestHandler(agent);
        // INTERIM (waits for H3/H4 constructors) agent.addSnmpPduRequestListener(handler);
        // INTERIM (waits for H3/H4 constructors) agent.addSystemGroupListener(new SystemGroupInstrument(agent));
        // INTERIM (waits for H3/H4 constructors) new SnmpRequestHandler(new AgentSnmpGroup(agent)).addRegistrationListener(handler);
        // INTERIM (waits for H3/H4 constructors) agent.addSnmpSetGroupListener(new SnmpSetRequestHandler());
        // INTERIM (waits for H3/H4 constructors) AclTable aclTable = new AclTable(agent.getCommunityVector());
        // INTERIM (waits for H3/H4 constructors) agent.setAclTableInstance(aclTable);
        // INTERIM (waits for H3/H4 constructors) new BaseAclTableRequestHandler(agent, aclTable) { }.addRegistrationListener(handler);

        if (agent.getSnmpVersion().equalsIgnoreCase("v3")) {
            agent.setSnmpV3Compliance(true);
            agent.initializeAdaptorV3Settings("XML File", true);
        }
        agent.restartSnmpAgent(options.getPort());
        return agent;
    }
}
