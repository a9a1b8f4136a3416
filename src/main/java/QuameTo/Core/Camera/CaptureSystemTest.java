/*
 * Shows a live preview window for a chosen device and resolution, and a click on it saves a test
 * still. The constructor stores the device and resolution in static fields and builds the window.
 * startPreview, reached from main or from a click, then starts a capture system and a timer that
 * redraws its newest frame. All fields and all methods except the constructor are static, so one
 * preview's state is shared, and the constructor must run before main or startPreview can start
 * anything. captureImage and kill both cancel the timer and shut the capture system down.
 */
package QuameTo.Core.Camera;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CaptureSystemTest {

    private static final int PREVIEW_H = 480; // canvas height in pixels

    private static CaptureDevices device;
    private static Dimension resolution;
    private static QUPCaptureSystem qcs;
    private static JLabel previewLabel;
    private static JLabel infoLabel;
    private static JFrame mainFrame;
    private static JPanel mainPanel;
    private static Timer refreshTimer;

    private static boolean captureIsRunning = false;
    /**
     * Read by the timer thread and by the Swing thread. For example, a 1280x720 frame gives
     * round(1.778 * 480) = 853.
     */
    private static int previewW = 640; // will be updated once frame size known

    public CaptureSystemTest(CaptureDevices captureDevice, Dimension res) {
        device     = captureDevice;
        resolution = res;

        previewLabel = new JLabel("Starting camera...", SwingConstants.CENTER);
        infoLabel    = new JLabel(" ", SwingConstants.CENTER);
        infoLabel.setFont(infoLabel.getFont().deriveFont(Font.BOLD, 11f));

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(previewLabel, BorderLayout.CENTER);
        mainPanel.add(infoLabel,    BorderLayout.SOUTH);

        mainFrame = new JFrame("Camera Preview — click image to capture test photo");
        mainFrame.setContentPane(mainPanel);
        mainFrame.setResizable(false);
        mainFrame.setAlwaysOnTop(true);
        mainFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        mainFrame.setSize(previewW, PREVIEW_H + 40);
        mainFrame.setLocationRelativeTo(null);
        mainFrame.setVisible(true);

        mainPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The first click after construction, or after a capture has ended a preview,
                // starts a new preview. A click during a preview saves a still and ends that
                // preview.
                if (!captureIsRunning) {
                    startPreview();
                } else {
                    // Click while running = grab a test still
                    captureImage();
                }
            }
        });
    }

    public static void main(String[] args) {
        startPreview();
    }

    // ----------------------------------------------------------------------

    private static void startPreview() {
        // Only the constructor sets device, so main called on its own starts nothing.
        if (device == null) return;

        // Each call builds a new capture system whose grabber thread opens the camera, so frames
        // show up in getBufferedImage some time later.
        qcs = new QUPCaptureSystem(device, resolution);
        qcs.runCapture();
        captureIsRunning = true;

        // Single timer refreshes the preview canvas at ~15 fps
        refreshTimer = new Timer("PreviewRefresh", true);
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            // The flag belongs to each new task, so each preview resizes the window once, on its
            // own first frame.
            private boolean sizedToFrame = false;

            @Override
            public void run() {
                BufferedImage raw = qcs.getBufferedImage();
                // The grabber may have no frame yet while the camera opens; this tick is skipped
                // and the next one tries again.
                if (raw == null) return;

                int srcW = raw.getWidth();
                int srcH = raw.getHeight();

                // On the first good frame, resize the window to match the real aspect ratio
                if (!sizedToFrame && srcW > 0 && srcH > 0) {
                    sizedToFrame = true;
                    previewW = (int) Math.round(((double) srcW / srcH) * PREVIEW_H);
                    // Window changes are posted to the Swing event thread because this code runs
                    // on the timer thread.
                    SwingUtilities.invokeLater(() -> {
                        mainPanel.setPreferredSize(new Dimension(previewW, PREVIEW_H + 24));
                        mainFrame.pack();
                        mainFrame.setLocationRelativeTo(null);
                    });
                }

                // Build a black canvas and center the frame, scaled to fit
                BufferedImage canvas = new BufferedImage(previewW, PREVIEW_H, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = canvas.createGraphics();
                g.setColor(Color.BLACK);
                g.fillRect(0, 0, previewW, PREVIEW_H);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

                double scaleW = (double) previewW / srcW;
                double scaleH = (double) PREVIEW_H / srcH;
                // The smaller scale fits the whole frame inside the canvas and leaves the rest
                // black. For example, 640x480 drawn into 853x480 gives scale 1.0, dstW 640 and ox
                // (853-640)/2 = 106.
                double scale  = Math.min(scaleW, scaleH);
                int dstW = (int)(srcW * scale);
                int dstH = (int)(srcH * scale);
                int ox   = (previewW - dstW) / 2;
                int oy   = (PREVIEW_H - dstH) / 2;
                g.drawImage(raw, ox, oy, dstW, dstH, null);
                g.dispose();

                // The delivered frame size is shown beside the requested one, so any mismatch is
                // visible.
                String ratio = GetOptions.ratioName(srcW, srcH);
                previewLabel.setIcon(new ImageIcon(canvas));
                infoLabel.setText("Camera: " + srcW + "x" + srcH + " (" + ratio + ")   Requested: "
                    + resolution.width + "x" + resolution.height + "   Click to capture test image");

                mainPanel.revalidate();
                mainPanel.repaint();
            }
        }, 0L, 67L); // ~15 fps
    }

    /**
     * Saves the latest frame, stops the preview refresh and shuts the capture system down, so the
     * next preview does not leave it running.
     */
    public static void captureImage() {
        // Writes photos/newimage.jpg from the newest grabbed frame, cropped to the requested
        // aspect ratio.
        if (qcs != null) qcs.captureImage();
        // Stop refreshing the preview after capture
        if (refreshTimer != null) refreshTimer.cancel();
        if (qcs != null) qcs.shutdown();
        // Cleared so that the next click on the panel starts a fresh preview instead of saving
        // again.
        captureIsRunning = false;
        if (infoLabel != null) infoLabel.setText("Test image captured to photos/newimage.jpg");
    }

    /**
     * Stops the timer and the capture system as captureImage does but saves nothing, then hides
     * and disposes the window; it returns true whenever it completes.
     */
    public static boolean kill() {
        if (refreshTimer != null) refreshTimer.cancel();
        if (qcs != null) qcs.shutdown();
        captureIsRunning = false;
        if (mainFrame != null) { mainFrame.setVisible(false); mainFrame.dispose(); }
        return true;
    }
}
