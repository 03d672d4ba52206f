// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A segment: its name followed by the encoded text of each field. In MSH, MSH.1 is the field
 * separator and MSH.2 the encoding characters; neither is split.
 */
public class HL7Segment
{
    private final List<String> fields = new ArrayList<String>();

    public HL7Segment(String name)
    {
        fields.add(name);
        if (isMSH())
        {
            fields.add("|");
            fields.add("^~\\&");
        }
    }

    /**
     * Sets a component (1-based) of the field's first repetition, growing the segment as needed.
     */
    public void setFieldValue(int field, int component, String value)
    {
        set(field, 0, component, value);
    }

    /**
     * Returns the first repetition of the field.
     */
    public HL7Field getField(int field)
    {
        return new HL7Field(this, field, 0);
    }

    String getName()
    {
        return fields.get(0);
    }

    private boolean isMSH()
    {
        return getName().equals("MSH");
    }

    /**
     * Tells whether the field is MSH.1 or MSH.2, which are never split.
     */
    boolean isEncodingField(int field)
    {
        return isMSH() && field <= 2;
    }

    /**
     * Reads a value: with repetition -1 the whole field, else the repetition (component 0) or one
     * of its components. What is missing reads as "".
     */
    protected String get(int field, int repetition, int component)
    {
        String text = field < fields.size() ? fields.get(field) : "";
        if (repetition < 0 || isEncodingField(field))
        {
            return text;
        }
        String rep = split(text, '~', repetition + 1)[repetition];
        return component == 0 ? rep : split(rep, '^', component)[component - 1];
    }

    /**
     * Writes a value at the place that get reads, growing the segment and the field as needed.
     */
    protected void set(int field, int repetition, int component, String value)
    {
        while (fields.size() <= field)
        {
            fields.add("");
        }
        if (repetition >= 0 && !isEncodingField(field))
        {
            String[] reps = split(fields.get(field), '~', repetition + 1);
            if (component > 0)
            {
                String[] components = split(reps[repetition], '^', component);
                components[component - 1] = value;
                value = join(components, '^');
            }
            reps[repetition] = value;
            value = join(reps, '~');
        }
        fields.set(field, value);
    }

    /**
     * Returns the number of fields after the name.
     */
    int size()
    {
        return fields.size() - 1;
    }

    /**
     * Returns the segment's encoded text, without a terminator.
     */
    String encode()
    {
        List<String> out = new ArrayList<String>(fields);
        if (isMSH())
        {
            out.remove(1);
        }
        return String.join("|", out);
    }

    /**
     * Fills the fields from an encoded segment line.
     */
    void decode(String line)
    {
        String[] values = split(line, '|', 1);
        for (int i = 1; i < values.length; i++)
        {
            set(isMSH() ? i + 1 : i, -1, 0, values[i]);
        }
    }

    /**
     * Splits text on a delimiter, giving at least the given number of parts.
     */
    static String[] split(String text, char delimiter, int count)
    {
        String[] parts = text.split(Pattern.quote(String.valueOf(delimiter)), -1);
        if (parts.length >= count)
        {
            return parts;
        }
        String[] padded = Arrays.copyOf(parts, count);
        Arrays.fill(padded, parts.length, count, "");
        return padded;
    }

    private static String join(String[] parts, char delimiter)
    {
        return String.join(String.valueOf(delimiter), parts);
    }
}
