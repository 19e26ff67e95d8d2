/*
 * Keeps the table's rows as a list of objects that subclasses turn into columns, and setData
 * replaces the whole list at once.
 */
package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** A table model whose rows are objects; subclasses give the columns. */
public abstract class ABSTableModel extends AbstractTableModel implements IABSTableModel {
	private final List<Object> rows = new ArrayList<>();

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getObjectAt(int row) {
		// Like ArrayList.get, this throws for a row outside 0 to getRowCount() - 1.
		return rows.get(row);
	}

	@Override
	public void setData(Collection<?> data) {
		rows.clear();
		// A null collection leaves the model empty, and listeners are still told that all of the
		// data changed.
		if (data != null) {
			rows.addAll(data);
		}
		fireTableDataChanged();
	}
}
