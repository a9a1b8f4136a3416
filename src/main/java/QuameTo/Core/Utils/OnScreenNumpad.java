/*
 * Draws a clickable on-screen number pad with Slick and builds a text message from its clicks.
 * init loads a font and two button images, then switchKeys turns a token list into a row-by-row
 * array of KeyboardButton areas, eleven for the built-in layout. render and update work over those
 * areas each frame, and mouseClicked, fed left clicks by the owner, edits message, trims it to
 * maxMessageLength and raises exitStatus for ENTER, GO or EXIT keys. The owner polls exitStatus
 * and getMessage; no method here sets exitStatus back to false.
 */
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

public class OnScreenNumpad {
	/**
	 * Stores position, key size and spacing, with hSpace and vSpace cut to ints so 4.7 becomes 4.
	 * No keys exist until init runs, so totalNumberOfKeys stays 0 and the loops in render, update
	 * and mouseClicked do nothing before then.
	 */
	public OnScreenNumpad(String msg, int maxMsgLen, String[] iKeys,
			Image standardKey, Image largeKey, int x, int y, int width,
			int height, double hSpace, double vSpace, float transparency) {
		super();
		startX = x;
		startY = y;
		this.displayTransparency = transparency;
		message = msg;
		totalNumberOfKeys = 0;

		this.vSpace = (int) vSpace;
		this.hSpace = (int) hSpace;
		this.keyWidth = width;
		this.keyHeight = height;

		maxMessageLength = maxMsgLen;
		mask = false;

	}
	
	/**
	 * Same as the other constructor but also stores mask, which the other one leaves false.
	 */
	public OnScreenNumpad(String msg, int maxMsgLen, String[] iKeys,
			Image standardKey, Image largeKey, int x, int y, int width,
			int height, double hSpace, double vSpace, float transparency, boolean mask) {
		super();
		startX = x;
		startY = y;
		this.displayTransparency = transparency;
		message = msg;
		totalNumberOfKeys = 0;

		this.vSpace = (int) vSpace;
		this.hSpace = (int) hSpace;
		this.keyWidth = width;
		this.keyHeight = height;

		maxMessageLength = maxMsgLen;
		this.mask = mask;

	}


	private String message = new String();
	private int drawIndex;
	private int over = -1;
	private int startX, startY;
	private float displayTransparency;
	private float counter;
	private int keyWidth, keyHeight;
	private int hSpace, vSpace;
	/**
	 * Count of filled slots in areas; every loop over the keys stops here rather than at
	 * areas.length.
	 */
	public int totalNumberOfKeys;

	private Input input;
	private InputListener inputListener;

	/**
	 * Set true by ENTER, GO and EXIT clicks; only the owner can clear it.
	 */
	public boolean exitStatus = false;


	/**
	 * One-shot shift: a SHIFT click flips it, and the next typed key turns it back off.
	 */
	private boolean upperCase = false;
	private int maxMessageLength;

	private boolean mask;

	private Font font;
	private Font smallFont,startFont;
	private TrueTypeFont smallTypeFont;
	private Image standardKey, largeKey;

	private String[] keys;
	private String[] alphaKeys;

	/**
	 * Buttons in layout order; switchKeys fills slots 0 to totalNumberOfKeys - 1 and needs the
	 * array to be large enough for every key the layout makes.
	 */
	private KeyboardButton[] areas;
	


