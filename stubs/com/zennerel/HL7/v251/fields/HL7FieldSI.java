// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7.v251.fields;

import com.zennerel.HL7.HL7Field;
import com.zennerel.HL7.HL7Segment;

/**
 * Sequence ID.
 */
public class HL7FieldSI extends HL7Field
{
    public HL7FieldSI(HL7Segment segment, int field, int repetition)
    {
        super(segment, field, repetition);
    }

    public void setSequenceID(String value)
    {
        setValue(1, value);
    }
}
