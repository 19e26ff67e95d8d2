package obvatia.swing;

/** A form that edits the selected row of a table panel. */
public interface DataEntryFormIC {
	void setTablePanel(JABSTablePanel tablePanel);

	void showCurrentRow();

	void setVisible(boolean visible);
}
