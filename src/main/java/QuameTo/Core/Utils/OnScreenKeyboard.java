package QuameTo.Core.Utils;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.InputListener;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.TrueTypeFont;

/**
 * An on-screen keyboard built from a list of layout tokens. init() must run before render, update
 * or mouseClicked, because the key array and fonts are only created there.
 */
public class OnScreenKeyboard {

	private KeyboardButton[] areas; // An array of buttons objects for the On Screen Keyboard.
	private java.awt.Font font; // The java-bound font for this game that is used for drawing
	// string characters on the screen.
	private Image standardKey; // The image for the standard view of a key
	private Image largeKey; // The image for when the key is "large" - to be hit
	private String[] keys; // The string of keys for this keyboard map 

	/**
	 * Constructor of an OnScreen keyboard. The key layout and images are set up in init().
	 * @param string - The starting message, if any.
	 * @param maxMessageLength - The maximum number of chars allowed in the string.
	 * @param keys - Not used; the layouts are built in init().
	 * @param firstKeyImage - Not used; the key images are loaded in init().
	 * @param secondKeyImage - Not used; the key images are loaded in init().
	 * @param x - The x start of the keyboard.
	 * @param y - The y start of the keyboard.
	 * @param keyW - The startW (int) of the normal sized keys.
	 * @param keyH - The startH (int) of the normal sized keys.
	 * @param horizontalKeySpacing - The distance between keys on the x-axis.
	 * @param verticalKeySpacing - The distance between keys on the y-axis.
	 * @param keyboardAlpha - The alpha of the entire keyboard, if you want it to be transparent.
	 * Values are 0-1.
	 * @param maskInput - TRUE to mask the text like a password would.
	 */
	public OnScreenKeyboard(String string, int maxMessageLength, String[] keys, 
			Image firstKeyImage, Image secondKeyImage,
			int x, int y, int keyW, int keyH, double horizontalKeySpacing, double verticalKeySpacing, float keyboardAlpha, boolean maskInput){

		//Initialize graphics stuff
		startX = x;
		startY = y;
		displayTransparency = keyboardAlpha;
		// Initialize numbers and counters
		message = string;
		totalNumberOfKeys = 0;
		// Spacing is truncated to whole pixels, so 2.7 becomes 2.
		vSpace = (int) verticalKeySpacing;
		hSpace = (int) horizontalKeySpacing;
		keyWidth = keyW;
		keyHeight = keyH;
		this.maxMessageLength = maxMessageLength;

		// Set booleans
		mask = maskInput;
	}
	
	/**
	 * Constructor of an OnScreen keyboard with unmasked input. The key layout and images are
	 * set up in init().
	 * @param string - The starting message, if any.
	 * @param maxMessageLength - The maximum number of chars allowed in the string.
	 * @param keys - Not used; the layouts are built in init().
	 * @param firstKeyImage - Not used; the key images are loaded in init().
	 * @param secondKeyImage - Not used; the key images are loaded in init().
	 * @param x - The x start of the keyboard.
	 * @param y - The y start of the keyboard.
	 * @param keyW - The startW (int) of the normal sized keys.
	 * @param keyH - The startH (int) of the normal sized keys.
	 * @param horizontalKeySpacing - The distance between keys on the x-axis.
	 * @param verticalKeySpacing - The distance between keys on the y-axis.
	 * @param keyboardAlpha - The alpha of the entire keyboard, if you want it to be transparent.
	 * Values are 0-1.
	 */
	public OnScreenKeyboard(String string, int maxMessageLength, String[] keys, 
			Image firstKeyImage, Image secondKeyImage,
			int x, int y, int keyW, int keyH, double horizontalKeySpacing, double verticalKeySpacing, float keyboardAlpha){

		//Initialize graphics stuff
		startX = x;
		startY = y;
		displayTransparency = keyboardAlpha;
		// Initialize numbers and counters
		message = string;
		totalNumberOfKeys = 0;
		vSpace = (int) verticalKeySpacing;
		hSpace = (int) horizontalKeySpacing;
		keyWidth = keyW;
		keyHeight = keyH;
		this.maxMessageLength = maxMessageLength;

		// Set booleans
		mask = false;
	}

