/*
 * Holds kiosk settings as strings, plus int copies of the two prices and two boolean switches.
 * setConfig copies another Config's values into this one and re-derives the int prices through
 * safeParseInt, so the int fields only match their string forms after setConfig has run.
 */
package QuameTo.Config;

public class Config
{
	public String httpServer = "";
	public String httpPort = "";
	public String kioskTimeout = "";
	public String useCredits = "";
	public String useIDCards = "";
	public String usePincode = "";
	public String kioskID = "";
	public String macAddress = "";
	public String browseOnly = "";
	public String	dbvPort = "";
	public String	ipAddress = "";
	public String	partyMode = "";
	public String enableTricerasoft = "";	//	whether or not tricerasoft can be used at all
	public String	debitCustomerForTricerPurchase = "";
	public String	triceraDownloadTimeout = "";
	public String	triceraReadTimeout = "";
	public String	triceraConnectTimeout = "";
	public String	triceraMaxRetries = "";
	public String costToSing = "";
	public String tricerasoftAdder = "";
	public String enableBribes = "";
	public String sessionStartTime = "";
	public String	debugMode = "";
	
	public int		intCostToSing = 0;
	public int		intTricerasoftAdder = 0;
	
	public boolean enableDBV = false;
	public boolean enablePhotos = false;
	
	public Config()
	{
		
	}
	
	//	Set all values from another Config object
	public boolean setConfig(Config tempConfig)
	{
		// Copies field by field, so both objects end up sharing the same String references;
		// httpServer, httpPort and dbvPort are not among the fields copied here.
		kioskTimeout = tempConfig.kioskTimeout;
		useCredits = tempConfig.useCredits;
		useIDCards = tempConfig.useIDCards;
		usePincode = tempConfig.usePincode;
		kioskID = tempConfig.kioskID;
		macAddress = tempConfig.macAddress;
		browseOnly = tempConfig.browseOnly;
		enableDBV = tempConfig.enableDBV;
		ipAddress = tempConfig.ipAddress;
		partyMode = tempConfig.partyMode;
		enableTricerasoft = tempConfig.enableTricerasoft;
		debitCustomerForTricerPurchase = tempConfig.debitCustomerForTricerPurchase;
		triceraDownloadTimeout = tempConfig.triceraDownloadTimeout;
		triceraReadTimeout = tempConfig.triceraReadTimeout;
		triceraConnectTimeout = tempConfig.triceraConnectTimeout;
		triceraMaxRetries = tempConfig.triceraMaxRetries;
		costToSing = tempConfig.costToSing;
		tricerasoftAdder = tempConfig.tricerasoftAdder;
		// Parsed from the source object's strings, e.g. "150" gives 150 while "" or "1.50" gives
		// 0.
		intCostToSing = safeParseInt(tempConfig.costToSing);
		intTricerasoftAdder = safeParseInt(tempConfig.tricerasoftAdder);
		enableBribes = tempConfig.enableBribes;
		sessionStartTime = tempConfig.sessionStartTime;
		debugMode = tempConfig.debugMode;
		enablePhotos = tempConfig.enablePhotos;
				
		// Always returns true; no failure is reported to the caller.
		return true;
	}
	
	//	Return an int parsed from String if it parses, otherwise 0
	private int safeParseInt(String numberToParse)
	{
		// Integer.parseInt throws NumberFormatException on null, empty or non-numeric text and on
		// values outside int range; all of these fall to 0, so a returned 0 cannot be told apart
		// from a bad value.
		int result = 0;
		try{ result = Integer.parseInt(numberToParse); }
		catch(Exception e){ result = 0; }
		
		return result;
	}
	
}
