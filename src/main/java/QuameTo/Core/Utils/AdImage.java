package QuameTo.Core.Utils;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

/**
 * Image that waits, slides in from its start x to the horizontal centre, holds for adlength, then
 * slides off to the right. delta is added straight to the timers, so it shares adlength's units.
 */
public class AdImage extends Image
{
  public boolean isActive = false;
  public enum State
  {
    START, 
    SLIDE_IN, 
    MIDDLE, 
    SLIDE_OUT, 
    END;
  }
    
  public State state; 
  
  float time = 0;
  int centerScreenX = 0;
  int centerScreenY = 0;
  int imageCenterX = 0;
  int imageCenterY = 0;
  public int x = 0;
  public int y = 0;
  float centerTimer = 0;
  float adlength  =0;
  GameContainer container;
  float velocity = 0;
  int velocityBreaks;
  
  // used to return the image back to the start location
  int startX;
  int startY;
  
  public AdImage(String s)
    throws SlickException
  {
    super(s);
  }
  
  public void startAd(int x, int y, GameContainer container, float adlength)
  {
    time = 0;
    isActive = true;
    
    this.x = x;
    this.startX = x;
    this.y = y;
    this.startY = y;
    state = State.START;

    centerScreenX = container.getWidth() / 2;
    centerScreenY = container.getHeight() / 2;
    imageCenterX = (centerScreenX - getWidth() / 2);
    imageCenterY = (centerScreenY - getHeight() / 2);
    
    this.adlength = adlength;
    this.container = container;
    
    // A quarter of the gap between the screen edge and the centred image. Example: screen 1920,
    // image 800 gives (1120/2)/4 = 140. The floor of 1 keeps x/velocityBreaks defined.
    velocityBreaks = ((container.getWidth() - getWidth()) / 2) / 4;
    
    if (velocityBreaks < 1 ) velocityBreaks = 1;  // to prevent divide by 0
  }
  
  public void update(float delta)
  {
    time = time + delta;
  
    switch (state)
    {
        
    //
    // wait one second before sliding in
    //
    case START: 
      {    
        // START lasts until time reaches 1000.
        if(time >= 1000)
        {
        	velocity = 4;
        	state = State.SLIDE_IN;
        }
    
      }
    	break;
    //
    // slide in
    //
    case SLIDE_IN:
        
        //
        // control image if start position is to the left of the screens
        // decelerates as it enters it's allowed area
        //
        
        if (x/velocityBreaks < 2) velocity = 2; 
        else if (x/velocityBreaks == 2) velocity = 1.5f; 
        else if (x/velocityBreaks == 3) velocity = 1.0f; 
        else velocity = 0.5f;
        
        // Speed is picked from x/velocityBreaks. The cast truncates, so very small steps can leave
        // x unchanged.
        x = (int)(x + delta * velocity);
        if (x >= imageCenterX)
        {
            // Snap to the centre so an overshoot does not carry past it.
            x = imageCenterX;
            state = State.MIDDLE;
        }
        
        break;
        
    //
    // pause at the center of the screen
    // 
    case MIDDLE:

        // centerTimer is reset only in END, and startAd does not clear it.
        centerTimer += delta;
        if(centerTimer >= adlength)
        {
        	velocity = 1;
            state = State.SLIDE_OUT;
        }
        
        break;
        
    //
    // slide out
    // accelerates going out of the allowable area
    //
    case SLIDE_OUT:
        
        if (x/velocityBreaks < 6) velocity = 0.5f; 
        else if (x/velocityBreaks == 6) velocity = 1.0f; 
        else if (x/velocityBreaks == 7) velocity = 1.5f; 
        else velocity = 2.0f;
        
        x = (int)(x + delta * velocity);
        // Once off-screen, the reset happens on the following update in END.
        if(x >= container.getWidth())
        {
            state = State.END;
        }
        
        break;
    
    // Stays in END; each further update repeats the reset until startAd is called again.
    case END: // reset the state, show that the ad is done processing
        isActive = false;
        x = startX;
        y = startY;
        centerTimer = 0;
        break;
    }
    
  }
  
}
