package QuameTo.Core.DBV;

import QuameTo.Core.ServerComm;
import QuameTo.Main;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Polls the bill validator over a serial port (9600 baud, 7 data bits).
 */
public class DBVProcessor implements Runnable, SerialPortDataListener
{

    ServerComm sc; // used to communicate with the server
    private boolean debug = true; // used for local debugging
    private SerialPort serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;
    private java.lang.Thread readThread;

    //
    // variables
    //
    public byte bill[] = new byte[8]; // capable of setting any of the bill types -- first [0] is not used
    /**
     * Status flags hold 0 or 1 and are set from each checksum-valid reply in processSlaveMessage.
     */
    public byte allow, idling, accepting, escrowed, stacking, stacked,
            returning, returned, cheated, rejected, jammed,
            full, cassette, power, invalid, failure;

    public volatile boolean addCredit; // used to flag to add credit
    public volatile boolean okToStackBill= false;
    /**
     * Static, so every DBVProcessor and any other class share one credit total.
     */
    public static volatile int totalCredit = 0; // accumulated credit total
    
    public static volatile boolean acceptBillsNow = true; // used to flag that a bill may be escrowed
    public static volatile boolean returnedBill = false; // only active when acceptBillNow is false
    public static volatile boolean rejectBillNow = false;
    public volatile int escrowedCount = 0;
    /**
     * escrowedCount rises once per reply with the escrow bit set. At this count the next frame
     * asks for the bill back and the count restarts at 0.
     */
    public final int maxEscrowCount = 20;   // the number of times to count a credit update (stay escrowed)
    public static volatile int runningCreditTotal = 0;
    public volatile String lastMessage="";  // used to flag if last message was escrow, or similar
    public byte credit, lastCredit;
    /**
     * master is the 8-byte frame sent to the validator. slave holds one 11-byte reply, with its
     * checksum in byte 10.
     */
    public byte[] master = new byte[8], slave = new byte[11];
    public byte toggle, csum, temp, errorFlag;
    public double t1;
    public byte delay;

    public void initwritetoport()
    {
        //
        // get the serial output stream
        //
        try
        {
            outputStream = serialPort.getOutputStream();
        } catch (Exception e)
        {
            System.out.println("DBV: could not open output stream: " + e);
        }
    }

    /**
     * Builds and sends one 8-byte frame: STX, length, toggle, enable mask, command, 0, ETX,
     * checksum.
     */
    public void writetoport()
    {

        try
        {
            //
            // build outgoing master message
            //
            master[0] = 0x02; // STX
            master[1] = 0x08; //  8 characters
            // The low bit carries toggle. alternate() flips it after each good reply, so a
            // checksum error leaves it unchanged and the same toggle goes out again.
            master[2] = (byte) (0x10 | toggle);  // toggle A/B
            master[3] = 0; // bill enable mask
            // bill[n] set to 1 enables mask bit n-1. With the constructor's defaults (1-5 on) the
            // mask is 0x1F.
            if (bill[1] == 1)
            {
                master[3] |= 1;
            }
            if (bill[2] == 1)
            {
                master[3] |= 2;
            }
            if (bill[3] == 1)
            {
                master[3] |= 4;
            }
            if (bill[4] == 1)
            {
                master[3] |= 8;
            }
            if (bill[5] == 1)
            {
                master[3] |= 0x10;
            }
            if (bill[6] == 1)
            {
                master[3] |= 0x20;
            }
            if (bill[7] == 1)
            {
                master[3] |= 0x40;
            }

            // Base command 16. Bit 32 (stack) or bit 64 (return) is OR'd in below, giving 0x30 or
            // 0x50.
            master[4] = 16;  // enable and escrow all bills

            if (escrowed == 1)
            { // still have a bill escrowed?
                // The escrow timeout is checked first, so a timed-out bill is returned even when
                // stacking was approved.
                if (escrowedCount >= maxEscrowCount)
                { // the bill has been escrowed for too long
                    master[4] |= 64;   // return the bill
                    escrowedCount = 0; // reset
                } 
                else
                {
                    if (acceptBillsNow == true && rejectBillNow == false)
                    {   
                        if (okToStackBill)
                        { // the credits went through
                            master[4] |= 32;   // stack the bill
                            // Cleared once used, so each server approval sends exactly one stack
                            // command.
                            okToStackBill= false;
                        }
                    } 
                    else
                    {     // otherwise return the bill
                        master[4] |= 64;
                        // One-shot: a single return command per rejection request.
                        rejectBillNow = false;   // clear flag
                    }
                }
            }

            master[5] = 0; // no reset

            master[6] = 0x03; // ETX

            //
            // perform checksum calculation 
            //
            byte csum = (byte) (master[1] ^ master[2]);
            csum ^= master[3];
            csum ^= master[4];
            csum ^= master[5];

            //
            // add data to the message 
            //
            master[7] = csum;
         
            //
            // write data to port
            //
            for (int i = 0; i < 8; i++)
            {
                outputStream.write(master[i]);
            }
        } catch (IOException e)
        {
            System.out.println("DBV write error: " + "" + e);
        }
    }

