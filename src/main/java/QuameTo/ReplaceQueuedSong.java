/*
 * Shows the singer's queued songs as a paged list of up to 11 rows, with the song they want to add
 * (replaceSong) in a box below, so the singer can pick which queued song that song replaces. The
 * static updateSingerQueuedSongs fills the shared songList and replaceSong from the server's
 * reply, and render reads them through the artistListIndex window. In update, left clicks go to
 * mouseClicked only while no confirm box is open. Clicking a row opens ConfirmReplaceSongBox with
 * that queued song and replaceSong. From then on, that box gets the updates until it deactivates
 * itself. A kiosk timeout sends the user to ErrorPage, which then leads to Restart.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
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
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;

public class ReplaceQueuedSong extends BasicGameState{

    /**
     * Static, but set by the constructor, so every reference to ReplaceQueuedSong.ID sees the id
     * passed to the most recently built instance.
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
    private TrueTypeFont songTTF;
    private TrueTypeFont songSmallTTF;
    private TrueTypeFont timeoutFontTTF;
    private TrueTypeFont timeoutFontUrgentTTF;

    private Image confirmSongButtonImage;
    private Image songBox;
    private Image downArrowImage;
    private Image upArrowImage;
    private Image startOverImage;
    private Image goBackImage;

    private String hintTitle = "Choose queued song to replace";
    private String hintLine1 = "Choose one your queued songs above to replace with";
    private String hintLine2 = "or press 'GO BACK' below to return to your search";

    private ConfirmReplaceSongBox confirmReplaceSongBox;

    private Image artistNameButtonImage;
    /**
     * Sized from maxArtistButtons, which is declared further down; this works because it is a
     * static final compile-time constant.
     */
    private HighlightButton artistNameButton[] = new HighlightButton[maxArtistButtons];

    private Button artistDownArrowButton;
    private Button artistUpArrowButton;
    private Button startOverButton;
    private Button goBackButton;

    private StateBasedGame game;

    private int counter = 0;

    Song searchsong = new Song();
    /**
     * Absolute index in songList of the song shown in the top row; paging moves it in steps of
     * maxArtistButtons, and updateSingerQueuedSongs sets it back to 0.
     */
    private static int artistListIndex = 0;
    /**
     * Absolute index in songList of the last row clicked, that is, artistListIndex plus the row
     * number.
     */
    private int currentArtistSelectedIndex = 0;

    /**
     * Static and shared: filled by updateSingerQueuedSongs and read by render and mouseClicked.
     */
    public static Vector<Song> songList = new Vector<Song>();

    /**
     * Row layout: 11 rows of 660x28 px stacked from (60,55), so they cover y 55 to 363.
     */
    private static final int maxArtistButtons = 11;
    private static final int artistNameButtonW = 660;
    private static final int artistNameButtonH = 28;
    private static final int artistNameButtonStartColumn = 60;
    private static final int artistNameButtonStartRow = 55;

    private boolean newSearchActive = false;
    private boolean confirmSongActive = false;

    private static boolean firstRun = true;
    public static boolean restart = false;

    private Input input;
    private int col;
    private int row;
    private String message = new String();
    private int i;
    private int startX = 80;
    private int startY = 420; //default start position of picture
    public int totalNumberOfKeys = 0;

    private int titleWidth;
    private int artistWidth;
    private int songBoxWidth;

    private int centerScreen;
    public boolean exitStatus = false;
    /**
     * Song that would take a queued song's place; it is drawn in the centre box and passed to the
     * confirm box with the picked row.
     */
    private static Song replaceSong = new Song();

    /**
     * Static so the static updateSingerQueuedSongs can reach the server.
     */
    private static ServerComm sc = new ServerComm();

    public ReplaceQueuedSong(int id) {
        this.ID = id;
    }


    public int getID() {
        return ID;
    }

    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {

        // In Slick, resources created after this call are queued in the LoadingList instead of
        // being loaded at once.
        LoadingList.setDeferredLoading(true);
	this.game = sbg;
        input = gc.getInput();

        // On an IOException or FontFormatException the error is only printed, and the static font
        // keeps its earlier value (null on the first init); the deriveFont calls below depend on
        // these loads having succeeded.
        try {
            startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));
        }catch(IOException e){
            System.err.println("Caughtit IOException: " + e.getMessage());
        }catch(FontFormatException fe) {
            System.err.println("Caught FontFormatException: " + fe.getMessage());
        }

        // The second TrueTypeFont argument turns on anti-aliasing; the 16 and 24 pt sizes are used
        // for the cdId and the artist/title text of each row.
        songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 16f), true);
        songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 24f), true);

        smallFont = startFont.deriveFont(Font.PLAIN, 12f);
        baseFont = startFont.deriveFont(Font.BOLD, 18f);
        baseFontLarge = startFont.deriveFont(Font.BOLD, 24f);

        smallTTF = new TrueTypeFont(smallFont, true);
        trueTypeFont = new TrueTypeFont(baseFont, true);
        trueTypeFontLarge = new TrueTypeFont(baseFontLarge, true);
        // Countdown fonts: 36 pt plain for the yellow range, 52 pt bold for the red, urgent range.
        timeoutFontTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 36f), true);
        timeoutFontUrgentTTF = new TrueTypeFont(songFont.deriveFont(Font.BOLD, 52f), true);

        artistNameButtonImage = new Image("data/images/artistNameButton.png");
        confirmSongButtonImage = new Image("data/images/songBox.png");
        downArrowImage = new Image("data/images/downArrow.png");
        upArrowImage   = new Image("data/images/upArrow.png");
        startOverImage = new Image("data/images/startover.png");
        goBackImage    = new Image("data/images/goback.png");

        artistUpArrowButton  = new Button(upArrowImage,   2, 50, 50, 50);
        artistDownArrowButton = new Button(downArrowImage, 2, 315, 50, 50);
        startOverButton = new Button(startOverImage, 700, 1, 100, 44);
        // Centred horizontally from the image width; for example, an 800 px wide container and a
        // 150 px image give x = 400 - 75 = 325.
        goBackButton    = new Button(goBackImage, (sbg.getContainer().getWidth()/2) - (goBackImage.getWidth()/2),480,150,100);

        songBox = new Image("data/images/blackButtonLg.png");

        //********************************************
        //* Confirm song for search box
        //********************************************
	confirmReplaceSongBox = new ConfirmReplaceSongBox(confirmSongButtonImage, Globals.popupDimension);
        // Built and initialised once here; mouseClicked later fills it and turns it on.
        confirmReplaceSongBox.init(gc, sbg);


        // Rows are stacked with no gap: row i sits at y = 55 + 28*i, so row 10 is at 335.
        col = artistNameButtonStartColumn;
        row = artistNameButtonStartRow;

        //build artist list of choices
        for(int i=0; i<maxArtistButtons; i++){
            artistNameButton[i] = new HighlightButton(artistNameButtonImage, col, row, artistNameButtonW, artistNameButtonH);
            row = row + artistNameButtonH;
        }


        // Starts empty, so no rows are drawn until updateSingerQueuedSongs fills the list.
        songList.clear();
    }

    // *****************************************************

    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {

        //Display background
        Globals.backgroundImage.draw(0,0);

        //Display artist list
        for(int i=0; i<maxArtistButtons; i++) {
            // Only rows that have a song behind them are drawn; with 13 songs and artistListIndex
            // 11, only rows 0 and 1 appear.
            if((artistListIndex + i) < songList.size()) {
                artistNameButton[i].getImage().draw(artistNameButton[i].getX(), artistNameButton[i].getY(), artistNameButton[i].getWidth(),artistNameButton[i].getHeight());
                String songArtistStr = songList.elementAt(artistListIndex + i).artist;
                String songTitleStr = songList.elementAt(artistListIndex + i).title;
                // The three fields are drawn left to right on one line, 16 px in from the button's
                // left edge. The cdId comes first in small orange, then " - artist" in yellow at
                // the cdId's width, then " - title" in green after both widths.
                String songCdidStr = songList.elementAt(artistListIndex + i).cdId;

                //truncate strings if they are very long
                if(songArtistStr.length() > 30)
                    songArtistStr = songArtistStr.substring(0, 30);
                // Caps are 30 characters for the artist, 40 for the title and 14 for the cdId,
                // which keeps the joined text short enough for the 660 px row.
                if(songTitleStr.length() > 40)
                    songTitleStr = songTitleStr.substring(0, 40);
                if(songCdidStr.length() > 14)
                    songCdidStr = songCdidStr.substring(0, 14);

                //text of song cdid
                songSmallTTF.drawString(artistNameButton[i].getX() + 16, artistNameButton[i].getY()+4, songCdidStr, Color.orange);

                //text of song artist
                songTTF.drawString(artistNameButton[i].getX() + 16 + songSmallTTF.getWidth(songCdidStr), artistNameButton[i].getY()+1, " - " + songArtistStr, Color.yellow);

                //text of song title
                songTTF.drawString(artistNameButton[i].getX() + 16 + songSmallTTF.getWidth(songCdidStr) + songTTF.getWidth(" - " + songArtistStr), artistNameButton[i].getY()+1, " - " + songTitleStr, Color.green);
        }
        }

        //Display credit balance
        if(Main.config.useCredits.equalsIgnoreCase("true"))
            trueTypeFont.drawString(5,2, "Credits: $" + Main.karaokeSinger.getCreditBalanceString(), Color.yellow);

        // The centre box is 20 px wider than the wider of its two lines; for example, an artist
        // line of 200 and a title of 260 give 280.
        artistWidth = trueTypeFont.getWidth(replaceSong.cdId + " - " + replaceSong.artist);
        titleWidth = trueTypeFontLarge.getWidth(replaceSong.title);
        if(artistWidth > titleWidth)
            songBoxWidth = artistWidth + 20;
        else
            songBoxWidth = titleWidth + 20;

        startOverButton.getImage().draw(startOverButton.getX(), startOverButton.getY(), startOverButton.getWidth(),startOverButton.getHeight());
        //draw timeout counter
        if(Kiosk.time < 10) {
            // The countdown is red and large below 10, yellow from 10 to 15, and green in the
            // shared Globals font from 16 up.
            timeoutFontUrgentTTF.drawString(gc.getWidth() - 40, startOverButton.getY() + 70, "" + Kiosk.time, Color.red);
        } else if (Kiosk.time < 16) {
            timeoutFontTTF.drawString(gc.getWidth() - 48, startOverButton.getY() + 80, "" + Kiosk.time, Color.yellow);
        } else {
            Globals.timeoutFontTTF.drawString(gc.getWidth() - 48, startOverButton.getY() + 80, "" + Kiosk.time, Color.green);
        }

        goBackButton.getImage().draw(goBackButton.getX(), goBackButton.getY(), goBackButton.getWidth(),goBackButton.getHeight());

        //draw artist list up arrow button
        artistUpArrowButton.getImage().draw(artistUpArrowButton.getX(), artistUpArrowButton.getY(), artistUpArrowButton.getWidth(),artistUpArrowButton.getHeight());
        //draw artist list down arrow button
        artistDownArrowButton.getImage().draw(artistDownArrowButton.getX(), artistDownArrowButton.getY(), artistDownArrowButton.getWidth(),artistDownArrowButton.getHeight());


        //text of instructions
        trueTypeFontLarge.drawString(centerScreen-(trueTypeFontLarge.getWidth(hintTitle)/2)+1, 350+1,hintTitle, Color.darkGray);
        // Each text is drawn twice, first in dark grey one pixel down and to the right as a
        // shadow, then in colour on top. centerScreen comes from update, so the text follows the
        // container width.
        trueTypeFontLarge.drawString(centerScreen-(trueTypeFontLarge.getWidth(hintTitle)/2), 350,hintTitle, Color.green);
        trueTypeFont.drawString(centerScreen-(trueTypeFont.getWidth(hintLine1)/2)+1, 375+1,hintLine1, Color.darkGray);
        trueTypeFont.drawString(centerScreen-(trueTypeFont.getWidth(hintLine1)/2), 375,hintLine1, Color.orange);


        // The box runs from centerScreen - songBoxWidth/2 - 10 to centerScreen + songBoxWidth/2,
        // from y 400 to 450.
        songBox.draw(centerScreen-(songBoxWidth/2)-10,400, songBoxWidth+10, 50); //draw the box to fill with song artist and title
        //outline the box so that it will look a little better
        g.setColor(Color.darkGray);
        g.drawRoundRect(centerScreen-(songBoxWidth/2)-10,400, songBoxWidth+10, 50,5);


        // The artist line and the title are each centred on their own measured width, with a black
        // shadow drawn first.
        trueTypeFont.drawString(centerScreen - (artistWidth/2)+1, 401, replaceSong.cdId + " - " + replaceSong.artist, Color.black);
        trueTypeFont.drawString(centerScreen - (artistWidth/2), 400, replaceSong.cdId + " - " + replaceSong.artist, Color.green);
        trueTypeFontLarge.drawString(centerScreen - (titleWidth/2)+1, 420, replaceSong.title, Color.black);
        trueTypeFontLarge.drawString(centerScreen - (titleWidth/2), 419, replaceSong.title, Color.red);

        trueTypeFont.drawString(centerScreen-(trueTypeFont.getWidth(hintLine2)/2)+1, 450+1,hintLine2, Color.darkGray);
        trueTypeFont.drawString(centerScreen-(trueTypeFont.getWidth(hintLine2)/2), 450,hintLine2, Color.orange);

        //display version of kiosk
        g.setColor(Color.red);
        // The version string is centred on Kiosk.versionX.
        smallTTF.drawString(Kiosk.versionX - (smallTTF.getWidth(Kiosk.getVersion())/2), Kiosk.versionY, Kiosk.getVersion(), Color.green);

        //render confirm song box, if active
        if(confirmSongActive){
            // Drawn last so that the box overlays the list and the hints.
            confirmReplaceSongBox.render(gc,g);
        }
    }

    // *****************************************************

    public void update(GameContainer gc, StateBasedGame sbg, int delta) {


        counter += (int) (delta*.5f);
        if(counter > 10000)
            counter = 100;

        if(!newSearchActive){
            if(!confirmSongActive){
                // Slick reports each press only once, so one click is handled once. Each handled
                // click also restarts the kiosk inactivity timer.
                if(input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
                    Kiosk.restartTimeoutTimer();
                        this.mouseClicked(Input.MOUSE_LEFT_BUTTON, input.getMouseX(), input.getMouseY());
                }
            }
        }

        if(confirmSongActive){
            // While open, the confirm box runs its own update, input included.
            confirmReplaceSongBox.update(gc, delta);
        }

        //if confirm box returns false, close it
        if(!confirmReplaceSongBox.isActive()){
            confirmSongActive = false;
        }

        // Reset buttons. When clicked, they're set to true, but this method resets them to false.
        if(artistUpArrowButton.getClickedState())
                artistUpArrowButton.update();
        if(artistDownArrowButton.getClickedState())
                artistDownArrowButton.update();


//advance the animation counter
	if(counter <= 100){
            counter += (int) (delta*.01f);
        } else{
            counter = 0;
        }

        // Recomputed every frame from the container width, and read by render for all the centred
        // text.
        centerScreen = game.getContainer().getWidth()/2; // updates the position of the instructions text based on screen resolution

        //check for timeout
        if(Kiosk.timeout){
            // The error page shows the timeout message for its display time, then goes on to
            // Restart.ID, which resets the kiosk.
            ErrorPage.restart = false; // used to make sure that the interface restarts only the first time it displays, not every time it gets entered
            ErrorPage.timer = 0;
            ErrorPage.displayTimer = 5000; // 5 second delay
            ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
            ErrorPage.nextPage = Restart.ID;
            game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
            return;
        }
    }

    //*************************************************************************
    @Override
    public void keyReleased(int key, char c){
	switch (key){
        }
    }
    //*************************************************************************
    private void mouseClicked(int button, int x, int y) {
        // These are the same guards as in update, so nothing under an open confirm box reacts to a
        // click.
        if(!newSearchActive){
            if(!confirmSongActive){
                if (button == 0) {
                    if (startOverButton.contains(x, y)) {
                        // Setting this before entering makes Restart.update perform the full reset
                        // on its first frame.
                        Restart.restart = true;
                        game.enterState(Restart.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
                    }

                    if(goBackButton.contains(x,y)){
                        confirmSongActive = false;
                        // The return stops the other hit tests from running for this click.
                        game.enterState(Search.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
                        return;
                    }

                    //if up arrow is clicked, move index back by maxArtistButtons
                    if(artistUpArrowButton.contains(x, y)){
                        artistUpArrowButton.setClickedState(true);
                        // Moves back one page and stops at the top; for example, 5 - 11 = -6 is
                        // clamped to 0.
                        artistListIndex = artistListIndex - maxArtistButtons;
                        if(artistListIndex < 0){
                            artistListIndex = 0;
                        }
                    }

                    if(artistDownArrowButton.contains(x, y)) {
                        artistDownArrowButton.setClickedState(true);
                        // Only pages forward when another page exists. With 25 songs the index
                        // goes 0 to 11 to 22 and then stays. With 22 songs it stops at 11, showing
                        // songs 11 to 21.
                        if((artistListIndex + maxArtistButtons) < songList.size()) {
                            artistListIndex = artistListIndex + maxArtistButtons;
                            if(artistListIndex > songList.size()){
                                artistListIndex = songList.size() - maxArtistButtons;
                            }
                            if(artistListIndex < 0){
                                artistListIndex = 0;
                            }

                        }
                    }

                    for(int i=0; i<maxArtistButtons; i++) {
                        // A row counts as clicked only if it has a song. The row is marked clicked
                        // and the other filled rows are deactivated, so only one stays
                        // highlighted.
                        if(artistNameButton[i].contains(x, y)) {
                            if((artistListIndex + i) < songList.size()) { //check to make sure that we don't click on an empty button
                                artistNameButton[i].buttonClicked();
                                currentArtistSelectedIndex = artistListIndex + i;

                                //deactivate other buttons so only one can be selected at a time
                                for(int j=0; j<maxArtistButtons; j++){
                                    if(j != i) {
                                        if((artistListIndex + j) < songList.size()) { // make sure we don't deactivate a button that wasn't used
                                            artistNameButton[j].setButtonActive(false); //disable all buttons but the one selected
                                        }
                                    }
                                }
                                
                                // The confirm box receives the picked queued song and the
                                // replacement song; confirmSongActive then blocks list clicks
                                // until the box closes.
                                confirmReplaceSongBox.setConfirmSong(songList.elementAt(currentArtistSelectedIndex), replaceSong);
                                confirmReplaceSongBox.setBoxIsActive(true);
                                confirmSongActive = true;
                            }
                        }
                    }

                    if(confirmSongActive) {
                    }
                }
            }
        }
    }


    /**
     * Clears the list, returns to the first page and stores replaceSong before asking the server,
     * so an empty reply leaves the screen with no rows.
     */
    public static void updateSingerQueuedSongs(Song replaceSong){
        songList.clear();
        artistListIndex = 0;
        ReplaceQueuedSong.replaceSong = replaceSong;
        // The server is asked for the queued songs of the singer with this singerHash; each
        // element is read as one raw text line.
        Vector singerQueuedSongList = sc.getSingerQueuedSongList(Main.karaokeSinger.singerHash);

        Song songDetails = null;

        String song;
        String filelines;

        //parse each queued song entry returned by the server
        int nextNum = 0;
        // Only lines containing "[ARTIST]" become songs; any other line is skipped. Each field is
        // the text between its tag and the next tag, so the tags must appear in the order ARTIST,
        // TITLE, CDID, HASH, LENGTH, PLAYLISTENTRYHASH. If a later tag is absent, indexOf gives -1
        // and substring throws.
        if(singerQueuedSongList.size() >= 1){
            int i = 0;
            System.out.println("Song database size: " + singerQueuedSongList.size());
            while (i < singerQueuedSongList.size()){
                filelines = (String)singerQueuedSongList.elementAt(i);
                System.out.print(".");

                if(filelines.indexOf("[ARTIST]") >=  0){
                    song = filelines;
                    Song songDetails2 = new Song();
                    nextNum += 1;

                    // The added offsets are the tag lengths: 9 for "[ARTIST]=", 8 for "[TITLE]=",
                    // 7 for "[CDID]=" and "[HASH]=", 9 for "[LENGTH]=" and 20 for
                    // "[PLAYLISTENTRYHASH]=". For example,
                    // "[ARTIST]=A[TITLE]=B[CDID]=C[HASH]=D[LENGTH]=E[PLAYLISTENTRYHASH]=F" gives
                    // A, B, C, D, E and F.
                    if(song.indexOf("[ARTIST]=") >=  0)
                        songDetails2.artist = song.substring(song.indexOf("[ARTIST]=") + 9, song.indexOf("[TITLE]="));
                    if(song.indexOf("[TITLE]=") >=  0)
                        songDetails2.title = song.substring(song.indexOf("[TITLE]=") + 8, song.indexOf("[CDID]="));
                    if(song.indexOf("[CDID]=") >=  0)
                        songDetails2.cdId = song.substring(song.indexOf("[CDID]=") + 7, song.indexOf("[HASH]="));
                    if(song.indexOf("[HASH]=") >=  0)
                        songDetails2.hash = song.substring(song.indexOf("[HASH]=") + 7, song.indexOf("[LENGTH]="));
                    if(song.indexOf("[LENGTH]=") >=  0)
                        songDetails2.length = song.substring(song.indexOf("[LENGTH]=") + 9, song.indexOf("[PLAYLISTENTRYHASH]="));
                    if(song.indexOf("[PLAYLISTENTRYHASH]") >=  0)
                        songDetails2.played = song.substring(song.indexOf("[PLAYLISTENTRYHASH]=") + 20);

                    songList.add(songDetails2);
                }
                i++;
            }
        }
    }


    /**
     * Clears the list, goes back to the first page, drops replaceSong and closes the confirm
     * state.
     */
    private void reset() {
        this.message = "";
        this.artistListIndex = 0;
        songList.clear();
        replaceSong = new Song();
        confirmSongActive = false;
    }
}
