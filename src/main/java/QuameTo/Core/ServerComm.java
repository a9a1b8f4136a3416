/*
 * Sends the kiosk's requests to a karaoke server over HTTPS and turns the text replies into
 * booleans, strings, singers, songs, a Config or raw line lists. Most methods build a query of
 * KEY=value pairs with encodeUri and hand it to a new HTTPConnection. That object GETs
 * /karaoke.txt? plus the query on the static protocol, host and port, decodes each reply line with
 * decodeUri and returns the lines. The caller then reads the first line for a status marker and
 * parses [KEY]=value lines. The base-URL probe, the two database downloads and the photo download
 * open their own connections and write files under temp or photos. setBaseUrl must have run before
 * any request, and some calls change global state: Kiosk.debug, Kiosk.currentErrormsg and the
 * credit balance of Main.karaokeSinger.
 */
package QuameTo.Core;

import QuameTo.Config.Config;
import QuameTo.Core.Utils.ImageToString;
import QuameTo.Core.Utils.Msg;
import QuameTo.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

public class ServerComm {

	/**
	 * Built by setBaseUrl, but the request methods in this class do not read it; they build each
	 * URL from protocol, host and port.
	 */
	public static String baseUrl;
	/**
	 * Static, so every ServerComm instance and every HTTPConnection share one target, and a later
	 * setBaseUrl call redirects all of them. java.net.URL lowercases the protocol, so the
	 * upper-case HTTPS works.
	 */
	public static String protocol;
	public static String host;
	/**
	 * Kept as text and parsed with Integer.parseInt on every request. A non-numeric value raises
	 * NumberFormatException, which the IllegalArgumentException handlers catch, so that request
	 * ends at once without retries.
	 */
	public static String port;
	
	/**
	 * Connect timeout in milliseconds, used by default for every connection opened here.
	 */
	static final int CTO = 10000;
	/**
	 * Read timeout in milliseconds; a reply that stalls longer raises an exception, which counts
	 * as a failed attempt.
	 */
	static final int RTO = 10000;
	/**
	 * Default number of attempts. The loops compare a post-incremented counter that starts at
	 * zero, so 3 gives passes for the values 0, 1 and 2.
	 */
	static final int maxRetries = 3;

	/**
	 * Stores the target in the shared static fields and then installs the default SSL socket
	 * factory; both must be done before any request is sent.
	 */
	public ServerComm(String host, String port) {
		setBaseUrl(host, port);
		initHandler();
	}
	
	/**
	 * Leaves the static protocol, host and port as they are. It can only be used after an earlier
	 * instance or call has set them through setBaseUrl.
	 */
	public ServerComm() {
		initHandler();
	}
	
	/**
	 * Passed to every connection this class opens. It defers to the JVM's default hostname
	 * verifier, so each host gets whatever answer that default gives.
	 */
	public class VerifyEverythingHostnameVerifier implements HostnameVerifier {
		public boolean verify(String host, SSLSession session)
		{
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
		}
	}

	class TrustEverythingTrustManager implements X509TrustManager {

		public void checkClientTrusted(X509Certificate[] cert, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] cert, String authType) {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
	
	/**
	 * Installs the socket factory of a fresh SSLContext as the default for every
	 * HttpsURLConnection created later in the JVM, not only for the connections opened here. Each
	 * constructor calls it, so each new ServerComm replaces that default again.
	 */
	public void initHandler() {

		SSLContext sc = null;

		try {
			sc = SSLContext.getInstance("SSL");
			// Null key managers and trust managers make the context use the platform's default
			// managers, so server certificates are checked as the JVM does by default.
			sc.init(null, null, new SecureRandom());
		} catch (NoSuchAlgorithmException e1) {
		} catch (KeyManagementException e) {
		}

		// The factory applies only to connections created after this call, which is why the
		// constructors run it before any request.
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}
	
	HostnameVerifier hv = new HostnameVerifier() {
		public boolean verify(String urlHostName, SSLSession session) {
			System.out.println("Warning: URL Host: " + urlHostName + " vs. "
					+ session.getPeerHost());
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
		}
	};

	public void setBaseUrl(String hostname, String portnum) {

		protocol = "HTTPS";
		host = hostname;
		port = portnum;

		baseUrl = new String("Https://" + host + ":" + port);
	}

	/**
	 * Probes the server by fetching /karaoke.txt with an empty query. It returns true when the
	 * first collected line contains welcome in any letter case. Network and I/O failures wait one
	 * second and try again, up to maxRetries passes. An unparsable port returns false at once. A
	 * reply without the word goes straight to the next pass without waiting.
	 */
	public boolean checkBaseUrlIsValid() {
		
		URL url;
		int i = 0;
		
		String line = new String();
		Vector<String> stringVector = new Vector<String>();
		int lineCount = 0;

		// Runs three passes with maxRetries 3. If every connect times out, the probe takes about 3
		// × (10 s + 1 s sleep) = 33 seconds before it returns false.
		while (i++ < maxRetries) {
			try {
				url = new URL(protocol, host, Integer.parseInt(port), "/karaoke.txt?");
				
				if(Kiosk.debug)
					System.out.println("ServerComm CheckBaseURL - " + url.toString());

				HttpsURLConnection con;
						
				// Created after initHandler has run, so the connection uses the default SSL
				// factory that initHandler installed.
				con = (HttpsURLConnection) url.openConnection();
				con.setHostnameVerifier(new VerifyEverythingHostnameVerifier());
				con.setRequestMethod("GET");
				con.setConnectTimeout(CTO);
				con.setReadTimeout(RTO);
				con.setDoOutput(true);
				con.connect();

				// Reads the body as text in the platform default charset, one vector element per
				// line. Unlike the lines from HTTPConnection, these are not passed through
				// decodeUri.
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

				while ((line = in.readLine()) != null) {
					stringVector.add(line);
					lineCount++;
				}
				in.close();

			} catch (MalformedURLException e) {
				// This catch must come before the IOException catch because MalformedURLException
				// is a subclass of IOException; it is handled the same way.
				e.printStackTrace(System.out);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;

			} catch (IOException e) {
				// Covers refused connections, timeouts and HTTP error statuses raised by
				// getInputStream. It waits one second before the next pass.
				e.printStackTrace(System.out);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;

			} catch (IllegalArgumentException e) {
				// Also reached for a bad port number, because NumberFormatException is a subclass
				// of IllegalArgumentException. A retry cannot change the port, so the probe fails
				// at once.
				e.printStackTrace(System.out);
				return false;
			}

			catch (Exception e) {
				// Any other exception waits one second before the next pass. If that sleep is
				// interrupted, the trace of the original exception is not printed.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				}
				e.printStackTrace(System.out);
				continue;
			}

			// Only element 0 of the collected lines decides the result.
			if (!stringVector.isEmpty() && stringVector.elementAt(0) != null)
				if (stringVector.elementAt(0).length() >= 1) {
					if (stringVector.elementAt(0).toLowerCase().contains("welcome" ) ) {
						return true;
					}
				}
		}
		return false;
	}

	/**
	 * Downloads /temp/songdatabase.zip to temp/songdatabase.zip under the working directory and
	 * replaces any earlier copy. The first pass that finishes without an exception returns true.
	 * Failures wait one second and retry up to maxRetries times. A bad port returns false at once.
	 */
	public boolean downloadSongDatabase() {

		URL url;
		String line = new String();
		FileOutputStream fos;
		boolean success = true;
		int i = 0;

		while (i++ < maxRetries) {
			try {

				url = new URL(protocol, host, Integer.parseInt(port), "/temp/songdatabase.zip");
				
				if(Kiosk.debug)
					System.out.println("downloadSongDatabase - " + url.toString());
				
				HttpsURLConnection con;
				
				con = (HttpsURLConnection) url.openConnection();
				con.setHostnameVerifier(new VerifyEverythingHostnameVerifier());
				con.setRequestMethod("GET");
				con.setConnectTimeout(CTO);
				con.setReadTimeout(RTO);
				con.setDoOutput(true);
				con.connect();

				// mkdir returns false when the directory already exists, which is the usual case
				// after the first download, so its result is ignored.
				File localdir = new File("temp");
				@SuppressWarnings("unused")
				boolean value = localdir.mkdir();

				// The file is opened only after connect() succeeds, so a failed connection leaves
				// an earlier download untouched. A failure during the copy leaves a partly written
				// file, which the next pass truncates and rewrites.
				fos = new FileOutputStream("temp/songdatabase.zip");
				InputStream in = con.getInputStream();
				byte[] buffer = new byte[1024];
				int len1 = 0;
				int progress = 0;

				// Copies through a 1024-byte buffer until read returns -1 at end of stream. A
				// 5000-byte archive takes at least five reads, because a read may return fewer
				// bytes than the buffer holds.
				while ((len1 = in.read(buffer)) > 0) {
					fos.write(buffer, 0, len1);
					progress++;
				}
				fos.close();

			} catch (MalformedURLException e) {
				e.printStackTrace(System.out);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;

			} catch (IOException e) {
				e.printStackTrace(System.out);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;

			} catch (IllegalArgumentException e) {
				e.printStackTrace(System.out);
				return false;
			}

			catch (Exception e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				}
				e.printStackTrace(System.out);
				continue;
			}

			// success starts as true and nothing clears it, so reaching this check means the copy
			// finished, and the method returns.
			if (success==true)
				return true;
		}

		return false;
	}
	
