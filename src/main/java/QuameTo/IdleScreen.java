/*
 * Runs the kiosk's idle screen as a Slick2D game state. It draws a background, a status banner, a
 * fading prompt image and ads that slide in, then waits for an ID card typed in as keys, or for a
 * screen touch when cards are not used or party mode is on. Each update first runs callbacks that
 * background SwingWorkers have queued, then moves the ads, picks the prompt image from the banner
 * text and times the returned-bill notice and the image fade. It also starts a sold-out poll once
 * more than 5 s have passed and Kiosk.updateSingerList is set, and a config poll after 15 s. The
 * sold-out result sets the banner, serverError and Kiosk.soldout, and a new session start time in
 * the config leads to a database version check that may switch to Initialize. On Enter,
 * checkIDCard checks the typed card, looks up the singer and sends the kiosk to the error, wizard,
 * pincode, credits, message or search state, setting that state's static fields before entering
 * it.
 */
package QuameTo;

import QuameTo.Config.Config;
import QuameTo.Core.DBV.DBVProcessor;
import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.AdImage;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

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
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;

public class IdleScreen extends BasicGameState {
	/**
	 * Static, so the last constructed instance's id wins; checkIDCard also passes it as
	 * EnterPincode.fromPage when a pincode is required.
	 */
	public static int ID;

	private Font startFont;
	private TrueTypeFont trueTypeFont;
	private TrueTypeFont sTTF;

	private StateBasedGame game;

	private Image scanIDCardImage;
	private Image touchScreenToBeginImage;
	private Image errorWithTicketImage;
	private Image frame;
	private Image topBannerImage;
	private Image soldOutImage;
	private Image serverErrorImage;
	private Image messageImage;
	private Image showLoginImage;

	/**
	 * Cleared by the first config callback, which is also the one that seeds
	 * currentSessionStartTime.
	 */
	private boolean firstConfigPoll = true;
	private boolean okToProceed = false;
	private boolean errorWithTicket = false;
	private boolean showLoginBeforeDBV = false;
	private boolean serverError = false;

	/**
	 * Milliseconds that update counts while errorWithTicket is set; update returns early until it
	 * reaches 2000, then clears the flag and resets the count to 0.
	 */
	private int timer=10000;
	private int dbvMessageTimer=0;

	private Input input;

	/**
	 * Set from outside this class; the next update consumes it by resetting the singer and the
	 * card entry and skipping the rest of that frame.
	 */
	public static boolean restart = false;

	private String message;
	private String serverResponse;
	private String errorMessage;
	private String idCardEntry = "";
	/**
	 * Session start time last seen in the config; the sold-out callback compares it with the
	 * config to decide when to check database versions.
	 */
	private String currentSessionStartTime="";

	/**
	 * Banner text, drawn centred in the banner; update also reads it, treating text with "SOLD
	 * OUT" as sold out and text that is empty or has "NULL" as a server error.
	 */
	public static String soldoutStatus = "";
	private String status;

	/**
	 * Fade step of the prompt image, counted from 0 up to 500 and back; render caps the alpha at
	 * 255, so the image stays fully opaque above 254.
	 */
	private int imageTrans = 0;
	private boolean imageTransFlip = true;
	private int imageTransTimer;
	private boolean showImage = false;
	private int showImageTimer;

	/**
	 * Milliseconds since the last sold-out poll; update, enter and the sold-out callback zero it.
	 */
	public static int updateSingersListTimer = 0;
	public static int updateConfigTimer = 0;

	private ServerComm SC = new ServerComm();
	/**
	 * Callbacks of finished config and database version polls. They switch state and change shared
	 * fields, so their SwingWorkers leave them here for update to run on the game loop thread.
	 */
	private ConcurrentLinkedQueue<Runnable> pollCallbacks = new ConcurrentLinkedQueue<Runnable>();
	/**
	 * Filled once by init; update and render only touch it through currentAd.
	 */
	private ArrayList<AdImage> adImage = new ArrayList<AdImage>();
	/**
	 * Index of the ad on screen; -1 until update starts the first one, which needs at least one
	 * ad.
	 */
	int currentAd = -1;
	GameContainer container;

	public IdleScreen(int id) {
		ID = id;
	}

	public int getID() {
		return ID;
	}

