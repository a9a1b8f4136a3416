/*
 * Holds the three saved camera settings as text, each starting as an empty string.
 */
package QuameTo.Core.Camera;

public class SavedCameraConfig {

    public String DEVICEID;
    public String DEVICEDESC;
    public String FORMAT;

    public SavedCameraConfig() {
        this.DEVICEID = "";
        this.DEVICEDESC = "";
        this.FORMAT = "";
    }
}
