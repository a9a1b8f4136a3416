/*
 * Keeps the kiosk's song catalogue in memory: a local song list and, when the config enables it, a
 * second Tricerasoft list, both read from text files under temp/. initialize first asks the server
 * for each list's version, and downloads and unzips a fresh text file when the local copy is
 * missing or its version differs. It then parses each file line by line into Song objects, sorts
 * them by artist and groups every song into an artist tree. The search methods work on these
 * in-memory lists and return shared result lists that each call clears. Parsing, searching and
 * tree building all reuse the same scratch fields, so concurrent calls would overwrite each
 * other's working state.
 */
package QuameTo.Core;

import QuameTo.Core.Utils.SortSongByArtist;
import QuameTo.Main;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SongDatabase {

	/**
	 * Counts the [ARTIST] lines parsed from the local file. Only initialize resets it, so calling
	 * processSongDatabase again on its own would add to the old total.
	 */
	private int totalNumberOfSongs;
	/**
	 * Raised both by Tricerasoft parsing and by addTricerasoftSongToDatabase.
	 */
	private int totalNumberOfTricerasoftSongs;
	
	/**
	 * Sorted by artist after a successful load. A load that throws partway keeps the songs added
	 * so far, unsorted.
	 */
	private ArrayList <Song> songDatabase = new ArrayList<Song>();
	private ArrayList <Song> tricerasoftSongDatabase = new ArrayList<Song>();
	
	/**
	 * Scratch Song shared by parsing, both searches and tree building. Each of them overwrites it.
	 */
	private Song song = new Song();
	/**
	 * Returned directly by searchSongDatabase and cleared at the start of every call, so a caller
	 * holding an earlier result sees it change.
	 */
	private ArrayList<Song> searchResults = new ArrayList<Song>();
	
	/**
	 * One entry per artist group, holding that artist's songs. createArtistTree rebuilds it from
	 * both song lists.
	 */
	private ArrayList <ArtistTreeEntry> artistTree = new ArrayList<ArtistTreeEntry>();
	private ArtistTreeEntry artistTreeEntry = new ArtistTreeEntry();
	
	/**
	 * Match flag shared by both search methods. Each search resets it to false before use.
	 */
	private boolean tokenFound = false;
	
	/**
	 * Returned directly by searchArtistTree and cleared on each call, like searchResults.
	 */
	private ArrayList<ArtistTreeEntry> artistTreeSearchResults = new ArrayList<ArtistTreeEntry>();
	
	public int numberOfSongs() {
		return totalNumberOfSongs;
	}
	
	public int numberOfTricerasoftSongs() {
		return totalNumberOfTricerasoftSongs;
	}
	
	public boolean initialize() {
		
		boolean success = false;
        int numberOfLines = 0;
        // Counters are reset together with the lists, so a repeated initialize starts from zero
        // instead of adding to the earlier totals.
        totalNumberOfSongs = 0;
        totalNumberOfTricerasoftSongs = 0;
        
        songDatabase.clear();
        tricerasoftSongDatabase.clear();
        
        // Make sure the local song database is up to date, then load it
        if (queryServerForSongDatabase() == true) {
            // When Tricerasoft is enabled and its server query succeeds, both loads must succeed.
            success = processSongDatabase();
        }
        
        // The check ignores case, so "TRUE" also enables Tricerasoft. If the Tricerasoft server
        // query fails, this block changes nothing and success keeps the local result.
        if (Main.config.enableTricerasoft.equalsIgnoreCase("true")) {
        	if (queryServerForTricerasoftDatabase() == true) {
                success = processTricerasoftDatabase() && success;
            }
        }

        // Runs whatever happened above, so the tree reflects the lists as they now stand,
        // including empty or partly loaded lists.
        createArtistTree();
        
        // We are done!
        Kiosk.setDBInitComplete(true);
        
        // False if the local query failed, or if either load that was attempted failed.
        return success;
	}
	
	public boolean processSongDatabase() {
		
		// Timing uses wall-clock milliseconds from Calendar and is only printed, never returned.
		long startTime = Calendar.getInstance().getTimeInMillis();
        InputStream is = null;
        boolean success = true;
        int numberOfLines = 0;
        int counter = 0;
        
        try {
        	
        	is = new BufferedInputStream(new FileInputStream("temp/songdatabase.txt")); 
        	
        	// Count the lines first so the init progress can be reported
        	try {
            	// First pass: reads raw bytes in 1024-byte blocks and counts '\n' bytes, so a file
            	// of five newline-terminated lines gives 5.
            	byte[] c = new byte[1024];
        	    int count = 0;
        	    int readChars = 0;
        	    
        	    while ((readChars = is.read(c)) != -1) {
        	        for (int i = 0; i < readChars; ++i) {
        	            if (c[i] == '\n') {
        	                ++count;
        	            }
        	        }
        	    }
        	    numberOfLines = count;
        	} finally {
        	    // The stream is closed before the file is opened again for parsing, so the second
        	    // pass starts from the first byte.
        	    is.close();
        	}

            File file = new File("temp/songdatabase.txt");
            if (file.exists()) {
                // If the file is missing, nothing is parsed and the method still returns true with
                // an empty list.
                Scanner s = new Scanner(new FileReader(file));

                /* *
                * 1st line has the version number and date for this database:
                * [VERSION]=... [DATE]=...
                * We need to extract out the version number from this
                 */
                if (s.hasNextLine()) {
                    String strLine = s.nextLine();
                    if (strLine.indexOf("[VERSION]=") >= 0)
                    {
                        // Takes the text between the markers. "[VERSION]=" is 10 characters and
                        // "[DATE]=" is 7. If "[VERSION]=" is present without "[DATE]=", the end
                        // index is -1 and substring throws, which fails the whole load.
                        Main.kioskDatabaseVersion = strLine.substring(strLine.indexOf("[VERSION]=") + 10, strLine.indexOf("[DATE]="));
                        Main.kioskDatabaseDate = strLine.substring(strLine.indexOf("[DATE]=") + 7);
                    }
                }

                while (s.hasNextLine()) {
                	counter++;
                	// counter starts after the header line. For a file of five newline-terminated
                	// lines, the last song line gives 4 * 100 / 5 = 80, so the value need not
                	// reach 100.
                	Main.initProgressPercent = (counter * 100 / numberOfLines);
                    String strLine = s.nextLine();
                    // Lines without the [ARTIST] tag are skipped but still advance the progress
                    // counter.
                    if (strLine.indexOf("[ARTIST]") >= 0) {
                        // OK.  We found a new artist tag...process this song
                        song = new Song();
                        totalNumberOfSongs++;
                        // Each field runs from its marker to the next one, so markers must appear
                        // in this order. For
                        // "[ARTIST]=Foo[TITLE]=Bar[CDID]=X1[HASH]=h[LENGTH]=3:00[TIMESQUEUED]=5",
                        // artist is "Foo", title "Bar", cdId "X1", hash "h", length "3:00" and
                        // played "5". If a later marker is missing, substring throws.
                        if (strLine.indexOf("[ARTIST]=") >= 0) song.artist = strLine.substring(strLine.indexOf("[ARTIST]=") + 9, strLine.indexOf("[TITLE]="));
                        if (strLine.indexOf("[TITLE]=") >= 0) song.title = strLine.substring(strLine.indexOf("[TITLE]=") + 8, strLine.indexOf("[CDID]="));
                        if (strLine.indexOf("[CDID]=") >= 0) song.cdId = strLine.substring(strLine.indexOf("[CDID]=") + 7, strLine.indexOf("[HASH]="));
                        if (strLine.indexOf("[HASH]=") >= 0) song.hash = strLine.substring(strLine.indexOf("[HASH]=") + 7, strLine.indexOf("[LENGTH]="));
                        if (strLine.indexOf("[LENGTH]=") >= 0) song.length = strLine.substring(strLine.indexOf("[LENGTH]=") + 9, strLine.indexOf("[TIMESQUEUED]="));
                        // played takes everything after "[TIMESQUEUED]=" (14 characters) up to the
                        // end of the line.
                        if (strLine.indexOf("[TIMESQUEUED]") >= 0) song.played = strLine.substring(strLine.indexOf("[TIMESQUEUED]=") + 14); 
                        song.tricerasoftEntry = false;
                        songDatabase.add(song);
                    }
                }

            }

        }
        catch (Exception e) {
            // Any exception, including one from a malformed line, stops parsing here. The songs
            // already added stay in the list.
            System.out.println("SongDatabase.Initialize Error - " + e);
            success = false;
        }

        long endTime = Calendar.getInstance().getTimeInMillis() - startTime;
        // Integer division of milliseconds, so 1500 ms prints 1 second and anything under 1000
        // prints 0.
        System.out.println("Creating SONG database took - " + (endTime / 1000) + " seconds");
        
        if (success == true) {
        	startTime = Calendar.getInstance().getTimeInMillis();
            // Runs only when parsing succeeded. createArtistTree depends on this artist order when
            // grouping Tricerasoft songs.
            Collections.sort(this.songDatabase, new SortSongByArtist(true));
            endTime = Calendar.getInstance().getTimeInMillis() - startTime;
            System.out.println("Sorting song database took - " + (endTime / 1000) + " seconds");
        }
        
        return success;

	}
	
	/**
	 * Appends without sorting and without rebuilding the artist tree, and always returns true. The
	 * count goes up even when the same song is added twice.
	 */
	public boolean addTricerasoftSongToDatabase (Song song) {
		totalNumberOfTricerasoftSongs++;
		boolean success = true;
		tricerasoftSongDatabase.add(song);
		return success;
	}
	
	/**
	 * Same flow as processSongDatabase but with no line count and no progress updates. A missing
	 * file returns true with an empty list.
	 */
	public boolean processTricerasoftDatabase() {
		
		long startTime = Calendar.getInstance().getTimeInMillis();
        boolean success = true;

        try {
            File file = new File("temp/tricerasoftdatabase.txt");
            if (file.exists()) {
                Scanner s = new Scanner(new FileReader(file));

                if (s.hasNextLine()) {
                    String strLine = s.nextLine();
                    if (strLine.indexOf("[VERSION]=") >= 0)
                    {
                        Main.tricerasoftDatabaseVersion = strLine.substring(strLine.indexOf("[VERSION]=") + 10, strLine.indexOf("[DATE]="));
                        Main.tricerasoftDatabaseDate = strLine.substring(strLine.indexOf("[DATE]=") + 7);
                    }
                }

                while (s.hasNextLine()) {
                    String strLine = s.nextLine();
                    if (strLine.indexOf("[ARTIST]") >= 0) {
                        // OK.  We found a new artist tag...process this song
                        song = new Song();
                        totalNumberOfTricerasoftSongs++;
                        if (strLine.indexOf("[ARTIST]=") >= 0) song.artist = strLine.substring(strLine.indexOf("[ARTIST]=") + 9, strLine.indexOf("[TITLE]="));
                        if (strLine.indexOf("[TITLE]=") >= 0) song.title = strLine.substring(strLine.indexOf("[TITLE]=") + 8, strLine.indexOf("[CDID]="));
                        if (strLine.indexOf("[CDID]=") >= 0) song.cdId = strLine.substring(strLine.indexOf("[CDID]=") + 7, strLine.indexOf("[HASH]="));
                        // In this layout the hash ends at "[PRICE]=": there are no length or
                        // times-queued fields.
                        if (strLine.indexOf("[HASH]=") >= 0) song.hash = strLine.substring(strLine.indexOf("[HASH]=") + 7, strLine.indexOf("[PRICE]="));
                        // Price is everything after "[PRICE]=" (8 characters) to the end of the
                        // line. Text that is not an integer becomes 0 through safeParseInt instead
                        // of failing the load.
                        if (strLine.indexOf("[PRICE]=") >= 0) song.price = safeParseInt(strLine.substring(strLine.indexOf("[PRICE]=") + 8));
                        song.tricerasoftEntry = true;
                        tricerasoftSongDatabase.add(song);
                    }
                }

            }
        }
        catch (Exception e) {
            System.out.println("SongDatabase.Initialize Error - " + e);
            success = false;
        }
        
        long endTime = Calendar.getInstance().getTimeInMillis() - startTime;
        System.out.println("Creating TRICERASOFT database took - " + (endTime / 1000) + " seconds");
        
        if (success == true) {
        	startTime = Calendar.getInstance().getTimeInMillis();
            // Sorted only on success, using the same artist comparator as the local list.
            Collections.sort(this.tricerasoftSongDatabase, new SortSongByArtist(true));
            endTime = Calendar.getInstance().getTimeInMillis() - startTime;
            System.out.println("Sorting tricerasoft database took - " + (endTime / 1000) + " seconds");
        }
        
        return success;
        
	}
	
	/**
	 * Returns songs in which every space-separated token appears, ignoring case, in the artist,
	 * title or cdId. Local matches come first, then Tricerasoft matches when that feature is
	 * enabled.
	 */
	public ArrayList<Song> searchSongDatabase (String s) {
		
		searchResults.clear();
		
		String token = "";
		tokenFound = false;
		
	    // An empty query returns every song, in list order.
	    if (s.equals(""))
	    {
	    	// Return what is in the songDatabase(s)
	    	for (int i = 0; i < songDatabase.size(); i++) {
				searchResults.add(songDatabase.get(i));
			}
	    	if (Main.config.enableTricerasoft.equalsIgnoreCase("true")) {
	    		for (int i = 0; i < tricerasoftSongDatabase.size(); i++) {
					searchResults.add(tricerasoftSongDatabase.get(i));
				}
	    	}
	    }
	    else
	    {
	    	// Search the songDatabase(s)
	    	ArrayList<String> tokens = new ArrayList<String>();
	    	// Runs of spaces separate tokens, and leading spaces are skipped. A query of only
	    	// spaces yields no tokens, so tokenFound stays false and nothing matches.
	    	Scanner scanner = new Scanner(s).useDelimiter(" +");
	    	
	    	while (scanner.hasNext()) {
	    		token = scanner.next();
	    		tokens.add(token);
	    	}
	    	
	    	// Search the local song database for songs matching every token
	    	for (int i = 0; i < songDatabase.size(); i++) {
	    		song = songDatabase.get(i);
	    		for (int j = 0; j < tokens.size(); j++) 
	    		{
	    			// A token fails only when it is absent from all three fields. One failing
	    			// token rejects the song at once. For example, "abba water" matches artist
	    			// "ABBA" with title "Waterloo".
	    			if ((song.artist.toLowerCase().indexOf(tokens.get(j).toLowerCase()) < 0)
	    					&& ((song.title.toLowerCase().indexOf(tokens.get(j).toLowerCase())) < 0) 
	    					&& ((song.cdId.toLowerCase().indexOf(tokens.get(j).toLowerCase())) < 0))  
	    			{
	    				tokenFound = false;
	    				break;
	    			}
	    			else
	    			{
	    				tokenFound = true;
	    			}
	    		}
	    		
	    		// With one or more tokens, tokenFound is true here only if the inner loop finished
	    		// without a break, meaning every token matched.
	    		if (tokenFound) searchResults.add(song);
	    	}
	    	
	    	if (Main.config.enableTricerasoft.equalsIgnoreCase("true")) {
	    		for (int i = 0; i < tricerasoftSongDatabase.size(); i++) {
		    		song = tricerasoftSongDatabase.get(i);
		    		for (int j = 0; j < tokens.size(); j++) 
		    		{
		    			if ((song.artist.toLowerCase().indexOf(tokens.get(j).toLowerCase()) < 0)
		    					&& ((song.title.toLowerCase().indexOf(tokens.get(j).toLowerCase())) < 0) 
		    					&& ((song.cdId.toLowerCase().indexOf(tokens.get(j).toLowerCase())) < 0))  
		    			{
		    				tokenFound = false;
		    				break;
		    			}
		    			else
		    			{
		    				tokenFound = true;
		    			}
		    		}
		    		
		    		if (tokenFound) searchResults.add(song);
		    	}
	    	}
	    }
	    return (searchResults);
	}
	
	/**
	 * Checks only the local list, with a linear scan and exact, case-sensitive comparison. Returns
	 * the first match, or null when none matches.
	 */
	public Song getSongByHash (String base64Hash) {

		for (int i = 0; i < songDatabase.size(); i++) {
			if (songDatabase.get(i).hash.equals(base64Hash))  return (songDatabase.get(i));
		}
		return null;
	}
	
	/**
	 * Returns true when the local file is current or was replaced by a freshly extracted download,
	 * and false when a needed download or extraction failed.
	 */
	private boolean queryServerForSongDatabase()
    {
        boolean success = true;
        int dbUpdateNeeded = 1;
        // See if we have already initialized and have a Song Database
        // Query the server to ask for the latest version
        ServerComm serverComm = new ServerComm();
        String serverCurrentDBVersion = null;
        String localCurrentDBVersion = null;
        File file = new File("temp/songdatabase.txt");
        if (file.exists())
        {
            // We already have a song database...see if we need to update it
            serverCurrentDBVersion = serverComm.requestSongDBVersionFromServer();
            // A null, empty or "0" answer from the server ends the check without downloading, and
            // initialize then loads the local copy.
            if ((serverCurrentDBVersion == null) || (serverCurrentDBVersion.isEmpty()) || (serverCurrentDBVersion.equals("0")))
            {
                // Network problem...keep the local copy
                return true;
            }

            
            try
            {
	            // Reads only the header line to get the local version.
	            Scanner s = new Scanner(new FileReader(file));
	            if (s.hasNextLine())
	            {
	                String strLine = s.nextLine();
	                if (strLine.indexOf("[VERSION]=") >= 0)
	                {
	                    localCurrentDBVersion = strLine.substring(strLine.indexOf("[VERSION]=") + 10, strLine.indexOf("[DATE]="));
	                }
	            }
	           
            } catch (FileNotFoundException ex) {
            	System.out.println("File not found exception - " + ex);
            }

            // If the header has no "[VERSION]=" or the file cannot be read, localCurrentDBVersion
            // stays null and dbUpdateNeeded stays 1, so a fresh copy is downloaded.
            if ((serverCurrentDBVersion != null) && (localCurrentDBVersion != null))
            {
            	
                // Versions are compared as exact strings, so any difference, even in spacing,
                // triggers a download.
                if (!serverCurrentDBVersion.equals(localCurrentDBVersion)) {
                	dbUpdateNeeded = 1;
                }
                else
                {
                	dbUpdateNeeded = 0;
                	System.out.println("Update not needed!");
                }
            }
        }
        else
        {
        	// We need get a song database from the server
            dbUpdateNeeded = 1;
        }

        if (dbUpdateNeeded == 1)
        {
            // Download a pristine copy of this song database
            if (serverComm.downloadSongDatabase())
            {
                // The song database has been downloaded...extract it so init can start correctly
                try
                {
                    // Reads the zip that the download left in temp/ and looks up the entry named
                    // songdatabase.txt.
                    ZipFile zipFile1 = new ZipFile("temp/songdatabase.zip");
                    ZipEntry zipEntry1 = new ZipEntry("songdatabase.txt");
                    BufferedInputStream in1 = new BufferedInputStream(zipFile1.getInputStream(zipEntry1));
                    // Now, write this to a file (so we can have easy access to it via text file reader/writer
                    int BUFFER = 2048;
                    byte data[] = new byte[BUFFER];
                    BufferedOutputStream dest1;
                    int count;

                    // Writes to temp/songdatabase.txt and overwrites the local copy that
                    // processSongDatabase then parses.
                    dest1 = new BufferedOutputStream(new FileOutputStream("temp/" + zipEntry1.getName()), data.length);
                    // Copies in blocks of up to 2048 bytes, writing exactly the count each read
                    // returned.
                    while ((count = in1.read(data, 0, data.length)) != -1)
                    {
                        dest1.write(data, 0, count);
                    }
                    dest1.flush();

                    dest1.close();
                    in1.close();
                    
                }
                catch(Exception e)
                {
                    // If extraction fails, initialize skips parsing the local file, even if an
                    // older copy is still there.
                    success = false;
                    System.out.println("SongDatabase.queeryServerForSongDatabase error - " + e);
                }
            }

            else
            {
                // Problem...the download failed
                success = false;
                System.out.println("Error - Could not download the song database!!");
            }
        }
        else
        {
            // We are up to date with the version on the database
            success = true;
        }

        return success;

    }
	
	/**
	 * Same steps as queryServerForSongDatabase, but with the Tricerasoft files, the Tricerasoft
	 * version request and the Tricerasoft download. It also prints a stack trace when extraction
	 * fails.
	 */
	private boolean queryServerForTricerasoftDatabase()
    {
        boolean success = true;
        int dbUpdateNeeded = 1;
        // See if we have already initialized and have a Song Database
        // Query the server to ask for the latest version
        ServerComm serverComm = new ServerComm();
        String serverCurrentDBVersion = null;
        String localCurrentDBVersion = null;
        File file = new File("temp/tricerasoftdatabase.txt");
        if (file.exists())
        {
            // We already have a song database...see if we need to update it
            serverCurrentDBVersion = serverComm.requestTricerasoftDBVersionFromServer();
            // A null, empty or "0" server answer ends the check without downloading, and
            // initialize then loads the local Tricerasoft copy.
            if ((serverCurrentDBVersion == null) || (serverCurrentDBVersion.isEmpty()) || (serverCurrentDBVersion.equals("0")))
            {
                // Network problem...keep the local copy
                return true;
            }

            
            try
            {
	            Scanner s = new Scanner(new FileReader(file));
	            if (s.hasNextLine())
	            {
	                String strLine = s.nextLine();
	                if (strLine.indexOf("[VERSION]=") >= 0)
	                {
	                	// A missing "[VERSION]=" here also leaves the version null, which forces a
	                	// download.
	                	localCurrentDBVersion = strLine.substring(strLine.indexOf("[VERSION]=") + 10, strLine.indexOf("[DATE]="));
	                }
	            }
	           
            } catch (FileNotFoundException ex) {
            	System.out.println("File not found exception - " + ex);
            }

            if ((serverCurrentDBVersion != null) && (localCurrentDBVersion != null))
            {
            	
                if (!serverCurrentDBVersion.equals(localCurrentDBVersion)) {
                	dbUpdateNeeded = 1;
                }
                else
                {
                	dbUpdateNeeded = 0;
                	System.out.println("Tricerasoft database update not needed!");
                }
            }
        }
        else
        {
        	// We need get a song database from the server
            dbUpdateNeeded = 1;
        }

        if (dbUpdateNeeded == 1)
        {
            // Download a pristine copy of this tricerasoft from the server
            if (serverComm.downloadTricerasoftSongDatabase())
            {
                // The song database has been downloaded...extract it so init can start correctly
                try
                {
                    // The zip and the entry name follow the same temp/ layout as the local song
                    // database.
                    ZipFile zipFile1 = new ZipFile("temp/tricerasoftdatabase.zip");
                    ZipEntry zipEntry1 = new ZipEntry("tricerasoftdatabase.txt");
                    BufferedInputStream in1 = new BufferedInputStream(zipFile1.getInputStream(zipEntry1));
                    // Now, write this to a file (so we can have easy access to it via text file reader/writer
                    int BUFFER = 2048;
                    byte data[] = new byte[BUFFER];
                    BufferedOutputStream dest1;
                    int count;

                    dest1 = new BufferedOutputStream(new FileOutputStream("temp/" + zipEntry1.getName()), data.length);
                    while ((count = in1.read(data, 0, data.length)) != -1)
                    {
                        dest1.write(data, 0, count);
                    }
                    dest1.flush();

                    dest1.close();
                    in1.close();
                    
                }
                catch(Exception e)
                {
                    success = false;
                    System.out.println("SongDatabase.queeryServerForTricerasoftDatabase error - " + e);
                    e.printStackTrace(System.out);
                }
            }

            else
            {
                // Problem...the download failed
                success = false;
                System.out.println("Error - Could not download the tricerasoft database!!");
            }
        }
        else
        {
            // We are up to date with the version on the database
            success = true;
        }

        return success;

    }
	
	/**
	 * Rebuilds the tree from scratch. Local songs are grouped by scanning the whole tree, while
	 * Tricerasoft songs are grouped only against the previous Tricerasoft song. Always returns
	 * true.
	 */
	private boolean createArtistTree()
    {
        boolean success = true;

        int numberOfEntries = 0;
        
        if ((songDatabase != null) && (!songDatabase.isEmpty()))
        {
            numberOfEntries += songDatabase.size(); // Music Entries
        }

        int counter = 0;

        // Let's go through the songDatabase and make a custom arrayList of artists and their songs
        long startTime = Calendar.getInstance().getTimeInMillis();

        artistTree.clear();
        boolean found = false;
        if (!songDatabase.isEmpty())
        {
            for (int i = 0; i < songDatabase.size(); i++)
            {
                song = songDatabase.get(i);
                found = false;
                // There is a possibility that this artist already has songs in the tree
                for (int j = 0; j < artistTree.size(); j++)
                {
                    // Artist names are compared ignoring case, so "abba" and "ABBA" share one
                    // entry, named after the first song seen. This scan of the tree for each song
                    // takes time proportional to songs times artists.
                    if (artistTree.get(j).artistName.equalsIgnoreCase(song.artist))
                    {
                        artistTree.get(j).songList.add(song);
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    artistTreeEntry = new ArtistTreeEntry();
                    artistTreeEntry.artistName = song.artist;
                    artistTreeEntry.songList.add(song);
                    artistTree.add(artistTreeEntry);
                }
            }
        }
        
        // The tricerasoft database is sorted by artist, so only the last entry needs checking
        if (!tricerasoftSongDatabase.isEmpty())
        {
        	String previousArtist = "";
            for (int i = 0; i < tricerasoftSongDatabase.size(); i++)
            {
            	song = tricerasoftSongDatabase.get(i);
                // Compares only with the previous Tricerasoft artist. An artist that also has
                // local songs therefore gets a second, separate entry after the local ones.
                if (song.artist.equalsIgnoreCase(previousArtist)) {
                	// Appends to the entry most recently added, which is the one created for the
                	// previous Tricerasoft song.
                	artistTree.get(artistTree.size()-1).songList.add(song);
                }
                else
                {
                	artistTreeEntry = new ArtistTreeEntry();
                    artistTreeEntry.artistName = song.artist;
                    artistTreeEntry.songList.add(song);
                    artistTree.add(artistTreeEntry);
                }
                previousArtist = song.artist;
            }
        }

        long endTime = Calendar.getInstance().getTimeInMillis() - startTime;
        System.out.println("Creating Artist Tree took - " + (endTime / 1000) + " seconds");

        // Also set by initialize after this call returns.
        Kiosk.setDBInitComplete(true);
        
        return success;

    }
	
	/**
	 * Returns artist entries for which every token appears, ignoring case, in the artist name, or
	 * else in the title or cdId of at least one of that artist's songs. For "abba water", "abba"
	 * matches the name, and "water" is found through the title "Waterloo".
	 */
	public ArrayList<ArtistTreeEntry> searchArtistTree(String s) {
		
		artistTreeSearchResults.clear();
		String token = "";
		tokenFound = false;

		if (s.equals("")) {
			// Return what is in the Artist Tree
			
			for (int i = 0; i < artistTree.size(); i++) {
				artistTreeSearchResults.add(artistTree.get(i));
			}
		} else {
			// Search the Artist Tree

			ArrayList<String> tokens = new ArrayList<String>();
			// Same tokenising as searchSongDatabase, so a query of only spaces matches no entry.
			Scanner scanner = new Scanner(s).useDelimiter(" +");

			while (scanner.hasNext()) {
				token = scanner.next();
				tokens.add(token);
			}

			// Search the local Artist Tree for matches with this token

			for (int i = 0; i < artistTree.size(); i++) {
				artistTreeEntry = artistTree.get(i);
				for (int j = 0; j < tokens.size(); j++) {
					if (artistTreeEntry.artistName.toLowerCase().indexOf(tokens.get(j).toLowerCase()) < 0) {
						// Then we need to check for the same thing in the song
						// names; one song holding it is enough
						tokenFound = false;
						// Runs only when the artist name lacks the token. It stops at the first
						// song whose title or cdId contains the token.
						for (int k = 0; k < artistTreeEntry.songList.size(); k++) {
							if ((artistTreeEntry.songList.get(k).title
									.toLowerCase()
									.indexOf(tokens.get(j).toLowerCase()) >= 0)					
									|| (artistTreeEntry.songList.get(k).cdId
											.toLowerCase().indexOf(
													tokens.get(j).toLowerCase()) >= 0)) {
								tokenFound = true;
								break;
							}
						}
					} else {
						tokenFound = true;
					}
					// Every token must be found, as in searchSongDatabase
					if (!tokenFound) break;
				}
				// With one or more tokens, this is true only if every token was found in the name
				// or in one of the songs.
				if (tokenFound) {
					artistTreeSearchResults.add(artistTreeEntry);
				}
			}
		}
		return (artistTreeSearchResults);
	}
	
	/**
	 * Returns the parsed int, or 0 for any text Integer.parseInt rejects. For example, "150" gives
	 * 150, while "1.50" or "150 " give 0.
	 */
	private int safeParseInt (String s) {
		int myInt = 0;
		try {
			myInt = Integer.parseInt(s);
		}
		catch (Exception e) {
			myInt = 0;
		}
		return (myInt);
	}
	
}
