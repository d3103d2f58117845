/**
 * Exception throw when the file rules.txt not has been found or error opening it.
 * You can set a description for the error.
 */
public class NotRulesFileFoundException extends Exception{
	
	/**
	 * Constructs a NotRulesFileFoundException with no detailed message.
	 */
	public NotRulesFileFoundException() {super();
	}
	
	/**
	 * Constructs a NotRulesFileFoundException with the specified detailed message.
	 * @param msg descrition for this exception.
	 */
	public NotRulesFileFoundException(String msg) {super(msg);
	}
	
	}
