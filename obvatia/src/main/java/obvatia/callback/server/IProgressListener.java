/*
 * Receives progress as a text message, such as the lines CallbackThreadServer sends.
 */
package obvatia.callback.server;

public interface IProgressListener {

	void progressChanged(String message);
}
