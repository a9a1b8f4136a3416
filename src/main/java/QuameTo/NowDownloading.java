/*
 * Drives the "Processing song request" screen while a DownloadProcessor works through a purchase
 * and download, then acts once the result is known. processDownload starts the processor and hands
 * it the shared static downloadStage, which the processor advances through stages 0 to 4. Each
 * update picks status text for the current stage and animates four pulsing orbs, and render draws
 * them with a progress bar during stage 2. When stage 3 or 4 has held for two updates in a row,
 * update either queues the song and goes to ShowConfirmBox, or fills in ErrorPage and switches to
 * it.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
import QuameTo.Core.Utils.Msg;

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

public class NowDownloading extends BasicGameState
{
	/**
	 * Static, so each constructor call overwrites it and every instance reports the ID given last.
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
	 * Counts milliseconds from update's delta; processDownload sets it back to zero.
	 */
	public static int timer=0;
	private int trans=0;
	private Input input;
	private String titleMessage = new String();
	private String statusMessage = new String();
	private String detailMessage = new String();
	
	private Image orb;
	private int imageTrans = 0;
	private boolean imageTransFlip = true;
	private int imageTransTimer;
	
	/**
	 * Alpha values of the four orbs, staggered by 64 so they fade one after another.
	 */
	double orbt1;
	double orbt2;
	double orbt3;
	double orbt4;

	/**
	 * Static page settings; restart makes update clear them, and prevPage is where ErrorPage
	 * returns.
	 */
	public static String errorMsg;
	public static String instructionMsg;
	public static int nextPage;
	public static int prevPage;
	public static int displayTimer;
	public static boolean restart;
	
	/**
	 * One static ServerComm, shared with every DownloadProcessor built here.
	 */
	private static ServerComm sc = new ServerComm();

	private static Msg msg;
	
	private static DownloadProcessor dp;
	/**
	 * Shared with the DownloadProcessor, which writes stage and downloadPercentComplete; update
	 * here reads them and sets lastStage.
	 */
	static DownloadStage downloadStage = new DownloadStage();
	
	public NowDownloading(int ID)
	{
		// Assigns to the static field through the instance.
		this.ID = ID;
	}

	@Override
	public int getID() 
	{
		return ID;
	}
	
	@Override
	public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException 
	{
		// Clears the last callback message and resets the shared stage object each time the screen
		// is entered.
		msg = null;
		downloadStage.reset();
	}
	
	@Override
	public void leave(GameContainer gc, StateBasedGame sbg) throws SlickException
	{

	}

	@Override
	public void init(GameContainer gc, StateBasedGame sbg) throws SlickException 
	{
		LoadingList.setDeferredLoading(true);
		input= gc.getInput();
		
		 game = sbg;
		 
		 try 
		 {
			 startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(EnterName.class.getResourceAsStream("/data/fonts/TOLEDO.TTF")));
		 }
		catch (IOException caught)
		{
			System.err.println("Caughtit IOException dumbass: " + caught.getMessage());
		}
		catch (FontFormatException caught)
		{
			System.err.println("Caught FontFormatException: " + caught.getMessage());
		}

		// If font loading threw above, startFont is still null and these calls fail.
		thisFont = startFont.deriveFont(Font.BOLD, 40f); 
		smallFont = startFont.deriveFont(Font.BOLD, 20f);
		trueTypeFont = new TrueTypeFont(thisFont, true); 
		smallTTFont = new TrueTypeFont(smallFont, true); 
		
		orb = new Image("data/images/green1.png");
		
		// Starting alphas 0, 64, 128 and 192 put the orbs a quarter cycle apart.
		orbt1 = 0;
		orbt2 = 64;
		orbt3 = 128;
		orbt4 = 192;
	}

	@Override
	public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException 
	{		
		Globals.backgroundImage.draw(0,0);
		
		// The orbs sit 133 px apart at y=150, each tinted white with its own alpha.
		orb.draw(150,150,100,100,new Color(255,255,255,(int)orbt1));
		orb.draw(283,150,100,100,new Color(255,255,255,(int)orbt2));
		orb.draw(416,150,100,100,new Color(255,255,255,(int)orbt3));
		orb.draw(550,150,100,100,new Color(255,255,255,(int)orbt4));
		
		// draw % complete progress bar
		if(downloadStage.stage == 2)
		{
			g.setColor(Color.yellow);
			g.drawRect(200, 300, 400, 50);
			// The bar is four pixels per percent, so it fills the 400 px outline at 100; at 50
			// percent the fill is 200 px wide.
			g.fillRect(200, 300, downloadStage.downloadPercentComplete*4, 50);
		}
		
		// Each string is centred on x=400 by taking off half its measured width.
		trueTypeFont.drawString(400-trueTypeFont.getWidth(titleMessage)/2, 100, titleMessage, Color.red);
		smallTTFont.drawString(400-smallTTFont.getWidth(statusMessage)/2, 400, statusMessage, Color.yellow); 
		smallTTFont.drawString(400-smallTTFont.getWidth(detailMessage)/2, 450, detailMessage, Color.yellow); 

	}
	
	@Override
	public void update(GameContainer gc, StateBasedGame sbg, int delta) 
	{
		// A pending restart clears the static messages and timers once before the normal update
		// runs.
		if (restart) 
		{
			restart = false;
			errorMsg = "";
			instructionMsg = "";
			nextPage = 2;
			displayTimer = 0;
		}
		
		timer+=delta;
		
		// Each alpha drops by 1 per update and wraps to 255 at 1 or below; orbt1 starts at 0, so
		// on the first update it goes to -1 and becomes 255.
		orbt1-=1;
		if(orbt1<=1)orbt1=255;
		orbt2-=1;
		if(orbt2<=1)orbt2=255;
		orbt3-=1;
		if(orbt3<=1)orbt3=255;
		orbt4-=1;
		if(orbt4<=1)orbt4=255;
		
		// Stage texts are rebuilt every update, so stage 2 shows the current percentage.
		titleMessage = "Processing song request"; 
		if(downloadStage.stage == 0)
		{
			statusMessage = "Setting up song download process....";
			detailMessage = "Please stand by";
		}
		else if (downloadStage.stage == 1)
		{
			statusMessage = "Stage 1 - Processing Purchase of Song...";
			detailMessage = "This can take up to 30 seconds";
		}
		else if (downloadStage.stage == 2)
		{
			statusMessage = "Stage 2 - Now downloading the new song...";
			detailMessage = "Percent Complete: " + downloadStage.downloadPercentComplete;
		}
		else if (downloadStage.stage == 3)
		{
			statusMessage = "Stage 3 - Download complete!";
			detailMessage = "Now processing the song";
		}
		else if (downloadStage.stage == 4)
		{
			statusMessage = "There was an error processing this request.";
			detailMessage = "Please try your song purchase again.";
		}
		
		// Acts only when stage 3 was also the stage at the end of the last update, so it waits one
		// update after the change to 3.
		if(downloadStage.lastStage == 3 && downloadStage.stage == 3)
		{
			// Outside party mode the queue permission and credit balance are reloaded from the
			// server; if the lookup returns null the local values stay.
			if(!Main.config.partyMode.equalsIgnoreCase("true"))
			{
				KaraokeSinger currentKSinger = sc.getSingerFromHash(Main.karaokeSinger.singerHash);
				if (currentKSinger != null)
				{
					Main.karaokeSinger.okToQueue = currentKSinger.okToQueue;					
					Main.karaokeSinger.setCreditBalance(currentKSinger.getCreditBalanceInt());		
				}
			}
			
			Kiosk.restartTimeoutTimer();
			// A refused queue or a sold-out kiosk goes to the too-many-songs error page.
			if (Main.karaokeSinger.okToQueue && !Kiosk.soldout) 
			{
				// The credit check applies only with credits on and party mode off, and fails when
				// intCostToSing is greater than the balance.
				if(!Main.config.partyMode.equalsIgnoreCase("true") && (Main.config.useCredits.equalsIgnoreCase("true") && (Main.config.intCostToSing > Main.karaokeSinger.getCreditBalanceInt())) ) //check to see if they have enough credit to queue a song
				{
					ErrorPage.restart = false;
					ErrorPage.timer = 0;
					ErrorPage.displayTimer = 10000;
					ErrorPage.setMessage("** OOPS! Sorry about that. **", "You do not have enough credits to queue this song.", "Please add credits to your account to queue this song." );
					ErrorPage.nextPage = prevPage;
					game.enterState(ErrorPage.ID,new EmptyTransition() ,new HorizontalSplitTransition(Color.black));
					return;
				}

				// Everything OK so far 
				String ret = "";
				// The song is queued only when the processor has left a message with text;
				// otherwise ret stays "".
				if(Main.karaokeSinger != null && downloadStage != null && downloadStage.msg != null && downloadStage.msg.message != null)
				{
					System.out.println("NowDownloading.sc.queueTricerasoftSong(karaokeSinger.id=" + Main.karaokeSinger.cardID + ", downloadStage.songHash=" + downloadStage.songHash);
					ret = sc.queueTricerasoftSong(Main.karaokeSinger, downloadStage.songHash, Main.karaokeSinger.requestHash);
				}
				
				// A reply that is null, contains "ERROR", or has five or fewer characters counts
				// as not queued; the unchanged "" has length 0 and fails here.
				if (ret == null || ret.contains("ERROR") || (ret.length() <= 5) ) //an error reply or one of 5 characters or less means the song was not queued
				{
					ErrorPage.restart = false;
					ErrorPage.timer = 0;
					ErrorPage.displayTimer = 10000;
					ErrorPage.setMessage("** An error has occurred **", "Please see the KJ for assistance!", "Could not queue the requested song." );
					ErrorPage.nextPage = prevPage;
					game.enterState(ErrorPage.ID,new EmptyTransition() ,new HorizontalSplitTransition(Color.black));
					return;
				}
				else
				{
					//WE'RE IN QUEUED!
					Song thisSong = Main.SC.getSongInfoFromHash(downloadStage.songHash);
					// The song details are copied only if the lookup finds the hash; the queue
					// reply is kept either way.
					if (thisSong != null)
						Main.karaokeSinger.song = thisSong;
					// OfferToBribe reads lastPLEHash later and needs it to be longer than five
					// characters.
					Main.karaokeSinger.lastPLEHash = ret;
					game.enterState(ShowConfirmBox.ID,new EmptyTransition() ,new HorizontalSplitTransition(Color.black));
				}
			}
			else
			{
				ErrorPage.restart = false;
				ErrorPage.timer = 0;
				ErrorPage.displayTimer = 10000;
				ErrorPage.setMessage("** YOU HAVE TOO MANY SONGS IN QUEUE! **", "Your song purchase was successful but has not been queued", "Please come back and queue your song after you sing your next song in queue." );
				ErrorPage.nextPage = prevPage;
				game.enterState(ErrorPage.ID,new EmptyTransition() ,new HorizontalSplitTransition(Color.black));
				return;
			}
		}
		else if(downloadStage.lastStage == 4 && downloadStage.stage == 4)
		{
			// Like stage 3, this waits until stage 4 has held for two updates in a row.
			if(downloadStage == null || downloadStage.msg == null || downloadStage.msg.message == null)
			{
				String errordsc ="NULL - No error message provided";
				// If msg exists but its text is null, dsm is null and the default text is kept.
				String dsm = downloadStage.msg != null ? downloadStage.msg.message : null;
				
				if (dsm!= null && dsm.length() > 1)
				{
					errordsc = dsm;
				}
				
				ErrorPage.setMessage("There was an error processing the song purchase", "Please see KJ for assistance", errordsc);
			}
			else if(downloadStage.msg.message.toLowerCase().contains("not enough credits"))
			{
				ErrorPage.setMessage("The venue does not have enough credits to purchase this song!", "Please ask the bar to purchase credits to purchase this song", "");
	
			}
			else if(downloadStage.msg.message.contains("[MESSAGE]="))
			{
				// Keeps what follows the ten-character marker, so "x[MESSAGE]=Card declined" shows
				// "Card declined".
				String message = downloadStage.msg.message.substring(downloadStage.msg.message.indexOf("[MESSAGE]=") + 10);
				ErrorPage.setMessage("There was an error processing the song purchase", "Please see KJ for assistance", message);
			}
			else
				ErrorPage.setMessage("There was an error processing the song purchase", "Please see KJ for assistance", downloadStage.msg.message);
				
			// Every stage-4 branch sets only the message, so the shared timer and return settings
			// are applied once here.
			ErrorPage.restart = false;
			ErrorPage.timer = 0;
			ErrorPage.displayTimer = 10000;
			ErrorPage.nextPage = prevPage;
			game.enterState(ErrorPage.ID,new FadeOutTransition(Color.black) ,new HorizontalSplitTransition(Color.black));
			return;
		}
		
		// Reached only when no page switch returned early; it is what the two-update checks above
		// compare against.
		downloadStage.lastStage = downloadStage.stage;
	
	}
	
	public void goNextPage()
	{
		// Sets the restart flag on Restart and refreshes the kiosk timeout before moving to
		// nextPage.
		Restart.restart = true;
		Kiosk.restartTimeoutTimer();
		game.enterState(nextPage,  new EmptyTransition(), new RotateTransition(Color.black));
	}

	public void mouseClicked(int button, int x, int y)
	{
		// do nothing 
	}
	
	public static void processDownload(final Song requestedSongItem, final KaraokeSinger requestedKaraokeSinger)
	{		
		// Starts with an empty message that has status false, which the processor's callback later
		// replaces.
		msg = new Msg();
		msg.message = null;
    	msg.status = false;
    	
		// The processor reports through this callback, and each report replaces the static msg.
		Initialize.Informable sendBackMessage = new Initialize.Informable() {
			@Override
			public void messageChanged(Msg m) {
				msg = m;
			}
    	};

    	// The processor gets the shared ServerComm and the same downloadStage that update reads,
    	// which is how progress reaches the screen.
    	dp = new DownloadProcessor(requestedSongItem, requestedKaraokeSinger, sendBackMessage, sc, downloadStage);
		dp.execute();
		
        // Set after execute, so the count starts from when the processor was launched.
        timer = 0;

	}
}
