/*
 * Shows a kiosk help dialog: a translucent overlay, a boxed title, a fixed two-line note about the
 * countdown, caller-supplied text lines and an OK button. init must run before render or update,
 * since it loads the fonts and builds the button they use. The owner supplies text through
 * setHelpMessage and uses setBoxIsActive and isActive to decide when to show the box. update turns
 * a left click into either closing the box or restarting the kiosk timeout.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.Utils.Button;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.StateBasedGame;

public class HelpBoxPopup {


  private int boxX;
  private int boxY;
  private int boxW;
  private int boxH;
  
  /**
   * On an 800x600 screen the box leaves 50px at each side (50+700+50=800) and fills from y=20 to
   * the bottom edge (20+580=600).
   */
  public HelpBoxPopup(){
    
    boxX = 50;
    boxY = 20;
    boxW = 700;
    boxH = 580;
    
  }
  
  private String title = "";
  private ArrayList<String> paragraph = new ArrayList<>();
  
  
  private String newArtist;
  private String newTitle;
  private String newCDID;
  
  private String queuedArtist;
  private String queuedTitle;
  private String queuedCDID;
  
  
  private Image okBoxImage;

  // GUI Elements
  private static Font startFont;
  private static Font messageFont;
  private static Font baseFont;
  private static Font baseFontLarge;
  private static Font songFont;

  private TrueTypeFont trueTypeFont;
  private TrueTypeFont ttfLarge;
  private TrueTypeFont ttfSmall;
  private TrueTypeFont songTTF;
  private TrueTypeFont songSmallTTF;

  private Input input;
  private StateBasedGame game;
  
  private Image okButtonImage;
  private Button okButton;
  
  private String csString = "HELP"; 
  
  private String note1 = "Note: At any time, on any screen, you can tap on the countdown";
  private String note2 = "time to restart the clock and get more time to complete any task.";
  
  
  public boolean exitStatus = false;
  private boolean boxIsActive = false;
  /**
   * Used only as render's loop counter and set back to 0 at the start of each frame.
   */
  private int paragraphIndex = 0;

  public void init(GameContainer container, StateBasedGame game) throws SlickException {
    LoadingList.setDeferredLoading(true);
    this.game = game; 

    input = container.getInput();


    // Load fonts
    try {
      // The font fields are static, so each call to init replaces the fonts for every instance.
      startFont = Font.createFont(Font.TRUETYPE_FONT,
          new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/DEJAVU.TTF")));
      messageFont = Font.createFont(Font.TRUETYPE_FONT,
          new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/Shout.ttf")));
      songFont = Font.createFont(Font.TRUETYPE_FONT,
          new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));

    } catch (IOException caughtit) {
      System.err.println("Caughtit IOException: " + caughtit.getMessage());
    } catch (FontFormatException e) {
      System.err.println("Caught FontFormatException: " + e.getMessage());
    }

    baseFont = startFont.deriveFont(Font.BOLD, 14.0f);
    baseFontLarge = startFont.deriveFont(Font.BOLD, 30.0f);

    trueTypeFont = new TrueTypeFont(baseFont, true);
    ttfLarge = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 26.0f), true);
    ttfSmall = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 12.0f), true);

    songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 22.0f), true);
    songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 18.0f), true);
    // Images
    okButtonImage = new Image("data/images/go.png");

    int y = boxY + 250;
    int x = 50;
    // x is 50+350-75=325, so the 125px button spans 325 to 450; y is fixed at 510, keeping its
    // 50px height within the box's bottom edge at 600.
    okButton  = new Button(okButtonImage, boxX + boxW/2 - 75, 510, 125,50);
    
    
  }

  

  public void render(GameContainer container, Graphics graphics) throws SlickException {
    // A 40% alpha white fill over the whole screen washes out whatever was drawn beneath before
    // the box goes on top.
    graphics.setColor(new Color(1,1,1,0.4f)); 
    graphics.fillRect(0, 0, 800, 600); // Voila! Transparency!    
    Globals.popupBackgroundImage.draw(boxX, boxY, boxW, boxH);

 
    // Centred on the box's midline at x=400 by subtracting half the rendered width of the title.
    ttfLarge.drawString(boxX + boxW/2 - ttfLarge.getWidth(title) / 2, boxY + 55, title, Color.yellow);
    ttfSmall.drawString(boxX + 70, boxY + 100, note1, Color.orange);
    ttfSmall.drawString(boxX + 70, boxY + 115, note2, Color.orange);


    for (paragraphIndex = 0; paragraphIndex < paragraph.size(); paragraphIndex++) {
      // Each line is centred on its own width and the lines sit 25px apart from y=180; the third
      // line (index 2), for example, lands at 20+160+50=230.
      ttfSmall.drawString(boxX + boxW/2 - ttfSmall.getWidth(paragraph.get(paragraphIndex))/2, boxY + 160 + paragraphIndex * 25, paragraph.get(paragraphIndex), Color.white);
    }
  

    okButton.getImage().draw( okButton.getX(),  okButton.getY(),  okButton.getWidth(),  okButton.getHeight());
    
    
    // The black "OK" is drawn 2px right of and 2px above the yellow one, which is drawn over it to
    // give a shadow.
    ttfLarge.drawString(okButton.getX() + okButton.getWidth()/2 - ttfLarge.getWidth("OK")/2 + 2, okButton.getY() + okButton.getHeight()/2 - 12, "OK", Color.black);
    ttfLarge.drawString(okButton.getX() + okButton.getWidth()/2 - ttfLarge.getWidth("OK")/2, okButton.getY() + okButton.getHeight()/2 - 10, "OK", Color.yellow);
    
      }

  public void update(GameContainer container, int delta) {

    // Slick reports a press only once, so a held button is not handled again on later frames.
    if (input.isMousePressed(0)) {
      mouseClicked(0, input.getMouseX(), input.getMouseY());
    }
  }

  /**
   * update always passes button 0. A click on OK hides the box and restarts the timeout with 30;
   * any other click restarts it with 60, so reading the help keeps the kiosk from timing out.
   */
  private void mouseClicked(int button, int mouseX, int mouseY) {

      // HANDLE OK BUTTON - really just "hide the dialog box"
      if (button == 0 && okButton.contains(mouseX, mouseY)) {
        Kiosk.restartTimeoutTimer(30);
        this.setBoxIsActive(false);
        
    // Handle any other clicks - reset timer
      } else {
            Kiosk.restartTimeoutTimer(60);
      }

  }

  
  
  public boolean isActive() {
    return boxIsActive;
   }
  
  public void setBoxIsActive(boolean boxIsActive) {
    this.boxIsActive = boxIsActive;
  }

  
  /**
   * Only hides the box; the title and lines stay until the next setHelpMessage.
   */
  public void reset() {
   
    boxIsActive = false;
    
  }


  public void setHelpMessage(String title, ArrayList<String> paragraph) {

    // The caller's list is kept by reference, so later changes to it show up on the next render.
    this.paragraph = paragraph;
    this.title = title;
    
  }



}
