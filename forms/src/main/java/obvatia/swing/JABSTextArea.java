/*
 * A document filter trims each insert or replacement to the room left under noOfChars, and lines
 * wrap at word boundaries.
 */
package obvatia.swing;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** A text area that takes at most noOfChars characters. */
public class JABSTextArea extends JTextArea {
	private int noOfChars = Integer.MAX_VALUE;

	public JABSTextArea() {
		setLineWrap(true);
		setWrapStyleWord(true);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
					throws BadLocationException {
				// Inserts go through replace with nothing removed, so one length check covers both
				// typing and pasting.
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				// Room counts what stays after the replaced span is removed: a limit of 10, with 8
				// characters present and 2 selected, leaves room for 4.
				int room = noOfChars - (fb.getDocument().getLength() - length);
				if (text != null && text.length() > room) {
					// Math.max keeps a negative room, left after the limit is lowered below the
					// current length, from reaching substring.
					text = text.substring(0, Math.max(room, 0));
				}
				fb.replace(offset, length, text, attrs);
			}
		});
	}

	public int getNoOfChars() {
		return noOfChars;
	}

	public void setNoOfChars(int noOfChars) {
		this.noOfChars = noOfChars;
	}
}
