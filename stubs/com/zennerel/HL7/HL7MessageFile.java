// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the messages of a text file one at a time. A line starting "MSH" begins a message.
 */
public class HL7MessageFile
{
    private final BufferedReader reader;
    private String pending;

    public HL7MessageFile(String fileName)
    {
        this(new File(fileName));
    }

    public HL7MessageFile(File file)
    {
        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1));
        }
        catch (IOException e)
        {
            throw new HL7Exception("Cannot open " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Returns the next message, its segments ended by '\r', or null when none remain.
     */
    public String readMessage()
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            for (String line = pending != null ? pending : reader.readLine(); line != null; line = reader.readLine())
            {
                pending = null;
                if (line.startsWith("MSH") && sb.length() > 0)
                {
                    pending = line;
                    break;
                }
                if (!line.trim().isEmpty())
                {
                    sb.append(line).append('\r');
                }
            }
        }
        catch (IOException e)
        {
            throw new HL7Exception("Cannot read message: " + e.getMessage(), e);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    public void close()
    {
        try
        {
            reader.close();
        }
        catch (IOException e)
        {
            throw new HL7Exception("Cannot close file: " + e.getMessage(), e);
        }
    }
}
