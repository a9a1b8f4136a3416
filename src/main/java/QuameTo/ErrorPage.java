/*
 * Shows a full-screen error with a fixed title, an image and three message lines, then moves to
 * another state after a set time. Callers configure it through statics before entering: setMessage
 * for the text, timer and displayTimer in milliseconds, nextPage for the destination, and restart
 * to wipe those settings. update() adds each frame's delta to timer and calls goNextPage once it
 * passes displayTimer. Key and mouse input are ignored.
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
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.RotateTransition;

public class ErrorPage extends BasicGameState {

    /**
     * Static but assigned in the constructor, like EnterPincode.ID.
     */
    public static int ID;
    private Font font, startFont, thisFont, smallFont;
    private TrueTypeFont trueTypeFont, smallTTFont;

    private StateBasedGame game;

    /**
     * Static so callers can zero it before entering; it keeps counting across visits and is zeroed
     * again on each exit.
     */
    public static int timer = 0;
    private int trans = 0;
    private Input input;
    private String titleMessage;
    private Image errorImage;
    private int imageTrans = 0;
    private boolean imageTransFlip = true;
    private int imageTransTimer;
    private static String errorMsg = "";
    private static String instructionMsg = "";
    private static String extMsg = "";
    public static int nextPage;
    public static int displayTimer;
    public static boolean restart;

    public ErrorPage(int ID) {
        this.ID = ID;
    }

    public int getID() {
        return this.ID;
    }

    public void init(GameContainer container, StateBasedGame game) throws SlickException {

        this.input = container.getInput();

        this.game = game;

        titleMessage = "An ERROR has occurred";

        try {
            startFont = Font.createFont(Font.TRUETYPE_FONT,
                    new BufferedInputStream(
                            EnterName.class.getResourceAsStream("/data/fonts/TOLEDO.TTF")));
        } catch (IOException e) {
            System.err.println("Caughtit IOException dumbass: " + e.getMessage());

        } catch (FontFormatException e) {
            System.err.println("Caught FontFormatException: " + e.getMessage());
        }

        thisFont = startFont.deriveFont(Font.BOLD, 40f);
        smallFont = startFont.deriveFont(Font.BOLD, 20f);
        trueTypeFont = new TrueTypeFont(thisFont, true);
        smallTTFont = new TrueTypeFont(smallFont, true);

        errorImage = new Image("data/images/errorImage.png");

    }

    public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
        errorImage.draw(250, 200, 300, 180, new Color(255, 255, 255, 255));
        trueTypeFont.drawString(400 - (trueTypeFont.getWidth(titleMessage) / 2), 100, titleMessage, Color.red);

        // Each message line is centred on x=400, at y 400, 450 and 475.
        smallTTFont.drawString(400 - (smallTTFont.getWidth(errorMsg) / 2), 400, errorMsg, Color.orange);

        smallTTFont.drawString(400 - (smallTTFont.getWidth(instructionMsg) / 2), 450, instructionMsg, Color.yellow);

        smallTTFont.drawString(400 - (smallTTFont.getWidth(extMsg) / 2), 475, extMsg, Color.yellow);
    }

    public void update(GameContainer container, StateBasedGame game, int delta) {
        // A pending restart wipes all messages, sets nextPage to 2 and sets displayTimer to 0, so
        // the page leaves on the first frame whose delta makes timer positive.
        if (restart) {
            restart = false;
            errorMsg = "";
            instructionMsg = "";
            extMsg = "";
            nextPage = 2;
            displayTimer = 0;
        }
        timer += delta;

        // Example: displayTimer 10000 with 16 ms frames leaves after 626 frames, since 626 × 16 =
        // 10016 is the first total above 10000.
        if (timer > displayTimer) {
            timer = 0;
            goNextPage();
        }
    }

    public void keyReleased(int key, char c) {
    }

    public void skipTicketButtonClicked() {

    }

    public void goNextPage() {
        // Before leaving, Restart.restart is set and the kiosk timeout timer is restarted,
        // whatever nextPage is.
        Restart.restart = true;
        Kiosk.restartTimeoutTimer();
        game.enterState(nextPage, new EmptyTransition(), new RotateTransition(Color.black));
    }

    public void mouseClicked(int button, int x, int y) {
    }

    public static void setMessage(String errorMsg, String instructionMsg, String extMsg) {

        // Null arguments fall back to a single space for the first and third lines and to a
        // generic text for the instruction line; empty strings are kept as given.
        if (errorMsg != null) {
            ErrorPage.errorMsg = errorMsg;
        } else {
            ErrorPage.errorMsg = " ";
        }
        if (instructionMsg != null) {
            ErrorPage.instructionMsg = instructionMsg;
        } else {
            ErrorPage.instructionMsg = "An unknown error has occurred.";
        }
        if (extMsg != null) {
            ErrorPage.extMsg = extMsg;
        } else {
            ErrorPage.extMsg = " ";
        }
    }

}