	// Message keyboard input variables
	private String message = new String(); // The message typed so far.
	private int renderIndex; // This is the variable used to specify a specific key (AKeyboardButton) to be rendered.
	private int over = -1;
	// The variables used to pass in text information to set up the area locations/dismensions, the font, 
	private int startX; // The x start of the keyboard.
	private int startY; // The y start of the keyboard.
	private float displayTransparency; // The alpha applied to the keys when rendered.
	private float counter; // A counter advanced on each update.

	private int keyWidth; // The startW (int) of the normal sized keys.
	private int keyHeight; // The startH (int) of the normal sized keys.

	// The variables used to pass in text information to set up the keys of the keyboard
	private int hSpace; // Standard horizontal space between keys.
	private int vSpace; // Standard vertical space between keys.

	public int totalNumberOfKeys; // The total number of keys in the current layout.

	private Input input;
	private InputListener inputListener;

	public boolean exitStatus = false;
	private boolean upperCase = false; // Boolean to determine lower or upper case
	private int maxMessageLength; // Determines the max length of the message.
	private boolean mask; // Determines if the text is masked (like a password).
	private Font smallFont; // A smaller font used for the buttons
	private Font startFont;
	private TrueTypeFont smallTypeFont;
	private String[] alphaKeys;
	private String[] numKeys;

	public void init(GameContainer container) throws SlickException {
		input = container.getInput();

		// Each call to init() registers another listener, so init() should run once per keyboard.
		// A second call would handle every press twice.
		input.addListener(new InputListener(){

			public void inputEnded() {

			}

			public void inputStarted() {

			}

			public boolean isAcceptingInput() {
				return true;
			}

			public void setInput(Input input) {
			}

			public void controllerButtonPressed(int arg0, int arg1) {

			}

			public void controllerButtonReleased(int arg0, int arg1) {

			}

			public void controllerDownPressed(int arg0) {

			}

			public void controllerDownReleased(int arg0) {

			}

			public void controllerLeftPressed(int arg0) {

			}

			public void controllerLeftReleased(int arg0) {

			}

			public void controllerRightPressed(int arg0) {

			}

			public void controllerRightReleased(int arg0) {

			}

			public void controllerUpPressed(int arg0) {

			}

			public void controllerUpReleased(int arg0) {

			}

			public void keyPressed(int arg0, char arg1) {

			}

			public void keyReleased(int arg0, char arg1) {

			}

			public void mouseClicked(int arg0, int arg1, int arg2, int arg3) {

			}

			public void mouseDragged(int arg0, int arg1, int arg2, int arg3) {

			}

			public void mouseMoved(int arg0, int arg1, int arg2, int arg3) {

			}
			public void mousePressed(int button, int x, int y) {
				if(button == 0){
					// Keys act when the left button goes down, not on release.
					OnScreenKeyboard.this.mouseClicked(0, x, y);
				}
			}

			public void mouseReleased(int arg0, int arg1, int arg2) {

			}

			public void mouseWheelMoved(int arg0) {

			}});

		try {
			startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/Shout.ttf")));
		} catch(IOException e){
			System.err.println("Caughtit IOException dumbass: " + e.getMessage());
		} catch (FontFormatException e) {
			System.err.println("Caught FontFormatException: " + e.getMessage());
		}
		smallFont = startFont.deriveFont(Font.PLAIN, 26f);
		// Initialize the dynamic text font
		smallTypeFont = new TrueTypeFont(smallFont, true);

		// Declare variables
		int currentY = startY;
		int currentX = startX;
		int lengthIndex = 0;
		int keyLetterLength = 0;

		// Instantiate keys' letters.
		alphaKeys = new String[]{"[HK]", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "[NL]", "[BK]", 
				"A","S","D","F","G","H","J","K","L", "[NL]", "[BK]", "[HK]", "Z","X","C","V","B","N","M", "[LK]" , "DEL" , "[NL]",
				"[BK]",	"[LK]","?123", "/", "[SK]" ,"SPACE", ".", "[EK]"}; 
		// The empty string makes a blank key that appends nothing when pressed.
		numKeys = new String[]{"[HK]", "1","2","3","4","5","6","7","8","9","0", "[NL]", "[BK]",
				"@","#","$","%","*","-","+","(",")", "[NL]", "[BK]",  "[HK]",  "!" , "" , "'" ,":" ,";" , "/", "?", "[LK]" , "DEL" , "[NL]", 
				"[BK]", "[LK]","ABC", ",", "[SK]", "SPACE", ".", "[EK]"}; 

		// Declare the button array for the keys.
		areas = new KeyboardButton[31];

		// Instantiate keyboard key images.
		standardKey = new Image("data/images/blackButtonSm.png");
		largeKey = new Image("data/images/blackButtonLg.png");

		// Instantiate the regular keys.
		switchKeys(alphaKeys);

	}

