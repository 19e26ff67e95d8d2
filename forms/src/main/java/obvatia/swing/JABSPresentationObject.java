package obvatia.swing;

import javax.swing.JPanel;

/** The fields of one object on screen, with the user's access level and whether they changed it. */
public class JABSPresentationObject extends JPanel {
	public static final int ACCESS_FULL = 2;

	private int accessLevel = ACCESS_FULL;
	private boolean somethingChanged;

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public void setSomethingChanged(boolean somethingChanged) {
		this.somethingChanged = somethingChanged;
	}

	public void mapObjectToScreen(Object object) {
	}

	/** Stores the screen's values; false when they may not be stored. */
	public boolean actionSave() throws Exception {
		return true;
	}
}
