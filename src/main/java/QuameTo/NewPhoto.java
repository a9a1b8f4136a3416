/*
 * Lets a singer view or replace their photo ID from a live camera feed. Tapping the photo
 * rectangle switches to camera mode and opens a ConfirmChangePicture popup. While camera mode is
 * on, each update converts the capture's latest BufferedImage into a Slick Image for drawing.
 * Pressing Take Picture starts a countdown, and when it runs out capturePhoto stores the photo on
 * the singer and slides in the DONE button, which leads to nextPage. Static flags (restart,
 * newUserWelcomeScreen and the popup flags) are shared with other states. The kiosk inactivity
 * timeout sends the game to ErrorPage with Restart as the page that follows.
 */
package QuameTo;

import QuameTo.Core.Camera.QUPCameraCapture;
import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.Button;
import QuameTo.Core.Utils.SlideInButtonDelay;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageBuffer;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;

public class NewPhoto extends BasicGameState {

    /**
     * Static, so the constructor overwrites one value shared by all instances.
     */
    public static int ID;
    private Font font;
    private Font startFont;
    private Font songFont;
    private Font largeFont;
    private TrueTypeFont largeTTF;
    private Font mediumFont;
    private TrueTypeFont mediumTTF;
    private TrueTypeFont xmedTTF;
    private Font smallFont;
    private TrueTypeFont smallTTF;
    private TrueTypeFont smallTypeFont;
    private StateBasedGame game;
    private String title = "Update your Photo ID";
    /**
     * While true, update stops the kiosk timeout every frame. The next click only clears this flag
     * and restarts the timer; it is not passed on to mouseClicked.
     */
    public static boolean newUserWelcomeScreen = false;
    public static boolean newUser = false;
    private int timer = 10000;
    private Input input;
    /**
     * When seen in update, reset runs and update returns early, skipping input, popup and timeout
     * handling for that frame.
     */
    public static boolean restart = false;
    UIGuiItem[] guiItem;
    private Button startOverButton;
    private Image startOverImage;
    private Image takePhotoButtonImage;
    private Image proceedButtonImage;
    private Button takePhotoButton;           
    private SlideInButtonDelay   proceedButton;
    private String updatePhotoButtonString;
    private String takePhotoButtonString;
    private String showCameraMsg1 = "Get your pose ready, and click the button below";
    private String showCameraMsg2 = "You will have a 5 second countdown.";
    private String showCameraMsg3 = "Note: Make sure your face is clearly visible and fills the screen";
    private String showCameraMsg4 = "or your song may be skipped, and account suspended.";
    private String proceedString = "";
    private Image img;
    private int j;
    private int counter = 0;
    private Image camImage;
    private Image noSingerPhoto;
    /**
     * Pixel buffer reused across camera frames as long as the frame size does not change.
     */
    private ImageBuffer buf = null;
    private static boolean confirmDiscardActive = false;
    /**
     * Static, so it is shared by every instance. While true, clicks are not routed to mouseClicked
     * and the popup is updated and drawn; it is cleared once the popup reports itself inactive.
     */
    private static boolean confirmChangePictureActive = false;
    private boolean showPhoto = false;
    /**
     * Live-preview mode. The capture stays running until leave, reset, the exit button or a
     * finished countdown turns this off.
     */
    private boolean showCamera = false;
    private boolean photoCountdown = false;
    /**
     * Countdown in milliseconds. A Take Picture click sets it to 5000; after a capture and in
     * reset it goes back to 4000.
     */
    private int countDown = 4000;
    private ConfirmChangePicture confirmChangePicture;
    private ServerComm SC = new ServerComm();
    /**
     * nextPage is where DONE leads; reset sets both fields to 0.
     */
    public int fromPage, nextPage;
    /**
     * Set by forcePhotoUpdate and consumed by the next enter, which then opens the camera
     * directly.
     */
    private boolean forcePhoto = false;
    /**
     * Photo area built from the Globals camera geometry. A click inside it opens the camera, and
     * it anchors the DONE button's layout.
     */
    private Rectangle prect = new Rectangle(Globals.camX,Globals.camY,Globals.camW,Globals.camH);
    public static Image picture;
    public static Image pic;
    /**
     * Loop variables used by toSlick.
     */
    int x,y,argb;
    

    public NewPhoto(int ID) {
        this.ID = ID;
    }

