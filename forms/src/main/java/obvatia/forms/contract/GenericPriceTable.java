/*
 * Lets a user edit a list of prices in a table and save them through the JGenericPriceField that
 * opened the dialog. The table model and column model come from subclasses, and the toolbar
 * buttons drive all changes. Every edit goes to the private rows list and is then handed back to
 * the model through setData. Each action first commits any cell that is still being edited.
 * Deleting goes to the field at once, while saving first checks start dates and overlaps with
 * validateRows.
 */
package obvatia.forms.contract;

import java.awt.BorderLayout;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.IPriceParent;
import obvatia.forms.customer.JGenericPriceField;
import obvatia.swing.table.AmountCellRenderer;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.JABSTable;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The prices of a price field, in the dialog the field opens: prices are added, edited and deleted in the table, and
 * saved through the field once the rows are valid.
 */
public abstract class GenericPriceTable extends JPanel {
	protected JABSTable table;
	protected IABSTableModel tableModel;
	protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("Prices_Res");
	/**
	 * Supplies the price type, the stored prices, the overlap rule, and the delete and save
	 * operations.
	 */
	private final JGenericPriceField genericPriceField;
	/**
	 * The one list handed to the table model; every change to it is followed by
	 * tableModel.setData(rows) so the table shows it.
	 */
	private final List<GenericPrice> rows = new ArrayList<>();

	protected GenericPriceTable(JDialog parent, JGenericPriceField genericPriceField) {
		super(new BorderLayout());
		this.genericPriceField = genericPriceField;
		// These abstract factories run inside the superclass constructor, before the subclass's
		// own field initializers, so they must not rely on subclass fields.
		tableModel = initTableModel(genericPriceField.getType());
		table = new JABSTable(tableModel, initTableColumnModel());
		configureTable();
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(button("btnAdd", this::actionAdd));
		toolBar.add(button("btnDelete", this::actionDelete));
		toolBar.add(button("btnSave", this::actionSave));
		// Disposing the parent dialog is what closes the table; the field's window listener then
		// reloads its prices.
		toolBar.add(button("btnClose", parent::dispose));
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * The button's name is set to its resource key, and the action ignores the ActionEvent.
	 */
	private JButton button(String key, Runnable action) {
		JButton button = new JButton(res.getString(key));
		button.setName(key);
		button.addActionListener(e -> action.run());
		return button;
	}

	public abstract IABSTableModel initTableModel(int priceType);

	public abstract TableColumnModel initTableColumnModel();

	public void configureTable() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A standard JTable client property: an edit still open when the table loses focus is
		// committed rather than left pending.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		table.setCellRenderer(1, new AmountCellRenderer(7, true));
	}

	/** Shows the prices the field holds for the parent. */
	public void setParentPO(IPriceParent parentPO) {
		setData(genericPriceField.getDataArray());
	}

	public void setData(List prices) {
		// Copies the prices into rows instead of keeping the caller's list, and null gives an
		// empty table.
		rows.clear();
		if (prices != null) {
			rows.addAll(prices);
		}
		tableModel.setData(rows);
	}

	/** Every price needs a start date, and no two prices may overlap, as the field's checkOverlap tells. */
	protected boolean validateRows() {
		// Checks each pair once with j > i; for three rows that is (0,1), (0,2), (1,2). An overlap
		// selects the later row j.
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			GenericPrice price = (GenericPrice) tableModel.getObjectAt(i);
			if (price.getStartDate() == null) {
				return showError(i, "msgNoStartDate");
			}
			for (int j = i + 1; j < tableModel.getRowCount(); j++) {
				if (!genericPriceField.checkOverlap(price, (GenericPrice) tableModel.getObjectAt(j))) {
					return showError(j, "msgOverlap");
				}
			}
		}
		return true;
	}

	private boolean showError(int modelRow, String key) {
		// Model indexes are converted to view indexes because the table may be sorted.
		int row = table.convertRowIndexToView(modelRow);
		table.setRowSelectionInterval(row, row);
		JOptionPane.showMessageDialog(this, res.getString(key), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
		return false;
	}

	private void stopEditing() {
		if (table.isEditing()) {
			// Commits the pending edit so the cell's value is in the row before it is added to,
			// deleted, validated or saved.
			table.getCellEditor().stopCellEditing();
		}
	}

	/** A new customer rent price starts today. */
	private void actionAdd() {
		stopEditing();
		CustomerRentPrice price = new CustomerRentPrice();
		price.setStartDate(Date.valueOf(LocalDate.now()));
		rows.add(price);
		tableModel.setData(rows);
		// The new row is last in the model, but sorting can place it elsewhere in the view.
		int row = table.convertRowIndexToView(rows.size() - 1);
		table.setRowSelectionInterval(row, row);
	}

	private void actionDelete() {
		stopEditing();
		int row = table.getSelectedRow();
		if (row < 0) {
			return;
		}
		// The selected view row is mapped back to the model row before the price is read.
		GenericPrice price = (GenericPrice) tableModel.getObjectAt(table.convertViewRowToModelRow(row));
		try {
			genericPriceField.deletePrice(price);
		} catch (Exception e) {
			// If the field's delete fails, the row stays in the table and the field's text is not
			// cleared.
			ExceptionHandler.handleWithDialog(e, e.getMessage());
			return;
		}
		rows.remove(price);
		tableModel.setData(rows);
		genericPriceField.setGenericPrice(null);
	}

	private void actionSave() {
		stopEditing();
		if (!validateRows()) {
			return;
		}
		try {
			// Passes a copy because savePrices can call setDataArray, which calls back into
			// setData. That clears rows before copying from its argument, so passing rows itself
			// would empty the table.
			genericPriceField.savePrices(new ArrayList<>(rows));
		} catch (Exception e) {
			ExceptionHandler.handleWithDialog(e, e.getMessage());
		}
	}
}
