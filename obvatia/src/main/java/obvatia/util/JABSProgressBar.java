/*
 * A dialog holding one progress bar; each increment call advances it by one step.
 */
package obvatia.util;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class JABSProgressBar extends JDialog {
	private final JProgressBar progressBar = new JProgressBar();

	public JABSProgressBar() {
		getContentPane().add(progressBar);
		pack();
	}

	public void increment() {
		progressBar.setValue(progressBar.getValue() + 1);
	}
}
