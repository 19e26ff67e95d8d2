/*
 * A dialog whose bar and message area report a long job. The job calls startProcess, then
 * setMessage and incrementBar as it goes, then endProcess, and polls isProcessCancelled to stop
 * early.
 */
package obvatia.util;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A window showing a long job's messages and progress, with an optional cancel button. */
public class JGenerationProgress extends JDialog {
	private final JProgressBar bar = new JProgressBar(0, 100);
	private final JTextArea txtMessages = new JTextArea(8, 50);
	/**
	 * Volatile because the Cancel button writes it on the event thread while isProcessCancelled
	 * may be read from the job's thread.
	 */
	private volatile boolean processCancelled;

	public JGenerationProgress(String title, boolean cancellable, boolean modal) {
		setTitle(title);
		setModal(modal);
		txtMessages.setEditable(false);
		getContentPane().add(bar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(txtMessages), BorderLayout.CENTER);
		if (cancellable) {
			JButton btnCancel = new JButton("Cancel");
			btnCancel.addActionListener(e -> processCancelled = true);
			getContentPane().add(btnCancel, BorderLayout.SOUTH);
		}
		pack();
	}

	public void startProcess() {
		// Resets the flag, bar and messages, so that the same window can serve another run.
		processCancelled = false;
		bar.setValue(0);
		txtMessages.setText("");
	}

	public void endProcess() {
		bar.setValue(bar.getMaximum());
	}

	public void setMessage(String message) {
		txtMessages.append(message + "\n");
	}

	public void incrementBar() {
		// Wraps around instead of sticking at the top: with a maximum of 100, the value 100
		// becomes 101 % 101 = 0.
		bar.setValue((bar.getValue() + 1) % (bar.getMaximum() + 1));
	}

	public boolean isProcessCancelled() {
		return processCancelled;
	}
}
