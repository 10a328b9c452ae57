/*
 * Table renderer that feeds its component provider an ExtendedCellContext holding the latest mouse
 * position within the hovered cell. On first use it adds a motion listener to the table; each move
 * stores the point relative to the cell's rectangle and repaints that cell, so the provider is
 * asked again with the new point. Point-based enablement and clicks go to the provider when it is
 * mouse-aware, and otherwise to the default behaviour.
 */
package net.elletix.gui.table.render;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.jdesktop.swingx.renderer.ComponentProvider;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.StringValue;

public class ExtendedTableRenderer extends DefaultTableRenderer implements MouseAwareRolloverRenderer {

	/**
	 * One context instance is reused for every cell rendered.
	 */
	private final ExtendedCellContext cellContext = new ExtendedCellContext();

	private boolean listenerInstalled = false;

	private Point lastPointInCell = null;

	public ExtendedTableRenderer(ComponentProvider componentProvider) {
		super(componentProvider);
	}

	public ExtendedTableRenderer(StringValue formatter, int alignment) {
		super(new TooltipLabelProvider(formatter, alignment));
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		if (!listenerInstalled) {
			table.addMouseMotionListener(new MouseAdapter() {

				@Override
				public void mouseMoved(MouseEvent evt) {
					Point mousePoint = evt.getPoint();
					int columnAtPoint = table.columnAtPoint(mousePoint);
					if (columnAtPoint >= 0) {
						int rowAtPoint = table.rowAtPoint(mousePoint);
						if (rowAtPoint >= 0) {
							Rectangle cellRect = table.getCellRect(rowAtPoint, columnAtPoint, true);
							// E.g. a mouse at (130, 45) over a cell starting at (100, 40) stores
							// (30, 5).
							lastPointInCell = new Point(mousePoint.x - cellRect.x, mousePoint.y - cellRect.y);
							table.repaint(cellRect);
						}
					}

				}

			});

			listenerInstalled = true;
		}

		// The last point is passed to every cell rendered; providers compare it with the table's
		// rollover cell so it applies only where it belongs.
		cellContext.installContext(table, value, row, column, isSelected, hasFocus, true, true, lastPointInCell);
		return componentController.getRendererComponent(cellContext);
	}

	@Override
	public boolean isEnabled(Point mousePoint) {
		if (componentController instanceof MouseAwareRolloverRenderer) {
			return ((MouseAwareRolloverRenderer) componentController).isEnabled(mousePoint);
		}
		return super.isEnabled();
	}

	@Override
	public void doClick(Point mousePoint) {
		if (componentController instanceof MouseAwareRolloverRenderer && isEnabled(mousePoint)) {
			((MouseAwareRolloverRenderer) componentController).doClick(mousePoint);
		} else {
			super.doClick();
		}
	}

	@Override
	public void setMouseOverCell(Point cellLocation) {
		// A provider that is not mouse-aware ignores the cell location.
		if (componentController instanceof MouseAwareRolloverRenderer) {
			((MouseAwareRolloverRenderer) componentController).setMouseOverCell(cellLocation);
		}
	}

}
