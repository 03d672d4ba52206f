/*
 * Runs the sample programs through their main methods and checks what they print and the files
 * they write. Input files and maps are written under the working directory first, and read back
 * afterwards. The run helper swaps System.out for a buffer for the length of one task.
 * sendAndReceive starts Receiver on a second thread and waits until port 2301 accepts a
 * connection. It then runs Transmitter on the calling thread, so the output of both programs lands
 * in the same buffer.
 */
package com.zennerel.HL7samples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Runs each sample through its main method, as a user would, and checks what it prints and writes.
 * The working directory is target/run.
 */
public class SamplesTest
{
    /**
     * ADT ends its segments with '\r' and ORU with '\n', so the tests cover both separators; the
     * transmitter test expects ORU to be saved with '\r' in place of each '\n'.
     */
    private static final String ADT = "MSH|^~\\&|LAB|HOSP|EHR|CLINIC|20240101120000||ADT^A01|1|P|2.5.1\r"
            + "PID|1||555||DOE^JOHN\r";
    private static final String ORU = "MSH|^~\\&|LAB|HOSP|EHR|CLINIC|20240101120500||ORU^R01|2|P|2.5.1\n"
            + "PID|1||777||ROE^JANE\n";

    /**
     * Runs the task with System.out captured and returns what it printed.
     */
    private static String run(Task task) throws Exception
    {
        // The original stream is kept so the finally block can restore it even when the task
        // throws; otherwise later output would go into a buffer nobody reads.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try
        {
            task.run();
        }
        finally
        {
            System.setOut(out);
        }
        return buffer.toString();
    }

    private interface Task
    {
        void run() throws Exception;
    }

    private static String write(String name, String text) throws IOException
    {
        Path path = Paths.get(name);
        // toAbsolutePath makes getParent non-null for a bare file name, whose relative path has no
        // parent.
        Files.createDirectories(path.toAbsolutePath().getParent());
        // ISO-8859-1 maps each char to one byte, so read gives back exactly what write stored.
        Files.write(path, text.getBytes(StandardCharsets.ISO_8859_1));
        return name;
    }

    private static String read(String name) throws IOException
    {
        return new String(Files.readAllBytes(Paths.get(name)), StandardCharsets.ISO_8859_1);
    }

    private static void delete(File file)
    {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion there.
        for (int i = 0; children != null && i < children.length; i++)
        {
            delete(children[i]);
        }
        file.delete();
    }

    @Test
    public void messageHandlingBuildsMapsAndReadsBack() throws Exception
    {
        // The working directory is target/run, so two levels up is the project directory.
        String out = run(() -> MessageHandling.main(new String[] {"../../SegmentMap.ini"}));
        assertTrue(out.contains("Mapped message content: MSH|^~\\&|MERGEHL7|MERGE.COM|||20090325100108\r"
                + "PID|1|123456789|123456789||MOUSE^MICKEY\r"), out);
        assertTrue(out.contains("Sending Application = MERGEHL7"), out);
        assertTrue(out.contains("Sending Facility = MERGE.COM"), out);
        assertTrue(out.contains("Family name = MOUSE"), out);
        assertTrue(out.contains("Given name = MICKEY"), out);
        assertTrue(out.contains("Patient name directly from the message: MOUSE^MICKEY"), out);
    }

    @Test
    public void segmentMappingMapsEachMessage() throws Exception
    {
        String input = write("mapping/in.hl7", ADT + "\n" + ORU);
        // Comment and blank lines should be skipped. PID.2 = PID.3 copies 555 into PID.2, and
        // PID.5.2 = MSH.9.1 puts ADT in place of the given name. MSH.5 = clears EHR, which gives
        // "HOSP||CLINIC".
        String map = write("mapping/map.ini", "; comment\n\nPID.2 = PID.3\nPID.5.2 = MSH.9.1\nMSH.5 =\n");
        String out = run(() -> SegmentMapping.main(new String[] {input, map}));
        assertTrue(out.contains("MSH|^~\\&|LAB|HOSP||CLINIC|20240101120000||ADT^A01|1|P|2.5.1\rPID|1|555|555||DOE^ADT\r"), out);
        assertTrue(out.contains("PID|1|777|777||ROE^ORU\r"), out);
        // An indented annotation line from the second message.
        assertTrue(out.contains("    PID.2: 777"), out);
        // The count line must be the last thing printed.
        assertTrue(out.endsWith("Mapped 2 messages" + System.lineSeparator()), out);

        // With only one argument, the program is expected to print its usage.
        assertTrue(run(() -> SegmentMapping.main(new String[] {input})).contains("Usage"));
        String missing = run(() -> SegmentMapping.main(new String[] {input, "mapping/none.ini"}));
        assertTrue(missing.startsWith("Failed to convert messages"), missing);
    }

