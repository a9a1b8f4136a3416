/*
 * Starts the kiosk and serves as its state-based game. start() sends stdout to a timestamped log
 * file, loads the local properties config, and makes sure a reachable server is configured,
 * prompting until one answers. It then merges the server's config and offers two timed choices:
 * camera setup or kiosk, then windowed or fullscreen. The kiosk path saves the config and runs an
 * 800x600 scalable Slick container, whose initStatesList() registers every screen under a numeric
 * ID. Static fields hold the objects that the screens share: server connection, song database,
 * config and current singer.
 */
package QuameTo;

import QuameTo.Config.Config;
import QuameTo.Core.Camera.QUPCameraCapture;
import QuameTo.Core.Camera.SetupGUI;
import QuameTo.Core.DBV.DBVProcessor;
import QuameTo.Core.Globals;
import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.SongDatabase;
import QuameTo.Core.Utils.AutoClosePane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.ScalableGame;
import org.newdawn.slick.state.StateBasedGame;

public class Main extends StateBasedGame{
    public static KaraokeSinger karaokeSinger = new KaraokeSinger();
    public static Kiosk kiosk = new Kiosk();
    /**
     * Assigned in start() and promptForServerInfo(); Initialize copies it when constructed, so it
     * must be set before the game container starts.
     */
    public static ServerComm SC;
    public static SongDatabase SD = new SongDatabase();
    
    private static boolean firstrun = false;
    private static boolean fullscreen = true;

    public static JFrame msgFrame = new JFrame("QUPKaraoke Customer Kiosk Startup");
    public static JLabel msgLabel = new JLabel("Now checking for native libraries", SwingConstants.CENTER);
    

    public static String kioskDatabaseVersion;
    public static String kioskDatabaseDate;

    
    public static boolean enableTricerasoftCatalog = false;
    public static String tricerasoftDatabaseVersion;
    public static String tricerasoftDatabaseDate;

    public static Config config = new Config();
    /**
     * Milliseconds since the epoch, recorded in start(); getUptime() returns 0 while it is still
     * 0.
     */
    private static long bootTime = 0;

    public static DBVProcessor dbvProcessor;
    public static QUPCameraCapture qcc;
    public static AppGameContainer gcontainer;
    
    public static Account account;
    public static NewUserWizzard newUserWizzard;
    public static NewUserName newUserName;
    public static NewPhoto newPhoto;
    private static boolean cameraSetup = false;
    
    public static int timeLeft = 0;
    public static int initProgressPercent = 0;