    /*
     * Constructor for DBVProcessor
     *
     * @param commPort name of the serial port the validator is attached to
     * @param sc server connection used to post credits and report errors
     */
    public DBVProcessor(String commPort, ServerComm sc)
    {
        /*init the message processor with a reference to communicate with the server*/
        this.sc = sc;
        
        // Index 0 is unused, so bill[n] lines up with mask bit n-1.
        bill[0]=0; // filler all messages are indexed at 1-7 ($1 to $100)
        bill[1]=1; 
        bill[2]=1; 
        bill[3]=1; 
        bill[4]=1; 
        bill[5]=1; 
        bill[6]=0; 
        bill[7]=0; 
        serialPort = SerialPort.getCommPort(commPort);
        // When the port will not open, DBV is disabled in the config, the server is told, and the
        // constructor returns before the polling thread starts, so no frames are ever sent.
        if (!serialPort.openPort())
        {
            System.out.println("**DBV COMM PORT ERROR! - port " + commPort + " not found.");
            Main.config.enableDBV = false;
            sc.notifyServerOfKioskError(Main.config.kioskID, "BADDBVPORT");
            Main.dbvProcessor = null;
            return;
        }
        

        // 9600 baud, 7 data bits, 1 stop bit, even parity.
        serialPort.setComPortParameters(9600, 7, SerialPort.ONE_STOP_BIT, SerialPort.EVEN_PARITY);
        // Non-blocking reads return only the bytes already received.
        serialPort.setComPortTimeouts(SerialPort.TIMEOUT_NONBLOCKING, 0, 0);
        serialPort.addDataListener(this);
        inputStream = serialPort.getInputStream();
        outputStream = serialPort.getOutputStream();
        readThread = new java.lang.Thread(this, "DBVProcessor");
        // Daemon thread, so polling does not keep the JVM running.
        readThread.setDaemon(true);
        readThread.start();
    }

    @Override
    public int getListeningEvents()
    {
        return serialPort.LISTENING_EVENT_DATA_AVAILABLE;
    }

    @Override
    public void serialEvent(SerialPortEvent se)
    {
        if (se.getEventType() != SerialPort.LISTENING_EVENT_DATA_AVAILABLE)
        {
            return;
        }
        try
        {
            // Reads in 11-byte chunks while a full reply is waiting. Each read overwrites slave,
            // so only the last chunk is parsed; with no full reply waiting nothing is parsed.
            if (inputStream.available() < 11)
            {
                return;
            }
            while (inputStream.available() > 10)
            {
                inputStream.read(slave);
            }
            processSlaveMessage();
        } catch (IOException e)
        {
        }
    }

