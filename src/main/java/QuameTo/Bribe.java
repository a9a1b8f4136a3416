/*
 * A Slick game state that shows the singer's place in the karaoke playlist as a paged grid of 24
 * slots and lets them pay to move their entry in front of a chosen slot. The static
 * updateBribeTable parses the server's reply into the shared bribeTable, records which row is the
 * singer's own entry in currentEntryIndex, and resets paging; render and mouseClicked then read
 * that table. update polls left clicks and passes them to mouseClicked only while the
 * ConfirmBribeSelection popup is closed, and sends the kiosk to ErrorPage and then Restart on
 * inactivity timeout. Tapping a slot checks credit first, then hands the singer's entry and the
 * target entry to the popup. exitAfterConfirm swaps Start Over and Go Back for a No Thanks button,
 * and makes the popup return to Restart instead of Queued.
 */
package QuameTo;

import QuameTo.Core.BribeTableEntry;
import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
import QuameTo.Core.Utils.Button;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;

/**
 * Class which is responsible for handling of the playlist jump (bribe) window
 */
public class Bribe extends BasicGameState {

    /**
     * Kept static so other states can route back here, as mouseClicked does with
     * ErrorPage.nextPage = ID.
     */
    public static int ID;
    /**
     * Set by other code; the next update sees it and calls cleanUp, which clears it again and
     * returns the grid to the first page.
     */
    public static boolean restart = false;

    private Font font;

    private static Font startFont;
    private static Font songFont;
    private static Font baseFont;
    private static Font baseFontLarge;

    private TrueTypeFont lTTF1;
    private TrueTypeFont mTTF1;
    private TrueTypeFont sTTF1;
    private TrueTypeFont sTTF2;
    private TrueTypeFont sTTF3;
    private TrueTypeFont iTTF1;
    private TrueTypeFont smallTTF;

    private Image songButtonImage;
    private Image confirmSongButtonImage;
    private Color searchLabelColor;

    private Image prevImage;
    private Image nextImage;
    private Image startOverImage;
    private Button startOverButton;

    private Button goBackButton;

    private Button noThanksButton;
    private Image noThanksImage;
    private String noThanksString1 = "No";
    private String noThanksString2 = "Thanks";

    private Image orangeButtonImage;
    private Image blackButtonImage;
    private Image goBackImage;

    /**
     * The popup owns its own active state; confirmBribeActive mirrors it so update knows when to
     * stop passing clicks to mouseClicked.
     */
    private ConfirmBribeSelection confirmBribeBox;
    private boolean confirmBribeActive = false;

    public static Song externalSong;
    public static boolean externalConfirmSong = false;
    public static boolean purchaseSongActive = false;

    private Image artistNameButtonImage;

    private Button nextButton;
    private Button prevButton;

    private StateBasedGame game;

    private int counter = 0;

    Song searchsong = new Song ();
    
    /**
     * Table position of the entry shown in slot 0; slot i shows bribeTable entry artistListIndex +
     * i. It is static so the static updateBribeTable can reset it.
     */
    private static int artistListIndex = 0;
    private int songListIndex = 0;
    private int confirmedSongIndex = 0;

    /**
     * Table position of the slot last tapped, kept for the credit check and the popup.
     */
    private int currentArtistSelectedIndex = 0;
    
    // 3 columns x 8 rows of slots
    private static int currentEntryIndex = 0;
    /**
     * This count sets both the size of artistNameButton and the step by which prev and next move
     * artistListIndex.
     */
    private int maxArtistButtons = 3 * 8;

    private int artistNameButtonW = 200;
    private int artistNameButtonH = 50;

    /**
     * Top-left corner of slot 0; init lays out every other slot from here.
     */
    private final static int artistNameButtonStartX = 70;
    private final static int artistNameButtonStartY = 35;
    
    /**
     * The 24 slot buttons are built once in init and reused on every page; only the table rows
     * they show change.
     */
    private Button artistNameButton[] = new Button[maxArtistButtons];

    private Input input;

    /**
     * Layout cursor used only while init places the slot buttons.
     */
    private int col, row;

    private static ServerComm sc = new ServerComm();

    /**
     * Parsed rows in the order the server sent them. Position p appears in slot p -
     * artistListIndex, and p + 1 is the position passed to the popup.
     */
    private static ArrayList<BribeTableEntry> bribeTable = new ArrayList<BribeTableEntry>();
    /**
     * Header values from the server's first row; bribeSkipCost is in cents and, with
     * bribeRoundMultiplier, only feeds each row's costMath text.
     */
    private static int bribeSkipCost = 0;
    private static int bribeRoundMultiplier = 0;

