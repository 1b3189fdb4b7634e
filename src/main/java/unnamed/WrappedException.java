/*
 * Unchecked exception carrying either a message or a wrapped cause.
 */
package unnamed;

public class WrappedException extends RuntimeException {

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(Exception cause) {
        super(cause);
    }
}
