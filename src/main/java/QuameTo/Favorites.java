/*
 * A Slick2D game state that shows the signed-in singer's favorite songs as a paged list of up to
 * eleven row buttons, below a row of tabs that switch to the other screens. init loads fonts and
 * images and lays out every button once. render redraws the tabs, the current page of the list,
 * the credit and welcome lines, the countdown and the hint text each frame. update polls the left
 * mouse button, passes clicks to mouseClicked, drives the confirmation popup and leaves for
 * ErrorPage when the kiosk times out. The list and its page offset are static, filled by
 * updateSingerFavoritesSongs from the server reply, and clicking a row hands that Song to
 * ConfirmNewSongBox and blocks further clicks until the box is no longer active.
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

public class Favorites extends BasicGameState
{
	/**
	 * Static, so the constructor's assignment is shared by every instance, and other states can
	 * read it as Favorites.ID when calling enterState.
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
	private TrueTypeFont timeoutFontTTF;
	private TrueTypeFont timeoutFontUrgentTTF;
	
	private Image confirmSongButtonImage;
	private Image downArrowImage;
	private Image upArrowImage;
	private Image startOverImage; 
	private Image goBackImage;
	
	private ConfirmNewSongBox confirmNewSongBox;
	
	private Image artistNameButtonImage;
	/**
	 * Sized by maxArtistButtons, a compile-time constant, so its value is usable here even though
	 * it is declared further down.
	 */
	private Button artistNameButton[] = new Button[maxArtistButtons];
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

	private static String titleSuffix = "'s Favorites";
	private static String hintLine1 = "You can choose to sing or delete a song from your favorites";
	private static String hintLine2 = "by pressing one of your favorite song entries above. To add";
	private static String hintLine3 = "a song to favorites, click on a song in the browse or search screen.";
	private static String noFavorite = "You have no songs save in your favorites!";

	private Image orangeButtonImage;
	private Image blackButtonImage;

	private StateBasedGame game;
	private int counter = 0;

	Song searchsong = new Song();

	/**
	 * Index into songList of the song shown on the first row; it moves in steps of
	 * maxArtistButtons and is reset to 0 whenever the list is reloaded or reset.
	 */
	private static int artistListIndex = 0;
	private int currentArtistSelectedIndex = 0;

	/**
	 * Shared by all instances; cleared in init and refilled by updateSingerFavoritesSongs, and
	 * render reads it every frame.
	 */
	public static Vector<Song> songList = new Vector<Song>();

	// Song button layout
	private static final int maxArtistButtons = 11;
	/**
	 * Rows are 660 by 35 pixels starting at (60, 55), so row n sits at y = 55 + 35n and the
	 * eleventh row (n = 10) starts at y = 405.
	 */
	private static final int artistNameButtonW = 660;
	private static final int artistNameButtonH = 35;
	private static final int artistNameButtonStartColumn = 60;
	private static final int artistNameButtonStartRow = 55;

	private boolean newSearchActive = false;
	private boolean confirmSongActive = false;

	private static boolean firstRun = true;
	public static boolean restart = false;

	private Input input;

	// Graphics position
	private int col;
	private int row;

	private String message = new String();

	private int i;
	private int startX = 80, startY = 420;
	public int totalNumberOfKeys = 0;
	public boolean exitStatus = false;

	private static Song replaceSong = new Song();
	/**
	 * Static because the static updateSingerFavoritesSongs uses it to request the favorites list.
	 */
	private static ServerComm sc = new ServerComm();

	// -------------------------------------------------------------------------
	public Favorites(int state)
	{
		this.ID = state;
	}

	@Override
	public int getID()
	{
		return ID;
	}

	@Override
	public void init(GameContainer gc, StateBasedGame sbg) throws SlickException
	{
		// LoadingList loads objects whenever use LoadingList.get
		LoadingList.setDeferredLoading(true);

		game = sbg;
		input = gc.getInput();

		// Now load fonts
		try {
			// Create the font to load to
			startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
			songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));

		} catch (IOException e) {
			System.err.println("Caughtit IOException: " + e.getMessage());
		} catch (FontFormatException e) {
			System.err.println("Caught FontFormatException: " + e.getMessage());
		}
		// Now derive the sized fonts and wrap them as truetypefonts
		songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 16.0f), true);
		songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 24.0f), true);
		smallTypeFont = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 16.0f), true);
		smallFont = startFont.deriveFont(Font.PLAIN, 12.0f);
		baseFont = startFont.deriveFont(Font.BOLD, 20.0f);
		baseFontLarge = startFont.deriveFont(Font.BOLD, 28.0f);
		smallTTF = new TrueTypeFont(smallFont, true);
		trueTypeFont = new TrueTypeFont(baseFont, true);
		trueTypeFontLarge = new TrueTypeFont(baseFontLarge, true);
		
		timeoutFontTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 36.0f), true);
		timeoutFontUrgentTTF = new TrueTypeFont(songFont.deriveFont(Font.BOLD, 52.0f), true);
		
		artistNameButtonImage = new Image("data/images/optionButton.png");
		
		confirmSongButtonImage = new Image("data/images/songBox.png");

		downArrowImage = new Image("data/images/downArrow.png");
		upArrowImage = new Image("data/images/upArrow.png");
		
		startOverImage = new Image("data/images/exit.png"); 

		// Buttons take an image followed by x, y, width and height, matching how render reads them
		// back with getX, getY, getWidth and getHeight.
		artistUpArrowButton = new Button(upArrowImage, 2, 50, 50, 50);
		artistDownArrowButton = new Button(downArrowImage, 2, 315, 50, 50);
		startOverButton = new Button(startOverImage, 700, 1, 100, 44);

		orangeButtonImage = new Image("data/images/orangebutton.png");
		blackButtonImage = new Image("data/images/blackbutton.png");
		
		// Six 90-pixel tabs placed edge to edge from x = 100 to 640 at y = 20; the Favorites tab
		// alone gets the orange image to mark the current screen.
		queuedButton = new Button(blackButtonImage,100,20,90,30);
		historyButton = new Button(blackButtonImage,190,20,90,30);
		favoritesButton = new Button(orangeButtonImage,280,20,90,30);
		browseButton = new Button(blackButtonImage,370,20,90,30);
		searchButton = new Button(blackButtonImage,460,20,90,30);
		accountButton = new Button(blackButtonImage,550,20,90,30);

		// The popup is built and initialized once; mouseClicked later fills it with a song and
		// switches it on.
		confirmNewSongBox = new ConfirmNewSongBox(confirmSongButtonImage, Globals.popupDimension);
		confirmNewSongBox.init(gc, sbg);
		
		col = artistNameButtonStartColumn;
		row = artistNameButtonStartRow;
		
		// Each pass moves row down by the button height, giving the stacked rows at y = 55, 90,
		// 125 and so on.
		for (int index = 0; index < maxArtistButtons; index++) {
			artistNameButton[index] = new Button(artistNameButtonImage, col, row, artistNameButtonW, artistNameButtonH);
			row = row + artistNameButtonH;
		}
		songList.clear();
	}

	@Override
	public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException
	{

		// The background is drawn first so every later draw call paints over it.
		Globals.backgroundImage.draw(0,0);
		
		queuedButton.getImage().draw(queuedButton.getX(),queuedButton.getY(),queuedButton.getWidth(),queuedButton.getHeight());
		// Labels are centered in their tab: for Queued, 100 + 90/2 = 145 minus half the text
		// width, and 4 pixels below the tab's top edge.
		smallTypeFont.drawString(queuedButton.getX() + queuedButton.getWidth()/2 - smallTypeFont.getWidth(queuedButtonLabel)/2,queuedButton.getY() + 4, queuedButtonLabel, Color.yellow);
		
		historyButton.getImage().draw(historyButton.getX(),historyButton.getY(),historyButton.getWidth(),historyButton.getHeight());
		smallTypeFont.drawString(historyButton.getX() + historyButton.getWidth()/2 - smallTypeFont.getWidth(historyButtonLabel)/2,historyButton.getY() + 4, historyButtonLabel, Color.yellow);
		
		favoritesButton.getImage().draw(favoritesButton.getX(),favoritesButton.getY(),favoritesButton.getWidth(),favoritesButton.getHeight());
		// The current tab's label is blue while the others are yellow.
		smallTypeFont.drawString(favoritesButton.getX() + favoritesButton.getWidth()/2 - smallTypeFont.getWidth(favoritesButtonLabel)/2,favoritesButton.getY() + 4, favoritesButtonLabel, Color.blue);
		
		browseButton.getImage().draw(browseButton.getX(),browseButton.getY(),browseButton.getWidth(),browseButton.getHeight());
		smallTypeFont.drawString(browseButton.getX() + browseButton.getWidth()/2 - smallTypeFont.getWidth(browseButtonLabel)/2,browseButton.getY() + 4, browseButtonLabel, Color.yellow);
		
		searchButton.getImage().draw(searchButton.getX(),searchButton.getY(),searchButton.getWidth(),searchButton.getHeight());
		smallTypeFont.drawString(searchButton.getX() + searchButton.getWidth()/2 - smallTypeFont.getWidth(searchButtonLabel)/2,searchButton.getY() + 4, searchButtonLabel, Color.yellow);
		
		accountButton.getImage().draw(accountButton.getX(),accountButton.getY(),accountButton.getWidth(),accountButton.getHeight());
		smallTypeFont.drawString(accountButton.getX() + accountButton.getWidth()/2 - smallTypeFont.getWidth(accountButtonLabel)/2,accountButton.getY() + 4, accountButtonLabel, Color.yellow);
		
		
		// With no favorites a red notice is centered at y = 200 and the row loop below draws
		// nothing.
		if(songList.size()< 1) {
			Globals.lowerTitleFont.drawString(game.getContainer().getWidth()/2-Globals.lowerTitleFont.getWidth(noFavorite)/2, 200.0f, noFavorite, Color.red);
		}

		// Render available song list
		for (int artistIndex = 0; ((artistIndex < maxArtistButtons) && ((artistListIndex + artistIndex) < songList.size())); artistIndex++) {
			artistNameButton[artistIndex].getImage().draw(artistNameButton[artistIndex].getX(), artistNameButton[artistIndex].getY(),
					artistNameButton[artistIndex].getWidth(), artistNameButton[artistIndex].getHeight());

			// Lets show the song info in the artist button too
			String artistName = songList.elementAt(artistListIndex + artistIndex).artist;
			String songName = songList.elementAt(artistListIndex + artistIndex).title;
			String cdID = songList.elementAt(artistListIndex + artistIndex).cdId;
			// cap the strings to prevent long names to run off the screen
			if (artistName.length() > 30) {
				artistName = artistName.substring(0, 30);
			}
			if (songName.length() > 40) {
				songName = songName.substring(0, 40);
			}
			if (cdID.length() > 14) {
				cdID = cdID.substring(0, 14);
			}
			// The CD id is drawn in the small font at 16 pixels in, then the artist and title are
			// placed after the measured widths of the text before them, so the three parts read as
			// one line.
			songSmallTTF.drawString(artistNameButton[artistIndex].getX() + 16, artistNameButton[artistIndex].getY() + 4, cdID, Color.orange);
			songTTF.drawString(artistNameButton[artistIndex].getX() + 16 + songSmallTTF.getWidth(cdID), artistNameButton[artistIndex].getY() + 1, " - " + artistName, Color.yellow);
			songTTF.drawString(artistNameButton[artistIndex].getX() + 16 + songSmallTTF.getWidth(cdID) + songTTF.getWidth(" - " + artistName), artistNameButton[artistIndex].getY() + 1, " - " + songName, Color.green);
		}
		
		//Draw the users credits at the top of the screen
		if(Main.config.useCredits.equalsIgnoreCase("true")) {
			Globals.cFont.drawString(5.0f,2.0f,"Credits: $" + Main.karaokeSinger.getCreditBalanceString(),Color.yellow);
		}
		
		Globals.cFont.drawString((gc.getWidth()/2 - Globals.cFont.getWidth("Welcome, "+Main.karaokeSinger.screenName+".")/2),2.0f,"Welcome, "+Main.karaokeSinger.screenName, Color.yellow);
		startOverButton.getImage().draw(startOverButton.getX(),startOverButton.getY(),startOverButton.getWidth(),startOverButton.getHeight());
		
		// The countdown changes style by remaining time: under 10 it is large red bold, from 10 to
		// 15 yellow, and from 16 up green in the shared Globals font; for example 12 shows yellow.
		if(Kiosk.time < 10) {
			timeoutFontUrgentTTF.drawString(gc.getWidth()-40,startOverButton.getY()+70,Kiosk.time+"",Color.red);
		}
		else if(Kiosk.time < 16) {
			timeoutFontTTF.drawString(gc.getWidth()-48,startOverButton.getY()+80,Kiosk.time+"",Color.yellow);
		}
		else {
			Globals.timeoutFontTTF.drawString(gc.getWidth()-48,startOverButton.getY()+80,Kiosk.time+"",Color.green);
		}
		
		// Arrows are drawn only when there is more than one page; mouseClicked still tests their
		// areas, but with eleven or fewer songs neither arrow moves the page.
		if (songList.size() > maxArtistButtons) {

			artistUpArrowButton.getImage().draw(artistUpArrowButton.getX(), artistUpArrowButton.getY(), artistUpArrowButton.getWidth(), artistUpArrowButton.getHeight());
			artistDownArrowButton.getImage().draw(artistDownArrowButton.getX(), artistDownArrowButton.getY(),
					artistDownArrowButton.getWidth(), artistDownArrowButton.getHeight());

		}
		
		// The title sits at y = 410, and each hint line is drawn twice, dark gray shifted one
		// pixel right and down and then orange on top, which gives a drop shadow.
		Globals.lowerTitleFont.drawString(game.getContainer().getWidth()/2-Globals.lowerTitleFont.getWidth(Main.karaokeSinger.screenName + titleSuffix)/2, 410.0f, Main.karaokeSinger.screenName + titleSuffix, Color.orange);
		trueTypeFont.drawString(game.getContainer().getWidth()/2-trueTypeFont.getWidth(hintLine1)/2+1, 441.0f, hintLine1, Color.darkGray);
		trueTypeFont.drawString(game.getContainer().getWidth()/2-trueTypeFont.getWidth(hintLine1)/2, 440.0f, hintLine1, Color.orange);
		trueTypeFont.drawString(game.getContainer().getWidth()/2-trueTypeFont.getWidth(hintLine2)/2+1, 461.0f, hintLine2, Color.darkGray);
		trueTypeFont.drawString(game.getContainer().getWidth()/2-trueTypeFont.getWidth(hintLine2)/2, 460.0f, hintLine2, Color.orange);
		trueTypeFont.drawString(game.getContainer().getWidth()/2-trueTypeFont.getWidth(hintLine3)/2+1, 481.0f, hintLine3, Color.darkGray);
		trueTypeFont.drawString(game.getContainer().getWidth()/2-trueTypeFont.getWidth(hintLine3)/2, 480.0f, hintLine3, Color.orange);
		
		// Kiosk version
		g.setColor(Color.red);

		// The version text is centered on Kiosk.versionX by subtracting half its measured width.
		smallTTF.drawString((Kiosk.versionX) - (smallTTF.getWidth(Kiosk.getVersion()) / 2), Kiosk.versionY, Kiosk.getVersion(), Color.green);

		// The popup is rendered last so it appears above the list.
		if (confirmSongActive)
			confirmNewSongBox.render(gc, g);
	}

	@Override
	public void update(GameContainer gc, StateBasedGame sbg, int delta)
	{
		// The compound assignment casts the float sum back to int, so the fraction of delta * 0.5
		// is dropped.
		counter += delta * 0.5f;
		if(counter > 10000) { counter = 100; }

		// Check and see if the user clicked on the screen

		if (!newSearchActive && !confirmSongActive)
			if (input.isMousePressed(0)) {
				Kiosk.restartTimeoutTimer();
				mouseClicked(0, input.getMouseX(), input.getMouseY());
			}

		// Once the box reports it is no longer active, the flag is cleared so clicks are accepted
		// again on the next frame.
		if (confirmSongActive)
			confirmNewSongBox.update(gc, delta);
		if (!confirmNewSongBox.isActive())
			confirmSongActive = false;

		// Check the state of the arrow buttons and light them up if necessary
		if (artistUpArrowButton.getClickedState()) {
			artistUpArrowButton.update();
		}

		if (artistDownArrowButton.getClickedState()) {
			artistDownArrowButton.update();
		}

		if (counter <= 100) {
			counter += delta * 0.01f;
		} else
			counter = 0;

		// If the timeout counter has fallen to zero, send them to the error
		// page and show the timeout message.
		if (Kiosk.timeout) {
			ErrorPage.restart = false;
			ErrorPage.timer = 0;
			ErrorPage.displayTimer = 5000;
			ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
			ErrorPage.nextPage = Restart.ID;
			sbg.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
			return;
		}
	}

	@Override
	public void keyReleased(int key, char c)
	{
	}

	/**
	 * Called only from update with button 0, which is the value of Input.MOUSE_LEFT_BUTTON. The
	 * checks are separate ifs rather than else-ifs, so each button's area is tested for the same
	 * click.
	 */
	private void mouseClicked(int button, int x, int y)
	{
		if (!newSearchActive && !confirmSongActive) {

			if (button == Input.MOUSE_LEFT_BUTTON) {
				if (startOverButton.contains(x, y)) {
					// Sets the flag on Restart before entering that state.
					Restart.restart = true;
					game.enterState(Restart.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
				}
				if (browseButton.contains(x,y)) {
					game.enterState(Browse.ID, new EmptyTransition(),new SelectTransition(Color.black));
				}
				if (searchButton.contains(x,y)) {
					game.enterState(Search.ID, new EmptyTransition(),new SelectTransition(Color.black));
				}
				if (queuedButton.contains(x,y)) {
					// Queued, History and Account refresh their data from here before the state
					// switch, so they open with current content.
					Queued.updateSingerQueuedSongs();
					game.enterState(Queued.ID, new EmptyTransition(),new SelectTransition(Color.black));
				}
				if (historyButton.contains(x,y)) {
					History.updateSingerHistorySongs();
					game.enterState(History.ID, new EmptyTransition(),new SelectTransition(Color.black));
				}
				if (accountButton.contains(x,y)) {
					Main.account.updateInfo();
					game.enterState(Account.ID, new EmptyTransition(),new SelectTransition(Color.black));
				}

				if (artistUpArrowButton.contains(x, y)) {
					artistUpArrowButton.setClickedState(true);
					// Page up: from 11 it goes to 0, and from 5 it goes to -6, which the clamp
					// raises to 0.
					artistListIndex -= maxArtistButtons;
					if (artistListIndex < 0) {
						artistListIndex = 0;
					}
				}

				if (artistDownArrowButton.contains(x, y)) {
					artistDownArrowButton.setClickedState(true);
					// Page down happens only if songs exist past the current page; with 15 songs,
					// 0 + 11 < 15 moves to 11, and the next press fails 22 < 15 and stays.
					if ((artistListIndex + maxArtistButtons) < songList.size()) {
						artistListIndex += maxArtistButtons;
						if (artistListIndex > songList.size()) {
							artistListIndex = songList.size() - maxArtistButtons;
						}
						if (artistListIndex < 0) {
							artistListIndex = 0;
						}
					}
				}

				// Was an artist button picked?
				for (int artistIndex = 0; artistIndex < maxArtistButtons; artistIndex++) {
					if (artistNameButton[artistIndex].contains(x, y)) {
						if ((artistListIndex + artistIndex) < songList.size()) {
							artistNameButton[artistIndex].setClickedState(true);

							currentArtistSelectedIndex = artistListIndex + artistIndex;

							// Ask user to confirm song selection
							confirmNewSongBox.setConfirmSong(songList.elementAt(currentArtistSelectedIndex));
							confirmNewSongBox.setBoxIsActive(true);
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
	 * Static, so other states can refresh the favorites before entering this one; it uses the
	 * current singer's hash to query the server.
	 */
	public static void updateSingerFavoritesSongs()
	{
		Song localNewSong = null;
		// The list is static and shared by every Favorites instance. Clearing it first means an
		// empty reply leaves no songs, and render then shows the noFavorite message. The new list
		// opens on its first page.
		songList.clear();
		artistListIndex = 0;
		// Each element is cast to String below, and the loop assumes the server returns a non-null
		// Vector.
		Vector returnVector = sc.getSingerFavoritesSongList(Main.karaokeSinger.singerHash);
	
		if (returnVector.size() >= 1) {
			int index = 0;
			int songListIndex = 0;
			System.out.println("Song database size: " + returnVector.size());
			
			// Only elements containing [ARTIST] become songs. Each field is the text between its
			// tag and the next one, so the tags must appear in the order ARTIST, TITLE, CDID,
			// HASH, LENGTH, and LENGTH runs to the end of the string. For example,
			// [ARTIST]=A[TITLE]=B[CDID]=C[HASH]=D[LENGTH]=3:10 gives artist A, title B, cdId C,
			// hash D and length 3:10. If a following tag is absent, indexOf returns -1 and
			// substring throws StringIndexOutOfBoundsException.
			while (index < returnVector.size()) {
				String returnString = (String) returnVector.elementAt(index);

				System.out.print(".");
				if ((returnString.indexOf("[ARTIST]") >= 0))	{
					localNewSong = new Song();
					songListIndex++;

					if ((returnString.indexOf("[ARTIST]=") >= 0)) localNewSong.artist = returnString.substring(returnString.indexOf("[ARTIST]=") + ("[ARTIST]=").length(), returnString.indexOf("[TITLE]="));
					if ((returnString.indexOf("[TITLE]=") >= 0)) localNewSong.title = returnString.substring(returnString.indexOf("[TITLE]=") + ("[TITLE]=").length(), returnString.indexOf("[CDID]="));
					if ((returnString.indexOf("[CDID]=") >= 0)) localNewSong.cdId = returnString.substring(returnString.indexOf("[CDID]=") + ("[CDID]=").length(), returnString.indexOf("[HASH]="));
					if ((returnString.indexOf("[HASH]=") >= 0)) localNewSong.hash = returnString.substring(returnString.indexOf("[HASH]=") + ("[HASH]=").length(), returnString.indexOf("[LENGTH]="));
					if ((returnString.indexOf("[LENGTH]=") >= 0)) localNewSong.length = returnString.substring(returnString.indexOf("[LENGTH]=") + ("[LENGTH]=").length());
					// Songs are appended in reply order, which is the order the rows display them.
					songList.add(localNewSong);
				}
				index++;
			}
		}
	}

	/**
	 * Returns the shared list, page offset and replacement song to their empty starting values and
	 * closes any pending confirmation.
	 */
	private void reset()
	{
		message = "";
		artistListIndex = 0;
		songList.clear();
		replaceSong = new Song();
		confirmSongActive = false;
	}

}
