/*
 * Drives the camera capture through the webcam library's dummy driver. Before each test it writes
 * a camera config naming the dummy device with a 1280x720 format, clears the static capture
 * instance and deletes the last photo. After each test it shuts the capture down and puts the
 * earlier config back, or deletes it. The tests cover a direct capture, an exit in the middle of
 * the photo countdown, and a capture that is uploaded to a local venue server and fetched back.
 */
package QuameTo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.dummy.WebcamDummyDriver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickLayerTest;
import org.newdawn.slick.Input;

import QuameTo.Core.Camera.QUPCameraCapture;
import QuameTo.Core.Globals;
import QuameTo.Core.ServerComm;
import venue.VenueServer;

/** The camera jobs with the library's dummy driver, as the camera stand-in sets it (it draws: needs a display). */
class CameraJobsTest {

    /**
     * A relative path, resolved against the working directory the tests run in.
     */
    static final Path CONFIG = Path.of("data/config/cameraConfig.properties");
    /**
     * The config bytes found before the test, or null when no file existed; restoreCamera uses
     * null to delete the file instead of rewriting it.
     */
    byte[] kept;

    @BeforeEach
    void saveCamera() throws Exception {
        // Set before any capture is created, so the device lookup sees a single dummy camera.
        Webcam.setDriver(new WebcamDummyDriver(1));
        kept = Files.exists(CONFIG) ? Files.readAllBytes(CONFIG) : null;
        Files.createDirectories(CONFIG.getParent());
        // Makes the saved device the dummy camera; the 1280x720 format gives the 16:9 aspect that
        // the first test checks.
        Files.writeString(CONFIG, "DEVICEID=Dummy Webcam 0\nDEVICEDESC=Dummy Webcam 0\nFORMAT=1280x720\n");
        // Drops a static instance left by an earlier test, so each test sees only the capture it
        // starts itself.
        QUPCameraCapture.qcs = null;
        new File("photos/newimage.jpg").delete();
    }

    @AfterEach
    void restoreCamera() throws Exception {
        // qcs stays null when the capture never started, so shutdown is skipped in that case.
        if (QUPCameraCapture.qcs != null) QUPCameraCapture.qcs.shutdown();
        if (kept != null) Files.write(CONFIG, kept); else Files.delete(CONFIG);
    }

    static void awaitFrame() throws InterruptedException {
        // Polls every 50 ms for at most 200 tries, about 10 s, until a frame exists; on timeout it
        // returns quietly and leaves the later assertions to fail.
        for (int i = 0; i < 200 && QUPCameraCapture.qcs.getBufferedImage() == null; i++) Thread.sleep(50);
    }

    @Test
    void savedConfigStartsTheCameraAndCaptureWritesAJpegOfTheSavedAspect() throws Exception {
        new QUPCameraCapture();
        assertNotNull(QUPCameraCapture.qcs, "the saved device was not found");
        awaitFrame();
        QUPCameraCapture.qcs.captureImage();
        File photo = new File("photos/newimage.jpg");
        // Takes the format from the file's own header through ImageIO, not from the .jpg name.
        assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(photo)).next().getFormatName());
        BufferedImage image = ImageIO.read(photo);
        // Cross-multiplied to avoid float division: for 1280x720, 16 * 720 = 11520 = 9 * 1280.
        assertEquals(16 * image.getHeight(), 9 * image.getWidth());
    }

    @Test
    void exitDuringTheCountdownLeavesNoCountdownForTheNextCameraOpen() throws Exception {
        Main main = new Main();
        GameContainer gc = SlickLayerTest.container();
        main.init(gc);
        Main.config.enablePhotos = true;
        awaitFrame();
        Main.newPhoto.mouseClicked(Input.MOUSE_LEFT_BUTTON, Globals.camX + 10, Globals.camY + 10);
        Main.newPhoto.mouseClicked(Input.MOUSE_LEFT_BUTTON, Globals.camX + Globals.camW / 2, Globals.camY + Globals.camH + 80);
        // Lets one second of the countdown pass, so it is still running when Exit is clicked.
        Main.newPhoto.update(gc, main, 1000);
        Main.newPhoto.mouseClicked(Input.MOUSE_LEFT_BUTTON, 750, 20);   // Exit, then Restart resets the screens
        main.update(gc, 16);
        Main.newPhoto.mouseClicked(Input.MOUSE_LEFT_BUTTON, Globals.camX + 10, Globals.camY + 10);
        // Six seconds would finish any countdown still pending; the absence of a file shows that
        // none survived the restart.
        Main.newPhoto.update(gc, main, 6000);
        assertFalse(new File("photos/newimage.jpg").exists());
    }

    @Test
    void takePictureUploadsThePhotoAndShowsTheServersCopy() throws Exception {
        VenueServer venue = VenueServer.start(0, "stubs/venue/venue-data.txt");
        try {
            venue.trustInThisJvm();
            ServerComm sc = new ServerComm("localhost", "" + venue.port());
            Main main = new Main();
            GameContainer gc = SlickLayerTest.container();
            main.init(gc);
            Main.config.enablePhotos = true;
            Main.karaokeSinger = sc.getSingerFromName("Bob");
            // The server's copy is expected under photos/ named by the singer hash; deleting it
            // first makes the width check prove a fresh download.
            File fromServer = new File("photos/" + Main.karaokeSinger.singerHash + ".jpg");
            fromServer.delete();
            awaitFrame();
            // touch the photo box, then Take Picture, and let the countdown run out
            Main.newPhoto.mouseClicked(Input.MOUSE_LEFT_BUTTON, Globals.camX + 10, Globals.camY + 10);
            Main.newPhoto.mouseClicked(Input.MOUSE_LEFT_BUTTON, Globals.camX + Globals.camW / 2, Globals.camY + Globals.camH + 80);
            Main.newPhoto.update(gc, main, 6000);
            // 1280 matches the configured format, so the full-size frame went to the server and
            // came back.
            assertEquals(1280, ImageIO.read(fromServer).getWidth());
            assertEquals(1280, Main.karaokeSinger.singerPhoto.getWidth());
        } finally {
            venue.stop();
        }
    }
}
