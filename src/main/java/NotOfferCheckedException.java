/**
 * Exception throw when you try to sign a Offer that has not been checked before.
 * You can set a description for the error.
 */
public class NotOfferCheckedException extends Exception {

    /**
     * Constructs a NotOfferCheckedException with no detailed message.
     */
    public NotOfferCheckedException() {super();
    }

    /**
     * Constructs a NotOfferCheckedException with the specified detailed message.
     * @param msg descrition for this exception.
     */
    public NotOfferCheckedException(String msg) {super(msg);
    }
    
}
