package QuameTo.Core.Utils;

import org.newdawn.slick.Image;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;

/**
 * The button class that is used by the OnScreenKeyboard. This class gives info that is used
 * to animate the keyboard and its keys. All buttons are created from images.
 */
public class KeyboardButton {

	private int buttonX; // The x position of the button.
	private int buttonY; // The y position of the button.
	private int buttonHeight; // The height of the button.
	private int buttonWidth; // The width of the button.
	private Image buttonImage; // The image of this button.
	private boolean wasClicked; // Determines if this button was clicked so it can be animated briefly.
	private boolean toggleState = false; // Determines if this button is toggled or not.
	private int timer; // A timer for animating the push and release of the button.
	private boolean grow; // Boolean for determining if the button should grow or shrink.
	private int originalW; // The original width of the button.
	private int originalH; // The original height of the button.
	private String keyLetter; // The letter associated with the button, if any.
	private int buffer = 5; // A buffer for this button.

	/**
	 * Constructor for an input button. When constructed, the button is initialized
	 * to be ready to use and be rendered properly.
	 * @param buttonImage - The button's graphic.
	 * @param keyLetter - The letter associated (if any) with this button.
	 * @param buttonX - The x position of this button.
	 * @param buttonY - The y position of this button.
	 * @param originalW - The startW (int) of the button.
	 * @param originalH - The startH (int) of the button.
	 */
	public KeyboardButton(Image buttonImage, String keyLetter, int buttonX, int buttonY, int originalW, int originalH){
		this.buttonX = buttonX;
		this.buttonY = buttonY;
		this.originalW = originalW;
		this.originalH = originalH;
		this.buttonHeight = originalH;
		this.buttonWidth = originalW;
		this.buttonImage = buttonImage;
		this.wasClicked = false;
		this.timer = 0;
		this.grow = true;
		this.keyLetter = keyLetter;
		// The hit area is fixed here. setX, setY and the size changes from update() never move or
		// resize it, so contains() always tests the rectangle given to the constructor.
		this.area = new Rectangle(buttonX, buttonY, originalW, originalH);
	}

	/**
	 * Methods for getting the startX, startY, startW, and startH of this button, the image and letter.
	 */
	public int getX(){return buttonX;}
	public int getY(){return buttonY;}
	public void setX(int x){buttonX = x;}
	public void setY(int y){buttonY = y;}
	public int getHeight(){return buttonHeight;}
	public int getWidth(){return buttonWidth;}
	public void setHeight(int h){buttonHeight = h;}
	public void setWidth(int w){buttonWidth = w;}
	public void setImage(Image buttonImage){this.buttonImage = buttonImage;}
	public Image getImage(){return buttonImage;}
	public String getLetter(){return keyLetter;}
	public boolean getClickedState(){return wasClicked;}

	/**
	 * Sets the clicked state and resets the animation to the original size.
	 */
	public void setClickedState(boolean b){
		// Restarting from full size means a key clicked again mid-animation begins a fresh press
		// instead of continuing from its shrunken size.
		wasClicked = b; 
		timer = 0;
		buttonWidth = originalW;
		buttonHeight = originalH;
	}

	/**
	 * Updates for this button so that the button can be animated.
	 * @param deltaTime - Time since last update.
	 */
	public void update(int deltaTime){
		// The animation counts update calls and ignores deltaTime, so it lasts six frames at any
		// frame rate. With a 40x40 key, calls 1-3 shrink it to 38, 36 and 34, calls 4-5 grow it to
		// 36 and 38, and call 6 grows it to 40 and ends the click.
		timer++;
		if(timer <= 3){
			buttonWidth = buttonWidth - 2;
			buttonHeight = buttonHeight - 2;
		} else {
			buttonWidth = buttonWidth + 2;
			buttonHeight = buttonHeight + 2;
		}
		// Restoring the original size here also undoes any setWidth or setHeight made during the
		// animation.
		if(timer >= 6){
			wasClicked = false;
			grow = true;
			timer = 0;
			buttonWidth = originalW;
			buttonHeight = originalH;
		}
	}

	/**
	 * Bools for this button, specific to the toggle state of this button
	 */
	public void toggle(){toggleState = !toggleState;}
	public boolean getToggleState(){return toggleState;}
	public void setToggleStateOff(){toggleState = false;}

	private Shape area; // The hit detection area for this button.

	/**
	 * Determines if the button was clicked.
	 */
	public boolean contains(int x, int y){
		if(area.contains(x, y)){
			return true;
		} else {
			return false;
		}
	}

}
