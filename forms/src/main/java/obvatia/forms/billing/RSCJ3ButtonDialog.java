/*
 * A modal three-button dialog that the caller fills with setStop and then shows. It is meant to be
 * reused for one stop after another. Pressing a button records the option, asks the billing
 * manager to cancel or delete the stop for options 1 and 2, and hides the dialog, which returns
 * control to the caller. After that the caller reads getOption and isSelected.
 */
package obvatia.forms.billing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

/**
 * Asks what to do with a bring stop without delivery: keep it (option 0), cancel it (1) or delete it (2). The stop
 * shown is handled here; with "apply to all" checked the option is meant for the stops not yet shown.
 */
public class RSCJ3ButtonDialog extends JDialog {
	private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");
	private final JLabel lblMessage = new JLabel();
	private final JCheckBox chkApplyToAll = new JCheckBox();
	private transient Stop stop;
	/**
	 * Kept from the last button pressed and starts at 0, so a dialog that is reused reports its
	 * last choice until a new one is made.
	 */
	private int option;

	public RSCJ3ButtonDialog(Frame owner) {
		super(owner, true);
		setTitle(res.getString("Question"));
		chkApplyToAll.setText(res.getString("chkApplyToAll"));
		chkApplyToAll.setName("chkApplyToAll");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("btnKeepStop", 0));
		buttons.add(button("btnCancelStop", 1));
		buttons.add(button("btnDeleteStop", 2));
		JPanel south = new JPanel(new BorderLayout());
		south.add(chkApplyToAll, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);
		getContentPane().add(lblMessage, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// The window's close box does nothing, so the dialog can only be left through one of the
		// three buttons.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	private JButton button(String key, int value) {
		JButton button = new JButton(res.getString(key));
		button.setName(key);
		button.addActionListener(e -> choose(value));
		return button;
	}

	/**
	 * Option 1 calls the server with the cancel flag true, option 2 with false, and option 0 makes
	 * no call. A server error is reported, but the option stays recorded and the dialog still
	 * closes.
	 */
	private void choose(int value) {
		option = value;
		if (value != 0) {
			ArrayList<Stop> stops = new ArrayList<>();
			stops.add(stop);
			try {
				ProxyAppServer.getInstance().getBillingMgr().cancelOrDeleteStop(stops, value == 1);
			} catch (ServerArchipelException e) {
				ExceptionHandler.handle(e);
			}
		}
		setVisible(false);
	}

	/**
	 * Has to be called before the dialog is shown, because choose sends this stop to the server.
	 */
	public void setStop(Stop stop) {
		this.stop = stop;
		lblMessage.setText("  " + stop.getMessage());
		setLocationRelativeTo(getOwner());
	}

	public boolean isSelected() {
		return chkApplyToAll.isSelected();
	}

	public int getOption() {
		return option;
	}
}