	/**
	 * Must run before render, update or mouseClicked, because those read the key array built at
	 * the end. Every call adds another input listener; the owner passes the clicks to mouseClicked.
	 */
	public void init(GameContainer container)
			throws SlickException {

		input = container.getInput();

		
		input.addListener(new InputListener() {
			public void inputStarted() {
			}

			public boolean isAcceptingInput() {
				return true;
			}

			public void setInput(Input input) {
			}

			public void keyPressed(int key, char c) {
			}

			public void keyReleased(int key, char c) {
			}

			public void mouseWheelMoved(int change) {
			}

			public void controllerLeftPressed(int controller) {
			}

			public void controllerLeftReleased(int controller) {
			}

			public void controllerRightPressed(int controller) {
			}

			public void controllerRightReleased(int controller) {
			}

			public void controllerUpPressed(int controller) {
			}

			public void controllerUpReleased(int controller) {
			}

			public void controllerDownPressed(int controller) {
			}

			public void controllerDownReleased(int controller) {
			}

			public void controllerButtonPressed(int controller, int button) {
			}

			public void controllerButtonReleased(int controller, int button) {
			}

			@Override
			public void mouseClicked(int button, int x, int y, int clickCount) {
			}

			@Override
			public void mouseMoved(int oldx, int oldy, int newx, int newy) {
			}

			@Override
			public void mouseDragged(int oldx, int oldy, int newx, int newy) {
			}

			@Override
			public void mouseReleased(int button, int x, int y) {
			}
		});

		
		try {
			// If reading the font fails, only a message is printed and startFont keeps its earlier
			// value, null on a first call, so the deriveFont call below then throws
			// NullPointerException.
			startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/Shout.ttf")));

		} catch (IOException e) {
			System.err.println("Caughtit IOException dumbass: " + e.getMessage());
		} catch (FontFormatException e) {
			System.err.println("Caught FontFormatException: " + e.getMessage());
		}

		smallFont = startFont.deriveFont(Font.PLAIN, 26f);
		// Anti-aliased TrueTypeFont used for every key label in render.
		smallTypeFont = new TrueTypeFont(smallFont, true);


		int xPos = startX;
		int yPos = startY;

		int xLen = 0;
		int yLen = 0;
		
		// Tokens for switchKeys: a double-width BSP row, then rows 7 8 9, 4 5 6 and 1 2 3, then a
		// double-width 0, giving eleven buttons; [EK] ends the scan.
		alphaKeys = new String[] { "[LK]", "BSP", "[NL]", "7", "8", "9",
				"[NL]", "4", "5", "6", "[NL]", "1", "2", "3",
				"[NL]", "[LK]", "0", "[EK]"
				};
		
		// Sized exactly for the eleven buttons that alphaKeys produces; a layout with more keys
		// would overrun it.
		areas = new KeyboardButton[11];

		
		// Both button images are set here, before switchKeys, which hands them to every
		// KeyboardButton it creates.
		standardKey = new Image("data/images/blackButtonSm.png");
		largeKey = new Image("data/images/blackButtonLg.png");


		switchKeys(alphaKeys);
	}

	public void render(GameContainer container, Graphics graphics) throws SlickException {

		// Every key's tint, whether toggled, GO or plain, has its alpha scaled by
		// displayTransparency, so 0.5 draws all keys half transparent.
		for (drawIndex = 0; drawIndex < totalNumberOfKeys; drawIndex++) {
			Color c;
			// shaded if toggled
			if (areas[drawIndex].getToggleState()) {
				c = new Color(1.0f, .5f, 1.0f,
						1.0f * displayTransparency);
			} else if (areas[drawIndex].getLetter().equalsIgnoreCase("GO")) {
				c = new Color(.5f, .5f, 1f, 1.0f
						* displayTransparency);
			} else {
				c = new Color(1.0f, 1.0f, 1.0f,
						1.0f * displayTransparency);
			}

			// draw the key image
			areas[drawIndex].getImage().draw(areas[drawIndex].getX(),
					areas[drawIndex].getY(), areas[drawIndex].getWidth(),
					areas[drawIndex].getHeight(), c);

			// Gray rounded border with a 4-pixel corner radius, drawn over the key image.
			graphics.setColor(Color.gray);
			graphics.drawRoundRect(areas[drawIndex].getX(), areas[drawIndex]
					.getY(), areas[drawIndex].getWidth(), areas[drawIndex]
							.getHeight(), 4);

			String s = new String(areas[drawIndex].getLetter());

			// Without shift, labels are shown lowercase except the named command keys; digit
			// labels look the same either way.
			if (!upperCase) {

				if (!s.equalsIgnoreCase("EXIT")
						&& !s.equalsIgnoreCase("CLEAR")
						&& !s.equalsIgnoreCase("BSP")
						&& !s.equalsIgnoreCase("ENTER")
						&& !s.equalsIgnoreCase("SPACE")
						&& !s.equalsIgnoreCase("SHIFT")
						&& !s.equalsIgnoreCase("GO")
						&& !s.equalsIgnoreCase("DEL")) {
					s = s.toLowerCase();
				}
			}

			// Draw keyboard button letter
			
			smallTypeFont.drawString(areas[drawIndex].getX()+areas[drawIndex].getWidth()/2-smallTypeFont.getWidth(s)/2-1,areas[drawIndex].getY()+areas[drawIndex].getHeight()/2-smallTypeFont.getHeight(s)/2-1,s,Color.black);
			// Label centred on the key: x = keyX + width/2 - textWidth/2, so a 90-wide key at x
			// 100 with a 14-wide label draws at 138. The black copy one pixel up and left, drawn
			// just before, gives this white text a shadow.
			smallTypeFont.drawString(areas[drawIndex].getX()+areas[drawIndex].getWidth()/2-smallTypeFont.getWidth(s)/2,areas[drawIndex].getY()+areas[drawIndex].getHeight()/2-smallTypeFont.getHeight(s)/2,s,Color.white);

		}

	}

