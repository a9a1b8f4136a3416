/*
 * Shows a screen where the user picks an artist from a paged, letter-indexed list on the left,
 * then a song from a paged list on the right, which opens a confirm box for ordinary songs or a
 * purchase box for tricerasoftEntry songs. init builds the fonts, images and fixed button grids
 * once. Each update polls the left mouse button, passes clicks to mouseClicked while no popup is
 * open, drives whichever popup is open, and handles the timeout and external confirm requests.
 * render draws everything from the same index fields. The artist tree is built by initTree on the
 * first update after Kiosk reports the database ready, and the public static fields let other code
 * restart the page or open the confirm box.
 */
package QuameTo;

import QuameTo.Core.ArtistTreeEntry;
import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
import QuameTo.Core.Utils.Button;
import QuameTo.Core.Utils.HighlightButton;
import QuameTo.Core.Utils.SortSongByTitle;
import QuameTo.Core.Utils.SortTreeByArtist;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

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

public class Browse extends BasicGameState{
	
	/***********************
	 * Settings
	 ***********************/
    public static boolean restart = false;
    
	/***********************
	 * Fonts & Labels
	 ***********************/
    private Font font;
    private static Font startFont, songFont, baseFont, baseFontLarge, smallFont;
    /**
     * TrueTypeFont renderers derived in init from the two AWT fonts at fixed sizes; the timeout
     * pair comes from songFont and the rest from startFont.
     */
    private TrueTypeFont trueTypeFont, trueTypeFontLarge, smallTTF, smallTypeFont, timeoutFontTTF, timeoutFontUrgentTTF;
    private Image songButtonImage, confirmSongButtonImage, newSearchButtonImage;
    private Color searchLabelColor;
    
	/***********************
	 * Images & Buttons
	 ***********************/   
    private Image downArrowImage, upArrowImage, startOverImage, browseSearchButtonImage;
    private Button startOverButton;
    /**
     * Top navigation row, placed 90 pixels apart at y=20; browseButton alone uses the orange
     * image, which marks it as the current page.
     */
    private Button browseButton,searchButton,accountButton, historyButton, favoritesButton, queuedButton;
    /**
     * Each label is centred on its button in render from the measured text width.
     */
    private String browseButtonLabel = "Browse", searchButtonLabel = "Search", historyButtonLabel = "History", favoritesButtonLabel = "Favorites", accountButtonLabel = "Account", queuedButtonLabel = "Queued"; 
    private Image orangeButtonImage, blackButtonImage;
    
	/***********************
	 * Popup menu items
	 ***********************/   
    private ConfirmNewSongBox confirmSongBox;
    /**
     * The purchase box handles tricerasoftEntry songs and the confirm box handles all other songs;
     * only one is opened per song click.
     */
    private ConfirmPurchaseSongBox purchaseSongBox;
    /**
     * externalSong is read only when externalConfirmSong is true; the next update then calls
     * externalConfirmSongQueue, which opens the confirm box for it and clears the flag.
     */
    public static Song externalSong;
    public static boolean externalConfirmSong = false;
    /**
     * True while the purchase box is open. update clears it as soon as the box reports inactive,
     * and while it is true no clicks reach mouseClicked.
     */
    public static boolean purchaseSongActive = false;
    
	/***********************
	 * Browse Buttons
	 ***********************/   
    private Image artistNameButtonImage, alphaBoxImage;
    /**
     * Only maxArtistButtons rows exist on screen; artistListIndex selects which slice of
     * artistTreeSearchResults they show, so button i shows entry artistListIndex+i.
     */
    private HighlightButton artistNameButton[] = new HighlightButton[maxArtistButtons];
    /**
     * Button i shows song songListIndex+i of artistSongList.
     */
    private Button songNameButton[] = new Button[maxSongNameButtons];
    private Button artistDownArrowButton, artistUpArrowButton, songDownArrowButton, songUpArrowButton;
	
	/***********************
	 * Misc
	 ***********************/   
    private StateBasedGame game;   
    private int counter = 0;    
    Song searchsong = new Song();
        
	/***********************
	 * Tree Vars
	 ***********************/
	private int artistListIndex = 0;
	/**
	 * Index into artistSongList of the song on the first song button; it steps by whole pages of
	 * maxSongNameButtons and resets to 0 when a new artist is clicked.
	 */
	private int songListIndex = 0;
	private int confirmedSongIndex = 0;
	/**
	 * Absolute index into artistTreeSearchResults of the chosen artist, or -1 after
	 * clearArtistSelected. The song list, the song arrows and song clicks all require it to be
	 * above -1.
	 */
	private int currentArtistSelectedIndex = 0;
	/**
	 * Rebuilt on every render call from the current selection.
	 */
	private String msg = "";
    /**
     * Sorted artist entries, each carrying its own songList sorted by title. initTree replaces the
     * whole list object, so it does not reuse the old one.
     */
    public static ArrayList <ArtistTreeEntry> artistTreeSearchResults = new ArrayList <ArtistTreeEntry>();  
    /**
     * Assigned the selected entry's own songList reference, not a copy, so both names refer to the
     * same list until another artist is clicked.
     */
    public static ArrayList <Song> artistSongList = new ArrayList<Song>();
    
