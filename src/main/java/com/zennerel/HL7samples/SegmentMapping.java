package com.zennerel.HL7samples;

import com.zennerel.HL7.HL7Message;
import com.zennerel.HL7.HL7MessageFile;
import com.zennerel.HL7.HL7MessageMapping;

/**
 * This sample transforms HL7 messages using a mapping script.
 * <p>
 * The messages and script are specified as command line parameters. The input file is
 * read, and each message is then processed by the mapping, and the modified message is
 * displayed to the console. The original files are not changed in any way.
 */
public class SegmentMapping
{
    public static void main(String[] args)
    {
        if (args.length != 2)
        {
            System.out.println("HL7 segment mapping sample.");
            System.out.println("Usage: ");
            System.out.println("      SegmentMappig inputFile mapFile");
            System.out.println();
            System.out.println("   where: <inputFile> is a file containing HL7 messages");
            System.out.println("          <mapFile> is a file containing the mapping script");
            return;
        }

        // The map file is loaded once and reused for every message in the input file.
        HL7MessageFile hl7File = null;
        try
        {
            // Pull in the map file to get the set of rules for changing
            // the messages.
            HL7MessageMapping mapping = new HL7MessageMapping(args[1]);

            // read in the messages
            hl7File = new HL7MessageFile(args[0]);
            // readMessage yields null when no message remains. An empty file maps nothing and
            // reports 0.
            String message = hl7File.readMessage();
            int messageCount = 0;

            // process each message
            while (message != null)
            {
                // An exception from parsing or mapping leaves the loop early, and the summary line
                // is not printed.
                messageCount++;
                // create an HL7Message and apply the mapping to it
                HL7Message msg = new HL7Message(message);
                System.out.println("Applying mapping to message: ");
                System.out.println(message);
                // This call invoked the segment mapping on the message by using
                // the segment map file passed to this program.
                mapping.normalize(msg);
                // msg was changed in place, while the message string still holds the original
                // text. This lets both forms be printed.
                System.out.println();
                System.out.println("The message after aplying the mapping: ");
                System.out.println(msg.getContent());
                System.out.println();
                System.out.println(msg.toAnnotatedString());
                System.out.println("------------------------------");
                message = hl7File.readMessage();
            }
            System.out.println("Mapped " + messageCount + " messages");

        }
        catch (Exception ex)
        {
            System.out.println("Failed to convert messages");
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            // the input file is closed on success and on error alike
            if (hl7File != null)
            {
                hl7File.close();
            }
        }
    }
}