    public Main() {
        super("QUPKaraoke Customer Kiosk");
    }

    
    @Override
    public void initStatesList(GameContainer container) {
        // These four are kept in static fields for other code to reach; their IDs 17 and 21 to 23
        // match where they are added below.
        Main.account = new Account(17);
        Main.newUserWizzard = new NewUserWizzard(21);
        Main.newUserName = new NewUserName(22);
        Main.newPhoto = new NewPhoto(23);
        
        // Screen IDs run from 1 to 24; Slick makes the first state added, here ID 1, the starting
        // state.
        addState(new Globals(1));
        addState(new Initialize(2));
        addState(new IdleScreen(3));
        addState(new EnterName(4));
        addState(new Search(5));
        addState(new Restart(6));
        addState(new ShowConfirmBox(7));
        addState(new ReplaceQueuedSong(8));
        addState(new ShowAddCreditsBox(9));
        addState(new EnterPincode(10));
        addState(new Queued(11));
        addState(new ErrorPage(12));
        addState(new MessagePage(13));
        addState(new Browse(14));
        addState(new History(15));
        addState(new Favorites(16));
        addState(Main.account);
        addState(new NowDownloading(18));
        addState(new Bribe(19));
        addState(new ListMessagePage(20));
        addState(Main.newUserWizzard);
        addState(Main.newUserName);
        addState(Main.newPhoto);
        addState(new OfferToBribe(24));
        
    }

   
    public static void start(String[] args) throws Exception {
        Date date = new Date();
        bootTime = date.getTime();
        // Colons are replaced because they are not allowed in file names on some systems.
        String timestamp = date.toString().replace(":", "-");
        try {
            // Only stdout goes to the log; System.err output still goes to the console.
            System.setOut(new PrintStream(new FileOutputStream("quameto-errorlog-"+timestamp+".txt")));
        } catch (FileNotFoundException ex) {
            //do nothing, we will have to run without a debug log
        }
        if (QuameTo.Core.Kiosk.debug) {
            System.out.println("DEBUG mode started");
        }
        

        msgFrame.setSize(300, 200);
        msgFrame.setLocationRelativeTo(null);
        msgFrame.setLayout(new BorderLayout());
        msgFrame.getContentPane().add(msgLabel, BorderLayout.CENTER);
        msgFrame.pack();
        msgFrame.setSize(300, 200);


          // The frame is shown, hidden, given new text and set always-on-top, then shown again.
          msgFrame.setVisible(true);
        msgFrame.setVisible(false);
        msgLabel.setText("Now looking for QUP Karaoke servers...");
        msgFrame.setAlwaysOnTop(true);
        msgFrame.setVisible(true);

        
        loadConfig();

        msgFrame.setVisible(false);

        // Properties.setProperty rejects null values, so a missing DBV port becomes the text
        // "NULL" before saveConfig() can store it.
        if (Main.config.dbvPort == null) {
            Main.config.dbvPort = "NULL";
        }

        // A missing or empty host or port triggers the prompt loop, which returns only after the
        // server has answered.
        if (Main.config.httpServer == null || Main.config.httpServer.isEmpty() || Main.config.httpPort == null || Main.config.httpPort.isEmpty()) {
            promptForServerInfo();
        }

        // get new instance of the serverComm
        Main.SC = new ServerComm(Main.config.httpServer, Main.config.httpPort);
        // make sure it's all kosher here
        if (!SC.checkBaseUrlIsValid()) {
            // Handles a config that is complete but points at a server that does not answer.
            promptForServerInfo();
        }
        msgFrame.setVisible(false);
        // Server settings are merged into the local config; if none can be read, a dialog is shown
        // and the process exits.
        Config serverConfig = Main.SC.requestConfigFromServer();
        if (serverConfig == null) {
            System.out.println("Error - Could not read configuration from server. Check network settings.");                
            JOptionPane.showMessageDialog(new JFrame(), "Could not read configuration from QUP Karaoke Server!");                
            System.exit(0); 
        } else {
            Main.config.setConfig(serverConfig);
        }
        
        JOptionPane sPane = new JOptionPane("Do you wish to enter setup mode now?\nDefault skip setup in 5 seconds", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
        AutoClosePane aPane = new AutoClosePane(5000);
        Timer myTimer = new Timer(1000, null);
        timeLeft = 5;
        myTimer.start();
        // A result of 0 opens the camera setup, and any other result, including a timeout, runs
        // the kiosk.
        int camTest = aPane.confirmOrTimeout("Do you wish to run camera/dbv setup now?\n(Default skip config in " + timeLeft + " seconds)", "Choose setup mode:");
        if (camTest != 0) {
            myTimer.stop();
            sPane = new JOptionPane("Run in windowed (debug) mode?\nDefault run fullscreen in 5 seconds", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
            aPane = new AutoClosePane(5000);
            timeLeft = 5;
            myTimer.start();
            int debug = aPane.confirmOrTimeout("Do you wish to run in debug mode?\n(Default fullscreen mode timeout in " + timeLeft + " seconds)", "Choose screen mode:");
            System.out.println("aPane response int = "+debug);
            // Choosing 0 gives a windowed display and turns on Kiosk.debug; any other answer gives
            // fullscreen.
            if (debug == 0) {
                fullscreen = false;
                Kiosk.debug = true;
            } else {
                fullscreen = true;
                Kiosk.debug = false;
            }
            myTimer.stop();
            // save the config so we remember it next time
            saveConfig();
            
            

            // ScalableGame keeps the game's drawing at a logical 800x600, which matches the
            // display mode set below.
            gcontainer = new AppGameContainer(new ScalableGame(
                new Main(), 800, 600));
            gcontainer.setShowFPS(false);
            gcontainer.setVerbose(false); 
            gcontainer.setTargetFrameRate(60);
            gcontainer.setDisplayMode(800, 600, fullscreen);
            // Runs the Slick game loop, so this branch of start() does not finish while the kiosk
            // is running.
            gcontainer.start();
        }else{
            //QUP camera setup
            new SetupGUI();
            SetupGUI.runSetup(Main.config.dbvPort); 

        }

    }

    /**
     * Missing keys come back as null from getProperty, which is why start() checks each field for
     * null. A missing or empty file keeps the default config untouched.
     */
    public static void loadConfig() {
        Properties prop = new Properties();
        try {
            try {
                //load a properties file
                prop.load(new FileInputStream("data/config/config.properties"));
            } catch (FileNotFoundException e) {
                //oh well the file probably does not exist
            }
            

            // the config is empty, keep the defaults
            if (prop.isEmpty()) {
                return;
            }

            // get the property values
            Main.config.httpServer = prop.getProperty("HTTP_SERVER");
            Main.config.httpPort = prop.getProperty("HTTP_PORT");
            Main.config.dbvPort = prop.getProperty("DBV_PORT");
            String enablePhotos = prop.getProperty("ENABLE_PHOTOS");
            if(enablePhotos != null) {
                // Only changed when the key exists; any value other than "true", in any letter
                // case, turns photos off.
                Main.config.enablePhotos = enablePhotos.equalsIgnoreCase("true");
            }
            
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void saveConfig() {
        Properties prop = new Properties();
        prop.setProperty("HTTP_SERVER", config.httpServer);
        prop.setProperty("HTTP_PORT", config.httpPort);
        prop.setProperty("DBV_PORT", config.dbvPort);
        prop.setProperty("ENABLE_PHOTOS", String.valueOf(config.enablePhotos));

        try {
            //save a properties file
            File f = new File("data/config");
            f.mkdirs();
            // Writes data/config/config.properties, creating the directory first if needed.
            prop.store(new FileOutputStream(f + "/config.properties"), null);
            
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loops until the entered server answers; cancelling the dialog exits the process.
     */
    public static void promptForServerInfo() {
        // asking user for custom-server
        boolean isConnected = false;
        String customServer = "";
        while (!isConnected) {
            msgFrame.setVisible(false);
            customServer = JOptionPane.showInputDialog(
                        null,
                        "<HTML><CENTER>Please specify the ip and port of the QUP Karaoke server below: ie 192.168.1.1:443</HTML>",
                        "No Server Found",
                        JOptionPane.PLAIN_MESSAGE);
            
            if (customServer == null) {
                System.exit(0);
            } else {
                if (customServer.indexOf(":") < 1) {
                    Main.config.httpServer = customServer;
                    Main.config.httpPort = "80";
                } else {
                    Main.config.httpServer = customServer.substring(0, customServer.indexOf(":"));
                    Main.config.httpPort = customServer.substring(customServer.indexOf(":") + 1);
                }            
                msgLabel.setText("<html>Now looking for QUP Karaoke server at<br>"+Main.config.httpServer+":"+Main.config.httpPort+"</html>");
                msgFrame.setVisible(true);
            }
            
            // get new instance of the serverComm
            Main.SC = new ServerComm(Main.config.httpServer,Main.config.httpPort);

            // make sure it's all kosher here
            if (!SC.checkBaseUrlIsValid()) {
                isConnected = false;
            } else {
                msgFrame.setVisible(false);                
                isConnected = true;
            }
        }
        
    }

    /**
     * Elapsed milliseconds since start() recorded bootTime, or 0 before that.
     */
    public static long getUptime() {
        long uptime = 0;
        if (bootTime < 1) {
            return uptime;
        }
        try {
            Date date = new Date();
            uptime = date.getTime() - bootTime;
        } catch (Exception ex) {
            //exception happened user doesnt need to know about it
        }
        return uptime;
    }

    @Override
    protected void ensureKaraokeSingerNotNull() {
         // Replaces a null singer with an empty one and logs a warning, so code reading
         // Main.karaokeSinger has an object to work with.
         if (Main.karaokeSinger == null) {
              Main.karaokeSinger = new KaraokeSinger();
              System.err.println("WARNING: karaokeSinger was null — reset to empty KaraokeSinger");
         }
    }

     /**
      * Each action event lowers the shared timeLeft countdown by one.
      */
     class TimeDown implements ActionListener {
         public void actionPerformed(ActionEvent evt) {
             timeLeft--;
         }
     }
}
