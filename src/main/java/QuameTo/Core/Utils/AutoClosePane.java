package QuameTo.Core.Utils;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *
 * Practical example:
 *
 * public static void main(String [] argv) { new
 * AutoClosePane(3000).confirmOrTimeout("This message will close in 3s", "Test
 * AutoCloseOptionPane"); System.exit(0); }
 *
 * Result: - If no button is selected, the window will close automatically
 * after the timeout (milliseconds). - If a button is selected, the window
 * will close instantly.
 *
 */
public class AutoClosePane {

    private final long timeout;

    public AutoClosePane(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns YES, NO or CANCEL, or CLOSED_OPTION when the timeout or the window closes the
     * dialog.
     */
    public int confirmOrTimeout(String qstn, String title)
            throws HeadlessException {

        return showWithTimeout(new JOptionPane(qstn,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_CANCEL_OPTION), null, title);
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until a button is pressed or the timer
     * disposes it.
     */
    private int showWithTimeout(final JOptionPane optionPane,
            final Component parent, final String title) {
        final JDialog dialog = optionPane.createDialog(parent, title);

        // Timeout thread
        new Thread() {
            // The timer always runs the full timeout, even after an answer, and then disposes the
            // dialog.
            public void run() {
                try {
                    sleep(timeout);
                } catch (InterruptedException e) {
                }

                // Swing components are only touched on the event dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dialog.setVisible(false);
                        dialog.dispose();
                    }
                });
            }
        }.start();

        dialog.setVisible(true);

        Object selectedValue = optionPane.getValue();

        int ret = JOptionPane.CLOSED_OPTION;
        // Without a button press the value is not an Integer, so CLOSED_OPTION is kept.
        if (selectedValue != null && selectedValue instanceof Integer) {
            ret = ((Integer) selectedValue).intValue();
        }

        return ret;
    }
}
