/*
 * Song as placed in the queue, with an int price and the hash of its playlist entry; fields start
 * empty or zero.
 */
package QuameTo.Core;

public class QueuedSong
{
	public String	title;
	public String artist;
	public String cdId;
	public String hash;
	public String index;
	public String length;
	public int	price;
	public String	playlistEntryHash;
	
	public QueuedSong()
	{
		title = "";
		artist = "";
		cdId = "";
		hash = "";
		index = "";
		length = "";
		price = 0;
		playlistEntryHash = "";
	}
	
}
