package com.zennerel.HL7samples;

import com.zennerel.HL7.HL7Message;
import com.zennerel.HL7.HL7MessageMapping;
import com.zennerel.HL7.v251.fields.HL7FieldHD;
import com.zennerel.HL7.v251.fields.HL7FieldSI;
import com.zennerel.HL7.v251.fields.HL7FieldTS;
import com.zennerel.HL7.v251.fields.HL7FieldXPN;
import com.zennerel.HL7.v251.segments.HL7SegmentMSH;
import com.zennerel.HL7.v251.segments.HL7SegmentPID;

/**
 * This class illustrates basic HL7Message operation.  Key points covered by
 * this sample are:
 * <ul>
 * <li>Creating a new HL7Message.</li>
 * <li>Obtaining the raw or annotated form of an HL7Message.</li>
 * <li>Setting new values for fields in a message.</li>
 * <li>Applying a segment map to a message.</li>
 * <li>Obtaining values from fields in a message.</li>
 * </ul>
 * <p>
 * One optional command line parameter may be specified: the segment map file.
 */
public class MessageHandling
{
    /**
     * This message is shared by the three steps. apply_segment_map and parse_message rely on
     * create_message having set it first.
     */
    private static HL7Message hl7m;

    /**
     * @param args
     *            Optional command line parameter for the segment map file
     */
    public static void main(String[] args)
    {
        // The default map file is resolved against the working directory. The first argument, if
        // given, replaces it.
        String mappingFile = "./SegmentMap.ini";
        if (args.length > 0)
            mappingFile = args[0];

        // The order matters: the map changes the message built here, and the parse step reads the
        // mapped result.
        create_message();
        apply_segment_map(mappingFile);
        parse_message();
    }

    /**
     * Create a new message and display it.
     * <p>
     * This simple example creates a message containing a MSH and PID. It shows several different ways to set the
     * value for a field.
     */
    public static void create_message()
    {
        // Create a new message and add the MSH segment to it.

        hl7m = new HL7Message();

        HL7SegmentMSH msh = new HL7SegmentMSH();
        hl7m.addSegment(msh);

        HL7FieldHD fld = msh.getSendingApplication();
        fld.setNamespaceID("MERGEHL7");

        // An easier, but less generic, way to set the sending facility field.
        hl7m.setFieldValue("MSH.4.1", "MERGE.COM");

        hl7m.setFieldValue("MSH.5.1", "VENDOR");

        // Fill in the date of message. This example shows an efficient way to
        // change the field.
        HL7FieldTS ts = msh.getDateTimeOfMessage();
        // The timestamp is 14 digits: year, month, day, hour, minute and second.
        ts.setTimeValue("20090325100108");

        // Now add a PID.
        HL7SegmentPID pid = new HL7SegmentPID();
        hl7m.addSegment(pid);

        // Set the PID.1 to be #1 for this patient.
        HL7FieldSI si = pid.getSetID();
        si.setSequenceID("1");

        // Another easy way to get to a field. In this case PID-3.1.
        hl7m.setFieldValue("PID.3.1", "123456789");

        // Component 1 of PID.5 is set by index, which is the same as the path "PID.5.1". Component
        // 2 is then set through the field object. These are the family and given name components
        // that the XPN getters in parse_message read back.
        pid.setFieldValue(5, 1, "MOUSE");
        pid.getField(5).setValue(2, "MICKEY");

        // Get the message string and display it, along with the annotated
        // message details.
        String message = hl7m.getContent();
        System.out.println("Message content: " + message);
        System.out.println("Message details: ");
        System.out.println(hl7m.toAnnotatedString(1));
    }

    /**
     * Applies a segment map to the message, displaying the result.
     * <p>
     * The message is normalized using the segment map read from the given file.
     */
    public static void apply_segment_map(String mappingFile)
    {
        HL7MessageMapping map = new HL7MessageMapping(mappingFile);
        // normalize changes hl7m in place. A map that moves or drops MSH.3, MSH.4 or PID.5
        // therefore changes what parse_message prints.
        map.normalize(hl7m);
        String content = hl7m.getContent();
        System.out.println("Mapped message content: " + content);
        System.out.println("Mapped message details: ");
        System.out.println(hl7m.toAnnotatedString(1));
    }

    /**
     * Fetch and display important pieces of the message
     */
    public static void parse_message()
    {
        // Cast the segment of interest to access values from specific
        // fields. This makes the fields work and feel like first class
        // fields of the segment. This is a little more convenient and
        // lower overhead than using getFieldContent or getFieldValue.
        HL7SegmentMSH msh = (HL7SegmentMSH) hl7m.getMSH();
        HL7FieldHD hd = msh.getSendingApplication();
        System.out.println("Sending Application = " + hd.getNamespaceID());

        String sendFacility = hl7m.getFieldValue("MSH.4.1");
        System.out.println("Sending Facility = " + sendFacility);

        // Cast the segment of interest to access values from specific
        // fields. This makes the fields work and feel like first class
        // fields of the segment. This is a little more convenient and
        // lower overhead than using getFieldContent or getFieldValue.
        HL7SegmentPID pid = (HL7SegmentPID) hl7m.getSegment("PID");
        // Patient name is an array because the field can repeat; index 0 is its first repetition.
        // An empty array throws ArrayIndexOutOfBoundsException here.
        HL7FieldXPN xpn = (HL7FieldXPN) pid.getPatientName()[0];

        // For example:
        System.out.println("Family name = " + xpn.getFamilyName().getValue());
        System.out.println("Given name = " + xpn.getGivenName());
        System.out.println("Full patient name: " + xpn.getContent());

        // The whole field content can also be read directly from the message,
        // in this case PID.5.
        String patientName = hl7m.getFieldContent("PID.5");
        System.out.println("Patient name directly from the message: " + patientName);
    }
}
