/*
 * Runs the kiosk's DBVProcessor against a separate JVM that plays the bill validator, the two
 * joined by a socat pseudo-terminal pair. start brings up a local venue server with the validator
 * enabled and links the pty ends under a temp directory. It then launches the validator process
 * with its output in a log and points the processor at the kiosk end. Tests type a dollar amount
 * into the validator's stdin, wait for its log to say whether the bill was stacked or returned,
 * and then check the credit balance on the kiosk and on the server.
 */
package QuameTo.Core.DBV;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortEvent;

import QuameTo.Main;
import QuameTo.Core.ServerComm;
import dbv.BillValidator;
import venue.VenueServer;

/** Bills become credits: the kiosk's DBVProcessor on a socat pty pair, the device stand-in on the other end. */
class DBVProcessorTest {

    static VenueServer venue;
    static ServerComm sc;
    static Process socat, device;
    static File dir, deviceLog;

    @BeforeAll
    static void start() throws Exception {
        venue = VenueServer.start(0, "stubs/venue/venue-data.txt");
        venue.trustInThisJvm();
        // Turns the validator on in the config the server sends, so setConfig below loads it as
        // enabled.
        venue.apply("ENABLEDBV=true");
        sc = new ServerComm("localhost", "" + venue.port());
        Main.config.setConfig(sc.requestConfigFromServer());
        dir = Files.createTempDirectory("dbv").toFile();
        deviceLog = new File(dir, "device.log");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/device",
            "pty,raw,echo=0,link=" + dir + "/kiosk").start();
        // socat makes the link names only after it starts, so this waits up to 5 s (50 x 100 ms)
        // for the kiosk end to appear.
        for (int i = 0; i < 50 && !new File(dir, "kiosk").exists(); i++) Thread.sleep(100);
        // Joins the code locations holding BillValidator and jSerialComm into a classpath, so the
        // child JVM can run the validator with its serial library.
        String cp = new File(BillValidator.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + new File(SerialPort.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Uses this JVM's java.home; stderr is merged into the log so every output line can be
        // searched for the outcome.
        device = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, "dbv.BillValidator",
            dir + "/device").redirectErrorStream(true).redirectOutput(deviceLog).start();
        Main.config.dbvPort = dir + "/kiosk";
        Main.dbvProcessor = new DBVProcessor(Main.config.dbvPort, sc);
        // Set once here, so bills are accepted unless a test clears it.
        DBVProcessor.acceptBillsNow = true;
    }

    @AfterAll
    static void stop() {
        // Cleared before the processes end; the last test shows that with it off the processor
        // stops polling.
        Main.config.enableDBV = false;
        Main.dbvProcessor = null;
        device.destroy();
        socat.destroy();
        venue.stop();
        deviceLog.delete();
        dir.delete();
    }

    /** Types the bill at the stand-in and waits (at most 10 s) for it to print the outcome. */
    static void insert(String dollars, String outcome) throws Exception {
        OutputStream console = device.getOutputStream();
        console.write((dollars + "\n").getBytes());
        console.flush();
        // Re-reads the whole log every 100 ms for up to 100 tries; on failure the assertion
        // message carries the full log.
        for (int i = 0; i < 100 && !Files.readString(deviceLog.toPath()).contains(outcome); i++) Thread.sleep(100);
        assertTrue(Files.readString(deviceLog.toPath()).contains(outcome), Files.readString(deviceLog.toPath()));
    }

    @Test
    void aBillIsCreditedByTheServerAndStacked() throws Exception {
        Main.karaokeSinger = sc.getSingerFromName("Carol");
        assertEquals(0, Main.karaokeSinger.getCreditBalanceInt());
        insert("5", "$5 stacked");
        // 5 dollars becomes 500 credits, 100 per dollar, both on the kiosk's singer and in a fresh
        // server lookup.
        assertEquals(500, Main.karaokeSinger.getCreditBalanceInt());
        assertEquals(500, sc.getSingerFromHash(Main.karaokeSinger.singerHash).getCreditBalanceInt());
    }

    @Test
    void aBillTheServerRefusesIsReturned() throws Exception {
        Main.karaokeSinger = sc.getSingerFromName("Nobody Here"); // not known to the server
        // The server cannot credit a name it does not know, so the bill goes back and the balance
        // stays 0.
        insert("10", "$10 returned");
        assertEquals(0, Main.karaokeSinger.getCreditBalanceInt());
    }

    @Test
    void anIdleValidatorGetsPlainPollsAndNoReplyIsReadTwice() throws Exception {
        DBVProcessor dbv = Main.dbvProcessor;
        DBVProcessor.acceptBillsNow = false; // the idle screen, with no bill in the validator
        // Waits past a second so that polls run while acceptBillsNow is cleared.
        Thread.sleep(1200);
        assertEquals(0x10, dbv.master[4]); // no return command while nothing is escrowed
        DBVProcessor.acceptBillsNow = true;
        Main.config.enableDBV = false; // polls stop, so no reply is waiting
        Thread.sleep(1200);
        // Kept to compare after a data event raised by hand.
        byte toggle = dbv.toggle;
        // No new reply is on the port, so handling this event must leave the last reply
        // unprocessed and toggle unchanged.
        dbv.serialEvent(new SerialPortEvent(SerialPort.getCommPort(Main.config.dbvPort), SerialPort.LISTENING_EVENT_DATA_AVAILABLE));
        // Restored before the assertion, so a failure here does not leave polling off.
        Main.config.enableDBV = true;
        assertEquals(toggle, dbv.toggle); // the last reply is not processed again
    }
}