	public void update(GameContainer container,int delta) {
		
		// Only keys whose clicked state was set by mouseClicked get the frame delta passed to
		// their own update.
		for (int j = 0; j < totalNumberOfKeys; j++) {
			if (areas[j].getClickedState())
				areas[j].update(delta);
		}

		// Grows by 0.01 per millisecond and wraps to 0 once above 100, so one cycle takes a little
		// over 10000 ms of delta.
		if (counter <= 100)
			counter += 0.01f * delta;
		else
			counter = 0f;
	}

	public void mouseClicked(int button, int x, int y) {

		// Every key is tested, not only the first hit, and only button 0, Slick's left mouse
		// button, counts.
		for (int i = 0; i < totalNumberOfKeys; i++) {
			if (button == 0 && areas[i].contains(x, y)) {

				// BSP and DEL remove the last character; on an empty message nothing changes.
				if (areas[i].getLetter().equalsIgnoreCase("BSP") || areas[i].getLetter().equalsIgnoreCase("DEL")) {
					areas[i].setClickedState(true);
					if (message.length() > 0)
						message = message.substring(0, message.length() - 1);
				}

				else if (areas[i].getLetter().equalsIgnoreCase("SHIFT")) {
					// SHIFT returns before the length check; it toggles the key's shading and
					// flips case for the next typed key.
					areas[i].setClickedState(true);
					areas[i].toggle();
					upperCase = !upperCase;
					return;
				} else if (areas[i].getLetter().equalsIgnoreCase("ENTER")) {
					// ENTER and GO return at once, so the message and the length check are left
					// alone.
					exitStatus = true;
					return;
				} else if (areas[i].getLetter().equalsIgnoreCase("GO")) {
					exitStatus = true;
					return;
				} else if (areas[i].getLetter().equalsIgnoreCase("SPACE")) {
					// Adds a space only after a non-space character: "12" becomes "12 ", while ""
					// and "12 " stay as they are.
					if (message.length() > 0) {
						if (!(message.substring(message.length()-1, message.length())).contentEquals(" "))
							message = message + " ";
					}
					areas[i].setClickedState(true);
				} else if (areas[i].getLetter().equalsIgnoreCase("CLEAR")) {
					message = "";
					areas[i].setClickedState(true);
				} else if (areas[i].getLetter().equalsIgnoreCase("EXIT")) {
					// EXIT does not return, so the loop and the length check still run after it.
					exitStatus = true;
				} else if (areas[i].getLetter().equalsIgnoreCase("?123")
						|| areas[i].getLetter().equalsIgnoreCase("ABC")) {
				} else {
					// Any other label is typed; without shift it is lowercased, and with shift the
					// one key keeps its case and shift switches off, so SHIFT, A, B gives "Ab".
					String s = new String(areas[i].getLetter());
					if (!upperCase)
						s = s.toLowerCase();

					message += s;
					areas[i].setClickedState(true);

					if (upperCase)
						upperCase = !upperCase;

				}

				// Cuts overlong text back to the limit: with a limit of 4, "1234" plus "5" becomes
				// "1234" again. A negative limit makes substring throw.
				if (message.length() > maxMessageLength)
					message = message.substring(0, maxMessageLength);
			}
		}

	}

