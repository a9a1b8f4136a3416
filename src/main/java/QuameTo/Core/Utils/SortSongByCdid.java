package QuameTo.Core.Utils;

import QuameTo.Core.Song;

import java.util.Comparator;

/**
 * Class to sort songs based upon cdID.
 * 
 * The program will sort array of songs based on the cdID
 * of each song. You have the option to sort in ascending
 * or descending order. It will use the Java comparator to sort in either direction.
 */
public class SortSongByCdid implements Comparator
{
	private boolean ascending;
	
	public SortSongByCdid(boolean isAcending)
	{
		super();
		this.ascending = isAcending;
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		Song s1 = new Song();
		Song s2 = new Song();
		
		if(obj1 instanceof Song && obj2 instanceof Song)
		{
			s1 = (Song) obj1;
			s2 = (Song) obj2;
			
			// Compared as text ignoring case, so "10" sorts before "9".
			if(s1.cdId.compareToIgnoreCase(s2.cdId)==0)
			{
				return 0;
			}
			else if(s1.cdId.compareToIgnoreCase(s2.cdId)>0)
			{
				if(ascending)
				{
					return 1;
				}
				else
				{
					return -1;
				}
			}
			else
			{
				if(ascending)
				{
					return -1;
				}
				else
				{
					return 1;
				}
			}
		}
		else
		{
			// Raised when either object is not a Song.
			throw new IllegalArgumentException();
		}
	}
}
