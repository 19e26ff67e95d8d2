/*
 * A text-field cell editor that refuses to finish until the text is blank or holds only digits,
 * and returns an Integer.
 */
package obvatia.swing.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/** Edits a whole number of at most the given number of digits. */
public class NumberCellEditor extends DefaultCellEditor {
	private final int digits;

	private NumberCellEditor(int digits) {
		super(new JTextField());
		this.digits = digits;
	}

	public static NumberCellEditor createNumberCellEditor(int digits) {
		return new NumberCellEditor(digits);
	}

	@Override
	public boolean stopCellEditing() {
		String text = ((JTextField) getComponent()).getText().trim();
		// The pattern is built from digits: 4 gives \d{0,4}, which accepts "", "7" and "0123" but
		// not "12345" or "-1". A false return keeps the editor open.
		if (!text.matches("\\d{0," + digits + "}")) {
			return false;
		}
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		String text = ((JTextField) getComponent()).getText().trim();
		// Blank text becomes 0. Otherwise the digits already checked by stopCellEditing are
		// parsed.
		return text.isEmpty() ? Integer.valueOf(0) : Integer.valueOf(text);
	}
}
