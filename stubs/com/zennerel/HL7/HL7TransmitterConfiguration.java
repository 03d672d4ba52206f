// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

import java.util.Properties;

/**
 * The settings of an HL7Transmitter: HOSTNAME, PORT, TRANSMIT_KEEP_OPEN (default false) and
 * TRANSMIT_RETRY_TIMES (default 0).
 */
public class HL7TransmitterConfiguration
{
    final String hostname;
    final int port;
    final boolean keepOpen;
    final int retryTimes;

    public HL7TransmitterConfiguration(Properties properties)
    {
        hostname = properties.getProperty("HOSTNAME");
        port = Integer.parseInt(properties.getProperty("PORT"));
        keepOpen = Boolean.parseBoolean(properties.getProperty("TRANSMIT_KEEP_OPEN", "false"));
        retryTimes = Integer.parseInt(properties.getProperty("TRANSMIT_RETRY_TIMES", "0"));
    }
}
