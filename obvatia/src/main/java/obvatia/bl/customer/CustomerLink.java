/*
 * Persistent customer link with only an id and no fields of its own.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerLink extends PersistentObject {
	public CustomerLink(long id) {
		super(id);
	}
}
