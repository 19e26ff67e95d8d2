package obvatia.util;

public class ProcessCancelledException extends RuntimeException {
	public ProcessCancelledException(String message) {
		super(message);
	}
}
