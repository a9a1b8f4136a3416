/*
 * Shows a splash screen with an animated "Updating Database" line while a Swing background worker
 * checks the server address and initializes the song database, then hands control to the idle
 * screen. The first update() call starts the worker through initializeServer(). The worker passes
 * its Msg to an Informable callback, which stores it in the static msg field and clears the
 * updating flag. Each later update() polls msg, and once it is set, switches to the IdleScreen
 * state. If either check fails, the worker shows a dialog and ends the process instead of
 * returning.
 */
package QuameTo;

import QuameTo.Core.Camera.QUPCameraCapture;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.Msg;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.loading.DeferredResource;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.FadeInTransition;

public class Initialize extends BasicGameState{

    /**
     * Static and set by the constructor, so getID() returns the ID passed to the most recently
     * built instance.
     */
    public static int ID;

    private Font font;
    private StateBasedGame game;
    private Image splashScreenImage;
    /**
     * Set in the worker's done(), which runs on the Swing event thread, not the game loop thread.
     */
    public static boolean songInitializeComplete = false;
    /**
     * Cleared on the first update() so that update() starts the server initialization only once.
     */
    public static boolean first = true;
    /**
     * Volatile because the worker thread clears it in the callback while the game thread reads it
     * in initializeServer().
     */
    private static volatile boolean updating = false;
    private int counter = 0;

    private static Font lysander;
    private static Font lysanderSmall;
    private static Font lysanderLarge;
    private TrueTypeFont myFontText;
    private TrueTypeFont myFontLargeText;
    private TrueTypeFont myFontLarge;

    private String updatingString = "Updating Database";
    private String progress = ".";
    private int progressCounter = 0;
    private int progressCount = 0;
    private ServerComm SC = Main.SC;
    /**
     * Written by the worker thread and polled by update() on the game thread; a non-null value is
     * the signal to leave this screen.
     */
    public static volatile Msg msg = null;

    public static int initProgressPercent;


    private DeferredResource nextResource;
    private boolean started = false;
   
    
    
    /**
     * Building this state also creates the shared camera capture object in Main.qcc, which happens
     * when Main registers its states.
     */
    public Initialize(int loadingState) {
         Initialize.ID = loadingState;
         Main.qcc = new QUPCameraCapture();

    }

    @Override
    public int getID() {
         return Initialize.ID;
    }
    
    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
         this.game = sbg;

         // Load fonts
        try {
            // The font comes from the classpath, and a load failure is only printed to stderr.
            lysander = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/Lysander.ttf")));
        } catch (java.io.IOException io) {
            System.err.println("Caughtit IOException: " + io.getMessage());
        } catch (java.awt.FontFormatException f) {
            System.err.println("Caught FontFormatException: " + f.getMessage());
        }
        
        // Bold 14 pt and 30 pt variants of the same face; the 30 pt one draws the status text and
        // dots.
        lysanderSmall = lysander.deriveFont(Font.BOLD, 14f);
        lysanderLarge = lysander.deriveFont(Font.BOLD, 30f);
        this.myFontText = new TrueTypeFont(lysanderSmall, true);
        this.myFontLarge = new TrueTypeFont(lysander.deriveFont(Font.BOLD, 30f), true);


