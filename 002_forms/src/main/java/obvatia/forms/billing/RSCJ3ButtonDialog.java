package obvatia.forms.billing;

import java.awt.Frame;

import javax.swing.JDialog;

import obvatia.bl.billing.Stop;

public class RSCJ3ButtonDialog extends JDialog {
	public RSCJ3ButtonDialog(Frame owner) {
		super(owner, true);
		throw new UnsupportedOperationException("not yet");
	}

	public void setStop(Stop stop) {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isSelected() {
		throw new UnsupportedOperationException("not yet");
	}

	public int getOption() {
		throw new UnsupportedOperationException("not yet");
	}
}
