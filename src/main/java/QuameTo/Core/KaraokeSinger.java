/*
 * Holds one singer's account, queue status and current song for the kiosk. reset restores each
 * field to its default and gives song a fresh Song; the constructor ends by calling it. The credit
 * balance is private and set only through setCreditBalance, which keeps the int and its
 * dollars-and-cents text in step.
 */
package QuameTo.Core;

import java.sql.Date;
import java.sql.Timestamp;

import org.newdawn.slick.Image;

public class KaraokeSinger
{
	public String cardID;
	public String singerHash;
	public String status;
	public String screenName;
	public String firstName;
	public String lastName;
	public String email;
	public String cellnum;
	public String pincode;
	public String password;
	private int creditBalance;
	private String dollarCentsCreditBalance;
	public int totalSongCreditsUsed;
	public int totalBribeCreditsUsed;
	public Date originDate;
	public Timestamp lastDate;
	public Timestamp userNameChanged;
	public Timestamp lastSongQueued;
	public String lastSongName;
	public int pitch;
	public int tempo;
	public boolean okToQueue;
	public boolean hasSongsInQueue;
	public boolean newSinger;
	public String lastPLEHash;
	public Song song;
	public String requestHash;
	public Image singerPhoto;
	
	public KaraokeSinger()
	{
		cardID = new String();
		singerHash = new String();
		status = new String();
		screenName = new String();
		firstName = new String();
		lastName = new String();
		email = new String();
		cellnum = new String();
		pincode = new String();
		password = new String();
		
		lastSongName = new String();
		
		okToQueue = false;
		hasSongsInQueue = false;
		
		newSinger = false;
		
		lastPLEHash = new String();
		
		reset();
	}
	
	public void reset()
	{
		cardID = "";
		singerHash = "";
		status = "";
		screenName = "";
		firstName = "";
		lastName = "";
		email = "";
		cellnum = "";
		pincode = "";
		password = "";
		
		creditBalance = 0;
		// Matches what setCreditBalance(0) would produce.
		dollarCentsCreditBalance = "0.00";	//	default
		totalSongCreditsUsed = 0;
		totalBribeCreditsUsed = 0;
		
		// The timestamps and singerPhoto are null after reset, so readers must check them before
		// use.
		originDate = null;
		lastDate = null;
		userNameChanged = null;
		lastSongQueued = null;
		
		lastSongName = "";
		
		pitch = 0;
		tempo = 0;
		
		song = new Song();

		okToQueue = false;
		hasSongsInQueue = false;
		
		singerPhoto = null;
		
		newSinger = false;
		
		lastPLEHash = "";
		
		requestHash = "";
	}
	
	public void setCreditBalance(int credits)
	{
		creditBalance = credits;
		
		// Treats credits as cents: 1234 gives "12." then "34"; 705 gives "7.", then the padding
		// "0", then "5", i.e. "7.05".
		dollarCentsCreditBalance = (credits/100) + ".";
		
		if(credits%100 < 10)
		{
			dollarCentsCreditBalance += "0";
		}
		
		dollarCentsCreditBalance += ((creditBalance % 100) + "");		
	}
	
	public int getCreditBalanceInt()
	{
		return creditBalance;
	}
	
	public String getCreditBalanceString()
	{
		return dollarCentsCreditBalance;
	}
	
}
