package QuameTo;

import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.Button;
import QuameTo.Core.Utils.KeyboardButton;
import QuameTo.Core.Utils.MouseOverAreaCustom;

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
import org.newdawn.slick.gui.AbstractComponent;
import org.newdawn.slick.gui.ComponentListener;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;

/**
 * Enter Name state of the Kiosk
 * 		- Lets the singer type a screen name on the on-screen keyboard.
 * 
 * @see		ErrorPage
 * @see		KeyboardButton
 * @see		Button
 * @see		MouseOverAreaCustom
 */
public class EnterName extends BasicGameState {
	/**
	 * Static and written by the constructor, so only the last EnterName created keeps its ID.
	 */
	public static int ID; // game State ID
	
	private Font font; // Normal Font Object
	private Font startFont; // Font Object
	private Font keyStartFont; // Font Object (for Keyboards)
	private Font thisFont;
	private Font songFont; // Song Name Font Object
	
	private TrueTypeFont timeoutFontTTF;
	private TrueTypeFont trueTypeFont; // TrueTypeFont Object
	private TrueTypeFont keyboardFont;
	private Font keySmallFont; // Font Object for small keys
	
	// For keeping track of switching between states
	private StateBasedGame game;

	// ENTER NAME IMAGE AND PROCEED BUTTON
	private Image proceedButtonImage;
	private Image enterName;
	private MouseOverAreaCustom proceedButton;

	private int buffer = 2;

	// LOGICAL VARIABLES
	private boolean okToProceed = false; // variable keeps track of when it's okay to go to the Search screen	
	
	// for input from user
	private Input input;
	
	// KIOSK RESET BUTTON
	private Button resetButtonImage;
	private Image resetImage;
	public static boolean restart = false;
	
	/**
	 * Edit buffer for the on-screen keyboard. The screen name is copied from it on each key press
	 * and is trimmed each frame, while this buffer is not.
	 */
	private String message = new String();
	
	// KEYBOARD
	private KeyboardButton[] areas; // for all the keys 
	private Image standardKey; // individual standard key image
	private Image largeKey; // the image for a special larger key
	private String[] alphaKeys; // the array of standard keys
	private String[] numKeys; // the arrays of number keys
	private boolean upperCase = false; // true while the shift mode is on
	private int startX = 80; // the x location of the start point for the keyboard
	private int startY = 420; // the y location of the start point for the keyboard
	private float displayTransparency = 1.0f;
	private int keyWidth = 55; // the width value for each key
	private int keyHeight = 40; // the height value for each key
	/**
	 * (int)(55 * .10) = 5 pixels; vSpace below is (int)(40 * .10) = 4, so rows sit 44 pixels apart
	 * and standard keys 60 apart.
	 */
	private int hSpace = (int)(keyWidth * .10); // adds an extra small space between the keys
	private int vSpace = (int)(keyHeight * .10); // adds an extra small space between the keys
	public int totalNumberOfKeys = 0; // for storing the total number of actual keys on the keyboard
	private Color color;
	
	// instantiates an object of the ServerComm class
	private ServerComm SC = new ServerComm();
	
	/************************************************************************************************
	 * Constructor
	 ***********************************************************************************************/
	public EnterName(int id){
		ID = id;
	}
	
	public int getID(){
		return ID;
	}
	
