/*
 * Runs a new-singer signup wizard as a Slick game state that shows a welcome checklist and then
 * routes the user, one step at a time, to the screen-name, pincode and photo pages. Each of those
 * pages is given this state as both its origin and its next page, so every return re-enters here
 * and checkNextStage picks the next unfinished step. Server calls run on SwingWorker threads that
 * only write accountState. The game loop's update method polls that state to move on to the photo
 * page, or to a MessagePage that then leads to Search.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.SlideInText;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;

import javax.swing.SwingWorker;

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
import org.newdawn.slick.state.transition.HorizontalSplitTransition;

/**
 * New user setup wizard; guides the user through screen name, pincode, photo, and account creation.
 * If a singerHash already exists (re-engage flow), the pre-photo account creation is skipped.
 * Otherwise, a lightweight account is created first (pre-photo) to get a singerHash, then
 * photo is taken, then account settings are updated.
 */
public class NewUserWizzard extends BasicGameState {

    /**
     * Set by the constructor; being static, it holds the value from the last instance built and is
     * used both for getID and as the return target given to the sub-pages.
     */
    public static int ID;

    private Font startFont;
    private Font songFont;
    private Font largeFont;
    private Font mediumFont;
    private Font smallFont;
    private TrueTypeFont largeTTF;
    private TrueTypeFont mediumTTF;
    private TrueTypeFont smallTTF;
    private TrueTypeFont smallTypeFont;
    private SlideInText slideInContinueMessage;
    private StateBasedGame game;
    /**
     * Milliseconds spent on the welcome screen, built from update deltas; the touch prompt appears
     * once it reaches 3000.
     */
    private int touchTimer = 0;
    private Input input;
    public static boolean restart = false;
    private Image startOverImage;
    private Image settingsButtonImage;
    private String[] messages;
    private final String needSingerName = "Choose an available screen name.";
    private final String needPincode = "Enter a valid access pincode.";
    private final String needPhoto = "Take your picture.";
    /**
     * Running number used in render so the optional pincode and photo lines are numbered without
     * gaps.
     */
    private int steps = 0;

    /**
     * Completion flags for the steps; checkNextStage reads them in order, and reset clears them.
     */
    public boolean screenNameOK = false;
    public boolean pincodeOK = false;
    public boolean photoOK = false;
    public boolean welcomeScreen = false;

    /**
     * Once true, enter and update do nothing until reset, so re-entering the state cannot start a
     * second account creation.
     */
    private volatile boolean setupCompleted = false;

    /**
     * PRE_PHOTO_* states belong to the lightweight account created before the photo step, and
     * WORKING/DONE/ERROR to the final create-or-update; the *_WORKING values freeze input and show
     * the status message.
     */
    private enum AccountState {
        IDLE, PRE_PHOTO_WORKING, PRE_PHOTO_DONE, WORKING, DONE, ERROR
    }

    /**
     * Volatile because the SwingWorker threads write it and the game loop reads it.
     */
    private volatile AccountState accountState = AccountState.IDLE;
    /**
     * Text drawn in render while a background account call is running; each start method sets it
     * before the worker runs.
     */
    private String accountStatusMsg = "Setting up your account...";

    // Touch-to-continue
    private boolean showTouchMessage = false;
    /**
     * A single ServerComm instance shared by both background workers.
     */
    private final ServerComm SC = new ServerComm();

    public NewUserWizzard(int state) {
        ID = state;
    }

    @Override
    public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {
        // After completion, a re-entry must not re-route through the steps.
        if(setupCompleted) return;
        // Outside the welcome screen, entering this state means a sub-page has just returned, so
        // the wizard moves straight on to the next unfinished step.
        if(!welcomeScreen) {
            checkNextStage();
        }
        // Restart the 3-second delay before the touch prompt each time the welcome screen is
        // shown.
        if(welcomeScreen) {
            touchTimer = 0;
            showTouchMessage = false;
        }
    }

