/*
 * Table cell context that also carries the mouse position relative to the cell, so providers can
 * hit-test parts of their renderer.
 */
package net.elletix.gui.table.render;

import java.awt.Point;

import javax.swing.JTable;

import org.jdesktop.swingx.renderer.TableCellContext;

public class ExtendedCellContext extends TableCellContext {
	private Point pointInCell;

	public Point getPointInCell() {
		return pointInCell;
	}

	/**
	 * Installs the standard values and replaces the stored point; providers skip rollover when it
	 * is null.
	 */
	public void installContext(
		JTable table,
		Object value,
		int row,
		int column,
		boolean selected,
		boolean focused,
		boolean expanded,
		boolean leaf,
		Point aMousepoint) {
		super.installContext(table, value, row, column, selected, focused, expanded, leaf);
		pointInCell = aMousepoint;
	}

}
