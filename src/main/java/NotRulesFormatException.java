/**
 * Exception throw when the format of the rules.txt file is incorrect.
 * You can set a description for the error.
 */
public class NotRulesFormatException extends Exception {

	/**
	 * Constructs a NotRulesFormatException with no detailed message.
	 */
	public NotRulesFormatException() {super();
	}
	
	/**
	 * Constructs a NotRulesFormatException with the specified detailed message.
	 * @param msg descrition for this exception.
	 */
	public NotRulesFormatException(String msg) {super(msg);
	}

}