	/**
	 * Renders the keys and their labels.
	 */
	public void render(GameContainer container, Graphics g) throws SlickException {

		// Iterate through all keys and render them individual.
		for(renderIndex = 0; renderIndex < totalNumberOfKeys; renderIndex++){
			
			Color currentColor;
			
			// Render the key image
			if(areas[renderIndex].getToggleState()){
				// Toggled keys and GO keys get their own tints, and every key is drawn at the
				// keyboard's alpha.
				currentColor = new Color(1f, 0.5f, 1f, 1f * displayTransparency);
			} else if(areas[renderIndex].getLetter().equalsIgnoreCase("GO")){
				currentColor = new Color(0.5f, 0.5f, 1f, 1f * displayTransparency);
			} else {
				currentColor = new Color(1f, 1f, 1f, 1f * displayTransparency);
			}
				areas[renderIndex].getImage().draw(areas[renderIndex].getX(), areas[renderIndex].getY(),
						areas[renderIndex].getWidth(), areas[renderIndex].getHeight(), currentColor);
			g.setColor(Color.gray);
			g.drawRoundRect(areas[renderIndex].getX(), areas[renderIndex].getY(), areas[renderIndex].getWidth(),
					areas[renderIndex].getHeight(), 4);

			// Render a shadow of the key label.
			String letter = new String(areas[renderIndex].getLetter());

			// Letters show in lower case unless shift is on. The listed word keys keep their label
			// as written.
			if(!upperCase &&
					!letter.equalsIgnoreCase("EXIT") && 
					!letter.equalsIgnoreCase("CLEAR") &&
					!letter.equalsIgnoreCase("BSP") && 
					!letter.equalsIgnoreCase("ENTER") &&
					!letter.equalsIgnoreCase("SPACE") &&
					!letter.equalsIgnoreCase("SHIFT") &&
					!letter.equalsIgnoreCase("GO") &&
					!letter.equalsIgnoreCase("DEL")){
				letter = letter.toLowerCase();
			}

			// The black copy, one pixel up and left, is drawn before the white label so the white
			// stays on top as a shadow.
			smallTypeFont.drawString(areas[renderIndex].getX() + 
					areas[renderIndex].getWidth()/2 - 
					smallTypeFont.getWidth(letter)/2 - 1, 
					areas[renderIndex].getY() + 
					areas[renderIndex].getHeight()/2 - 
					smallTypeFont.getHeight(letter)/2 - 1,
					letter, Color.black);

			// Render the letter
			smallTypeFont.drawString(areas[renderIndex].getX() + 
					areas[renderIndex].getWidth()/2 - 
					smallTypeFont.getWidth(letter)/2, 
					areas[renderIndex].getY() + 
					areas[renderIndex].getHeight()/2 - 
					smallTypeFont.getHeight(letter)/2,
					letter, Color.white);
		}
	}

	/**
	 * Updates the click animation of the keys and the counter.
	 */
	public void update(GameContainer container, int deltaTime){

		for(int index = 0; index < totalNumberOfKeys; index++){

			// Only keys in the middle of a click are stepped. The others keep their size.
			if(areas[index].getClickedState()){
				areas[index].update(deltaTime);
			}

		}

		// Advance the counter, wrapping back to 0 after it passes 100.
		if(counter <= 100){
			counter += .01f * deltaTime;
		} else {
			counter = 0;
		}
	}

