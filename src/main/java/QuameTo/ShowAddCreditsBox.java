/*
 * Runs a kiosk screen telling the current singer they lack credits. It either counts down a timer
 * or, when bill acceptance is enabled in config, shows how much more money to insert. init loads
 * the fonts, message texts, OK button and background once. enter sets the shared bill-acceptance
 * flags before the button slides in. Each update rewrites the changing lines and can leave for one
 * of two screens: Search once the singer's balance covers the cost, or IdleScreen when the
 * countdown runs out or OK is clicked.
 */
package QuameTo;

import QuameTo.Core.DBV.DBVProcessor;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.SlideInButtonDelay;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.ScalableGame;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.RotateTransition;

public class ShowAddCreditsBox extends BasicGameState {

    // declare variables
    public static int ID;
    private Font font, startFont, textFont, thisFont, smallFont;
    private TrueTypeFont trueTypeFont, smallTTFont;
    private Font largeFont;
    private TrueTypeFont largeTTF;
    private StateBasedGame game;
    private Input input;
    private String[] msg;
    private SlideInButtonDelay okButton; //setup a button to start over and activate
    private Image okButtonImage, backgroundImage;
    private String okString = "OK";
    public static boolean restart = false;
    private ServerComm sc = new ServerComm();
    private boolean testMode = false;

    public ShowAddCreditsBox(int ID) {

        this.ID = ID;
    }

    /**
     * Test-mode constructor: it also sets the shared Kiosk countdown to 60, the value shown in the
     * orange line.
     */
    public ShowAddCreditsBox(int ID, boolean testMode) {

        this.ID = ID;
        this.testMode = testMode;
        Kiosk.time = 60;
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {
        // With bills enabled, the first entry zeroes the running credit and starts accepting
        // bills. If acceptance is already on, it falls through to the shared tail instead, keeping
        // the credit collected so far.
        if (Main.config.enableDBV) {
            if (DBVProcessor.acceptBillsNow == false)
            {
                DBVProcessor.totalCredit = 0;
                DBVProcessor.acceptBillsNow = true;
                Kiosk.restartTimeoutTimer();
                okButton.slideIn(gc);
                return;
            }
        }
        // With bills disabled, a still-active acceptance flag is switched off and its credit
        // cleared, so no bill is counted on this screen.
        if (!Main.config.enableDBV) {
            if (DBVProcessor.acceptBillsNow == true)
            {
                DBVProcessor.acceptBillsNow = false;
                DBVProcessor.totalCredit = 0;
            }
        }
        Kiosk.restartTimeoutTimer();
        okButton.slideIn(gc);
    }

    @Override
    public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {
        // Resets the button so it can slide in again on the next enter.
        okButton.reset();
    }

    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
          // Switches Slick to deferred loading for the resources created after this point.
          LoadingList.setDeferredLoading(true);

        input = gc.getInput();
        game = sbg;
        msg = new String[10];

        try {
            startFont = Font.createFont(Font.TRUETYPE_FONT,
                    new BufferedInputStream(ShowAddCreditsBox.class.getResourceAsStream("/data/fonts/the_urban_way.ttf")));
            textFont = Font.createFont(Font.TRUETYPE_FONT,
                          new BufferedInputStream(ShowAddCreditsBox.class.getResourceAsStream("/data/fonts/jackinput.ttf")));
    } catch (IOException e) {
        System.err.println("Caughtit IOException" + "  " + e.getMessage());
    } catch (FontFormatException ffe) {
       System.err.println("Caught FontFormatException: " + ffe.getMessage());
    }

      // Derives bold 40, 30 and 44 pt faces from the two loaded fonts and wraps each in an
      // antialiased TrueTypeFont; the 44 pt face draws the welcome, the countdown and the OK
      // label.
      thisFont = startFont.deriveFont(Font.BOLD, 40.0f);
      smallFont = textFont.deriveFont(Font.BOLD,30.0f);
      largeFont = startFont.deriveFont(Font.BOLD,44.0f);
      largeTTF = new TrueTypeFont(largeFont, true);
      trueTypeFont = new TrueTypeFont(thisFont, true);
      smallTTFont = new TrueTypeFont(smallFont, true);
      // render draws indexes 0, 1, 3, 4 and 5; update overwrites 3, 4 and 5 every frame, so these
      // are only initial values.
      msg[0] = "Welcome ";
      msg[1] = "You Need To Purchase Credits";
      msg[2] = "";
      msg[3] = "Please go to the bar and buy some credits.";
      msg[4] = "Then come back and queue up your song.";
      msg[5] = "12";
      okButtonImage = new Image("data/images/go.png");
      okButton = new SlideInButtonDelay(okButtonImage, 300, 430, gc.getWidth(), 430, 200, 100, 2000);
      backgroundImage = new Image("data/images/background.png");
    }

    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {
      
       // Layout assumes an 800x600 surface: each line is centred by drawing at 400 minus half its
       // measured width.
       backgroundImage.draw(0.0f, 0.0f, 800.0f, 600.0f);
       largeTTF.drawString(400 - largeTTF.getWidth(msg[0] + Main.karaokeSinger.screenName) / 2, 120, msg[0] + Main.karaokeSinger.screenName,Color.green );

       trueTypeFont.drawString(400 - trueTypeFont.getWidth(msg[1]) / 2, 200, msg[1], Color.yellow);   
       smallTTFont.drawString(400 - smallTTFont.getWidth(msg[3]) / 2, 275, msg[3], Color.white);
       smallTTFont.drawString(400 - smallTTFont.getWidth(msg[4]) / 2, 325, msg[4], Color.white);
       largeTTF.drawString(400 - largeTTF.getWidth(msg[5]) / 2, 375, msg[5], Color.orange);
       okButton.render(gc, sbg, g);
       // The OK label is drawn only while the button sits in its middle state. A black copy offset
       // by 2 pixels goes first and the yellow copy on top, giving a drop shadow.
       if (this.okButton.state == SlideInButtonDelay.State.MIDDLE) {
          largeTTF.drawString((okButton.getX() + okButton.getWidth() / 2 - largeTTF.getWidth(okString) / 2) + 2,
            (okButton.getY() + okButton.getHeight() / 2) - largeTTF.getHeight(okString) / 2 + 2, okString, Color.black);

          largeTTF.drawString(okButton.getX() + okButton.getWidth() / 2 - largeTTF.getWidth(okString) / 2,
            (okButton.getY() + okButton.getHeight() / 2) - largeTTF.getHeight(okString) / 2, okString, Color.yellow);
      }
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) {
        
           okButton.update(delta);
        if (restart) {
            restart = false;

        }

        // Test mode, or bills disabled, shows the "go to the bar" text; otherwise the screen asks
        // for the amount still owed.
        if (testMode || !Main.config.enableDBV) {
            msg[3] = "Please go to the bar and buy some credits.";
            msg[4] = "Then come back and queue up your song.";
            msg[5] = Integer.toString(Kiosk.time);
            // Timing out is skipped in test mode, so the standalone runner keeps this screen up.
            if (!testMode && Kiosk.time < 1) {
                timeOutStartOver();
            }
        } else {
            // Amounts are whole cents. Example: cost 500 and balance 325 give owed 175, shown as
            // 1.75; owed 205 gives 2, then "0" because 5 < 10, then 5, shown as 2.05.
            int owed = Main.config.intCostToSing-Main.karaokeSinger.getCreditBalanceInt();
            String owedText = "$0.00";
            if (Main.config.intCostToSing >= 1)
                owedText = ""+owed/100+"."+(owed%100<10?"0":"")+(owed%100);
            msg[3] = "Please insert at least another $" + owedText + " now.";
            msg[4] = "Then you can proceed.";
            msg[5] = Integer.toString(Kiosk.time);
            if (!testMode && Kiosk.time < 1) {
                timeOutStartOver();
            }
        }

       // Clicks are polled here and passed to the three-argument mouseClicked below.
       if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
            mouseClicked(Input.MOUSE_LEFT_BUTTON, input.getMouseX(), input.getMouseY());
        }