	public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
		// Turns on Slick's deferred loading, so the images created below are queued in the loading
		// list rather than loaded at once.
		LoadingList.setDeferredLoading(true);
		this.container = gc;
		input = gc.getInput();
		game = sbg;
		try {
			// The font is read from the classpath, and sizes 26 and 12 are derived from it for the
			// banner and version text.
			startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
		} catch (IOException ioe) {
			System.err.println("Caught" + "it IOException dumbass: " + ioe.getMessage());
		} catch (FontFormatException ffe) {
			System.err.println("Caught " + "FontFormatException: " + ffe.getMessage());
		}
		trueTypeFont = new TrueTypeFont(startFont.deriveFont(Font.PLAIN, 26f), true);
		sTTF = new TrueTypeFont(startFont.deriveFont(Font.PLAIN, 12f), true);
		scanIDCardImage = new Image("data/images/idle/scan.png");
		touchScreenToBeginImage = new Image("data/images/touchscreentobegin.png");
		errorWithTicketImage = new Image("data/images/errorwithticket.png");
		frame = new Image("data/images/idle/background.png");
		topBannerImage = new Image("data/images/idle/bannerBack.png");
		soldOutImage = new Image("data/images/soldout.png");
		serverErrorImage = new Image("data/images/servererror.png");
		showLoginImage = new Image("data/images/showloginbeforedbv.png");
		
		showImage = false;

