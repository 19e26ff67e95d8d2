/*
 * Builds the client's main window as a single lazily created frame whose menus each run one screen
 * or job on the session that main opens first. Numbers the user types go through askNumber, which
 * shows its own message for bad input and returns null, so each action just stops on null. Server
 * calls that fail are passed to ExceptionHandler and end the action. Statement printing and
 * database updates run on their own threads and post every dialog or message back to the Swing
 * event thread with invokeLater. The public open and run methods take the values directly, so they
 * can be called without going through the input dialogs.
 */
package obvatia.forms;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Date;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.UpdateDBTool;
import obvatia.dto.invgen.CreditFlowDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.billing.CreditInvoiceAutomaticDialog;
import obvatia.forms.billing.PrintInvoiceReportNew;
import obvatia.forms.billing.PrintStatementReport;
import obvatia.forms.customer.rentbm1cpwmax.JGenericRentChangesPerWeekMaxInvPriceField;
import obvatia.forms.customer.rentbm1cpwmax.TemporaryPLPCRentStopForm;
import obvatia.forms.billing.RouteStatusControlTable;
import obvatia.forms.scan.AutomaticFlagTable;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.AppProperties;
import obvatia.util.ExceptionHandler;
import obvatia.util.JABSProgressBar;
import obvatia.util.JGenerationProgress;

/** The client's main window: one menu item per screen, on the session opened at the start. */
public class MainFrame extends JFrame {
	/**
	 * Set once by getInstance and never reset, so every later call returns the same frame.
	 */
	private static MainFrame instance;
	/**
	 * Indexes into the operations array of actionPrintStatements, which follow JOptionPane's
	 * option order; index 5, print and export, has no constant and falls to the default branch of
	 * runStatementOperation.
	 */
	private static final int STATEMENTS_PREVIEW = 0;
	private static final int STATEMENTS_PRINT = 1;
	private static final int STATEMENTS_TEST = 2;
	private static final int STATEMENTS_ATTACHED_INVOICES = 3;
	private static final int STATEMENTS_EXPORT = 4;
	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MainFrame_Res");

