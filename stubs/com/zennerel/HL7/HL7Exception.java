// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

/**
 * An error raised by the toolkit. It is unchecked.
 */
public class HL7Exception extends RuntimeException
{
    public HL7Exception(String message)
    {
        super(message);
    }

    public HL7Exception(String message, Throwable cause)
    {
        super(message, cause);
    }
}
