package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceLine extends PersistentObject {
	public InvoiceLine() {
	}

	public InvoiceLine(long id) {
		super(id);
	}
}
