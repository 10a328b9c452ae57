/*
 * A table model event whose row range is always 0 to 0 across all columns; listeners find the
 * changed, inserted or deleted items through getChangedObjects.
 */
package net.elletix.gui.table;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class GenericTableModelEvent extends TableModelEvent {

	private final Object[] changedObjects;

	public GenericTableModelEvent(final TableModel source, final Object[] changedObjects, final int type) {
		super(source, 0, 0, TableModelEvent.ALL_COLUMNS, type);
		this.changedObjects = changedObjects;

	}

	public Object[] getChangedObjects() {
		return changedObjects;
	}
}
