/*
 * A state that draws nothing and resets the kiosk when its static restart flag is set, as
 * ReplaceQueuedSong's start-over button does before entering it. It raises the restart flags of
 * the other screens, replaces the current singer, resets the new-user objects and the timeout
 * timer, then moves to the idle screen.
 */
package QuameTo;

import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.Kiosk;

import java.awt.Font;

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

public class Restart extends BasicGameState{

    /**
     * Static but set by the constructor, so Restart.ID in other states is the id given to the last
     * Restart built.
     */
    public static int ID;

    private Font font;
    private Font startFont;
    private Font thisFont;

    private TrueTypeFont trueTypeFont;

    private StateBasedGame game;

    private Image image;
    private Image proceedButtonImage;

    private Image enterName;

    private int buffer = 2;


    private boolean okToProceed = false;

    private Input input;

    public static boolean restart = false;

    public Restart(int id) {
        this.ID = id;
    }

    public int getID() {
        return ID;
    }

    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {

        LoadingList.setDeferredLoading(true);
        input = gc.getInput();

	this.game = sbg;
    }

    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {

    }

    // *****************************************************

    public void update(GameContainer gc, StateBasedGame sbg, int delta) {

        //reset all screens and the singer whenever a restart is requested
        if(restart) {
            // The flag is cleared first, so each request runs the reset only once.
            restart = false;
            Search.restart = true;
            Browse.restart = true;
            EnterName.restart = true;
            IdleScreen.restart = true;
            ShowAddCreditsBox.restart = true;
            Account.restart = true;
            EnterPincode.restart();

            ErrorPage.restart = true;
            // A fresh KaraokeSinger replaces the previous singer object for the next user.
            Main.karaokeSinger = new KaraokeSinger();
            Kiosk.restartTimeoutTimer();
            Kiosk.stopTimeoutTimer();
            NewUserWizzard.restart = true;
            Main.newUserName.reset();
            Main.newUserWizzard.reset();
            Main.newPhoto.reset();
            Kiosk.updateSingerList = true;
            Kiosk.currentErrormsg = "";
            // Leaves with no exit effect and fades the idle screen in.
            game.enterState(IdleScreen.ID, new EmptyTransition(), new FadeInTransition());
        }
    }
}