    @Override
    public void enter(GameContainer container, StateBasedGame game) throws SlickException {
        if(Main.config.enablePhotos && (Main.karaokeSinger.singerPhoto == null)){
        }
        // A forced update skips the photo view and opens the camera with the confirmation popup
        // already active.
        if(forcePhoto){
            forcePhoto = false;
            showPhoto = false;
            showCamera = true;
            confirmChangePictureActive = true;
            confirmChangePicture.setBoxIsActive(true);
        }else{    
            proceedButton.slideIn(container);
        }
    }

    @Override
    public void leave(GameContainer container, StateBasedGame game) throws SlickException {
        // Capture is stopped only if camera mode was on. The DONE button is reset so it slides in
        // again on the next enter.
        if (showCamera) {
            showCamera = false;
            Main.qcc.qcs.stopCapture();
        }
        proceedButton.reset();
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public void init(GameContainer container, StateBasedGame game) throws SlickException {
        LoadingList.setDeferredLoading(true);

        input = container.getInput();
        this.game = game;
        {            
            try {
                startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(
                        this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
                songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(
                        this.getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));
            } catch (IOException ioex) {
                System.err.println("Caughtit IOException: " + ioex.getMessage());

            } catch (FontFormatException ffex) {
                System.err.println("Caught FontFormatException: " + ffex.getMessage());
            }

            // Sizes: 16pt small type, 40pt for the DONE label, 20pt for messages and button
            // labels, 14pt small.
            smallTypeFont = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 16f), true);
            largeFont = startFont.deriveFont(Font.BOLD, 40f);            
            largeTTF = new TrueTypeFont(largeFont, true);
            mediumFont = startFont.deriveFont(Font.BOLD, 20f);            
            mediumTTF = new TrueTypeFont(mediumFont, true);
            xmedTTF = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 20f), true);            
            smallFont = startFont.deriveFont(Font.BOLD, 14f);
            smallTTF = new TrueTypeFont(smallFont, true);

            img = new Image("data/images/blackButtonLg.png");
           
            startOverImage = new Image("data/images/exit.png");
            takePhotoButtonImage = new Image("data/images/go.png");
            // Exit button in the top-right corner, 100x44 at (700, 1).
            startOverButton = new Button(startOverImage, 700, 1, 100, 44);
         
            guiItem = new UIGuiItem[8];
            for (int i = 0; i < guiItem.length; i++) {
                guiItem[i] = new UIGuiItem();
            }
            noSingerPhoto = new Image("data/images/nosingerphoto.png");
            updatePhotoButtonString = "Touch the photo box below to update your photo" ;
            takePhotoButtonString = "Take Picture";
            proceedString = "DONE";
            proceedButtonImage = new Image("data/images/go.png");
            // Width is the Take Picture label width plus 100, centred under the photo rectangle,
            // 30 px below its bottom edge. For example, with camX 200, camW 400 and a 120 px
            // label, the width is 220 and x = 400 - 110 = 290.
            proceedButton = new SlideInButtonDelay(proceedButtonImage, 
            (int)((prect.getX() + (prect.getWidth() / 2)) -  ((xmedTTF.getWidth(takePhotoButtonString) + 100)/2)),
            (int)((prect.getY() + (prect.getHeight())) + 30), container.getWidth(), 
            (int)(prect.getY() + prect.getHeight() + 30), xmedTTF.getWidth(takePhotoButtonString) + 100, 150, 1000);
            // Same centring as the DONE button, but the width is the label width plus 40 and the
            // height is 100.
            takePhotoButton = new Button(takePhotoButtonImage,(Globals.camX+(Globals.camW/2))-((xmedTTF.getWidth(takePhotoButtonString)+40)/2),Globals.camY + Globals.camH + 30 ,xmedTTF.getWidth(takePhotoButtonString)+40,100);
           
            // The popup must be initialised here because update and render call it whenever
            // confirmChangePictureActive is set.
            confirmChangePicture = new ConfirmChangePicture(null, Globals.popupDimension);
            confirmChangePicture.init(container, game);
        }
        		
    }
    @Override
    public void render(GameContainer container, StateBasedGame game, org.newdawn.slick.Graphics graphics) throws SlickException {
        Globals.backgroundImage.draw(0,0);
        Globals.lowerTitleFont.drawString(400 - Globals.lowerTitleFont.getWidth(title) / 2, 70, title, Color.orange);
        // In camera mode a white fill covers the whole 800x600 area, hiding the background and
        // title drawn just above.
        if(showCamera){
            graphics.setColor(Color.white);
            graphics.fillRect(0, 0, 800, 600);
            takePhotoButton.getImage().draw(takePhotoButton.getX(),takePhotoButton.getY() , takePhotoButton.getWidth(), takePhotoButton.getHeight());
            // A black copy offset by 1 px serves as a shadow. The coloured copy is yellow while
            // the label contains "Take" and red during the countdown ("in N seconds").
            xmedTTF.drawString(takePhotoButton.getX()+(takePhotoButton.getWidth()/2)-(xmedTTF.getWidth(takePhotoButtonString)/2)+1, 
            takePhotoButton.getY()+(takePhotoButton.getHeight()/2)-(xmedTTF.getHeight(takePhotoButtonString)/2)+1, takePhotoButtonString,Color.black);
            xmedTTF.drawString(takePhotoButton.getX()+(takePhotoButton.getWidth()/2)-(xmedTTF.getWidth(takePhotoButtonString)/2), 
            takePhotoButton.getY()+(takePhotoButton.getHeight()/2)-(xmedTTF.getHeight(takePhotoButtonString)/2), takePhotoButtonString,(takePhotoButtonString.contains("Take")?Color.yellow:Color.red));                     
            mediumTTF.drawString(container.getWidth()-110 ,startOverButton.getY()+40, "Inactivity",Color.red);
            mediumTTF.drawString(container.getWidth()-95 ,startOverButton.getY()+60, "Timeout",Color.red);
            mediumTTF.drawString((container.getWidth()/2)-(mediumTTF.getWidth(showCameraMsg1)/2) , 70, showCameraMsg1, Color.blue);
            mediumTTF.drawString((container.getWidth()/2)-(mediumTTF.getWidth(showCameraMsg2)/2) , 90, showCameraMsg2, Color.blue);
            mediumTTF.drawString((container.getWidth()/2)-(mediumTTF.getWidth(showCameraMsg3)/2) , 120, showCameraMsg3, Color.red);
            mediumTTF.drawString((container.getWidth()/2)-(mediumTTF.getWidth(showCameraMsg4)/2) , 140, showCameraMsg4, Color.red);
            if (camImage != null){
                camImage.draw(Globals.camX, Globals.camY, Globals.camW, Globals.camH);    
            }          
            
        }
        // The stored photo, or a placeholder, is shown only when photos are enabled and the camera
        // is off.
        if(Main.config.enablePhotos && !showCamera ) {
            xmedTTF.drawString(400 - xmedTTF.getWidth(updatePhotoButtonString) / 2+1, 126, updatePhotoButtonString, Color.black);
            xmedTTF.drawString(400 - xmedTTF.getWidth(updatePhotoButtonString) / 2, 125, updatePhotoButtonString, Color.orange);            
            if(Main.karaokeSinger.singerPhoto != null){                
                Main.karaokeSinger.singerPhoto.draw(Globals.camX, Globals.camY, Globals.camW, Globals.camH);
                proceedButton.render(container, game, graphics);
                                                   
                // The DONE label is drawn only while the button's state is MIDDLE, with a black
                // shadow offset by 2 px.
                if(proceedButton.state == proceedButton.state.MIDDLE){
                    largeTTF.drawString(proceedButton.getX()+(proceedButton.getWidth()/2)-(largeTTF.getWidth(proceedString)/2) +2, 
                                        proceedButton.getY()+(proceedButton.getHeight()/2)-(largeTTF.getHeight(proceedString)/2) +2, proceedString,Color.black);
                    
                    largeTTF.drawString(proceedButton.getX()+(proceedButton.getWidth()/2)-(largeTTF.getWidth(proceedString)/2), 
                                        proceedButton.getY()+(proceedButton.getHeight()/2)-(largeTTF.getHeight(proceedString)/2), proceedString,Color.yellow);
                }
            }else{
                noSingerPhoto.draw(Globals.camX, Globals.camY, Globals.camW, Globals.camH);
            }
        }
        /*
          start over button
       */	 	
       if(Kiosk.time < 10){
          // Timeout colour bands: below 10 uses the urgent font in red at width-40; 10 to 15 is
          // yellow and 16 or more is green, both at width-48.
          Globals.timeoutFontUrgentTTF.drawString(container.getWidth()-40 ,startOverButton.getY()+70, ""+Kiosk.time, Color.red);
       }else if(Kiosk.time < 16){
          Globals.timeoutFontTTF.drawString(container.getWidth()-48 ,startOverButton.getY()+80, ""+Kiosk.time, Color.yellow);
       }else{
          Globals.timeoutFontTTF.drawString(container.getWidth()-48 ,startOverButton.getY()+80, ""+Kiosk.time, Color.green);
       }
       startOverButton.getImage().draw(startOverButton.getX(),startOverButton.getY() , startOverButton.getWidth(), startOverButton.getHeight());
       
       // The popup is drawn last so it sits on top of everything else.
       if (confirmChangePictureActive) {
            confirmChangePicture.render(container, graphics);
        }                 
    }

    @Override
    public void update(GameContainer container, StateBasedGame game, int delta) {
        // Switches to the photo view once a photo exists.
        if(Main.config.enablePhotos && (showPhoto == false) && (showCamera == false) && (Main.karaokeSinger.singerPhoto != null)){
            showPhoto = true;
        }
        // The button animation advances only when a photo exists, matching render, which draws the
        // button only then.
        if((Main.karaokeSinger.singerPhoto != null)){
            proceedButton.update(delta);
        }
        if(showCamera){            
            // Pulls the newest camera frame every update while previewing.
            toSlick(Main.qcc.qcs.getBufferedImage());           
        }
        if(showCamera && photoCountdown){            
            countDown-=delta;
            // Label seconds are countDown/1000 + 1. For example, 4984 gives "in 5 seconds" and 999
            // gives "in 1 seconds".
            takePhotoButtonString = "in "+((countDown/1000)+1)+" seconds";
            // Fires on the first frame where countDown drops below zero, then returns to the photo
            // view with the DONE button sliding in again.
            if(countDown <= -1){                
                capturePhoto();
                photoCountdown = false;
                showCamera = false;
                countDown = 4000;
                takePhotoButtonString = "Take Picture";
                proceedButton.reset();            
                proceedButton.slideIn(container);
            }
        }
        // restart is handled after the camera step, so a frame already pulled this update is kept.
        if (restart) {
            reset();
            return;
        }
        if (newUserWelcomeScreen) {
            Kiosk.stopTimeoutTimer();
        }
        if (newUserWelcomeScreen && input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
            Kiosk.restartTimeoutTimer();
            newUserWelcomeScreen = false;
        } else {
            // Clicks are forwarded only when neither confirmation box is active.
            if (!(confirmDiscardActive || confirmChangePictureActive) && input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
                Kiosk.restartTimeoutTimer();
                mouseClicked(Input.MOUSE_LEFT_BUTTON, input.getMouseX(), input.getMouseY());
            }
            if(counter <= 100){
                counter += (delta*.01f);
            }else{            
                counter = 0;
            }
        }
        if(confirmChangePictureActive){
            confirmChangePicture.update(container, delta);
        }
        // Once the popup closes itself, clicks go to mouseClicked again.
        if(!confirmChangePicture.isActive()){
            confirmChangePictureActive = false;
        }
        // Configures ErrorPage's static fields (message, 5000 display time, Restart as the next
        // page) before switching to it.
        if (Kiosk.timeout) {
            ErrorPage.restart = false;
            ErrorPage.timer = 0;
            ErrorPage.displayTimer = 5000;
            ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
            ErrorPage.nextPage = Restart.ID;
            game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
        }
    }

    @Override
    public void keyReleased(int key, char c) {
    }

    public void goNextPage(int page, boolean newAccount)
    {
        // For the new-user wizard, the wizard's photoOK is marked when a photo exists. Both
        // branches enter nextPage with the same fades.
        if(nextPage == NewUserWizzard.ID){
            if (Main.karaokeSinger.singerPhoto != null){
                Main.newUserWizzard.photoOK = true;
            }
            game.enterState(nextPage, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
        }else{
            game.enterState(nextPage, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
        }        
    }
    public void mouseClicked(int button, int x, int y) {
        
        if (!confirmDiscardActive) {
            // The exit button stops any running capture and sends the game to Restart with
            // Restart.restart raised.
            if (startOverButton.contains(x, y)) {          
               Restart.restart=true;                                                
                               
                showCamera = false;
                if(Main.qcc.qcs.isCaptureRunning()){
                    Main.qcc.qcs.stopCapture();                    
                }
                game.enterState(Restart.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
            }
            if(Main.config.enablePhotos){
                if( showCamera && takePhotoButton.contains(x, y)){
                    Kiosk.restartTimeoutTimer();
                    // Starting at 5000 makes the first label read "in 5 seconds".
                    countDown = 5000;
                    photoCountdown = true;
                    
                }else if(!showCamera && prect.contains(x, y)){
                    // Tapping the photo outside camera mode starts the preview and opens the
                    // confirmation popup.
                    showPhoto = false;
                    showCamera = true;                                        
                    confirmChangePictureActive = true;
                    confirmChangePicture.setBoxIsActive(true);
                }
            }
            // DONE works only when no countdown is running and the camera is off.
            if(button == Input.MOUSE_LEFT_BUTTON && !photoCountdown && !showCamera && proceedButton.contains(x, y)){
                goNextPage(nextPage, false);
            }
        }
    }
    /**
     * After captureImage, the code looks for photos/newimage.jpg and changes nothing if it is
     * absent. With a non-empty singerHash, the file is uploaded, the old Image is destroyed to
     * release its texture, and the photo is fetched back from the server. If that leaves no photo,
     * or any step throws, the local file is loaded instead, and a failure there is ignored.
     */
    private void capturePhoto(){                        
            Kiosk.restartTimeoutTimer();
            Main.qcc.qcs.captureImage();            
            File file = new File("photos/newimage.jpg");
            if(file.exists()){
                try{
                    if((Main.karaokeSinger.singerHash != null) && !Main.karaokeSinger.singerHash.isEmpty()){
                        SC.saveSingerPhotoToServer(Main.karaokeSinger.singerHash, file);
                        
                        if(Main.karaokeSinger.singerPhoto != null){
                            Main.karaokeSinger.singerPhoto.destroy();
                        }
                        Main.karaokeSinger.singerPhoto = SC.getSingerPhotoFromHash(Main.karaokeSinger.singerHash);
                    }
                    if(Main.karaokeSinger.singerPhoto == null){
                        Main.karaokeSinger.singerPhoto = new Image(file.getPath());
                    }
                }catch(Exception ex){
                    ex.printStackTrace(System.out);
                    try{
                        Main.karaokeSinger.singerPhoto = new Image(file.getPath());
                    }catch(Exception ex1){

                    }
                }
            }                       
            // showPhoto is set only when a photo ended up on the singer.
            if(Main.karaokeSinger.singerPhoto != null){
                showPhoto = true;
            }
            Kiosk.restartTimeoutTimer();
    }
    /**
     * The static flags and page fields always reset. Stopping the capture, closing the popup and
     * restoring the countdown and label happen only when Main.qcc and its qcs exist.
     */
    public  void reset() {
        restart = false;
        fromPage = nextPage = 0;
        confirmDiscardActive = false;
        confirmChangePictureActive = false;
        showCamera = false;
        if (Main.qcc != null) {
            if (Main.qcc.qcs != null) {
                if (Main.qcc.qcs.isCaptureRunning()) {
                    Main.qcc.qcs.stopCapture();
                }
                confirmChangePicture.setBoxIsActive(false);
                countDown = 4000;
                photoCountdown = false;
                takePhotoButtonString = "Take Picture";
            }
        }                                
    }
    /**
     * Takes effect on the next enter, not immediately.
     */
    public void forcePhotoUpdate(){
        forcePhoto = true;
    }
    /**
     * Copies a camera frame into a Slick Image pixel by pixel. A null or zero-sized frame is
     * skipped, so the last frame stays on screen.
     */
    public void toSlick(BufferedImage image) {
    
        if (image == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        
        if((width > 0) && (height > 0)){
            // The buffer is reallocated and the new size logged only when the frame size changes.
            if (buf == null || buf.getWidth() != width || buf.getHeight() != height) {
                buf = new ImageBuffer(width, height);
                System.out.println("NewPhoto: camera frame " + width + "x" + height);
            }
            for (y = 0; y < height; y++) {
                for (x = 0; x < width; x++) {
                    argb = image.getRGB(x, y);
                    // Splits packed ARGB into channels: 0x80FF4020 gives red 255, green 64, blue
                    // 32, alpha 128.
                    buf.setRGBA(x, y, (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >> 24) & 0xFF);
                }
            }
            // The previous frame's Image is destroyed before replacement so its texture is
            // released each frame.
            if (camImage != null) {
                try {
                    camImage.destroy();
                } catch (SlickException ex) {
                    Logger.getLogger(NewPhoto.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            camImage = buf.getImage();        
        }     
    }
}
