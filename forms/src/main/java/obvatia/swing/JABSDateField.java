/*
 * Keeps a parsed java.sql.Date alongside the text. Typing commits on focus loss or Enter, and
 * setDate and clearField change the value without notifying anyone. The background marks a
 * mandatory field that is empty.
 */
package obvatia.swing;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Date;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A date typed as yyyy-mm-dd; the listeners hear of each change of the date when the field loses focus. */
public class JABSDateField extends JTextField implements FocusListener {
	/**
	 * Shown only when the field is mandatory, enabled and empty.
	 */
	private static final Color MANDATORY = new Color(255, 255, 210);
	private final List<ChangeListener> dateChangeListeners = new ArrayList<>();
	private Date date;
	private boolean notNull;

	public JABSDateField() {
		super(10);
		addFocusListener(this);
		// Enter commits the text exactly as losing focus does.
		addActionListener(e -> focusLost(null));
	}

	public void addDateChangeListener(ChangeListener listener) {
		dateChangeListeners.add(listener);
	}

	@Override
	public void focusGained(FocusEvent e) {
		selectAll();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Starts from the current date, so unparsable text keeps the old value.
		Date typed = date;
		String text = getText().trim();
		try {
			// Parsing is strict ISO: a month or day without its leading zero fails and the text
			// reverts. Empty text clears the date.
			typed = text.isEmpty() ? null : Date.valueOf(LocalDate.parse(text));
		} catch (DateTimeParseException ex) {
			setText(date == null ? "" : date.toString());
		}
		// Listeners hear only of a real change; retyping the same date or reverting bad text fires
		// nothing.
		if (!Objects.equals(typed, date)) {
			setDate(typed);
			ChangeEvent event = new ChangeEvent(this);
			for (ChangeListener listener : dateChangeListeners) {
				listener.stateChanged(event);
			}
		}
	}

	/**
	 * Sets the date without telling the change listeners.
	 */
	public void setDate(Date date) {
		this.date = date;
		setText(date == null ? "" : date.toString());
		updateBackground();
	}

	public Date getSQLDate() {
		return date;
	}

	public boolean isFilled() {
		return date != null;
	}

	public void clearField() {
		setDate(null);
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
		updateBackground();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateBackground();
	}

	private void updateBackground() {
		// Falls back to the look-and-feel's default text-field background.
		setBackground(notNull && isEnabled() && date == null ? MANDATORY : UIManager.getColor("TextField.background"));
	}
}
