/*
 * Wraps a subclass's presentation object in a dialog with a bold title label and a toolbar, and
 * keeps the form in step with the selection of a table panel. setTablePanel must come before any
 * toolbar action, because navigation, showCurrentRow and save all read the table and panel it
 * stores. Each move selects a row, scrolls to it and reloads the form, and a successful save
 * repopulates the panel.
 */
package obvatia.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.BooleanSupplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;

import obvatia.swing.table.IABSTableModel;
import obvatia.util.ExceptionHandler;

/**
 * Edits the selected row of a table panel in its presentation object, with first, previous, next
 * and last moving the table's selection, save storing the row and close hiding the dialog.
 */
public abstract class JDataEntryDialog extends JDialog implements DataEntryFormIC {
	protected JTable table;
	protected JABSTablePanel tablePanel;
	private final JLabel lblTitle = new JLabel();
	private final JABSPresentationObject presentationObject;

	protected JDataEntryDialog(int access, IABSTableModel tableModel, boolean modal) throws Exception {
		super((Frame) null, modal);
		// The override runs inside this constructor, before the subclass's own field initializers,
		// so it cannot rely on them.
		presentationObject = createPresentationObject();
		presentationObject.setAccessLevel(access);
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		addButton(toolBar, "First", this::actionFirst);
		addButton(toolBar, "Previous", this::actionPrevious);
		addButton(toolBar, "Next", this::actionNext);
		addButton(toolBar, "Last", this::actionLast);
		toolBar.addSeparator();
		// Save is enabled only when the access level is at least ACCESS_FULL.
		addButton(toolBar, "Save", this::actionSave).setEnabled(access >= JABSPresentationObject.ACCESS_FULL);
		addButton(toolBar, "Close", this::actionClose);
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 14f));
		JPanel header = new JPanel(new BorderLayout());
		header.add(lblTitle, BorderLayout.NORTH);
		header.add(toolBar, BorderLayout.CENTER);
		presentationObject.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(presentationObject, BorderLayout.CENTER);
		// Closing from the window frame goes through actionClose, so the dialog is hidden rather
		// than disposed and can be shown again.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				actionClose();
			}
		});
		pack();
	}

	private static JButton addButton(JToolBar toolBar, String text, BooleanSupplier action) {
		JButton button = new JButton(text);
		// The supplier's boolean is dropped, so a button that cannot move simply does nothing.
		button.addActionListener(e -> action.getAsBoolean());
		toolBar.add(button);
		return button;
	}

	protected abstract JABSPresentationObject createPresentationObject();

	public void setTitleForm(String title) {
		setTitle(title);
		lblTitle.setText(title);
	}

	@Override
	public void setTablePanel(JABSTablePanel tablePanel) {
		this.tablePanel = tablePanel;
		this.table = tablePanel.table;
		pack();
		// Packs again and places the dialog relative to the panel, now that the panel is known.
		setLocationRelativeTo(tablePanel);
	}

	@Override
	public void showCurrentRow() {
		presentationObject.mapObjectToScreen(tablePanel.getSelectedObject());
		// Cleared after loading, so the freshly shown row counts as unchanged.
		presentationObject.setSomethingChanged(false);
	}

	private boolean moveTo(int row) {
		// An out-of-range row leaves the selection alone and returns false. This happens for Next
		// on the last row, for Last on an empty table (row -1) and for Previous with nothing
		// selected (-1 - 1 = -2). With nothing selected, Next goes to row 0.
		if (row < 0 || row >= table.getRowCount()) {
			return false;
		}
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
		showCurrentRow();
		return true;
	}

	public boolean actionFirst() {
		return moveTo(0);
	}

	public boolean actionLast() {
		return moveTo(table.getRowCount() - 1);
	}

	public boolean actionNext() {
		return moveTo(table.getSelectedRow() + 1);
	}

	public boolean actionPrevious() {
		return moveTo(table.getSelectedRow() - 1);
	}

	/** Stores the row and reloads the table, so that it shows what was stored. */
	public boolean actionSave() {
		try {
			if (!presentationObject.actionSave()) {
				return false;
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
			return false;
		}
		// Reached only when presentationObject.actionSave returned true. A false result, or an
		// exception passed to ExceptionHandler, leaves the changed flag and the table untouched.
		presentationObject.setSomethingChanged(false);
		tablePanel.populate();
		return true;
	}

	public boolean actionClose() {
		setVisible(false);
		return true;
	}
}