	/**
	 * With 12 artist rows of height 36 starting at y=55, the artist column spans y=55 to y=487.
	 * The 16 song rows start at y=75 and are placed 27 apart, so the last one starts at y=480.
	 */
	private static final int maxArtistButtons = 12;
	private static final int maxSongNameButtons = 16;
	private static final int artistNameButtonW = 300;
	private static final int artistNameButtonH = 36; 
	private static final int songNameButtonW = 350; 
	private static final int songNameButtonH = 20;
	private static final int artistNameButtonStartColumn = 60;
	private static final int artistNameButtonStartRow = 55;
	private static final int songNameButtonStartColumn = 380;
	private static final int songNameButtonStartRow = 75;
	private static final int keyButtonStartColumn = 70;
	private static final int keyButtonStartRow = 505;
	private static final int keyButtonW = 45;
	private static final int keyButtonH = 45;
	/**
	 * Vertical text padding inside buttons; the song rows use buffer/2 and buffer/3, which integer
	 * division makes 2 and 1.
	 */
	private static final int buffer = 5;
	private static final String ticketNumber = "00000000";
	/**
	 * The 27 keys are the letters plus "#". "#" jumps to the top of the artist list, and each
	 * letter jumps to the first artist whose name starts with that exact character.
	 */
	private String[] keyLetter = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
	private Button keyButton[] = new Button[keyLetter.length];
	/**
	 * While true, update passes no clicks to mouseClicked and the search label colour goes fully
	 * transparent; newSearchButtonClicked toggles it.
	 */
	private boolean newSearchActive = false;
	private boolean confirmSongActive = false;
	
	
	/***********************
	 * Input Vars
	 ***********************/
    public static int ID;
    private Input input;
    /**
     * Static, so the tree is built once for the class, on the first update where
     * Kiosk.isDBInitComplete() is true, and not on every entry to this state.
     */
    private static boolean firstRun = true;
    
	/***********************
	 * On Screen Keyboard
	 ***********************/
    private int col, row;
    private String[] oskKeys;
    /**
     * Only its length is used here, to pick the search label colour in update; cleanUp empties it.
     */
    private String message = new String();    
    private ServerComm sc = new ServerComm();
	
    // Constructor  
    public Browse(int id){
        // Kept in the static ID so other states can enter this one through Browse.ID and the
        // popups can be told which page opened them.
        ID = id;        
    }
    
    public int getID(){
        return ID;
    }
    