        // Leaves for Search as soon as the balance reaches the cost, after restarting the timeout
        // for the next screen; test mode never leaves this way.
        if (!testMode) {
            if (Main.karaokeSinger.getCreditBalanceInt() >= Main.config.intCostToSing) {
                Kiosk.restartTimeoutTimer();

            game.enterState(Search.ID, new EmptyTransition(), new RotateTransition(Color.black));
            }
        }
    }

    @Override
  public void keyReleased(int key, char c) {
    }

    public void skipTicketButtonClicked() {
    }

    public void goNextPage() {
        // Restarts the timeout before switching to the Restart state.
        Kiosk.restartTimeoutTimer();

        game.enterState(Restart.ID, new EmptyTransition(), new RotateTransition(Color.black));
    }


    /**
     * Abandons the current singer: it raises the restart flags of EnterName and IdleScreen, asks
     * Kiosk to refresh its singer list, resets the singer, stops bill acceptance and returns to
     * IdleScreen.
     */
    public void timeOutStartOver() {
            EnterName.restart = true;
            IdleScreen.restart = true;
            Kiosk.updateSingerList = true;
            Kiosk.restartTimeoutTimer();
            Main.karaokeSinger.reset();
            DBVProcessor.acceptBillsNow = false;
            game.enterState(IdleScreen.ID, new EmptyTransition(), new RotateTransition(Color.black));
    }
    /**
     * Clicking OK starts over exactly as a timeout does.
     */
    public void mouseClicked(int button, int x, int y) {
        if (okButton.contains(x, y)) {
            timeOutStartOver();
      }
    }

    /**
     * Runs this screen alone through TestGameState, scaled to 800x600, at a target of 60 frames
     * per second with smooth deltas and the FPS counter shown.
     */
    public static void main(String[] args) throws SlickException {
        AppGameContainer container = new AppGameContainer(new ScalableGame(new TestGameState(), 800, 600));
        container.setSmoothDeltas(true);
        container.setTargetFrameRate(60);
        container.setShowFPS(true);
        container.start();
    }
}
