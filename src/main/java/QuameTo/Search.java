/*
 * Implements the kiosk's song search screen as a Slick game state: an on-screen keyboard builds a
 * query string, most key presses rerun the song database search, and the matches fill a paged grid
 * of up to 24 result buttons. init builds the fonts, images, fixed buttons and keyboard layout.
 * Each frame, render paints the results, tabs, timeout counter, search field and keyboard, and
 * update drives timers, popups and mouse dispatch. A click on a result checks the singer's credit
 * balance against the configured costs, then opens the confirm box, opens the purchase box or
 * sends the kiosk to the error page. Static flags such as restart, externalConfirmSong and the
 * popup-active flags let other states reset this screen or open the confirm box, and an open popup
 * blocks clicks on the screen beneath it.
 */
package QuameTo;

import QuameTo.Core.DBV.DBVProcessor;
import QuameTo.Core.Globals;
import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
import QuameTo.Core.Utils.Button;
import QuameTo.Core.Utils.HighlightButton;
import QuameTo.Core.Utils.KeyboardButton;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.InputListener;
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

/**
 * Many fields are static, so every Search instance shares the same result list, popup flags and
 * reset flags, and other classes can set them directly.
 */
public class Search extends BasicGameState {

    /**
     * Set by the constructor and passed to the popups and the error page as the page to return to,
     * so failed checks come back to this screen.
     */
    public static int ID;
    /**
     * When set, the next update calls cleanUp, which clears the query, reloads the results, closes
     * every popup and then clears this flag.
     */
    public static boolean restart = false;
    private Font font, kandideFont, dejaFont;
    private TrueTypeFont wFont, cdidFont, titleFont, artistFont, menuFont, costFont, searchFont;
    private Image confirmSongButtonImage;
    private Image downArrowImage, upArrowImage;    
    private Image startOverImage;
    private ConfirmNewSongBox confirmSongBox;
    private ConfirmPurchaseSongBox purchaseSongBox;
    private HelpBoxPopup helpBox;
    private ArrayList<String> helpLines = new ArrayList<String>();
    private Image artistNameButtonImage;
    /**
     * Result buttons laid out by init in three columns of eight; button i shows songList entry
     * artistListIndex + i when that entry exists.
     */
    private HighlightButton[] artistNameButton = new HighlightButton[maxArtistButtons];
    private Button artistDownArrowButton;
    private Button artistUpArrowButton;
    private Button clearSearchButton;
    private Button startOverButton;    
    private Button queuedButton, browseButton, searchButton, historyButton, favoritesButton, accountButton, helpButton;
    private String queuedButtonLabel = "Queued", browseButtonLabel = "Browse", searchButtonLabel = "Search";
    private String historyButtonLabel = "History", favoritesButtonLabel = "Favorites", accountButtonLabel = "Account";
    private String noMatches = "No matches found! Change search terms.";
    private Image orangeButtonImage, blackButtonImage;
    private Image clearSearchImage;
    private Image helpButtonImage;
    
    private StateBasedGame game;
    private int counter = 0;
    Song searchsong = new Song();
      
    /**
     * Index in songList of the first result shown; it moves by whole pages of 24 and every new
     * search resets it to 0.
     */
    private int artistListIndex = 0;
    private int songListIndex = 0;
    private int currentArtistSelectedIndex = 0;
    /**
     * Current search results, replaced by each search; public and static, so other classes see the
     * same list.
     */
    public static ArrayList<Song> songList = new ArrayList<Song>();    
    /**
     * Grid geometry: buttons are 41 tall and placed 43 apart, leaving a 2-pixel gap, with columns
     * 236 apart starting at (42, 53).
     */
    private static final int maxArtistButtons = 24;
    private static final int artistNameButtonW = 235;
    private static final int artistNameButtonH = 41;
    private static final int artistNameButtonStartColumn = 42;
    private static final int artistNameButtonStartRow = 53;
    
    private boolean newSearchActive = false;
    /**
     * True while the confirm box is open; update drops it once the box reports itself inactive,
     * and clicks are not dispatched while it is set.
     */
    private static boolean confirmSongActive = false;
    /**
     * Set by other code so that the next update opens the confirm box for externalSong;
     * externalConfirmSongQueue clears it again.
     */
    public static boolean externalConfirmSong = false;
    public static Song externalSong;
    /**
     * Public so other code can see or clear whether the purchase or help popup is open; while
     * either is set, update sends no clicks to mouseClicked.
     */
    public static boolean purchaseSongActive = false;
    public static boolean helpBoxActive = false;
    /**
     * Static, so the initial empty search runs once per program run, in the first update after the
     * database reports that its init is complete.
     */
    private static boolean firstRun = true;
    
    // keyboard variables
    
    private Input input;
    /**
     * Scratch position that init uses to place the result grid.
     */
    private int col, row;                // column, row
    /**
     * Keyboard keys: switchKeys fills the first totalNumberOfKeys slots, and both layouts hold 31
     * keys, the size init gives this array.
     */
    private KeyboardButton[] areas;   // keyboard keys
    private Image standardKey;
    private Image largeKey;
        