    @Override
    public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {
        // Clearing these makes the next visit wait the full delay again before the prompt appears.
        showTouchMessage = false;
        touchTimer = 0;
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
        LoadingList.setDeferredLoading(true);
        input = gc.getInput();
        game = sbg;

        try {
            startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));
        } catch (IOException | FontFormatException ex) {
            System.err.println("NewUserWizzard font error: " + ex.getMessage());
        }
        // The four sizes are all derived from startFont (the first loaded font).
        largeTTF = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 40f), true);
        mediumTTF = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 20f), true);
        smallTTF = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 14f), true);
        smallTypeFont = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 16f), true);
        startOverImage = new Image("data/images/exit.png");
        settingsButtonImage = new Image("data/images/blackButtonLg.png");

        messages = new String[9];
        messages[0] = ("Let's get you signed up!");
        messages[1] = ("In order to establish your account");
        messages[2] = ("the following steps are required.");
        messages[3] = ("Only 1 account is permitted per singer, anyone caught cheating");
        messages[4] = ("will have all songs removed from queue and accounts closed!");
        messages[5] = "Touch the screen to begin...";

        // The slide-in prompt is built with the x that centers messages[5] in largeTTF, the screen
        // width, and y 460.
        slideInContinueMessage = new SlideInText(gc.getWidth()
            / 2 - largeTTF.getWidth(messages[5]) / 2, 460, gc.getWidth(), 460, true);

    }

    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {
        if(Globals.backgroundImage != null) {
            Globals.backgroundImage.draw(0, 0);
        }

        // While a worker runs, only the status message is drawn and the checklist is hidden.
        if(accountState == AccountState.WORKING || accountState == AccountState.PRE_PHOTO_WORKING) {
            largeTTF.drawString(400 - largeTTF.getWidth(accountStatusMsg) / 2, 280,
                accountStatusMsg, Color.yellow);
            return;
        }

        // Returning sub-pages pass through enter without the welcome screen, so nothing beyond the
        // background is drawn for them.
        if(!welcomeScreen) return;

        // Numbering restarts each frame; for example, with pincode off and photos on, the photo
        // line is shown as "2.".
        steps = 1;
        largeTTF.drawString(400 - largeTTF.getWidth(messages[0]) / 2, 120,
                messages[0], Color.green);

        for(int i=1; i<=2; i++) {
            mediumTTF.drawString(400 - mediumTTF.getWidth(messages[i]) / 2, 150 + (i * 30),
                    messages[i], Color.white);
        }

        // Each step line is green once its flag is set and yellow while it is still pending.
        mediumTTF.drawString(200, 260, "1. " + needSingerName, screenNameOK ? Color.green : Color.yellow);

        // Any value that contains "true", ignoring case, enables the pincode step.
        if(Main.config.usePincode.toLowerCase().contains("true")) {
            steps++;
            mediumTTF.drawString(200, 290, steps + ". " + needPincode,
                pincodeOK ? Color.green : Color.yellow);
        }

        if(Main.config.enablePhotos == true) {
            steps++;
            mediumTTF.drawString(200, 320, steps + ". " + needPhoto,
                photoOK ? Color.green : Color.yellow);
        }

        mediumTTF.drawString(400 - mediumTTF.getWidth(messages[3]) / 2, 380,
                messages[3], Color.red.brighter());
        mediumTTF.drawString(400 - mediumTTF.getWidth(messages[4]) / 2, 410,
                messages[4], Color.red.brighter());

        // Touch prompt with slide-in animation
        if(slideInContinueMessage.isActive) {
            largeTTF.drawString(slideInContinueMessage.x, slideInContinueMessage.y,
                messages[5], Color.yellow);
        }

    }

    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) {
        // Don't process once setupCompleted or during account creation
        if(setupCompleted) return;
        // Input and state changes wait while a background account call is still running.
        if(accountState == AccountState.WORKING || accountState == AccountState.PRE_PHOTO_WORKING) return;

        // Handle pre-photo-done state
        if(accountState == AccountState.PRE_PHOTO_DONE) {
            // Set back to IDLE before routing, so that the next frame cannot call proceedToPhoto a
            // second time.
            accountState = AccountState.IDLE;
            proceedToPhoto();
            return;
        }

        // Handle post-account-creation result
        if(accountState == AccountState.DONE || accountState == AccountState.ERROR) {
            // Set first so that re-entering this state after the MessagePage does not repeat the
            // flow.
            setupCompleted = true;
            String screenName = Main.karaokeSinger.screenName;
            if(accountState == AccountState.DONE) {
                MessagePage.errorMsg = "Your account is all set up, " + screenName + "!";
                MessagePage.instructionMsg = "Welcome! Start searching for songs below.";
            } else {
                Main.karaokeSinger.okToQueue = true;
                Main.karaokeSinger.hasSongsInQueue = false;
                MessagePage.errorMsg = "Welcome, " + screenName + "!";
                MessagePage.instructionMsg = "Account setup complete. Start searching for songs!";
            }

            // Configures the static MessagePage to show the result with displayTimer 6000 and then
            // go to Search.
            MessagePage.restart = false;
            MessagePage.timer = 0;
            MessagePage.displayTimer = 6000;
            MessagePage.nextPage = Search.ID;
            goNextPage(MessagePage.ID, false);
            return;
        }

        // Normal flow: welcome screen with touch-to-continue
        if(!showTouchMessage) {
            // The timer stops once the prompt has appeared, so it cannot grow without bound.
            touchTimer = touchTimer + delta;
        }

        if(touchTimer >= 3 * 1000 && !showTouchMessage) {
            slideInContinueMessage.slideIn(gc);
            showTouchMessage = true;
        }

        if(slideInContinueMessage.isActive) {
            slideInContinueMessage.update(delta);
        }

        // A click is only accepted after the prompt has appeared, and it leaves the welcome screen
        // and starts the step routing.
        if(showTouchMessage && input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
            Kiosk.restartTimeoutTimer();
            welcomeScreen = false;
            checkNextStage();
        }
    }

    public void goNextPage(int id, boolean fwd) {
        // Both transitions are always used the same way, whatever id is passed.
        game.enterState(id, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
    }

    /**
     * Picks the first unfinished step in a fixed order: screen name, pincode (if enabled), photo
     * (if enabled), then the final account call; only one branch runs per call.
     */
    private void checkNextStage() {
        if(screenNameOK == false) {
            // Setting fromPage and nextPage to this state makes the name page come back here,
            // which calls this method again through enter.
            Main.newUserName.fromPage = ID;
            Main.newUserName.nextPage = ID;
            Main.newUserName.screenNameMode = true;
            game.enterState(NewUserName.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
        } else if((Main.config.usePincode.toLowerCase().contains("true")) && (pincodeOK == false)) {
            EnterPincode.newPincode = true;
            EnterPincode.newPincodeWelcomeMessage = true;
            EnterPincode.fromPage = ID;
            EnterPincode.nextPage = ID;
            game.enterState(EnterPincode.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
        } else if((Main.config.enablePhotos == true) && (photoOK == false)) {
            // If singerHash already exists (re-engage flow), skip account creation
            if(Main.karaokeSinger.singerHash != null && !Main.karaokeSinger.singerHash.isEmpty()) {
                proceedToPhoto();
            } else {
                // Create a lightweight account first to get a singerHash
                startPrePhotoAccountCreation();
            }
        } else {
            // All steps done, create account (creates or updates existing account with singerHash)
            startAccountCreation();
        }
    }

    /**
     * Create a lightweight account to get a singerHash before photo capture.
     * getSingerFromName is called afterwards to populate singerHash from the
     * existing account when one is found.
     */
    private void startPrePhotoAccountCreation() {
        // Set on the calling thread before execute so that the very next render and update already
        // see the working state.
        accountState = AccountState.PRE_PHOTO_WORKING;
        accountStatusMsg = "Preparing your account, please wait...";

        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                try {
                    SC.initUserAccount(Main.karaokeSinger);
                    // Always explicitly fetch singerData to ensure singerHash is populated
                    KaraokeSinger fetched = SC.getSingerFromName(Main.karaokeSinger.screenName);
                    // The hash is copied only when the lookup returns an existing singer with a
                    // non-empty hash; otherwise the local singer is left unchanged.
                    if(fetched != null && !fetched.newSinger && fetched.singerHash != null && !fetched.singerHash.isEmpty()) {
                        Main.karaokeSinger.singerHash = fetched.singerHash;
                    }
                } catch(Exception ex) {
                    System.err.println("Pre-photo account creation error: " + ex);
                }
                // Reached even after an exception, so the photo step always follows, with or
                // without a singerHash.
                accountState = AccountState.PRE_PHOTO_DONE;
                return null;
            }
        }.execute();
    }

    /**
     * Transition to the new photo page. This also happens when the pre-photo
     * account creation failed and no singerHash is available.
     */
    private void proceedToPhoto() {
        // Pointing the photo page back to this state lets checkNextStage run again once the photo
        // is done, which then reaches startAccountCreation.
        Main.newPhoto.fromPage = ID;
        Main.newPhoto.nextPage = ID;
        Main.newPhoto.forcePhotoUpdate();
        game.enterState(NewPhoto.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
    }

    /**
     * Create/update the user account in the background, then show result on this page.
     * If singerHash already exists (re-engage or pre-photo created), uses updateUserAccountSettings.
     * Otherwise calls initUserAccount and looks up the singerHash by screen name.
     */
    private void startAccountCreation() {
        // Like the pre-photo call, the state is set before the worker starts; update then waits
        // until the worker writes DONE or ERROR.
        accountState = AccountState.WORKING;
        accountStatusMsg = "Setting up your account, please wait...";

        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                try {
                    // Status is set before either server call, so whichever call runs carries
                    // ACTIVE.
                    Main.karaokeSinger.status = "ACTIVE";

                    // Branches on the hash set by the pre-photo step or by an earlier account: if
                    // it exists the settings are updated, otherwise the account is initialized and
                    // then looked up by screen name.
                    if(Main.karaokeSinger.singerHash != null && !Main.karaokeSinger.singerHash.isEmpty()) {
                        // Account already exists (from pre-photo creation or re-engage).
                        // Update settings to mark complete.
                        SC.updateUserAccountSettings(Main.karaokeSinger);
                        Main.karaokeSinger.okToQueue = true;
                        Main.karaokeSinger.hasSongsInQueue = false;
                        accountState = AccountState.DONE;
                    } else {
                        // No account yet.
                        SC.initUserAccount(Main.karaokeSinger);

                        // Always explicitly fetch singerData to get singerHash.
                        KaraokeSinger fetched = SC.getSingerFromName(Main.karaokeSinger.screenName);
                        // Same checks as the pre-photo lookup; a new-singer or empty-hash result
                        // leads to ERROR.
                        if(fetched != null && !fetched.newSinger && fetched.singerHash != null && !fetched.singerHash.isEmpty()) {
                            Main.karaokeSinger.singerHash = fetched.singerHash;
                            Main.karaokeSinger.okToQueue = true;
                            Main.karaokeSinger.hasSongsInQueue = false;
                            accountState = AccountState.DONE;
                        } else {
                            // No usable singerHash was found
                            Main.karaokeSinger.okToQueue = true;
                            Main.karaokeSinger.hasSongsInQueue = false;
                            accountState = AccountState.ERROR;
                        }
                    }
                } catch(Exception ex) {
                    System.err.println("NewUserWizzard account creation error: " + ex);
                    // Every path, failures included, ends with okToQueue true and hasSongsInQueue
                    // false, so the singer can queue songs whatever the outcome.
                    Main.karaokeSinger.okToQueue = true;
                    Main.karaokeSinger.hasSongsInQueue = false;
                    accountState = AccountState.ERROR;
                }
                return null;
            }
        }.execute();
    }

    /**
     * Puts the wizard back at the welcome screen with every step pending, and allows enter and
     * update to run again.
     */
    public void reset() {
        restart = false;
        welcomeScreen = true;
        screenNameOK = false;
        photoOK = false;
        pincodeOK = false;
        setupCompleted = false;
        accountState = AccountState.IDLE;
        showTouchMessage = false;
        touchTimer = 0;
        // The slide-in text only exists after init, so reset can be called safely before then.
        if(slideInContinueMessage != null) {
            slideInContinueMessage.reset();
        }
    }

}
