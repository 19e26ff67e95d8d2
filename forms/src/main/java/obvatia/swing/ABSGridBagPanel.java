/*
 * A GridBagLayout panel that places a component at a given row and column, anchored west with
 * 2-pixel vertical and 4-pixel horizontal insets.
 */
package obvatia.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class ABSGridBagPanel extends JPanel {
	public static final Dimension MEDIUM_FIELD = new Dimension(150, 22);

	public ABSGridBagPanel() {
		super(new GridBagLayout());
	}

	/**
	 * Takes one cell and fills it horizontally.
	 */
	public void addFilledComponent(Component component, int row, int column) {
		addFilledComponent(component, row, column, 1, 1, GridBagConstraints.HORIZONTAL);
	}

	/**
	 * Row maps to gridy and column to gridx; width and height are cell spans.
	 */
	public void addFilledComponent(Component component, int row, int column, int width, int height, int fill) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = column;
		c.gridy = row;
		c.gridwidth = width;
		c.gridheight = height;
		c.fill = fill;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		add(component, c);
	}
}
