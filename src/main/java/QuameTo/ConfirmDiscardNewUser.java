/*
 * Shows a modal popup over the kiosk screen that asks whether to discard an account being set up.
 * The constructor fixes the box geometry, `init` loads fonts and builds two stacked buttons, and
 * `render` draws a dimming wash, the box, title, warning and buttons. `update` polls for left
 * clicks, restarts the kiosk timeout and routes each click. Discarding sets `Restart.restart` and
 * enters the `Restart` state, while going back only clears the active flag. `init` must run before
 * `render` or `update`, since both use the fonts, buttons and input it sets.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
import QuameTo.Core.Utils.Button;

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
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.loading.LoadingList;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;

public class ConfirmDiscardNewUser {

	private int boxX;
	private int boxY;
	private int boxW;
	private int boxH;
	private int bW;
	private int bH;
	private int bX;
	private int bY;
	private int tempoX;
	private int tempoStartX;
	private int tempoY;
	private int tempoLabelX;
	private int pitchX;
	private int pitchStartX;
	private int pitchY;
	private int pitchLabelX;

	private Song song;

	private String confirmMessage = "You are about to cancel this account!:";
	private String artist;
	private String title;
	private String cdid;
	private Image songBoxImage;
	private static Font startFont;
	private static Font messageFont;
	private static Font baseFont;
	private static Font baseFontLarge;
	private static Font songFont;
	private TrueTypeFont trueTypeFont;	
	private TrueTypeFont ttfLarge;	
	private TrueTypeFont ttfSmall;
	private TrueTypeFont songTTF;
	private TrueTypeFont songSmallTTF;
	private Input input;
	private StateBasedGame game;
	private Button goBackAndFinishButton, discardSetupButton;
	private Image chooseButtonImage;
	private String goBackString = "Go back and finish setting up";
	private String discardString = "Cancel this and discard settings";
	private String titleString = "Discard Account";
	public boolean exitStatus = false;
	private boolean boxIsActive = false;
	ServerComm SC = new ServerComm();
	Song toReplace = new Song();

	/**
	 * Casts the rectangle's float bounds to ints, dropping fractions, and anchors the button
	 * origin at the box's top-left corner so the warning and buttons move with the box.
	 */
	public ConfirmDiscardNewUser(Image songBoxImage, Rectangle r) {

		boxX = (int) r.getX();
		boxY = (int) r.getY();
		boxW = (int) r.getWidth();
		boxH = (int) r.getHeight();

		//button
		bW = 370;
		bH = 40;
		bX = boxX;
		bY = boxY;

		this.songBoxImage = songBoxImage;
	}

	public void init(GameContainer container, StateBasedGame game)
			throws SlickException
	{
		// Turns on Slick's deferred loading globally, so the button image created below may be
		// queued on the `LoadingList` rather than loaded at once.
		LoadingList.setDeferredLoading(true);
		this.game = game;
		input = container.getInput();

		try
		{
			// A failed font load is only printed to stderr and `init` carries on to derive fonts
			// from the result.
			startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/DEJAVU.TTF")));
			messageFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/Shout.ttf")));
			songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
		} catch (IOException e)
		{
			System.err.println("Caughtit IOException: " +  e.getMessage());
		}
		catch(FontFormatException e)
		{
			System.err.println("Caught FontFormatException: " +  e.getMessage());
		}

		// The 14pt bold face draws the warning line, while the Shout face at 26pt and 14pt draws
		// the title and the button labels.
		baseFont = startFont.deriveFont(Font.BOLD, 14f);
		baseFontLarge = startFont.deriveFont(Font.BOLD, 30f);
		trueTypeFont = new TrueTypeFont(baseFont, true);	
		ttfLarge = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 26f), true);
		ttfSmall = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 14f), true);
		songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 22f), true);
		songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 18f), true);	

		chooseButtonImage = new Image("data/images/blackButtonLg.png");
		// Each `buttonY += spacing` adds before the value is passed, so the buttons sit 300 and
		// 350 pixels below the box top. With `boxY` = 100, discard is at y 400 and go back at y
		// 450.
		int buttonY = boxY + 250;
		int spacing = 50;
		discardSetupButton = new QuameTo.Core.Utils.Button(chooseButtonImage, bX + 10, buttonY += spacing, bW, bH);
		goBackAndFinishButton = new QuameTo.Core.Utils.Button(chooseButtonImage, bX + 10, buttonY += spacing, bW, bH);
	}

	public void render(GameContainer container, Graphics g) throws SlickException {
		g.setColor(new Color(1f, 1f, 1f, .4f));
		// Covers the full 800x600 screen with 40% white so the screen behind the popup looks
		// dimmed.
		g.fillRect(0, 0, 800, 600);

		//popup background
		Globals.popupBackgroundImage.draw(boxX, boxY, boxW, boxH);

		//title
		ttfLarge.drawString(((boxX + (boxW/2)) - ttfLarge.getWidth(titleString) / 2), boxY + 10, titleString, Color.orange); 

		//first line
		trueTypeFont.drawString((bX + (bW/2) - trueTypeFont.getWidth(confirmMessage) / 2), bY + 200, confirmMessage, Color.red);

		//now buttons
		discardSetupButton.getImage().draw(discardSetupButton.getX(), discardSetupButton.getY(), discardSetupButton.getWidth(), discardSetupButton.getHeight());
		// Each label is drawn twice: black offset 2px left and 2px down, then the coloured text on
		// top, giving a drop shadow. Both copies are centred on the button's midpoint.
		ttfSmall.drawString((discardSetupButton.getX() + (discardSetupButton.getWidth()/2)) - ttfSmall.getWidth(discardString)/2 -2, discardSetupButton.getY() + 12, discardString, Color.black);
		ttfSmall.drawString((discardSetupButton.getX() + (discardSetupButton.getWidth()/2)) - ttfSmall.getWidth(discardString)/2, discardSetupButton.getY() + 10, discardString, Color.green);
		goBackAndFinishButton.getImage().draw(goBackAndFinishButton.getX(), goBackAndFinishButton.getY(), goBackAndFinishButton.getWidth(), goBackAndFinishButton.getHeight());
		ttfSmall.drawString((goBackAndFinishButton.getX() + (goBackAndFinishButton.getWidth()/2)) - ttfSmall.getWidth(goBackString)/2 -2, goBackAndFinishButton.getY() + 12, goBackString, Color.black);
		ttfSmall.drawString((goBackAndFinishButton.getX() + (goBackAndFinishButton.getWidth()/2)) - ttfSmall.getWidth(goBackString)/2, goBackAndFinishButton.getY() + 10, goBackString, Color.cyan);

	}

	public void update(GameContainer container, int delta) {		
		// `isMousePressed` reports a press once, so one click is handled once. The timeout timer
		// is restarted before dispatch so any click counts as activity.
		if (input.isMousePressed(0)){
			//reset timer and handle the click
			Kiosk.restartTimeoutTimer();
			mouseClicked(0, input.getMouseX(), input.getMouseY());
		}
	}	

	private void mouseClicked (int button, int x, int y){	
		// `Restart.restart` is set before the state change so the `Restart` state can see it when
		// entered. The popup is then closed.
		if (button == 0 && discardSetupButton.contains(x, y)){
			Restart.restart = true;
			game.enterState(Restart.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
			boxIsActive = false;
		}

		else if (button == 0 && goBackAndFinishButton.contains(x, y)){
			boxIsActive = false;
		}
	}

	public boolean isActive() {
		return boxIsActive;
	}

	public void setBoxIsActive(boolean boxIsActive) {
		this.boxIsActive = boxIsActive;
	}

	/**
	 * Has the same effect as `setBoxIsActive(false)`.
	 */
	public void reset(){
		boxIsActive = false;
	}
}