    //
    // main method to start a run instance
    //
    @Override
    public void run()
    {
        initwritetoport();
        try
        {
            // Polls every 500 ms. With enableDBV off it only sleeps and resumes sending once
            // re-enabled. Any exception ends the loop and the thread.
            while (true)
            {

                if (Main.config.enableDBV)
                {
                    writetoport();
                }

                // slow this process down -- it will flood the serial port
                // if it runs too fast.
                java.lang.Thread.sleep(500);
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Validates the reply, updates the status flags and credit, and decides whether credit goes
     * into totalCredit. Runs on the serial listener thread.
     */
    private void processSlaveMessage()
    {
        //
        // determine errors
        //
        errorFlag = 0;

        //
        // perform checksum calculation on incoming slave message
        //
        csum = (byte) (slave[1] ^ slave[2]);
        // Bytes 1-8 are XOR'd; byte 9 is not part of the checksum.
        for (int i = 3; i < 9; i++)
        {
            csum ^= slave[i];
        }

        //
        // comparison of calculated checksum to received checksum
        //
        if (csum != slave[10])
        {
            errorFlag = 2; // checksum error
            System.out.println("DBV checksum error on read!");
            // Two flips cancel out, so the toggle stays as it was. Flags and credit keep their
            // previous values.
            alternate();
            alternate();
            return;
        }

        //
        // parse slave data
        if ( (slave[3] & 1) == 1) {  idling = 1; } else { idling = 0; }
        if ( (slave[3] & 2) >= 1) { accepting = 1; } else { accepting = 0; }
        if ( (slave[3] & 4) >= 1) { escrowed = 1;  } else { escrowed = 0; }
        if ( (slave[3] & 8) >= 1) { stacked = 1;   } else { stacked = 0;  }
        if ( (slave[3] & 16) >= 1) { stacked = 1;   } else {  }
        if ( (slave[3] & 32) >= 1) { returning = 1;} else { returning = 0;}
        if ( (slave[3] & 64) >= 1) { returned = 1; } else { returned = 0; }
        if ( (slave[4] & 1) >= 1) { cheated = 1;  } else { cheated = 0;  }
        if ( (slave[4] & 2) >= 1) { rejected = 1;  } else { rejected = 0;  }
        if ( (slave[4] & 4) >= 1) { jammed = 1;    } else { jammed = 0;    }
        if ( (slave[4] & 8) >= 1) { full = 1;      } else { full = 0;      }
        if ( (slave[4] & 16) >= 1) { cassette = 1; } else { cassette = 0; }
        if ( (slave[5] & 1) >= 1) { power = 1;     } else { power = 0;     }
        if ( (slave[5] & 2) >= 1) { invalid = 1;   } else { invalid = 0;   }
        if ( (slave[5] & 4) >= 1) { failure = 1;   } else { failure = 0;   }

        // Mask 56 keeps bits 3-5, giving 8, 16, ... 56, which map to 1, 2, 5, 10, 20, 50, 100.
        // Example: slave[5] = 0x18 gives temp 24, credit 5. credit stays 0 while acceptBillsNow is
        // false.
        temp = (byte) (slave[5] & 56); // bits 3-5 hold the denomination
        credit = 0;

        
        //
        // check for no bills at all and stale credit is 0
        //
        if (temp == 0) {
            // no bills included ($0 credit)
            credit = 0;

        //
        // case for each denomination
        //
        } else if (temp == 8 && acceptBillsNow) {
            credit = 1;
        } else if (temp == 16 && acceptBillsNow) {
            credit = 2;
        } else if (temp == 24 && acceptBillsNow) {
            credit = 5;
        } else if (temp == 32 && acceptBillsNow) {
            credit = 10;
        } else if (temp == 40 && acceptBillsNow) {
            credit = 20;
        } else if (temp == 48 && acceptBillsNow) {
            credit = 50;
        } else if (temp == 56 && acceptBillsNow) {
            credit = 100;
        }
    
        //
        // check machine status events
        //
        if (accepting == 1) { // bill found in the tray
            System.out.println("Accepting");
            lastMessage="accepting";
            Main.kiosk.restartTimeoutTimer();
        }

        if (escrowed == 1) {  // bill escrow accepted
            // The server is asked only on the first escrow reply in a row; repeats only raise
            // escrowedCount. If the server refuses, the credit is cleared and the next frame
            // returns the bill.
            if (lastMessage.equals("escrowed") == false)
            { //not a duplicate escrow..
                    System.out.println("Escrowed. Credit: " + credit);
                    if (sc.updateDBVCredits(Main.karaokeSinger.singerHash, credit)) {
                        okToStackBill = true;  // this won't be sent into the machine. but as soon as it is, the bill will be stacked.
                        //also, this flag will only be false in the non normal cases such as communication error, server timeout, invalid credit, etc'
                    }
                    else {
                        totalCredit = 0;
                        lastCredit = 0;
                        rejectBillNow = true;
                    }
            }
            lastMessage="escrowed";
            escrowedCount++; // the number of cycles that the bill has been escrowed
        }

        if (rejected == 1) { // bill rejected
            System.out.println("Rejected");
            lastMessage="rejected";
            escrowedCount = 0;
            Main.kiosk.restartTimeoutTimer();
        }

        if (returning == 1) { // bill return accepted
            System.out.println("Returning");
            lastMessage="returning";
            escrowedCount = 0;
            Main.kiosk.restartTimeoutTimer();
        }

        if (returned == 1) { // bill return accepted
            System.out.println("Returned");
            lastMessage="returned";
            escrowedCount = 0;
            Main.kiosk.restartTimeoutTimer();
        }

        if (invalid == 1) {  // unknown command (invalid data)
            System.out.println("Invalid!");
            lastMessage="invalid";
            escrowedCount = 0;
            Main.kiosk.restartTimeoutTimer();
        }

        if (failure == 1) {  // machine failure
            System.out.println("Failure!");
            lastMessage="failure";
            escrowedCount = 0;
            Main.kiosk.restartTimeoutTimer();
        }

        if (jammed == 1) {   // bill tray jammed
            System.out.println("Jammed");
            lastMessage="jammed";
            escrowedCount = 0;
            Main.kiosk.restartTimeoutTimer();
        }

        // Logged once per run of stacked replies.
        if (stacked == 1) {  // bill stacked
            if (lastMessage.equals("stacked") == false) {
                System.out.println("Stacked");
            }
            lastMessage="stacked";
            escrowedCount = 0;
        }
        
        //used to clear all credits if the dbv reports the bill was returned while bills are not accepted
        if((acceptBillsNow==false)&&(returned==1)){
        	totalCredit=0;
                addCredit=false;
                returnedBill=true;
        }
        
        //
        // MAIN CREDIT MANAGER CODE
        //

        //
        // check to see if the last machine credit message was a bill escrow
        // and that the event is not a reject event or a return event
        //
        if (credit > 0 && returned != 1 && rejected != 1) {
            // Rejected or returned replies never set lastCredit.
            lastCredit = credit;
        }

       //
        // the next message received will have 0 credit, though
        // flag this to allow addition
       //
        if (credit == 0) {
            // Any zero-credit reply arms addCredit. The check below adds lastCredit once and
            // disarms it, and it can fire in the same call.
            addCredit = true;
        }

        //
        // add more credit to the total
        //
        if (addCredit == true && rejected != 1 && returned != 1 && acceptBillsNow==true) {
            totalCredit = totalCredit + lastCredit;
            addCredit = false;
            lastCredit = 0;
        }

        alternate(); // switch toggle

    }

        /**
         * Flips toggle between 0 and 1 for the low bit of master[2].
         */
        private void alternate() {
        if (toggle == 0) {
            toggle = 1;
        } else {
            toggle = 0;
        }
    }
        
    /**
     * Least significant bit first. Example: 0x05 gives "10100000".
     */
    public String byteToBits(byte number){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++)
            sb.append( (number & (1 << i)) != 0 ? "1" : "0");
        return sb.toString();
    }

}
