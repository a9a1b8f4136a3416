package QuameTo;

import QuameTo.Core.KaraokeSinger;
import QuameTo.Core.ServerComm;
import QuameTo.Core.Song;
import QuameTo.Core.Utils.Hash;
import QuameTo.Core.Utils.Msg;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.swing.SwingWorker;

/**
 * Background worker that sends a purchase request, then polls the download status until it
 * finishes, fails or the configured timeout elapses. Progress is shared through downloadStage.
 * Returns 1 on success and 0 otherwise.
 */
class DownloadProcessor extends SwingWorker<Integer, String>{

    Initialize.Informable informable;
    Song song;
    KaraokeSinger ks;
    ServerComm sc;
    DownloadStage downloadStage;
    
    public DownloadProcessor(Song song, KaraokeSinger ks, Initialize.Informable informable, ServerComm sc, DownloadStage downloadStage) {
        this.song = song;
        this.informable = informable;
        this.ks = ks;
        this.sc = sc;
        this.downloadStage = downloadStage;
    }
    @Override
    protected Integer doInBackground() throws Exception {
    	/*
    	 * stage = 0 -> nothing has been done yet
    	 * stage = 1 -> song is being processed for download 
    	 * stage = 2 -> song is downloading
    	 * stage = 3 -> song download is complete
    	 * stage = 4 -> song download failed
    	 */
        int downloadComplete = -1;
        Msg msg;
        String message;
    	int timeout;
    	long startTime;
    	int lastPercent = 0;
    	int attempts = 0;

        // A failed purchase (stage 4) returns 0 straight away without calling informable. The
        // already-queued reply (stage 2) is polled and the duplicate one (stage 3) is complete.
        msg = processPurchaseSong();	
        if (msg.status == false && downloadStage.stage == 4) {
        	return 0;
        }
        
        // Each status check sends the purchase reply text.
        message = msg.message;
    	
    	startTime = Calendar.getInstance().getTimeInMillis();
    	// A non-numeric timeout parses as 0, so the loop never runs and msg stays the purchase
    	// reply.
    	timeout = safeParseInt(Main.config.triceraDownloadTimeout);
    	System.out.println("waitTime=" + (Calendar.getInstance().getTimeInMillis() - startTime) / 1000 + " timeout=" + timeout);
        
        //poll until the configured timeout (in seconds) has elapsed
        while (!downloadStage.downloadComplete && (Calendar.getInstance().getTimeInMillis() - startTime) / 1000 < timeout) {

        	downloadStage.totalWaitForDownloadTime = (int) (Calendar.getInstance().getTimeInMillis() - startTime) /1000;
        	System.out.println("totalWaitForDownloadTime=" + downloadStage.totalWaitForDownloadTime);
        	
            msg = checkStatusOfTriceraDownload(message);
            
        	//As long as the percentage keeps changing, reset the totalWaitForDownloadTime
        	if (downloadStage != null && lastPercent != downloadStage.downloadPercentComplete) {
        		downloadStage.totalWaitForDownloadTime = 0;
        		
        	}
        	lastPercent = downloadStage.downloadPercentComplete;
            
        	System.out.println("CheckStatusOfTriceraDownload msg.status=" + msg.status + " msg.message=" + msg.message);
        	if (msg.status == true) {
        		// Pauses half a second after completion before leaving; otherwise polls once a
        		// second.
        		if (downloadStage.downloadComplete) {
        			
        			Thread.sleep(500);
        			break;
        		} else {
        			Thread.sleep(1000);        			
        		}

        		
        	}
        	// A "no response" reply leaves the stage as it is, so polling goes on.
        	if (msg.status == false && downloadStage.stage == 4) {
        		downloadStage.msg = msg;
        		break;
        	}
        	attempts++;
        }

        // A download still running at the timeout has failed too: stage 4 shows it on the screen.
        downloadComplete = downloadStage.downloadComplete ? 1 : 0;
        if (downloadComplete == 0) {
        	downloadStage.msg = msg;
        	downloadStage.stage = 4;
        }
        informable.messageChanged(msg);
        return downloadComplete;
    }

