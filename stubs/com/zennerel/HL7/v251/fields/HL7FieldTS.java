// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7.v251.fields;

import com.zennerel.HL7.HL7Field;
import com.zennerel.HL7.HL7Segment;

/**
 * Time stamp; the time is component 1.
 */
public class HL7FieldTS extends HL7Field
{
    public HL7FieldTS(HL7Segment segment, int field, int repetition)
    {
        super(segment, field, repetition);
    }

    public void setTimeValue(String value)
    {
        setValue(1, value);
    }
}
