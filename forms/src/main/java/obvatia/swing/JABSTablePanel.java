/*
 * A panel with a bold title, Edit and Refresh buttons, and a single-selection table. Subclasses
 * supply the models, the rows and the data-entry form. populate loads the rows from getCollection.
 * Edit, or a double click when the panel is editable, creates the form once, links it back to this
 * panel, fills it through showCurrentRow and then shows it.
 */
package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.JABSTable;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

/**
 * A titled table of objects read by getCollection; Edit or a double click opens the data-entry
 * dialog on the selected row.
 */
public abstract class JABSTablePanel extends JPanel {
	protected IABSTableModel tableModel;
	protected JTable table;
	protected DataEntryFormIC dataEntryDialog;
	private final JLabel lblTitle = new JLabel();
	private JABSPresentationObject parentPresentationObject;
	private int accessLevel = JABSPresentationObject.ACCESS_FULL;

	/**
	 * initTableModel and initTableColumnModel run inside this constructor, before any subclass
	 * field initializers. The panel's name is "tablePanel" followed by the screen number.
	 */
	protected JABSTablePanel(boolean editable, int screenNumber) {
		super(new BorderLayout());
		setName("tablePanel" + screenNumber);
		tableModel = initTableModel();
		table = new JABSTable(tableModel, initTableColumnModel());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 14f));
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		JButton btnEdit = new JButton("Edit");
		// A non-editable panel disables Edit and never adds the double-click listener; Refresh
		// works either way.
		btnEdit.setEnabled(editable);
		btnEdit.addActionListener(e -> openDataEntryDialog());
		JButton btnRefresh = new JButton("Refresh");
		btnRefresh.addActionListener(e -> populate());
		toolBar.add(btnEdit);
		toolBar.add(btnRefresh);
		if (editable) {
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						openDataEntryDialog();
					}
				}
			});
		}
		JPanel header = new JPanel(new BorderLayout());
		header.add(lblTitle, BorderLayout.NORTH);
		header.add(toolBar, BorderLayout.CENTER);
		add(header, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public abstract Collection<?> getCollection(SelectionCriteria criteria) throws Exception;

	public abstract void deleteRecord(long id) throws Exception;

	protected abstract DataEntryFormIC createDataEntryDialog() throws Exception;

	protected abstract IABSTableModel initTableModel();

	protected abstract TableColumnModel initTableColumnModel();

	public void setParentPresentationObject(JABSPresentationObject parentPresentationObject) {
		this.parentPresentationObject = parentPresentationObject;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public void setTitle(String title) {
		lblTitle.setText(title);
	}

	/** Reloads the rows, keeping the selected row where it still exists. */
	public void populate() {
		// The selection index is read before the reload and reapplied afterwards.
		int row = table.getSelectedRow();
		try {
			tableModel.setData(getCollection(null));
		} catch (Exception e) {
			// On a failed load the old rows stay in place and selection is still restored.
			ExceptionHandler.handle(e);
		}
		if (table.getRowCount() > 0) {
			// For example, if row 5 was selected and the reload gives 3 rows, row 0 is selected
			// instead.
			row = row >= 0 && row < table.getRowCount() ? row : 0;
			table.setRowSelectionInterval(row, row);
		}
	}

	public Object getSelectedObject() {
		int row = table.getSelectedRow();
		// Converts the view row to the model row, since the table may be sorted.
		return row < 0 ? null : tableModel.getObjectAt(table.convertRowIndexToModel(row));
	}

	public void openDataEntryDialog() {
		// Nothing happens without a selected row.
		if (getSelectedObject() == null) {
			return;
		}
		try {
			// The form is created and linked to this panel only once, then reused on every later
			// open.
			if (dataEntryDialog == null) {
				dataEntryDialog = createDataEntryDialog();
				dataEntryDialog.setTablePanel(this);
			}
			// The form is filled with the current row before it becomes visible.
			dialogOpened();
			dataEntryDialog.setVisible(true);
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	/** Runs as the data-entry dialog opens: it shows the selected row. */
	public void dialogOpened() {
		dataEntryDialog.showCurrentRow();
	}
}
