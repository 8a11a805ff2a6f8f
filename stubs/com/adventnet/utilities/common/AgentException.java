// Stand-in for the outside common library: an agent error carrying an SNMP error-status code.
package com.adventnet.utilities.common;

public class AgentException extends Exception {

    private final byte exceptionCode;

    public AgentException(String message, byte exceptionCode) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public byte getExceptionCode() {
        return exceptionCode;
    }
}
