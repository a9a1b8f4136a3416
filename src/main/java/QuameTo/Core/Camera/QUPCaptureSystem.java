/*
 * Owns one webcam and a background thread that keeps the newest frame in memory. runCapture starts
 * the grabber, which sets the requested size, opens the camera and then polls it about every 50
 * ms, storing each non-null image in a volatile field. getBufferedImage hands that field to
 * preview code. captureImage saves it as a JPEG cropped to the requested aspect ratio, and
 * shutdown stops the loop and closes the camera on another thread. The flags are volatile because
 * the grabber thread writes them and other threads read them.
 */
package QuameTo.Core.Camera;

import com.github.sarxos.webcam.Webcam;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class QUPCaptureSystem {

    private Webcam webcam;
    private Dimension resolution;
    private volatile boolean captureIsRunning = false;
    private volatile boolean cameraReady = false;
    private volatile BufferedImage lastImage;
    private Thread frameGrabber;
    private volatile boolean grabberRunning = false;

    public QUPCaptureSystem(CaptureDevices captureDevice, Dimension res) {
        // A missing device or webcam shows a message and ends the whole program with System.exit
        // instead of throwing.
        if (captureDevice == null || captureDevice.webcam == null) {
            JOptionPane.showMessageDialog(null,
                "<html>An error occurred initializing the configured camera.<br>"
                + "Please rerun and reconfigure the camera, or disable photo support.</html>");
            System.exit(0);
        }
        webcam    = captureDevice.webcam;
        // This size sets both the camera's view size and the crop ratio of saved photos.
        resolution = (res != null) ? res : new Dimension(320, 240);
    }

    public void runCapture() {
        System.out.println("QUPCaptureSystem.runCapture() device=" + webcam.getName()
            + " resolution=" + resolution.width + "x" + resolution.height);
        captureIsRunning = true;
        startFrameGrabber();
    }

    private void startFrameGrabber() {
        grabberRunning = true;
        frameGrabber = new Thread(() -> {
            try {
                // Register the requested resolution as a custom view size and select it
                webcam.setCustomViewSizes(new Dimension[]{ resolution });
                webcam.setViewSize(resolution);
                webcam.open();
                cameraReady = true;
                System.out.println("QUPCaptureSystem: camera ready");
            } catch (Exception e) {
                System.err.println("QUPCaptureSystem: failed to open camera: " + e);
                // If opening fails the thread ends, cameraReady stays false and lastImage stays
                // null, so callers see no frames.
                grabberRunning = false;
                return;
            }
            // Background loop keeps the latest frame available for capture and preview
            while (grabberRunning) {
                try {
                    if (webcam.isOpen()) {
                        BufferedImage img = webcam.getImage();
                        // A null image keeps the previous frame rather than clearing it.
                        if (img != null) lastImage = img;
                    }
                    Thread.sleep(50); // ~20 fps
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    System.err.println("QUPCaptureSystem: frame grab error: " + e);
                }
            }
        }, "WebcamFrameGrabber");
        frameGrabber.setDaemon(true);
        frameGrabber.start();
    }

    /**
     * Only changes the flag that isCaptureRunning reports; the grabber loop does not read it.
     */
    public void startCapture() {
        captureIsRunning = true;
    }

    public void stopCapture() {
        captureIsRunning = false;
    }

    public void captureImage() {
        if (lastImage == null) {
            System.out.println("QUPCaptureSystem.captureImage: no frame available yet");
            return;
        }
        try {
            File out = new File("photos");
            // mkdirs creates the photos folder if it is absent, and each capture overwrites the
            // same newimage.jpg.
            out.mkdirs();
            File imgFile = new File("photos/newimage.jpg");
            BufferedImage toSave = cropToRequestedRatio(lastImage);
            ImageIO.write(toSave, "jpg", imgFile);
            System.out.println("Photo saved: " + imgFile.getAbsolutePath()
                + " (" + toSave.getWidth() + "x" + toSave.getHeight() + ")");
        } catch (IOException ex) {
            System.out.println("QUPCaptureSystem.captureImage error: " + ex);
        }
    }

    public void shutdown() {
        // Clearing grabberRunning lets the loop exit after its current sleep of at most 50 ms.
        // lastImage is kept, so a later captureImage can still save the final frame.
        grabberRunning  = false;
        captureIsRunning = false;
        cameraReady     = false;
        // Close on a separate thread so the caller does not wait for it
        new Thread(() -> {
            try { if (webcam.isOpen()) webcam.close(); } catch (Exception e) {
                System.err.println("QUPCaptureSystem: shutdown error: " + e);
            }
        }, "WebcamShutdown").start();
    }

    public boolean isCaptureRunning() { return captureIsRunning; }
    public boolean isCameraReady()    { return cameraReady; }
    // Returns null until the first frame arrives
    public BufferedImage getBufferedImage() { return lastImage; }

    private BufferedImage cropToRequestedRatio(BufferedImage source) {
        int w = source.getWidth();
        int h = source.getHeight();
        double srcRatio = (double) w / h;
        double wantRatio = (double) resolution.width / resolution.height;
        // Ratios within 0.02 of each other count as equal, and the frame is returned uncropped.
        if (Math.abs(srcRatio - wantRatio) < 0.02) return source;
        int cropW, cropH;
        // For example, a 1280x720 frame with a 640x480 request: 1.78 is greater than 1.33, so
        // cropH is 720, cropW is round(720 * 1.333) = 960, x is 160 and y is 0.
        if (srcRatio > wantRatio) {
            // too wide — crop left/right
            cropH = h;
            cropW = (int) Math.round(h * wantRatio);
        } else {
            // too tall — crop top/bottom
            cropW = w;
            cropH = (int) Math.round(w / wantRatio);
        }
        int x = (w - cropW) / 2;
        int y = (h - cropH) / 2;
        return source.getSubimage(x, y, cropW, cropH);
    }
}
