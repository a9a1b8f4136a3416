/*
 * One bribe table row kept as text, with int companions for index, cost to skip and bribe value.
 * Everything starts as "" or 0, and the int fields are not derived from the strings here.
 */
package QuameTo.Core;

public class BribeTableEntry
{
	public String singer;
	public String song;
	public String round;
	public String roundIndex;
	public String index;
	public String bribeValue;
	public String costToSkip;
	public String locked;
	public String override;

	public String newSinger;
	public String entryHash;
	
	public String roundDifference;
	public String costMath;
	
	public int indexInt;
	public int costToSkipInt;
	public int bribeValueInt;
	
	public BribeTableEntry()
	{
		singer = "";
		song = "";
		round = "";
		roundIndex = "";
		index = "";
		bribeValue = "";
		costToSkip = "";
		locked = "";
		override = "";
		
		newSinger = "";
		entryHash = "";
		
		roundDifference = "";
		costMath = "";
		
		indexInt = 0;
		costToSkipInt = 0;
		bribeValueInt = 0;
	}
}