	/**
	 * Needs an open session, because it reads the current business unit and user ID for the status
	 * line at the bottom.
	 */
	private MainFrame() {
		setTitle(res.getString("title"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JMenuBar menuBar = new JMenuBar();
		JMenu mnuScan = new JMenu(res.getString("mnuScan"));
		mnuScan.add(menuItem("miAutomaticFlags", this::actionAutomaticFlags));
		menuBar.add(mnuScan);
		JMenu mnuCustomer = new JMenu(res.getString("mnuCustomer"));
		mnuCustomer.add(menuItem("miTemporaryPLPCRentStop", this::actionTemporaryPLPCRentStop));
		mnuCustomer.add(menuItem("miRentPrices", this::actionRentPrices));
		menuBar.add(mnuCustomer);
		JMenu mnuBilling = new JMenu(res.getString("mnuBilling"));
		mnuBilling.add(menuItem("miCreditInvoice", this::actionCreditInvoice));
		mnuBilling.add(menuItem("miPrintStatements", this::actionPrintStatements));
		menuBar.add(mnuBilling);
		JMenu mnuDelivery = new JMenu(res.getString("mnuDelivery"));
		mnuDelivery.add(menuItem("miRouteStatusControl", this::actionRouteStatusControl));
		menuBar.add(mnuDelivery);
		JMenu mnuDatabase = new JMenu(res.getString("mnuDatabase"));
		mnuDatabase.add(menuItem("miUpdateDatabase", this::actionUpdateDatabase));
		menuBar.add(mnuDatabase);
		setJMenuBar(menuBar);
		BusinessUnit bu = ABSSettings.getCurrentBusinessUnit();
		getContentPane().add(new JLabel(" " + bu.getPlant().getCode() + " " + bu.getPlant().getName() + " / "
				+ bu.getCode() + " / " + res.getString("lblUser") + " " + ProxyAppServer.getInstance().getCurrentSysUserID()),
				BorderLayout.SOUTH);
		setSize(1024, 700);
		setLocationRelativeTo(null);
	}

	/**
	 * Synchronized so that two first callers on different threads cannot each build a frame.
	 */
	public static synchronized MainFrame getInstance() {
		if (instance == null) {
			instance = new MainFrame();
		}
		return instance;
	}

	/**
	 * The key is both the resource key for the label and the component name, and the action runs
	 * on the event thread.
	 */
	private JMenuItem menuItem(String key, Runnable action) {
		JMenuItem item = new JMenuItem(res.getString(key));
		item.setName(key);
		item.addActionListener(e -> action.run());
		return item;
	}

	private void actionAutomaticFlags() {
		// Offers 1 as the default flag type; a cancel or a bad number gives null and opens
		// nothing.
		Long type = askNumber("msgFlagType", "1");
		if (type != null) {
			openAutomaticFlags(type);
		}
	}

	private void actionTemporaryPLPCRentStop() {
		Long plpcID = askNumber("msgProductListPerCustomer", null);
		if (plpcID == null) {
			return;
		}
		try {
			// The loaded object is not kept: the load only stops the form from opening when the
			// server reports an error for the ID.
			ProxyAppServer.getInstance().getCustomerMgr().genericLoad(plpcID, ProductListPerCustomer.class);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
			return;
		}
		TemporaryPLPCRentStopForm form = new TemporaryPLPCRentStopForm(plpcID);
		form.setVisible(true);
	}

	private void actionRentPrices() {
		Long plpcID = askNumber("msgProductListPerCustomer", null);
		if (plpcID == null) {
			return;
		}
		try {
			openRentPrices(plpcID);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
		}
	}

	/** Shows the rent price field of the product list per customer, with its customer, in a window of its own. */
	public JGenericRentChangesPerWeekMaxInvPriceField openRentPrices(long plpcID) throws ServerArchipelException {
		// Loaded before any window is built, so an unknown ID fails with nothing shown.
		ProductListPerCustomer plpc = (ProductListPerCustomer) ProxyAppServer.getInstance().getCustomerMgr()
				.genericLoad(plpcID, ProductListPerCustomer.class);
		// The dialog is not modal, so the method returns the field while the window is still open.
		JDialog dialog = new JDialog(this, res.getString("miRentPrices") + " " + plpcID, false);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(res.getString("lblCustomer") + " " + plpc.getCustomer().getNumber() + " "
				+ plpc.getCustomer().getName() + "   " + res.getString("lblRentPrice")));
		JGenericRentChangesPerWeekMaxInvPriceField field = new JGenericRentChangesPerWeekMaxInvPriceField();
		panel.add(field);
		dialog.getContentPane().add(panel);
		// The parent object is set before pack, so the dialog is sized with the field's content.
		field.setParentPO(plpc);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		return field;
	}

	/** Shows the automatic flags of the flag type in a window of their own. */
	public AutomaticFlagTable openAutomaticFlags(long flagType) {
		// Rows are loaded at once by populate, on the event thread, before the window is shown.
		AutomaticFlagTable table = new AutomaticFlagTable(new JABSPresentationObject());
		table.setAutomaticFlagType(flagType);
		table.populate();
		showWindow(res.getString("miAutomaticFlags") + " " + flagType, table, 760, 400);
		return table;
	}

	/** The route controls of today, in a window of their own. */
	private void actionRouteStatusControl() {
		// The date is taken when the menu item is chosen, so a window opened before midnight keeps
		// the previous day until the date field is changed.
		showWindow(res.getString("miRouteStatusControl"), new RouteStatusControlTable(Date.valueOf(LocalDate.now())), 800, 450);
	}

	private void actionPrintStatements() {
		String[] operations = { res.getString("opPreview"), res.getString("opPrint"), res.getString("opTestStatements"),
				res.getString("opAttachedInvoices"), res.getString("opExport"), res.getString("opPrintAndExport") };
		// Returns the index of the button chosen, which matches the STATEMENTS constants, or -1
		// when the dialog is closed, which the next check turns into no action.
		int operation = JOptionPane.showOptionDialog(this, res.getString("msgStatementOperation"),
				res.getString("miPrintStatements"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, operations,
				operations[operations.length - 1]);
		if (operation < 0) {
			return;
		}
		ArrayList<Long> statements = new ArrayList<Long>();
		// Test statements are found by the server from dates and ranges, so they need no numbers
		// and run with an empty list.
		if (operation != STATEMENTS_TEST) {
			String numbers = JOptionPane.showInputDialog(this, res.getString("msgStatementNumbers"));
			if (numbers == null || numbers.trim().isEmpty()) {
				return;
			}
			try {
				// Numbers may be separated by any mix of spaces, commas and semicolons; "12,
				// 15;18" gives 12, 15 and 18. One bad token cancels the whole list.
				for (String number : numbers.trim().split("[\\s,;]+")) {
					statements.add(Long.valueOf(number));
				}
			} catch (NumberFormatException e) {
				notANumber();
				return;
			}
		}
		runStatementOperation(statements, operation);
	}

	/**
	 * Runs the statement operation (0 preview, 1 print, 2 test statements, 3 attached invoices, 4 export, 5 print and
	 * export) in the background, with its messages in a progress window that stays open at the end; its last line says
	 * it is done when no error was shown meanwhile.
	 */
	public JGenerationProgress runStatementOperation(ArrayList<Long> statements, int operation) {
		// The progress window is shown before the thread starts, so the export operations can
		// write their messages into it.
		JGenerationProgress progress = new JGenerationProgress(res.getString("miPrintStatements"), true, false);
		progress.setSize(640, 320);
		progress.setLocationRelativeTo(this);
		progress.startProcess();
		progress.setVisible(true);
		new Thread(() -> {
			// The error count is saved first, so the done message is shown only when no error was
			// reported during this run.
			int errors = ExceptionHandler.getErrorCount();
			try {
				PrintStatementReport report = new PrintStatementReport(res.getString("miPrintStatements"),
						operation == STATEMENTS_PREVIEW ? PrintStatementReport.PREVIEW : PrintStatementReport.PRINT);
				int sortOn = ProxyAppServer.getInstance().getIntegerSettingValue("STATEMENTSORTING");
				Date today = Date.valueOf(LocalDate.now());
				switch (operation) {
				case STATEMENTS_PREVIEW:
				case STATEMENTS_PRINT:
					report.printStatements(statements, sortOn);
					break;
				case STATEMENTS_TEST:
					// Runs for today only, over the whole number range, for the current business
					// unit.
					report.printTestStatements(today, today, 0, Long.MAX_VALUE, 0, true, null, null, 0,
							ABSSettings.getCurrentBusinessUnit().getID());
					break;
				case STATEMENTS_ATTACHED_INVOICES:
					report.printAttachedInvoices(new ReportEngineNew(PrintInvoiceReportNew.directInvoiceRPT), statements);
					break;
				case STATEMENTS_EXPORT:
					report.exportStatementsAndAttachedInvoices(statements, sortOn, progress);
					break;
				default:
					report.printAndExportStatementsToPDF(statements, sortOn, null,
							ProxyAppServer.getInstance().getIntegerSettingValue("STATEMENTEMAILANDPRINT"), progress);
				}
			} finally {
				// Ends the progress in every case. When an exception leaves the try block, the
				// thread stops here and the done message is never shown.
				SwingUtilities.invokeLater(progress::endProcess);
			}
			if (ExceptionHandler.getErrorCount() == errors) {
				SwingUtilities.invokeLater(() -> progress.setMessage(res.getString("msgStatementsDone") + " "
						+ ABSFolders.getInstance().getPDFSpoolFolder()));
			}
		}, "PrintStatements").start();
		return progress;
	}

	private void actionCreditInvoice() {
		Long number = askNumber("msgInvoiceNumber", null);
		if (number == null) {
			return;
		}
		CreditFlowDTO dto;
		try {
			// A null result means the dialog returned nothing, and then nothing more is shown.
			dto = openCreditInvoice(number);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
			return;
		}
		if (dto != null) {
			JOptionPane.showMessageDialog(this, describeCreditFlow(dto), res.getString("miCreditInvoice"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Asks how the invoice is to be credited, with the invoice's remarks; consolidated when it has a parent, open cash
	 * application when nothing is left to pay on it, the negative manual flow for a manual invoice below zero.
	 */
	public CreditFlowDTO openCreditInvoice(long invoiceNumber) throws ServerArchipelException {
		InvoiceHeader ih = ProxyAppServer.getInstance().getBillingMgr().getInvoiceHeaderToCredit(invoiceNumber);
		// Null remarks become empty strings before they reach the dialog.
		return CreditInvoiceAutomaticDialog.getInvoiceComment(this, nvl(ih.getInvoiceRemark()), nvl(ih.getInternalRemark()),
				ih.getParentInvoiceHeaderID() > 0, ih, ih.getPayThisAmount() == 0, ih.isManualInvoice() && ih.getTotalAmount() < 0);
	}

	/**
	 * Builds one line per choice. The label of the apply line depends on whether the flow is an
	 * open cash application, while its yes or no value comes from the same getter in both cases.
	 */
	private String describeCreditFlow(CreditFlowDTO dto) {
		if (dto.isCancelAction()) {
			return res.getString("msgCreditCancelled");
		}
		return res.getString("msgChosenCreditFlow") + "\n" + res.getString("lblAssignToRoute") + " " + yesNo(dto.isAssignToRoute()) + "\n" + res.getString("lblHouseRouteOnly")
				+ " " + yesNo(dto.isHouseRouteOnly()) + "\n" + res.getString("lblRouteControl") + " "
				+ (dto.getRouteControl() == null ? "-" : dto.getRouteControl()) + "\n" + res.getString("lblSettleNow") + " "
				+ yesNo(dto.isSettleNow()) + "\n" + res.getString(dto.isOpenCashApplication() ? "lblOpenCashApplication"
						: "lblApplyCredit") + " " + yesNo(dto.isApplyOrOpenCashApplicationSelected()) + "\n"
				+ res.getString("lblCreditRemark") + " " + dto.getCreditRemark() + "\n" + res.getString("lblInternalRemark")
				+ " " + dto.getInternalRemark();
	}

	private void actionUpdateDatabase() {
		// Starts in the working directory and allows only folders, since the tool reads every
		// script in the folder.
		JFileChooser chooser = new JFileChooser(new File("."));
		chooser.setDialogTitle(res.getString("msgScriptsFolder"));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		JABSProgressBar progressBar = new JABSProgressBar();
		progressBar.setTitle(res.getString("miUpdateDatabase"));
		progressBar.setModal(true);
		progressBar.setLocationRelativeTo(this);
		// The worker starts only once the modal bar is open, because setVisible(true) blocks this
		// thread until the bar is closed, and the bar must be showing before the tool can update
		// and close it.
		progressBar.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				new Thread(() -> updateDatabase(chooser.getSelectedFile(), progressBar), "UpdateDatabase").start();
			}
		});
		progressBar.setVisible(true);
	}

	/**
	 * Runs the folder's conversion scripts, then its other scripts by name, marked to be run first, with the database
	 * user of the settings; the tool closes the progress bar.
	 */
	private void updateDatabase(File folder, JABSProgressBar progressBar) {
		UpdateDBTool tool;
		List<File> scripts;
		try {
			// Everything up to the script list is in one try block. Any failure there, such as a
			// folder that cannot be listed, closes the bar on the event thread and reports the
			// error without running any script.
			tool = new UpdateDBTool(AppProperties.get("db.user"), AppProperties.get("db.password"), folder,
					AppProperties.get("dbupdate.type"));
			scripts = tool.getConversionScriptsToRun();
			// Takes the .sql files that are not conversion scripts, sorted by path, and records
			// them in the database before any script runs.
			List<File> updateScripts = Arrays.stream(folder.listFiles((dir, name) -> name.endsWith(".sql")))
					.filter(f -> !scripts.contains(f)).sorted().collect(Collectors.toList());
			tool.insertUpdateScriptsToBeRun(updateScripts);
			// Conversion scripts come first in the run order, followed by the other scripts.
			scripts.addAll(updateScripts);
		} catch (Exception e) {
			SwingUtilities.invokeLater(progressBar::dispose);
			ExceptionHandler.handle(e);
			return;
		}
		String message;
		try {
			tool.executeScripts(scripts, progressBar, true);
			message = res.getString("msgDatabaseUpdated");
		} catch (ServerArchipelException e) {
			// On failure the message names the script that failed, its error code and its log, all
			// read from the tool after it stops.
			message = MessageFormat.format(res.getString("msgScriptFailed"), tool.getCurrentScriptName(),
					String.valueOf(tool.getCurrentErrorCode()), tool.getCurrentLogName());
		}
		// Copied into a final local so that the lambda below can capture it.
		String text = message;
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, text, res.getString("miUpdateDatabase"),
				JOptionPane.INFORMATION_MESSAGE));
	}

	/** The number entered for the message; null when the user cancels or, told so, enters no number. */
	private Long askNumber(String key, String initial) {
		String text = JOptionPane.showInputDialog(this, res.getString(key), initial);
		if (text == null) {
			return null;
		}
		try {
			// Leading and trailing blanks are ignored. An empty entry fails to parse and shows the
			// not a number message.
			return Long.valueOf(text.trim());
		} catch (NumberFormatException e) {
			notANumber();
			return null;
		}
	}

	private void notANumber() {
		JOptionPane.showMessageDialog(this, res.getString("msgNotANumber"), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
	}

	private void showWindow(String title, Component content, int width, int height) {
		JDialog dialog = new JDialog(this, title, false);
		dialog.getContentPane().add(content);
		dialog.setSize(width, height);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	private String yesNo(boolean value) {
		return res.getString(value ? "Yes" : "No");
	}

	/**
	 * Turns null into an empty string and leaves any other text as it is.
	 */
	private static String nvl(String text) {
		return text == null ? "" : text;
	}

	public static void main(String[] args) {
		try {
			// The session has to be open before getInstance, because the frame's constructor reads
			// the session. A failure here ends the process with exit code 1 and no window.
			ABSSettings.openSession(Long.parseLong(AppProperties.get("session.plant")),
					Long.parseLong(AppProperties.get("session.user")));
		} catch (Exception e) {
			System.err.println("ERROR: cannot open the session: " + e.getMessage());
			System.exit(1);
		}
		// The frame is built and shown on the event thread.
		SwingUtilities.invokeLater(() -> getInstance().setVisible(true));
	}
}
