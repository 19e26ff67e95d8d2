/*
 * Drives the credit-invoice dialog that MainFrame.openCreditInvoice shows, checking what it
 * preselects and the CreditFlowDTO it returns. openCreditInvoice runs on the opener thread, and
 * its future is read only after OK or Cancel is clicked. The test thread meanwhile finds the
 * dialog with waitFor and reads or clicks its components on the event thread through edt. One test
 * switches to house route only and saves, and the other enters a past date and cancels.
 */
package obvatia.forms.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import obvatia.dto.invgen.CreditFlowDTO;
import obvatia.forms.MainFrame;
import obvatia.forms.SwingTestSupport;
import obvatia.forms.delivery.RouteComboBox;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSTextArea;
import obvatia.swing.button.JABSCancelButton;
import obvatia.swing.button.JABSSaveAndExitButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs under a display (xvfb-run). */
class CreditInvoiceAutomaticDialogTest extends SwingTestSupport {
	/**
	 * A single thread, so each opened dialog runs its call alone; shutdownNow after all tests ends
	 * it.
	 */
	static final ExecutorService opener = Executors.newSingleThreadExecutor();

	@BeforeAll
	static void start() throws Exception {
		start("creditinvoice");
		db.update("INSERT INTO CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, PLANT_ID) VALUES (10, 4711, 'Hotel', 1)");
		db.update("INSERT INTO ROUTE (ROUTE_ID, ROUTENUMBER, SPAREROUTE) VALUES (1, 11, 'N'), (2, 99, 'Y'), (3, 12, 'N')");
		// Customer 10 stops on control 1 (route 11, tomorrow), control 2 (spare route 99, in three
		// days) and control 4 (route 11, yesterday). Control 3 holds customer 11.
		db.update("INSERT INTO ROUTESTOP (ROUTECONTROL_ID, CUSTOMER_ID) VALUES (1, 10), (2, 10), (3, 11), (4, 10)");
		db.update("INSERT INTO ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, PLANT_ID, DRIVINGDATE) VALUES"
				+ " (1, 1, 1, CURRENT_DATE + 1), (2, 2, 1, CURRENT_DATE + 3), (3, 3, 1, CURRENT_DATE), (4, 1, 1, CURRENT_DATE - 1)");
		// Invoice 5002 has parent id 7 and a 300-character remark, which the second test expects
		// cut to 297. The 'Checked' internal remark of 5001 should reach the first test's DTO.
		db.update("INSERT INTO INVOICEHEADER (INVOICENUMBER, CUSTOMER_ID, DEBTOR_ID, PARENTINVOICEHEADER_ID, TOTALAMOUNT,"
				+ " PAYTHISAMOUNT, INVOICEREMARK, INTERNALREMARK) VALUES (5001, 10, 10, 0, 80, 80, 'Invoice', 'Checked'),"
				+ " (5002, 10, 10, 7, 50, 0, ?, 'Internal')", "x".repeat(300));
		db.update("INSERT INTO SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE, USEDASDEFAULT) VALUES ('CREDITFLOWROUTEASSIGN', 1, '1', 'Y')");
		ABSSettings.openSession(1, 1);
	}

	@AfterAll
	static void stopOpener() {
		opener.shutdownNow();
	}

