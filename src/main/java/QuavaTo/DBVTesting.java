package QuavaTo;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DBV (Dollar Bill Validator / note acceptor) tester.
 *
 * Serial settings: 9600 baud, 7 data bits, even parity, 1 stop bit.
 *
 * Message layout:
 *   Master -> Slave (host -> device), 8 bytes:
 *     [0]   0x02  STX
 *     [1]   0x08  length
 *     [2]   0x10 | toggle
 *     [3]   bill enable mask  (bit 0 = bill1 ... bit 6 = bill7)
 *     [4]   control flags  (0x10 always set, 0x20=stack, 0x40=return)
 *     [5]   0x00
 *     [6]   0x03  ETX
 *     [7]   checksum (XOR of [1]..[5])
 *
 *   Slave -> Master (device -> host), 11 bytes:
 *     [3]   state flags  (bit0=idle, bit1=accepting, bit2=escrowed,
 *                          bit3/bit4=stacked, bit5=returning, bit6=returned)
 *     [4]   error flags  (bit0=cheated, bit1=rejected, bit2=jammed,
 *                          bit3=full, bit4=cassette)
 *     [5]   bit0=power up, bit1=invalid command, bit2=failure,
 *           bits 3-5 = bill value
 *     [10]  checksum (XOR of [1]..[8])
 */
public class DBVTesting implements Runnable, SerialPortDataListener {

    private boolean debug = true;

    private SerialPort serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;

    private Thread readThread;

    static boolean outputBufferEmptyFlag = false;

    // -------------------------------------------------------------------------
    // Bill enable flags
    // index 1-7 sets the matching bit of the bill enable mask
    // (index 0 is unused)
    // -------------------------------------------------------------------------
    public byte[] bill = new byte[8];

    // -------------------------------------------------------------------------
    // State flags, read from slave messages
    // -------------------------------------------------------------------------
    public byte idling, accepting, escrowed, stacking, stacked;
    public byte returning, returned, cheated, rejected, jammed;
    public byte full, cassette, power, invalid, failure;

    public volatile boolean addCredit;
    public volatile boolean okToStackBill   = false;
    public static volatile int totalCredit  = 0;
    /**
     * This flag is static, so it is shared by every instance. Clearing it, or setting
     * rejectBillNow, makes the next command ask for a return instead of a stack.
     */
    public static volatile boolean acceptBillsNow = true;
    public static volatile boolean returnedBill   = false;
    public static volatile boolean rejectBillNow  = false;
    public volatile int escrowedCount       = 0;
    /**
     * Reaching this count makes the next command ask for a return and resets the count to 0.
     */
    public final  int maxEscrowCount        = 20;
    public volatile String lastMessage      = "";

    public byte credit, lastCredit;

    // -------------------------------------------------------------------------
    // Outgoing command: 8 bytes
    //   [0]=STX  [1]=length  [2]=toggle  [3]=bill mask
    //   [4]=control flags  [5]=pad  [6]=ETX  [7]=checksum
    // -------------------------------------------------------------------------
    public byte[] master = new byte[8];

    // Incoming reply: 11 bytes
    public byte[] slave = new byte[11];

    /**
     * toggle is only ever 0 or 1, and alternate flips it.
     */
    public byte toggle, csum, temp, errorFlag, delay;

    // -------------------------------------------------------------------------
    // Initialise output stream
    // -------------------------------------------------------------------------
    public void initwritetoport() {
        try {
            outputStream = serialPort.getOutputStream();
        } catch (Exception e) {
            System.out.println("DBVTesting: cannot open output stream: " + e);
        }
    }