	/************************************************************************************************
	 * init()
	 * 
	 ***********************************************************************************************/
	@Override
	public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {		
		// With deferred loading on, the images created below are registered with Slick's
		// LoadingList instead of being loaded at once.
		LoadingList.setDeferredLoading(true);

		// initiate the input object
		input = gc.getInput();
		
		// Keyboard key arrays
				// The string "[BK]"  signifies a secondary blank key
		alphaKeys = new String[]{ "[HK]",  "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "[NL]", "[BK]", "A", "S", "D", "F", "G", "H", "J", "K", "L", "[NL]", "[BK]", "[HK]", "Z", "X", "C", "V", "B", "N", "M", "[LK]", "DEL", "[NL]", "[BK]", "[LK]", "?123", "/", "[SK]", "SPACE", ".", "[EK]" };
		numKeys = new String[]{ "[HK]",  "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "[NL]", "[BK]", "@", "#", "$", "%", "*", "-", "+", "(", ")", "[NL]", "[BK]", "[HK]", "!", "", "'", ":", ";", "/", "?", "[LK]", "DEL", "[NL]", "[BK]", "[LK]", "ABC", ",", "[SK]", "SPACE", ".", "[EK]" };
		// Size must equal the number of real keys a layout produces: both layouts yield 31 (10 + 9
		// + 7 letters or symbols, plus DEL, the mode key, "/" or ",", SPACE and "."). A layout
		// with more keys overflows this array in switchKeys.
		areas = new KeyboardButton[31];
		
		standardKey = new Image("data/images/blackButtonSm.png");
		largeKey = new Image("data/images/blackButtonLg.png");		
		
		// keep the game for switching between states
		this.game = sbg;		                                  		
		
		// load fonts from resources
		try {			
			startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(EnterName.class.getResourceAsStream("/data/fonts/TOLEDO.TTF")));
			songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));
			keyStartFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/Shout.ttf")));
		}
		catch(IOException ioe) {				
			// A failed font load is only logged and the field stays null, so the deriveFont calls
			// below need all three font files present.
			System.err.println("Caughtit IOException: " + ioe.getMessage());
		}
		catch(FontFormatException ffe) {				
			System.err.println("Caught FontFormatException: " + ffe.getMessage());
		}						
		
