/*
 * An OK button, captioned only when showText is true, whose tooltip names F10.
 */
package obvatia.swing.button;

public class JABSSaveAndExitButton extends JABSButton {
	public JABSSaveAndExitButton(boolean showText) {
		super(showText ? "OK" : null);
		setToolTipText("OK (F10)");
	}
}
