// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Properties;

/**
 * The toolkit's settings, its log and MLLP framing: 0x0B, the text (ISO-8859-1), 0x1C 0x0D.
 */
public class HL7Toolkit
{
    private static final Properties properties = new Properties();

    /**
     * Returns the toolkit's one Properties object. LOG_DESTINATION names the log file.
     */
    public static Properties getProperties()
    {
        return properties;
    }

    /**
     * Appends a dated line to the file that LOG_DESTINATION names, if any.
     */
    static synchronized void log(String text)
    {
        String destination = properties.getProperty("LOG_DESTINATION");
        if (destination == null || destination.isEmpty())
        {
            return;
        }
        try (FileWriter writer = new FileWriter(destination, true))
        {
            writer.write(new Date() + " " + text.trim().replaceAll("[\r\n]+", " ") + System.lineSeparator());
        }
        catch (IOException e)
        {
            System.err.println("Cannot write log " + destination + ": " + e.getMessage());
        }
    }

    static void writeFrame(OutputStream out, String text) throws IOException
    {
        out.write(0x0B);
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.write(new byte[] {0x1C, 0x0D});
        out.flush();
    }

    /**
     * Reads one frame's text; null at the end of the stream before a frame starts.
     */
    static String readFrame(InputStream in) throws IOException
    {
        int b;
        while ((b = in.read()) != 0x0B)
        {
            if (b < 0)
            {
                return null;
            }
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        while ((b = in.read()) != 0x1C)
        {
            if (b < 0)
            {
                throw new IOException("Connection closed inside a message");
            }
            text.write(b);
        }
        in.read();
        return new String(text.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
