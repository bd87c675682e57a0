/*
 * Checked exception with the four usual constructors, each handing its message and cause straight
 * to Exception, so callers must catch or declare it.
 */
package fr.garmezo.editorial;

public class SneepException extends Exception {

    /**
     * UID.
     */
    private static final long serialVersionUID = -5245776568843715778L;

    /**
     * {@inheritDoc}.
     */
    public SneepException() {
        super();
    }

    /**
     * {@inheritDoc}.
     */
    public SneepException(final String detailMessage, final Throwable throwable) {
        // The cause is kept so getCause and the stack trace show the underlying failure.
        super(detailMessage, throwable);
    }

    /**
     * {@inheritDoc}.
     */
    public SneepException(final String detailMessage) {
        super(detailMessage);
    }

    /**
     * {@inheritDoc}.
     */
    public SneepException(final Throwable throwable) {
        super(throwable);
    }
}
