/*
 * Turns each item picked in a table cell's combo box into an undoable edit posted to the shared
 * undo manager. When editing starts, the cell position and its current value are stored. When the
 * combo reports a newly selected item, editing is stopped and, if the item differs from the stored
 * value, an edit is posted that writes the old or the new value back into that cell through the
 * table.
 */
package net.elletix.gui.table.render;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import net.elletix.gui.localization.Resources;
import net.elletix.gui.undo.AbstractNamedUndoableEdit;
import net.elletix.gui.undo.UndoManagerSingleton;

import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;

public class UndoEnabledComboboxCellEditor extends ComboBoxCellEditor implements ItemListener {

	/**
	 * Keys are Point(row, column), so x holds the row and y the column; an entry is overwritten
	 * each time that cell is opened and is never removed.
	 */
	private Map<Point, Object> lastSelectedValueMap = new HashMap<Point, Object>();
	private Point lastTableCell;
	private JTable table;

	public UndoEnabledComboboxCellEditor(JComboBox comboBox) {
		super(comboBox);
		comboBox.addItemListener(this);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// record which cell we are working on:
		lastTableCell = new Point(row, column);

		this.table = table;

		// record which item was selected for restoring it in the undo case:
		lastSelectedValueMap.put(lastTableCell, value);

		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// Commits the chosen item to the table before the undo entry is recorded.
			stopCellEditing();

			final Object lastSelectedValue = lastSelectedValueMap.get(lastTableCell);
			// No edit is posted when the cell started empty (null) or the same item was picked
			// again, e.g. reselecting "A" in a cell that held "A".
			if ((lastSelectedValue != null) && (!lastSelectedValue.equals(e.getItem()))) {
				// make a local copy, because lastTableCell gets overwritten as soon as somebody triggers another
				// edit:
				final Point cell = new Point(lastTableCell.x, lastTableCell.y);

				final UndoableEdit editEvent = new AbstractNamedUndoableEdit(
						MessageFormat.format(Resources.get("TEXT_changed_value_to"), e.getItem())) {

					@Override
					protected void performUndo() throws CannotUndoException {
						// Undo restores the value captured when editing of this cell began.
						table.setValueAt(lastSelectedValue, cell.x, cell.y);
					}

					@Override
					protected void performRedo() throws CannotRedoException {
						// Redo reapplies the item from the captured selection event, into the same
						// copied cell.
						table.setValueAt(e.getItem(), cell.x, cell.y);
					}

				};
				UndoManagerSingleton.instance().postEdit(editEvent);
			}
		}
	}

}
