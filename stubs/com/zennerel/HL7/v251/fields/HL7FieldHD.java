// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7.v251.fields;

import com.zennerel.HL7.HL7Field;
import com.zennerel.HL7.HL7Segment;

/**
 * Hierarchic designator; the namespace ID is component 1.
 */
public class HL7FieldHD extends HL7Field
{
    public HL7FieldHD(HL7Segment segment, int field, int repetition)
    {
        super(segment, field, repetition);
    }

    public void setNamespaceID(String value)
    {
        setValue(1, value);
    }

    public String getNamespaceID()
    {
        return getValue();
    }
}
