package QuameTo.Core.Utils;

import org.newdawn.slick.Image;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;

/**
 * Class to create a button with three states. The button defaults to the first state which is
 * not activated. Once hit however, it toggles through a second state of activate ascending and then
 * again becomes descending. Each state needs a different image for the respective state
 */
public class TripleStateButton 
{
	private boolean buttonActive = false; //defaults button to false
	private boolean ascending = true; //assumes ascending order by default
	private boolean wasClicked; //variable check to see if the mouse was clicked over the button
	private Image currentDisplayImage;
	private Image buttonImage; //full image.  The image is a sub image and the draw 
							  //uses the as such.  This holds the full image
	private int originalW, originalH; //keep track of the original width and height
	private int originalX, originalY; //keep track of the original x and y
	private int buttonCurrentX, buttonCurrentY; //button x,y will be changed from original pos
												//when animated
	private int buttonCurrentHeight, buttonCurrentWidth; 
	private int timer; //used for timing and animating the button
	private boolean grow;
	private int buffer = 5;
	private Shape area; //holds original area
		
	/**
	 * Constructor for the button
	 * @param buttonImage
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public TripleStateButton(Image buttonImage, int x, int y, int w, int h)
	{
		/*
		 * Button images are split thirds for inactive, ascending, and descending
		 * so start with the inactive third of the image
		 */
		this.buttonImage = buttonImage;
		// The image is cut into three horizontal bands by integer division. Example: height 90
		// gives bands of 30 at rows 0, 30 and 60; with height 100 the last row is never shown.
		currentDisplayImage = this.buttonImage.getSubImage(0, 0, buttonImage.getWidth(), buttonImage.getHeight()/3);
		
		originalW = w; //set initial w and h
		originalH = h;
		originalX = x; //set initial x and y
		originalY = y;
		buttonCurrentX = x; //initially button x, y is at original position
		buttonCurrentY = y;
		buttonCurrentHeight = h;
		buttonCurrentWidth = w;
		wasClicked = false; //initially button was not clicked.
		timer = 0; //initial timer state
		grow = true; //initially grow on animation
		// The hit area is fixed here; setX, setY and the pulse never move it.
		area = new Rectangle(x, y, w, h);
	}
	
	/**
	 * When clicked, this changes the state of the button.
	 * The first click activates the button and sets it to ascending
	 * under typical use.  Later clicks toggle the the asc/desc
	 * order and change the image accordingly.
	 */
	public void buttonClicked()
	{
		//checks to see if this is the first click
		if(buttonActive == false)
		{
			buttonActive = true; //activates button.
			setClickedState(true); //does animation
			ascending = true; //assumes ascending on first click
		}
		else //button was already active, so toggle the asc/desc state
		{
			ascending = !ascending;
		}
		
		// For active states this also restarts the pulse animation.
		updateButtonImage(); //updates the button image
	}
	
	/**
	 * Returns whether the button is active or not
	 * @return boolean
	 */
	public boolean isButtonActive()
	{
		return buttonActive;
	}
	
	/**
	 * Returns whether the button is ascending or not
	 * @return boolean indicating ascending
	 */
	public boolean isButtonAscending()
	{
		return ascending;
	}
	
	public int getX()
	{
		return buttonCurrentX;
	}
	
	public int getY()
	{
		return buttonCurrentY;
	}
	
	public void setX(int x)
	{
		buttonCurrentX = x;
	}
	
	public void setY(int y)
	{
		buttonCurrentY = y;
	}
	
	public int getHeight()
	{
		return buttonCurrentHeight;
	}
	
	public int getWidth()
	{
		return buttonCurrentWidth;
	}
	
	public void setHeight(int h)
	{
		buttonCurrentHeight = h;
	}
	
	public void setWidth(int w)
	{
		buttonCurrentWidth = w;
	}
	
	public void setImage(Image image)
	{
		// currentDisplayImage keeps the old band until the next state change calls
		// updateButtonImage.
		buttonImage = image;
	}
	
	public Image getImage()
	{
		return currentDisplayImage;
	}
	
	public void setButtonInactive()
	{
		// Resetting to ascending means the next activation always starts ascending.
		buttonActive = false;
		ascending = true;
		updateButtonImage();
	}
	
	public void setButtonActive()
	{
		buttonActive = true;
		ascending = true;
		updateButtonImage();
	}
	
	//updates the button image depending upon whether the button
	//is active or not.  splits the image into thirds for each
	//state
	private void updateButtonImage()
	{
		if(buttonActive == false)
		{
			currentDisplayImage = buttonImage.getSubImage(0, 0, buttonImage.getWidth(), buttonImage.getHeight()/3);
		}
		else if(buttonActive == true && ascending == true)
		{
			currentDisplayImage = buttonImage.getSubImage(0, buttonImage.getHeight()/3, buttonImage.getWidth(), buttonImage.getHeight()/3);
			setClickedState(true);
		}
		else if(buttonActive == true && ascending == false)
		{
			// Band at two thirds; height 90 gives rows 60 to 89.
			currentDisplayImage = buttonImage.getSubImage(0, buttonImage.getHeight()*2/3, buttonImage.getWidth(), buttonImage.getHeight()/3);
			setClickedState(true);
		}
	}
	
	/**
	 * Restarts the pulse from the original size, so an interrupted pulse never leaves the button
	 * enlarged.
	 */
	public void setClickedState(boolean b)
	{
		wasClicked = b;
		timer = 0;
		buttonCurrentWidth = originalW;
		buttonCurrentHeight = originalH;
	}
	
	public boolean getClickedState()
	{
		return wasClicked;
	}
	
	/**
	 * Advances the pulse on every call without checking wasClicked. Ticks 1 to 7 grow by 2, ticks
	 * 8 to 14 shrink by 2, and tick 15 resets. Example: width 100 peaks at 114 on tick 7 and
	 * returns to 100 on tick 14.
	 */
	public void update()
	{
		timer++;
		
		if(timer <= 7)
		{
			buttonCurrentWidth += 2;
			buttonCurrentHeight += 2;
		}
		else
		{
			buttonCurrentWidth -= 2;
			buttonCurrentHeight -= 2;
		}
		
		// Tick 15 first shrinks below the original, then this snaps the size back and clears
		// wasClicked.
		if(timer >= 15)
		{
			wasClicked = false;
			grow = true;
			timer = 0;
			buttonCurrentWidth = originalW;
			buttonCurrentHeight = originalH;
		}
	}
    
    /**
     * Tests the original rectangle, not the current position or pulsed size.
     */
    public boolean contains(int x, int y)
    {
        if(area.contains(x, y))
        {
        	return true;
        }
        
        return false;
    }
}
