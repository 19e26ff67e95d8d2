/*
 * A button whose reachability by Tab is switched by turning its focusability on or off.
 */
package obvatia.swing.button;

import javax.swing.JButton;

public class JABSButton extends JButton {
	public JABSButton(String text) {
		super(text);
	}

	public void setTABTraverseable(boolean traverseable) {
		setFocusable(traverseable);
	}
}
