/*
 * Shows an automatic flag's description read-only and lets the user choose which flag it raises.
 * mapObjectToScreen keeps the object and selects its flag in the combo, and actionSave writes the
 * chosen flag back and updates the object through the scan manager. The panel is marked changed
 * whenever the combo fires an action.
 */
package obvatia.forms.scan;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.Flag;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;

/** An automatic flag on screen: its description and the flag it raises. */
public class JAutomaticFlag extends JABSPresentationObject {
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("AutomaticFlags_Res");
	/**
	 * Left package-private, so code in the same package can reach the combo directly.
	 */
	FlagComboBox cmbFlag = new FlagComboBox();
	private final JTextField txtDescription = new JTextField(30);
	private AutomaticFlag automaticFlag;

	public JAutomaticFlag() {
		super.setLayout(new GridBagLayout());
		txtDescription.setEditable(false);
		txtDescription.setMinimumSize(txtDescription.getPreferredSize());
		cmbFlag.setMinimumSize(ABSGridBagPanel.MEDIUM_FIELD);
		cmbFlag.setName("cmbFlag");
		cmbFlag.addActionListener(e -> setSomethingChanged(true));
		addRow(0, res.getString("colDescription"), txtDescription);
		addRow(1, res.getString("colFlag"), cmbFlag);
	}

	/**
	 * gridx stays RELATIVE, so the label and then the field fill the next cells of the row.
	 * GridBagLayout copies the constraints on add, which is why fill can be changed after the
	 * label is added without stretching the label.
	 */
	private void addRow(int row, String label, Component field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		add(new JLabel(label), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		add(field, c);
	}

	@Override
	public void mapObjectToScreen(Object object) {
		automaticFlag = (AutomaticFlag) object;
		txtDescription.setText(automaticFlag.getDescription());
		// An automatic flag without a flag passes -1, which selects nothing unless some item has
		// that ID.
		cmbFlag.setSelectedItemByID(automaticFlag.getFlag() == null ? -1 : automaticFlag.getFlag().getID());
	}

	@Override
	public boolean actionSave() throws Exception {
		// Stores null when no item is selected. Server failures propagate as exceptions, and on
		// success the method always returns true.
		automaticFlag.setFlag((Flag) cmbFlag.getSelectedItem());
		ProxyAppServer.getInstance().getScanMgr().genericUpdate(automaticFlag);
		return true;
	}
}