    /**
     * Hash of the singer's own entry, kept so the no-argument updateBribeTable can refresh with
     * it.
     */
    private static String currentEntryHash = "";

    private String singer = "";
    private String song = "";
    private String price = "";
    private String index = "";

    /**
     * When true, the lower-right area shows No Thanks in place of Go Back, Start Over is hidden
     * and ignored, and a confirmed jump returns to Restart. leave and reset clear it.
     */
    public static boolean exitAfterConfirm = false;

    /**
     * Create the Bribe state
     *
     * @param id the ID of this object
     */
    public Bribe (int id) {
        // A static field, so the ID from the most recent construction is the one every caller
        // sees.
        ID = id;
    }

    /**
     * Return the registered ID for Bribe
     *
     * @return the ID 
     */
    public int getID () { return ID; }

    /**
     * Methods performed upon Bribe entry
     *
     * @param container see Slick GameContainer
     * @param game see Slick StateBasedGame
     *
     * @throws SlickException
     */
    public void enter (GameContainer container, StateBasedGame game)
        throws SlickException {

        // Entering restarts the kiosk inactivity countdown, so time spent on the previous screen
        // does not count against this one.
        Kiosk.restartTimeoutTimer ();
        
    } // enter

    /**
     * Methods performed upon exiting this game state
     *
     * @param container see Slick GameContainerr
     * @param game see Slick StateBasedGame
     *
     * @throws SlickException
     */
    public void leave (GameContainer container, StateBasedGame game)
        throws SlickException {

        // Cleared on leave, so the next entry starts in Go Back mode unless the caller sets the
        // flag again.
        exitAfterConfirm = false;

    } // leave
    
    int i = 0;

