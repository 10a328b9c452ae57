/*
 * Changes one table row's height for cell editors and renderers, and records in a client property
 * whether a change was made.
 */
package net.elletix.gui.table;

import javax.swing.JTable;

public class TableUtil {
	final static String CLIENT_PROPERTY_TABLE_IS_ROW_HEIGHT_ADJUSTING = "TableUtilIsRowHeightAdjusting";

	private static final int ROWHEIGHT_ADJUSTMENT_LIMIT = 13; // avoid flicker on minor height changes

	public static void maybeAdjustRowHeight(JTable table, int row, int newHeight) {
		// The flag is reset first and set to TRUE only just before setRowHeight, so listeners can
		// tell an adjustment apart.
		table.putClientProperty(CLIENT_PROPERTY_TABLE_IS_ROW_HEIGHT_ADJUSTING, Boolean.FALSE);
		int currentHeight = table.getRowHeight(row);

		if (currentHeight == newHeight) {
			return;
		}

		int minimumHeight = table.getRowHeight();

		// Growing always applies: current 20, new 40 sets 40.
		if (newHeight > currentHeight) {
			table.putClientProperty(CLIENT_PROPERTY_TABLE_IS_ROW_HEIGHT_ADJUSTING, Boolean.TRUE);
			table.setRowHeight(row, newHeight);
		} else if ((newHeight >= minimumHeight) && (newHeight < currentHeight) && table.isEditing()) {
			return; // don't adjust row height while editing
		} else if ((newHeight >= minimumHeight) && (newHeight < currentHeight)
				&& (Math.abs(currentHeight - newHeight) > ROWHEIGHT_ADJUSTMENT_LIMIT)) {
			// don't change if only minor differences
			table.putClientProperty(CLIENT_PROPERTY_TABLE_IS_ROW_HEIGHT_ADJUSTING, Boolean.TRUE);
			table.setRowHeight(row, newHeight);
		}
	}
}
