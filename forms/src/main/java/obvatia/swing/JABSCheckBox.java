/*
 * A check box showing the given text; it adds nothing to JCheckBox.
 */
package obvatia.swing;

import javax.swing.JCheckBox;

public class JABSCheckBox extends JCheckBox {
	public JABSCheckBox(String text) {
		super(text);
	}
}
