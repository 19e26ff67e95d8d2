/*
 * Server exception that also carries an error code, such as a failed command's exit status.
 * toString shows the code together with the original message.
 */
package obvatia.exceptions;

public class DBToolException extends ServerArchipelException {
	private final int errorCode;

	public DBToolException(String message, String originalMessage, int errorCode) {
		super(message, originalMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		return super.toString() + " (" + errorCode + ") " + getOriginalMessage();
	}
}
