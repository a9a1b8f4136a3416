/*
 * Appends one timestamped line per call to the file named by the static fileName, opening and
 * closing the file on every call. fileName must be set before the first log call.
 */
package QuameTo.Core;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorLogger
{

	public static String fileName;

	public static void log(String s)
	{
		FileOutputStream fos = null;
		try
		{
			// The true flag opens in append mode, so earlier entries are kept.
			fos = new FileOutputStream(fileName, true);
			PrintStream ps = new PrintStream(fos);
			Date current_date = new Date();
			String date_string;

			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			date_string = formatter.format(current_date);
			// Each line reads as month-day-year and 24-hour time, then " - " and the message.
			ps.println(date_string + " - " + s);
			ps.close();
		}
		catch (FileNotFoundException ex)
		{
			System.out.println("Error log could not be created");
		}
		catch (IOException e)
		{
			System.out.println("Error Log IOexception error");
		}

	}
}
