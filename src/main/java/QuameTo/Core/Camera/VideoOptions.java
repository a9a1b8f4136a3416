/*
 * Holds a serializable list of capture devices, empty when first constructed.
 */
package QuameTo.Core.Camera;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoOptions implements Serializable
{
  public ArrayList<CaptureDevices> captureDeviceList = new ArrayList<>();
  
  public VideoOptions() {}
}
