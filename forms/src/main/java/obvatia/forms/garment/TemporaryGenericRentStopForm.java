package obvatia.forms.garment;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSDateField;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;

/**
 * Shows the current temporary rent stop and takes a new start and end date. Subclasses give the stored dates
 * and store what actionSave accepts; jbInit and mapObjectToScreen are left to the subclass's constructor.
 */
public abstract class TemporaryGenericRentStopForm extends JDialog implements PropertyChangeListener {
	protected JABSButton btnSave;
	protected JABSButton btnCancel;
	protected transient ABSResourceBundle res = ABSResourceBundle.getBundle("TemporaryGenericRentStopForm_Res");
	protected JABSDateField txtCurrentRentStop;
	protected JABSDateField txtNewRentStop;
	protected JABSDateField txtTillNewRentStop;

	protected TemporaryGenericRentStopForm() {
		super((Frame) null, true);
	}

	protected void jbInit() {
		setTitle(res.getString("title"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		txtCurrentRentStop = dateField("txtCurrentRentStop");
		txtNewRentStop = dateField("txtNewRentStop");
		txtTillNewRentStop = dateField("txtTillNewRentStop");
		ABSGridBagPanel fields = new ABSGridBagPanel();
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		fields.addFilledComponent(new JLabel(res.getString("lblCurrentRentStop")), 0, 0);
		fields.addFilledComponent(txtCurrentRentStop, 0, 1);
		fields.addFilledComponent(new JLabel(res.getString("lblNewRentStop")), 1, 0);
		fields.addFilledComponent(txtNewRentStop, 1, 1);
		fields.addFilledComponent(new JLabel(res.getString("lblTillNewRentStop")), 1, 2);
		fields.addFilledComponent(txtTillNewRentStop, 1, 3);
		btnSave = new JABSButton(res.getString("btnSave"));
		btnSave.setName("btnSave");
		btnSave.addActionListener(e -> actionSave());
		btnCancel = new JABSButton(res.getString("btnCancel"));
		btnCancel.setName("btnCancel");
		btnCancel.addActionListener(e -> actionCancel());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnSave);
		buttons.add(btnCancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnSave);
	}

	private static JABSDateField dateField(String name) {
		JABSDateField field = new JABSDateField();
		field.setName(name);
		field.setToolTipText("yyyy-mm-dd");
		return field;
	}

	/** The current rent stop shows in the current field, and as the new dates to change. */
	protected void mapObjectToScreen() {
		List<Date> dates = getCurrentRentStopDates();
		Date start = dates.isEmpty() ? null : dates.get(0);
		txtCurrentRentStop.setDate(start);
		txtNewRentStop.setDate(start);
		txtTillNewRentStop.setDate(dates.isEmpty() ? null : dates.get(1));
	}

	protected void centerDialog() {
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Accepts the typed dates: an end needs a start not after it, and clearing the new start while the current
	 * one stays is refused (clearing both removes the rent stop).
	 */
	protected boolean actionSave() {
		txtCurrentRentStop.focusLost(null);
		txtNewRentStop.focusLost(null);
		txtTillNewRentStop.focusLost(null);
		Date start = txtNewRentStop.getSQLDate();
		Date end = txtTillNewRentStop.getSQLDate();
		String messageKey = null;
		if (start == null && end != null) {
			messageKey = "msgStartRentStopMissing";
		} else if (start != null && end != null && end.before(start)) {
			messageKey = "msgEndBeforeStartRentStop";
		} else if (start == null && txtCurrentRentStop.isFilled()) {
			messageKey = "msgClearCurrentRentStop";
		}
		if (messageKey != null) {
			JOptionPane.showMessageDialog(this, res.getString(messageKey), res.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	protected boolean actionCancel() {
		dispose();
		return true;
	}

	protected abstract List<Date> getCurrentRentStopDates();
}