    /**
     * Render objects onto the main graphic
     *
     * @param container see Slick GameContainer
     * @param game see Slick SlickStatebasedGame
     * @param graphics see Slick Graphics
     */
    public void render (GameContainer container, StateBasedGame game,
        Graphics graphics) throws SlickException {

        // Drawn first so the grid, text and popup paint over it.
        Globals.backgroundImage.draw (0.0f, 0.0f);

        // Bounded by both the slot count and the table end, so a short last page draws only its
        // filled slots; with 30 rows and artistListIndex 24, only i = 0..5 are drawn.
        for (int i = 0; (i < maxArtistButtons) && ((artistListIndex + i) < bribeTable.size ()); i++) {
            artistNameButton [i].getImage ().draw (artistNameButton [i].getX (), artistNameButton [i].getY (), artistNameButton [i].getWidth (), artistNameButton [i].getHeight ());
        } //for

        for (int i = 0; (i < maxArtistButtons) && ((artistListIndex + i) < bribeTable.size ()); i++) {

            // Each slot shows the row's server index string in its top-left corner, whatever kind
            // of row it is.
            mTTF1.drawString (artistNameButton [i].getX () + 2, artistNameButton [i].getY () + 2, bribeTable.get (artistListIndex + i).index, Color.yellow);

            // if the entry hash for this entry is for the current entry, then mention that here!
            if ((artistListIndex + i) == currentEntryIndex) {

                // The marker is drawn twice, one pixel apart, with darker orange under red to give
                // it an edge. It is centred by subtracting half the text width from the slot's
                // midpoint.
                mTTF1.drawString (artistNameButton [i].getX () + (artistNameButton [i].getWidth () / 2) - (iTTF1.getWidth ("YOU ARE HERE") / 2) + 5, artistNameButton [i].getY () + 14, "YOU ARE HERE", Color.orange.darker ());
                mTTF1.drawString (artistNameButton [i].getX () + (artistNameButton [i].getWidth () / 2) - (iTTF1.getWidth ("YOU ARE HERE") / 2) + 5, artistNameButton [i].getY () + 13, "YOU ARE HERE", Color.red);
                
            } //if

            else {

                // bribeValueInt is in cents, so any row already paid for shows its paid amount;
                // all other rows show their round difference and an optional NEW! tag.
                if ((bribeTable.get (artistListIndex + i).bribeValueInt) >= 1) {

                    sTTF1.drawString (artistNameButton [i].getX () + 23, artistNameButton [i].getY () + 2, "PAID$" + bribeTable.get (artistListIndex + i).bribeValue, Color.red);

                } //if

                else {
            
                    sTTF1.drawString (artistNameButton [i].getX () + 25, artistNameButton [i].getY () + 2, bribeTable.get (artistListIndex + i).roundDifference + "R", Color.blue);
                    // The NEW! tag appears only when newSinger equals "true", ignoring case.
                    sTTF1.drawString (artistNameButton [i].getX () + 50, artistNameButton [i].getY () + 2, (bribeTable.get (artistListIndex + i).newSinger.equalsIgnoreCase ("true")) ? "NEW!" : "", Color.yellow);

                } //else

                // The skip cost is right-aligned: its x is the slot's right edge, less the text
                // width, less 3 pixels.
                lTTF1.drawString (artistNameButton [i].getX () + artistNameButton [i].getWidth () - lTTF1.getWidth ("$" + bribeTable.get (artistListIndex + i).costToSkip) - 3, artistNameButton [i].getY () + 2, "$" + bribeTable.get (artistListIndex + i).costToSkip, Color.green);
                iTTF1.drawString (artistNameButton [i].getX () + 24, artistNameButton [i].getY () + 18, bribeTable.get (artistListIndex + i).singer, Color.white);
                sTTF2.drawString (artistNameButton [i].getX () + 24, artistNameButton [i].getY () + 38, bribeTable.get (artistListIndex + i).song, Color.white.darker ());

            } //else
            
        } //for

        prevButton.getImage ().draw (prevButton.getX (), prevButton.getY (), prevButton.getWidth (), prevButton.getHeight ());
        nextButton.getImage ().draw (nextButton.getX (), nextButton.getY (), nextButton.getWidth (), nextButton.getHeight ());

        // The credit balance line appears only when the config's useCredits equals "true",
        // ignoring case.
        if (Main.config.useCredits.equalsIgnoreCase ("true")) {
            Globals.cFont.drawString (5.0f, 2, "Credits: $" + Main.karaokeSinger.getCreditBalanceString (), Color.yellow);
        } //if

        // The greeting is centred by subtracting half its measured width from half the container
        // width.
        Globals.cFont.drawString ((container.getWidth () / 2) - (Globals.cFont.getWidth ("Welcome, " + Main.karaokeSinger.screenName + ".") / 2), 2.0f, "Welcome, " + Main.karaokeSinger.screenName, Color.yellow);

        // In exitAfterConfirm mode Start Over is not drawn, and mouseClicked does not test it
        // either.
        if (!exitAfterConfirm) {
            startOverButton.getImage ().draw (startOverButton.getX (), startOverButton.getY (), startOverButton.getWidth (), startOverButton.getHeight ());
        } //if

        // The countdown colour escalates: below 10 it is red in the urgent font at a slightly
        // different offset, from 10 to 15 it is yellow, and from 16 up it is green.
        if (Kiosk.time < 10) {
            Globals.timeoutFontUrgentTTF.drawString (container.getWidth () - 40, startOverButton.getY () + 70, "" + Kiosk.time, Color.red);
        } //if

        else if (Kiosk.time < 16) {
            Globals.timeoutFontTTF.drawString (container.getWidth () - 48, startOverButton.getY () + 80, "" + Kiosk.time, Color.yellow);
        } //if

        else {
            Globals.timeoutFontTTF.drawString (container.getWidth () - 48, startOverButton.getY () + 80, "" + Kiosk.time, Color.green);
        } //else

        // 400 serves as the horizontal centre for the title text.
        Globals.lowerTitleFont.drawString (400 - (Globals.lowerTitleFont.getWidth ("Want to sing sooner - or later?") / 2), 480, "Want to sing sooner - or later?", Color.orange);

        iTTF1.drawString (65, 525, "Click on a slot above to jump in front of that singer in the playlist.", Color.green);
        iTTF1.drawString (63, 545, "The cost to make a jump up is shown to the right - jump downs are free.", Color.green);
        iTTF1.drawString (70, 565, "Note: jumps are non-refundable, and may change up until you confirm!", Color.yellow);

        // The version string is centred on Kiosk.versionX.
        smallTTF.drawString (Kiosk.versionX - (smallTTF.getWidth (Kiosk.getVersion ()) / 2), Kiosk.versionY, Kiosk.getVersion (), Color.green);

        // Exactly one of Go Back and No Thanks is drawn, chosen by the same flag that selects the
        // matching branch in mouseClicked.
        if (!exitAfterConfirm) {
            goBackButton.getImage ().draw (goBackButton.getX (), goBackButton.getY (), goBackButton.getWidth (), goBackButton.getHeight ());
        } //if

        else {

            noThanksButton.getImage ().draw (noThanksButton.getX (), noThanksButton.getY (), noThanksButton.getWidth (), noThanksButton.getHeight ());

            // Each word is drawn in black one pixel right and down, then in yellow on top, to give
            // a drop shadow; the two words are stacked at offsets 8 and 46.
            sTTF3.drawString (noThanksButton.getX () + (noThanksButton.getWidth () / 2) - (sTTF3.getWidth (noThanksString1) / 2) + 1, noThanksButton.getY () + 8 + 1, noThanksString1, Color.black);
            sTTF3.drawString (noThanksButton.getX () + (noThanksButton.getWidth () / 2) - (sTTF3.getWidth (noThanksString1) / 2), noThanksButton.getY () + 8, noThanksString1, Color.yellow);
            sTTF3.drawString (noThanksButton.getX () + (noThanksButton.getWidth () / 2) - (sTTF3.getWidth (noThanksString2) / 2) + 1, noThanksButton.getY () + 46 + 1, noThanksString2, Color.black);
            sTTF3.drawString (noThanksButton.getX () + (noThanksButton.getWidth () / 2) - (sTTF3.getWidth (noThanksString2) / 2), noThanksButton.getY () + 46, noThanksString2, Color.yellow);

        } //else

        // The popup is drawn last so it covers the grid while a choice is being confirmed.
        if (confirmBribeActive) {
            confirmBribeBox.render (container, graphics);
        } //if

    } // render
    
