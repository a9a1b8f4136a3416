/*
 * Slick game state that loads the fonts and images shared by other states into static fields, then
 * hands control straight to the Initialize state. init fills the fonts, images and the centered
 * popupDimension; the first update call then enters Initialize.ID, and render draws nothing. Other
 * states read these statics, so they are only usable after this state's init has run.
 */
package QuameTo.Core;

import QuameTo.Initialize;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.IOException;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.geom.Rectangle;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.state.transition.EmptyTransition;
import org.newdawn.slick.state.transition.FadeInTransition;

public class Globals extends BasicGameState
{
	/**
	 * Static, so constructing a second Globals changes the ID returned by every instance.
	 */
	public static int ID;
	
	Font font;
	
	public static Font dejaFont;
	public static Font kandideFont;
	public static Font lysanderFont;
	public static Font shoutFont;
	
	public static Image backgroundImage;
	public static Image popupBackgroundImage;
	public static Image starImage;
	
	public static TrueTypeFont cFont;
	public static TrueTypeFont timeoutFontTTF;
	public static TrueTypeFont timeoutFontUrgentTTF;
	public static TrueTypeFont cdidFont;
	public static TrueTypeFont titleFont;
	public static TrueTypeFont artistFont;
	public static TrueTypeFont costFont;
	public static TrueTypeFont lowerTitleFont;
	
	public static Rectangle popupDimension;
	
	public static int camX = 240;
	public static int camY = 180;
	public static int camW = 320;
	public static int camH = 240;
	
	private StateBasedGame game;
	
	private int popupWidth;
	private int popupHeight;
	
	public Globals(int stateID)
	{
		ID = stateID;
	}

	public int getID()
	{
		return ID;
	}

	public void init(GameContainer container, StateBasedGame game) throws SlickException
	{
		try
		{
			// Each AWT font is read from a classpath resource and then sized through deriveFont
			// into the Slick TrueTypeFont fields below.
			dejaFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/DEJAVU.TTF")));
			kandideFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/BabelSans.ttf")));			
			lysanderFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/Lysander.ttf")));
			shoutFont = Font.createFont(Font.TRUETYPE_FONT, new BufferedInputStream(getClass().getResourceAsStream("/data/fonts/Shout.ttf")));
			
			// The second argument turns on anti-aliasing; titleFont and artistFont are built the
			// same way but as separate objects.
			cFont = new TrueTypeFont(dejaFont.deriveFont(Font.PLAIN, 14f), true);
			timeoutFontTTF = new TrueTypeFont(kandideFont.deriveFont(Font.PLAIN, 36f), true);
			timeoutFontUrgentTTF = new TrueTypeFont(kandideFont.deriveFont(Font.BOLD, 52f), true);
			cdidFont = new TrueTypeFont(kandideFont.deriveFont(Font.PLAIN, 13f), true);
			
			titleFont = new TrueTypeFont(dejaFont.deriveFont(Font.BOLD, 18f), true);
			artistFont = new TrueTypeFont(dejaFont.deriveFont(Font.BOLD, 18f), true);
			costFont = new TrueTypeFont(kandideFont.deriveFont(Font.BOLD, 18f), true);
			lowerTitleFont = new TrueTypeFont(shoutFont.deriveFont(Font.PLAIN, 24f), true);
			
			backgroundImage = new Image("data/images/background.png");
			popupBackgroundImage = new Image("data/images/popupBackground.png");
			starImage = new Image("data/images/search/star.png");
		}
		catch (IOException IOE) { IOE.printStackTrace(System.out); }
		catch (FontFormatException FFE) { FFE.printStackTrace(System.out); }
		catch (Exception e) { e.printStackTrace(System.out); }
		
		popupWidth = 550;
		popupHeight = 550;
		
		popupDimension = new Rectangle(0, 0, 0, 0);
		// Centers a fixed 550x550 box in the window: for an 800x600 container that gives x
		// 400-275=125 and y 300-275=25.
		popupDimension.setBounds(container.getWidth()/2 - popupWidth/2, container.getHeight()/2 - popupHeight/2, popupWidth, popupHeight);
		
	}

	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException
	{
		
	}

	public void update(GameContainer container, StateBasedGame game, int delta)
	{
		// Runs on the first update after this state is entered, so this state never shows a frame
		// of its own.
		game.enterState(Initialize.ID, new EmptyTransition(), new FadeInTransition());
	}
}
