/*
 * Slides a button from an out point to its in point and back through a state machine stepped by
 * update. slideIn or slideOut must run first, since state starts null and a switch on null throws
 * NullPointerException. slideIn parks the button at the out point in START, and update carries it
 * through SLIDE_IN to MIDDLE. slideOut carries it through SLIDE_OUT to END, which deactivates it
 * and returns it to the out point.
 */
package QuameTo.Core.Utils;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

public class SlideInButton extends Button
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
	
	public SlideInButton(Image I, int inX, int inY, int outX, int outY, int w, int h) throws SlickException
	{
		super(I, inX, inY, w, h);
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
		// One eighth of the travel distance, floored at 1 so update never divides by zero; out 800
		// and in 0 give 100.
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
				// Speed bands use absolute x, not distance covered: with breaks 100, x 150 is band
				// 1 (speed 6) and x 250 is band 2 (speed 4).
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
					// Compound assignment truncates the float result to int, so x 800 with delta
					// 16 and speed 8 becomes 672.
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
}
