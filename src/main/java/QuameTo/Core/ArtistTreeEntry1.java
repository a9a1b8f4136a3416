/*
 * Same artist-and-songs pairing as ArtistTreeEntry, but the list is a synchronized Vector.
 */
package QuameTo.Core;

import java.util.Vector;

public class ArtistTreeEntry1
{
	public String artistName;
	public Vector<Song> songList;
	
	public ArtistTreeEntry1()
	{
		artistName = "";
		songList = new Vector<Song>();
	}
}
