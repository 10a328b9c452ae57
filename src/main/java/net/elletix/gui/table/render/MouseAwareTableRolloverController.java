package net.elletix.gui.table.render;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.rollover.RolloverRenderer;
import org.jdesktop.swingx.rollover.TableRolloverController;

/**
 * Rollover controller that tracks the mouse position inside the hovered cell
 * and passes it on to {@link MouseAwareRolloverRenderer}s.
 */
public class MouseAwareTableRolloverController extends TableRolloverController<JXTable> {
	/**
	 * Kept so isClickable can ask the cell editor whether this mouse event starts editing.
	 */
	private MouseEvent lastMouseEvent;
	private Point lastMousePoint;
	private Point lastCellPoint;

	/**
	 * The location is the cell's column (x) and row (y).
	 */
	@Override
	protected RolloverRenderer getRolloverRenderer(final Point location, final boolean prepare) {
		// The location holds the column in x and the row in y, so the arguments are passed swapped
		// to the row-first table API.
		final TableCellRenderer renderer = component.getCellRenderer(location.y, location.x);
		MouseAwareRolloverRenderer rollover = null;
		if (renderer instanceof MouseAwareRolloverRenderer) {
			rollover = (MouseAwareRolloverRenderer) renderer;
		}

		if (rollover != null) {
			// The cell must be set before isEnabled, because the renderer builds its check from
			// the last cell it was given.
			rollover.setMouseOverCell(location);
		}
		// either no interface implemented or not enabled
		if (rollover != null) {
			// Until a mouse point has been recorded there is no rollover, even for an enabled
			// renderer.
			if (lastMousePoint == null || !rollover.isEnabled(lastMousePoint)) {
				rollover = null;
			}
		}
		if (rollover != null) {
			if (prepare) {
				component.prepareRenderer(renderer, location.y, location.x);
			}
		}
		return rollover;

	}

	@Override
	protected void rollover(final Point oldLocation, final Point newLocation) {
		super.rollover(oldLocation, newLocation);
		// Remembered so propertyChange can turn the next mouse position into coordinates inside
		// this cell.
		lastCellPoint = newLocation;
	}

	/**
	 * Does nothing if the renderer does not implement the RolloverRenderer
	 * interface, delegates to the renderers doClick if it does implement it.
	 * Enhanced to ask the component doClick(Point) if target is a
	 * MouseAwareRenderer.
	 * 
	 * @param location
	 *            the cell location in the component.
	 * 
	 */
	@Override
	protected void click(final Point location) {

		if (!isClickable(location)) {
			return;
		}
		final RolloverRenderer rollover = getRolloverRenderer(location, true);
		if (rollover != null) {
			if (rollover instanceof MouseAwareRolloverRenderer) {
				((MouseAwareRolloverRenderer) rollover).doClick(lastMousePoint);
			} else {
				rollover.doClick();
			}
			component.repaint();
		}
	}

	/**
	 * Received a propertyChange by subclass listener.<br>
	 * Updates the last mouse event and the mouse point relative to the last
	 * hovered cell.
	 * 
	 * 
	 * @param evt
	 *            the propertyChangeEvent received.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (MouseAwareRolloverProducer.ROLLOVER_MOUSE_KEY.equals(evt.getPropertyName())) {
			// Events before the first rollover call are dropped, because the point can't be made
			// cell-relative yet.
			if (lastCellPoint == null) {
				// ignore
			} else {
				final MouseEvent mouseEvent = (MouseEvent) evt.getNewValue();
				if (mouseEvent == null) {
					return;
				}
				lastMouseEvent = mouseEvent;
				final Point mousePoint = mouseEvent.getPoint();
				// This uses the cell from the previous rollover call, because super.propertyChange
				// handles this event only afterwards.
				final Rectangle cellRect = component.getCellRect(lastCellPoint.y, lastCellPoint.x, true);
				// Cell-relative point, e.g. mouse (130, 45) in a cell at (100, 32) gives (30, 13).
				lastMousePoint = new Point(mousePoint.x - cellRect.x, mousePoint.y - cellRect.y);
			}
		}
		super.propertyChange(evt);
	}

	/**
	 * {@inheritDoc}. adds propertychangelistener.
	 */
	@Override
	public void install(final JXTable table) {
		super.install(table);
		// This listens under the same property name that propertyChange filters on.
		table.addPropertyChangeListener(MouseAwareRolloverProducer.ROLLOVER_MOUSE_KEY, this);
	}

	/**
	 * {@inheritDoc}. removes propertychangelistener.
	 */
	@Override
	public void release() {
		super.release();
		if (component == null) {
			return;
		}
		component.removePropertyChangeListener(MouseAwareRolloverProducer.ROLLOVER_MOUSE_KEY, this);
	}

	protected boolean isClickable(final Point location) {
		if (!hasRollover(location)) {
			return false;
		}
		// every multi line table shall be editable, therefore don't trigger on
		// mouseclick
		final TableCellEditor tempCellEditor = component.getCellEditor(location.y, location.x);
		// If the cell editor accepts the mouse event, the click goes to editing and not to the
		// renderer.
		if (tempCellEditor != null) {
			return !tempCellEditor.isCellEditable(lastMouseEvent);
		}

		return true;
	}
}
