/*
 * A modal popup over the kiosk screen where a singer confirms a chosen song, sets tempo and pitch
 * offsets, and then queues it, replaces a queued song, saves it to favorites, or goes back. The
 * constructor derives the layout from the given rectangle, and init builds the buttons from those
 * fields, so init must run after construction. setConfirmSong must be called before render,
 * because render reads song fields. Each frame, update sends mouse clicks to mouseClicked and then
 * rewrites the option labels. State is shared through Main.karaokeSinger and the static
 * MessagePage fields, and boxIsActive tells the owner whether to keep showing the box.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
import QuameTo.Core.Utils.Button;
import QuameTo.Core.Utils.Hash;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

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



public class ConfirmNewSongBox {
	
	/**
	 * Layout is fixed once in the constructor. The four option buttons stack downward from
	 * buttonStartY in steps of buttonIncY; with buttonH 40 the step is (int)44.0 = 44, so the rows
	 * sit at boxY+300, +344, +388 and +432.
	 */
	private int boxX,boxY,boxW,boxH, buttonW, buttonH, buttonX, buttonStartY, buttonIncY;
	private int songBoxX, songBoxY, songBoxW, songBoxH;
	/**
	 * tempoX and pitchX are the markers' current x positions. The start values are the midpoints
	 * between each minus and plus button, and the marker's offset from its start is the value
	 * written to the singer.
	 */
	private int tempoX, tempoStartX, tempoY, tempoLabelX;
	private int pitchX, pitchStartX, pitchY, pitchLabelX;
	private Song song;
	
	public ConfirmNewSongBox(Image sbi, Rectangle r) {
		
		boxX = (int)r.getX();
		boxY = (int)r.getY();
		boxW = (int)r.getWidth();
		boxH = (int)r.getHeight();
		// Option buttons take 70% of the box width and are centred in it; for boxW 500 that gives
		// buttonW 350 and buttonX = boxX+250-175 = boxX+75.
		buttonW = (int)(0.7*boxW);
		buttonH = 40;
		buttonX = boxX + (boxW/2) - buttonW/2;
		buttonStartY = boxY + 300;
		buttonIncY = (int)(buttonH*1.1);
		songBoxW = 380;
		songBoxH = 60;
		// The 380-wide song box is centred horizontally and sits 120 px below the box top.
		songBoxX = boxX + (boxW/2) - songBoxW/2;
		songBoxY = boxY + 120;
		songBoxImage = sbi;
		
	}

	private String confirmMessage = "Choose one of the following:";
	
	private String artist = "";
	private String title = "";
	private String cdid = "";
	/**
	 * Play count parsed from the song; render turns it into zero to five stars.
	 */
	private int played;
	/**
	 * Set by setConfirmSong only when some pricing applies, and render shows it only under the
	 * same conditions.
	 */
	private String price = "";

	private Image songBoxImage;

	/**
	 * These fonts are static, so every instance shares them and each init call reloads them.
	 */
	private static Font startFont;
	private static Font messageFont;
	private static Font baseFont;
	private static Font baseFontLarge;
	private static Font songFont;
	
	private TrueTypeFont trueTypeFont, ttfLarge, ttfSmall, ttfMid, songTTF, songSmallTTF;
	
	private Input input;
	private StateBasedGame game;
	
	private Button chooseDifferentSongButton, queueNewSongButton, replaceQueuedSongButton,
		saveToFavoritesButton, tempoIncrease, tempoDecrease, pitchIncrease, pitchDecrease;
	
	private Image tempoIncreaseImage, tempoDecreaseImage, pitchIncreaseImage, pitchDecreaseImage,
		tempoLine, pitchLine, tempoMarker, pitchMarker, chooseButtonImage;

	/**
	 * qns and rqs are rewritten on every update to explain why an option is unavailable; the other
	 * labels stay fixed.
	 */
	private String cds = "Go back and choose a differnt song";
	private String qns = "Queue this as a new song to sing";
	private String rqs = "Replace a song I already queued";
	private String stf = "Save this song to my favorites";
	private String csString = "Confirm Selection";
	
	public boolean exitStatus = false;
	
	/**
	 * Cleared by a successful queue, by opening the replace screen and by choosing a different
	 * song; the owner sets it through setBoxIsActive.
	 */
	private boolean boxIsActive = false;
	
	/**
	 * Used to queue songs, add favorites and fetch the singer record.
	 */
	ServerComm SC = new ServerComm();

	/**
	 * Static, so it is shared by all instances. It is the page MessagePage returns to after a
	 * queue error or a successful favorite save, and it starts as Restart.ID.
	 */
	private static int fromPage = Restart.ID;
	
	public void init(GameContainer gc, StateBasedGame sb) throws SlickException 
	{

		// With deferred loading on, Slick puts the images created below into its loading list
		// instead of loading them at once.
		LoadingList.setDeferredLoading(true);

		game = sb;
		
		this.input = gc.getInput();
		
		// Load failures are only logged, and execution continues into the deriveFont calls below,
		// which need startFont and messageFont.
		try {
			startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/DEJAVU.TTF")));
			messageFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/Shout.ttf")));
			songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
		} 
		catch(IOException ex) {
			System.err.println("Caughtit IOException: " + ex.getMessage());
		} catch(FontFormatException ex) {
			System.err.println("Caught FontFormatException: " + ex.getMessage());
		}
		
		baseFont = startFont.deriveFont(Font.BOLD, 14);
		baseFontLarge = startFont.deriveFont(Font.BOLD, 30);
		
		trueTypeFont = new TrueTypeFont(baseFont, true);
		ttfLarge = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 30), true);
		ttfMid = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 20), true);
		ttfSmall = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 14), true);
		songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 22), true);
		songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 18), true);
		
		tempoLine = new Image("data/images/horizontal_line.png");
		pitchLine = new Image("data/images/horizontal_line.png");
		tempoMarker = new Image("data/images/speed.png").getScaledCopy(20,20);
		pitchMarker = new Image("data/images/note.png").getScaledCopy(20,20);

		tempoIncreaseImage = new Image("data/images/plus_button.png");
		tempoDecreaseImage = new Image("data/images/minus_button.png");
		pitchIncreaseImage = new Image("data/images/plus_button.png");
		pitchDecreaseImage = new Image("data/images/minus_button.png");
		
		chooseButtonImage = new Image("data/images/optionButton.png");
		
		// Option order from top to bottom: queue, replace, favorites, choose different; all four
		// share one background image.
		queueNewSongButton = new Button(chooseButtonImage, buttonX, buttonStartY, buttonW, buttonH);
		replaceQueuedSongButton = new Button(chooseButtonImage, buttonX, buttonStartY+buttonIncY, buttonW, buttonH);
		saveToFavoritesButton = new Button(chooseButtonImage, buttonX, buttonStartY+buttonIncY*2, buttonW, buttonH);
		chooseDifferentSongButton = new Button(chooseButtonImage, buttonX, buttonStartY+buttonIncY*3, buttonW, buttonH);

		// The button images are scaled to 30x30, but each clickable area is 20x20 from the same
		// corner. The tempo minus and plus buttons are 160 px apart, and the label is centred
		// between them using the width of "Tempo:X".
		tempoDecrease = new Button(tempoDecreaseImage.getScaledCopy(30, 30), boxX+50, boxY+220, 20, 20);
		tempoIncrease = new Button(tempoIncreaseImage.getScaledCopy(30, 30), boxX+210, boxY+220, 20, 20);
		tempoLabelX = tempoDecrease.getX() + (tempoIncrease.getX() - tempoDecrease.getX())/2 - trueTypeFont.getWidth("Tempo:X")/2;

		// Pitch controls are placed from the box's right edge (boxW-240 and boxW-80), which keeps
		// the same 160 px spacing as tempo.
		pitchDecrease = new Button(pitchDecreaseImage.getScaledCopy(30, 30), boxX+boxW-240, boxY+220, 20, 20);
		pitchIncrease = new Button(pitchIncreaseImage.getScaledCopy(30, 30), boxX+boxW-80, boxY+220, 20, 20);
	 	pitchLabelX = pitchDecrease.getX() + (pitchIncrease.getX() - pitchDecrease.getX())/2 - trueTypeFont.getWidth("Pitch:X")/2;

		// With tempoDecrease at boxX+50 and tempoIncrease at boxX+210, tempoStartX is boxX+130,
		// and the marker starts there, meaning tempo 0.
		tempoStartX = tempoDecrease.getX() + (tempoIncrease.getX() - tempoDecrease.getX())/2;
		tempoX = tempoStartX;
		tempoY = tempoIncrease.getY();
		
		pitchStartX = pitchDecrease.getX() + (pitchIncrease.getX() - pitchDecrease.getX())/2;
		pitchX = pitchStartX;
		pitchY = pitchIncrease.getY();
		
		
	}

	public void render(GameContainer gc, Graphics g) throws SlickException {
		
		// Half-transparent black over the full 800x600 screen dims the page behind the popup.
		g.setColor(new Color(0f,0f,0f,.5f));
		g.fillRect(0, 0, 800, 600);
		
		Globals.popupBackgroundImage.draw(boxX, boxY, boxW, boxH);
		
		// Each heading is drawn twice: first in black, offset by 2 px as a shadow, then in colour
		// on top.
		ttfLarge.drawString(boxX + (boxW/2) - (ttfLarge.getWidth(csString)/2)+2, boxY + 85, csString, Color.black);
		ttfLarge.drawString(boxX + (boxW/2) - (ttfLarge.getWidth(csString)/2), boxY + 83, csString, Color.orange);
		
		songBoxImage.draw(songBoxX, songBoxY, songBoxW, songBoxH);
		Globals.cdidFont.drawString(songBoxX + 2, songBoxY + 8, cdid, Color.orange);
		Globals.artistFont.drawString(songBoxX + 50, songBoxY + 8, artist, Color.yellow);
		Globals.titleFont.drawString(songBoxX + 50, songBoxY + 30, title, Color.orange);
		
		//Check for song special cost display and draw singer song costs
		//Song played rating - display stars if marked as played - if marked as special song then show $price on song

		//Price line on song box
		if (song.tricerasoftEntry) Globals.costFont.drawString(songBoxX + 4, songBoxY+32, "$" + price , Color.red); 
		else {
			
			// not a tricerasoft entry, and assume we only have one type of "special pricing"
			if (Main.config.intCostToSing > 0) Globals.costFont.drawString(songBoxX + 4, songBoxY+32, "$" + price , Color.green); 
			
			// Star thresholds: played 1–5 gives one star, 6–8 two, 9–12 three, 13–15 four and 16
			// or more five. For example, played 10 passes >0, >5 and >8, so stars are drawn at +2,
			// +10 and +18.
			if (played > 0) 	Globals.starImage.draw(songBoxX+2, songBoxY+25);
			if (played > 5) 	Globals.starImage.draw(songBoxX+10, songBoxY+25);
			if (played > 8) 	Globals.starImage.draw(songBoxX+18, songBoxY+25);
			if (played > 12) 	Globals.starImage.draw(songBoxX+26, songBoxY+25);
			if (played > 15) 	Globals.starImage.draw(songBoxX+34, songBoxY+25);
		}

		//tempo and pitch controls and labels
		trueTypeFont.drawString(tempoLabelX,  tempoIncrease.getY()-15, "Tempo: " + Main.karaokeSinger.tempo , Color.orange);
		tempoLine.draw(tempoIncrease.getX() + tempoIncrease.getWidth()/2, tempoIncrease.getY() + tempoIncrease.getHeight()/2, tempoDecrease.getX() + tempoDecrease.getWidth()/2 - tempoIncrease.getX(), 10 );
		tempoIncrease.getImage().draw(tempoIncrease.getX(), tempoIncrease.getY());
		tempoDecrease.getImage().draw(tempoDecrease.getX(), tempoDecrease.getY());
		// mouseClicked moves the marker one pixel per click, so its distance from the centre shows
		// the current tempo offset.
		tempoMarker.draw(tempoX, tempoY);
		
		trueTypeFont.drawString(pitchLabelX,  pitchIncrease.getY()-15, "Pitch: " + Main.karaokeSinger.pitch, Color.orange);
		pitchLine.draw(pitchIncrease.getX() + pitchIncrease.getWidth()/2, pitchIncrease.getY() + pitchIncrease.getHeight()/2, pitchDecrease.getX() + pitchDecrease.getWidth()/2 - pitchIncrease.getX(), 10 );
		pitchIncrease.getImage().draw(pitchIncrease.getX(), pitchIncrease.getY());
		pitchDecrease.getImage().draw(pitchDecrease.getX(), pitchDecrease.getY());
		pitchMarker.draw(pitchX, pitchY);
			 
		//Choice prompt and options at bottom
		ttfMid.drawString(boxX + (boxW/2) - (ttfMid.getWidth(confirmMessage)/2)+2, buttonStartY-28, confirmMessage, Color.black);
		ttfMid.drawString(boxX + (boxW/2) - (ttfMid.getWidth(confirmMessage)/2), buttonStartY-30, confirmMessage, Color.yellow);
		
		// Only the button background depends on okToQueue. The label is always drawn, so the text
		// set in update explains why the button is missing.
		if(Main.karaokeSinger.okToQueue)
		{
			//enable unless too many songs in queue
			queueNewSongButton.getImage().draw(queueNewSongButton.getX(), queueNewSongButton.getY(), queueNewSongButton.getWidth(), queueNewSongButton.getHeight());
		}
		
		ttfSmall.drawString(queueNewSongButton.getX() + (queueNewSongButton.getWidth()/2) - (ttfSmall.getWidth(qns)/2)-2,  queueNewSongButton.getY()+12, qns, Color.black);
		ttfSmall.drawString(queueNewSongButton.getX() + (queueNewSongButton.getWidth()/2) - (ttfSmall.getWidth(qns)/2), queueNewSongButton.getY()+10, qns, Color.green);
		
		// In party mode the replace and favorites options are not drawn at all, and mouseClicked
		// ignores clicks on them too.
		if (!(Main.config.partyMode.toLowerCase().contains("true"))){
		
			// The replace background appears only when the singer has something queued; the label
			// is still drawn and tells them otherwise.
			if (Main.karaokeSinger.hasSongsInQueue)
				replaceQueuedSongButton.getImage().draw(replaceQueuedSongButton.getX(), replaceQueuedSongButton.getY(), replaceQueuedSongButton.getWidth(), replaceQueuedSongButton.getHeight());
			
			
			ttfSmall.drawString(replaceQueuedSongButton.getX() + (replaceQueuedSongButton.getWidth()/2) - (ttfSmall.getWidth(rqs)/2)-2, replaceQueuedSongButton.getY()+12, rqs, Color.black);
			ttfSmall.drawString(replaceQueuedSongButton.getX() + (replaceQueuedSongButton.getWidth()/2) - (ttfSmall.getWidth(rqs)/2), replaceQueuedSongButton.getY()+10, rqs, Color.yellow);
			
			saveToFavoritesButton.getImage().draw(saveToFavoritesButton.getX(), saveToFavoritesButton.getY(), saveToFavoritesButton.getWidth(), saveToFavoritesButton.getHeight());
			ttfSmall.drawString(saveToFavoritesButton.getX() + (saveToFavoritesButton.getWidth()/2) - (ttfSmall.getWidth(stf)/2)-2, saveToFavoritesButton.getY()+12, stf, Color.black);
			ttfSmall.drawString(saveToFavoritesButton.getX() + (saveToFavoritesButton.getWidth()/2) - (ttfSmall.getWidth(stf)/2), saveToFavoritesButton.getY()+10, stf, Color.orange);
		}
		
		chooseDifferentSongButton.getImage().draw(chooseDifferentSongButton.getX(), chooseDifferentSongButton.getY(), chooseDifferentSongButton.getWidth(), chooseDifferentSongButton.getHeight());
		ttfSmall.drawString(chooseDifferentSongButton.getX() + (chooseDifferentSongButton.getWidth()/2) - (ttfSmall.getWidth(cds)/2)-2, chooseDifferentSongButton.getY()+12, cds, Color.black);
		ttfSmall.drawString(chooseDifferentSongButton.getX() + (chooseDifferentSongButton.getWidth()/2) - (ttfSmall.getWidth(cds)/2), chooseDifferentSongButton.getY()+10, cds, Color.red);
		
	}//end render()

	
	
	/**
	 * Clicks are handled before the labels are refreshed, so a state change from a click shows up
	 * in the same frame's labels.
	 */
	public void update(GameContainer gc, int delta){
		
		//check for clicks in the popup box
		if(input.isMousePressed(0)) {
			// Any left click in the popup restarts the kiosk inactivity timeout.
			Kiosk.restartTimeoutTimer();
			mouseClicked(0,input.getMouseX(),input.getMouseY());
		}

		// Label priority: sold out first, then okToQueue, then insufficient credits (only when
		// credits are in use), and otherwise the queue is treated as full.
		if (Kiosk.soldout) qns = "SOLD OUT - NO NEW SONGS ALLOWED!";
		else {
			if (Main.karaokeSinger.okToQueue) qns = "Queue this as a new song to sing";
			else if (Main.config.useCredits.toLowerCase().contains("true")
					&& Main.karaokeSinger.getCreditBalanceInt() < Main.config.intCostToSing)
				qns = "Not enough credits for a new song";
			else qns = "You have too many songs in queue";
		}
		
		if(Main.karaokeSinger.hasSongsInQueue) rqs = "Replace a song I already queued";
		else rqs = "You have no songs queued to replace";
		
	}//end update()

	
	/**
	 * Only button 0 is handled, and the first area that contains the point wins, in this order:
	 * tempo, pitch, queue, replace, favorites, choose different.
	 */
	private void mouseClicked(int b, int x, int y){
		if (b==0&&tempoDecrease.contains(x, y)){ // tempo decrease
			// Step first, then undo the step if it goes past the limit, so tempo stays within
			// -10..10. For example, at +10 an increase gives +11, which is stepped back to +10.
			tempoX--;
			if (tempoX-tempoStartX < -10) tempoX++;
			Main.karaokeSinger.tempo = tempoX-tempoStartX;
		}
		else if (b==0&&tempoIncrease.contains(x, y)){ // tempo increase
			tempoX++;
			if (tempoX-tempoStartX > 10) tempoX--;
			Main.karaokeSinger.tempo = tempoX-tempoStartX;
		}
		else if (b==0&&pitchDecrease.contains(x, y)){ // pitch decrease
			// Same step-and-undo clamp as tempo, but pitch stays within -12..12.
			pitchX--;
			if (pitchX-pitchStartX < -12) pitchX++;
			Main.karaokeSinger.pitch = pitchX-pitchStartX;
		}
		else if (b==0&&pitchIncrease.contains(x, y)){ // pitch increase
			pitchX++;
			if (pitchX-pitchStartX > 12) pitchX--;
			Main.karaokeSinger.pitch = pitchX-pitchStartX;
		}
		else if (b==0&&queueNewSongButton.contains(x, y)){ // Queue the new song
			// These guards match the conditions update uses to pick the queue label, so a disabled
			// option does nothing when clicked.
			if (!Main.karaokeSinger.okToQueue || Kiosk.soldout ) return; //too many songs are queued - mouse click does nothing
			//system is using credits, singer has below min credits -- no song add form 
			if (Main.config.useCredits.toLowerCase().contains("true") && Main.karaokeSinger.getCreditBalanceInt() < Main.config.intCostToSing) return;
			
			// The request hash is the MD5 of the current time in milliseconds. If hashing throws,
			// it stays an empty string and the request is still sent.
			String hash ="";
			try {
				hash = Hash.MD5("" + Calendar.getInstance().getTimeInMillis());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
			
			Main.karaokeSinger.requestHash = hash; // this is needed to verify that we're not duplicating a request
			String queueResponse = "";
			queueResponse = SC.queueSingerSong(Main.karaokeSinger, hash);
			// Any response without "ERROR" counts as success and is stored as lastPLEHash. The
			// markers return to the centre for the next song.
			if (!queueResponse.contains("ERROR")){
				//success
				pitchX=pitchStartX;
				tempoX = tempoStartX;
				boxIsActive = false;
				Main.karaokeSinger.lastPLEHash = queueResponse;
				Main.karaokeSinger.hasSongsInQueue = true;
				game.enterState(ShowConfirmBox.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
			}
			else{
				// On failure the message page shows for a displayTimer of 10000 and then returns
				// to fromPage without a restart.
				MessagePage.restart = false;
				MessagePage.timer = 0;
				MessagePage.displayTimer = 10000;
				MessagePage.errorMsg = "** An error has occurred **";
				MessagePage.instructionMsg = "Please try again or see the KJ for assistance!";
				MessagePage.nextPage = fromPage;
				game.enterState(MessagePage.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));	
			}
			
		}

		else if (b==0&&replaceQueuedSongButton.contains(x, y)){ // Replace a song the singer has queued already
			//check to see if singer has even queued a song
			if (!Main.karaokeSinger.hasSongsInQueue) return;
			if (Main.config.partyMode.toLowerCase().contains("true")) return;
			else {
				
				// The replace screen is given the current song before it is entered, so it can
				// offer to swap it in.
				ReplaceQueuedSong.updateSingerQueuedSongs(Main.karaokeSinger.song);
				
				game.enterState(ReplaceQueuedSong.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
				boxIsActive = false;

			}
		}

		else if (b==0&&saveToFavoritesButton.contains(x, y)){ // Save to Favorites list
			//check party mode
			if (Main.config.partyMode.toLowerCase().contains("true")) return;
			else {
				//add to singer favorites
				if (SC.addToSingerFavorites(Main.karaokeSinger.singerHash, Main.karaokeSinger.song.hash)){
					MessagePage.restart = false;
					MessagePage.timer = 0;
					MessagePage.displayTimer = 10000;
					MessagePage.errorMsg = Main.karaokeSinger.song.artist +" - " + Main.karaokeSinger.song.title;
					MessagePage.instructionMsg = " has been added to your favorites!";
					MessagePage.nextPage = fromPage;
					game.enterState(MessagePage.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));	
				}
				else{
					//error
					MessagePage.restart = true;
					MessagePage.timer = 0;
					MessagePage.displayTimer = 10000;
					MessagePage.errorMsg = "** An error has occurred **";
					MessagePage.instructionMsg = "Please try again or see the KJ for assistance!";
					MessagePage.nextPage = Restart.ID;
					game.enterState(MessagePage.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
				}
			}
		}



		else if (b==0&&chooseDifferentSongButton.contains(x, y)){ // Choose a differnet song
			// Resets the singer's tempo, pitch and song along with the markers, then just closes
			// the box without a state change.
			Main.karaokeSinger.pitch = 0;
			Main.karaokeSinger.tempo = 0;
			Main.karaokeSinger.song = new Song(); // blank out this singer's last song so that it won't be force loaded later
			pitchX=pitchStartX;
			tempoX = tempoStartX;
			boxIsActive = false;
		}

	}
	
	/**
	 * Also makes s the singer's current song, so queueing and saving act on it.
	 */
	public void setConfirmSong(Song s){
		
		song = s;
		Main.karaokeSinger.song = song;
		artist = song.artist;
		title = song.title;
		cdid = song.cdId;
		// A missing or non-numeric play count becomes 0, which shows no stars.
		played = safeParseInt(song.played);
		if (song.tricerasoftEntry || Main.config.intCostToSing >= 1){
			// The price is in cents: for a tricerasoft entry it is song price + adder + cost to
			// sing, otherwise just the cost to sing. For example, 250 + 50 + 100 = 400 gives
			// "4.00", and 1205 gives "12.05" because of the zero padding for cents below 10.
			int p = (song.tricerasoftEntry ? song.price + Main.config.intTricerasoftAdder : 0) + Main.config.intCostToSing;
			price = (p/100) + "." + (((p%100) < 10) ? "0" : "") + ((p%100));
		}
		// Artist or title longer than 28 characters is cut to its first 27, and cdid is cut to 8,
		// to fit the song box.
		if (artist.length()>28) artist = artist.substring(0,27);
		if (title.length()>28) title = title.substring(0,27);
		if (cdid.length()>8) cdid = cdid.substring(0,8);
		
	}


	public boolean isActive(){
		return boxIsActive;
	}
	
	public void setBoxIsActive(boolean active){
		boxIsActive = active;
	}

	/**
	 * fromPage is static, so this sets the return page for every instance.
	 */
	public void setFromPage(int f){
		fromPage = f;
	}
	
	/**
	 * Does nothing when there is no singer or in party mode; otherwise it asks the server for the
	 * singer record by the singer's hash.
	 */
	public void updateOptions(){ // call to refresh the  options
		
		if (Main.karaokeSinger == null) return;
		if (Main.config.partyMode.toLowerCase().contains("true")) return;
		
		else SC.getSingerFromHash(Main.karaokeSinger.singerHash);

		
		
		
	}
	
	/**
	 * Any exception from parsing, such as null or non-numeric text, yields 0.
	 */
	private int safeParseInt(String s) {
		int result;
		try {
			result = Integer.parseInt(s);
		}
		catch (Exception e){
			result = 0;
		}
		return result;
	}	

}
