/*
 * Runs the singer account settings screen as a Slick game state. It draws the navigation buttons,
 * the credit balance, the singer's editable profile fields and, when photos are enabled, the
 * singer photo. enter() only raises a flag, and the next update() copies the fields out of
 * Main.karaokeSinger into guiItem. Clicks route to other states, and several pages are handed this
 * page's ID as fromPage/nextPage so they come back here. Static flags (restart,
 * reloadCustomerInfo, callUpdateInfo) let other pages steer what happens on the next enter or
 * update. Instructions slide in after two seconds, and a kiosk timeout sends the singer to the
 * error page.
 */
package QuameTo;

import QuameTo.Core.Globals;
import QuameTo.Core.Kiosk;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Utils.Button;
import QuameTo.Core.Utils.SlideInText;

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
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.FadeOutTransition;
import org.newdawn.slick.state.transition.HorizontalSplitTransition;

public class Account extends BasicGameState
{
	/**
	 * Static, so it holds whichever id the constructor last received; clicks here pass it to other
	 * pages as the page to return to.
	 */
	public static int ID;
	
	private Font startFont;
	private Font songFont;
	private TrueTypeFont largeTTF;
	private TrueTypeFont mediumTTF;
	
	private Font smallFont;
	private TrueTypeFont smallTTF;
	private TrueTypeFont smallTypeFont;
	
    private StateBasedGame game;
    
    private String title   = "Singer Account Settings";
    private String inst1   = "Touch any field box above to change its value";
    private String inst2   = "Touch the picture box to change your photo";
    
    private Input input;
    
    /**
     * When true, the next update() calls reset() and skips all other work for that frame.
     */
    public static boolean restart = false;
    
    /**
     * Slots 0 to 6 are filled by updateIdCardInfo(); the render and click loops only visit indices
     * 1 to 6.
     */
    UIGuiItem[] guiItem;

	private Button startOverButton;
    
  	private Button queuedButton;
	private Button browseButton;
	private Button searchButton;
	private Button historyButton;
	private Button favoritesButton;
	private Button accountButton;

	private String queuedButtonLabel = "Queued";
	private String browseButtonLabel = "Browse";
  	private String searchButtonLabel = "Search";
  	private String historyButtonLabel = "History";
  	private String favoritesButtonLabel = "Favorites";
  	private String accountButtonLabel = "Account";
    
    private Image orangeButtonImage;
	private Image blackButtonImage;
	private Image startOverImage; 
    
    /**
     * Row that is highlighted in red, and also the singer field that updateUserAccount()
     * overwrites, so it must be set before the edit page returns.
     */
    private int currentField;
    
    private Image settingsButtonImage;
     
    /**
     * Rebuilt by updatepwmask() with one asterisk per character, so the display never shows the
     * real digits.
     */
    private static String pwmask = "*";
    private static String pcmask = "*";
    
    private String[] w;
    
    // gui elements
    private int menuStartX = 200;
    /**
     * Row i's label sits at y = menuStartY + addY*(i-1), so row 1 is at 150 and row 6 at 300; the
     * credits line at menuStartY - addY + 5 lands at 125.
     */
    private int menuStartY = 150;
    private int addX = 30;
    private int addY = 30;
    private Image img;
    private int numberGuiItems = 7;
    private int textWidth;
	private int counter = 0;

    private Image noSingerPhoto;

    /**
     * Set by updateInfo() and cleared by update() after the fields have been reloaded.
     */
    private static boolean callUpdateInfo = false;
	/**
	 * Other pages set this false so the next enter() keeps the current field values; enter() then
	 * sets it back to true.
	 */
	public static boolean reloadCustomerInfo = true;
	public static boolean checkForErrors = false;
	
    private int px = 410;
    private int py = 120;
    private int pw = 320;
    private int ph = 240;
    /**
     * Photo area spanning x 410 to 730 and y 120 to 360; clicks inside it open the photo page when
     * photos are enabled.
     */
    private Rectangle prect  = new Rectangle(px, py, pw, ph);
    
    private ServerComm SC = new ServerComm();
    
	private SlideInText slideInInst1, slideInInst2;
	
