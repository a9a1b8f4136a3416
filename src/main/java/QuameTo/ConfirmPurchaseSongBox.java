/*
 * Shows a modal popup that asks the user to confirm buying one song, and starts the download if
 * they do. A caller builds it from a song-box image and a popup rectangle, calls init once to load
 * fonts, images and the two buttons, then calls setConfirmSong to prepare the shortened display
 * text and the cost line, and setBoxIsActive(true) to show it. While it is active, render draws a
 * dimmed backdrop, the song details, the cost messages and the buttons, and update polls left
 * clicks and animates the shadow behind the cost text. A click on the purchase button hands the
 * song to NowDownloading and switches to that state. A click on either button clears the active
 * flag, so isActive returns false.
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

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;

public class ConfirmPurchaseSongBox
{
		/**
		 * The popup rectangle is stored as truncated ints, and every other position in the popup
		 * is an offset from these four values.
		 */
		private int boxX;
		private int boxY;
		private int boxW;
		private int boxH;
		
		/**
		 * The buttons are 70% of the box width, centred across it, and stacked downward from boxY
		 * + 300 in steps of buttonIncY.
		 */
		private int buttonW;
		private int buttonH;
		private int buttonX;
		private int buttonStartY;
		private int buttonIncY;
		
		private int songBoxX;
		private int songBoxY;
		private int songBoxW;
		private int songBoxH;
		/**
		 * The update method advances this value and wraps it, and render casts it to int, so the
		 * shadow moves in whole-pixel jumps.
		 */
		private float shadowOffset;
		/**
		 * Holds the song last passed to setConfirmSong, which is handed to NowDownloading when the
		 * purchase button is clicked.
		 */
		private Song song;
		
		public ConfirmPurchaseSongBox(Image songBoxImage, Rectangle rect)
		{
			boxX = (int) rect.getX();
			boxY = (int) rect.getY();
			boxW = (int) rect.getWidth();
			boxH = (int) rect.getHeight();
			
			// Example: with a box 400 wide, buttonW = 280, buttonX = boxX + 200 - 140 = boxX + 60,
			// and buttonIncY = (int)(40 * 1.1) = 44.
			buttonW = (int)(boxW * 0.7);
			buttonH = 40;
			buttonX = boxX + boxW/2 - buttonW/2;
			buttonStartY = boxY + 300;
			buttonIncY = (int) (buttonH * 1.1);
			
			// The song box has a fixed size of 380 by 60 and is centred across the popup, so a box
			// 400 wide gives songBoxX = boxX + 10.
			songBoxW = 380;
			songBoxH = 60;
			songBoxX = boxX + boxW/2 - songBoxW/2;
			songBoxY = boxY + 120;
			
			this.songBoxImage = songBoxImage;
		}
		
		private String confirmMsg1 = "You are about to purchase";
		private String confirmMsg2 = "this song for the venue";
		private String costMessage1 = "Your account will";
		/**
		 * Stays empty until setConfirmSong fills it with either the debit amount or the no-debit
		 * text.
		 */
		private String costMessage2 = "";

		private String artist;
		private String title;
		private String cdid;
		private Image songBoxImage;
		
		/**
		 * These fonts are static, so all instances share them and each call to init loads them
		 * again.
		 */
		private static java.awt.Font startFont;
		private static java.awt.Font messageFont; // key messages
		private static java.awt.Font baseFont;
	    private static java.awt.Font baseFontLarge;
	    private static java.awt.Font songFont;

		private TrueTypeFont trueTypeFont;
		private TrueTypeFont ttfLarge;
		private TrueTypeFont ttfSmall;
		private TrueTypeFont ttfMedium;
		private TrueTypeFont ttfMedium1;
		private TrueTypeFont songTTF;
		private TrueTypeFont songSmallTTF;
		private Input input;
		private StateBasedGame game;
		
		private Button chooseDifferentSongButton;
		private Button purchaseNewSongButton;
		
		private Image chooseButtonImage;
		
		/**
		 * A dollars-and-cents string built by setConfirmSong and drawn beside the song; it is
		 * empty until that method sets it.
		 */
		private String price = "";
		private String cds = "Go back and choose a differnt song";
		private String qns = "Purchase this song for the venue";
		private String sqe1 = "NOTE: You have too many songs in queue.";
		private String sqe2 = "You can purchase this song, but you";
		private String sqe3 = "CANNOT queue it up at this time.";
	    private String csString = "Purchase A Song";
	    
		public boolean exitStatus = false;
		
		/**
		 * Becomes true only through setBoxIsActive, and a click on either button sets it back to
		 * false; callers read it through isActive.
		 */
		private boolean boxIsActive = false;
		
		ServerComm SC = new ServerComm();
		
		/**
		 * Because this field is static, setFromPage on any instance changes it for all of them; it
		 * defaults to Restart.ID and is copied into NowDownloading.prevPage on purchase.
		 */
		private static int fromPage = Restart.ID;
		   	
		/**
		 * Must run before render or update, because it sets up the input, the game, the fonts and
		 * the buttons those methods use; font-loading exceptions are printed and not rethrown.
		 */
		public void init(GameContainer container, StateBasedGame s) throws SlickException 
		{
			LoadingList.setDeferredLoading(true);
			game = s;
			input = container.getInput();
	        try 
	        {
	            startFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/DEJAVU.TTF")));
	            messageFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/Shout.ttf")));
	            songFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
	        } 
	        catch (IOException e) 
	        {
	            System.err.println("Caughtit IOException: " + e.getMessage());
	        } 
	        catch (FontFormatException e) 
	        {
	            System.err.println("Caught FontFormatException: " + e.getMessage());
	        }
	        
	        baseFont = startFont.deriveFont(Font.BOLD, 14f);
	        baseFontLarge = startFont.deriveFont(Font.BOLD, 30f);
	        ttfLarge = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 30f), true);
	        ttfSmall = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 14f), true);
	        ttfMedium = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 20f), true);
	        ttfMedium1 = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 22f), true);
	        songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 24f), true);
	        songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 20f), true);
	        
	        chooseButtonImage = new Image("data/images/optionButton.png");
	        
	        // The purchase button sits two steps below buttonStartY and the other button three
	        // steps below; with a step of 44 that gives boxY + 388 and boxY + 432.
	        purchaseNewSongButton = new Button(chooseButtonImage,buttonX, buttonStartY + buttonIncY * 2, buttonW, buttonH);
	        chooseDifferentSongButton = new Button(chooseButtonImage,buttonX, buttonStartY + buttonIncY * 3, buttonW, buttonH);
		}

		public void render(GameContainer container, Graphics g) throws SlickException
		{
			// Half-transparent black over the full 800x600 area dims whatever was drawn before the
			// popup.
			g.setColor(new Color(0f,0f,0f,0.5f));
			g.fillRect(0,0,800,600);

			Globals.popupBackgroundImage.draw(boxX, boxY, boxW, boxH);
	        
	        // The title is drawn twice, first in black 2 pixels right and down and then in orange,
	        // to give a drop shadow.
	        ttfLarge.drawString(boxX + boxW/2 - ttfLarge.getWidth(csString)/2 + 2, boxY + 85, csString, Color.black);
	        ttfLarge.drawString(boxX + boxW/2 - ttfLarge.getWidth(csString)/2, boxY + 83, csString, Color.orange);

	        songBoxImage.draw(songBoxX, songBoxY, songBoxW, songBoxH);
	        
	        Globals.cdidFont.drawString(songBoxX + 2, songBoxY + 8, cdid, Color.orange);
	        Globals.artistFont.drawString(songBoxX + 50, songBoxY + 8, artist, Color.yellow);
	        Globals.titleFont.drawString(songBoxX + 50, songBoxY + 30, title, Color.orange);
	        // The price appears only when credits are enabled, the cost to sing is above zero and
	        // party mode is off; the cost messages below use the same three checks.
	        if (Main.config.useCredits.equalsIgnoreCase("true") && Main.config.intCostToSing > 0 && Main.config.partyMode.equalsIgnoreCase("false"))
	        Globals.costFont.drawString(songBoxX + 4, songBoxY + 32, "$" + price, Color.red);
	        
	        ttfMedium.drawString(boxX + boxW/2 - ttfMedium.getWidth(confirmMsg1)/2, songBoxY + songBoxH + 20, confirmMsg1, Color.yellow);
	        ttfMedium.drawString(boxX + boxW/2 - ttfMedium.getWidth(confirmMsg2)/2, songBoxY + songBoxH + 45, confirmMsg2, Color.yellow);

	        if (Main.config.useCredits.equalsIgnoreCase("true") && Main.config.intCostToSing > 0 && Main.config.partyMode.equalsIgnoreCase("false"))
	        {
	        // The shadow copy is offset by shadowOffset, which moves from -4 to 4. This makes the
	        // shadow drift diagonally behind the fixed red text.
	        ttfMedium1.drawString(boxX + boxW/2 - ttfMedium1.getWidth(costMessage1)/2 + (int) shadowOffset, songBoxY + songBoxH + 80 - (int) shadowOffset, costMessage1, Color.orange.darker());
	        ttfMedium1.drawString(boxX + boxW/2 - ttfMedium1.getWidth(costMessage1)/2 , songBoxY + songBoxH + 80, costMessage1, Color.red);

	        // The second cost line shows the text chosen in setConfirmSong, either the debit
	        // amount or "not be debited."
	        ttfMedium1.drawString(boxX + boxW/2 - ttfMedium1.getWidth(costMessage2)/2 + (int) shadowOffset, songBoxY + songBoxH + 110 - (int) shadowOffset, costMessage2, Color.orange.darker());
	        ttfMedium1.drawString(boxX + boxW/2 - ttfMedium1.getWidth(costMessage2)/2, songBoxY + songBoxH + 110, costMessage2, Color.red);
	        
	        
	        }
	    
	        // The warning is drawn whenever the singer's okToQueue flag is false; the purchase
	        // button still works in that case.
	        if (!Main.karaokeSinger.okToQueue)
	        {
	        ttfSmall.drawString(boxX + boxW/2 - ttfSmall.getWidth(sqe1)/2 , songBoxY + songBoxH + 140, sqe1, Color.red);
	        ttfSmall.drawString(boxX + boxW/2 - ttfSmall.getWidth(sqe2)/2 , songBoxY + songBoxH + 160, sqe2, Color.orange);
	        ttfSmall.drawString(boxX + boxW/2 - ttfSmall.getWidth(sqe3)/2 , songBoxY + songBoxH + 180, sqe3, Color.orange);
	        }
	        
	        // buttons
	        purchaseNewSongButton.getImage().draw(purchaseNewSongButton.getX(), purchaseNewSongButton.getY(), purchaseNewSongButton.getWidth(), purchaseNewSongButton.getHeight());
	        // Each button label is drawn in black 2 pixels left and 2 pixels lower, then in its
	        // colour on top.
	        ttfSmall.drawString(purchaseNewSongButton.getX() + purchaseNewSongButton.getWidth()/2 - ttfSmall.getWidth(qns)/2 -2, purchaseNewSongButton.getY() + 12, qns, Color.black);
	        ttfSmall.drawString(purchaseNewSongButton.getX() + purchaseNewSongButton.getWidth()/2 - ttfSmall.getWidth(qns)/2 , purchaseNewSongButton.getY() + 10, qns, Color.green);
			
	        chooseDifferentSongButton.getImage().draw(chooseDifferentSongButton.getX(), chooseDifferentSongButton.getY(), chooseDifferentSongButton.getWidth(), chooseDifferentSongButton.getHeight());
	        ttfSmall.drawString(chooseDifferentSongButton.getX() + chooseDifferentSongButton.getWidth()/2 - ttfSmall.getWidth(cds)/2 -2, chooseDifferentSongButton.getY() + 12, cds, Color.black);
	        ttfSmall.drawString(chooseDifferentSongButton.getX() + chooseDifferentSongButton.getWidth()/2 - ttfSmall.getWidth(cds)/2 , chooseDifferentSongButton.getY() + 10, cds, Color.red);
		}

		/**
		 * Every detected left click restarts the kiosk timeout before the click is handled.
		 */
		public void update(GameContainer container, int delta) 
		{
	        if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) 
	        {
	        	Kiosk.restartTimeoutTimer();
	        	mouseClicked(Input.MOUSE_LEFT_BUTTON,input.getMouseX(),input.getMouseY());
	        }
	        // The step is fixed at 0.1 per call and does not use delta, so one sweep from -4 to
	        // past 4 takes about 80 updates and its speed depends on the frame rate.
	        shadowOffset += 0.1;
	        if (shadowOffset > 4)
	            shadowOffset = -4;		
		}
		
		/**
		 * The purchase button is checked first, and a click outside both buttons leaves the popup
		 * active.
		 */
		private void mouseClicked(int button, int x, int y) 
		{
	        if (button ==  Input.MOUSE_LEFT_BUTTON)
	        { 
	        	if(purchaseNewSongButton.contains(x, y))
	        	{
					// The download is started with the chosen song and the global singer, and
					// prevPage is set from fromPage, before the state change.
					NowDownloading.processDownload(song,Main.karaokeSinger);
					NowDownloading.prevPage = fromPage;
					game.enterState(NowDownloading.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
					// The timeout timer is restarted and then stopped, so it is left stopped when
					// NowDownloading is entered.
					Kiosk.restartTimeoutTimer();
					Kiosk.stopTimeoutTimer();
					boxIsActive = false;
					return;
	        	}
	        	else if(chooseDifferentSongButton.contains(x, y))
	        	{
	        		boxIsActive = false;
	        	}

	        }
		}
		
		/**
		 * Also stores the song on the global singer, so theSong must be non-null. Artist and title
		 * are cut to 28 characters and the CD id to 9 so they fit the song box, and the cost text
		 * is then worked out.
		 */
		public void setConfirmSong(Song theSong)
		{
			song = theSong;
			Main.karaokeSinger.song = song;
			
	        if (song.artist.length() > 28) 
	        {
	            artist = song.artist.substring(0, 28);
	        } 
	        else 
	        {
	            artist = song.artist;
	        }
	        if (song.title.length() > 28) 
	        {
	            title = song.title.substring(0, 28);
	        } 
	        else 
	        {
	            title = song.title;
	        }
	        if (song.cdId.length() > 9) 
	        {
	            cdid = song.cdId.substring(0, 9);
	        } 
	        else 
	        {
	            cdid = song.cdId;
	        }
	        // Only entries flagged tricerasoftEntry get a debit amount; for all other songs
	        // costMessage2 says no debit and price is not touched.
	        if(song.tricerasoftEntry)
	        {
	        	int costPennies = 0;
	        	// The exact, case-sensitive match on "TRUE" charges the song price plus the adder
	        	// plus the cost to sing; any other value charges only the cost to sing.
	        	if("TRUE".equals(Main.config.debitCustomerForTricerPurchase))
	        	{
	        		costPennies = song.price + Main.config.intTricerasoftAdder + Main.config.intCostToSing;
	        	}
	        	else
	        	{
	        		costPennies = Main.config.intCostToSing;
	        	}
	        	// Converts pennies to a dollar string and adds a leading zero to cents below 10:
	        	// 1205 gives "12.05", 350 gives "3.50" and 7 gives "0.07".
	        	price = (costPennies/100) + "." + (costPennies%100 < 10 ? "0" : "") + costPennies%100;
	        	costMessage2 = "be debited $" + price;      
	        
	        }
	        else
	        {
	        	costMessage2 = "not be debited.";
	        }
		}

		public boolean isActive() 
		{
			return boxIsActive;
		}
		
		public void setBoxIsActive(boolean active)
		{
			boxIsActive = active;
		}

		/**
		 * Writes the static fromPage, so the new value applies to every instance.
		 */
		public void setFromPage(int p)
		{
			fromPage = p;
		}

		public void updateOptions() 
		{
			
		}

}
