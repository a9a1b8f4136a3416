/*
 * Drives a bill validator over a serial port: a daemon thread sends an 8-byte command every 500
 * ms, and the port's data listener decodes each 11-byte reply. Commands carry a bill enable mask
 * from bill[1..7], a toggle bit, and stack or return flags chosen from the last decoded state.
 * Each valid reply updates the state bytes and credit, sets okToStackBill when a bill is in
 * escrow, and flips toggle for the next command. The reply path and the polling thread share
 * escrowed, okToStackBill and toggle.
 */
package QuavaTo;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBVProcessor implements Runnable, SerialPortDataListener {

    private boolean debug = true;
    private SerialPort serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Thread readThread;

    // Bill state flags
    public byte[] bill = new byte[8];
    /**
     * Each flag holds 0 or 1; processSlaveMessage sets idling, accepting, escrowed, stacked,
     * returning, returned, rejected and jammed from each valid reply.
     */
    public byte allow, idling, accepting, escrowed, stacking, stacked,
                returning, returned, cheated, rejected, jammed, full,
                cassette, power, invalid, failure;

    public volatile boolean addCredit;
    public volatile boolean okToStackBill = false;
    /**
     * These statics are shared by every instance; writetoport reads acceptBillsNow and
     * rejectBillNow when deciding what to do with an escrowed bill.
     */
    public static volatile int totalCredit = 0;
    public static volatile boolean acceptBillsNow = true;
    public static volatile boolean returnedBill = false;
    public static volatile boolean rejectBillNow = false;
    public volatile int escrowedCount = 0;
    public final int maxEscrowCount = 20;
    public static volatile int runningCreditTotal = 0;
    public volatile String lastMessage = "";

    public byte credit, lastCredit;

    /**
     * master is the outgoing 8-byte command and slave the incoming 11-byte reply, reused for every
     * message.
     */
    public byte[] master = new byte[8];
    public byte[] slave = new byte[11];
    /**
     * toggle is 0 or 1 and goes into bit 0 of master[2].
     */
    public byte toggle, csum, temp, errorFlag, delay;

    // -----------------------------------------------------------------------
    // Initialise output stream
    // -----------------------------------------------------------------------
    public void initwritetoport() {
        try {
            outputStream = serialPort.getOutputStream();
        } catch (Exception e) {
            System.out.println("DBV: could not open output stream: " + e);
        }
    }

    // -----------------------------------------------------------------------
    // Write command to DBV
    // -----------------------------------------------------------------------
    public void writetoport() {
        // With bills 1-5 enabled and toggle 0, master[2]=0x10, master[3]=0x1F, master[4]=0x10, so
        // the checksum is 0x08^0x10^0x1F^0x10^0x00 = 0x17.
        try {
            master[0] = 0x02;
            master[1] = 0x08;
            master[2] = (byte)(0x10 | toggle);

            master[3] = 0x00;
            // bill[i] set to 1 sets bit i-1 of the mask; bill[0] is not read.
            if (bill[1] == 1) master[3] |= 0x01;
            if (bill[2] == 1) master[3] |= 0x02;
            if (bill[3] == 1) master[3] |= 0x04;
            if (bill[4] == 1) master[3] |= 0x08;
            if (bill[5] == 1) master[3] |= 0x10;
            if (bill[6] == 1) master[3] |= 0x20;
            if (bill[7] == 1) master[3] |= 0x40;

            master[4] = 0x10;
            // For an escrowed bill, checks run in order: the escrow count limit returns it and
            // resets the count, then a paused or rejecting state returns it, and only then does a
            // pending stack request stack it. Each request flag is cleared once used, so it is
            // sent only once.
            if (escrowed == 1) {
                if (escrowedCount >= maxEscrowCount) {
                    master[4] |= 0x40;
                    escrowedCount = 0;
                } else if (!acceptBillsNow || rejectBillNow) {
                    master[4] |= 0x40;
                    rejectBillNow = false;
                } else if (okToStackBill) {
                    master[4] |= 0x20;
                    okToStackBill = false;
                }
            }

            master[5] = 0x00;
            master[6] = 0x03;
            // STX, ETX and the checksum byte itself are not part of the XOR.
            master[7] = (byte)(master[1] ^ master[2] ^ master[3] ^ master[4] ^ master[5]);

            for (int i = 0; i < 8; i++)
                outputStream.write(master[i]);

            if (debug)
                System.out.println("Wrote to port: " + DBVTesting.bytesToHex(master));

        } catch (IOException e) {
            System.out.println("DBV write error: " + e);
        }
    }

    // -----------------------------------------------------------------------
    // Constructor — port string e.g. "COM5" or "/dev/ttyS0"
    // -----------------------------------------------------------------------
    public DBVProcessor(String portName) {
        bill[0] = 0; bill[1] = 1; bill[2] = 1; bill[3] = 1; bill[4] = 1;
        bill[5] = 1; bill[6] = 0; bill[7] = 0;

        serialPort = SerialPort.getCommPort(portName);
        // If the port fails to open, no streams or thread are set up, so nothing is ever polled.
        if (!serialPort.openPort()) {
            System.out.println("**DBV COMM PORT ERROR! - port " + portName + " not found.");
            return;
        }

        serialPort.setComPortParameters(9600, 7, SerialPort.ONE_STOP_BIT, SerialPort.EVEN_PARITY);
        // Non-blocking reads let serialEvent check available() and return at once instead of
        // waiting.
        serialPort.setComPortTimeouts(SerialPort.TIMEOUT_NONBLOCKING, 0, 0);
        serialPort.addDataListener(this);

        inputStream  = serialPort.getInputStream();
        outputStream = serialPort.getOutputStream();

        // A daemon thread does not keep the JVM alive, so a caller must keep its own thread
        // running for polling to continue.
        readThread = new Thread(this, "DBVTester");
        readThread.setDaemon(true);
        readThread.start();
        System.out.println("DBV connected on " + portName);
    }

    @Override
    public int getListeningEvents() {
        // Only data-available events are requested, so serialEvent sees no other event types from
        // the library.
        return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
    }

    @Override
    public void serialEvent(SerialPortEvent event) {
        if (event.getEventType() != SerialPort.LISTENING_EVENT_DATA_AVAILABLE) return;
        try {
            // Each read overwrites slave, so only the last reply read is checked. Fewer than 11
            // waiting bytes are left for a later event, and nothing is checked until then.
            if (inputStream.available() < 11) return;
            while (inputStream.available() > 10) {
                inputStream.read(slave);
            }
            processSlaveMessage();
        } catch (IOException e) {
            // ignore
        }
    }

    @Override
    public void run() {
        // run fetches the output stream again before the first write; any exception, such as an
        // interrupt during sleep, ends polling with no message.
        initwritetoport();
        try {
            while (true) {
                writetoport();
                Thread.sleep(500);
            }
        } catch (Exception e) {
            // stop polling
        }
    }

    // -----------------------------------------------------------------------
    // Process slave message
    // -----------------------------------------------------------------------
    private void processSlaveMessage() {
        errorFlag = 0;

        // XOR of slave[1] through slave[8], compared with slave[10]; slave[9] is not included.
        csum = (byte)(slave[1] ^ slave[2]);
        for (int n = 3; n < 9; n++)
            csum ^= slave[n];

        if (csum != slave[10]) {
            System.out.println("DBV checksum error!");
            // Two flips leave toggle unchanged, so the next command repeats the same toggle value
            // after a bad reply.
            alternate();
            alternate();
            return;
        }

        idling      = ((slave[3] & 0x01) == 0x01)  ? (byte)1 : (byte)0;
        accepting   = ((slave[3] & 0x02) >= 0x01)   ? (byte)1 : (byte)0;
        escrowed    = ((slave[3] & 0x04) >= 0x01)   ? (byte)1 : (byte)0;
        stacked     = ((slave[3] & 0x08) >= 0x01)   ? (byte)1 : (byte)0;
        returning   = ((slave[3] & 0x20) >= 0x01)   ? (byte)1 : (byte)0;
        returned    = ((slave[3] & 0x40) >= 0x01)   ? (byte)1 : (byte)0;
        rejected    = ((slave[4] & 0x02) >= 0x01)   ? (byte)1 : (byte)0;
        jammed      = ((slave[4] & 0x04) >= 0x01)   ? (byte)1 : (byte)0;

        // Bits 3-5 give the bill value: slave[5]=0x1B masks to 0x18, giving credit 5; 0x00 or 0x38
        // leave credit 0.
        temp   = (byte)(slave[5] & 0x38);
        credit = 0;
        if      (temp == 0x08) credit = 1;
        else if (temp == 0x10) credit = 2;
        else if (temp == 0x18) credit = 5;
        else if (temp == 0x20) credit = 10;
        else if (temp == 0x28) credit = 20;
        else if (temp == 0x30) credit = 50;

        if (accepting == 1) System.out.println("Accepting");
        // Setting okToStackBill here makes the next writetoport send the stack flag, unless a
        // return takes priority.
        if (escrowed  == 1) { System.out.println("Escrowed. Credit=$" + credit); okToStackBill = true; }
        if (stacked   == 1) System.out.println("Stacked");
        if (rejected  == 1) System.out.println("Rejected");
        if (returning == 1) System.out.println("Returning");
        if (returned  == 1) System.out.println("Returned");
        if (jammed    == 1) System.out.println("JAMMED!");

        // Flipping only after a valid reply makes the next command carry the other toggle value.
        alternate();
    }

    private void alternate() {
        toggle = (toggle == (byte)0x00) ? (byte)0x01 : (byte)0x00;
    }
}
