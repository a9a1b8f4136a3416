// A stand-in for the webcam: sets webcam-capture's own dummy driver (one "Dummy Webcam 0" drawing
// coloured frames; it needs a display, so use Xvfb where there is none), then runs the main class
// named in the first argument with the remaining arguments, unchanged.
// java -cp "target/classes:target/lib/*" stubs/camera/CameraStandIn.java QuameTo.Core.QuameToApp
package camera;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.dummy.WebcamDummyDriver;

import java.util.Arrays;

public class CameraStandIn {

    public static void main(String[] args) throws Exception {
        Webcam.setDriver(new WebcamDummyDriver(1));
        Class.forName(args[0]).getMethod("main", String[].class)
            .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
