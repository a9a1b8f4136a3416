/*
 * Shows a singer queue fetched from a server: a "Now Singing" title for the first entry, the rest
 * numbered in columns, and a total count. updateSingersList starts a SwingWorker that calls
 * ServerComm on a background thread; its callback turns lines containing "[PLENTRY]" into
 * newQueuedSinger entries and sets updateListNeeded when they differ from currentQueuedSinger.
 * updateDone gates both sides: it keeps a second fetch from starting and keeps render from copying
 * newQueuedSinger while the callback is still filling it. callUpdateSingersList refetches only
 * once update has summed more than 3000 ms of delta.
 */
package QuameTo.Core.Utils;

import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.SingerListEntry;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.StateBasedGame;

public class SingerList {

    /**
     * Sets the box and a 255 by 65 rectangle 75 pixels right of and 220 below its corner, so a box
     * at (100, 50) places it at (175, 270). No fonts or data exist until init.
     */
    public SingerList(int x, int y, int w, int h) {
        super();
        this.boxX = x;
        this.boxY = y;
        this.boxW = w;
        this.boxH = h;
        this.bW = 255;
        this.bH = 65;
        this.bX = boxX + 75;
        this.bY = boxY + 220;


    }                  

    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;
    private int bW;
    private int bH;
    private int bX;
    private int bY;

    private String confirmMessage = "Click the song below to confirm";

    private Image songBoxImage;
    private Image leftArrow;

    private static Font singerFont;
    private static Font venueFont;
    private static Font baseVenueFont;
    private static Font baseSingerFont;
    private static Font baseFontLarge;
    private static Font baseTitleFont;

    private TrueTypeFont singerTTFont;
    private TrueTypeFont venueTTFont;

    private TrueTypeFont titleTTFont;

    // Input and StateBasedGame objects
    private Input input;
    private StateBasedGame game;

    public boolean exitStatus = false;
    private boolean boxIsActive = false;

    private Vector<String> rawSingerList;

    private boolean serverError = false;

    // Variables for parsing singer list from server
    private String vnam, sdln, len, song, stat, time;
    /**
     * Raw lines from the last fetch, replaced by the background worker on each run.
     */
    private Vector<String> newSingersList = new Vector<String>();
    /**
     * Filled by the callback on the background thread; render copies it only while updateDone is
     * true.
     */
    private Vector<SingerListEntry> newQueuedSinger = new Vector<SingerListEntry>();
    /**
     * Static, so every SingerList instance shows and compares against one shared list.
     */
    private static Vector<SingerListEntry> currentQueuedSinger = new Vector<SingerListEntry>();
    private SingerListEntry singerEntry = new SingerListEntry();

    private int counter;
    private int timer = 1000;

    
    // Colors for the singer list entries
    private Color[] cA;
    
    private int arrowTrans = 0;
    private boolean arrowTransFlip = true;
    private int transTimer; 

    private Color sColor;

    public static String singersLeftMsg="";
    private ServerComm SC = new ServerComm();

    /**
     * Milliseconds of delta since the last fetch request, summed by update and zeroed by
     * callUpdateSingersList.
     */
    private int lastUpdate = 0;

    /**
     * False while a fetch is running: set false in updateSingersList and back to true at the end
     * of the callback.
     */
    private boolean updateDone = true;
    private boolean updateListNeeded = false;