    /**
     * Update the component statuses
     *
     * @param container see Slick GameContainer
     * @param game see Slick StateBasedGame
     * @param delta see Slick Graphics
     */
    public void update (GameContainer container, StateBasedGame game, int delta) {

        // The compound assignment truncates the float sum back to int: from 0, a delta of 17 gives
        // 8.5 and stores 8, and the next frame gives 16.5 and stores 16. Once the counter passes
        // 10000 it is set back to 100.
        counter += (delta * 0.5f);
        if (counter > 10000) {
            counter = 100;
        } //if
        
        // The restart request is consumed here, because cleanUp clears the flag.
        if (restart) cleanUp ();

        // The popup gets frame updates only while it is open. The check below runs every frame, so
        // once the popup reports itself inactive, clicks reach mouseClicked again.
        if (confirmBribeActive) {
            confirmBribeBox.update (container, delta);            
        } //if
        
        if (confirmBribeBox.isActive () == false) {
            confirmBribeActive = false;
        } //if

        // Clicks made while the popup is open are not passed to mouseClicked. Each click that is
        // passed on also restarts the inactivity countdown.
        if ((input.isMousePressed (Input.MOUSE_LEFT_BUTTON)) && (!confirmBribeActive)) {

            Kiosk.restartTimeoutTimer ();
            mouseClicked (Input.MOUSE_LEFT_BUTTON, input.getMouseX (), input.getMouseY ());
            
        } //if

        // On timeout the error page is set up to show the message, then move on to Restart; this
        // repeats each frame for as long as Kiosk.timeout stays true.
        if (Kiosk.timeout) {

            ErrorPage.restart = false;
            ErrorPage.timer = 0;
            ErrorPage.displayTimer = 5000;
            ErrorPage.setMessage ("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
            ErrorPage.nextPage = Restart.ID;
            game.enterState (ErrorPage.ID, new FadeOutTransition (Color.black), new HorizontalSplitTransition (Color.black));

        } //if

    } // update
    
    /**
     * Handler for any mouse clicks that occur
     *
     * @param button the integer id for the button that was pressed
     * @param mouseX the X location for the mouse pressing
     * @param mouseY the Y location for the mouse pressing
     */
    private void mouseClicked (int button, int mouseX, int mouseY) {

        // In normal mode Start Over and Go Back respond; in exitAfterConfirm mode only No Thanks
        // does. Paging and slot taps are handled in both modes.
        if (!exitAfterConfirm) {

            if (startOverButton.contains (mouseX, mouseY)) {
                
                // Restart.restart is set before the switch so the Restart state resets itself when
                // entered.
                Restart.restart = true;
                game.enterState (Restart.ID, new FadeOutTransition (Color.black), new FadeInTransition (Color.black));
                
            } //if

            if (goBackButton.contains (mouseX, mouseY)) {
                game.enterState (Queued.ID, new HorizontalSplitTransition (Color.black), new FadeInTransition (Color.black));
            } //if
            
        } //if

        else {

            if (noThanksButton.contains (mouseX, mouseY)) {
                Restart.restart = true;
                game.enterState (Restart.ID, new FadeOutTransition (Color.black), new FadeInTransition (Color.black));
            } //if

        } //else
        
        if (prevButton.contains (mouseX, mouseY)) {
            prevButton.setClickedState (true);

            // Steps back one page and clamps at 0; from 24 this gives 0, and from 10 it gives -14,
            // which is clamped to 0.
            artistListIndex -= maxArtistButtons;
            
            if (artistListIndex < 0) {
                artistListIndex = 0;
            } //if
            
        } //if
        
        if (nextButton.contains (mouseX, mouseY)) {
            nextButton.setClickedState (true);

            // Advances only when a row exists past the current page: with 30 rows, 0 moves to 24,
            // and at 24 the test 48 < 30 fails, so the page stays.
            if ((artistListIndex + maxArtistButtons) < bribeTable.size ()) {
                artistListIndex += maxArtistButtons;
                if (artistListIndex > bribeTable.size ()) {
                    artistListIndex = bribeTable.size () - maxArtistButtons;
                } //if
                if (artistListIndex < 0) {
                    artistListIndex = 0;
                } //if
            } //if

        } //if
        
        // Slots do not overlap, so at most one matches; break stops the scan once a tap has opened
        // the popup.
        for (int slot = 0; slot < maxArtistButtons; slot++) {
            
            // A slot with no entry behind it on a short last page ignores clicks, as does every
            // slot while the singer's own entry is not in the table.
            if (artistNameButton [slot].contains (mouseX, mouseY) && ((artistListIndex + slot) < bribeTable.size ()) && (currentEntryIndex >= 0)) {

                currentArtistSelectedIndex = artistListIndex + slot;

                // Both values are integer cents. If the credit is short, the shortfall is shown: a
                // cost of 500 with a balance of 320 shows "1.80". The error page then returns here
                // through nextPage = ID, and the return skips the popup.
                if (Main.karaokeSinger.getCreditBalanceInt () < bribeTable.get (currentArtistSelectedIndex).costToSkipInt) {

                    ErrorPage.restart = false;
                    ErrorPage.timer = 0;
                    ErrorPage.displayTimer = 10000;
                    ErrorPage.setMessage ("YOU DO NOT HAVE ENOUGH CREDIT", "You need  $ " + intDollarsCents (bribeTable.get (currentArtistSelectedIndex).costToSkipInt - Main.karaokeSinger.getCreditBalanceInt ()) + " added to your account. to make this jump!", "Please add credits to your account and try again.");
                    ErrorPage.nextPage = ID;
                    game.enterState (ErrorPage.ID, new FadeOutTransition (Color.black), new HorizontalSplitTransition (Color.black));

                    return;

                } //if

                // The popup receives the singer's own entry, the target entry and the target's
                // one-based playlist position.
                confirmBribeBox.setConfirmBribe (bribeTable.get (currentEntryIndex), bribeTable.get (currentArtistSelectedIndex), currentArtistSelectedIndex + 1);
                // The from-page tells the popup where to go afterwards. In exit mode,
                // Restart.restart is set now so Restart resets when it is reached.
                if (exitAfterConfirm) {
		    Restart.restart = true;
                    confirmBribeBox.setFromPage (Restart.ID);
                } //if

                else {
                    confirmBribeBox.setFromPage (Queued.ID);
                } //else

                // The popup and the local flag are both raised, so from the next update onward,
                // clicks go to the popup instead of mouseClicked.
                confirmBribeBox.setBoxIsActive (true);
                confirmBribeActive = true;

                break;
                
            } //if

        } //for

    } //mouseClicked

    /**
     * Initialize the components of the Bribe screen
     *
     * @param container see Slick GameContainer
     * @param game see Slick StateBasedGame
     *
     * @throws SlickException
     */
    public void init (GameContainer container, StateBasedGame game)
        throws SlickException {

        // With Slick deferred loading on, the images created below are queued in the LoadingList
        // instead of being loaded at once.
        LoadingList.setDeferredLoading (true);

        this.game = game;

        input = container.getInput ();

        try {
            // Both font files come from the classpath; IO and format errors are only printed.
            startFont = Font.createFont (Font.TRUETYPE_FONT, new BufferedInputStream (getClass().getResourceAsStream ("/data/fonts/DEJAVU.TTF")));
            songFont = Font.createFont (Font.TRUETYPE_FONT, new BufferedInputStream (getClass().getResourceAsStream ("/data/fonts/KANDIDE_.ttf")));
        } //try

        catch (IOException e) {
            System.err.println ("Caughtit IOException: " + e.getMessage ());
        } //catch

        catch (FontFormatException e) {
            System.err.println ("Caught FontFormatException: " + e.getMessage ());
        } //catch

        baseFont = startFont.deriveFont (Font.BOLD, 18.0f);
        baseFontLarge = startFont.deriveFont (Font.BOLD, 24.0f);
        // Every TrueTypeFont here is built with antialiasing on. DEJAVU supplies all sizes except
        // sTTF3, which uses KANDIDE for the large No/Thanks text.
        smallTTF = new TrueTypeFont (startFont.deriveFont (java.awt.Font.PLAIN, 12.0f), true);
        sTTF1 = new TrueTypeFont (startFont.deriveFont (java.awt.Font.PLAIN, 14.0f), true);
        sTTF2 = new TrueTypeFont (startFont.deriveFont (java.awt.Font.PLAIN, 9.0f), true);
        sTTF3 = new TrueTypeFont (songFont.deriveFont (java.awt.Font.BOLD, 40.0f), true);
        iTTF1 = new TrueTypeFont (startFont.deriveFont (java.awt.Font.PLAIN, 17.0f), true);
        lTTF1 = new TrueTypeFont (startFont.deriveFont (java.awt.Font.BOLD, 18.0f), true);
        mTTF1 = new TrueTypeFont (startFont.deriveFont (java.awt.Font.BOLD, 14.0f), true);

        artistNameButtonImage = new Image ("data/images/songBox.png");
        confirmSongButtonImage = new Image ("data/images/confirmSongButton.png");

        nextImage = new Image ("data/images/next.png");
        prevImage = new Image ("data/images/prev.png");
        startOverImage = new Image ("data/images/exit.png");
        goBackImage = new Image ("data/images/goback.png");
        noThanksImage = new Image ("data/images/no.png");

        orangeButtonImage = new Image ("data/images/orangebutton.png");
        blackButtonImage = new Image ("data/images/blackbutton.png");

        // Start Over sits in the top-right corner; prev and next are tall strips on either side of
        // the grid.
        startOverButton = new Button (startOverImage, 700, 1, 100, 44);

        prevButton = new Button (prevImage, 40, 150, 30, 200);
        nextButton = new Button (nextImage, 690, 150, 30, 200);
        goBackButton = new Button (goBackImage, 700, 450, 100, 75);
        
        // No Thanks covers the same corner as Go Back; only one is drawn and tested at a time.
        noThanksButton = new Button (noThanksImage, 680, 450, 120, 120);

        col = artistNameButtonStartX;
        row = artistNameButtonStartY;

        // Slots fill columns top to bottom, 54 pixels apart (height 50 plus a 4-pixel gap). After
        // every eighth slot the column moves right 210 pixels and the row resets, so slot 8 sits
        // at (280, 35) and slot 23 at (490, 413).
        for (int i = 0; i < maxArtistButtons; i++) {

            artistNameButton [i] = new Button (artistNameButtonImage, col, row, artistNameButtonW, artistNameButtonH);

            row += (artistNameButtonH + 4);

            if (((i + 1) % 8) == 0) {

                col += (artistNameButtonW + 10);
                row = artistNameButtonStartY;

            } //if

        } //for

        // The popup reuses the slot image and the shared popup size, and is initialised here so it
        // is ready before the first click.
        confirmBribeBox = new ConfirmBribeSelection (artistNameButtonImage, Globals.popupDimension);
        confirmBribeBox.init (container, game);

    } //init

    /**
     * Action taken upon exiting the Bribe screen
     */
    private void cleanUp () {

        // Clearing the flag first makes the reset run once per request.
        restart = false; 
        
        artistListIndex = 0;

    } // cleanUp

    /**
     * Request the bribe table from the server and store it in memory
     *
     * @param currentEntryHash the hash for the entry to perform the skip calculations for
     *
     * @return true if the server responds correctly; else false
     */
    public static boolean updateBribeTable (String currentEntryHash) {

        // Remembers the hash for later no-argument refreshes, then delegates the fetch and parse.
        bribeTable.clear ();
        Bribe.currentEntryHash = currentEntryHash;

        return updateBribeTable ();
        
    } //updateBribeTable

    /**
     * Request the bribe table from the server and store it in memory
     *
     * @return true if the server responds correctly; else false
     */
    public static boolean updateBribeTable () {

        // The table is emptied before fetching, so any failed request below leaves it empty rather
        // than showing stale rows.
        bribeTable.clear ();
        // No slot is the singer's own until a row of this refresh carries currentEntryHash.
        currentEntryIndex = -1;
        
        // A null hash is turned into an empty string before it goes to the server and into the
        // equals test below.
        if (currentEntryHash == null) currentEntryHash = "";

        // This local Vector shadows the static list of the same name, which is why the parsed rows
        // are added through Bribe.bribeTable.
        Vector bribeTable = sc.getBribeTable (currentEntryHash);

        if ((bribeTable == null) || (bribeTable.size () < 1) || (bribeTable.isEmpty ())) {

            System.out.println ("No response to request for bribe table");
            return false;

        } //if

        // Row 0 is a header shaped as "[SKIPCOST]=<cents>[ROUNDMULTIPLIER]=<n>", unless it reports
        // a failure.
        if (((String) bribeTable.get (0)).contains ("[STATUS]=FAIL")) {

            System.out.println ("FAIL response to request for bribe table");
            return false;

        } //if

        if (!((String) bribeTable.get (0)).contains ("[SKIPCOST]")) {

            System.out.println ("Bad response to request for bribe table");
            return false;

        } //if

        // The offsets 11 and 18 are the lengths of "[SKIPCOST]=" and "[ROUNDMULTIPLIER]="; a
        // header of "[SKIPCOST]=250[ROUNDMULTIPLIER]=2" yields 250 and 2. Text that does not parse
        // becomes 0.
        bribeSkipCost = safeParseInt (((String) bribeTable.get (0)).substring (((String) bribeTable.get (0)).indexOf ("[SKIPCOST]=") + 11, ((String) bribeTable.get (0)).indexOf ("[ROUNDMULTIPLIER]")));
        bribeRoundMultiplier = safeParseInt (((String) bribeTable.get (0)).substring (((String) bribeTable.get (0)).indexOf ("[ROUNDMULTIPLIER]=") + 18));

        // A header with no rows returns false, leaving the table empty, though the header values
        // are kept.
        if (bribeTable.size () < 2) {
            return false;
        } //if

        // Each row holds its tags in a fixed order: SINGER, SONG, ENTRYHASH, ROUND, ROUNDINDEX,
        // INDEX, BRIBEVALUE, COSTTOSKIP, ROUNDDIFFERENCE, LOCKED, OVERRIDE, NEWSINGER. Each value
        // is the text between its tag and the next one, and each added offset is the length of the
        // tag. A field is filled only when both tags are present; otherwise it keeps the
        // BribeTableEntry default.
        for (int i = 1; i < (bribeTable.size ()); i++) {

            String entry = (String) bribeTable.get (i);
            BribeTableEntry bte = new BribeTableEntry ();

            if ((entry.indexOf ("[SINGER]=") >= 0) && (entry.indexOf ("[SONG]=") >= 0)) {
                bte.singer = entry.substring (entry.indexOf ("[SINGER]=") + 9, entry.indexOf ("[SONG]="));
            } //if

            if ((entry.indexOf ("[SONG]=") >= 0) && (entry.indexOf ("[ENTRYHASH]=") >= 0)) {
                bte.song = entry.substring (entry.indexOf ("[SONG]=") + 7, entry.indexOf ("[ENTRYHASH]="));
            } //if

            if ((entry.indexOf ("[ENTRYHASH]=") >= 0) && (entry.indexOf ("[ROUND]=") >= 0)) {
                bte.entryHash = entry.substring (entry.indexOf ("[ENTRYHASH]=") + 12, entry.indexOf ("[ROUND]="));
            } //if

            if ((entry.indexOf ("[ROUND]=") >= 0) && (entry.indexOf ("[ROUNDINDEX]=") >= 0)) {
                bte.round = entry.substring (entry.indexOf ("[ROUND]=") + 8, entry.indexOf ("[ROUNDINDEX]="));
            } //if

            if ((entry.indexOf ("[ROUNDINDEX]=") >= 0) && (entry.indexOf ("[INDEX]=") >= 0)) {
                bte.roundIndex = entry.substring (entry.indexOf ("[ROUNDINDEX]=") + 13, entry.indexOf ("[INDEX]="));
            } //if

            if ((entry.indexOf ("[INDEX]=") >= 0) && (entry.indexOf ("[BRIBEVALUE]=") >= 0)) {
                bte.index = entry.substring (entry.indexOf ("[INDEX]=") + 8, entry.indexOf ("[BRIBEVALUE]="));
            } //if

            if ((entry.indexOf ("[BRIBEVALUE]=") >= 0) && (entry.indexOf ("[COSTTOSKIP]=") >= 0)) {
                bte.bribeValue = entry.substring (entry.indexOf ("[BRIBEVALUE]=") + 13, entry.indexOf ("[COSTTOSKIP]="));
            } //if

            if ((entry.indexOf ("[COSTTOSKIP]=") >= 0) && (entry.indexOf ("[ROUNDDIFFERENCE]=") >= 0)) {
                bte.costToSkip = entry.substring (entry.indexOf ("[COSTTOSKIP]=") + 13, entry.indexOf ("[ROUNDDIFFERENCE]="));
            } //if

            if ((entry.indexOf ("[ROUNDDIFFERENCE]=") >= 0) && (entry.indexOf ("[LOCKED]=") >= 0)) {
                bte.roundDifference = entry.substring (entry.indexOf ("[ROUNDDIFFERENCE]=") + 18, entry.indexOf ("[LOCKED]="));
            } //if

            if ((entry.indexOf ("[LOCKED]=") >= 0) && (entry.indexOf ("[OVERRIDE]=") >= 0)) {
                bte.locked = entry.substring (entry.indexOf ("[LOCKED]=") + 9, entry.indexOf ("[OVERRIDE]="));
            } //if

            if ((entry.indexOf ("[OVERRIDE]=") >= 0) && (entry.indexOf ("[NEWSINGER]=") >= 0)) {
                bte.override = entry.substring (entry.indexOf ("[OVERRIDE]=") + 11, entry.indexOf ("[NEWSINGER]="));
            } //if

            if (entry.indexOf ("[NEWSINGER]=") >= 0) {
                // NEWSINGER is the last tag, so its value runs to the end of the row.
                bte.newSinger = entry.substring (entry.indexOf ("[NEWSINGER]=") + 12);
            } //if

            // The cost is parsed as cents and rewritten for display, so "1205" becomes "12.05",
            // "7" becomes "0.07" and unparseable text becomes "0.00".
            bte.costToSkipInt = safeParseInt (bte.costToSkip);
            bte.costToSkip = (bte.costToSkipInt / 100) + "." + (((bte.costToSkipInt % 100) < 10) ? "0" : "") + (bte.costToSkipInt % 100);

	    // This builds the displayed calculation, e.g. roundDifference "3", multiplier 2 and skip
	    // cost 250 give "3x2x$2.50=".
	    bte.costMath = bte.roundDifference + "x" + bribeRoundMultiplier + "x$" + intDollarsCents (bribeSkipCost) + "=";

            // Names and titles are cut to 20 and 30 characters so they fit inside a 200-pixel
            // slot.
            if (bte.singer.length () > 20) bte.singer = bte.singer.substring (0, 20);
            if (bte.song.length () > 30) bte.song = bte.song.substring (0, 30);
            // The paid value gets the same cents formatting; render shows the PAID text only when
            // bribeValueInt is 1 or more.
            bte.bribeValueInt = safeParseInt (bte.bribeValue);
            bte.bribeValue = intDollarsCents (bte.bribeValueInt);

            // If several rows carry the hash, the last one sets currentEntryIndex.
            if (bte.entryHash.equals (currentEntryHash)) {
                // Row 0 is the header, so table position is i - 1. If no row carries
                // currentEntryHash, currentEntryIndex stays -1: no slot is marked or can be chosen.
                currentEntryIndex = (i - 1);
            } //if

            Bribe.bribeTable.add (bte);

        } //for

        // Every successful refresh starts the grid on its first page.
        artistListIndex = 0;

        return true;

    } //updateBribeTable

    /**
     * Parse a string potentially containing an integer string, performing safety measures
     *
     * @param text the string to try to convert to an int
     *
     * @return an integer representing the converted string (text); 0 if the string couldn't be converted
     */
    private static int safeParseInt (String text) {

        // Any exception yields 0, so "", "12a" and null (Integer.parseInt throws
        // NumberFormatException on null) all give 0.
        try {
            return Integer.parseInt (text);
        } //try

        catch (Exception e) {
            return 0;
        } //catch

    } //safeParseInt

    /**
     * Convert an integer to a proper dollars-cents format string
     *
     * @param cost the integer cost value to display
     *
     * @return the dollars and cents string for the integer cost
     */
    private static String intDollarsCents (int cost) {
        // Integer division gives the dollars and the remainder the cents, with a zero added below
        // 10: 1205 gives "12.05", 7 gives "0.07" and 100 gives "1.00".
        return (cost / 100) + "." + (((cost % 100) < 10) ? "0" : "") + (cost % 100);
    } //intDollarsCents

    /**
     * Reset status of the Bribe screen
     */
    private void reset () { 
        
        // Returns to the first page, drops the popup flag and leaves exit mode, without touching
        // the table.
        artistListIndex = 0;
        confirmBribeActive = false;
        exitAfterConfirm = false;
        
    } // reset
    
} // Bribe
