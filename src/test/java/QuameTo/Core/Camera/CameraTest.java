package QuameTo.Core.Camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.dummy.WebcamDummyDriver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** Runs with the library's dummy driver, as the camera stand-in sets it; it draws, so it needs a display. */
class CameraTest {

    @Test
    void savedConfigStartsTheCameraAndCaptureWritesAJpegOfTheSavedAspect() throws Exception {
        Webcam.setDriver(new WebcamDummyDriver(1));
        Path config = Path.of("data/config/cameraConfig.properties");
        byte[] kept = Files.exists(config) ? Files.readAllBytes(config) : null;
        Files.createDirectories(config.getParent());
        Files.writeString(config, "DEVICEID=Dummy Webcam 0\nDEVICEDESC=Dummy Webcam 0\nFORMAT=1280x720\n");
        File photo = new File("photos/newimage.jpg");
        photo.delete();
        QUPCameraCapture.qcs = null;
        try {
            new QUPCameraCapture();
            assertNotNull(QUPCameraCapture.qcs, "the saved device was not found");
            for (int i = 0; i < 200 && QUPCameraCapture.qcs.getBufferedImage() == null; i++) Thread.sleep(50);
            QUPCameraCapture.qcs.captureImage();
            assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(photo)).next().getFormatName());
            BufferedImage image = ImageIO.read(photo);
            assertEquals(16 * image.getHeight(), 9 * image.getWidth());
        } finally {
            if (QUPCameraCapture.qcs != null) QUPCameraCapture.qcs.shutdown();
            if (kept != null) Files.write(config, kept); else Files.delete(config);
        }
    }
}
