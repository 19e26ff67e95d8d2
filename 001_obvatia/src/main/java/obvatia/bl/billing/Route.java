package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class Route extends PersistentObject {
	public Route() {
	}

	public Route(long id) {
		super(id);
	}
}
