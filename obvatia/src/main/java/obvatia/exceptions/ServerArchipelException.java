/*
 * Checked exception holding a display message and a separate original message. The one-argument
 * form uses the same text for both.
 */
package obvatia.exceptions;

public class ServerArchipelException extends Exception {
	private String originalMessage;

	public ServerArchipelException(String message) {
		this(message, message);
	}

	public ServerArchipelException(String message, String originalMessage) {
		super(message);
		this.originalMessage = originalMessage;
	}

	public String getOriginalMessage() {
		return originalMessage;
	}
}
