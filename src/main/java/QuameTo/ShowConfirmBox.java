/*
 * Shows a thank-you screen after a song is chosen. It names the singer, the song and the artist
 * over the shared background and a karaoke image. After six seconds it moves on by itself, either
 * to OfferToBribe or to Restart. The millisecond timer is zeroed in both enter and leave, so each
 * visit gets the full delay.
 */
package QuameTo;

import QuameTo.Core.Globals;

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

public class ShowConfirmBox extends BasicGameState {

    // declare variables
    public static int ID;
    private Font font, startFont, thisFont, smallFont;
    private TrueTypeFont trueTypeFont, smallTTFont;
    private StateBasedGame game;
    private int timer = 0;
    private int trans = 0;
    private Input input;
    private String thanksMessage;
    private String songMessage;
    private String artistMessage;
    private Image karaoke;
    private int imageTrans = 0;
    private boolean imageTransFlip = true;
    private int imageTransTimer;
    

    public ShowConfirmBox(int ID) {

        this.ID = ID;
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException {

        // Zeroed on entry so time built up on an earlier visit can't shorten this one.
        timer = 0;

    }

    @Override
    public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException {
        timer = 0;

    }

    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
          LoadingList.setDeferredLoading(true);
        input = gc.getInput();
        game = sbg;

         // If the font fails to load, only a message is printed and derivation continues with
         // whatever startFont holds.
         try {
            //Create start font object
            startFont = Font.createFont(Font.TRUETYPE_FONT,
                    new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/TOLEDO.TTF")));
             } catch (IOException ex) {
         System.err.println("Caughtit IOException"+" dumbass: " + ex.getMessage());
          } catch (FontFormatException ffe) {
       System.err.println("Caught FontFormatException: " + ffe.getMessage());
          }

          //Get 40pt and 20pt bold versions of the above font
                thisFont = startFont.deriveFont(Font.BOLD, 40.0f);
                smallFont = startFont.deriveFont(Font.BOLD,20.0f);
                //Store these in org.newdawn.slick.TrueTypeFont instances with AA enabled
                trueTypeFont = new TrueTypeFont(thisFont, true);
                smallTTFont = new TrueTypeFont(smallFont, true);

      karaoke = new Image("data/images/karaoke.png");
    }

    @Override
    public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {

        // The shared Globals background is stretched to the container size, while the text is
        // centred on x = 400 for an 800-wide layout.
        Globals.backgroundImage.draw(0f, 0f, gc.getWidth(), gc.getHeight());
        // The messages are rebuilt from Main.karaokeSinger every frame, so they reflect the
        // current singer and song each time the screen is shown.
        thanksMessage = "Thanks ";
        thanksMessage = thanksMessage + Main.karaokeSinger.screenName;
        songMessage = "We look forward to your performance of ";
        songMessage = songMessage + Main.karaokeSinger.song.title;
        artistMessage = "Make ";
        artistMessage = artistMessage + Main.karaokeSinger.song.artist;
        artistMessage = artistMessage + " proud!!";

        trueTypeFont.drawString(400 - trueTypeFont.getWidth(thanksMessage) / 2, 100, thanksMessage, Color.red);
        smallTTFont.drawString(400 - smallTTFont.getWidth(songMessage) / 2, 500, songMessage, Color.yellow);
        smallTTFont.drawString(400 - smallTTFont.getWidth(artistMessage) / 2, 550, artistMessage, Color.yellow);
        // Draws the image at 150,200 scaled to 500x180, with an opaque white filter that leaves
        // its colours unchanged.
        karaoke.draw(150, 200, 500, 180, new Color(255,255,255,255) );
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) {

        // Slick passes delta in milliseconds. At 60 frames per second that is about 16 to 17 ms
        // per frame, so roughly 360 frames pass before the 6000 ms limit.
        timer = timer + delta;

        //after 6 seconds go to the next page
        if (timer > 6000) {
            timer = 0;
            goNextPage();
    }
  }

    @Override
    public void keyReleased(int key, char c) {
    }

    public void skipTicketButtonClicked() {
    }

    public void goNextPage() {
        // All four tests must pass to offer a bribe; the string flags compare without case.
        // Example: bribes "True", credits "true", party mode "false" and 3 songs queued go to
        // OfferToBribe. With 1 song queued, or any party-mode value other than "false", control
        // falls through to Restart.
        if (Main.config.enableBribes.equalsIgnoreCase("true"))
         if (Main.config.useCredits.equalsIgnoreCase("true"))
          if (Main.config.partyMode.equalsIgnoreCase("false"))
          if (Main.SC.getNumberOfSongsQueued() >= 2) {
            game.enterState(OfferToBribe.ID, new EmptyTransition(), new RotateTransition(Color.black));
            return;
          }

        // Raises the Restart screen's shared restart flag before switching to it.
        Restart.restart = true;
        game.enterState(Restart.ID, new EmptyTransition(), new RotateTransition(Color.black));
    }

    public void mouseClicked(int button, int x, int y) {
    }

} // end class
