package com.zennerel.HL7samples;

import com.zennerel.HL7.HL7Exception;
import com.zennerel.HL7.HL7Message;
import com.zennerel.HL7.HL7ReceiverMessageHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class demonstrates the HL7ReceiverMessageHandler interface
 * implementation. The message handler uses a FileWriter to write the
 * received message directly to a file on disk.
 */

public class ReceiverMessageHandler implements HL7ReceiverMessageHandler
{
    private String source = null;
    private int msgCount = 0;
    private Receiver listener;
    /**
     * This lock guards msgCount. The main thread reads it through Receiver.getTotalMessageCount
     * while messageReceived updates it.
     */
    private Object msgSync = new Object();
    private File outputDir = null;

    public ReceiverMessageHandler(Receiver listener, String source, String dirPath)
    {
        this.listener = listener;

        this.source = source;
        this.outputDir = new File(dirPath);
    }

    /**
     * This method is the heart of all processing in this sample. The message is
     * simply written to a file in the output directory, named after the
     * message type and a message counter.
     */
    public String messageReceived(String message)
    {

        HL7Message msg = new HL7Message(message);
        System.out.println("Received " + msg.getMessageType() + " message from " + source);
        System.out.println("  Trigger Event:       " + msg.getTriggerEvent());
        System.out.println("  Sending Application: " + msg.getFieldValue("MSH.3"));
        System.out.println("  Sending Facility:    " + msg.getFieldValue("MSH.4"));

        // if the file exists, keep increasing the message counter until a
        // name is found that does not exist yet.
        File saveFile = null;
        // Each pass takes a fresh number from the shared counter, for example "ADT_7". A number
        // whose file already exists is skipped and consumed.
        do
        {
            // get a new message counter on each new iteration.
            int messageNo = listener.generateMessageCounter();

            // Need to insure the message file is unique in this directory.
            saveFile = new File(outputDir, msg.getMessageType() + "_" + messageNo);
        } while (saveFile.exists());

        try
        {
            // the message file has to be placed directly in the output directory
            File parent = saveFile.getCanonicalFile().getParentFile();
            // The file name is built from the received message type. The canonical parent must
            // equal the canonical output directory, so a type containing a path separator or ".."
            // that resolves elsewhere is rejected and the message is not saved.
            if (parent == null || !parent.equals(outputDir.getCanonicalFile()))
            {
                throw new IOException("message file name is not within the output directory");
            }

            // write out the entire received message
            FileWriter fw = new FileWriter(saveFile, false);
            try
            {
                fw.write(message);
            }
            finally
            {
                fw.close();
            }
        }
        catch (Exception e)
        {
            // we only get here is there's an error writing the file.
            System.out.println("Failed to save message, " + e.getMessage());

            // by returning null we indicate a processing error and
            // therefore an Acknowledgement created from the passed
            // message cannot be returned.
            return null;
        }

        // count each message saved.
        synchronized (msgSync)
        {
            // The count increases only after a successful write, so the Receiver's auto-shutdown
            // counts saved messages only.
            msgCount++;
        }

        // We return "" to indicate that there is no Acknowledgement message
        // to be sent back to the external system.
        return "";
    }

    /**
     * called to indicate an error on this connection. HL7Receiver will shut
     * down the connection immediately after calling this method
     */
    public void receiverError(HL7Exception exception)
    {
        System.out.println("ERROR on connection " + source + " : " + exception.getMessage());
    }

    /**
     * Called to indicate a connection has been established. This method writes
     * a message to the console indicating the source application connection.
     */
    public void connectionEstablished()
    {
        System.out.println("Connection from " + source);
    }

    /**
     * Called to indicate a connection has been explicitly closed. This method
     * prints a message indicating the closed connection.
     */
    public void connectionEnded()
    {
        System.out.println("Connection with " + source + " ended");

    }

    public int getMessageCount()
    {
        synchronized (msgSync)
        {
            return msgCount;
        }

    }

}
