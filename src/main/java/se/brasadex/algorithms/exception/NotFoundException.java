package se.brasadex.algorithms.exception;

/**
 * Thrown when a permutation or algorithm id has no row in the database.
 */
public class NotFoundException extends RuntimeException {

	/**
	 * The message is passed through unchanged as the exception's detail message.
	 */
	public NotFoundException(final String message) {
		super(message);
	}
}
