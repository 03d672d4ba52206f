package com.zennerel.HL7samples;

import com.zennerel.HL7.HL7Exception;
import com.zennerel.HL7.HL7Receiver;
import com.zennerel.HL7.HL7ReceiverConfiguration;
import com.zennerel.HL7.HL7ReceiverListener;
import com.zennerel.HL7.HL7ReceiverMessageHandler;

import java.io.File;
import java.util.Hashtable;

/**
 * This sample application demonstrates the usage of the HL7Receiver class. We
 * use it to represent a listener application that receive messages from any
 * number of applications, and save each message to a separate text file.
 * <p>
 * Message handling is done by a custom handler, ReceiverMessageHandler.
 * <p>
 * The receiver is shut down when enter is pressed on the console. There also
 * is an optional command line parameter that will stop the receiver after the
 * given number of messages have been received (on any of the port connections)
 */

public class Receiver implements HL7ReceiverListener {
	private final static String dirPath = "./Received/";
	private static File outputDir = new File(dirPath);
	/**
	 * This is the same port the Transmitter sample sends to.
	 */
	private static int portNumber = 2301;
	private Hashtable<String, ReceiverMessageHandler> map;
	/**
	 * This lock makes the get-then-put in getMessageHandler and the walk over map.values() in
	 * getTotalMessageCount each one step. The Hashtable only locks single calls.
	 */
	private Object mapSync;
	/**
	 * This counter is shared by all sources, so file numbers come from one sequence across every
	 * connection.
	 */
	private static int messageCounter = 0; // increments for the number of
											// messages received
	
	public Receiver()
	{
		super();
		// keep a map of per-receiver handlers
		map = new Hashtable<String, ReceiverMessageHandler>();
		mapSync = new Object();
	}
	/**
	 * @param args Optional command line parameter for the number of messages to receive before auto-shutdown
	 */
	public static void main(String[] args) throws Exception {
		// create the directory to save messages if it doesn't exist.
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}

		// create an HL7ReceiverConfiguration object that will be created and
		// passed to the HL7Receiver. We only specify the port number.
		HL7ReceiverConfiguration config = new HL7ReceiverConfiguration(
				portNumber);

		// create the listener object, which is an instance of this class.
		// Also create an HL7Receiver object and then start the listening
		// process.
		Receiver receiverListener = new Receiver();

		HL7Receiver receiver = new HL7Receiver(config,
				receiverListener);
		receiver.start();

		System.out.println("Listening for connections on port " + portNumber);
		System.out.println("Saving received files to " + outputDir);

		// The wait ends once the total reaches the argument, even when several messages arrive
		// between two checks. The argument is parsed on every pass, and a non-numeric value throws
		// NumberFormatException out of main after the receiver has started.
		if (args.length > 0)
		{
			// wait until the requested number of messages have been received
			while (receiverListener.getTotalMessageCount() < Integer.parseInt(args[0]))
			{
				Thread.sleep(1000);
			}
			
			// Counts rise only after a file is written. This pause gives the last handler call
			// time to return before the connections are stopped.
			Thread.sleep(1000); // wait a little longer to make sure everything gets processed
		}
		else
		{
			System.out.println("Press enter to stop the receiver");
			// now wait for the user to hit enter before stopping the listener
			System.in.read();
		}

		System.out.println("Shutting down listener and terminating all connections");
		// stop listening & terminate all connections
		receiver.stop(true);
	}

	/**
	 * Return the handler for the given connection source. This creates a new
	 * handler if one does not exist yet with the given name.
	 */
	public HL7ReceiverMessageHandler getMessageHandler(String source) {
		// A null source gets no handler and is never put in the map.
		if (source == null) {
			return null;
		}

		// Two calls with the same new source at once must end up with one handler. Otherwise one
		// handler, and its count, would be lost from the map.
		synchronized (mapSync) {
			ReceiverMessageHandler handler = map.get(source);

			// if we have a connection source without a handler, create one and
			// add it to the map maintained by this listener application.
			if (handler == null) {
				// One handler exists per distinct source string, and it is reused for every later
				// call with an equal string, so its count keeps accumulating.
				handler = new ReceiverMessageHandler(this, source, dirPath);
				map.put(source, handler);
			}
			return handler;
		}
	}

	/**
	 * Handle any errors that occur for the Listener. This method can be called
	 * for errors that affect all connections.
	 */
	public void listenerError(HL7Exception exception) {
		System.out.println("ERROR on listener " + exception.getMessage());
	}
	
	// generates a counter to uniquely identify messages
	public int generateMessageCounter()
	{
		synchronized (this)
		{
			// Pre-increment means the first number handed out is 1.
			return ++messageCounter;
		}
	}

	// returns the total number of messages from all connection sources
	public int getTotalMessageCount()
	{
		int count = 0;
		synchronized (mapSync)
		{
			for (ReceiverMessageHandler handler : map.values())
			{
				// Only messages that were saved are counted; failed saves are not.
				count += handler.getMessageCount();
			}
		}
		
		return count;
	}
}
