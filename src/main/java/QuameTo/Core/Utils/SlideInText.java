/*
 * Tracks a text position sliding from an out point to an in point and back through a state machine
 * stepped by update; it holds coordinates only and draws nothing. update needs slideIn, slideOut
 * or reset first, as state starts null. START waits until time reaches 10, SLIDE_IN moves x toward
 * the in point and stops in MIDDLE, and SLIDE_OUT moves it back until END. y stays at the out Y
 * throughout.
 */
package QuameTo.Core.Utils;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;

public class SlideInText 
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
	
	public SlideInText(int inX, int inY, int outX, int outY, boolean left) throws SlickException
	{
		isActive = false;
		startX = outX;
		startY = outY;
		endX = inX;
		endY = inY;
	}
	
	public void slideIn(GameContainer c)
	{
		time = 0;
		isActive = true;
		x = startX;
		y = startY;
		state = State.START;
		container = c;
		// One eighth of the x distance, at least 1 so the band divisions in update cannot divide
		// by zero.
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
		time += delta;
		switch(state)
		{
			case START:
				if(time >= 10)
				{
					velocity = 4;
					state = State.SLIDE_IN;
				}
				break;
			case SLIDE_IN:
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
				break;
			case SLIDE_OUT:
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
				// x is not clamped to the out point here; END snaps it back on the following
				// update.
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

	public void reset() 
	{
		// Parks the text in END at the out point, so update leaves it idle until slideIn or
		// slideOut is called.
		state = State.END;
		x = startX;
		y = startY;
		isActive = false;		
	}
}
