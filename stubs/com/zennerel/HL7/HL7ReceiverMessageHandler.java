// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

/**
 * Handles the messages received on a connection.
 */
public interface HL7ReceiverMessageHandler
{
    /**
     * Returns the response to send back ("" for none), or null when the message failed, which
     * closes the connection.
     */
    String messageReceived(String message);

    void receiverError(HL7Exception exception);

    void connectionEstablished();

    void connectionEnded();
}
