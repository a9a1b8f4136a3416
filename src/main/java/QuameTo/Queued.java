/*
 * Shows the signed-in singer's queued songs as a paged list of eleven rows, lets the singer
 * reorder or remove them, and links to the other kiosk screens. updateSingerQueuedSongs fills the
 * shared static queuedSongList from server lines, render draws the page that starts at
 * artistListIndex, and update passes left clicks to mouseClicked unless the remove-confirmation
 * box is open. Reordering asks the server to swap two playlist entries and swaps them in the local
 * list only when the server agrees. A press in the middle of a row can open the Bribe screen when
 * bribes are enabled, and an inactivity timeout leads through the error page to Restart.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.QueuedSong;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.Button;
import QuameTo.Core.Utils.HighlightButton;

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

public class Queued extends BasicGameState {
    /**
     * Static, so each constructor call overwrites the single ID that getID returns for every
     * instance.
     */
    public static int ID;
    private Font font;
    private static Font startFont;
    private static Font baseFont;
    private static Font baseFontLarge;
    private static Font smallFont;
    private static Font songFont;
    private TrueTypeFont trueTypeFont;
    private TrueTypeFont trueTypeFontLarge;
    private TrueTypeFont smallTTF;
    private TrueTypeFont smallTypeFont;
    private TrueTypeFont songTTF;
    private TrueTypeFont songSmallTTF;
    private TrueTypeFont mTTF1;
    private Image confirmSongButtonImage;
    private Image deleteButtonImage;
    private Image downArrowImage;
    private Image upArrowImage;
    private Image upImage;
    private Image downImage;
    private Image startOverImage;
    private Image goBackImage;
    private ConfirmRemoveSongBox confirmRemoveSongBox;
    private Image artistNameButtonImage;
    /**
     * One row button per visible slot; init stacks them 28 pixels apart from (60, 55), so the
     * eleven rows cover y 55 to 363.
     */
    private HighlightButton[] artistNameButton = new HighlightButton[maxArtistButtons];
    /**
     * Each delete button sits 40 pixels left of its row, at x 20, and is 30 by 20 pixels.
     */
    private Button[] artistDeleteButton = new Button[maxArtistButtons];
    private Button artistDownArrowButton;
    private Button artistUpArrowButton;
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
    private static String titleSuffix = "'s Queued Songs";
    private static String hintSongOrder = "Change the order of your queued songs by pressing on the up/down buttons.";
    private static String hintRemove = "Remove a song you have queued by pressing the red 'X' to the left.";
    /**
     * updateSingerQueuedSongs replaces this with an empty string when bribes are disabled, so
     * render then draws a blank hint line.
     */
    private static String  hintBuy = "Buy a jump for a queued song by pressing in the middle of the song box.";;
    private static String noQueue = "You do not have any songs in queue.";
    private Image orangeButtonImage;
    private Image blackButtonImage;
    private StateBasedGame game;
    /**
     * Only read and written inside update.
     */
    private int counter = 0;
    QueuedSong searchsong = new QueuedSong();
    /**
     * Index in queuedSongList of the song shown on the first row. It is static, so the page
     * survives leaving and re-entering this screen until updateSingerQueuedSongs sets it back to
     * 0. It moves in steps of maxArtistButtons.
     */
    private static int artistListIndex = 0;
    /**
     * Absolute list index of the song whose row was last pressed in the middle, used for the bribe
     * lookup.
     */
    private int currentArtistSelectedIndex = 0;
    /**
     * Display order and swap order of the singer's queue; render and mouseClicked both index it as
     * artistListIndex plus the row number.
     */
    public static Vector<QueuedSong> queuedSongList = new Vector<QueuedSong>();
    /**
     * After a refresh this names the same Vector object as queuedSongList, because the assignment
     * copies the reference, so later swaps show through both names.
     */
    public static Vector<QueuedSong> originalOrderedList = new Vector<QueuedSong>();
    private static final int maxArtistButtons = 11;
    private static final int artistNameButtonW = 660;
    private static final int artistNameButtonH = 28;
    private static final int artistNameButtonStartColumn = 60;
    private static final int artistNameButtonStartRow = 55;
    /**
     * While true, clicks are not passed to mouseClicked and the confirmation box gets the updates
     * instead.
     */
    private boolean confirmSongActive = false;
    private static boolean firstRun = true;
    public static boolean restart = false;
    private Input input;
    private int col;
    private int row;
    private String message = new String();
    private int index;
    private int startX = 80;
    private int startY = 420;
    public int totalNumberOfKeys = 0;
    public boolean exitStatus = false;
    private static QueuedSong replaceSong = new QueuedSong();
    /**
     * Static, so the static refresh method and the per-instance swap calls share one connection
     * object.
     */
    private static ServerComm serverComm = new ServerComm();
    
    public Queued(int id){
        ID=id;
    }
    
    @Override
    public int getID(){
        return ID;
    }
    
    @Override
    public void init(GameContainer container, StateBasedGame game) throws SlickException {
        // Turns on Slick's deferred loading before any image in this method is created.
        LoadingList.setDeferredLoading(true);
        this.game = game;
        input = container.getInput();
        // init a font
        try {
            // Both fonts come from the classpath and every TrueTypeFont built below is derived
            // from them.
            startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));
        } catch (java.io.IOException e) {
            System.err.println("Caughtit IOException: " + e.getMessage());
        } catch (java.awt.FontFormatException e) {
            System.err.println("Caught FontFormatException: " + e.getMessage());
        }
        // The 16-point song font draws the CD id and the 24-point one draws artist and title;
        // render measures each piece in the font it was drawn with.
        songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, (float)16), true);
        songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, (float)24), true);
        smallTypeFont = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 16), true);
        smallFont = startFont.deriveFont(Font.PLAIN, (float)12);
        baseFont = startFont.deriveFont(Font.BOLD, (float) 20.0);
        baseFontLarge = startFont.deriveFont(Font.BOLD, (float) 28.0);
        smallTTF = new TrueTypeFont(smallFont, true);
        trueTypeFont = new TrueTypeFont(baseFont, true);
        trueTypeFontLarge = new TrueTypeFont(baseFontLarge, true);
        mTTF1 = new TrueTypeFont(startFont.deriveFont(Font.BOLD, (float) 18.0), true);
        deleteButtonImage = new Image("data/images/delete.png");
        artistNameButtonImage = new Image("data/images/artistNameButton.png");
        confirmSongButtonImage = new Image("data/images/confirmSongButton.png");
        downArrowImage = new Image("data/images/downArrow.png");
        upArrowImage = new Image("data/images/upArrow.png");
        downImage = new Image("data/images/down.png");
        upImage = new Image("data/images/up.png");
        startOverImage = new Image("data/images/exit.png");
        // Start-over button in the top-right corner; render places the timeout counter 70 to 80
        // pixels below it.
        startOverButton = new Button(startOverImage,700,1,100,44);
        // Page arrows on the left edge, up at y 50 and down at y 315, level with the first and the
        // tenth row.
        artistUpArrowButton = new Button(upArrowImage,2,50,50,50);
        artistDownArrowButton = new Button(downArrowImage,2,315,50,50);
        orangeButtonImage = new Image("data/images/orangebutton.png");
        blackButtonImage = new Image("data/images/blackbutton.png");
        // Six 90-pixel tabs side by side from x 100 to 640; only the Queued tab uses the orange
        // image, marking the current screen.
        queuedButton = new Button(orangeButtonImage,100,20,90,30);
        historyButton = new Button(blackButtonImage,190,20,90,30);
        favoritesButton = new Button(blackButtonImage,280,20,90,30);
        browseButton = new Button(blackButtonImage,370,20,90,30);
        searchButton = new Button(blackButtonImage,460,20,90,30);
        accountButton = new Button(blackButtonImage,550,20,90,30);
        // Built and initialised here because update asks isActive on every frame, even before a
        // removal has been requested.
        confirmRemoveSongBox = new ConfirmRemoveSongBox(confirmSongButtonImage, Globals.popupDimension);
        confirmRemoveSongBox.init(container, game);
        col = artistNameButtonStartColumn;
        row = artistNameButtonStartRow;
        // Worked example: row 0 is at y 55, row 1 at 83, and row 10 at 55 + 10 × 28 = 335, each
        // with its delete button at x 20.
        for (int a = 0; a < maxArtistButtons; a++) {
            artistNameButton[a] = new HighlightButton(artistNameButtonImage, col, row, artistNameButtonW, artistNameButtonH);
            artistDeleteButton[a] = new Button(deleteButtonImage, col-40, row, 30, 20);
            row += artistNameButtonH;
        }
        // Starts empty; the list is filled only when updateSingerQueuedSongs runs.
        queuedSongList.clear();
    }
    
    @Override
    public void render(GameContainer container, StateBasedGame game, Graphics g)throws SlickException{
        Globals.backgroundImage.draw(0,0);
        queuedButton.getImage().draw(queuedButton.getX(),queuedButton.getY(),queuedButton.getWidth(),queuedButton.getHeight());
        // Each label is centred on its tab: x is the tab centre minus half the text width, so for
        // the Queued tab the centre is 100 + 45 = 145.
        smallTypeFont.drawString((queuedButton.getX() + (queuedButton.getWidth()/2)) - (smallTypeFont.getWidth(queuedButtonLabel)/2), queuedButton.getY()+4, queuedButtonLabel, Color.blue);
        historyButton.getImage().draw(historyButton.getX(),historyButton.getY(),historyButton.getWidth(),historyButton.getHeight());
        smallTypeFont.drawString((historyButton.getX() + (historyButton.getWidth()/2)) - (smallTypeFont.getWidth(historyButtonLabel)/2), historyButton.getY()+4, historyButtonLabel, Color.yellow);
        favoritesButton.getImage().draw(favoritesButton.getX(),favoritesButton.getY(),favoritesButton.getWidth(),favoritesButton.getHeight());
        smallTypeFont.drawString((favoritesButton.getX() + (favoritesButton.getWidth()/2)) - (smallTypeFont.getWidth(favoritesButtonLabel)/2), favoritesButton.getY()+4, favoritesButtonLabel, Color.yellow);
        browseButton.getImage().draw(browseButton.getX(),browseButton.getY(),browseButton.getWidth(),browseButton.getHeight());
        smallTypeFont.drawString((browseButton.getX() + (browseButton.getWidth()/2)) - (smallTypeFont.getWidth(browseButtonLabel)/2), browseButton.getY()+4, browseButtonLabel, Color.yellow);
        searchButton.getImage().draw(searchButton.getX(),searchButton.getY(),searchButton.getWidth(),searchButton.getHeight());
        smallTypeFont.drawString((searchButton.getX() + (searchButton.getWidth()/2)) - (smallTypeFont.getWidth(searchButtonLabel)/2), searchButton.getY()+4, searchButtonLabel, Color.yellow);
        accountButton.getImage().draw(accountButton.getX(),accountButton.getY(),accountButton.getWidth(),accountButton.getHeight());
        smallTypeFont.drawString((accountButton.getX() + (accountButton.getWidth()/2)) - (smallTypeFont.getWidth(accountButtonLabel)/2), accountButton.getY()+4, accountButtonLabel, Color.yellow);
        int currentIndex;
        if(queuedSongList.size()<1){
            Globals.lowerTitleFont.drawString(game.getContainer().getWidth() / 2 - (Globals.lowerTitleFont.getWidth(noQueue) / 2), 200, noQueue, Color.red);            
        }
        for (currentIndex = 0; currentIndex < maxArtistButtons; currentIndex++) {
            // A row is drawn only when a song exists at that list position, so the last page may
            // show fewer than eleven rows.
            if (artistListIndex + currentIndex < queuedSongList.size()) {
                artistNameButton[currentIndex].getImage().draw(artistNameButton[currentIndex].getX(), artistNameButton[currentIndex].getY(), artistNameButton[currentIndex].getWidth(), artistNameButton[currentIndex].getHeight());
                // The up icon is left off the page's first row, and the down icon needs a
                // following song that is on the same page; mouseClicked applies the same limits to
                // the swaps.
                if (currentIndex>0)upImage.draw(artistNameButton[currentIndex].getX()-5, artistNameButton[currentIndex].getY()-5, 40, 40);
                if (currentIndex+1<maxArtistButtons && artistListIndex + currentIndex + 1 < queuedSongList.size())downImage.draw(artistNameButton[currentIndex].getX()+artistNameButton[currentIndex].getWidth()-35, artistNameButton[currentIndex].getY()-5, 40, 40);
                artistDeleteButton[currentIndex].getImage().draw(artistDeleteButton[currentIndex].getX(), artistDeleteButton[currentIndex].getY(), artistDeleteButton[currentIndex].getWidth(), artistDeleteButton[currentIndex].getHeight());
                deleteButtonImage.draw(artistNameButton[currentIndex].getX()-40,artistNameButton[currentIndex].getY(), 30, 20);
                String tempArtist = queuedSongList.elementAt(artistListIndex + currentIndex).artist;
                String tempTitle = queuedSongList.elementAt(artistListIndex + currentIndex).title;
                String tempCdId = queuedSongList.elementAt(artistListIndex + currentIndex).cdId;
                // Cuts the text to 30, 40 and 14 characters so the three pieces fit across one
                // 660-pixel row.
                if(tempArtist.length()>30)tempArtist =  tempArtist.substring(0, 30);
                if(tempTitle.length()>40)tempTitle =  tempTitle.substring(0, 40);
                if(tempCdId.length()>14)tempCdId =  tempCdId.substring(0, 14);
                // The pieces run left to right from 26 pixels inside the row, and each one starts
                // after the width of the earlier pieces, measured in the fonts they were drawn
                // with.
                songSmallTTF.drawString((artistNameButton[currentIndex].getX()+26),artistNameButton[currentIndex].getY()+4, tempCdId, Color.orange);
                songTTF.drawString((artistNameButton[currentIndex].getX()+26)+songSmallTTF.getWidth(tempCdId),artistNameButton[currentIndex].getY()+1, " - "+tempArtist, Color.yellow);
                songTTF.drawString((artistNameButton[currentIndex].getX()+26)+songSmallTTF.getWidth(tempCdId)+songTTF.getWidth(" - "+tempArtist), artistNameButton[currentIndex].getY()+1, " - "+tempTitle, Color.green);
            }
        }
        // The credit balance is shown only when useCredits is "true", with case ignored.
        if(Main.config.useCredits.equalsIgnoreCase("true")) Globals.cFont.drawString(5,2,"Credits: $"+Main.karaokeSinger.getCreditBalanceString(), Color.yellow);
        Globals.cFont.drawString(container.getWidth() / 2 - (Globals.cFont.getWidth("Welcome, "+Main.karaokeSinger.screenName+".")/2), 2, "Welcome, "+Main.karaokeSinger.screenName, Color.yellow);
        startOverButton.getImage().draw(startOverButton.getX(),startOverButton.getY(),startOverButton.getWidth(),startOverButton.getHeight());
        // The countdown is red in the urgent font below 10, yellow from 10 to 15 and green from 16
        // up; the red one sits 8 pixels further right and 10 pixels higher.
        if(Kiosk.time<10){
            Globals.timeoutFontUrgentTTF.drawString((container.getWidth()-40), startOverButton.getY()+70, ""+Kiosk.time, Color.red);
        }else if(Kiosk.time<16){
            Globals.timeoutFontTTF.drawString((container.getWidth()-48), startOverButton.getY()+80, ""+Kiosk.time, Color.yellow);
        }else{
            Globals.timeoutFontTTF.drawString((container.getWidth()-48), startOverButton.getY()+80, ""+Kiosk.time, Color.green);
        }
        // Arrows are drawn only when there are more songs than rows, though mouseClicked tests
        // their areas whatever the list size.
        if (queuedSongList.size() > maxArtistButtons){
            artistUpArrowButton.getImage().draw(artistUpArrowButton.getX(), artistUpArrowButton.getY(), artistUpArrowButton.getWidth(), artistUpArrowButton.getHeight());
            artistDownArrowButton.getImage().draw(artistDownArrowButton.getX(), artistDownArrowButton.getY(), artistDownArrowButton.getWidth(), artistDownArrowButton.getHeight());
        }
        Globals.lowerTitleFont.drawString(game.getContainer().getWidth() / 2  - (Globals.lowerTitleFont.getWidth(Main.karaokeSinger.screenName + titleSuffix) / 2), 410, Main.karaokeSinger.screenName + titleSuffix, Color.orange); 
        // Each hint is drawn first in dark gray one pixel down and right, then in orange, which
        // gives it a drop shadow.
        mTTF1.drawString(game.getContainer().getWidth() / 2  - (mTTF1.getWidth(hintSongOrder) / 2)+1, 451, hintSongOrder, Color.darkGray);
        mTTF1.drawString(game.getContainer().getWidth() / 2  - (mTTF1.getWidth(hintSongOrder) / 2), 450, hintSongOrder, Color.orange);
        mTTF1.drawString(game.getContainer().getWidth() / 2  - (mTTF1.getWidth(hintRemove) / 2)+1, 481, hintRemove, Color.darkGray);
        mTTF1.drawString(game.getContainer().getWidth() / 2  - (mTTF1.getWidth(hintRemove) / 2), 480, hintRemove, Color.orange);
        mTTF1.drawString(game.getContainer().getWidth() / 2  - (mTTF1.getWidth(hintBuy) / 2)+1, 511, hintBuy, Color.darkGray);
        mTTF1.drawString(game.getContainer().getWidth() / 2  - (mTTF1.getWidth(hintBuy) / 2), 510, hintBuy, Color.orange);
        g.setColor(Color.red);
        smallTTF.drawString(Kiosk.versionX-(smallTTF.getWidth(Kiosk.getVersion()) / 2), Kiosk.versionY, Kiosk.getVersion(), Color.green);
        // Drawn last so the popup lies over the list.
        if(confirmSongActive){
            confirmRemoveSongBox.render(container, g);
        }
    }
    
    @Override
    public void update(GameContainer container, StateBasedGame game, int delta){
        // counter is an int, so the compound assignment narrows the float product back to an int;
        // a delta of 16 adds 8.
        counter+=0.5f*delta;
        if(counter>10000)counter=100;
        if (!confirmSongActive) {
            // Only a click restarts the inactivity timer, and its coordinates are read in the same
            // frame.
            if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)){
                Kiosk.restartTimeoutTimer();
                mouseClicked(0,input.getMouseX(),input.getMouseY());
            }
        }
        if (confirmSongActive) {
            confirmRemoveSongBox.update(container, delta);
        }
        // Once the box reports that it is no longer active, the flag is cleared so clicks reach
        // mouseClicked again.
        if (!confirmRemoveSongBox.isActive()){
            confirmSongActive = false;
        }
        // The arrows' update runs only while mouseClicked has set their clicked state.
        if (artistUpArrowButton.getClickedState()==true){
            artistUpArrowButton.update();
        }
        if (artistDownArrowButton.getClickedState()==true){
            artistDownArrowButton.update();
        }
        if(counter<=100)counter+=0.01f*delta;
        else counter=0;
        // On timeout the error page shows its message for 5000 and then moves to Restart; the
        // return ends this frame's update.
        if(Kiosk.timeout){
            ErrorPage.restart = false;
            ErrorPage.timer = 0;
            ErrorPage.displayTimer = 5000;
            ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.","");
            ErrorPage.nextPage = Restart.ID;
            game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
            return;
        }
    }
    
    public void keyReleased(int key, char c) {
    }
    
    /**
     * The hit tests are separate ifs rather than else-ifs, so one click is checked against every
     * button; only the two swap paths return early.
     */
    private void mouseClicked(int button, int x, int y) {
        if (!confirmSongActive) {
            if (button == 0) {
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
                if (historyButton.contains(x, y)) {
                    History.updateSingerHistorySongs();
                    game.enterState(History.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }
                if (favoritesButton.contains(x, y)) {
                    Favorites.updateSingerFavoritesSongs();
                    game.enterState(Favorites.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }
                if (accountButton.contains(x, y)) {
                    Main.account.updateInfo();
                    game.enterState(Account.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }
                // Moves back one full page and clamps at zero; from 11 it returns to 0, and from 0
                // it stays at 0.
                if (artistUpArrowButton.contains(x, y)) {
                    artistUpArrowButton.setClickedState(true);
                    artistListIndex = artistListIndex - maxArtistButtons;
                    if (artistListIndex<0)artistListIndex=0;
                }
                // Moves forward only while a later page exists; with 15 songs the index goes from
                // 0 to 11, showing songs 11 to 14, and a second press leaves it at 11.
                if (artistDownArrowButton.contains(x, y)) {
                    artistDownArrowButton.setClickedState(true);
                    if (artistListIndex + maxArtistButtons < queuedSongList.size()) {
                        artistListIndex = artistListIndex + maxArtistButtons;
                        if (artistListIndex>queuedSongList.size()) artistListIndex=queuedSongList.size()-maxArtistButtons;
                        if (artistListIndex<0)artistListIndex=0;
                    }
                }
                for (int currentIndex = 0; currentIndex < maxArtistButtons; ++currentIndex) {
                    if (artistNameButton[currentIndex].contains(x, y)) {
                        if (artistListIndex + currentIndex < queuedSongList.size()){
                                // left edge moves the song up, right edge moves it down
                                if(x > artistNameButton[currentIndex].getX() && x < artistNameButton[currentIndex].getX()+40){
                                    // Only rows below the page's first row can move up, so the
                                    // song at the top of a later page stays in place.
                                    if(currentIndex>0){
                                        QueuedSong psong = queuedSongList.elementAt(artistListIndex+currentIndex);
                                        QueuedSong psong2 = queuedSongList.elementAt(artistListIndex+currentIndex-1);
                                        // The server swap runs first and the local list changes
                                        // only when it returns true, so the screen follows the
                                        // server's order; the return keeps the press from also
                                        // counting as a middle press.
                                        if(serverComm.swapQueuedSongs(psong.playlistEntryHash, psong2.playlistEntryHash)){
                                            queuedSongList.set(artistListIndex+currentIndex, psong2);
                                            queuedSongList.set(artistListIndex+currentIndex-1, psong);
                                        }
                                    }
                                    return;
                                }
                                // The right-hand 40 pixels of a row; for a row at x 60 and 660
                                // wide, that is x between 680 and 720.
                                if(x > artistNameButton[currentIndex].getX()+(artistNameButton[currentIndex].getWidth()-40) && x < artistNameButton[currentIndex].getX()+artistNameButton[currentIndex].getWidth()){
                                    // The song must have a successor in the list, so the last
                                    // queued song cannot move down.
                                    if(currentIndex<maxArtistButtons && artistListIndex+currentIndex<queuedSongList.size()-1){
                                        QueuedSong psong = queuedSongList.elementAt(artistListIndex+currentIndex);
                                        QueuedSong psong2 = queuedSongList.elementAt(artistListIndex+currentIndex+1);
                                        if(serverComm.swapQueuedSongs(psong.playlistEntryHash, psong2.playlistEntryHash)){
                                            queuedSongList.set(artistListIndex+currentIndex, psong2);
                                            queuedSongList.set(artistListIndex+currentIndex+1, psong);
                                        }
                                    }
                                    return;
                                }
                            // A press between the two edges highlights this row, records its
                            // absolute index and turns off the highlight on every other filled
                            // row.
                            artistNameButton[currentIndex].buttonClicked();
                            currentArtistSelectedIndex = artistListIndex + currentIndex;
                            for (int notIndex = 0; notIndex < maxArtistButtons; ++notIndex) {
                                if (notIndex != currentIndex && artistListIndex + notIndex < queuedSongList.size()) {
                                    artistNameButton[notIndex].setButtonActive(false);
                                }
                            }
                            // With bribes enabled, the Bribe screen opens only if its table was
                            // loaded for this song's playlist entry.
                            if (Main.config.enableBribes.equalsIgnoreCase("true")) {
                                if (Bribe.updateBribeTable(queuedSongList.elementAt(currentArtistSelectedIndex).playlistEntryHash)) {
                                    game.enterState(Bribe.ID, new EmptyTransition(), new SelectTransition(Color.black));
                                }
                            }
                        }
                    }
                    // The delete button opens the confirmation box for the song on that row;
                    // confirmSongActive then stops further clicks until the box closes.
                    if (artistDeleteButton[currentIndex].contains(x, y)) {
                        if (artistListIndex + currentIndex < queuedSongList.size()) {
                            confirmRemoveSongBox.setConfirmSong(queuedSongList.elementAt(artistListIndex + currentIndex));
                            confirmRemoveSongBox.setBoxIsActive(true);
                            confirmSongActive = true;
                        }
                    }
                }
                if (confirmSongActive) {
                }
            }
        }
    }

    /**
     * Rebuilds the queue from the server for the current singer and sets the bribe hint to match
     * the configuration.
     */
    public static void updateSingerQueuedSongs() {
        if (Main.config.enableBribes.equalsIgnoreCase("true")) {
            hintBuy = "Buy a jump for a queued song by pressing in the middle of the song box.";
        } else {
            hintBuy = "";
        }
        // The list is cleared before the server call, so it stays empty if the server returns no
        // lines. The new list opens on its first page.
        queuedSongList.clear();
        artistListIndex = 0;
        // The server answers with text lines; each song line carries its fields as tagged
        // segments.
        Vector queuedSongs = serverComm.getSingerQueuedSongList(Main.karaokeSinger.singerHash);
        int index = 0;
        if (queuedSongs.size() >= 1) {
            int i = 0;
            System.out.println("Song database size: " + queuedSongs.size());
            while (i < queuedSongs.size()) {
                String line = (String) queuedSongs.elementAt(i);
                System.out.print(".");
                // Only lines containing the artist tag become songs; any other line is skipped.
                if (line.indexOf("[ARTIST]") >= 0) {
                    QueuedSong tempSong = new QueuedSong();
                    index++;
                    // Each field runs from the end of its tag to the start of the next tag, so the
                    // tags must come in the order ARTIST, TITLE, CDID, HASH, LENGTH,
                    // PLAYLISTENTRYHASH. "[ARTIST]=" is 9 characters long, so for
                    // "[ARTIST]=Abba[TITLE]=..." the artist is "Abba".
                    if (line.indexOf("[ARTIST]=") >= 0) {
                        tempSong.artist = line.substring(line.indexOf("[ARTIST]=") + 9, line.indexOf("[TITLE]="));
                    }
                    if (line.indexOf("[TITLE]=") >= 0) {
                        tempSong.title = line.substring(line.indexOf("[TITLE]=") + 8, line.indexOf("[CDID]="));
                    }
                    if (line.indexOf("[CDID]=") >= 0) {
                        tempSong.cdId = line.substring(line.indexOf("[CDID]=") + 7, line.indexOf("[HASH]="));
                    }
                    if (line.indexOf("[HASH]=") >= 0) {
                        tempSong.hash = line.substring(line.indexOf("[HASH]=") + 7, line.indexOf("[LENGTH]="));
                    }
                    if (line.indexOf("[LENGTH]=") >= 0) {
                        tempSong.length = line.substring(line.indexOf("[LENGTH]=") + 9, line.indexOf("[PLAYLISTENTRYHASH]="));
                    }
                    // The playlist entry hash is the last field and runs to the end of the line;
                    // its tag with "=" is 20 characters long.
                    if (line.indexOf("[PLAYLISTENTRYHASH]") >= 0) {
                        tempSong.playlistEntryHash = line.substring(line.indexOf("[PLAYLISTENTRYHASH]=") + 20);
                    }
                    queuedSongList.add(tempSong);
                }
                i++;
                // Runs on every loop pass, so after the loop both names refer to the refreshed
                // list.
                originalOrderedList = queuedSongList;
            }
        }
    }

    /**
     * Clears the message, the page position, the queue, the replacement song and the confirmation
     * flag.
     */
    private void reset() {
        message = "";
        artistListIndex = 0;
        queuedSongList.clear();
        replaceSong = new QueuedSong();
        confirmSongActive = false;
    }
}
