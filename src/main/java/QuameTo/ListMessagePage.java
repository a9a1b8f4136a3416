/*
 * Shows a red title, an intro line, up to six numbered problem lines and a green "touch to
 * continue" prompt, all centred on an 800-pixel-wide screen. Other code fills the problem lines
 * through the static updateErrors() and sets the static nextPage, displayTimer and restart fields.
 * update() then enters the nextPage state either when the mouse is pressed after the first 2
 * seconds or when displayTimer runs out. Raising restart resets the page so that it passes
 * straight on to state 2.
 */
package QuameTo;

import QuameTo.Core.Kiosk;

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
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.RotateTransition;

/*
 * a page will show a message with a title and prompts the user to touch the screen to continue
 */
public class ListMessagePage extends BasicGameState{

    public static int ID;
    private Font font;
    private Font startFont;
    private Font thisFont;
    private Font largeFont;
    private Font mediumFont;
    private Font smallFont;

    private TrueTypeFont trueTypeFont;
    private TrueTypeFont smallTTFont;
    private TrueTypeFont largeTTF;
    private TrueTypeFont mediumTTF;
    private StateBasedGame game;

    public static int timer = 0;
    private int trans = 0;

    private Input input;
    private String greetingMessage;
    /**
     * Seven entries: indexes 0 to 5 hold problem lines and index 6 holds the prompt. The array is
     * allocated in init().
     */
    private static String[] errorLines;
    private Image errorImage;
    private int imageTrans = 0;
    private boolean imageTransFlip = true;
    private int imageTransTimer;
    public static String errorMsg;
    public static String instructionMsg;
    /**
     * The state ID that goNextPage() enters.
     */
    public static int nextPage;
    //for how long the message will be displayed if user doens't touch the screen to go to next page
    public static int displayTimer = 20000;
    /**
     * When set, the next update() clears the messages and routes to state 2 with no display time.
     */
    public static boolean restart;

    private String title;
    private String msg1;

    public ListMessagePage(int id) {
        ListMessagePage.ID = id;
       
    }
    
    @Override
    public int getID() {
        return ListMessagePage.ID;
    }
    
    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
        // Turns on Slick's global deferred loading, which affects resources created after this
        // call.
        LoadingList.setDeferredLoading(true);

        this.input = gc.getInput();
        this.game = sbg;


        // Load fonts
        try {
            // Loaded through another class's resource lookup; because the path is absolute, any
            // class would resolve the same file.
            this.startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(EnterName.class.getResourceAsStream("/data/fonts/TOLEDO.TTF")));
        } catch (java.io.IOException io) {
            System.err.println("Caughtit IOException dumbass: " + io.getMessage());
        } catch (java.awt.FontFormatException f) {
            System.err.println("Caught FontFormatException: " + f.getMessage());
        }

        // The 40 pt and 20 pt bold fonts are built again below under other names, and render()
        // uses those copies.
        this.thisFont = this.startFont.deriveFont(Font.BOLD, 40f);
        this.smallFont = this.startFont.deriveFont(Font.BOLD, 20f);
        this.trueTypeFont = new TrueTypeFont(this.thisFont, true);
        this.smallTTFont = new TrueTypeFont(this.smallFont, true);

        this.largeFont = this.startFont.deriveFont(Font.BOLD, 40f);
        this.largeTTF = new TrueTypeFont(this.largeFont, true);

        this.mediumFont = this.startFont.deriveFont(Font.BOLD, 20f);
        this.mediumTTF = new TrueTypeFont(this.mediumFont, true);

        ListMessagePage.errorLines = new String[7];

        this.title = "Account Settings Setup issues:";
        this.msg1 = "Please correct the following problems with your account settings:";


        // Empty strings let render() measure and draw every row before any errors have been
        // supplied.
        ListMessagePage.errorLines[0] = "";
        ListMessagePage.errorLines[1] = "";
        ListMessagePage.errorLines[2] = "";
        ListMessagePage.errorLines[3] = "";
        ListMessagePage.errorLines[4] = "";
        ListMessagePage.errorLines[5] = "";
        ListMessagePage.errorLines[6] = "Touch the screen to continue...";
        
        
    }
    
    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics gr) throws SlickException {
        

       

        int i = 0;
        this.greetingMessage = "Hey "+Main.karaokeSinger.screenName;
        // Centred on x = 400: a title 300 pixels wide starts at x = 250.
        this.largeTTF.drawString(400 - this.largeTTF.getWidth(this.title)/2, 50, this.title, Color.red);
        this.mediumTTF.drawString(400 - this.mediumTTF.getWidth(this.msg1)/2, 125, this.msg1, Color.orange);


        // Six problem rows at y = 200, 230, and so on up to 350.
        while (i < 6) {
            this.mediumTTF.drawString(400 - this.mediumTTF.getWidth(ListMessagePage.errorLines[i])/2, 200+(i*30), ListMessagePage.errorLines[i], Color.yellow);
            i++;
        }


       

        this.largeTTF.drawString(400 - this.largeTTF.getWidth(ListMessagePage.errorLines[6])/2, 450, ListMessagePage.errorLines[6], Color.green);

    }
    
    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) {
        //if Restart is requested we use the default error data
        if(ListMessagePage.restart){
            ListMessagePage.restart = false;
            ListMessagePage.errorMsg = "";
            ListMessagePage.instructionMsg =  "";
            // 2 is the ID that Main gives the Initialize state, and a displayTimer of 0 makes this
            // same update() move on at once.
            ListMessagePage.nextPage = 2;
            ListMessagePage.displayTimer = 0;
        }

        // The timer field is static, so it is shared across instances even though it is reached
        // through this.
        this.timer += delta;

        // Presses only count after 2000 ms, so a touch that brought the user here cannot skip the
        // page at once.
        if((this.timer > 2000) && this.input.isMousePressed(0)){
                timer = 0;
                goNextPage();
        }

        // The timeout check runs even without input, so the page always moves on after
        // displayTimer milliseconds.
        if(this.timer > ListMessagePage.displayTimer){
               timer = 0;
               goNextPage();
        }
        
    }

    @Override
    public void keyReleased(int key, char c) {

    }

    public void skipTicketButtonClicked(){

    }

    public void goNextPage(){
       // Resets the kiosk's inactivity timeout and raises the Restart flag before the rotating
       // transition into nextPage.
       Kiosk.restartTimeoutTimer();
       Restart.restart = true;
       this.game.enterState(nextPage, new EmptyTransition(), new RotateTransition(Color.black));
    }

    public void mouseClicked(int button, int x, int y) {

    }

    /**
     * Copies at most the first six errors and numbers them from 1, so ["Bad email"] gives "1. Bad
     * email". A null list is ignored, and rows past the list's size keep their previous text.
     */
    public static void updateErrors(ArrayList<String> errors){
        if(errors == null){
                return;
        }
        for(int i=0; (i < errors.size() && i<6); i++){
                ListMessagePage.errorLines[i] = (i+1)+". "+errors.get(i);
        }
    }


   }
