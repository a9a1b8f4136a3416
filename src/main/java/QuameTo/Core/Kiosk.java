/*
 * Static kiosk-wide state: screen state ids, flags and a one-second inactivity countdown. The
 * constructor creates the Swing timer, so an instance must exist before any stop or restart call.
 * restartTimeoutTimer loads the countdown and starts the timer, TimerListener decrements time each
 * tick and sets timeout at zero, and callers poll timeout.
 */
package QuameTo.Core;

import QuameTo.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class Kiosk
{
	public static boolean updateSingerList = true;
	public static boolean runSetupBeforeInitialization = false;
	
	public static boolean	runFullscreen = true;
	public static boolean	noSql = false;

	public static int	nextState;
	public static int	prevState;
	public static int currentState;
	
	public static String currentErrormsg;
	
	private static String	version = "";
	private static String	date = "";
	
	private static boolean dbInitComplete = false;
	
	public static int	versionX = 690;
	public static int	versionY = 585;
	
	public static boolean soldout = false;
	
	public static int	time;
	public static boolean timeout = false;
	
	public static boolean debug = true;
	
	static Timer	timeoutTimer;
	
	public Kiosk()
	{
		timeoutTimer = new Timer(1000, new TimerListener());
	}
	
	public static String getVersion()
	{
		version = "Customer Kiosk - " + BuildInfo.version + " - " + BuildInfo.date;
		return version;
	}
	public static String getPreVersion()
	{
		return "Powered by QUP Karaoke - ";
	}
	
	public static void setDBInitComplete(boolean b)
	{
		// A false argument is ignored, so once set the flag stays true.
		if(b)
			dbInitComplete = true;
	}
	
	public static boolean isDBInitComplete()
	{
		if(dbInitComplete)
			return true;
		return false;		
	}
	
	
	public static void stopTimeoutTimer()
	{
		timeoutTimer.stop();
		return;
	}
	
	public static void restartTimeoutTimer()
	{
		timeoutTimer.stop();
		int ttimeout;
		// kioskTimeout is in seconds; "90" gives 90, while empty or non-numeric text falls back to
		// 60.
		try { ttimeout = Integer.parseInt(Main.config.kioskTimeout); }
		catch (NumberFormatException NFE) { ttimeout = 60; }
		
		time = ttimeout;
		timeout = false;
		timeoutTimer.restart();
		return;
	}
	
	public static void restartTimeoutTimer(int i)
	{
		// Unlike the no-argument form, this leaves the timeout flag as it was.
		timeoutTimer.stop();
		time = i;
		timeoutTimer.restart();
		return;
	}
	
	
	//	Counts the timeout down once per second and flags it when it reaches zero
	class TimerListener implements ActionListener
	{	public void actionPerformed(ActionEvent evt)
		{
			// With time already 0, e.g. after restartTimeoutTimer(0), the first tick leaves time
			// at 0 and sets timeout.
			if(Kiosk.time >= 1)
				Kiosk.time--;
			if(Kiosk.time == 0)
			{
				Kiosk.timeout = true;
				timeoutTimer.stop();
			}
		}
	}
}
