package net.elletix.gui.painter;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.ShapePainter;

/**
 * Delegates the {@link #doPaint(Graphics2D, Object, int, int)} call to the
 * given {@link Painter}. To do that a new Rectangle with the size given to
 * {@link #doPaint(Graphics2D, Object, int, int)} is set as the shape. So be
 * careful: The Painters shouldn't be nested!
 */
public class DelegatePainter<T> extends ShapePainter<T> {

	private final Painter<T> delegate;

	public DelegatePainter(Painter<T> delegate) {
		this.delegate = delegate;
		// With no fill and style NONE, the inherited shape painting adds nothing visible. The
		// delegate does the drawing.
		setFillPaint(null);
		setStyle(AbstractAreaPainter.Style.NONE);
	}

	@Override
	public void doPaint(Graphics2D g, T component, int width, int height) {
		// The shape is replaced on every paint, so it always matches the size of the latest call.
		setShape(new Rectangle(0, 0, width, height));
		super.doPaint(g, component, width, height);
		delegate.paint(g, component, width, height);
	}
}
