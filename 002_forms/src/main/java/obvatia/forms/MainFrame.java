package obvatia.forms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.Date;
import java.time.LocalDate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.customer.rentbm1cpwmax.JGenericRentChangesPerWeekMaxInvPriceField;
import obvatia.forms.customer.rentbm1cpwmax.TemporaryPLPCRentStopForm;
import obvatia.forms.billing.RouteStatusControlTable;
import obvatia.forms.scan.AutomaticFlagTable;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.AppProperties;
import obvatia.util.ExceptionHandler;

/** The client's main window: one menu item per screen, on the session opened at the start. */
public class MainFrame extends JFrame {
	private static MainFrame instance;
	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("MainFrame_Res");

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
		JMenu mnuDelivery = new JMenu(res.getString("mnuDelivery"));
		mnuDelivery.add(menuItem("miRouteStatusControl", this::actionRouteStatusControl));
		menuBar.add(mnuDelivery);
		setJMenuBar(menuBar);
		BusinessUnit bu = ABSSettings.getCurrentBusinessUnit();
		getContentPane().add(new JLabel(" " + bu.getPlant().getCode() + " " + bu.getPlant().getName() + " / "
				+ bu.getCode() + " / " + res.getString("lblUser") + " " + ProxyAppServer.getInstance().getCurrentSysUserID()),
				BorderLayout.SOUTH);
		setSize(1024, 700);
		setLocationRelativeTo(null);
	}

	public static synchronized MainFrame getInstance() {
		if (instance == null) {
			instance = new MainFrame();
		}
		return instance;
	}

	private JMenuItem menuItem(String key, Runnable action) {
		JMenuItem item = new JMenuItem(res.getString(key));
		item.setName(key);
		item.addActionListener(e -> action.run());
		return item;
	}

	private void actionAutomaticFlags() {
		String type = JOptionPane.showInputDialog(this, res.getString("msgFlagType"), "1");
		if (type == null) {
			return;
		}
		try {
			openAutomaticFlags(Long.parseLong(type.trim()));
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, res.getString("msgNotANumber"), res.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void actionTemporaryPLPCRentStop() {
		String plpc = JOptionPane.showInputDialog(this, res.getString("msgProductListPerCustomer"));
		if (plpc == null) {
			return;
		}
		try {
			TemporaryPLPCRentStopForm form = new TemporaryPLPCRentStopForm(Long.parseLong(plpc.trim()));
			form.setVisible(true);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, res.getString("msgNotANumber"), res.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void actionRentPrices() {
		String plpc = JOptionPane.showInputDialog(this, res.getString("msgProductListPerCustomer"));
		if (plpc == null) {
			return;
		}
		try {
			openRentPrices(Long.parseLong(plpc.trim()));
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, res.getString("msgNotANumber"), res.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
		}
	}

	/** Shows the rent price field of the product list per customer, with its customer, in a window of its own. */
	public JGenericRentChangesPerWeekMaxInvPriceField openRentPrices(long plpcID) throws ServerArchipelException {
		ProductListPerCustomer plpc = (ProductListPerCustomer) ProxyAppServer.getInstance().getCustomerMgr()
				.genericLoad(plpcID, ProductListPerCustomer.class);
		JDialog dialog = new JDialog(this, res.getString("miRentPrices") + " " + plpcID, false);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(res.getString("lblCustomer") + " " + plpc.getCustomer().getNumber() + " "
				+ plpc.getCustomer().getName() + "   " + res.getString("lblRentPrice")));
		JGenericRentChangesPerWeekMaxInvPriceField field = new JGenericRentChangesPerWeekMaxInvPriceField();
		panel.add(field);
		dialog.getContentPane().add(panel);
		field.setParentPO(plpc);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		return field;
	}

	/** Shows the automatic flags of the flag type in a window of their own. */
	public AutomaticFlagTable openAutomaticFlags(long flagType) {
		AutomaticFlagTable table = new AutomaticFlagTable(new JABSPresentationObject());
		table.setAutomaticFlagType(flagType);
		table.populate();
		JDialog dialog = new JDialog(this, res.getString("miAutomaticFlags") + " " + flagType, false);
		dialog.getContentPane().add(table);
		dialog.setSize(760, 400);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		return table;
	}

	/** The route controls of today, in a window of their own. */
	private void actionRouteStatusControl() {
		JDialog dialog = new JDialog(this, res.getString("miRouteStatusControl"), false);
		dialog.getContentPane().add(new RouteStatusControlTable(Date.valueOf(LocalDate.now())));
		dialog.setSize(800, 450);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	public static void main(String[] args) {
		try {
			ABSSettings.openSession(Long.parseLong(AppProperties.get("session.plant")),
					Long.parseLong(AppProperties.get("session.user")));
		} catch (Exception e) {
			System.err.println("ERROR: cannot open the session: " + e.getMessage());
			System.exit(1);
		}
		SwingUtilities.invokeLater(() -> getInstance().setVisible(true));
	}
}
