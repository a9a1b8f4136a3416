/*
 * Wraps one webcam for the setup and capture code. The webcam constructor copies its name into
 * both the id and the description, and copies its reported view sizes into a list that callers may
 * replace.
 */
package QuameTo.Core.Camera;

import com.github.sarxos.webcam.Webcam;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;

public class CaptureDevices implements Serializable {

    public ArrayList<Dimension> resolutions = new ArrayList<>();
    public String deviceId;
    public String description;
    public Webcam webcam;

    public CaptureDevices() {
    }

    public CaptureDevices(Webcam webcam) {
        this.webcam = webcam;
        this.deviceId = webcam.getName();
        this.description = webcam.getName();
        for (Dimension d : webcam.getViewSizes()) {
            this.resolutions.add(d);
        }
    }
}
