/*
 * Holds the preferred size of a price field: 120 by 22 pixels.
 */
package obvatia.forms.customer;

import java.awt.Dimension;

public final class PricesContainer {
	public static final Dimension PREF_SIZE_PRICE = new Dimension(120, 22);

	private PricesContainer() {
	}
}
