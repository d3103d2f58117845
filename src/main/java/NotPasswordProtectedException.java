/**
 * Exception throw when the SavedGameFile is not password protected but 
 * the Offer Object needed a password.
 * You can set a description for the error.
 */
public class NotPasswordProtectedException extends Exception{
	
	/**
	 * Constructs a NotPasswordProtectedException with no detailed message.
	 */
	public NotPasswordProtectedException() {super();
	}
	
	/**
	 * Constructs a NotPasswordProtectedException with the specified detailed message.
	 * @param msg descrition for this exception.
	 */
	public NotPasswordProtectedException(String msg) {super(msg);
	}
	
	}