    @Test
    public void hl7toRtfWritesOneDocumentPerMessage() throws Exception
    {
        // No separator is needed between the two messages, because a line starting with MSH begins
        // a new message.
        String input = write("rtf/in.hl7", ADT + ORU);
        assertTrue(run(() -> HL7toRTF.main(new String[] {input})).contains("Converted 2 messages"));
        // Output names are the input name plus the message number and ".rtf", for example
        // rtf/in.hl71.rtf.
        String first = read(input + "1.rtf");
        String second = read(input + "2.rtf");
        assertTrue(first.startsWith("{\\rtf1") && first.trim().endsWith("}"), first);
        // The backslash in the encoding characters must come out doubled for RTF, and segment
        // lines in bold.
        assertTrue(first.contains("MSH.2: ^~\\\\&\\par") && first.contains("{\\b PID}\\par"), first);
        assertTrue(first.contains("DOE^JOHN") && !first.contains("ROE"), first);
        assertTrue(second.contains("ROE^JANE") && second.contains("ORU^R01"), second);
    }

    @Test
    public void transmitterSendsFilesToReceiver() throws Exception
    {
        // Leftovers from an earlier run are removed so the file counts below start from zero.
        for (String dir : new String[] {"Send", "Received", "SentMessages", "hl7Transmitter.log"})
        {
            delete(new File(dir));
        }
        write("Send/two.hl7", ADT + ORU);
        write("Send/bad.hl7", "MSH|^~\\&|LAB|HOSP|||||../x^A01|3\r");
        String out = sendAndReceive("2", "2");

        String[] received = new File("Received").list();
        assertEquals(2, received.length, out);
        String saved = read("Received/" + received[0]) + read("Received/" + received[1]);
        // The two files may be listed in either order, so their contents are joined before the
        // check.
        assertTrue(saved.contains(ADT) && saved.contains(ORU.replace('\n', '\r')), saved);
        assertTrue(out.contains("Received ADT message from 127.0.0.1") && out.contains("Trigger Event:       R01"), out);
        assertTrue(out.contains("Message sent, response") && out.contains("Failed to send message"), out);
        assertEquals(0, new File(".").list((dir, name) -> name.startsWith("x_")).length);
        assertEquals(2, new File("SentMessages").list().length);
        assertEquals(0, new File("Send").list().length);
        assertTrue(read("hl7Transmitter.log").contains("Sent: MSH"));

        // two messages saved between two of the Receiver's checks step past a count of 1
        write("Send/more.hl7", ADT + ORU);
        // After the second round, Received should hold 4 files, the 2 from before plus 2 new ones.
        sendAndReceive("1", "1");
        assertEquals(4, new File("Received").list().length);
    }

    /**
     * Runs Receiver and Transmitter with the given counts and returns what they printed once both have
     * stopped.
     */
    private static String sendAndReceive(String receiverCount, String transmitterCount) throws Exception
    {
        InputStream in = System.in;
        // An empty stdin makes any read from System.in see end of stream at once instead of
        // blocking the test.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        String out = run(() ->
        {
            Thread receiver = new Thread(() ->
            {
                try
                {
                    Receiver.main(new String[] {receiverCount});
                }
                catch (Exception e)
                {
                    // An exception here ends only this thread; the test notices it through the
                    // assertions on output and isAlive.
                    throw new RuntimeException(e);
                }
            });
            receiver.start();
            // This tries up to 50 times, 100 ms apart, so it waits about 5 s in all for the
            // Receiver to bind. Each probe connection is closed at once without sending a frame.
            for (int i = 0; i < 50; i++)
            {
                try (Socket probe = new Socket("localhost", 2301))
                {
                    break;
                }
                catch (IOException e)
                {
                    Thread.sleep(100);
                }
            }
            Transmitter.main(new String[] {transmitterCount});
            // Waits up to 20 s for the Receiver to stop; a Receiver that is still alive fails the
            // test.
            receiver.join(20000);
            assertFalse(receiver.isAlive());
        });
        System.setIn(in);
        return out;
    }
}
