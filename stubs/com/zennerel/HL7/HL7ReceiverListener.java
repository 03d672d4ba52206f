// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

/**
 * Gives HL7Receiver a message handler for each connection source, and hears its listening errors.
 */
public interface HL7ReceiverListener
{
    /**
     * Returns the handler for the source, or null to refuse the connection.
     */
    HL7ReceiverMessageHandler getMessageHandler(String source);

    void listenerError(HL7Exception exception);
}
