/*
 * Keeps one shared undo history and keeps the registered undo and redo actions in step with it.
 * Edits passed to postEdit go through an internal UndoableEditSupport whose listener is this
 * manager, and are then added to the history. After every add, undo, redo or action registration,
 * each registered action gets the current presentation name and is enabled from canUndo or
 * canRedo.
 */
package net.elletix.gui.undo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class UndoManagerSingleton extends UndoManager {

	private final static UndoManagerSingleton instance;

	private final List<Action> undoActions = new ArrayList<Action>();
	private final List<Action> redoActions = new ArrayList<Action>();

	private final UndoableEditSupport undoSupport = new UndoableEditSupport();

	// static constructor for "eager" initialization:
	static {
		// Built in the static initializer, so instance() never returns null.
		instance = new UndoManagerSingleton();
	}

	/**
	 * Listening to its own edit support routes every postEdit call back into undoableEditHappened.
	 */
	private UndoManagerSingleton() {
		// private constructor
		undoSupport.addUndoableEditListener(this);
	}

	public static UndoManagerSingleton instance() {
		return instance;
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent evt) {
		UndoableEdit edit = evt.getEdit();
		// UndoManager.addEdit drops edits past the current position, so posting after an undo
		// clears what could be redone.
		addEdit(edit);
		refreshEnablement();
	}

	private void refreshEnablement() {
		for (Action action : undoActions) {
			action.putValue(Action.NAME, getUndoPresentationName());
			action.setEnabled(canUndo());
		}

		for (Action action : redoActions) {
			action.putValue(Action.NAME, getRedoPresentationName());
			action.setEnabled(canRedo());
		}
	}

	@Override
	public synchronized void undo() throws CannotUndoException {
		// If nothing can be undone, super.undo throws and the actions are not refreshed.
		super.undo();
		refreshEnablement();
	}

	@Override
	public synchronized void redo() throws CannotRedoException {
		super.redo();
		refreshEnablement();
	}

	/**
	 * Adds an action that will be notified when something changes in this UndoManager state.
	 */
	public void addUndoAction(Action a) {
		assert a != null;
		// The new action at once gets the current name and enabled state.
		undoActions.add(a);
		refreshEnablement();
	}

	/**
	 * Adds an action that will be notified when something changes in this UndoManager state.
	 */
	public void addRedoAction(Action a) {
		assert a != null;
		redoActions.add(a);
		refreshEnablement();
	}

	public void postEdit(UndoableEdit edit) {
		undoSupport.postEdit(edit);
	}

}
