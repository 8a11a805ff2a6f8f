package com.adventnet.utils.agent;

/**
 * Start options of the agent, given as flag and value pairs: -d debug level, -m MIB file,
 * -p port, -f file, -v SNMP version, -t trap port, -c read community, -w write community.
 * An option not given keeps its default.
 */
public class AgentParamOptions {

    private int debugLevel = 2;
    private String mibFile = null;
    private int port = 161;
    private String file = null;
    private String version = "v2c";
    private int trapPort = 162;
    private String readCommunity = "public";
    private String writeCommunity = "public";

    /**
     * Reads the flag and value pairs. An unknown flag, or a flag without its value, throws
     * IllegalArgumentException; so does a non-numeric value for -d, -p or -t.
     */
    public void init(String[] args) {
        // Arguments are read strictly in pairs, so a value that looks like a flag is still taken
        // as a value. With an odd count, the last flag throws.
        for (int i = 0; i < args.length; i += 2) {
            if (i + 1 >= args.length) {
                throw new IllegalArgumentException("No value for option " + args[i]);
            }
            String value = args[i + 1];
            // Flags are matched exactly, including letter case. A flag given again overrides its
            // earlier value.
            if (args[i].equals("-d")) {
                // Numeric values are trimmed before parsing; text values are kept exactly as
                // given.
                debugLevel = Integer.parseInt(value.trim());
            } else if (args[i].equals("-m")) {
                mibFile = value;
            } else if (args[i].equals("-p")) {
                port = Integer.parseInt(value.trim());
            } else if (args[i].equals("-f")) {
                file = value;
            } else if (args[i].equals("-v")) {
                version = value;
            } else if (args[i].equals("-t")) {
                trapPort = Integer.parseInt(value.trim());
            } else if (args[i].equals("-c")) {
                readCommunity = value;
            } else if (args[i].equals("-w")) {
                writeCommunity = value;
            } else {
                throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
    }

    public int getDebugLevel() {
        return debugLevel;
    }

    public String getMibFile() {
        return mibFile;
    }

    public int getPort() {
        return port;
    }

    public String getFile() {
        return file;
    }

    public String getVersion() {
        return version;
    }

    public int getTrapPort() {
        return trapPort;
    }

    public String getReadCommunity() {
        return readCommunity;
    }

    public String getWriteCommunity() {
        return writeCommunity;
    }
}
