/*
 * Checked exception that carries only a message.
 */
package unnamed;

public class NonFatalException extends Exception {
    public NonFatalException(String message) {
        super(message);
    }
}
