// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7.v251.segments;

import com.zennerel.HL7.HL7Field;
import com.zennerel.HL7.HL7Segment;
import com.zennerel.HL7.v251.fields.HL7FieldSI;
import com.zennerel.HL7.v251.fields.HL7FieldXPN;

/**
 * The patient identification segment, PID.
 */
public class HL7SegmentPID extends HL7Segment
{
    public HL7SegmentPID()
    {
        super("PID");
    }

    /**
     * Returns PID.1.
     */
    public HL7FieldSI getSetID()
    {
        return new HL7FieldSI(this, 1, 0);
    }

    /**
     * Returns one HL7FieldXPN for each repetition of PID.5; none when PID.5 is empty.
     */
    public HL7Field[] getPatientName()
    {
        String content = get(5, -1, 0);
        HL7Field[] names = new HL7Field[content.isEmpty() ? 0 : content.split("~", -1).length];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = new HL7FieldXPN(this, 5, i);
        }
        return names;
    }
}