    public void init(GameContainer container, StateBasedGame game)
    throws SlickException {  
        // Puts Slick's LoadingList into deferred mode before any of the images below are created.
        LoadingList.setDeferredLoading(true); // use deferred loading
        this.game = game;
        input = container.getInput();
        try {
            // Both fonts come from classpath resources. A load failure is only printed, and the
            // derive calls below need startFont and songFont to be set.
            startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));
            
        } catch (IOException ex) {
            System.err.println("Caughtit IOException: " + ex.getMessage());
        } catch (FontFormatException ex) {
            System.err.println("Caught FontFormatException: " + ex.getMessage());
        }
    
        // Derived sizes: smallTTF is 12 plain, smallTypeFont 16 bold, trueTypeFont 18 bold and
        // trueTypeFontLarge 24 bold; the timeout fonts are 36 plain and 52 bold.
        smallFont = startFont.deriveFont(Font.PLAIN, 12);
        baseFont = startFont.deriveFont(Font.BOLD, 18);
        baseFontLarge = startFont.deriveFont(Font.BOLD, 24);      
        smallTypeFont = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 16), true);
        smallTTF = new TrueTypeFont(smallFont, true);
        trueTypeFont = new TrueTypeFont(baseFont, true);
        trueTypeFontLarge = new TrueTypeFont(baseFontLarge, true);
      
        timeoutFontTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 36), true);
        timeoutFontUrgentTTF = new TrueTypeFont(songFont.deriveFont(Font.BOLD, 52), true);
        newSearchButtonImage = new Image("data/images/newSearchButton.png");
        artistNameButtonImage = new Image("data/images/artistNameButton.png");
        confirmSongButtonImage = new Image("data/images/songBox.png");
        songButtonImage = new Image("data/images/songButtonImage.png");
        alphaBoxImage = new Image("data/images/alphakeys_image.png");
        // Scaled to 45x45 to match keyButtonW and keyButtonH, so the key image is not stretched
        // when it is drawn at button size.
        alphaBoxImage = alphaBoxImage.getScaledCopy(45,45);
        downArrowImage = new Image("data/images/downArrow.png");
        upArrowImage = new Image("data/images/upArrow.png");
        startOverImage = new Image("data/images/exit.png");
        
        orangeButtonImage = new Image("data/images/orangebutton.png");
        blackButtonImage = new Image("data/images/blackbutton.png");
        
        queuedButton = new Button(blackButtonImage, 100,20,90,30);
        historyButton = new Button(blackButtonImage, 190,20,90,30);
        favoritesButton = new Button(blackButtonImage, 280,20,90,30);
        browseButton = new Button(orangeButtonImage, 370,20,90,30);
        searchButton = new Button(blackButtonImage, 460,20,90,30);
        accountButton = new Button(blackButtonImage, 550,20,90,30);
        
        // Scroll arrows sit at x=2 for artists and x=740 for songs, with the up arrows at y=80 and
        // the down arrows at y=450.
        artistUpArrowButton = new Button(upArrowImage,2,80,50,50);
        artistDownArrowButton = new Button(downArrowImage,2,450,50,50);
        songUpArrowButton = new Button(upArrowImage,740,80,50,50);
        songDownArrowButton = new Button(downArrowImage,740,450,50,50);
        
        startOverButton = new Button(startOverImage, 700, 1,100,44);
        
        // Both popups share the same image and Globals.popupDimension and are initialised once
        // here; they stay hidden until setBoxIsActive(true) is called on them.
        confirmSongBox = new ConfirmNewSongBox(confirmSongButtonImage,Globals.popupDimension);
        confirmSongBox.init(container, game);
        
        purchaseSongBox = new ConfirmPurchaseSongBox(confirmSongButtonImage,Globals.popupDimension);
        purchaseSongBox.init(container, game);
      
        col = artistNameButtonStartColumn;
    	row = artistNameButtonStartRow;
    	// load up the artist list buttons
    	for (int i = 0; i < maxArtistButtons; i++) {
    		// Each row starts exactly one button height below the previous one, so the artist
    		// buttons touch with no gap.
    		artistNameButton[i] = new HighlightButton(artistNameButtonImage,col,row,artistNameButtonW,artistNameButtonH);
    		row = row + artistNameButtonH;
    	} // for
    	
    	col = songNameButtonStartColumn;
    	row = songNameButtonStartRow;
    	// load up the song list buttons
    	for (int i = 0; i < maxSongNameButtons; i++) {
			songNameButton[i] = new Button(songButtonImage,col,row,songNameButtonW,songNameButtonH);
    		// Rows advance by 27 for buttons 20 high, which leaves a 7 pixel gap between song
    		// rows.
    		row = row + 27;
    	} // for
    	col = keyButtonStartColumn;
    	row = keyButtonStartRow;
      
    	// second half of the keys goes on a new, slightly indented row
    	for (int i = 0; i < keyButton.length; i++) {
    		keyButton[i] = new Button(alphaBoxImage,col,row,keyButtonW,keyButtonH);
    		col = col + 47;
    		// keyLetter.length/2 is 27/2 = 13, so the wrap happens after key 13 ("N"). The first
    		// row holds A to N at x=70 to 681 in steps of 47, and the second holds O to "#" at
    		// x=92 to 656.
    		if (i == keyLetter.length/2) {
    			row = row + 47;
    			col = 92;
    		} // if	
    	} // for

    // Empties the shared static list so nothing is listed before initTree fills it on the first
    // ready update.
    artistTreeSearchResults.clear();
    } // init
    
    public void render(GameContainer container, StateBasedGame game, Graphics graphics) throws SlickException {

        // Drawn first so every other element paints over it.
        Globals.backgroundImage.draw(0, 0);
      // A partyMode value containing "true" in any case hides these four buttons, and mouseClicked
      // ignores clicks on them in that mode.
      if (!Main.config.partyMode.toLowerCase().contains("true")) {
        queuedButton.getImage().draw(queuedButton.getX(), queuedButton.getY(), 
        		queuedButton.getWidth(), queuedButton.getHeight());
        // Centring rule used for every label: button x plus half the button width minus half the
        // text width, with the text 4 pixels below the button top.
        smallTypeFont.drawString(queuedButton.getX() + (queuedButton.getWidth()/2)
        		- (smallTypeFont.getWidth(queuedButtonLabel)/2), queuedButton.getY() + 4, queuedButtonLabel,Color.yellow);
      
        historyButton.getImage().draw(historyButton.getX(), historyButton.getY(), 
    		historyButton.getWidth(), historyButton.getHeight());
        smallTypeFont.drawString(historyButton.getX() + (historyButton.getWidth()/2)
    		- (smallTypeFont.getWidth(historyButtonLabel)/2), historyButton.getY() + 4, historyButtonLabel,Color.yellow);
      
        favoritesButton.getImage().draw(favoritesButton.getX(), favoritesButton.getY(), 
    		favoritesButton.getWidth(), favoritesButton.getHeight());
        smallTypeFont.drawString(favoritesButton.getX() + (favoritesButton.getWidth()/2)
    		- (smallTypeFont.getWidth(favoritesButtonLabel)/2), favoritesButton.getY() + 4, favoritesButtonLabel,Color.yellow);
        
        accountButton.getImage().draw(accountButton.getX(), accountButton.getY(), 
  		accountButton.getWidth(), accountButton.getHeight());
        smallTypeFont.drawString(accountButton.getX() + (accountButton.getWidth()/2)
  		- (smallTypeFont.getWidth(accountButtonLabel)/2), accountButton.getY() + 4, accountButtonLabel,Color.yellow);
      }
      
        // Browse and Search are drawn in every mode; the blue label marks this page.
        browseButton.getImage().draw(browseButton.getX(), browseButton.getY(), 
  		browseButton.getWidth(), browseButton.getHeight());
        smallTypeFont.drawString(browseButton.getX() + (browseButton.getWidth()/2)
  		- (smallTypeFont.getWidth(browseButtonLabel)/2), browseButton.getY() + 4, browseButtonLabel,Color.blue);
        
        searchButton.getImage().draw(searchButton.getX(), searchButton.getY(), 
    		searchButton.getWidth(), searchButton.getHeight());
        smallTypeFont.drawString(searchButton.getX() + (searchButton.getWidth()/2)
    		- (smallTypeFont.getWidth(searchButtonLabel)/2), searchButton.getY() + 4, searchButtonLabel,Color.yellow);

        
        // Holds the price text most recently formatted by the song loop below; it is declared
        // outside that loop, so its value carries from one row to the next.
        String costDollaString = "";
   	    // this is the list of artists from the alpha button press via the initTree
    	for (int i = 0; i < maxArtistButtons; i++) {
          // Rows past the end of the list are skipped, so a short last page leaves the lower
          // buttons undrawn.
          if ((artistListIndex+i) < artistTreeSearchResults.size()) {
    		// draw the first set
    		artistNameButton[i].getImage().draw(artistNameButton[i].getX(), artistNameButton[i].getY(),
    				                            artistNameButton[i].getWidth(), artistNameButton[i].getHeight());
String artistName = artistTreeSearchResults.get(artistListIndex + i).artistName;
// Names longer than 25 characters are cut to their first 24 before centring.
if (artistName.length() > 25) {
 artistName = artistName.substring(0, 24);
}
    		trueTypeFont.drawString(artistNameButton[i].getX()+(artistNameButton[i].getWidth()/2)-(trueTypeFont.getWidth(artistName)/2), 
    				artistNameButton[i].getY()+ (buffer), artistName, Color.yellow);

          } // if
        } // for
        
        // this is the list of songs from the artist selected via the initTree
        for (int i = 0; i < maxSongNameButtons; i++) {
            // Songs are drawn only while an artist is selected; after clearArtistSelected the old
            // list stays assigned but hidden.
            if (((songListIndex+i) < artistSongList.size()) && (currentArtistSelectedIndex > -1)) {
            	int price = 0;
            	// display song
            	songNameButton[i].getImage().draw(songNameButton[i].getX(), songNameButton[i].getY(),
            		                              songNameButton[i].getWidth(), songNameButton[i].getHeight());
            	String songName = artistSongList.get(songListIndex + i).title;
          	    String priceString = "";  
          	  // Prices are in cents. For a tricerasoftEntry song, the song price and
          	  // intTricerasoftAdder are added to intCostToSing only when
          	  // debitCustomerForTricerPurchase is "true". For example, 150 + 99 + 25 = 274 gives
          	  // "2." + "74", and 105 gives "1." + "05" through the zero-padding branch.
          	  if(artistSongList.get(songListIndex+i).tricerasoftEntry || Main.config.intCostToSing >= 1) {
	            if(artistSongList.get(songListIndex+i).tricerasoftEntry && Main.config.debitCustomerForTricerPurchase.equalsIgnoreCase("true")) {
	            	price = artistSongList.get(songListIndex + i).price + Main.config.intTricerasoftAdder;
	            }
                int value = (Main.config.intCostToSing + price);
    	    	String dollars = value / 100  + ".";
    	    	String cents = "";
    	    	if (value % 100 <10) {
    	    		cents = "0" + value % 100;
    	    	} 
    	    	else {
        	    	cents = value % 100 + "";	
    	    	
    	    	}
    	    	priceString = (dollars + cents);            
    	    	costDollaString = priceString;// total of both
          	  }
            	// Titles longer than 26 characters are cut to 26; the text is centred 20 pixels
            	// left of the button middle to leave room for the price.
            	if (songName.length() > 26) {
               	 songName = songName.substring(0, 26);
               	}
  
            	trueTypeFont.drawString(songNameButton[i].getX()+(songNameButton[i].getWidth()/2)-(trueTypeFont.getWidth(songName)/2)-20, 
    				                     songNameButton[i].getY()+ (buffer/2), songName, Color.yellow);
            	// The price is drawn 60 pixels from the row's right edge: in red for
            	// tricerasoftEntry songs, and in green for other songs only when intCostToSing is
            	// above zero.
            	if (artistSongList.get(songListIndex+i).tricerasoftEntry) {
            		trueTypeFont.drawString(songNameButton[i].getX()+(songNameButton[i].getWidth())-60, 
				                     songNameButton[i].getY()+ (buffer/3), "$" + costDollaString, Color.red);
            	} else {
                    if (Main.config.intCostToSing > 0) {
            	    trueTypeFont.drawString(songNameButton[i].getX()+(songNameButton[i].getWidth())-60, 
				                     songNameButton[i].getY()+ (buffer/3), "$" + costDollaString, Color.green);
            	       }
                } 
                    

          } // if
        } // for
       
    	// Builds, for example, "Name has 1 song." or "Name has 3 songs." from the selected entry.
    	// Otherwise it shows the prompt, centred on x=555 at y=50.
    	if (artistSongList.size() > 0 && currentArtistSelectedIndex > -1) {
    		msg = artistTreeSearchResults.get(currentArtistSelectedIndex).artistName;
   			msg = msg + " has ";
   			msg = msg + artistSongList.size();
   			if (artistSongList.size() > 1) {
   				msg = msg+ " songs.";
   			} else {
   				msg = msg + " song.";
   			} // if
    	} else {
    		msg = "Please click an artist on the left.";
    	} // if
    	trueTypeFont.drawString((555 - (trueTypeFont.getWidth(msg)/2)), 50, msg, Color.yellow);
    	
    // this is the key buttons to change the lists
    	for (int i = 0; i < keyButton.length; i++) {
    		// The one selected letter key is tinted toward red by drawing it with the colour (1,
    		// 0.5, 0.5).
    		if (keyButton[i].getClickedState()) {
    			keyButton[i].getImage().draw(keyButton[i].getX(), keyButton[i].getY(),
    					                     keyButton[i].getWidth(), keyButton[i].getHeight(), new Color(1f,0.5f,0.5f,1.0f));
    		} else {
    			keyButton[i].getImage().draw(keyButton[i].getX(), keyButton[i].getY(),
    					                     keyButton[i].getWidth(), keyButton[i].getHeight());
    		} // if
    		trueTypeFont.drawString(keyButton[i].getX() + (keyButton[i].getWidth()/2) - (trueTypeFont.getWidth(keyLetter[i])/2), 
    				keyButton[i].getY()+ (keyButton[i].getHeight()/2)-(trueTypeFont.getHeight(keyLetter[i])/2), keyLetter[i], Color.red);
    	} // for
    	// The credit balance is shown at the top left only when useCredits is "true", ignoring
    	// case.
    	if(Main.config.useCredits.equalsIgnoreCase("true")) {
            Globals.cFont.drawString(5, 2, "Credits: $" + Main.karaokeSinger.getCreditBalanceString(), Color.yellow);
         }
         Globals.cFont.drawString((container.getWidth()/2)-(Globals.cFont.getWidth("Welcome, " + Main.karaokeSinger.screenName + ".")/2), 2, "Welcome, "
                 + Main.karaokeSinger.screenName , Color.yellow);
    
    	startOverButton.getImage().draw(startOverButton.getX(),startOverButton.getY(),startOverButton.getWidth(),startOverButton.getHeight());
        // Kiosk.time is shown under the exit button in red bold below 10, in yellow from 10 to 15,
        // and in the shared Globals font in green from 16 up.
        if (Kiosk.time < 10) {
            timeoutFontUrgentTTF.drawString(container.getWidth() - 40, startOverButton.getY()+70, Kiosk.time + "", Color.red);
        } else if (Kiosk.time < 16) {
            timeoutFontTTF.drawString(container.getWidth() - 48, startOverButton.getY()+80, Kiosk.time + "", Color.yellow);
        } else {
            Globals.timeoutFontTTF.drawString(container.getWidth() - 48, startOverButton.getY()+80, Kiosk.time + "", Color.green);
        }  
        // Artist arrows are always drawn. Each song arrow is drawn only when paging that way can
        // move: up needs songListIndex above 0, and down needs rows beyond the current page.
        artistUpArrowButton.getImage().draw(artistUpArrowButton.getX(), artistUpArrowButton.getY(), artistUpArrowButton.getWidth(), artistUpArrowButton.getHeight());
        artistDownArrowButton.getImage().draw(artistDownArrowButton.getX(), artistDownArrowButton.getY(), artistDownArrowButton.getWidth(), artistDownArrowButton.getHeight());
        if (songListIndex > 0 && currentArtistSelectedIndex > -1) {
            songUpArrowButton.getImage().draw(songUpArrowButton.getX(), songUpArrowButton.getY(), songUpArrowButton.getWidth(), songUpArrowButton.getHeight());
        }
        if (songListIndex+maxSongNameButtons < artistSongList.size() && currentArtistSelectedIndex > -1) {
            songDownArrowButton.getImage().draw(songDownArrowButton.getX(), songDownArrowButton.getY(), songDownArrowButton.getWidth(), songDownArrowButton.getHeight());
        }
       
    	graphics.setColor(Color.red);
        
        // Popups are drawn after the lists so they cover them; the version text comes last, so it
        // stays on top of everything.
        if (confirmSongActive) {
            confirmSongBox.render(container, graphics);
        }
        if (purchaseSongActive) {
        	  purchaseSongBox.render(container, graphics);
        }
        smallTTF.drawString(Kiosk.versionX - (smallTTF.getWidth(Kiosk.getVersion())/2),
                                     Kiosk.versionY, Kiosk.getVersion(), Color.green);
    
    } // render
    
    public void update(GameContainer container, StateBasedGame game, int delta){
    	// Builds the tree only once, on the first frame where the database is ready, and clears
    	// firstRun before the call.
    	if (Browse.firstRun && Kiosk.isDBInitComplete()) {
    		/* Build the artist tree once the database is ready */
    		System.out.println("Tree View - update - initTree!");
    		Browse.firstRun = false;
    		initTree();
    	}

    	// Grows by half the frame delta in milliseconds, truncated to int, and wraps back to 100
    	// once it passes 10000.
    	counter += .5f*(float)delta;
        if (counter > 10000) {
            counter = 100;
        }
        // When restart is set, cleanUp resets paging, key and artist selection, closes both popups
        // and clears the flag, all before this frame's input is read.
        if (restart) {
            cleanUp();
        }
        
        /*** UPDATE INPUT CHECK */
        if (!newSearchActive && !confirmSongActive && !purchaseSongActive) {
            if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
                // Any left click restarts the inactivity timer before the click is handled, even a
                // click that hits no button.
                Kiosk.restartTimeoutTimer();
                mouseClicked(0, input.getMouseX(), input.getMouseY());
            }
        }
        
        
	/*** UPDATE CONFIRM SONG BOX */
        if (confirmSongActive) {
	            // The box only advances while its flag is set, and the flag drops as soon as the
	            // box reports inactive, so a popup that closes itself returns input to the lists
	            // on the next frame.
	            confirmSongBox.update(container, delta);
        }
        if (!confirmSongBox.isActive()) {
            confirmSongActive = false;
        }
        
        /*** UPDATE PURCHASE SONG BOX */
         if (purchaseSongActive) {
      	    purchaseSongBox.update(container, delta);
          }
        if (!purchaseSongBox.isActive()) {
       	 purchaseSongActive = false;
        }
              
        // Alpha values: 0.3 when message has text, 1 when it is empty, and 0 while newSearchActive
        // is set.
        if(message.length() > 0 && !newSearchActive){
            searchLabelColor = new Color(1f,1f,1f,0.3f);
        } else if (message.length() == 0 && !newSearchActive) {
            searchLabelColor = new Color(1f,1f,1f,1f);
        } else {
            searchLabelColor = new Color(1f,1f,1f,0f);
        }
        
            
        // Arrow buttons get update calls only while the clicked state set in mouseClicked is still
        // on.
        if (artistUpArrowButton.getClickedState()) {
            artistUpArrowButton.update();
        }
        if (artistDownArrowButton.getClickedState()) {
            artistDownArrowButton.update();
        }
        if (songUpArrowButton.getClickedState()) {
            songUpArrowButton.update();
        }
        if (songDownArrowButton.getClickedState()) {
            songDownArrowButton.update();
        }
        
        /* TIME OUT CHECK */
        if (Kiosk.timeout) {
            // Sets up ErrorPage to show the timeout text for 5000 with Restart as its next page;
            // the return skips the external confirm check for this frame.
            ErrorPage.restart = false;
            ErrorPage.timer = 0;
            ErrorPage.displayTimer = 5000;
            ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
            ErrorPage.nextPage = Restart.ID;
            game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));   
            return;
        }
        
	/*** EXTERNAL CHECK FOR REMOTE SEARCHES/CONFIRMATIONS */
        if (externalConfirmSong) {
            // Runs after the timeout check, so a timed-out kiosk does not open the confirm box
            // first.
            externalConfirmSongQueue();
	} // if
      
    } // update
    
    public void keyReleased(int key, char c) {
    }
    
    private void newSearchButtonClicked() {
        // Starting a new search rewinds the artist list and clears the letter selection before
        // toggling the flag.
        artistListIndex = 0;
        clearKeyButtons();
        newSearchActive = !newSearchActive;
    }
    
    private void clearKeyButtons() {
    	for (int i = 0; i < keyButton.length; i++) {
    		keyButton[i].setClickedState(false);
    	} // for
    	
    } // clearKeyButtons
    
    private void clearArtistSelected() {
    	for (int i = 0; i < maxArtistButtons; i++) {
    		artistNameButton[i].setButtonActive(false);
    		// Setting -1 hides the song list and disables song clicks and song arrows, though
    		// artistSongList keeps its last value.
    		currentArtistSelectedIndex = -1;
    	} // for
    } // clearArtistSelected
    
    private void mouseClicked(int button, int x, int y) {
 
        // Every region is tested in turn rather than as a chain of else-ifs, so the order below
        // decides what runs first; the early returns in party mode end the whole method.
        if (!newSearchActive && !confirmSongActive) {
            if (button == 0) {
                if (startOverButton.contains(x,y)) {
                    // Flags Restart to reset itself, then leaves for that state with a fade out
                    // and fade in.
                    Restart.restart = true;
                    game.enterState(Restart.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
                } // if
                if (artistUpArrowButton.contains(x,y)) {
                    artistUpArrowButton.setClickedState(true);
                    clearKeyButtons();
                    clearArtistSelected();
                    // Paging up moves back a full page and clamps at 0, so index 12 goes to 0 and
                    // index 5 also goes to 0. It also drops the letter and artist selection.
                    artistListIndex = artistListIndex - maxArtistButtons;
                    if (artistListIndex < 0) {
                        artistListIndex = 0;
                    } // if
                } // if
                if (artistDownArrowButton.contains(x,y)) {
                    artistDownArrowButton.setClickedState(true);
                    clearKeyButtons();
                    clearArtistSelected();
                    // Moves forward only when at least one artist lies past this page. With 30
                    // artists the index goes 0, 12, 24, and at 24 the test 36 < 30 fails, so it
                    // stays.
                    if ((artistListIndex+maxArtistButtons) < artistTreeSearchResults.size()) {
                        artistListIndex = artistListIndex + maxArtistButtons;
                        if (artistListIndex > artistTreeSearchResults.size()) {
                            artistListIndex = artistTreeSearchResults.size() - maxArtistButtons;
                        } // if
                        if (artistListIndex < 0) {
                            artistListIndex = 0;
                        } // if
                    } // if
                } // if
                if (songUpArrowButton.contains(x,y) && currentArtistSelectedIndex > -1) {
                    // The page step matches the song down arrow below and clamps at 0; it only
                    // works while an artist is selected.
                    songUpArrowButton.setClickedState(true);
                    // With 40 songs the index goes 0, 16, 32.
                    songListIndex = songListIndex - maxSongNameButtons;
                    if (songListIndex < 0) {
                        songListIndex = 0;
                    } // if
                } // if
                if (songDownArrowButton.contains(x,y) && currentArtistSelectedIndex > -1) {
                    songDownArrowButton.setClickedState(true);
                    // Advances only when a song exists past the current page; the inner clamps
                    // keep the index between 0 and the list size.
                    if ((songListIndex+maxSongNameButtons) < artistSongList.size()) {
                        songListIndex = songListIndex + maxSongNameButtons;
                        if (songListIndex > artistSongList.size()) {
                            songListIndex = artistSongList.size() - maxSongNameButtons;
                        } // if
                        if (songListIndex < 0) {
                            songListIndex = 0;
                        } // if
                    } // if
                } // if
                if (searchButton.contains(x, y)) {
                	game.enterState(Search.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }
              if (queuedButton.contains(x, y)) {
                // In party mode the click ends here. Otherwise the singer's queued list is
                // refreshed before entering the state, and the next three buttons follow the same
                // pattern.
                if (Main.config.partyMode.toLowerCase().contains("true")) return;
                else Queued.updateSingerQueuedSongs();
            	game.enterState(Queued.ID, new EmptyTransition(), new SelectTransition(Color.black));
              }
              if (historyButton.contains(x, y)) {
                  if (Main.config.partyMode.toLowerCase().contains("true")) return;
                  else History.updateSingerHistorySongs();
              	game.enterState(History.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }
              if (favoritesButton.contains(x, y)) {
                  if (Main.config.partyMode.toLowerCase().contains("true")) return;
                  else Favorites.updateSingerFavoritesSongs();
            	game.enterState(Favorites.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }
              if (accountButton.contains(x, y)) {
                  if (Main.config.partyMode.toLowerCase().contains("true")) return;
                  else Main.account.updateInfo();
            	game.enterState(Account.ID, new EmptyTransition(), new SelectTransition(Color.black));
                }
               
    	      for (int i = 0; i < maxArtistButtons; i++) {
    	    	  // Only buttons that show an entry react. The click records the absolute artist
    	    	  // index, resets song paging to the first page, deactivates the other visible
    	    	  // buttons and points artistSongList at that artist's songs.
    	    	  if (artistNameButton[i].contains(x, y) && ((artistListIndex+i) < artistTreeSearchResults.size())) {
    	    		  artistNameButton[i].buttonClicked();
    	    		  currentArtistSelectedIndex = artistListIndex+i;
    	    		  
    	    		  songListIndex = 0;// new song & artist select reset song index
    	    		  // lets clear the others
    	    		  for (int j = 0; j < maxArtistButtons; j++) {
    	    			  if (j != i && (artistListIndex+j) < artistTreeSearchResults.size()) {
    	    				  artistNameButton[j].setButtonActive(false);
    	    			  } // if
    	    		  } // for
    	    		  
    	    		  // lets set the song list with the current selected artist
    	    		  artistSongList = artistTreeSearchResults.get(artistListIndex+i).songList;
    	    	  } // if
    	      } // for
    	      
    	      
    	  	// Song clicks read the song from the selected entry's songList by songListIndex+i,
    	  	// which is the same row render drew on that button.
    	  	if (currentArtistSelectedIndex > -1) {
		        for (int i = 0; i < maxSongNameButtons; i++) {
		      	  if (songNameButton[i].contains(x, y) && (songListIndex+i) < artistSongList.size()) {
		      		  // Ordinary songs are refused only when credits are on, partyMode is exactly
		      		  // "false", intCostToSing is at least 1 and the balance is below it. A
		      		  // refusal shows ErrorPage with Search as its next page.
		      		  if (!artistTreeSearchResults.get(currentArtistSelectedIndex).songList.get(songListIndex + i).tricerasoftEntry) {
		      			  /* Verify that singer has enough credits and credits are active for normal song purchase */
		      			  if (Main.config.useCredits.equalsIgnoreCase("true") && Main.config.partyMode.equalsIgnoreCase("false")
		      					  && Main.karaokeSinger.getCreditBalanceInt() < Main.config.intCostToSing && Main.config.intCostToSing >= 1) {
		      					ErrorPage.restart = false;
		      					ErrorPage.timer = 0;
		      					ErrorPage.displayTimer = 5000;
		      					ErrorPage.setMessage("Sorry, you do not have enough credits!", "Please add credits to your account to queue this song.", "");
		      					ErrorPage.nextPage = Search.ID;
		      					game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
		      					return;
		      			  }
		      			  	// Order matters here: set the song and the origin page, let the box
		      			  	// rebuild its options, then activate it. The local flag stops update
		      			  	// from passing further clicks in until the box closes.
		      			  	confirmSongBox.setConfirmSong(artistTreeSearchResults.get(currentArtistSelectedIndex).songList.get(songListIndex+i));
		                    confirmSongBox.setFromPage(ID);// from tree
		                    confirmSongBox.updateOptions();
		                    confirmSongBox.setBoxIsActive(true);
		                    confirmSongActive = true;
		                    confirmSongActive = true;
		      		  } else {
		      			  /* Verify that customer has enough credits for tricera purchase */
			      			if (Main.config.useCredits.equalsIgnoreCase("true") && Main.config.partyMode.equalsIgnoreCase("false")
			      					&& Main.karaokeSinger.getCreditBalanceInt() < (Main.config.intCostToSing + Main.config.intTricerasoftAdder
			      					+ artistTreeSearchResults.get(currentArtistSelectedIndex).songList.get(songListIndex+i).price)) {
			      					// Reached when credits are on, partyMode is "false" and the
			      					// balance is below cost to sing plus adder plus song price,
			      					// for example 150 + 25 + 99 = 274 cents. Here the adder and
			      					// price always count toward the required balance.
			      					ErrorPage.restart = false;
			      					ErrorPage.timer = 0;
			      					ErrorPage.displayTimer = 5000;
			      					ErrorPage.setMessage("Sorry, you do not have enough credits!", "Please add credits to your account to purchase & queue this song.", "");
			      					ErrorPage.nextPage = Search.ID;
			      					game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
			      					return;
			      				}
		      			  // Same setup order as the confirm box, but the purchase box is opened
		      			  // and purchaseSongActive is set instead.
		      			  purchaseSongBox.setConfirmSong(artistTreeSearchResults.get(currentArtistSelectedIndex).songList.get(songListIndex+i));
			              purchaseSongBox.setFromPage(ID);// from tree
						  purchaseSongBox.updateOptions();
						  purchaseSongBox.setBoxIsActive(true);
						  purchaseSongActive = true;
		      		  	} 
		              }
		            }
	      }
    	        // alpha looking for selected key
    	      for(int i = 0; i < keyButton.length; i++){
                if(keyButton[i].contains(x, y)) { 
                	// Clicking the key that is already selected does nothing. A new key clears the
                	// artist selection and leaves exactly one key selected.
                	if(!keyButton[i].getClickedState()) {
                        clearArtistSelected();
                		keyButton[i].setClickedState(true);
                		// lets clear the others
                		for (int j = 0; j < keyButton.length; j++) {
                			if (j != i) {
                				keyButton[j].setClickedState(false);
                			} // if
                		} // for
                		// "#" rewinds to index 0. A letter scans from the top for the first artist
                		// whose first character equals it, case-sensitive and skipping empty
                		// names. If none matches, artistListIndex keeps its old value.
                		if (keyLetter[i].equalsIgnoreCase("#")) {
                			artistListIndex = 0;
                		} else {
                			for (int j = 0; j < artistTreeSearchResults.size(); j++) {
                                if (artistTreeSearchResults.get(j).artistName.length() > 0) {
                                    if (artistTreeSearchResults.get(j).artistName.charAt(0) == (keyLetter[i]).toCharArray()[0]) {
                                        artistListIndex = j;
                                        break;
                                    }
                                }
                			} // for
                		} // if
                	} // if	
                } // if
              } // for
            } // if
        } // newSearchActive stuff
        
        if (confirmSongActive) {
        }
    } // mouseClicked
    
    // load up the artist & song tree
	private void initTree() {
    	// Get all artists
    	artistTreeSearchResults = Main.SD.searchArtistTree("");

		// Artists are sorted by name and each songList by title; the letter jump relies on this
		// order to land on the first name with that letter.
		Collections.sort(artistTreeSearchResults, new SortTreeByArtist(true));
		
		for (int i = 0; i < artistTreeSearchResults.size(); i++) {
			 Collections.sort(artistTreeSearchResults.get(i).songList, new SortSongByTitle(true));
		} // for
	} // initTree
    
	/**
	 * songListIndex is left as is; the songs stop drawing because clearArtistSelected sets the
	 * selection to -1.
	 */
	private void cleanUp() {
        restart = false;
        message = "";
        artistListIndex = 0;
        clearKeyButtons();
        clearArtistSelected();
        purchaseSongBox.setBoxIsActive(false);
        confirmSongBox.setBoxIsActive(false);
    }
    
	private void externalConfirmSongQueue() {
        // Restarts the timeout and rebuilds the sorted tree before showing the box. Clearing
        // externalConfirmSong makes this run once per request, and setting confirmSongActive lets
        // update drive the box and block list clicks.
        Kiosk.restartTimeoutTimer();
		initTree();
        confirmSongBox.setConfirmSong(externalSong);
        confirmSongBox.setFromPage(ID);
		
        confirmSongBox.updateOptions();
        confirmSongBox.setBoxIsActive(true);
        externalConfirmSong = false;
        confirmSongActive = true;
    } // externalConfirmSongQueue
} // Browse
