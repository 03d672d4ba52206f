// Stand-in for the HL7 toolkit library that the samples are written against.
package com.zennerel.HL7;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Listens for MLLP connections and hands each message to the handler of its connection source.
 * Its threads are daemons, so they never keep the JVM alive.
 */
public class HL7Receiver
{
    private final HL7ReceiverConfiguration config;
    private final HL7ReceiverListener listener;
    private final Set<Socket> connections = Collections.synchronizedSet(new HashSet<Socket>());
    private ServerSocket server;

    public HL7Receiver(HL7ReceiverConfiguration config, HL7ReceiverListener listener)
    {
        this.config = config;
        this.listener = listener;
    }

    /**
     * Binds the port and accepts connections on a background thread.
     */
    public void start()
    {
        final ServerSocket listening;
        try
        {
            listening = server = new ServerSocket(config.port);
        }
        catch (IOException e)
        {
            throw new HL7Exception("Cannot listen on port " + config.port + ": " + e.getMessage(), e);
        }
        startThread(() ->
        {
            while (!listening.isClosed())
            {
                try
                {
                    Socket socket = listening.accept();
                    startThread(() -> serve(socket));
                }
                catch (IOException e)
                {
                    if (!listening.isClosed())
                    {
                        HL7Toolkit.log("Listener error: " + e.getMessage());
                        listener.listenerError(new HL7Exception("Accept failed: " + e.getMessage(), e));
                    }
                }
            }
        });
    }

    /**
     * Stops listening; with true also closes every open connection.
     */
    public void stop(boolean closeConnections)
    {
        closeQuietly(server);
        if (closeConnections)
        {
            synchronized (connections)
            {
                for (Socket socket : connections)
                {
                    closeQuietly(socket);
                }
            }
        }
    }

    private void serve(Socket socket)
    {
        HL7ReceiverMessageHandler handler = listener.getMessageHandler(socket.getInetAddress().getHostAddress());
        if (handler == null)
        {
            closeQuietly(socket);
            return;
        }
        connections.add(socket);
        handler.connectionEstablished();
        try
        {
            InputStream in = socket.getInputStream();
            for (String message = HL7Toolkit.readFrame(in); message != null; message = HL7Toolkit.readFrame(in))
            {
                HL7Toolkit.log("Received: " + message);
                String answer = handler.messageReceived(message);
                if (answer == null)
                {
                    throw new IOException("The message handler could not process the message");
                }
                HL7Toolkit.writeFrame(socket.getOutputStream(), answer);
                HL7Toolkit.log("Response: " + answer);
            }
            handler.connectionEnded();
        }
        catch (IOException e)
        {
            if (socket.isClosed())
            {
                handler.connectionEnded();
            }
            else
            {
                HL7Toolkit.log("Receiver error: " + e.getMessage());
                handler.receiverError(new HL7Exception(e.getMessage(), e));
            }
        }
        finally
        {
            connections.remove(socket);
            closeQuietly(socket);
        }
    }

    private static void startThread(Runnable task)
    {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    private static void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (IOException e)
        {
            // already closed
        }
    }
}
