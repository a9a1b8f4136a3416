/*
 * Shows the logged-in singer's past song picks as a paged list of up to eleven rows, with a tab
 * bar that leads to the other kiosk states. The static updateSingerHistorySongs fills the shared
 * songList from server reply lines. render draws the tabs, the rows starting at artistListIndex,
 * the page arrows, the timeout countdown and, last, the confirm popup. update polls left clicks
 * only while no popup is open and hands them to mouseClicked. A row click passes its Song to
 * ConfirmNewSongBox and sets confirmSongActive, which blocks further clicks until the box reports
 * itself inactive. init builds every font, image and button that render and update use.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
import QuameTo.Core.Utils.Button;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;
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
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;
import org.newdawn.slick.state.transition.SelectTransition;

public class History extends BasicGameState {

    /**
     * Static, so the constructor's assignment is shared by every instance; getID returns this
     * value to the state-based game.
     */
    public static int ID;

    private Font font;

    /**
     * The base TrueType font read from the classpath in init; baseFont, baseFontLarge, smallFont
     * and smallTypeFont are all derived from it at fixed sizes.
     */
    private static Font startFont;

    private static Font baseFont;

    private static Font baseFontLarge;

    private static Font smallFont;

    /**
     * Second font read in init; songTTF (24pt) and songSmallTTF (16pt) are derived from it to draw
     * the history rows.
     */
    private static Font songFont; //artist/title picklist

    private TrueTypeFont trueTypeFont;

    private TrueTypeFont trueTypeFontLarge;

    private TrueTypeFont smallTTF;

    private TrueTypeFont smallTypeFont;

    private TrueTypeFont songTTF;

    private TrueTypeFont songSmallTTF;

    private Image confirmSongButtonImage;

    private Image downArrowImage;
    private Image upArrowImage;
    
    private Image startOverImage;
    private Image goBackImage;

    private ConfirmNewSongBox confirmNewSongBox;

    private Image artistNameButtonImage;

    /**
     * One reusable button per visible row. init lays them out top to bottom, and each row shows
     * whichever song sits at artistListIndex plus its slot number.
     */
    private Button[] artistNameButton = new Button[ maxArtistButtons ];
    private Button artistDownArrowButton, artistUpArrowButton;

    private Button startOverButton;

    private Button queuedButton;
    private Button browseButton;
    private Button searchButton;
    private Button historyButton;
    private Button favoritesButton;
    private Button accountButton;

    private String queuedButtonLabel = "Queued";
    private String browseButtonLabel = "Browse";
    private String searchButtonLabel = "Search";
    private String historyButtonLabel = "History";
    private String favoritesButtonLabel = "Favorites";
    private String accountButtonLabel = "Account";

    /**
     * Appended to the singer's screen name to build the heading drawn under the list.
     */
    private String titleSuffix = "'s Song History";
    private String hintLine1 = "You can queue up a song from your past selections";
    private String hintLine2 = "by pressing one of your history entries above";
    private String noHistory = "You have no songs stored in your history!";

    private Image orangeButtonImage;
    private Image blackButtonImage;
    
    private StateBasedGame game;

    private int counter = 0;
    Song searchsong = new Song();

    /**
     * Static so updateSingerHistorySongs can reset it to the first page; the arrow handlers in
     * mouseClicked move it by whole pages.
     */
    private static int artistListIndex = 0; //the current index of the paint position on the artist picklist
    
    /**
     * Absolute songList index of the last clicked row, not its slot on the page.
     */
    private int currentArtistSelectedIndex=0;
    
    /**
     * Public and static, so it is shared by every instance. updateSingerHistorySongs fills it;
     * init and reset empty it.
     */
    public static Vector<Song> songList = new Vector<Song>();

    /**
     * Both the number of visible rows and the step the arrows page by.
     */
    private static final int maxArtistButtons = 11;

    /**
     * Row size in pixels. With the start values below, eleven rows fill y 55 to 440.
     */
    private static final int artistNameButtonW = 660;
    private static final int artistNameButtonH = 35;

    private static final int artistNameButtonStartColumn = 60;
    private static final int artistNameButtonStartRow = 55;
    /**
     * Checked together with confirmSongActive to decide whether clicks are handled in update and
     * mouseClicked.
     */
    private boolean newSearchActive=false;

    /**
     * Set when a row is clicked; update clears it once confirmNewSongBox reports it is no longer
     * active.
     */
    private boolean confirmSongActive=false;

    private static boolean firstRun = true;

    public static boolean restart = false;

    private Input input;

    private int col, row; //used to pace out menu buttons

    private String message = new String();

    private int i;

    private int startX = 80;
    private int startY = 420;
    public int totalNumberOfKeys = 0;

    public boolean exitStatus = false;

    private static Song replaceSong = new Song();

    /**
     * Static because the static updateSingerHistorySongs uses it to fetch the history list.
     */
    private static ServerComm sc = new ServerComm();

    public History(int stateID) {
        this.ID = stateID;
    }

    public int getID() {
        return ID;
    }

    /**
     * Must run before render or update, since it creates every font, image and button they draw or
     * hit-test.
     */
    @Override
    public void init(GameContainer container, StateBasedGame game) throws SlickException {

        // Turns on Slick's deferred loading, so the Images created below are queued in LoadingList
        // rather than loaded at once.
        LoadingList.setDeferredLoading(true);
        this.game = game;
        input = container.getInput();

        // Font read errors are caught and printed. The derivations after this block use startFont
        // and songFont directly.
        try {

            startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF"))); //TRUETYPE_FONT
            songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf"))); //TRUETYPE_FONT
        } catch (IOException ioe) {
            System.err.println("Caughtit IOException: " + ioe.getMessage());
        } catch (FontFormatException ffe) {
            System.err.println("Caught FontFormatException: " + ffe.getMessage());
        }

        songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 16.0f), true);
        songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 24.0f), true);
        smallTypeFont = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 16.0f), true);
        smallFont = startFont.deriveFont(Font.PLAIN, 12.0f);
        baseFont = startFont.deriveFont(Font.BOLD, 20.0f);
        baseFontLarge = startFont.deriveFont(Font.BOLD, 28.0f);

        smallTTF = new TrueTypeFont(smallFont, true);
        trueTypeFont = new TrueTypeFont(baseFont, true);
        trueTypeFontLarge = new TrueTypeFont(baseFontLarge, true);

        artistNameButtonImage = new Image("data/images/optionButton.png");
        confirmSongButtonImage = new Image("data/images/songBox.png");

        downArrowImage = new Image("data/images/downArrow.png");
        upArrowImage = new Image("data/images/upArrow.png");
        startOverImage = new Image("data/images/exit.png");

        // The page arrows sit at the left edge, x 2: up at y 50 and down at y 315, each 50 by 50.
        artistUpArrowButton = new Button(upArrowImage, 2, 50, 50, 50);
        artistDownArrowButton = new Button(downArrowImage, 2, 315, 50, 50);

        startOverButton = new Button(startOverImage, 700, 1, 100, 44);

        orangeButtonImage = new Image("data/images/orangebutton.png");
        blackButtonImage = new Image("data/images/blackbutton.png");

        // Six 90 by 30 tabs at y 20, each 90 pixels right of the last, starting at x 100. Only the
        // History tab uses the orange image, which marks it as the current page.
        queuedButton = new Button(blackButtonImage, 100, 20, 90, 30);
        historyButton = new Button(orangeButtonImage, 190, 20, 90, 30);
        favoritesButton = new Button(blackButtonImage, 280, 20, 90, 30);
        browseButton = new Button(blackButtonImage, 370, 20, 90, 30);
        searchButton = new Button(blackButtonImage, 460, 20, 90, 30);
        accountButton = new Button(blackButtonImage, 550, 20, 90, 30);

        // The popup gets its own init with the same container and game, so its resources exist
        // before the first row click.
        confirmNewSongBox = new ConfirmNewSongBox(confirmSongButtonImage, Globals.popupDimension);
        confirmNewSongBox.init(container, game);
        
        col = artistNameButtonStartColumn;
        row = artistNameButtonStartRow;

        // Each row is placed 35 pixels below the last. For example, slot 10 starts at y 55 + 10 ×
        // 35 = 405.
        for (int i = 0; i < maxArtistButtons; i++) {
            artistNameButton[i] = new Button(artistNameButtonImage, col, row, artistNameButtonW, artistNameButtonH);
            row += artistNameButtonH; //35 pixel row
        }

        // The list is emptied here, so it shows nothing until updateSingerHistorySongs fills it.
        songList.clear();
    }

    /**
     * Layers are painted in call order, with later draws over earlier ones. That is why the
     * confirm popup is drawn last.
     */
    @Override
    public void render(GameContainer container, StateBasedGame game, Graphics g)
            throws SlickException {
        Globals.backgroundImage.draw(0, 0);
        queuedButton.getImage().draw(queuedButton.getX(), queuedButton.getY(), queuedButton.getWidth(), queuedButton.getHeight());
        // Each label is centred with x + width/2 − textWidth/2. For example, a 60-pixel label on
        // the tab at x 100 starts at 100 + 45 − 30 = 115.
        smallTypeFont.drawString(queuedButton.getX() + (queuedButton.getWidth() / 2) - (smallTypeFont.getWidth(queuedButtonLabel) / 2), queuedButton.getY() + 4, queuedButtonLabel, Color.yellow);

        historyButton.getImage().draw(historyButton.getX(), historyButton.getY(), historyButton.getWidth(), historyButton.getHeight());
        smallTypeFont.drawString(historyButton.getX() + (historyButton.getWidth() / 2) - (smallTypeFont.getWidth(historyButtonLabel) / 2), historyButton.getY() + 4, historyButtonLabel, Color.blue);

        favoritesButton.getImage().draw(favoritesButton.getX(), favoritesButton.getY(), favoritesButton.getWidth(), favoritesButton.getHeight());
        smallTypeFont.drawString(favoritesButton.getX() + (favoritesButton.getWidth() / 2) - (smallTypeFont.getWidth(favoritesButtonLabel) / 2), favoritesButton.getY() + 4, favoritesButtonLabel, Color.yellow);

        browseButton.getImage().draw(browseButton.getX(), browseButton.getY(), browseButton.getWidth(), browseButton.getHeight());
        smallTypeFont.drawString(browseButton.getX() + (browseButton.getWidth() / 2) - (smallTypeFont.getWidth(browseButtonLabel) / 2), browseButton.getY() + 4, browseButtonLabel, Color.yellow);

        searchButton.getImage().draw(searchButton.getX(), searchButton.getY(), searchButton.getWidth(), searchButton.getHeight());
        smallTypeFont.drawString(searchButton.getX() + (searchButton.getWidth() / 2) - (smallTypeFont.getWidth(searchButtonLabel) / 2), searchButton.getY() + 4, searchButtonLabel, Color.yellow);
        accountButton.getImage().draw(accountButton.getX(), accountButton.getY(), accountButton.getWidth(), accountButton.getHeight());
        smallTypeFont.drawString(accountButton.getX() + (accountButton.getWidth() / 2) - (smallTypeFont.getWidth(accountButtonLabel) / 2), accountButton.getY() + 4, accountButtonLabel, Color.yellow);


        // An empty list, whether from no history or a failed fetch, shows only this red notice in
        // the row area.
        if (songList.size() < 1) {
            Globals.lowerTitleFont.drawString((game.getContainer().getWidth() / 2) - (Globals.lowerTitleFont.getWidth(noHistory) / 2), 200, noHistory, Color.red);
        }

        // Stops at eleven rows or at the end of the list, whichever comes first. For example, with
        // 25 songs and artistListIndex 22, only slots 0 to 2 are drawn.
        for (int q=0;(q<maxArtistButtons) && (((artistListIndex+q)<songList.size()));q++) {
            artistNameButton[q].getImage().draw(artistNameButton[q].getX(), artistNameButton[q].getY(), artistNameButton[q].getWidth(), artistNameButton[q].getHeight());
            String artist = songList.elementAt(artistListIndex+q).artist;
            String title = songList.elementAt(artistListIndex+q).title;
            String cdId = songList.elementAt(artistListIndex+q).cdId;
            // Fields are cut to 30, 40 and 14 characters so the three pieces fit the 660-pixel
            // row.
            if (artist.length() > 30) { artist = artist.substring(0,30); }
            if (title.length() > 40) { title = title.substring(0,40); }
            if (cdId.length() > 14) { cdId = cdId.substring(0,14); }
            // The pieces are drawn left to right. cdId is small and orange, then " - artist" in
            // yellow, then " - title" in green, and each piece starts where the width of the
            // previous ones ends.
            songSmallTTF.drawString(artistNameButton[q].getX() + 16, artistNameButton[q].getY() + 4, cdId, Color.orange);
            songTTF.drawString(artistNameButton[q].getX() + 16+songSmallTTF.getWidth(cdId), artistNameButton[q].getY()+1, " - " + artist, Color.yellow);
            songTTF.drawString(artistNameButton[q].getX() + 16 + songSmallTTF.getWidth(cdId) + songTTF.getWidth(" - " + artist), artistNameButton[q].getY()+1, " - " + title, Color.green);
            

        }

        //Credits
        if (Main.config.useCredits.equalsIgnoreCase("true")) {
            // Shown only when the config value is the text "true", in any letter case.
            Globals.cFont.drawString(5f, 2f, "Credits: $" + Main.karaokeSinger.getCreditBalanceString(), Color.yellow);
        }
        
        //various information
        Globals.cFont.drawString((container.getWidth() / 2) - (Globals.cFont.getWidth("Welcome, " + Main.karaokeSinger.screenName + ".") / 2), 2f, "Welcome, " + Main.karaokeSinger.screenName, Color.yellow);

        startOverButton.getImage().draw(startOverButton.getX(), startOverButton.getY(), startOverButton.getWidth(), startOverButton.getHeight());
        // Countdown colour by seconds left: under 10 is red in the urgent font, 10 to 15 is
        // yellow, and 16 or more is green.
        if (Kiosk.time < 10) {
            Globals.timeoutFontUrgentTTF.drawString(container.getWidth() - 40, startOverButton.getY() + 70, "" + Kiosk.time, Color.red);
        }else if (Kiosk.time < 16) {
                Globals.timeoutFontTTF.drawString(container.getWidth() - 48, startOverButton.getY() + 80, "" + Kiosk.time, Color.yellow);
            } else {
                Globals.timeoutFontTTF.drawString(container.getWidth() - 48, startOverButton.getY() + 80, "" + Kiosk.time, Color.green);
            }
        //if there's more than 1 page, draw the arrow buttons
        if (songList.size() > maxArtistButtons) {
            // The arrows are drawn only when the list is longer than one page of eleven.
            artistUpArrowButton.getImage().draw(artistUpArrowButton.getX(), artistUpArrowButton.getY(), artistUpArrowButton.getWidth(), artistUpArrowButton.getHeight());
            artistDownArrowButton.getImage().draw(artistDownArrowButton.getX(), artistDownArrowButton.getY(), artistDownArrowButton.getWidth(), artistDownArrowButton.getHeight());

        }

        Globals.lowerTitleFont.drawString((game.getContainer().getWidth() / 2) - (Globals.lowerTitleFont.getWidth(Main.karaokeSinger.screenName + titleSuffix) / 2), 410, Main.karaokeSinger.screenName + titleSuffix, Color.orange);
        
        //short instructions
        trueTypeFont.drawString((game.getContainer().getWidth() / 2) - (trueTypeFont.getWidth(hintLine1) / 2) + 1, 441, hintLine1, Color.darkGray);
        // Each hint line is drawn twice: first a dark gray copy one pixel right and down, then the
        // orange text over it, which gives a drop shadow.
        trueTypeFont.drawString((game.getContainer().getWidth() / 2) - (trueTypeFont.getWidth(hintLine1) / 2), 440, hintLine1, Color.orange);
        trueTypeFont.drawString((game.getContainer().getWidth() / 2) - (trueTypeFont.getWidth(hintLine2) / 2)+1, 461, hintLine2, Color.darkGray);
        trueTypeFont.drawString((game.getContainer().getWidth() / 2) - (trueTypeFont.getWidth(hintLine2) / 2), 460, hintLine2, Color.orange);

        g.setColor(Color.red);

       // The version text is centred on Kiosk.versionX by subtracting half its width.
       smallTTF.drawString(Kiosk.versionX - (smallTTF.getWidth(Kiosk.getVersion()) / 2), Kiosk.versionY, Kiosk.getVersion(), Color.green);

        //CONFIRMATION NEW SONG BOX
        if (confirmSongActive) {
            // Drawn after everything else so it covers the list while the singer decides.
            confirmNewSongBox.render(container, g);

        }

    }

    @Override
    public void update(GameContainer container, StateBasedGame game, int delta) {
        counter += (delta * 0.5f);
        if (counter > 10000) {
            counter = 100;
        }

        // Only while no popup is open is the mouse polled. Any accepted left click also restarts
        // the kiosk inactivity timer before being routed.
        if (!newSearchActive && !confirmSongActive) {
            if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
                Kiosk.restartTimeoutTimer();
                mouseClicked(Input.MOUSE_LEFT_BUTTON, input.getMouseX(), input.getMouseY());
            }
        }
        
        if (confirmSongActive) {
            // While open, the popup handles its own input and timing each frame.
            confirmNewSongBox.update(container, delta);
        }

        // Keeps confirmSongActive in step with the box. Once the box closes itself, the next frame
        // accepts list clicks again.
        if (!confirmNewSongBox.isActive()) {
            confirmSongActive=false;
        }

        // An arrow flagged as clicked in mouseClicked gets its Button.update each frame while
        // getClickedState stays true.
        if (artistUpArrowButton.getClickedState()) {
            artistUpArrowButton.update();
        }
        if (artistDownArrowButton.getClickedState()) {
            artistDownArrowButton.update();

        }


        if (counter <= 100) {
            counter += (delta * 0.01f);
        } else {
            counter = 0;

        }

        // On timeout, ErrorPage is given its message, a 5000 display timer and Restart as the next
        // page before being entered. The return ends this frame's work here.
        if (Kiosk.timeout) {
            ErrorPage.restart = false;
            ErrorPage.timer = 0;
            ErrorPage.displayTimer = 5000;
            ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
            ErrorPage.nextPage = Restart.ID;
            game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
            return;
        }
    } //end of update() method

    public void keyReleased(int key, char c) {
    }

    /**
     * Each button is tested in its own if rather than an else-if chain, so every button whose
     * rectangle holds the point reacts to the same click.
     */
    private void mouseClicked(int button, int x, int y) {
        if (!newSearchActive && !confirmSongActive) {
            if (button == Input.MOUSE_LEFT_BUTTON) {
                // Sets Restart.restart before entering the Restart state.
                if (startOverButton.contains(x, y)) {
                    Restart.restart = true;
                    game.enterState(Restart.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
                }

                if (browseButton.contains(x, y)) {
                    game.enterState(Browse.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }

                if (searchButton.contains(x, y)) {
                    game.enterState(Search.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }

                if (queuedButton.contains(x, y)) {
                    // The Queued, Favorites and Account tabs each refresh their data before their
                    // state is entered, so they open with current server data.
                    Queued.updateSingerQueuedSongs();
                    game.enterState(Queued.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }

                if (favoritesButton.contains(x, y)) {
                    Favorites.updateSingerFavoritesSongs();
                    game.enterState(Favorites.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }

                if (accountButton.contains(x, y)) {
                    Main.account.updateInfo();
                    game.enterState(Account.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }

                // Moves back one page and clamps at the first. For example, an index of 5 becomes
                // −6 and is set to 0.
                if (artistUpArrowButton.contains(x, y)) {
                    artistUpArrowButton.setClickedState(true);
                    artistListIndex-=maxArtistButtons;

                    if (artistListIndex < 0) { artistListIndex=0; }

                }

                // Moves forward only if another page exists. With 25 songs at index 11, 22 < 25,
                // so the view moves to index 22 and shows 22 to 24. With 22 songs, 22 < 22 fails
                // and the view stays put.
                if (artistDownArrowButton.contains(x, y)) {
                    artistDownArrowButton.setClickedState(true);
                    if ((artistListIndex+maxArtistButtons) < songList.size()) {
                        artistListIndex+=maxArtistButtons;
                        if (artistListIndex > songList.size()) { artistListIndex = songList.size()-maxArtistButtons; }
                        if (artistListIndex < 0) { artistListIndex=0; }
                    }
                }

                // Only slots that hold a song respond. The chosen song is artistListIndex + w; for
                // example, slot 2 on the page starting at 11 selects song 13.
                for (int w=0;w<maxArtistButtons;w++) {
                    if (artistNameButton[w].contains(x, y) && ((artistListIndex+w) < songList.size())) {
                        artistNameButton[w].setClickedState(true);
                        currentArtistSelectedIndex=artistListIndex+w;

                        // The popup receives the Song object and is switched on. Setting
                        // confirmSongActive blocks the list until update sees the box close.
                        confirmNewSongBox.setConfirmSong(songList.elementAt(currentArtistSelectedIndex));
                        confirmNewSongBox.setBoxIsActive(true);
                        confirmSongActive = true;
                    }
                }
                if (confirmSongActive) { //CONFIRM NEW SONG BOX
                   
                    
                   
                }
                
            }//end of 1st click
        }
    }


    /**
     * Fetches the history lines for the current singer's singerHash through
     * getSingerHistorySongList and turns each one into a Song in songList.
     */
    public static void updateSingerHistorySongs() {
        // The list is emptied first, so a null or empty server response leaves no entries, and
        // render then shows the noHistory message. The new list opens on its first page.
        songList.clear();
        artistListIndex = 0;
        Vector<String> responseData = sc.getSingerHistorySongList(Main.karaokeSinger.singerHash);
        Song song = null;
        int breaker = 0;
        // A null or empty reply skips parsing, so the list stays empty.
        if (responseData != null && responseData.size() >= 1) {
            System.out.println("Song database size: " + responseData.size());
            for (int w = 0; w < responseData.size();) {
                String line = responseData.elementAt(w);
                System.out.print(".");
                // Only lines containing the [ARTIST] tag create a Song; other lines are skipped.
                // breaker counts the songs created.
                if (line.indexOf("[ARTIST]")>=0) {
                    song = new Song();
                    breaker++;
                    
                        // Each field is the text between its tag and the next tag, so a line must
                        // hold the tags in the order ARTIST, TITLE, CDID, HASH, LENGTH, and each
                        // following tag must be present. For example,
                        // "[ARTIST]=Abba[TITLE]=SOS[CDID]=X1[HASH]=h[LENGTH]=3:20" gives artist
                        // Abba, title SOS, cdId X1, hash h and length 3:20.
                        if (line.indexOf("[ARTIST]=")>=0) { song.artist = line.substring(line.indexOf("[ARTIST]=")+9, line.indexOf("[TITLE]=")); }
                        if (line.indexOf("[TITLE]=")>=0) { song.title = line.substring(line.indexOf("[TITLE]=")+8, line.indexOf("[CDID]=")); }
                        if (line.indexOf("[CDID]=")>=0) { song.cdId = line.substring(line.indexOf("[CDID]=")+7, line.indexOf("[HASH]=")); }
                        if (line.indexOf("[HASH]=")>=0) { song.hash = line.substring(line.indexOf("[HASH]=")+7, line.indexOf("[LENGTH]=")); }
                        // LENGTH is the last tag, so its value runs to the end of the line.
                        if (line.indexOf("[LENGTH]=")>=0) { song.length = line.substring(line.indexOf("[LENGTH]=")+9); }
                        // The Song is added whatever fields were filled, and the list keeps the
                        // reply's order.
                        songList.add(song);
                        
                }
                w++;
            }

        }
    }


    /**
     * Puts the page back to its empty first-page state: the message is cleared, the list is
     * emptied, the replacement song is renewed and the confirm flag is lowered.
     */
    private void reset() {

        message = "";

        artistListIndex=0; //the current index of the paint position on the artist picklist
        songList.clear();
        replaceSong = new Song();
        confirmSongActive=false;
    }
    

}
