// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

import com.zennerel.HL7.v251.segments.HL7SegmentMSH;
import com.zennerel.HL7.v251.segments.HL7SegmentPID;

import java.util.ArrayList;
import java.util.List;

/**
 * An HL7 v2 message with the standard delimiters | ^ ~ \ &. Paths are "SEG.F" or "SEG.F.C" and
 * name the first segment called SEG.
 */
public class HL7Message
{
    private final List<HL7Segment> segments = new ArrayList<HL7Segment>();

    public HL7Message()
    {
    }

    /**
     * Parses a message whose segments are separated by '\r', '\n' or "\r\n".
     */
    public HL7Message(String text)
    {
        for (String line : text.split("[\r\n]+"))
        {
            if (line.trim().isEmpty())
            {
                continue;
            }
            String name = line.split("\\|", 2)[0];
            HL7Segment segment = name.equals("MSH") ? new HL7SegmentMSH()
                    : name.equals("PID") ? new HL7SegmentPID() : new HL7Segment(name);
            segment.decode(line);
            segments.add(segment);
        }
    }

    public void addSegment(HL7Segment segment)
    {
        segments.add(segment);
    }

    /**
     * Returns the encoded message, each segment ended by '\r'.
     */
    public String getContent()
    {
        StringBuilder sb = new StringBuilder();
        for (HL7Segment segment : segments)
        {
            sb.append(segment.encode()).append('\r');
        }
        return sb.toString();
    }

    public HL7Segment getMSH()
    {
        return getSegment("MSH");
    }

    /**
     * Returns the first segment with the given name, or null.
     */
    public HL7Segment getSegment(String name)
    {
        for (HL7Segment segment : segments)
        {
            if (segment.getName().equals(name))
            {
                return segment;
            }
        }
        return null;
    }

    public String getMessageType()
    {
        return getFieldValue("MSH.9.1");
    }

    public String getTriggerEvent()
    {
        return getFieldValue("MSH.9.2");
    }

    /**
     * Returns the component at the path (component 1 for a field path), "" when missing.
     */
    public String getFieldValue(String path)
    {
        int[] at = parsePath(path);
        HL7Segment segment = segmentOf(path);
        return segment == null ? "" : segment.get(at[0], 0, Math.max(at[1], 1));
    }

    /**
     * Returns the whole encoded text at the path, "" when missing.
     */
    public String getFieldContent(String path)
    {
        int[] at = parsePath(path);
        HL7Segment segment = segmentOf(path);
        return segment == null ? "" : segment.get(at[0], at[1] == 0 ? -1 : 0, at[1]);
    }

    /**
     * Sets the component at the path (component 1 for a field path).
     */
    public void setFieldValue(String path, String value)
    {
        int[] at = parsePath(path);
        segmentFor(path).set(at[0], 0, Math.max(at[1], 1), value);
    }

    /**
     * Sets the whole encoded text at the path.
     */
    void setFieldContent(String path, String content)
    {
        int[] at = parsePath(path);
        segmentFor(path).set(at[0], at[1] == 0 ? -1 : 0, at[1], content);
    }

    private HL7Segment segmentOf(String path)
    {
        return getSegment(path.trim().split("\\.")[0]);
    }

    private HL7Segment segmentFor(String path)
    {
        HL7Segment segment = segmentOf(path);
        if (segment == null)
        {
            throw new HL7Exception("The message has no segment for " + path);
        }
        return segment;
    }

    /**
     * Returns the field and component (0 when absent) that the path names.
     */
    private static int[] parsePath(String path)
    {
        String[] parts = path.trim().split("\\.");
        try
        {
            if (parts.length < 2 || parts.length > 3)
            {
                throw new NumberFormatException();
            }
            return new int[] {Integer.parseInt(parts[1]), parts.length > 2 ? Integer.parseInt(parts[2]) : 0};
        }
        catch (NumberFormatException e)
        {
            throw new HL7Exception("Invalid field path " + path);
        }
    }

    public String toAnnotatedString()
    {
        return toAnnotatedString(0);
    }

    /**
     * Lists each segment and its non-empty fields; from level 1 also the components of fields that
     * have several.
     */
    public String toAnnotatedString(int level)
    {
        return String.join("\n", annotatedLines(level));
    }

    /**
     * Returns the level-0 annotation as an RTF document, segment lines in bold.
     */
    public String toAnnotatedRTFString()
    {
        StringBuilder sb = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Courier New;}}\\f0\\fs20\n");
        for (String line : annotatedLines(0))
        {
            String text = line.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}");
            sb.append(line.startsWith(" ") ? text : "{\\b " + text + "}").append("\\par\n");
        }
        return sb.append("}\n").toString();
    }

    private List<String> annotatedLines(int level)
    {
        List<String> lines = new ArrayList<String>();
        for (HL7Segment segment : segments)
        {
            String name = segment.getName();
            lines.add(name);
            for (int f = 1; f <= segment.size(); f++)
            {
                String content = segment.get(f, -1, 0);
                if (content.isEmpty())
                {
                    continue;
                }
                lines.add("    " + name + "." + f + ": " + content);
                String[] components = HL7Segment.split(segment.get(f, 0, 0), '^', 1);
                for (int c = 1; level >= 1 && !segment.isEncodingField(f) && components.length > 1
                        && c <= components.length; c++)
                {
                    if (!components[c - 1].isEmpty())
                    {
                        lines.add("        " + name + "." + f + "." + c + ": " + components[c - 1]);
                    }
                }
            }
        }
        return lines;
    }
}
