/*
 * A table model that also hands out the object behind a row and accepts a whole new set of rows.
 */
package obvatia.swing.table;

import java.util.Collection;

import javax.swing.table.TableModel;

public interface IABSTableModel extends TableModel {
	Object getObjectAt(int row);

	void setData(Collection<?> rows);
}
