/*
 * Pairs an artist name with its songs; both start empty rather than null.
 */
package QuameTo.Core;

import java.util.ArrayList;

public class ArtistTreeEntry
{
	public String artistName;
	public ArrayList<Song> songList;
	
	public ArtistTreeEntry()
	{
		artistName = "";
		songList = new ArrayList<Song>();
	}
	
}
