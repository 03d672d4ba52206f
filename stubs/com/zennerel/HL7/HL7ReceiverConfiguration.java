// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

/**
 * The settings of an HL7Receiver: the port it listens on.
 */
public class HL7ReceiverConfiguration
{
    final int port;

    public HL7ReceiverConfiguration(int port)
    {
        this.port = port;
    }
}
