package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class RouteControl extends PersistentObject {
	public RouteControl() {
	}

	public RouteControl(long id) {
		super(id);
	}
}
