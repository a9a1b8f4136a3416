package QuameTo;

import QuameTo.Core.BribeTableEntry;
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

/**
 * Popup that asks the singer to confirm jumping ahead of one playlist entry. setConfirmBribe must
 * be called before the first render or click, because both read entryToJump and currentEntry
 * without a null check.
 */
public class ConfirmBribeSelection {

    // box dimensions
    private int boxX;
    private int boxY;
    private int boxW;
    private int boxH;
    
    // button dimensions
    private int buttonW;
    private int buttonH;
    private int buttonX;
    private int buttonStartY;
    
    // vertical distance between each button
    private int buttonIncY;
    
    // song information box dimensions
    private int songBoxX;
    private int songBoxY;
    private int songBoxW;
    private int songBoxH;
    
    /**
     * Shadow offset for the cost message. It steps by 0.1 per update call, whatever the delta,
     * from 0 up past 4 and then wraps to -4. Its speed therefore follows the frame rate.
     */
    private float shadowOffset;
    
    private Song song;
    
    // create the popup box with the set rectangle dimensions
    public ConfirmBribeSelection(Image b, Rectangle box) {
        
        // save the box dimensions
        boxX = (int)box.getX();
        boxY = (int)box.getY();
        boxW = (int)box.getWidth();
        boxH = (int)box.getHeight();
        
        // create the buttons
        buttonW = (int)(boxW*0.7);
        buttonH = 40;
        buttonX = boxX+(boxW/2)-(buttonW/2);
        buttonStartY = boxY+300;
        // (int)(40*1.1) = 44 px between button slots. The two buttons sit in slots 2 and 3, at
        // boxY+388 and boxY+432.
        buttonIncY = (int)(buttonH*1.1);
        
        songBoxW = 380;
        songBoxH = 75;
        // The song box is centred in the popup. For example, a 500 px wide box gives songBoxX
        // boxX+60.
        songBoxX = boxX+(boxW/2)-(songBoxW/2);
        songBoxY = boxY+120;
        
        songBoxImage = b;
    }
    
    private String confirmMsg1 = "You will be moved";
    private String confirmMsg2 = "ahead of this singer.";
    private String costMessage1 = "Your account will";
    /**
     * Built in setConfirmBribe from the selected entry's cost.
     */
    private String costMessage2 = "";
    
    private Image songBoxImage;
    
    private static Font startFont;
    private static Font messageFont;
    private static Font baseFont;
    private static Font baseFontLarge;
    private static Font songFont;
    
    private TrueTypeFont trueTypeFont;
    private TrueTypeFont ttfLarge;
    private TrueTypeFont ttfSmall;
    private TrueTypeFont ttfMedium;
    private TrueTypeFont ttfMedium1;
    private TrueTypeFont songTTF;
    private TrueTypeFont songSmallTTF;
    private TrueTypeFont sTTF1,sTTF2,iTTF1,lTTF1;

    private Input input;
    private StateBasedGame game;
    
    // used buttons (defined in Utils.Button)
    private Button chooseDifferentSongButton;
    private Button purchaseNewSongButton;
    
    private Image chooseButtonImage;
    
    private String cds = "Oops, never mind. Go back.";
    private String qns = "OK - Make The Jump";
    private String csString = "Jump The Playlist";
    
    public boolean exitStatus = false;
    
    private boolean boxIsActive = false;
        
    // Keep track of the page we came from so
    // we can go back there.
    private static int fromPage = Restart.ID;
    
    /**
     * @entryToJump = this is the bribe table entry that the karaoke
     *                singer has selected to jump ahead of in the
     *                playlist. The user is given the option to 
     *                confirm before finalizing the bribe purchase.
     */
    private BribeTableEntry currentEntry = null;
    private BribeTableEntry entryToJump = null;
    private int entryToJumpIndex = 0;
    
    ServerComm SC = new ServerComm();
    
