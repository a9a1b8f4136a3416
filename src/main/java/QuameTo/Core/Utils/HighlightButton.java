package QuameTo.Core.Utils;

import org.newdawn.slick.Image;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;

/**
 * Two-state image button. The top half of the image is shown while inactive, the bottom half while
 * active. Pressing runs a grow-then-shrink animation.
 */
public class HighlightButton {
    
    private boolean buttonActive = false;
    private boolean wasClicked;
    private Image currentDisplayImage;
    private Image buttonImage;
    private int originalW, originalH, originalX, originalY;
    private int buttonCurrentX, buttonCurrentY, buttonCurrentHeight, buttonCurrentWidth;
    private int timer;
    private boolean grow;
    private int buffer = 5;
    private Shape area;
    
    /**
     * Create a HighlightButton.
     * @param buttonImage - image to be displayed when the button is drawn
     *                      it is important that the image be formated so that the
     *                      unclicked icon is on top, and the clicked icon is on the
     *                      bottom
     * @param originalx =  x coordinate
     * @param originaly =  y coordinate
     * @param originalwidth = width of the button
     * @param originalheight = height of the button
     */
    public HighlightButton(Image buttonImage, int originalx, int originaly, int originalwidth, int originalheight) {
        this.buttonImage = buttonImage;
        // Starts inactive, so the top half is shown. The image must be the two states stacked
        // vertically.
        currentDisplayImage = this.buttonImage.getSubImage(0, 0, buttonImage.getWidth(), buttonImage.getHeight()/2);
        originalW = originalwidth;
        originalH = originalheight;
        originalX = originalx;
        originalY = originaly;
        
        buttonCurrentX = originalx;
        buttonCurrentY = originaly;
        buttonCurrentHeight = originalheight;
        buttonCurrentWidth = originalwidth;
        
        wasClicked = false;
        timer = 0;
        grow = true;
        
        area = new Rectangle(originalx, originaly, originalwidth, originalheight);
  }
  
  /**
   * The first click activates; later clicks leave it active. There is no toggle back here.
   */
  public void buttonClicked() {
        if (this.buttonActive == false) {
            this.buttonActive = true;
            this.setClickedState(true);
        }
        updateButtonImage();
  }
    
  /**
   * 
   * @return - returns buttonActive, true if the button is selected, false
   * if the button is not actively selected.
   */
  public boolean isButtonActive() {
      return buttonActive;
  }
  
  public int getX() {
      return buttonCurrentX;
  }
  
  public int getY() {
      return buttonCurrentY;
  }
  
  public void setX(int x) {
      buttonCurrentX = x;
  }
  
  public void setY(int y) {
      buttonCurrentY = y;
  }
  
  public int getHeight() {
      return buttonCurrentHeight;
  }
  
  public int getWidth() {
      return buttonCurrentWidth;
  }
  
  public void setHeight(int height) {
      buttonCurrentHeight = height;
  }
  
  public void setWidth(int width) {
      buttonCurrentWidth = width;
  }
  
  /**
   * The new image is not shown until updateButtonImage runs, via buttonClicked or setButtonActive.
   */
  public void setImage(Image image) {
      buttonImage = image;
  }
  
  public Image getImage() {
      return currentDisplayImage;
  }
  
  /**
   * Setting it active also restarts the press animation.
   */
  public void setButtonActive(boolean active) {
      if (active == true) {
        buttonActive = true;
      }
      else {
        buttonActive = false;
      }
      updateButtonImage();
  }
  
  private void updateButtonImage() {
      if (!buttonActive) {
          //show first part of the row
          currentDisplayImage = buttonImage.getSubImage(0, 0, buttonImage.getWidth(), buttonImage.getHeight()/2);
      }
      else {
          //show second part of the row
          currentDisplayImage = buttonImage.getSubImage(0, buttonImage.getHeight()/2, buttonImage.getWidth(), buttonImage.getHeight()/2);
          this.setClickedState(true);
      }
  }
  
  public void setClickedState(boolean state) {
      wasClicked = state;
      timer = 0;
      buttonCurrentWidth = originalW;
      buttonCurrentHeight = originalH;
  }
  
  public boolean getClickedState() {
      return wasClicked;
  }
  
  /**
   * Opposite of Button.update: frames 1-7 grow by 2 px, 8-14 shrink, and frame 15 resets. Example:
   * 100x50 peaks at 114x64 on frame 7.
   */
  public void update() {
      timer++;
      if (timer <= 7) {
          buttonCurrentWidth += 2;
          buttonCurrentHeight += 2;
      }
      else {
          buttonCurrentWidth -= 2;
          buttonCurrentHeight -= 2;
      }
      
      if (timer >= 15) {
          wasClicked = false;
          grow = true;
          timer = 0;
          buttonCurrentWidth = originalW;
          buttonCurrentHeight = originalH;          
      }
  }
  
  /**
   * Tests only the constructor's rectangle.
   */
  public boolean contains(int x, int y) {
    if (area.contains(x, y)) {
        return true;
    }
    else {
        return false;
    }
  }
  
}
