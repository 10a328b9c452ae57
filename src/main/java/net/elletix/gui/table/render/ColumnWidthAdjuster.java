package net.elletix.gui.table.render;

/**
 * Liefert die gewünschte Spaltenbreite.
 */
public interface ColumnWidthAdjuster {

	/**
	 * Desired column width.
	 */
	int getDesiredWidth();
}
