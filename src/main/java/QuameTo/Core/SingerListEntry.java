/*
 * Row of the singer list; clear blanks song, status and time but leaves singer as it is.
 */
package QuameTo.Core;

public class SingerListEntry
{
	private String singer;
	public String song;
	public String stat;
	public String time;
	
	public SingerListEntry()
	{
		singer = "";
		song = "";
		stat = "";
		time = "";
	}
	
	public void clear()
	{
		song = "";
		stat = "";
		time = "";
	}
}