    private Msg processPurchaseSong() {
    	Msg msg = null;
    	downloadStage.stage = 1;
    	
        String hash = "";

        try {
            // The request hash is the SHA-1 of the current millisecond time and is stored on both
            // singer objects. If hashing throws, an empty hash is sent.
            hash = Hash.MD5(""+Calendar.getInstance().getTimeInMillis()); //request hash derived from the current time in milliseconds
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        Main.karaokeSinger.requestHash = hash;
        ks.requestHash = hash;
        msg = sc.purchaseTricerasoftSong(song, ks);
        
        //Set the stage depending on what message was returned
        
        //Normal case, download is being processed
        if (msg.status == true) {
        	downloadStage.stage = 2;
        	
        //This is also a good status. It means the song is already queued and ready for download
        } else if (msg.status == false && msg.message.toLowerCase().contains("[message]=purchasealreadyqueued")) {
        	downloadStage.stage = 2;
        
        //This is also a good status. It is a duplicate song in the song list, so download process is actually "complete" even tho it never started.
        } else if (msg.status == false && msg.message.toLowerCase().contains("[message]=duplicate")) {
        	downloadStage.msg.status = true;
        	downloadStage.msg.message = "DUPLICATE";
        	downloadStage.downloadComplete = true;
        	// Takes everything after "[HASH]="; this lookup is case-sensitive, unlike the check
        	// above.
        	downloadStage.songHash = msg.message.substring(msg.message.indexOf("[HASH]=") + "[HASH]=".length());
        	downloadStage.stage = 3;
        } else {
        
	        //Error case, something went wrong and we display what ever error is returned
	        downloadStage.stage = 4;
	        downloadStage.msg.status = false;
	        if (msg != null && msg.message != null && msg.message.length() > 5) {
	        	downloadStage.msg.message = msg.message;
	        } else {
		        downloadStage.msg.message = "Unrecognized error! Cannot process the request";
	        }
        }
        	


        return msg;
    }

    private Msg checkStatusOfTriceraDownload(String message) {
    	Msg msg = null;

    	msg = sc.checkStatusOfTricerasoftDownload(message, ks);
        System.out.println("checkStatusOfTriceradownload msg.status=" + msg.status + " message =" + msg.message);
        
        //Normal case, download is being processed
        if (msg.status == true && msg.message.toLowerCase().contains("progress")) {
        	downloadStage.stage = 2;
        	// The text after "progress=" must be digits only; anything after them makes
        	// safeParseInt return 0.
        	downloadStage.downloadPercentComplete = safeParseInt(msg.message.substring(msg.message.toLowerCase().indexOf("progress=") + "progress=".length()));
        	System.out.println("downloadPercentComplete=" + downloadStage.downloadPercentComplete);
        	
        //Donwload complete!
        } else if (msg.status == true && msg.message.toLowerCase().contains("download complete")) {
	        downloadStage.stage = 3;    	
	        downloadStage.songHash = msg.message.substring(msg.message.toLowerCase().indexOf("[hash]=") + "[hash]=".length());
	        downloadStage.downloadComplete = true;
        
        } else if (msg.status == false && msg.message != null && msg.message.toLowerCase().contains("no response")) {
        	//This is ok! We haven't received a response yet, just keep going.
        } else {
        
	        //Error case, something went wrong and we display what ever error is returned
        	if (msg.status == false) {
		        downloadStage.stage = 4;
        	}
        }
    	
    	return msg;
    }

    /**
     * Returns 0 for null, empty or non-numeric input instead of throwing.
     */
    private int safeParseInt(String number) {
    	int i = 0;
    	try {
    		i = Integer.parseInt(number);
    	} catch (Exception ex) {
    		i = 0;
    	}
    	
    	
    	return i;
    }
}
