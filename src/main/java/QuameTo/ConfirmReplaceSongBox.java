/*
 * Shows a popup over the current screen that asks the user to confirm replacing an already-queued
 * song with a new one, while also letting them step tempo and pitch. The constructor works out the
 * layout from a rectangle. init must run before render or update, because it loads the fonts,
 * images and buttons those methods use. setConfirmSong supplies the six text fields that render
 * draws. update passes each left click to mouseClicked, which writes tempo, pitch and song into
 * the shared Main.karaokeSinger and clears the active flag that callers read through isActive.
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

public class ConfirmReplaceSongBox {

    /**
     * Copied from the rectangle given to the constructor; every other position in the popup is
     * computed from these four values.
     */
    private int boxX, boxY;
    private int boxW, boxH;
    
    private int buttonW, buttonH; 			//general button width and height
    private int buttonX, buttonStartY;
    private int buttonIncY; 					//used to increment the Y location of the button since one button per line
    
    private int songBoxX, songBoxY;				//x,y of the song info box that encapsulates artist name and song title
    private int songBoxW, songBoxH;				//box width & height of the song info panel
    
    private int tempoX;							//current Xcoord of tempo selector
    private int tempoStartX;					//initial Xcoord of tempo selector when box is popped up
    private int tempoY;							//initial Ycoord of tempo selector
    /**
     * Left edge of the tempo label text, chosen in init so that the label sits centred between the
     * minus and plus buttons.
     */
    private int tempoLabelX;
    
    private int pitchX;							//current Xcoord of pitch selector
    private int pitchStartX;					//initial Xcoord of pitch selector when box is first popped up
    private int pitchY;							//initial Ycoord of pitch selector
    private int pitchLabelX;
	
    private Song song;							//the new song replacing the queued one
    private String confirmMessage = "Please choose one of the following options:";
    /**
     * Filled in by setConfirmSong, with each value cut to at most 28 characters; the same holds
     * for the queued-song fields below.
     */
    private String newArtist, newTitle, newCDID;	//artist, title, and cdid of the new Song
    private String queuedArtist, queuedTitle, queuedCDID;	//artist, title, and cdid of the queued Song
    private Image songBoxImage;
    
    /**
     * These fields are static, so each init call on any instance overwrites the fonts for all
     * instances.
     */
    private static Font startFont, messageFont, baseFont, baseFontLarge, songFont;
    private TrueTypeFont trueTypeFont, ttfLarge, ttfSmall, songTTF, songSmallTTF;
    
	private Input input;
    private StateBasedGame game;
    
    private Button chooseDifferentSongButton, replaceQueuedSongButton;
    private Button tempoIncrease, tempoDecrease, pitchIncrease, pitchDecrease;
    private Image tempoIncreaseImage, tempoDecreaseImage;
    private Image pitchIncreaseImage, pitchDecreaseImage;
    private Image tempoLine, pitchLine;
    private Image tempoMarker, pitchMarker;
    private Image chooseButtonImage;

    private String cds = "Go back and choose a differnt song";
    private String rqs = "Replace the song I already queued";
    private String csString = "Confirm Replacement";
    
    public boolean exitStatus = false;
    /**
     * Becomes false after a successful replacement, after the cancel button and after reset; only
     * setBoxIsActive turns it back on.
     */
    private boolean boxIsActive = false;
    
    ServerComm SC = new ServerComm();
    /**
     * An empty Song until setConfirmSong stores the real queued one; its played value is sent when
     * replacing.
     */
    Song queuedSong = new Song();

	/**
	 * Integer casts drop any fraction from the rectangle. Example: a box 500 wide gives buttonW
	 * 350, buttonX boxX+75 and buttonIncY 44, which is the 40-pixel button height plus a 10
	 * percent gap, truncated.
	 */
	public ConfirmReplaceSongBox(Image songBoxImage, Rectangle box) {
	    boxX = (int)box.getX();
	    boxY = (int)box.getY();
	    boxW = (int)box.getWidth();
	    boxH = (int)box.getHeight();
	    
	    buttonW = (int)(boxW * .70);
	    buttonH = 40;
	    buttonX = boxX + (boxW/2) - (buttonW/2);
	    buttonStartY = boxY + 300;
	    buttonIncY = (int)(buttonH * 1.10);
	    
	    songBoxW = 380;
	    songBoxH = 60;
	    // Centres the 380-wide song panel: boxX + boxW/2 - 190.
	    songBoxX = boxX + (boxW/2) - (songBoxW/2);
	    songBoxY = boxY + 120;
	    this.songBoxImage = songBoxImage;
	    
	}
	
	/**
     * @param container GameContainer
     * @param game State based game instance
     * @throws SlickException
     */
    public void init(GameContainer container, StateBasedGame game) throws SlickException {
        // Turns on Slick's deferred loading; this is a static setting, so it stays on after this
        // method returns.
        LoadingList.setDeferredLoading(true);
        this.game = game;

        input = container.getInput();

        
        // If a font fails to load, only a message is printed and the font field keeps its previous
        // value. On a first call, the deriveFont calls below therefore rely on these loads having
        // worked.
        try {
        	startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/DEJAVU.TTF")));
        	messageFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/Shout.ttf")));
        	songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
        } catch (IOException e) {
        	System.err.println("Caughtit IOException: " + e.getMessage());
        } catch (FontFormatException e) {
        	System.err.println("Caught FontFormatException: " + e.getMessage());
        }

        
        // The regular font is drawn in bold at 14 points. The message font is used at 26 points
        // for the heading and at 14 points for the button captions. The song font is used at 22
        // and 18 points for titles and details.
        baseFont = startFont.deriveFont(Font.BOLD, 14);
        baseFontLarge = startFont.deriveFont(Font.BOLD, 30);
        trueTypeFont = new TrueTypeFont(baseFont, true);
        ttfLarge = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 26), true);
        ttfSmall = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 14), true);
        songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 22), true);
        songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 18), true);
        
        tempoLine = new Image("data/images/horizontal_line.png");
        pitchLine = new Image("data/images/horizontal_line.png");
        tempoMarker = new Image("data/images/speed.png").getScaledCopy(20, 20);
        pitchMarker = new Image("data/images/note.png").getScaledCopy(20, 20);
        tempoIncreaseImage = new Image("data/images/plus_button.png");
        tempoDecreaseImage = new Image("data/images/minus_button.png");
        pitchIncreaseImage = new Image("data/images/plus_button.png");
        pitchDecreaseImage = new Image("data/images/minus_button.png");
        chooseButtonImage = new Image("data/images/blackButtonLg.png");
        
        //tempo setup
        int startY = boxY + 250;
        int margin = 50;
        
		// With buttonStartY at boxY+300 and a step of 44, the replace button sits at boxY+344 and
		// the choose-different button at boxY+432, leaving one empty slot between them.
		replaceQueuedSongButton = new Button(chooseButtonImage, buttonX, buttonStartY + buttonIncY, buttonW, buttonH);
		chooseDifferentSongButton = new Button(chooseButtonImage, buttonX, buttonStartY + (buttonIncY * 3), buttonW, buttonH);
		        
		tempoDecrease = new Button( tempoDecreaseImage.getScaledCopy(30, 30), boxX + 50, boxY + 275, 20, 20);
		tempoIncrease = new Button( tempoIncreaseImage.getScaledCopy(30, 30), boxX + 210, boxY + 275, 20, 20);
		// Measures the midpoint of the two buttons' x positions, then moves left by half the width
		// of the sample text "Tempo:X", so the label is roughly centred between the buttons.
		tempoLabelX = (tempoIncrease.getX() - tempoDecrease.getX())/2 + tempoDecrease.getX() - trueTypeFont.getWidth("Tempo:X")/2;
        
		pitchDecrease = new Button( pitchDecreaseImage.getScaledCopy(30, 30), boxX + boxW - 240, boxY + 275, 20, 20);
		pitchIncrease = new Button( pitchIncreaseImage.getScaledCopy(30, 30), boxX + boxW - 80, boxY + 275, 20, 20);
		pitchLabelX = (pitchIncrease.getX() - pitchDecrease.getX())/2 + pitchDecrease.getX() - trueTypeFont.getWidth("Pitch:X")/2;
        
		// The marker starts midway between the minus and plus buttons. Since tempo is stored as
		// tempoX - tempoStartX, the marker's pixel offset from this point always equals the tempo
		// value.
		tempoStartX = ( ( tempoIncrease.getX() - tempoDecrease.getX() ) / 2 ) + tempoDecrease.getX();
        tempoX = tempoStartX;
        tempoY = tempoIncrease.getY();
        
        pitchStartX = ( ( pitchIncrease.getX() - pitchDecrease.getX() ) / 2 ) + pitchDecrease.getX();
        pitchX = pitchStartX;
        pitchY = pitchIncrease.getY();
    }

    /**
     * @param container Gamecontainer object
     * @param g Graphics object
     * @throws SlickException
     */
    public void render(GameContainer container, Graphics g) throws SlickException {
        
    	//lighten the layer behind
    	g.setColor(new Color(1f, 1f, 1f, .4f));
    	// Covers an 800 by 600 area with 40 percent white, which lightens whatever screen lies
    	// under the popup.
    	g.fillRect(0, 0, 800, 600);
    	
    	//draw the rectangle
    	Globals.popupBackgroundImage.draw(boxX, boxY, boxW, boxH);
    	// Every centred string uses the same rule: x = boxX + boxW/2 - textWidth/2.
    	ttfLarge.drawString(boxX + (boxW/2) - (ttfLarge.getWidth(csString)/2), boxY+50, csString, Color.orange);
    	
    	//replace header string
    	songSmallTTF.drawString(boxX + (boxW/2) - (songSmallTTF.getWidth("Replace your queued song:")/2), boxY+85, "Replace your queued song:", Color.orange);

    	//highlight the song already queued with artist and title - centered on the rectangle
    	songBoxImage.draw(boxX + 60, boxY + 100, boxW - 120, 60);
    	// The queued song's CD id and artist are drawn in yellow on one line, with its title in
    	// red below, centred inside the first panel.
    	songSmallTTF.drawString(boxX + (boxW/2) - (songSmallTTF.getWidth(queuedCDID + " - " + queuedArtist)/2), boxY + 105, queuedCDID + " - " + queuedArtist, Color.yellow);
    	songTTF.drawString(boxX + (boxW/2) - (songTTF.getWidth(queuedTitle)/2), boxY + 130, queuedTitle, Color.red);
    	
    	//replace header string
    	songSmallTTF.drawString(boxX + (boxW/2) - (songSmallTTF.getWidth("With this new song:")/2), boxY+165, "With this new song:", Color.orange);

    	//highlight the song to replace with
    	songBoxImage.draw(boxX + 60, boxY + 185, boxW - 120, 60);
    	// The new song uses the same layout as the queued one, drawn inside the second panel 85
    	// pixels lower.
    	songSmallTTF.drawString(boxX + (boxW/2) - (songSmallTTF.getWidth(newCDID + " - " + newArtist)/2), boxY + 190, newCDID + " - " + newArtist, Color.yellow);
    	songTTF.drawString(boxX + (boxW/2) - (songTTF.getWidth(newTitle)/2), boxY + 205, newTitle, Color.red);
    		
    	/*
    	 * Tempo Controls
    	 */
    	trueTypeFont.drawString(tempoLabelX, tempoIncrease.getY()-20, "Tempo: " + Main.karaokeSinger.tempo, Color.white);
        // The line starts at the centre of the plus button. Its width is the minus button's centre
        // x minus the plus button's x, so its length follows the spacing between the two buttons.
        tempoLine.draw(tempoIncrease.getX() + (tempoIncrease.getWidth()/2), tempoIncrease.getY() + (tempoIncrease.getHeight()/2), (tempoDecrease.getX() + (tempoDecrease.getWidth()/2)) - (tempoIncrease.getX()), 10);
        tempoIncrease.getImage().draw(tempoIncrease.getX(), tempoIncrease.getY());
        tempoDecrease.getImage().draw(tempoDecrease.getX(), tempoDecrease.getY());

        // tempoX changes by one per click, so each tempo step moves the marker one pixel.
        tempoMarker.draw(tempoX, tempoY);
        
    	/*
    	 * Pitch Controls
    	 */
        trueTypeFont.drawString(pitchLabelX, pitchIncrease.getY()-20, "Pitch: " + Main.karaokeSinger.pitch, Color.white);
        // Draws the pitch line with the same formula as the tempo line, using the pitch buttons.
        pitchLine.draw(pitchIncrease.getX() + (pitchIncrease.getWidth()/2), pitchIncrease.getY() + (pitchIncrease.getHeight()/2), (pitchDecrease.getX() + (pitchDecrease.getWidth()/2)) - (pitchIncrease.getX()), 10);        
        pitchIncrease.getImage().draw(pitchIncrease.getX(), pitchIncrease.getY());
        pitchDecrease.getImage().draw(pitchDecrease.getX(), pitchDecrease.getY());
        pitchMarker.draw(pitchX, pitchY);
    	
        //options header
        trueTypeFont.drawString(boxX + (boxW/2) - (trueTypeFont.getWidth(confirmMessage)/2), boxY + 320, confirmMessage, Color.red);

        //replaceQueuedSong button
        replaceQueuedSongButton.getImage().draw(replaceQueuedSongButton.getX(), replaceQueuedSongButton.getY(), replaceQueuedSongButton.getWidth(), replaceQueuedSongButton.getHeight());
		// Draws a black copy of the caption 2 pixels left of and 2 pixels below the coloured copy
		// on the next line, which acts as a drop shadow.
		ttfSmall.drawString(replaceQueuedSongButton.getX() + (replaceQueuedSongButton.getWidth()/2) - (ttfSmall.getWidth(rqs)/2) - 2, replaceQueuedSongButton.getY() + 12, rqs, Color.black);
		ttfSmall.drawString(replaceQueuedSongButton.getX() + (replaceQueuedSongButton.getWidth()/2) - (ttfSmall.getWidth(rqs)/2), replaceQueuedSongButton.getY() + 10, rqs, Color.green);
        
		//chooseDifferentSongButton button
    	chooseDifferentSongButton.getImage().draw(chooseDifferentSongButton.getX(), chooseDifferentSongButton.getY(), chooseDifferentSongButton.getWidth(), chooseDifferentSongButton.getHeight());
        // Uses the same shadow technique as the replace button, with a cyan caption.
        ttfSmall.drawString(chooseDifferentSongButton.getX() + (chooseDifferentSongButton.getWidth()/2) - (ttfSmall.getWidth(cds)/2) - 2, chooseDifferentSongButton.getY() + 12, cds, Color.black);
        ttfSmall.drawString(chooseDifferentSongButton.getX() + (chooseDifferentSongButton.getWidth()/2) - (ttfSmall.getWidth(cds)/2), chooseDifferentSongButton.getY() + 10, cds, Color.cyan);        
        
    }

    /**
     * @param container GameContainer
     * @param delta Time passed since last frame (in milliseconds).
     */
    public void update(GameContainer container, int delta) {

        //check for mouse clicks here
        if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
        	// Every left click restarts the kiosk's timeout, even a click that lands on no
        	// control.
        	Kiosk.restartTimeoutTimer();
    		// isMousePressed reports each press only once, so holding the button down moves a
    		// slider by a single step.
    		mouseClicked(Input.MOUSE_LEFT_BUTTON, input.getMouseX(), input.getMouseY());
        }
    }

    
    
    /**
     * @param button   button
     * @param x        x
     * @param y        y
     */
    private void mouseClicked(int button, int x, int y) {
    	
    	// Only the first control whose area contains the click is handled.
    	if (button == Input.MOUSE_LEFT_BUTTON && tempoDecrease.contains(x, y)) {
    		// Moves first, then undoes the move if it went past the limit. Example: at offset -10,
    		// a click gives -11, which is below -10, so tempoX goes back and tempo stays at -10.
    		tempoX--;
    		if (tempoX - tempoStartX < -10) {
    			tempoX++;
    		}
    		// Tempo therefore always stays between -10 and +10.
    		Main.karaokeSinger.tempo = tempoX-tempoStartX;
    	} else if (button == Input.MOUSE_LEFT_BUTTON && tempoIncrease.contains(x, y)) {
    		tempoX++;
    		if (tempoX - tempoStartX > 10) {
    			tempoX--;
    		}
    		Main.karaokeSinger.tempo = tempoX-tempoStartX;
    	} else if (button == Input.MOUSE_LEFT_BUTTON && pitchDecrease.contains(x, y)) {
    		pitchX--;
    		// Pitch uses the same move-then-undo clamp as tempo, but with limits of -12 and +12.
    		if (pitchX - pitchStartX < -12) {
    			pitchX++;
    		}
    		Main.karaokeSinger.pitch = pitchX-pitchStartX;
    	} else if (button == Input.MOUSE_LEFT_BUTTON && pitchIncrease.contains(x, y)) {
    		pitchX++;
    		if (pitchX - pitchStartX > 12) {
    			pitchX--;
    		}
    		Main.karaokeSinger.pitch = pitchX-pitchStartX;
    	} else if (button == Input.MOUSE_LEFT_BUTTON && replaceQueuedSongButton.contains(x, y)) {
    		// Sends the shared singer, which already carries the new song, tempo and pitch,
    		// together with the queued song's played value. On success, the sliders go back to
    		// their start positions, the box closes, the replace list is emptied and the game
    		// moves to the confirmation state. The singer's tempo and pitch values are left
    		// unchanged.
    		if (SC.replaceQueuedSong(Main.karaokeSinger, queuedSong.played)) {
    			pitchX = pitchStartX;
        		tempoX = tempoStartX;
        		boxIsActive = false;
        		ReplaceQueuedSong.songList.clear();
        		game.enterState(ShowConfirmBox.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
    		} else {
    			// On failure, sets up the message page with an error text, a display timer of
    			// 10000 and Queued as the page to show next, then switches to it.
    			MessagePage.restart = false;
    			MessagePage.timer = 0;
    			MessagePage.displayTimer = 10000;
    			MessagePage.errorMsg = "** An error has occurred **";
    			MessagePage.instructionMsg = "Please try again or see the KJ for assistance!";
                MessagePage.nextPage = Queued.ID;
                game.enterState(MessagePage.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
    		}
    	} else if (button == Input.MOUSE_LEFT_BUTTON && chooseDifferentSongButton.contains(x, y)) {
    		
    		// Cancelling clears pitch, tempo and song on the shared singer and closes the box, but
    		// does not change the game state.
    		Main.karaokeSinger.pitch = 0;
    		Main.karaokeSinger.tempo = 0;
    		Main.karaokeSinger.song = new Song();

    		pitchX = pitchStartX;
    		tempoX = tempoStartX;
    		boxIsActive = false;
    	}

    }
    
    /**
     * Each of the six strings read below must be non-null, because length() is called on them.
     * Example: a 35-character title is cut to its first 28 characters, and a title of 28 or fewer
     * characters is kept as it is.
     */
    public void setConfirmSong(Song queuedSong, Song song) {
    	
		this.queuedSong = queuedSong;
    	this.song = song;
    	// The shared singer points to the new song as soon as the box is filled, before the user
    	// confirms. The cancel button is what clears it again.
    	Main.karaokeSinger.song = this.song;
    	
    	//set local copies of song info, truncating too long strings
		if (this.song.artist.length() > 28) {
			newArtist = this.song.artist.substring(0, 28);
		} else {
			newArtist = this.song.artist;
		}
		if (this.song.title.length() > 28) {
			newTitle = this.song.title.substring(0, 28);
		} else {
			newTitle = this.song.title;
		}
		if (this.song.cdId.length() > 28) {
			newCDID = this.song.cdId.substring(0, 28);
		} else {
			newCDID = this.song.cdId;
		}
		//set local copies of queued song info, truncating too long strings
		if (this.queuedSong.artist.length() > 28) {
			queuedArtist = this.queuedSong.artist.substring(0, 28);
		} else {
			queuedArtist = this.queuedSong.artist;
		}
		if (this.queuedSong.title.length() > 28) {
			queuedTitle = this.queuedSong.title.substring(0, 28);
		} else {
			queuedTitle = this.queuedSong.title;
		}
		if (this.queuedSong.cdId.length() > 28) {
			queuedCDID = this.queuedSong.cdId.substring(0, 28);
		} else {
			queuedCDID = this.queuedSong.cdId;
		}

    }
    
    public boolean isActive() {
    	return boxIsActive;
    }
    
    /**
     * Callers set this to true to show the box; mouseClicked and reset set it back to false.
     */
    public void setBoxIsActive(boolean a) {
    	boxIsActive = a;
    }
    
    /**
     * Does not reset the slider positions, the shared singer or the truncated display strings;
     * setConfirmSong refreshes those strings.
     */
    public void reset() {
    	this.boxIsActive = false;
    	this.queuedSong = new Song();
    	this.song = new Song();
    }
 

}
