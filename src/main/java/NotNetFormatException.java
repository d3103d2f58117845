/**
 * Exception throw when the format of the Civ2 SavedGame file is incorrect.
 * You can set a description for the error.
 */
public class NotNetFormatException extends Exception {

    /**
     * Constructs a NotNetFormatException with no detailed message.
     */
    public NotNetFormatException() {super();
    }

    /**
     * Constructs a NotNetFormatException with the specified detailed message.
     * @param msg descrition for this exception.
     */
    public NotNetFormatException(String msg) {super(msg);
    }
    
}
