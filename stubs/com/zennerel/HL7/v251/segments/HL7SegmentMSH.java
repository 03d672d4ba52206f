// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7.v251.segments;

import com.zennerel.HL7.HL7Segment;
import com.zennerel.HL7.v251.fields.HL7FieldHD;
import com.zennerel.HL7.v251.fields.HL7FieldTS;

/**
 * The message header segment, MSH.
 */
public class HL7SegmentMSH extends HL7Segment
{
    public HL7SegmentMSH()
    {
        super("MSH");
    }

    /**
     * Returns MSH.3.
     */
    public HL7FieldHD getSendingApplication()
    {
        return new HL7FieldHD(this, 3, 0);
    }

    /**
     * Returns MSH.7.
     */
    public HL7FieldTS getDateTimeOfMessage()
    {
        return new HL7FieldTS(this, 7, 0);
    }
}
