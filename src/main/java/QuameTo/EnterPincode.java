/*
 * Runs the kiosk screen where a singer types a pincode on an on-screen numpad, either to check it
 * against Main.karaokeSinger.pincode or to set a new one by typing it twice. Other code steers it
 * through public static fields: newPincode and newPincodeWelcomeMessage pick the mode, nextPage is
 * where success leads, and fromPage decides the extra work in goNextPage. update() sends left
 * clicks to mouseClicked, slides the proceed button in or out, refreshes the asterisk mask and
 * watches for the kiosk timeout. render() draws either the welcome text or the entry screen.
 * Failures hand off to ErrorPage, which is pointed back at this state, and restart() clears the
 * shared flags.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.Button;
import QuameTo.Core.Utils.OnScreenNumpad;
import QuameTo.Core.Utils.SlideInButton;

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
import org.newdawn.slick.state.transition.FadeInTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;
import org.newdawn.slick.state.transition.SelectTransition;

public class EnterPincode extends BasicGameState {

    /**
     * Static although the constructor assigns it, so every EnterPincode.ID reference, including
     * the ErrorPage.nextPage routing below, reads the value from the most recent construction.
     */
    public static int ID;
    private Font font, startFont, largeFont, mediumFont, smallFont;
    private TrueTypeFont largeTTF, xlargeTTF, mediumTTF, smallTTF;

    private StateBasedGame game;

    private String title = "Enter Your Pincode";
    private String newPincodeTitle = "Please enter a new 4 digit pincode:";
    private String verifyNewPincodeTitle = "Now verify your new 4 digit pincode:";
    public static boolean showOSNP = false;
    private int timer = 1000 * 10;
    private Input input;
    public static boolean restart = false;
    private String currentFieldName;
    /**
     * Static so the static restart() can reset it; it stays null until init runs.
     */
    private static OnScreenNumpad osnp;
    private String[] osnpKeys;
    private String[] welcomeLines;
    private String message = new String("");
    private Image keyboardStandardButtonImage, keyboardLargeButtonImage,
            proceedButtonImage, startOverImage;
    private Button startOverButton;
    private SlideInButton proceedButton;
    private String proceedString;
    /**
     * One '*' per typed character, rebuilt every frame by updatepcmask; only this mask is drawn,
     * never the entry itself.
     */
    private static String pcmask;
    /**
     * Holds the first entry of a new pincode until the repeat entry is compared with it; set back
     * to empty after either outcome.
     */
    private static String firstCode = "";
    private int osnpX = 200, osnpY = 200;
    private Image img;
    private ServerComm SC = new ServerComm();
    public static boolean newPincode = false;
    public static boolean newPincodeWelcomeMessage = false;
    /**
     * False while the first entry of a new pincode is taken, true while the repeat entry is taken;
     * only read together with newPincode.
     */
    private static boolean verifyPincode = false;
    public static int nextPage = 0;
    public static int fromPage = 0;
    /**
     * Recomputed at the end of every update from the entry length; the next frame uses it to slide
     * the proceed button in or out.
     */
    private static boolean okToProceed = false;
    private final int pincodeLength = 4;
    /**
     * Counts milliseconds from -200 up past 200; the cursor shows while it is 1 or more.
     */
    private int cursorTimer = 0;

    public EnterPincode(int ID) {
        this.ID = ID;
    }

    public int getID() {
        return this.ID;
    }

    public void enter(GameContainer container, StateBasedGame game) throws SlickException {
        Kiosk.restartTimeoutTimer();
    }

    public void init(GameContainer container, StateBasedGame game) throws SlickException {

        LoadingList.setDeferredLoading(true);

        this.input = container.getInput();

        this.game = game;

        osnpKeys = new String[]{"[LK]", "BSP", "[NL]", "7", "8", "9", "[NL]", "4", "5", "6", "[NL]", "1", "2", "3", "[NL]", "[LK]", "0", "[EK]"};
        keyboardStandardButtonImage = new Image("data/images/oskSmallKey.png");
        keyboardLargeButtonImage = new Image("data/images/oskLargeKey.png");
        startOverImage = new Image("data/images/startover.png");
        startOverButton = new Button(startOverImage, 730, 0, 70, 70);

        // Built with the empty message and pincodeLength; getMessage() is the current entry, and
        // mouseClicked forwards every click that misses the proceed button here.
        osnp = new OnScreenNumpad(message, pincodeLength, osnpKeys, keyboardStandardButtonImage, keyboardLargeButtonImage,
                osnpX, osnpY, 60, 60, 5, 5, 1, true);

        osnp.init(container); //setup for on screen num pad with default target text input field

        try {
            startFont = Font.createFont(Font.TRUETYPE_FONT,
                    new BufferedInputStream(
                            EnterName.class.getResourceAsStream("/data/fonts/TOLEDO.TTF")));
        } catch (IOException e) {
            System.err.println("Caughtit IOException: " + e.getMessage());

        } catch (FontFormatException e) {
            System.err.println("Caught FontFormatException: " + e.getMessage());
        }

        largeFont = startFont.deriveFont(Font.BOLD, 40f);
        largeTTF = new TrueTypeFont(largeFont, true);

        xlargeTTF = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 80f), true);

        mediumFont = startFont.deriveFont(Font.BOLD, 20f);
        mediumTTF = new TrueTypeFont(mediumFont, true);

        smallFont = startFont.deriveFont(Font.BOLD, 14f);
        smallTTF = new TrueTypeFont(smallFont, true);

        img = new Image("data/images/blackButtonLg.png");

        pcmask = "";

        proceedString = "Next";

        proceedButtonImage = new Image("data/images/go.png");
        proceedButton = new SlideInButton(proceedButtonImage, 500, 300, container.getWidth(),
                300, 175, 100);

        // Text for the new-pincode welcome screen. render() draws welcomeLines[0] as the title,
        // [1] to [6] as body lines and [8] as the prompt near the bottom.
        welcomeLines = new String[9];

        welcomeLines[0] = "New Pincode:";
        welcomeLines[1] = "Please enter a 4 digit  numeric pincode for your account";
        welcomeLines[2] = "";
        welcomeLines[3] = "You will need to enter this pincode for future access to this account.";
        welcomeLines[4] = "";
        welcomeLines[5] = "Please enter the pincode carefully and be sure to use a 4 digit";
        welcomeLines[6] = "number you can remember in the future.";
        welcomeLines[7] = "";
        welcomeLines[8] = "Touch the screen to continue...";

    }

    public void enter(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {
        Kiosk.restartTimeoutTimer();
    }

    public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException {

        Globals.backgroundImage.draw(0, 0);

        // Welcome mode replaces the whole entry screen; update() clears the flag on the next left
        // click without passing that click to mouseClicked.
        if (newPincodeWelcomeMessage) {
            //large title
            largeTTF.drawString(400 - largeTTF.getWidth(welcomeLines[0]) / 2, 50, welcomeLines[0], Color.yellow);

            //instruction text - line by line
            for (int i = 1; i < 7; i++) {
                mediumTTF.drawString(400 - mediumTTF.getWidth(welcomeLines[i]) / 2, 100 + (i * 30), welcomeLines[i], Color.white);
            }
            largeTTF.drawString(400 - largeTTF.getWidth(welcomeLines[8]) / 2, 450, welcomeLines[8], Color.yellow);
        } else {

            g.setColor(new Color(1, 1, 1, .1f));
            g.setLineWidth(1);

            // The title follows the mode: orange prompt for the first entry, yellow for the repeat
            // entry, otherwise the red plain title.
            if (newPincode && !verifyPincode) {
                largeTTF.drawString(400 - largeTTF.getWidth(newPincodeTitle) / 2, 20, newPincodeTitle, Color.orange);
            } else if (newPincode && verifyPincode) {
                largeTTF.drawString(400 - largeTTF.getWidth(verifyNewPincodeTitle) / 2, 20, verifyNewPincodeTitle, Color.yellow);
            } else {
                largeTTF.drawString(400 - largeTTF.getWidth(title) / 2, 20, title, Color.red);
            }
            startOverButton.getImage().draw(startOverButton.getX(), startOverButton.getY(),
                    startOverButton.getWidth(), startOverButton.getHeight());
            // Also drawn while sliding out after okToProceed turns false, so the button visibly
            // leaves instead of vanishing.
            if (okToProceed || (!okToProceed && proceedButton.state == proceedButton.state.SLIDE_OUT)) {

                proceedButton.getImage().draw(proceedButton.x, proceedButton.y,
                        proceedButton.getWidth(),
                        proceedButton.getHeight());
                // The label appears only once the button has settled in the middle; a black copy 2
                // px down and right sits under the yellow text as a shadow.
                if (proceedButton.state == proceedButton.state.MIDDLE) {
                    largeTTF.drawString(proceedButton.getX()
                            + (proceedButton.getWidth() / 2) - (largeTTF.getWidth(proceedString) / 2) + 2,
                            proceedButton.getY()
                            + (proceedButton.getHeight() / 2) - (largeTTF.getHeight(proceedString) / 2) + 2,
                            proceedString, Color.black);
                    largeTTF.drawString(proceedButton.getX()
                            + (proceedButton.getWidth() / 2) - (largeTTF.getWidth(proceedString) / 2),
                            proceedButton.getY()
                            + (proceedButton.getHeight() / 2) - (largeTTF.getHeight(proceedString) / 2),
                            proceedString, Color.yellow);
                }
            }

            drawOSNP(container, g);
            g.setColor(Color.black);
            // With the default osnpX and osnpY the pincode box spans x 200 to 650 and y 100 to
            // 180, above the numpad.
            g.fillRect(osnpX, osnpY - 100, 450, 80);
            g.setColor(Color.red);

            g.setLineWidth(5);
            g.drawRect(osnpX, osnpY - 100, 450, 80); //draw a rectangle around the pincode field
            largeTTF.drawString(osnpX + 5, osnpY - 70, "Pincode: ", Color.yellow);
            xlargeTTF.drawString(osnpX + 5 + largeTTF.getWidth("Pincode: "), osnpY - 70, pcmask, Color.red);
            // With the cursorTimer cycle in update, the bar is shown for about 200 ms and hidden
            // for about 200 ms; it sits just after the drawn width of the mask.
            if (cursorTimer >= 1) { //simulate a flashing cursor
                g.setColor(Color.gray);
                g.fillRect(osnpX + 5 + largeTTF.getWidth("Pincode: ") + xlargeTTF.getWidth(pcmask), osnpY - 60, 2, 30);
            }

            //timer
            if (Kiosk.time < 10) {
                Globals.timeoutFontUrgentTTF.drawString((container.getWidth() - 40),
                        (startOverButton.getY() + 70), Kiosk.time + "", Color.red);
            } else {
                if (Kiosk.time < 16) {
                    Globals.timeoutFontTTF.drawString((container.getWidth() - 48),
                            (startOverButton.getY() + 80), Kiosk.time + "", Color.yellow);
                } else {
                    Globals.timeoutFontTTF.drawString((container.getWidth() - 48),
                            (startOverButton.getY() + 80), Kiosk.time + "", Color.green);
                }
            }

        }

    }

    public void update(GameContainer container, StateBasedGame game, int delta) {
        // Example with 16 ms frames: from -200 it reaches 1 after about 13 frames, shows the
        // cursor until it passes 200, then wraps back to -200.
        cursorTimer += delta;
        if (cursorTimer > 200) {
            cursorTimer = -200;
        }

        // While the welcome text shows, a left click only dismisses it; otherwise the click goes
        // to mouseClicked as button 0. Both paths restart the kiosk timeout.
        if (newPincodeWelcomeMessage && input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
            Kiosk.restartTimeoutTimer();
            newPincodeWelcomeMessage = false;
        } else if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
            Kiosk.restartTimeoutTimer();
            mouseClicked(0, input.getMouseX(), input.getMouseY());
        }

        // Slide in once the entry is long enough and the button is hidden; slide out only if not
        // already sliding out, so the animation is not restarted every frame.
        if (okToProceed && !proceedButton.isActive) {
            proceedButton.slideIn(container);
        } else if (!okToProceed && proceedButton.isActive && proceedButton.state != proceedButton.state.SLIDE_OUT) {
            proceedButton.slideOut(container);
        }

        if (proceedButton.isActive) {
            proceedButton.update(delta);
        }

        osnp.update(container, delta);

        // Rebuilt every frame from the numpad entry so the mask drawn by render always matches its
        // length.
        updatepcmask();

        //jump to timeout page if timeout dialog returns timeout
        if (Kiosk.timeout) {
            ErrorPage.restart = false;
            ErrorPage.timer = 0;
            ErrorPage.displayTimer = 5000;
            ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
            ErrorPage.nextPage = Restart.ID;
            game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
            return;
        }

        //enable proceed button if message at least 4 characters
        if (osnp.getMessage().length() >= pincodeLength) {
            okToProceed = true;  //allow user to go to next page

        } else {
            okToProceed = false;
        }

    }

    public void keyReleased(int key, char c) {
        if (key == Input.KEY_ESCAPE) {
            // Escape goes straight to IdleScreen without clearing this screen's flags or entry.
            game.enterState(IdleScreen.ID, new EmptyTransition(), new SelectTransition());
        }
    }

    /**
     * Runs only after a new pincode passes verification. Coming from Account, the Account page
     * keeps its loaded customer data and only takes the new pincode. Coming from NewUserWizzard,
     * or for a singer flagged newSinger, the wizard gets pincodeOK set. okToProceed is cleared
     * before the state change.
     */
    public void goNextPage() {

        if (fromPage == Account.ID) { //if coming back from Account page - update its pincode without reloading customer info
            Account.reloadCustomerInfo = false;
            Main.account.updatePincode(Main.karaokeSinger.pincode);
        }
        if (fromPage == NewUserWizzard.ID || Main.karaokeSinger.newSinger) {
            Main.newUserWizzard.pincodeOK = true;
        }
        okToProceed = false;
        game.enterState(nextPage, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));

    }

    public void mouseClicked(int button, int x, int y) {

        // A hit on start over sets Restart.restart and enters Restart; there is no return, so the
        // proceed check below still runs for the same point.
        if (startOverButton.contains(x, y)) {
            Restart.restart = true;
            game.enterState(Restart.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
        }
        if (button == 0 && proceedButton.contains(x, y)) {
            // A wrong length clears the entry and shows a 10 s error that routes back here.
            // fromPage becomes this state's own ID, so later goNextPage checks compare against
            // that ID.
            if (osnp.getMessage().length() != pincodeLength) {
                osnp.clearMessage();
                osnp.reset();
                ErrorPage.timer = 0;
                ErrorPage.displayTimer = 1000 * 10;
                ErrorPage.setMessage("You must enter a " + pincodeLength + " DIGIT pincode!", "Please enter a " + pincodeLength + " DIGIT pincode again", "");
                fromPage = ID;
                ErrorPage.nextPage = ID;
                ErrorPage.restart = false;
                game.enterState(ErrorPage.ID);
                return;
            }

            // First entry of a new pincode: save it, clear the numpad and switch to the repeat
            // prompt; render picks the yellow title from verifyPincode.
            if (newPincode && !verifyPincode) {
                verifyPincode = true;
                okToProceed = false;
                firstCode = osnp.getMessage();
                osnp.clearMessage();
            } else if (newPincode && verifyPincode) {

                // The comparison ignores case. On a mismatch both entries are dropped, and after
                // the error page the flow starts again at the first entry.
                if (!firstCode.equalsIgnoreCase(osnp.getMessage())) { //did not verify ok, bad - start over

                    osnp.clearMessage();
                    osnp.reset();
                    okToProceed = false;
                    newPincode = true;
                    verifyPincode = false;
                    firstCode = "";
                    ErrorPage.timer = 0;
                    ErrorPage.displayTimer = 1000 * 10;
                    ErrorPage.setMessage("Your verification did not match!", "Please re-enter a " + pincodeLength + " DIGIT pincode and verify again", "");
                    fromPage = ID;
                    ErrorPage.nextPage = ID;
                    ErrorPage.restart = false;
                    game.enterState(ErrorPage.ID);
                    return;
                } else { //good, passed verification - accept new pincode
                    // On a match the pincode is stored on the singer and the singer object is
                    // handed to updateUserAccountSettings, before the flags are reset and
                    // goNextPage runs.
                    Main.karaokeSinger.pincode = firstCode;
                    SC.updateUserAccountSettings(Main.karaokeSinger);
                    osnp.reset();
                    osnp.clearMessage();
                    newPincode = false;
                    verifyPincode = false;
                    firstCode = "";
                    goNextPage();
                }
            } else {
                // Existing pincode: on a match, continue to nextPage. Otherwise clear the entry and
                // show an error that returns here.
                if (osnp.getMessage().equalsIgnoreCase(Main.karaokeSinger.pincode)) {

                    osnp.clearMessage();
                    osnp.reset();
                    okToProceed = false;

                    // A correct existing pincode goes to nextPage directly, not through
                    // goNextPage, so the Account and NewUserWizzard updates there do not run.
                    game.enterState(nextPage, new EmptyTransition(), new HorizontalSplitTransition(Color.black));

                } else {
                    osnp.clearMessage();
                    osnp.reset();
                    okToProceed = false;
                    ErrorPage.timer = 0;
                    ErrorPage.displayTimer = 1000 * 10;
                    ErrorPage.setMessage("INCORRECT PIN CODE!", "Please try again or see KJ for assistance", "");
                    fromPage = ID;
                    ErrorPage.nextPage = ID;
                    ErrorPage.restart = false;
                    game.enterState(ErrorPage.ID);
                    return;
                }
            }
        } else {
            // Clicks outside the proceed button, including clicks on start over, go to the numpad.
            osnp.mouseClicked(button, x, y);
        }

    }

    private void drawOSNP(GameContainer container, Graphics g) throws SlickException {
        osnp.render(container, g);
    }

    private void updatepcmask() {
        // Example: an entry of "123" gives "***", and an empty entry gives an empty mask.
        pcmask = "";

        for (int i = 0; i < osnp.getMessage().length(); i++) {
            pcmask += "*";
        }
    }

    /**
     * Clears every static flag and the numpad entry and sets nextPage and fromPage to 0; osnp must
     * already exist, so this depends on init having run.
     */
    public static void restart() {
        restart = false;
        okToProceed = false;
        osnp.reset();
        osnp.clearMessage();
        nextPage = 0;
        fromPage = 0;
        newPincode = false;
        verifyPincode = false;
        firstCode = "";
    }
}
