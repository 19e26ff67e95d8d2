/*
 * Server exception type for a busy resource, with no extra state of its own.
 */
package obvatia.exceptions;

public class ResourceBusyException extends ServerArchipelException {
	public ResourceBusyException(String message, String originalMessage) {
		super(message, originalMessage);
	}
}
