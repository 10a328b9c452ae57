/*
 * Rollover renderer whose enablement and clicks depend on the mouse point, and which can be told
 * the hovered cell.
 */
package net.elletix.gui.table.render;

import java.awt.Point;

import org.jdesktop.swingx.rollover.RolloverRenderer;

public interface MouseAwareRolloverRenderer extends RolloverRenderer {
	public boolean isEnabled(Point mousePoint);
	public void doClick(Point mousePoint);
	public void setMouseOverCell(Point cellLocation);
}
