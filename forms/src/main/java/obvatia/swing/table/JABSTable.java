/*
 * Indexes the columns by model index so that their editors and renderers can be set without
 * knowing the view order.
 */
package obvatia.swing.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table whose columns are addressed by their model index, also while hidden from the view; a column without a header
 * shows the model's column name.
 */
public class JABSTable extends JTable {
	/**
	 * Filled from the column model at construction. An entry stays here even if its column later
	 * leaves the view.
	 */
	private final Map<Integer, TableColumn> dataModelColumns = new HashMap<>();

	public JABSTable(IABSTableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			// Only headers left null are filled with the model's column name, and a header that
			// was set is kept.
			if (column.getHeaderValue() == null) {
				column.setHeaderValue(model.getColumnName(column.getModelIndex()));
			}
			dataModelColumns.put(column.getModelIndex(), column);
		}
	}

	public TableColumn getDataModelColumn(int modelColumn) {
		// A model index with no column yet gets a new TableColumn, named from the model and
		// cached, but it is not added to the column model here.
		return dataModelColumns.computeIfAbsent(modelColumn, i -> {
			TableColumn column = new TableColumn(i);
			column.setHeaderValue(getModel().getColumnName(i));
			return column;
		});
	}

	public void setCellEditor(int modelColumn, TableCellEditor editor) {
		getDataModelColumn(modelColumn).setCellEditor(editor);
	}

	public void setCellRenderer(int modelColumn, TableCellRenderer renderer) {
		getDataModelColumn(modelColumn).setCellRenderer(renderer);
	}

	public int convertViewRowToModelRow(int viewRow) {
		// With a row sorter installed, this maps a view row to its model row. Without one, the
		// index comes back unchanged.
		return convertRowIndexToModel(viewRow);
	}
}