	/**
	 * Same flow as downloadSongDatabase, for the other database archive: it is fetched from its
	 * own /temp path and saved under the same file name in the local temp directory.
	 */
	public boolean downloadTricerasoftSongDatabase() {

		URL url;
		String line = new String();
		FileOutputStream fos;
		boolean success = true;
		int i = 0;

		while (i++ < maxRetries) {
			try {

				url = new URL(protocol, host, Integer.parseInt(port), "/temp/tricerasoftdatabase.zip");
				
				if(Kiosk.debug)
					System.out.println("downloadTricerasoftSongDatabase - " + url.toString());
				
				HttpsURLConnection con;
				
				con = (HttpsURLConnection) url.openConnection();
				con.setHostnameVerifier(new VerifyEverythingHostnameVerifier());
				con.setRequestMethod("GET");
				con.setConnectTimeout(CTO);
				con.setReadTimeout(RTO);
				con.setDoOutput(true);
				con.connect();

				File localdir = new File("temp");
				@SuppressWarnings("unused")
				boolean value = localdir.mkdir();

				// FileOutputStream opens in its default mode, so an existing file is truncated
				// rather than appended to.
				fos = new FileOutputStream("temp/tricerasoftdatabase.zip");
				InputStream in = con.getInputStream();
				byte[] buffer = new byte[1024];
				int len1 = 0;
				int progress = 0;

				while ((len1 = in.read(buffer)) > 0) {
					fos.write(buffer, 0, len1);
					progress++;
				}
				fos.close();

			} catch (MalformedURLException e) {
				e.printStackTrace(System.out);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;

			} catch (IOException e) {
				e.printStackTrace(System.out);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;

			} catch (IllegalArgumentException e) {
				e.printStackTrace(System.out);
				return false;
			}

			catch (Exception e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				}
				e.printStackTrace(System.out);
				continue;
			}

			if (success==true)
				return true;
		}