    /**
     * Layout tokens: [HK] leaves a half-key gap, [BK] a one-key gap and [NL] starts a new row.
     * [LK], [SK], [GK] and [SH] make the following token the label of a wider key, so "[LK]","DEL"
     * is one double-width DEL key, and [EK] ends the layout. Any other string is a standard key.
     */
    private String alphaKeys[] = {"[HK]","Q","W","E","R","T","Y","U","I","O","P","[NL]","[BK]",
                                  "A","S","D","F","G","H","J","K","L","[NL]","[BK]",
                                  "[HK]","Z","X","C","V","B","N","M","[LK]","DEL","[NL]","[BK]",
                                  "[LK]","?123","/","[SK]","SPACE",".","[EK]"};
    /**
     * Symbol layout with the same token structure and key count as alphaKeys, so every key keeps
     * its position and ?123 and ABC share one slot.
     */
    private String numKeys[] =  {"[HK]","1","2","3","4","5","6","7","8","9","0","[NL]","[BK]",
                                  "@","#","$","%","*","-","+","(",")","[NL]","[BK]",
                                  "[HK]","!","","'",":",";","/","?","[LK]","DEL","[NL]","[BK]",
                                  "[LK]","ABC",",","[SK]","SPACE",".","[EK]"};
    /**
     * Query typed so far; it is capped at maxMessageLength characters and passed to the database
     * search after each editing key.
     */
    private String message = new String();
    private int i;
    private int over = -1;
    /**
     * Top-left corner of the keyboard; the search field sits just above it, at startY - 22.
     */
    private int startX = 80;
    private int startY = 420;
    /**
     * Alpha applied to every key tint in render.
     */
    private float displayTransparency = 1.0f;
    private int keyWidth = 55;
    private int keyHeight = 40;
    /**
     * Gaps between keys, 10% of a key: (int)5.5 gives 5 pixels across and (int)4.0 gives 4 down.
     */
    private int hSpace = (int)(keyWidth * .10f);
    private int vSpace = (int)(keyHeight * .10f);
    /**
     * Keys built by the last switchKeys call; render and update loop only this far.
     */
    public int totalNumberOfKeys = 0;
    private InputListener inputListener;
    public boolean exitStatus = false;
    /**
     * Shift state; typing a character resets it, so shift applies to a single character.
     */
    private boolean upperCase = false;
    /**
     * Longest query kept; after each key, longer input is cut back to this length.
     */
    private int maxMessageLength = 30;
    private boolean mask;
    
    private Font keyStartFont;
    private Font keySmallFont;
    private TrueTypeFont keyboardFont;
    private Color color;
    /**
     * Cycles between -200 and 200 ms of elapsed time; the cursor shows while it is at least 1.
     */
    private int cursorTimer = 0;
    
    /**
     * Scratch values reused for each result row in render.
     */
    String s;
    String artist;
    String title;
    String cdid;
    String song;    
    String price="";
    
    private ServerComm sc = new ServerComm();
    
    /**
     * Stores the state id in the static ID, so the most recently constructed Search sets it for
     * all.
     */
    public Search(int state) {
        ID = state;
    }
    
    @Override
    public int getID() {
        return ID;
    }
    
    /**
     * Loads fonts and images and builds every button and the keyboard; render, update and
     * mouseClicked use these fields without null checks, so this must run first.
     */
    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
        // Turns on Slick's deferred loading, so resources created afterwards are queued on the
        // loading list rather than loaded at once.
        LoadingList.setDeferredLoading(true);
        
        // setup keyboard 
        areas = new KeyboardButton[31];
        // init images
        this.standardKey    = new Image("data/images/blackButtonSm.png");
        this.largeKey       = new Image("data/images/blackButtonLg.png");
        
