// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7.v251.fields;

import com.zennerel.HL7.HL7Field;
import com.zennerel.HL7.HL7Segment;

/**
 * Extended person name. XPN.1 is the family name (type FN), XPN.2 the given name.
 */
public class HL7FieldXPN extends HL7Field
{
    public HL7FieldXPN(HL7Segment segment, int field, int repetition)
    {
        super(segment, field, repetition);
    }

    /**
     * Returns XPN.1, whose value is its first subcomponent, the surname.
     */
    public HL7Field getFamilyName()
    {
        return new HL7Field(segment, field, repetition)
        {
            @Override
            public String getValue()
            {
                return super.getValue().split("&", -1)[0];
            }
        };
    }

    public String getGivenName()
    {
        return getValue(2);
    }
}
