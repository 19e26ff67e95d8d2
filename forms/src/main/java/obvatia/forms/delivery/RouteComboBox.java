/*
 * A combo box of route controls, refilled from a list and cleared by deselecting.
 */
package obvatia.forms.delivery;

import java.util.List;

import javax.swing.JComboBox;

import obvatia.bl.billing.RouteControl;

public class RouteComboBox extends JComboBox<RouteControl> {
	private boolean notNull;

	public static RouteComboBox createComboBox() {
		return new RouteComboBox();
	}

	/**
	 * Replaces every item, keeping the list's order. An empty list leaves the combo empty with
	 * nothing selected.
	 */
	public void refreshForUseWithRouteControlObjects(List<RouteControl> routeControls) {
		removeAllItems();
		for (RouteControl rc : routeControls) {
			addItem(rc);
		}
	}

	public void clearField() {
		// An index of -1 selects nothing, so isFilled then returns false.
		setSelectedIndex(-1);
	}

	public boolean isFilled() {
		return getSelectedItem() != null;
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}
}
