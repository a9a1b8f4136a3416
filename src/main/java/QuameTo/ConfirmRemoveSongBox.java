/*
 * Shows a modal popup that asks the user to confirm removing one queued song. A caller builds it
 * from a song-box image and a rectangle, calls init once, passes the queued song to
 * setConfirmSong, and calls setBoxIsActive(true). While it is active, render draws a lightened
 * backdrop, the song details, a prompt and two buttons, and update sends left clicks to
 * mouseClicked. The remove button asks the server to drop the entry by its playlist hash and shows
 * an error page if that fails. On success it refreshes the queued list and, when credits are on,
 * the singer's credit balance. The back button resets the singer's pitch, tempo and song, then
 * closes the popup.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.Kiosk;
import QuameTo.Core.QueuedSong;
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

public class ConfirmRemoveSongBox
{
		private int boxX;
		private int boxY;
		private int boxW;
		private int boxH;
		/**
		 * bX and bY equal the popup origin, and the buttons and prompt are placed relative to them
		 * inside a column 370 wide.
		 */
		private int bW;
		private int bH;
		private int bX;
		private int bY;
		
		private int tempoX;
		private int tempoStartX;
		private int tempoY;
		private int tempoLabelX;
		
		private int pitchX;
		private int pitchStartX;
		private int pitchY;
		private int pitchLabelX;
		
		/**
		 * Set by setConfirmSong when the argument is non-null and replaced by an empty QueuedSong
		 * in reset; its playlistEntryHash identifies the entry that the server is asked to remove.
		 */
		private QueuedSong song;
		
		public ConfirmRemoveSongBox(Image songBoxImage, Rectangle rect)
		{
			boxX = (int) rect.getX();
			boxY = (int) rect.getY();
			boxW = (int) rect.getWidth();
			boxH = (int) rect.getHeight();
			
			bW = 370;
			bH = 40;
			bX = boxX;
			bY = boxY;
			
			this.songBoxImage = songBoxImage;
		}
		
		private String confirmMessage = "Please choose one of the following options:";

		private String artist;
		private String title;
		private String cdid;
		private Image songBoxImage;
		
		private static java.awt.Font startFont;
		private static java.awt.Font messageFont; // key messages
		private static java.awt.Font baseFont;
	    private static java.awt.Font baseFontLarge;
	    private static java.awt.Font songFont;

		private TrueTypeFont trueTypeFont;
		private TrueTypeFont ttfLarge;
		private TrueTypeFont ttfSmall;
		private TrueTypeFont songTTF;
		private TrueTypeFont songSmallTTF;
		private Input input;
		private StateBasedGame game;
		
		private Button chooseDifferentSongButton;
		private Button replaceQueuedSongButton;
		
		private Button tempoIncrease;
		private Button tempoDecrease;
		private Button pitchIncrease;
		private Button pitchDecrease;
		
		private Image tempoIncreaseImage;
		private Image tempoDecreaseImage;
		private Image pitchIncreaseImage;
		private Image pitchDecreaseImage;
		
		private Image tempoLine;
		private Image pitchLine;
		
		private Image tempoMarker;
		private Image pitchMarker;
		
		private Image chooseButtonImage;
		
		private String cds = "Go back and choose a differnt song";
		private String rqs = "Remove this song from the queue";
	    private String csString = "Confirm Remove";
	    
		public boolean exitStatus = false;
		
		private boolean boxIsActive = false;
		
		/**
		 * Used both to remove the queued entry and to fetch the singer again for the new credit
		 * balance.
		 */
		ServerComm SC = new ServerComm();
		
		QueuedSong toRemove = new QueuedSong();
	   	
		/**
		 * Must run before render or update, because it sets up the input, the game, the fonts and
		 * the buttons; font-loading exceptions are printed and not rethrown.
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
	        trueTypeFont = new TrueTypeFont(baseFont, true);
	        ttfLarge = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 30f), true);
	        ttfSmall = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 14f), true);
	        songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 22f), true);
	        songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 18f), true);
	        
	        tempoLine = new Image("data/images/horizontal_line.png");
	        pitchLine = new Image("data/images/horizontal_line.png");
	        tempoMarker = new Image("data/images/speed.png").getScaledCopy(20,20);
	        pitchMarker = new Image("data/images/note.png").getScaledCopy(20,20);
	        
	        tempoIncreaseImage = new Image("data/images/plus_button.png");
	        tempoDecreaseImage = new Image("data/images/minus_button.png");
	        pitchIncreaseImage = new Image("data/images/plus_button.png");
	        pitchDecreaseImage = new Image("data/images/minus_button.png");
	        
	        chooseButtonImage = new Image("data/images/blackButtonLg.png");
	        
	        // chooseY is increased before each use, so the remove button lands at boxY + 300 and
	        // the back button at boxY + 350.
	        int chooseY = boxY + 250;
	        int chooseYIncr = 50;
	        replaceQueuedSongButton = new Button(chooseButtonImage,bX + 10, chooseY += chooseYIncr, bW, bH);
	        chooseDifferentSongButton = new Button(chooseButtonImage,bX + 10, chooseY += chooseYIncr, bW, bH);
	        
		}
		
		public void render(GameContainer container, Graphics g) throws SlickException
		{
			// A 40% white veil over the full 800x600 area lightens the screen behind the popup.
			g.setColor(new Color(1f,1f,1f,0.4f));
			g.fillRect(0,0,800,600);

			Globals.popupBackgroundImage.draw(boxX, boxY, boxW, boxH);
	        
	        ttfLarge.drawString(boxX + boxW/2 - ttfLarge.getWidth(csString)/2, boxY + 10, csString, Color.orange);
	        
	        // The song box is inset 6 pixels on each side and is 65 tall; the CD id and artist
	        // share one centred line joined by " - ", with the title centred below.
	        songBoxImage.draw(boxX + 6, boxY + 45, boxW - 12, 65);
	        songSmallTTF.drawString(boxX + boxW/2 - songSmallTTF.getWidth(cdid + " - " + artist)/2, boxY + 50, cdid + " - " + artist, Color.blue);
	        songTTF.drawString(boxX + boxW/2 - songTTF.getWidth(title)/2, boxY + 75, title, Color.red);

	        
	        // The prompt is centred within the 370-wide button column rather than across the whole
	        // popup.
	        trueTypeFont.drawString(bX + bW/2 - trueTypeFont.getWidth(confirmMessage)/2 , bY + 200, confirmMessage, Color.red);
	        
	        replaceQueuedSongButton.getImage().draw(replaceQueuedSongButton.getX(), replaceQueuedSongButton.getY(), replaceQueuedSongButton.getWidth(), replaceQueuedSongButton.getHeight());
	        ttfSmall.drawString(replaceQueuedSongButton.getX() + replaceQueuedSongButton.getWidth()/2 - ttfSmall.getWidth(rqs)/2 -2, replaceQueuedSongButton.getY() + 12, rqs, Color.black);
	        ttfSmall.drawString(replaceQueuedSongButton.getX() + replaceQueuedSongButton.getWidth()/2 - ttfSmall.getWidth(rqs)/2 , replaceQueuedSongButton.getY() + 10, rqs, Color.green);
			
	        chooseDifferentSongButton.getImage().draw(chooseDifferentSongButton.getX(), chooseDifferentSongButton.getY(), chooseDifferentSongButton.getWidth(), chooseDifferentSongButton.getHeight());
	        ttfSmall.drawString(chooseDifferentSongButton.getX() + chooseDifferentSongButton.getWidth()/2 - ttfSmall.getWidth(cds)/2 -2, chooseDifferentSongButton.getY() + 12, cds, Color.black);
	        ttfSmall.drawString(chooseDifferentSongButton.getX() + chooseDifferentSongButton.getWidth()/2 - ttfSmall.getWidth(cds)/2 , chooseDifferentSongButton.getY() + 10, cds, Color.cyan);
		}

		/**
		 * Unlike the purchase popup, there is no animation here; each left click restarts the
		 * kiosk timeout and is then handled.
		 */
		public void update(GameContainer container, int delta) 
		{
	        if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) 
	        {
	        	Kiosk.restartTimeoutTimer();
	        	mouseClicked(Input.MOUSE_LEFT_BUTTON,input.getMouseX(),input.getMouseY());
	        }
		}
		
		private void mouseClicked(int button, int x, int y) 
		{
	        if (button ==  Input.MOUSE_LEFT_BUTTON)
	        { 
	        	if(replaceQueuedSongButton.contains(x, y))
	        	{
					// When the server reports failure, the static fields of MessagePage are filled
					// with a 10-second display, the error text and Queued as the next page, and
					// that state is entered; the popup's active flag stays set.
					if(!SC.removeQueuedSong(song.playlistEntryHash))
					{		
						MessagePage.restart = false;
						MessagePage.timer = 0;
						MessagePage.displayTimer = 10000;
						MessagePage.errorMsg = "** An error has occurred **";
						MessagePage.instructionMsg = "The song was not removed from the queue.";
						MessagePage.nextPage = Queued.ID;
						game.enterState(MessagePage.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
						return;
					}
					// After a successful removal, the singer's queued list is refreshed before the
					// popup closes.
					Queued.updateSingerQueuedSongs();
					boxIsActive = false;
					
                    // If credits are in use, fetch the singer again &
                    // update
                    // credit balance
                    if (Main.config.useCredits.toLowerCase().contains("true")){
                    	// Credits count as on when the lower-cased setting contains "true"
                    	// anywhere; if the fetch by singerHash returns null, the local balance
                    	// stays as it was.
                    	KaraokeSinger newSinger = SC.getSingerFromHash(Main.karaokeSinger.singerHash);
                    	if(newSinger != null)
                        Main.karaokeSinger.setCreditBalance(newSinger.getCreditBalanceInt());
                    }
					return;
	        	}
	        	else if(chooseDifferentSongButton.contains(x, y))
	        	{
	        		// Going back clears the singer's pitch and tempo to 0, replaces their song
	        		// with an empty Song, and moves both markers to their start positions.
	        		Main.karaokeSinger.pitch = 0;
	        		Main.karaokeSinger.tempo = 0;
	        		Main.karaokeSinger.song = new Song();
	         		pitchX = pitchStartX;
	         		tempoX = tempoStartX;
	        		boxIsActive = false;
	        	}

	        }
		}
		
		/**
		 * A null argument keeps the song already stored and formats it again, so a song must
		 * already be set in that case. Artist, title and CD id are each cut to 28 characters.
		 */
		public void setConfirmSong(QueuedSong theSong)
		{
			if (theSong != null)
			{
			song = theSong;
			}
			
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
	        if (song.cdId.length() > 28) 
	        {
	            cdid = song.cdId.substring(0, 28);
	        } 
	        else 
	        {
	            cdid = song.cdId;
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
		 * Clears the active flag and swaps in an empty QueuedSong, but leaves the artist, title
		 * and CD id text from the last setConfirmSong call unchanged.
		 */
		public void reset()
		{
			boxIsActive = false;
			song = new QueuedSong();
		}


}
