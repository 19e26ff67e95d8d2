/*
 * Persistent stop record carrying only a message text.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class Stop extends PersistentObject {
	private String message;

	public Stop(long id) {
		super(id);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
