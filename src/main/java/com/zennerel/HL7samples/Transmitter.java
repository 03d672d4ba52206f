package com.zennerel.HL7samples;

import com.zennerel.HL7.HL7MessageFile;
import com.zennerel.HL7.HL7Toolkit;
import com.zennerel.HL7.HL7Transmitter;
import com.zennerel.HL7.HL7TransmitterConfiguration;

import java.io.File;
import java.util.Properties;

/**
 * This sample application polls a directory for text files, and transmits any
 * found. After sending a file, the sender moves the file out of the
 * directory. The sender also has an optional command line parameter that
 * causes the transmitter to stop after the given number of files have been
 * sent.  Or, it can be stopped by entering input on the console.
 * <p>
 * The transmitter is using sendMessageWithResponse, but does not verify the response ACK.
 */
public class Transmitter
{
    private static String sendDir = "./Send/"; // This directory is polled for
                                               // messages to send
    private static String moveDir = "./SentMessages/"; // Sent messages are
                                                      // moved to
                                                      // this directory
    private static String destinationHost = "localhost"; // The target listener
                                                         // hostname or address
    private static int destinationPort = 2301; // The target listener port
    /**
     * This field is set in main before sendMessages uses it.
     */
    private static HL7Transmitter transmitter = null;

    /**
     * @param args Optional command line parameter for the number of files to send before stopping
     */
    public static void main(String[] args)
    {
        // done lets the break leave the polling loop as well as the loop over files.
        int filesSent = 0; boolean done = false;
        try
        {
            // Example of setting configural property for this application
            // Configural properties control default behavior for the HL7
            // Tookit.
            HL7Toolkit.getProperties().setProperty("LOG_DESTINATION", "hl7Transmitter.log");

            // In the HL7Transmitter configuration, we're specifying the
            // destination host and port.
            Properties props = new Properties();
            props.setProperty("HOSTNAME", destinationHost);
            // Properties holds strings, so the port is stored as text.
            props.setProperty("PORT", "" + destinationPort);

            // The transmitter does not keep the connection open and does not retry.
            props.setProperty("TRANSMIT_KEEP_OPEN", "false");
            props.setProperty("TRANSMIT_RETRY_TIMES", "0");

            // create the HL7TransmitterConfiguration object that is
            // passed to the HL7Transmitter.
            HL7TransmitterConfiguration config = new HL7TransmitterConfiguration(props);
            transmitter = new HL7Transmitter(config);

            // Make certain that the message send directory exits.
            File sendDirectory = new File(sendDir);
            if (!sendDirectory.exists())
            {
                sendDirectory.mkdirs();
            }

            // Make certain that the message move directory exits,
            // that is where sent messages are moved.
            File moveDirectory = new File(moveDir);
            if (!moveDirectory.exists())
            {
                moveDirectory.mkdirs();
            }

            System.out.println("Polling for files in " + sendDirectory.getAbsolutePath());
            
            if (args.length == 0)
                System.out.println("Press enter to stop the transmitter");
            
            // available() does not block, so polling continues until any console input is waiting.
            // This applies even when a file count was given.
            while (System.in.available() == 0)
            {
                // listFiles returns no set order, so files are sent in whatever order the file
                // system lists them.
                File[] files = sendDirectory.listFiles();

                for (File f : files)
                {
                    if (!f.isDirectory())
                    {
                        sendMessages(f);
                        // This counts files, not messages: a file holding several messages counts
                        // once.
                        ++filesSent;
                        // The file is moved after sending so the next scan does not send it again.
                        // If both the move and the delete fail, main returns.
                        if (!f.renameTo(new File(moveDirectory, f.getName())))
                        {
                            // attempt to delete it now at least.
                            System.out.println("ERROR: Could not move file " + f.getName());
                            // Deleting is the fallback that keeps the file from being resent.
                            if (!f.delete())
                            {
                                System.out.println("ERROR: Could not delete file " + f.getName());
                                // Too much trouble to continue, simply stop.
                                // If this case is happening then the file system
                                // is already a problem.
                                return;
                            }
                        }
                        
                        // check if we need to stop after the requested number of messages
                        if (args.length > 0 && filesSent == Integer.parseInt(args[0]))
                        {
                            // The check runs after each file, so exactly the requested number of
                            // files is sent in this run. The argument is parsed each time.
                            done = true;
                            break; // don't send any more messages than requested
                        }
                    }
                }
                if (done)
                    break;
                // Pause one second between directory scans.
                Thread.sleep(1000);
            }
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Read the given file, sending each message to the External system.
     * <p>
     * The send is in a two way mode, a message is sent and a responses is
     * waited for. The response can be checked for valid ACK content, however
     * this sample we don't check the response at all.
     */
    private static void sendMessages(File messagefile)
    {
        // Read in the messages from the send file, sending each message to the
        // external system.
        HL7MessageFile file = new HL7MessageFile(messagefile);
        String message = file.readMessage();
        while (message != null)
        {
            // The message is sent to the external system.
            String resp = transmitter.sendMessageWithResponse(message);

            // A null response marks this message as failed. The remaining messages in the file are
            // still sent, and the file is still moved afterwards.
            if (resp != null)
            {
                // For this sample the ACK from the external system is just
                // displayed. In a real system, the ACK message may contain
                // values that control system operation.
                System.out.println("Message sent, response: ");
                System.out.println(resp);
            } 
            else
            {
                System.out.println("Failed to send message");
            }

            message = file.readMessage();
        }
        file.close();
    }

}
