/*
 * Shown after a song is queued, this screen asks whether the singer wants to see what jumping the
 * queue would cost. enter slides in a JUMP button and a NO button and starts a 15-second kiosk
 * timeout; update moves the buttons, restarts the timeout on each mouse press and sends presses to
 * mouseClicked. JUMP moves on to Bribe only when the singer has a queue hash longer than five
 * characters, which NowDownloading stores after a successful queue, and only after the credit
 * balance has been refreshed from the server. NO, a missing hash or a timeout all lead to Restart.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.SlideInButtonDelay;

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
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;
import org.newdawn.slick.state.transition.RotateTransition;

/**
 * Slick game state for the queue-jump offer; its buttons are built in init, so init must run
 * before enter, leave, render or update.
 */
public class OfferToBribe extends BasicGameState
{
	public static int ID;
	
	private Font font;
	private Font startFont;
	private Font songFont;
	private Font largeFont;
	private TrueTypeFont largeTTF;
	private Font mediumFont;
	private TrueTypeFont mediumTTF;
	private Font smallFont;
	private TrueTypeFont smallTTF;
	private TrueTypeFont smallTypeFont;
	private TrueTypeFont mmTTF;

	/**
	 * Drives the shimmer on the title; update adds delta and wraps it to -4 once it passes 400.
	 */
	private float titleTimer = 0;
	
	private StateBasedGame game;

	private String title = "Want to sing sooner?";
	private int timer=10000;
	private Input input;
	public static boolean restart = false;

	private Image jumpButtonImage;
	private Image noButtonImage;
	private SlideInButtonDelay jumpButton;
	private String jumpString = "JUMP";
	private SlideInButtonDelay noThanksButton;
	private String noThanksString = "NO";
	private String[] messages;
	private int delayTimer = 0;
	/**
	 * Seconds given to the kiosk timeout; when it runs out, update sends the screen to Restart.
	 */
	private int autoDenyTimer = 15; //seconds before auto denies the option
	private boolean showTouchMessage = false;
	
	/**
	 * Used to refresh the singer's credit balance before the Bribe screen.
	 */
	private ServerComm SC = new ServerComm();
	
	public OfferToBribe(int ID)
	{
		this.ID = ID;
	}

	@Override
	public void enter(GameContainer gc, StateBasedGame sbg)throws SlickException
	{
		// Each entry resets the delay, slides both buttons in again and restarts the timeout at 15
		// seconds.
		delayTimer = 0;
		jumpButton.slideIn(gc);
		noThanksButton.slideIn(gc);
		Kiosk.restartTimeoutTimer(autoDenyTimer);
	}
	
	@Override
	public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException 
	{
		// Resetting the buttons on leave lets them slide in again on the next entry.
		delayTimer = 0;
		jumpButton.reset();
		noThanksButton.reset();
	}
	
	@Override
	public int getID() {
		return ID;
	}

