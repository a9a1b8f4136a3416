package QuameTo.Core.Utils;

import QuameTo.Core.Song;

import java.util.Comparator;

/**
 * Class to sort songs based upon title.
 * 
 * Instead of sorting based on ID numbers, the program will sort array of songs 
 * based on the title of each song. You have the option to sort in ascending
 * or descending order. It will use the Java comparator to sort in either direction.
 */
public class SortSongByTitle implements Comparator
{
	private boolean ascending;
	
	public SortSongByTitle(boolean isAcending)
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
			
			// Titles equal ignoring case tie, so a stable sort keeps their order.
			if(s1.title.compareToIgnoreCase(s2.title)==0)
			{
				return 0;
			}
			else if(s1.title.compareToIgnoreCase(s2.title)>0)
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
