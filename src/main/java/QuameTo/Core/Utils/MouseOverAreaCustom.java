package QuameTo.Core.Utils;

import java.util.ArrayList;
import java.util.List;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.Sound;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;
import org.newdawn.slick.gui.AbstractComponent;
import org.newdawn.slick.gui.ComponentListener;
import org.newdawn.slick.gui.GUIContext;

/**
 * A clickable image area. The image is split vertically into three parts, one per state,
 * and drawn at the stored position and size.
 */
public class MouseOverAreaCustom extends AbstractComponent {
	
	/** Normal button state */
	private static final int NORMAL = 1;
	/** State of the mouse, button currently pressed */
	private static final int MOUSE_DOWN = 2;
	/** State of the mouse, cursor over the button */
	private static final int MOUSE_OVER = 3;
	
	/** The image used when no action takes place */
	private Image originalImage;
	/** The image to use when the mouse is over the image */
	private Image mouseOverImage;
	/** The image to use when the mouse is pressed */
	private Image mouseDownImage;
	/** The colour to use when no image is available and no action is taking place */
	private Color normalColor = Color.white;
	
	/** The colour to use when no image is available and the mouse is over */
	private Color mouseOverColor = Color.white;
	/** The colour to use when no image is available and the mouse is down */
	private Color mouseDownColor = Color.white;
	
	/** The sound to play when the mouse is over */
	private Sound mouseOverSound;
	/** The sound to play when the button is clicked */
	private Sound mouseDownSound;
	
	/** The shape marked as the mouse over when set */
	private Shape area;
	/** The current image being rendered */
	private Image currentImage;
	/** The current colour to be rendered */
	private Color currentColor;
	
	/** The flag recording the "over" state */
	private boolean over;
	/** The flag recording the "mouse down" state */
	private boolean mouseDown;
	/** The current state of the mouse */
	private int state = NORMAL;
	/** the flag to say that the mouse is released */
	private boolean mouseUp;
	
	/** The x position of the component */
	private int startX;
	/** The y position of the component */
	private int startY;
	/** The renderable width of this component */
	private int startW;
	/** The renderable height of this component */
	private int startH;
	/** The current state of this object (either normal, down, and/or over). */
	private int currentState;
	/** The min state for this component. Configurable if needed. */
	private int minState = NORMAL;
	/** The max state for this component. Configurable if needed. */
	private int maxState = MOUSE_OVER;
	private int buffer = 5;

	/**
	 * Create a new mouse over area
	 * 
	 * @param container The container displaying the area
	 * @param image The image to display
	 * @param x The x location to render the image at
	 * @param y The y location to render the image at
	 * @param listener The listener to notify when this is clicked
	 */
	public MouseOverAreaCustom(GUIContext container, Image image,
			int x, int y, ComponentListener listener) {
		// The image must not be null. Its own size becomes the drawn and clickable size.
		this(container, image, x, y, image.getWidth(), image.getHeight());
		
		addListener(listener);
	}
	
	/**
	 * Create a new mouse over area
	 * 
	 * @param container The container displaying the area
	 * @param image The image to display
	 * @param x The x location to render the image at
	 * @param y The y location to render the image at
	 */
	public MouseOverAreaCustom(GUIContext container, Image image,
			int x, int y) {
		this(container, image, x, y, image.getWidth(), image.getHeight());
	}

	/**
	 * Create a new mouse over area
	 * 
	 * @param container The container displaying the area
	 * @param image The image to display
	 * @param x The x location to render the image at
	 * @param y The y location to render the image at
	 * @param width The width to render the image at
	 * @param height The height to render the image at
	 * @param listener The listener to notify when this is clicked
	 */
	public MouseOverAreaCustom(GUIContext container, Image image,
			int x, int y,
			int width, int height, ComponentListener listener) {
		this(container, image, x, y, width, height);
		
		addListener(listener);
	}

	/**
	 * Create a new mouse over area
	 * 
	 * @param container The container displaying the area
	 * @param image The image to display
	 * @param x The x location to render the image at
	 * @param y The y location to render the image at
	 * @param startW The width to render the image at
	 * @param startH The height to render the image at
	 */
	public MouseOverAreaCustom(GUIContext container, Image image,
			int x, int y,
			int startW, int startH) {
		// render() draws at startX, startY, startW and startH, which only this constructor and
		// setLocation set. The Shape constructor alone leaves them at 0.
		this(container, image, new Rectangle(x, y, startW, startH));
		this.startW = startW;
		this.startH = startH;
		this.startX = x;
		this.startY = y;
	}
	
	/**
	 * Create a new mouse over area
	 * 
	 * @param container The container displaying the area
	 * @param originalImage The image to display
	 * @param area The area that is reactive to mouse over
	 */
	public MouseOverAreaCustom(GUIContext container, Image originalImage, Shape area) {
		super(container);
		this.area = area;
		this.originalImage = originalImage;
		this.currentImage = originalImage;
		// All three state images start as the same image. setState below cuts the shown band out
		// of it.
		this.mouseOverImage = originalImage;
		this.mouseDownImage = originalImage;
		this.currentColor = normalColor;

		state = NORMAL;
		
		Input input = container.getInput();
		// Reading the mouse now lets a component created under a held left button notify listeners
		// on the first update() without waiting for a new event.
		over = (this.area.contains(input.getMouseX(), input.getMouseY()));
		mouseDown = input.isMouseButtonDown(0);
		// currentImage is replaced by the top band of originalImage, so originalImage must not be
		// null here.
		setState(NORMAL);
	}
	
