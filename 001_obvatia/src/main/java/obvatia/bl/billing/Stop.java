package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class Stop extends PersistentObject {
	public Stop() {
	}

	public Stop(long id) {
		super(id);
	}
}