    // -------------------------------------------------------------------------
    // Build and send an 8-byte master command
    // -------------------------------------------------------------------------
    public void writetoport() {
        try {
            master[0] = 0x02;           // STX
            master[1] = 0x08;           // length
            // Bit 0 carries the toggle. It flips after each good reply and stays the same after a
            // bad one.
            master[2] = (byte)(0x10 | toggle);  // toggle bit + fixed 0x10

            // Bill enable mask — one bit per denomination (bills 1-7)
            master[3] = 0x00;
            // bill[i] sets bit i-1, and only a value of exactly 1 counts. The defaults give 0x1F,
            // and all seven enabled gives 0x7F.
            for (int i = 1; i <= 7; i++) {
                if (bill[i] == 1)
                    master[3] |= (1 << (i - 1));
            }

            // Control flags
            master[4] = 0x10;
            if (escrowed == 1) {
                // The order sets priority: the count limit first, then reject, then stack. Each
                // request flag is cleared once it is sent, so it goes out in one command only.
                // With none set, 0x10 goes out alone.
                if (escrowedCount >= maxEscrowCount) {
                    master[4] |= 0x40;  // return bill
                    escrowedCount = 0;
                } else if (!acceptBillsNow || rejectBillNow) {
                    master[4] |= 0x40;  // reject/return bill
                    rejectBillNow = false;
                } else if (okToStackBill) {
                    master[4] |= 0x20;  // stack bill
                    okToStackBill = false;
                }
            }

            master[5] = 0x00;           // pad
            master[6] = 0x03;           // ETX
            // The checksum covers [1]..[5], not STX, ETX or itself. Defaults with toggle 0 give
            // 0x08^0x10^0x1F^0x10^0x00 = 0x17. No byte reaches 0x80, which the 7-bit framing
            // needs.
            master[7] = (byte)(master[1] ^ master[2] ^ master[3] ^ master[4] ^ master[5]);

            for (int i = 0; i < 8; i++)
                outputStream.write(master[i]);

            if (debug)
                System.out.println("Wrote to port: " + bytesToHex(master));

        } catch (IOException e) {
            System.out.println("DBVTesting write error: " + e);
        }
    }

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------
    public DBVTesting(String portName) {
        // Enable bills 1-5 by default
        bill[0] = 0;
        bill[1] = 1;
        bill[2] = 1;
        bill[3] = 1;
        bill[4] = 1;
        bill[5] = 1;
        bill[6] = 0;
        bill[7] = 0;

        System.out.println("Opening port: " + portName);
        serialPort = SerialPort.getCommPort(portName);

        // The port list helps pick a valid name. The constructor then returns with no streams and
        // no poll thread.
        if (!serialPort.openPort()) {
            System.out.println("**ERROR: Could not open port " + portName);
            System.out.println("Available ports:");
            for (SerialPort p : SerialPort.getCommPorts())
                System.out.println("  " + p.getSystemPortName() + " - " + p.getDescriptivePortName());
            return;
        }

        // 9600 baud, 7 data bits, 1 stop bit, even parity
        serialPort.setComPortParameters(9600, 7, SerialPort.ONE_STOP_BIT, SerialPort.EVEN_PARITY);
        // Non-blocking reads return at once with whatever bytes are waiting.
        serialPort.setComPortTimeouts(SerialPort.TIMEOUT_NONBLOCKING, 0, 0);
        // serialEvent runs on the library's event thread, apart from the poll thread, and the
        // request flags pass between the two.
        serialPort.addDataListener(this);

        inputStream  = serialPort.getInputStream();
        outputStream = serialPort.getOutputStream();

        System.out.println("Port opened: " + portName);

        readThread = new Thread(this, "DBVTestingThread");
        // This is a daemon thread, so it does not keep the JVM alive. main sleeps so that polling
        // continues.
        readThread.setDaemon(true);
        readThread.start();
    }

