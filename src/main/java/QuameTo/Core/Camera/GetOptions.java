package QuameTo.Core.Camera;

import com.github.sarxos.webcam.Webcam;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the webcams into a VideoOptions and provides resolution and aspect-ratio text helpers.
 */
public class GetOptions {

    // Common resolutions added to every device's list
    private static final Dimension[] ALL_RESOLUTIONS = {
        new Dimension(320,  180),   // 16:9 small
        new Dimension(320,  240),   // 4:3
        new Dimension(640,  360),   // 16:9
        new Dimension(640,  480),   // 4:3  (VGA)
        new Dimension(800,  600),   // 4:3
        new Dimension(1024, 768),   // 4:3
        new Dimension(1280, 720),   // 16:9  (HD)
        new Dimension(1280, 960),   // 4:3
        new Dimension(1920, 1080),  // 16:9  (Full HD)
    };

    /**
     * Appends to vo.captureDeviceList and never clears it, so each call adds every device again.
     */
    public static void main(VideoOptions vo) {
        // NoClassDefFoundError is an Error, not an Exception, so it is named in the catch to cover
        // a missing webcam library. Devices added before a failure stay in the list.
        try {
            List<Webcam> webcams = Webcam.getWebcams();
            System.out.println("GetOptions: found " + webcams.size() + " webcam(s)");

            for (Webcam cameraInfo : webcams) {
                CaptureDevices cd = new CaptureDevices(cameraInfo);

                System.out.println("  Device: " + cameraInfo.getName());
                // Replaces the raw view sizes set by the constructor. The nine table entries are
                // always added, so the list is never empty.
                cd.resolutions = buildResolutionList(cameraInfo);

                System.out.println("  Offering " + cd.resolutions.size() + " resolution(s):");
                for (Dimension d : cd.resolutions) {
                    System.out.println("    " + dimToString(d)
                        + " [" + ratioName(d.width, d.height) + "]");
                }

                // Only add devices that offer at least one resolution
                if (!cd.resolutions.isEmpty()) {
                    vo.captureDeviceList.add(cd);
                }
            }

        } catch (NoClassDefFoundError | Exception webcamError) {
            // webcam library missing or failing; no devices are listed
            System.err.println("GetOptions: webcam library unavailable - " + webcamError.getMessage());
        }
    }

    // Build a deduplicated, sorted (ascending area) resolution list.
    // Uses driver-reported sizes first, then fills in the common table for
    // anything not already covered.
    private static ArrayList<Dimension> buildResolutionList(Webcam cameraInfo) {
        ArrayList<Dimension> result = new ArrayList<>();

        // Driver-reported sizes
        try {
            // If the driver query fails, only the common table is offered.
            for (Dimension d : cameraInfo.getViewSizes()) {
                addIfAbsent(result, d);
            }
        } catch (Exception e) {
            System.out.println("  Could not query driver sizes: " + e.getMessage());
        }

        // Top-up with common resolutions the driver may not have advertised
        for (Dimension d : ALL_RESOLUTIONS) {
            addIfAbsent(result, d);
        }

        // Sort ascending by area (smallest → largest)
        result.sort(Comparator.comparingInt(a -> a.width * a.height));

        // List.sort is stable, so sizes of equal area keep their insertion order, driver sizes
        // first.
        return result;
    }

    /**
     * Duplicates are judged by width and height. A copy is stored, so later changes to d do not
     * reach the list.
     */
    private static void addIfAbsent(ArrayList<Dimension> list, Dimension d) {
        for (Dimension existing : list) {
            if (existing.width == d.width && existing.height == d.height) return;
        }
        list.add(new Dimension(d));
    }

    // --- helpers ---

    public static String ratioName(int w, int h) {
        // A zero height would divide by zero, so "?" is returned instead.
        if (h == 0) return "?";
        double r = (double) w / h;
        // The tolerance is 0.05. For example 1366x768 (1.779) is 16:9 and 640x480 is 4:3, while
        // 1280x1024 prints "1.25:1".
        if (Math.abs(r - 16.0/9.0)  < 0.05) return "16:9";
        if (Math.abs(r - 16.0/10.0) < 0.05) return "16:10";
        if (Math.abs(r - 4.0/3.0)   < 0.05) return "4:3";
        return String.format("%.2f:1", r);
    }

    /**
     * Uses the same 0.05 tolerance as ratioName.
     */
    public static boolean matchesRatio(Dimension d, double ratio) {
        if (d.height == 0) return false;
        return Math.abs((double) d.width / d.height - ratio) < 0.05;
    }

    public static String dimToString(Dimension d) {
        return d.width + "x" + d.height;
    }

    public static String formatString(Dimension d) {
        return dimToString(d);
    }
}
