/*
 * Shows a full-screen popup that lists the venue's photo rules before a webcam photo update and
 * offers one Continue button. init must run first because render and update use the fonts, input
 * and button it creates. After that, render draws the popup and update reads left clicks.
 * setBoxIsActive(true) makes the next update skip input, so a click from the frame that opened the
 * popup does not count as a Continue press. Continue starts the shared camera capture if it is not
 * already running and clears the active flag that isActive reports.
 */
package QuameTo;

import QuameTo.Core.Camera.QUPCameraCapture;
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

public class ConfirmChangePicture {

    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;
    
    private int bW;
    private int bH;
    private int bX;
    private int bY;
    
    private int tempoX;
    private int tempoStartX;
    private int tempoY;
    private int tempoLabelX;
    
    private int pitchX;
    private int pitchStartX;
    private int pitchY;
    private int pitchLabelX;
    
    private Song song;
    
    /**
     * Keeps the box bounds as truncated ints and fixes the Continue button at 370 by 40 pixels. bX
     * and bY equal the box's top-left corner, so render places every rule row relative to the top
     * of the box.
     */
    public ConfirmChangePicture(Image boxImage, Rectangle box) {
        
        // save the box dimensions
        boxX = (int)box.getX();
        boxY = (int)box.getY();
        boxW = (int)box.getWidth();
        boxH = (int)box.getHeight();
        
        bW = 370;
        bH = 40;
        
        bX = boxX;
        bY = boxY;
        
        songBoxImage = boxImage;
    }
    
    private String cmsg1 = "Please note venue rules";
    private String cmsg2 = "regarding photos:";
    private String rule1 = "Your photo must show your";
    private String rule2 = "face entirely and clearly.";
    private String rule3 = "If your photo is not clear,";
    private String rule4 = "this account will be deleted";
    private String rule5 = "and all songs / credits";
    private String rule6 = "will be forefited.";
    private String rule7 = "Anyone caught using multiple";
    private String rule8 = "account will have all accounts";
    private String rule9 = "deleted and all songs / credits";
    private String rule10 = "will be forefited.";
    
    private String artist;
    private String title;
    private String cdid;
    
    private Image songBoxImage;
    
    private static Font startFont;
    private static Font messageFont;
    private static Font baseFont;
    private static Font baseFontLarge;
    private static Font songFont;
    
    private TrueTypeFont trueTypeFont;
    private TrueTypeFont ttfLarge;
    private TrueTypeFont ttfMed;
    private TrueTypeFont ttfSmall;
    private TrueTypeFont songTTF;
    private TrueTypeFont songSmallTTF;

    private Input input;
    private StateBasedGame game;
    
    private Button continueButton;
    
    private Image chooseButtonImage;
    
    private String continueString = "CONTINUE";
    private String titleString = "UPDATE PHOTO";
    
    public boolean exitStatus = false;
    
    private boolean boxIsActive = false;
    
    // this prevents the first frame from submitting a false
    // mouse click.
    private boolean ignoreFirstFrame = false;
    
    ServerComm SC = new ServerComm();
    
    Song toReplace = new Song();
    