		// set the font styles
		thisFont = startFont.deriveFont(Font.BOLD, 40);
		trueTypeFont = new TrueTypeFont(thisFont, true);// set up the true type font
		// initiate the timeoutFontTTF
		timeoutFontTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 36), true);
		
		
		// init runs once for the state, so this only empties the name of the singer object held at
		// that time.
		Main.karaokeSinger.screenName = "";// to allow for the new singer to enter his name
		
		// initiate the enterName
		enterName = new Image("data/images/entername.png");
		enterName = enterName.getScaledCopy(600, 60);
		
		// initiate image and MouseOverAreaCustom for proceedButton
		proceedButtonImage = new Image("data/images/proceedbutton.png");
		proceedButton = new MouseOverAreaCustom(gc, proceedButtonImage, 600, 125, 165, 165);
		proceedButton.addListener(new ComponentListener() {
			@Override
			public void componentActivated(AbstractComponent component) {
				proceedButtonCheck();
			}
		});
		// Starts in state 1, the same state checkUserName gives an empty name.
		proceedButton.setState(1);
		
		// initialize the reset image
		resetImage = new Image("data/images/startover.png");
		resetButtonImage = new Button(resetImage, 730, 0, 70, 70);
		
		//------------------- Keyboard Initialization ----------------------		
			// create the font
		keySmallFont = keyStartFont.deriveFont(Font.PLAIN, 26);
		keyboardFont = new TrueTypeFont(keySmallFont, true);		
		// The keys are drawn at keyWidth by keyHeight or a multiple, so this scale only changes
		// the source image, which is stretched when drawn.
		standardKey = standardKey.getScaledCopy(.50f); // scales the key
		largeKey = largeKey.getScaledCopy(.50f);		
		
		int thisX = 0;
		int thisY = 0;
		
		switchKeys(alphaKeys); // adds the default alpha keys onto the Keyboard		
	}

	/************************************************************************************************
	 * Render()
	 * 
	 ***********************************************************************************************/
	@Override
	public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {
		
		//--------------------- RESET BUTTON -------------------------		
		// draw the reset button		
		resetButtonImage.getImage().draw(resetButtonImage.getX(), resetButtonImage.getY(), resetButtonImage.getWidth(), resetButtonImage.getHeight());
		
		// draw the timer that appears over the reset image
		if(Kiosk.time < 10){ // checks to see if the time has only one digit
			// A single digit is shifted 3 pixels further right than two digits so the number stays
			// roughly centred under the button. It turns red below 10.
			timeoutFontTTF.drawString(resetButtonImage.getX() + 18, resetButtonImage.getY() + 80, "" + Kiosk.time, Color.red);
		}
		else{
			timeoutFontTTF.drawString(resetButtonImage.getX() + 15, resetButtonImage.getY() + 80, "" + Kiosk.time, Color.green);
		}
		
		//--------------------- ENTERNAME IMAGE -------------------------
				
		// draw the enterName to the screen
		enterName.draw(100, 50, 600, 60);
		
		// draw the current singerName to the screen
		trueTypeFont.drawString(400 - trueTypeFont.getWidth(Main.karaokeSinger.screenName) / 2, 200, Main.karaokeSinger.screenName, Color.red);

		// draw the proceedButton to the screen		
		proceedButton.render(gc, g);
		
		//--------------------- KEYBOARD BUTTONS -------------------------
		for (int i = 0; i < totalNumberOfKeys; i++) {
			
			// display the correct background image
			if (areas[i].getToggleState()) { // checks the toggle state of
				// the button and displays
				// the correct image
				color = new Color(1.0f, 0.5f, 1f, 1.0f * displayTransparency);
			}
			else if (areas[i].getLetter().equalsIgnoreCase("GO")) {
				color = new Color(0.5f, 0.5f, 1f, 1.0f
						* displayTransparency);
			}
			else {
				color = new Color(1.0f, 1.0f, 1.0f, 1.0f
						* displayTransparency);
			}
			areas[i].getImage().draw(areas[i].getX(),	areas[i].getY(), areas[i].getWidth(), areas[i].getHeight(), color);
				
			// draw a gray outline around the key
			g.setColor(Color.gray);                
			g.drawRoundRect(areas[i].getX(), areas[i].getY(), areas[i].getWidth(), areas[i].getHeight(),	1); // put the rectangle around the button										
			
			// draw the letter from the button to the screen
			String s = new String(areas[i].getLetter());
	        
	        // make the text lower case if the shift is off and it's not one of the non-letter keys
	        if (upperCase || s.equalsIgnoreCase("EXIT") || s.equalsIgnoreCase("CLEAR") || s.equalsIgnoreCase("BSP") ||
	        		s.equalsIgnoreCase("ENTER") || s.equalsIgnoreCase("SPACE") || s.equalsIgnoreCase("SHIFT") ||
	        		s.equalsIgnoreCase("GO") || s.equalsIgnoreCase("DEL") || s.equalsIgnoreCase("ABC")) { 
	        	// keep the string have upper case letters
	        }
	        else { // make the string only display lower case letters
	        	 s = s.toLowerCase();
	        }
	        
	        // draw the black key text
	        keyboardFont.drawString(areas[i].getX() + areas[i].getWidth() / 2 - keyboardFont.getWidth(s) / 2 - 1, areas[i].getY() +
	        		areas[i].getHeight() / 2 - keyboardFont.getHeight(s) / 2 + 1 - 1,	s, Color.black);
	        // draw the white key text
	        keyboardFont.drawString(areas[i].getX() + areas[i].getWidth() / 2 - keyboardFont.getWidth(s) / 2, areas[i].getY() +
	        		areas[i].getHeight() / 2 - keyboardFont.getHeight(s) / 2 + 1,	s, Color.white);
		}
	}

	/************************************************************************************************
	 * Update()
	 * 
	 * @param int delta
	 * 
	 ***********************************************************************************************/
	public void update(GameContainer gc, StateBasedGame sbg, int delta){		
		
		// checks to see if the kiosk is getting reset
		if(restart){
			// The restart flag is consumed once. It clears the typed buffer and passes the reset
			// on to Search.
			message = ""; // sets the message back to be empty
			restart = false;
			Search.restart = true; // to clear the search parameters
		}
		
		// checks to see if the proceed button can be active
		checkUserName();
		
		// constantly update the proceedButton
		proceedButton.update();
		
		// Update keyboard buttons
		for (int i = 0; i < totalNumberOfKeys; i++) {
			// Only a pressed key is updated, which lets its pushed-down look run its course.
			if (areas[i].getClickedState()) { // Allows the template to update
				// if the button is clicked
				areas[i].update(delta);
			}
		}				
		
		// checks to see if the kiosk has timed out
		if(Kiosk.timeout){
			// put the keyboard back to the standard alphaKeys if it was left in a different state
			switchKeys(alphaKeys);
			
			ErrorPage.restart = false;
			ErrorPage.timer = 0;
			ErrorPage.displayTimer = 5000;
			ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
			ErrorPage.nextPage = Restart.ID;
			game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
			return;
		}
		
		// checks for a mouse click and if it occurred, the method will restart the timeout timer
		if(input.isMousePressed(0)){
			Kiosk.restartTimeoutTimer();
			mouseClicked(0, input.getMouseX(), input.getMouseY());
		}
	}
	
	/************************************************************************************************
	 * keyReleased()
	 * 
	 ***********************************************************************************************/
	public void keyReleased(int key, char c) {
	}
	
	/************************************************************************************************
	 * proceedButtonCheck()
	 * 
	 ***********************************************************************************************/
	public void proceedButtonCheck(){
		if (okToProceed){
			
			// puts the singer name to title case
			processSingerNameCaps();
			
			// put the keyboard back to the standard alphaKeys if it was left in a different state
			switchKeys(alphaKeys);
			
			goNextPage();
		}
	}
	
	/************************************************************************************************
	 * goNextPage()
	 * 
	 ***********************************************************************************************/
	public void goNextPage(){
		// checks to see if party mode is on before looking the singer up on the server
		if(Main.config.partyMode.equalsIgnoreCase("true")){
			// variables that are used by party mode in entering names
			Main.karaokeSinger.okToQueue = true; // to allow the user to queue up a song
			// Party mode keeps the current singer object and only derives a hash from the screen
			// name; there is no server lookup of the singer.
			Main.karaokeSinger.hasSongsInQueue = false;
			// retrieves the party mode hash based off of the screen name entered
			Main.karaokeSinger.singerHash = SC.getHashFromNamePartyMode(Main.karaokeSinger.screenName);			
			
			Kiosk.restartTimeoutTimer();
			game.enterState(Search.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
		}
		else{ // normal operation, look the singer up on the server
			String tempName = Main.karaokeSinger.screenName;
			// The lookup replaces the whole singer object, so the typed name is saved first and
			// written back onto the new or fallback object.
			Main.karaokeSinger = SC.getSingerFromName(Main.karaokeSinger.screenName);
			// getSingerFromName() returns null when the server can't be reached;
			// create a local singer object so the session can go on
			if(Main.karaokeSinger == null){
				System.out.println("EnterName: server unreachable, creating local singer: " + tempName);
				Main.karaokeSinger = new KaraokeSinger();
				Main.karaokeSinger.screenName = tempName;
				Main.karaokeSinger.okToQueue = true;
				Main.karaokeSinger.hasSongsInQueue = false;
				Main.karaokeSinger.status = "active";
			}
			else if(Main.karaokeSinger.newSinger){ // this is a new kiosk user, the user must have a profile created
				
				// adds back the screenName
				Main.karaokeSinger.screenName = tempName;
				
				System.out.println("EnterName: new user detected, routing to account setup: " + tempName);
				// sends the user to the new user wizard
				Main.newUserWizzard.welcomeScreen = true;
				Main.newUserWizzard.photoOK = false;
				
				game.enterState(NewUserWizzard.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
				
				// end this method here because the user goes to the NewUserWizzard state
				return;
			}
						
			// if credits are not in use, the user may queue up songs without them
			if(!Main.config.useCredits.equalsIgnoreCase("true") && !Main.config.partyMode.equalsIgnoreCase("true")){
				Main.karaokeSinger.okToQueue = true;
			}
					
			if((Main.config.usePincode.equalsIgnoreCase("true")) && (!Main.config.partyMode.toLowerCase().contains("true"))){ // this checks to see if the user has to enter a pin code
																														// party mode will turn off this feature
				EnterPincode.fromPage = ID;
				EnterPincode.nextPage = Search.ID;
				game.enterState(EnterPincode.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
			}
			else{ // if the user isn't using pin codes, go straight to search
				Kiosk.restartTimeoutTimer();
				game.enterState(Search.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
			}
		}
	}
	
	/************************************************************************************************
	 * checkUserName()
	 * 
	 ***********************************************************************************************/
	public void checkUserName(){
		
		// remove leading and trailing spaces
		Main.karaokeSinger.screenName = Main.karaokeSinger.screenName.trim();
		
		// Three states for the proceed button: 3 when the name has 3 or more characters, 2 for
		// exactly 2, and 1 for 0 or 1. Only state 3 allows proceeding.
		if(Main.karaokeSinger.screenName.length() >= 3 ){ // the user name needs at least 3 characters
			okToProceed = true;
			proceedButton.setState(3);
		}
		else if(Main.karaokeSinger.screenName.length() > 1 && Main.karaokeSinger.screenName.length() <= 2 ){
			okToProceed = false;
			proceedButton.setState(2);
		}
		else{
			okToProceed = false;
			proceedButton.setState(1);
		}
	}
	
	/************************************************************************************************
	 * mouseClicked()
	 * 
	 * @param int b		the mouse button that was clicked
	 * @param int mouseX		the x value of the mouse during the click
	 * @param int mouseY		the y value of the mouse during the click
	 * 
	 ***********************************************************************************************/
	public void mouseClicked(int b, int mouseX, int mouseY) {
		// whenever a mouse click is recorded, the current timer for the kiosk resets
		Kiosk.restartTimeoutTimer();
		
		// checks to see if the reset button was clicked
		if(resetButtonImage.contains(mouseX, mouseY)){
			// The rest of this click is still handled after the state switch is requested.
			Restart.restart = true;
			game.enterState(Restart.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
		}				
		
		// Allow proceedButton to get pushed
		if (b == 0 && proceedButton.contains(mouseX, mouseY) && okToProceed) {
			proceedButtonCheck();
		}
		
		// Handle Keyboard clicks
		for (int i = 0; i < areas.length; i++) {
			if (areas[i].contains(mouseX, mouseY)) { // checks to see if the mouse coordinates match one of the squares on the screen
				
				// This updates the user's input
				if (areas[i].getLetter().equalsIgnoreCase("BSP") || areas[i].getLetter().equalsIgnoreCase("DEL")) { // if BSP key is pressed
					// The label test is case-insensitive, so BSP and DEL both delete the last
					// character of the buffer, and nothing happens on an empty buffer.
					areas[i].setClickedState(true);// makes the button pushed down state
					if (message.length() > 0) // makes sure that there is a character to delete
						message = message.substring(0, message.length() - 1); // deletes one character off the string
				}
				// if Shift key is pressed
				else if (areas[i].getLetter().equalsIgnoreCase("SHIFT")) { 
					areas[i].setClickedState(true);// makes the button pushed down state
					areas[i].toggle(); // turns the button on
					upperCase = !upperCase; // toggles the shift mode
					return;
				}
				else if (areas[i].getLetter().equalsIgnoreCase("ENTER") || areas[i].getLetter().equalsIgnoreCase("GO")){// if ENTER /or/ GO key is pressed
					// doesn't exist here and acts as a different key than the GO button
					return;
				}
				else if (areas[i].getLetter().equalsIgnoreCase("SPACE")) { // if SPACE key is pressed								
					// stop any uneccesarry extra spaces from being added
					if(message.length() > 0 && !message.substring(message.length() - 1, message.length()).contentEquals(" ")){
						message = message + " "; // adds a space to the end of the message
					}																		
					areas[i].setClickedState(true);// makes the button pushed down state
				}
				else if (areas[i].getLetter().equalsIgnoreCase("CLEAR")) { // if clear key is pressed. clears the text field
					message = ""; // sets the textfield back to blank
					areas[i].setClickedState(true);// makes the button pushed down state
				}
				else if (areas[i].getLetter().equalsIgnoreCase("EXIT")) { // if the exit key                				
				}
				else if (areas[i].getLetter().equalsIgnoreCase("?123")) { // if the numeric key is pushed
					// Replaces all 31 keys in place. The mouse position still lies over the new
					// key in the same slot, but the loop moves on to the next index.
					switchKeys(numKeys);						
				}
				else if (areas[i].getLetter().equalsIgnoreCase("ABC")) { // if the alpha key is pushed
					switchKeys(alphaKeys);
				}			                			
				else {
					// add that character to the message
					String letter = new String(areas[i].getLetter());
					// allows calibration if the shift button is on
					if(!upperCase){
						letter = letter.toLowerCase();
					}
					message = (message + letter);
					areas[i].setClickedState(true);// makes the button pushed down state
					
					// turn the toggle state off for the shift button
					if(upperCase){
						upperCase = !upperCase;
					}
				}
				
				// update the singerName to the message
				Main.karaokeSinger.screenName = message;
			}
		}                
	}
	
	/************************************************************************************************
	 * processSingerNameCaps()
	 * 
	 ***********************************************************************************************/
	private void processSingerNameCaps(){
		String singerName = new String();		
		// checks through the singerName to see if all the letters are lowercase
		// the name is only put to title case when the user typed no capitals
		boolean allLower = true;
		for (int i = 0; i < Main.karaokeSinger.screenName.length() && allLower; i++){ // end the loop if an upper case letter ever shows up
			String s = Main.karaokeSinger.screenName.substring(i, i+1);
			// Holds for any character already lower case, including digits, spaces and symbols.
			// Only an upper-case letter ends the loop.
			if(!(s.contains(s.toLowerCase()))){
				allLower = false;				
			}
			else{
				// make the first letter uppercase
				if(i == 0){
					singerName += Main.karaokeSinger.screenName.substring(0, 1).toUpperCase();
				}
				// checks to see if the character entered before is a space so we can make the character uppercase                				
				else if(i > 1 && Main.karaokeSinger.screenName.substring(i - 1, i).contentEquals(" ")){
					singerName += Main.karaokeSinger.screenName.substring(i, i+1).toUpperCase();
				}
				else{
					singerName += Main.karaokeSinger.screenName.substring(i, i+1);
				}
			}
		}
		if(allLower)
			Main.karaokeSinger.screenName = singerName;
	}
	
	/************************************************************************************************
	 * switchKeys()
	 * 
	 * @param String[] keys		the keys to be loaded into the keyboard
	 * 
	 ***********************************************************************************************/
	private void switchKeys(String[] keys){
		totalNumberOfKeys = 0;
		int index = 0;
		int thisX = startX;
        int thisY = startY;
		
		for (int i = 0; i < keys.length; i += index) {        	
        	if (keys[i].equalsIgnoreCase("[LK]")) { // checks for a large key
            	areas[totalNumberOfKeys] = new KeyboardButton(largeKey, keys[i + 1], thisX, thisY, keyWidth * 2, keyHeight);// this creates the KeyboardButton object and saves it for the keys array
            	thisX += areas[totalNumberOfKeys].getWidth() + hSpace;// incriments the separation width including the padding
            	totalNumberOfKeys++;
            	index = 2;
            }
            else if (keys[i].equalsIgnoreCase("[NL]")) { // checks for a new line
            	thisY += keyHeight + vSpace;// incriments the separation height including the padding
            	thisX = startX;// reset the next key axis to the far left hand side
            	index = 1;
            }
            else if (keys[i].equalsIgnoreCase("[BK]")) { // checks for a blank key
            	thisX += keyWidth + hSpace;// incriments the separation width                     
            	index = 1;
            }
            else if (keys[i].equalsIgnoreCase("[HK]")) { // checks for a half key
            	// Compound assignment narrows the double back to int: 55 * .5 + 5 * .5 = 30.0, so
            	// a half key moves x from 80 to 110.
            	thisX += (keyWidth * .5) + (hSpace * .5);// incriments the separation width
            	index = 1;
            }
            else if (keys[i].equalsIgnoreCase("[SK]")) { // checks for a space sized key
            	areas[totalNumberOfKeys] = new KeyboardButton(largeKey, keys[i + 1], thisX, thisY, keyWidth * 5, keyHeight);
            	// No hSpace is added after the space bar, so the key that follows sits flush
            	// against it.
            	thisX += keyWidth * 5;// incriments the separation width
            	totalNumberOfKeys++;
            	index = 2;
            }
            else if (keys[i].equalsIgnoreCase("[GK]")) { // checks for a double width, double height key
            	areas[totalNumberOfKeys] = new KeyboardButton(largeKey, keys[i + 1], thisX, thisY, keyWidth * 2, keyHeight * 2);
            	thisX += areas[totalNumberOfKeys].getWidth() + hSpace;// incriments the separation width including the padding
            	totalNumberOfKeys++;
            	index = 2;
            }
            else if (keys[i].equalsIgnoreCase("[EK]")) { // checks for the end of the Keyboard array
            	i = 0; // set the index of the keys to 0
            	index = 0;
            	break;
            }
            else if (keys[i].equalsIgnoreCase("[SH]")) { // checks for a double width key
            	areas[totalNumberOfKeys] = new KeyboardButton(largeKey, keys[i + 1], thisX, thisY, keyWidth * 2, keyHeight);
            	thisX += areas[totalNumberOfKeys].getWidth() + hSpace;// incriments the separation width including the padding
            	totalNumberOfKeys++;
            	index = 2;
            }
            else {
            	areas[totalNumberOfKeys] = new KeyboardButton(standardKey, keys[i], thisX, thisY, keyWidth, keyHeight);
            	thisX += keyWidth + hSpace;// incriments the separation width
            	index = 1;
            	totalNumberOfKeys++;
            }
        }
	}
}
