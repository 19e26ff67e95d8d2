package obvatia.forms.garment;

import java.beans.PropertyChangeListener;
import java.sql.Date;
import java.util.List;

import javax.swing.JDialog;

import obvatia.swing.JABSDateField;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;

public abstract class TemporaryGenericRentStopForm extends JDialog implements PropertyChangeListener {
	protected JABSButton btnSave;
	protected transient ABSResourceBundle res;
	protected JABSDateField txtCurrentRentStop;
	protected JABSDateField txtNewRentStop;
	protected JABSDateField txtTillNewRentStop;

	protected void jbInit() {
		throw new UnsupportedOperationException("not yet");
	}

	protected void mapObjectToScreen() {
		throw new UnsupportedOperationException("not yet");
	}

	protected void centerDialog() {
		throw new UnsupportedOperationException("not yet");
	}

	protected boolean actionSave() {
		throw new UnsupportedOperationException("not yet");
	}

	protected boolean actionCancel() {
		throw new UnsupportedOperationException("not yet");
	}

	protected abstract List<Date> getCurrentRentStopDates();
}