    // -------------------------------------------------------------------------
    // SerialPortDataListener
    // -------------------------------------------------------------------------
    @Override
    public int getListeningEvents() {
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

    // -------------------------------------------------------------------------
    // Send loop — poll the DBV every 500ms
    // -------------------------------------------------------------------------
    @Override
    public void run() {
        initwritetoport();
        try {
            // writetoport catches write errors itself, so only an interrupt or another exception
            // ends this loop.
            while (true) {
                writetoport();
                Thread.sleep(500);
            }
        } catch (Exception e) {
            System.out.println("DBVTesting run thread ended: " + e);
        }
    }

    // -------------------------------------------------------------------------
    // Process a received slave reply message
    // Bill value is held in bits 3-5 of slave[5]
    // -------------------------------------------------------------------------
    private void processSlaveMessage() {
        errorFlag = 0;

        // XOR of slave[1]..slave[8]. slave[0] and slave[9] are not covered. The error message
        // prints both values as signed bytes.
        csum = (byte)(slave[1] ^ slave[2]);
        for (int n = 3; n < 9; n++)
            csum ^= slave[n];

        if (csum != slave[10]) {
            System.out.println("CHECKSUM ERROR! Expected " + csum + " got " + slave[10]);
            // Two flips leave toggle unchanged, so the next command repeats the last toggle bit.
            alternate();
            alternate();
            return;
        }

        idling    = ((slave[3] & 0x01) == 0x01) ? (byte)1 : (byte)0;
        // The masked value is never negative, so >= 0x01 is a plain non-zero test.
        accepting = ((slave[3] & 0x02) >= 0x01) ? (byte)1 : (byte)0;
        escrowed  = ((slave[3] & 0x04) >= 0x01) ? (byte)1 : (byte)0;
        stacked   = ((slave[3] & 0x08) >= 0x01) ? (byte)1 : (byte)0;
        // Either bit 3 or bit 4 marks stacked. This line keeps the bit-3 result when bit 4 is
        // clear.
        stacked   = ((slave[3] & 0x10) >= 0x01) ? (byte)1 : stacked;   // alt stacked bit
        returning = ((slave[3] & 0x20) >= 0x01) ? (byte)1 : (byte)0;
        returned  = ((slave[3] & 0x40) >= 0x01) ? (byte)1 : (byte)0;

        cheated   = ((slave[4] & 0x01) >= 0x01) ? (byte)1 : (byte)0;
        rejected  = ((slave[4] & 0x02) >= 0x01) ? (byte)1 : (byte)0;
        jammed    = ((slave[4] & 0x04) >= 0x01) ? (byte)1 : (byte)0;
        full      = ((slave[4] & 0x08) >= 0x01) ? (byte)1 : (byte)0;
        cassette  = ((slave[4] & 0x10) >= 0x01) ? (byte)1 : (byte)0;

        power     = ((slave[5] & 0x01) >= 0x01) ? (byte)1 : (byte)0;
        invalid   = ((slave[5] & 0x02) >= 0x01) ? (byte)1 : (byte)0;
        failure   = ((slave[5] & 0x04) >= 0x01) ? (byte)1 : (byte)0;

        // Bits 3-5 hold the bill value, so slave[5] = 0x19 gives 0x18 and credit 5, and also sets
        // power. The value 100 for 0x38 still fits in a byte.
        temp   = (byte)(slave[5] & 0x38);
        credit = 0;
        if      (temp == 0x00) credit = 0;
        else if (temp == 0x08) credit = 1;
        else if (temp == 0x10) credit = 2;
        else if (temp == 0x18) credit = 5;
        else if (temp == 0x20) credit = 10;
        else if (temp == 0x28) credit = 20;
        else if (temp == 0x30) credit = 50;
        else if (temp == 0x38) credit = 100;

        // Log state
        if (idling    == 1) System.out.println("State: IDLING");
        if (accepting == 1) System.out.println("State: ACCEPTING");
        if (escrowed  == 1) {
            System.out.println("State: ESCROWED  credit=$" + credit);
            // This makes the next command ask for a stack, unless a return or reject takes
            // priority.
            okToStackBill = true;
        }
        if (stacked   == 1) System.out.println("State: STACKED");
        if (returning == 1) System.out.println("State: RETURNING");
        if (returned  == 1) System.out.println("State: RETURNED");
        if (rejected  == 1) System.out.println("State: REJECTED");
        if (cheated   == 1) System.out.println("State: CHEATED!");
        if (jammed    == 1) System.out.println("State: JAMMED!");
        if (full      == 1) System.out.println("State: CASSETTE FULL!");
        if (power     == 1) System.out.println("State: POWERING UP");
        if (invalid   == 1) System.out.println("State: INVALID COMMAND");
        if (failure   == 1) System.out.println("State: FAILURE!");

        if (debug) {
            System.out.println("Raw: " + bytesToHex(slave));
        }

        alternate();
    }

    private void alternate() {
        toggle = (toggle == (byte)0x00) ? (byte)0x01 : (byte)0x00;
    }

    // -------------------------------------------------------------------------
    // Helper
    // -------------------------------------------------------------------------
    static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < b.length; i++) {
            if (i > 0) sb.append(' ');
            // A negative byte still prints as two digits, for example -1 as FF, because %X formats
            // a Byte as unsigned.
            sb.append(String.format("%02X", b[i]));
        }
        sb.append(']');
        return sb.toString();
    }

    // -------------------------------------------------------------------------
    // Main — lists ports, opens the requested one (default COM1)
    // -------------------------------------------------------------------------
    public static void main(String[] args) {
        // The first argument is the port name. With no arguments, COM1 is tried.
        String portName = args.length > 0 ? args[0] : "COM1";

        System.out.println("DBV Tester — jSerialComm — port: " + portName);
        System.out.println("Available ports:");
        for (SerialPort p : SerialPort.getCommPorts())
            System.out.println("  " + p.getSystemPortName() + " - " + p.getDescriptivePortName());

        new DBVTesting(portName);

        // Keep main alive
        try { Thread.sleep(Long.MAX_VALUE); }
        catch (InterruptedException e) { System.out.println("Interrupted."); }
    }
}
