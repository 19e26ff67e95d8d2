/*
 * Lists route controls in a table that reloads whenever the date, the plant choice or the serviced
 * plant changes, and also once when the panel is built. populate decides from these inputs whether
 * to ask the delivery manager at all, and passes the serviced plant as -1 when the current plant's
 * own routes are wanted. The route list button hands the selected rows to RSCActionRouteList and
 * then reloads the table. The list of serviced plants is loaded once, in the constructor.
 */
package obvatia.forms.billing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSDateField;
import obvatia.swing.table.ABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * The route controls of the session's plant for a driving date, or those of a serviced plant that it services, with
 * the route list action on the selected routes.
 */
public class RouteStatusControlTable extends JPanel {
	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");
	private final JABSDateField txtDrivingDate = new JABSDateField();
	private final JRadioButton rbCurrentPlant = new JRadioButton();
	private final JRadioButton rbServicedPlant = new JRadioButton();
	private final JComboBox<Plant> cmbServicedPlant = new JComboBox<>();
	private final RouteControlTableModel tableModel = new RouteControlTableModel();
	private final JTable table = new JTable(tableModel);
	private final JButton btnRouteList = new JButton();

	public RouteStatusControlTable(Date drivingDate) {
		super(new BorderLayout());
		rbCurrentPlant.setText(res.getString("lblCurrentPlant"));
		rbServicedPlant.setText(res.getString("lblServicedPlant"));
		btnRouteList.setText(res.getString("btnRouteList"));
		btnRouteList.setName("btnRouteList");
		ButtonGroup group = new ButtonGroup();
		group.add(rbCurrentPlant);
		group.add(rbServicedPlant);
		rbCurrentPlant.setSelected(true);
		cmbServicedPlant.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				Plant p = (Plant) value;
				return super.getListCellRendererComponent(list, p == null ? "" : p.getCode() + " " + p.getName(), index, selected, focus);
			}
		});
		try {
			for (Plant plant : ProxyAppServer.getInstance().getDeliveryMgr().getServicedPlants(ABSSettings.getCurrentBusinessUnit().getPlant().getID())) {
				cmbServicedPlant.addItem(plant);
			}
		} catch (ServerArchipelException e) {
			ExceptionHandler.handle(e);
		}
		// The serviced plant option stays disabled when the server lists no serviced plants, or
		// when loading them failed.
		rbServicedPlant.setEnabled(cmbServicedPlant.getItemCount() > 0);
		cmbServicedPlant.setEnabled(false);
		txtDrivingDate.setDate(drivingDate);

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(res.getString("lblDrivingDate")));
		top.add(txtDrivingDate);
		top.add(rbCurrentPlant);
		top.add(rbServicedPlant);
		top.add(cmbServicedPlant);
		add(top, BorderLayout.NORTH);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnRouteList);
		add(buttons, BorderLayout.SOUTH);

		// Each listener reloads the table, and so does the final call below, which fills it for
		// the first time.
		txtDrivingDate.addDateChangeListener(e -> populate());
		rbCurrentPlant.addActionListener(e -> populate());
		rbServicedPlant.addActionListener(e -> populate());
		cmbServicedPlant.addActionListener(e -> populate());
		btnRouteList.addActionListener(e -> actionRouteList());
		populate();
	}

	/**
	 * The combo box follows the radio buttons. The table is emptied rather than left unchanged
	 * when the date is empty, when the serviced plant mode has no plant chosen, or when the server
	 * call fails.
	 */
	public void populate() {
		cmbServicedPlant.setEnabled(rbServicedPlant.isSelected());
		List<RouteControl> rows = new ArrayList<>();
		if (txtDrivingDate.getSQLDate() != null && (isShowRoutesCreatedForCurrentPlant() || getSelectedServicedPlantID() > 0)) {
			try {
				rows = ProxyAppServer.getInstance().getDeliveryMgr().getRouteControlsForRouteStatus(
						ABSSettings.getCurrentBusinessUnit().getPlant().getID(), getSelectedServicedPlantID(), txtDrivingDate.getSQLDate());
			} catch (ServerArchipelException e) {
				ExceptionHandler.handle(e);
			}
		}
		tableModel.setData(rows);
	}

	private void actionRouteList() {
		ArrayList<RouteControl> selected = getSelectedRoutes();
		if (selected.isEmpty()) {
			return;
		}
		RSCActionRouteList action = new RSCActionRouteList(this);
		// A route of a combined route prints the complete route under its main route control.
		long mainRouteControlID = selected.get(0).getMainRouteControlID();
		if (mainRouteControlID > 0 && ProxyAppServer.getInstance().hasModule(ABSModules.COMBINEDROUTELOGISTICS)) {
			action.actionRouteList(mainRouteControlID);
		} else {
			action.actionRouteList();
		}
		// Reloads afterwards so that the table shows the route list status as it is after
		// printing.
		populate();
	}

	public boolean isShowRoutesCreatedForCurrentPlant() {
		return rbCurrentPlant.isSelected();
	}

	/**
	 * View rows are converted to model rows, so the right objects are returned even if the view is
	 * sorted. Nothing selected gives an empty list.
	 */
	public ArrayList<RouteControl> getSelectedRoutes() {
		ArrayList<RouteControl> selected = new ArrayList<>();
		for (int row : table.getSelectedRows()) {
			selected.add((RouteControl) tableModel.getObjectAt(table.convertRowIndexToModel(row)));
		}
		return selected;
	}

	/** The serviced plant chosen, -1 when the routes of the current plant are shown. */
	public long getSelectedServicedPlantID() {
		Plant plant = (Plant) cmbServicedPlant.getSelectedItem();
		// With the current plant chosen the result is -1 whatever the combo box shows; with a
		// serviced plant whose ID is 7 chosen, it is 7.
		return isShowRoutesCreatedForCurrentPlant() || plant == null ? -1 : plant.getID();
	}

	/**
	 * Walks up from the panel's window through its owners to the first Frame, and returns null
	 * when there is none.
	 */
	public Frame getParentFrame() {
		Window window = SwingUtilities.getWindowAncestor(this);
		while (window != null && !(window instanceof Frame)) {
			window = window.getOwner();
		}
		return (Frame) window;
	}

	private class RouteControlTableModel extends ABSTableModel {
		private final String[] columns = { "colRoute", "colPlant", "colDrivingDate", "colOptimizingStatus", "colRouteListPrinted" };

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return res.getString(columns[column]);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Only the route list printed column is Boolean, so a JTable shows it as a check box.
			return column == 4 ? Boolean.class : Object.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			RouteControl rc = (RouteControl) getObjectAt(row);
			switch (column) {
			case 0:
				return rc.getRoute().getRouteNumber();
			case 1:
				return rc.getPlant().getCode();
			case 2:
				return rc.getDrivingDate();
			case 3:
				return rc.getOptimizingStatus();
			default:
				// Any column index from 4 up falls to this branch, which shows whether the route
				// list was printed.
				return rc.isRouteListPrinted();
			}
		}
	}
}
