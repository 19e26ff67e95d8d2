package obvatia.forms;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obvatia.bl.Main;

import org.junit.jupiter.api.AfterAll;
import org.springframework.jdbc.core.JdbcTemplate;

/** The server of a form test class on its own in-memory database, and the finding of its components and windows. */
public abstract class SwingTestSupport {
	protected static JdbcTemplate db;

	/** Starts the server with plant 1 and its business unit BU1. */
	protected static void start(String memName) {
		System.setProperty("db.url", "jdbc:h2:mem:" + memName + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		db = Main.getBean(JdbcTemplate.class);
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME) VALUES (1, '100', 'Main plant')");
		db.update("INSERT INTO BUSINESSUNIT (BUSINESSUNIT_ID, CODE, PLANT_ID) VALUES (1, 'BU1', 1)");
	}

	@AfterAll
	protected static void closeAll() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		Main.stop();
		System.clearProperty("folder.pdfspool");
	}

	/** The first component of the type passing the test, the root or one within it. */
	protected static <T extends Component> T find(Component root, Class<T> type, Predicate<? super T> test) {
		if (type.isInstance(root) && test.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static <T extends Component> T find(Component root, Class<T> type) {
		return find(root, type, c -> true);
	}

	protected static Predicate<Component> named(String name) {
		return c -> name.equals(c.getName());
	}

	/** Waits for a showing window, the newest first, holding the component of the type passing the test. */
	protected static <T extends Component> T waitFor(Class<T> type, Predicate<? super T> test) throws Exception {
		Object[] found = new Object[1];
		for (int i = 0; i < 100 && found[0] == null; i++) {
			SwingUtilities.invokeAndWait(() -> {
				Window[] windows = Window.getWindows();
				for (int w = windows.length - 1; w >= 0 && found[0] == null; w--) {
					found[0] = windows[w].isShowing() ? find(windows[w], type, test) : null;
				}
			});
			Thread.sleep(found[0] == null ? 100 : 200);
		}
		if (found[0] == null) {
			throw new AssertionError(type.getSimpleName() + " did not open");
		}
		return type.cast(found[0]);
	}

	/** Runs the action later (it may show a modal message) and returns the message shown, closing it. */
	protected static Object messageAfter(Runnable action) throws Exception {
		SwingUtilities.invokeLater(action);
		JOptionPane pane = waitFor(JOptionPane.class, p -> true);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return pane.getMessage();
	}
}
