/*
 * Stand-in for the bill validator device (the DBV on the kiosk's serial port), for running the
 * kiosk and the QuavaTo bench tools without one. It sits on one end of a socat pty pair and answers
 * each 8-byte poll with one 11-byte reply (../shared/devices.md section 2). A dollar value typed on
 * its console (1, 2, 5, 10, 20, 50, 100) is reported escrowed until the host says stack or return.
 * Run: java -cp "target/lib/*" stubs/dbv/BillValidator.java <pty path>
 */
package dbv;

import com.fazecast.jSerialComm.SerialPort;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class BillValidator
{
    static final int IDLE = 0x01, ESCROWED = 0x04, STACKING = 0x08, STACKED = 0x10,
            RETURNING = 0x20, RETURNED = 0x40;
    static final List<Integer> VALUES = List.of(1, 2, 5, 10, 20, 50, 100);

    static int state = IDLE, note = 0; // note: dollar value held, 0 when none

    public static void main(String[] args) throws Exception
    {
        SerialPort port = SerialPort.getCommPort(args[0]);
        if (!port.openPort())
        {
            System.out.println("Cannot open " + args[0]);
            System.exit(1);
        }
        port.setComPortParameters(9600, 7, SerialPort.ONE_STOP_BIT, SerialPort.EVEN_PARITY);
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 0, 0);
        Thread serial = new Thread(() -> serve(port), "poll");
        serial.setDaemon(true);
        serial.start();
        System.out.println("Bill validator on " + args[0] + ". Type a bill (1 2 5 10 20 50 100):");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; )
        {
            int dollars;
            try
            {
                dollars = Integer.parseInt(line.trim());
            } catch (NumberFormatException e)
            {
                dollars = -1;
            }
            synchronized (BillValidator.class)
            {
                if (!VALUES.contains(dollars))
                {
                    System.out.println("No such bill: " + line);
                } else if (state != IDLE)
                {
                    System.out.println("Busy, a bill is in the validator");
                } else
                {
                    note = dollars;
                    state = ESCROWED;
                    System.out.println("$" + dollars + " inserted: escrowed");
                }
            }
        }
    }

    // Reads the host's frames (STX, 7 more bytes) and answers each one with one reply.
    static void serve(SerialPort port)
    {
        byte[] one = new byte[1], frame = new byte[8];
        int n = 0;
        while (port.readBytes(one, 1) == 1)
        {
            if (n == 0 && one[0] != 0x02)
            {
                continue;
            }
            frame[n++] = one[0];
            if (n < 8)
            {
                continue;
            }
            n = 0;
            if ((frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5]) != frame[7])
            {
                System.out.println("Bad frame checksum, not answered");
                continue;
            }
            byte[] reply = reply(frame[2] & 1, frame[4]);
            port.writeBytes(reply, reply.length);
        }
    }

    // The reply to one poll: the current state, then the next state the command leads to.
    static synchronized byte[] reply(int toggle, int command)
    {
        if (state == ESCROWED && (command & 0x20) != 0)
        {
            state = STACKING;
        } else if (state == ESCROWED && (command & 0x40) != 0)
        {
            state = RETURNING;
        }
        int value = state == ESCROWED || state == STACKING || state == STACKED
                ? (VALUES.indexOf(note) + 1) << 3 : 0;
        byte[] r = {0x02, 0x0B, (byte) (0x20 | toggle), (byte) state, 0x10, (byte) value, 0, 0x01,
                0x01, 0x03, 0};
        for (int i = 1; i < 9; i++)
        {
            r[10] ^= r[i];
        }
        String name = switch (state)
        {
            case STACKING -> "stacking";
            case STACKED -> "stacked";
            case RETURNING -> "returning";
            case RETURNED -> "returned";
            default -> null;
        };
        if (name != null)
        {
            System.out.println("$" + note + " " + name);
        }
        state = switch (state)
        {
            case STACKING -> STACKED;
            case RETURNING -> RETURNED;
            case STACKED, RETURNED -> IDLE;
            default -> state;
        };
        return r;
    }
}