		// Populate the adImage list
		File dir = new File("ads");
		System.out.println("Dir = " + dir.toString());
		// listFiles gives null when the folder is missing or unreadable, which leaves the list
		// empty and turns ads off; only names ending in .png, in any case, are kept.
		File[] listOfAds =  dir.listFiles();
		if (listOfAds != null){
			for (int i = 0; i < listOfAds.length; i++){
				if (listOfAds[i].toString().toLowerCase().endsWith(".png")){
					adImage.add(new AdImage(listOfAds[i].toString()));
					System.out.println("adList[i]=" + listOfAds[i].toString());
				}
			}
		}
	}
	
	public void enter(GameContainer gc, StateBasedGame sbg) throws SlickException{
		// reset the dollar bill billAcceptor
		Main.dbvProcessor.acceptBillsNow = false;
		// Polls the config right away on entry; the timers are zeroed after it, so the next
		// periodic polls come 5 s and 15 s after entry.
		requestConfigFromServer();
		updateConfigTimer = 0;
		updateSingersListTimer = 0;
	}

	public void render(GameContainer gc, StateBasedGame sbg, Graphics g) throws SlickException {
		frame.draw(0, 0, 800, 600);
		topBannerImage.draw(10, 20, 780, 70);

		// Centres the text on the 800-pixel-wide screen: text 300 pixels wide starts at 400 - 150
		// = 250.
		trueTypeFont.drawString(400 - (trueTypeFont.getWidth(soldoutStatus)/2), 40, soldoutStatus, org.newdawn.slick.Color.orange);

		if (!showLoginBeforeDBV) {
			if (showImage) {
				// The fade runs past 255 while visible, so values above 254 draw at full alpha.
				messageImage.draw(200, 150, 400, 300, new org.newdawn.slick.Color(255,255,255, (imageTrans > 254)?255:imageTrans));
			}
		}

		// While the returned-bill notice is up it takes the place of the prompt image.
		if (showLoginBeforeDBV) {
			showLoginImage.draw(200, 150, 400, 300);			
		}

		// draw ads
		if (adImage != null){
			// The ad hides itself between its end and the next startAd by going inactive.
			if ((currentAd > -1 ) && (adImage.get(currentAd).isActive)){
				adImage.get(currentAd).draw(adImage.get(currentAd).x, adImage.get(currentAd).y);
			}
		}
		// Drawn twice, black and then green shifted 2 pixels, which gives the version text a drop
		// shadow.
		sTTF.drawString(190, 2, Kiosk.getPreVersion() + Kiosk.getVersion(), org.newdawn.slick.Color.black);
		sTTF.drawString(192, 4, Kiosk.getPreVersion() + Kiosk.getVersion(), org.newdawn.slick.Color.green);
	}

	/**
	 * Queued poll callbacks run here, so their state switches and field writes happen on the game
	 * loop before the rest of the frame reads them.
	 */
	public void update(GameContainer gc, StateBasedGame sbg, int delta) {
		while (!pollCallbacks.isEmpty()) pollCallbacks.poll().run();
		// after a restart, reset the singer and any pending card input
		if (restart == true){
			if (Main.karaokeSinger != null){
				Main.karaokeSinger.reset();
			}
			idCardEntry = "";
			showImage = false;
			restart = false;
			return;
		}
		// Starts the first ad on the first frame that finds any ads loaded.
		if ((currentAd == -1) && (adImage.size() >= 1)){
			getNextAd();
		}
		// deal with ads first
		if (adImage != null){
			if ((currentAd > -1 ) && (adImage.get(currentAd).isActive)){
				adImage.get(currentAd).update(delta);
				// An ad that has reached END and gone inactive is replaced by the next one in the
				// list.
				if ((adImage.get(currentAd).state == AdImage.State.END) && (adImage.get(currentAd).isActive== false)){
					getNextAd();
				}
			}
		}

		// only accept touches while the server is reachable and we are not sold out
		if ((serverError == false) && !soldoutStatus.contains("SOLD OUT")) {
			// Touches are read only here; the banner "WE ARE SOLD OUT!" contains "SOLD OUT", so a
			// sold-out kiosk ignores them.
			if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON)) {
				mouseClicked(0, input.getMouseX(), input.getMouseY());
			}
		}
		
		// A ticket error wins over the banner and restarts the fade from 0.
		if (errorWithTicket == true){
			messageImage = errorWithTicketImage;
			imageTrans = 0;
		}
		else if ((!soldoutStatus.isEmpty() && !soldoutStatus.contains("NULL"))) {
			if (soldoutStatus.contains("SOLD OUT")) messageImage = soldOutImage;
			else if (Main.config.useIDCards.equalsIgnoreCase("true")) messageImage = scanIDCardImage;
			else messageImage = touchScreenToBeginImage;
		}
		else {
			// no valid status from the server: disable the bill acceptor and show the server error
			Main.config.enableDBV = false;
			// soldoutStatus starts empty, so until a sold-out poll sets it the kiosk shows the
			// server error, blocks input and turns the bill acceptor off.
			serverError = true;
			messageImage = serverErrorImage;
		}

		// While the error image is held, update returns here, so the bill notice, fade and polls
		// wait until the 2000 ms have passed.
		if (errorWithTicket == true){
			timer += delta;
			if (timer < 2000) return;
			errorWithTicket = false;
			timer=0;
		}

		// check to see if the DBV has returned a bill
		if (Main.dbvProcessor.returnedBill == true && showLoginBeforeDBV == false) {
			// Shows the notice once per returned bill and clears the flag and credit at once, so
			// the next frame does not start the notice again.
			showLoginBeforeDBV = true;
			Main.dbvProcessor.returnedBill = false;
			Main.dbvProcessor.totalCredit = 0;
		}

		// The notice stays for 4000 ms, then credit and flag are cleared again before the prompt
		// can return.
		if (showLoginBeforeDBV == true) {
			dbvMessageTimer += delta;
			if (dbvMessageTimer >= 4000) {
				showLoginBeforeDBV = false;
				Main.dbvProcessor.totalCredit = 0;
				Main.dbvProcessor.returnedBill = false;
				dbvMessageTimer = 0;
			}
		}

		// handle image transparency and image timing
		if ((showImage == false) && (errorWithTicket == false)) {
			// Counts the time the prompt has been hidden; the image comes back once this passes
			// 500 ms.
			showImageTimer+=delta;
		}
		else if (showImage == true && errorWithTicket == false) { // only need to do this stuff when not in ticket error mode
			showImageTimer = 0;
			imageTransTimer += delta;

			// The step moves on whenever more than 1 ms has built up, which is about once a frame:
			// at 16 ms frames, full alpha comes after 255 frames, about 4.3 s. At 500 it turns
			// back and fades out; at 1 or less it turns upward and hides the image, which restarts
			// the 500 ms hidden wait.
			if (imageTransTimer > 1){
				imageTransTimer = 0;
				if (imageTrans <= 1) {
					imageTransFlip = true;
					showImage = false;
					imageTransTimer = 0;
				}
				if (imageTrans >= 500) imageTransFlip = false;

				if (imageTransFlip) imageTrans++;
				else imageTrans--;
			}
		}

		if (showImageTimer > 500) showImage = true;


		// update the singers list and config timer excluding during searching and logging in
		updateSingersListTimer += delta;
		updateConfigTimer += delta;
		// The timer keeps counting while Kiosk.updateSingerList is false, so the poll starts on
		// the first frame after the flag comes back.
		if ((updateSingersListTimer > 5000) && Kiosk.updateSingerList){
			updateSingersListTimer = 0;
			checkSoldOutStatus();
		}
		// Get updated config from server periodically
		if (updateConfigTimer > 15000){
			// Config polls do not depend on Kiosk.updateSingerList.
			updateConfigTimer = 0;
			requestConfigFromServer();
		}
	}


	/**
	 * Card readers type the card number as keys ending in Enter; each other key's character is
	 * added to idCardEntry, which only the restart handling clears.
	 */
	public void keyReleased(int key, char c) {
		// just exit if server comm error so device won't do anything
		if (serverError == true) {
			idCardEntry = "";
			return;
		}

		if (key == Input.KEY_ENTER || key == Input.KEY_NUMPADENTER) {
			checkIDCard(idCardEntry);
		}
		else {
			// Any key that is not Enter adds its character, including keys whose char is not
			// printable.
			idCardEntry += c;
		}
	}

	// Slide the next ad on to the screen
	private void getNextAd(){
		if ((adImage != null) && (adImage.size() >= 1)){
			currentAd++;
			// Wraps to the start: with 3 ads, index 2 becomes 3, and since 3 + 1 > 3 it goes back
			// to 0.
			if ((currentAd + 1) > adImage.size()) currentAd = 0;
			// Starts the ad one width left of the screen, so it begins off screen, and with its
			// bottom edge on the bottom of the window.
			adImage.get(currentAd).startAd(-1 * adImage.get(currentAd).getWidth(), container.getHeight() - adImage.get(currentAd).getHeight(), container, 5000);
		}
	}

	public void skipTicketButtonClicked() {}

	/**
	 * Goes to Search with the same transitions that browse-only touches use.
	 */
	public void goNextPage() {
		game.enterState(Search.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));  
	}

	/**
	 * Only button 0 does anything; touches start a session only when ID cards are off or party
	 * mode is on.
	 */
	public void mouseClicked(int button, int x, int y) {
		if (button == 0) {
			// touch to begin only when ID cards are not used or in party mode
			if ((Main.config.useIDCards.equalsIgnoreCase("false") == true) || Main.config.partyMode.toLowerCase().contains("true") == true) {
				// Browse-only touches go straight to Search without restarting the timeout timer;
				// other touches restart it and go to EnterName.
				if (Main.config.browseOnly.equalsIgnoreCase("true")){
					game.enterState(Search.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
					return;
				}
				else{
					Kiosk.restartTimeoutTimer();
				}
				game.enterState(EnterName.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
			}

		}
	}

	/**
	 * The checks run in order, and the first one that fails enters its state and returns: card
	 * format, registration, ban, missing account, then photo, pincode, credits, sold-out and queue
	 * limits for active singers.
	 */
	private void checkIDCard(String idCardEntry) {
		if (Kiosk.debug) System.out.println("Customer Scanned Card: " + (new java.util.Date()).toString());
		// The sold-out status is refreshed, and its banner text set, as the periodic poll does.
		checkSoldOutStatus();

		KaraokeSinger singer;

		int length = 0;

		// Reads the field, which holds the same text as the parameter.
		if (SC.checkIDCardFormatIsValid(this.idCardEntry) == false) {
			if (Kiosk.debug) System.out.println("INVALID ACCESS CARD SCANNED");
			// Each error path sets ErrorPage's static timing, message and next page (Restart)
			// before entering it, so the values are in place when that state is entered.
			ErrorPage.restart = false;
			ErrorPage.timer = 0;
			ErrorPage.displayTimer = 10000;
			ErrorPage.setMessage("You scanned an invalid access card.", "Please try scanning your card again", " or see the KJ for assistance");
			ErrorPage.nextPage = Restart.ID;
			game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
			return;
		}

		// if karaokeSinger passed back null, then they don't have the card registered in the database
		singer = SC.getSingerFromIDCard(this.idCardEntry);
		// A null result means the card is not registered; it is stored in Main.karaokeSinger even
		// then, and the next check handles it.
		Main.karaokeSinger = singer;

		if (Kiosk.debug && (Main.karaokeSinger != null) && (Main.karaokeSinger.screenName != null)) {
			System.out.println("<**********************************************");
			System.out.println("* Singer Name: " + Main.karaokeSinger.screenName);
			if (Main.karaokeSinger.singerHash != null) System.out.println("* Singer Hash: " + Main.karaokeSinger.singerHash);
			System.out.println("* Credits: " + Main.karaokeSinger.getCreditBalanceString());
			System.out.println((new java.util.Date()).toString());
			System.out.println("**********************************************>");
		}

		if (Main.karaokeSinger == null){
			ErrorPage.restart = false;
			ErrorPage.timer = 0;
			ErrorPage.displayTimer = 10000;
			ErrorPage.setMessage("Invalid ACCESS Card.", "Please try scanning your card again", "or see the bar for a valid access card.");
			ErrorPage.nextPage = Restart.ID;
			game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
			return;
		}

		else if (Main.karaokeSinger.status.equalsIgnoreCase("BANNED")){
			ErrorPage.restart = false;
			ErrorPage.timer = 0;
			ErrorPage.displayTimer = 10000;
			ErrorPage.setMessage("OOPS! This account has been BANNED!", "Please try scanning your card again", "or see the KJ for assistance.");
			ErrorPage.nextPage = Restart.ID;
			game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
			return;
		}
		else if (Main.karaokeSinger.status.equalsIgnoreCase("INACTIVE") || (Main.karaokeSinger.screenName == null) || (Main.karaokeSinger.screenName.length() < 3)){
			// if soldout then send rejection back to user. otherwise send them to wizzard page to have them create an account
			if (Kiosk.soldout){
				// Singers without an active account or with a screen name under 3 characters
				// cannot sign up while sold out.
				ErrorPage.restart = false;
				ErrorPage.timer = 0;
				ErrorPage.displayTimer = 10000;
				ErrorPage.setMessage("We are sold out!", "No new singers allowed at this time.", "Check back later to see if a slot opens up!");
				ErrorPage.nextPage = Restart.ID;
				game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
				return;
			}
			
			// Otherwise they are marked new and sent to the wizard's welcome screen to create the
			// account.
			Main.karaokeSinger.newSinger = true;
			Main.newUserWizzard.welcomeScreen = true;
			game.enterState(NewUserWizzard.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
			return;
		}
		else if (Main.karaokeSinger.status.equalsIgnoreCase("ACTIVE")){
			// The photo is fetched only when photos are on; a null result sends the singer to the
			// wizard unless the kiosk is sold out.
			if (Main.config.enablePhotos) Main.karaokeSinger.singerPhoto = SC.getSingerPhotoFromHash(Main.karaokeSinger.singerHash);
			if (!Kiosk.soldout && Main.config.enablePhotos && (Main.karaokeSinger.singerPhoto == null)) {
				//User has no photo. If photos are turned on send them to the wizard to make one.
				//This occurs regardless of partymode/bar mode
				Main.newUserWizzard.welcomeScreen = true;
				game.enterState(NewUserWizzard.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
				return;
			}
			
			// check for pincode, send them to the new user wizard if it's missing
			if (Main.config.usePincode.equalsIgnoreCase("true")) {
				// A pincode that is empty or not exactly 4 characters sends the singer to the
				// wizard to set one.
				if (Main.karaokeSinger.pincode.isEmpty() || (Main.karaokeSinger.pincode.length() != 4)) {
					Main.newUserWizzard.welcomeScreen = true;
					game.enterState(NewUserWizzard.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
					return;
				}
			}

			// if the bar is using credits, and the person has below what is required to sing- throw them to show add credits box
			// unless we're sold out in which case we'll just let them scroll through the searching and queuing menus
			if ((Main.config.useCredits.equalsIgnoreCase("true")) && (Main.karaokeSinger.getCreditBalanceInt() < Main.config.intCostToSing) && !Kiosk.soldout){
				// For example, with a cost of 2 and a balance of 1 the singer goes to the credits
				// box, first through EnterPincode when pincodes are used; this is skipped when
				// sold out, so the sold-out branches below decide instead.
				if (Main.config.usePincode.equalsIgnoreCase("true")){
					EnterPincode.nextPage = ShowAddCreditsBox.ID;
					EnterPincode.fromPage = ID;
					EnterPincode.newPincode = false;
					EnterPincode.newPincodeWelcomeMessage = false;
					game.enterState(EnterPincode.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
					return;
				}
				game.enterState(ShowAddCreditsBox.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
				return;
			}

			// machine is full - singer is logging in
			// Errors only if singer has no songs in queue
			// Otherwise let them scroll to their songs and tweek them
			else if (Kiosk.soldout && Main.karaokeSinger.hasSongsInQueue){
				// Sold out with songs queued: the message page leads on to Search, so queued songs
				// can still be changed.
				MessagePage.restart = false;
				MessagePage.timer = 0;
				MessagePage.displayTimer = 10000;
				MessagePage.errorMsg = "We are sold out - no new song queues allowed!";
				MessagePage.instructionMsg = "You can however change/remove songs you already have in queue.";
				MessagePage.nextPage = Search.ID;
				if (Main.config.usePincode.equalsIgnoreCase("true")){
					EnterPincode.nextPage = MessagePage.ID;
					EnterPincode.fromPage = ID;
					EnterPincode.newPincode = false;
					EnterPincode.newPincodeWelcomeMessage = false;
					game.enterState(EnterPincode.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
					return;
				}
				game.enterState(MessagePage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
				return;
			}
			else if (Kiosk.soldout && !Main.karaokeSinger.hasSongsInQueue){
				// Sold out with nothing queued: login is refused and the kiosk goes back through
				// Restart.
				ErrorPage.restart = false;
				ErrorPage.timer = 0;
				ErrorPage.displayTimer = 10000;
				ErrorPage.setMessage("We are sold out - no new song queues allowed!", "Sorry, you have no songs in queue, you cannot log in", "Please come again.");
				ErrorPage.nextPage = Restart.ID;
				game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
				return;
			}
			else{
				// person is logging in normally and all is good- resert the timeout timer
				Kiosk.restartTimeoutTimer();
			}

			// Reached only by a normal login after the timeout restart; a singer over the queue
			// limit sees a message and then goes on to Search.
			if (Main.karaokeSinger.okToQueue != true){
				MessagePage.restart = false;
				MessagePage.timer = 0;
				MessagePage.displayTimer = 10000;
				MessagePage.errorMsg = "You have too many songs queued - you need to sing a song to add a new one!";
				MessagePage.instructionMsg = "However, you CAN remove, swap, or jump your queued songs.";
				MessagePage.nextPage = Search.ID;
				if (Main.config.usePincode.equalsIgnoreCase("true")){
					EnterPincode.nextPage = MessagePage.ID;
					EnterPincode.fromPage = ID;
					EnterPincode.newPincode = false;
					EnterPincode.newPincodeWelcomeMessage = false;
					game.enterState(EnterPincode.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
					return;
				}
				game.enterState(MessagePage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
				return;
			}
			else if (Main.config.usePincode.equalsIgnoreCase("true")){
				// With pincodes on, the pincode state comes before Search.
				EnterPincode.fromPage = ID;
				EnterPincode.nextPage = Search.ID;
				EnterPincode.newPincode = false;
				EnterPincode.newPincodeWelcomeMessage = false;
				game.enterState(EnterPincode.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
				return;
			}
			else{
				// No pincode needed, so the singer goes straight to Search.
				game.enterState(Search.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
				return;
			}
		}
		else{
			// this will only happen if the server returns some completely unknown status code
			ErrorPage.restart = false;
			// Reached only for an ACTIVE-free status outside BANNED and INACTIVE; same error setup
			// as the other card failures.
			ErrorPage.timer = 0;
			ErrorPage.displayTimer = 10000;
			ErrorPage.setMessage("OUCH! An unspecified error occurred - Card status unknown.", "Please try scanning your card again.", "or see the KJ for assistance.");
			ErrorPage.nextPage = Restart.ID;
			game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
			return;
		}

	}


	// Check to see if there is room for new singers
	public void checkSoldOutStatus() {
		// The callback turns the raw server status into the banner text, serverError and
		// Kiosk.soldout.
		InformableString informable = new InformableString() {
			@Override
			public void messageChanged(String newStatus) {
				// A null status leaves every field as it was, including the poll timer.
				if(newStatus == null) {
					return;
				}

				status = newStatus;
				updateSingersListTimer = 0;
				
				// Status text holding "SOLD OUT" wins over "-1"; anything else that is not empty
				// is taken as the number of free slots.
				if ((status != null) && (!status.isEmpty())) {
					if (status.contains("SOLD OUT")) {
						soldoutStatus = "WE ARE SOLD OUT!";
						serverError = false;
						Kiosk.soldout = true;	
					}
					else if (status.contains("-1")) {
						// A status holding "-1" gets a plain welcome banner and is not treated as
						// sold out.
						soldoutStatus = "Welcome! We're ready for singers.";
						serverError = false;
						Kiosk.soldout = false;
					}
					else { // we have free slots to log in for new singers
						// a new session start time in the config triggers a database version check
						if (currentSessionStartTime != null){
							// Once the first config poll has seeded currentSessionStartTime, only
							// a later change to a session start time longer than 5 characters
							// starts the check, and each new value starts it once.
							if ((Main.config.sessionStartTime != null) && (Main.config.sessionStartTime.length() > 5) && (!currentSessionStartTime.equals(Main.config.sessionStartTime))){
								currentSessionStartTime = Main.config.sessionStartTime;
								// get the song database version check
								checkDatabaseUpdate();
							}
						}
						// A status of "3" gives "We have room for 3 more singers."
						soldoutStatus = ("We have room for " + status + " more singers.");
						serverError = false;
						Kiosk.soldout = false;
					}
				}
				else {
					// An empty status counts as sold out and sets serverError, which blocks
					// touches and card entry.
					soldoutStatus = "ERROR WITH SERVER";
					serverError = true;
					Kiosk.soldout = true;
				}
			}
		};

		// Unlike the other two workers, this one calls its callback straight from doInBackground,
		// so these fields are set on the worker thread, and a database check may be started from
		// there.
		CheckSoldOutStatus readTask = new CheckSoldOutStatus(informable, SC);
		readTask.execute();

	}

	/**
	 * The song and Tricerasoft versions are fetched in the background; the callback runs on the
	 * game loop through pollCallbacks and compares them with the kiosk's versions.
	 */
	public void checkDatabaseUpdate(){
		InformableDatabaseVersions informable = new InformableDatabaseVersions() {
			@Override
			public void messageChanged(DatabaseVersions dbVers) {
				boolean updateNeeded = false;
				
				String mainVer;
				// A null result or a null version leaves the version null, and the comparisons
				// below then skip it.
				if((dbVers != null) && (dbVers.songDatabaseVersion != null)) mainVer = dbVers.songDatabaseVersion; else mainVer = null;
				
				String triceraVer;
				if((dbVers != null) && (dbVers.triceraDatabaseVersion != null)) triceraVer = dbVers.triceraDatabaseVersion; else triceraVer = null;

				
				// An update is needed when both the server and the local versions are non-empty and
				// differ ignoring case, or when Tricerasoft is enabled, the server has a Tricerasoft
				// version and the kiosk has none.
				if((mainVer != null) && !mainVer.isEmpty() && ((Main.kioskDatabaseVersion != null) && !Main.kioskDatabaseVersion.isEmpty()) && !Main.kioskDatabaseVersion.equalsIgnoreCase(mainVer)) { 
					updateNeeded = true;
					System.out.println("Main Kiosk Database Update Needed == TRUE");
				}
				
				if ((triceraVer != null) && !triceraVer.isEmpty() && ((Main.tricerasoftDatabaseVersion != null) && !Main.tricerasoftDatabaseVersion.isEmpty()) && !Main.tricerasoftDatabaseVersion.equalsIgnoreCase(triceraVer)){
					updateNeeded = true;
					System.out.println("Tricerasoft Kiosk Database Update Needed == TRUE");

				}
				if ((triceraVer != null) && !triceraVer.isEmpty() && Main.config.enableTricerasoft.equalsIgnoreCase("true") && Main.tricerasoftDatabaseVersion == null) {
					updateNeeded = true;
					System.out.println("Tricerasoft Kiosk Database Update Needed == TRUE");
				}
				
				if (updateNeeded == true){
					// make sure the song initailizing is done
					if (Initialize.songInitializeComplete == false){
						// If song loading has not finished, the update is skipped; a later session
						// start time change can start the check again.
						System.out.println("Culd not update databases; songInitilizeComplete == false");
						return;
					}
					// Resets Initialize's flags so that entering it runs the database load again.
					Initialize.first = true;
					Initialize.songInitializeComplete = false;
					Initialize.msg = null;
					System.out.println("Enter Initilize state to update databases");
					game.enterState(Initialize.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
				}	
			}
		};

		CheckDatabaseVersion readTask = new CheckDatabaseVersion(informable, SC);
		readTask.execute();
	}

	
	/**
	 * Holds the two versions read in the background; both start as empty strings and are replaced
	 * by the server's replies.
	 */
	class DatabaseVersions{
		String songDatabaseVersion = new String();
		String triceraDatabaseVersion = new String();
	}
	/**
	 * A null config from the server is ignored; otherwise the new config is applied to Main.config
	 * on the game loop through pollCallbacks.
	 */
	public void requestConfigFromServer() {
		InformableConfig informable = new InformableConfig() {
			@Override
			public void messageChanged(Config newConfig) {
				if(newConfig == null) {
					return;
				}
				
				// if we just turned on DBV and there is no active processor (objects was null at load)
				// establish a way to read/write data to the com port
				if (newConfig.enableDBV && (Main.dbvProcessor == null)){
					// The port comes from the config in use before this one is applied, since
					// setConfig is called after.
					Main.dbvProcessor = new DBVProcessor(Main.config.dbvPort, SC);
				}

				// a change of the Tricerasoft setting requires reinitializing
				if (!newConfig.enableTricerasoft.equalsIgnoreCase(Main.config.enableTricerasoft)) {
					// A change in the Tricerasoft setting applies the config and re-enters
					// Initialize, which skips the session time seeding below.
					Main.config.setConfig(newConfig);
					Initialize.first = true;
					Initialize.msg = null;
					game.enterState(Initialize.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
				}
				else {
					Main.config.setConfig(newConfig);
					
					if (firstConfigPoll) { 
						// Seeding here stops the first sold-out poll from seeing a session change
						// and starting a database check.
						firstConfigPoll = false;
						currentSessionStartTime = Main.config.sessionStartTime;
					}
				}
			}
		};

		GetUpdatedConfig readTask = new GetUpdatedConfig(informable, SC);
		readTask.execute();
	}


	/**
	 * Returns 0 for text that is not an integer, as well as for "0": "12" gives 12, "abc" gives 0.
	 */
	private int safeParseInt(String s) {
		int num = 0;
		try {
			num = Integer.parseInt(s);
		}
		catch (Exception e) {
		}

		return num;
	}

	/**
	 * Callback types that let each worker hand its result back to code in this class.
	 */
	interface InformableConfig {
		void messageChanged(Config c);
	}

	interface InformableString {
		void messageChanged(String s);
	}

	interface InformableDatabaseVersions {
		void messageChanged(DatabaseVersions dbVers);
	}

	/**
	 * Fetches the config off the game thread and queues the callback with the result, which may be
	 * null.
	 */
	class GetUpdatedConfig extends SwingWorker<Integer, Integer> {
		InformableConfig informable;
		ServerComm sc;
		Config c;

		public GetUpdatedConfig(InformableConfig informable, ServerComm sc) {
			this.informable = informable;
			this.sc = sc;
		}

		protected Integer doInBackground() throws Exception {
			c = sc.requestConfigFromServer();
			// The lambda reads c when update runs it; each worker is run once, so c has not
			// changed by then.
			pollCallbacks.add(() -> informable.messageChanged(c));
			return 0;
		}
	}

	/**
	 * Reads the sold-out status in the background and calls the callback directly, with no queue.
	 */
	class CheckSoldOutStatus extends SwingWorker<Integer, Integer> {
		InformableString informable;
		ServerComm sc;
		Config c;

		public CheckSoldOutStatus(InformableString informable, ServerComm sc) {
			this.informable = informable;
			this.sc = sc;
		}

		protected Integer doInBackground() throws Exception {
			String status = sc.checkSoldoutStatus();
			// Runs on the worker thread, not through pollCallbacks.
			informable.messageChanged(status);
			return 0;
		}
	}

	/**
	 * Makes the two version requests one after the other, then queues one callback that receives
	 * both.
	 */
	class CheckDatabaseVersion extends SwingWorker<Integer, Integer> {
		ServerComm sc;
		Config c;
		InformableDatabaseVersions idv;

		public CheckDatabaseVersion(InformableDatabaseVersions inform, ServerComm sc) {
			this.idv = inform;
			this.sc = sc;
		}

		protected Integer doInBackground() throws Exception {
			DatabaseVersions dbVers = new DatabaseVersions();
			
			dbVers.songDatabaseVersion = sc.requestSongDBVersionFromServer();
			dbVers.triceraDatabaseVersion = sc.requestTricerasoftDBVersionFromServer();

			// dbVers is effectively final, so the lambda can capture it; its fields are not
			// changed after this.
			pollCallbacks.add(() -> idv.messageChanged(dbVers));
			return 0;
		}
	}
}
