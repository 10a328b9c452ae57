/*
 * Rollover producer for tables that publishes the latest mouse event as a client property for
 * renderers, in addition to the hovered cell.
 */
package net.elletix.gui.table.render;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.jdesktop.swingx.rollover.RolloverProducer;

/**
 * Rollover producer that also provides the mouse event over the cell, for renderers.
 */
public class MouseAwareRolloverProducer extends RolloverProducer {
	public static final String ROLLOVER_MOUSE_KEY = "lemon.rollover";

	@Override
	protected void updateRolloverPoint(JComponent component, Point mousePoint) {
		// Only valid on a JTable; any other component fails this cast.
		JTable table = (JTable) component;
		int col = table.columnAtPoint(mousePoint);
		int row = table.rowAtPoint(mousePoint);
		// A point outside all cells sets both to -1, so a column hit with no row hit does not
		// leave a half-valid location.
		if (col < 0 || row < 0) {
			row = -1;
			col = -1;
		}
		rollover.x = col;
		rollover.y = row;

	}

	public void mouseMoved(MouseEvent e) {
		updateRollover(e, ROLLOVER_KEY, true);
	}

	@Override
	protected void updateRollover(MouseEvent e, String property, boolean fireAlways) {

		super.updateRollover(e, property, fireAlways);

		JComponent component = (JComponent) e.getComponent();
		Point mousePoint = e.getPoint();
		if (fireAlways) {
			// Clearing first makes each call fire a change from null to the event, even when the
			// stored event is the same object.
			component.putClientProperty(ROLLOVER_MOUSE_KEY, null);
			component.putClientProperty(ROLLOVER_MOUSE_KEY, e);
		} else {
			MouseEvent evt = (MouseEvent) component.getClientProperty(ROLLOVER_MOUSE_KEY);
			Point p = null;
			if (evt != null) {
				p = evt.getPoint();
			}
			// Without forcing, the event is stored only when its point differs from the one
			// already stored.
			if (p == null || mousePoint.x != p.x || mousePoint.y != p.y) {
				component.putClientProperty(ROLLOVER_MOUSE_KEY, e);
			}
		}
	}

}