        this.splashScreenImage = new Image("data/images/splashscreen.png");

    }
    
    @Override
        public void render(GameContainer gc, StateBasedGame sbg, Graphics gr) throws SlickException {
            // The splash image is drawn first so that all the text and bars below are painted over
            // it.
            this.splashScreenImage.draw(0, 0);

	         this.myFontLarge.drawString(200, 450, this.updatingString, Color.yellow);

             if(nextResource != null){
                    gr.drawString("Loading: "+nextResource.getDescription(), 100,100);
             }
             int numResources = LoadingList.get().getTotalResources();
             // Loaded count is total minus remaining from Slick's global deferred loading list.
             int resourcesLoaded = LoadingList.get().getTotalResources() - LoadingList.get().getRemainingResources();
             float percentage = (float)resourcesLoaded / (float)numResources;
             // Each resource takes 40 pixels: with 3 of 5 loaded, the filled bar is 120 wide
             // inside a 200-wide outline.
             gr.fillRect(100, 150, 40*resourcesLoaded, 20);
             gr.drawRect(100, 150, 40*numResources, 20);

             if(this.started){
                    this.myFontLarge.drawString(100, 500, "LOADING RESOURCES COMPLETE");
             }

              //checks which stage the progress counter is
              for(int i=0; i< this.progressCount; i++){
                    // Dots start 10 pixels past the end of the status text and are spaced 10
                    // apart; with progressCount 3 they sit at offsets 10, 20 and 30.
                    this.myFontLarge.drawString((float)200+this.myFontLarge.getWidth(this.updatingString)+10+i*10, 450, this.progress, Color.yellow);
             }



        }

        @Override
        public void update(GameContainer gc, StateBasedGame sbg, int delta) {

            //incrementing progression counter
            this.progressCounter = this.progressCounter+delta;
            //every 300 ms add another progress dot, wrapping after 6
            if(this.progressCounter > 300){
                this.progressCounter = 0;
                this.progressCount++;
                // The dot count cycles through 0 to 6, wrapping from 7 back to 0.
                if(this.progressCount > 6){
                    this.progressCount = 0;
                }
            }





            if(Initialize.first){
                 Initialize.first = false;
                 this.initializeServer();
                 
            }

            
            if(Initialize.msg != null){
                Initialize.msg.status = true;
                if(Initialize.msg.status != false){
                     // Before the switch, the restart flag is raised and the idle screen is given
                     // its startup status text.
                     Restart.restart = true;
                     IdleScreen.soldoutStatus = "Starting up... please wait";
                     
                     //set the timer high so the idle screen refreshes the singers list right away
                     IdleScreen.updateSingersListTimer = 10000;
                     sbg.enterState(IdleScreen.ID, new EmptyTransition(), new FadeInTransition());
                }
            }

        }

    public void initializeServer(){
        // Keeps a second worker from starting while one is still running.
        if(Initialize.updating) {
            return;
        }

        Initialize.Informable informable = new Initialize.Informable() {
            // Runs on the worker thread, called from doInBackground() before done().
            public void messageChanged(Msg msg) {
                Initialize.this.msg = msg;
                Initialize.updating = false;
            }
        };

        Initialize.InitializeProcessor initializeProcessor = new Initialize.InitializeProcessor(informable, this.SC);

        // Set before execute() so that any call arriving after this point returns early.
        Initialize.updating = true;
        initializeProcessor.execute();
    }

    interface Informable {
        void messageChanged(Msg msg);
    }

    /**
     * Reports its outcome as 1 for success or 0 for failure, and passes the full Msg to the
     * Informable.
     */
    class InitializeProcessor extends SwingWorker<Integer, String> {

        Initialize.Informable informable;
        ServerComm sc;
        public boolean complete = false;
        public InitializeProcessor(Initialize.Informable informable, ServerComm sc) {
            this.informable = informable;
            this.sc = sc;
        }

        
        @Override
        protected Integer doInBackground() throws Exception {
            int result = -1;
            Msg msg = this.processInitRequest();
            if(msg.status)
                result = 1;
            else
                result = 0;

            if(!msg.status)
                result = 0;
            this.complete = true;
            // The callback is what the game loop sees; the Integer result is only available
            // through the SwingWorker itself.
            this.informable.messageChanged(msg);

            return result;
        }

        @Override
        protected void done() {
           Initialize.songInitializeComplete = true;
        }
        
        /**
         * Returns only on success; both failure branches show a modal dialog and call System.exit,
         * so the caller never gets a failed Msg.
         */
        private Msg processInitRequest() {
            Msg msg = new Msg();
            int skipUpdate = 0;

           // Checks the server address before the database, so an unreachable server ends the
           // process before database work begins.
           if (!this.sc.checkBaseUrlIsValid()) {
           JOptionPane.showMessageDialog(new JFrame(), "Could not find an QUP Server or there was an error!");
           System.exit(0);
        }
             
           if (Main.SD.initialize()) {
           msg.status = true;
           msg.message = "Success";
           }else {
               msg.status = false;
               msg.message = "Failed to initialize database. Exiting";
               JOptionPane.showMessageDialog(new JFrame(), msg.message);
                System.exit(0);
           }

            return msg;

        }
    }






}
