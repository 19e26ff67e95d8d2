/*
 * A non-floating tool bar holding the given buttons in list order.
 */
package obvatia.swing;

import java.util.List;

import javax.swing.JToolBar;

import obvatia.swing.button.JABSButton;

public class JABSScrollableToolBar extends JToolBar {
	public JABSScrollableToolBar(List<JABSButton> buttons) {
		setFloatable(false);
		for (JABSButton button : buttons) {
			add(button);
		}
	}
}