	public void clearMessage() {
		message = "";
	}

	public void setLowerCase() {
		upperCase = false;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Turns shift off and clears every key's toggle shading; message and exitStatus are kept.
	 */
	public void reset() {
		upperCase = false;
		for (int j = 0; j < totalNumberOfKeys; j++) {
			areas[j].setToggleStateOff();
		}
	}

	public void setMessage(String msg) {
		message = msg;
	}

	public void setMaxMessageLength(int length) {
		maxMessageLength = length;
	}

	/**
	 * Places buttons from (startX, startY) while reading tokens left to right: [LK] and [SH] make
	 * the next token a double-width key, [GK] double width and height, [SK] five wide with no gap
	 * after it, [BK] and [HK] leave a full or half key of blank space, [NL] starts a new row and
	 * [EK] stops. Any other token is a standard key, and a marker that takes a label must be
	 * followed by one.
	 */
	private void switchKeys(String[] keys) {
		totalNumberOfKeys = 0;
		int i = 0;
		int xPos = startX, yPos = startY;
		i = 0;
		while (i < keys.length) {

			if (keys[i].equalsIgnoreCase("[LK]")) {
				i++;
				// With keyWidth 40 and hSpace 5 from startX 10, this key spans 10 to 90 and the
				// next one starts at 95.
				areas[totalNumberOfKeys] = new KeyboardButton(
						largeKey, keys[i], xPos, yPos, keyWidth*2,
						keyHeight);
				xPos += areas[totalNumberOfKeys].getWidth() + hSpace;
				i++;
				totalNumberOfKeys++;
			}

			else if (keys[i].equalsIgnoreCase("[NL]")) {
				// Next row drops by one key height plus vSpace and goes back to the left edge.
				yPos += keyHeight + vSpace;
				xPos = startX;
				i++;
			}

			else if (keys[i].equalsIgnoreCase("[BK]")) {
				xPos += keyWidth + hSpace;
				i++;
			}

			else if (keys[i].equalsIgnoreCase("[HK]")) {
				// xPos is an int, so the compound add truncates: keyWidth 45 and hSpace 4 add
				// 24.5, moving xPos by 24.
				xPos += keyWidth * 0.5 + hSpace * 0.5;
				i++;
			}

			else if (keys[i].equalsIgnoreCase("[SK]")) {
				i++;
				areas[totalNumberOfKeys] = new KeyboardButton(
						largeKey, keys[i], xPos, yPos, keyWidth*5,
						keyHeight);
				xPos += keyWidth*5;
				i++;
				totalNumberOfKeys++;
			}

			else if (keys[i].equalsIgnoreCase("[GK]")) {
				i++;
				areas[totalNumberOfKeys] = new KeyboardButton(
						largeKey, keys[i], xPos, yPos, keyWidth*2,
						keyHeight*2);
				xPos += areas[totalNumberOfKeys].getWidth() + hSpace;
				i++;
				totalNumberOfKeys++;
			}

			else if (keys[i].equalsIgnoreCase("[EK]")) {
				i++;
				break;
			}

			else if (keys[i].equalsIgnoreCase("[SH]")) {
				i++;
				areas[totalNumberOfKeys] = new KeyboardButton(
						largeKey, keys[i], xPos, yPos, keyWidth*2,
						keyHeight);
				xPos += areas[totalNumberOfKeys].getWidth() + hSpace;
				i++;
				totalNumberOfKeys++;
			}

			else {
				areas[totalNumberOfKeys] = new KeyboardButton(
						standardKey, keys[i], xPos, yPos, keyWidth,
						keyHeight);
				xPos += keyWidth + hSpace;
				i++;
				totalNumberOfKeys++;
			}
		}
	}

}
