/*
 * Panel for renderer use that remembers, per table cell, where each child component was laid out,
 * so tooltips still find the right child after the same panel has been laid out for other cells.
 * doLayout first drops entries for rows no longer visible, then works out which cell the panel
 * sits in and snapshots every child's bounds under that cell. getToolTipText maps the mouse to a
 * cell and returns the tooltip of the first visible child whose recorded bounds contain the mouse
 * point. Until setOwnerTable is called, getCellCoordinates yields null and nothing is recorded.
 */
package net.elletix.gui.table.render;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class DelegatingPanel extends JPanel {
	/**
	 * Keys are (column, row) points ordered by row, then column, so (3, 1) sorts before (0, 2),
	 * and points with equal coordinates count as the same key.
	 */
	private static final Comparator<Point> COMP_BY_ROW = new Comparator<Point>() {
		@Override
		public int compare(Point o1, Point o2) {
			int comp = Integer.valueOf(o1.y).compareTo(o2.y);

			if (comp == 0) {
				return Integer.valueOf(o1.x).compareTo(o2.x);
			}
			return comp;
		}
	};
	private boolean listenerAdded = false;

	public DelegatingPanel(LayoutManager layout) {
		super(layout);
	}

	public DelegatingPanel() {
		super();
	}

	private final SortedMap<Point, Map<Component, Rectangle>> componentBounds = new TreeMap<Point, Map<Component, Rectangle>>(COMP_BY_ROW);

	private JTable ownerTable;

	private Rectangle lastCellBounds;

	public void setOwnerTable(JTable ownerTable) {
		this.ownerTable = ownerTable;

		// The flag keeps repeated calls from adding a second motion listener.
		if (!this.listenerAdded) {
			ownerTable.addMouseMotionListener(new MouseAdapter() {

				@Override
				public void mouseMoved(MouseEvent e) {
					Point cellLocation = getCellCoordinates(e.getPoint());
					if (cellLocation != null) {
						// Stores the bounds of the hovered cell, without intercell spacing.
						lastCellBounds = ownerTable.getCellRect(cellLocation.y, cellLocation.x, false);

					}

				}

			});

			this.listenerAdded = true;
		}
	}

	private void gcComponentBounds() {
		if (ownerTable == null) {
			return;
		}

		// Entries outside the rows currently shown are dropped, so the map stays bounded by the
		// visible rows.
		Rectangle visibleRect = ownerTable.getVisibleRect();

		int firstVisibleRow = getLeadingRow(visibleRect);
		int lastVisibleRow = getTrailingRow(visibleRect);

		// The keys are copied first so entries can be removed while iterating.
		List<Point> keys = new ArrayList<Point>(componentBounds.keySet());

		for (Point key : keys) {
			if (key.y < firstVisibleRow || key.y > lastVisibleRow) {
				componentBounds.remove(key);
			}
		}
	}

	@Override
	public void doLayout() {
		gcComponentBounds();

		super.doLayout();

		Container p = this.getParent();
		Rectangle panelbounds = getBounds();
		// The panel's centre, in its parent's coordinates, converted to table coordinates names
		// the cell this layout is for.
		Point pointInPanelBounds = new Point((int) panelbounds.getCenterX(), (int) panelbounds.getCenterY());
		Point convertedPoint = SwingUtilities.convertPoint(p, pointInPanelBounds, this.ownerTable);
		Point cellCoordinates = getCellCoordinates(convertedPoint);

		if (cellCoordinates != null) {
			if (!this.componentBounds.containsKey(cellCoordinates)) {
				this.componentBounds.put(cellCoordinates, new HashMap<Component, Rectangle>());
			}
			// getBounds returns a fresh rectangle, so each entry is a snapshot that later layouts
			// for other cells do not change.
			for (Component comp : this.getComponents()) {
				Rectangle tempBounds = comp.getBounds();
				componentBounds.get(cellCoordinates).put(comp, tempBounds);
			}
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		Point mousePoint = event.getPoint();
		for (Component comp : this.getComponents()) {
			if (comp instanceof JComponent) {
				if (comp.isVisible()) {
					JComponent jComponent = (JComponent) comp;
					Container parent = getTopParent(jComponent);
					Point convertedPoint = event.getLocationOnScreen();

					// The screen location, not the panel-relative point, picks the cell, because
					// the panel may currently be laid out for a different cell.
					SwingUtilities.convertPointFromScreen(convertedPoint, this.ownerTable);
					Point currentCell = getCellCoordinates(convertedPoint);
					if (currentCell != null) {

						if (this.componentBounds.containsKey(currentCell)) {
							if (this.componentBounds.get(currentCell).containsKey(comp)) {
								Rectangle tempBounds = this.componentBounds.get(currentCell).get(comp);
								// When the child is nested deeper, its bounds are converted into
								// the container just below the renderer pane before the hit test.
								if (parent != this) {
									tempBounds = SwingUtilities.convertRectangle(comp, tempBounds, parent);
								}

								if (tempBounds.contains(mousePoint)) {
									return jComponent.getToolTipText(event);
								}
							}
						}
					}
				}
			}

		}

		return null;
	}

	private Container getTopParent(JComponent jComponent) {
		Container c = jComponent.getParent();
		Container lastValid = c;
		// Walks up to the ancestor directly under the CellRendererPane, or to the root if there is
		// none.
		while ((c != null) && !(c instanceof CellRendererPane)) {
			lastValid = c;
			c = c.getParent();
		}
		return lastValid;
	}

	private Point getCellCoordinates(Point pointInTable) {
		if (this.ownerTable != null) {
			int col = this.ownerTable.columnAtPoint(pointInTable);
			int row = this.ownerTable.rowAtPoint(pointInTable);

			// columnAtPoint and rowAtPoint return -1 outside the table's cells, which yields null.
			if ((col >= 0) && (row >= 0)) {
				return new Point(col, row);
			}
		}

		// component not displayed
		return null;
	}

	private int getLeadingRow(Rectangle visibleRect) {
		Point leadingPoint;
		if (this.ownerTable.getComponentOrientation().isLeftToRight()) {
			leadingPoint = new Point(visibleRect.x, visibleRect.y);
		} else {
			leadingPoint = new Point(visibleRect.x + visibleRect.width, visibleRect.y);
		}
		int row = this.ownerTable.rowAtPoint(leadingPoint);
		if (row < 0) {
			// A point above the first row clamps to row 0.
			row = 0;
		}
		return row;
	}

	private int getTrailingRow(Rectangle visibleRect) {
		Point trailingPoint;
		if (ownerTable.getComponentOrientation().isLeftToRight()) {
			// Uses the bottom pixel row of the visible area; e.g. y 100, height 200 and 20-pixel
			// rows give row 14.
			trailingPoint = new Point(visibleRect.x, visibleRect.y + visibleRect.height - 1);
		} else {
			trailingPoint = new Point(visibleRect.x + visibleRect.width, visibleRect.y + visibleRect.height - 1);
		}

		int row = ownerTable.rowAtPoint(trailingPoint);
		if (row < 0) {
			// When the rows end above the bottom of the viewport, the last row is used.
			row = ownerTable.getRowCount() - 1;
		}
		return row;
	}

}
