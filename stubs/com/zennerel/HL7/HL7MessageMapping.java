// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A segment map read from a file, one rule a line: "TARGET = SOURCE" copies the content at path
 * SOURCE into TARGET, "TARGET =" clears TARGET. Blank lines and lines starting with ';' are skipped.
 */
public class HL7MessageMapping
{
    private final List<String[]> rules = new ArrayList<String[]>();

    public HL7MessageMapping(String fileName)
    {
        List<String> lines;
        try
        {
            lines = Files.readAllLines(Paths.get(fileName), StandardCharsets.ISO_8859_1);
        }
        catch (IOException e)
        {
            throw new HL7Exception("Cannot read segment map " + fileName + ": " + e, e);
        }
        for (String line : lines)
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";"))
            {
                continue;
            }
            int equals = line.indexOf('=');
            if (equals < 1)
            {
                throw new HL7Exception("Invalid segment map rule: " + line);
            }
            rules.add(new String[] {line.substring(0, equals).trim(), line.substring(equals + 1).trim()});
        }
    }

    /**
     * Applies the rules in order, changing the message in place.
     */
    public void normalize(HL7Message message)
    {
        for (String[] rule : rules)
        {
            message.setFieldContent(rule[0], rule[1].isEmpty() ? "" : message.getFieldContent(rule[1]));
        }
    }
}