	@Override
	public void init(GameContainer gc, StateBasedGame sbg) throws SlickException 
	{
		LoadingList.setDeferredLoading(true);
		input= gc.getInput();
		
		game = sbg;
		 try 
		 {
			 startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
			 
			 songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));

		 }
		 catch (IOException caught)
		 {
			 System.err.println("Caughtit IOException: " + caught.getMessage());
		 }
		 catch (FontFormatException caught)
		 {
			 System.err.println("Caught FontFormatException: " + caught.getMessage());
		 }  
		 
		 smallTypeFont = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 16f), true); 
		 
		 largeFont = startFont.deriveFont(Font.BOLD, 50f);
		 largeTTF = new TrueTypeFont(largeFont, true); 
		 
		 mediumFont = startFont.deriveFont(Font.BOLD, 20f);
		 mediumTTF = new TrueTypeFont(mediumFont, true); 
			
		 mmTTF = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 30f), true); 
		 smallFont = startFont.deriveFont(Font.BOLD, 14f);
		 smallTTF = new TrueTypeFont(smallFont, true); 

		 jumpButtonImage = new Image("data/images/go.png");
		 noButtonImage = new Image("data/images/no.png");

		 // JUMP is built with the screen width from gc and NO with -175; the other numbers are
		 // passed as given.
		 jumpButton= new SlideInButtonDelay(jumpButtonImage, 200,400, gc.getWidth(), 400, 200, 100,500);
		 noThanksButton= new SlideInButtonDelay(noButtonImage,400,400, -175, 400, 175, 100,500);
		 		 
		 // Only indices 0 to 2 are filled, and render reads only those three.
		 messages = new String[9];
		 
		 messages[0] = "Your song is now queued, but...";
		 messages[1] = "If you want to see what it would cost to";
		 messages[2] = "JUMP the queue and sing sooner, press JUMP below";
		 
	}

	@Override
	public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException 
	{		
		Globals.backgroundImage.draw(0,0);
		
		// A darkened copy is drawn first so that the bright title drawn next, slightly offset,
		// shimmers over it.
		largeTTF.drawString(400-largeTTF.getWidth(title) / 2, 60, title, Color.green.darker().darker());
		// titleTimer runs from -4 to 400, so the bright title moves up to 4 px right over the dark
		// copy. At titleTimer=200 it sits 2 px right.
		largeTTF.drawString(400-largeTTF.getWidth(title) / 2 + titleTimer / 100, 60, title, Color.green);

		mmTTF.drawString(400 - mmTTF.getWidth(messages[0]) / 2, 200, messages[0], Color.yellow.brighter());
		
		
		// Draws messages 1 and 2 in orange, 30 px apart: lnCount 1 lands at y=280 and 2 at y=310.
		for (int lnCount = 1; lnCount < 3; lnCount++)
		{
			mediumTTF.drawString(400 - mediumTTF.getWidth(messages[lnCount])/2 , (lnCount*30) + 250, messages[lnCount], Color.orange);
		}
		
		noThanksButton.render(gc, sbg, g);
		// Labels are drawn only in the button's MIDDLE state.
		if (noThanksButton.state == noThanksButton.state.MIDDLE)
		{
			// A black copy 2 px right and 2 px lower than the yellow one gives the label a shadow.
			largeTTF.drawString(noThanksButton.getX()+noThanksButton.getWidth()/2 - largeTTF.getWidth(noThanksString)/2 + 2, noThanksButton.getY() + noThanksButton.getHeight()/2 - (largeTTF.getHeight(noThanksString)/2 +  12),noThanksString,Color.black);
			largeTTF.drawString(noThanksButton.getX()+noThanksButton.getWidth()/2 - largeTTF.getWidth(noThanksString)/2, noThanksButton.getY() + noThanksButton.getHeight()/2 - (largeTTF.getHeight(noThanksString)/2 + 10),noThanksString,Color.yellow);
			// Kiosk.time goes under NO as "in ...", centred on the button.
			mediumTTF.drawString(noThanksButton.getX()+noThanksButton.getWidth()/2 - mediumTTF.getWidth("in " + Kiosk.time)/2, noThanksButton.getY() + noThanksButton.getHeight() - (mediumTTF.getHeight(noThanksString)/2 + 25),"in " + Kiosk.time,Color.orange);
		}
		jumpButton.render(gc, sbg, g);
		if (jumpButton.state == jumpButton.state.MIDDLE)
		{
			largeTTF.drawString(jumpButton.getX() + jumpButton.getWidth()/2 - largeTTF.getWidth(jumpString)/2 + 2, jumpButton.getY() + jumpButton.getHeight()/2 - largeTTF.getHeight(jumpString)/2 + 2,jumpString,Color.black);
			largeTTF.drawString(jumpButton.getX() + jumpButton.getWidth()/2 - largeTTF.getWidth(jumpString)/2, jumpButton.getY() + jumpButton.getHeight()/2 - largeTTF.getHeight(jumpString)/2, jumpString,Color.yellow);
		}
		
	}
	
	@Override
	public void update(GameContainer gc, StateBasedGame sbg, int delta) 
	{
		// Buttons are updated first, so a click in this update tests their new positions.
		jumpButton.update(delta);
		noThanksButton.update(delta);

		titleTimer += delta;

		if (titleTimer > 400)
			titleTimer = (float) -4;

		// Any left press restarts the 15-second timeout before the click is handled.
		if (input.isMousePressed(0)) 
		{
			Kiosk.restartTimeoutTimer(autoDenyTimer);
			mouseClicked(0, input.getMouseX(), input.getMouseY());
		}

		// Checked after clicks; when the timeout has passed, the restart flag is set and the
		// screen moves to Restart.
		if(Kiosk.timeout) 
		{
			Restart.restart = true;
			game.enterState(Restart.ID,new EmptyTransition() ,new HorizontalSplitTransition(Color.black));
			return;
		}
	}


	public void goNextPage(int nextPageID)
	{
		game.enterState(nextPageID, new EmptyTransition(),new HorizontalSplitTransition(Color.black));
	}

	public void mouseClicked(int button, int x, int y)
	{
		if (jumpButton.contains(x, y))
		{
			// Hashes of five characters or fewer are treated like a missing hash and send the
			// singer to Restart.
			if ((Main.karaokeSinger.lastPLEHash != null) && (Main.karaokeSinger.lastPLEHash.length() > 5))
			{
				// The bribe table is updated before the server lookup, so it happens even if the
				// lookup then fails.
				Bribe.updateBribeTable(Main.karaokeSinger.lastPLEHash);

			    KaraokeSinger currentKSinger = SC.getSingerFromHash(Main.karaokeSinger.singerHash);

			    // A null reply shows a five-second error page that returns to Restart instead of
			    // going on to Bribe.
			    if(currentKSinger == null)
		        {	
		        	ErrorPage.restart = false;
					ErrorPage.timer = 0;
					ErrorPage.displayTimer = 5000;
					ErrorPage.setMessage("An Error Occured!","Connection to server was lost. Sorry.", "");
					ErrorPage.nextPage = Restart.ID;
					game.enterState(ErrorPage.ID,new FadeOutTransition(Color.black) ,new HorizontalSplitTransition(Color.black)); 
					return;
		        }

			    //Refresh the credit balance from the server
			    Main.karaokeSinger.setCreditBalance(currentKSinger.getCreditBalanceInt());

				// Set so that Bribe, once confirmed, leaves instead of returning here.
				Bribe.exitAfterConfirm = true;
				goNextPage(QuameTo.Bribe.ID);
			}
			else
			{
				// Without a usable queue hash there is nothing to jump, so JUMP acts like NO.
				Restart.restart = true;
				game.enterState(Restart.ID,new EmptyTransition(), new RotateTransition(Color.black));

			}

			return;
		}
		else if (noThanksButton.contains(x, y))
		{
			// Clicks outside both buttons fall through and do nothing.
			Restart.restart = true;
			game.enterState(Restart.ID,new EmptyTransition(), new RotateTransition(Color.black));
			return;
		}
	}
	
	public void reset()
	{
		// Only clears the static restart flag; the timers and buttons are reset in enter and
		// leave.
		restart=false;

	}

}
