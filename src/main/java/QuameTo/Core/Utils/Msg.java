package QuameTo.Core.Utils;

/**
 * Message tagging class
 */
public class Msg {
	
	public String message = new String(); // The message this msg has.
	public String uri = new String(); // The uri associated with this message.
	public boolean status; // The boolean status of this message.
	
	/**
	 * The constructor for this class.
	 */
	public Msg(){
		// The default is an empty message with a true status.
		message = "";
		uri = "";
		status = true;
	}
	
	/**
	 * The constructor of a user defined message.
	 * @param status - The status of the message.
	 * @param message - The message to be used.
	 */
	public Msg(boolean status, String message){
		// uri keeps its empty default in this constructor.
		this.status = status;
		this.message = message;
	}

}
