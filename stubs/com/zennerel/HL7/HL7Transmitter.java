// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

import java.io.IOException;
import java.net.Socket;

/**
 * Sends messages over MLLP and waits for each response.
 */
public class HL7Transmitter
{
    private final HL7TransmitterConfiguration config;
    private Socket socket;

    public HL7Transmitter(HL7TransmitterConfiguration config)
    {
        this.config = config;
    }

    /**
     * Sends the message and returns the response's text, or null when every try failed.
     */
    public synchronized String sendMessageWithResponse(String message)
    {
        for (int attempt = 0; attempt <= config.retryTimes; attempt++)
        {
            try
            {
                if (socket == null)
                {
                    socket = new Socket(config.hostname, config.port);
                }
                HL7Toolkit.writeFrame(socket.getOutputStream(), message);
                HL7Toolkit.log("Sent: " + message);
                String response = HL7Toolkit.readFrame(socket.getInputStream());
                if (response == null)
                {
                    throw new IOException("Connection closed before a response");
                }
                HL7Toolkit.log("Response: " + response);
                if (!config.keepOpen)
                {
                    close();
                }
                return response;
            }
            catch (IOException e)
            {
                HL7Toolkit.log("Error sending to " + config.hostname + ":" + config.port + ": " + e.getMessage());
                close();
            }
        }
        return null;
    }

    private void close()
    {
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
            // the connection is dropped either way
        }
        socket = null;
    }
}