    /**
     * Reads the font files from the classpath on every call. IOException and FontFormatException
     * are printed to standard error and not rethrown, so the deriveFont calls below use whatever
     * the font fields hold at that point.
     */
    @SuppressWarnings("deprecation")
    public void init(GameContainer container, StateBasedGame game) throws SlickException {
        
        // defer resource loading

        LoadingList.setDeferredLoading(true);
        // Deferred loading is a static Slick setting, so it stays switched on after this method
        // returns.
        this.game = game;
        
        input = container.getInput();
        
        int buttY;
        
        try {
            startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            messageFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/Shout.ttf")));
            songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            
        } catch (IOException e) {
            System.err.println("Caughtit IOException: " + e.getMessage());
        } catch (FontFormatException ffe) {
            System.err.println("Caught FontFormatException: " + ffe.getMessage());
        }
        
        // The bold 14pt DejaVu face feeds trueTypeFont. The Shout face is derived at 26, 18 and 14
        // points, for the title, the rule rows and the button label.
        baseFont = startFont.deriveFont(Font.BOLD, 14f);
        baseFontLarge = startFont.deriveFont(Font.BOLD, 30f);
        trueTypeFont = new TrueTypeFont(baseFont,true);
        ttfLarge = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 26f),true);
        ttfMed = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 18f),true);
        ttfSmall = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 14f),true);
        songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 22f),true);
        songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 18f),true);
        
        chooseButtonImage = new Image("data/images/blackButtonLg.png");
        
        buttY = boxY+250;
        int buttIY = 50;
        // Centres the button on the box but puts it at absolute y 480, whatever boxY is. For
        // example, a box at x 100 with width 600 gives button x 100 + 300 - 185 = 215.
        continueButton = new Button(chooseButtonImage,bX+boxW/2-bW/2,480,bW,bH);
    }
    
    public void render(GameContainer container, Graphics g) throws SlickException {
        // fill the screen with some transparency
        g.setColor(new Color(1f,1f,1f,0.4f));
        g.fillRect(0,0,800,600);
        // Draw the popup background image.
        Globals.popupBackgroundImage.draw(boxX,boxY,boxW,boxH);
        
        // Each text line is centred with x = boxX + boxW/2 - textWidth/2, so its midpoint lines up
        // with the middle of the box.
        ttfLarge.drawString(boxX+(boxW/2)-(ttfLarge.getWidth(titleString)/2),boxY+50,titleString,Color.orange);
        
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(cmsg1)/2),bY+85,cmsg1,Color.yellow);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(cmsg2)/2),bY+105,cmsg2,Color.yellow);
        
        // Rows inside a rule group are 25 pixels apart, and each new group starts 45 pixels below
        // the last row (165 to 210, 285 to 330).
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule1)/2),bY+140,rule1,Color.red);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule2)/2),bY+165,rule2,Color.red);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule3)/2),bY+210,rule3,Color.red);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule4)/2),bY+235,rule4,Color.red);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule5)/2),bY+260,rule5,Color.red);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule6)/2),bY+285,rule6,Color.red);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule7)/2),bY+330,rule7,Color.red);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule8)/2),bY+355,rule8,Color.red);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule9)/2),bY+380,rule9,Color.red);
        ttfMed.drawString(boxX+(boxW/2)-(ttfMed.getWidth(rule10)/2),bY+405,rule10,Color.red);
        
        continueButton.getImage().draw(continueButton.getX(),continueButton.getY(),continueButton.getWidth(),continueButton.getHeight());
        // The label is drawn twice: first a black copy shifted 2 left and 2 down as a shadow, then
        // the cyan copy on top.
        ttfSmall.drawString(continueButton.getX()+(continueButton.getWidth()/2)-(ttfSmall.getWidth(continueString)/2)-2,continueButton.getY()+12,continueString,Color.black);
        ttfSmall.drawString(continueButton.getX()+(continueButton.getWidth()/2)-(ttfSmall.getWidth(continueString)/2),continueButton.getY()+10,continueString,Color.cyan);
        
    }
    
    public void update(GameContainer container, int delta) {
        // trap the display frame after the message window displays
        if(ignoreFirstFrame)
        {
            // Skip the first frame and don't
            // process any updates
            ignoreFirstFrame=false;
            // The skipped frame also skips the kiosk timer reset and click handling, so no button
            // can act on that frame.
            return;
        }
        
        // check for mouse input
        if(input.isMousePressed(Input.MOUSE_LEFT_BUTTON)){
            
            // Make sure that the kiosk restart timer gets reset
            // for every user input.
            Kiosk.restartTimeoutTimer();
            
            // call the mouse clicked function
            mouseClicked(Input.MOUSE_LEFT_BUTTON,input.getMouseX(),input.getMouseY());
            
        }
    }

    /**
     * Only a left click inside the Continue button does anything. Any other click leaves the popup
     * showing.
     */
    private void mouseClicked(int button, int x, int y) 
    {
        
        if(button == Input.MOUSE_LEFT_BUTTON) 
        {            
            
            // check for mouse input
            if(continueButton.contains(x,y))
            {
                // Now that the user clicked the continue button
                // on the warning message, start the webcam capture
                // if it is not already running.
                QUPCameraCapture qcc = Main.qcc;
                
                // qcs is reached through the class on the next line, so it is static and qcc.qcs
                // names the same object. The check stops a second start of a capture that is
                // already running.
                if(!qcc.qcs.isCaptureRunning()){
                    QUPCameraCapture.qcs.startCapture();
                }
                
                // hide the warning msg for updating the webcam picture.
                boxIsActive=false;
            }
        }   
    }
    
    /**
     * The flag is set by setBoxIsActive, cleared by a Continue click, and cleared by reset.
     */
    public boolean isActive() {
        return boxIsActive;
    }

    /**
     * Only showing the box arms the one-frame skip. Passing false hides the box but leaves any
     * skip that is already armed in place.
     */
    public void setBoxIsActive(boolean active) {
        boxIsActive = active;
        
        // Ignore the first frame after the box is shown.
        if(active)
            ignoreFirstFrame = true;
    }
    
    /**
     * Hides the box like setBoxIsActive(false) and leaves ignoreFirstFrame unchanged.
     */
    public void reset() {
        boxIsActive = false;
    }
}