    public void init(GameContainer container) throws SlickException {
        // Puts Slick's process-wide LoadingList into deferred mode; nothing here switches it back.
        LoadingList.setDeferredLoading(true);

        // Load Fonts
        try {
            // On failure, only a message is printed and the static font keeps its earlier value;
            // on a first run it stays null and the deriveFont calls below throw.
            venueFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/Shout.ttf")));
        } catch (IOException e) {
            System.err.println("Caughtit IOException: " + e.getMessage());

        } catch (FontFormatException e) {
            System.err.println("Caught FontFormatException: " + e.getMessage());
        }

        try {
            singerFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));


        } catch (IOException e) {
            System.err.println("Caughtit IOException: " + e.getMessage());

        } catch (FontFormatException e) {
            System.err.println("Caught FontFormatException: " + e.getMessage());
        }
    
        
        // Bold sizes: 16 point for list rows and the sdln line, 35 for the vnam line, 24 for
        // titles.
        baseSingerFont = singerFont.deriveFont(Font.BOLD,16.0f);
        baseVenueFont = venueFont.deriveFont(Font.BOLD,35.0f);
        baseTitleFont = singerFont.deriveFont(Font.BOLD,24.0f);

        singerTTFont = new TrueTypeFont(baseSingerFont, true);
        venueTTFont = new TrueTypeFont(baseVenueFont, true);
        
        titleTTFont = new TrueTypeFont(baseTitleFont, true);

        // While Kiosk.runSetupBeforeInitialization is set, no first fetch starts here, and
        // callUpdateSingersList refuses too.
        if (!Kiosk.runSetupBeforeInitialization) {
            updateSingersList();
        }

        // Thirteen slots, of which 0 to 10 are filled; render only reads cA[i % 10], indices 0 to
        // 9.
        cA = new Color[13];

        // Choose Color for current singer entry
        cA[0] = new Color(0.0f, 0.5f, 0.5f, 1.0f);
        cA[1] = new Color(0.0f, 1.0f, 0.0f, 1.0f);
        cA[2] = new Color(0.1f, 0.8f, 0.8f, 1.0f);
        cA[3] = new Color(0.8f, 0.4f, 0.1f, 1.0f);
        cA[4] = new Color(0.7f, 0.3f, 0.8f, 1.0f); 
        cA[5] = new Color(0.8f, 1.0f, 0.8f, 1.0f); 
        cA[6] = new Color(0.8f, 1.0f, 0.25f, 1.0f);
        cA[7] = new Color(0.1f, 1.0f, 1.0f, 1.0f);
        cA[8] = new Color(0.1f, 0.3f, 10f, 1.0f);
        cA[9] = new Color(0.9f, 0.5f, 0.1f, 1.0f);
        cA[10] = new Color(1.0f, 0.1f, 0.1f, 1.0f);



    }

    public void render(GameContainer container, Graphics graphics) throws SlickException {


        // Only switch to the new list once the background update has finished
        // and it found a difference between newQueuedSinger and currentQueuedSinger
        if (newQueuedSinger != null && !newQueuedSinger.equals(currentQueuedSinger) && updateDone == true && updateListNeeded) {
            updateListNeeded = false;
            // A copy, so the next background fetch refilling newQueuedSinger leaves the displayed
            // list alone.
            currentQueuedSinger = new Vector<SingerListEntry>(newQueuedSinger);
        }

        // Layout: the title sits at y 100, list rows start at base 130 and step down 20 pixels,
        // and columns are 400 pixels wide starting at x 20.
        int x = 20, y=100, base = 130, xW=400, yH = 20;

        if (vnam != null) {
            int w = boxW/2 - venueTTFont.getWidth(vnam)/2;
            venueTTFont.drawString(w, 10, vnam, Color.blue);
        }

        if (sdln != null) {
            int w = boxW/2 - singerTTFont.getWidth(sdln)/2;
            singerTTFont.drawString(w, 60, sdln, Color.yellow);
        }

        if (!currentQueuedSinger.isEmpty() && currentQueuedSinger.size()>=1) {
            // Title centred on boxX + boxW/2: with boxX 0, boxW 800 and 300-wide text it draws at
            // x 250; the black copy one pixel down and right is its shadow.
            titleTTFont.drawString(boxX + boxW/2-titleTTFont.getWidth("Now Singing: " + currentQueuedSinger.get(0).song)/2+1,y+1,"Now Singing: " + currentQueuedSinger.get(0).song,Color.black);
            titleTTFont.drawString(boxX + boxW/2-titleTTFont.getWidth("Now Singing: " + currentQueuedSinger.get(0).song)/2,y,"Now Singing: " + currentQueuedSinger.get(0).song,Color.yellow);
            y = base;   
        }
        
        if (!currentQueuedSinger.isEmpty() && currentQueuedSinger.size()>1) {
            
            // Entries from index 1 are the queue after the current one and are numbered by that
            // index.
            for (int i = 1; i < currentQueuedSinger.size(); i++) {

                // do we need to start a second or third column for the list?
                if (y > 500) {
                    // y is checked before each row, so rows land at 130, 150, up to 490, nineteen
                    // per column, and the twentieth starts a new column 400 pixels to the right.
                    y = base;
                    x += xW;
                }
                String entry = new String();
                // Song text is cut to its first 40 characters so a row fits its column.
                if (currentQueuedSinger.get(i).song.length()>40)
                    entry = currentQueuedSinger.get(i).song.substring(0,40);
                else
                    entry = currentQueuedSinger.get(i).song;

                singerTTFont.drawString(x+1, y+1, i + " - " + entry,Color.black);
                // Colour cycles every ten rows: row 12 uses cA[2], and row 10 uses cA[0].
                singerTTFont.drawString(x, y, i + " - " + entry,cA[i%10]);
                y = y + yH;
            }
            
            // Shown only when there are at least two entries; the count includes the current one,
            // so a queue of 5 reads "5 singers". It is centred on the container width at y 520,
            // not on the box.
            titleTTFont.drawString(container.getWidth()/2 - titleTTFont.getWidth("We currently have " + (currentQueuedSinger.size()) + " singers in the playlist")/2+2,520+2,"We currently have " + (currentQueuedSinger.size()) + " singers in the playlist",Color.black);
            titleTTFont.drawString(container.getWidth()/2 - titleTTFont.getWidth("We currently have " + (currentQueuedSinger.size()) + " singers in the playlist")/2,520,"We currently have " + (currentQueuedSinger.size()) + " singers in the playlist",Color.orange);
 
        }

    }

    public void update(GameContainer container,int delta) {
        // Only sums elapsed time; no fetch starts from here.
        lastUpdate += delta;
        return;
    }

    private void mouseClicked(int button, int x, int y) {
        return;
    }

    public boolean isActive() {
        return boxIsActive;
    }

    public void setBoxIsActive(boolean active) {
        this.boxIsActive = active;
    }

    private void updateSingersList() {

        // One fetch at a time. If the fetch throws, or returns null so the size() call in the
        // callback throws, the callback never reaches its end, updateDone stays false and every
        // later call returns here.
        if (!updateDone)
            return;

        // Cleared before the worker starts, so render does not read newQueuedSinger while the
        // callback clears and refills it.
        updateDone = false;

        // Callback run once the singer list has been fetched from the server
        InformableBoolean informable = new InformableBoolean() {
            // Runs on the SwingWorker background thread, not the render thread, while render reads
            // these flags. listReceived is not read here.
            public void messageChanged(boolean listReceived) {

                // Rebuilt from scratch on each fetch; lines without the marker are dropped.
                newQueuedSinger.clear();
                // Size of Singers On List
                int singerCount = 0;  

                for (int i=0; i < newSingersList.size(); i++) {
                    SingerListEntry element=new SingerListEntry(); 

                    // contains finds the marker anywhere in the line, but the cut below always
                    // starts at index 0, so the marker is expected at the line start.
                    if (newSingersList.get(i).contains("[PLENTRY]")) {
                        // Skips the 9-character marker plus one more character, so "[PLENTRY]
                        // Song" becomes "Song". A line of the marker alone gives an empty song.
                        element.song = newSingersList.get(i).substring(Math.min(10, newSingersList.get(i).length()));
                        newQueuedSinger.add(element);
                        singerCount++;										
                    }													
                }



                if (newQueuedSinger == null) {
                    updateListNeeded = false;
                }
                else {

                    // A different length alone marks the list for update.
                    if (newQueuedSinger.size() != currentQueuedSinger.size()) {
                        System.out.println("Size of newQueuedSinger and CurrentQueuedSinger don't match! Update needed");
                        updateListNeeded = true;
                    }
                    else {
                        // Same length: compared song by song, and the first mismatch flags an
                        // update and returns early after setting updateDone itself. When both
                        // lists are empty the loop does not run and updateListNeeded keeps its
                        // earlier value, but render's equals check then blocks the copy.
                        for (int i = 0; i < newQueuedSinger.size(); i++) {
                            if (!newQueuedSinger.get(i).song.equals(currentQueuedSinger.get(i).song)) {
                                System.out.println("Song list entries don't match.. need to update playlist");
                                updateListNeeded = true;
                                updateDone = true;
                                return;								
                            }
                            else {
                                updateListNeeded = false;
                            }
                        }
                    }
                }
                // Set last, so render only sees the finished list.
                updateDone = true;
            }
        };

        // Start the updateSingerList job
        new UpdateSingerList(informable,SC).execute();
    }

    public  void callUpdateSingersList() {        
        // Only update the singers list when the kiosk is not initializing
        // and more than 3 seconds have passed since the last update
        if (!Kiosk.runSetupBeforeInitialization && lastUpdate > 3000) {
            // lastUpdate is zeroed even when a fetch is still running and updateSingersList
            // returns at once, so the next try waits another 3000 ms.
            lastUpdate = 0;
            updateSingersList();            
            lastUpdate = 0;
        }
    }

    /**
     * Runs the server call off the render thread; execute returns at once.
     */
    class UpdateSingerList extends SwingWorker<Integer, Integer>
    {
        InformableBoolean informable;
        ServerComm sc;


        public UpdateSingerList(InformableBoolean informable, ServerComm sc)
        {
            this.informable = informable;
            this.sc = sc;
        }

        /**
         * Writes the outer newSingersList field, which the callback then reads on this same worker
         * thread.
         */
        @Override
        protected Integer doInBackground() throws Exception
        {
            // Get the singer list from the server
            newSingersList = sc.getCurrentSingerList();

            // Tell the informable whether we actually got a singer list from the server
            informable.messageChanged((newSingersList != null) && !newSingersList.isEmpty());

            return 0;

        }
    }

    /**
     * Callback from the worker; the flag is true only for a non-null, non-empty list.
     */
    interface InformableBoolean {
        void messageChanged(boolean listReceived);
    }




} // end of class
