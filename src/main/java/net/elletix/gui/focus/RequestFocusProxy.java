/*
 * Wraps a component in a JXLayer whose UI is this object, so the layer's first paint asks a chosen
 * component, or the wrapped one, for focus. Calling reset arms this again for the next paint.
 * Callers place the layer from getProxy in their containers, not the component itself.
 */
package net.elletix.gui.focus;

import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * Wraps a component in a {@link JXLayer} and requests the focus for a
 * component on the first paint.
 */
public class RequestFocusProxy<T extends JComponent> extends AbstractLayerUI<JComponent> {
	private boolean firstPaint = true;
	private final T componentToFocus;
	private final JXLayer<JComponent> jxlayer;

	private RequestFocusProxy(T component) {
		// The single-argument form focuses the wrapped component itself.
		this(component, component);
	}

	public RequestFocusProxy(JComponent component, T componentToFocuse) {
		this.componentToFocus = componentToFocuse;
		jxlayer = new JXLayer<JComponent>(component);
		jxlayer.setUI(this);
	}

	public void reset() {
		firstPaint = true;
	}

	public static <T extends JComponent> RequestFocusProxy<T> installOn(T component) {
		return new RequestFocusProxy<>(component);
	}

	public static <T extends JComponent> RequestFocusProxy<T> installOn(JComponent component, T componentToFocuse) {
		return new RequestFocusProxy<>(component, componentToFocuse);
	}

	@Override
	protected void paintLayer(Graphics2D g2, JXLayer<? extends JComponent> l) {
		if (firstPaint) {
			// Focus is requested before the layer paints, and only once until reset is called.
			componentToFocus.requestFocus();
			firstPaint = false;
		}
		super.paintLayer(g2, l);
	}

	public T getComponentToFocus() {
		return componentToFocus;
	}

	public JXLayer<JComponent> getProxy() {
		return jxlayer;
	}

}