	private boolean showTouchMessage = false;
	/**
	 * Milliseconds since entering, counted until it reaches 2000 and the instructions are started.
	 */
	private int touchTimer = 0;
    
	
	public Account(int id)
	{
		ID = id;
	}
	
	
	/**
	 * The photo is fetched before the fields are queued for reload, and the instruction timer
	 * restarts on every entry.
	 */
	public void enter(GameContainer container, StateBasedGame game) throws SlickException 
	{
		
		if(Main.config.enablePhotos)
		{
			// refresh the singer photo whenever the account page is entered
			Main.karaokeSinger.singerPhoto = SC.getSingerPhotoFromHash(Main.karaokeSinger.singerHash);
		}

		Kiosk.restartTimeoutTimer();
		
		// Set to false when returning from another page such as browse or newphoto
		if (reloadCustomerInfo)
		{
			updateInfo();
		}
		else reloadCustomerInfo = true;
		resetInstructionMessages();
	}
	
	public void leave(GameContainer container, StateBasedGame game) throws SlickException 
	{
		slideInInst1.reset();
		slideInInst2.reset();
	}

	
    public int getID(){
        return ID;
    }

	/**
	 * called once when init state // to load the images
	 */
	public void init(GameContainer container, StateBasedGame game)	throws SlickException
	{		
		// Deferred loading makes the Image constructors below queue their files in Slick's
		// LoadingList instead of loading them at once.
		LoadingList.setDeferredLoading(true);
		
		input = container.getInput(); 
	    this.game = game;

		  try 
		  { 
		   startFont = Font.createFont(Font.TRUETYPE_FONT, 
	              new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
		   
		   songFont = Font.createFont(Font.TRUETYPE_FONT, 
	              new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/KANDIDE_.ttf")));
		   
		  } 
		  catch (IOException ioe) { System.err.println("Caughtit IOException: " + ioe.getMessage()); } 
		  catch (FontFormatException ffe) { System.err.println("Caught FontFormatException: " + ffe.getMessage()); }

		  // Bold 16, 28 and 20 point sizes derived from the same font; the true argument turns on
		  // anti-aliasing.
		  smallTypeFont = new TrueTypeFont(startFont.deriveFont(Font.BOLD,16), true); 
		  largeTTF = new TrueTypeFont(startFont.deriveFont(Font.BOLD,28), true);
		  mediumTTF = new TrueTypeFont(startFont.deriveFont(Font.BOLD,20), true);

		img = new Image("data/images/blackButtonLg.png");
		startOverImage = new Image("data/images/exit.png");
		startOverButton = new Button(startOverImage, 700, 1, 100, 44);
		
		// used for gui item buttons
		guiItem = new UIGuiItem[8];
		for (int i=0; i<guiItem.length; i++)
		{
			guiItem[i] = new UIGuiItem();
		}

		orangeButtonImage = new Image("data/images/orangebutton.png");	
		blackButtonImage = new Image("data/images/blackbutton.png");	
		
		noSingerPhoto = new Image("data/images/nosingerphoto.png");	

		// Navigation buttons are 90 px wide and placed 90 px apart from x = 100, so they touch
		// edge to edge; the orange image marks this page.
		queuedButton = new Button(blackButtonImage, 100, 20, 90, 30);
		historyButton = new Button(blackButtonImage, 190, 20, 90, 30);
		favoritesButton = new Button(blackButtonImage, 280, 20, 90, 30);
		browseButton = new Button(blackButtonImage, 370, 20, 90, 30);
		searchButton = new Button(blackButtonImage, 460, 20, 90, 30);
		accountButton = new Button(orangeButtonImage, 550, 20, 90, 30);
		
    	// gui items

		for (int i=0; i<numberGuiItems; i++)
		{
			int offset = 5;
			// Hit boxes sit 5 px right of and below each label row. For i = 1 this is (205, 155)
			// with size 300 by 20; slot 0 lands at y = 125, the same height as the credits line.
			guiItem[i].button = new Button(img, menuStartX + offset, menuStartY + addY*(i-1) + offset, 300, 20);

		}
		settingsButtonImage = new Image("data/images/blackButtonLg.png");

		// The x value centres the text. For example, an 800 px container and a 400 px wide string
		// give 400 - 200 = 200.
		slideInInst1 = new SlideInText(container.getWidth()/2 - largeTTF.getWidth(inst1)/2, 410, container.getWidth(), 410, true);
		slideInInst2 = new SlideInText(container.getWidth()/2 - largeTTF.getWidth(inst2)/2, 440, 0, 440, true);
	}
	
		
	public void render(GameContainer container, StateBasedGame game, Graphics g)  throws SlickException
	{
		Globals.backgroundImage.draw(0, 0);

		queuedButton.getImage().draw(queuedButton.getX(), queuedButton.getY(), queuedButton.getWidth(), queuedButton.getHeight());
		// Each label is centred on its button at x + width/2 - textWidth/2 and sits 4 px below the
		// button's top.
		smallTypeFont.drawString(queuedButton.getX() + queuedButton.getWidth()/2 - smallTypeFont.getWidth(queuedButtonLabel)/2, queuedButton.getY() + 4,
								 queuedButtonLabel, Color.yellow);

		historyButton.getImage().draw(historyButton.getX(), historyButton.getY(), historyButton.getWidth(), historyButton.getHeight());
		smallTypeFont.drawString(historyButton.getX() + historyButton.getWidth()/2 - smallTypeFont.getWidth(historyButtonLabel)/2, historyButton.getY() + 4,
								 historyButtonLabel, Color.yellow);
		
		favoritesButton.getImage().draw(favoritesButton.getX(), favoritesButton.getY(), favoritesButton.getWidth(), favoritesButton.getHeight());
		smallTypeFont.drawString(favoritesButton.getX() + favoritesButton.getWidth()/2 - smallTypeFont.getWidth(favoritesButtonLabel)/2, favoritesButton.getY() + 4,
								 favoritesButtonLabel, Color.yellow);
		
		browseButton.getImage().draw(browseButton.getX(), browseButton.getY(), browseButton.getWidth(), browseButton.getHeight());
		smallTypeFont.drawString(browseButton.getX() + browseButton.getWidth()/2 - smallTypeFont.getWidth(browseButtonLabel)/2, browseButton.getY() + 4,
								 browseButtonLabel, Color.yellow);

		searchButton.getImage().draw(searchButton.getX(), searchButton.getY(), searchButton.getWidth(), searchButton.getHeight());
		smallTypeFont.drawString(searchButton.getX() + searchButton.getWidth()/2 - smallTypeFont.getWidth(searchButtonLabel)/2, searchButton.getY() + 4,
								 searchButtonLabel, Color.yellow);
		
		accountButton.getImage().draw(accountButton.getX(), accountButton.getY(), accountButton.getWidth(), accountButton.getHeight());
		// Blue label instead of yellow marks the page that is currently open.
		smallTypeFont.drawString(accountButton.getX() + accountButton.getWidth()/2 - smallTypeFont.getWidth(accountButtonLabel)/2, accountButton.getY() + 4,
								 accountButtonLabel, Color.blue);
		
	    // Centred on x = 400 by subtracting half the title's width.
	    Globals.lowerTitleFont.drawString(400 - Globals.lowerTitleFont.getWidth(title)/2, 80, title, Color.orange);
	
	    // Right-aligned so it ends at menuStartX; the width is measured with a trailing space,
	    // which leaves a gap before the balance.
	    mediumTTF.drawString(menuStartX - mediumTTF.getWidth("Credits: "), menuStartY - addY + 5, "Credits:",  Color.yellow);
	
	    // credit balance
	    mediumTTF.drawString(menuStartX + 20, menuStartY - addY + 5, ""+Main.karaokeSinger.getCreditBalanceString(),  Color.green);
	    
		// editable fields start at index 1
		for (int i = 1; i < numberGuiItems; i++)
		{		
    		// Each field label is right-aligned so it ends at menuStartX.
    		mediumTTF.drawString(menuStartX - mediumTTF.getWidth(guiItem[i].fieldName), menuStartY + addY*(i-1), 
    						 guiItem[i].fieldName,  Color.yellow);

			// The fully transparent filter hides the button image; the button serves only as a hit
			// area, and the visible box comes from the rectangles below.
			guiItem[i].button.getImage().draw(guiItem[i].button.getX(), guiItem[i].button.getY(), guiItem[i].button.getWidth(), guiItem[i].button.getHeight(), 
					new Color(0, 0, 0, 0));

			if (currentField == i)
			{
				// draw a highlighted box around it
				g.setColor(Color.red);
				g.setLineWidth(3f);
				// Box width is the value's text width plus 10 when that width is 200 or more,
				// otherwise 200. A 230 px value gives 240, a 150 px value or a null value gives
				// 200; textWidth is overwritten as a side effect.
				g.drawRect(guiItem[i].button.getX(), guiItem[i].button.getY()-2, 
						   guiItem[i].config!=null ? (textWidth = mediumTTF.getWidth(guiItem[i].config))>=200 ? textWidth+10 : 200 : 200, 
						   guiItem[i].button.getHeight()+4);
				g.setColor(Color.darkGray.brighter());
				g.fillRect(guiItem[i].button.getX(), guiItem[i].button.getY()-2, 
						   guiItem[i].config!=null ? (textWidth = mediumTTF.getWidth(guiItem[i].config))>=200 ? textWidth+10 : 200 : 200, 
								guiItem[i].button.getHeight()+4);
			}
			else
			{
				g.setColor(Color.darkGray);
				g.fillRect(guiItem[i].button.getX(), guiItem[i].button.getY()-2, 
						guiItem[i].config!=null ? (textWidth = mediumTTF.getWidth(guiItem[i].config))>=200 ? textWidth+10 : 200 : 200, 
								guiItem[i].button.getHeight()+4);
			}
		    				
			// The pincode row shows the asterisk mask instead of its digits.
			if (i == 6)   // pincode
			{
				mediumTTF.drawString(guiItem[i].button.getX()+5, guiItem[i].button.getY()-3, pcmask,  Color.red);
			}
			else if (i == 7)  // password
			{
				mediumTTF.drawString(guiItem[i].button.getX()+5, guiItem[i].button.getY()-3, pwmask,  Color.red);
			}
    		else if (guiItem[i].config != null)
    		{
    			mediumTTF.drawString(guiItem[i].button.getX()+5, guiItem[i].button.getY()-3, guiItem[i].config,  Color.red);
    		}
		}
			
		// Each instruction line is drawn only while its slide-in is active.
		if (slideInInst1.isActive)
		{
		    largeTTF.drawString(slideInInst1.x, slideInInst1.y, inst1, Color.orange.brighter());
		}
		
		if(Main.config.enablePhotos)
		{
			// The photo, or the placeholder when there is none, is scaled into the 320 by 240 box.
			if (Main.karaokeSinger.singerPhoto != null)
			{
				Main.karaokeSinger.singerPhoto.draw(px, py, pw, ph);
			}
			else
			{
				noSingerPhoto.draw(px, py, pw, ph);
			}
			
			if (slideInInst2.isActive)
			{
			    largeTTF.drawString(slideInInst2.x, slideInInst2.y, inst2, Color.orange.brighter());
			}
		}
		
		// display timeout in a certain spot
		if (Kiosk.time < 10)
		{
			Globals.timeoutFontUrgentTTF.drawString(container.getWidth()-40, startOverButton.getY()+70, ""+Kiosk.time, Color.red);
		}
		else if (Kiosk.time < 16)
		{
			Globals.timeoutFontTTF.drawString(container.getWidth()-48, startOverButton.getY()+80, ""+Kiosk.time, Color.yellow);
		}
		else Globals.timeoutFontTTF.drawString(container.getWidth()-48, startOverButton.getY()+80,  ""+Kiosk.time, Color.green);
		
		startOverButton.getImage().draw(startOverButton.getX(), startOverButton.getY(), startOverButton.getWidth(), startOverButton.getHeight());
	}
	
	/**
	 * buttons listener methods
	 */
	
	public void update(GameContainer container, StateBasedGame game, int delta) 
	{	
		if (restart)
		{
			reset();
			return;
		}
		
		// The timer stops advancing once the message has started, so both lines slide in exactly
		// once per entry.
		if (!showTouchMessage)
		{
			touchTimer += delta;
		}
		
		if ((touchTimer >= 2000) && !showTouchMessage)
		{
			slideInInst1.slideIn(container);
			slideInInst2.slideIn(container);
			showTouchMessage = true;
		}
		
		// let other things happen while the instructions slide in
		if (slideInInst1.isActive)
		{
			slideInInst1.update(delta);
		}
		
		if (slideInInst2.isActive)
		{
			slideInInst2.update(delta);
		}

		// Field reload happens here instead of in enter(), one frame later, so the rows show
		// Main.karaokeSinger as it is at that moment.
		if (callUpdateInfo)
		{
			updateIdCardInfo();
			callUpdateInfo = false;
		}

		// Each left press restarts the inactivity timer before the click is handled.
		if (input.isMousePressed(Input.MOUSE_LEFT_BUTTON))
		{
			Kiosk.restartTimeoutTimer();
	        mouseClicked(Input.MOUSE_LEFT_BUTTON, input.getMouseX(), input.getMouseY());
		}
        
        if (counter <= 100)
        {
        	counter = counter + (int)(delta * .01f);
        }
        else counter = 0;
        
        // Sets up the error page to show for 5000 ms and then go to Restart; the return ends this
        // frame's processing after the state change.
        if (Kiosk.timeout)
		{
			ErrorPage.restart = false;
			ErrorPage.timer = 0;
			ErrorPage.displayTimer = 5000;
			ErrorPage.setMessage("YOUR TIME HAS RUN OUT!", "Kiosk reset due to inactivity. Sorry.", "");
			ErrorPage.nextPage = Restart.ID;
			game.enterState(ErrorPage.ID, new FadeOutTransition(Color.black), new HorizontalSplitTransition(Color.black));
			return;
		}
	}
	
	public void keyReleased(int key, char c)
	{
		// key releases are ignored on this page
	}
	
	
	/**
	 * Switches state with no leave transition and a horizontal split on entry.
	 */
	public void  goNextPage(int page, boolean flash)
	{
	    game.enterState(page, new EmptyTransition(), new HorizontalSplitTransition(Color.black));

   }
	
	public void mouseClicked(int button, int x, int y) 
	{
        
		// The hit tests are separate ifs that do not return, so processing continues; the
		// navigation buttons lie above y = 50 and cannot also hit a field row.
		if (startOverButton.contains(x, y)) 
        {
        	// The flag must be set before switching so the restart page resets itself on entry.
        	Restart.restart = true;
            goNextPage(Restart.ID, false);
        }
				
		if (browseButton.contains(x, y)) 
		{
		    goNextPage(Browse.ID, true);
		}
		
		if (searchButton.contains(x, y)) 
		{			
		    goNextPage(Search.ID, true);
		}
		
		if (queuedButton.contains(x, y))
		{
			// The destination's song list is refreshed before switching so it is current when
			// shown.
			Queued.updateSingerQueuedSongs();
			goNextPage(Queued.ID, true);
		}
		
  		if (historyButton.contains(x, y))
  		{
  			History.updateSingerHistorySongs();
  			goNextPage(History.ID, true);
  		}
  		
   		if (favoritesButton.contains(x, y))
		{
			Favorites.updateSingerFavoritesSongs();
			goNextPage(Favorites.ID, true);
	    }
   		
		if(Main.config.enablePhotos)
		{
			// Checked before the field rows and returns, so clicks where rows and photo overlap (x
			// 410 to 505) open the photo page.
			if (prect.contains(x, y))
			{
				// Both values point back here, so the photo page returns to this screen.
				Main.newPhoto.fromPage = ID;
				Main.newPhoto.nextPage = ID;
				goNextPage(NewPhoto.ID, false);
				return;
			}
		}
        
  		if (button == Input.MOUSE_LEFT_BUTTON)
  		{
  			// check if clicked within items that are changeable
  			for (int i=1; i<numberGuiItems; i++)
  			{
    			if (guiItem[i].button.contains(x, y))
    			{
    				// Set before leaving, so updateUserAccount() knows which singer field the
    				// returned value belongs to.
    				currentField = i;
    				if (i == 1)
    				{
    					// Row 1 uses screen-name mode. Rows 2 to 5 instead pass the current value
    					// and label through setEntryInfo().
    					Main.newUserName.screenNameMode = true;
    					Main.newUserName.fromPage = ID;
    					Main.newUserName.nextPage = ID;
    					game.enterState(NewUserName.ID, new FadeOutTransition(Color.black), 
    							new HorizontalSplitTransition(Color.black));
    					return;
       				}
    				else if (i >= 2 && i <= 5)
    				{	
    	    			Main.newUserName.screenNameMode = false;
    					Main.newUserName.fromPage = ID;
    					Main.newUserName.nextPage = ID;
    					Main.newUserName.setEntryInfo(false, 
    							guiItem[i].config, guiItem[i].fieldName,  "Enter your information below", "");
    					game.enterState(NewUserName.ID, new FadeOutTransition(Color.black), 
    							new HorizontalSplitTransition(Color.black));
    					return;
    				}
    				// only allow user to change pincode if usePincode is set to "true"
    				else if (i == 6  && Main.config.usePincode.equalsIgnoreCase("true"))
    				{
    					EnterPincode.newPincodeWelcomeMessage = true;
    					EnterPincode.newPincode = true;
    					EnterPincode.nextPage = ID;
    					EnterPincode.fromPage = ID;
    					game.enterState(EnterPincode.ID, new FadeOutTransition(Color.black), 
    							new HorizontalSplitTransition(Color.black));
    					return;
       				}
      			}
  			}
  		}
	}
	
	
	/**
	 * some helper methods
	 */
	
	public void updateInfo ()
	{
		// the field data is reloaded on the next update
		callUpdateInfo = true;
	}
	
	/**
	 * Concatenating with "" means a null pincode is stored as the text "null"; the mask is rebuilt
	 * only by the next updatepwmask().
	 */
	public void updatePincode (String pincode)
	{
		guiItem[6].config ="" + pincode;   // hack
	}

	
	/**
	 * Triggered through the static restart flag; forcing reloadCustomerInfo true makes the next
	 * enter() reload the fields.
	 */
	private void reset()
	{
		restart = false;
		reloadCustomerInfo = true;
		slideInInst1.reset();
		slideInInst2.reset();
		touchTimer = 0;
		showTouchMessage = false;
	}
	
	/**
	 * Copies the singer's values into slots 0 to 6 with their length limits, rebuilds the masks
	 * and moves the highlight to row 1.
	 */
	private void updateIdCardInfo()
	{
		guiItem[0].fieldName = "User Card ID#: ";
		guiItem[0].config = Main.karaokeSinger.cardID;
		guiItem[0].maxLength = 18;
		
		guiItem[1].fieldName = "Screen Name: ";
		guiItem[1].config = Main.karaokeSinger.screenName;
		guiItem[1].maxLength = 20; 
		
		guiItem[2].fieldName = "Real First Name: ";
		guiItem[2].config = Main.karaokeSinger.firstName;
		guiItem[2].maxLength = 20;

		guiItem[3].fieldName = "Real Last Name: ";
		guiItem[3].config = Main.karaokeSinger.lastName;
		guiItem[3].maxLength = 20; 

		guiItem[4].fieldName = "Email Address: ";
		guiItem[4].config = Main.karaokeSinger.email;
		guiItem[4].maxLength = 50;

		guiItem[5].fieldName = "Cell number: ";
		guiItem[5].config = Main.karaokeSinger.cellnum;
		guiItem[5].maxLength = 10;

		guiItem[6].fieldName = "4 digit pincode: ";
		// Concatenating with "" turns the pincode into a String for display and for the mask
		// length.
		guiItem[6].config = ""+Main.karaokeSinger.pincode;
		guiItem[6].maxLength = 4;

		updatepwmask();

		currentField = 1;
	}
	
	/**
	 * Builds one asterisk per character of each value, so "1234" gives "****"; a null value leaves
	 * that mask empty.
	 */
	private void updatepwmask()
	{
		pwmask = "";
		int i = 0;
		if (guiItem[7].config != null)
		for (i=0; i<guiItem[7].config.length(); i++)
		{
			pwmask += "*";
		}
		
		pcmask = "";
		i = 0;
		if (guiItem[6].config != null)
		for (i=0; i<guiItem[6].config.length(); i++)
		{
			pcmask += "*";
		}
	}
	
	/**
	 * Writes the new value into the singer field chosen by currentField; for any other field
	 * number nothing is changed, but the account is still sent through SC.
	 */
	public void updateUserAccount(String configChanged)
	{
		switch (currentField)
		{
			case 1:
				Main.karaokeSinger.screenName = configChanged; break;
			case 2:
				Main.karaokeSinger.firstName = configChanged; break;
			case 3:
				Main.karaokeSinger.lastName = configChanged; break;
			case 4:
				Main.karaokeSinger.email = configChanged; break;
			case 5:
				Main.karaokeSinger.cellnum = configChanged; break;
			case 6:
				Main.karaokeSinger.pincode = configChanged; break;
		}
		SC.updateUserAccountSettings(Main.karaokeSinger);
	}
	
	/**
	 * Restarts the two-second countdown and hides both lines, so the instructions slide in again
	 * on each entry.
	 */
	private void resetInstructionMessages()
	{
		touchTimer = 0;
		showTouchMessage = false;
		slideInInst1.reset();
		slideInInst2.reset();
	}
}
