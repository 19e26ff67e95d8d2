/*
 * A Cancel button whose caption shows only on request and which always has a tooltip.
 */
package obvatia.swing.button;

public class JABSCancelButton extends JABSButton {
	public JABSCancelButton(boolean showText) {
		super(showText ? "Cancel" : null);
		setToolTipText("Cancel (Esc)");
	}
}
