/*
 * Song record with title, artist, cdId, hash and price; tricerasoftEntry starts false and the
 * strings start empty, not null.
 */
package QuameTo.Core;

public class Song
{
	public String title;
	public String artist;
	public String cdId;
	public String hash;
	public String index;
	public String played;
	public String length;
	public int	price;
	public boolean tricerasoftEntry;
	
	public Song()
	{
		title = "";
		artist = "";
		cdId = "";
		hash = "";
		index = "";
		played = "";
		length = "";
		price = 0;
		tricerasoftEntry = false;
	}
}