	@Test
	void houseRouteOnlyTakesTheSpareRouteToSettle() throws Exception {
		// Submitted rather than called, so the test thread stays free to drive the dialog while
		// this call waits on it.
		Future<CreditFlowDTO> result = opener.submit(() -> MainFrame.getInstance().openCreditInvoice(5001));
		CreditInvoiceAutomaticDialog dlg = waitFor(CreditInvoiceAutomaticDialog.class, d -> true);
		JABSDateField date = find(dlg, JABSDateField.class, named("dfDate"));
		RouteComboBox routes = find(dlg, RouteComboBox.class, named("cmbRoute"));
		AbstractButton settle = find(dlg, AbstractButton.class, named("cbImmediatelySettle"));
		// The starting state: assign to route is ticked, the date is tomorrow, only route 11 on
		// that date is offered, and settle is disabled.
		assertTrue(edt(() -> find(dlg, AbstractButton.class, named("cbAssignToRoute")).isSelected()));
		assertEquals(LocalDate.now().plusDays(1), edt(() -> date.getSQLDate().toLocalDate()));
		assertEquals("[11 " + LocalDate.now().plusDays(1) + "]", edt(() -> items(routes)));
		assertFalse(edt(settle::isEnabled));

		edt(() -> {
			// Ticking house route only should move the date and the route list to spare route 99
			// in three days, and enable and tick settle.
			find(dlg, AbstractButton.class, named("cbHouseRouteOnly")).doClick();
			return null;
		});
		assertEquals(LocalDate.now().plusDays(3), edt(() -> date.getSQLDate().toLocalDate()));
		assertEquals("[99 " + LocalDate.now().plusDays(3) + "]", edt(() -> items(routes)));
		assertTrue(edt(() -> settle.isEnabled() && settle.isSelected()));
		edt(() -> {
			find(dlg, JABSTextArea.class, named("txtComment")).setText("Torn sheets");
			return null;
		});
		click(dlg, JABSSaveAndExitButton.class);

		// Fails after 10 seconds if OK did not close the dialog and let openCreditInvoice return.
		CreditFlowDTO dto = result.get(10, TimeUnit.SECONDS);
		assertFalse(dto.isCancelAction());
		assertTrue(dto.isAssignToRoute() && dto.isHouseRouteOnly() && dto.isSettleNow());
		// Route control 2 is the spare route's run in three days.
		assertEquals(2, dto.getRouteControl().getID());
		assertTrue(dto.isApplyOrOpenCashApplicationSelected());
		assertEquals("Torn sheets", dto.getCreditRemark());
		assertEquals("Checked", dto.getInternalRemark());
	}

	@Test
	void pastDateWarnsAndCancelCutsTheRemarkOfAConsolidatedInvoice() throws Exception {
		Future<CreditFlowDTO> result = opener.submit(() -> MainFrame.getInstance().openCreditInvoice(5002));
		CreditInvoiceAutomaticDialog dlg = waitFor(CreditInvoiceAutomaticDialog.class, d -> true);
		JABSDateField date = find(dlg, JABSDateField.class, named("dfDate"));
		// messageAfter queues the edit on the event thread, because the warning is modal and would
		// block there. It then closes the warning and returns its text.
		assertEquals("The date lies in the past.", messageAfter(() -> {
			date.setText(LocalDate.now().minusDays(1).toString());
			// Calls the field's focusLost handler directly, with no event, so the date is checked
			// without moving focus.
			date.focusLost(null);
		}));
		// After the past date, OK stays disabled and no route is offered.
		assertFalse(edt(() -> find(dlg, JABSSaveAndExitButton.class).isEnabled()));
		assertEquals("[]", edt(() -> items(find(dlg, RouteComboBox.class, named("cmbRoute")))));
		click(dlg, JABSCancelButton.class);

		CreditFlowDTO dto = result.get(10, TimeUnit.SECONDS);
		assertTrue(dto.isCancelAction());
		// Even on cancel, the DTO carries the remark of 5002 cut from 300 to 297 characters.
		assertEquals("x".repeat(297), dto.getCreditRemark());
		assertFalse(dto.isApplyOrOpenCashApplicationSelected());
	}

	/**
	 * Running a FutureTask through invokeAndWait hands the call's value back to the test thread,
	 * and task.get rethrows any failure wrapped in an ExecutionException.
	 */
	private static <T> T edt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/**
	 * The expected text relies on List.toString and each route item's own toString, for example
	 * "[11 <date>]".
	 */
	private static String items(RouteComboBox box) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < box.getItemCount(); i++) {
			items.add(box.getItemAt(i));
		}
		return items.toString();
	}

	/**
	 * Clicks the first button of that type found depth-first, on the event thread.
	 */
	private static void click(Container root, Class<? extends AbstractButton> type) throws Exception {
		edt(() -> {
			find(root, type).doClick();
			return null;
		});
	}
}
