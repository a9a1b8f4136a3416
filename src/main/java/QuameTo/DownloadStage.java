/*
 * Holds one download's shared progress: stage, percent, song hash, message, completion flag and
 * wait time, which reset returns to their starting values.
 */
package QuameTo;

import QuameTo.Core.Utils.Msg;

class DownloadStage {
	int stage;
	int lastStage;
	int downloadPercentComplete = 0;
	String songHash = new String();
	Msg msg = new Msg();
	boolean downloadComplete = false;
	int totalWaitForDownloadTime = 0;
	
	
	public DownloadStage() {
		stage = 0;
		lastStage = 0;
	}
	
	public void reset() {
		stage = 0;
		lastStage = 0;
		downloadPercentComplete = 0;
		songHash = "";
		msg = new Msg(); 
		downloadComplete = false;
		totalWaitForDownloadTime = 0;
	}
}