    @SuppressWarnings("deprecation")
    public void init(GameContainer container, StateBasedGame game) throws SlickException {
        
        // defer resource loading
        LoadingList.setDeferredLoading(true);
        this.game = game;
        
        input = container.getInput();
        
        try {
            startFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            messageFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(Initialize.class.getResourceAsStream("/data/fonts/Shout.ttf")));
            songFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(this.getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
            
        } catch (IOException e) {
            System.err.println("Caughtit IOException: " + e.getMessage());
        } catch (FontFormatException ffe) {
            System.err.println("Caught FontFormatException: " + ffe.getMessage());
        }
        
        baseFont = startFont.deriveFont(Font.BOLD, 14f);
        baseFontLarge = startFont.deriveFont(Font.BOLD, 30f);
        ttfLarge = new TrueTypeFont(messageFont.deriveFont(Font.BOLD, 30f),true);
        ttfSmall = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 14f),true);
        ttfMedium = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 20f),true);
        ttfMedium1 = new TrueTypeFont(messageFont.deriveFont(Font.PLAIN, 22f),true);
        songTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 24f),true);
        songSmallTTF = new TrueTypeFont(songFont.deriveFont(Font.PLAIN, 20f),true);
        sTTF1 = new TrueTypeFont(startFont.deriveFont(Font.PLAIN, 16f),true);
        sTTF2 = new TrueTypeFont(startFont.deriveFont(Font.PLAIN, 16f),true);
        iTTF1 = new TrueTypeFont(startFont.deriveFont(Font.PLAIN, 24f),true);
        lTTF1 = new TrueTypeFont(startFont.deriveFont(Font.BOLD, 30f),true);
        // create the yes and no buttons
        chooseButtonImage = new Image("data/images/optionButton.png");
        purchaseNewSongButton = new Button(chooseButtonImage,buttonX,buttonStartY+(buttonIncY*2),buttonW,buttonH);
        chooseDifferentSongButton = new Button(chooseButtonImage,buttonX,buttonStartY+(buttonIncY*3),buttonW,buttonH);
    }
    
    public void render(GameContainer container, Graphics g) throws SlickException {
        // fill the screen with some transparency
        g.setColor(new Color(0f,0f,0f,0.5f));
        // Covers a fixed 800x600 area whatever the container size.
        g.fillRect(0,0,800,600);
                
        // Draw the popup background image.
        Globals.popupBackgroundImage.draw(boxX,boxY,boxW,boxH);
        
        // The black copy is drawn 2 px right and down first, so the orange copy drawn next sits on
        // top as its shadow.
        ttfLarge.drawString(boxX+(boxW/2)-(ttfLarge.getWidth(csString)/2)+2,boxY+85,csString,Color.black);
        ttfLarge.drawString(boxX+(boxW/2)-(ttfLarge.getWidth(csString)/2),boxY+83,csString,Color.orange);
        
        songBoxImage.draw(songBoxX,songBoxY,songBoxW,songBoxH);
        
        // The entry's playlist position as passed to setConfirmBribe. The success message reuses
        // this same number.
        iTTF1.drawString(songBoxX+5,songBoxY+5,"" + entryToJumpIndex,Color.yellow);
        // Entries with a bribe of at least 1 show the paid amount. Others show their round
        // difference and, when newSinger equals "true" in any case, a NEW! tag.
        if(entryToJump.bribeValueInt >= 1)
        {
            sTTF1.drawString(songBoxX+55,songBoxY+5,"PAID$" + entryToJump.bribeValue, Color.red);
        }
        else
        {
            sTTF1.drawString(songBoxX+55,songBoxY+5,entryToJump.roundDifference + "R", Color.blue);
            sTTF1.drawString(songBoxX+90,songBoxY+5, entryToJump.newSinger.equalsIgnoreCase("true")?"NEW!":"", Color.yellow);
        }
        // Right-aligned. The text ends 8 px inside the right edge of the song box whatever the
        // width of the amount.
        lTTF1.drawString(songBoxX+songBoxW-lTTF1.getWidth("$" + entryToJump.costToSkip)-8,songBoxY+6,"$" + entryToJump.costToSkip,Color.green);
        iTTF1.drawString(songBoxX+55,songBoxY+25,entryToJump.singer,Color.white);
        sTTF2.drawString(songBoxX+55,songBoxY+50,entryToJump.song,Color.white.darker());
        
        ttfMedium.drawString(boxX+(boxW/2)-(ttfMedium.getWidth(confirmMsg1)/2),songBoxY+songBoxH+20,confirmMsg1,Color.yellow);
        ttfMedium.drawString(boxX+(boxW/2)-(ttfMedium.getWidth(confirmMsg2)/2),songBoxY+songBoxH+50,confirmMsg2,Color.yellow);
        // Each cost line is drawn twice. The moving shadow is offset by (+shadowOffset,
        // -shadowOffset) and drawn before the fixed red text, so the red stays on top.
        ttfMedium1.drawString(boxX+(boxW/2)-(ttfMedium1.getWidth(costMessage1)/2)+(int)shadowOffset,(songBoxY+songBoxH)+100-(int)shadowOffset,costMessage1,Color.orange.darker());
        ttfMedium1.drawString(boxX+(boxW/2)-(ttfMedium1.getWidth(costMessage1)/2),(songBoxY+songBoxH)+100,costMessage1,Color.red);
        ttfMedium1.drawString(boxX+(boxW/2)-(ttfMedium1.getWidth(costMessage2)/2)+(int)shadowOffset,songBoxY+songBoxH+130-(int)shadowOffset, costMessage2,Color.orange.darker());
        ttfMedium1.drawString(boxX+(boxW/2)-(ttfMedium1.getWidth(costMessage2)/2),songBoxY+songBoxH+130, costMessage2,Color.red);
        
        purchaseNewSongButton.getImage().draw(purchaseNewSongButton.getX(),purchaseNewSongButton.getY(),purchaseNewSongButton.getWidth(),purchaseNewSongButton.getHeight());
        // The label shadow sits 2 px left and 2 px down of the coloured label drawn after it.
        ttfSmall.drawString(purchaseNewSongButton.getX()+(purchaseNewSongButton.getWidth()/2)-(ttfSmall.getWidth(qns)/2)-2,purchaseNewSongButton.getY()+12,qns,Color.black);
        ttfSmall.drawString(purchaseNewSongButton.getX()+(purchaseNewSongButton.getWidth()/2)-(ttfSmall.getWidth(qns)/2),purchaseNewSongButton.getY()+10,qns,Color.green);            
        
        
        chooseDifferentSongButton.getImage().draw(chooseDifferentSongButton.getX(),chooseDifferentSongButton.getY(),chooseDifferentSongButton.getWidth(),chooseDifferentSongButton.getHeight());
        ttfSmall.drawString(chooseDifferentSongButton.getX()+(chooseDifferentSongButton.getWidth()/2)-(ttfSmall.getWidth(cds)/2)-2,chooseDifferentSongButton.getY()+12,cds,Color.black);
        ttfSmall.drawString(chooseDifferentSongButton.getX()+(chooseDifferentSongButton.getWidth()/2)-(ttfSmall.getWidth(cds)/2),chooseDifferentSongButton.getY()+10,cds,Color.red);
                
        
    }
    
    public void update(GameContainer container, int delta) {

        // check for mouse input
        if(input.isMousePressed(Input.MOUSE_LEFT_BUTTON)){
            
            // Make sure that the kiosk restart timer gets reset
            // for every user input.
            Kiosk.restartTimeoutTimer();
            
            // call the mouse clicked function
            mouseClicked(Input.MOUSE_LEFT_BUTTON,input.getMouseX(),input.getMouseY());
            
        }
        // animate the offset of the cost message shadow
        shadowOffset+=0.1;
        if(shadowOffset>4f)
            shadowOffset=-4f;
    }

    private void mouseClicked(int button, int x, int y) {
        boolean processResult = false;
        
        // Make sure that the kiosk restart timer gets reset
        // for every user input.
        Kiosk.restartTimeoutTimer();
        
        if(button == Input.MOUSE_LEFT_BUTTON)
        {
            // Check to see if the user pressed the "Yes" button
            if(purchaseNewSongButton.contains(x,y))
            {   
                // Process the user's bribe request with the back end server.
                // and associate it with the user's request hash.
                processResult = SC.processBribeRequest(""+entryToJump.costToSkipInt, Main.karaokeSinger.singerHash, currentEntry.entryHash, entryToJump.entryHash);
                
                // now that the SC operation has returned, reload the
                // singer from the server values
                Main.karaokeSinger = SC.getSingerFromHash(Main.karaokeSinger.singerHash);
                
                // make sure the user's updated song credits and balances
                // get updated in the forefield of the kiosk GUI.
                Queued.updateSingerQueuedSongs();
                
                if(processResult)
                {   
                    // The server successfully processed the bribe,
                    // update the bribe table here and go back to
                    // the page the user was on prior to the song
                    // selection.
                    
                    // fromPage is the parent page we came from before
                    // the user selected a song.
                    if(fromPage == Bribe.ID)
                        Bribe.updateBribeTable();
                        
                    
                    // exit to the message page.
                    Kiosk.restartTimeoutTimer();
                    MessagePage.restart=false;
                    MessagePage.timer=0;
                    MessagePage.displayTimer=10000;
                    MessagePage.errorMsg = "Your jump request has been processed!";
                    // For example, entryToJumpIndex 3 gives "...moved to number 3 in the playlist!".
                    MessagePage.instructionMsg = "Your song has now been moved to number " + entryToJumpIndex + " in the playlist!";
                    MessagePage.nextPage = fromPage;
                    game.enterState(MessagePage.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));   
                    
                    // hide the popup box.
                    setBoxIsActive(false);
                    return;
                }
                else
                {   
                    // there was a problem trying to purchase the selected song
                    // that the user wants to jump, so show them an error message

                    Kiosk.restartTimeoutTimer();
                    MessagePage.restart=false;
                    MessagePage.timer=0;
                    MessagePage.displayTimer=10000;
                    MessagePage.errorMsg = "** An error has occurred **";
                    MessagePage.instructionMsg = "Your jump request could not be completed.";
                    MessagePage.nextPage = fromPage;
                    game.enterState(MessagePage.ID, new EmptyTransition(), new HorizontalSplitTransition(Color.black));
                    
                    // hide the popup box.
                    setBoxIsActive(false);
                    return;
                }
            }
            
            // Didn't select yes, so check for the cancel button,
            // which just hides the popup box.
            if(button == Input.MOUSE_LEFT_BUTTON && chooseDifferentSongButton.contains(x,y))
                boxIsActive = false;
        
        }
    }
    
    /**
     * current is the user's own entry and toJump is the entry to jump. toJumpIndex is the position
     * shown in the popup and in the success message.
     */
    public void setConfirmBribe(BribeTableEntry current, BribeTableEntry toJump, int toJumpIndex)
    {
        // current = the current users entry in the bribe table
        // toJump = the song that the user has selected to jump
        currentEntry = current;
        entryToJump = toJump;
        entryToJumpIndex = toJumpIndex;
        
        // For example, a costToSkip of 5 makes the two lines read "Your account will" / "be
        // debited $5".
        costMessage2 = "be debited $" + entryToJump.costToSkip;
    }
    
    public boolean isActive() {
        return boxIsActive;
    }
    
    public void setBoxIsActive(boolean a) {
        boxIsActive = a;
    }
    
    /** This function stores the value of the parent page to return to 
     *  when the song selection popup confirm box has finished.
     */
    public void setFromPage(int f)
    {   
        fromPage = f;
    }
    
    public void updateOptions()
    {   
    }
}
