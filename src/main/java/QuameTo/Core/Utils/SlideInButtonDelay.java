/*
 * Slides a button between an out point and its in point through a state machine stepped by update,
 * waiting a set delay in START before moving. update needs slideIn, slideOut or reset first, as
 * state starts null. render draws the image at the current x and y only while sliding or in
 * MIDDLE, so nothing shows during the delay or after END. reset rewinds the delay without moving
 * the button.
 */
package QuameTo.Core.Utils;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.state.StateBasedGame;

public class SlideInButtonDelay extends Button
{
	public static enum State
	{
		START, SLIDE_IN, MIDDLE, SLIDE_OUT, END;
	}
	
	public boolean isActive;
	
	public State state;
	
	float time = 0;
	
	public int x = 0, y = 0;
	
	GameContainer container;
	
	float velocity = 0;
	
	int velocityBreaks;
	
	int startX, startY, endX, endY;
	
	int delay;
	
	public SlideInButtonDelay(Image I, int inX, int inY, int outX, int outY, int w, int h, int delay) throws SlickException
	{
		super(I, inX, inY, w, h);
		isActive = false;
		startX = outX;
		startY = outY;
		endX = inX;
		endY = inY;
		this.delay = delay;
	}
	
	public void slideIn(GameContainer c)
	{
		time = 0;
		isActive = true;
		x = startX;
		y = startY;
		state = State.START;
		container = c;
		velocityBreaks = Math.abs(startX - endX) / 2 / 4;
		if(velocityBreaks < 1)
		{
			velocityBreaks = 1;
		}
	}
	
	public void slideOut(GameContainer c)
	{
		time = 0;
		isActive = true;
		state = State.SLIDE_OUT;
		container = c;
		velocityBreaks = Math.abs(startX - endX) / 2 / 4;
		if(velocityBreaks < 1)
		{
			velocityBreaks = 1;
		}
	}
	
	
	
	
	public void update(float delta)
	{
		// time stops growing once it passes delay, so START sees time >= delay on the first update
		// after the wait; with delay 0 that is the very first update.
		if(time <= delay)
		{
			time += delta;
		}
		switch(state)
		{
			case START:
				if(time >= delay)
				{
					velocity = 4;
					state = State.SLIDE_IN;
				}
				break;
			case SLIDE_IN:
				// Speed depends on absolute x over one eighth of the distance: out 800 and in 0
				// give breaks 100, so x 250 is band 2 and speed 4.
				if(x/velocityBreaks < 2)
				{
					velocity = 6;
				}
				else if(x/velocityBreaks == 2)
				{
					velocity = 4;
				}
				else if(x/velocityBreaks == 3)
				{
					velocity = 2;
				}
				else
				{
					velocity = 8;
				}
				if(startX > endX)
				{
					x-= delta * velocity;
					if(x <= endX)
					{
						x = endX;
						state = State.MIDDLE;
					}
				}
				else 
				{
					x+= delta * velocity;
					if(x >= endX)
					{
						x = endX;
						state = State.MIDDLE;
					}
				}
				// y goes from the out Y to the in Y in step with x
				y = (endX == startX) ? endY : startY + (endY - startY) * (x - startX) / (endX - startX);
				break;
			case SLIDE_OUT:
				// A band of exactly 5 falls through to speed 6.
				if(x/velocityBreaks < 5)
				{
					velocity = 8;
				}
				else if(x/velocityBreaks == 6)
				{
					velocity = 2;
				}
				else if(x/velocityBreaks == 7)
				{
					velocity = 4.5f;
				}
				else
				{
					velocity = 6;
				}
				// Only x moves here; y keeps its in value until END restores the out point.
				if(endX > startX)
				{
					x-= delta * velocity;
					if(x <= startX)
					{
						state = State.END;
					}
				}
				else 
				{
					x+= delta * velocity;
					if(x >= startX)
					{
						state = State.END;
					}
				}
				break;
			case END:
				isActive = false; 
				x = startX; 
				y = startY;
				break;
			default:
				break;
		}
	}
	
	public void render(GameContainer container, StateBasedGame game, Graphics g) throws SlickException 
	{
		if(state != State.SLIDE_IN && state != State.SLIDE_OUT && state != State.MIDDLE)
		{
			return;
		}
		getImage().draw(x, y, getWidth(), getHeight());
	}

	public void reset() 
	{
		time = 0;
		state = State.START;
		isActive = false;
	}
}
