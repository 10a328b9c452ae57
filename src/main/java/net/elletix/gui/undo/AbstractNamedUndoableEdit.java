package net.elletix.gui.undo;

import javax.swing.Action;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * this base class simply serves as an easy name provider for the UndoableEdit instances.
 */
public abstract class AbstractNamedUndoableEdit extends AbstractUndoableEdit {

	private final String name;

	public AbstractNamedUndoableEdit(Action action) {
		// The action must carry a NAME value; without one, toString() fails with a
		// NullPointerException.
		this(action.getValue(Action.NAME).toString());
	}

	public AbstractNamedUndoableEdit(String aName) {
		this.name = aName;
	}

	@Override
	public String getPresentationName() {
		return name;
	}

	@Override
	public void undo() throws CannotUndoException {
		if (!canUndo()) {
			throw new CannotUndoException();
		}
		performUndo();
		// State is updated only after performUndo() returns, so an exception there leaves the edit
		// undoable.
		super.undo();
	}

	@Override
	public void redo() throws CannotRedoException {
		if (!canRedo()) {
			throw new CannotRedoException();
		}
		performRedo();
		super.redo();
	}

	/**
	 * This method will be called from the {@link #undo()} method and executes the undo action.
	 */
	protected abstract void performUndo() throws CannotUndoException;

	/**
	 * This method will be called from the {@link #redo()} method and executes the redo action.
	 */
	protected abstract void performRedo() throws CannotRedoException;

}
