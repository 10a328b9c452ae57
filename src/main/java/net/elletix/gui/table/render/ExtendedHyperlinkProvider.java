/*
 * Hyperlink provider whose rollover highlight depends on where the mouse is inside the cell, not
 * just on which cell is hovered. With an ExtendedCellContext it lights the link only when the
 * hovered cell is this cell and the in-cell point lies within the link's bounds; other contexts
 * get the standard behaviour. The tooltip mirrors the link text.
 */
package net.elletix.gui.table.render;

import java.awt.Point;
import java.awt.Rectangle;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.renderer.CellContext;
import org.jdesktop.swingx.renderer.HyperlinkProvider;
import org.jdesktop.swingx.rollover.RolloverProducer;

public class ExtendedHyperlinkProvider<T> extends HyperlinkProvider {

	protected final ExtendedLinkAction<T> extendedLinkAction;

	public ExtendedHyperlinkProvider(ExtendedLinkAction<T> linkaction) {
		super(linkaction);
		extendedLinkAction = linkaction;
	}

	@Override
	protected void configureState(CellContext context) {
		if (context instanceof ExtendedCellContext) {
			Point pointInCell = ((ExtendedCellContext) context).getPointInCell();
			if (context.getComponent() != null && pointInCell != null) {
				// Uses the bounds of the whole renderer; the superclass configureState is not
				// called on this path.
				Rectangle tempBounds = rendererComponent.getBounds();

				Point cellLocation = (Point) context.getComponent().getClientProperty(RolloverProducer.ROLLOVER_KEY);
				if (tempBounds != null && cellLocation != null && cellLocation.x >= 0 && cellLocation.x == context.getColumn()
						&& cellLocation.y == context.getRow() && pointInCell != null && tempBounds.contains(pointInCell)) {
					if (!rendererComponent.getModel().isRollover()) {
						rendererComponent.getModel().setRollover(true);
					}
				} else {
					if (rendererComponent.getModel().isRollover()) {
						rendererComponent.getModel().setRollover(false);
					}
				}
			}
		} else {
			super.configureState(context);
		}

	}

	@Override
	public JXHyperlink getRendererComponent(CellContext context) {
		JXHyperlink comp = super.getRendererComponent(context);
		// Read after the superclass has configured the component for this cell, so the tooltip
		// matches the current text.
		comp.setToolTipText(rendererComponent.getText());
		return comp;
	}
}
