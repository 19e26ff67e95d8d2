/*
 * Base class for stored objects identified by a long ID, where -1 means not yet stored.
 */
package obvatia.bl;

import java.io.Serializable;

public abstract class PersistentObject implements Serializable {
	protected long id = -1;

	public PersistentObject() {
	}

	public PersistentObject(long id) {
		this.id = id;
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Two objects of the same class are equal only when both carry the same ID other than -1;
		// an unsaved object equals only itself.
		return o != null && o.getClass() == getClass() && id != -1 && ((PersistentObject) o).id == id;
	}

	@Override
	public int hashCode() {
		// Matches equals; changing the ID of an object held in a hash set or map changes its hash.
		return id == -1 ? System.identityHashCode(this) : Long.hashCode(id);
	}
}
