/*
 * Renders numeric cells right-aligned with the default locale's number format, fixed by default to
 * exactly two decimals.
 */
package obvatia.swing.table;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows an amount right-aligned with a fixed number of decimals; zero is left blank unless showZero. */
public class AmountCellRenderer extends DefaultTableCellRenderer {
	private final NumberFormat format = NumberFormat.getNumberInstance();
	private final boolean showZero;

	public AmountCellRenderer(int integerDigits, boolean showZero) {
		this.showZero = showZero;
		// NumberFormat keeps only the low-order integer digits beyond this limit: with 3 digits,
		// 12345.6 shows as 345.60.
		format.setMaximumIntegerDigits(integerDigits);
		setFractionDigits(2);
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public void setFractionDigits(int digits) {
		format.setMinimumFractionDigits(digits);
		format.setMaximumFractionDigits(digits);
	}

	@Override
	protected void setValue(Object value) {
		// A null or non-numeric value is blank. The zero test uses doubleValue, so 0, 0.0 and -0.0
		// all blank out unless showZero is set.
		boolean blank = !(value instanceof Number) || (!showZero && ((Number) value).doubleValue() == 0);
		setText(blank ? "" : format.format(((Number) value).doubleValue()));
	}
}