	/**
	 * Method to help with single frame key clicks.
	 */
	public void mouseClicked(int button, int x, int y){
		int keyIndex = 0;
		// The loop keeps going over the rebuilt keys after a layout switch. Because ?123 and ABC
		// sit at the same index in both layouts, the new switch key is already behind the loop and
		// is not pressed again on the same click.
		for(keyIndex = 0; keyIndex < totalNumberOfKeys; keyIndex++){

			if(button == 0)
				if(areas[keyIndex].contains(x, y)){
					// When the key "BSP" or "DEL" is pressed, start this action here.
					if(areas[keyIndex].getLetter().equalsIgnoreCase("BSP") || 
							areas[keyIndex].getLetter().equalsIgnoreCase("DEL")){
						areas[keyIndex].setClickedState(true);

						// Backspace on an empty message does nothing.
						if(message.length() > 0){
							// Deletes a character in the message.
							message = message.substring(0, message.length() - 1);
						}

					} else if(areas[keyIndex].getLetter().equalsIgnoreCase("SHIFT")){
						areas[keyIndex].setClickedState(true);
						areas[keyIndex].toggle();
						// When the key "SHIFT" is pressed, start this action here.
						upperCase = !upperCase;
						// Returns before the length check, since shift does not change the
						// message.
						return;
					} else if(areas[keyIndex].getLetter().equalsIgnoreCase("ENTER")){
						// When the key "ENTER" is pressed, start this action here.
						exitStatus = true;
						return;
					} else if(areas[keyIndex].getLetter().equalsIgnoreCase("GO")){
						// When the key "GO" is pressed, start this action here.
						exitStatus = true;
						return;
					} else if(areas[keyIndex].getLetter().equalsIgnoreCase("SPACE")){
						// When the key "SPACE" is pressed, start this action here.
						if(message.length() > 0)
							if(!message.substring(message.length() - 1, message.length()).contentEquals(" ")){
								message += " ";
							}
						areas[keyIndex].setClickedState(true);
					} else if(areas[keyIndex].getLetter().equalsIgnoreCase("CLEAR")){
						// When the key "CLEAR" is pressed, start this action here.
						message = "";
						areas[keyIndex].setClickedState(true);
					} else if(areas[keyIndex].getLetter().equalsIgnoreCase("EXIT")){
						// When the key "EXIT" is pressed, exit the game state.
						exitStatus = true;
					} else if(areas[keyIndex].getLetter().equalsIgnoreCase("?123")){
						switchKeys(numKeys);
					} else if(areas[keyIndex].getLetter().equalsIgnoreCase("ABC")){
						switchKeys(alphaKeys);
					} else {
						// When any other key is pressed, append its letter.
						String letter = new String(areas[keyIndex].getLetter());

						// Make sure the letter is either uppercase or lowercase
						if(!upperCase){
							// Shift applies to one letter only. It is switched off right after the
							// letter is added.
							letter = letter.toLowerCase();
						}
						message += letter;
						areas[keyIndex].setClickedState(true);

						// Turn uppercase off after one letter
						if(upperCase){
							upperCase = !upperCase;
						}
					}

					// The message never grows past maxMessageLength. With a limit of 5, pressing F
					// after "abcde" leaves "abcde". The limit must not be negative, or substring
					// throws on the next key press.
					if(message.length() > maxMessageLength){
						message = message.substring(0, maxMessageLength);
					}
				}

		}
	}

	/**
	 * Method that erases the message.
	 */
	public void clearMessage(){
		message = "";
	}
	
	public void setLowerCase(){
		upperCase = false;
	}

	/**
	 * Gets the typed message.
	 */
	public String getMessage(){
		return message;
	}

	/**
	 * Method that resets the keys to their original state.
	 */
	public void reset(){

		// The typed message is kept. Only shift and the toggled keys are cleared.
		upperCase = false;

		// Set all buttons to their idle state
		for(int index = 0; index < totalNumberOfKeys; index++){
			areas[index].setToggleStateOff();
		}
	}


	/**
	 * Method that sets a message to the message board.
	 */
	public void setMessage(String m){
		message = m;
	}

	/**
	 * Method that sets the maximum message length.
	 */
	public void setMaxMessageLength(int mLength){
		maxMessageLength = mLength;
	}