	/**
	 * Moves both the hit area and the drawing position. The size stays as it was.
	 */
	public void setLocation(int x, int y) {
		if (area != null) {
			area.setLocation(x, y);
		}
		this.startX = x;
		this.startY = y;
	}

	/**
	 * Position and size are read from the hit area, not from startX, startY, startW and startH.
	 */
	public int getX() {
		return (int) area.getX();
	}
	
	public int getY() {
		return (int) area.getY();
	}
	
	public void render(GUIContext container, Graphics g) {
		if (currentImage != null) {
			currentImage.draw(startX, startY, startW, startH);
		} else {
			g.setColor(currentColor);
			g.fill(area);
		}
	}

	/**
	 * Listeners fire once per update() while the pointer is over the area with the left button
	 * down. mouseDown is then cleared, so a held button fires only once until the next press
	 * event.
	 */
	public void update() {
		if (over) {
			if (mouseDown) {
				notifyListeners();
			}
		}
		mouseDown = false;
		state = NORMAL;
	}
	
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		over = area.contains(newx, newy);
	}
	
	public void mousePressed(int button, int x, int y) {
		over = area.contains(x, y);
		// Only the left button (0) changes mouseDown. Other buttons still update over.
		if (button == 0) {
			mouseDown = true;
		}
	}
	
	public void mouseReleased(int button, int x, int y) {
		over = area.contains(x, y);
		if (button == 0) {
			mouseDown = false;
		}
	}

	public int getHeight() {
		return (int) (area.getMaxY() - area.getY());
	}

	public int getWidth() {
		return (int) (area.getMaxX() - area.getX());
	}

	/**
	 * The state is clamped to minState..maxState, then one of maxState equal horizontal bands is
	 * cut from the image: 1 is the top band, 2 the middle, 3 the bottom. For a 90-pixel-tall image
	 * the bands start at y 0, 30 and 60, each 30 tall. Integer division drops the remainder: a
	 * 100-pixel image gives bands of 33 at 0, 33 and 66, leaving the last row unused.
	 */
	public void setState(int state) {

		currentState = state;
		if (currentState < minState) {
			currentState = minState;
		}
		if (currentState > maxState) {
			currentState = maxState;
		}
		switch (currentState) {
		case 1:
			this.currentImage = originalImage.getSubImage(0, 0, originalImage.getWidth(),
					originalImage.getHeight() * (NORMAL) / maxState);
			break;
		case 2:
			this.currentImage = originalImage.getSubImage(0, originalImage.getHeight()
					* (NORMAL) / maxState,
					originalImage.getWidth(), originalImage.getHeight()
							* (NORMAL) / maxState);
			break;
		case 3:
			this.currentImage = originalImage.getSubImage(0, originalImage.getHeight()
					* (MOUSE_DOWN) / maxState,
					originalImage.getWidth(), originalImage.getHeight()
							* (NORMAL) / maxState);
			break;
		}
	}
	
	public int getState() {
		return currentState;
	}

	public boolean contains(int x, int y){
		if(area.contains(x, y)){
			return true;
		} else {
			return false;
		}
	}

	/** The listeners to be informed of events */
	private List<ComponentListener> listeners = new ArrayList<ComponentListener>();
	
	/**
	 * Add a listener to this button
	 * 
	 * @param listener The listener to be informed when the button is pushed
	 */
	public void addListener(ComponentListener listener) {
		// Null listeners are ignored, so the constructors may be passed a null listener.
		if (listener != null) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Remove a listener from this button
	 * 
	 * @param listener The listener to removed from this button
	 */
	public void removeListener(ComponentListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notify all the listeners that the button has been pushed
	 */
	private void notifyListeners() {
		// A listener must not add or remove listeners from inside componentActivated. Changing the
		// list during this loop throws ConcurrentModificationException.
		for (ComponentListener listener : listeners) {
			listener.componentActivated(this);
		}
	}
	
	/**
	 * Set the normal color
	 * 
	 * @param normalColor Color to use on default
	 */
	public void setNormalColor(Color normalColor) {
		// currentColor took the normal colour at construction, so setting a new normal colour
		// later does not change what render() fills with.
		this.normalColor = normalColor;
	}

	/**
	 * Set the colour override to apply when the mouse is over
	 * 
	 * @param mouseOverColor The mouseOverColor to set.
	 */
	public void setMouseOverColor(Color mouseOverColor) {
		this.mouseOverColor = mouseOverColor;
	}

	/**
	 * Set the colour override to apply when the mouse is down
	 * 
	 * @param mouseDownColor The mouseDownColor to set.
	 */
	public void setMouseDownColor(Color mouseDownColor) {
		this.mouseDownColor = mouseDownColor;
	}
}
