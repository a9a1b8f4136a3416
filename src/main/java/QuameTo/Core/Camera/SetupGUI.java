/*
 * Runs a setup window where the user picks a webcam, a resolution and a DBV serial port, previews
 * the camera and saves the choice. buildUI lays out the form, lists webcams through GetOptions,
 * fills the resolution combo for the first device and then applies any saved camera file.
 * Listeners keep selectedDevice and selectedResolution in step with the combos. SAVE writes them
 * to the same properties file that QUPCameraCapture reads, and the port goes into Main.config.
 * SAVE, CANCEL and closing the window all end the program through exit.
 */
package QuameTo.Core.Camera;

import QuameTo.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class SetupGUI {

    private JFrame setupF = new JFrame("QUP Kiosk Setup");
    private JPanel setupP = new JPanel(new MigLayout("fill, insets 8"));

    private JButton saveBtn = new JButton("SAVE");
    private JButton exitBtn = new JButton("CANCEL");
    private JButton previewBtn = new JButton("PREVIEW");

    private JComboBox<String> deviceCombo = new JComboBox<>();
    private JComboBox<String> formatCombo = new JComboBox<>();
    private JComboBox<String> dbvCombo = new JComboBox<>();
    private JLabel statusLabel = new JLabel("Detecting camera...", SwingConstants.LEFT);

    private VideoOptions vo;
    private CaptureDevices selectedDevice;
    private Dimension selectedResolution;
    private CaptureSystemTest cst;
    /**
     * Static so that runSetup can set it before the instance exists. The combo listener updates it
     * and saveSettings copies it into Main.config.
     */
    private static String dbvPort;

    public static void runSetup(String selectedDbvPort) {
        // A null port appears as the text NULL in the first combo entry.
        dbvPort = (selectedDbvPort != null) ? selectedDbvPort : "NULL";
        SetupGUI setup = new SetupGUI();
        try {
            setup.buildUI();
        } catch (NoClassDefFoundError ncdfe) {
            JOptionPane.showMessageDialog(null,
                "<html><b>Camera library not found.</b><br><br>" +
                "Please run <b>download_libs.bat</b> then rebuild.</html>",
                "Missing Library: " + ncdfe.getMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildUI() {
        // top button bar
        JPanel topPanel = new JPanel(new MigLayout());
        topPanel.add(saveBtn);
        topPanel.add(exitBtn);
        setupP.add(topPanel, "spanx, center, wrap");

        // device row
        setupP.add(new JLabel("Camera Device:"), "spanx, wrap");
        setupP.add(deviceCombo, "spanx, growx, wrap");

        // resolution row
        setupP.add(new JLabel("Resolution (use Preview to confirm — photo is cropped to match):"), "spanx, wrap");
        setupP.add(formatCombo, "spanx, growx, wrap");

        // DBV port row
        setupP.add(new JLabel("DBV Serial Port:"), "spanx, wrap");
        setupP.add(dbvCombo, "spanx, growx, wrap");

        // status line
        statusLabel.setForeground(Color.GRAY);
        statusLabel.setFont(statusLabel.getFont().deriveFont(Font.ITALIC, 11f));
        setupP.add(statusLabel, "spanx, growx, wrap");

        setupP.add(previewBtn, "spanx, center");

        // The passed port is the first entry, followed by COM0 to COM9. Index 0 is selected, so
        // the passed port stays chosen unless the user changes it.
        dbvCombo.addItem(dbvPort);
        for (int n = 0; n < 10; n++) dbvCombo.addItem("COM" + n);
        dbvCombo.setSelectedIndex(0);

        setupF.add(setupP);
        // Closing goes through exit, so any open preview is killed before the program ends.
        setupF.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setupF.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { exit(); }
        });
        setupF.pack();
        setupF.setSize(440, 340);
        setupF.setLocationRelativeTo(null);
        setupF.setVisible(true);

        // Load webcam list
        vo = new VideoOptions();
        GetOptions.main(vo);

        // Entries are added in list order, so a combo index is also an index into
        // vo.captureDeviceList, which the device listener relies on.
        for (CaptureDevices cd : vo.captureDeviceList) {
            deviceCombo.addItem(cd.description);
        }

        if (!vo.captureDeviceList.isEmpty()) {
            selectedDevice = vo.captureDeviceList.get(0);
            updateFormatCombo();
        }

        // Saved settings are applied before the listeners are added, so the setSelectedIndex calls
        // inside do not fire them; loadPreferences sets the selected fields itself instead.
        loadPreferences();
        statusLabel.setText("Tip: use Preview to confirm actual output. Photo saved at chosen ratio.");

        // listeners
        deviceCombo.addActionListener(e -> {
            int idx = deviceCombo.getSelectedIndex();
            // The index is -1 when the combo has no selection.
            if (vo != null && idx >= 0 && idx < vo.captureDeviceList.size()) {
                selectedDevice = vo.captureDeviceList.get(idx);
                updateFormatCombo();
            }
        });

        formatCombo.addActionListener(e -> {
            int idx = formatCombo.getSelectedIndex();
            // The bounds check skips index -1, which the combo reports while it is empty or being
            // refilled.
            if (selectedDevice != null && idx >= 0 && idx < selectedDevice.resolutions.size()) {
                // Combo index maps to selectedDevice.resolutions index, as filled by updateFormatCombo.
                selectedResolution = selectedDevice.resolutions.get(idx);
            }
        });

        dbvCombo.addActionListener(e -> dbvPort = (String) dbvCombo.getSelectedItem());

        // The program exits even when saveSettings returns early because nothing is selected.
        saveBtn.addActionListener(e -> { saveSettings(); exit(); });
        exitBtn.addActionListener(e -> exit());
        previewBtn.addActionListener(e -> runPreview());
    }

    private void updateFormatCombo() {
        formatCombo.removeAllItems();
        // With no device the combo stays empty and selectedResolution is left unchanged.
        if (selectedDevice == null) return;

        for (Dimension d : selectedDevice.resolutions) {
            String ratio = GetOptions.ratioName(d.width, d.height);
            formatCombo.addItem(GetOptions.dimToString(d) + "  [" + ratio + "]");
        }
        if (!selectedDevice.resolutions.isEmpty()) {
            // Defaults to the smallest size, since resolutions is sorted by area.
            selectedResolution = selectedDevice.resolutions.get(0);
            formatCombo.setSelectedIndex(0);
        }
    }

    private void runPreview() {
        // CaptureSystemTest keeps its state in static fields, so the previous preview is killed
        // before the next one overwrites them.
        if (cst != null) CaptureSystemTest.kill();

        if (selectedDevice == null || selectedResolution == null) {
            return;
        }

        // The constructor opens the window and stores the selection; main then starts capture and
        // the refresh timer using those static fields.
        cst = new CaptureSystemTest(selectedDevice, selectedResolution);
        try { CaptureSystemTest.main(null); } catch (Exception e) { e.printStackTrace(); }
    }

    private void saveSettings() {
        if (selectedDevice == null || selectedResolution == null) {
            return;
        }

        try {
            Properties p = new Properties();
            p.setProperty("DEVICEID", selectedDevice.deviceId);
            p.setProperty("DEVICEDESC", selectedDevice.description);
            // Stored as WIDTHxHEIGHT text, the form that both QUPCameraCapture and loadPreferences
            // compare against.
            p.setProperty("FORMAT", GetOptions.dimToString(selectedResolution));

            File dir = new File("data/config");
            dir.mkdirs();
            p.store(new FileOutputStream(new File(dir, "cameraConfig.properties")), null);
            System.out.println("Camera config saved: " + GetOptions.dimToString(selectedResolution));

            // The port is saved through the program's main configuration, not the camera file.
            Main.config.dbvPort = dbvPort;
            Main.saveConfig();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void loadPreferences() {
        try {
            Properties p = new Properties();
            File f = new File("data/config/cameraConfig.properties");
            if (!f.exists()) return;
            try (FileInputStream in = new FileInputStream(f)) { p.load(in); }

            // Only the description is used to find the saved device here; DEVICEID is not read.
            String savedDevice = p.getProperty("DEVICEDESC");
            String savedFormat = p.getProperty("FORMAT");

            // A matching device refills the format combo, which resets the resolution to the
            // smallest size before the saved format is looked up.
            if (savedDevice != null && vo != null) {
                for (int i = 0; i < vo.captureDeviceList.size(); i++) {
                    if (vo.captureDeviceList.get(i).description.equals(savedDevice)) {
                        deviceCombo.setSelectedIndex(i);
                        selectedDevice = vo.captureDeviceList.get(i);
                        updateFormatCombo();
                        break;
                    }
                }
            }

            // If the saved format is not in the list, the default chosen by updateFormatCombo
            // stays.
            if (savedFormat != null && selectedDevice != null) {
                for (int i = 0; i < selectedDevice.resolutions.size(); i++) {
                    if (GetOptions.dimToString(selectedDevice.resolutions.get(i)).equals(savedFormat)) {
                        formatCombo.setSelectedIndex(i);
                        selectedResolution = selectedDevice.resolutions.get(i);
                        break;
                    }
                }
            }
        } catch (IOException ignored) {}
    }

    private void exit() {
        // Kills any preview before disposing of the setup window, then ends the whole JVM.
        if (cst != null) CaptureSystemTest.kill();
        setupF.dispose();
        System.exit(0);
    }
}
