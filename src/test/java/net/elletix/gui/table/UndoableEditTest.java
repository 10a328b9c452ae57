/*
 * Checks that edits made through table cell editors reach the shared UndoManagerSingleton as
 * named, undoable edits. Each test builds a one- or two-row Item table and edits a cell through
 * the real editor component. It then drives undo and redo on the manager while watching both the
 * Item objects and the Action objects registered with the manager.
 */
package net.elletix.gui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import net.elletix.gui.Edt;
import net.elletix.gui.table.render.GenericStringEditor;
import net.elletix.gui.table.render.UndoEnabledComboboxCellEditor;
import net.elletix.gui.undo.UndoManagerSingleton;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.decorator.SortOrder;
import org.junit.Before;
import org.junit.Test;

public class UndoableEditTest {

	/**
	 * The manager is one instance shared by all tests, which is why each test starts by discarding
	 * its edits.
	 */
	private final UndoManagerSingleton manager = UndoManagerSingleton.instance();
	private final Item apple = new Item("apple", 3);

	@Before
	public void clearEdits() {
		manager.discardAllEdits();
	}

	/**
	 * A no-op action; the tests only look at the enabled state and the name the manager sets on
	 * it.
	 */
	private static Action action() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
			}
		};
	}

	/**
	 * Opens the editor on row 0, types into the JTextField wrapped in the editor's JXLayer, and
	 * commits; opening and committing must both succeed.
	 */
	private static void edit(final GenericTable<Item> table, final int column, final String text) {
		assertTrue(table.editCellAt(0, column));
		((JTextField) ((JXLayer<?>) table.getEditorComponent()).getView()).setText(text);
		assertTrue(table.getCellEditor().stopCellEditing());
	}

	@Test
	public void cellEditPostsANamedEditThatUndoesAndRedoes() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple);
			table.getColumnExt("name").setCellEditor(GenericStringEditor.create());
			final Action undo = action();
			final Action redo = action();
			manager.addUndoAction(undo);
			manager.addRedoAction(redo);
			assertFalse(undo.isEnabled());

			// Committing the text the cell already holds posts no edit, so nothing can be undone
			// yet.
			edit(table, 1, "apple");
			assertFalse(manager.canUndo());

			edit(table, 1, "quince");
			assertEquals("quince", apple.getName());
			// The presentation name joins "Edit " with the column's resource key.
			assertEquals("Edit TEXT_columnname.name", manager.getPresentationName());
			assertTrue(undo.isEnabled());
			assertEquals(manager.getUndoPresentationName(), undo.getValue(Action.NAME));
			assertFalse(redo.isEnabled());

			manager.undo();
			assertEquals("apple", apple.getName());
			assertTrue(redo.isEnabled());
			assertEquals(manager.getRedoPresentationName(), redo.getValue(Action.NAME));
			assertFalse(undo.isEnabled());

			manager.redo();
			assertEquals("quince", apple.getName());
		});
	}

	@Test
	public void undoReachesTheEditedRowAfterTheRowsAreSortedAgain() throws Exception {
		Edt.run(() -> {
			final Item pear = new Item("pear", 5);
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple, pear);
			table.getColumnExt("name").setCellEditor(GenericStringEditor.create());
			edit(table, 1, "quince");
			// Sorting after the edit may move rows, so undo has to restore the edited Item itself,
			// not whatever item now sits at the edited view row; pear must stay unchanged.
			table.setSortOrder("price", SortOrder.ASCENDING);
			manager.undo();
			assertEquals("pear", pear.getName());
			assertEquals("apple", apple.getName());
		});
	}

	@Test
	public void comboBoxEditorPostsAnEditOnANewSelection() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple);
			final JComboBox combo = new JComboBox(new Object[] { "apple", "pear" });
			table.getColumnExt("name").setCellEditor(new UndoEnabledComboboxCellEditor(combo));

			assertTrue(table.editCellAt(0, 1));
			// With the combo box editor, a new selection writes the value at once, without
			// stopCellEditing, and posts an edit named after the new value.
			combo.setSelectedItem("pear");
			assertEquals("pear", apple.getName());
			assertEquals("Changed value to pear", manager.getPresentationName());

			manager.undo();
			assertEquals("apple", apple.getName());
		});
	}
}
