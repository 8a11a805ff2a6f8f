package com.adventnet.snmp.snmp2.agent;

import com.adventnet.utils.agent.AgentParamOptions;
import com.adventnet.utils.agent.DynamicRegistration;
import com.adventnet.utils.agent.DynamicRegistrationWithCommunity;
import com.adventnet.utils.agent.DynamicRegistrationWithInstance;

import java.io.File;

/**
 * The program's start. The options come from the command line or, when none are given, from
 * conf/agent_startup_conf.xml under the agent directory:
 * <pre>
 * java com.adventnet.snmp.snmp2.agent.AgentMain [-d level] [-m mibfile] [-p port] [-f file]
 *      [-v v1|v2c|v3] [-t trapport] [-c readcommunity] [-w writecommunity]
 * </pre>
 * It builds the SnmpAgent with the PDU request handler, the system, snmp and snmpSet groups, the
 * community ACL table, the v1/v2c view access table kept in conf/ViewAccessControlTable.xml, the three
 * proxy tables through which sub-agents register, kept in conf/ProxyTable.xml, with the heartbeat
 * of their sub-agents, and the trap service with its forwarding table, for v3 also the v3 tables
 * kept in XML files under conf/, and starts it.
 */
public class AgentMain {

    public static void main(String[] args) throws Exception {
        // startAgent throws on any failure before the wait, so a failed start ends the program.
        startAgent(args);
        // The session threads are daemons, so the main thread keeps the program running.
        Thread.currentThread().join();
    }

    /**
     * Builds the agent from the given options (the conf file when args is empty) and starts it
     * on the port of the options.
     */
    public static SnmpAgent startAgent(String[] args) throws Exception {
        AgentParamOptions options = new AgentParamOptions();
        // With any argument, the conf file is not read at all. Options missing from the command
        // line keep what AgentParamOptions starts with.
        if (args.length > 0) {
            options.init(args);
        }
        // The session opens on any free port until the options give the real one.
        SnmpAgent agent = new SnmpAgent(0);
        // The conf file fills the same options object, so the setters below apply its values.
        if (args.length == 0) {
            agent.readValuesFromConf(options, AgentUtil.getAgentDir());
        }
        agent.setDebugLevel(options.getDebugLevel());
        agent.setReadCommunity(options.getReadCommunity());
        agent.setWriteCommunity(options.getWriteCommunity());
        agent.setSnmpVersion(options.getVersion(), false);

        PduRequestHandler handler = new PduRequestHandler(agent);
        // The group and table handlers below register through this handler, so it is added first.
        agent.addSnmpPduRequestListener(handler);
        agent.addSystemGroupListener(new SystemGroupInstrument(agent));
        new SnmpRequestHandler(new AgentSnmpGroup(agent)).addRegistrationListener(handler);
        agent.addSnmpSetGroupListener(new SnmpSetRequestHandler());
        // The table works on the agent's own community vector, so rows changed over SNMP are the
        // ones the agent authenticates against.
        AclTable aclTable = new AclTable(agent.getCommunityVector());
        agent.setAclTableInstance(aclTable);
        new BaseAclTableRequestHandler(agent, aclTable) { }.addRegistrationListener(handler);

        new VaclTable(agent, null, null);

        // Sub-agents register at run time through the three proxy tables; their rows are kept in
        // conf/ProxyTable.xml and registered again at start. Their heartbeat sends linkDown and
        // linkUp traps to the trap port.
        DynamicRegistration byOid = new DynamicRegistration();
        byOid.addRegistrationListener(handler);
        byOid.setTrapPort(options.getTrapPort());
        byOid.checkSubAgentHeartBeat(true, null, null, null, agent);
        DynamicRegistrationWithCommunity byContext = new DynamicRegistrationWithCommunity(agent);
        byContext.addRegistrationListener(handler);
        byContext.setTrapPort(options.getTrapPort());
        byContext.checkSubAgentHeartBeat(true, null, null, null, agent);
        DynamicRegistrationWithInstance byInstance = new DynamicRegistrationWithInstance();
        byInstance.addRegistrationListener(handler);
        byInstance.setTrapPort(options.getTrapPort());
        byInstance.checkSubAgentHeartBeat(true, null, null, null, agent);

        // The agent's own traps go to the manager at localhost on the trap port until
        // agent.setDefaultTrap(false) sends them to the active rows of the forwarding table.
        SnmpTrapService trapService = new SnmpTrapService();
        // The same trap port is used for the heartbeat traps of the sub-agents.
        trapService.setManagerPort(options.getTrapPort());
        trapService.setTrapPathName(AgentUtil.getAgentDir() + File.separator + "conf" + File.separator + "V1V2TrapForwardingTable.xml");
        agent.addTrapRequestListener(trapService);

        // Moving from the first free port to the options' port makes the start a coldStart.
        agent.restartSnmpAgent(options.getPort());
        // The forwarding table is built once the session has its version, so that a v3 agent
        // serves the v3 table.
        trapService.setTrapSourceDefault(false);
        // Registering through the PDU handler puts the forwarding table under the agent's tree.
        trapService.addRegistrationListener(handler);
        trapService.setDefaultTrap(true);
        // The v3 engine ID is made from the port, so the v3 tables come after it is set.
        if (agent.getSnmpVersion().equalsIgnoreCase("v3")) {
            agent.setSnmpV3Compliance(true);
            agent.initializeAdaptorV3Settings("XML File", true);
        }
        // The agent is running when returned; main only waits after this.
        return agent;
    }
}