        this.game = sbg;
        this.input = gc.getInput();
         // Both fonts must load: the catches only log, and the deriveFont calls below need
         // non-null fonts.
         try {
            //get a custom font from jar 
            dejaFont = Font.createFont(Font.PLAIN, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            kandideFont = Font.createFont(Font.PLAIN, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/BabelSans.ttf")));
         }
         catch (IOException e) {
            System.err.println ("Caughtit IOException: " + e.getMessage ());    
         }
         catch(FontFormatException e){
                System.err.println("Caught FontFormatException: "+e.getMessage());      
         } 
                
        // Each TrueTypeFont wraps an AWT font derived at a fixed size and style; the true argument
        // turns on anti-aliasing.
        wFont = new TrueTypeFont(dejaFont.deriveFont(Font.PLAIN, 14.0f), true);
        cdidFont = new TrueTypeFont(kandideFont.deriveFont(Font.PLAIN, 10.0f), true);
        titleFont = new TrueTypeFont(dejaFont.deriveFont(Font.PLAIN, 12.0f), true);
        artistFont = new TrueTypeFont(dejaFont.deriveFont(Font.PLAIN, 12.0f), true);
        costFont = new TrueTypeFont(kandideFont.deriveFont(Font.BOLD, 15.0f), true);
        menuFont = new TrueTypeFont(dejaFont.deriveFont(Font.BOLD, 16.0f), true);        
        searchFont = new TrueTypeFont(dejaFont.deriveFont(Font.PLAIN, 16.0f), true);        
        
        
        artistNameButtonImage = new Image("data/images/search/songBox.png");
        confirmSongButtonImage = new Image("data/images/songBox.png");
        downArrowImage = new Image("data/images/search/pageDownArrow.png");
        upArrowImage = new Image("data/images/search/pageUpArrow.png");
        orangeButtonImage = new Image("data/images/orangebutton.png");
        blackButtonImage = new Image("data/images/blackbutton.png");
        clearSearchImage = new Image ("data/images/search/clearSearch.png");
        helpButtonImage = new Image("data/images/helpbutton.png");
        
        // Scroll arrows sit at the left edge, level with the top and bottom of the first result
        // column.
        artistUpArrowButton = new Button(upArrowImage, 4, 55, 35, 35);
        artistDownArrowButton = new Button(downArrowImage, 4, 355, 35, 35);
        // The clear button sits inside the right end of the search field, whose white area ends at
        // x = startX + 500.
        clearSearchButton = new Button(clearSearchImage, (startX + 472), (startY - 21), 28, 23);
        
        startOverImage = new Image("data/images/exit.png");        
        // Exit button at the top right; a click sends the kiosk to the Restart state.
        startOverButton = new Button(startOverImage, 700, 1, 100, 44);
        
        // Both popups share the song-box image and the global popup size, and each is inited here
        // because update and render call it every frame.
        confirmSongBox = new ConfirmNewSongBox(confirmSongButtonImage, Globals.popupDimension);
        confirmSongBox.init(gc, sbg);
        
        purchaseSongBox = new ConfirmPurchaseSongBox(confirmSongButtonImage, Globals.popupDimension);
        purchaseSongBox.init(gc,sbg);
                
        helpBox = new HelpBoxPopup();
        helpBox.init(gc,sbg);
        // Tab bar: six 90-wide buttons placed edge to edge from x = 100, with Search, the current
        // screen, in orange.
        queuedButton = new Button (blackButtonImage, 100, 20, 90, 30);
        historyButton = new Button (blackButtonImage, 190, 20, 90, 30);
        favoritesButton = new Button (blackButtonImage, 280, 20, 90, 30);
        browseButton = new Button (blackButtonImage, 370, 20, 90, 30);
        searchButton = new Button (orangeButtonImage, 460, 20, 90, 30);
        accountButton = new Button (blackButtonImage, 550, 20, 90, 30);
        helpButton = new Button (helpButtonImage, 680, 480, 140, 140);
        
        // Fills the grid column by column: rows step down by 43, and after every eighth button the
        // row returns to 53 and the column moves right by 236. Button 8 lands at (278, 53) and
        // button 23 at (514, 354).
        col = artistNameButtonStartColumn;
        row = artistNameButtonStartRow;
        
        for (int i = 0; i < maxArtistButtons; i++) {
            artistNameButton[i] = new HighlightButton(artistNameButtonImage, col, row, artistNameButtonW, artistNameButtonH);
            row+=43;
            if(((i + 1) % 8) == 0) {
                col+=artistNameButtonW+1;
                row = artistNameButtonStartRow;
            }
        }
        // Help text for the help popup, one entry per line; empty entries give blank lines.
        helpLines.add("On this screen, you can search the song database for your");
        helpLines.add("selection. Use the on-screen keyboard to search for keywords.");
        helpLines.add("There is no ENTER key, it's search-as-you-type. You can scroll");
        helpLines.add("through the results with the arrow keys on the side of the list");
        helpLines.add("of search results.");
        helpLines.add("");
        helpLines.add("Once you find a song you want to sing, simple click on that song");
        helpLines.add("box and a window will pop up allowing you to queue up your");
        helpLines.add("selection as a new song to sing, or optionally replace another");
        helpLines.add("song you already have queued, save it to your favorites, etc.");
        helpLines.add("");
        helpLines.add("Tip: You can sing your queued songs sooner by going to the queued");
        helpLines.add("tab and clicking on the song and purchasing a queue jump!");
        
        // As above, this font must load: the catch only logs, and deriveFont below needs it.
        try {
            //get a custom font from jar 
            keyStartFont = Font.createFont(Font.PLAIN, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/Shout.ttf")));
         }
         catch (IOException e) {
            System.err.println ("Caughtit IOException dumbass: " + e.getMessage ());    
         }
         catch(FontFormatException e){
                System.err.println("Caught FontFormatException: "+e.getMessage());
         }       
        
        // Key labels use a 26-point version of this font.
        keySmallFont = keyStartFont.deriveFont(Font.PLAIN, 26.0f);        
        this.keyboardFont = new TrueTypeFont(keySmallFont, true);

        // Halved copies of the key images; render stretches each one to its key's width and height
        // anyway.
        standardKey = standardKey.getScaledCopy(0.50f);
        largeKey = largeKey.getScaledCopy(0.50f);

        int i = 0;
        int j = 0;
        
        // The screen always starts on the letter layout.
        switchKeys(alphaKeys);
    }
    
    @Override
    public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {           
        
        // If there's a DBV processor in the kiosk and the acceptBillsNow flag is false,
        // reset the flag and the credit total
            
            if(Main.dbvProcessor != null && Main.config.enableDBV) {
                if(!DBVProcessor.acceptBillsNow) {
                    DBVProcessor.totalCredit = 0;
                    DBVProcessor.acceptBillsNow = true;
                    return;
                }
        }
    
        // make sure we turn off the accept bills flag if the DBV is disabled.
        if(Main.dbvProcessor != null && !Main.config.enableDBV) {
            if(DBVProcessor.acceptBillsNow) {
                DBVProcessor.acceptBillsNow = false;
                DBVProcessor.totalCredit = 0;
            }
        }    
    }

    /**
     * Draws in layers: background, result grid, header and tabs, search field, keyboard, then any
     * open popup last so that it covers the rest.
     */
    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {                       
        Globals.backgroundImage.draw(0,0);                
        int i = 0;
        int j = 0;
        
        // An empty result list shows a centred notice, and the grid loop below then draws nothing.
        if (songList.size() < 1) {
            Globals.lowerTitleFont.drawString(sbg.getContainer().getWidth() / 2 - Globals.lowerTitleFont.getWidth(noMatches) / 2, 200, noMatches, Color.red);
        }
        
        // Draws at most 24 rows starting at artistListIndex; on the last page the loop stops at
        // the end of songList.
        while (i < maxArtistButtons && artistListIndex + i < songList.size()) {
            artistNameButton[i].getImage().draw(artistNameButton[i].getX(),artistNameButton[i].getY(),  artistNameButton[i].getWidth(), artistNameButton[i].getHeight());            
            artist = songList.get(artistListIndex + i).artist;
            title = songList.get(artistListIndex + i).title;
            cdid = songList.get(artistListIndex + i).cdId;
            // safeParseInt turns a missing or non-numeric play count into 0, which draws no stars.
            int timesPlayed = safeParseInt(songList.get(artistListIndex + i).played);
                
            // The price is in cents. It is the site cost to sing plus, for a catalogue entry when
            // the customer is debited for purchases, the song's own price and the configured adder.
            if(songList.get(artistListIndex + i).tricerasoftEntry || Main.config.intCostToSing >= 1) {
                int priceAmt = 0;
                if(songList.get(artistListIndex + i).tricerasoftEntry && Main.config.debitCustomerForTricerPurchase.equalsIgnoreCase("true"))
                        priceAmt = songList.get(artistListIndex + i).price + Main.config.intTricerasoftAdder;                
                // now add the site cost for each song to the price displayed. 
                priceAmt += Main.config.intCostToSing;
                // Splits cents into dollars and a two-digit remainder: 205 gives 2 + "." + "0" +
                // "5" = 2.05, and 250 gives 2.50.
                price = (priceAmt/100) + "." + ((priceAmt % 100 < 10) ? "0" : "") + priceAmt % 100;
            } 

            // Artist and title longer than 28 characters are cut to 27, and CD ids to 8, so the
            // text fits the 235-pixel box.
            if (artist.length() > 28) { artist = artist.substring(0, 27); }
            if (title.length() > 28) { title = title.substring(0, 27); }
            if (cdid.length() > 8) { cdid = cdid.substring(0, 8); }

            cdidFont.drawString(artistNameButton[i].getX() + 2, artistNameButton[i].getY() + 3, cdid, Color.orange);            
            artistFont.drawString(artistNameButton[i].getX() + 40, artistNameButton[i].getY() + 4, artist, Color.yellow);            
            titleFont.drawString(artistNameButton[i].getX() + 40, artistNameButton[i].getY() + 22, title, Color.orange);
            
            // Rows with tricerasoftEntry that are debited to the customer show their full price in
            // red and no stars; other rows show the site cost in green when credits are on outside
            // party mode, plus popularity stars.
            if (Main.config.useCredits.equalsIgnoreCase("true")  && songList.get(artistListIndex+i).tricerasoftEntry 
                    && Main.config.debitCustomerForTricerPurchase.equalsIgnoreCase("true"))
                costFont.drawString(artistNameButton[i].getX() + 1, artistNameButton[i].getY() + 22, "$" + price, Color.red);
            else {
                if(Main.config.useCredits.equalsIgnoreCase("true") && Main.config.intCostToSing > 0 && Main.config.partyMode.equalsIgnoreCase("false"))                    
                    costFont.drawString(artistNameButton[i].getX() + 1, artistNameButton[i].getY() + 22, "$" + price, Color.green); 
                
                // Stars grow with play count, each 6 pixels right of the last: 1 play gives one
                // star, 6 two, 9 three, 13 four and 16 or more five.
                if(timesPlayed > 0)
                    Globals.starImage.draw(artistNameButton[i].getX() + 2, artistNameButton[i].getY() + 15);
                if(timesPlayed > 5)
                    Globals.starImage.draw(artistNameButton[i].getX() + 8, artistNameButton[i].getY() + 15);
                if(timesPlayed > 8)
                    Globals.starImage.draw(artistNameButton[i].getX() + 14, artistNameButton[i].getY() + 15);
                if(timesPlayed > 12)
                    Globals.starImage.draw(artistNameButton[i].getX() + 20, artistNameButton[i].getY() + 15);
                if(timesPlayed > 15)
                    Globals.starImage.draw(artistNameButton[i].getX() + 26, artistNameButton[i].getY() + 15);
            }
            i++;
        }
        // show credits remaining on top if we're using credits, and a brief welcome line
        if(Main.karaokeSinger == null)
            Main.karaokeSinger = new KaraokeSinger();
        // useCredits is null-checked here before the comparison; the row code above compares it
        // without a check.
        if (Main.config.useCredits != null && Main.config.useCredits.equalsIgnoreCase("true")) {
            String creditstring = "Credits: $" + Main.karaokeSinger.getCreditBalanceString();            
            Globals.cFont.drawString(5, 2, creditstring, Color.yellow);
        }
        // The welcome line is centred on the screen width at the top edge.
        Globals.cFont.drawString((gc.getWidth()/2) - (Globals.cFont.getWidth("Welcome, " + Main.karaokeSinger.screenName + ".")/2), 2, "Welcome, " + Main.karaokeSinger.screenName, Color.yellow);

        startOverButton.getImage().draw(startOverButton.getX(),startOverButton.getY(),  startOverButton.getWidth(), startOverButton.getHeight());
        // Seconds left before the kiosk times out: red in the urgent font under 10, yellow under
        // 16, green otherwise.
        if(Kiosk.time < 10)
            Globals.timeoutFontUrgentTTF.drawString(gc.getWidth() -40, startOverButton.getY() + 70, Kiosk.time + "", Color.red);
        else if(Kiosk.time < 16)
            Globals.timeoutFontTTF.drawString(gc.getWidth() - 48, startOverButton.getY() + 80, Kiosk.time + "", Color.yellow);
        else            
            Globals.timeoutFontTTF.drawString(gc.getWidth() - 48, startOverButton.getY() + 80, Kiosk.time + "", Color.green);
        
        // The help button image is drawn only while fewer than 20 seconds remain.
        if (Kiosk.time < 20)
            helpButton.getImage().draw(helpButton.getX(), helpButton.getY(), helpButton.getWidth(), helpButton.getHeight());
        
        artistUpArrowButton.getImage().draw(artistUpArrowButton.getX(),artistUpArrowButton.getY(), artistUpArrowButton.getWidth(),artistUpArrowButton.getHeight());
        artistDownArrowButton.getImage().draw(artistDownArrowButton.getX(),artistDownArrowButton.getY(), artistDownArrowButton.getWidth(),artistDownArrowButton.getHeight());
        
        // Party mode hides the four singer tabs, and mouseClicked also ignores clicks on them
        // there.
        if (!Main.config.partyMode.toLowerCase().contains("true")) {
            queuedButton.getImage().draw(queuedButton.getX(), queuedButton.getY(), queuedButton.getWidth(), queuedButton.getHeight());        
            menuFont.drawString(queuedButton.getX() + (queuedButton.getWidth()/2) - (menuFont.getWidth(queuedButtonLabel)/2), queuedButton.getY() + 4, queuedButtonLabel, Color.yellow); //Queued

            historyButton.getImage().draw(historyButton.getX(), historyButton.getY(), historyButton.getWidth(), historyButton.getHeight());
            menuFont.drawString(historyButton.getX() + (historyButton.getWidth()/2) - (menuFont.getWidth(historyButtonLabel)/2), historyButton.getY() + 4, historyButtonLabel, Color.yellow); //History

            favoritesButton.getImage().draw(favoritesButton.getX(), favoritesButton.getY(), favoritesButton.getWidth(), favoritesButton.getHeight());
            menuFont.drawString(favoritesButton.getX() + (favoritesButton.getWidth()/2) - (menuFont.getWidth(favoritesButtonLabel)/2), favoritesButton.getY()+ 4, favoritesButtonLabel, Color.yellow); //Favorites

            accountButton.getImage().draw(accountButton.getX(), accountButton.getY(), accountButton.getWidth(), accountButton.getHeight());
            menuFont.drawString(accountButton.getX() + (accountButton.getWidth()/2) - (menuFont.getWidth(accountButtonLabel)/2), accountButton.getY() + 4, accountButtonLabel, Color.yellow); //Account
        }

        browseButton.getImage().draw(browseButton.getX(), browseButton.getY(), browseButton.getWidth(), browseButton.getHeight());
        menuFont.drawString(browseButton.getX() + (browseButton.getWidth()/2) - (menuFont.getWidth(browseButtonLabel)/2), browseButton.getY()+ 4, browseButtonLabel, Color.yellow); //Browse

        // Search is the current tab, so its label is blue rather than yellow.
        searchButton.getImage().draw(searchButton.getX(), searchButton.getY(), searchButton.getWidth(), searchButton.getHeight());
        menuFont.drawString(searchButton.getX() + (searchButton.getWidth()/2) - (menuFont.getWidth(searchButtonLabel)/2), searchButton.getY()+ 4, searchButtonLabel, Color.blue); //Search
        
        cdidFont.drawString((Kiosk.versionX - (cdidFont.getWidth(Kiosk.getVersion())/2)), Kiosk.versionY, Kiosk.getVersion(), Color.green);                        
        
        // ===========================================================
        // keyboard area
        // ===========================================================
        
        g.setColor(Color.orange);
        // Search field: an orange outline, a white entry area from startX + 100, the query in red
        // and, while cursorTimer is at least 1, a 3-pixel black cursor after the query's last
        // character.
        g.drawRect(startX, startY - 22, 500, 20);
        g.setColor(Color.white);
        g.fillRect(startX + 100, startY - 20, 400, 18);
        searchFont.drawString(startX + 10, startY - 22, "Search: ", Color.orange);
        menuFont.drawString(startX + 100, startY - 22, message, Color.red);
        if(cursorTimer >= 1) {
            g.setColor(Color.black);
            g.fillRect((startX + 101) + menuFont.getWidth(message), startY - 20, 3, 20);
        }
        // The match count sits to the right of the entry area and updates with each search.
        searchFont.drawString(startX + 100 + 400 + 10, startY - 22, songList.size() + " matches found", Color.orange);
        clearSearchButton.getImage().draw(clearSearchButton.getX(), clearSearchButton.getY(), clearSearchButton.getWidth(), clearSearchButton.getHeight());

        i = 0;
        String s;
        
        // Each key is tinted by state: toggled keys magenta, a GO key blue, the rest white, all at
        // displayTransparency alpha.
        while(i < this.totalNumberOfKeys) {
            if (areas[i].getToggleState() == true)
                color = new Color(1f, 0.5f, 1f, (1.0f * displayTransparency));
            else if (areas[i].getLetter().equalsIgnoreCase("GO"))
                color = new Color(0.5f, 0.5f, 1f, (1.0f * displayTransparency));
            else
                color = new Color(1f, 1f, 1f, (1.0f * displayTransparency));            
            areas[i].getImage().draw(areas[i].getX(), areas[i].getY(), areas[i].getWidth(), areas[i].getHeight(),color);
            s = new String(areas[i].getLetter());
            //uppercase
            if(!this.upperCase && !s.equalsIgnoreCase("EXIT") && !s.equalsIgnoreCase("CLEAR") &&
               !s.equalsIgnoreCase("BSP") && !s.equalsIgnoreCase("ENTER") &&
               !s.equalsIgnoreCase("SPACE") && !s.equalsIgnoreCase("SHIFT") &&
               !s.equalsIgnoreCase("GO") && !s.equalsIgnoreCase("DEL") && !s.equalsIgnoreCase("ABC")) {            
                s = s.toLowerCase();
            }
            // Each label is drawn twice for a drop shadow: first black, one pixel left and up,
            // then yellow on top.
            keyboardFont.drawString(areas[i].getX() + (areas[i].getWidth() / 2) - (this.keyboardFont.getWidth(s) / 2) -1, 
                                    areas[i].getY() + (areas[i].getHeight() / 2) - (this.keyboardFont.getHeight(s) / 2) + 1 - 1,
                                    s, Color.black);
            keyboardFont.drawString(areas[i].getX() + (areas[i].getWidth() / 2) - (this.keyboardFont.getWidth(s) / 2), 
                                    areas[i].getY() + (areas[i].getHeight() / 2) - (this.keyboardFont.getHeight(s) / 2) + 1,
                                    s, Color.yellow);
            i++;
        }     
            
        // Open popups are drawn last so they sit over the keyboard and results.
        if (confirmSongActive)
            confirmSongBox.render(gc, g);
        
        if (purchaseSongActive)
            purchaseSongBox.render(gc, g);
        
        if (helpBoxActive)
            helpBox.render(gc, g);        
    }

    /**
     * Runs once per frame with delta, the milliseconds since the last frame; it handles timers,
     * one-time setup, clicks, popups and the inactivity timeout, in that order.
     */
    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) { 
        // one-time init
        if(firstRun) {
            // The first, unfiltered search waits until the kiosk reports its database ready;
            // firstRun is static, so it runs once.
            if(Kiosk.isDBInitComplete()) {
                firstRun = false;
                initTree();
            }
        }
        
        // Adds the elapsed time and jumps to -200 once past 200, so the cursor shows for about
        // half of each 400 ms cycle.
        cursorTimer += delta;
        if(cursorTimer > 200)
            cursorTimer = -200;
        
        
        counter += .50f * (delta);
               
        
        if (counter > 10000) {
            counter = 100;
        }
        
        // Restart requests from other states are handled before any click in the same frame.
        if (restart)
            cleanUp();
        
        // Clicks reach mouseClicked only when no popup is open; isMousePressed consumes the press,
        // and each dispatched click restarts the inactivity timer.
        if (!newSearchActive && !confirmSongActive && !purchaseSongActive && !helpBoxActive && input.isMousePressed(0)) {
            Kiosk.restartTimeoutTimer();
            mouseClicked(0, input.getMouseX(), input.getMouseY());
        }                
        
        // Each open popup gets its update, and its flag drops as soon as the box reports itself
        // inactive; that is how closing a box lets clicks through again.
        if (confirmSongActive) {
            confirmSongBox.update(gc,delta);
        }
        
        if (confirmSongBox.isActive() == false)
            confirmSongActive = false;        
        
        if (purchaseSongActive) {
            purchaseSongBox.update(gc,delta);
        }        
        
        if (purchaseSongBox.isActive() == false)
            purchaseSongActive = false;       
        
        if (helpBoxActive) {
            helpBox.update(gc,delta);
        }
        
        if (helpBox.isActive() == false)
            helpBoxActive = false;
        
        // Arrows and keys are updated only while they show a click, so their pressed look clears
        // on its own.
        if (artistUpArrowButton.getClickedState())
            artistUpArrowButton.update();
        
        if (artistDownArrowButton.getClickedState())
            artistDownArrowButton.update();
        
        int i = 0;
        while(i < totalNumberOfKeys) {
            if(areas[i].getClickedState())
                areas[i].update(delta);
            i++;
        }
        
        if (counter <= 100)
            counter += (.01f) * delta;
        else
            counter = 0;
        
        // On inactivity timeout the error page gets its message and timer values, with Restart as
        // the page after it, and this update ends at once.
        if (Kiosk.timeout) {            
            ErrorPage.restart = false;
            ErrorPage.timer = 0;
            ErrorPage.displayTimer = 5000;
            ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
            ErrorPage.nextPage = Restart.ID;
            sbg.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
            return;
        }
        
        // Checked last, so a song set by other code opens in the confirm box within one frame.
        if(externalConfirmSong)
            externalConfirmSongQueue();
    }
    
    @Override
    public void keyReleased(int key, char c) {
        // on-screen keyboard keys are handled in mouseClicked
    }
    
    /**
     * Tests the click against each control in turn; most branches do not return, so the checks
     * after a match still run with the same coordinates.
     */
    private void mouseClicked(int button, int x, int y)
    {
        int i = 0;
        if (newSearchActive || confirmSongActive || helpBoxActive)
            return;
                
        if (button == 0) {
            // special check for the start over button            
            if (startOverButton.contains(x, y)) {
                // Flags Restart to reset itself, then fades into that state.
                Restart.restart = true;
                game.enterState(Restart.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
                                
            }
            // Clearing the query reruns the search with an empty string, which lists the whole
            // database again.
            if (clearSearchButton.contains(x, y)) {
                message = "";
                updateTree(message);                
            }
            
            // Goes back one page of 24 and stops at 0; resetButtons drops any highlighted result.
            if (artistUpArrowButton.contains(x, y)) {
                artistUpArrowButton.setClickedState(true);
                resetButtons();
                artistListIndex -= maxArtistButtons;
                if (artistListIndex < 0)
                    artistListIndex = 0;
            }
            
            // Moves forward a page only if one exists: with 50 matches the index goes 0, 24, 48
            // and then stays, since 48 + 24 = 72 is not below 50.
            if (artistDownArrowButton.contains(x, y)) {
                artistDownArrowButton.setClickedState(true);
                resetButtons();
                if (artistListIndex + maxArtistButtons < songList.size()) {
                    artistListIndex += maxArtistButtons;
                    if (artistListIndex > songList.size())
                        artistListIndex = songList.size() - maxArtistButtons;
                    if (artistListIndex < 0)
                        artistListIndex = 0;
                }
            }
            
            if (browseButton.contains(x, y)) {
                game.enterState(Browse.ID, new EmptyTransition(), new SelectTransition(Color.black));                
            }
            
            // restrict queued button in party mode
            if (queuedButton.contains(x, y)) {
                // In party mode, clicks on the four singer tabs return without any effect.
                if(Main.config.partyMode.toLowerCase().contains("true"))
                    return;                
                // Refreshes the Queued screen's data before entering it; History, Favorites and
                // Account do the same below.
                Queued.updateSingerQueuedSongs();
                game.enterState(Queued.ID, new EmptyTransition(), new SelectTransition(Color.black));
            }
            
            if (historyButton.contains(x, y)) {
                if(Main.config.partyMode.toLowerCase().contains("true"))
                    return;
                History.updateSingerHistorySongs();
                game.enterState(History.ID, new EmptyTransition(), new SelectTransition(Color.black));                
            }
            
            if (favoritesButton.contains(x, y)) {
                if(Main.config.partyMode.toLowerCase().contains("true"))
                    return;
                Favorites.updateSingerFavoritesSongs();
                game.enterState(Favorites.ID, new EmptyTransition(), new SelectTransition(Color.black));                
            }
            
            if (accountButton.contains(x, y)) {
                if(Main.config.partyMode.toLowerCase().contains("true"))
                    return;
                Main.account.updateInfo();
                game.enterState(Account.ID, new EmptyTransition(), new SelectTransition(Color.black));
            }            
            
            // Opens the help popup with this screen's text and restarts the timeout timer with 60.
            if (helpButton.contains(x, y)) {
                helpBox.setHelpMessage("Search Help", this.helpLines);
                helpBoxActive = true;
                helpBox.setBoxIsActive(true);
                Kiosk.restartTimeoutTimer(60);
            }
            // check whether one of the song result buttons was clicked.            
            i = 0;
            while(i < maxArtistButtons) {
                // A hit must also map to a real song, so empty slots on the last page ignore
                // clicks.
                if(artistNameButton[i].contains(x, y) && (artistListIndex + i < songList.size())){
                    artistNameButton[i].buttonClicked();
                    currentArtistSelectedIndex = artistListIndex + i;
                    songListIndex = 0;
                    // Clears the highlight on every other shown result, so only one result is
                    // marked at a time.
                    for (int j = 0; j < maxArtistButtons; j++)
                        if (j != i && artistListIndex + j < songList.size()) 
                            artistNameButton[j].setButtonActive(false);
                    
                    // Rows without tricerasoftEntry go to the confirm box after a check against
                    // the site cost alone.
                    if (songList.get(currentArtistSelectedIndex).tricerasoftEntry == false) {
                        // make sure the singer has enough money to queue this song
                        if(Main.karaokeSinger == null)
                            Main.karaokeSinger = new KaraokeSinger();
                        
                        // Blocked only when credits are on, party mode is off, a cost of at least
                        // 1 is set and the balance is below it; the error page then returns to
                        // this screen.
                        if (Main.config.useCredits.equalsIgnoreCase("true") && Main.config.partyMode.equalsIgnoreCase("false") && !(Main.karaokeSinger.getCreditBalanceInt() >= Main.config.intCostToSing) && Main.config.intCostToSing >= 1) {
                            ErrorPage.restart = false;
                            ErrorPage.timer = 0;
                            ErrorPage.displayTimer = 5000;
                            ErrorPage.setMessage("Sorry, you do not have enough credits!", "Please add credits to your account to queue this song.", "");
                            ErrorPage.nextPage = ID;
                            game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
                            return;
                        }
                        
                        // we have enough money to pay or we are not using credits, OK to queue song.
                        confirmSongBox.setConfirmSong(songList.get(currentArtistSelectedIndex));
                        confirmSongBox.setFromPage(ID);
                        confirmSongBox.updateOptions();
                        confirmSongBox.setBoxIsActive(true);
                        confirmSongActive = true;                        
                    } else {
                        // check credit availability before allowing purchase, and also make sure they don't have
                        // too many songs queued already...
                        if (!Main.config.partyMode.equalsIgnoreCase("true") && 
                             !Main.config.useCredits.equalsIgnoreCase("false") && ((Main.karaokeSinger.getCreditBalanceInt() < (Main.config.intCostToSing + ((Main.config.debitCustomerForTricerPurchase.equalsIgnoreCase("true")) ? Main.config.intTricerasoftAdder + songList.get(currentArtistSelectedIndex).price : 0))) || Main.karaokeSinger.okToQueue == false)) {
                            // Reached, outside party mode with credits on, when the balance is
                            // below the site cost plus, for debited customers, the adder and song
                            // price, or when the singer may not queue more: with cost 100, adder
                            // 50 and price 199, a balance under 349 is refused.
                            ErrorPage.restart = false;
                            ErrorPage.timer = 0;
                            ErrorPage.displayTimer = 5000;
                            
                            // The queue-limit message takes precedence when both conditions hold.
                            if (Main.karaokeSinger.okToQueue == false)
                                ErrorPage.setMessage("Sorry, you have too many songs in queue!", "Please sing your next song and then come back to add another.", "");
                            else
                                ErrorPage.setMessage("Sorry, you do not have enough credits!", "Please add credits to your account to purchase & queue this song.", "");
                                
                            ErrorPage.nextPage = ID;
                            game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
                            return;
                        }
                        
                        // they have enough credit...
                        purchaseSongBox.setConfirmSong(songList.get(currentArtistSelectedIndex));
                        purchaseSongBox.setFromPage(ID);
                        purchaseSongBox.updateOptions();
                        purchaseSongBox.setBoxIsActive(true);
                        purchaseSongActive = true;
                    }                                    
                }
                i++;
            }
            i = 0;
            // Scans all 31 key slots; every branch that does not return falls through to the
            // length cap and a fresh search.
            while(i < areas.length) {
                if(areas[i].contains(x, y)) {
                    // BSP and DEL remove the last character; an empty query stays empty.
                    if (areas[i].getLetter().equalsIgnoreCase("BSP") || areas[i].getLetter().equalsIgnoreCase("DEL")) {
                        areas[i].setClickedState(true);
                        if (this.message.length() > 0)
                            this.message = this.message.substring(0, this.message.length() - 1);
                    } else if (areas[i].getLetter().equalsIgnoreCase("SHIFT")) {
                        areas[i].setClickedState(true);
                        areas[i].toggle();
                        upperCase = !upperCase;
                        return;
                    } else if (areas[i].getLetter().equalsIgnoreCase("ENTER")) {
                        // ENTER and GO set exitStatus and return without searching.
                        exitStatus = true;
                        return;
                    } else if (areas[i].getLetter().equalsIgnoreCase("GO")) {
                        exitStatus = true;
                        return;
                    } else if (areas[i].getLetter().equalsIgnoreCase("SPACE")) {
                        // no leading or double spaces
                        if (this.message.length() > 0 && !this.message.substring(this.message.length() - 1, this.message.length()).contentEquals(" "))
                            this.message += " ";
                        areas[i].setClickedState(true);
                    } else if (areas[i].getLetter().equalsIgnoreCase("CLEAR")) {
                        this.message = "";
                        areas[i].setClickedState(true);
                    } else if (areas[i].getLetter().equalsIgnoreCase("EXIT")) {
                        exitStatus = true;                        
                    } else if (areas[i].getLetter().equalsIgnoreCase("?123")) {
                        switchKeys(numKeys);
                    } else if (areas[i].getLetter().equalsIgnoreCase("ABC")) {
                        switchKeys(alphaKeys);
                    } else {
                        // Any other key appends its label, lowercased unless shift is on, and
                        // turns shift off again.
                        String s = new String(areas[i].getLetter());
                        if (upperCase == false) {
                            s = s.toLowerCase();
                        }
                        this.message += s;
                        areas[i].setClickedState(true);
                        if(upperCase)
                            upperCase = !upperCase;
                    }
                    // Caps the query at 30 characters, then reruns the search, which also returns
                    // to the first page.
                    if(this.message.length() > maxMessageLength)
                        this.message = this.message.substring(0, maxMessageLength);
                    updateTree(message);
                }
                i++;
            }
        }
    }
    
    /**
     * Walks a layout token by token, placing keys left to right and counting them in
     * totalNumberOfKeys; wide-key tokens consume the label after them as well. For the letter
     * layout, [HK] moves x from 80 to 110 (27.5 + 2.5 = 30), so Q sits at 110 and W at 170.
     */
    private void switchKeys(String layout[]) {
        int swCols = 0;
        int startX = this.startX;
        int startY = this.startY;
        int i = 0;
        // Resetting the count makes the new layout overwrite areas from slot 0.
        totalNumberOfKeys = 0;
        
        while(i < layout.length) {
            int consumed = 0;
            // Double-width key (110 pixels) labelled by the next token; x then advances by 115,
            // its width plus the gap.
            if (layout[i].equalsIgnoreCase("[LK]") == true) {
                // large key
                areas[totalNumberOfKeys] = new KeyboardButton(largeKey, layout[i + 1],
                        startX, startY, (keyWidth * 2), keyHeight);
                startX += areas[totalNumberOfKeys].getWidth() + hSpace;
                consumed = 2;
                totalNumberOfKeys++;
            } else if (layout[i].equalsIgnoreCase("[NL]") == true) {
                startY += keyHeight + vSpace;
                startX = this.startX;
                consumed = 1;
            } else if (layout[i].equalsIgnoreCase("[BK]") == true) {
                // One empty key slot of 60 pixels; placed after [NL], it starts the second and
                // third rows at x = 140.
                startX += keyWidth + hSpace;
                consumed = 1;
            } else if (layout[i].equalsIgnoreCase("[HK]") == true) {
                // Half a key plus half a gap: (int)(27.5 + 2.5) = 30 pixels.
                float val = keyWidth * 0.50f;
                val += hSpace * 0.50f;
                startX += (int)val;
                consumed = 1;
            } else if (layout[i].equalsIgnoreCase("[SK]") == true) {
                // Space bar: five key widths, 275 pixels, with no gap added after it.
                areas[totalNumberOfKeys] = new KeyboardButton(largeKey, layout[i + 1],
                        startX, startY, (keyWidth * 5), keyHeight);
                startX += keyWidth * 5;
                consumed = 2;
                totalNumberOfKeys++;
            } else if (layout[i].equalsIgnoreCase("[GK]") == true) {
                // double-height large key
                areas[totalNumberOfKeys] = new KeyboardButton(largeKey, layout[i + 1],
                        startX, startY, (keyWidth * 2), (keyHeight * 2));
                startX += areas[totalNumberOfKeys].getWidth() + hSpace;
                consumed = 2;
                totalNumberOfKeys++;
            } else if (layout[i].equalsIgnoreCase("[EK]") == true) {
                // last key
                int s = 0;
                // End marker: stops the walk, leaving totalNumberOfKeys at the number of keys
                // placed.
                return;
            } else if (layout[i].equalsIgnoreCase("[SH]") == true) {
                // shift key
                areas[totalNumberOfKeys] = new KeyboardButton(largeKey, layout[i + 1],
                        startX, startY, (keyWidth * 2), keyHeight);
                startX += areas[totalNumberOfKeys].getWidth() + hSpace;
                consumed = 2;
                totalNumberOfKeys++;
            } else {
                // standard key
                areas[totalNumberOfKeys] = new KeyboardButton(standardKey, layout[i],
                        startX, startY, keyWidth, keyHeight);
                startX += keyWidth + hSpace;
                consumed = 1;
                totalNumberOfKeys++;
            }
            i += consumed;
        }
    }
    
    /**
     * Loads the unfiltered result list with an empty query; called once, from update, after the
     * database is ready.
     */
    private void initTree() { 
        songList = Main.SD.searchSongDatabase("");
    }   
    
    /**
     * Reruns the search with the current query, then returns to the first page with no result
     * highlighted.
     */
    private void updateTree(String val) {
        if(val == null)
            val = message;
        songList = Main.SD.searchSongDatabase(message);
        artistListIndex = 0;
        resetButtons();
    }        
    
    /**
     * Returns the screen to its first-visit state: empty query, fresh results, first page, every
     * popup closed and its flag cleared.
     */
    private void cleanUp() {
        restart = false;
        message = "";
        updateTree(null);        
        confirmSongActive = false;
        confirmSongBox.setBoxIsActive(false);
        purchaseSongBox.setBoxIsActive(false);
        helpBox.setBoxIsActive(false);
        helpBoxActive = false;
        artistListIndex = 0;        

        for (int i = 0; i < maxArtistButtons; i++)
            if (artistListIndex + i < songList.size()) 
                artistNameButton[i].setButtonActive(false);           
    }
    
    /**
     * Clears the highlight on all 24 result buttons, including empty slots.
     */
    private void resetButtons() {
        for (int i = 0; i < maxArtistButtons; i++)
            artistNameButton[i].setButtonActive(false);    
    }
    
    /**
     * Opens the confirm box for externalSong after refreshing the results and the timeout timer;
     * clearing externalConfirmSong keeps the box from being set up again on every frame.
     */
    private void externalConfirmSongQueue() {        
        Kiosk.restartTimeoutTimer();
        updateTree(null);
        confirmSongBox.setConfirmSong(externalSong);
        confirmSongBox.setFromPage(ID);
        confirmSongBox.updateOptions();
        confirmSongBox.setBoxIsActive(true);
        externalConfirmSong = false;
        confirmSongActive = true;                        
    }
    
    /**
     * Any parse failure, including null or non-numeric text, yields 0.
     */
    private int safeParseInt(String val){
        int i = 0;
        
        try             { i = Integer.parseInt(val);  }
        catch(Exception e) { i = 0;}        
        
        return i;
    }
}