	/**
	 * Method to change keys
	 */
	private void switchKeys(String keyLetters[]){
		// Rebuilds the layout from startX and startY, overwriting slots from 0. Slots past the new
		// totalNumberOfKeys keep old buttons but are never read, since every loop stops at
		// totalNumberOfKeys.
		int index;
		totalNumberOfKeys = 0;
		int keyIndex = 0;
		int currentX = startX;
		int currentY = startY;

		index = 0;
		// The main switch to initialize all the keys using a for loop.
		for(keyIndex = 0; keyIndex < keyLetters.length;){

			// Now, proceed to use a more complex method to instantiate keys...
			if(keyLetters[keyIndex].equalsIgnoreCase("[LK]")){

				// Instantiate the large key in one array space.
				areas[totalNumberOfKeys] = 
						new KeyboardButton(largeKey, keyLetters[keyIndex + 1], currentX, currentY, keyWidth * 2, keyHeight);
				// With keyWidth 60 and hSpace 10, a large key is 120 wide and the next key starts
				// 130 to the right. [LK], [SK], [GK] and [SH] read the following token as their
				// label, so they must not be the last token.
				currentX += areas[totalNumberOfKeys].getWidth() + hSpace;
				keyIndex += 2;
				totalNumberOfKeys++;

			} else if(keyLetters[keyIndex].equalsIgnoreCase("[NL]")){

				// Move currentY down and reset the currentX to "startX".
				currentY = currentY + keyHeight + vSpace;
				currentX = startX;
				keyIndex++;

			} else if(keyLetters[keyIndex].equalsIgnoreCase("[BK]")){

				// Move current X down by one key x-space
				currentX = currentX + keyWidth + hSpace;
				keyIndex++;

			} else if(keyLetters[keyIndex].equalsIgnoreCase("[HK]")){

				// Move current X down by half a key x-space
				currentX = (int) (currentX + (keyWidth * 0.5 + hSpace * 0.5));
				keyIndex++;

			} else if(keyLetters[keyIndex].equalsIgnoreCase("[SK]")){

				// Instantiate the five key wide space key in one array space.
				areas[totalNumberOfKeys] = 
						new KeyboardButton(largeKey, keyLetters[keyIndex + 1], currentX, currentY, keyWidth * 5, keyHeight);
				// The space key adds keyWidth * 5 with no hSpace, so the next key starts right at
				// its edge: 300 pixels on with keyWidth 60.
				currentX += keyWidth * 5;
				keyIndex += 2;
				totalNumberOfKeys++;

			} else if(keyLetters[keyIndex].equalsIgnoreCase("[GK]")){

				// Instantiate the large key in one array space.
				areas[totalNumberOfKeys] = 
						new KeyboardButton(largeKey, keyLetters[keyIndex + 1], currentX, currentY, keyWidth * 2, keyHeight * 2);
				// This key is two rows tall, but [NL] still moves down one row, so the row below
				// must leave room for it.
				currentX += areas[totalNumberOfKeys].getWidth() + hSpace;
				keyIndex += 2;
				totalNumberOfKeys++;

			} else if(keyLetters[keyIndex].equalsIgnoreCase("[EK]")){

				// End of the key list.
				keyIndex++;
				// Tokens after [EK] are ignored. Without [EK] the loop stops at the end of the
				// list.
				break;

			} else if(keyLetters[keyIndex].equalsIgnoreCase("[SH]")){

				// Instantiate the large key in one array space.
				areas[totalNumberOfKeys] = 
						new KeyboardButton(largeKey, keyLetters[keyIndex + 1], currentX, currentY, keyWidth * 2, keyHeight);
				currentX += areas[totalNumberOfKeys].getWidth() + hSpace;
				keyIndex += 2;
				totalNumberOfKeys++;

			} else {

				// Instantiate normal key
				areas[totalNumberOfKeys] = 
						new KeyboardButton(standardKey, keyLetters[keyIndex], currentX, currentY, keyWidth, keyHeight);

				// Adjust for the next "previous" character.
				currentX += keyWidth + hSpace;
				keyIndex++;
				totalNumberOfKeys++;

			}
		}
		// End switch to instantiate keys.
	}

}
