package QuameTo.Core.Utils;

import QuameTo.Core.ArtistTreeEntry;

import java.util.Comparator;

/**
 * Class to sort the tree array based on the artist name.  
 * Uses the java comparator to sort by the artist name alphabetically,
 * ignoring case.
 */
public class SortTreeByArtist implements Comparator
{
	private boolean ascending; //determines whether array is ordered a-z or z-a.
	
	public SortTreeByArtist(boolean isAcending) //sets ascending status
	{
		super();
		this.ascending = isAcending;
	}

	@Override
	//sorts the tree array based on artist name using the java comparator.
	public int compare(Object obj1, Object obj2)
	{
		ArtistTreeEntry s1 = new ArtistTreeEntry();
		ArtistTreeEntry s2 = new ArtistTreeEntry();
		
		if(obj1 instanceof ArtistTreeEntry && obj2 instanceof ArtistTreeEntry) //checks the object type.
		{
			s1 = (ArtistTreeEntry) obj1;
			s2 = (ArtistTreeEntry) obj2;
			
			// Names equal ignoring case compare as 0, so a stable sort keeps the entries in their
			// input order.
			if(s1.artistName.compareToIgnoreCase(s2.artistName)==0)
			{
				return 0;
			}
			//check to see if artist string 1 comes after string 2
			//and order accordingly.
			else if(s1.artistName.compareToIgnoreCase(s2.artistName)>0)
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
			else //otherwise string 1 comes before string 2. 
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
			// Raised when either object is not an ArtistTreeEntry.
			throw new IllegalArgumentException(); //throws exception if this wasn't used properly
		}
	}

}
