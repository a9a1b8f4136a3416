/*
 * Runs a kiosk screen, as a Slick2D game state, where the user types a singer screen name or
 * another text value on an on-screen keyboard. init loads fonts and images and lays out the letter
 * keyboard through switchKeys; update advances the cursor blink, the proceed-button slide and
 * key-press animations, handles the kiosk timeout, and passes left mouse presses to mouseClicked;
 * render draws the title, typed text, cursor, error line, proceed button and keys. In screen name
 * mode every edit goes through checkUserName, which asks the server whether the trimmed name is
 * free and sets okToProceed. proceedButtonCheck then saves the account through ServerComm and
 * goNextPage enters nextPage, which callers must set before this state is entered.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.Button;
import QuameTo.Core.Utils.KeyboardButton;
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

public class NewUserName extends BasicGameState {

    /**
     * Static, so each construction overwrites it and getID reports the id given last.
     */
    public static int ID;

    private Font startFont, keyStartFont, songFont;

    private TrueTypeFont timeoutFontTTF, xlargeTTF, keyboardFont, largeTTF, mediumTTF;

    private StateBasedGame game;

    private Image image;
    private Image proceedButtonImage;

    private SlideInButton proceedButton;

    /**
     * Pixel offset of the black shadow drawn behind the DONE label.
     */
    private int buffer = 2;

    /**
     * Gates both the slide-in of the proceed button in update and its click handling in
     * mouseClicked.
     */
    private boolean okToProceed = false;

    private Input input;

    private Button startOverButton;

    private Image startOverImage;

    /**
     * nextPage is the state id goNextPage enters and compares against NewUserWizzard.ID and
     * Account.ID.
     */
    public int fromPage, nextPage;

    /**
     * Text typed so far; it becomes the screen name or the edited field value.
     */
    private String message = new String("");

    /**
     * Capacity 31 matches exactly the 31 keys that each layout script below produces; only the
     * first totalNumberOfKeys entries are drawn and updated.
     */
    private KeyboardButton[] areas;

    private Image standardKey;

    private Image largeKey;

    private String[] alphaKeys, numKeys;

    private Font keySmallFont;

    /**
     * One-shot shift: characters are inserted lowercase unless this is set, and it is cleared
     * again after the next typed character.
     */
    private boolean upperCase = false;

    /**
     * Top-left origin of the keyboard; switchKeys returns x to startX at every new row.
     */
    private int startX = 80, startY = 420;
    /**
     * Multiplies the alpha of every key colour in render.
     */
    private float displayTransparency = 1.0f;
    /**
     * With these values hSpace is (int)5.5 = 5 and vSpace is (int)4.0 = 4, so keys sit 60 pixels
     * apart horizontally and rows 44 apart.
     */
    private int keyWidth = 55, keyHeight = 40, hSpace = (int) (keyWidth * 0.1), vSpace = (int) (keyHeight * 0.1);

    public int totalNumberOfKeys = 0;

    /**
     * Cycles from -200 up past 200 milliseconds; the cursor shows only while it is at least 1,
     * giving about 200 ms on and 200 ms off.
     */
    private int cursorTimer = 0;

    private Color color;

    /**
     * Orange while the entry is not accepted, green once okToProceed is true.
     */
    private Color nameColor = Color.orange;

    private String title;

    private String inst1;

    private String inst2;

    private String nameError = "";

    private String proceedString = "DONE";

    private ServerComm SC = new ServerComm();

    public boolean screenNameMode = false;


    /**
     * Holds the value being edited in field mode; setEntryInfo stores the caller's value and
     * mouseClicked writes the edited message back here.
     */
    private Object karaokeSingerField;

    public NewUserName(int id) {
        ID = id;
    }

    /**
     * Each entry clears the error; in screen name mode it restores the fixed texts and preloads
     * and validates any existing screen name so the proceed button can appear at once.
     */
    @Override
    public void enter(GameContainer container, StateBasedGame game) throws SlickException {
        nameError = "";

        if (screenNameMode) {
            this.title = "Enter a Screen Name";
            this.inst1 = "Please your desired singer name";
            this.inst2 = "At least 3 characters, no profanity.";
            this.screenNameMode = true;
            // checkUserName dereferences Main.karaokeSinger, so both values are tested first.
            if ((Main.karaokeSinger != null) && (Main.karaokeSinger.screenName != null)) {
                message = Main.karaokeSinger.screenName;
                checkUserName();
            }
        }
    }

    /**
     * Prepares the page either for screen name entry or for editing a given field.
     *
     * @param useScreenNameMode true to enter a screen name
     * @param singerField current value of the field to edit
     * @param title page title
     * @param inst1 first instruction line
     * @param inst2 second instruction line
     */
    public void setEntryInfo(boolean useScreenNameMode, Object singerField, String title, String inst1, String inst2) {

        // Field mode accepts any value, even an empty one, so the proceed button is enabled at
        // once; singerField must be null or a String because of the cast.
        if (!useScreenNameMode) {
            this.title = title;
            this.inst1 = inst1;
            this.inst2 = inst2;
            this.screenNameMode = false;
            this.karaokeSingerField = singerField;
            message = (singerField == null) ? "" : (String) singerField;
            okToProceed = true;
            nameColor = Color.green;
        }
        else if (useScreenNameMode) {
            String screenNameTitle = "Enter a Screen Name";
            String screenNameInst1 = "Please your desired singer name";
            String screenNameInst2 = "At least 3 characters, no profanity.";
            this.screenNameMode = true;
            // The title and instruction arguments are not used in this branch; enter() sets the
            // screen name texts when the state is entered.
            if ((Main.karaokeSinger != null) && (Main.karaokeSinger.screenName != null)) {
                message = Main.karaokeSinger.screenName;
                checkUserName();
            }
        }
    }

    @Override
    public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {
    }

    @Override
    public int getID() {
        return ID;
    }

    /**
     * Optional method run on initialiser Methods can be run in here to run
     * before game is started.
     *
     * @param container
     * @param game
     * @throws org.newdawn.slick.SlickException
     */
    @Override
    public void init(GameContainer container, StateBasedGame game) throws SlickException {
        // Turns on Slick's deferred loading, so resources created after this are queued in
        // LoadingList instead of loaded immediately.
        LoadingList.setDeferredLoading(true);
        input = container.getInput();
        this.title = "Enter a Screen Name";
        this.inst1 = "Please your desired singer name";
        this.inst2 = "At least 3 characters, no profanity.";

        // Layout script read by switchKeys: [HK] leaves a half-key gap, [BK] a full-key gap, [NL]
        // starts a row, [LK] and [SK] make the next token a double-width and five-width key, and
        // [EK] ends the layout.
        alphaKeys = new String[]{"[HK]", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "[NL]", "[BK]",
            "A", "S", "D", "F", "G", "H", "J", "K", "L", "[NL]", "[BK]", "[HK]",
            "Z", "X", "C", "V", "B", "N", "M", "[LK]", "DEL", "[NL]", "[BK]", "[LK]",
            "?123", "/", "[SK]", "SPACE", ".", "[EK]"};

        // Same token structure as alphaKeys, so every key lands in the same slot and position; the
        // empty string makes a blank key.
        numKeys = new String[]{"[HK]", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "[NL]", "[BK]",
            "@", "#", "$", "%", "*", "-", "+", "(", ")", "[NL]", "[BK]", "[HK]",
            "!", "", "'", ":", ";", "/", "?", "[LK]", "DEL", "[NL]", "[BK]", "[LK]",
            "ABC", ",", "[SK]", "SPACE", ".", "[EK]"};

        // Building a layout with more than 31 keys would throw ArrayIndexOutOfBoundsException in
        // switchKeys.
        areas = new KeyboardButton[31];

        standardKey = new Image("data/images/blackButtonSm.png");
        largeKey = new Image("data/images/blackButtonLg.png");

        this.game = game;
        // A load failure is only logged; the font field then stays null and the deriveFont calls
        // below throw NullPointerException.
        try {
            startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(NewUserName.class.getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));
            keyStartFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/Shout.ttf")));
        }
        catch (IOException e) {
            System.err.println("Caughtit IOException: " + e.getMessage());
        }
        catch (FontFormatException e) {
            System.err.println("Caught FontFormatException: " + e.getMessage());
        }

        timeoutFontTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 36f), true);
        xlargeTTF = new TrueTypeFont(keyStartFont.deriveFont(Font.BOLD, 40f), true);
        largeTTF = new TrueTypeFont(keyStartFont.deriveFont(Font.BOLD, 30f), true);
        mediumTTF = new TrueTypeFont(keyStartFont.deriveFont(Font.BOLD, 20f), true);

        proceedButtonImage = new Image("data/images/go.png");
        proceedButton = new SlideInButton(proceedButtonImage, 313,
                260, container.getWidth(), 260,
                175, 100);

        startOverImage = new Image("data/images/startover.png");

        startOverButton = new Button(startOverImage, 730, 0, 70, 70);

        keySmallFont = keyStartFont.deriveFont(Font.PLAIN, 26f);

        keyboardFont = new TrueTypeFont(keySmallFont, true);

        // Key images are still stretched to each key's width and height when drawn, so the scale
        // only affects the stored texture.
        standardKey = standardKey.getScaledCopy(.5f);

        largeKey = largeKey.getScaledCopy(.5f);

        int keyIndex = 0;
        int rowIndex = 0;

        // Builds the letter layout as the initial keyboard.
        switchKeys(alphaKeys);
    }

    /**
     * Main loop All of the logics rendering code should go here
     *
     * @param container
     * @param game
     * @param graphics
     * @throws org.newdawn.slick.SlickException
     */
    @Override
    public void render(GameContainer container, StateBasedGame game, Graphics graphics) throws SlickException {
        // Drawn back to front, so the keys and texts paint over the background.
        Globals.backgroundImage.draw(0, 0);

        startOverButton.getImage().draw(startOverButton.getX(), startOverButton.getY(), startOverButton.getWidth(), startOverButton.getHeight());
        // A single-digit countdown gets a 3-pixel larger x offset than a two-digit one and turns
        // red.
        if (Kiosk.time < 10) {
            timeoutFontTTF.drawString(startOverButton.getX() + 18, startOverButton.getY() + 80, Kiosk.time + "", Color.red);
        }
        else {
            timeoutFontTTF.drawString(startOverButton.getX() + 15, startOverButton.getY() + 80, Kiosk.time + "", Color.green);
        }

        // Centres on the container: for an 800-wide container and 300-wide text, x = 400 - 150 =
        // 250.
        largeTTF.drawString((float) ((container.getWidth() / 2) - (largeTTF.getWidth(title) / 2)), 50, title, Color.yellow);
        mediumTTF.drawString((float) ((container.getWidth() / 2) - (mediumTTF.getWidth(inst1) / 2)), 120, inst1, Color.red);
        mediumTTF.drawString((float) ((container.getWidth() / 2) - (mediumTTF.getWidth(inst2) / 2)), 150, inst2, Color.red);
        // The typed name is centred on a fixed x of 400, not on the container width.
        xlargeTTF.drawString(400 - (xlargeTTF.getWidth(message) / 2), 200, message, nameColor);

        graphics.setColor(Color.gray);
        // Underline from x 250 to 550 beneath the name.
        graphics.fillRect(250, 240, 300, 3);

        // The cursor sits at the right edge of the centred name: a 120-wide name puts it at x 460.
        if (cursorTimer >= 1) {
            graphics.setColor(Color.gray);
            graphics.fillRect(400 + (xlargeTTF.getWidth(message) / 2),
                    210, 2, 30);
        }

        largeTTF.drawString((400 - (largeTTF.getWidth(nameError) / 2)), 250, nameError, Color.red);

        // Also drawn while sliding out, so the exit animation stays visible after okToProceed
        // turns false.
        if (okToProceed || (proceedButton.state == SlideInButton.State.SLIDE_OUT)) {
            proceedButton.getImage().draw(proceedButton.x, proceedButton.y, proceedButton.getWidth(), proceedButton.getHeight());
            // The label appears only once the button has stopped in the middle; the black copy
            // offset by buffer acts as a drop shadow under the yellow text.
            if (proceedButton.state == SlideInButton.State.MIDDLE) {
                largeTTF.drawString(proceedButton.getX() + proceedButton.getWidth() / 2 - largeTTF.getWidth(proceedString) / 2 + buffer, proceedButton.getY() + proceedButton.getHeight() / 2 - largeTTF.getHeight(proceedString) / 2 + buffer, proceedString, Color.black);
                largeTTF.drawString(proceedButton.getX() + proceedButton.getWidth() / 2 - largeTTF.getWidth(proceedString) / 2, proceedButton.getY() + proceedButton.getHeight() / 2 - largeTTF.getHeight(proceedString) / 2, proceedString, Color.yellow);
            }
        }

        // Toggled keys are tinted magenta, keys labelled GO light blue and others white, each with
        // the shared transparency.
        for (int k = 0; k < totalNumberOfKeys; k++) {
            if (areas[k].getToggleState()) {
                color = new Color(1.0f, .50f, 1.0f, 1f * displayTransparency);
            } else if (areas[k].getLetter().equalsIgnoreCase("GO")) {
                color = new Color(.5f, .5f, 1.0f, 1f * displayTransparency);
            } else {
                color = new Color(1f, 1f, 1f, 1f * displayTransparency);
            }

            areas[k].getImage().draw(areas[k].getX(), areas[k].getY(), areas[k].getWidth(), areas[k].getHeight(), color);

            String s = new String(areas[k].getLetter());
            // Command words keep their case; every other label is shown lowercase unless shift is
            // active.
            if (!this.upperCase && !s.equalsIgnoreCase("EXIT") && !s.equalsIgnoreCase("CLEAR") && !s.equalsIgnoreCase("BSP") && !s.equalsIgnoreCase("ENTER") && !s.equalsIgnoreCase("SPACE") && !s.equalsIgnoreCase("SHIFT") && !s.equalsIgnoreCase("GO") && !s.equalsIgnoreCase("DEL") && !s.equalsIgnoreCase("ABC")) {
                s = s.toLowerCase();
            }

            // Black shadow one pixel left and one pixel above the white label drawn after it.
            keyboardFont.drawString(areas[k].getX() + (areas[k].getWidth() / 2) - (keyboardFont.getWidth(s) / 2) - 1,
                    areas[k].getY() + (areas[k].getHeight() / 2) - (keyboardFont.getHeight(s) / 2) + 1 - 1, s, Color.black);

            keyboardFont.drawString(areas[k].getX() + (areas[k].getWidth() / 2) - (keyboardFont.getWidth(s) / 2),
                    areas[k].getY() + (areas[k].getHeight() / 2) - (keyboardFont.getHeight(s) / 2) + 1, s, Color.white);

        }
    }

    @Override
    public void update(GameContainer container, StateBasedGame game, int delta) {

        // With 16 ms frames the timer climbs from -200 to 216 in 26 frames and is then reset.
        cursorTimer += delta;

        if (cursorTimer > 200) {
            cursorTimer = -200;
        }

        // The slide-out check on state keeps repeated frames from restarting an animation already
        // running.
        if (okToProceed && !proceedButton.isActive) {
            proceedButton.slideIn(container);
        } else if (!okToProceed && proceedButton.isActive && proceedButton.state != SlideInButton.State.SLIDE_OUT) {
            proceedButton.slideOut(container);
        }

        if (proceedButton.isActive) {
            proceedButton.update(delta);
        }

        for (int k = 0; k < totalNumberOfKeys; k++) {
            if (areas[k].getClickedState()) {
                areas[k].update(delta);
            }
        }

        // Resets to the letter layout and sets ErrorPage to show for 5000 ms and then go to
        // Restart; returning skips click handling in the same frame.
        if (Kiosk.timeout) { // a timeout reached in a different place.
            switchKeys(alphaKeys);
            ErrorPage.restart = false;
            ErrorPage.timer = 0;
            ErrorPage.displayTimer = 5000;
            ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");                ErrorPage.nextPage = Restart.ID;
            game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
            return;
        }

        // Slick reports a press once, so each left-button press is handled one time and also
        // restarts the inactivity timer.
        if (input.isMousePressed(0)) {
            Kiosk.restartTimeoutTimer();
            mouseClicked(0, input.getMouseX(), input.getMouseY());
        }
    }

    /**
     * Physical key releases are ignored; text comes only from the on-screen keys.
     */
    @Override
    public void keyReleased(int key, char c) {
    }

    /**
     * In screen name mode the name is capitalised and shown before saving. Main.karaokeSinger is
     * sent to the server in both modes, and the keyboard is reset to letters for the next visit.
     */
    public void proceedButtonCheck() {
        if (okToProceed) {
            if (screenNameMode) {
                processSingerNameCaps();
                message = Main.karaokeSinger.screenName;
            }
            switchKeys(alphaKeys);
            SC.updateUserAccountSettings(Main.karaokeSinger);
            goNextPage();
        }
    }

    /**
     * Only the wizard and account pages get extra work; any other nextPage is simply entered.
     */
    public void goNextPage() {
        Kiosk.restartTimeoutTimer();
        if (nextPage == NewUserWizzard.ID) {
            this.message = "";
            Main.newUserWizzard.screenNameOK = true;
        } else if (nextPage == Account.ID) {
            Main.account.updateUserAccount(message);
        }
        game.enterState(nextPage, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
    }

    /**
     * Writes the trimmed text into screenName even when it is rejected. Example: "  Al " becomes
     * "Al", length 2, so it fails with no error text and no server call. Names of at least 3
     * characters are checked for availability against singerHash; the taken message quotes the
     * untrimmed text.
     */
    public void checkUserName() {
        Main.karaokeSinger.screenName = message.trim();
        if (Main.karaokeSinger.screenName.length() >= 3) {
            if (SC.isScreenNameAvailable(Main.karaokeSinger.screenName, Main.karaokeSinger.singerHash)) {
                okToProceed = true;
                nameColor = Color.green;
                nameError = "";
            } else {
                okToProceed = false;
                nameColor = Color.orange;
                nameError = message + " is already taken!";
            }
        } else {
            okToProceed = false;
            nameColor = Color.orange;
            nameError = "";
        }
    }

    /**
     * The start-over check does not return, so the same click is still tested against the proceed
     * button and the keys.
     */
    public void mouseClicked(int button, int mouseX, int mouseY) {
        Kiosk.restartTimeoutTimer();

        if (startOverButton.contains(mouseX, mouseY)) {
            Restart.restart = true;
            game.enterState(Restart.ID, new FadeOutTransition(Color.black), new FadeInTransition(Color.black));
        }

        if (button == 0) { // If left mouse button is clicked;
            if (proceedButton.contains(mouseX, mouseY) && okToProceed) {
                proceedButtonCheck();
            }
        }

        for (int k = 0; k < areas.length; k++) {
            if (areas[k].contains(mouseX, mouseY)) {
                // Removes the last character; an empty message stays empty.
                if (areas[k].getLetter().equalsIgnoreCase("BSP") || areas[k].getLetter().equalsIgnoreCase("DEL")) {
                    areas[k].setClickedState(true);
                    if (message.length() > 0) {
                        message = message.substring(0, (message.length() - 1));
                    }
                } else if (areas[k].getLetter().equalsIgnoreCase("SHIFT")) {
                    // Returns at once, so toggling shift does not revalidate the name.
                    areas[k].setClickedState(true);
                    areas[k].toggle();
                    this.upperCase = !this.upperCase;
                    return;
                } else if (areas[k].getLetter().equalsIgnoreCase("ENTER") || areas[k].getLetter().equalsIgnoreCase("GO")) {
                    return;
                } else if (areas[k].getLetter().equalsIgnoreCase("SPACE")) {
                    // Spaces are added only after a non-space character, so "Al" becomes "Al " and
                    // a second press changes nothing.
                    if (message.length() > 0 && !message.substring(message.length() - 1, message.length()).contentEquals(" ")) {
                        message = message + " ";
                    }
                    areas[k].setClickedState(true);
                } else if (areas[k].getLetter().equalsIgnoreCase("CLEAR")) { // A way to clear the entered name.
                    message = "";
                    areas[k].setClickedState(true);
                } else if (areas[k].getLetter().equalsIgnoreCase("EXIT")) {
                    // EXIT adds nothing to the name.
                } else if (areas[k].getLetter().equalsIgnoreCase("?123")) {
                    // switchKeys rebuilds areas while this loop runs; both layouts put this toggle
                    // in the same slot and position, so later rebuilt keys do not also match the
                    // click.
                    switchKeys(numKeys);
                } else if (areas[k].getLetter().equalsIgnoreCase("ABC")) {
                    switchKeys(alphaKeys);
                } else {
                    String s = new String(areas[k].getLetter());
                    if (!this.upperCase) {
                        s = s.toLowerCase();
                    }

                    if (screenNameMode) {
                        // Appending is allowed while the length is at most 24, so a name can reach
                        // 25 characters; a further key leaves it unchanged and shows the too-long
                        // error.
                        if (message.length() <= 24) {
                            message = message + s;
                        }
                        else if (message.length() >= 24) {
                            this.okToProceed = false;
                            this.nameColor = Color.orange;
                            nameError = "Name is too long! Please shorten.";
                        }
                    } else {
                        message = message + s;
                    }
                    areas[k].setClickedState(true);
                    if (this.upperCase) {
                        this.upperCase = !this.upperCase;
                    }
                }

                // Every handled key, including layout switches, revalidates in screen name mode.
                // At 25 characters checkUserName is skipped, so the last validation result and any
                // error stay in force and the text goes to karaokeSingerField instead.
                if (this.screenNameMode && message.length() <= 24) {
                    Main.karaokeSinger.screenName = message;
                    checkUserName();
                } else {
                    this.karaokeSingerField = message;
                }
            }
        }
    }

    /**
     * Capitalises the first letter and each letter after a space, but only if the name has no
     * uppercase characters: "john smith" becomes "John Smith", while "John smith" is left as it
     * is.
     */
    private void processSingerNameCaps() {
        String caps = new String();
        int allLower = 1;
        for (int pos = 0; pos < Main.karaokeSinger.screenName.length(); pos++) {
            if (allLower == 0) {
                break;
            }

            // For a single character, contains of its lowercase form is true only when the
            // character is already lowercase or has no case.
            if (!Main.karaokeSinger.screenName.substring(pos, pos + 1).contains(Main.karaokeSinger.screenName.substring(pos, pos + 1).toLowerCase())) {
                allLower = 0;
            } else if (pos == 0) {
                caps += Main.karaokeSinger.screenName.substring(0, 1).toUpperCase();
            } else if (pos > 1 && Main.karaokeSinger.screenName.substring(pos - 1, pos).contentEquals(" ")) {
                caps += Main.karaokeSinger.screenName.substring(pos, pos + 1).toUpperCase();
            } else {
                caps += Main.karaokeSinger.screenName.substring(pos, pos + 1);
            }
        }

        if (allLower != 0) {
            Main.karaokeSinger.screenName = caps;
        }
    }

    /**
     * Interprets a layout script: key tokens advance i by 1, and marker tokens that take the next
     * token as their label advance it by 2. From startX 80, [HK] adds (int)(27.5 + 2.5) = 30, so Q
     * sits at x 110 and W at 170; the four rows sit at y 420, 464, 508 and 552.
     */
    private void switchKeys(String[] keys) {

        // Keys are rewritten from slot 0; entries beyond the new count are no longer drawn.
        totalNumberOfKeys = 0;

        int index = 0;

        int x = startX;
        int y = startY;

        for (int i = 0; i < keys.length; i += index) {
            if (keys[i].equalsIgnoreCase("[LK]")) {
                areas[totalNumberOfKeys] = new KeyboardButton(largeKey, keys[i + 1], x, y, keyWidth * 2, keyHeight);
                x += areas[totalNumberOfKeys].getWidth() + hSpace;
                totalNumberOfKeys++;
                index = 2;
            } else if (keys[i].equalsIgnoreCase("[NL]")) {
                y += keyHeight + vSpace;
                x = startX;
                index = 1;
            } else if (keys[i].equalsIgnoreCase("[BK]")) {
                x += keyWidth + hSpace;
                index = 1;
            } else if (keys[i].equalsIgnoreCase("[HK]")) {
                x += (keyWidth * .5) + (hSpace * .5);
                index = 1;
            } else if (keys[i].equalsIgnoreCase("[SK]")) {
                // The five-wide key gets no spacing after it, so the next key starts right at its
                // right edge (275 pixels on).
                areas[totalNumberOfKeys] = new KeyboardButton(largeKey, keys[i + 1], x, y, keyWidth * 5, keyHeight);
                x += keyWidth * 5;
                totalNumberOfKeys++;
                index = 2;
            } else if (keys[i].equalsIgnoreCase("[GK]")) {
                // Double-width and double-height key.
                areas[totalNumberOfKeys] = new KeyboardButton(largeKey, keys[i + 1], x, y, keyWidth * 2, keyHeight * 2);
                x += areas[totalNumberOfKeys].getWidth() + hSpace;
                totalNumberOfKeys++;
                index = 2;
            } else if (keys[i].equalsIgnoreCase("[EK]")) {
                int done = 0;
                break;
            } else if (keys[i].equalsIgnoreCase("[SH]")) {
                areas[totalNumberOfKeys] = new KeyboardButton(largeKey, keys[i + 1], x, y, keyWidth * 2, keyHeight);
                x += areas[totalNumberOfKeys].getWidth() + hSpace;
                totalNumberOfKeys++;
                index = 2;
            } else {
                areas[totalNumberOfKeys] = new KeyboardButton(standardKey, keys[i], x, y, keyWidth, keyHeight);
                x += keyWidth + hSpace;
                index = 1;
                totalNumberOfKeys++;
            }
        }
    }

    /**
     * Clears the typed text, the error and the proceed flag; screenNameMode and the current layout
     * are kept.
     */
    public void reset() {
        this.nameError = "";
        this.okToProceed = false;
        this.message = "";
    }
}
