// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

/**
 * One repetition of a field. It reads and writes through to its segment.
 */
public class HL7Field
{
    protected final HL7Segment segment;
    protected final int field;
    protected final int repetition;

    public HL7Field(HL7Segment segment, int field, int repetition)
    {
        this.segment = segment;
        this.field = field;
        this.repetition = repetition;
    }

    /**
     * Sets the given component (1-based).
     */
    public void setValue(int component, String value)
    {
        segment.set(field, repetition, component, value);
    }

    /**
     * Returns component 1.
     */
    public String getValue()
    {
        return getValue(1);
    }

    /**
     * Returns the given component (1-based).
     */
    protected String getValue(int component)
    {
        return segment.get(field, repetition, component);
    }

    /**
     * Returns the encoded text of this repetition.
     */
    public String getContent()
    {
        return segment.get(field, repetition, 0);
    }
}
