/*
 * Builds the automatic flag list for a flag type on the event thread and checks which rows it
 * lists and which flags its edit dialog offers. The class inserts flags 1 to 3 of type 1 and flag
 * 4 of type 2, and automatic flags 10, 11 and 31 of type 1 and 12 of type 2, where 11 has no flag.
 * Automatic flag 31 is expected only while the TEMPASSIGNPOOLGARMENTS module row exists. The
 * dialog is expected to leave out the flag held by automatic flag 31 and any flag of the other
 * type.
 */
package obvatia.forms.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import obvatia.forms.SwingTestSupport;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs under a display (xvfb-run). */
class AutomaticFlagTableTest extends SwingTestSupport {
	@BeforeAll
	static void start() throws Exception {
		start("automaticflags");
		db.update("INSERT INTO FLAG (FLAG_ID, CODE, DESCRIPTION, FLAGTYPE) VALUES (1, 'DMG', 'Damaged', 1),"
				+ " (2, 'LOST', 'Lost', 1), (3, 'POOL', 'Pool', 1), (4, 'REP', 'Repair', 2)");
		db.update("INSERT INTO AUTOMATICFLAG (AUTOMATICFLAG_ID, FLAGTYPE, DESCRIPTION, FLAG_ID) VALUES"
				+ " (10, 1, 'Damage scan', 1), (11, 1, 'Loss', NULL), (31, 1, 'Temporary pool garment', 3), (12, 2, 'Repair', 4)");
		ABSSettings.openSession(1, 1);
	}

	private static AutomaticFlagTable openTable(long type) throws Exception {
		AutomaticFlagTable[] table = new AutomaticFlagTable[1];
		SwingUtilities.invokeAndWait(() -> {
			// The type is set before populate runs.
			table[0] = new AutomaticFlagTable(new JABSPresentationObject());
			table[0].setAutomaticFlagType(type);
			table[0].populate();
		});
		return table[0];
	}

	/** Selects the table's first row and opens its 'Automatic flag' dialog. */
	private static JDialog openDialog(AutomaticFlagTable panel, JTable table) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			panel.openDataEntryDialog();
		});
		// Found by title, so the dialog must be titled exactly 'Automatic flag'.
		return waitFor(JDialog.class, d -> "Automatic flag".equals(d.getTitle()));
	}

	@Test
	void listsTheTypesRowsWithoutFlag31AndSavesAnEditedFlag() throws Exception {
		AutomaticFlagTable panel = openTable(1);
		JTable table = find(panel, JTable.class);
		// Only 10 and 11 of the three type-1 automatic flags, since the module row is absent here.
		assertEquals(2, table.getRowCount());
		assertEquals("Damage scan", table.getValueAt(0, 0));
		assertEquals("DMG", table.getValueAt(0, 1));
		// Automatic flag 11 has no flag, so its flag cell is null.
		assertNull(table.getValueAt(1, 1));

		JDialog dialog = openDialog(panel, table);
		FlagComboBox combo = find(dialog.getContentPane(), FlagComboBox.class);
		List<String> offered = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			offered.add(combo.getItemAt(i).getCode());
		}
		// The pool flag is raised by automatic flag 31 already; the repair flag is of type 2.
		assertEquals(List.of("DMG", "LOST"), offered);

		JButton save = find(dialog.getContentPane(), JButton.class, b -> "Save".equals(b.getText()));
		JButton next = find(dialog.getContentPane(), JButton.class, b -> "Next".equals(b.getText()));
		SwingUtilities.invokeAndWait(() -> {
			// ID 2 is the LOST flag.
			combo.setSelectedItemByID(2);
			save.doClick();
			next.doClick();
		});
		// Save wrote the change before Next moved on.
		assertEquals(2L, db.queryForObject("SELECT FLAG_ID FROM AUTOMATICFLAG WHERE AUTOMATICFLAG_ID = 10", Long.class));
		assertEquals("LOST", table.getValueAt(0, 1));
		// Next moved the selection from row 0 to row 1.
		assertEquals(1, table.getSelectedRow());
		// The row without flag shows no flag, and the freed damage flag is offered again.
		assertNull(combo.getSelectedItem());
		assertEquals("DMG", combo.getItemAt(0).getCode());
	}

	@Test
	void movingBetweenRowsOffersTheFlagsOfTheListsType() throws Exception {
		AutomaticFlagTable panel = openTable(2);
		JTable table = find(panel, JTable.class);
		JDialog dialog = openDialog(panel, table);
		FlagComboBox combo = find(dialog.getContentPane(), FlagComboBox.class);
		JButton first = find(dialog.getContentPane(), JButton.class, b -> "First".equals(b.getText()));
		SwingUtilities.invokeAndWait(first::doClick);
		// Only REP, the single flag of type 2.
		assertEquals(1, combo.getItemCount());
		assertEquals("REP", combo.getItemAt(0).getCode());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	void theTemporaryPoolGarmentModuleShowsFlag31() throws Exception {
		// The module row is removed in finally because this class's tests share the database, and
		// the other tests expect two rows.
		db.update("INSERT INTO MODULE (CODE) VALUES ('TEMPASSIGNPOOLGARMENTS')");
		try {
			assertEquals(3, find(openTable(1), JTable.class).getRowCount());
		} finally {
			db.update("DELETE FROM MODULE WHERE CODE = 'TEMPASSIGNPOOLGARMENTS'");
		}
	}
}
