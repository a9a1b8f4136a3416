/*
 * Starts camera capture from the saved settings without showing any dialog. The constructor runs
 * runCameraCapture. That method reads the properties file into a SavedCameraConfig, lists the
 * webcams through GetOptions and takes the first device whose id or description matches. It then
 * starts a QUPCaptureSystem with that device and keeps it in the public static qcs field. Any
 * failure to load or match returns false before a capture system is built.
 */
package QuameTo.Core.Camera;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class QUPCameraCapture {

    public static QUPCaptureSystem qcs;
    private SavedCameraConfig scc;
    private VideoOptions vo = new VideoOptions();
    private Dimension selectedResolution;
    private CaptureDevices selectedDevice;

    public QUPCameraCapture() {
        runCameraCapture();
    }

    public boolean runCameraCapture() {

        // load camera config
        scc = loadPreferences();
        if (scc == null) {
            System.out.println("QUPCameraCapture: no saved config found");
            // Returning here starts no capture system.
            return false;
        }

        // find matching device + resolution
        if (!checkSavedConfig()) {
            System.out.println("QUPCameraCapture: saved config does not match any device");
            return false;
        }

        // start capture
        qcs = new QUPCaptureSystem(selectedDevice, selectedResolution);
        qcs.runCapture();

        System.out.println("QUPCameraCapture: successfully started.");
        return true;
    }

    private boolean checkSavedConfig() {
        // Fills vo.captureDeviceList with the detected webcams. If there are no webcams or the
        // library fails, the list stays empty and no match is found.
        GetOptions.main(vo); // uses Webcam.getWebcams()

        for (CaptureDevices cd : vo.captureDeviceList) {
            // match by device id or description
            if (cd.deviceId.equals(scc.DEVICEID) || cd.description.equals(scc.DEVICEDESC)) {
                // try to find exact saved format
                for (Dimension d : cd.resolutions) {
                    // FORMAT is compared as the WIDTHxHEIGHT text that dimToString writes, for
                    // example 1280x720.
                    if (GetOptions.dimToString(d).equals(scc.FORMAT)) {
                        selectedDevice = cd;
                        selectedResolution = d;
                        return true;
                    }
                }
                // format not found, use first available resolution
                if (!cd.resolutions.isEmpty()) {
                    selectedDevice = cd;
                    // resolutions is sorted by area, so this fallback is the smallest resolution.
                    selectedResolution = cd.resolutions.get(0);
                    System.out.println("QUPCameraCapture: resolution mismatch, using "
                        + GetOptions.dimToString(selectedResolution));
                    return true;
                }
            }
        }
        return false;
    }

    private SavedCameraConfig loadPreferences() {
        Properties prop = new Properties();
        InputStream input = null;
        try {
            File configFile = new File("data/config/cameraConfig.properties");
            // A missing file counts as having no configuration rather than as an error.
            if (!configFile.exists()) return null;

            input = new FileInputStream(configFile);
            prop.load(input);

            // All three keys must be present, though an empty value still passes this check.
            if (prop.isEmpty() || prop.getProperty("DEVICEID") == null
                    || prop.getProperty("DEVICEDESC") == null
                    || prop.getProperty("FORMAT") == null) {
                return null;
            }

            SavedCameraConfig scc = new SavedCameraConfig();
            scc.DEVICEID     = prop.getProperty("DEVICEID");
            scc.DEVICEDESC   = prop.getProperty("DEVICEDESC");
            scc.FORMAT       = prop.getProperty("FORMAT");
            return scc;

        } catch (IOException | NullPointerException e) {
            // Read errors are printed and fall through to the final null return; the finally block
            // closes the stream in both outcomes.
            e.printStackTrace(System.out);
        } finally {
            if (input != null) {
                try { input.close(); } catch (IOException ignored) {}
            }
        }
        return null;
    }
}
