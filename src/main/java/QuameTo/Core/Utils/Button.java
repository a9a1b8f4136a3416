/*
 * Models a clickable image button that, after a click, shrinks and then regrows over fifteen
 * update calls before resetting. Hit testing uses the rectangle fixed at construction, so the
 * position and size setters change only what is reported, not where clicks register.
 */
package QuameTo.Core.Utils;

import org.newdawn.slick.Image;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.geom.Shape;

public class Button
{
  private int buttonCurrentX, buttonCurrentY, buttonCurrentHeight, buttonCurrentWidth;
  private Image buttonImage;
  private boolean wasClicked;
  private int timer;
  private boolean grow;
  private int originalW, originalH, originalX, originalY;
  private int buffer = 5;  
  private Shape area;
      
  /**
   * Current and original bounds start equal; the originals are what setImage, setClickedState and
   * update restore to.
   */
  public Button(Image buttonImage, int originalx, int originaly, int originalwidth, int originalheight) {
      originalW = originalwidth;
      originalH = originalheight;
      originalX = originalx;
      originalY = originaly;
      
      buttonCurrentX = originalx;
      buttonCurrentY = originaly;
      buttonCurrentHeight = originalheight;
      buttonCurrentWidth = originalwidth;
      this.buttonImage = buttonImage;
      wasClicked = false;
      timer = 0;
      grow = true;
      
      area = new Rectangle(originalx, originaly, originalwidth, originalheight); 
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
   * The stored image is a copy scaled to the construction size, not the current animated size.
   */
  public void setImage(Image image) {
      buttonImage = image.getScaledCopy(originalW, originalH);
  }
  
  public Image getImage() {
      return buttonImage;
  }
  
  public boolean getClickedState() {
      return wasClicked;
  }
  
  /**
   * Restarts the animation from full size, so a repeat click mid-animation begins a fresh
   * fifteen-step cycle.
   */
  public void setClickedState(boolean state) {
      wasClicked = state;
      timer = 0;
      buttonCurrentWidth = originalW;
      buttonCurrentHeight = originalH;
  }
  
  /**
   * Advances one step whether or not wasClicked is set: steps 1-7 shrink each side by 2 (14
   * smaller at step 7), steps 8-14 regrow it to the original size, and step 15 restores the
   * original size and clears the click.
   */
  public void update() {
      timer++;
      if (timer <= 7) {
          buttonCurrentWidth -= 2;
          buttonCurrentHeight -= 2;
      }
      else {
          buttonCurrentWidth += 2;
          buttonCurrentHeight += 2;
      }
      
      if (timer >= 15) {
          wasClicked = false;
          grow = true;
          timer = 0;
          buttonCurrentWidth = originalW;
          buttonCurrentHeight = originalH;          
      }
  }
  
  public boolean contains(int x, int y) {
    if (area.contains(x, y)) {
        return true;
    }
    else {
        return false;
    }
  }
  
}
