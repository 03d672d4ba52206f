package com.zennerel.HL7samples;

import com.zennerel.HL7.HL7Message;
import com.zennerel.HL7.HL7MessageFile;

import java.io.FileWriter;

/**
 * This sample application converts HL7 messages to a RTF format. 
 * This format is useful for quickly reviewing a set of messages by 
 * displaying them with a word processor or other RTF program.
 * <p>
 * Input is read from the file specified as the command line parameter.
 * Output is written to *.rtf files created from the input file name
 */
public class HL7toRTF {

	public static void main(String[] args) {
		if (args.length != 1) {
			System.out.println("HL7 to RTF conversion sample.");
			System.out.println("Usage: ");
			System.out.println("      HL7ToRTF inputFile");
			System.out.println();
			System.out.println("   where <inputFile> is a file containing HL7 messages");
			return;
		}
		
		HL7MessageFile hl7File = null;
		try {
			// read in the messages
			hl7File = new HL7MessageFile(args[0]);
			String message = hl7File.readMessage();
			int messageCount = 0;
			
			// process each message
			while (message != null) {
				// The counter goes up before it is used, so the first file is numbered 1. After
				// the loop it equals the number of messages converted.
				messageCount++;
				
				// create an HL7Message and convert it to RTF
				HL7Message msg = new HL7Message(message);
				// The output name is the input path plus the 1-based message number, so "in.hl7"
				// gives "in.hl71.rtf", "in.hl72.rtf" and so on. An existing file of that name is
				// overwritten.
				FileWriter fw = new FileWriter(args[0] + messageCount + ".rtf");
				try {
					fw.write(msg.toAnnotatedRTFString());
				} finally {
					fw.close();
				}
				
				message = hl7File.readMessage();
			}
			System.out.println("Converted " + messageCount + " messages");
			
		} catch (Exception ex) {
			System.out.println("Failed to convert messages");
			System.out.println(" " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			// the input file is closed on success and on error alike
			if (hl7File != null) {
				hl7File.close();
			}
		}
	}
}
