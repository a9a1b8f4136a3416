/*
 * Build identifiers that Kiosk.getVersion joins into the version banner.
 */
package QuameTo.Core;

public class BuildInfo
{
	public static String	version = "1.1.0-b24";
	public static String	date = "October 20th, 2013";
}
