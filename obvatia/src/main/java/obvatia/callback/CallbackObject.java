package obvatia.callback;

import java.io.Serializable;
import java.util.ArrayList;

/** What a running process reports back: its name and the ids of the objects it processed. */
public class CallbackObject implements Serializable {
	private final String name;
	private final ArrayList<Long> processedObjects = new ArrayList<>();

	public CallbackObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public synchronized ArrayList<Long> getProcessedObjects() {
		return new ArrayList<>(processedObjects);
	}

	public synchronized void addProcessedObject(long id) {
		processedObjects.add(id);
	}

	public synchronized void resetProcessedObjects() {
		processedObjects.clear();
	}
}