		return false;
	}

	/**
	 * Asks the server to buy a song for the singer, using one attempt and a 15-second read
	 * timeout. A first line with the SUCCESS marker gives Msg(true, that line from index 26 on). A
	 * FAIL line gives Msg(false, the whole line). Any other first line gives a fixed
	 * unrecognized-response message, and an empty reply gives a fixed no-response message.
	 */
	public Msg purchaseTricerasoftSong(Song song, KaraokeSinger singer) {
		boolean succeeded = true;
		Msg success = new Msg();
		success.status = false;
		success.message = null;

		Vector<String> stringVector = new Vector<String>();
		
		/*<command>&<arg1>&<arg2>*/
		String reqHash = singer.requestHash;
		// Unlike the singer hash and song hash, the request hash is appended without encodeUri, so
		// it must already be fit for a query string.
		String request = "PURCHASETRICERASOFTSONG=TRUE&SINGERHASH="
				+ encodeUri(singer.singerHash) + "&SONGHASH="
				+ encodeUri(song.hash)
				+ "&REQUESTHASH=" + reqHash;

		// A longer read timeout than the default 10000 ms, with a single attempt, so
		// HTTPConnection never sends the purchase request a second time.
		int tRTO = 15000;
		int tCTO = CTO;
		int tMaxRetry = 1;

		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "PurchaseTricerasoftSong", tCTO, tRTO, tMaxRetry);

		if(Kiosk.debug)
			System.out.println("purchaseTricerasoftSong returned from processHTTPRequest");
		
		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any lines to read
					
					// succeeded is still true here, so only the content of the first line chooses
					// the branch.
					if(succeeded == true && stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) { // read the first line
						String downloadHash = stringVector.elementAt(0);
						// Keeps the characters of the line from index 26 onward; that remainder is
						// returned as the message of the successful Msg.
						downloadHash = downloadHash.substring(26);
						if(Kiosk.debug)
							System.out.println("DownloadTricerasoftSong Success=True Hash=" + downloadHash);
						return new Msg(true,downloadHash);
					} else if(succeeded == true && stringVector.elementAt(0).contains("[STATUS]=FAIL")) { // read the first line
						String failMsg = stringVector.elementAt(0);
						if(Kiosk.debug)
							System.out.println("DownloadTricerasoftSong Error - " + failMsg);
						return new Msg(false,failMsg);
					} else {
						String unknownMsg = stringVector.elementAt(0);
						if(Kiosk.debug)
							System.out.println("DownloadTricerasoftSong Error - " + unknownMsg);
						return new Msg(false,"Unrecognized response from server.");
					}
				}
			}
		}

		succeeded = false;
		
		Msg unrecognizedResponse = new Msg(false,"No response from server.");
		if(Kiosk.debug)
			System.out.println("DownloadTricerasoftSong - " + unrecognizedResponse.message);
		return unrecognizedResponse;
	}

	
	/**
	 * Polls the state of a download with 1000 ms connect and read timeouts and one attempt, so a
	 * slow server counts as no response. A SUCCESS line containing download complete or progress,
	 * in any case, returns Msg(true, whole line), so callers must read the message text to tell a
	 * finished download from one still running. Any other SUCCESS line returns the preset Msg,
	 * whose status is false and whose message is null.
	 */
	public Msg checkStatusOfTricerasoftDownload(String downloadHash, KaraokeSinger singer) {
		boolean succeeded = true;
		Msg success = new Msg();
		success.status = false;
		success.message = null;
		
		String response = new String();

		Vector<String> stringVector = new Vector<String>();
		
		String request = "CHECKSTATUSOFTRICERADOWNLOAD=TRUE&DOWNLOADHASH="
				+ encodeUri(downloadHash) + "&SINGERHASH="
				+ encodeUri(singer.singerHash);

		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "CheckStatusOfTriceraSongDownload", 1000,1000,1);

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any lines to read
					
					if(succeeded == true && stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) { 
						// Printed whether or not Kiosk.debug is set, unlike the debug-gated
						// messages around it.
						System.out.println("Found SUCCESS");
						response = stringVector.elementAt(0);
						if(response.toLowerCase().contains("download complete")) { // returned success, download finished
							return new Msg(true,response);
						} else if (response.toLowerCase().contains("progress")) { // returned success, but download is in progress
							return new Msg(true,response);
						} else return success;
					} else if(succeeded == true && stringVector.elementAt(0).contains("[STATUS]=FAIL")) {
						System.out.println("Found FAIL");
						response = stringVector.elementAt(0); 
						if(Kiosk.debug)
							System.out.println("CheckStatusOfTriceraDownload - " + response);
						// A FAIL line is returned whole as the message, so callers can show the
						// server's own wording.
						return new Msg(false,response);
					} else {
						response = stringVector.elementAt(0);
						if(Kiosk.debug)
							System.out.println("CheckStatusOfTriceraDownload - unrecognized reponse " + response);
						return new Msg(false,"Unrecognized response from server.");
					}
				}
			}
		}	
		succeeded = false;
		response = "No response from server.";
		if(Kiosk.debug)
			System.out.println("CheckStatusOfTriceraDownload stringVectory is empty - " + response);
		return new Msg(false,response);
	}

	/**
	 * Wraps an external song ID in a new Song and queues it through queueSingerSong. singerCopy
	 * refers to the same object as singer, so the caller's singer.song is replaced by this Song
	 * and stays replaced after the call.
	 */
	public String queueTricerasoftSong(KaraokeSinger singer, String songTricerasoftID, String queueHash) {

		KaraokeSinger singerCopy = singer;
		Song s = new Song();
		s.hash = songTricerasoftID;
		singerCopy.song = s;
		
		if(Kiosk.debug)
			System.out.println("queueTricerasoftSong - song hash=" + singerCopy.song.hash);
		return queueSingerSong(singerCopy, queueHash);
	}

	/**
	 * Enqueues singer.song and returns the playlist entry hash found after [PLEHASH]= on the first
	 * line that has one longer than five characters; otherwise it returns ERROR. It sends up to
	 * two requests, each with one attempt and the default timeouts. A FAIL reply ends the loop at
	 * once. A SUCCESS reply without a usable hash, an unrecognized first line or no reply sends
	 * the same request again.
	 */
	public String queueSingerSong(KaraokeSinger singer, String queueHash) { 

		boolean success = false;
		int retries = 0;
		Vector<String> stringVector = new Vector<String>();

		String request = new String();
		// Party mode is detected by the word true anywhere in the lower-cased setting. In party
		// mode, or when the singer has no hash, the singer is named by screen name instead of
		// hash. Main.config must be set before this call.
		if(Main.config.partyMode.toLowerCase().contains("true") == false && singer.singerHash != null && !singer.singerHash.isEmpty()) {
			request = "ENQUEUE=TRUE&SINGERHASH="
					+ encodeUri(singer.singerHash) + "&SONGHASH="
					+ encodeUri(singer.song.hash) + "&REQUESTHASH="
					+ queueHash + "&PITCH=" + singer.pitch + "&TEMPO=" + singer.tempo;
		} else {
			request = "ENQUEUE=TRUE&SINGERNAME="
					+ encodeUri(singer.screenName) + "&SONGHASH="
					+ encodeUri(singer.song.hash) 
					+ "&REQUESTHASH="+ queueHash + "&PITCH=" + singer.pitch + "&TEMPO=" + singer.tempo;
		}

		int tRTO = RTO;
		int tCTO = CTO;
		int tMaxRetry = 1;

		// retries++ < 2 runs the body twice, for retries 0 and 1.
		while (retries++ < 2) {
			// a fresh connection per attempt, since HTTPConnection keeps its retry count and lines
			stringVector = new HTTPConnection().processHTTPRequest(request, "QueueSingerSong", tCTO, tRTO, tMaxRetry);

			if (stringVector != null) { // continue if we got a non-null string from web
				if (stringVector.isEmpty() == false) { // continue if the
					// string isn't empty
					if (stringVector.size() >= 1) { // continue if there are any
						// lines to read
						if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) {
							if(Kiosk.debug)
								System.out.println("QueueSingerSong - response: " + stringVector.elementAt(0));

							int l = 0;
							while (l < stringVector.size()) {
								if (stringVector.elementAt(l).contains("[PLEHASH]=")) {
									int hashIndex = 0;
									// [PLEHASH]= is 10 characters long, so the hash starts 10 past
									// the index. For the line [STATUS]=FAIL[PLEHASH]=abc123 the
									// result is abc123.
									hashIndex = stringVector.elementAt(l).indexOf("[PLEHASH]=");
									String response = stringVector.elementAt(l).substring(hashIndex + 10);

									// A value of five characters or fewer is treated as absent,
									// and the search moves on to the next line.
									if (response != null && response.length() > 5)
										return response;
								}
								l++;
							}
							// A FAIL reply without a usable hash is final; unlike the SUCCESS
							// case, the request is not sent again.
							return "ERROR"; 
						} else if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) {
							if(Kiosk.debug)
								System.out.println("QueueSingerSong - response: " + stringVector.elementAt(0));

							int l = 0;
							while (l < stringVector.size()) {
								if (stringVector.elementAt(l).contains("[PLEHASH]=")) {
									int hashIndex = 0;
									hashIndex = stringVector.elementAt(l).indexOf("[PLEHASH]=");
									String response = stringVector.elementAt(l).substring(hashIndex + 10);

									if (response != null && response.length() > 5)
										return response;
								}
								l++;
							}
							// After a SUCCESS reply without a usable hash, the continue sends the
							// same enqueue request once more if a pass is left.
							success = true;
							continue;
						} else {
							if(Kiosk.debug)
								System.out.println("QueueSingerSong - response unrecognized: " + stringVector.elementAt(0));
							continue;
						}
					}
				}
			}

			if(Kiosk.debug)
				System.out.println("QueueSingerSong - response = null");
			continue;
		}

		return "ERROR";
	}

	/**
	 * Replaces the song of an existing playlist entry with singer.song, keeping the singer's pitch
	 * and tempo, using one attempt and the default timeouts. FAIL is tested before SUCCESS, so the
	 * result is true only when the first reply line contains [STATUS]=SUCCESS and does not contain
	 * [STATUS]=FAIL.
	 */
	public boolean replaceQueuedSong( KaraokeSinger singer, String existingPlehash ) { 

		boolean success = false;
		int retries = 0;
		Vector<String> stringVector = null;

		String request = "REPLACEQUEUEDSONG=TRUE&PLAYLISTENTRYHASH=" + encodeUri(existingPlehash)
				+"&SINGERHASH=" + encodeUri(singer.singerHash) + "&SONGHASH=" + encodeUri(singer.song.hash) 
				+ "&PITCH=" + singer.pitch + "&TEMPO=" + singer.tempo;

		HTTPConnection conn = new HTTPConnection();

		stringVector = conn.processHTTPRequest(request, "replaceQueuedSong", 1);

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) { 
						if(Kiosk.debug)
							System.out.println("ReplaceQueueSong - response: " + stringVector.elementAt(0));
						success = false;
						return success;
					} else if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) {
						if(Kiosk.debug)
							System.out.println("ReplaceQueueSong - response: " + stringVector.elementAt(0));
						success = true;
						return success;

					} else {
						if(Kiosk.debug)
							System.out.println("ReplaceQueueSong - response unrecognized: " + stringVector.elementAt(0));
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("ReplaceQueueSong - response == null");
		return success;
	}

	/**
	 * Asks the server to swap two playlist entries identified by their hashes, using one attempt.
	 * Only the first reply line decides: FAIL is tested first, and any other text or no reply
	 * gives false.
	 */
	public boolean swapQueuedSongs( String entry1Plehash, String entry2Plehash ) { 

		boolean success = false;
		int retries = 0;
		Vector<String> stringVector = new Vector<String>();

		String request = "SWAPQUEUEDSONGS=TRUE&ENTRY1HASH=" + encodeUri(entry1Plehash)
				+"&ENTRY2HASH=" + encodeUri(entry2Plehash);

		HTTPConnection conn = new HTTPConnection();

		stringVector = conn.processHTTPRequest(request, "swapQueuedSongs", 1);

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) { 
						if(Kiosk.debug)
							System.out.println("SwapQueueSong - response: " + stringVector.elementAt(0));
						success = false;
						return success;
					} else if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) {
						if(Kiosk.debug)
							System.out.println("SwapQueueSong - response: " + stringVector.elementAt(0));
						success = true;
						return success;

					} else {
						if(Kiosk.debug)
							System.out.println("SwapQueueSong - response unrecognized: " + stringVector.elementAt(0));
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("SwapQueueSong - response == null");
		return success;
	}
	
	/*
	 * /karaoke.txt?PROCESSBRBIEREQUEST=TRUE&
	 * BRIBECOST=200&SINGERHASH=xxxxx&ENTRYHASH=yyyyy&SKIPHASH=zzzzz
	 */
	public boolean processBribeRequest(String bribeCost, String singerHash, String singerPlehash, String singerToSkipPlehash) {
		// Sends the bribe cost, the paying singer, that singer's entry and the entry to skip,
		// using one attempt. The command keyword goes out exactly as spelled here,
		// PROCESSBRBIEREQUEST. As with the other status calls, the result is true only for a first
		// line with SUCCESS and no FAIL.
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();
		String request = new String();
		request = "PROCESSBRBIEREQUEST=TRUE&BRIBECOST=" + encodeUri(bribeCost)
				+ "&SINGERHASH=" + encodeUri(singerHash)
				+ "&ENTRYHASH=" + encodeUri(singerPlehash)
				+ "&SKIPHASH=" + encodeUri(singerToSkipPlehash);
		
		HTTPConnection conn = new HTTPConnection();

		// Prints the full request, hashes included, when debugging is on.
		if(Kiosk.debug)
			System.out.println("Process Bribe-" + request);
		stringVector = conn.processHTTPRequest(request, "ProcessBribeRequest", 1);

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) { 
						if(Kiosk.debug)
							System.out.println("ProcessBribeRequest - response: " + stringVector.elementAt(0));
						success = false;
						return success;
					} else if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) {
						if(Kiosk.debug)
							System.out.println("ProcessBribeRequest - response: " + stringVector.elementAt(0));
						success = true;
						return success;

					} else {
						if(Kiosk.debug)
							System.out.println("ProcessBribeRequest - response unrecognized: " + stringVector.elementAt(0));
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("ProcessBribeRequest - response == null");
		return success;
	}

	/**
	 * Removes one playlist entry by its hash, using one attempt and reading only the first reply
	 * line.
	 */
	public boolean removeQueuedSong(String queueHash) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();
		
		String request = new String();

		request = "REMOVEQUEUEDSONG=TRUE&ENTRYHASH=" + encodeUri(queueHash);

		HTTPConnection conn = new HTTPConnection();

		stringVector = conn.processHTTPRequest(request, "removeQueuedSong", 1);

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) { 
						if(Kiosk.debug)
							System.out.println("RemoveQueuedSong - response: " + stringVector.elementAt(0));
						success = false;
						return success;
					} else if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) {
						if(Kiosk.debug)
							System.out.println("RemoveQueuedSong - response: " + stringVector.elementAt(0));
						success = true;
						return success;

					} else {
						if(Kiosk.debug)
							System.out.println("RemoveQueuedSong - response unrecognized: " + stringVector.elementAt(0));
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("RemoveQueuedSong - response == null ");
		return success;
	}

	/**
	 * Unlike the status calls above, this matches the bare words SUCCESS and FAILED. SUCCESS is
	 * tested first, so a line containing both words counts as a success.
	 */
	public boolean addToSingerFavorites(String singerHash, String songHash) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		String request = new String();

		request = "ADDTOFAVORITES=TRUE&SINGERHASH=" + encodeUri(singerHash) 
				+ "&SONGHASH=" +encodeUri(songHash);

		HTTPConnection conn = new HTTPConnection();

		stringVector = conn.processHTTPRequest(request, "AddToSingerFavorites", 1);

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					if (stringVector.elementAt(0).contains("SUCCESS")) { 
						if(Kiosk.debug)
							System.out.println("addToSingerFavorites - response: " + stringVector.elementAt(0));
						success = true;
						return success;
					} else if (stringVector.elementAt(0).contains("FAILED")) {
						if(Kiosk.debug)
							System.out.println("addToSingerFavorites - response: " + stringVector.elementAt(0));
						success = false;
						return success;
					} else {
						if(Kiosk.debug)
							System.out.println("addToSingerFavorites - response unrecognized: " + stringVector.elementAt(0));
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("addToSingerFavorites - response == null");
		return success;
	}

	/**
	 * Looks up a singer by ID card, with the default timeouts and three attempts. If the first
	 * line contains PASSED, every line, the first included, is parsed as a [KEY]=value pair. If it
	 * contains FAILED, the kiosk's on-screen error message is set and null is returned. Any other
	 * reply returns null without setting a message.
	 */
	public KaraokeSinger getSingerFromIDCard(String cardIDString) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();
				
		String request = "AUTHID=" + encodeUri(cardIDString);
		
		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "GetSingerFromIDCard");

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read

					if(Kiosk.debug)
						System.out.println("getSingerFromIDCard - response: " + stringVector.elementAt(0));

					if (stringVector.elementAt(0).contains("PASSED")) 
					{ 
						String value = "";

						KaraokeSinger singer = new KaraokeSinger();

						for (int q = 0; q < stringVector.size(); q++) {
							// Each line is trimmed before matching, so spaces around a line do not
							// stop its key from matching.
							value = stringVector.elementAt(q).trim();

							if (value.startsWith("[KARAOKENAME]")) {
								// Each substring offset is the tag length plus one for the equals
								// sign: [KARAOKENAME] has 13 characters, so the name starts at
								// index 14.
								singer.screenName = value.substring(14);
							} else if (value.startsWith("[SINGERHASH]")) {
								singer.singerHash = value.substring(13);
							} else if (value.startsWith("[STATUS]")) {
								singer.status = value.substring(9);
							} else if (value.startsWith("[CREDITS]")) {
								// Text that is not a number becomes 0 through safeParseInt instead
								// of throwing; for [CREDITS]=250 the balance is 250.
								singer.setCreditBalance(safeParseInt(value.substring(10)));
							} else if (value.startsWith("[PINCODE]")) {
								singer.pincode = value.substring(10);
							} else if (value.startsWith("[CELLNUM]")) {
								singer.cellnum = value.substring(10);
							} else if (value.startsWith("[OKTOQUEUE]")) {
								// Only the word TRUE, in any case, sets the flag; any other value,
								// including an empty one, gives false.
								singer.okToQueue = value.substring(12).equalsIgnoreCase("TRUE") ? true : false;
							} else if (value.startsWith("[HASSONGSINQUEUE]")) {
								singer.hasSongsInQueue = value.substring(18).equalsIgnoreCase("TRUE") ? true : false;
							} else if (value.startsWith("[FIRSTNAME]")) {
								singer.firstName = value.substring(12);
							} else if (value.startsWith("[LASTNAME]")) {
								singer.lastName = value.substring(11);
							} else if (value.startsWith("[EMAIL]")) {
								singer.email = value.substring(8);
							} else if (value.startsWith("[IDCARD]")) {
								singer.cardID = value.substring(9);								
							}
						}
						return singer;
					}
					else if (stringVector.elementAt(0).contains("FAILED")) {
						// Sets the message the kiosk shows to the user; the other null returns
						// leave that message unchanged.
						Kiosk.currentErrormsg = new String("PLEASE SEE KJ FOR ASSISTANCE");
						success = false;
						return null;
					} else {
						success = false;
						return null;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("getSingerFromIDCard - response == null");
		return null;
	}

	/**
	 * Looks up a singer by screen name. A first line exactly equal to NULL gives null. A PASSED
	 * line builds the singer the same way as the ID-card lookup. A FAILED line returns a fresh
	 * singer with newSinger set and an empty hash. Any other reply gives null.
	 */
	public KaraokeSinger getSingerFromName(String name) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		String request = "AUTHNAME=" + encodeUri(name);
		
		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "getSingerFromName");

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					
					if(stringVector.elementAt(0).equals("NULL")) {
						if(Kiosk.debug)
							System.out.println("getSingerFromName - response == null");
						return null;
					}

					if(Kiosk.debug)
						System.out.println("getSingerFromName - response: " + stringVector.elementAt(0));

					// This lookup needs the full [AUTHENTICATION]=PASSED marker, whereas the
					// ID-card lookup accepts PASSED anywhere in the line.
					if (stringVector.elementAt(0).contains("[AUTHENTICATION]=PASSED")) 
					{ 
						String value = "";

						KaraokeSinger singer = new KaraokeSinger();

						for (int q = 0; q < stringVector.size(); q++) {
							// Each trimmed line is also printed whether or not Kiosk.debug is set.
							value = stringVector.elementAt(q).trim();
							// the pin code is not written to the log
							System.out.println("line "+q+":"+(value.startsWith("[PINCODE]") ? "[PINCODE]=***" : value));
							if (value.startsWith("[KARAOKENAME]")) {
								singer.screenName = value.substring(14);
							} else if (value.startsWith("[SINGERHASH]")) {
								singer.singerHash = value.substring(13);
							} else if (value.startsWith("[STATUS]")) {
								singer.status = value.substring(9);
							} else if (value.startsWith("[CREDITS]")) {
								singer.setCreditBalance(safeParseInt(value.substring(10)));
							} else if (value.startsWith("[PINCODE]")) {
								singer.pincode = value.substring(10);
							} else if (value.startsWith("[CELLNUM]")) {
								singer.cellnum = value.substring(10);
							} else if (value.startsWith("[OKTOQUEUE]")) {
								singer.okToQueue = value.substring(12).equalsIgnoreCase("TRUE") ? true : false;
							} else if (value.startsWith("[HASSONGSINQUEUE]")) {
								singer.hasSongsInQueue = value.substring(18).equalsIgnoreCase("TRUE") ? true : false;
							} else if (value.startsWith("[FIRSTNAME]")) {
								singer.firstName = value.substring(12);
							} else if (value.startsWith("[LASTNAME]")) {
								singer.lastName = value.substring(11);
							} else if (value.startsWith("[EMAIL]")) {
								singer.email = value.substring(8);
							} else if (value.startsWith("[IDCARD]")) {
								singer.cardID = value.substring(9);
							}
						}
						return singer;
					}
					/*New person*/
					else if (stringVector.elementAt(0).contains("FAILED")) {						
							// This is the only path that sets newSinger; the empty hash stands for
							// a singer who has no server account.
							KaraokeSinger singer = new KaraokeSinger();
							singer.newSinger = true;
							singer.singerHash = new String("");
							success = false;

						return singer;
					} else {
						success = false;
						return null;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("getSingerFromName - response == null");
		return null;
	}

	/**
	 * Returns the account hash for a name in party mode. It returns the literal string NULL, never
	 * a Java null, when the first line contains NULL, when it is five characters or shorter, or
	 * when no reply arrives. The first line is returned whole, without any key being stripped.
	 */
	public String getHashFromNamePartyMode(String name) {

		Vector<String> stringVector = new Vector<String>();
		String request = "AUTHNAMEPARTYMODE=" + encodeUri(name);

		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "AuthNamePartyMode");

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					if (stringVector.elementAt(0).contains("NULL")) {
						if(Kiosk.debug)
							System.out.println("AUTHNAMEPARTYMODE - response == null");
						return "NULL";
					}

					if(Kiosk.debug)
						System.out.println("AUTHNAMEPARTYMODE - response: " + stringVector.elementAt(0));

					String accountHash = stringVector.elementAt(0);
					if(accountHash != null && accountHash.length() > 5) {
						return accountHash;
					}
					else return "NULL";
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("AUTHNAMEPARTYMODE - response == null");
		return "NULL";
	}

	/**
	 * Looks up a singer by account hash. Parsing and outcomes match the ID-card lookup, except
	 * that the first line must contain the full [AUTHENTICATION]=PASSED marker.
	 */
	public KaraokeSinger getSingerFromHash(String hash) {
		
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		/*<command>&<hash>*/
		String request = "AUTHHASH=" + encodeUri(hash);
		
		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "getSingerFromHash");

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read

					if(Kiosk.debug)
						System.out.println("getSingerFromHash - response: " + stringVector.elementAt(0));

					if (stringVector.elementAt(0).contains("[AUTHENTICATION]=PASSED")) { 
						String value = "";

						KaraokeSinger singer = new KaraokeSinger();

						for (int q = 0; q < stringVector.size(); q++) {
							value = stringVector.elementAt(q).trim();

							if (value.startsWith("[KARAOKENAME]")) {
								singer.screenName = value.substring(14);
							} else if (value.startsWith("[SINGERHASH]")) {
								singer.singerHash = value.substring(13);
							} else if (value.startsWith("[STATUS]")) {
								singer.status = value.substring(9);
							} else if (value.startsWith("[CREDITS]")) {
								singer.setCreditBalance(safeParseInt(value.substring(10)));
							} else if (value.startsWith("[PINCODE]")) {
								singer.pincode = value.substring(10);
							} else if (value.startsWith("[CELLNUM]")) {
								singer.cellnum = value.substring(10);
							} else if (value.startsWith("[OKTOQUEUE]")) {
								singer.okToQueue = value.substring(12).equalsIgnoreCase("TRUE") ? true : false;
							} else if (value.startsWith("[HASSONGSINQUEUE]")) {
								singer.hasSongsInQueue = value.substring(18).equalsIgnoreCase("TRUE") ? true : false;
							} else if (value.startsWith("[FIRSTNAME]")) {
								singer.firstName = value.substring(12);
							} else if (value.startsWith("[LASTNAME]")) {
								singer.lastName = value.substring(11);
							} else if (value.startsWith("[EMAIL]")) {
								singer.email = value.substring(8);
							} else if (value.startsWith("[IDCARD]")) {
								singer.cardID = value.substring(9);
							}							
						}
						return singer;
					}
					else if (stringVector.elementAt(0).contains("FAILED")) {						
						Kiosk.currentErrormsg = new String("PLEASE SEE KJ FOR ASSISTANCE");
						success = false;
						return null;
					} else {
						success = false;
						return null;
					}
				}
			}
		}
		
		if(Kiosk.debug)
			System.out.println("getSingerFromIDCard - response == null");
		return null;
	}

	/**
	 * Fetches a song's details by hash. A first line containing [ARTIST] starts the parsing, a
	 * FAILED line sets the kiosk error message, and anything else returns null.
	 */
	public Song getSongInfoFromHash(String hash) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		/*<command>&<hash>*/
		String request = "GETSONGINFOBYHASH=" + encodeUri(hash);
		
		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "getSongInfoFromHash");

		if (stringVector != null) {
			if (stringVector.isEmpty() == false) { 
				if (stringVector.size() >= 1) {

					if(Kiosk.debug)
						System.out.println("getSongInfoFromHash - response: " + stringVector.elementAt(0));

					if (stringVector.elementAt(0).contains("[ARTIST]")) 
					{ 
						String value = "";

						Song song = new Song();

						for (int q = 0; q < stringVector.size(); q++) {
							value = stringVector.elementAt(q).trim();

							// [ARTIST] is 8 characters long, so the value starts at index 9; the
							// other offsets follow the same rule of tag length plus one.
							if (value.startsWith("[ARTIST]"))	song.artist = value.substring(9);
							else if (value.startsWith("[TITLE]")) song.title = value.substring(8);
							else if (value.startsWith("[CDID]")) song.cdId = value.substring(7);
							else if (value.startsWith("[HASH]")) song.hash = value.substring(7);
							else if (value.startsWith("[LENGTH]")) song.length = value.substring(9);
						}
						return song;
					} else if (stringVector.elementAt(0).contains("FAILED")) {						
						Kiosk.currentErrormsg = new String("PLEASE SEE KJ FOR ASSISTANCE");
						success = false;
						return null;
					} else {
						success = false;
						return null;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("getSongInfoFromHash - response == null");
		return null;
	}

	/*
	 * <serveraddress>/photos/1234.jpg
	 */
	public Image getSingerPhotoFromHash(String hash) {
		// Downloads /photos/<hash>.jpg to photos/<hash>.jpg under the working directory and loads
		// it as a Slick Image. It returns null when the download or the image load fails.
		URL url;
		boolean success = false;
		Image image = null;
		String line = new String();
		// With maxRetries 3, starting at 2 allows exactly one pass: 2 < 3 runs the body once, then
		// 3 < 3 stops the loop.
		int i = 2; //start it at 2
		FileOutputStream fos;

		while (i++ < maxRetries) {
			try {
				// The hash goes into the URL path without encoding and also names the local file,
				// so it must not contain characters that have a special meaning in paths or URLs.
				String temp = "/photos/"+hash+".jpg";
				url = new URL(protocol, host, Integer.parseInt(port), temp);
				
				if(Kiosk.debug)
					System.out.println("downloadSingerPhoto - " + url.toString());
				
				HttpsURLConnection con;
				
				con = (HttpsURLConnection) url.openConnection();
				con.setHostnameVerifier(new VerifyEverythingHostnameVerifier());
				con.setRequestMethod("GET");
				con.setConnectTimeout(CTO);
				con.setReadTimeout(RTO);
				con.setDoOutput(true);
				con.connect();

				File localdir = new File("photos");
				@SuppressWarnings("unused")
				boolean value = localdir.mkdir();

				fos = new FileOutputStream("photos/" + hash + ".jpg");
				InputStream in = con.getInputStream();
				byte[] buffer = new byte[1024];
				int len1 = 0;
				int progress = 0;

				while ((len1 = in.read(buffer)) > 0) {
					fos.write(buffer, 0, len1);
					progress++;
				}
				fos.close();
				success = true;

			} catch (MalformedURLException e) {
				e.printStackTrace(System.out);

				try {
					// Waits 500 ms, half the delay used by the other downloads. With a single
					// pass, this wait only delays the null return.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;

			} catch (IOException e) {
				e.printStackTrace(System.out);

				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;

			} catch (IllegalArgumentException e) {
				e.printStackTrace(System.out);
				return null;
				
			} catch (Exception e) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				}
				e.printStackTrace(System.out);
				continue;
			}

			// success is set only after the file has been fully written and closed, so the loop
			// ends on the first complete download.
			if (success == true)
				break;
		}

		if (success == false) {
			return null;
		}

		try {
			// Loads the image from the file just written; if a SlickException is thrown here, that
			// file still stays on disk.
			image = new Image("photos/" + hash + ".jpg");
		} catch (SlickException e) {
			e.printStackTrace(System.out);
			return null;
		}

		return image;
	}

	/**
	 * Uploads a singer photo as text in the PHOTO parameter of a GET query, with two attempts. The
	 * result is true only when the first reply line has SUCCESS and no FAIL.
	 */
	public boolean saveSingerPhotoToServer(String hash, File photo) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		ImageToString imageToString = new ImageToString();
		
		// The text is passed through encodeUri below, so any characters the converter produces are
		// escaped for the query string.
		String photoAsString = imageToString.imageToString(photo);

		String request = "UPLOADPHOTO=TRUE&SINGERHASH="
				+ encodeUri(hash) + "&PHOTO=" + encodeUri(photoAsString);

		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "UploadPhotoToServer", 2);

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					if(Kiosk.debug)
						System.out.println("UploadPhotoToServer - response: " + stringVector.elementAt(0));

					if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) { // read
						// the
						// first
						// line
						success = false;
						return success;
					} else if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) {
						success = true;
						return success;
					} else {
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("UploadPhotoToServer - response == null ");
		return success;
	}

	/**
	 * Returns the decoded reply lines without parsing them. The result is null only when an
	 * IllegalArgumentException, such as one from a bad port, ends the request; otherwise it is a
	 * vector that may be empty.
	 */
	public Vector<String> getSingerQueuedSongList(String singerHash) {
		/*<command>&<topic>&<singerHash>*/

		String request = "QUERY=TRUE&GETSINGERQUEUEDSONGLIST="
				+ encodeUri(singerHash);

		HTTPConnection conn = new HTTPConnection();

		return conn.processHTTPRequest(request, "getSingerQueuedSongList");
	}

	/**
	 * Same raw-lines contract as getSingerQueuedSongList, for the singer's history.
	 */
	public Vector<String> getSingerHistorySongList(String singerHash) {
		/*<command>&<hash>*/
		String request = "QUERY=TRUE&GETSINGERHISTORYSONGLIST="
				+ encodeUri(singerHash);
		
		HTTPConnection conn = new HTTPConnection();

		return conn.processHTTPRequest(request, "getSingerHistorSongList");
	}

	/**
	 * Same raw-lines contract as the other list queries, for the singer's favorites.
	 */
	public Vector<String> getSingerFavoritesSongList(String singerHash) {
		/*<command>&<hash>*/

		String request = "QUERY=TRUE&GETSINGERFAVORITESSONGLIST="
				+ encodeUri(singerHash);

		HTTPConnection conn = new HTTPConnection();

		return conn.processHTTPRequest(request, "getSingerFavoritesSongList");
	}

	/**
	 * Checks whether a screen name is free: SUCCESS means free. FAIL means taken, but the method
	 * still returns true when the second reply line, from index 10 on, equals currentSingerName,
	 * so a singer who keeps their own name passes the check.
	 */
	public boolean isScreenNameAvailable(String name, String currentSingerName) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		String request = "CHECKSCREENNAMEUSED=" + encodeUri(name);

		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "isScreenNameAvailable");

		String returnString = new String();

		if (stringVector != null) {// continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					returnString = stringVector.elementAt(0);


					if(Kiosk.debug)
						System.out.println("isScreenNameAvailable - response: " + stringVector.elementAt(0));

					if (returnString.contains("[STATUS]=SUCCESS")) { 
						success = true;
						return success;
					} else if (returnString.contains("[STATUS]=FAIL")) {

						// Reads the second reply line; the comparison with the current name is
						// exact and case-sensitive.
						returnString = stringVector.elementAt(1);
						if (returnString.substring(10).equals(currentSingerName)) {
							success = true;
							return success;
						}

						success = false;
						return success;
					} else {
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("isScreenNameAvailable - response == null");
		return success;
	}

	/**
	 * Asks the server whether a card ID has a valid format. Only a first line containing
	 * [STATUS]=SUCCESS gives true; FAIL, any other text or no reply give false.
	 */
	public boolean checkIDCardFormatIsValid(String IDCard) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		String request = "CHECKIDCARDFORMATISVALID=" + encodeUri(IDCard);
		
		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "checkIDCardFormatIsValid");

		if (stringVector != null) {
			if (stringVector.isEmpty() == false) { 
				if (stringVector.size() >= 1) { 

					if(Kiosk.debug)
						System.out.println("checkIDCardFormatIsValid - response: " + stringVector.elementAt(0));

					if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) 
					{ 
						success = true;
						return success;
					}
					else if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) {						
						success = false;
						return success;
					} else {
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("checkIDCardFormatIsValid - response == null");
		return success;
	}

	/**
	 * Sends the whole account record, password and pin included, in one GET query with two
	 * attempts, each field passed through encodeUri. The result is true only for a first line with
	 * SUCCESS and no FAIL.
	 */
	public boolean updateUserAccountSettings(KaraokeSinger singer) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		String request = "UPDATEUSERACCOUNT=TRUE&SINGERHASH="
				+ encodeUri(singer.singerHash)
				+ "&SINGERNAME=" + encodeUri(singer.screenName) 
				+ "&REALFIRSTNAME=" + encodeUri(singer.firstName)
				+ "&REALLASTNAME=" + encodeUri(singer.lastName)
				+ "&EMAIL=" + encodeUri(singer.email) 
				+ "&CELLNUM=" + encodeUri(singer.cellnum) 
				+ "&PINCODE=" + encodeUri(singer.pincode)
				+ "&PASSWORD=" + encodeUri(singer.password)
				+ "&STATUS=" + encodeUri(singer.status)
				+ "&IDCARD=" + encodeUri(singer.cardID);

		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "UpdateUserAccountSettings", 2);

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					if(Kiosk.debug)
						System.out.println("UpdateUserAcccountSettings - response: " + stringVector.elementAt(0));

					if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) { // read
						// the
						// first
						// line
						success = false;
						return success;
					} else if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) {
						success = true;
						return success;
					} else {
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("UpdateUserAccountSettings - response == null ");
		return success;
	}

	/**
	 * Creates an account from the singer's fields and returns the new hash from the first line
	 * that starts with [SINGERHASH]=, taking the text after those 13 characters. It returns an
	 * empty string for a SUCCESS reply without a hash, and null for any other reply or for none,
	 * so callers can tell the three cases apart.
	 */
	public String initUserAccount(KaraokeSinger singer) {
		Vector<String> stringVector = new Vector<String>();

		String request = "INITUSERACCOUNT=TRUE&SINGERNAME=" + encodeUri(singer.screenName) 
				+ "&REALFIRSTNAME=" + encodeUri(singer.firstName)
				+ "&REALLASTNAME=" + encodeUri(singer.lastName)
				+ "&EMAIL=" + encodeUri(singer.email) 
				+ "&CELLNUM=" + encodeUri(singer.cellnum) 
				+ "&PINCODE=" + encodeUri(singer.pincode)
				+ "&PASSWORD=" + encodeUri(singer.password)
				+ "&STATUS=" + encodeUri(singer.status)
				+ "&IDCARD=" + encodeUri(singer.cardID);

		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "InitUserAccount", 2);

		String value = "";

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read
					if(Kiosk.debug)
						System.out.println("InitUserAccount - response: " + stringVector.elementAt(0));

					// Every line is searched, not only the first, so the hash may come on any line
					// of the reply.
					for (int q = 0; q < stringVector.size(); q++) {
						value = stringVector.elementAt(q).trim();
						if(value.startsWith("[SINGERHASH]=")) 
						{
							value = value.substring(13);
							return value;
						}
					}

					// success without a singer hash yields an empty string
					if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) return "";
					
				}
			}
		}
		
		value = null;
		return null;
	}

	/**
	 * Sends the bribe credit amount as a plain integer, using one attempt. The result is true only
	 * for a first line with SUCCESS and no FAIL.
	 */
	public boolean updateBribeCredits(String singerHash, int bribeCredits) {
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		String request = "UPDATEBRIBECREDITS=TRUE&SINGERHASH=" + encodeUri(singerHash)
				+ "&BRIBECREDITS=" + (bribeCredits);
		
		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "UpdateBribeCredits", 1);

		String value = "";

		if (stringVector != null) { 
			if (stringVector.isEmpty() == false) { 
				if (stringVector.size() >= 1) { 
					if(Kiosk.debug)
						System.out.println("UpdateBribeCredits - response: " + stringVector.elementAt(0));

					if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) {
						success = false;
						return success;
					} else if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS")) {
						success = true;
						return success;
					} else {
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("UpdateBribeCredits - response == null ");
		return success;

	}
	
	/*
	 * /karaoke.txt?UPDATEDBVCREDITS=TRUE&SINGERHASH=xxxxx&DBVCREDITS=yy
	 */
	public boolean updateDBVCredits(String singerHash, int numCredits) {
		// Adds credits on the server, sending the count multiplied by 100, so 3 credits go out as
		// DBVCREDITS=300. On a reply with [STATUS]=SUCCESS[CREDITS]=, the number after the key
		// becomes Main.karaokeSinger's balance. With no reply, it falls back to a fresh lookup by
		// hash.
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		// Read before the request so that the fallback can tell whether the server applied the
		// credit; Main.karaokeSinger must be set.
		int tempCreditBalanceToAvoidServerOverrun = Main.karaokeSinger.getCreditBalanceInt();
		
		String request = "UPDATEDBVCREDITS=TRUE&SINGERHASH=" + encodeUri(singerHash)
				+ "&DBVCREDITS=" + (100*numCredits);
		
		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "UpdateDBVCredits", 1);

		if (stringVector != null) { 
			if (stringVector.isEmpty() == false) { 
				if (stringVector.size() >= 1) { 
					if(Kiosk.debug)
						System.out.println("UpdateDBVCredits - response: " + stringVector.elementAt(0));

					if (stringVector.elementAt(0).contains("[STATUS]=FAIL")) {
						success = false;
						return success;
					} else if (stringVector.elementAt(0).contains("[STATUS]=SUCCESS[CREDITS]=")) {
						
						int newCredits = Main.karaokeSinger.getCreditBalanceInt();
						String remainingCredits = stringVector.elementAt(0);
						// indexOf plus the 10 characters of [CREDITS]= points just past the key;
						// for [STATUS]=SUCCESS[CREDITS]=1200 the new balance is 1200.
						int creditsKeyPosition = remainingCredits.indexOf("[CREDITS]=") + 10;
						remainingCredits = remainingCredits.substring(creditsKeyPosition);
						
						// An empty value keeps the current balance; text that is not a number
						// becomes 0 through safeParseInt.
						if(remainingCredits.length() >= 1) 
							newCredits = safeParseInt(remainingCredits);
						
						Main.karaokeSinger.setCreditBalance(newCredits);
						success = true;
						return success;
						
					} else {
						success = false;
						return success;
					}
				}
			}
		}

		if(Kiosk.debug) System.out.println("UpdateDBVCredits - response == null ");
		
		success = false;
		// This is a second request; if it also gets no answer, the method returns false.
		KaraokeSinger tempSinger = getSingerFromHash(singerHash);
		if(tempSinger == null) return success;
		
		// no reply: accept only if the server balance already includes the new credits
		int serverCredits = tempSinger.getCreditBalanceInt();
		// With an old balance of 500 and 3 credits, the server has to show at least 500 + 300 =
		// 800; the local balance then takes the server's value.
		if(serverCredits >= (tempCreditBalanceToAvoidServerOverrun + (numCredits*100)) ) {
			success = true;
			Main.karaokeSinger.setCreditBalance(serverCredits);
		}
				
		return success;

	}

	/**
	 * Sends the same AUTHHASH lookup as getSingerFromHash and returns true as soon as any line
	 * contains both OKTOQUEUE and TRUE, so [OKTOQUEUE]=TRUE qualifies. A reply without such a line
	 * gives false, and so does no reply.
	 */
	public boolean checkSongsQueuedExceeded(String singerHash) {
		boolean okToQueue = true;
		Vector<String> stringVector = new Vector<String>();

		/*<command>&<hash>*/
		String request = "AUTHHASH=" + encodeUri(singerHash);

		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "checkSongQueuedExceeded");

		if (stringVector != null) { 
			if (stringVector.isEmpty() == false) {
				if (stringVector.size() >= 1) {
					for (int i = 0; i < stringVector.size() ; i++ ) {
						String temp = stringVector.elementAt(i);
						if(temp.contains("OKTOQUEUE"))
							if(temp.contains("TRUE")) {
								okToQueue = true; 
								return okToQueue;
							}
					}
					okToQueue = false;
					return okToQueue;
				}
			}
		}
		if(Kiosk.debug)
			System.out.println("checkSongQueuedExceeded - response == null ");
		return false;
	}

	/**
	 * Dumps the whole playlist as decoded raw lines, with the same null-or-empty contract as the
	 * other list queries.
	 */
	public Vector<String> getCurrentSingerList() {
		String request = "QUERY=DUMPPLAYLIST";

		HTTPConnection conn = new HTTPConnection();

		return conn.processHTTPRequest(request, "getCurrentSingerList");
	}
	
	/**
	 * Reads the number after [SONGSQUEUED]= on the first reply line. It returns 0 when there is no
	 * reply or when the text is not a number.
	 */
	public int getNumberOfSongsQueued() {
		int numberOfSongsQueued = 0;
		
		Vector<String> stringVector = new Vector<String>();
		String request = "QUERY=TRUE&GETNUMSONGSQUEUED=TRUE";
		int searchKeyLength = 14;
		int searchKeyIndex = 0;
		
		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "getNumberOfSongsQueued");
		
		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { 
					String returnString = stringVector.elementAt(0);
					// The key is 14 characters long. When it is absent, indexOf gives -1, so the
					// cut starts at index 13 of the line.
					searchKeyIndex = returnString.indexOf("[SONGSQUEUED]=") + searchKeyLength;
					returnString = returnString.substring(searchKeyIndex);
					numberOfSongsQueued = safeParseInt(returnString);
					return numberOfSongsQueued;
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("CheckSoldOutStatus - response == null");
		return numberOfSongsQueued; 
	}

	/**
	 * Returns the text after [SONGQUEUESLEFT]= on the first reply line as a string, or the literal
	 * NULL when nothing came back.
	 */
	public String checkSoldoutStatus() {
		String status = new String();
		Vector<String> stringVector = new Vector<String>();

		String request = "QUERY=STATUS" ;

		HTTPConnection conn = new HTTPConnection();
		
		stringVector = conn.processHTTPRequest(request, "checkSoldOutStatus");

		String songQueuesLeft = new String();
		int minimum = 0;
		int index = 0;

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { 
					songQueuesLeft = stringVector.elementAt(0);
					// 17 is the length of the key: for [SONGQUEUESLEFT]=12 the result is 12.
					// Without the key, the cut starts at index 16.
					index = songQueuesLeft.indexOf("[SONGQUEUESLEFT]=") + 17;
					
					songQueuesLeft = songQueuesLeft.substring(index, songQueuesLeft.length()); 
					return songQueuesLeft;
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("CheckSoldOutStatus - response == null");
		return "NULL";
	}

	/**
	 * Reports the kiosk version, uptime and DBV port. When the first line contains
	 * [AUTHENTICATION]=PASSED, it fills a new Config from every [KEY]=value line; any other reply
	 * gives null. Most values are kept as text, ENABLEDBV and ENABLEPHOTOS become booleans, and
	 * DEBUGMODE also switches Kiosk.debug on or off at once.
	 */
	public Config requestConfigFromServer() {
		Config tempConfig = new Config();

		Vector<String> stringVector = new Vector<String>();

		/*
		 * command&echo version&elapsed time since up (for debug purposes)
		 * (milliseconds
		 */
		String request = "REQUESTKIOSKCONFIG=TRUE&KIOSKVERSION="
				+ encodeUri(BuildInfo.version) + "&UPTIME="
				+ Main.getUptime()+"&DBVPORT="+ encodeUri(Main.config.dbvPort);

		HTTPConnection conn = new HTTPConnection();

		stringVector = conn.processHTTPRequest(request, "RequestConfigFromServer", 1);

		String value = "";

		if (stringVector != null) { // continue if we got a non-null string from web
			if (stringVector.isEmpty() == false) { // continue if the
				// string isn't empty
				if (stringVector.size() >= 1) { // continue if there are any
					// lines to read

					if (stringVector.elementAt(0).contains(
							"[AUTHENTICATION]=PASSED")) {
						for (int q = 0; q < stringVector.size(); q++) {
							value = "";
							// Lines are not trimmed here, unlike in the singer parsers, so a key
							// must start its line exactly.
							value = stringVector.elementAt(q);

							if (value.startsWith("[KIOSKID]=")) {
								// Each offset is the length of its key with the equals sign:
								// [KIOSKID]= has 10 characters, and the longest key here has 31.
								tempConfig.kioskID = value.substring(10);
							} else if (value.startsWith("[KIOSKTIMEOUT]=")) {
								tempConfig.kioskTimeout = value.substring(15);
							} else if (value.startsWith("[USETICKETING]=")) {
								// The server's USETICKETING value is stored in the useCredits
								// field.
								tempConfig.useCredits = value.substring(15);
							} else if (value.startsWith("[USEIDCARDS]=")) {
								tempConfig.useIDCards = value.substring(13);
							} else if (value.startsWith("[USEPINCODES]=")) {
								tempConfig.usePincode = value.substring(14);
							} else if (value.startsWith("[BROWSEONLY]=")) {
								tempConfig.browseOnly = value.substring(13);
							} else if (value.startsWith("[ENABLEDBV]=")) {
								// Searches the whole lower-cased line, so true anywhere after the
								// key switches the feature on.
								tempConfig.enableDBV = value.toLowerCase().contains("true");
							}  else if (value.startsWith("[PARTYMODE]=")) {
								tempConfig.partyMode = value.substring(12);
							} else if (value.startsWith("[ENABLETRICERASOFT]=")) {
								tempConfig.enableTricerasoft = value.substring(20);
							} else if (value.startsWith("[DEBITCUSTOMERTRICERAPURCHASE]=")) {
								tempConfig.debitCustomerForTricerPurchase = value.substring(31);
							} else if (value.startsWith("[TRICERASOFTREADTIMEOUT]=")) {
								tempConfig.triceraReadTimeout =  value.substring(25);
							} else if (value.startsWith("[TRICERASOFTCONNECTTIMEOUT]=")) {
								tempConfig.triceraConnectTimeout = value.substring(28);
							} else if (value.startsWith("[TRICERASOFTDOWNLOADTIMEOUT]=")) {
								tempConfig.triceraDownloadTimeout = value.substring(29);
							} else if (value.startsWith("[TRICERASOFTMAXRETRIES]=")) {
								tempConfig.triceraMaxRetries = value.substring(24);
							} else if (value.startsWith("[COSTTOSING]=")) {
								tempConfig.costToSing = value.substring(13);
							} else if (value.startsWith("[TRICERASOFTADDER]=")) {
								tempConfig.tricerasoftAdder = value.substring(19);
							} else if (value.startsWith("[ENABLEBRIBES]=")) {
								tempConfig.enableBribes = value.substring(15);
							} else if (value.startsWith("[ENABLEPHOTOS]=")) {
								tempConfig.enablePhotos = value.toLowerCase().contains("true");
							} else if (value.startsWith("[SESSIONSTARTTIME]=")) {
								tempConfig.sessionStartTime = value.substring(19);
							} else if (value.startsWith("[DEBUGMODE]=")) 
							{
								tempConfig.debugMode = value.substring(12);

								// Any value other than true, in any case, switches debugging off,
								// so an empty value disables it too.
								if (value.substring(12).equalsIgnoreCase("true")) // debug
									// true
								{
									if(!Kiosk.debug)
										System.out.println("DEBUG mode activated by requestConfigFromServer");
									
									Kiosk.debug = true;
								} else // debug false;
								{
									if(Kiosk.debug)
										System.out.println("DEBUG mode deactivated by requestConfigFromServer");
				
									Kiosk.debug = false;	
								}
							}
						}
						return tempConfig;
					} else
						return null;
				}
			}
		}

		if(Kiosk.debug)
			System.out.println("RequestConfigFromServer - response == null");
		return null;
	}

	/**
	 * Returns the text after [CURRENTVERSION]= on the first line that mentions CURRENTVERSION. It
	 * returns null when no line does or when there is no reply.
	 */
	public String requestSongDBVersionFromServer() {

		int x = 0;
		Vector<String> stringVector = new Vector<String>();

		String request = "QUERY=TRUE&REQUESTKIOSKDATABASEVERSION=TRUE";

		HTTPConnection conn = new HTTPConnection();

		stringVector = conn.processHTTPRequest(request, "requestSongDBVersionFromServer");

		if (stringVector != null) {
			if (stringVector.size() >= 1) {
				if (stringVector.elementAt(0) == null)
					return null;

		String value = "";

			String releaseID = null;
			int h = 0;

				for (; h < stringVector.size(); h++) {
					value = stringVector.elementAt(h);

					if (value.contains("CURRENTVERSION")) {
						// [CURRENTVERSION]= is 17 characters long, so [CURRENTVERSION]=42 gives
						// 42. A line that contains CURRENTVERSION without the bracketed key is cut
						// from index 16.
						value = value.substring((value.indexOf("[CURRENTVERSION]=") + 17));
						return value;

					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as requestSongDBVersionFromServer, for the other database.
	 */
	public String requestTricerasoftDBVersionFromServer() {

		int x = 0;
		Vector<String> stringVector = new Vector<String>();

		String request = "QUERY=TRUE&REQUESTTRICERASOFTDATABASEVERSION=TRUE";

		HTTPConnection conn = new HTTPConnection();

		stringVector = conn.processHTTPRequest(request, "requestTricerasoftDBVersionFromServer");
		if (stringVector != null) {
			if (stringVector.size() >= 1) {
				if (stringVector.elementAt(0) == null)
					return null;

				String value = "";

				String releaseID = null;
				int h = 0;

				for (; h < stringVector.size(); h++) {
					value = "";
					value = stringVector.elementAt(h);

					if (value.contains("CURRENTVERSION")) {
						value = value.substring((value
								.indexOf("[CURRENTVERSION]=") + 17));
						return value;
					}
				}
			}
		}
		return null;
	}

	/* /karaoke.txt?KIOSKERROR=TRUE&<kioskID>&<error text from kiosk */
	public boolean notifyServerOfKioskError(String kioskID, String value) {
		// Reports an error text for a kiosk, with three attempts and the default timeouts. Any
		// non-empty reply counts as delivered, whatever it says; no reply gives false.
		boolean success = false;
		Vector<String> stringVector = new Vector<String>();

		String returnStr = new String();

		String request = "KIOSKERROR=TRUE&KIOSKID=" + encodeUri(kioskID)
				+ "&ERROR=" + encodeUri(value);

		HTTPConnection conn = new HTTPConnection();
		stringVector = conn.processHTTPRequest(request, "notifyServerOfKioskError");

		if (stringVector != null) {
			if (stringVector.isEmpty() == false) {
				if (stringVector.size() >= 1) {
					success = true;
					return success;
				}
			}
		}

		success = false;
		returnStr = null;
		
		if (Kiosk.debug)
			System.out.println("notifyServerOfKioskError - response == null");
		return success;
	}

	// BRIBE BOX FUNCTIONS	
	/*GETBRIBECOSTTABLE=TRUE&ENTRYHASH=xxxxx*/
	public Vector<String> getBribeTable(String entryHash) {
		// Fetches the bribe cost table for one entry as decoded raw lines, with the same
		// null-or-empty contract as the list queries.
		String request = "GETBRIBECOSTTABLE=TRUE&ENTRYHASH=" + encodeUri(entryHash);
		
		if(Kiosk.debug)
			System.out.println(request);
		
		HTTPConnection conn = new HTTPConnection();

		return conn.processHTTPRequest(request, "getBribeTable");
}

	/**
	 * Escapes a value for the query string piece by piece. The input is split on slash and space
	 * with the delimiters kept; each slash is copied unchanged, each space becomes %20 instead of
	 * the + that URLEncoder would give, and every other piece is URL-encoded as UTF-8. For
	 * example, a b/c&d becomes a%20b/c%26d, and an empty input gives an empty string.
	 */
	private String encodeUri(String string) {
		String out = "";

		StringTokenizer st = new StringTokenizer(string, "/ ", true);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.equals("/"))
				out += "/";
			else if (token.equals(" "))
				out += "%20";
			else
				try {
					out += URLEncoder.encode(token, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// The Java platform always supports UTF-8, so this branch would only drop the
					// one piece from the output.
					System.out.println("Can't encode: " + e);
				}
		}

		return out;
	}

	/**
	 * Undoes the escaping of one reply line: each %XX pair becomes the single char with that
	 * hexadecimal code, and each + becomes a space. For example, a%20b+c becomes a b c. A
	 * malformed escape anywhere, such as a trailing %, makes the whole line null.
	 */
	private String decodeUri(String string) {
		try {
			StringBuffer sbuf = new StringBuffer();
			for (int i = 0; i < string.length(); i++) {
				char ch = string.charAt(i);
				/* each %XX escape becomes a single char; multi-byte sequences are not combined */
				switch (ch) {
				case '%':
					sbuf.append((char) Integer.parseInt(string.substring(i + 1, i + 3), 16));
					i += 2;
					break;
				case '+':
					sbuf.append(' ');
					break;
				default:
					sbuf.append(ch);
				}
			}
			// Round-trips the result through the platform default charset before returning it.
			return new String(sbuf.toString().getBytes());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parses an int and returns 0 instead of throwing for null, empty, non-numeric or out-of-range
	 * text: 250 gives 250, abc gives 0 and 3000000000 gives 0.
	 */
	private int safeParseInt(String str) {
		int parsedInt = 0;
		
		try {
			parsedInt = Integer.parseInt(str);
		} catch (Exception e) {

		}
		return parsedInt;
	}

	/**
	 * Keeps all per-request state in fields and reads the enclosing class's static target and its
	 * decodeUri. Timeouts and the attempt limit start at CTO, RTO and maxRetries until an overload
	 * replaces them.
	 */
	public class HTTPConnection {
		int tRTO = RTO;
		int tCTO = CTO;
		int tMaxRetries = maxRetries;

		boolean success = false;
		URL url;
		String line = new String();
		Vector<String> stringVector = new Vector<String>();
		int lineCount = 0;

		int retries = 0;
		/**
		 * Delay in milliseconds between failed attempts.
		 */
		int timeBetweenRetries = 1000;
		
		/**
		 * Replaces both timeouts and the attempt limit for this object, then runs the request.
		 */
		public Vector<String> processHTTPRequest(String request, String label, int ctoTimeOut, int rtoTimeOut, int maxRetries) {
			tRTO = rtoTimeOut;
			tCTO = ctoTimeOut;
			tMaxRetries = maxRetries;
			return processHTTPRequest(request, label);
		}
		
		/**
		 * Replaces only the attempt limit; the timeouts stay at CTO and RTO.
		 */
		public Vector<String> processHTTPRequest(String request, String label, int maxRetries) {
			tMaxRetries = maxRetries;
			return processHTTPRequest(request, label);
		}
		
		/**
		 * GETs /karaoke.txt? followed by the already encoded request and collects every reply line
		 * after decodeUri. An attempt counts as a success only when at least one line was read, so
		 * an empty body is retried like a failure. After the attempts run out, it returns the
		 * collected lines, which may be empty.
		 */
		public Vector<String> processHTTPRequest(String request, String label) {
			
			// With the default limit of 3, attempts run for retries 0, 1 and 2; a limit of 1
			// allows exactly one attempt.
			while (retries++ < tMaxRetries) {
				try {
					
					url = new URL(protocol, host, Integer.parseInt(port), "/karaoke.txt?" + request);	
					// passwords and pin codes are masked in the logged URL
					if(Kiosk.debug)
						System.out.println(label + " - : " + url.toString().replaceAll("(PASSWORD|PINCODE)=[^&]*", "$1=***"));
			
					HttpsURLConnection con;
					
					con = (HttpsURLConnection) url.openConnection();
					con.setHostnameVerifier(new VerifyEverythingHostnameVerifier());

					con.setRequestMethod("GET");
					con.setConnectTimeout(tCTO);
					con.setReadTimeout(tRTO);

					con.setDoOutput(true);
					con.connect();
	
					// Reads the body as text in the platform default charset; decodeUri then
					// undoes the server's %XX escapes line by line.
					BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
	
					while ((line = in.readLine()) != null) {
						// decodeUri returns null for a malformed line, and that null is stored in
						// the vector as it is.
						stringVector.add(decodeUri(line));
						success = true;
						lineCount++;
					}
					
					in.close();
	
				} catch (IllegalArgumentException e) {
					// Reached for a bad port as well, through NumberFormatException. The null
					// return is the only case in which callers get null instead of a vector.
					e.printStackTrace(System.out);
					return null;
				}
				
				catch (Exception e) {
					// Every other failure, including timeouts and HTTP error statuses raised by
					// getInputStream, waits timeBetweenRetries before the next attempt.
					try {
						Thread.sleep(timeBetweenRetries);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						continue;
					}
					continue;
				}
	
				// Leaves as soon as an attempt has read lines; otherwise the loop starts the next
				// attempt at once.
				if (success==true) break;
			}
			
			if(Kiosk.debug)
				System.out.println("ProcessHTTPRequest complete for " + label);
			return stringVector;
		}

	}
	
}
