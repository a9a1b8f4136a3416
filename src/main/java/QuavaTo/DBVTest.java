package QuavaTo;

public class DBVTest {

    public static void main(String[] args) {
        // Opening the port starts the 500 ms poll thread as a daemon thread.
        new DBVProcessor("COM1");   // change port as needed e.g. "/dev/ttyS0"
    }
}
