/*
 * Shows a timed message screen: a large greeting with the current singer's screen name, then an
 * error line and an instruction line, all centred on an 800-pixel-wide screen. Other code sets the
 * public static fields errorMsg, instructionMsg, nextPage, displayTimer and restart before
 * switching here. update first applies a pending restart, then advances to nextPage after
 * displayTimer milliseconds, or earlier on a left click once two seconds have passed. goNextPage
 * restarts the kiosk inactivity timer and raises Restart.restart before changing state.
 */
package QuameTo;

import QuameTo.Core.Kiosk;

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
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.RotateTransition;

public class MessagePage extends BasicGameState {
    /**
     * Static, so the constructor overwrites one shared value and getID returns whichever ID was
     * assigned last.
     */
    public static int ID;
    private Font font;
    private Font startFont;
    private Font thisFont;
    private Font smallFont;
    private TrueTypeFont trueTypeFont;
    private TrueTypeFont smallTTFont;
    private StateBasedGame game;
    /**
     * Milliseconds since this screen last advanced; public and static, so other code can reset it.
     */
    public static int timer = 0;
    private int trans = 0;
    private Input input;
    private String greetingMessage,errorMessage,instructionMessage;
    private Image errorImage;
    private int imageTrans = 0;
    private boolean imageTransFlip = true;
    private int imageTransTimer;
    public static String errorMsg, instructionMsg;
    public static int nextPage, displayTimer;
    public static boolean restart;

    public MessagePage(int ID) {
        this.ID = ID;
    }

    public int getID() {
        return ID;
    }

    public void init(GameContainer container, StateBasedGame game) throws SlickException {
        // Turns on Slick deferred loading, so resources that support it are queued on the
        // LoadingList instead of loaded at once.
        LoadingList.setDeferredLoading(true);
        input = container.getInput();
        this.game = game;
        {            
            try {                   
                startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(EnterName.class.getResourceAsStream("/data/fonts/TOLEDO.TTF")));                
            } catch (IOException ioex) {
                System.err.println("Caughtit IOException dumbass: " + ioex.getMessage());
            } catch (FontFormatException ffex) {
                System.err.println("Caught FontFormatException: " + ffex.getMessage());
            }
            // If the font failed to load above, startFont is still null and this call throws, so
            // init does not finish.
            thisFont = startFont.deriveFont(Font.BOLD, 40f);
            smallFont = startFont.deriveFont(Font.BOLD, 20f);
            trueTypeFont = new TrueTypeFont(thisFont, true);
            smallTTFont = new TrueTypeFont(smallFont, true);
        }
    }

    @Override
    public void render(GameContainer container, StateBasedGame game, org.newdawn.slick.Graphics graphics) throws SlickException {
        // Rebuilt every frame so changes to the singer or to the static messages show immediately.
        greetingMessage = "Hey " + Main.karaokeSinger.screenName;
        errorMessage = errorMsg;
        instructionMessage = instructionMsg;
        
        // Centres text on x = 400: a 300-pixel-wide string starts at 400 - 150 = 250.
        trueTypeFont.drawString(400 - trueTypeFont.getWidth(greetingMessage) / 2, 100, greetingMessage, Color.red);
        smallTTFont.drawString(400 - smallTTFont.getWidth(errorMessage) / 2, 400, errorMessage, Color.yellow);
        smallTTFont.drawString(400 - smallTTFont.getWidth(instructionMessage) / 2, 450, instructionMessage, Color.yellow);     
    }

    @Override
    public void update(GameContainer container, StateBasedGame game, int delta) {
        // The restart reset runs before the timer checks. With displayTimer set to 0, the first
        // frame with a positive delta passes timer > displayTimer and advances at once to state 2.
        if(restart){
            restart = false;
            errorMsg = "";
            instructionMsg = "";
            nextPage = 2;
            displayTimer = 0;
        }
        timer += delta;
        // A click counts only after 2000 ms. isMousePressed consumes the press, so the click is
        // not seen again.
        if (timer > 2000 && input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
            timer = 0;
            goNextPage();
        }
        // This check advances even without a click. For example, with displayTimer 5000 and 16 ms
        // frames, the screen moves on after about 313 frames.
        if (timer > displayTimer) {
            timer = 0;
            goNextPage();
        }
    }

    public void keyReleased(int key, char c) {
    }

    public void skipTicketButtonClicked() {
    }

    /**
     * Leaves with no outgoing effect and enters the next state with a black rotate transition.
     */
    public void goNextPage() {
        Kiosk.restartTimeoutTimer();
        Restart.restart = true;
        
        game.enterState(nextPage, new EmptyTransition(), new RotateTransition(Color.black));
    }

    /**
     * Clicks are polled in update, so this callback does nothing.
     */
    public void mouseClicked(int button, int x, int y) {
    }
}
